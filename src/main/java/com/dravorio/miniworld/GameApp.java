/*
 * Application entry point that turns on multidex and, once the framework's own setup has run,
 * passes itself to the channel BaseApplication singleton's onCreate.
 */
package com.dravorio.miniworld;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;

import com.torsavo.cnchannel.channel.BaseApplication;

public class GameApp extends MultiDexApplication {
    public void onCreate() {
        super.onCreate();
        BaseApplication.getInstance().onCreate(this);
    }

    /**
     * Reads the label that the package manager reports for this app's own package and casts it to
     * String; flag 0 asks for no extra metadata.
     */
    private String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager
                .getApplicationLabel(applicationInfo);
        return applicationName;
    }
}
