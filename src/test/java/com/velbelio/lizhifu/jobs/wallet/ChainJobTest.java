/*
 * Drives the chain screens under Robolectric, with JobSupport replying to each Url with the JSON
 * given to answer and the tests reading back the sent parameters. setUp builds a fresh JobSupport
 * and tearDown closes it. Each test signs in through Screens before it opens a screen. The first
 * test reads the four balances of the LIAN reply, runs a failed and then a successful conversion
 * through the pay-password popup, and checks which page each platform entry loads. The second test
 * removes the pay password from the profile and expects SetPasswordActivity with no conversion
 * request sent.
 */
package com.velbelio.lizhifu.jobs.wallet;

import static com.velbelio.lizhifu.jobs.wallet.Screens.follow;
import static com.velbelio.lizhifu.jobs.wallet.Screens.tapGrid;
import static com.velbelio.lizhifu.jobs.wallet.Screens.text;
import static com.velbelio.lizhifu.jobs.wallet.Screens.toastShown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.CommonJkWebActivity;
import com.velbelio.lizhifu.activity.LianPlatformActivity;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.accountsafe.SetPasswordActivity;
import com.velbelio.lizhifu.activity.newuser.MyLianActivity;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My chain (vouchers turned into chain) and the chain platform pages. */
@RunWith(RobolectricTestRunner.class)
public class ChainJobTest {

    /**
     * Canned MyLian reply whose numbers 100, 20, 30 and 5 are what the first test expects in
     * lian_num_tv, yhq_num_tv, shq_num_tv and zx_num_tv. The success step builds its second reply
     * by replacing the exact substrings "58lian":"100" and "user_volume":"20", so they must stay
     * as written or the replacement silently changes nothing.
     */
    private static final String LIAN = "{\"errcode\":0,\"data\":{\"58_lian\":{\"58lian\":\"100\",\"user_volume\":\"20\","
            + "\"merchant_volume\":\"30\"},\"zx_lian\":{\"zxChain\":\"5\"}}}";

    /**
     * Shared by both tests but rebuilt per test, so answers and recorded requests never carry
     * over.
     */
    private JobSupport net;

    @Before
    public void setUp() throws Exception {
        net = new JobSupport();
    }

    @After
    public void tearDown() throws Exception {
        net.close();
    }

    @Test
    public void myChainTurnsVouchersIntoChainAndThePlatformPagesOpen() {
        Screens.signIn(net, Screens.USER);
        net.answer(Url.MyLian, LIAN);
        MainActivity main = Screens.meTab(net);
        MyLianActivity chain = follow(tapGrid(main, R.id.uc_personal_gridview, R.string.mylian), MyLianActivity.class);
        // Only the first field is awaited; once the reply has shown there, the other three are
        // read as they stand.
        JobSupport.idleUntil(() -> "100".equals(text(chain, R.id.lian_num_tv)));
        assertEquals("20", text(chain, R.id.yhq_num_tv));
        assertEquals("30", text(chain, R.id.shq_num_tv));
        assertEquals("5", text(chain, R.id.zx_num_tv));

        net.answer(Url.Liantransform, "{\"code\":1,\"msg\":\"暂无可转换的券\"}");
        JobSupport.click(chain, R.id.zhuanhuan_btn);
        Screens.payPassword("123456");
        // The password goes out as StringUtils.MD5 of the typed digits under the zfmm key.
        assertEquals(StringUtils.MD5("123456"), net.sent(Url.Liantransform).get("zfmm"));
        toastShown("暂无可转换的券");

        net.answer(Url.Liantransform, "{\"code\":0,\"msg\":\"转换成功\"}");
        // Reply the screen must fetch again after a successful conversion: 100 becomes 150 and 20
        // becomes 0, so the wait below passes only if the page reloads after code 0.
        net.answer(Url.MyLian, LIAN.replace("\"58lian\":\"100\"", "\"58lian\":\"150\"").replace("\"user_volume\":\"20\"", "\"user_volume\":\"0\""));
        JobSupport.click(chain, R.id.zhuanhuan_btn);
        Screens.payPassword("123456");
        JobSupport.idleUntil(() -> "150".equals(text(chain, R.id.lian_num_tv)));
        assertEquals("150", text(chain, R.id.lian_num_tv));
        assertEquals("0", text(chain, R.id.yhq_num_tv));

        // the chain platform: the page the server names
        net.answer(Url.YLnet, "{\"errcode\":0,\"data\":\"" + net.base() + "lian/home\"}");
        LianPlatformActivity platform = follow(tapGrid(main, R.id.uc_compservice_gridview, R.string.lianplatform), LianPlatformActivity.class);
        WebView page = platform.findViewById(R.id.fastpay_web);
        JobSupport.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(net.base() + "lian/home", shadowOf(page).getLastLoadedUrl());

        // platform qualification: the page the server names, else the app's own platform page
        net.answer(Url.informatioanSkip, "{\"errcode\":0,\"data\":{\"url\":\"" + net.base() + "plat/info\"}}");
        CommonJkWebActivity qualification = follow(tapGrid(main, R.id.uc_compservice_gridview, R.string.platformation), CommonJkWebActivity.class);
        WebView info = qualification.findViewById(R.id.fastpay_web);
        JobSupport.idleUntil(() -> shadowOf(info).getLastLoadedUrl() != null);
        assertEquals(net.base() + "plat/info", shadowOf(info).getLastLoadedUrl());
        // With an empty url in the reply the screen falls back to the app's own page, base +
        // "new/" + Url.PlatUrl.
        net.answer(Url.informatioanSkip, "{\"errcode\":0,\"data\":{\"url\":\"\"}}");
        CommonJkWebActivity fallback = follow(tapGrid(main, R.id.uc_compservice_gridview, R.string.platformation), CommonJkWebActivity.class);
        WebView own = fallback.findViewById(R.id.fastpay_web);
        JobSupport.idleUntil(() -> shadowOf(own).getLastLoadedUrl() != null);
        assertEquals(net.base() + "new/" + Url.PlatUrl, shadowOf(own).getLastLoadedUrl());
    }

    @Test
    public void withoutAPayPasswordTheConversionAsksToSetOne() {
        // Screens.user swaps "zfmm":"1" for "zfmm":"0" in USER and throws if the substring is
        // missing, so the profile lacks a pay password.
        Screens.signIn(net, Screens.user("\"zfmm\":\"1\"", "\"zfmm\":\"0\""));
        net.answer(Url.MyLian, LIAN);
        MyLianActivity chain = JobSupport.open(MyLianActivity.class);
        // Empties the started-activity queue so nextStarted below returns the screen the button
        // starts.
        Screens.drain();
        JobSupport.click(chain, R.id.zhuanhuan_btn);
        assertEquals(SetPasswordActivity.class.getName(), JobSupport.nextStarted().getComponent().getClassName());
        // A count of zero shows the check happens before any request is made.
        assertEquals(0, net.count(Url.Liantransform));
    }
}
