/*
 * Drives each share platform and ShareHelper by hand and checks which result code reaches the
 * shared IShareCallback, whose results list gathers every code in order within one test. The first
 * test replaces the QQ and WeChat libraries with one proxy listener set on the LoginShareHelper
 * singleton, then answers each share through the helper's registered response callback. The second
 * test feeds activity results into ShareHelper for the system and Sina shares.
 */
package com.telvevio.share.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telvevio.Login.LoginSDK;
import com.telvevio.Login.LoginShareHelper;
import com.telvevio.LoginShareEntryActivity;
import com.telvevio.share.IShareCallback;
import com.telvevio.share.IShareQQ;
import com.telvevio.share.IShareWechat;
import com.telvevio.share.ShareCommons;
import com.telvevio.share.ShareContent;
import com.telvevio.share.ShareHelper;
import com.telvevio.share.WXShareContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharePlatformsTest {
    private final List<Integer> results = new ArrayList<>();
    private final IShareCallback callback = results::add;

    /**
     * Builds and fully starts a new LoginShareEntryActivity on each call, so the second test's two
     * shares run from separate activities.
     */
    private Activity host() {
        return Robolectric.buildActivity(LoginShareEntryActivity.class).setup().get();
    }

    @Test
    public void qqQzoneWechatAndMomentMapResponses123ToSuccessCancelFail() {
        Activity host = host();
        LoginSDK.init(host, null);
        List<WXShareContent> sent = new ArrayList<>();
        // One proxy serves as both the WeChat and the QQ listener: any call records its second
        // argument as a WXShareContent and returns null.
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IShareWechat.class, IShareQQ.class}, (proxy, method, args) -> {
                    sent.add((WXShareContent) args[1]);
                    return null;
                });
        LoginShareHelper helper = LoginShareHelper.getInstance();
        helper.setOnShareWechat((IShareWechat) listener);
        helper.setShareToQQListener((IShareQQ) listener);
        ShareContent content = new ShareContent();
        content.setDesc("d");
        content.setTargetUrl("http://p");
        // Responses 1, 2 and 3 each go to four fresh platforms in QQ, QZone, WeChat, Moments
        // order, so results gains four codes per round: 1 maps to success, 2 to cancel and 3 to
        // fail.
        for (int response = 1; response <= 3; response++) {
            SharePlatform[] platforms = {new QQPlatform(host, callback), new QQZonePlatform(host, callback),
                    new WeChatPlatform(host, callback), new WeChatMomentPlatform(host, callback)};
            for (SharePlatform platform : platforms) {
                platform.shareContent(content);
                // The library answers through the response callback the platform registered.
                boolean qq = platform instanceof QQPlatform || platform instanceof QQZonePlatform;
                (qq ? helper.getQQShareRespCallback() : helper.getWechatRespCallback()).onResponse(response);
            }
        }
        int s = ShareCommons.RESULT_SUCCESS, c = ShareCommons.RESULT_CANCEL, f = ShareCommons.RESULT_FAIL;
        assertEquals(List.of(s, s, s, s, c, c, c, c, f, f, f, f), results);
        // Index 0 is the first round's QQ share; index 2 is its WeChat share, as long as each
        // platform calls its listener once.
        assertEquals("http://p", sent.get(0).getTargetUrl());
        assertEquals(LoginSDK.getAppKeysCallback().getWechatAppId(), sent.get(2).getAppKey());
        assertTrue(host.isFinishing());
        // The helper is a singleton, so the proxy is removed before other tests run.
        helper.setOnShareWechat(null);
        helper.setShareToQQListener(null);
    }

    @Test
    public void shareHelperHandsEachResultOnUntilThePlatformUnregisters() {
        ShareContent content = new ShareContent();
        List<Integer> sina = new ArrayList<>();
        ShareHelper.getInstance().shareToSystem(host(), content, callback);
        ShareHelper.getInstance().shareToSina(host(), content, sina::add);

        // Request code 1005 reaches only the Sina callback; the system share's callback stays
        // silent.
        ShareHelper.getInstance().onActivityResult(1005, Activity.RESULT_OK, null);
        assertEquals(List.of(ShareCommons.RESULT_SUCCESS), sina);
        assertEquals(List.of(), results);
        // A result code other than OK and CANCELED is a failure.
        ShareHelper.getInstance().onActivityResult(1001, Activity.RESULT_FIRST_USER, null);
        // Both platforms have already had a result, so these repeats reach neither callback.
        ShareHelper.getInstance().onActivityResult(1001, Activity.RESULT_OK, null);
        ShareHelper.getInstance().onActivityResult(1005, Activity.RESULT_OK, null);
        assertEquals(List.of(ShareCommons.RESULT_FAIL), results);
        assertEquals(1, sina.size());
    }
}
