/*
 * Starts a local HTTP server that answers every path with the status and body each test sets. It
 * posts through HttpUtil with a ResponseHandler and records what the listener receives. A 200
 * reply with rc 0 gives the body parsed into the requested class, or the body's raw JSON for
 * String. A non-zero rc still reaches onSuccess, with a null body. An HTTP 500 goes to onError
 * with its status and body text.
 */
package com.pelnovel.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.snm.activity.AccountSteps;
import com.pelnovel.snm.model.UserInfo;
import com.pelnovel.snm.util.HooRequestParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class ResponseHandlerTest {
    private HttpServer server;
    private int status;
    private String reply;
    private HooHttpResponse response;
    private String error;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which post reads back through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler reads status and reply when each request arrives, so a test sets them before
        // calling post.
        server.createContext("/", ex -> {
            byte[] b = reply.getBytes("UTF-8");
            ex.sendResponseHeaders(status, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private <T> void post(Class<T> clazz) throws InterruptedException {
        // An array, because the anonymous listener cannot assign to a local variable.
        final boolean[] ended = {false};
        ResponseHandler<T> handler = new ResponseHandler<T>(clazz);
        handler.setOnHttpResponseListener(new OnHttpResponseListener() {
            public void onStart() {
            }

            public void onProgress(int bytesWritten, int totalSize) {
            }

            public void onError(int statusCode, Throwable e, String content) {
                error = statusCode + " " + content;
            }

            public void onSuccess(HooHttpResponse resp) {
                response = resp;
            }

            public void onEnd() {
                ended[0] = true;
            }
        });
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("userId", "7");
        HttpUtil.post("http://127.0.0.1:" + server.getAddress().getPort() + "/50004", new HooRequestParams(map), handler);
        // post returns only after this call, which is given a condition on onEnd having run, so
        // the assertions that follow read the listener's results.
        AccountSteps.await("the reply", () -> ended[0]);
    }

    @Test
    public void successEnvelopeGivesTheBodyAsTheAskedClass() throws Exception {
        status = 200;
        reply = "{\"response\":{\"header\":{\"rc\":0,\"rm\":\"ok\"},\"body\":{\"userId\":\"7\",\"cnName\":\"Ann\"}}}";
        post(UserInfo.class);
        assertEquals(0, response.getHeader().getRc());
        assertEquals("Ann", ((UserInfo) response.getBody()).getCnName());
        // The same server answers again, and response is overwritten by this second reply.
        post(String.class);
        assertEquals("{\"userId\":\"7\",\"cnName\":\"Ann\"}", response.getBody());
    }

    @Test
    public void nonZeroRcReachesOnSuccessWithItsMessage() throws Exception {
        status = 200;
        reply = "{\"response\":{\"header\":{\"rc\":3,\"rm\":\"wrong password\"}}}";
        post(UserInfo.class);
        assertEquals(3, response.getHeader().getRc());
        assertEquals("wrong password", response.getHeader().getRm());
        assertNull(response.getBody());
    }

    @Test
    public void httpErrorGoesToOnError() throws Exception {
        status = 500;
        reply = "down";
        post(UserInfo.class);
        // JUnit makes a fresh instance for each test, so response is still null when only onError
        // has run.
        assertNull(response);
        assertEquals("500 down", error);
    }
}
