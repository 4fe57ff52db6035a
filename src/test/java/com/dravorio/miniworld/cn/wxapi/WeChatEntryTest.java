/*
 * Drives WechatSdk's login and pay flows through the two entry activities, WXEntryActivity and
 * WXPayEntryActivity, with WXApiStandIn playing WeChat and a server started through TestRuns.
 * setUp initializes the SDK with a listener that records each login status and message and each
 * pay status. Each test starts an entry activity with a WeChat response bundled into its intent,
 * then reads those lists, waiting with idleUntil where the result arrives later.
 */
package com.dravorio.miniworld.cn.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestRuns.idleUntil;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.ixvotec.sdk.wechat.IPayWechatBack;
import com.ixvotec.sdk.wechat.WTProductInfo;
import com.ixvotec.sdk.wechat.WechatSdk;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXApiStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.TestRuns;

/** WeChat answering the app: the login entry and the pay entry. */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {
    /**
     * The application Robolectric creates; the SDK, the package manager and the started intents
     * all go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each login callback is stored as a [status, message] pair, in arrival order.
     */
    private final List<List<Object>> logins = new ArrayList<>();
    /**
     * Each pay callback's status, in arrival order; the last entry belongs to the latest entry
     * activity.
     */
    private final List<Integer> pays = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // userAnswer is static, so it is reset to 0 before each test; otherwise a -4 set in one
        // test would carry into the next.
        WXApiStandIn.userAnswer = 0;
        TestRuns.startServer();
        // As WXPayAgent and initFromUnity do; the account holds no order, so init reports nothing.
        WechatSdk.getInstance().init(false, app, "u1003", new IPayWechatBack() {
            @Override
            public void onLoginCallBack(int status, String msg) {
                logins.add(Arrays.asList(status, msg));
            }

            @Override
            public void onPayCallBack(int status, String msg, ArrayList<WTProductInfo> infos) {
                pays.add(status);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        TestRuns.stopServer();
    }

    /**
     * WeChat counts as installed only once the package manager knows a package with its name.
     * Without this, doLogin starts no activity.
     */
    private void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WXApiStandIn.WECHAT_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /**
     * Serializes resp into the intent's extras, where an entry activity reads WeChat's answer, and
     * then runs the activity through setup.
     */
    private static Activity start(Class<? extends Activity> entry, BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return Robolectric.buildActivity(entry, new Intent().putExtras(extras)).setup().get();
    }

    @Test
    public void doLoginEndsInTheOpenidOfTheWeChatUser() throws Exception {
        installWeChat();
        WechatSdk.getInstance().doLogin();

        // doLogin, through WXApiStandIn, starts WXEntryActivity directly with WeChat's answer.
        Intent fromWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), fromWeChat.getComponent().getClassName());
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
        // The entry activity finishes itself at once. The login result arrives later, so idleUntil
        // waits for it.
        assertTrue(entry.isFinishing());
        assertTrue(idleUntil(() -> !logins.isEmpty()));
        assertEquals(Arrays.asList(WechatSdk.LOGIN_SUCESSED, WXApiStandIn.openId), logins.get(0));
    }

    @Test
    public void loginWithoutWeChatRefusedOrWithAnUnknownCodeFails() throws Exception {
        WechatSdk.getInstance().doLogin();
        // Without WeChat installed, no entry activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        installWeChat();
        // With -4 as WeChat's answer, the status is passed on with the message 登陆失败.
        WXApiStandIn.userAnswer = -4;
        WechatSdk.getInstance().doLogin();
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The refusal is reported by the time setup returns, so no wait is needed here.
        assertEquals(Arrays.asList(-4, "登陆失败"), logins.get(0));

        // A code the server never issued makes the login end with LOGIN_WECHAT_31, reported after
        // a wait.
        SendAuth.Resp unknown = new SendAuth.Resp();
        unknown.code = "never-issued";
        start(WXEntryActivity.class, unknown);
        assertTrue(idleUntil(() -> logins.size() == 2));
        assertEquals(WechatSdk.LOGIN_WECHAT_31, logins.get(1).get(0));
    }

    @Test
    public void payEntryTurnsEachWeChatAnswerIntoItsStatus() {
        // Pairs of a WeChat errCode and the pay status it must produce: for example, 0 maps to
        // 100, -2 to 204, and the unlisted -3 to 404.
        int[][] answers = {{0, 100}, {-1, 206}, {-2, 204}, {-4, 202}, {-3, 404}};
        for (int[] answer : answers) {
            PayResp resp = new PayResp();
            resp.errCode = answer[0];
            // Every pay entry finishes itself after reporting.
            assertTrue(start(WXPayEntryActivity.class, resp).isFinishing());
            assertEquals(answer[1], (int) pays.get(pays.size() - 1));
        }
        // A response that is not a payment's fails as well.
        start(WXPayEntryActivity.class, new SendAuth.Resp());
        // The SendAuth response adds a sixth status, 404, the same as for -3.
        assertEquals(Arrays.asList(100, 206, 204, 202, 404, 404), pays);
    }
}
