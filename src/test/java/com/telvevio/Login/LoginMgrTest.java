/*
 * Drives LoginMgr through Facebook, Play Games and missing-library logins under Robolectric.
 * StubGraph is loaded from GRAPH, whose users and friends the Facebook requests answer from. setUp
 * logs the Facebook LoginManager out, starts a UnityPlayerActivity and initialises LoginSDK with
 * KEYS and a Game callback that records each call as one string. signIn replays the whole flow:
 * the game starts LoginShareEntryActivity, the entry starts FacebookActivity for result, and that
 * screen's result is fed back to the entry. Asynchronous answers are awaited by idling the main
 * looper until a callback is recorded. tearDown logs Facebook out so no session carries into the
 * next test.
 */
package com.telvevio.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.dravorio.miniworld.UnityPlayerActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.StubGraph;
import com.facebook.login.LoginManager;
import com.telvevio.LoginShareEntryActivity;
import com.telvevio.loginUtil.CMLog;
import com.telvevio.loginUtil.SharePreferenceLoginSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginMgrTest {
    /**
     * The key JSON that LoginSDK.init parses. The first test reads wx_appid and sina_redirectURI
     * back through AppKeys.
     */
    public static final String KEYS = "{\"qq_appid\":\"q1\",\"wx_appid\":\"w1\",\"wx_secret\":\"s1\","
            + "\"sina_appid\":\"n1\",\"sina_redirectURI\":\"http://sina.example\"}";
    // u1 has 3 friends (two pages of 2), u9 has 16 (eight pages, more than the cap of 7).
    private static final String GRAPH = "{\"page_size\":2,\"users\":{\"u1\":{\"name\":\"Ann\",\"gender\":\"f\","
            + "\"birthday\":\"01/02/2000\"},\"u2\":{\"name\":\"Bo\"},\"u3\":{\"name\":\"Cy\"},\"u4\":{\"name\":\"Di\"},"
            + "\"u9\":{\"name\":\"Ed\"}},\"friends\":{\"u1\":[\"u2\",\"u3\",\"u4\"],\"u9\":["
            + "\"u1\",\"u2\",\"u3\",\"u4\",\"u1\",\"u2\",\"u3\",\"u4\",\"u1\",\"u2\",\"u3\",\"u4\",\"u1\",\"u2\",\"u3\",\"u4\"]}}";

    /** The game's own callback: every call is noted as one line. */
    public static class Game implements ILoginFucCallback {
        /**
         * Tests read this through the calls field. Entries are kept in the order the callbacks
         * arrived.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * What getPlayerInfo returns. The Play Games test sets it to JSON for LoginMgr.getMeInfo
         * to parse.
         */
        String playerInfo;
        public void loginCallback(int code, int platformType, String data) { calls.add("login " + code + " " + platformType + " " + data); }
        public void reqMeFriendsCallback(int code, String list) { calls.add("friends " + code + " " + list); }
        /**
         * Only the list is recorded here, not the code.
         */
        public void reqInvitableFriendsCallback(int code, String list) { calls.add("invitable " + list); }
        public void reqMeInfoCallback(int code, String data, boolean isUserLogin) { calls.add("me " + code + " " + data + " " + isUserLogin); }
        public String getPlayerInfo() { return playerInfo; }
        public void reportDmcFbInfo(JSONObject fbInfo) { calls.add("dmc " + fbInfo); }
        public void reqPlayGamesUserInfo() { calls.add("gp"); }
    }

    private final Game callback = new Game();
    /**
     * An alias of the callback's own list, so tests can clear it and read it directly.
     */
    private final List<String> calls = callback.calls;
    private Activity game;
    private Activity entry;
    private final LoginMgr mgr = LoginMgr.getInstance();

    @Before
    public void setUp() throws Exception {
        // Reloaded before each test so every test starts from the same users and friends.
        StubGraph.load(GRAPH);
        // Clears any Facebook session left by an earlier test.
        LoginManager.getInstance().logOut();
        // Logging is off by default. The first test checks that nothing reaches the LoginSDK tag
        // until the manifest switch is set.
        CMLog.setDebugModel(false);
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Forgets the activities started while the game activity was set up, so the next started
        // activity is the entry that signIn expects.
        shadowOf(game).clearNextStartedActivities();
        LoginSDK.init(game, "LoginObj", KEYS, callback, null);
    }

    @After
    public void tearDown() {
        // LoginMgr and LoginManager outlive each test instance, so the Facebook session is ended
        // after every test.
        mgr.loginOut(LoginMgrBase.TYPE_LOGIN_PLATFORM_FACEBOOK);
    }

    /** The game logs in with Facebook; the user does on the login screen what FacebookActivity is told. */
    private void signIn(String user, String... declines) {
        // Sets what the login screen will do: sign in as user, decline the listed permissions,
        // cancel when user is null, or fail for an id the graph does not know.
        FacebookActivity.userWill(user, declines);
        // loginIn does not sign in by itself. It starts LoginShareEntryActivity from the game, and
        // the next line builds the entry from that intent.
        mgr.loginIn(game, LoginMgrBase.TYPE_LOGIN_PLATFORM_FACEBOOK);
        entry = Robolectric.buildActivity(LoginShareEntryActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The entry starts the Facebook login screen for result. Building that screen runs the
        // choice set by userWill.
        ShadowActivity.IntentForResult login = shadowOf(entry).getNextStartedActivityForResult();
        ShadowActivity screen = shadowOf(Robolectric.buildActivity(FacebookActivity.class, login.intent).setup().get());
        // Handing the screen's result back to the entry is what leads to the game's loginCallback
        // and to the entry finishing.
        shadowOf(entry).receiveResult(login.intent, screen.getResultCode(), screen.getResultIntent());
    }

    private String last() {
        // The newest recorded callback, or null when none has come yet.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    /** Runs the main looper until the game's callback has been called, for up to 5 s. */
    private String await() throws InterruptedException {
        // 500 rounds of 10 ms make the 5 s limit. The loop stops at the first recorded call, so a
        // test must clear calls first, or this returns at once with an old entry.
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return last();
    }

    @Test
    public void initLoadsKeysProbesPlatformsAndReadsTheLogSwitch() {
        // init fills these AppKeys fields from KEYS.
        assertEquals("w1", AppKeys.WX_APP_ID);
        assertEquals("http://sina.example", AppKeys.SINA_REDIRECT_URL);
        // init probes each platform: Facebook is reported as supported, while WeChat and Play
        // Games are not in this setup.
        assertTrue(LoginSDK.isPlatformSupport(LoginMgrBase.TYPE_LOGIN_PLATFORM_FACEBOOK));
        assertFalse(LoginSDK.isPlatformSupport(LoginMgrBase.TYPE_LOGIN_PLATFORM_WECHAT));
        assertFalse(LoginSDK.isPlatformSupport(LoginMgrBase.TYPE_LOGIN_PLATFORM_GP));
        CMLog.d("quiet");
        // With debug mode off from setUp, CMLog.d writes nothing under the LoginSDK tag.
        assertTrue(ShadowLog.getLogsForTag("LoginSDK").isEmpty());

        Bundle meta = new Bundle();
        meta.putBoolean(LoginSDK.SET_LOG, true);
        // Puts SET_LOG = true into the application's manifest metadata. The init on the next line
        // reads it and turns logging on.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = meta;
        LoginSDK.init(game, "LoginObj", KEYS, callback, null);
        CMLog.d("heard");
        // The newest line logged under LoginSDK must be the message just written.
        assertEquals("heard", ShadowLog.getLogsForTag("LoginSDK").get(ShadowLog.getLogsForTag("LoginSDK").size() - 1).msg);
    }

    @Test
    public void facebookLoginSuccessCancelErrorReachTheGameAndFinishTheEntry() {
        signIn("u1", "user_friends");
        // The first number is the Facebook platform type 2001 and the second the outcome, 0 for
        // success. There is no data, and the entry finishes itself afterwards.
        assertEquals("login 2001 0 null", last());
        assertTrue(entry.isFinishing());
        // isLogin and getToken take the same platform type, 2001.
        assertTrue(mgr.isLogin(2001));
        assertTrue(mgr.getToken(2001).length() > 0);
        assertTrue(FBLogin.getInstance().getPermissions().contains("public_profile"));
        assertTrue(FBLogin.getInstance().getDeclinedPermissions().contains("user_friends"));
        // Declining user_friends on the screen shows up as a declined permission, so the
        // friends-permission check reports false.
        assertFalse(mgr.isFBUserHaveFriendsPermission());
        mgr.loginOut(2001);
        assertFalse(mgr.isLogin(2001));
        // After logout the token is null, not an empty string.
        assertNull(mgr.getToken(2001));

        signIn(null);
        // A cancel gives outcome 1 with no data. An unknown user gives outcome 2 with the error
        // text as data, and the entry finishes either way.
        assertEquals("login 2001 1 null", last());
        assertTrue(entry.isFinishing());
        signIn("nobody");
        assertEquals("login 2001 2 unknown user nobody", last());
        assertTrue(entry.isFinishing());
        assertFalse(mgr.isLogin(2001));

        // An expired token opens the login screen again.
        AccessToken.setCurrentAccessToken(new AccessToken("old", Collections.emptySet(), Collections.emptySet(), new Date(0)));
        // Date(0) makes the token expired. signIn still finds a login screen started and ends with
        // a fresh, non-empty token.
        signIn("u1");
        assertEquals("login 2001 0 null", last());
        assertTrue(mgr.getToken(2001).length() > 0);
    }

    @Test
    public void loginWithoutItsPlatformLibraryOnlyLogs() {
        // Debug logging is turned on so each refused login leaves a line to count.
        CMLog.setDebugModel(true);
        // None of the types 1001, 1003 and 1004 starts an activity or calls the game back.
        for (int type : new int[]{1001, 1003, 1004}) {
            mgr.loginIn(game, type);
        }
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(calls.isEmpty());
        // Each type logs exactly one line mentioning "lib", three in all.
        assertEquals(3, ShadowLog.getLogsForTag("LoginSDK").stream().filter(l -> l.msg.contains("lib")).count());
    }

    @Test
    public void reqMeInfoAndGraphPathsAnswerFromTheSignedInUser() throws Exception {
        // Before any sign-in, reqMeInfo calls nothing back, even after the looper has run.
        mgr.reqMeInfo(2001);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.isEmpty());
        // reqUserInfoForDmc still answers without a session, passing null to reportDmcFbInfo.
        FBLogin.getInstance().reqUserInfoForDmc("/me");
        assertEquals("dmc null", await());

        signIn("u1");
        calls.clear();
        mgr.reqMeInfo(2001);
        // reqMeInfo returns only the id and name, with isUserLogin false for this request.
        assertEquals("me 2001 {\"id\":\"u1\",\"name\":\"Ann\"} false", await());
        assertEquals("Ann", FBLogin.getInstance().getMeInfo().getName());
        calls.clear();
        FBLogin.getInstance().reqUserInfoForDmc("/me");
        // The dmc request also carries gender and birthday. The slashes in the date come out
        // escaped as \/ in the JSON string.
        assertEquals("dmc {\"id\":\"u1\",\"name\":\"Ann\",\"gender\":\"f\",\"birthday\":\"01\\/02\\/2000\"}", await());
        String token = mgr.getToken(2001);
        // With a token, the picture URL uses https and appends the current token. The no-token
        // variant uses http and only type=large.
        assertEquals("https://graph.facebook.com/u2/picture?access_token=" + token + "&type=large", mgr.getUserPictureById("u2"));
        assertEquals("http://graph.facebook.com/u2/picture?type=large", mgr.getUserPictureByIdWithNoToken("u2"));
    }

    @Test
    public void reqMeFriendsReadsEveryPageUpToSevenAndDeletePermissionEndsIt() throws Exception {
        signIn("u1");
        calls.clear();
        mgr.reqMeFriends(2001);
        // u1's three friends come back as one list, although the graph serves them in pages of
        // two.
        assertEquals("friends 2001 {\"data\":[{\"id\":\"u2\",\"name\":\"Bo\"},{\"id\":\"u3\",\"name\":\"Cy\"},"
                + "{\"id\":\"u4\",\"name\":\"Di\"}]}", await());

        FBLogin.getInstance().deletePermission("user_friends");
        // Idles the looper so the deletion has taken effect before the next request.
        shadowOf(Looper.getMainLooper()).idle();
        calls.clear();
        mgr.reqMeFriends(2001);
        // Once user_friends is deleted, the request yields an empty data list rather than no
        // callback.
        assertEquals("friends 2001 {\"data\":[]}", await());

        mgr.loginOut(2001);
        // A different user needs a fresh login, so the previous session is ended first.
        signIn("u9");
        calls.clear();
        mgr.reqMeFriends(2001);
        // u9's friends are the same four ids repeated, so only the count matters. Seven pages of
        // two make 14 entries, and the eighth page is never read.
        assertEquals(14, new JSONObject(await().substring("friends 2001 ".length())).getJSONArray("data").length());
    }

    @Test
    public void playGamesStateAndTheGamesPlayerInfo() {
        // Play Games state comes from stored preferences: a stored authAccount counts as logged
        // in, and gp_auth_token is returned as the token.
        assertFalse(mgr.isLogin(2003));
        SharePreferenceLoginSDK.setString("authAccount", "player@example");
        assertTrue(mgr.isLogin(2003));
        SharePreferenceLoginSDK.setString("gp_auth_token", "t");
        assertEquals("t", mgr.getToken(2003));
        mgr.loginOut(2003);
        // Logout removes the stored token.
        assertNull(mgr.getToken(2003));

        // callReqMeInfoFrom is static state. reqMeInfo for 2003 asks the game through
        // reqPlayGamesUserInfo and sets it to FROM_REQMEINFO.
        GPLogin.callReqMeInfoFrom = GPLogin.FROM_LOGIN;
        mgr.reqMeInfo(2003);
        assertEquals("gp", last());
        assertEquals(GPLogin.FROM_REQMEINFO, GPLogin.callReqMeInfoFrom);

        // getMeInfo parses the game's getPlayerInfo JSON. It needs data with both an id and a
        // name; a missing name or null data gives null.
        callback.playerInfo = "{\"data\":{\"id\":\"7\",\"name\":\"Fay\"}}";
        assertEquals("Fay", mgr.getMeInfo().getName());
        callback.playerInfo = "{\"data\":{\"id\":\"7\"}}";
        assertNull(mgr.getMeInfo());
        callback.playerInfo = "{\"data\":null}";
        assertNull(mgr.getMeInfo());
    }
}
