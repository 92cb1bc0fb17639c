/*
 * Tests joining and renewing the 7-group VIP from the main screen's VIP tab, under Robolectric.
 * Before each action the test sets the JobSupport answers that action should request. The
 * new-member test follows a banner click to a shop, then the invite-code popup, the purchase
 * screen's quantity and price, the order fields sent, and two WeChat pay results. The member test
 * covers the tab's labels, a refused and then an accepted check-in, and a renewal first refused
 * and then paid. A signed-out test shows the guest label and that the apply button does nothing
 * but ask to log in.
 */
package com.velbelio.lizhifu.jobs.vip;

import static com.velbelio.lizhifu.JobSupport.click;
import static com.velbelio.lizhifu.JobSupport.open;
import static com.velbelio.lizhifu.jobs.vip.Vip.ok;
import static com.velbelio.lizhifu.jobs.vip.Vip.string;
import static com.velbelio.lizhifu.jobs.vip.Vip.text;
import static com.velbelio.lizhifu.jobs.vip.Vip.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.ShopsDatailsActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellOkActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellTransferActivity;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.net.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Join the 7-group VIP from the fourth tab. */
@RunWith(RobolectricTestRunner.class)
public class JoinVipJobTest {

    /**
     * A new instance per test from setUp, closed in tearDown; request counts start at zero in each
     * test.
     */
    private JobSupport server;

    @Before
    public void setUp() throws Exception {
        server = new JobSupport();
        JobSupport.signIn("1001", "tok-1001", Vip.USERINFO);
        // One banner whose thumbnail URL is built from server.base(). Its material_id "5" and
        // material_app_params "66" come back later as m_id, m_app_params and the shop's sid extra.
        server.answer(Url.SpellAdver, ok("[{\"material_id\":\"5\",\"material_thumb\":\"" + server.base() + "b1.png\",\"material_app_page\":\"1\",\"material_app_params\":\"66\"}]"));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * Each test sets its SpellUserInfo answer before calling this, because the tab is opened here.
     */
    private MainActivity vipTab() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tab_btn_vip);
        return main;
    }

    @Test
    public void newMemberJoinsWithAnInviteCodeAndPaysByWeChat() {
        // A non-member (is_vip "0") with a mobile number, which the purchase screen later shows.
        server.answer(Url.SpellUserInfo, ok("{\"is_vip\":\"0\",\"vip_level\":\"0\",\"user_name\":\"小李\","
                + "\"mobile\":\"13800001111\",\"ticket_total\":0}"));
        MainActivity main = vipTab();
        // The name label is user_name followed by the normalusekh string.
        String name = "小李" + string(R.string.normalusekh);
        JobSupport.idleUntil(() -> name.equals(text(main.getWindow().getDecorView(), R.id.vipnichen_tv)));
        assertEquals(name, text(main.getWindow().getDecorView(), R.id.vipnichen_tv));
        assertEquals(string(R.string.applyvip), text(main.getWindow().getDecorView(), R.id.bianvip_btn));
        assertEquals(View.VISIBLE, main.findViewById(R.id.spell_imageSlideshow).getVisibility());

        // a banner is checked with the server, then opens the shop it names
        server.answer(Url.VertifyBanner, ok("{}"));
        View slides = main.findViewById(R.id.spell_imageSlideshow);
        // Waits for an ImageView to appear in the slideshow, since the banner list arrives after
        // the tab opens.
        JobSupport.idleUntil(() -> Vip.find(slides, ImageView.class, true) != null);
        Vip.find(slides, ImageView.class, true).performClick();
        Map<String, String> banner = server.sent(Url.VertifyBanner);
        assertEquals("5", banner.get("m_id"));
        assertEquals("66", banner.get("m_app_params"));
        assertEquals("66", Vip.started(ShopsDatailsActivity.class).getStringExtra("sid"));

        // "apply": the invite-code popup, the user types six digits
        click(main, R.id.bianvip_btn);
        // Robolectric's shadow of the application records the latest popup window, so this is the
        // one the apply button opened.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // No button is pressed after typing: entering the six digits alone is expected to start
        // the purchase screen.
        Vip.find(popup.findViewById(R.id.spellcodeview), EditText.class).setText("246810");
        Intent next = Vip.started(SpellTransferActivity.class);
        // type "1" marks joining. The renewal test expects "2" for the same extra.
        assertEquals("1", next.getStringExtra("type"));
        assertTrue(toastIs(string(R.string.writeinvitecode) + "246810"));

        SpellTransferActivity buy = open(SpellTransferActivity.class, next);
        assertEquals(string(R.string.ktvip), text(buy.getWindow().getDecorView(), R.id.title_back_text));
        assertEquals("13800001111", text(buy.getWindow().getDecorView(), R.id.spelltranphone_tv));
        // The plus button raises the quantity from 1 to 2, and the total is 2 × 399 = 798.
        click(buy, R.id.spelljia_tv);
        assertEquals("2", text(buy.getWindow().getDecorView(), R.id.spelltransnum_tv));
        assertEquals("￥798", text(buy.getWindow().getDecorView(), R.id.spelltranmoney_tv));

        // The payinfo char value is the one passed to weChatPayResult below, so the pay result can
        // be matched to this order.
        server.answer(Url.RegistSpellVip, ok("{\"orderid\":\"SV1\",\"payinfo\":{\"type\":\"4\",\"char\":\"wx-prepay-1\"}}"));
        click(buy, R.id.spellwei_tv);
        Map<String, String> sent = server.sent(Url.RegistSpellVip);
        assertEquals("2", sent.get("product_num"));
        assertEquals("246810", sent.get("invite_code"));
        // amount is the unit price of 399, not the 798 shown for two. The quantity goes separately
        // as product_num.
        assertEquals("399", sent.get("amount"));
        assertEquals("1", sent.get("order_type"));
        // The WeChat button sends pay_type "4". In the renewal test the other pay button sends
        // "3".
        assertEquals("4", sent.get("pay_type"));

        // WeChat answers "not paid": the purchase screen stays and says so
        Vip.weChatPayResult(-2, "wx-prepay-1");
        assertTrue(toastIs(string(R.string.zffail)));
        assertFalse(buy.isFinishing());
        // startedNow returns null here, so no result screen was started for the failed payment.
        assertNull(Vip.startedNow(SpellOkActivity.class));

        // told the order is paid, the app shows its own result screen
        Vip.weChatPayResult(0, "wx-prepay-1");
        Intent done = Vip.started(SpellOkActivity.class);
        // flag "1" marks a join result. The renewal result uses "2", which picks the renewal
        // success text.
        assertEquals("1", done.getStringExtra("flag"));
        assertTrue(buy.isFinishing());
        SpellOkActivity ok = open(SpellOkActivity.class, done);
        assertEquals(string(R.string.buysucess), text(ok.getWindow().getDecorView(), R.id.spellsucess_tv));
        assertEquals(View.VISIBLE, ok.findViewById(R.id.spellzhiok_ll).getVisibility());
    }

    /**
     * A member answer with three vouchers, a total_prize of 12.50 and sign_count "5". signed
     * becomes is_sign and decides which check-in label the tab shows.
     */
    private static String member(String signed) {
        return ok("{\"is_vip\":\"1\",\"vip_level\":\"1\",\"user_name\":\"小李\",\"ticket_total\":3,"
                + "\"total_prize\":\"12.50\",\"is_sign\":\"" + signed + "\",\"sign_count\":\"5\"}");
    }

    @Test
    public void memberChecksInOnTheTabAndRenewsForOneVoucher() {
        server.answer(Url.SpellUserInfo, member("0"));
        MainActivity main = vipTab();
        View tab = main.getWindow().getDecorView();
        JobSupport.idleUntil(() -> string(R.string.todnocheck).equals(text(tab, R.id.checkornot_tv)));
        assertEquals(string(R.string.todnocheck), text(tab, R.id.checkornot_tv));
        // Each tab label joins a resource prefix, the value from the answer and, where present, a
        // unit string. For example, this one gives remainquan + "3" + zhang.
        assertEquals(string(R.string.remainquan) + "3" + string(R.string.zhang), text(tab, R.id.quannum_tv));
        assertEquals(string(R.string.yhdreward) + "12.50", text(tab, R.id.moneynum_tv));
        assertEquals(string(R.string.hneedcheck) + "5" + string(R.string.ci) + string(R.string.jhquanhint), text(tab, R.id.xuchecknum_tv));
        assertEquals(string(R.string.ljxfee), text(tab, R.id.bianvip_btn));

        // check-in: a refusal shows the server's message; a success says so and reloads the label
        server.answer(Url.SpellCheck, "{\"errcode\":3,\"msg\":\"今日已签到过了\"}");
        click(main, R.id.checkornot_tv);
        assertTrue(toastIs("今日已签到过了"));
        server.answer(Url.SpellCheck, ok("{}"));
        // Set before the second click: after an accepted check-in the tab asks for user info
        // again, and this answer flips the label to checked in.
        server.answer(Url.SpellUserInfo, member("1"));
        click(main, R.id.checkornot_tv);
        assertTrue(toastIs(string(R.string.checksucess)));
        JobSupport.idleUntil(() -> string(R.string.todcheck).equals(text(tab, R.id.checkornot_tv)));
        assertEquals(string(R.string.todcheck), text(tab, R.id.checkornot_tv));

        // a member renews without an invite code, at least one voucher
        click(main, R.id.bianvip_btn);
        Intent next = Vip.started(SpellTransferActivity.class);
        // type "2" marks a renewal, which sends an empty invite_code.
        assertEquals("2", next.getStringExtra("type"));
        SpellTransferActivity buy = open(SpellTransferActivity.class, next);
        assertEquals(string(R.string.xfvip), text(buy.getWindow().getDecorView(), R.id.title_back_text));
        // The minus button does not take the quantity below 1, so the total stays at one unit of
        // 399.
        click(buy, R.id.spelljian_tv);
        assertEquals("1", text(buy.getWindow().getDecorView(), R.id.spelltransnum_tv));
        assertEquals("￥399", text(buy.getWindow().getDecorView(), R.id.spelltranmoney_tv));
        server.answer(Url.RegistSpellVip, "{\"errcode\":2,\"msg\":\"下单失败\"}");
        // This pay button sends pay_type "3". The refusal answer makes the order fail with the
        // server's message and no pay step.
        click(buy, R.id.spellzhi_tv);
        Map<String, String> sent = server.sent(Url.RegistSpellVip);
        assertEquals("1", sent.get("product_num"));
        assertEquals("", sent.get("invite_code"));
        assertEquals("3", sent.get("pay_type"));
        assertTrue(toastIs("下单失败"));

        server.answer(Url.RegistSpellVip, ok("{\"orderid\":\"SV2\",\"payinfo\":{\"type\":\"4\",\"char\":\"wx-prepay-2\"}}"));
        click(buy, R.id.spellwei_tv);
        // Waits for the second order request to be sent before the pay result arrives, so the
        // result matches the second order.
        JobSupport.idleUntil(() -> server.count(Url.RegistSpellVip) == 2);
        Vip.weChatPayResult(0, "wx-prepay-2");
        Intent done = Vip.started(SpellOkActivity.class);
        assertEquals("2", done.getStringExtra("flag"));
        SpellOkActivity ok = open(SpellOkActivity.class, done);
        assertEquals(string(R.string.xfsucess), text(ok.getWindow().getDecorView(), R.id.spellsucess_tv));
    }

    @Test
    public void signedOutTabShowsTheGuestAndAsksToLogIn() {
        // Setting islogin to false in shared preferences makes the tab show the guest state.
        SharedPreferenceUtil.sendData(RuntimeEnvironment.getApplication(), "islogin", false);
        MainActivity main = vipTab();
        View tab = main.getWindow().getDecorView();
        assertEquals(string(R.string.meiyounc), text(tab, R.id.vipnichen_tv));
        click(main, R.id.bianvip_btn);
        assertTrue(toastIs(string(R.string.loginhint)));
        assertNull(Vip.startedNow(SpellTransferActivity.class));
        // While signed out, the tab never asks for user info.
        assertEquals(0, server.count(Url.SpellUserInfo));
    }
}
