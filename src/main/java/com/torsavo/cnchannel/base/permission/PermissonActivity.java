/*
 * Asks for runtime permissions from a separate activity. request stores the callback in a static
 * field and starts this activity with the permission list. onCreate then either reports at once
 * when nothing is missing or asks the platform for only the missing permissions. The answer
 * arrives in onRequestPermissionsResult, and over passes the result to the stored callback, clears
 * the field and finishes the activity.
 */
package com.torsavo.cnchannel.base.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：透明的权限申请界面。申请尚未授予的权限，结束时回调一次 PermissionCallback 并关闭自身。
 */
public class PermissonActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1001;
    /** The permissions the ad SDK needs, asked for when the caller names none. */
    private static final String[] AD_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Only one request runs at a time; an Intent cannot carry the callback. */
    private static PermissionCallback sCallback;

    public static void request(Activity activity, String[] permissions, PermissionCallback callback) {
        // If a second request starts before the first one ends, it replaces this callback, and the
        // first caller is never told.
        sCallback = callback;
        Intent intent = new Intent(activity, PermissonActivity.class);
        // A null list falls back to AD_PERMISSIONS. An empty array is passed as it is and ends in
        // "granted" at once in onCreate.
        intent.putExtra(EXTRA_PERMISSIONS, permissions != null ? permissions : AD_PERMISSIONS);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> missing = new ArrayList<>();
        for (String permission : getIntent().getStringArrayExtra(EXTRA_PERMISSIONS)) {
            // Checking with this process's own pid and uid tests the app's own grant state for
            // each permission.
            if (checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            over("granted");
        } else {
            // The platform shows its dialog; the answer comes back to onRequestPermissionsResult
            // below.
            requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result counts as denied. Otherwise a single denial makes the whole result
        // denied: for example, {GRANTED, DENIED} gives "denied".
        String statue = grantResults.length > 0 ? "granted" : "denied";
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                statue = "denied";
            }
        }
        over(statue);
    }

    private void over(String statue) {
        // The field is read and cleared before the callback runs, so a new request made from
        // inside the callback keeps its own callback.
        PermissionCallback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onPermissionOver(statue);
        }
        finish();
    }
}
