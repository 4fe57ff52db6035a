/*
 * Shares content to QQ through the IShareQQ listener held by LoginShareHelper and reports the
 * outcome through the base class callback. shareContent copies the shared fields into a
 * WXShareContent, registers this object for responses and hands the content to the listener.
 * Results reach onActivityResult in two ways. onResponse passes Activity.RESULT_OK as the request
 * code together with a 1, 2 or 3 outcome. A real activity result with any other request code goes
 * to the listener's onActivityResultForShare.
 */
package com.telvevio.share.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telvevio.Login.EPlatform;
import com.telvevio.Login.LoginShareHelper;
import com.telvevio.loginUtil.CMLog;
import com.telvevio.share.IShareCallback;
import com.telvevio.share.IShareQQ;
import com.telvevio.share.IShareRespCallback;
import com.telvevio.share.ShareCommons;
import com.telvevio.share.ShareContent;
import com.telvevio.share.ShareHelper;
import com.telvevio.share.WXShareContent;

public class QQPlatform extends SharePlatform implements IShareRespCallback {

    private ShareContent mShareContent;

    public QQPlatform(Context context, IShareCallback cb) {
        super(context, EPlatform.QQ, cb);
    }

    @Override
    public void shareContent(ShareContent shareContent) {
        mShareContent=shareContent;
        IShareQQ shareQQ = LoginShareHelper.getInstance().getShareQQListener();
        // With no listener the method does nothing, so this share never reports a result.
        if(shareQQ!=null) {
            // Registration comes before shareToQQ, so this object is already registered for
            // onResponse when the share starts.
            LoginShareHelper.getInstance().addIShareRespCallback(this);
            // The listener needs an Activity; a non-Activity context throws ClassCastException
            // here.
            Activity act=(Activity)mContext;
            WXShareContent shareCont=new WXShareContent();
            shareCont.setTargetUrl(shareContent.getTargetUrl());
            shareCont.setTitle(shareContent.getTitle());
            shareCont.setDesc(shareContent.getDesc());
            shareCont.setBtIcon(shareContent.getBtIcon());
            shareCont.setImageUrl(SHARE_ICON_URL);
            shareQQ.shareToQQ(act,shareCont);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CMLog.d("QQPlatform onActivityResult "+requestCode+"..."+resultCode);
        // onResponse passes Activity.RESULT_OK in the requestCode slot, which marks a mapped
        // response rather than a real activity result.
        if(requestCode == Activity.RESULT_OK) {
            // 1 maps to success, 2 to cancel and 3 to failure; any other value reports nothing but
            // still unregisters and finishes.
            switch (resultCode) {
                case 1: {
                    shareResultNotifyJNI(ShareCommons.TYPE_QQ, ShareCommons.RESULT_SUCCESS);
                }
                break;
                case 2: {
                    shareResultNotifyJNI(ShareCommons.TYPE_QQ, ShareCommons.RESULT_CANCEL);
                }
                break;
                case 3: {
                    shareResultNotifyJNI(ShareCommons.TYPE_QQ, ShareCommons.RESULT_FAIL);
                }
                break;
            }
            ShareHelper.getInstance().unRegisterActivityResult(this);
            finish();
        } else {
            IShareQQ shareQQ = LoginShareHelper.getInstance().getShareQQListener();
            // Forwarded without unregistering or finishing, so this object stays registered until
            // a mapped response arrives.
            if(shareQQ!=null)shareQQ.onActivityResultForShare(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResponse(int resultCode) {
        // For example, onResponse(2) becomes onActivityResult(RESULT_OK, 2, null), which reports
        // RESULT_CANCEL.
        onActivityResult(Activity.RESULT_OK, resultCode, null);
    }

    static final String SHARE_ICON_URL = "";

}
