/*
 * Wraps full-screen video ads from TTAdSdk so callers only need to call show. initSdk keeps the
 * first activity and reads the placement id, which may hold several ids separated by '|'.
 * prepareAd then requests an ad for each id that has none cached, at most once per 30 seconds.
 * Loaded ads sit in fullScreenVideoAdMap keyed by id and are removed when shown; closing one
 * clears the throttle and preloads again. Events go to doIInfocReport and to the current
 * IAdListener when one is set.
 */
package com.torsavo.cnchannel.channel.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.torsavo.cnchannel.base.ad.BaseAd;
import com.torsavo.cnchannel.base.util.DataConfigUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：封装了头条全屏视频广告的接口，外部只需要简单调用show就可以显示广告
 */
public class ToutiaoFullVideoAd extends BaseAd {
    private static ToutiaoFullVideoAd sInstance;
    public static ToutiaoFullVideoAd getInstance() {
        if (sInstance == null) {
            synchronized (ToutiaoFullVideoAd.class) {
                if (sInstance == null) {
                    sInstance = new ToutiaoFullVideoAd();
                }
            }
        }
        return sInstance;
    }



    private static final String TAG = "ToutiaoFullVideoAd";

    /**
     * Kept from the first initSdk or onCreate call; later activities do not replace it, and every
     * ad request is created with it.
     */
    private Activity mActivity;
    /**
     * Set in initSdk; prepareAd and showAd call contains on it, so initSdk must run before them.
     */
    private String placementId;

    /**
     * Holds at most one loaded ad per placement id; an entry is added on load and removed when its
     * ad starts showing or by the clear in showAd.
     */
    private HashMap<String,TTFullScreenVideoAd> fullScreenVideoAdMap= new HashMap<>();




    //上次触发广告加载的时间
    private long cTime = 0;
    /**
     * requesttime and showtime hold the last user-triggered prepare and show times, used to report
     * the seconds since the previous one; both start at 0.
     */
    private long requesttime = 0;
    private long showtime = 0;

    /**
     * 初始化广告SDK
     */
    @Override
    public void initSdk(Activity inActivity) {
        showLog("BaseAd initSdk ");
        if(mActivity==null){
            mActivity=inActivity;
        }
        placementId = DataConfigUtil.getStringByKey("TOUTIAO_FULLVIDEO_ID");
        //在合适的时机申请权限，如没有授予该权限，会影响sdk的效果，建议开发者调用
        TTAdSdk.getAdManager().requestPermissionIfNecessary(inActivity);
        // On the first call cTime is still 0, so the 30-second throttle lets this preload through.
        prepareAd(mActivity,false);
    }
    @Override
    public void onCreate(Activity inActivity) {
        super.onCreate(inActivity);
        showLog("BaseAd onCreate ");
        if(mActivity==null){
            mActivity=inActivity;
        }
    }
    /**
     * 判断广告是否已经预加载成功，此方法一般在显示广告之前进行调用
     *
     * @return true表示已经缓存了广告，false表示没有广告，此时会重新触发预加载。
     */
    @Override
    public boolean canAdShow(Activity inActivity) {
        // An ad counts as ready if any placement has one cached; when none does, a preload starts
        // with the stored activity, not the one passed in.
        boolean canshow=fullScreenVideoAdMap.size()>0;
        showLog("BaseAd canAdShow ");
        if(!canshow)
            prepareAd(mActivity,false);
        return canshow;
    }

    /**
     * 预加载插屏广告（**建议：在合适的时机提前调用此方法进行广告预加载**）
     */
    @Override
    public void prepareAd(final Activity inActivity, boolean reportUserOperate) {
        // User-triggered calls report the seconds since the previous user-triggered call and
        // restart that clock.
        if(reportUserOperate){
            doIInfocReport(1, 10, 101, 0, (int)((System.currentTimeMillis()-requesttime)/1000), "WMInterstitialCustomEvent", TTAdSdk.getAdManager().getSDKVersion());
            requesttime = System.currentTimeMillis();
        }

        showLog("BaseAd prepareAd placementId"+placementId);
        // With cTime set at t=0, a call at t=20s only reports, while one at t=31s requests again;
        // after an ad closes cTime is 0, so the next call passes.
        if(System.currentTimeMillis()- cTime >30*1000){
            //每30秒最多触发一次预加载
            cTime = System.currentTimeMillis();
            // For "a|b" the split gives a and b, and only ids without a cached ad are requested; a
            // single id is requested even if its ad is already cached.
            if(placementId.contains("|")){
                String[] pare=placementId.split("\\|");
                for(String pr:pare){
                    if (!fullScreenVideoAdMap.containsKey(pr)){
                        requestInterstitial(pr);
                    }
                }
            }else{
                requestInterstitial(placementId);
            }
        }else{
            if(reportUserOperate) {
                if (fullScreenVideoAdMap.size()>0) {//有广告且满足触发间隔。
                    doIInfocReport(1, 10, 106, 0, 0, "WMInterstitialCustomEvent", TTAdSdk.getAdManager().getSDKVersion());
                } else {//没有广告
                    doIInfocReport(1, 10, 105, 0, 0, "WMInterstitialCustomEvent", TTAdSdk.getAdManager().getSDKVersion());
                }
            }
        }
    }


    /**
     * The parameter shadows the field, so each callback below keys and removes the map entry under
     * this request's id, not the whole configured string.
     */
    private void requestInterstitial(final String placementId){
        doIInfocReport(1, 10, 8, 0, 0, "WMInterstitialCustomEvent", TTAdSdk.getAdManager().getSDKVersion());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                 //必选参数，请求广告的屏幕宽高
                .build();

        TTAdSdk.getAdManager().createAdNative(mActivity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                doIInfocReport(1, 10, 104, 4, (int)(System.currentTimeMillis()- cTime)/1000, "WMInterstitialCustomEvent", TTAdSdk.getAdManager().getSDKVersion());
                showLog("TTAdNative.FullScreenVideoAdListener onError "+code+"  "+message);
                if(getIAdListener()!=null){
                    getIAdListener().IInterstitialOnAdFailedToLoad(message);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                showLog("TTAdNative.FullScreenVideoAdListener onFullScreenVideoAdLoad placementId"+placementId);
                doIInfocReport(1, 10, 103, 0, (int)(System.currentTimeMillis()- cTime)/1000, "WMInterstitialCustomEvent", TTAdSdk.getAdManager().getSDKVersion());
                fullScreenVideoAdMap.put(placementId,ad);
                if(getIAdListener()!=null){
                    getIAdListener().IInterstitialOnAdLoaded("");
                }
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        doIInfocReport(1, 10, 1, 0, 0, "WMInterstitialCustomEvent", TTAdSdk.getAdManager().getSDKVersion());
                        // Removing on show keeps the same ad from being shown twice and lets the
                        // next prepareAd request this id again.
                        fullScreenVideoAdMap.remove(placementId);
                        showLog("TTFullScreenVideoAd.FullScreenVideoAdInteractionListener onAdShow placementId"+placementId);
                        if(getIAdListener()!=null){
                            getIAdListener().IInterstitialOnAdOpening("");
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        doIInfocReport(1, 10, 2, 0, 0, "WMInterstitialCustomEvent", TTAdSdk.getAdManager().getSDKVersion());
                        showLog("TTFullScreenVideoAd.FullScreenVideoAdInteractionListener onAdVideoBarClick ");
                        if(getIAdListener()!=null){
                            getIAdListener().IInterstitialOnAdClick("");
                        }
                    }

                    @Override
                    public void onAdClose() {
                        // Resetting cTime to 0 lets the preload just below bypass the 30-second
                        // limit.
                        cTime = 0;
                        doIInfocReport(1, 10, 7, 0, 0, "WMInterstitialCustomEvent", TTAdSdk.getAdManager().getSDKVersion());
                        showLog("TTFullScreenVideoAd.FullScreenVideoAdInteractionListener onAdClose ");
                        if(getIAdListener()!=null){
                            getIAdListener().IInterstitialOnAdClosed("");
                        }
                        prepareAd(mActivity,false);
                    }

                    /**
                     * 视频播放完成回调
                     */
                    @Override
                    public void onVideoComplete() {
                        showLog("TTFullScreenVideoAd.FullScreenVideoAdInteractionListener onVideoComplete ");
                    }
                    @Override
                    public void onSkippedVideo() {
                        showLog("TTFullScreenVideoAd.FullScreenVideoAdInteractionListener onSkippedVideo ");
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                showLog("TTAdNative.FullScreenVideoAdListener onFullScreenVideoCached ");
            }
        });
    }


    /**
     * 展示插屏广告
     */
    @Override
    public boolean showAd(final Activity inActivity) {
        showLog("BaseAd showAd ");
        doIInfocReport(1, 10, 102, 0, (int)((System.currentTimeMillis()- showtime)/1000), "WMInterstitialCustomEvent", TTAdSdk.getAdManager().getSDKVersion());
        showtime = System.currentTimeMillis();

        // When nothing is cached, canAdShow also starts a request if the throttle allows, and this
        // branch only reports.
        if(canAdShow(inActivity)){
            // With several ids, the first one in configured order that has a cached ad is shown;
            // the map lookup itself runs later on the UI thread.
            if(placementId.contains("|")){
                String[] pare=placementId.split("\\|");
                for(final String pr:pare){
                    if(fullScreenVideoAdMap.containsKey(pr)){
                        inActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fullScreenVideoAdMap.get(pr).showFullScreenVideoAd(inActivity);
                            }
                        });

                        // Returns true once showing is posted, before the ad appears; the entry is
                        // removed later in onAdShow.
                        return true;
                    }
                }
            }else{
                // With a single id the first entry found is shown.
                for (final Map.Entry<String, TTFullScreenVideoAd> entry : fullScreenVideoAdMap.entrySet()) {
                    if(entry!=null){
                        inActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                entry.getValue().showFullScreenVideoAd(inActivity);
                            }
                        });

                        return true;
                    }
                }

            }
            // Reached only when no cached ad matched a configured id; the cache is cleared and
            // false returned.
            fullScreenVideoAdMap.clear();

        }else{
            doIInfocReport(1, 10, 10, 2, 0, "WMInterstitialCustomEvent", TTAdSdk.getAdManager().getSDKVersion());
        }
        return false;
    }

    @Override
    public void onDestroy(Activity inActivity) {
        // Only the base class cleanup runs; the singleton keeps its cache and activity.
        super.onDestroy(inActivity);

    }

}
