/*
 * Receives the WeChat SDK's payment callback. The intent that starts this activity, or is
 * re-delivered to it, is dispatched through an IWXAPI built for WechatSdk's app ID. The resulting
 * response is logged and passed to WechatSdk.onPayResp before the activity finishes, while
 * requests are only logged.
 */
package com.dravorio.miniworld.cn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvotec.sdk.wechat.WechatLog;
import com.ixvotec.sdk.wechat.WechatSdk;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatLog.showLog("微信返回内容，conCreate");
        api = WXAPIFactory.createWXAPI(this, WechatSdk.getInstance().getWTAppID());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WechatLog.showLog("微信支付返回内容，onNewIntent");
        // setIntent keeps getIntent() in step with the newest delivery. The api built in onCreate
        // is reused here, since onNewIntent only reaches an instance whose onCreate has already
        // run.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        WechatLog.showLog("微信支付返回内容，content is " + req.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        WechatLog.showLog("微信支付返回内容Close-WXPayEntryActivity-onPayFinish, errCode = " + baseResp.errCode + " errStr = " + baseResp.errStr);
        WechatSdk.getInstance().onPayResp(baseResp);
        finish();
    }
}
