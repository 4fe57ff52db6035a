/*
 * Base for ad implementations. It keeps the listener and the report sink that arrive through IAd,
 * and gives empty lifecycle hooks, so a subclass overrides only what it needs. Subclasses read the
 * listener back through getIAdListener and send reports through doIInfocReport.
 */
package com.torsavo.cnchannel.base.ad;

import android.app.Activity;
import android.util.Log;

import com.torsavo.cnchannel.base.report.IInfocReport;

/**
 * 描述：广告基类，保存事件回调与上报接口；生命周期方法默认不做任何事
 */
public abstract class BaseAd implements IAd {
    private IAdListener mIAdListener;
    private IInfocReport mIInfocReport;

    @Override
    public void setIAdListener(IAdListener listener) {
        mIAdListener = listener;
    }

    /**
     * Returns null until setIAdListener has been called.
     */
    public IAdListener getIAdListener() {
        return mIAdListener;
    }

    @Override
    public void setIInfocReport(IInfocReport report) {
        mIInfocReport = report;
    }

    /**
     * Forwards to the report sink; without one the report is dropped.
     */
    public void doIInfocReport(int actionId, int mediationType, int mediationId, int fail, int success, String uuid, String ext) {
        if (mIInfocReport != null) {
            mIInfocReport.doInfocReport(actionId, mediationType, mediationId, fail, success, uuid, ext);
        }
    }

    public void showLog(String msg) {
        // Tags each line with the runtime subclass's simple name and, unlike doIInfocReport, does
        // not depend on anything being set.
        Log.d(getClass().getSimpleName(), msg);
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public boolean onBackPressed(Activity activity) {
        // Returning false leaves the back key to the activity.
        return false;
    }
}
