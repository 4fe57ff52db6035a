/*
 * Tests ChannelNativeUtility's ad, exit and config calls on a started UnityPlayerActivity. Ad type
 * 1 is the interstitial held by ToutiaoFullVideoAd and type 2 the reward video held by
 * ToutiaoVideoAd; ad events go to the Unity object AdObj and report strings to CNChannelToolsObj,
 * both read back through sent. Reflection helpers reset the singletons before each test, edit
 * DataConfigUtil's mapData to change the channel or an id list, and set private fields such as a
 * load time. exitStatus lets calls that end the process run by turning System.exit into a caught
 * exception.
 */
package com.torsavo.cnchannel.nativeutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;

import com.dravorio.miniworld.UnityPlayerActivity;
import com.torsavo.cnchannel.base.R;
import com.torsavo.cnchannel.base.permission.PermissonActivity;
import com.torsavo.cnchannel.base.ui.BaseExitDialog;
import com.torsavo.cnchannel.base.util.DataConfigUtil;
import com.torsavo.cnchannel.channel.ad.ToutiaoFullVideoAd;
import com.torsavo.cnchannel.channel.ad.ToutiaoVideoAd;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChannelNativeUtilityTest {
    private static final String LOADED_1 = "HandleCNChannelAdImplInterstitialOnAdLoaded()";
    private static final String LOADED_2 = "HandleCNChannelAdImplRewardVideoOnAdLoaded()";
    private UnityPlayerActivity activity;
    private ChannelNativeUtility cnu;

    @Before
    public void setUp() throws Exception {
        // The bridge and both ads are process-wide singletons; each test starts them afresh.
        for (Class<?> c : new Class<?>[]{ChannelNativeUtility.class, ToutiaoVideoAd.class, ToutiaoFullVideoAd.class}) {
            set(c, null, "sInstance", null);
        }
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        cnu = ChannelNativeUtility.getInstance();
        // Messages from building the activity and the bridge are dropped so each test sees only
        // its own.
        UnityPlayer.clearMessages();
    }

    @Test
    public void tapTapAdsLoadShowAndReport() {
        cnu.ChannelAdsInit(activity, "AdObj");
        idle();
        assertEquals(Arrays.asList(LOADED_1, LOADED_2), sent("AdObj"));
        // The default channel reports with mediation_type and ad_source 10.
        assertTrue(sent("CNChannelToolsObj").contains("HandleReportInfoc(scene=1&action=8&mediation_type=10"
                + "&ad_source=10&failure=0&reserve1=0&reserve3=WMInterstitialCustomEvent&reserve4=stand-in&)"));
        assertTrue(cnu.AsyncCanShowAd(1));
        assertTrue(cnu.AsyncCanShowAd(2));

        UnityPlayer.clearMessages();
        // Showing the reward video and then the interstitial both succeed; their close messages
        // and reloads follow once the looper idles.
        assertTrue(cnu.AsyncShowAd(2));
        assertTrue(cnu.AsyncShowAd(1));
        idle();
        // Each close reloads its ad at once.
        assertEquals(Arrays.asList("HandleCNChannelAdImplRewardVideoOnAdOpening()",
                "HandleCNChannelAdImplRewardVideoOnAdClosed(1)", "HandleCNChannelAdImplRewardVideoOnAdRewarded(1)",
                "HandleCNChannelAdImplInterstitialOnAdOpening()", "HandleCNChannelAdImplInterstitialOnAdClosed()",
                LOADED_2, LOADED_1), sent("AdObj"));
        assertTrue(sent("CNChannelToolsObj").contains("HandleReportInfoc(scene=5&action=4&mediation_type=10"
                + "&ad_source=10&failure=0&reserve1=0&reserve3=WMRewardVideoCustomEvent&reserve4=stand-in&)"));
    }

    @Test
    public void rewardIsZeroWhenTheShownAdDidNotComplete() {
        cnu.ChannelAdsInit(activity, "AdObj");
        idle();
        assertTrue(cnu.AsyncShowAd(2)); // completes: the flag is set
        UnityPlayer.clearMessages();
        assertFalse(cnu.AsyncShowAd(2)); // nothing cached yet, but the flag is cleared
        // Closing by hand now reports 0 for both closed and rewarded, since the cleared flag marks
        // the show as not completed.
        ToutiaoVideoAd.getInstance().getIAdListener().IRewardVideoOnAdClosed("");
        assertEquals(Arrays.asList("HandleCNChannelAdImplRewardVideoOnAdClosed(0)",
                "HandleCNChannelAdImplRewardVideoOnAdRewarded(0)"), sent("AdObj"));
    }

    @Test
    public void unknownAdTypeAnswersFalse() {
        cnu.ChannelAdsInit(activity, "AdObj");
        idle();
        UnityPlayer.clearMessages();
        // Type 3 matches neither ad: loading does nothing, both checks answer false and no message
        // reaches Unity.
        cnu.AsyncLoadAd(3);
        assertFalse(cnu.AsyncCanShowAd(3));
        assertFalse(cnu.AsyncShowAd(3));
        assertTrue(UnityPlayer.getMessages().isEmpty());
    }

    @Test
    public void otherChannelSetsAdsUpAfterPermissionsEvenWhenDenied() throws Exception {
        // With the channel set to valpub, ad init first starts PermissonActivity and loads no ads
        // until the permission result arrives.
        config("ChannelName", "valpub");
        cnu.ChannelAdsInit(activity, "AdObj");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissonActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(sent("AdObj").isEmpty());

        PermissonActivity perm = Robolectric.buildActivity(PermissonActivity.class, next).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(perm).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(asked.requestedPermissions));
        // Both permissions are denied, yet the activity finishes and the ads still load after
        // idling, reporting mediation_type 25.
        perm.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(perm.isFinishing());
        idle();
        assertEquals(Arrays.asList(LOADED_1, LOADED_2), sent("AdObj"));
        assertTrue(sent("CNChannelToolsObj").get(0).contains("&mediation_type=25&ad_source=25&"));
    }

    @Test
    public void loadsAreThrottledTo30Seconds() throws Exception {
        cnu.ChannelAdsInit(activity, "AdObj");
        idle();
        UnityPlayer.clearMessages();
        cnu.AsyncLoadAd(1); // inside 30 s of init's load: nothing loads, "cached" is reported
        idle();
        List<String> reports = sent("CNChannelToolsObj");
        // Within the window the interstitial is not loaded again: only the two reports are sent.
        assertEquals(2, reports.size());
        assertTrue(reports.get(0).startsWith("HandleReportInfoc(scene=1&action=101&"));
        assertTrue(reports.get(1).startsWith("HandleReportInfoc(scene=1&action=106&"));
        assertTrue(sent("AdObj").isEmpty());

        set(ToutiaoFullVideoAd.class, ToutiaoFullVideoAd.getInstance(), "cTime", System.currentTimeMillis() - 31_000);
        UnityPlayer.clearMessages();
        cnu.AsyncLoadAd(1);
        idle();
        assertTrue(sent("CNChannelToolsObj").get(1).startsWith("HandleReportInfoc(scene=1&action=8&"));
        assertEquals(Collections.singletonList(LOADED_1), sent("AdObj"));
    }

    @Test
    public void idListLoadsEachIdShowsInListedOrderAndReloadsOnlyMissingOnes() throws Exception {
        // The reward-video id list holds an empty id, v2 and v3: the empty one fails to load while
        // v2 and v3 each report loaded, after the interstitial.
        config("TOUTIAO_VIDEO_ID", "|v2|v3");
        cnu.ChannelAdsInit(activity, "AdObj");
        idle();
        List<String> ad = sent("AdObj");
        assertEquals(Arrays.asList(LOADED_1, "HandleCNChannelAdImplRewardVideoOnAdFailedToLoad(code id is empty)",
                LOADED_2, LOADED_2), ad);

        UnityPlayer.clearMessages();
        // The show takes v2, the first listed loaded id, leaving only v3 in the cache map.
        assertTrue(cnu.AsyncShowAd(2));
        assertEquals(Collections.singleton("v3"), ((Map<?, ?>) get(ToutiaoVideoAd.getInstance(), "rewardVideoAdMap")).keySet());
        idle(); // the close reloads "" and v2, not the cached v3
        ad = sent("AdObj");
        // subList skips the show's own opening, closed and rewarded messages.
        assertEquals(Arrays.asList("HandleCNChannelAdImplRewardVideoOnAdFailedToLoad(code id is empty)", LOADED_2),
                ad.subList(3, ad.size()));
    }

    @Test
    public void exitCallsReachUnityAndEndTheProcess() throws Exception {
        // The static exit call only notifies ExitObj and does not end the process.
        ChannelNativeUtility.ChannelToolsExitGame(activity, "ExitObj");
        assertEquals(Collections.singletonList("HandleOnExitGameCallback()"), sent("ExitObj"));

        // What AsyncPayInit stores; its WeChat set-up is the pay tests' part.
        set(ChannelNativeUtility.class, cnu, "mActivity", activity);
        set(ChannelNativeUtility.class, cnu, "mGameobjectPay", "PayObj");
        // AsyncGameExit calls System.exit(0); since the exit throws here, the PayObj message and
        // the finishing activity checked next came before it.
        assertEquals(Integer.valueOf(0), exitStatus(() -> cnu.AsyncGameExit()));
        assertEquals(Collections.singletonList("onExitGameCallback()"), sent("PayObj"));
        assertTrue(activity.isFinishing());

        BaseExitDialog dialog = BaseExitDialog.startExitGameDialog(activity);
        assertTrue(dialog.isShowing());
        // The payzfb button only dismisses the dialog.
        dialog.findViewById(R.id.cmgame_baseexitdialog_btn_payzfb).performClick();
        assertFalse(dialog.isShowing());
        BaseExitDialog exit = BaseExitDialog.startExitGameDialog(activity);
        // The paywt button dismisses the dialog, kills the process and exits with status 0; a
        // second dialog is needed because the first is gone.
        assertEquals(Integer.valueOf(0), exitStatus(() -> exit.findViewById(R.id.cmgame_baseexitdialog_btn_paywt).performClick()));
        assertFalse(exit.isShowing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void configReadsAnswerFromAssets() {
        // With no config edits: ads and ad removal are supported, the channel is taptap, and
        // third-party quit, sharing, game center and heteromorphism screen all answer false.
        assertTrue(ChannelNativeUtility.ChannelToolsIsAdAvaiable(activity));
        assertTrue(ChannelNativeUtility.ChannelToolsIsSupportRemoveAd(activity));
        assertEquals("taptap", ChannelNativeUtility.ChannelToolsGetChannelName(activity));
        assertEquals("900000002", ChannelNativeUtility.ChannelToolsGetDataConfig(activity, "TOUTIAO_FULLVIDEO_ID"));
        assertFalse(ChannelNativeUtility.ChannelToolsIsSupportThirdSdkQuit(activity));
        assertFalse(ChannelNativeUtility.ChannelToolsIsSupportShared(activity));
        assertFalse(ChannelNativeUtility.ChannelToolsIsShowThirdPartGameCenter(activity));
        assertFalse(ChannelNativeUtility.ChannelToolsIsHeteromorphismScreen(activity));
        // Showing the game center is only checked not to throw.
        ChannelNativeUtility.ChannelToolsShowThirdPartGameCenter(activity);
    }

    /** Runs an action that ends the process with System.exit blocked; gives the exit status. */
    @SuppressWarnings("removal")
    private static Integer exitStatus(Runnable action) {
        // A one-slot array lets the anonymous manager write the status back; it stays null if the
        // action never exits.
        final Integer[] status = new Integer[1];
        // surefire's argLine allows a security manager (-Djava.security.manager=allow).
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so only exiting is blocked.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int s) {
                // Records the status and throws instead of letting the JVM stop.
                status[0] = s;
                throw new SecurityException("exit " + s);
            }
        });
        // The exit's SecurityException is expected and swallowed; any other exception still
        // propagates.
        try {
            action.run();
        } catch (SecurityException expected) {
        } finally {
            // Removing the manager in finally restores normal exits even when the action throws.
            System.setSecurityManager(null);
        }
        return status[0];
    }

    /**
     * Runs every task posted to the main looper, delivering queued loads and callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "method(text)" of each message sent to the Unity object, oldest first. */
    private static List<String> sent(String object) {
        List<String> out = new ArrayList<>();
        for (String[] m : UnityPlayer.getMessages()) {
            if (m[0].equals(object)) {
                out.add(m[1] + "(" + m[2] + ")");
            }
        }
        return out;
    }

    /**
     * Writes straight into DataConfigUtil's static mapData, so later config reads in the test see
     * the new value.
     */
    @SuppressWarnings("unchecked")
    private static void config(String key, String value) throws Exception {
        ((Map<String, String>) get(null, DataConfigUtil.class, "mapData")).put(key, value);
    }

    /**
     * Looks the field up on the target's own class; getDeclaredField does not search superclasses.
     */
    private static Object get(Object target, String name) throws Exception {
        return get(target, target.getClass(), name);
    }

    private static Object get(Object target, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * Pass a null target for a static field, as setUp does for sInstance.
     */
    private static void set(Class<?> c, Object target, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
