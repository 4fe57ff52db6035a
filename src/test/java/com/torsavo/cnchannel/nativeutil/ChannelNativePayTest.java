/*
 * Tests ChannelNativeUtility's pay calls as Unity makes them, against a StandInServer started
 * before and stopped after each test; results arrive as JSON pay messages to the Unity object
 * PayObj. The user id given to AsyncPayInit selects the server's answer: u1001 has two unconsumed
 * orders to replay and consume, u9999 gets another answer and nothing is replayed, and u1003 is
 * used for buying.
 */
package com.torsavo.cnchannel.nativeutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.TestRuns.idleUntil;
import static standin.TestRuns.payMessages;
import static standin.TestRuns.until;

import android.app.Activity;

import com.dravorio.miniworld.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.TestRuns;

/** Pay, as Unity calls it on the started game. */
@RunWith(RobolectricTestRunner.class)
public class ChannelNativePayTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Messages from earlier tests are cleared before the server and the game start.
        UnityPlayer.clearMessages();
        TestRuns.startServer();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestRuns.stopServer();
    }

    /**
     * Counts the pay messages whose message text equals the given one.
     */
    private static int replayed(String message) {
        int n = 0;
        for (JSONObject m : payMessages("PayObj")) {
            n += m.optString("message").equals(message) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void asyncPayInitReplaysAndConsumesTheUnconsumedOrders() throws Exception {
        ChannelNativeUtility.getInstance().AsyncPayInit(activity, "u1001", "", "PayObj");

        // The query's replays come on okhttp's threads; WechatSdk's own repair waits for the looper.
        assertTrue(until(() -> replayed("queryInventoryAsync_success") == 2, false, 15000));
        assertTrue(idleUntil(() -> StandInServer.isConsumed("order-1001-a") && StandInServer.isConsumed("order-1001-b")));
        // Every message must carry status 101, and the replays must cover exactly the two orders
        // as productId/orderId pairs.
        Set<String> orders = new HashSet<>();
        for (JSONObject m : payMessages("PayObj")) {
            assertEquals(101, m.getInt("status"));
            if (m.getString("message").equals("queryInventoryAsync_success")) {
                orders.add(m.getString("productId") + "/" + m.getString("orderId"));
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("1/order-1001-a", "2/order-1001-b")), orders);
    }

    @Test
    public void anotherServerCodeReplaysNothing() throws Exception {
        ChannelNativeUtility.getInstance().AsyncPayInit(activity, "u9999", "", "PayObj");

        // WechatSdk's repair reports the failure through the pay agent; the query replays nothing.
        assertTrue(idleUntil(() -> !payMessages("PayObj").isEmpty()));
        // The condition never holds, so this only lets a late replay arrive before the count is
        // taken.
        until(() -> false, true, 1500);
        List<JSONObject> sent = payMessages("PayObj");
        // The only message is the repair's failure, with status 21.
        assertEquals(1, sent.size());
        assertEquals(21, sent.get(0).getInt("status"));
    }

    @Test
    public void asyncBuyProductAnswersNotSupported() throws Exception {
        ChannelNativeUtility.getInstance().AsyncPayInit(activity, "u1003", "", "PayObj");
        ChannelNativeUtility.getInstance().AsyncBuyProduct("u1003", "2", "gems", "6");

        // Read at once with no waiting, so the answer is sent synchronously: status 203,
        // wechat_notsupport, the product id and order id 0.
        JSONObject m = payMessages("PayObj").get(0);
        assertEquals(203, m.getInt("status"));
        assertEquals("wechat_notsupport", m.getString("message"));
        assertEquals("2", m.getString("productId"));
        assertEquals("0", m.getString("orderId"));
    }
}
