/*
 * Runs the channel's ad, pay and permission calls in the order the Unity scripts make them,
 * against StandInServer loaded with an order file and a WeChat config file. It prints the results
 * instead of asserting them. The main looper is drained by idle after each asynchronous step, so
 * posted callbacks reach UnityPlayer before the next step.
 */
package com.dravorio.miniworld;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.torsavo.cnchannel.nativeutil.ChannelNativeUtility;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * The README's start example: it plays the game's Unity scripts against the started app and prints
 * what comes back through UnitySendMessage. Run it with
 * mvn -B test -Dtest=UnityScriptsExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptsExample {

    @Test
    public void playTheUnityScripts() throws Exception {
        StandInServer.start("src/test/resources/standin/orders.txt", "src/main/assets/wechat_sdk.txt");
        try {
            // GameApp and UnityPlayerActivity, as the launcher starts them from the manifest.
            ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
            UnityPlayerActivity activity = game.get();
            ChannelNativeUtility channel = ChannelNativeUtility.getInstance();
            System.out.println("channel " + ChannelNativeUtility.ChannelToolsGetChannelName(activity)
                    + ", ads available " + ChannelNativeUtility.ChannelToolsIsAdAvaiable(activity));

            // Ads are initialized with the name of the Unity object that receives ad messages, and
            // idle then runs the callbacks they post.
            channel.ChannelAdsInit(activity, "CNChannelAdObj");
            idle();
            // The same ad type is first queried and then shown.
            System.out.println("rewarded video ready " + channel.AsyncCanShowAd(2));
            channel.AsyncShowAd(2);
            idle();

            channel.AsyncPayInit(activity, "u1001", "", "CNChannelPayObj");
            // Waits up to 100 rounds of 50 ms, about 5 s, for the pay init to consume
            // order-1001-b. It idles between sleeps so that main-thread callbacks run, and it
            // stops early once the server reports the order consumed.
            for (int i = 0; i < 100 && !StandInServer.isConsumed("order-1001-b"); i++) {
                Thread.sleep(50);
                idle();
            }
            // A further half second and one more idle let other pending replies arrive before the
            // purchase.
            Thread.sleep(500);
            idle();
            channel.AsyncBuyProduct("u1001", "3", "diamonds", "6");

            // CAMERA is granted first, so the request reports at once without a dialog.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            activity.requestCameraPermission();

            // The full lifecycle runs before the messages Unity received are counted.
            game.pause().stop().destroy();
            System.out.println(UnityPlayer.getMessages().size() + " messages reached Unity");
        } finally {
            // Stopped in finally, so the server stops even when a step throws.
            StandInServer.stop();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
