/*
 * Stand-in for the WeChat OpenSDK (sign-in and billing; the real SDK works only beside the genuine
 * WeChat app, which a run here does not have). Only the members the app calls, plus the few the
 * stand-in needs to carry a response from "WeChat" to the app (see openapi.WXApiStandIn).
 */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/** WeChat's answer to a request, carried to the app as intent extras. */
public abstract class BaseResp {
    public static final String KEY_TYPE = "wx_resp_type";
    private static final String KEY_ERR_CODE = "wx_resp_err_code";
    private static final String KEY_ERR_STR = "wx_resp_err_str";

    /** 0 done, -2 cancelled by the user, -4 refused by the user, -1 any other failure. */
    public int errCode;
    public String errStr;

    public abstract int getType();

    /** Writes this response as WeChat sends it to the app. */
    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
    }
}
