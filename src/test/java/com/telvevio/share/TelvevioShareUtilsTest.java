/*
 * Tests the TelvevioShareUtils share methods end to end under Robolectric. Most shares start
 * LoginShareEntryActivity from the game; the entry starts the target app, or the system chooser,
 * for result, and the result it receives reaches the IShareCallback or Unity. setUp clears Unity
 * messages and the WeChat and QQ listeners, nulls LoginSDK.mContext, starts a UnityPlayerActivity
 * and writes an 8×8 PNG to its cache for image shares. viaEntry and answer carry one share along
 * that route, and install registers packages so the installed checks and target packages change.
 * The Facebook timeline image share runs through the game activity instead, and WeChat and QQ
 * shares only reach a listener registered on LoginShareHelper.
 */
package com.telvevio.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dravorio.miniworld.UnityPlayerActivity;
import com.telvevio.Login.LoginSDK;
import com.telvevio.Login.LoginShareHelper;
import com.telvevio.LoginShareEntryActivity;
import com.telvevio.loginUtil.Commons;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import android.content.pm.PackageInfo;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TelvevioShareUtilsTest {
    private Activity game;
    private Activity entry;
    private String img;
    /**
     * Every result code the shared callback receives, oldest first.
     */
    private final List<Integer> results = new ArrayList<>();
    /**
     * results::add serves as the callback, so each delivered code is appended to results.
     */
    private final IShareCallback callback = results::add;

    @Before
    public void setUp() throws Exception {
        UnityPlayer.clearMessages();
        // The game has not called LoginSDK.init yet: the entry activity initialises the SDK itself.
        LoginSDK.mContext = null;
        // The listeners live on the LoginShareHelper singleton and must be cleared, because the
        // WeChat and QQ test registers a proxy on it.
        LoginShareHelper.getInstance().setOnShareWechat(null);
        LoginShareHelper.getInstance().setShareToQQListener(null);
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Drops the activities started during setup, so each share's start is the first one in the
        // queue.
        shadowOf(game).clearNextStartedActivities();
        File file = new File(game.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real PNG, so image shares find a file that decodes. Other cases use a path that
            // does not exist.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        img = file.getAbsolutePath();
    }

    /** Runs a share from the game, opens the entry activity it starts and returns what that sends. */
    private IntentForResult viaEntry(Runnable share) {
        share.run();
        // Robolectric lists a start both as started and as started-for-result: take it from both.
        shadowOf(game).getNextStartedActivity();
        // The for-result record holds the same intent, which must name the entry activity.
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(LoginShareEntryActivity.class.getName(), started.getComponent().getClassName());
        // Building the entry with that intent runs its setup, which starts the share target. The
        // caller receives that start.
        entry = Robolectric.buildActivity(LoginShareEntryActivity.class, started).setup().get();
        // Null when the entry started nothing for result, as for the QQ shares handed to a
        // listener.
        return shadowOf(entry).getNextStartedActivityForResult();
    }

    /** Gives the sent intent a result and returns the result the callback received. */
    private int answer(IntentForResult sent, int resultCode) {
        // The entry turns the activity result into a callback code and must then finish.
        shadowOf(entry).receiveResult(sent.intent, resultCode, null);
        assertTrue(entry.isFinishing());
        // The newest code the callback received.
        return results.get(results.size() - 1);
    }

    private void install(String... pkgs) {
        for (String pkg : pkgs) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            // Registers the package with the shadow package manager, which is what the installed
            // checks and the target routing consult.
            shadowOf(game.getPackageManager()).installPackage(info);
        }
    }

    @Test
    public void sharesReachTheirAppOrTheSystemShareAndResultsReachTheCallback() {
        // Each row holds the share to run, the package it targets once installed, and its request
        // code. For example, the timeline web page share opens com.facebook.katana with request
        // code 1002.
        Object[][] cases = {
                {(Runnable) () -> TelvevioShareUtils.shareWebPageUrlToFacebookTimeLine(game, 1, "http://p", "t", "d", "http://i", callback), "com.facebook.katana", 1002},
                {(Runnable) () -> TelvevioShareUtils.shareWebPageUrlToFacebookMessenger(game, 1, "http://p", "t", "d", "http://i", callback), "com.facebook.orca", 1004},
                {(Runnable) () -> TelvevioShareUtils.shareImageToFacebookMessenger(game, 1, img, callback), "com.facebook.orca", 1004},
                {(Runnable) () -> TelvevioShareUtils.shareToTwitter(game, 1, "d", "http://p", img, callback), "com.twitter.android", 1000},
                {(Runnable) () -> TelvevioShareUtils.shareImageInstagram(game, 1, img, callback), "com.instagram.android", 1003},
                {(Runnable) () -> TelvevioShareUtils.shareTextToSinaWeibo(game, 1, "d", 0, callback), "com.sina.weibo", 1005},
                {(Runnable) () -> TelvevioShareUtils.shareImageToSinaWeibo(game, 1, img, 0, callback), "com.sina.weibo", 1005},
                {(Runnable) () -> TelvevioShareUtils.shareWebPageUrlToSinaWeibo(game, 1, "t", "d", "http://p", img, 0, callback), "com.sina.weibo", 1005},
                // Files that do not decode are shared without a thumbnail.
                {(Runnable) () -> TelvevioShareUtils.shareImageToSinaWeibo(game, 1, img + ".gone", 0, callback), "com.sina.weibo", 1005},
                {(Runnable) () -> TelvevioShareUtils.shareWebPageUrlToSinaWeibo(game, 1, "t", "d", "http://p", null, 0, callback), "com.sina.weibo", 1005},
        };
        // A file that is not an image decodes to null, as on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // No app installed: each share goes to the system chooser; a cancel comes back as RESULT_CANCEL.
        for (Object[] c : cases) {
            // The chooser wraps the real ACTION_SEND in EXTRA_INTENT, and every case uses the
            // single request code SYSTEM_SHARE_REQUEST rather than its own.
            IntentForResult sent = viaEntry((Runnable) c[0]);
            assertEquals(Intent.ACTION_CHOOSER, sent.intent.getAction());
            assertEquals(Intent.ACTION_SEND, sent.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
            assertEquals(TelvevioShareUtils.SYSTEM_SHARE_REQUEST, sent.requestCode);
            assertEquals(ShareCommons.RESULT_CANCEL, answer(sent, Activity.RESULT_CANCELED));
        }
        // Before install, none of the seven checks finds its app.
        assertFalse(TelvevioShareUtils.isFacebookInstalled() || TelvevioShareUtils.isMessengerInstalled()
                || TelvevioShareUtils.isTwitterInstalled() || TelvevioShareUtils.isWechatInstalled()
                || TelvevioShareUtils.isQQInstalled() || TelvevioShareUtils.isSinaWeiboInstalled()
                || Commons.isInstagramInstalled(game));

        install("com.facebook.katana", "com.facebook.orca", "com.twitter.android", "com.instagram.android",
                "com.sina.weibo", "com.tencent.mm", "com.tencent.mobileqq");
        assertTrue(TelvevioShareUtils.isFacebookInstalled() && TelvevioShareUtils.isMessengerInstalled()
                && TelvevioShareUtils.isTwitterInstalled() && TelvevioShareUtils.isWechatInstalled()
                && TelvevioShareUtils.isQQInstalled() && TelvevioShareUtils.isSinaWeiboInstalled()
                && Commons.isInstagramInstalled(game));
        // Once the apps are installed, each share sends ACTION_SEND straight to its app with its
        // own request code, and RESULT_OK becomes RESULT_SUCCESS.
        for (Object[] c : cases) {
            IntentForResult sent = viaEntry((Runnable) c[0]);
            // The target may be named by a component or only by a package, so the test takes
            // whichever is set.
            String pkg = sent.intent.getComponent() != null ? sent.intent.getComponent().getPackageName() : sent.intent.getPackage();
            assertEquals(c[1], pkg);
            assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
            assertEquals(c[2], sent.requestCode);
            assertEquals(ShareCommons.RESULT_SUCCESS, answer(sent, Activity.RESULT_OK));
        }

        // The content travels as "desc->link" text and the image file.
        IntentForResult sent = viaEntry(() -> TelvevioShareUtils.shareToTwitter(game, 1, "d", "http://p", img, callback));
        assertEquals("d->http://p", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        // EXTRA_STREAM holds a file Uri built from the image path.
        assertEquals(Uri.fromFile(new File(img)), sent.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The result is still delivered, so the entry finishes as in the other cases.
        answer(sent, Activity.RESULT_OK);
    }

    @Test
    public void imageToFacebookTimelineReportsThroughTheGameActivity() {
        // init with the game activity and no Unity object name.
        LoginSDK.init(game, null);
        // Without Facebook the system share, with it the Facebook app; the game activity hands the
        // result on, and the share stops waiting.
        for (String facebook : new String[]{null, "com.facebook.katana"}) {
            if (facebook != null) install(facebook);
            results.clear();
            // This share starts its target straight from the game activity, not through the entry.
            TelvevioShareUtils.shareImageToFacebookTimeLine(game, 1, img, callback);
            IntentForResult sent = shadowOf(game).getNextStartedActivityForResult();
            shadowOf(game).clearNextStartedActivities();
            // Before install there is no package, which means the system share. After install the
            // package is the Facebook app.
            assertEquals(facebook, sent.intent.getPackage());
            // The game activity receives the result itself and passes RESULT_SUCCESS to the
            // callback without finishing.
            shadowOf(game).receiveResult(sent.intent, Activity.RESULT_OK, null);
            assertEquals(List.of(ShareCommons.RESULT_SUCCESS), results);
            assertFalse(game.isFinishing());

            List<Integer> later = new ArrayList<>();
            // The next share through the entry must report only to its own callback. results still
            // holding one success shows the Facebook share's callback is not called again.
            IntentForResult next = viaEntry(() -> TelvevioShareUtils.shareTextToSinaWeibo(game, 1, "d", 0, later::add));
            shadowOf(entry).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
            assertEquals(List.of(ShareCommons.RESULT_CANCEL), later);
            assertEquals(List.of(ShareCommons.RESULT_SUCCESS), results);
        }
    }

    @Test
    public void systemShareResultReachesUnityAsItsCode() {
        // With a Unity object name, system share results go to Unity instead of an IShareCallback.
        LoginSDK.init(game, "ShareObj");
        IntentForResult sent = viaEntry(() -> TelvevioShareUtils.shareToSystem(game, 1, "msg", img));
        Intent send = sent.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("msg", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", send.getType());
        assertEquals(TelvevioShareUtils.SYSTEM_SHARE_REQUEST, sent.requestCode);
        shadowOf(entry).receiveResult(sent.intent, Activity.RESULT_OK, null);
        // A null image still opens the chooser.
        sent = viaEntry(() -> TelvevioShareUtils.shareToSystem(game, 1, "msg", null));
        shadowOf(entry).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);

        List<String[]> messages = UnityPlayer.getMessages();
        assertEquals(2, messages.size());
        // OK reaches Unity as "1" and cancel as "2", each sent to shareCallBack on ShareObj in the
        // order answered.
        assertArrayEquals(new String[]{"ShareObj", "shareCallBack", "1"}, messages.get(0));
        assertArrayEquals(new String[]{"ShareObj", "shareCallBack", "2"}, messages.get(1));
    }

    @Test
    public void wechatAndQqSharesReachOnlyARegisteredListener() throws Exception {
        // qqTag is a private static field set by probing at init. The test overrides it through
        // reflection and puts the probed value back in finally, so later tests see the real probe.
        Field qqTag = LoginSDK.class.getDeclaredField("qqTag");
        qqTag.setAccessible(true);
        Object probed = qqTag.get(null);
        qqTag.set(null, 1); // as if the QQ library were packaged
        try {
            Runnable[] shares = {
                    () -> TelvevioShareUtils.shareTextToWechat(game, 1, "hi", 0),
                    () -> TelvevioShareUtils.shareImageToWechat(game, 1, img, 1),
                    () -> TelvevioShareUtils.shareWebPageUrlToWechat(game, 1, "t", "d", "http://p", img, 0, callback),
                    () -> TelvevioShareUtils.shareTextToQQ(game, 1, "app", "hi", 0),
                    () -> TelvevioShareUtils.shareImageToQQ(game, 1, "app", img, 1),
                    () -> TelvevioShareUtils.shareWebPageUrlToQQ(game, 1, "app", "t", "s", "http://i", "http://p", 0),
            };
            for (Runnable share : shares) {
                share.run();
            }
            // With no listener registered, none of the six shares starts an activity, and none
            // throws.
            assertNull(shadowOf(game).getNextStartedActivity());

            List<Object[]> calls = new ArrayList<>();
            // One proxy implements both listener interfaces and records the method name and the
            // first and last argument of each call.
            Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{IShareWechat.class, IShareQQ.class}, (proxy, method, args) -> {
                        calls.add(new Object[]{method.getName(), args[0], args[args.length - 1]});
                        return null;
                    });
            LoginShareHelper.getInstance().setOnShareWechat((IShareWechat) listener);
            LoginShareHelper.getInstance().setShareToQQListener((IShareQQ) listener);
            String[] names = {"shareTextToWechat", "shareImageToWechat", "shareWebPageUrlToWechat",
                    "shareTextToQQ", "shareImageToQQ", "shareWebPageUrlToQQ"};
            // The expected last arguments are the scene ints passed to each share, except the
            // WeChat web page share, which passes the callback itself.
            Object[] lastArgs = {0, 1, callback, 0, 1, 0};
            for (int i = 0; i < shares.length; i++) {
                if (i < 3) {
                    // WeChat shares go straight from the game's activity.
                    shares[i].run();
                    // For WeChat shares, the listener's first argument is the game activity
                    // itself.
                    assertSame(game, calls.get(i)[1]);
                } else {
                    // QQ shares go through the entry, which starts nothing for result and passes
                    // itself to the listener.
                    assertNull(viaEntry(shares[i]));
                    assertSame(entry, calls.get(i)[1]);
                }
                assertEquals(names[i], calls.get(i)[0]);
                assertEquals(lastArgs[i], calls.get(i)[2]);
            }
        } finally {
            // Restores the probed value even when an assertion fails.
            qqTag.set(null, probed);
        }
    }
}
