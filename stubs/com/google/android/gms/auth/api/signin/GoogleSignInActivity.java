/*
 * Stand-in for Google Sign-In's sign-in screen (play-services-auth): a sign-in service that cannot
 * be had here. The device's one Play Games player signs in at once; a server auth code is issued
 * when one was requested for a web client id, and a malformed client id is refused as Google
 * refuses an unknown one. Issued codes are kept so that the Firebase Auth stand-in can redeem
 * them, once each, as Firebase does with Google's servers.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class GoogleSignInActivity extends Activity {
    static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    static final String EXTRA_SIGNED_IN = "signedIn";
    static final String EXTRA_SERVER_AUTH_CODE = "serverAuthCode";
    static final String EXTRA_STATUS_CODE = "statusCode";
    static final String EXTRA_STATUS_MESSAGE = "statusMessage";

    private static final String WEB_CLIENT_ID_SUFFIX = ".apps.googleusercontent.com";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The Play Games player of this device. */
    private static final String PLAYER_ID = "g" + new BigInteger(64, RANDOM).toString(10);
    /** Server auth codes issued and not yet redeemed, each with its player. */
    private static final Map<String, String> sIssuedCodes = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String serverClientId = getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID);
        Intent result = new Intent();
        if (serverClientId != null && !serverClientId.endsWith(WEB_CLIENT_ID_SUFFIX)) {
            result.putExtra(EXTRA_STATUS_CODE, CommonStatusCodes.DEVELOPER_ERROR);
            result.putExtra(EXTRA_STATUS_MESSAGE, "Unknown server client id: " + serverClientId);
            setResult(RESULT_CANCELED, result);
        } else {
            result.putExtra(EXTRA_SIGNED_IN, true);
            if (serverClientId != null) {
                String code = "4/" + new BigInteger(130, RANDOM).toString(32);
                synchronized (sIssuedCodes) {
                    sIssuedCodes.put(code, PLAYER_ID);
                }
                result.putExtra(EXTRA_SERVER_AUTH_CODE, code);
            }
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /** The player a server auth code was issued for, or null if unknown or already redeemed. */
    public static String redeemServerAuthCode(String code) {
        synchronized (sIssuedCodes) {
            return sIssuedCodes.remove(code);
        }
    }
}
