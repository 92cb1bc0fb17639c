/*
 * Drives the wallet screens end to end under Robolectric against a JobSupport instance that
 * answers each Url with canned JSON and records the parameters sent to it. Each test signs in,
 * registers answers before the tap that triggers the request, opens a screen, then waits with
 * idleUntil for shown text or a request count before asserting. The first test goes through team
 * record, team turnover and a full withdrawal to a card picked in the BankListFDailogFragment. The
 * others check where a blocked withdrawal leads, and that refreshed user info lifts the
 * certification block. openTx is the shared way to bring up TurnOverTxActivity.
 */
package com.velbelio.lizhifu.jobs.wallet;

import static com.velbelio.lizhifu.jobs.wallet.Screens.follow;
import static com.velbelio.lizhifu.jobs.wallet.Screens.tapGrid;
import static com.velbelio.lizhifu.jobs.wallet.Screens.text;
import static com.velbelio.lizhifu.jobs.wallet.Screens.toastShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.TurnoverActivity;
import com.velbelio.lizhifu.activity.accountsafe.SetPasswordActivity;
import com.velbelio.lizhifu.activity.bankcard.mybanklist.MyBankListActivity;
import com.velbelio.lizhifu.activity.newuser.TeamRecordActivity;
import com.velbelio.lizhifu.activity.newuser.TurnOverTxActivity;
import com.velbelio.lizhifu.activity.personalsetting.CertificationNewActivity;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Team turnover, team record and withdrawing the turnover to a bank card. */
@RunWith(RobolectricTestRunner.class)
public class TurnoverJobTest {

    /**
     * Two cards, and only the first is marked default. The picker is expected to show it first as
     * bank name, the last four digits of bank_no in brackets, then user_name, for example (1111).
     */
    private static final String CARDS = "{\"errcode\":0,\"data\":["
            + "{\"bank_card_id\":\"b1\",\"bank_name\":\"工商银行\",\"bank_no\":\"6222020000001111\",\"user_name\":\"张三\",\"auth_status\":\"1\",\"is_default\":\"1\"},"
            + "{\"bank_card_id\":\"b2\",\"bank_name\":\"建设银行\",\"bank_no\":\"6217001234567890\",\"user_name\":\"张三\",\"auth_status\":\"1\",\"is_default\":\"0\"}]}";

    /**
     * The tests expect these display rules: the empty pending and the text null in unavailable
     * show as 0.00, sxf and tax_amount show negated, true_cash_amount 488 shows as 488.00, msg
     * becomes the note, and tips becomes the toast when is_withdraw is 0. The amount sent to
     * YongjinTX is available (500.00), not the 488 left after the 2.00 fee and 10.00 tax.
     */
    private static final String CASH = "{\"errcode\":0,\"msg\":\"每月10日前可提现\",\"data\":{\"available\":\"500.00\",\"pending\":\"\","
            + "\"finished\":\"200.00\",\"unavailable\":\"null\",\"unsettled\":\"30.00\",\"sxf\":\"2.00\",\"tax_amount\":\"10.00\","
            + "\"true_cash_amount\":\"488\",\"wd\":\"8.00\",\"tjr_num\":\"3\",\"is_withdraw\":\"1\",\"tips\":\"本月已提现\"}}";

    /**
     * Created fresh in setUp and closed in tearDown, so answers and recorded requests do not carry
     * over between tests.
     */
    private JobSupport net;

    @Before
    public void setUp() throws Exception {
        net = new JobSupport();
        // Every test starts with these two answers. Later scenarios re-answer the same Url to
        // change the data, and the tests rely on the newer answer being used.
        net.answer(Url.Cashnew, CASH);
        net.answer(Url.MyNewBanklist, CARDS);
    }

    @After
    public void tearDown() throws Exception {
        net.close();
    }

    @Test
    public void theTeamTurnoverIsShownAndWithdrawnToAChosenCard() {
        Screens.signIn(net, Screens.USER);
        // Answered before the grid tap that opens the record screen, so its request finds an
        // answer.
        net.answer(Url.TeamRecord, "{\"errcode\":0,\"data\":{\"num\":\"12\",\"totalMoney\":\"34567.00\"}}");
        MainActivity main = Screens.meTab(net);
        TeamRecordActivity record = follow(tapGrid(main, R.id.uc_team_gridview, R.string.teamrecord), TeamRecordActivity.class);
        // The wait is only on the count; the total, which comes in the same response, is then
        // asserted directly.
        JobSupport.idleUntil(() -> "12".equals(text(record, R.id.weidian_num_tv)));
        assertEquals("34567.00", text(record, R.id.turnover_num_tv));

        net.answer(Url.Turnover, "{\"errcode\":0,\"data\":{\"day_volume\":\"100.00\",\"month_volume\":\"\",\"total_volume\":\"9000.00\"}}");
        TurnoverActivity turnover = follow(tapGrid(main, R.id.uc_team_gridview, R.string.teamturnover), TurnoverActivity.class);
        // This screen is filled by two requests, Turnover and Cashnew, so the wait covers one
        // value from each.
        JobSupport.idleUntil(() -> "9000.00".equals(text(turnover, R.id.turnover_totalreward_text))
                && "500.00".equals(text(turnover, R.id.turnover_ktx_text)));
        assertEquals("100.00", text(turnover, R.id.dayturnover_text));
        // An empty month_volume shows as 0 without decimals, unlike the empty pending just below,
        // which shows as 0.00.
        assertEquals("0", text(turnover, R.id.turnover_monthreward_text));
        assertEquals("0.00", text(turnover, R.id.turnover_txz_text));
        assertEquals("200.00", text(turnover, R.id.turnover_ttamount_text));
        assertEquals("0.00", text(turnover, R.id.turnover_xykt_text));
        assertEquals("30.00", text(turnover, R.id.turnover_djs_text));
        assertEquals("-2.00", text(turnover, R.id.turnover_txsxf_text));
        assertEquals("-10.00", text(turnover, R.id.turnover_ylzdje_text));
        assertEquals("488.00", text(turnover, R.id.turnover_sjtxje_text));
        // The label is a fixed prefix plus true_cash_amount formatted to two decimals.
        assertEquals("我要提现￥488.00", text(turnover, R.id.turnover_tx_btn));
        assertEquals("每月10日前可提现", text(turnover, R.id.turnover__note_text));
        assertEquals("3", text(turnover, R.id.turnover_wdktnum_text));

        // the card picker: the default card first, another one chosen from the list
        JobSupport.click(turnover, R.id.turnover_tx_btn);
        // Tapping withdraw requests the card list with status 1 before any picker appears.
        assertEquals("1", net.sent(Url.MyNewBanklist).get("status"));
        // One-element holder so the lambda can store the fragment it finds; a plain local would
        // have to be effectively final.
        DialogFragment[] picker = new DialogFragment[1];
        JobSupport.idleUntil(() -> (picker[0] = (DialogFragment) turnover.getSupportFragmentManager()
                .findFragmentByTag("BankListFDailogFragment")) != null && picker[0].getDialog() != null);
        assertNotNull(picker[0]);
        Dialog cards = picker[0].getDialog();
        // The picker shows the after-fee amount from true_cash_amount, not available.
        assertEquals("￥488.00", ((TextView) cards.findViewById(R.id.bl_amout_tv)).getText().toString());
        assertEquals("工商银行(1111)-张三", ((TextView) cards.findViewById(R.id.mrbankname_text)).getText().toString());
        // The list of other cards stays hidden until this row is tapped.
        cards.findViewById(R.id.bankchang_ll).performClick();
        assertEquals(View.VISIBLE, cards.findViewById(R.id.bl_list_rv).getVisibility());
        // Answered before the row tap, because that tap sends BanklistNewSet right away, as the
        // assert after it checks.
        net.answer(Url.BanklistNewSet, "{\"errcode\":0,\"msg\":\"ok\"}");
        // Row 1 is the second card, b2, the one not marked default.
        View second = Screens.row((ListView) cards.findViewById(R.id.bl_lv), 1);
        assertEquals("建设银行(7890)", ((TextView) second.findViewById(R.id.bl_listbn_tv)).getText().toString());
        second.findViewById(R.id.bankchange_ll).performClick();
        assertEquals("b2", net.sent(Url.BanklistNewSet).get("bank_id"));
        // The header switches to the chosen card only after the BanklistNewSet answer is handled,
        // hence the wait.
        JobSupport.idleUntil(() -> ((TextView) cards.findViewById(R.id.mrbankname_text)).getText().toString().startsWith("建设银行"));
        assertEquals("建设银行(7890)-张三", ((TextView) cards.findViewById(R.id.mrbankname_text)).getText().toString());
        cards.findViewById(R.id.bl_sure_tv).performClick();
        JobSupport.idle(100);

        net.answer(Url.YongjinTX, "{\"errcode\":0,\"dialog\":\"1\",\"to_user\":\"提现申请已提交，预计1-3个工作日到账\"}");
        // Cashnew count taken before paying, so the reload after the success dialog can be
        // counted.
        int queries = net.count(Url.Cashnew);
        Screens.payPassword("123456");
        Map<String, String> sent = net.sent(Url.YongjinTX);
        // zfmm carries the MD5 of the typed password.
        assertEquals(StringUtils.MD5("123456"), sent.get("zfmm"));
        // The card chosen in the picker, b2, is sent rather than the default b1.
        assertEquals("b2", sent.get("bank_card_id"));
        assertEquals("500.00", sent.get("amount"));
        Screens.dialogWith("提现申请已提交，预计1-3个工作日到账");
        Screens.tapInDialog("确定");
        // Confirming the success dialog reloads the wallet figures. The exact assert after the
        // wait rules out a second reload.
        JobSupport.idleUntil(() -> net.count(Url.Cashnew) > queries);
        assertEquals(queries + 1, net.count(Url.Cashnew));
    }

    @Test
    public void aWithdrawalRoutesToWhatIsMissing() {
        // not certified: to real-name certification
        Screens.signIn(net, Screens.user("{\"status\":\"1\",\"true_name\"", "{\"status\":\"-1\",\"true_name\""));
        // openTx waits for this screen's own Cashnew answer, so the tap below sees the figures
        // loaded.
        TurnOverTxActivity tx = openTx();
        Screens.drain();
        JobSupport.click(tx, R.id.turnover_tx_btn);
        Screens.dialogWith(tx.getString(R.string.myblnocerf));
        Screens.tapInDialog("去认证");
        // The certification dialog comes straight from the tap, with no picker step before it.
        assertEquals(CertificationNewActivity.class.getName(), JobSupport.nextStarted().getComponent().getClassName());

        // no bank card: to the bank cards, which return here after binding
        Screens.signIn(net, Screens.USER);
        // An empty data array means no card is bound. It stays in force until the next scenario
        // restores CARDS.
        net.answer(Url.MyNewBanklist, "{\"errcode\":0,\"data\":[]}");
        tx = openTx();
        Screens.drain();
        JobSupport.click(tx, R.id.turnover_tx_btn);
        Screens.dialogWith(tx.getString(R.string.txnobankhint));
        Screens.tapInDialog("添加银行卡");
        Intent cards = JobSupport.nextStarted();
        assertEquals(MyBankListActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals("yj", cards.getStringExtra("flag"));

        // no pay password: to setting one
        Screens.signIn(net, Screens.user("\"zfmm\":\"1\"", "\"zfmm\":\"0\""));
        net.answer(Url.MyNewBanklist, CARDS);
        tx = openTx();
        // Unlike the two checks above, the missing pay password only surfaces after a card is
        // confirmed in the picker.
        JobSupport.click(tx, R.id.turnover_tx_btn);
        DialogFragment[] picker = new DialogFragment[1];
        // tx is reassigned between scenarios, so the lambda cannot capture it; this copy is
        // effectively final.
        TurnOverTxActivity screen = tx;
        JobSupport.idleUntil(() -> (picker[0] = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("BankListFDailogFragment")) != null && picker[0].getDialog() != null);
        picker[0].getDialog().findViewById(R.id.bl_sure_tv).performClick();
        Screens.dialogWith("检测到您尚未设置支付密码！");
        Screens.drain();
        Screens.tapInDialog("去设置");
        assertEquals(SetPasswordActivity.class.getName(), JobSupport.nextStarted().getComponent().getClassName());

        // closed for withdrawal: the server's reason
        net.answer(Url.Cashnew, CASH.replace("\"is_withdraw\":\"1\"", "\"is_withdraw\":\"0\""));
        tx = openTx();
        JobSupport.click(tx, R.id.turnover_tx_btn);
        toastShown("本月已提现");
        assertEquals(0, net.count(Url.YongjinTX));
    }

    /** A certification completed since the user info was stored counts once the screen has refreshed it. */
    @Test
    public void aCertificationCompletedMeanwhileLetsTheWithdrawalGoOn() {
        // The stored user info is uncertified, while the User request answers with the certified
        // Screens.USER.
        Screens.signIn(net, Screens.user("{\"status\":\"1\",\"true_name\"", "{\"status\":\"-1\",\"true_name\""));
        net.answer(Url.User, "{\"errcode\":0,\"data\":{\"userinfo\":" + Screens.USER + "}}");
        TurnOverTxActivity tx = openTx();
        // Waiting until the refreshed info is stored ensures the tap below is judged on the new
        // data.
        JobSupport.idleUntil(() -> Screens.USER.equals(SharedPreferenceUtil.receiveData(tx, "userinfo", "")));
        JobSupport.click(tx, R.id.turnover_tx_btn);
        // Every dialog shown so far in the test is checked for the certification message.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertNull("sent to certification", Screens.viewWith(shown.getWindow().getDecorView(), tx.getString(R.string.myblnocerf)));
        }
        // The card list request shows the flow went past the certification check.
        assertEquals("1", net.sent(Url.MyNewBanklist).get("status"));
        JobSupport.idleUntil(() -> tx.getSupportFragmentManager().findFragmentByTag("BankListFDailogFragment") != null);
        assertNotNull(tx.getSupportFragmentManager().findFragmentByTag("BankListFDailogFragment"));
    }

    /**
     * Opens TurnOverTxActivity and waits for a Cashnew request made after this call, plus the
     * 500.00 it fills in. Comparing with the count taken first ties the wait to this screen's own
     * request.
     */
    private TurnOverTxActivity openTx() {
        int before = net.count(Url.Cashnew);
        TurnOverTxActivity tx = JobSupport.open(TurnOverTxActivity.class);
        JobSupport.idleUntil(() -> net.count(Url.Cashnew) > before && "500.00".equals(text(tx, R.id.turnover_ktx_text)));
        JobSupport.idle(200);
        return tx;
    }
}
