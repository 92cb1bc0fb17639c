/*
 * Checks the app's utility rules under Robolectric. It covers SharedPreferenceUtil storing and
 * reading plain values, user info and a bean, and the StringUtils helpers for MD5, password format
 * and pay nonces.
 */
package com.velbelio.lizhifu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velbelio.lizhifu.bean.AdversementBean;
import com.velbelio.lizhifu.utils.base.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    /**
     * Robolectric's application context, used as the preferences owner in every call.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesKeepTheTypeTheDefaultAsksFor() {
        SharedPreferenceUtil.sendData(context, "islogin", true);
        SharedPreferenceUtil.sendData(context, "token", "abc");
        // receiveData returns a value of the default's type: a Boolean for a false default, a
        // String for an empty one.
        assertEquals(Boolean.TRUE, SharedPreferenceUtil.receiveData(context, "islogin", false));
        assertEquals("abc", SharedPreferenceUtil.receiveData(context, "token", ""));
        // A key never stored gives back the default unchanged.
        assertEquals(Boolean.FALSE, SharedPreferenceUtil.receiveData(context, "isfirst", false));
        assertEquals("深圳", SharedPreferenceUtil.receiveData(context, "city", "深圳"));
        // clearData removes the key, so reading it again yields the default.
        SharedPreferenceUtil.clearData(context, "token");
        assertEquals("", SharedPreferenceUtil.receiveData(context, "token", ""));
    }

    @Test
    public void storedUserinfoAndSplashAdComeBack() {
        SharedPreferenceUtil.sendData(context, "userinfo", "{\"id\":\"7\",\"phone\":\"13800138000\"}");
        // getUserInfo parses the JSON stored under userinfo; only id is checked.
        assertEquals("7", SharedPreferenceUtil.getUserInfo(context).getId());
        AdversementBean ad = new AdversementBean();
        ad.setMaterial_thumb("a.png|b.png");
        // putBean and getBean round-trip an object under a key, and the pipe inside the value
        // survives.
        SharedPreferenceUtil.putBean(context, "andvers", ad);
        assertEquals("a.png|b.png", ((AdversementBean) SharedPreferenceUtil.getBean(context, "andvers")).getMaterial_thumb());
    }

    @Test
    public void md5IsLowerCaseHexOfTheUtf8Text() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", StringUtils.MD5("123456"));
        // Per the test name, non-ASCII text is hashed from its UTF-8 bytes.
        assertEquals("db06c78d1e24cf708a14ce81c9b617ec", StringUtils.MD5("测试"));
    }

    @Test
    public void passwordNeedsLettersAndDigitsSixToSixteen() {
        // Accepted are 6 and 16 characters mixing letters and digits. Rejected are digits only,
        // letters only, 4 and 17 characters, and text with a space.
        assertTrue(StringUtils.isTruePassword("abc123"));
        assertTrue(StringUtils.isTruePassword("A1f7C8v4E5h8X5n1"));
        assertFalse(StringUtils.isTruePassword("123456"));
        assertFalse(StringUtils.isTruePassword("abcdef"));
        assertFalse(StringUtils.isTruePassword("ab12"));
        assertFalse(StringUtils.isTruePassword("A1h9L7t3R9p5K3q5l"));
        assertFalse(StringUtils.isTruePassword("abc 123"));
    }

    @Test
    public void payNoncesDoNotRepeat() {
        Set<String> nonces = new HashSet<>();
        // 2000 calls with no repeat show no collision in that sample, not uniqueness in general.
        for (int i = 0; i < 2000; i++) {
            assertTrue(nonces.add(StringUtils.genNonceStr()));
        }
    }
}
