/*
 * Stand-in for Google Sign-In (play-services-auth): a sign-in service that cannot be had here.
 * A signed-in account; it carries a server auth code only when one was requested.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String mServerAuthCode;

    GoogleSignInAccount(String serverAuthCode) {
        mServerAuthCode = serverAuthCode;
    }

    public String getServerAuthCode() {
        return mServerAuthCode;
    }
}
