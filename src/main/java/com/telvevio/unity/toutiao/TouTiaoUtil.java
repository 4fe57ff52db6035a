/*
 * Connects a Unity game to the TT ad SDK for three ad formats: static interstitials, full-screen
 * video and rewarded video. initTT must come first, because every later call uses the stored
 * activity and the receiver object name. Request methods split a "|"-separated id list, load each
 * placement and keep loaded ads in one map per format, keyed by placement id. Each load, show,
 * click, close or failure is reported with UnityPlayer.UnitySendMessage to the named object, with
 * the placement id as the argument. Show methods run on the activity's UI thread and pick an ad by
 * id or by a fallback order, while ready checks only inspect the maps.
 */
package com.telvevio.unity.toutiao;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class TouTiaoUtil {
    /**
     * Unity GameObject that receives every callback message; stays null until initTT runs, so
     * messages sent before that target a null name.
     */
    private String mMsgReceiverName = null;
    private Activity activity = null;
    final private String TAG = "TouTiaoUtil";
    /**
     * Static, so the value is shared by every instance; only enableDebugLog writes it.
     */
    static public boolean enableDebug = false;

    /**
     * Set only when requestInterstitialAd gets a list containing "|"; a single id leaves the
     * earlier array in place. showInterstitialAd uses this array as its priority order.
     */
    private String[] fullScreenIds;
    /**
     * Same role for rewarded video, written only by requestRewardedVideoAd when its input contains
     * "|".
     */
    private String[] rewardVideoIds;

    /**
     * Each map holds at most one ad per placement id; a second load for the same id replaces the
     * older ad.
     */
    private HashMap<String, TTFullScreenVideoAd> fullScreenVideoAdMap = new HashMap<>();
    private HashMap<String, TTRewardVideoAd> rewardVideoAdMap = new HashMap<>();
    private HashMap<String, TTInteractionAd> interactionAdMap = new HashMap<>();

    /**
     * The activity and receiver name are stored at once, but SDK init is posted to the main
     * looper, so it runs after this method returns, on the main thread.
     */
    public void initTT(Activity activity,String gameObjectName, String appid) {
        LogUtil.e(TAG,"initTT "+ gameObjectName);
        this.activity = activity;
        this.mMsgReceiverName = gameObjectName;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.e(TAG,"initTT "+ appid);
                //初始化SDK
                TTAdSdk.init(TouTiaoUtil.this.activity.getApplicationContext(),
                        new TTAdConfig.Builder()
                                .appId(appid)   //appId
                                .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                                .appName(getApplicationName()) //应用名称
                                .titleBarTheme(1)   //落地页主题
                                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                                .debug(true) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                                .directDownloadNetworkType(4, 3, 5) //允许直接下载的网络状态集合
                                .supportMultiProcess(false) //是否支持多进程，true支持
                                .build());

            }
        });

    }

    /**
     * Looks up this app's own ApplicationInfo (flags 0, no extra metadata) and returns its label
     * as shown by the package manager; used only for the SDK config in initTT.
     */
    private String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = activity.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * Only sets the shared static flag; nothing else in this class reads it.
     */
    public void enableDebugLog(boolean isenable) {
        enableDebug = isenable;
    }

    /**
     * The id list is split on "|", so "a|b" issues two independent loads for "a" and "b". Unlike
     * the other two request methods, the ids are not stored, so showStaticInterstitialAd has no
     * priority order to follow.
     */
    public void requestStaticInterstitialAd(String placementIds) {
        LogUtil.e(TAG,"requestStaticInterstitialAd "+ placementIds);
        if (placementIds.contains("|")) {
            // The bar is escaped because String.split takes a regex, where a bare "|" means
            // alternation; trailing empty pieces such as the one in "a|b|" are dropped by split.
            String[] idArray = placementIds.split("\\|");
            for (String id : idArray) {
                requestStaticIntertitial(id);
            }
        } else {
            requestStaticIntertitial(placementIds);
        }
    }

    /**
     * Each call makes its own TTAdNative and asks for a 600x600 image; the result arrives later
     * through the listener below.
     */
    private void requestStaticIntertitial(final String placementId) {
        //创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 600)
                .build();

        //请求广告，调用插屏广告异步请求接口
        mTTAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG,"SDKBUStaticInterstitialDidFailToLoad "+ code + " "+ message);
                // Only the placement id reaches Unity; the SDK error code and message go to the
                // log alone.
                UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBUStaticInterstitialDidFailToLoad",placementId);
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {
                // Stored before Unity is told about the load, so the ad is already in the map when
                // the load message goes out.
                interactionAdMap.put(placementId,ttInteractionAd);

                UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBUStaticInterstitialDidLoad",placementId);

                //设置广告交互监听
                ttInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        LogUtil.e(TAG,"onAdClicked "+ placementId);
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBUStaticInterstitialDidClick",placementId);
                    }

                    @Override
                    public void onAdShow() {
                        LogUtil.e(TAG,"onAdShow "+ placementId);
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBUStaticInterstitialDidOpen",placementId);
                    }

                    @Override
                    public void onAdDismiss() {
                        LogUtil.e(TAG,"onAdDismiss "+ placementId);
                        // The only place a static interstitial leaves the map: showing does not
                        // remove it, so it still counts as ready until it is dismissed.
                        interactionAdMap.remove(placementId);
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBUStaticInterstitialDidClose",placementId);
                    }

                });

            }
        });
    }

    /**
     * Shows whichever entry HashMap iteration yields first, which is an unspecified order; it does
     * nothing if the map is empty or initTT never set the activity.
     */
    public void showStaticInterstitialAd() {
        LogUtil.e(TAG,"showStaticInterstitialAd");
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The loop is just a way to take one entry; the return stops it after the
                    // first show.
                    for (Map.Entry<String, TTInteractionAd> entry : interactionAdMap.entrySet()) {
                        if (entry != null) {
                            entry.getValue().showInteractionAd(activity);
                            return;
                        }
                    }
                }
            });
        }
    }


    /**
     * No-op when that id has no loaded ad; the lookup happens on the UI thread when the runnable
     * runs, not at call time.
     */
    public void showStaticInterstitialAdWithAdUnitId(final String placementId) {
        LogUtil.e(TAG,"showStaticInterstitialAdWithAdUnitId "+ placementId);
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TTInteractionAd ttInteractionAd = interactionAdMap.get(placementId);
                    if (ttInteractionAd != null)
                        ttInteractionAd.showInteractionAd(activity);
                }
            });
        }
    }

    /**
     * True if any placement holds an ad, including one being shown but not yet dismissed.
     */
    public boolean isStaticInterstitialReady() {
        return interactionAdMap.size() > 0;
    }

    public boolean isStaticInterstitialReadyWithAdUnitId(String placementId) {
        return interactionAdMap.get(placementId) != null;
    }

    /**
     * Same splitting as the static variant, but a list is also kept in fullScreenIds to order
     * later shows.
     */
    public void requestInterstitialAd(String placementIds) {
        LogUtil.e(TAG,"requestInterstitialAd "+ placementIds);
        if (placementIds.contains("|")) {
            fullScreenIds = placementIds.split("\\|");
            for (String id : fullScreenIds) {
                requestInterstitial(id);
            }
        } else {
            requestInterstitial(placementIds);
        }
    }

    /**
     * Loads one full-screen video for a 1080x1920 slot; on success the ad is stored and its show,
     * click and close events are forwarded to Unity.
     */
    public void requestInterstitial(final String placementId) {
        //创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        //请求广告，调用全屏视频广告异步请求接口
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG,"SDKBUInterstitialDidFailToLoad "+ code + " "+ message);
                // Concatenating with "" keeps the argument a String; a null id would be sent as
                // the text "null".
                UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBUInterstitialDidFailToLoad",""+placementId);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                LogUtil.e(TAG,"onFullScreenVideoAdLoad "+ placementId);
                // Overwrites any unshown ad already loaded for this id.
                fullScreenVideoAdMap.put(placementId,ttFullScreenVideoAd);
                UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBUInterstitialDidLoad",placementId);


                //设置广告交互监听
                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtil.e(TAG,"onAdShow "+ placementId);
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBUInterstitialDidOpen",placementId);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.e(TAG,"onAdVideoBarClick "+ placementId);
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBUInterstitialDidClick",placementId);
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.e(TAG,"onAdClose "+ placementId);
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBUInterstitialDidClose",placementId);
                    }

                    // Video completion and skip are not forwarded, so Unity only hears open, click
                    // and close for this format.
                    @Override
                    public void onVideoComplete() {
                    }
                    @Override
                    public void onSkippedVideo() {

                    }
                });
            }

            // Caching is not reported; readiness depends only on the load callback above.
            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    /**
     * Tries the stored id list in order first: with fullScreenIds ["a","b"] and only "b" loaded,
     * "b" is shown and removed. Only if that finds nothing does the HashMap fallback below run.
     */
    public void showInterstitialAd() {
        LogUtil.e(TAG,"showInterstitialAd ");
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fullScreenIds != null && fullScreenIds.length > 0) {
                        for (int i=0; i<fullScreenIds.length; i++) {
                            String id = fullScreenIds[i];
                            if (id != null && fullScreenVideoAdMap.get(id) != null) {
                                fullScreenVideoAdMap.get(id).showFullScreenVideoAd(activity);
                                // Removed as soon as it is shown, unlike static interstitials, so
                                // the same ad object is not handed out twice and readiness drops
                                // right away.
                                fullScreenVideoAdMap.remove(id);
                                return;
                            }
                        }
                    }
                    // Used when no "|" list was ever given, or when no listed id has an ad
                    // left while another id has one. HashMap iteration order is
                    // unspecified, so which placement plays is arbitrary here.
                    for (Map.Entry<String, TTFullScreenVideoAd> entry : fullScreenVideoAdMap.entrySet()) {
                        if (entry != null) {
                            entry.getValue().showFullScreenVideoAd(activity);
                            fullScreenVideoAdMap.remove(entry.getKey());
                            return;
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows and removes the ad for exactly this id; if none is loaded, nothing happens and Unity
     * gets no message.
     */
    public void ShowInterstitialAdWithAdUnitId(final String placementId) {
        LogUtil.e(TAG,"ShowInterstitialAdWithAdUnitId "+placementId);
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TTFullScreenVideoAd fullScreenVideoAd = fullScreenVideoAdMap.get(placementId);
                    if (fullScreenVideoAd != null) {
                        fullScreenVideoAd.showFullScreenVideoAd(activity);
                        fullScreenVideoAdMap.remove(placementId);
                    }
                }
            });
        }
    }

    /**
     * True while any full-screen ad is loaded and not yet shown.
     */
    public boolean IsInterstitialReady() {
        return fullScreenVideoAdMap.size() > 0;
    }

    public boolean IsInterstitialReadyWithAdUnitId(String placementId) {
        return fullScreenVideoAdMap.get(placementId) != null;
    }

    /**
     * Stores the list in rewardVideoIds only when it contains "|", which gives showRewardedVideoAd
     * its priority order.
     */
    public void requestRewardedVideoAd(String placementIds) {
        LogUtil.e(TAG,"requestRewardedVideoAd "+placementIds);
        if (placementIds.contains("|")) {
            rewardVideoIds = placementIds.split("\\|");
            for (String placeid : rewardVideoIds) {
                requestRewardedVideo(placeid);
            }
        } else {
            requestRewardedVideo(placementIds);
        }
    }

    /**
     * Same flow as requestInterstitial but for rewarded video, with a 1080x1920 slot and the ad
     * stored under this id on load.
     */
    private void requestRewardedVideo(final String id) {
        //创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(id)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        //请求广告，调用激励视频异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e(TAG,"SDKBURewardVideoDidFailToLoad "+ code + " "+ message);
                UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBURewardVideoDidFailToLoad",""+id);
            }

            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                LogUtil.e(TAG,"onRewardVideoAdLoad "+ id);
                // Replaces any earlier unshown rewarded ad for the same id.
                rewardVideoAdMap.put(id,ttRewardVideoAd);
                UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBURewardVideoDidLoad",id);


                //设置广告交互监听
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LogUtil.e(TAG,"onAdShow "+ id);
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBURewardVideoDidShow",id);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.e(TAG,"onAdVideoBarClick "+ id);
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBURewardVideoDidClick",id);
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.e(TAG,"onAdClose "+ id);
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBURewardVideoDidClose",id);
                    }

                    // The reward message is sent when playback completes, not from onRewardVerify,
                    // which is left empty below.
                    @Override
                    public void onVideoComplete() {
                        LogUtil.e(TAG,"onVideoComplete "+ id);
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBURewardVideoDidReward",id);
                    }

                    // A playback error is sent with the same message name as a load failure, so
                    // Unity receives both cases as one event.
                    @Override
                    public void onVideoError() {
                        LogUtil.e(TAG,"onVideoError ");
                        UnityPlayer.UnitySendMessage(mMsgReceiverName, "SDKBURewardVideoDidFailToLoad",id);
                    }

                    // Verification result, amount and name are ignored; Unity gets no reward
                    // details beyond the id.
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                });
            }

        });

    }

    /**
     * Overload without an id: true if any placement has a loaded, unshown rewarded ad.
     */
    public boolean isRewardedVideoReady() {
        return rewardVideoAdMap.size() > 0;
    }

    /**
     * Per-id check; false both for an unknown id and for one whose ad was already shown.
     */
    public boolean isRewardedVideoReady(String placementId) {
        return rewardVideoAdMap.get(placementId) != null;
    }

    /**
     * Same two-stage choice as showInterstitialAd: rewardVideoIds in order first, then any loaded
     * entry from the map. With ids ["x","y"] and both loaded, "x" is shown and removed, and the
     * next call shows "y".
     */
    public void showRewardedVideoAd() {
        LogUtil.e(TAG,"showRewardedVideoAd");
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rewardVideoIds !=null && rewardVideoIds.length > 0) {
                        for (int i=0; i<rewardVideoIds.length; i++) {
                            String id = rewardVideoIds[i];
                            if (id != null && rewardVideoAdMap.get(id) != null) {
                                rewardVideoAdMap.get(id).showRewardVideoAd(activity);
                                rewardVideoAdMap.remove(id);
                                return;
                            }
                        }
                    }
                    // Fallback when no id list exists or no listed id has an ad left;
                    // HashMap order is unspecified, so any loaded placement may be shown.
                    for (Map.Entry<String, TTRewardVideoAd> entry : rewardVideoAdMap.entrySet()) {
                        if (entry != null) {
                            entry.getValue().showRewardVideoAd(activity);
                            rewardVideoAdMap.remove(entry.getKey());
                            return;
                        }
                    }

                }
            });
        }
    }

    /**
     * Shows and removes the ad for this id on the UI thread; an id with no loaded ad is ignored.
     */
    public void showRewardedVideoAd(final String placementId) {
        LogUtil.e(TAG,"showRewardedVideoAd " + placementId);
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TTRewardVideoAd ttRewardVideoAd = rewardVideoAdMap.get(placementId);
                    if (ttRewardVideoAd != null) {
                        ttRewardVideoAd.showRewardVideoAd(activity);
                        rewardVideoAdMap.remove(placementId);
                    }
                }
            });
        }
    }


}
