/*
 * Routes login requests and Activity callbacks to one ILogin implementation per platform type, as
 * a lazily created singleton built on LoginMgrBase. loginIn records the chosen type in
 * mCurPlatformType, and onCreate and onActivityResult later read that field to pick the
 * implementation, so they only reach a platform after loginIn has selected it. Except for
 * TYPE_LOGIN_PLATFORM_WECHAT, login runs inside LoginShareEntryActivity, and LoginCallback
 * finishes that activity before handing the result to the callback registered with LoginSDK.
 * Profile data comes from the host's player-info JSON, not from a platform.
 */
package com.telvevio.Login;

import android.app.Activity;
import android.content.Intent;

import com.telvevio.LoginShareEntryActivity;
import com.telvevio.loginUtil.CMLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMgr extends LoginMgrBase {
    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization guarantees it is created once.
     */
    private static final class LoginMgrHolder {
        static final LoginMgr INSTANCE = new LoginMgr();
    }

    /**
     * One LoginCallback per manager, handed out by getLoginCallback; its result path closes the
     * entry activity before forwarding.
     */
    private LoginCallback mLoginCallback = new LoginCallback();

    private LoginMgr() {

    }

    public LoginCallback getLoginCallback() {
        return mLoginCallback;
    }

    public static LoginMgr getInstance() {
        return LoginMgrHolder.INSTANCE;
    }

    @Override
    public void onCreate(Activity act) {
        CMLog.d("GP LoginMrg.onCreate");
        // Forwarded only while TYPE_LOGIN_PLATFORM_FACEBOOK is the current type, that is after
        // loginIn chose it; other types get no onCreate call.
        if (mCurPlatformType == LoginMgrBase.TYPE_LOGIN_PLATFORM_FACEBOOK) {
            ILogin login = getLoginPlatform(LoginMgrBase.TYPE_LOGIN_PLATFORM_FACEBOOK);
            if (login != null) {
                login.onCreate(act);
            }
        }
    }

    @Override
    public void onStart(Activity act) {

    }

    @Override
    public void onStop(Activity act) {

    }

    @Override
    public void onDestroy(Activity act) {

    }

    @Override
    public void onResume(Activity act) {

    }

    @Override
    public void onPaused(Activity act) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent store) {
        CMLog.d("GP LoginMrg.onActivityResult");
        // Uses the type stored by the last loginIn; while it is TYPE_LOGIN_PLATFORM_NONE,
        // getLoginPlatform returns null and the result is dropped.
        ILogin loginImpl = getLoginPlatform(mCurPlatformType);
        if (loginImpl != null) {
            loginImpl.onActivityResult(requestCode, resultCode, store);
        }

    }

    @Override
    public ILogin getLoginPlatform(int platformType) {
        ILogin login = null;
        // Unlisted types such as TYPE_LOGIN_PLATFORM_PHONE, TYPE_LOGIN_PLATFORM_TWITTER and
        // TYPE_LOGIN_PLATFORM_NONE yield null, and the callers in these files treat null as "do
        // nothing".
        switch (platformType) {
            case LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT:
                login = WechatLogin.getInstance();
                break;
            case LoginMgrBase.TYPE_LOGIN_PLATFORM_QQ:
                login = QQLogin.getInstance();
                break;
            case LoginMgrBase.TYPE_LOGIN_PLATFORM_SINA:
                login = SinaLogin.getInstance();
                break;
            case LoginMgrBase.TYPE_LOGIN_PLATFORM_FACEBOOK:
                login = FBLogin.getInstance();
                break;

            case LoginMgrBase.TYPE_LOGIN_PLATFORM_GP:
                login = GPLogin.getInstance();
                break;
        }
        return login;
    }

    @Override
    public void loginIn(Activity act, final int platformType) {
        CMLog.d("GP LoginMgr.loginIn  platformType:" + platformType);
        // Stored before the support check, so even an unsupported type becomes the current type
        // seen by onCreate and onActivityResult.
        mCurPlatformType = platformType;
        if (LoginSDK.isPlatformSupport(platformType)) {
            // This type logs in directly from the caller's activity; every other supported type
            // first starts the entry activity.
            if (LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT == platformType) {
                ILogin login = getLoginPlatform(platformType);
                if (login != null) {
                    login.loginIn(act);
                }
            } else {
                final ILogin login = getLoginPlatform(platformType);
                if (login != null) {
                    // other platforms log in from a transparent entry activity
                    LoginShareEntryActivity.starLoginShareEntryActivity(act, new LoginShareEntryActivity.StartUpCallback() {
                        @Override
                        public void onStartUp() {
                            // Runs once the entry activity is up; if its reference is already
                            // gone, the login is skipped.
                            Activity curAct = LoginShareEntryActivity.getActivityRef();
                            if (curAct != null) {
                                login.loginIn(curAct);
                            }
                        }
                    });
                }
            }
        } else {
            CMLog.d("！！！不支持该功能！！！ 请检查当前是否接入实现对应功能的lib库");
        }
    }

    public void activityOnPause() {
        // Always forwards to the WECHAT implementation, whatever mCurPlatformType holds.
        WechatLogin.getInstance().onPause();
    }

    @Override
    public void reqMeInfo(int platformType) {
        ILogin login = getLoginPlatform(platformType);
        if (login != null) {
            if (LoginMgrBase.TYPE_LOGIN_PLATFORM_GP == platformType) {
                // Set before the request, and for the GP type only.
                GPLogin.callReqMeInfoFrom = 2;
            }
            login.reqMeInfo();
        }
    }


    @Override
    public UserInfo getMeInfo() {
        UserInfo userInfo = null;
        // Expects the host's JSON as {"data":{"id":...,"name":...}}; a missing or null "data"
        // leaves userInfo null, and so does a JSONException, including one from a missing id or
        // name.
        String json = LoginSDK.getLoginCallBack().getPlayerInfo();
        try {
            JSONObject obj = new JSONObject(json);
            if (!obj.isNull("data")) {
                JSONObject dataObj = obj.getJSONObject("data");
                userInfo = new UserInfo(dataObj.getString("id"), dataObj.getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (userInfo != null) {
            CMLog.d("LoginMgr.getMeInfo      id:" + userInfo.getId() + "     name:" + userInfo.getName());
        } else {
            CMLog.d("LoginMgr.getMeInfo      userInfo is null");
        }
        return userInfo;
    }


    public String getUserPictureById(String userId) {
        return FBLogin.getInstance().getUserPictureById(userId);
    }

    @Override
    public String getUserPictureByIdWithNoToken(String userId) {
        return FBLogin.getInstance().getUserPictureByIdWithNoToken(userId);
    }

    public boolean isFBUserHaveFriendsPermission() {
        return FBLogin.getInstance().isFBUserHaveFriendsPermission();
    }

    public class LoginCallback {
        public void loginCallback(int result, int platformType, String data) {
            CMLog.d("LoginMgr LoginCallback.loginCallback");
            // Finishes the entry activity opened by loginIn before forwarding, so the host gets
            // the result only after that screen has been asked to close.
            Activity act = LoginShareEntryActivity.getActivityRef();
            if (act != null) {
                CMLog.d("LoginMgr.loginCallback  finish  LoginShareEntryActivity");
                act.finish();
            }
            LoginSDK.getLoginCallBack().loginCallback(result, platformType, data);
        }
    }
}
