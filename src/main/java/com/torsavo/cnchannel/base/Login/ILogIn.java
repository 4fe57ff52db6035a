package com.torsavo.cnchannel.base.Login;

/**
 * Login listener handed to a pay agent's login.
 */
public interface ILogIn {
}
