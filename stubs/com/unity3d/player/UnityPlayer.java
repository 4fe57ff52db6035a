/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), which ships only inside
 * a Unity build. It is a plain View that takes the lifecycle, focus, memory and input calls the
 * activity makes, and UnitySendMessage delivers to "the Unity side": each message is printed and
 * kept in order so a run can read them.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends View {
    /** The activity hosting the player, as Unity exposes it to scripts. */
    public static Activity currentActivity;

    private static final List<String[]> sMessages = new ArrayList<>();

    /** What the player is doing: created, started, resumed, paused, stopped or destroyed. */
    private String mState = "created";
    private boolean mHasFocus;
    private int mLowMemoryCalls;
    private final List<InputEvent> mEvents = new ArrayList<>();

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
        synchronized (sMessages) {
            sMessages.add(new String[]{gameObject, method, message});
        }
    }

    /** The messages sent so far, oldest first, each {gameObject, method, message}. */
    public static List<String[]> getMessages() {
        synchronized (sMessages) {
            return new ArrayList<>(sMessages);
        }
    }

    public static void clearMessages() {
        synchronized (sMessages) {
            sMessages.clear();
        }
    }

    public void start() {
        mState = "started";
    }

    public void resume() {
        mState = "resumed";
    }

    public void pause() {
        mState = "paused";
    }

    public void stop() {
        mState = "stopped";
    }

    public void destroy() {
        mState = "destroyed";
    }

    public String getState() {
        return mState;
    }

    public void lowMemory() {
        mLowMemoryCalls++;
    }

    public int getLowMemoryCalls() {
        return mLowMemoryCalls;
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
        mHasFocus = hasFocus;
    }

    public boolean hasWindowFocusFromHost() {
        return mHasFocus;
    }

    /** Keeps each key or touch event the game would receive; the engine consumes every one. */
    public boolean injectEvent(InputEvent event) {
        mEvents.add(event);
        return true;
    }

    public List<InputEvent> getInjectedEvents() {
        return mEvents;
    }
}
