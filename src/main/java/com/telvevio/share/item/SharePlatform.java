/*
 * Base for each share target, holding the context, result callback and target platform that
 * subclasses use. Subclasses implement shareContent and IActivityResult's onActivityResult. They
 * report outcomes through shareResultNotifyJNI and close the hosting entry activity with finish.
 */
package com.telvevio.share.item;

import android.app.Activity;
import android.content.Context;

import com.telvevio.Login.EPlatform;
import com.telvevio.LoginShareEntryActivity;
import com.telvevio.loginUtil.CMLog;
import com.telvevio.share.IActivityResult;
import com.telvevio.share.IShareCallback;
import com.telvevio.share.ShareContent;

public abstract class SharePlatform implements IActivityResult {

    protected Context mContext;
    protected IShareCallback mIShareCallback;
    protected EPlatform platform;// 目标平台

    public SharePlatform(Context context, EPlatform platform, IShareCallback cb) {
        this.platform = platform;
        this.mContext = context;
        this.mIShareCallback = cb;
    }

    public abstract void shareContent(ShareContent shareContent);

    /**
     * Reads platform, which only the three-argument constructor sets.
     */
    public String getDestAppPkgName() {
        return platform.getPkgName();
    }

    public SharePlatform(Context context, IShareCallback cb) {
        this.mContext = context;
        this.mIShareCallback = cb;
    }

    public SharePlatform(Context context) {
        this.mContext = context;
    }

    /**
     * Only the result code reaches the callback; the platform type goes to the log alone. With no
     * callback the result is logged and dropped.
     */
    protected void shareResultNotifyJNI(int platform, int result) {
        CMLog.d("LoginSDK", "shareResultNotifyJNI  type:" + platform + "  result:" + result);
        if (mIShareCallback != null)
            mIShareCallback.onShareResult(result);
    }

    protected void finish() {
        // Closes the context only when it is a LoginShareEntryActivity; from any other context
        // this does nothing.
        if (mContext instanceof LoginShareEntryActivity) {
            ((Activity)mContext).finish();
        }
    }
}
