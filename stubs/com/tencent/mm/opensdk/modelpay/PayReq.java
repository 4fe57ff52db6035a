/*
 * Stand-in for the WeChat OpenSDK (sign-in and billing; the real SDK works only beside the genuine
 * WeChat app, which a run here does not have). Only the members the app calls, plus the few the
 * stand-in needs to carry a response from "WeChat" to the app (see openapi.WXApiStandIn).
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** A payment the app asks WeChat to make, as the pay server prepared it. */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
