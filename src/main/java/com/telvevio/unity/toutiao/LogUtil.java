package com.telvevio.unity.toutiao;

import android.util.Log;

/**
 * Error-level log for TouTiaoUtil, written only while TouTiaoUtil.enableDebug is on.
 */
public class LogUtil {
    public static void e(String tag, String msg) {
        if (TouTiaoUtil.enableDebug) {
            Log.e(tag, msg);
        }
    }
}
