/*
 * Stand-in for Google Sign-In (play-services-auth): a sign-in service that cannot be had here.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {
    private final Activity mActivity;
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        mActivity = activity;
        mOptions = options;
    }

    /** The intent for the stand-in's sign-in screen, asking for what the options request. */
    public Intent getSignInIntent() {
        return new Intent(mActivity, GoogleSignInActivity.class)
                .putExtra(GoogleSignInActivity.EXTRA_SERVER_CLIENT_ID, mOptions.mServerClientId);
    }
}
