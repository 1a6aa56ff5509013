/*
 * Runs HttpClient against a local HttpServer started before and stopped after each test, whose
 * handler answers by path. post() clears the last result, sends the form through HttpClient's
 * singleton with either a String or a BaseResult<String> callback, and waits until the callback
 * has set data or error; assertError then checks the mapped message text and error type. The
 * download test uses the latch to hold the /image response back while a post is answered.
 */
package com.albevo.vesta.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.albevo.vesta.AppTest;
import com.albevo.vesta.R;
import com.albevo.vesta.entity.BaseResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** HttpClient's rules: status texts, parse error, network error and the String passthrough. */
public class HttpClientTest extends AppTest {

    /**
     * Not JSON, so a BaseResult callback fails to parse it while a String callback gets it
     * unchanged.
     */
    private static final String PAGE = "<html>maintenance</html>";

    /**
     * Answers /status/N with status N and a JSON body, /image with a PNG once imageHeld is counted
     * down, anything else with 200 and PAGE.
     */
    private HttpServer server;
    /**
     * The /image handler waits on this latch for up to 10 s, so a download stays pending until the
     * test counts it down.
     */
    private final CountDownLatch imageHeld = new CountDownLatch(1);
    /**
     * Written by the callbacks and polled by waitUntil; post resets data and error but not
     * errorType, so errorType is only meaningful once error is set.
     */
    private Object data;
    private String error;
    private int errorType;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which local() reads back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            boolean status = path.startsWith("/status/");
            // /status/ paths get the JSON body {"result":false}; everything else starts with PAGE,
            // and /image replaces it with a PNG below.
            byte[] body = (status ? "{\"result\":false}" : PAGE).getBytes(StandardCharsets.UTF_8);
            if (path.equals("/image")) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
                body = png.toByteArray();
                try {
                    // This blocks the handler's thread, not the whole server, because of the
                    // cached pool set below.
                    imageHeld.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            // "/status/" is eight characters long, so /status/502 answers with status 502.
            ex.sendResponseHeaders(status ? Integer.parseInt(path.substring(8)) : 200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        // Without an executor HttpServer handles requests on its own single thread, and a held
        // /image would also hold the post in downloadKeepsItsMethodWhenAPostFollows.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String local(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Posts the form and waits for the callback. */
    private void post(String url, Map<String, String> form, boolean asString) throws InterruptedException {
        // Cleared so waitUntil waits for this request's reply instead of seeing an earlier one.
        data = null;
        error = null;
        if (asString) {
            HttpClient.getInstance().post(url, form, new HttpCallBack<String>() {
                public void onSuccess(String body) {
                    data = body;
                }

                public void onError(String msg, int type) {
                    error = msg;
                    errorType = type;
                }
            });
        } else {
            HttpClient.getInstance().post(url, form, new HttpCallBack<BaseResult<String>>() {
                public void onSuccess(BaseResult<String> result) {
                    data = result;
                }

                public void onError(String msg, int type) {
                    error = msg;
                    errorType = type;
                }
            });
        }
        waitUntil(() -> data != null || error != null);
    }

    private void assertError(int text, int type) {
        assertNull(data);
        assertEquals(app.getString(text), error);
        assertEquals(type, errorType);
    }

    @Test
    public void serverErrorAndUnreadableBody() throws Exception {
        // 403 and 404 come from the backend stand-in: PresenterTest.badRequestsReachTheViews.
        post(local("/status/500"), null, false);
        // 500 and 502 both map to SERVER_ERROR with the service-wrong text, while 401 maps to
        // HTTP_ERROR.
        assertError(R.string.toast_reponse_service_wrong, HttpClient.SERVER_ERROR);
        post(local("/status/502"), null, false);
        assertError(R.string.toast_reponse_service_wrong, HttpClient.SERVER_ERROR);
        post(local("/status/401"), null, false);
        assertError(R.string.toast_response_data_wrong, HttpClient.HTTP_ERROR);
        // A 200 answer with HTML given to a BaseResult callback gives PARSE_ERROR.
        post(local("/page"), null, false);
        assertError(R.string.toast_response_parse_wrong, HttpClient.PARSE_ERROR);
    }

    @Test
    public void stringPassesThroughAndNetworkErrors() throws Exception {
        post(local("/page"), null, true);
        assertEquals(PAGE, data);

        int closed;
        // The socket closes at the end of the block, leaving a port with no listener, so the
        // request below fails with NETWORK_ERROR.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        post("http://127.0.0.1:" + closed + "/api/GetRecipeLists", null, true);
        assertError(R.string.toast_response_net_wrong, HttpClient.NETWORK_ERROR);
    }

    @Test
    public void downloadKeepsItsMethodWhenAPostFollows() throws Exception {
        // Holds either the File or the error message, so the final assertion's message shows the
        // error text if the download failed.
        Object[] image = new Object[1];
        HttpClient.getInstance().down(local("/image"), new HttpCallBack<File>() {
            public void onSuccess(File file) {
                image[0] = file;
            }

            public void onError(String msg, int type) {
                image[0] = msg;
            }
        });
        // The post is answered while the image is still held back.
        post(local("/page"), null, true);
        // The post is answered while /image is still held, so the pending download does not take
        // over the post's reply.
        assertEquals(PAGE, data);
        // Only now is the image sent; waitUntil then waits for the file to arrive.
        imageHeld.countDown();
        waitUntil(() -> image[0] != null);
        assertTrue(String.valueOf(image[0]), image[0] instanceof File && ((File) image[0]).length() > 0);
    }
}
