/*
 * Tests bank-card handling in the wallet. The flows covered are listing cards, setting the
 * default, adding a card (number check, place, branch, SMS code), viewing a card and unbinding it
 * with the pay password. Each test gets a fresh JobSupport whose canned answers stand in for the
 * server. Answers are set before the tap that sends the request, and what the app sent is read
 * back with net.sent. Screens reached by a tap are followed from the intent that was started, so
 * they receive the extras the app set. The add screen's flag extra picks where a successful bind
 * goes: "bl" back to the card list, "yj" to the turnover screen.
 */
package com.velbelio.lizhifu.jobs.wallet;

import static com.velbelio.lizhifu.jobs.wallet.Screens.follow;
import static com.velbelio.lizhifu.jobs.wallet.Screens.popup;
import static com.velbelio.lizhifu.jobs.wallet.Screens.tapToOpen;
import static com.velbelio.lizhifu.jobs.wallet.Screens.text;
import static com.velbelio.lizhifu.jobs.wallet.Screens.toastShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.TurnoverActivity;
import com.velbelio.lizhifu.activity.bankcard.MyBankcardDetailactivity;
import com.velbelio.lizhifu.activity.bankcard.VerifyBankcardActivity;
import com.velbelio.lizhifu.activity.bankcard.WriteBankcardMessageActivity;
import com.velbelio.lizhifu.activity.bankcard.mybanklist.MyBankListActivity;
import com.velbelio.lizhifu.activity.personalsetting.CertificationNewActivity;
import com.velbelio.lizhifu.activity.setting.PersonActivity;
import com.velbelio.lizhifu.bean.FourEleBankcardBean;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;
import java.util.Map;

/** Bank cards — add one with its SMS code, set the default, unbind with the pay password. */
@RunWith(RobolectricTestRunner.class)
public class BankCardJobTest {

    /**
     * A verified card (auth_status "1") that is not the default. The last test rewrites
     * auth_status to "2" to get an unverified card from the same data.
     */
    private static final String CARD = "{\"bank_card_id\":\"b1\",\"bank_card_type\":\"储蓄卡\",\"bank_name\":\"工商银行\","
            + "\"bank_no\":\"6222020000001111\",\"user_name\":\"张三\",\"idcard_no\":\"110101199001011234\",\"auth_status\":\"1\","
            + "\"is_default\":\"0\",\"province\":\"浙江省\",\"city\":\"杭州市\",\"z_bank_name\":\"西湖支行\"}";

    /**
     * Created per test in setUp and closed in tearDown.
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
    public void aCardIsAddedWithItsSmsCodeSetAsDefaultAndUnbound() {
        Screens.signIn(net, Screens.USER);
        net.answer(Url.MyNewBanklist, "{\"errcode\":0,\"data\":[" + CARD + "]}");
        MainActivity main = Screens.meTab(net);
        PersonActivity person = follow(tapToOpen(main, R.id.uc_login_login), PersonActivity.class);
        MyBankListActivity cards = follow(tapToOpen(person, R.id.personal_bank_ly), MyBankListActivity.class);
        // The card list asks with status "0".
        assertEquals("0", net.sent(Url.MyNewBanklist).get("status"));
        RecyclerView rows = cards.findViewById(R.id.rv_mbl);
        JobSupport.idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("工商银行", ((TextView) row.findViewById(R.id.bankname_tv)).getText().toString());
        // Only the last four digits of the card number are shown, here 1111, after three masked
        // groups.
        assertEquals("**** **** **** 1111", ((TextView) row.findViewById(R.id.bankno_tv)).getText().toString());
        assertEquals(cards.getString(R.string.default_set), ((TextView) row.findViewById(R.id.setting_tv)).getText().toString());

        // set as default
        net.answer(Url.BanklistNewSet, "{\"errcode\":0,\"msg\":\"ok\"}");
        // Counting list requests before the tap lets the test see the refresh that follows a
        // successful default change.
        int lists = net.count(Url.MyNewBanklist);
        row.findViewById(R.id.seting_fl).performClick();
        assertEquals("b1", net.sent(Url.BanklistNewSet).get("bank_id"));
        toastShown("设置成功");
        JobSupport.idleUntil(() -> net.count(Url.MyNewBanklist) > lists);
        assertTrue(net.count(Url.MyNewBanklist) > lists);

        // add a card: the number, then the card's details, the place, the branch and the SMS code
        VerifyBankcardActivity verify = follow(tapToOpen(cards, R.id.addbank), VerifyBankcardActivity.class);
        assertEquals("张三", text(verify, R.id.usename_tv));
        JobSupport.click(verify, R.id.verifybankcard_next_btn);
        // An empty number is refused locally with a toast.
        toastShown("银行卡号不能为空");
        JobSupport.type(verify, R.id.bankcard_edt, "6217001234567890");
        net.answer(Url.BankcardNewValidate, "{\"errcode\":1,\"msg\":\"暂不支持该银行卡\"}");
        JobSupport.click(verify, R.id.verifybankcard_next_btn);
        assertEquals("6217001234567890", net.sent(Url.BankcardNewValidate).get("card"));
        // A validation error's message is shown as a toast and the screen stays open.
        toastShown("暂不支持该银行卡");
        net.answer(Url.BankcardNewValidate, "{\"errcode\":0,\"data\":{\"bank_name\":\"建设银行\",\"bank_card_type\":\"储蓄卡\","
                + "\"bank_no\":\"6217001234567890\",\"user_name\":\"张三\",\"idcard_no\":\"110101199001011234\",\"bank_card_id\":\"b2\"}}");
        // Screens.drain is called before the tap, so the started intent read next with
        // JobSupport.nextStarted comes from this tap.
        Screens.drain();
        JobSupport.click(verify, R.id.verifybankcard_next_btn);
        Intent toWrite = JobSupport.nextStarted();
        // Flag "bl" marks an add started from the card list, which decides where a successful bind
        // returns at the end.
        assertEquals("bl", toWrite.getStringExtra("flag"));
        WriteBankcardMessageActivity write = follow(toWrite, WriteBankcardMessageActivity.class);
        assertEquals("建设银行 储蓄卡", text(write, R.id.bankcard_name));
        // The 16-digit number is shown in four groups of four.
        assertEquals("6217 0012 3456 7890", text(write, R.id.bankno_tv));
        assertEquals("*三", text(write, R.id.bankcard_username));
        // The ID number keeps its first four and last four characters, with ten stars for the
        // eighteen-character value.
        assertEquals("1101**********1234", text(write, R.id.bankcard_idcard));

        JobSupport.click(write, R.id.writebankcard_btn);
        // Submitting needs a place first, then a branch, and each missing field is reported by its
        // own toast, in that order.
        toastShown("请选择银行卡归属地");
        JobSupport.click(write, R.id.bankadress_ll);
        Screens.pick("浙江省", "宁波市");
        assertEquals("浙江省宁波市", text(write, R.id.bankadress_tv));
        JobSupport.click(write, R.id.writebankcard_btn);
        toastShown("请输入支行信息。");
        JobSupport.type(write, R.id.bankcard_zh_et, "鄞州支行");
        JobSupport.click(write, R.id.writebankcard_btn);
        View sms = popup();
        // The SMS popup names the last four digits of the signed-in phone, 8000.
        assertEquals("请输入手机尾号8000接收到的短信验证码", ((TextView) sms.findViewById(R.id.pyzm_note_text)).getText().toString());
        net.answer(Url.Sms, "{\"errcode\":0,\"msg\":\"验证码已发送\"}");
        sms.findViewById(R.id.certification_yzm_btn).performClick();
        Map<String, String> smsSent = net.sent(Url.Sms);
        assertEquals("4", smsSent.get("type"));
        // The phone is sent Base64-encoded, with SMS type "4". Decoding gives back the number
        // whose tail the popup showed.
        assertEquals("13800138000", new String(Base64.getDecoder().decode(smsSent.get("tel"))));
        toastShown("验证码已发送");
        sms.findViewById(R.id.pyzm_submit_btn).performClick();
        // The SMS popup refuses an empty code before anything is sent.
        toastShown("验证码不能为空");
        ((TextView) sms.findViewById(R.id.pyzm_yzm_edt)).setText("246810");
        net.answer(Url.Banklistbind, "{\"errcode\":0,\"msg\":\"ok\"}");
        Screens.drain();
        sms.findViewById(R.id.pyzm_submit_btn).performClick();
        // The bind request combines the validated card (number and bank_card_id b2), the typed
        // code, the picked place and the typed branch.
        Map<String, String> bind = net.sent(Url.Banklistbind);
        assertEquals("6217001234567890", bind.get("card"));
        assertEquals("b2", bind.get("bank_id"));
        assertEquals("246810", bind.get("code"));
        assertEquals("浙江省", bind.get("province"));
        assertEquals("宁波市", bind.get("city"));
        assertEquals("鄞州支行", bind.get("z_bank_name"));
        toastShown("添加成功");
        Intent back = JobSupport.nextStarted();
        assertEquals(MyBankListActivity.class.getName(), back.getComponent().getClassName());
        // With flag "bl", a successful bind restarts the card list with FLAG_ACTIVITY_CLEAR_TOP
        // and finishes the add screen.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(write.isFinishing());

        // the card's details, and unbinding it with the pay password
        net.answer(Url.User, "{\"errcode\":0,\"data\":{\"userinfo\":" + Screens.USER + "}}");
        Screens.drain();
        // The first row is still card b1 from the list answer.
        rows.getChildAt(0).performClick();
        MyBankcardDetailactivity detail = follow(JobSupport.nextStarted(), MyBankcardDetailactivity.class);
        assertEquals("工商银行", text(detail, R.id.bankname_tv));
        assertEquals("**** **** **** 1111", text(detail, R.id.bankno_tv));
        assertEquals("浙江省杭州市", text(detail, R.id.bankadressdetail_tv));
        assertEquals("西湖支行", text(detail, R.id.bankzhdetail_tv));
        JobSupport.click(detail, R.id.unbindbard_btn);
        // Unbinding first asks for confirmation; the pay-password keypad comes only after "确定".
        Screens.dialogWith(detail.getString(R.string.unbindbankhint));
        Screens.tapInDialog("确定");
        net.answer(Url.BanklistNewUnbind, "{\"errcode\":110010,\"msg\":\"密码错误\"}");
        // Errcode 110010 gives the app's own dialog text "支付密码错误！", not the server's message.
        // "重新输入" brings the keypad back for another try.
        Screens.payPassword("111111");
        Screens.dialogWith("支付密码错误！");
        Screens.tapInDialog("重新输入");
        net.answer(Url.BanklistNewUnbind, "{\"errcode\":0,\"msg\":\"ok\"}");
        Screens.payPassword("123456");
        // On success the details screen finishes. The request carries the card's id and full
        // number, with the password as StringUtils.MD5 of the digits.
        JobSupport.idleUntil(detail::isFinishing);
        Map<String, String> unbind = net.sent(Url.BanklistNewUnbind);
        assertEquals("b1", unbind.get("bank_id"));
        assertEquals("6222020000001111", unbind.get("card"));
        assertEquals(StringUtils.MD5("123456"), unbind.get("paypwd"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void addingNeedsRealNameCertification() {
        // Screens.user gets two fragments that differ only in the status value, "1" against "-1".
        // With this user, adding a card leads to the certification prompt.
        Screens.signIn(net, Screens.user("{\"status\":\"1\",\"true_name\"", "{\"status\":\"-1\",\"true_name\""));
        net.answer(Url.MyNewBanklist, "{\"errcode\":0,\"data\":[]}");
        MyBankListActivity cards = JobSupport.open(MyBankListActivity.class);
        // An empty list hides the RecyclerView and shows the no-card block with its own add
        // button.
        JobSupport.idleUntil(() -> cards.findViewById(R.id.nobank_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cards.findViewById(R.id.rv_mbl).getVisibility());
        JobSupport.click(cards, R.id.addnobank_btn);
        Screens.dialogWith(cards.getString(R.string.myblnocerf));
        Screens.drain();
        Screens.tapInDialog("去认证");
        // "去认证" opens CertificationNewActivity.
        assertEquals(CertificationNewActivity.class.getName(), JobSupport.nextStarted().getComponent().getClassName());
    }

    /**
     * Flag "yj" together with a prepared card bean means the place and branch come from the bean,
     * so submit goes straight to the SMS popup.
     */
    @Test
    public void aBindAnswersItsErrorsAndReturnsToTheWithdrawalThatAskedForTheCard() {
        Screens.signIn(net, Screens.USER);
        FourEleBankcardBean card = new FourEleBankcardBean();
        card.setBank_name("建设银行");
        card.setBank_card_type("储蓄卡");
        card.setBank_no("6217001234567890");
        card.setBank_card_id("b2");
        card.setProvince("广东省");
        card.setCity("深圳市");
        card.setZ_bank_name("南山支行");
        Intent fromWithdrawal = new Intent(RuntimeEnvironment.getApplication(), WriteBankcardMessageActivity.class)
                .putExtra("flag", "yj").putExtra("bean", card);
        WriteBankcardMessageActivity write = JobSupport.open(WriteBankcardMessageActivity.class, fromWithdrawal);
        // the card's own place and branch are enough
        JobSupport.click(write, R.id.writebankcard_btn);
        View sms = popup();
        ((TextView) sms.findViewById(R.id.pyzm_yzm_edt)).setText("1357");

        // Errcode 110004 shows the app's own real-name toast, whatever the message text.
        net.answer(Url.Banklistbind, "{\"errcode\":110004,\"msg\":\"x\"}");
        sms.findViewById(R.id.pyzm_submit_btn).performClick();
        Map<String, String> bind = net.sent(Url.Banklistbind);
        assertEquals("广东省", bind.get("province"));
        assertEquals("深圳市", bind.get("city"));
        toastShown("未完成实名认证！");

        // Errcode 110009 shows the server's message in a dialog instead of a toast, and the popup
        // stays for another try.
        net.answer(Url.Banklistbind, "{\"errcode\":110009,\"msg\":\"该卡已绑定\"}");
        sms.findViewById(R.id.pyzm_submit_btn).performClick();
        Screens.dialogWith("该卡已绑定");
        Screens.tapInDialog("确定");

        net.answer(Url.Banklistbind, "{\"errcode\":0,\"msg\":\"ok\"}");
        Screens.drain();
        sms.findViewById(R.id.pyzm_submit_btn).performClick();
        // With flag "yj", success opens TurnoverActivity and finishes the add screen.
        Intent back = JobSupport.nextStarted();
        assertEquals(TurnoverActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(write.isFinishing());
    }

    @Test
    public void anUnverifiedCardIsVerifiedAgainWithItsNumber() {
        Screens.signIn(net, Screens.USER);
        // auth_status "2" makes the row show R.string.goyz instead of R.string.default_set.
        net.answer(Url.MyNewBanklist, "{\"errcode\":0,\"data\":[" + CARD.replace("\"auth_status\":\"1\"", "\"auth_status\":\"2\"") + "]}");
        MyBankListActivity cards = JobSupport.open(MyBankListActivity.class);
        RecyclerView rows = cards.findViewById(R.id.rv_mbl);
        JobSupport.idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals(cards.getString(R.string.goyz), ((TextView) row.findViewById(R.id.setting_tv)).getText().toString());
        Screens.drain();
        row.performClick();
        JobSupport.idle(200);
        // Tapping an unverified row starts nothing; only the button area starts verification.
        assertNull("an unverified card has no details", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        row.findViewById(R.id.seting_fl).performClick();
        VerifyBankcardActivity verify = follow(JobSupport.nextStarted(), VerifyBankcardActivity.class);
        // The verify screen is pre-filled with the card's number in groups of four. The request
        // still sends it without spaces, together with its bank_id.
        assertTrue(text(verify, R.id.bankcard_edt).startsWith("6222 0200 0000 1111"));
        net.answer(Url.BankcardNewValidate, "{\"errcode\":1,\"msg\":\"请稍后再试\"}");
        JobSupport.click(verify, R.id.verifybankcard_next_btn);
        Map<String, String> sent = net.sent(Url.BankcardNewValidate);
        assertEquals("6222020000001111", sent.get("card"));
        assertEquals("b1", sent.get("bank_id"));
        // A failed re-verification never sets the card as default.
        assertEquals(0, net.count(Url.BanklistNewSet));

        // an answer without the card's number still opens the card's details with the bank
        net.answer(Url.BankcardNewValidate, "{\"errcode\":0,\"data\":{\"bank_name\":\"工商银行\",\"bank_card_type\":\"储蓄卡\","
                + "\"user_name\":\"张三\",\"bank_card_id\":\"b1\"}}");
        Screens.drain();
        JobSupport.click(verify, R.id.verifybankcard_next_btn);
        WriteBankcardMessageActivity write = follow(JobSupport.nextStarted(), WriteBankcardMessageActivity.class);
        assertEquals("工商银行 储蓄卡", text(write, R.id.bankcard_name));
    }
}
