/*
 * Stand-in for the Facebook SDK (com.facebook), a sign-in service that cannot be reached here.
 * The outcome of a successful login; its token is then the current AccessToken.
 */
package com.facebook.login;

public class LoginResult {
    LoginResult() {
    }
}
