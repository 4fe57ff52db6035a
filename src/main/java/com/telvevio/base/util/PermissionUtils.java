package com.telvevio.base.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks and requests on the platform's own calls. The user's answer arrives in
 * the activity's onRequestPermissionsResult under the request code given here.
 */
public class PermissionUtils {

    public interface PermissionRequestSuccessCallBack {
        void onHasPermission();
    }

    public interface PermissionCheckCallBack {
        void onHasPermission();

        /** Denied, and the platform would still ask again. */
        void onUserHasAlreadyTurnedDown(String... permission);

        /** Denied with "don't ask again": only the app's settings screen can grant it now. */
        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    /** Calls back at once when granted, else asks the user. */
    public static void checkAndRequestPermission(Activity context, String permission, int requestCode,
                                                 PermissionRequestSuccessCallBack callBack) {
        checkAndRequestMorePermissions(context, new String[]{permission}, requestCode, callBack);
    }

    /** Calls back at once when all are granted, else asks the user for the ones still denied. */
    public static void checkAndRequestMorePermissions(Activity context, String[] permissions, int requestCode,
                                                      PermissionRequestSuccessCallBack callBack) {
        List<String> denied = getDeniedPermissions(context, permissions);
        if (denied.isEmpty()) {
            callBack.onHasPermission();
        } else {
            context.requestPermissions(denied.toArray(new String[0]), requestCode);
        }
    }

    /** True when every requested permission was granted (an empty result is a cancelled request). */
    public static boolean isPermissionRequestSuccess(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Checks the permissions again after the user's answer and says which case holds. */
    public static void onRequestMorePermissionsResult(Activity context, String[] permissions,
                                                      PermissionCheckCallBack callBack) {
        List<String> denied = getDeniedPermissions(context, permissions);
        if (denied.isEmpty()) {
            callBack.onHasPermission();
            return;
        }
        String[] deniedArray = denied.toArray(new String[0]);
        for (String permission : denied) {
            if (context.shouldShowRequestPermissionRationale(permission)) {
                callBack.onUserHasAlreadyTurnedDown(deniedArray);
                return;
            }
        }
        callBack.onUserHasAlreadyTurnedDownAndDontAsk(deniedArray);
    }

    /** Opens this app's details screen in the system settings, where the user can grant permissions. */
    public static void toAppSetting(Activity context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    private static List<String> getDeniedPermissions(Activity context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        // Before Android 6.0 every permission in the manifest is granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return denied;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
