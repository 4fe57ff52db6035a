/*
 * A short-lived host activity that the login and share helpers run inside.
 * starLoginShareEntryActivity initialises LoginSDK if it has no context, stores a one-shot
 * StartUpCallback in a static field and launches the activity. onCreate then records a weak
 * reference to the instance and fires that callback. Lifecycle events and onNewIntent are
 * forwarded to the LoginMgr singleton, and onActivityResult passes the result to LoginMgr,
 * ShareHelper and any registered WeChat and QQ share listeners before finishing.
 */
package com.telvevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telvevio.Login.LoginMgr;
import com.telvevio.Login.LoginSDK;
import com.telvevio.Login.LoginShareHelper;
import com.telvevio.loginUtil.CMLog;
import com.telvevio.loginUtil.Commons;
import com.telvevio.share.IShareQQ;
import com.telvevio.share.IShareWechat;
import com.telvevio.share.ShareHelper;

import java.lang.ref.WeakReference;

public class LoginShareEntryActivity extends Activity {

    public static final String SHARE_TYPE = "share_type";

    /**
     * Weak so the static field does not keep a finished activity alive. getActivityRef returns
     * null before the first onCreate or once the instance has been collected.
     */
    private static WeakReference<Activity> mActRef;

    public static Activity getActivityRef() {
        if (mActRef == null) {
            return null;
        }
        return mActRef.get();
    }

    public static void starLoginShareEntryActivity(final Context ctx, StartUpCallback callback) {
        CMLog.d("LoginShareEntryActivity.starLoginShareEntryActivity   LoginSDK.mContext:" + LoginSDK.mContext);
        if (LoginSDK.mContext == null) {
            // ctx is cast to Activity here, so while LoginSDK has no context the caller must pass
            // an Activity, or a ClassCastException is thrown.
            LoginSDK.init((Activity) ctx, null);
        }

        // Set before the activity starts so onCreate can find it; a second call made before
        // onCreate replaces the first callback.
        sCallback = callback;
        Commons.startActivity(ctx, new Intent(ctx, LoginShareEntryActivity.class));
    }


    public static StartUpCallback sCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActRef = new WeakReference<>(this);

        CMLog.d("LoginShareEntryActivity.onCreate");

        LoginMgr.getInstance().onCreate(this);

        if (sCallback != null) {
            sCallback.onStartUp();
            // Cleared after one call, so a later onCreate does not fire the same callback again.
            sCallback = null;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        LoginMgr.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginMgr.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LoginMgr.getInstance().onPaused(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LoginMgr.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LoginMgr.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginMgr.getInstance().onDestroy(this);

        CMLog.d("LoginShareEntryActivity.onDestroy");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        CMLog.d("LoginShareEntryActivity.onActivityResult  start");
        LoginMgr.getInstance().onActivityResult(requestCode, resultCode, data);
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);

        IShareWechat shareWechatListener = LoginShareHelper.getInstance().getShareWechatListener();
        if (shareWechatListener != null) {
            shareWechatListener.onActivityResult(requestCode, resultCode, data);
        }
        IShareQQ shareQQListener = LoginShareHelper.getInstance().getShareQQListener();
        if (shareQQListener != null) {
            shareQQListener.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);

        CMLog.d("LoginShareEntryActivity.onActivityResult  end finish");
        finish();
    }

    public interface StartUpCallback {

        void onStartUp();
    }

}
