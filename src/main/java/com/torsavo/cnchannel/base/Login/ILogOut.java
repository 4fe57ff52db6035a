package com.torsavo.cnchannel.base.Login;

/**
 * Logout listener handed to a pay agent's logout.
 */
public interface ILogOut {
}
