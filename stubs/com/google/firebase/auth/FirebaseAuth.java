/*
 * Stand-in for Firebase Auth (com.google.firebase:firebase-auth), a sign-in service; its package
 * is not served here.
 * It keeps the signed-in user for the process. A Play Games credential is accepted when its server
 * auth code is one the Google Sign-In stand-in issued and nobody redeemed yet; each player gets one
 * uid, made at its first sign-in.
 */
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth sInstance;

    private final Map<String, FirebaseUser> mUsersByPlayer = new HashMap<>();
    private FirebaseUser mCurrentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String playerId = GoogleSignInActivity.redeemServerAuthCode(credential.mServerAuthCode);
        if (playerId == null) {
            source.setException(new Exception(
                    "The Play Games server auth code was not issued or has already been used."));
            return source.getTask();
        }
        FirebaseUser user = mUsersByPlayer.get(playerId);
        if (user == null) {
            user = new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28));
            mUsersByPlayer.put(playerId, user);
        }
        mCurrentUser = user;
        source.setResult(new AuthResult());
        return source.getTask();
    }
}
