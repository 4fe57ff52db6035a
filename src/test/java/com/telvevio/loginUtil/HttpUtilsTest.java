/*
 * Exercises HttpUtils against a com.sun HttpServer on a free loopback port. The server records
 * each request and can fail a chosen number of them with status 500. Writes (PUT, POST and file
 * upload) and reads (GET and DELETE) are checked for the body sent, the headers HttpUtils adds,
 * the number of attempts and how the response body is read back. LoginSDK.init runs first with the
 * shared keys from LoginMgrTest.
 */
package com.telvevio.loginUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telvevio.Login.LoginMgrTest;
import com.telvevio.Login.LoginSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    private HttpServer server;
    private String base;
    /** Each request the server saw: method, path, body and the headers HttpUtils sets. */
    private final List<String> seen = new ArrayList<>();
    /** How many requests the server fails (status 500) before it answers. */
    private int failures;

    @Before
    public void setUp() throws IOException {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        LoginSDK.init(game, "LoginObj", LoginMgrTest.KEYS, new LoginMgrTest.Game(), null);
        // Port 0 lets the system pick a free port, which is read back into base below. A backlog
        // of 0 uses the server's default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One context for every path, so /missing and any other path all reach handle.
        server.createContext("/", this::handle);
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Synchronized because the server may call it from several threads, while seen and failures
     * are plain fields.
     */
    private synchronized void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        seen.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + body + " | "
                + ex.getRequestHeaders().getFirst("Content-Type") + " " + ex.getRequestHeaders().getFirst("User-Agent"));
        // Each request decrements failures, so failures = 2 fails the first two requests and
        // answers the third. /missing fails every time.
        boolean fail = failures-- > 0 || ex.getRequestURI().getPath().equals("/missing");
        // The answer contains a blank line, so the tests can tell whether the whole body is read
        // or only the part before it.
        byte[] answer = (fail ? "no" : "got " + body + "\n\nafter blank").getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(fail ? 500 : 200, answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }

    @Test
    public void writesSendTheirBodyWithJsonHeadersAndRetryUpToThreeTimes() throws Exception {
        failures = 2;
        // Two 500s, then success: three requests, and the full answer returned unchanged.
        assertEquals("got {\"a\":1}\n\nafter blank", HttpUtils.httpPut(base + "/put", "{\"a\":1}"));
        assertEquals(3, seen.size());
        // The User-Agent carries mt, os and cv fields. os is numeric and cv may be empty, so the
        // test matches a pattern.
        assertTrue(seen.get(2), seen.get(2).matches("PUT /put \\{\"a\":1} \\| application/json mt=.*;os=\\d+;cv=\\d*"));

        seen.clear();
        failures = 3;
        // Three failures use up all the attempts, and the result is an empty string. A null body
        // is sent as empty.
        assertEquals("", HttpUtils.httpPost(base + "/post", null));
        assertEquals(3, seen.size());
        assertTrue(seen.get(0).startsWith("POST /post  |"));

        // An empty body or an empty URL returns null without sending any request, so seen stays at
        // 3.
        assertNull(HttpUtils.httpPut(base + "/put", ""));
        assertNull(HttpUtils.httpPost("", "x"));
        assertEquals(3, seen.size());
    }

    @Test
    public void uploadFileSendsTheFileOrAnEmptyBody() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("file bytes".getBytes(StandardCharsets.UTF_8));
        }
        // The file's bytes become the PUT body. For a missing file the request still goes out,
        // with an empty body.
        assertEquals("got file bytes\n\nafter blank", HttpUtils.UploadFile(base + "/up", file.getPath()));
        HttpUtils.UploadFile(base + "/up", file.getPath() + ".gone");
        assertTrue(seen.get(1).startsWith("PUT /up  |"));
        file.delete();
    }

    @Test
    public void getAndDeleteTryOnceAndReadTheWholeBody() {
        // GET and DELETE return the body with a newline added at the end, while the writes above
        // return it unchanged.
        assertEquals("got \n\nafter blank\n", HttpUtils.httpGet(base + "/get"));
        assertEquals("got \n\nafter blank\n", HttpUtils.httpDelete(base + "/del"));
        assertTrue(seen.get(1).startsWith("DELETE /del"));
        // A 500 and an unknown host each give an empty string after a single attempt. The
        // unresolvable host never reaches the server, so seen holds exactly get, del and missing.
        assertEquals("", HttpUtils.httpGet(base + "/missing"));
        assertEquals("", HttpUtils.httpDelete("http://nohost.invalid/x"));
        assertEquals(3, seen.size());
    }
}
