/*
 * Stand-in for a channel plug-in class (utils.gamebox.req.ProtocolBase) that the channel's own
 * build adds and no registry serves. The activity calls it on every start; here it only notes that
 * it was called.
 */
package utils.gamebox.req;

import android.app.Activity;
import android.util.Log;

public class ProtocolBase {
    public static void postRequest(Activity activity) {
        Log.d("ProtocolBase", "postRequest " + activity.getClass().getName());
    }
}
