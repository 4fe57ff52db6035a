package com.telvevio.loginUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login SDK's stored values (login state, share URL), in one SharedPreferences file.
 * LoginSDK.init calls init before anything reads or writes.
 */
public class SharePreferenceLoginSDK {
    private static final String PREF_NAME = "com.telvevio.loginsdk";
    private static SharedPreferences sPref;

    public static void init(Context context) {
        sPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sPref.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        sPref.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sPref.getBoolean(key, defValue);
    }
}
