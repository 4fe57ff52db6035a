/*
 * Receives the WeChat SDK's login callback intent. onCreate builds an IWXAPI for the app ID held
 * by WechatSdk and has it dispatch the launching intent to onReq or onResp. A response is logged,
 * handed to WechatSdk.onLoginResp, and the activity then finishes, so each instance serves a
 * single callback.
 */
package com.dravorio.miniworld.cn.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ixvotec.sdk.wechat.WechatLog;
import com.ixvotec.sdk.wechat.WechatSdk;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatLog.showLog("微信登陆返回内容，conCreate");
        api = WXAPIFactory.createWXAPI(this, WechatSdk.getInstance().getWTAppID());
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests are only logged; nothing is forwarded to WechatSdk.
        WechatLog.showLog("微信登陆返回内容，content is " + req.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        WechatLog.showLog("微信登陆返回内容错误码 : " + baseResp.errCode + " errstr-" + baseResp.errStr);
        WechatSdk.getInstance().onLoginResp(baseResp);
        finish();
    }
}
