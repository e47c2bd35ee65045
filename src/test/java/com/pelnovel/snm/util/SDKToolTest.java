/*
 * Robolectric tests of SDKTool's account and playback calls against the stub server's IPTV
 * platform. AccountSteps.sdk runs one call with a handler and returns what it reported: the tests
 * read the action from index 0 and the payload from index 1. The first test takes one number
 * through getting a verify code, a registration with a wrong code, a real registration, login and
 * a live content authorisation, in that order. The other tests check how replaceStringToURL maps a
 * stream address with a port, and that a wrong password fails while the credential-free login
 * succeeds.
 */
package com.pelnovel.snm.util;

import static com.pelnovel.snm.activity.AccountSteps.sdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evlevio.iptv.entity.IPTVException;
import com.pelnovel.snm.model.ContentAuthorizeResult;
import com.pelnovel.stubserver.IptvPlatform;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class SDKToolTest {
    /**
     * The Robolectric application, passed to the login calls that take a context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // The server is not kept; the tests read its state through IptvPlatform.
        StubServer.start();
    }

    @Test
    public void registeredAccountLogsInAndGetsALiveStream() throws Exception {
        String mobile = "13912345678";
        assertEquals(SDKTool.ACTION_VERIFY_CODE, sdk(h -> SDKTool.getVerifyCode(mobile, h))[0]);
        // The code the stub platform recorded for this number, so the test can register without
        // receiving a message.
        String code = IptvPlatform.lastVerifyCode(mobile);
        // Picks a code that is sure to differ: if the real code is "000000", "111111" is sent,
        // otherwise "000000".
        Object[] wrongCode = sdk(h -> SDKTool.register(mobile, "s3cret", code.equals("000000") ? "111111" : "000000", "1111116", h));
        assertEquals(13, wrongCode[1]);
        Object[] registered = sdk(h -> SDKTool.register(mobile, "s3cret", code, "1111116", h));
        assertEquals(SDKTool.ACTION_REGISTER, registered[0]);
        assertEquals(0, registered[1]);

        Object[] login = sdk(h -> SDKTool.login(context, mobile, "s3cret", "smcphone", "deviceType", "deviceVersion", h));
        assertEquals(SDKTool.ACTION_LOGIN, login[0]);
        // A successful login reports Boolean.TRUE as its payload, not a result object.
        assertEquals(Boolean.TRUE, login[1]);

        Object[] live = sdk(h -> SDKTool.getCodeAndContentAuthorize("CH001", "1", "-1", "", "2", "1", "6", h));
        assertEquals(SDKTool.ACTION_CONTENTAUTHORIZE, live[0]);
        ContentAuthorizeResult result = (ContentAuthorizeResult) live[1];
        assertEquals("0", result.returncode);
        // The first play URL goes through replaceStringToURL, which must give the stream host
        // while keeping the "/live/1_CH001.m3u8" path.
        assertEquals("http://stream-host.example/live/1_CH001.m3u8", SDKTool.replaceStringToURL(result.urls.get(0).playurl));
    }

    @Test
    public void aStreamAddressWithAPortKeepsItsSchemeAndPort() {
        assertEquals("http://stream-host.example:8080/vod/1.m3u8", SDKTool.replaceStringToURL("http://10.0.0.1:8080/vod/1.m3u8"));
    }

    @Test
    public void wrongPasswordFailsAndTheGuestAccountLogsIn() throws Exception {
        // A refused login reports ACTION_LOGIN_FILD with an IPTVException carrying HTTP code 400,
        // instead of a Boolean.
        Object[] wrong = sdk(h -> SDKTool.login(context, "088820141222034", "not-it", "smcphone", "deviceType", "deviceVersion", h));
        assertEquals(SDKTool.ACTION_LOGIN_FILD, wrong[0]);
        assertTrue(wrong[1] instanceof IPTVException);
        assertEquals(400, ((IPTVException) wrong[1]).getHttpcode());

        // The overload with only a context and a handler must still reach ACTION_LOGIN right after
        // the failed attempt.
        assertEquals(SDKTool.ACTION_LOGIN, sdk(h -> SDKTool.login(context, h))[0]);
    }
}
