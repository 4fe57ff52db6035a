package com.telvevio.share;

/**
 * Share content handed to the WeChat and QQ libraries: ShareContent plus the app key.
 */
public class WXShareContent extends ShareContent {
    private String appKey;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
