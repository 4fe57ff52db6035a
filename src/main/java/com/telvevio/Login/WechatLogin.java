/*
 * Inert WeChat login: loginIn only writes a debug line, isLogin is always false, getToken and
 * getUserPictureById return null, and every other method does nothing. That includes the extra
 * onPause, which has no activity parameter, alongside the ILogin lifecycle hooks. Callers always
 * see WeChat as logged out with no data.
 */
package com.telvevio.Login;

import android.app.Activity;
import android.content.Intent;

import com.telvevio.loginUtil.CMLog;

/**
 * WeChat login. The platform comes from the optional library com.telvevio.libwechat, which
 * LoginSDK probes by name; without it LoginSDK.isPlatformSupport is false and LoginMgr never
 * starts this class.
 */
public class WechatLogin implements ILogin{

    /**
     * The instance is created lazily when Holder is first loaded through getInstance, and class
     * initialisation runs only once.
     */
    private static class Holder{
        static private WechatLogin mInst = new WechatLogin();
    }

    static public WechatLogin getInstance(){
        return Holder.mInst;
    }

    @Override
    public void loginIn(Activity activity) {
        // CMLog drops this unless debug logging was turned on, so normally nothing is printed.
        CMLog.d("WechatLogin.loginIn  needs com.telvevio.libwechat");
    }

    @Override
    public void loginOut() {
    }

    @Override
    public boolean isLogin() {
        // Fixed false, so WeChat is never reported as logged in.
        return false;
    }

    @Override
    public String getToken() {
        // No login ever happens, so no token exists and null is returned.
        return null;
    }

    @Override
    public void reqMeInfo() {
    }

    @Override
    public void reqMeFriends() {
    }

    @Override
    public void reqInviteAbleFriends() {

    }

    @Override
    public void justRefreshAccesstoken() {

    }

    @Override
    public String getUserPictureById(String id) {
        // No user data is held, so no picture URL can be found for any id.
        return null;
    }

    /**
     * Called by LoginMgr.activityOnPause whatever platform is current.
     */
    public void onPause() {
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPaused(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
