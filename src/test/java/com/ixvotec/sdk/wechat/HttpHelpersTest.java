/*
 * Tests NetworkUtil.getAsync and HttpGetUtil.httpGetAccess_token against a local HTTPS server on
 * loopback port 443, which chooses its reply from the request URL. c31 gets an error JSON, c32 a
 * JSON with only access_token, c33 an empty body and c34 status 500. A URL containing gzip gets a
 * compressed body, and any other URL gets "hello". Results go into the got map, keyed by URL or by
 * the message code.
 */
package com.ixvotec.sdk.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestRuns.idleUntil;
import static standin.TestRuns.until;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HTTP helpers against a server on loopback port 443 that answers what the stand-ins never would. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelpersTest {
    private HttpsServer server;
    /**
     * A concurrent map, because callbacks may write to it off the test thread while the test reads
     * it.
     */
    private final Map<String, String> got = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        // The key store path comes from the stub.keystore system property.
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source fall back to the defaults; the server only
        // presents its own key.
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            String q = exchange.getRequestURI().toString();
            // For example, a URL with c31 gets errcode 40029, and /plain gets "hello".
            byte[] body = (q.contains("c31") ? "{\"errcode\":40029,\"errmsg\":\"invalid code\"}"
                    : q.contains("c32") ? "{\"access_token\":\"t\"}" : q.contains("c33") ? "" : "hello").getBytes(StandardCharsets.UTF_8);
            // The same body is compressed and marked with Content-Encoding, so the client must
            // decompress it to read "hello".
            if (q.contains("gzip")) {
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                    gz.write(body);
                }
                body = zipped.toByteArray();
            }
            // A length of -1 tells HttpServer there is no body, while 0 would mean a chunked body
            // of any length.
            exchange.sendResponseHeaders(q.contains("c34") ? 500 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void get(String url) {
        // Stores "status message" under the URL, so the requests can be told apart.
        NetworkUtil.getInstance().getAsync(url, (status, msg) -> got.put(url, status + " " + msg));
    }

    @Test
    public void getAsyncReadsPlainAndGzipBodies() throws Exception {
        get("https://localhost/plain");
        get("https://localhost/gzip");
        // Both bodies come back as "200 hello", so the gzip reply is decompressed before the
        // caller sees it.
        assertTrue(idleUntil(() -> got.size() == 2));
        assertEquals("200 hello", got.get("https://localhost/plain"));
        assertEquals("200 hello", got.get("https://localhost/gzip"));
    }

    @Test
    public void getAsyncMapsUnknownHostAndTimeout() throws Exception {
        // This socket never accepts, but with a backlog of 1 the connection is still queued, so
        // the connect succeeds and the read times out.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String quiet = "http://localhost:" + silent.getLocalPort() + "/";
            get("https://no-such-host.invalid/");
            get(quiet);
            // The read timeout is 10 s.
            assertTrue(until(() -> got.size() == 2, true, 20000));
            // The .invalid top-level domain is reserved and never resolves, so the status begins
            // with UNKNOWN_HOST.
            assertTrue(got.get("https://no-such-host.invalid/").startsWith(NetworkUtil.UNKNOWN_HOST + " "));
            assertTrue(got.get(quiet).startsWith(NetworkUtil.SOCKET_TIMEOUT + " "));
        }
    }

    @Test
    public void accessTokenReportsEachOutcome() {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.what carries the number after c, so the keys run from c31 to c35.
                got.put("c" + msg.what, String.valueOf(msg.obj));
            }
        };
        for (String code : new String[]{"c31", "c32", "c33", "c34"}) {
            HttpGetUtil.httpGetAccess_token(code, handler);
        }
        // With the server stopped, c35 cannot connect and reports OTHER FAILE-Exception.
        server.stop(0);
        HttpGetUtil.httpGetAccess_token("c35", handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("invalid code", got.get("c31"));
        // A reply without the expected fields and a status of 500 both give OTHER FAILE followed
        // by the request's number.
        assertEquals("OTHER FAILE-32", got.get("c32"));
        assertEquals("NULL", got.get("c33"));
        assertEquals("OTHER FAILE-34", got.get("c34"));
        assertEquals("OTHER FAILE-Exception", got.get("c35"));
    }
}
