package com.telvevio.Login;

/**
 * Handed in by the game through LoginSDK.init: the app ids the platform libraries use.
 */
public interface IAppKeysCallback {
    String getWechatAppId();

    String getWechatSecret();

    String getQQAppId();

    String getSinaAppId();

    String getSinaRedirectUrl();
}
