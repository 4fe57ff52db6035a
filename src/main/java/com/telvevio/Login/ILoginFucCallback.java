package com.telvevio.Login;

import org.json.JSONObject;

/**
 * Handed in by the game through LoginSDK.init: receives login results and platform data, and
 * supplies the game's own player info.
 */
public interface ILoginFucCallback {
    void loginCallback(int code, int platformType, String data);

    void reqMeFriendsCallback(int code, String list);

    void reqInvitableFriendsCallback(int code, String list);

    void reqMeInfoCallback(int code, String data, boolean isUserLogin);

    String getPlayerInfo();

    void reportDmcFbInfo(JSONObject fbInfo);

    void reqPlayGamesUserInfo();
}
