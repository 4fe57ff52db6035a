/*
 * Stand-in for Google Sign-In (play-services-auth): a sign-in service that cannot be had here.
 * Entry point to the stand-in's sign-in API.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
