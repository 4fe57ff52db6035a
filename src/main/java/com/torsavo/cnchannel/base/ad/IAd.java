/*
 * Contract for one ad type. Its members cover setup (listener, report sink, SDK initialisation),
 * preparing, checking and showing an ad, and forwarding the host activity's lifecycle and back
 * key. BaseAd supplies the listener, report and lifecycle parts.
 */
package com.torsavo.cnchannel.base.ad;

import android.app.Activity;

import com.torsavo.cnchannel.base.report.IInfocReport;

/**
 * 描述：广告接口，每种广告（全屏视频、激励视频）各有一个实现
 */
public interface IAd {
    void setIAdListener(IAdListener listener);

    void setIInfocReport(IInfocReport report);

    void initSdk(Activity activity);

    void prepareAd(Activity activity, boolean reportUserOperate);

    boolean canAdShow(Activity activity);

    boolean showAd(Activity activity);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    /**
     * @return true when the ad consumed the back key
     */
    boolean onBackPressed(Activity activity);
}
