package com.dravorio.miniworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FirebaseUidTest {
    private static final String CLIENT_ID = "123-abc.apps.googleusercontent.com";

    private UnityPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        // No Firebase user is signed in yet.
        Field instance = FirebaseAuth.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** Unity asks for the uid; returns the sign-in screen's intent that was started, if any. */
    private Intent ask(String clientId) {
        UnityPlayer.clearMessages();
        activity.executFirebaseUidByGameLogin(clientId);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    /** Runs the stand-in's sign-in screen on signIn and returns its result intent. */
    private static Intent screenResult(Intent signIn) {
        Activity screen = Robolectric.buildActivity(GoogleSignInActivity.class, signIn).setup().get();
        return shadowOf(screen).getResultIntent();
    }

    /** Feeds the sign-in result back to the activity; returns what Unity received as JSON. */
    private JSONObject answer(Intent signIn, Intent data) throws Exception {
        UnityPlayer.clearMessages();
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
        return uidMessage();
    }

    private static JSONObject uidMessage() throws Exception {
        String[] last = UnityPlayer.getMessages().get(UnityPlayer.getMessages().size() - 1);
        assertEquals("SDKManager", last[0]);
        assertEquals("OnSendFirbaseUid", last[1]);
        return new JSONObject(last[2]);
    }

    @Test
    public void uidAfterPlayGamesSignInThenFromTheCachedUserWithoutAScreen() throws Exception {
        Intent signIn = ask(CLIENT_ID);
        JSONObject sent = answer(signIn, screenResult(signIn));
        assertEquals("1", sent.getString("status"));
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), sent.getString("value"));

        assertNull(ask(CLIENT_ID));
        assertEquals(1, UnityPlayer.getMessages().size());
        assertEquals(sent.toString(), uidMessage().toString());
    }

    @Test
    public void failedSignInsReportTheirReason() throws Exception {
        JSONObject sent = answer(ask(CLIENT_ID), null);
        assertEquals("-1", sent.getString("status"));
        assertEquals("result == null", sent.getString("value"));

        // No server auth code was requested, so the account comes without one.
        Intent signIn = ask(null);
        sent = answer(signIn, screenResult(signIn));
        assertEquals("-1", sent.getString("status"));
        assertEquals("signedInAccount is null false; getServerAuthCode isEmpty=true", sent.getString("value"));

        // Google refuses the client id: its status code and message are passed on.
        signIn = ask("not-a-client-id");
        sent = answer(signIn, screenResult(signIn));
        assertEquals("10", sent.getString("status"));
        assertEquals("Unknown server client id: not-a-client-id", sent.getString("value"));

        // Firebase refuses an auth code that was already used.
        signIn = ask(CLIENT_ID);
        Intent result = screenResult(signIn);
        assertEquals("1", answer(signIn, result).getString("status"));
        sent = answer(signIn, result);
        assertEquals("-1", sent.getString("status"));
        assertEquals("The Play Games server auth code was not issued or has already been used.",
                sent.getString("value"));
    }
}
