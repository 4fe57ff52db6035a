/*
 * Holds sign-in keys for several providers as fixed constants, plus public static fields that init
 * fills from a JSON string. Until init succeeds, WX_APP_ID, WX_SECRET, QQ_APP_ID, SINA_APP_ID and
 * SINA_REDIRECT_URL stay null, and getQQAppId returns that null. getAppId and getAppSecret ignore
 * the parsed fields and return the default constants.
 */
package com.telvevio.Login;

import android.content.Context;
import android.text.TextUtils;

import com.telvevio.loginUtil.CMLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AppKeys {




	private static final String DEFAULT_APP_ID="YOUR_DEFAULT_WX_APP_ID";
	private static final String DEFAULT_APP_SECRET="YOUR_DEFAULT_WX_APP_SECRET";

	private static final String YING_YONG_BAO_APP_ID="YOUR_YING_YONG_BAO_WX_APP_ID";
    private static final String YING_YONG_BAO_APP_SECRET="YOUR_YING_YONG_BAO_WX_APP_SECRET";
    
    
    private static final String GP_APP_ID = "YOUR_GP_WX_APP_ID";
    private static final String GP_APP_SECRET = "";
    private static String WX_DEMO_APP_ID = "YOUR_WX_DEMO_APP_ID";
    private static String WX_DEMO_APP_SECRET = "";
    
    private static final String QQ_APP_ID_PT2 = "YOUR_QQ_APP_ID";
    
	/**sina SDK配置信息*/
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	public static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
	public static String WX_SECRET;
	public static String SINA_REDIRECT_URL;

	public static String QQ_APP_ID;
	public static String SINA_APP_ID;
	public static String WX_APP_ID;
	
	/**
	 * Keys are read in order, and a missing key or malformed text throws JSONException at that
	 * point. The exception is caught and printed, so fields set before it keep their new values
	 * while later ones keep their previous values.
	 */
	public static void init(Context ctx , String json) {
		try {
			JSONObject jsonObject= new JSONObject(json);
			WX_APP_ID = jsonObject.getString("wx_appid");
			WX_SECRET = jsonObject.getString("wx_secret");
			QQ_APP_ID = jsonObject.getString("qq_appid");
			SINA_APP_ID = jsonObject.getString("sina_appid");
			SINA_REDIRECT_URL = jsonObject.getString("sina_redirectURI");
			// The secret reaches the log only as *** when present.
			CMLog.d("AppKeys.init  从AndroidManifest加载对应的id  WX_APPKEY:" + WX_APP_ID +"   WX_SECRET:" + (TextUtils.isEmpty(WX_SECRET) ? "" : "***") +"   QQ_APP_ID:" + QQ_APP_ID +"  SINA_APP_ID:" + SINA_APP_ID +"   SINA_REDIRECT_URL:" + SINA_REDIRECT_URL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * The package name is only logged; both branches return DEFAULT_APP_ID.
	 */
	public static String getAppId(String packageName)
	{
		CMLog.d("AppKeys" , "getAppId  pkgName:" + packageName);
		if(TextUtils.isEmpty(packageName))
			return DEFAULT_APP_ID;
		
		return DEFAULT_APP_ID;
	}
	
	
	public static String getAppSecret(String packageName)
	{
		if(TextUtils.isEmpty(packageName))
			return DEFAULT_APP_SECRET;
		
		return DEFAULT_APP_SECRET;
	}
    
    public static String getQQAppId(String packageName)
    {
        return QQ_APP_ID;
    }
}
