/*
 * Stand-in for a channel plug-in class (com.game.plugin.protocol) that the channel's own build
 * adds and no registry serves. The activity hands it itself before creation; here it only notes
 * that it was called.
 */
package com.game.plugin;

import android.app.Activity;
import android.util.Log;

public class protocol {
    public static void r(Activity activity) {
        Log.d("protocol", "r " + activity.getClass().getName());
    }
}
