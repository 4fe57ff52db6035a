/*
 * Stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk): an ad service that no registry
 * serves and that is not rebuilt here. The loader: a request answers on the main thread, with a
 * loaded ad for a code id, or onError when the SDK was never started or the slot has no code id.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdNative {
    static final int ERROR_NOT_INIT = -1;
    static final int ERROR_NO_CODE_ID = -2;

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface InteractionAdListener {
        void onError(int code, String message);

        void onInteractionAdLoad(TTInteractionAd ad);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    TTAdNative() {
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!answerError(slot, listener)) {
                    listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                }
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!answerError(slot, listener)) {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                }
            }
        });
    }

    public void loadInteractionAd(final AdSlot slot, final InteractionAdListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!answerError(slot, listener)) {
                    listener.onInteractionAdLoad(new TTInteractionAd());
                }
            }
        });
    }

    /** Tells the listener why the slot cannot load, if it cannot; true when it did. */
    private static boolean answerError(AdSlot slot, Object listener) {
        int code;
        String message;
        if (TTAdSdk.getConfig() == null) {
            code = ERROR_NOT_INIT;
            message = "sdk not initialized";
        } else if (TextUtils.isEmpty(slot.getCodeId())) {
            code = ERROR_NO_CODE_ID;
            message = "code id is empty";
        } else {
            return false;
        }
        if (listener instanceof FullScreenVideoAdListener) {
            ((FullScreenVideoAdListener) listener).onError(code, message);
        } else if (listener instanceof RewardVideoAdListener) {
            ((RewardVideoAdListener) listener).onError(code, message);
        } else {
            ((InteractionAdListener) listener).onError(code, message);
        }
        return true;
    }
}
