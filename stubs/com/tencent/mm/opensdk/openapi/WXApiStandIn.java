/*
 * Stand-in for the WeChat OpenSDK's link to the WeChat app, and for that app itself (sign-in and
 * billing; the real SDK works only beside the genuine WeChat app, which a run here does not have).
 * WeChat counts as installed when the package manager knows its package, com.tencent.mm. A sign-in
 * request is answered as the app would answer it: <app package>.wxapi.WXEntryActivity is started
 * with a SendAuth.Resp carrying, if the user accepts, an authorization code issued to the signed-in
 * user for this app id (the OAuth stand-in, standin.StandInServer, redeems it once). A payment is
 * never made: <app package>.wxapi.WXPayEntryActivity gets a PayResp that is not errCode 0.
 * A run sets how the user answers in userAnswer: 0 accepts, -2 cancels, -4 refuses.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WXApiStandIn implements IWXAPI {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** The lowest API level at which the app takes WeChat to pay. */
    private static final int SUPPORT_API = 570425345;

    /** The openid of the user signed in to WeChat on this device. */
    public static String openId = "o-standin-user";
    /** How that user answers the next request: 0 accepts, -2 cancels, -4 refuses. */
    public static int userAnswer = 0;

    /** Issued and not yet redeemed authorization codes: code to {app id, openid}. */
    private static final Map<String, String[]> sCodes = new HashMap<>();

    private final Context mContext;
    private final String mAppId;

    WXApiStandIn(Context context, String appId) {
        mContext = context;
        mAppId = appId;
    }

    /** The openid an unredeemed code was issued for to this app id, or null; a code works once. */
    public static String redeemCode(String appId, String code) {
        synchronized (sCodes) {
            String[] issued = sCodes.get(code);
            if (issued == null || !issued[0].equals(appId)) {
                return null;
            }
            sCodes.remove(code);
            return issued[1];
        }
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public int getWXAppSupportAPI() {
        return isWXAppInstalled() ? SUPPORT_API : 0;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        BaseResp resp;
        String entry;
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.scope = ((SendAuth.Req) req).scope;
            auth.state = ((SendAuth.Req) req).state;
            auth.errCode = userAnswer;
            if (userAnswer == 0) {
                auth.code = UUID.randomUUID().toString().replace("-", "");
                synchronized (sCodes) {
                    sCodes.put(auth.code, new String[]{mAppId, openId});
                }
            }
            resp = auth;
            entry = ".wxapi.WXEntryActivity";
        } else if (req instanceof PayReq) {
            resp = new PayResp();
            resp.errCode = userAnswer == 0 ? -2 : userAnswer;
            entry = ".wxapi.WXPayEntryActivity";
        } else {
            return false;
        }
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String pkg = mContext.getPackageName();
        mContext.startActivity(new Intent().setClassName(pkg, pkg + entry).putExtras(extras)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey(BaseResp.KEY_TYPE)) {
            return false;
        }
        int type = extras.getInt(BaseResp.KEY_TYPE);
        BaseResp resp;
        if (type == SendAuth.TYPE) {
            resp = new SendAuth.Resp();
        } else if (type == PayResp.TYPE) {
            resp = new PayResp();
        } else {
            return false;
        }
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }
}
