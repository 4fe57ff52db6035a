package com.telvevio.share.item;

import android.content.Context;

import com.telvevio.share.IShareCallback;
import com.telvevio.share.ShareCommons;

/**
 * Sends the share to the Facebook app (timeline) or to Messenger, by the share type.
 */
public class FacebookPlatform extends SystemSharePlatform {

    public FacebookPlatform(Context context, int shareType, IShareCallback cb) {
        super(context, shareType == ShareCommons.TYPE_FB_MESSENGER ? "com.facebook.orca" : "com.facebook.katana",
                shareType, shareType == ShareCommons.TYPE_FB_MESSENGER ? 1004 : 1002, cb);
    }
}
