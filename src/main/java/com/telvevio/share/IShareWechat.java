/*
 * Contract the WeChat library implements, with raw-field shares that take a target scene, and
 * onShareWechat and onShareWechatTimeline, which take a WXShareContent and only a Context.
 */
package com.telvevio.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * WeChat share implementation handed in by the WeChat library through LoginShareHelper.
 */
public interface IShareWechat {
    void shareTextToWechat(Activity activity, String text, int targetScene);

    void shareImageToWechat(Activity activity, String imagePath, int targetScene);

    /**
     * This is the only method here that takes an IShareCallback for the outcome.
     */
    void shareWebPageUrlToWechat(Activity activity, String title, String description, String webPageUrl,
                                 String thumbImagePath, int targetScene, IShareCallback shareCallback);

    void onShareWechat(Context context, WXShareContent content);

    void onShareWechatTimeline(Context context, WXShareContent content);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
