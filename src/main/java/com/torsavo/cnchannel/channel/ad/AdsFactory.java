/*
 * Factory singleton that maps a numeric ad slot to an ad object and starts the ad SDK.
 * getAdInstance picks a singleton ad and attaches the caller's listener to it. InitAdSdk reads the
 * app id through DataConfigUtil, so the asset config must be loaded before it runs, and it passes
 * the app's label as the app name.
 */
package com.torsavo.cnchannel.channel.ad;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.torsavo.cnchannel.base.ad.IADFactory;
import com.torsavo.cnchannel.base.ad.IAd;
import com.torsavo.cnchannel.base.ad.IAdListener;
import com.torsavo.cnchannel.base.util.DataConfigUtil;

/**
 * 描述：广告工厂类
 */

public class AdsFactory implements IADFactory {
    private static AdsFactory sInstance = null;
    /**
     * Lazily creates the single instance on first call, locking only while it is still null.
     */
    public static AdsFactory getInstance() {
        if (sInstance == null) {
            synchronized (AdsFactory.class) {
                if (sInstance == null) {
                    sInstance = new AdsFactory();
                }
            }
        }
        return sInstance;
    }
    @Override
    public IAd getAdInstance(int adSlotId, IAdListener mIAdListener) {
        IAd mAdImp=null;
        // Slot 1 gives the ToutiaoFullVideoAd singleton and slot 2 the ToutiaoVideoAd one; any
        // other id returns null and no listener is set.
        switch (adSlotId){
            case 1:
                mAdImp=ToutiaoFullVideoAd.getInstance();
                break;
            case 2:
                mAdImp= ToutiaoVideoAd.getInstance();
                break;
        }
        // A null listener leaves whatever listener the ad already has unchanged.
        if(mAdImp!=null&&mIAdListener!=null){
            try {
                mAdImp.setIAdListener(mIAdListener);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return mAdImp;
    }
    @Override
    public void InitAdSdk(Application inApplication) {
        TTAdSdk.init(inApplication, new TTAdConfig.Builder()
                .appId(DataConfigUtil.getStringByKey("TOUTIAO_APPID"))
                .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(getApplicationName(inApplication))
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .directDownloadNetworkType(4, 3, 5) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程
                .build());
    }

    @Override
    public boolean IsSupportRemoveAdProduct() {
        // Always answers that an ad-removal product is supported.
        return true;
    }

    /*应用的标签名称*/
    private String getApplicationName(Application inApplication) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = inApplication.getPackageManager();
            // Flag 0 asks for no extra package data, only the basic application entry whose label
            // is read below.
            applicationInfo = packageManager.getApplicationInfo(inApplication.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

}
