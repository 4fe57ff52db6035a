/*
 * Stand-in for Firebase Auth (com.google.firebase:firebase-auth), a sign-in service; its package
 * is not served here.
 */
package com.google.firebase.auth;

public final class PlayGamesAuthProvider {

    private PlayGamesAuthProvider() {
    }

    public static AuthCredential getCredential(String serverAuthCode) {
        return new AuthCredential(serverAuthCode);
    }
}
