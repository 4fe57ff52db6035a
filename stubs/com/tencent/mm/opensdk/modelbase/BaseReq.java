/*
 * Stand-in for the WeChat OpenSDK (sign-in and billing; the real SDK works only beside the genuine
 * WeChat app, which a run here does not have). Only the members the app calls, plus the few the
 * stand-in needs to carry a response from "WeChat" to the app (see openapi.WXApiStandIn).
 */
package com.tencent.mm.opensdk.modelbase;

/** A request the app sends to WeChat. */
public abstract class BaseReq {
}
