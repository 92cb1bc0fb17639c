/*
 * Drives the merchant account screen through Robolectric against canned server answers. setUp
 * signs in a user carrying a pay-password flag and answers the merchant details and chain price
 * requests; account() opens MyAccountActivity and holds until both figures are on screen. One test
 * recharges the balance through a chosen channel, checks the order parameters and the
 * quick-payment hand-off, and then opens both history lists. The other converts balance to chain
 * with the six-key pay password and checks that the cap disables the button.
 */
package com.velbelio.lizhifu.jobs.merchant;

import static com.velbelio.lizhifu.JobSupport.click;
import static com.velbelio.lizhifu.JobSupport.nextStarted;
import static com.velbelio.lizhifu.JobSupport.open;
import static com.velbelio.lizhifu.JobSupport.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.CzdetailsActivity;
import com.velbelio.lizhifu.activity.FastPaymentActivity;
import com.velbelio.lizhifu.activity.MyAccountActivity;
import com.velbelio.lizhifu.activity.ZldetailsAcitivity;
import com.velbelio.lizhifu.activity.relatedpayment.MerchantczActivity;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The merchant's balance: recharge, its history and converting it to chain. */
@RunWith(RobolectricTestRunner.class)
public class MerchantBalanceTest {

    /**
     * Holds the canned answers and the recorded request parameters for one test; it is created in
     * setUp and closed in tearDown so answers do not carry over between tests.
     */
    private JobSupport s;

    @Before
    public void setUp() throws Exception {
        s = new JobSupport();
        // The signed-in user is MerchantCentreTest.user with "zfmm":"1" spliced in as its first
        // key by text replacement; if user() stops starting with {"id", the replace matches
        // nothing and the flag silently goes missing.
        JobSupport.signIn("8", "tok8", MerchantCentreTest.user("n").replace("{\"id\"", "{\"zfmm\":\"1\",\"id\""));
        // Merchant 300 holds 88.50 balance and 10 chain; the price answer gives price 2 and cap
        // 100, so 2 × 10 = 20 stays under the cap and the conversion button stays live.
        s.answer(Url.MyMerchantDetails, "{\"errcode\":0,\"data\":{\"merchant_id\":\"300\",\"balance\":\"88.50\",\"sh_58l\":\"10\"}}");
        s.answer(Url.Lian_price, "{\"code\":0,\"data\":{\"price\":\"2\",\"intro\":\"每日更新\",\"max_sh_lian\":\"100\"}}");
        // The chain price's figures need the merchant details' chain held, however late those answer.
        Ui.answerLater(s, Url.MyMerchantDetails, 300);
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    private MyAccountActivity account() {
        MyAccountActivity a = open(MyAccountActivity.class);
        View root = a.getWindow().getDecorView();
        // Proceeds only once the balance reads 88.50 and the price line has text, so both setUp
        // answers have reached the screen before a test inspects or taps it.
        Ui.until(() -> "88.50".equals(Ui.text(root, R.id.myaccount_zxf_text)) && Ui.text(root, R.id.lian_price_tv).length() > 0);
        return a;
    }

    @Test
    public void balanceIsRechargedThroughTheChosenChannelAndItsHistoriesListed() throws Exception {
        MyAccountActivity a = account();
        // The price "2" is shown with two decimals inside the sentence.
        assertEquals("今日链参考价值2.00元", Ui.text(a.getWindow().getDecorView(), R.id.lian_price_tv));
        assertEquals("10", Ui.text(a.getWindow().getDecorView(), R.id.mylian_zxf_text));

        s.answer(Url.Paytype, "{\"errcode\":0,\"data\":{\"ptinfo\":[{\"paytype\":\"0\",\"title\":\"支付宝\"},"
                + "{\"paytype\":\"9\",\"title\":\"余额\"},{\"paytype\":\"10\",\"title\":\"快捷支付\"}]}}");
        s.answer(Url.User, "{\"errcode\":0,\"data\":{\"userinfo\":{\"id\":\"8\",\"bankcard\":\"\"}}}");
        click(a, R.id.myaccount_cz_btn);
        Intent started = nextStarted();
        // The recharge screen gets the merchant id from the details answer, not the user's own id
        // 8.
        assertEquals("300", started.getStringExtra("sid"));
        MerchantczActivity cz = open(MerchantczActivity.class, started);
        ListView channels = cz.findViewById(R.id.cz_lv);
        // Three pay types are answered, but the channel list is expected to hold two of them.
        Ui.until(() -> channels.getAdapter().getCount() == 2);
        type(cz, R.id.cz_num_edt, "0.5");
        // 0.5 is below the 1 yuan minimum, so the toast appears before any order is made.
        assertEquals("充值金额最小为1元", Ui.toastOn(() -> click(cz, R.id.cz_enter_btn)));

        // Position 1 is the channel that ends up as zftype 10 in the order checked below, the
        // quick-payment one.
        channels.performItemClick(null, 1, 0);
        type(cz, R.id.cz_num_edt, "100");
        click(cz, R.id.cz_enter_btn);
        ((TextView) Ui.dialog(R.id.dialog_add_edit)).setText("6222");
        // A four-digit card number is refused by the card dialog; CreateOrder is answered only
        // after this, ahead of the valid number.
        assertEquals("银行卡号信息有误", Ui.toastOn(() -> Ui.tapInDialog(R.id.dialog_enter_btn)));
        s.answer(Url.CreateOrder, "{\"errcode\":0,\"data\":{\"orderid\":\"R900\",\"payinfo\":{\"type\":\"10\",\"char\":\"https://quick.example/pay?o=R900\"}}}");
        ((TextView) Ui.dialog(R.id.dialog_add_edit)).setText("6222000011112222");
        Ui.tapInDialog(R.id.dialog_enter_btn);
        // The order carries the typed amount, pay type 10, category 1, the merchant id and the
        // full card number.
        Map<String, String> order = s.sent(Url.CreateOrder);
        assertEquals("100", order.get("amount"));
        assertEquals("10", order.get("zftype"));
        assertEquals("1", order.get("zflb"));
        assertEquals("300", order.get("sid"));
        assertEquals("6222000011112222", order.get("bankcard"));
        // A successful order hands its payinfo char link to FastPaymentActivity as the url extra.
        Intent quick = nextStarted();
        assertEquals(FastPaymentActivity.class.getName(), quick.getComponent().getClassName());
        assertEquals("https://quick.example/pay?o=R900", quick.getStringExtra("url"));

        s.answer(Url.Recharge, "{\"errcode\":0,\"data\":{\"balance\":[{\"orderid\":\"R1\",\"amount\":\"50.00\",\"upd_balance\":\"88.50\","
                + "\"operate\":\"1\",\"add_time\":\"2024-05-01 10:00:00\"}]}}");
        // Both histories are opened from the account screen a, not from the recharge screen.
        click(a, R.id.myaccount_details_ly);
        CzdetailsActivity history = open(CzdetailsActivity.class, nextStarted());
        // The recharge history asks for page 1 first.
        assertEquals("1", s.sent(Url.Recharge).get("pagenow"));
        ListView rows = history.findViewById(R.id.czd_listview);
        Ui.until(() -> rows.getAdapter().getCount() > 0);

        s.answer(Url.Merchan_OperateLianRecord, "{\"errcode\":0,\"data\":[{\"addtime\":\"2024-05-01\",\"mum\":\"5\",\"num\":\"2.5\","
                + "\"type\":\"1\",\"typetitle\":\"转链\"}]}");
        click(a, R.id.mylian_details_ly);
        ZldetailsAcitivity chain = open(ZldetailsAcitivity.class, nextStarted());
        // The chain history is keyed by merchant id 300 under merid.
        assertEquals("300", s.sent(Url.Merchan_OperateLianRecord).get("merid"));
        ListView chainRows = chain.findViewById(R.id.czd_listview);
        Ui.until(() -> chainRows.getAdapter().getCount() > 0);
    }

    @Test
    public void balanceIsConvertedToChainWithThePayPasswordAboveTheMinimum() throws Exception {
        MyAccountActivity a = account();
        click(a, R.id.mylian_cz_btn);
        // The reference amount offered is 80.00 for the setUp figures.
        assertEquals("当前可转链参考金额：80.00", ((TextView) Ui.dialog(R.id.dialog_add_cankao)).getText().toString());
        // An empty field is checked before the minimum.
        assertEquals("输入金额不能为空", Ui.toastOn(() -> Ui.tapInDialog(R.id.dialog_enter_btn)));
        ((TextView) Ui.dialog(R.id.dialog_add_edit)).setText("1.5");
        // 1.5 is under the conversion minimum of 2.
        assertEquals("输入金额必须大于等于2", Ui.toastOn(() -> Ui.tapInDialog(R.id.dialog_enter_btn)));
        // A lone dot is no amount: the same toast, no crash.
        ((TextView) Ui.dialog(R.id.dialog_add_edit)).setText(".");
        assertEquals("输入金额必须大于等于2", Ui.toastOn(() -> Ui.tapInDialog(R.id.dialog_enter_btn)));
        ((TextView) Ui.dialog(R.id.dialog_add_edit)).setText("5");
        // 5 passes, so the dialog gives way to the pay-password keypad popup.
        Ui.tapInDialog(R.id.dialog_enter_btn);
        View keys = Ui.popup();
        // Answered before the keys are pressed, because the sixth key sends the request at once.
        s.answer(Url.Merchan_TurnLian, "{\"code\":0,\"msg\":\"转链成功\"}");
        for (String key : new String[]{"1", "2", "3", "4", "5"}) {
            Ui.withText(keys, key).performClick();
        }
        // The toast comes on the sixth key, which submits the password.
        assertEquals("转链成功", Ui.toastOn(() -> Ui.withText(keys, "6").performClick()));
        Map<String, String> sent = s.sent(Url.Merchan_TurnLian);
        assertEquals("5", sent.get("mum"));
        // The password 123456 is sent as its MD5 hash, not as the typed digits.
        assertEquals(StringUtils.MD5("123456"), sent.get("zfmm"));
        // After success the account screen is started again.
        assertEquals(MyAccountActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Above the chain cap (price x chain held > max) the conversion button does nothing.
        s.answer(Url.MyMerchantDetails, "{\"errcode\":0,\"data\":{\"merchant_id\":\"300\",\"balance\":\"88.50\",\"sh_58l\":\"60\"}}");
        // With 60 chain held, 2 × 60 = 120 exceeds the cap of 100.
        MyAccountActivity capped = account();
        JobSupport.idle(300);
        // The dialog count is taken before the tap and compared after it, which shows that no
        // dialog opened.
        int shown = ShadowDialog.getShownDialogs().size();
        click(capped, R.id.mylian_cz_btn);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
