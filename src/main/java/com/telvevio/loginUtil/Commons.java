/*
 * Answers install checks by asking the package manager for a package's info and treating
 * NameNotFoundException as not installed. Package names come from EPlatform where that enum has
 * the app; the Facebook, Messenger and Sina Weibo names are written inline. The two start helpers
 * are used by the login and share code.
 */
package com.telvevio.loginUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.telvevio.Login.EPlatform;

/**
 * Install checks against the package manager and activity starts shared by login and share.
 */
public class Commons {

    public static boolean isMessengerInstalled(Context context) {
        return isInstalled(context, "com.facebook.orca");
    }

    public static boolean isFacebookInstalled(Context context) {
        return isInstalled(context, "com.facebook.katana");
    }

    public static boolean isTwitterInstalled(Context context) {
        return isInstalled(context, EPlatform.Twitter.getPkgName());
    }

    public static boolean isWechatInstalled(Context context) {
        return isInstalled(context, EPlatform.WeChat.getPkgName());
    }

    public static boolean isQQInstalled(Context context) {
        return isInstalled(context, EPlatform.QQ.getPkgName());
    }

    public static boolean isSinaWeiboInstalled(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }

    public static boolean isInstagramInstalled(Context context) {
        return isInstalled(context, EPlatform.Instagram.getPkgName());
    }

    /**
     * Every is...Installed method funnels into this one check, so they all behave alike for a
     * missing app.
     */
    private static boolean isInstalled(Context context, String pkgName) {
        try {
            // Flags 0 asks for no extra package details; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A context that is not an activity starts the activity in a new task.
     */
    public static void startActivity(Context context, Intent intent) {
        // An activity can start another activity in its own task, but any other context needs a
        // new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Only an Activity can start for a result, and the result returns to that activity's
     * onActivityResult under requestCode.
     */
    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
