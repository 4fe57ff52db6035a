/*
 * Tests WechatSdk and PayConsumeWTOrder against a local server that TestRuns starts before each
 * test and stops after it, and checks the pay messages that reach Unity. Each test begins with an
 * empty UnityPlayer message list and calls initFromUnity with a user id and the Unity object name
 * "WTPay". It then polls until the server reports orders consumed, or until messages appear, and
 * decodes them with payMessages. Which orders a user has comes from the server's data: u1001 has
 * two unconsumed orders, u1003 has none and u9999 is unknown.
 */
package com.ixvotec.sdk.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.TestRuns.idleUntil;
import static standin.TestRuns.payMessages;
import static standin.TestRuns.until;

import android.app.Application;

import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.TestRuns;

@RunWith(RobolectricTestRunner.class)
public class WechatSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Messages left over from an earlier test would otherwise be counted by payMessages and
        // break the size checks.
        UnityPlayer.clearMessages();
        TestRuns.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestRuns.stopServer();
    }

    @Test
    public void initFromUnityReissuesAndConsumesTheUnconsumedOrders() throws Exception {
        WechatSdk.initFromUnity(false, app, "u1001", "WTPay");

        // initFromUnity does not finish before it returns, so the test polls until the server
        // marks both u1001 orders consumed before it reads the messages.
        assertTrue(idleUntil(() -> StandInServer.isConsumed("order-1001-a") && StandInServer.isConsumed("order-1001-b")));
        List<JSONObject> sent = payMessages("WTPay");
        assertEquals(2, sent.size());
        Set<String> orders = new HashSet<>();
        for (JSONObject m : sent) {
            // Each reissued order carries status 101, and both messages must name the user that
            // was passed to initFromUnity.
            assertEquals(101, m.getInt("status"));
            assertEquals("u1001", m.getString("userId"));
            // The two messages may come in either order, so each becomes a "productId/orderId" key
            // in a set. For example, productId 1 with order-1001-a gives "1/order-1001-a".
            orders.add(m.getString("productId") + "/" + m.getString("orderId"));
        }
        assertEquals(new HashSet<>(Arrays.asList("1/order-1001-a", "2/order-1001-b")), orders);
    }

    @Test
    public void noOrdersSendNothingAndAnotherServerCodeReachesUnity() throws Exception {
        WechatSdk.initFromUnity(false, app, "u1003", "WTPay");
        // A condition that never holds makes until wait the full 1500 ms, which gives any stray
        // message time to arrive.
        until(() -> false, true, 1500);
        assertTrue(payMessages("WTPay").isEmpty());

        // The server does not know this account: code -1, which repairOrder reports as 21.
        WechatSdk.initFromUnity(false, app, "u9999", "WTPay");
        // Any message ends the wait. The first pay message must then carry the repair status and
        // order id "0".
        assertTrue(idleUntil(() -> !UnityPlayer.getMessages().isEmpty()));
        JSONObject m = payMessages("WTPay").get(0);
        assertEquals(WechatSdk.PAY_REPAIRORDERID_21, m.getInt("status"));
        assertEquals("0", m.getString("orderId"));
    }

    @Test
    public void requestPayFromUnityTellsUnityWechatPayIsNotSupported() throws Exception {
        WechatSdk.initFromUnity(false, app, "u1003", "WTPay");
        // The checks run straight after this call with no wait, so the not-supported answer must
        // already be in UnityPlayer's list when requestPayFromUnity returns.
        WechatSdk.requestPayFromUnity("u1003", "2", "gems", "6");

        List<JSONObject> sent = payMessages("WTPay");
        assertEquals(1, sent.size());
        assertEquals(203, sent.get(0).getInt("status"));
        assertEquals("wechat_notsupport", sent.get(0).getString("message"));
        // The answer's productId is "0", not the "2" that was requested.
        assertEquals("0", sent.get(0).getString("productId"));
    }

    @Test
    public void eachOrderKeepsItsOwnConsumeRetries() throws Exception {
        WechatSdk.initFromUnity(false, app, "u1003", "WTPay");
        // A concurrent map, because the consume callbacks are not known to run on the test thread.
        Map<String, Boolean> consumed = new ConcurrentHashMap<>();
        TestRuns.stopServer();
        // With the server down both orders fail and wait for their retries.
        for (String order : new String[]{"order-1004-a", "order-1004-b"}) {
            // Each order gets its own callback that records the outcome under that order's id, so
            // one order's result never overwrites another's.
            PayConsumeWTOrder.getInstance().sendConsumeOrder("u1004", order, ok -> consumed.put(order, ok), 2);
        }
        until(() -> false, true, 1000);
        TestRuns.startServer();
        // Another order's success leaves their retries running; the next comes after 10 s.
        PayConsumeWTOrder.getInstance().sendConsumeOrder("u1004", "order-1004-c", ok -> consumed.put("order-1004-c", ok), 2);
        // The 15 s limit leaves room past the next retry, so orders a and b can finish along with
        // c.
        assertTrue(until(() -> consumed.size() == 3, true, 15000));
        // Reducing the outcomes to a set and comparing it with {true} fails if any order reported
        // false.
        assertEquals(new HashSet<>(Arrays.asList(true)), new HashSet<>(consumed.values()));
        assertTrue(StandInServer.isConsumed("order-1004-a") && StandInServer.isConsumed("order-1004-b"));
    }
}
