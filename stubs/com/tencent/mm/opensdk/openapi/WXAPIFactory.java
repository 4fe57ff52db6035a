/*
 * Stand-in for the WeChat OpenSDK (sign-in and billing; the real SDK works only beside the genuine
 * WeChat app, which a run here does not have). Only the members the app calls, plus the few the
 * stand-in needs to carry a response from "WeChat" to the app (see openapi.WXApiStandIn).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiStandIn(context, appId);
    }
}
