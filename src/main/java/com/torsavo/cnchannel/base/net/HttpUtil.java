/*
 * Sends the pay server's two order operations, consume and inventory query, as asynchronous GET
 * requests through one shared okhttp client. Each public method builds a field map and hands it to
 * operation, which encodes the map into the query string and enqueues the call. Results reach the
 * caller only through the okhttp Callback.
 */
package com.torsavo.cnchannel.base.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * The pay server's operation protocol: GET ...operation?key=OPERATION&content=URL-encoded JSON.
 * Callbacks run on okhttp's threads.
 */
public class HttpUtil {
    /** key=10 consumes an order. */
    private static final String CONSUME_URL = "https://pay.example/operation";
    /** key=11 lists the unconsumed orders as {"code":0,"data":[{"productCode","orderId"}]}. */
    private static final String QUERY_URL = "https://paygate.example/api/operation";

    /**
     * One client shared by both operations, so they reuse the same connection and thread pools.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    public static void AsyncConsume(String userId, String channelId, String orderId, String gameCode, Callback callback) {
        Map<String, String> content = new HashMap<>();
        content.put("userId", userId);
        content.put("orderId", orderId);
        content.put("channelId", channelId);
        content.put("gameCode", gameCode);
        // The field map is a HashMap, so the order of the fields in the JSON text is not fixed.
        operation(CONSUME_URL, 10, content, callback);
    }

    public static void queryInventoryAsync(String userId, String channelId, String gameCode, Callback callback) {
        Map<String, String> content = new HashMap<>();
        content.put("userId", userId);
        content.put("channelId", channelId);
        content.put("gameCode", gameCode);
        operation(QUERY_URL, 11, content, callback);
    }

    private static void operation(String url, int key, Map<String, String> content, Callback callback) {
        try {
            // The JSON text is URL-encoded as UTF-8: for example, {"userId":"u1"} becomes
            // %7B%22userId%22%3A%22u1%22%7D. The base url itself is not encoded.
            url = url + "?key=" + key + "&content=" + URLEncoder.encode(new JSONObject(content).toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The Java platform always supports UTF-8, so this branch is not expected to run; it
            // is rethrown unchecked so the public methods declare no checked exception.
            throw new IllegalStateException(e);
        }
        // enqueue returns at once. Network errors arrive at callback.onFailure, and any HTTP
        // response, whatever its status code, arrives at onResponse on okhttp's threads.
        sClient.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
