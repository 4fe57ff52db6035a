package com.telvevio.share.item;

import android.content.Context;

import com.telvevio.share.IShareCallback;
import com.telvevio.share.ShareCommons;

/**
 * Sends the share to the Sina Weibo app.
 */
public class SinaPlatform extends SystemSharePlatform {

    public SinaPlatform(Context context, IShareCallback cb) {
        super(context, "com.sina.weibo", ShareCommons.TYPE_SINA, 1005, cb);
    }
}
