/*
 * Holds the process-wide login state that init stores: the application Context, a weak reference
 * to the starting Activity, the receiver name, and the host's login and app-key callbacks. init
 * must run before any getter, since getActivityRef, getLoginCallBack and getAppKeysCallback throw
 * until it has set their fields. It also probes by reflection which platform libraries are present
 * and caches each answer in an int tag, so each probe runs once per process. isPlatformSupport
 * maps platform type ids to those probes.
 */
package com.telvevio.Login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.telvevio.loginUtil.CMLog;
import com.telvevio.loginUtil.SharePreferenceLoginSDK;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class LoginSDK {
    /**
     * unity3d中对应的接收消息的GameObject 名称
     */
    private static String UNITY_RECEIVER;
    public static final String TAG = "LoginSDK";
    public static final String SET_LOG = "SET_PROMOTION_LOG";
    /**
     * Weak, so the Activity can still be collected; getActivityRef can therefore return null even
     * after init.
     */
    private static WeakReference<Activity> mActRef = null;
    public static Context mContext;
    private static ILoginFucCallback mLoginCallBack;
    private static IAppKeysCallback mAppKeysCallback;


    /**
     * Probe caches: -1 not yet probed, 0 absent, 1 present; this class never resets them once set.
     */
    private static int qqTag = -1;
    private static int wechatTag = -1;
    private static int sinaTag = -1;
    private static int tencentTag = -1;
    private static int facebookTag = -1;

    public static String getUnityReceiver() {
        return UNITY_RECEIVER;
    }

    /**
     * Convenience overload: builds an app-key JSON string and callbacks that do nothing
     * (getPlayerInfo returns null), then delegates to the full init.
     */
    public static void init(Activity act, String unityReceiver) {
        // demo app keys
        String demoAppKeys = "{\"qq_appid\": \"QQ_APP_ID_PLACEHOLDER\",\"wx_appid\": \"WX_APP_ID_PLACEHOLDER\","
                + "\"wx_secret\": \"WX_SECRET_PLACEHOLDER\",\"sina_appid\": "
                + "\"SINA_APP_ID_PLACEHOLDER\",\"sina_redirectURI\":\"http://www.sdk.example\"" + "}";
        init(act, unityReceiver, demoAppKeys, new ILoginFucCallback() {
                    @Override
                    public void loginCallback(int code, int platformType, String data) {

                    }

                    @Override
                    public void reqMeFriendsCallback(int code, String list) {

                    }

                    @Override
                    public void reqInvitableFriendsCallback(int code, String list) {

                    }

                    @Override
                    public void reqMeInfoCallback(int code, String data, boolean isUserLogin) {

                    }

                    @Override
                    public String getPlayerInfo() {

                        return null;
                    }

                    @Override
                    public void reportDmcFbInfo(JSONObject fbInfo) {

                    }

                    @Override
                    public void reqPlayGamesUserInfo() {

                    }
                },
                new IAppKeysCallback() {
                    // Each key getter reads the AppKeys field at call time rather than capturing a
                    // value here.
                    @Override
                    public String getWechatAppId() {
                        return AppKeys.WX_APP_ID;
                    }

                    @Override
                    public String getWechatSecret() {
                        return AppKeys.WX_SECRET;
                    }

                    @Override
                    public String getQQAppId() {
                        return AppKeys.QQ_APP_ID;
                    }

                    @Override
                    public String getSinaAppId() {
                        return AppKeys.SINA_APP_ID;
                    }

                    @Override
                    public String getSinaRedirectUrl() {
                        return AppKeys.SINA_REDIRECT_URL;
                    }
                });
    }

    public static void init(Activity act, String unityReceiver, String appKeysInfo,
            ILoginFucCallback loginCallback, IAppKeysCallback appKeysCallback) {
        // Fields are assigned before the null check below, so even after the throw mContext and
        // mActRef stay set; mAppKeysCallback is not checked here and only fails later, in
        // getAppKeysCallback.
        mContext = act.getApplicationContext();
        mActRef = new WeakReference<>(act);
        UNITY_RECEIVER = unityReceiver;
        mLoginCallBack = loginCallback;
        mAppKeysCallback = appKeysCallback;

        if (mLoginCallBack == null) {
            throw new RuntimeException("callback can not be null!");
        }
        try {
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Reads the SET_PROMOTION_LOG boolean from the manifest meta-data; getBoolean gives
            // false when the key is absent, and when the app has no meta-data at all metaData is
            // null, so the catch below leaves debug logging off.
            boolean isDebug = info.metaData.getBoolean(SET_LOG);
            Log.d("debug_open", "isDebug =" + isDebug);
            if (isDebug) {
                CMLog.setDebugModel(true);
            }
        } catch (Exception e) {
            Log.d("debug_open", "isDebug =" + e.getMessage());
            e.printStackTrace();
        }
        CMLog.d("LoginSDK.init   mainActivity:" + act);
        AppKeys.init(mContext, appKeysInfo);
        SharePreferenceLoginSDK.init(mContext);
        // The probes run last because isSupportFacebook passes mContext to the Facebook SDK, so
        // mContext must already be set; running them here fills every tag up front.
        isSupportWechat();
        isSupportQQ();
        isSupportTencent();
        isSupportSina();
        isSupportFacebook();

    }

    public static Activity getActivityRef() {
        if (mActRef == null) {
            throw new RuntimeException(
                    "LoginSDK.mActRef can not be null!  should call LoginSDK.init() first!");
        }
        // May be null if the Activity has been garbage collected.
        return mActRef.get();
    }

    public static ILoginFucCallback getLoginCallBack() {
        if (mLoginCallBack == null) {
            throw new RuntimeException(
                    "callback can not be null!  should call LoginSDK.init() first!");
        }
        return mLoginCallBack;
    }
    public static IAppKeysCallback getAppKeysCallback() {
        if (mAppKeysCallback == null) {
            throw new RuntimeException(
                    "mAppKeysCallback can not be null!  should call LoginSDK.init() first!");
        }
        return mAppKeysCallback;
    }

    /**
     * 是否支持微信登陆和分享
     */
    public static boolean isSupportWechat() {
        // A cached tag skips the reflection on every later call.
        if (wechatTag == 0) {
            return false;
        } else if (wechatTag == 1) {
            return true;
        }
        String wechatImpl = "com.telvevio.libwechat.WechatHelper";
        // Loads the helper class and calls its static getInstance; any of the caught failures
        // marks the platform unsupported for the rest of the process.
        if (isSupportMehtod(wechatImpl, "getInstance")) {
            wechatTag = 1;
            return true;
        } else {
            wechatTag = 0;
            return false;
        }
    }

    /**
     * 是否支持qq登陆和分享
     */
    public static boolean isSupportQQ() {
        if (qqTag == 0) {
            return false;
        } else if (qqTag == 1) {
            return true;
        }
        String qqImpl = "com.telvevio.libqq.QQHelper";
        if (isSupportMehtod(qqImpl, "getInstance")) {
            qqTag = 1;
            return true;
        } else {
            qqTag = 0;
            return false;
        }
    }

    /**
     * 是否支持sina分享
     */
    public static boolean isSupportSina() {
        if (sinaTag == 0) {
            return false;
        } else if (sinaTag == 1) {
            return true;
        }
        String sinaImpl = "com.telvevio.sina.SinaHelper";
        if (isSupportMehtod(sinaImpl, "getInstance")) {
            sinaTag = 1;
            return true;
        } else {
            sinaTag = 0;
            return false;
        }
    }

    /**
     * 是否支持腾讯登陆
     */
    public static boolean isSupportTencent() {
        if (tencentTag == 0) {
            return false;
        } else if (tencentTag == 1) {
            return true;
        }
        String tencentImpl = "com.telvevio.libtencent.TencentHelper";
        if (isSupportMehtod(tencentImpl, "getInstance")) {
            tencentTag = 1;
            return true;
        } else {
            tencentTag = 0;
            return false;
        }
    }

    public static boolean isSupportFacebook() {
        if (facebookTag == 0) {
            return false;
        } else if (facebookTag == 1) {
            return true;
        }
        boolean isSupportFacebook = false;
        try {
            // Unlike the other probes, this one calls FacebookSdk.sdkInitialize(Context) by
            // reflection, so the first probe also initializes that SDK; any Exception, including a
            // missing class, caches 0.
            Class<?> facebookCls = Class.forName("com.facebook.FacebookSdk");
            Method initializeMethod = facebookCls.getMethod("sdkInitialize", Context.class);
            initializeMethod.invoke(null, mContext);
            isSupportFacebook = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isSupportFacebook) {
            facebookTag = 1;
            return true;
        } else {
            facebookTag = 0;
            return false;
        }
    }

    private static boolean isSupportMehtod(String implClsName, String methodName) {
        try {
            Class implCls = Class.forName(implClsName);
            Method publishMethod = implCls.getMethod(methodName);
            // invoke really runs the method, so a probe creates the helper's instance as a side
            // effect; for a static method the receiver argument is ignored.
            publishMethod.invoke(implCls);
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException
                | IllegalAccessException e) {
        }
        // Only the four listed exceptions turn into false; anything else thrown while loading or
        // invoking propagates to the caller.
        return false;
    }

    /**
     * 检查第三方sdk是否接入
     */
    public static boolean isPlatformSupport(int platformType){
        boolean ret ;
        // Covers four types; TYPE_LOGIN_PLATFORM_GP and every other id reach default and report
        // false, and no case consults isSupportTencent.
        switch (platformType) {
            case LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT:
                ret = isSupportWechat();
                break;
            case LoginMgrBase.TYPE_LOGIN_PLATFORM_QQ:
                ret = isSupportQQ();
                break;
            case LoginMgrBase.TYPE_LOGIN_PLATFORM_SINA:
                ret = isSupportSina();
                break;
            case LoginMgrBase.TYPE_LOGIN_PLATFORM_FACEBOOK:
                ret = isSupportFacebook();
                break;

            default:
                ret = false;
        }
        return ret;
    }
}
