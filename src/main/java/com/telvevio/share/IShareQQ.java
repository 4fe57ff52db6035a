/*
 * Contract the QQ library implements. The text, local image and web page shares take raw fields
 * plus an app name and a target scene, while shareToQQ and shareToQzone take a WXShareContent.
 */
package com.telvevio.share;

import android.app.Activity;
import android.content.Intent;

/**
 * QQ share implementation handed in by the QQ library through LoginShareHelper.
 */
public interface IShareQQ {
    void shareTextToQQ(Activity activity, String appName, String text, int targetScene);

    void shareImageToQQ(Activity activity, String appName, String localImagePath, int targetScene);

    void shareWebPageUrlToQQ(Activity activity, String appName, String title, String summary,
                             String imageUrl, String targetUrl, int targetScene);

    void shareToQQ(Activity activity, WXShareContent content);

    void shareToQzone(Activity activity, WXShareContent content);

    /**
     * One result hook is named for share results and another is general; the host decides which
     * one to call.
     */
    void onActivityResultForShare(int requestCode, int resultCode, Intent data);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
