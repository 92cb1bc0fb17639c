/*
 * Posts a form through netRequest.doPostRequest to a MockWebServer and records, in order, which
 * NetworkRequestListener callbacks BaseCallback makes. post enqueues the canned answer, sends the
 * request on the shared Httphelper client, and polls the main looper until complete arrives. The
 * tests then check the callback sequence and what the server received.
 */
package com.velbelio.lizhifu.utils.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The MVP models post a form through netRequest and get the answer split on errcode by BaseCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseCallbackTest {
    private MockWebServer server;

    @Before
    public void start() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private List<String> post(String answer) throws Exception {
        // The answer is enqueued before the call so the server has a response ready for it.
        server.enqueue(new MockResponse().setBody(answer));
        final List<String> events = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        RequestParams params = new RequestParams();
        // The value holds = and &, which the second test expects percent-encoded in the body.
        params.put("commparam", "ver=a1.0&uid=7&cert=c");
        params.put("timestamp", "tok");
        // Base URL of the mock server plus Url.User. The first test checks that the path arrived
        // as a slash followed by Url.User.
        Request request = netRequest.doPostRequest(context, server.url("/").toString() + Url.User, params);
        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(context, new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {
                events.add("before");
            }

            @Override
            public void onRequestSuccess(String data) {
                events.add("success " + data);
            }

            @Override
            public void onRequestFail(String message, String data) {
                events.add("fail " + message + " " + data);
            }

            @Override
            public void onRequestComplete() {
                events.add("complete");
            }
        }));
        // Waits up to 400 rounds of 10 ms, about 4 seconds, idling the main looper each round so
        // callbacks posted there can run. If complete never arrives, the partial list is returned
        // and the assert fails.
        for (int i = 0; i < 400 && !events.contains("complete"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events;
    }

    @Test
    public void errcodeZeroHandsTheWholeJsonToSuccess() throws Exception {
        String json = "{\"errcode\":0,\"msg\":\"成功\",\"token\":\"t1\",\"data\":{\"userinfo\":{\"id\":\"7\"}}}";
        // errcode 0 passes the whole response text to onRequestSuccess, not just data, between
        // before and complete.
        assertEquals(Arrays.asList("before", "success " + json, "complete"), post(json));
        assertEquals("/" + Url.User, server.takeRequest().getPath());
    }

    @Test
    public void otherErrcodeHandsMessageAndJsonToFail() throws Exception {
        String json = "{\"errcode\":110026,\"msg\":\"请进行安全验证\"}";
        // A nonzero errcode passes msg and the whole text to onRequestFail, and complete still
        // follows.
        assertEquals(Arrays.asList("before", "fail 请进行安全验证 " + json, "complete"), post(json));
        // Fields go in put order, with the = and & inside commparam encoded as %3D and %26.
        assertEquals("commparam=ver%3Da1.0%26uid%3D7%26cert%3Dc&timestamp=tok", server.takeRequest().getBody().readUtf8());
    }
}
