/*
 * Implements ILogin by keeping state in SharePreferenceLoginSDK and handing profile requests to
 * LoginSDK's callback through reqPlayGamesUserInfo. loginIn sets the static callReqMeInfoFrom to
 * FROM_LOGIN before calling reqMeInfo, so whoever handles that request can tell a login from a
 * plain profile request. isLogin reads the stored authAccount key, while getToken and loginOut use
 * gp_auth_token.
 */
package com.telvevio.Login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.telvevio.loginUtil.SharePreferenceLoginSDK;

public class GPLogin implements ILogin{
    static public final String KEY_DATA = "data";
    static public int callReqMeInfoFrom = 2; // 1 for FROM_LOGIN, 2 for FROM_REQMEINFO
    static public final int FROM_LOGIN = 1;
    static public final int FROM_REQMEINFO = 2;

    /**
     * The holder class is initialized on the first getInstance call, so the JVM creates the single
     * instance lazily and once.
     */
    private static class Holder{
        static private GPLogin mInst = new GPLogin();
    }

    static public GPLogin getInstance(){
        return Holder.mInst;
    }

    @Override
    public void loginIn(Activity activity) {
        callReqMeInfoFrom = FROM_LOGIN;
        reqMeInfo();
    }

    @Override
    public void loginOut() {
        // Stores an empty token, which getToken then reports as null.
        SharePreferenceLoginSDK.setString("gp_auth_token", "");
    }

    @Override
    public boolean isLogin() {
        String authStr = SharePreferenceLoginSDK.getString("authAccount","");
        return !TextUtils.isEmpty(authStr);
    }

    @Override
    public String getToken() {
        // An empty or missing stored token maps to null.
        String gpToken = SharePreferenceLoginSDK.getString("gp_auth_token","");
        if( TextUtils.isEmpty(gpToken)){
            return null;
        }
        return gpToken;
    }

    @Override
    public void reqMeInfo() {
        LoginSDK.getLoginCallBack().reqPlayGamesUserInfo();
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
        return null;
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
