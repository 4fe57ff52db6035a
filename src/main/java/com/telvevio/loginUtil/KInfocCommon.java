package com.telvevio.loginUtil;

import android.content.Context;
import android.os.Build;

/**
 * Device facts for reports and request headers.
 */
public class KInfocCommon {
    /**
     * The model and SDK level of the device and the app's version code; the version code is ""
     * when the package can't be read.
     */
    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.strModel = Build.MODEL;
        info.sdk = Build.VERSION.SDK_INT;
        info.strVersionCode = "";
        try {
            info.strVersionCode = String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
