/*
 * Checks that the sign HttpRequestBeanIm appends to a request URL verifies against the same fields
 * under the merchant key, and that it stops verifying once a field changes.
 */
package com.prisalia.http.Interface;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prisalia.sicpaysdk.MerchantParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestBeanImTest {

    @Test
    public void signSentWithRequestIsCheckedAndTamperingFails() throws Exception {
        HttpRequestBeanIm request = new HttpRequestBeanIm("interfaceWeb/appOrder/prePay");
        request.addParams("tranCode", "100003");
        request.addParams("agencyId", "M0001");
        String url = request.getRequestUrl();
        JSONObject signed = new JSONObject()
                .put("tranCode", "100003")
                .put("agencyId", "M0001")
                .put("sign", url.substring(url.indexOf("&sign=") + 6));

        assertTrue(HttpRequestBeanIm.checkSign(signed, MerchantParams.getMerchantKey(null)));
        // Changing one signed field must make the same sign fail.
        signed.put("agencyId", "M0002");
        assertFalse(HttpRequestBeanIm.checkSign(signed, MerchantParams.getMerchantKey(null)));
    }
}
