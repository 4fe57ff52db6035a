/*
 * Stand-in for Firebase Auth (com.google.firebase:firebase-auth), a sign-in service; its package
 * is not served here.
 * A Play Games credential: the server auth code Google Sign-In issued.
 */
package com.google.firebase.auth;

public class AuthCredential {
    final String mServerAuthCode;

    AuthCredential(String serverAuthCode) {
        mServerAuthCode = serverAuthCode;
    }
}
