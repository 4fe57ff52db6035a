/*
 * Tests TouTiaoUtil's ad bridge to Unity: requests load rewarded videos, full-screen and static
 * interstitials by id, readiness checks answer per id or for any ad, and each load, show, reward
 * and close is sent to the Unity object TTObj. setUp initialises the bridge on a started
 * UnityPlayerActivity, idles the main looper so init's posted work runs, and clears the recorded
 * messages so each test sees only its own.
 */
package com.telvevio.unity.toutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravorio.miniworld.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouTiaoUtilTest {
    private TouTiaoUtil tt;

    @Before
    public void setUp() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        tt = new TouTiaoUtil();
        tt.initTT(activity, "TTObj", "5000000");
        idle();
        UnityPlayer.clearMessages();
    }

    @Test
    public void requestShowAndReadyReachUnity() {
        // A pipe-separated list loads each id; the load reports arrive only after the looper
        // idles.
        tt.requestRewardedVideoAd("r1|r2");
        tt.requestInterstitialAd("f1");
        tt.requestStaticInterstitialAd("s1");
        idle();
        assertEquals(Arrays.asList("SDKBURewardVideoDidLoad(r1)", "SDKBURewardVideoDidLoad(r2)",
                "SDKBUInterstitialDidLoad(f1)", "SDKBUStaticInterstitialDidLoad(s1)"), sent());
        assertTrue(tt.isRewardedVideoReady("r2"));
        assertTrue(tt.IsInterstitialReadyWithAdUnitId("f1"));
        assertTrue(tt.isStaticInterstitialReadyWithAdUnitId("s1"));

        UnityPlayer.clearMessages();
        // Shows with no id take the first loaded ad, here r1, and their messages are checked
        // without idling.
        tt.showRewardedVideoAd();
        tt.ShowInterstitialAdWithAdUnitId("f1");
        tt.showStaticInterstitialAd();
        assertEquals(Arrays.asList("SDKBURewardVideoDidShow(r1)", "SDKBURewardVideoDidReward(r1)",
                "SDKBURewardVideoDidClose(r1)", "SDKBUInterstitialDidOpen(f1)", "SDKBUInterstitialDidClose(f1)",
                "SDKBUStaticInterstitialDidOpen(s1)", "SDKBUStaticInterstitialDidClose(s1)"), sent());
        // r1 is spent but r2 is still loaded, so the id-less check stays true until r2 is shown
        // too.
        assertFalse(tt.isRewardedVideoReady("r1"));
        assertTrue(tt.isRewardedVideoReady());
        assertFalse(tt.isStaticInterstitialReady());
        // An ad shown by its id is spent too.
        assertFalse(tt.IsInterstitialReady());
        tt.showRewardedVideoAd("r2");
        assertFalse(tt.isRewardedVideoReady());
    }

    @Test
    public void idListSetsShowOrderThenOtherIdsPlayAndEmptyIdsFail() {
        // The leading empty id fails with an empty argument; f2 and f1 load in listed order, and
        // f3 is added after them.
        tt.requestInterstitialAd("|f2|f1");
        tt.requestInterstitialAd("f3"); // a single id keeps the list above
        idle();
        assertEquals(Arrays.asList("SDKBUInterstitialDidFailToLoad()", "SDKBUInterstitialDidLoad(f2)",
                "SDKBUInterstitialDidLoad(f1)", "SDKBUInterstitialDidLoad(f3)"), sent());

        UnityPlayer.clearMessages();
        // Three id-less shows take f2, f1 and f3 in turn, which empties the interstitial cache.
        tt.showInterstitialAd();
        tt.showInterstitialAd();
        tt.showInterstitialAd();
        assertEquals(Arrays.asList("SDKBUInterstitialDidOpen(f2)", "SDKBUInterstitialDidClose(f2)",
                "SDKBUInterstitialDidOpen(f1)", "SDKBUInterstitialDidClose(f1)",
                "SDKBUInterstitialDidOpen(f3)", "SDKBUInterstitialDidClose(f3)"), sent());
        assertFalse(tt.IsInterstitialReady());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns UnityPlayer's recorded messages to TTObj into method(argument) strings, oldest first.
     */
    private static List<String> sent() {
        List<String> out = new ArrayList<>();
        for (String[] m : UnityPlayer.getMessages()) {
            if (m[0].equals("TTObj")) {
                out.add(m[1] + "(" + m[2] + ")");
            }
        }
        return out;
    }
}
