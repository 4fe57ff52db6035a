/*
 * Stand-in for two servers a run here cannot reach: the game's pay server
 * (https://paygate.example/api/operation and https://pay.example/operation) and WeChat's OAuth
 * server (https://api.weixin.qq.com/sns/oauth2/access_token). One small HTTPS server on loopback
 * port 443 answers those URLs unchanged; the run's hosts file maps the names to this machine and
 * its trust store trusts the key store named by the system property stub.keystore (password
 * changeit).
 *
 * Pay server: the orders file gives the accounts and their paid orders, one a line,
 * "userId channelId gameCode [productCode orderId]" ('#' starts a comment; a line without an order
 * is an account with nothing paid). key=11 lists an account's unconsumed orders as
 * {"code":0,"data":[{"productCode","orderId"}]}; key=10 consumes one ({"code":0}); an account the
 * server does not know answers code -1, an order it does not hold unconsumed code 1.
 * OAuth server: answers {"access_token","openid"} only for the app id and secret of the given
 * wechat_sdk.txt and a code the WeChat stand-in issued (WXApiStandIn.redeemCode), else
 * {"errcode","errmsg"}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tencent.mm.opensdk.openapi.WXApiStandIn;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer {
    private static HttpsServer sServer;
    /** {userId, channelId, gameCode} or {userId, channelId, gameCode, productCode, orderId}. */
    private static final List<String[]> sOrders = new ArrayList<>();
    private static final Set<String> sConsumed = new HashSet<>();
    private static String sAppId;
    private static String sSecret;

    /** Serves the orders of ordersFile and the WeChat app of wechatAppFile (assets/wechat_sdk.txt). */
    public static synchronized void start(String ordersFile, String wechatAppFile) throws Exception {
        stop();
        synchronized (sOrders) {
            sOrders.clear();
            sConsumed.clear();
            for (String line : Files.readAllLines(Paths.get(ordersFile), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    sOrders.add(line.split("\\s+"));
                }
            }
        }
        JSONObject app = new JSONObject(new String(Files.readAllBytes(Paths.get(wechatAppFile)), StandardCharsets.UTF_8));
        sAppId = app.getString("wx_appid");
        sSecret = app.getString("appsecret");

        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        sServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        sServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        sServer.createContext("/api/operation", json(StandInServer::operation));
        sServer.createContext("/operation", json(StandInServer::operation));
        sServer.createContext("/sns/oauth2/access_token", json(StandInServer::accessToken));
        sServer.start();
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    public static boolean isConsumed(String orderId) {
        synchronized (sOrders) {
            return sConsumed.contains(orderId);
        }
    }

    /** Answers a request from its decoded query parameters. */
    private interface Answer {
        JSONObject answer(Map<String, String> query) throws Exception;
    }

    private static HttpHandler json(Answer answer) {
        return exchange -> {
            String body;
            try {
                body = answer.answer(query(exchange)).toString();
            } catch (Exception e) {
                body = "{\"code\":-1,\"msg\":\"bad request\"}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        };
    }

    private static JSONObject operation(Map<String, String> query) throws Exception {
        synchronized (sOrders) {
            return operate(query.get("key"), new JSONObject(query.get("content")));
        }
    }

    private static JSONObject operate(String key, JSONObject content) throws Exception {
        List<String[]> account = new ArrayList<>();
        for (String[] order : sOrders) {
            if (order[0].equals(content.optString("userId")) && order[1].equals(content.optString("channelId"))
                    && order[2].equals(content.optString("gameCode"))) {
                account.add(order);
            }
        }
        JSONObject answer = new JSONObject();
        if (account.isEmpty()) {
            return answer.put("code", -1).put("msg", "unknown account");
        } else if ("11".equals(key)) {
            JSONArray data = new JSONArray();
            for (String[] order : account) {
                if (order.length > 4 && !sConsumed.contains(order[4])) {
                    data.put(new JSONObject().put("productCode", order[3]).put("orderId", order[4]));
                }
            }
            return answer.put("code", 0).put("data", data);
        } else if ("10".equals(key)) {
            for (String[] order : account) {
                if (order.length > 4 && order[4].equals(content.optString("orderId")) && sConsumed.add(order[4])) {
                    return answer.put("code", 0);
                }
            }
            return answer.put("code", 1).put("msg", "no such unconsumed order");
        }
        return answer.put("code", -1).put("msg", "unknown key");
    }

    private static JSONObject accessToken(Map<String, String> query) throws Exception {
        String openId = null;
        if (sAppId.equals(query.get("appid")) && sSecret.equals(query.get("secret"))
                && "authorization_code".equals(query.get("grant_type")) && query.get("code") != null) {
            openId = WXApiStandIn.redeemCode(sAppId, query.get("code"));
        }
        if (openId == null) {
            return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code or app credentials");
        }
        return new JSONObject().put("access_token", UUID.randomUUID().toString()).put("openid", openId);
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }
}
