/*
 * Tests the merchant withdrawal flow under Robolectric. withdraw() signs in a user patched with a
 * certification status and a pay-password flag, answers the User and Minfonew requests, and waits
 * for the withdrawable amount; each test calls it first to get a ready TxActivity. The first test
 * picks a card, enters a wrong and then a right pay password on the pop-up keypad, and retries a
 * listed withdrawal. The second checks three cases where the withdraw button stops short.
 */
package com.velbelio.lizhifu.jobs.merchant;

import static com.velbelio.lizhifu.JobSupport.click;
import static com.velbelio.lizhifu.JobSupport.nextStarted;
import static com.velbelio.lizhifu.JobSupport.open;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.TxActivity;
import com.velbelio.lizhifu.activity.TxListActivity;
import com.velbelio.lizhifu.activity.personalsetting.CertificationNewActivity;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The merchant's withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class MerchantWithdrawTest {

    /**
     * Two cards for the same holder. The first, c1, is the one shown in the confirm dialog and
     * sent with both the withdrawal and the retry.
     */
    static final String CARDS = "{\"errcode\":0,\"data\":[{\"bank_card_id\":\"c1\",\"bank_name\":\"工商银行\",\"bank_no\":\"6222000011112222\","
            + "\"user_name\":\"王五\"},{\"bank_card_id\":\"c2\",\"bank_name\":\"建设银行\",\"bank_no\":\"6217000033334444\",\"user_name\":\"王五\"}]}";

    private JobSupport s;

    @Before
    public void setUp() throws Exception {
        s = new JobSupport();
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    private TxActivity withdraw(String certification, String isWithdraw) {
        // Inserts zfmm and authen_info.status just before the id key of the user JSON. This needs
        // that JSON to contain an object opening with "id" exactly as written, or nothing is
        // inserted.
        String user = MerchantCentreTest.user("n").replace("{\"id\"", "{\"zfmm\":\"1\",\"authen_info\":{\"status\":\"" + certification + "\"},\"id\"");
        JobSupport.signIn("8", "tok8", user);
        // The User request returns the same patched user, so it carries the same certification
        // status.
        s.answer(Url.User, "{\"errcode\":0,\"data\":{\"userinfo\":" + user + "}}");
        // is_withdraw comes from the argument. When it is "0", the tips text is what the button's
        // toast shows.
        s.answer(Url.Minfonew, "{\"errcode\":0,\"data\":{\"td_amount\":\"10.00\",\"tt_amount\":\"500\",\"txz_amount\":\"0.00\","
                + "\"tx_amount\":\"120.50\",\"dky\":\"5.00\",\"daycash\":\"0.00\",\"tx_id\":\"T1\",\"is_withdraw\":\"" + isWithdraw + "\","
                + "\"tips\":\"今日提现次数已用完\"}}");
        TxActivity a = open(TxActivity.class);
        // Waiting for tx_amount (120.50) ensures Minfonew has been applied before the caller
        // touches the screen.
        Ui.until(() -> "120.50".equals(Ui.text(a.getWindow().getDecorView(), R.id.tx_ktx_text)));
        return a;
    }

    /**
     * Presses each digit key on the pop-up keypad by its label, then idles so pending work runs
     * before the caller reads the request.
     */
    private static void typePassword(String digits) {
        View keys = Ui.popup();
        for (char c : digits.toCharArray()) {
            Ui.withText(keys, String.valueOf(c)).performClick();
        }
        JobSupport.idle(100);
    }

    @Test
    public void withdrawalGoesToTheChosenCardWithThePayPasswordAndAFailedOneIsRetried() throws Exception {
        TxActivity a = withdraw("1", "1");
        // dky (5.00) is shown in the tx_djs field.
        assertEquals("5.00", Ui.text(a.getWindow().getDecorView(), R.id.tx_djs_text));
        s.answer(Url.MyNewBanklist, CARDS);
        click(a, R.id.tx_btn);
        // The card list is requested with status 1.
        assertEquals("1", s.sent(Url.MyNewBanklist).get("status"));
        assertEquals("￥120.50", ((TextView) Ui.dialog(R.id.bl_amout_tv)).getText().toString());
        // Card c1 is shown as bank name, then the last four digits of 6222000011112222 in
        // brackets, then the holder.
        assertEquals("工商银行(2222)-王五", ((TextView) Ui.dialog(R.id.mrbankname_text)).getText().toString());
        Ui.tapInDialog(R.id.bl_sure_tv);

        // errcode 110010 leads to the wrong-password dialog, whose re-enter button reopens the
        // keypad.
        s.answer(Url.Requestnew, "{\"errcode\":110010,\"msg\":\"密码错误\"}");
        typePassword("111111");
        // The pay password is sent as the MD5 of the typed digits.
        assertEquals(StringUtils.MD5("111111"), s.sent(Url.Requestnew).get("paypwd"));
        Ui.dialog("支付密码错误");
        Ui.tapInDialog("重新输入");
        s.answer(Url.Requestnew, "{\"errcode\":0,\"msg\":\"ok\"}");
        assertEquals("提现成功", Ui.toastOn(() -> typePassword("123456")));
        Map<String, String> sent = s.sent(Url.Requestnew);
        assertEquals("T1", sent.get("tx_id"));
        assertEquals("c1", sent.get("bank_card_id"));
        assertEquals(StringUtils.MD5("123456"), sent.get("paypwd"));
        // A successful withdrawal starts TxActivity again.
        assertEquals(TxActivity.class.getName(), nextStarted().getComponent().getClassName());

        click(a, R.id.title_save_save);
        Intent details = nextStarted();
        assertEquals(TxListActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("merchant", details.getStringExtra("active"));
        // A row with status 4 shows the retry button, txlist_tx_tv.
        s.answer(Url.TXlistdetail, "{\"errcode\":0,\"data\":[{\"id\":\"W9\",\"amount\":\"50.00\",\"status\":\"4\",\"bank_name\":\"工商银行\","
                + "\"card\":\"6222000011112222\",\"bank_user_name\":\"王五\",\"add_time\":\"2024-05-01 10:00\"}]}");
        TxListActivity list = open(TxListActivity.class, details);
        assertEquals("1", s.sent(Url.TXlistdetail).get("page"));
        ListView rows = list.findViewById(R.id.tx_listview);
        Ui.until(() -> rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.txlist_tx_tv).getVisibility());
        row.findViewById(R.id.txlist_tx_tv).performClick();
        s.answer(Url.TXAgaint, "{\"errcode\":0,\"msg\":\"ok\"}");
        // The load count is taken before confirming, so the wait below needs a reload caused by
        // the retry.
        int loads = s.count(Url.TXlistdetail);
        Ui.tapInDialog(R.id.bl_sure_tv);
        Map<String, String> again = s.sent(Url.TXAgaint);
        assertEquals("W9", again.get("cash_id"));
        assertEquals("50.00", again.get("amount"));
        // c1, the first card of CARDS, goes out as cash_bank_id; W9 and 50.00 come from the row.
        assertEquals("c1", again.get("cash_bank_id"));
        Ui.until(() -> s.count(Url.TXlistdetail) > loads);
    }

    @Test
    public void withdrawalIsStoppedWhenNotAllowedNotCertifiedOrWithoutACard() throws Exception {
        // is_withdraw "0" stops the withdrawal with the tips text as a toast.
        TxActivity closed = withdraw("1", "0");
        assertEquals("今日提现次数已用完", Ui.toastOn(() -> click(closed, R.id.tx_btn)));

        // Certification status "-1" leads to a dialog whose button opens CertificationNewActivity.
        TxActivity uncertified = withdraw("-1", "1");
        click(uncertified, R.id.tx_btn);
        Ui.tapInDialog("去认证");
        assertEquals(CertificationNewActivity.class.getName(), nextStarted().getComponent().getClassName());

        TxActivity noCard = withdraw("1", "1");
        // An empty card list leads to the add-card dialog, whose intent carries flag "tx".
        s.answer(Url.MyNewBanklist, "{\"errcode\":0,\"data\":[]}");
        click(noCard, R.id.tx_btn);
        Ui.dialog("您还未添加银行卡，请先添加");
        Ui.tapInDialog("添加银行卡");
        Intent add = nextStarted();
        assertEquals("tx", add.getStringExtra("flag"));
    }
}
