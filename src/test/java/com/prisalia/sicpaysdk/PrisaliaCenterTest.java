/*
 * Drives a pre-pay through PrisaliaCenter against a local PayGateway and checks both the request
 * it receives and what the user sees. Each test gets its own gateway, and the SDK finds it through
 * the prisalia.api_url system property, which is set before each test and cleared after it.
 */
package com.prisalia.sicpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.PayGateway;

@RunWith(RobolectricTestRunner.class)
public class PrisaliaCenterTest {
    PayGateway gateway;

    @Before
    public void startGateway() throws Exception {
        // Port 0 lets the system choose a free port.
        gateway = new PayGateway(0);
        System.setProperty("prisalia.api_url", gateway.url());
    }

    @After
    public void stopGateway() {
        // Clearing the property keeps later tests from reaching a stopped gateway.
        System.clearProperty("prisalia.api_url");
        gateway.stop();
    }

    @Test
    public void prePaySendsSignedEnvelopeAndShowsNotPaid() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject payParams = new JSONObject();
        payParams.put("busi_code", "PRE_PAY");
        payParams.put("merchant_no", "M0001");
        payParams.put("terminal_no", "T0001");
        payParams.put("token_id", "TOKEN42");
        payParams.put("access_type", "2");
        payParams.put("reserved1", "");

        PrisaliaCenter.startPrisalia(activity, payParams, "用户付款");
        // Polls up to 200 times, 25 ms apart (about 5 s), running the paused main looper each time
        // so the SDK's posted callbacks can show their toast.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Map<String, String> sent = gateway.lastRequest;
        assertEquals("M0001", sent.get("agencyId"));
        assertEquals("100003", sent.get("tranCode"));
        assertEquals("11", sent.get("signData"));
        // The sign must be exactly 64 lowercase hex characters.
        assertTrue(sent.get("sign").matches("[0-9a-f]{64}"));
        // The token must be missing from the encryptData field yet present in the XML the gateway
        // recorded.
        assertFalse(sent.get("encryptData").contains("TOKEN42"));
        assertTrue(gateway.lastXml.contains("<tokenId>TOKEN42</tokenId>"));
        assertTrue(gateway.lastXml.contains("<busi_code>PRE_PAY</busi_code>"));
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());
        // The latest dialog must be closed by the time the result is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
