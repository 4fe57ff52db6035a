/*
 * Starts UnityPlayerActivity under Robolectric and checks what reaches the UnityPlayer: the
 * channel name loaded at app start, and focus and resumed state after setup. It also checks
 * forwarded key and touch events, low-memory notifications, window focus, and the paused, stopped
 * and destroyed states. The player records what the activity forwards, so each assertion reads its
 * recorded events, counters or state.
 */
package com.dravorio.miniworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.torsavo.cnchannel.base.util.DataConfigUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void startShowsThePlayerAndForwardsLifecycleInputMemoryAndFocus() {
        // GameApp, created from the manifest, loaded the channel config through BaseApplication.
        assertEquals("taptap", DataConfigUtil.getStringByKey("ChannelName"));

        // setup runs create, start, post-create, resume and visible, so the player is already
        // resumed and focused when the assertions run.
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        UnityPlayer player = activity.mUnityPlayer;
        assertEquals(player, activity.getWindow().getDecorView().findFocus());
        assertEquals("resumed", player.getState());

        // The rewarded-video ad does not take the back key, so it reaches the player.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.dispatchKeyEvent(back));
        MotionEvent touch = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 10f, 10f, 0);
        // The touch is injected after the back key, which makes 2 injected events, with the key
        // first.
        assertTrue(activity.onTouchEvent(touch));
        assertEquals(2, player.getInjectedEvents().size());
        assertEquals(back, player.getInjectedEvents().get(0));

        // Only the critical running trim level counts as low memory.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // UI_HIDDEN is ignored and RUNNING_CRITICAL is forwarded; together with onLowMemory, that
        // makes 2 low-memory calls.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onLowMemory();
        assertEquals(2, player.getLowMemoryCalls());

        activity.onWindowFocusChanged(true);
        assertTrue(player.hasWindowFocusFromHost());

        // Each controller step reaches the player in turn, and the state string shows the last
        // step forwarded.
        controller.pause();
        assertEquals("paused", player.getState());
        controller.stop();
        assertEquals("stopped", player.getState());
        controller.destroy();
        assertEquals("destroyed", player.getState());
    }
}
