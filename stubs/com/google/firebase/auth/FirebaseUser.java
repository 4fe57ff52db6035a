/*
 * Stand-in for Firebase Auth (com.google.firebase:firebase-auth), a sign-in service; its package
 * is not served here.
 */
package com.google.firebase.auth;

public class FirebaseUser {
    private final String mUid;

    FirebaseUser(String uid) {
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }
}
