/*
 * Builds one SharePlatform per share call, registers it, and then starts it. The host activity has
 * to forward its onActivityResult here, because that is the only way a platform sees its result. A
 * platform leaves the list only through unRegisterActivityResult; SystemSharePlatform calls it
 * once its own request code comes back.
 */
package com.telvevio.share;

import android.app.Activity;
import android.content.Intent;

import com.telvevio.share.item.FacebookPlatform;
import com.telvevio.share.item.InstagramPlatform;
import com.telvevio.share.item.SharePlatform;
import com.telvevio.share.item.SinaPlatform;
import com.telvevio.share.item.SystemSharePlatform;
import com.telvevio.share.item.TwitterPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the share platforms and hands each activity result to the platforms still waiting for
 * one, until they unregister.
 */
public class ShareHelper {

    /**
     * The class loader creates INSTANCE once, on the first getInstance call.
     */
    private static final class Holder {
        static final ShareHelper INSTANCE = new ShareHelper();
    }

    public static ShareHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Not synchronized, so registering, dispatching and unregistering must all happen on one
     * thread.
     */
    private final List<IActivityResult> mActivityResults = new ArrayList<>();

    /**
     * shareType is ShareCommons.TYPE_FB_TIMELINE or ShareCommons.TYPE_FB_MESSENGER.
     */
    public void shareToFacebook(Activity activity, ShareContent content, int shareType, IShareCallback callback) {
        share(new FacebookPlatform(activity, shareType, callback), content);
    }

    public void shareToSystem(Activity activity, ShareContent content, IShareCallback callback) {
        share(new SystemSharePlatform(activity, callback), content);
    }

    public void shareToTwitter(Activity activity, ShareContent content, IShareCallback callback) {
        share(new TwitterPlatform(activity, callback), content);
    }

    public void shareToInstagram(Activity activity, ShareContent content, IShareCallback callback) {
        share(new InstagramPlatform(activity, callback), content);
    }

    public void shareToSina(Activity activity, ShareContent content, IShareCallback callback) {
        share(new SinaPlatform(activity, callback), content);
    }

    private void share(SharePlatform platform, ShareContent content) {
        // Registering before the share starts means the platform is already in the list when its
        // result arrives.
        mActivityResults.add(platform);
        platform.shareContent(content);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A copy, because a platform unregisters itself while it handles its result.
        for (IActivityResult activityResult : new ArrayList<>(mActivityResults)) {
            // Every registered platform sees every result and filters by request code itself. For
            // example, a result with code 1005 acts only in a SinaPlatform, and other platforms
            // ignore it.
            activityResult.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void unRegisterActivityResult(IActivityResult activityResult) {
        // Removes by equals; removing a platform that isn't registered does nothing.
        mActivityResults.remove(activityResult);
    }
}
