package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.ixvotec.sdk.wechat.WechatSdk;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;

/** What the pay tests share: the stand-in server with the sample orders, waiting, Unity's pay messages. */
public final class TestRuns {
    public static void startServer() throws Exception {
        StandInServer.start("src/test/resources/standin/orders.txt", "src/main/assets/wechat_sdk.txt");
    }

    /**
     * Stops the server once WechatSdk's background requests have ended and their answers have
     * been delivered, so that none reaches a later test.
     */
    public static void stopServer() throws Exception {
        java.lang.reflect.Field field = WechatSdk.class.getDeclaredField("mBackgroundHandler");
        field.setAccessible(true);
        Handler background = (Handler) field.get(WechatSdk.getInstance());
        if (background != null) {
            CountDownLatch done = new CountDownLatch(1);
            background.post(done::countDown);
            done.await(30, TimeUnit.SECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
        StandInServer.stop();
    }

    /** Waits at most timeoutMs for done, running the main looper's work if idle is set. */
    public static boolean until(BooleanSupplier done, boolean idle, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            if (idle) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        return until(done, true, 15000);
    }

    /** The "onPayCallBack" messages sent to object so far. */
    public static List<JSONObject> payMessages(String object) {
        List<JSONObject> found = new ArrayList<>();
        try {
            for (String[] m : UnityPlayer.getMessages()) {
                if (m[0].equals(object) && m[1].equals("onPayCallBack")) {
                    found.add(new JSONObject(m[2]));
                }
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return found;
    }
}
