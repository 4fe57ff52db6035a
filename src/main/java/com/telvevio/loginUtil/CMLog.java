package com.telvevio.loginUtil;

import android.util.Log;

/**
 * The login SDK's log. Silent until setDebugModel(true), which LoginSDK.init calls when the
 * app's meta-data SET_PROMOTION_LOG is true.
 */
public class CMLog {
    private static final String TAG = "LoginSDK";
    private static boolean sDebug = false;

    public static void setDebugModel(boolean debug) {
        sDebug = debug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }
}
