/*
 * Writes debug messages to the Android log under one tag, only while isLog is true; init sets
 * isLog.
 */
package com.ixvotec.sdk.wechat;

import android.util.Log;

public class WechatLog {
    private static final String TAG="WechatLog";
    public static boolean isLog=true;
    public static void showLog(String msg){
        if (isLog){
            Log.d(TAG,msg);
        }
    }
}
