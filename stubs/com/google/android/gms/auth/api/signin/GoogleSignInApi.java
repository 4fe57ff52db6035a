/*
 * Stand-in for Google Sign-In (play-services-auth): a sign-in service that cannot be had here.
 * Reads what the stand-in's sign-in screen (GoogleSignInActivity) returned.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    /** Null for no data; success for a signed-in account; else the failed status the screen gave. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        if (data.getBooleanExtra(GoogleSignInActivity.EXTRA_SIGNED_IN, false)) {
            GoogleSignInAccount account =
                    new GoogleSignInAccount(data.getStringExtra(GoogleSignInActivity.EXTRA_SERVER_AUTH_CODE));
            return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
        }
        Status status = new Status(
                data.getIntExtra(GoogleSignInActivity.EXTRA_STATUS_CODE, CommonStatusCodes.INTERNAL_ERROR),
                data.getStringExtra(GoogleSignInActivity.EXTRA_STATUS_MESSAGE));
        return new GoogleSignInResult(null, status);
    }
}
