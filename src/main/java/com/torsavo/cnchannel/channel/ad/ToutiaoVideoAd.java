/*
 * Loads, caches and shows rewarded video ads through the TTAdSdk from one shared instance, and
 * passes each ad event to the listener from BaseAd while sending numbered reports. initSdk must
 * run first: it reads the placement id setting (one id, or several joined by '|') and starts the
 * first load. prepareAd limits how often loads start and calls requestRewardedVideo for each id;
 * that method's load callback stores the ad in rewardVideoAdMap under its id. canAdShow and showAd
 * read that map. An ad leaves the map when it starts showing, and closing it resets the limit and
 * loads again.
 */
package com.torsavo.cnchannel.channel.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.torsavo.cnchannel.base.ad.BaseAd;
import com.torsavo.cnchannel.base.util.DataConfigUtil;

import java.util.HashMap;
import java.util.Map;

public class ToutiaoVideoAd extends BaseAd {
    private static final String TAG = "ToutiaoVideoAd";
    /**
     * Single shared instance made by getInstance; the ad map and timestamps live on it, so every
     * caller shares one cache.
     */
    private static ToutiaoVideoAd sInstance;
    /**
     * Only the first activity passed to onCreate or initSdk is kept, and later calls do not
     * replace it; it is the context used for loads and reloads.
     */
    private Activity mActivity;
    private String placementId;
    /**
     * Start time in ms of the last load round; prepareAd compares against it to limit loads, and
     * load reports measure elapsed seconds from it. 0 lifts the limit.
     */
    private long cTime = 0;
    private long requesttime = 0;
    private long showtime = 0;
    /**
     * Loaded ads not yet shown, keyed by single placement id; a new load for the same id replaces
     * the old entry, so there is at most one per id.
     */
    private HashMap<String, TTRewardVideoAd> rewardVideoAdMap = new HashMap<>();

    public static ToutiaoVideoAd getInstance() {
        if (sInstance == null) {
            synchronized (ToutiaoVideoAd.class) {
                if (sInstance == null) {
                    sInstance = new ToutiaoVideoAd();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(final Activity activity) {
        super.onCreate(activity);
        showLog("BaseAd onCreate ");
        if (mActivity == null) {
            mActivity = activity;
        }
    }

    @Override
    public void initSdk(Activity activity) {
        showLog("BaseAd initSdk ");
        if (mActivity == null) {
            mActivity = activity;
        }
        // Must be set before prepareAd runs. In the '|' form, showAd tries the ids in this order.
        placementId = DataConfigUtil.getStringByKey("TOUTIAO_VIDEO_ID");
        TTAdSdk.getAdManager().requestPermissionIfNecessary(activity);
        prepareAd(mActivity, false);
    }

    @Override
    public void prepareAd(final Activity activity, final boolean callback) {
        // Only callers passing true send this request report; the interval since the previous such
        // call is sent in whole seconds, so 4500 ms gives 4.
        if (callback) {
            doIInfocReport(5, 10, 101, 0, (int) ((System.currentTimeMillis() - requesttime) / 1000), "WMRewardVideoCustomEvent", TTAdSdk.getAdManager().getSDKVersion());
            requesttime = System.currentTimeMillis();
        }

        showLog("BaseAd prepareAd " + placementId);
        // Starts at most one load round per 30 seconds: with cTime at 100000 ms, a call at 120000
        // ms loads nothing and a call at 131000 ms starts a new round.
        if (System.currentTimeMillis() - cTime > 30 * 1000) {
            cTime = System.currentTimeMillis();
            // For 'a|b', ids a and b are each requested unless already cached. A single id is
            // requested even when it is cached, and the new ad then replaces the old one.
            if (placementId.contains("|")) {
                String[] ids = placementId.split("\\|");
                for (String id : ids) {
                    if (rewardVideoAdMap.containsKey(id)) {
                        // 不重复加载广告
                    } else {
                        requestRewardedVideo(id);
                    }
                }
            } else {
                requestRewardedVideo(placementId);
            }
        } else {
            // Inside the 30-second window, a caller passing true still sends one report that says
            // whether any ad is cached.
            if (callback) {
                if (rewardVideoAdMap.size() > 0) {
                    doIInfocReport(5, 10, 106, 0, 0, "WMRewardVideoCustomEvent", TTAdSdk.getAdManager().getSDKVersion());
                } else {
                    doIInfocReport(5, 10, 105, 0, 0, "WMRewardVideoCustomEvent", TTAdSdk.getAdManager().getSDKVersion());
                }
            }
        }
    }

    /**
     * The parameter shadows the field, so the logs and the map key below use the one id being
     * requested, not the full '|' list.
     */
    private void requestRewardedVideo(final String placementId) {
        showLog("requestRewardedVideo placementId" + placementId);

        doIInfocReport(5, 10, 8, 0,0, "WMRewardVideoCustomEvent", TTAdSdk.getAdManager().getSDKVersion());

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setUserID("user123")
                .setMediaExtra("media_extra")
                .setOrientation(Integer.parseInt(DataConfigUtil.getStringByKey("AD_ORIENTATION")))
                .build();

        // 请求广告
        TTAdSdk.getAdManager().createAdNative(mActivity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                showLog("TTAdNative.RewardVideoAdListener onError " + code + "  " + message);

                // Elapsed time is counted from cTime, the start of the current round, so with
                // several ids each result reports the time since that shared start.
                doIInfocReport(5, 10, 104, 4, (int) ((System.currentTimeMillis() - cTime) / 1000), "WMRewardVideoCustomEvent", TTAdSdk.getAdManager().getSDKVersion());
                if (getIAdListener() != null) {
                    getIAdListener().IRewardVideoOnAdFailedToLoad(message);
                }
            }

            //视频广告加载后，视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {
                showLog("TTAdNative.RewardVideoAdListener onRewardVideoCached ");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                showLog("TTAdNative.RewardVideoAdListener onRewardVideoAdLoad placementId" + placementId);
                doIInfocReport(5, 10, 103, 0, (int) ((System.currentTimeMillis() - cTime) / 1000), "WMRewardVideoCustomEvent", TTAdSdk.getAdManager().getSDKVersion());

                // Storing the ad under the requested id is what makes canAdShow return true and
                // lets showAd find it.
                rewardVideoAdMap.put(placementId, ad);
                if (getIAdListener() != null) {
                    getIAdListener().IRewardVideoOnAdLoaded("");
                }
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        doIInfocReport(5, 10, 3, 0,0,  "WMRewardVideoCustomEvent", TTAdSdk.getAdManager().getSDKVersion());
                        // Removed once shown, so this ad is not offered again.
                        rewardVideoAdMap.remove(placementId);
                        showLog("TTRewardVideoAd.RewardAdInteractionListener onAdShow placementId" + placementId);
                        if (getIAdListener() != null) {
                            getIAdListener().IRewardVideoOnAdOpening("");
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        doIInfocReport(5, 10, 2, 0,0, "WMRewardVideoCustomEvent", TTAdSdk.getAdManager().getSDKVersion());
                        showLog("TTRewardVideoAd.RewardAdInteractionListener onAdVideoBarClick ");
                        if (getIAdListener() != null) {
                            getIAdListener().IRewardVideoOnAdClick("");
                        }
                    }

                    @Override
                    public void onAdClose() {
                        doIInfocReport(5, 10, 7, 0,0, "WMRewardVideoCustomEvent", TTAdSdk.getAdManager().getSDKVersion());
                        showLog("TTRewardVideoAd.RewardAdInteractionListener onAdClose ");
                        if (getIAdListener() != null) {
                            getIAdListener().IRewardVideoOnAdClosed("");
                        }
                        // Clearing cTime lifts the 30-second limit, so the reload after a close
                        // starts at once.
                        cTime = 0;
                        prepareAd(mActivity, false);
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        showLog("TTRewardVideoAd.RewardAdInteractionListener onVideoComplete ");
                        doIInfocReport(5, 10, 4, 0,0, "WMRewardVideoCustomEvent", TTAdSdk.getAdManager().getSDKVersion());
                        if (getIAdListener() != null) {
                            // The reward is granted when playback completes; onRewardVerify below
                            // only logs.
                            getIAdListener().IRewardVideoOnAdRewarded(true);
                        }
                    }

                    @Override
                    public void onVideoError() {
                        showLog("TTRewardVideoAd.RewardAdInteractionListener onVideoError ");
                        if (getIAdListener() != null) {
                            getIAdListener().IRewardVideoShowFailed("");
                        }
                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        showLog("TTRewardVideoAd.RewardAdInteractionListener onRewardVerify " + rewardVerify);
                    }

                    @Override
                    public void onSkippedVideo() {
                        showLog("TTRewardVideoAd.RewardAdInteractionListener onSkippedVideo ");
                    }
                });
            }
        });
    }

    @Override
    public boolean canAdShow(Activity activity) {
        boolean isReady = false;
        // Ready when any ad is cached, whatever its id.
        if (rewardVideoAdMap.size() > 0)
            isReady = true;
        showLog("BaseAd canAdShow " + isReady);

        // A miss starts a load, still subject to the 30-second limit, so a later check may
        // succeed.
        if (!isReady)
            prepareAd(mActivity, false);

        return isReady;
    }

    @Override
    public boolean showAd(final Activity activity) {
        doIInfocReport(5, 10, 102, 0, (int) ((System.currentTimeMillis() - showtime) / 1000), "WMRewardVideoCustomEvent", TTAdSdk.getAdManager().getSDKVersion());
        showtime = System.currentTimeMillis();

        showLog("BaseAd showAd ");
        if (canAdShow(activity)) {
            // With several ids, the first cached one in configured order is shown, so earlier ids
            // take priority.
            if (placementId.contains("|")) {
                String[] ids = placementId.split("\\|");
                for (final String id : ids) {
                    if (rewardVideoAdMap.containsKey(id)) {
                        // The ad is shown on the UI thread after this method has returned true;
                        // its map entry is removed only when onAdShow fires.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                rewardVideoAdMap.get(id).showRewardVideoAd(activity);
                            }
                        });
                        return true;
                    }
                }
            } else {
                // With one configured id, the first cached entry is shown; HashMap order decides
                // which one if several are cached.
                for (final Map.Entry<String, TTRewardVideoAd> entry : rewardVideoAdMap.entrySet()) {
                    if (entry != null) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                entry.getValue().showRewardVideoAd(activity);
                            }
                        });
                        return true;
                    }
                }
            }
            // Reached only when the map holds ads under none of the configured ids; those entries
            // are dropped and false is returned.
            rewardVideoAdMap.clear();
        } else {
            doIInfocReport(5, 10, 10, 2, 0, "WMRewardVideoCustomEvent", TTAdSdk.getAdManager().getSDKVersion());
        }

        return false;
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }
}
