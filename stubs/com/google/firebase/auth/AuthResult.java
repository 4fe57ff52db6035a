/*
 * Stand-in for Firebase Auth (com.google.firebase:firebase-auth), a sign-in service; its package
 * is not served here.
 * The result of a successful sign-in; callers read the signed-in user from FirebaseAuth.
 */
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}
