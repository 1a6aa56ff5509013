/*
 * Tests HttpController's request, status-checking, upload, download and file-reading helpers
 * against a JDK HttpServer that is started on a free loopback port before each test and stopped
 * after it. The server has one handler for every path: /bytes serves a fixed 2500-byte pattern,
 * /fail answers 500, and any other path echoes the request's method, raw query, X-Token header and
 * body joined by spaces, so each assertion can read back exactly what the client sent.
 * requestStringChecksStatus also calls saveUser on the inherited backend, which answers with a
 * JSON status.
 */
package com.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.albevo.vesta.ApacheHttpTestRunner;
import com.albevo.vesta.AppTest;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

/** HttpController (Apache client) against a local echo server and the backend stand-in. */
@RunWith(ApacheHttpTestRunner.class)
public class HttpControllerTest extends AppTest {

    private static final byte[] BYTES = new byte[2500];

    static {
        for (int i = 0; i < BYTES.length; i++) {
            // The values cycle 0..250 and then start again, so BYTES[251] is 0 and BYTES[2499] is
            // 2499 % 251 = 240; a download that drops or shifts any byte fails assertArrayEquals.
            BYTES[i] = (byte) (i % 251);
        }
    }

    /** /bytes gives BYTES, /fail a 500, anything else echoes "METHOD query X-Token body". */
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and url() reads back the real one; backlog 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // The raw query keeps the client's encoding for comparison; a missing query or X-Token
            // header is concatenated as the text "null".
            byte[] body = path.equals("/bytes") ? BYTES : (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery()
                    + " " + ex.getRequestHeaders().getFirst("X-Token") + " "
                    + new String(ex.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8);
            // The length is known before writing, so the reply is sent with a fixed
            // Content-Length.
            ex.sendResponseHeaders(path.equals("/fail") ? 500 : 200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Every call targets /echo with X-Token set to t1, so the third word of each echo is always
     * t1.
     */
    private String request(String method, HttpParameters params) throws Exception {
        Map<String, String> header = Collections.singletonMap("X-Token", "t1");
        return EntityUtils.toString(HttpController.requestUrl(url("/echo"), method, params, header).getEntity());
    }

    @Test
    public void requestUrlSendsEachMethod() throws Exception {
        HttpParameters params = new HttpParameters();
        params.put("uid", "7");
        params.put("name", "a b&c");
        // GET is expected to URL-encode the parameters into the query, with the space as + and &
        // as %26, and to send an empty body, which leaves a trailing space.
        assertEquals("GET uid=7&name=a+b%26c t1 ", request("GET", params));
        String json = "{\"uid\":\"7\",\"name\":\"a b&c\"}";
        // POST and PUT are expected to send the parameters as a JSON body and no query.
        assertEquals("POST null t1 " + json, request("POST", params));
        assertEquals("PUT null t1 " + json, request("PUT", params));
        // DELETE with null parameters is expected to send the body {}.
        assertEquals("DELETE null t1 {}", request("DELETE", null));
        try {
            request("PATCH", params);
            fail("no request for PATCH");
        } catch (HttpException e) {
            // An unsupported method is expected to fail with status -1 instead of sending a
            // request.
            assertEquals(-1, e.getStatus());
        }
    }

    @Test
    public void requestStringChecksStatus() throws Exception {
        String saveUser = backend.baseUrl() + "/api/saveUser";
        String reply = HttpController.requestString(saveUser, "{\"Email\":\"chef@example.com\"}", "POST");
        assertTrue(reply, reply.contains("\"status\":1"));
        try {
            HttpController.requestString(saveUser, "{\"Email\":\"chef\"}", "POST");
            fail("status 0 must throw");
        } catch (HttpException e) {
            // A reply with status 0 is expected to throw, carrying that status and the reply's
            // message with plus signs in place of its spaces.
            assertEquals(0, e.getStatus());
            assertEquals("a+valid+Email+is+required", e.getMessage());
        }
        // A reply that is not JSON comes back as it is.
        assertEquals("POST null null x", HttpController.requestString(url("/echo"), "x", "POST"));
    }

    @Test
    public void filesAreUploadedDownloadedAndRead() throws Exception {
        File file = new File(app.getCacheDir(), "crash.txt");
        Files.write(file.toPath(), "trace line".getBytes(UTF_8));
        String echo = HttpController.uploadFile(url("/echo"), file);
        assertTrue(echo, echo.startsWith("POST") && echo.contains("name=\"file1\"") && echo.contains("trace line"));
        // A non-2xx upload is expected to return the status line instead of the body.
        assertEquals("HTTP/1.1 500 Internal Server Error", HttpController.uploadFile(url("/fail"), file));

        assertArrayEquals(BYTES, HttpController.download(url("/bytes")));
        int closed;
        // Binding and then closing a socket yields a port with nothing listening, so the download
        // below is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // A failed connection is expected to give null, not an exception.
        assertNull(HttpController.download("http://127.0.0.1:" + closed + "/bytes"));

        assertEquals("trace line", new String(
                HttpController.getInputStreamFromFile(file.getPath(), app).readAllBytes(), UTF_8));
        // byteMerger is expected to put the first array's bytes before the second's.
        assertArrayEquals(new byte[]{1, 2, 3}, HttpController.byteMerger(new byte[]{1}, new byte[]{2, 3}));
    }
}
