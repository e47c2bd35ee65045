/*
 * Robolectric tests that drive the app's HTTP layer against the stub server, started before each
 * test, and check what reaches an OnHttpResponseListener. The nested Listener records the success
 * response, an error string and a flag set by onEnd. Its await() waits through AccountSteps.await
 * until onEnd has run, then fails if onError was called or no response came. One test compares the
 * keywords from ServerProxy.getKeywords with the keyword array in the server's seed data. The
 * other posts a login with a wrong password through HttpUtil and a ResponseHandler and checks the
 * server's code and message.
 */
package com.pelnovel.snm.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;


import com.google.gson.JsonElement;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.snm.activity.AccountSteps;
import com.pelnovel.snm.model.KeyWordList;
import com.pelnovel.snm.model.UserInfo;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerProxyTest {
    /**
     * Kept so a test can read the data the server was seeded with.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    /** Records what the listener hears and idles the main looper until the request has ended. */
    private static class Listener implements OnHttpResponseListener {
        HooHttpResponse response;
        /**
         * Status code and content joined by a space, so a failed assertNull in await shows both;
         * it stays null while onError is never called.
         */
        String error;
        boolean ended;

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
            ended = true;
        }

        /**
         * Checks run only after onEnd, so a late onError still fails the test, and an error is
         * reported ahead of the missing-response message.
         */
        HooHttpResponse await() throws InterruptedException {
            AccountSteps.await("the reply", () -> ended);
            assertNull(error);
            assertNotNull("no reply", response);
            return response;
        }
    }

    @Test
    public void getKeywordsGivesTheSeededKeywordsToItsListener() throws Exception {
        List<String> seeded = new ArrayList<String>();
        // The expected list is built from the seed's "content" object, field "keywords", one
        // string per element.
        for (JsonElement keyword : server.seed.get("content").getAsJsonArray("keywords")) {
            seeded.add(keyword.getAsString());
        }
        Listener listener = new Listener();
        ServerProxy.getKeywords(listener);
        HooHttpResponse response = listener.await();
        assertEquals(0, response.getHeader().getRc());
        // The subList end is capped at the reply's size, so a shorter reply fails on a list
        // mismatch instead of throwing. For example, 5 seeded and 3 returned compares 5 against 3.
        List<String> keywords = ((KeyWordList) response.getBody()).getKeywordList();
        // the seeded keywords come first (the server adds the media names after them)
        assertEquals(seeded, keywords.subList(0, Math.min(seeded.size(), keywords.size())));
    }

    @Test
    public void refusedLoginReachesTheListenerWithTheServersCodeAndMessage() throws Exception {
        // A LinkedHashMap keeps insertion order, so the parameters are built with mobile first,
        // then password.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mobile", "13800000001");
        map.put("password", "not-the-password");
        Listener listener = new Listener();
        ResponseHandler<UserInfo> handler = new ResponseHandler<UserInfo>(UserInfo.class);
        handler.setOnHttpResponseListener(listener);
        // The ResponseHandler typed to UserInfo turns the reply into a HooHttpResponse and hands
        // it to the listener.
        HttpUtil.post(HooPhoneConstant.getURL(50013), new HooRequestParams(map), handler);
        HooHttpResponse response = listener.await();
        // A refused login still arrives through onSuccess: await has already checked that no error
        // was reported, so the refusal is carried only by rc 3, the server's message and an empty
        // body.
        assertEquals(3, response.getHeader().getRc());
        assertEquals("密码错误", response.getHeader().getRm());
        assertNull(response.getBody());
    }
}
