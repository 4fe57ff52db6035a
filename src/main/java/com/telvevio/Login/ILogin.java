package com.telvevio.Login;

import android.app.Activity;
import android.content.Intent;

/**
 * One login platform as LoginMgr drives it: login state, the player's own data and friends, and
 * the host activity's lifecycle.
 */
public interface ILogin {
    void loginIn(Activity activity);

    void loginOut();

    boolean isLogin();

    String getToken();

    void reqMeInfo();

    void reqMeFriends();

    void reqInviteAbleFriends();

    void justRefreshAccesstoken();

    String getUserPictureById(String id);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPaused(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
