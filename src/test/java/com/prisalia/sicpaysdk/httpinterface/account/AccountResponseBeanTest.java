/*
 * Feeds AccountResponseBean a raw answer and checks the parsed status, message, list count and
 * body.
 */
package com.prisalia.sicpaysdk.httpinterface.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountResponseBeanTest {

    @Test
    public void xmlAnswerIsReadAsJsonUnderItsRoot() {
        AccountResponseBean bean = new AccountResponseBean(RuntimeEnvironment.getApplication());
        // The answer is a form field named encryptData that holds plain XML under an ipay root.
        bean.init("encryptData=<?xml version=\"1.0\" encoding=\"UTF-8\"?><ipay><head><respCode>000000</respCode>"
                + "<respMsg>成功</respMsg></head><body><listNum>2</listNum><bill>a</bill><bill>b</bill></body></ipay>");

        assertTrue(bean.isSuccess());
        assertEquals("成功", bean.getResponseMessage());
        // totalCount comes from listNum, here 2.
        assertEquals(2, bean.totalCount());
        // Repeated bill elements become a JSON array, so index 1 is "b".
        assertEquals("b", bean.getResponseData().optJSONObject("body").optJSONArray("bill").optString(1));
    }
}
