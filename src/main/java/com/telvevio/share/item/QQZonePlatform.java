/*
 * Sends content to Qzone through the IShareQQ listener held by LoginShareHelper and maps the
 * response to a share result. shareContent builds a WXShareContent from the shared fields with an
 * empty image URL and calls shareToQzone. Responses come back through onResponse, which routes
 * into onActivityResult with Activity.RESULT_OK as the request code. Any other request code is a
 * real activity result and is passed on to the listener.
 */
package com.telvevio.share.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telvevio.Login.EPlatform;
import com.telvevio.Login.LoginShareHelper;
import com.telvevio.share.IShareCallback;
import com.telvevio.share.IShareQQ;
import com.telvevio.share.IShareRespCallback;
import com.telvevio.share.ShareCommons;
import com.telvevio.share.ShareContent;
import com.telvevio.share.ShareHelper;
import com.telvevio.share.WXShareContent;

/**
 * Same flow as QQPlatform but targets Qzone. It keeps EPlatform.QQ and reports with TYPE_QQZONE.
 */
public class QQZonePlatform extends SharePlatform implements IShareRespCallback {

    private ShareContent mShareContent;

    public QQZonePlatform(Context context, IShareCallback cb) {
        super(context, EPlatform.QQ, cb);

    }

    @Override
    public void shareContent(ShareContent shareContent) {
        mShareContent=shareContent;
        IShareQQ shareQQ = LoginShareHelper.getInstance().getShareQQListener();
        // With no listener nothing is sent and nothing is registered, so no result is ever
        // reported.
        if(shareQQ!=null) {
            // Registered before shareToQzone is called, so this object already receives onResponse
            // when the share begins.
            LoginShareHelper.getInstance().addIShareRespCallback(this);
            // The cast requires mContext to be an Activity, or it throws ClassCastException.
            Activity act=(Activity)mContext;
            WXShareContent shareCont=new WXShareContent();
            shareCont.setTargetUrl(shareContent.getTargetUrl());
            shareCont.setTitle(shareContent.getTitle());
            shareCont.setDesc(shareContent.getDesc());
            shareCont.setBtIcon(shareContent.getBtIcon());
            shareCont.setImageUrl("");
            shareQQ.shareToQzone(act,shareCont);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity.RESULT_OK here means the call came from onResponse, not from a launched
        // activity.
        if(requestCode == Activity.RESULT_OK) {
            // Outcomes 1, 2 and 3 become success, cancel and failure; other values report nothing
            // yet still unregister and finish.
            switch (resultCode) {
                case 1: {
                    shareResultNotifyJNI(ShareCommons.TYPE_QQZONE, ShareCommons.RESULT_SUCCESS);
                }
                break;
                case 2: {
                    shareResultNotifyJNI(ShareCommons.TYPE_QQZONE, ShareCommons.RESULT_CANCEL);
                }
                break;
                case 3: {
                    shareResultNotifyJNI(ShareCommons.TYPE_QQZONE, ShareCommons.RESULT_FAIL);
                }
                break;
            }
            ShareHelper.getInstance().unRegisterActivityResult(this);
            finish();
        } else {
            IShareQQ shareQQ = LoginShareHelper.getInstance().getShareQQListener();
            // The listener gets the raw activity result; this object stays registered and the
            // entry activity stays open.
            if(shareQQ!=null)shareQQ.onActivityResultForShare(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResponse(int resultCode) {
        // For example, onResponse(3) reports RESULT_FAIL under TYPE_QQZONE.
        onActivityResult(Activity.RESULT_OK, resultCode, null);
    }

}
