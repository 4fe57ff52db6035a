/*
 * Stand-in for the Facebook SDK (com.facebook), a sign-in service that cannot be reached here.
 * The login screen. What its user does is set beforehand with userWill: sign in as a
 * user of StubGraph, declining some of the asked permissions, or (null) press back. It returns
 * what the screen would: the issued token with the granted and declined permissions, the error
 * for a user the graph does not know, or a cancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_GRANTED = "granted";
    public static final String EXTRA_DECLINED = "declined";
    public static final String EXTRA_EXPIRES = "expires";
    public static final String EXTRA_ERROR = "error";
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 3600 * 1000;

    private static String sUserId;
    private static List<String> sDeclines = new ArrayList<>();

    /** What the user does on the next login screens: signs in as userId, or presses back (null). */
    public static synchronized void userWill(String userId, String... declinedPermissions) {
        sUserId = userId;
        sDeclines = Arrays.asList(declinedPermissions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (FacebookActivity.class) {
            if (sUserId == null) {
                setResult(RESULT_CANCELED);
            } else {
                ArrayList<String> granted = new ArrayList<>();
                ArrayList<String> declined = new ArrayList<>();
                for (String permission : getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS)) {
                    (sDeclines.contains(permission) ? declined : granted).add(permission);
                }
                Intent data = new Intent();
                String token = StubGraph.issueToken(sUserId, granted);
                if (token == null) {
                    data.putExtra(EXTRA_ERROR, "unknown user " + sUserId);
                } else {
                    data.putExtra(EXTRA_TOKEN, token);
                    data.putStringArrayListExtra(EXTRA_GRANTED, granted);
                    data.putStringArrayListExtra(EXTRA_DECLINED, declined);
                    data.putExtra(EXTRA_EXPIRES, System.currentTimeMillis() + TOKEN_LIFETIME_MS);
                }
                setResult(RESULT_OK, data);
            }
        }
        finish();
    }
}
