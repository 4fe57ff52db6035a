/*
 * Runs three blocking HTTP GET calls: creating a payment order, querying orders for repair, and
 * exchanging a WeChat OAuth code for an openid. Each one reports its outcome by filling one
 * Message obtained from the caller's Handler, with a WechatSdk result code in what and a payload
 * in obj, then sending it. All three follow the same path: build the URL, connect with caching off
 * and 20-second timeouts, follow at most one 302 by hand, read the body only on status 200, parse
 * it as JSON, and map each branch to its own constant. The calling thread is blocked until the
 * whole exchange finishes.
 */
package com.ixvotec.sdk.wechat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpGetUtil {
    public static final String ORDER_URL = "https://paygate.example/api";


    /**
     * task_url must already be an encoded query string, because it is appended after the "?".
     * Result codes are PAY_REQUESTORDERID_10 when the JSON code is 0, with the "data" object as a
     * JSON string in obj; _11 for code 2; _12 for any other code; _13 for an empty body; _14 for a
     * final status other than 200; and _15 for any exception.
     */
    @SuppressWarnings("deprecation")
    public static void httpGetRequestGetOrdid(String task_url, Handler handler) {
        String pathGetUrl = "https://paygate.example/api/pay/wx/make_order?";
        HttpURLConnection conn = null;

        // The message is taken first so that every branch, including the catch, fills the same
        // Message, and the method sends it exactly once at the end.
        Message messageMsg = handler.obtainMessage();
        int what = 0;
        try {
            task_url = pathGetUrl + task_url;
            WechatLog.showLog("httpGetRequest url = " + task_url);
            URL url = new URL(task_url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setRequestMethod("GET");

            // Automatic redirects are turned off so that a 302 can be caught below and its
            // Location requested again. The static setFollowRedirects call also changes the
            // default for every HttpURLConnection created later in the process.
            conn.setInstanceFollowRedirects(false);
            HttpURLConnection.setFollowRedirects(false);
            conn.connect();
            int responeCode1 = conn.getResponseCode();
            // Only a 302 is followed, and only one hop. A 301, 307 or a second 302 is not 200, so
            // it ends in the _14 branch. A missing Location header makes new URL throw, which ends
            // in the catch.
            if (responeCode1 == 302) {
                task_url = conn.getHeaderField("Location");
                WechatLog.showLog("302 跳转地址  = " + task_url);

                url = new URL(task_url);
                conn.disconnect();
                conn = (HttpURLConnection) url.openConnection();
                conn.setUseCaches(false);
                conn.setConnectTimeout(20 * 1000);
                conn.setReadTimeout(20 * 1000);
                conn.setRequestMethod("GET");
                conn.connect();
            }
            int responseCode = conn.getResponseCode();

            WechatLog.showLog("httpGetRequest res code!!!= " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String data;
                StringBuffer sb = new StringBuffer();
                // readLine strips line terminators, so a body spread over several lines is joined
                // without newlines; JSON still parses that way.
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        conn.getInputStream(), "UTF-8"), 8 * 1024);
                while (true) {
                    data = in.readLine();
                    if (data == null) {
                        break;
                    }
                    sb.append(data);
                }
                in.close();
                conn.disconnect();
                data = sb.toString();
                WechatLog.showLog("服务器返回 data  = " + data);

                if (!TextUtils.isEmpty(data)) {
                    JSONObject dataObject = new JSONObject(data);
                    // optInt gives 0 when "code" is absent or not numeric, so such a body takes
                    // the success branch. getJSONObject then throws if "data" is missing or not an
                    // object, which ends in PAY_REQUESTORDERID_15.
                    int code = dataObject.optInt("code");
                    if (code == 0 || code == 2) {
                        if (code == 0) {
                            JSONObject object = dataObject
                                    .getJSONObject("data");
                            // The payload is the serialized data object, not the JSONObject
                            // itself, so the receiver has to parse it again.
                            messageMsg.obj = object.toString();
                            what = WechatSdk.PAY_REQUESTORDERID_10;
                        } else {
                            WechatLog.showLog("code  = " + code);
                            what = WechatSdk.PAY_REQUESTORDERID_11;
                            messageMsg.obj = null;
                        }
                    } else {
                        what = WechatSdk.PAY_REQUESTORDERID_12;
                        messageMsg.obj = null;
                    }
                } else {
                    WechatLog.showLog("data  = " + data);
                    what = WechatSdk.PAY_REQUESTORDERID_13;
                    messageMsg.obj = null;

                }
            } else {
                WechatLog.showLog("responseCode  = " + responseCode);
                messageMsg.obj = null;
                what = WechatSdk.PAY_REQUESTORDERID_14;
            }

        } catch (Exception e) {
            WechatLog.showLog("httpGetRequestGetOrdid  httpGetRequest exception = " + e.toString());
            what = WechatSdk.PAY_REQUESTORDERID_15;
            e.printStackTrace();
        } finally {
            // This runs on the exception path too. On success the connection was already
            // disconnected above, and calling disconnect again is harmless.
            if (conn != null)
                conn.disconnect();
        }

        // Every branch above assigned what, so the message always carries one of the result codes.
        messageMsg.what = what;
        handler.sendMessage(messageMsg);

    }

    /**
     * Result codes are PAY_REPAIRORDERID_20 when the JSON code is 0, with the "data" array as a
     * JSONArray object in obj; _21 for code -1; _22 for code 2; _23 for other codes; _24 for an
     * empty body; _25 for a status other than 200; and _26 for any exception. The redirect and
     * reading steps match the order request.
     */
    public static void httpGetRequestRepairOrdid(String task_url, Handler handler) {
        String pathUrl = "https://paygate.example/api/operation?";
        HttpURLConnection conn = null;
        Message messageMsg = handler.obtainMessage();

        int what = 0;
        try {
            task_url = pathUrl + task_url;
            WechatLog.showLog("httpGetRequest url = " + task_url);
            URL url = new URL(task_url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setRequestMethod("GET");

            conn.setInstanceFollowRedirects(false);
            HttpURLConnection.setFollowRedirects(false);
            conn.connect();
            int responeCode1 = conn.getResponseCode();
            if (responeCode1 == 302) {
                task_url = conn.getHeaderField("Location");
                WechatLog.showLog("302 跳转地址  = " + task_url);

                url = new URL(task_url);
                conn.disconnect();
                conn = (HttpURLConnection) url.openConnection();
                conn.setUseCaches(false);
                conn.setConnectTimeout(20 * 1000);
                conn.setReadTimeout(20 * 1000);
                conn.setRequestMethod("GET");
                conn.connect();
            }
            int responseCode = conn.getResponseCode();

            WechatLog.showLog("httpGetRequest res code  = " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String data;
                StringBuffer sb = new StringBuffer();
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        conn.getInputStream(), "UTF-8"), 8 * 1024);
                while (true) {
                    data = in.readLine();
                    if (data == null) {
                        break;
                    }
                    sb.append(data);
                }
                in.close();
                conn.disconnect();
                data = sb.toString();
                WechatLog.showLog("服务器返回 data  = " + data);
                if (!TextUtils.isEmpty(data)) {
                    JSONObject dataObject = new JSONObject(data);
                    int code = dataObject.optInt("code");
                    // optJSONArray gives null when "data" is absent or not an array, so a code-0
                    // reply can still deliver a null obj.
                    JSONArray array = dataObject.optJSONArray("data");
                    if (code == 0) {
                        if (handler != null) {
                            what = WechatSdk.PAY_REPAIRORDERID_20;
                            messageMsg.obj = array;
                        }
                    } else if (code == -1) {
                        if (handler != null) {
                            what = WechatSdk.PAY_REPAIRORDERID_21;
                            messageMsg.obj = null;
                        }
                    } else if (code == 2) {
                        WechatLog.showLog("code  = " + code);
                        // obj is not assigned here, so it keeps the null that a freshly obtained
                        // Message starts with.
                        what = WechatSdk.PAY_REPAIRORDERID_22;
                    } else {
                        what = WechatSdk.PAY_REPAIRORDERID_23;
                        messageMsg.obj = null;
                    }
                } else {
                    WechatLog.showLog("data  = " + data);
                    what = WechatSdk.PAY_REPAIRORDERID_24;
                    messageMsg.obj = null;

                }
            } else {
                WechatLog.showLog("responseCode  = " + responseCode);
                messageMsg.obj = null;
                what = WechatSdk.PAY_REPAIRORDERID_25;
            }

        } catch (Exception e) {
            WechatLog.showLog("httpGetRequestRepairOrdid httpGetRequest exception = " + e.toString());
            what = WechatSdk.PAY_REPAIRORDERID_26;
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }

        messageMsg.what = what;
        handler.sendMessage(messageMsg);

    }

    /**
     * Result codes are LOGIN_SUCESSED with the openid string; LOGIN_WECHAT_31 with errmsg when the
     * reply has "errcode"; _32 when the reply has neither field; _33 for an empty body; _34 for a
     * status other than 200; and _35 for any exception. Every failure path puts a String in obj,
     * so receivers can always show it.
     */
    public static void httpGetAccess_token(String code, Handler handler) {
        String tokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
        HttpURLConnection conn = null;
        Message messageMsg = handler.obtainMessage();
        int what = 0;
        try {
            WechatLog.showLog("httpGetRequest url = " + code);
            // The placeholders are filled with plain String.replace, which is case-sensitive and
            // replaces every occurrence. The lowercase "authorization_code" therefore keeps its
            // text, and the code value is inserted without URL encoding.
            tokenUrl = tokenUrl.replace("APPID", WechatSdk.getInstance().getWTAppID());
            tokenUrl = tokenUrl.replace("SECRET", WechatSdk.getInstance().getWTSECRET());
            tokenUrl = tokenUrl.replace("CODE", code);
            URL url = new URL(tokenUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setRequestMethod("GET");

            conn.setInstanceFollowRedirects(false);
            HttpURLConnection.setFollowRedirects(false);
            conn.connect();


            int responeCode1 = conn.getResponseCode();
            if (responeCode1 == 302) {
                // The code parameter is reused here to hold the redirect target; the authorization
                // code is no longer needed after this point.
                code = conn.getHeaderField("Location");
                WechatLog.showLog("302 跳转地址  = " + code);

                url = new URL(code);
                conn.disconnect();
                conn = (HttpURLConnection) url.openConnection();
                conn.setUseCaches(false);
                conn.setConnectTimeout(20 * 1000);
                conn.setReadTimeout(20 * 1000);
                conn.setRequestMethod("GET");
                conn.connect();
            }
            int responseCode = conn.getResponseCode();

            WechatLog.showLog("httpGetRequest res code  = " + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String data;
                StringBuffer sb = new StringBuffer();
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        conn.getInputStream(), "UTF-8"), 8 * 1024);
                while (true) {
                    data = in.readLine();
                    if (data == null) {
                        break;
                    }
                    sb.append(data);
                }
                in.close();
                conn.disconnect();
                data = sb.toString();
                if (!TextUtils.isEmpty(data)) {
                    JSONObject dataObject = new JSONObject(data);

                    // openid is checked before errcode, so a reply carrying both fields is treated
                    // as a success.
                    if (dataObject.has("openid")) {
                        String openid = dataObject.optString("openid");
                        what = WechatSdk.LOGIN_SUCESSED;
                        messageMsg.obj = openid;
                    } else if (dataObject.has("errcode")) {
                        String errmsg = dataObject.optString("errmsg");
                        what = WechatSdk.LOGIN_WECHAT_31;
                        messageMsg.obj = errmsg;
                    } else {
                        what = WechatSdk.LOGIN_WECHAT_32;
                        messageMsg.obj = "OTHER FAILE-32";
                    }
                } else {
                    what = WechatSdk.LOGIN_WECHAT_33;
                    messageMsg.obj = "NULL";

                }
            } else {
                what = WechatSdk.LOGIN_WECHAT_34;
                messageMsg.obj = "OTHER FAILE-34";
            }

        } catch (Exception e) {
            WechatLog.showLog("httpGetAccess_token httpGetRequest exception = " + e.toString());
            what = WechatSdk.LOGIN_WECHAT_35;
            messageMsg.obj = "OTHER FAILE-Exception";

        } finally {
            if (conn != null)
                conn.disconnect();
        }

        messageMsg.what = what;
        handler.sendMessage(messageMsg);

    }


}
