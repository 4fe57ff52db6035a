/*
 * Shares to the WeChat timeline through the IShareWechat listener held by LoginShareHelper and
 * maps the listener's response to a share result. shareContent fills a WXShareContent with the
 * app's WeChat app id and the shared fields, registers this object for responses and calls
 * onShareWechatTimeline. The response arrives through onResponse, which calls onActivityResult
 * with Activity.RESULT_OK as the request code and 1, 2 or 3 as the outcome.
 */
package com.telvevio.share.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telvevio.Login.EPlatform;
import com.telvevio.Login.LoginSDK;
import com.telvevio.Login.LoginShareHelper;
import com.telvevio.share.IShareCallback;
import com.telvevio.share.IShareRespCallback;
import com.telvevio.share.IShareWechat;
import com.telvevio.share.ShareCommons;
import com.telvevio.share.ShareContent;
import com.telvevio.share.ShareHelper;
import com.telvevio.share.WXShareContent;

public class WeChatMomentPlatform extends SharePlatform implements IShareRespCallback {

    private ShareContent mShareContent;

    public WeChatMomentPlatform(Context context, IShareCallback cb) {
        super(context, EPlatform.WeChat, cb);
    }

    @Override
    public void shareContent(ShareContent shareContent) {
        mShareContent = shareContent;
        WXShareContent wXShareContent = new WXShareContent();
        // The app id comes from LoginSDK's app-keys callback, which must already be set or this
        // line throws NullPointerException.
        wXShareContent.setAppKey(LoginSDK.getAppKeysCallback().getWechatAppId());
        wXShareContent.setImgPath(shareContent.getImgPath());
        wXShareContent.setTargetUrl(shareContent.getTargetUrl());
        wXShareContent.setBtIcon(shareContent.getBtIcon());
        wXShareContent.setDesc(shareContent.getDesc());
        // Both title and description take getDesc().
        wXShareContent.setTitle(shareContent.getDesc());
        LoginShareHelper shareHelper=LoginShareHelper.getInstance();
        IShareWechat shareWechat = shareHelper.getShareWechatListener();
        // Without a listener nothing is sent, and nothing is registered for a response.
        if (shareWechat != null) {
            // Registration comes before the timeline call, so this object already receives
            // onResponse when the share starts.
            shareHelper.addWechatRespCallback(this);
            // mContext is passed as a plain Context, so no Activity cast is made here.
            shareWechat.onShareWechatTimeline(mContext, wXShareContent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only the RESULT_OK case is handled; other request codes are ignored, nothing is
            // forwarded and this object stays registered.
            case  Activity.RESULT_OK:
                {
                    // 1, 2 and 3 map to success, cancel and failure; any other outcome reports
                    // nothing but still unregisters and finishes.
                    switch (resultCode) {
                        case 1:
                        {
                            shareResultNotifyJNI(ShareCommons.TYPE_WECHAT_TIMELINE, ShareCommons.RESULT_SUCCESS);
                            break;
                        }
                        case 2:
                        {
                            shareResultNotifyJNI(ShareCommons.TYPE_WECHAT_TIMELINE, ShareCommons.RESULT_CANCEL);
                            break;
                        }
                        case 3: {
                            shareResultNotifyJNI(ShareCommons.TYPE_WECHAT_TIMELINE, ShareCommons.RESULT_FAIL);
                            break;
                        }
                    }
                    ShareHelper.getInstance().unRegisterActivityResult(this);
                    finish();
                    break;
                }
        }
    }

    @Override
    public void onResponse(int resultCode) {
        // For example, onResponse(1) reports RESULT_SUCCESS under TYPE_WECHAT_TIMELINE.
        onActivityResult(Activity.RESULT_OK, resultCode, null);
    }

}
