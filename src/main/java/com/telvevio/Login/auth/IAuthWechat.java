package com.telvevio.Login.auth;

/**
 * Registered with LoginShareHelper by the optional platform library; this module calls no member.
 */
public interface IAuthWechat {
}
