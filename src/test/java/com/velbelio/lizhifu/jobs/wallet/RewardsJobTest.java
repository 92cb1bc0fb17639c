/*
 * Covers the account, reward bill, red packet and card bag screens, each fed canned JobSupport
 * replies registered before the tap that fetches them. setUp signs in and answers Explain_Text,
 * whose myAccount and userRewards texts become the notes on the account and bill screens. Tests
 * usually reach screens by tapping: Screens.tapToOpen or tapGrid returns the started intent, and
 * follow asserts its class and opens it. Screens.drain runs before taps whose started screen is
 * read directly. Lists are read through Screens.row, which lays the list out at 1080 wide so its
 * rows exist. Several tests check how empty or missing reply fields show, such as "0" or "0.00".
 */
package com.velbelio.lizhifu.jobs.wallet;

import static com.velbelio.lizhifu.jobs.wallet.Screens.follow;
import static com.velbelio.lizhifu.jobs.wallet.Screens.row;
import static com.velbelio.lizhifu.jobs.wallet.Screens.tapGrid;
import static com.velbelio.lizhifu.jobs.wallet.Screens.tapToOpen;
import static com.velbelio.lizhifu.jobs.wallet.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.activity.HongbaoActivity;
import com.velbelio.lizhifu.activity.HongbaoLQNewAcitity;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.ShopsDatailsActivity;
import com.velbelio.lizhifu.activity.XXorbitMoreActivity;
import com.velbelio.lizhifu.activity.newhome.CardBagActivity;
import com.velbelio.lizhifu.activity.newhome.subactivity.CouponActivity;
import com.velbelio.lizhifu.activity.newhome.subactivity.TuanZhangRewardDetailActivity;
import com.velbelio.lizhifu.activity.newhome.subactivity.TuanZhangRewardListActivity;
import com.velbelio.lizhifu.activity.newhome.subactivity.VoucherActivity;
import com.velbelio.lizhifu.activity.rewardreport.AboutARewardActivity;
import com.velbelio.lizhifu.activity.rewardreport.PerRewardActivity;
import com.velbelio.lizhifu.activity.rewardtable.TotalRewardActivity;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.net.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** My account, rewards and the card bag. */
@RunWith(RobolectricTestRunner.class)
public class RewardsJobTest {

    private JobSupport net;

    @Before
    public void setUp() throws Exception {
        net = new JobSupport();
        Screens.signIn(net, Screens.USER);
        // Registered for every test, because both PerRewardActivity and TotalRewardActivity show
        // notes taken from this reply.
        net.answer(Url.Explain_Text, "{\"myAccount\":\"账户说明\",\"userRewards\":\"奖励说明\"}");
    }

    @After
    public void tearDown() throws Exception {
        net.close();
    }

    @Test
    public void myAccountShowsTheBalancesAndABillPacketIsClaimed() {
        // A non-merchant reply (roleid false); ll_b and dkyq are empty strings and the screen must
        // show each as "0".
        net.answer(Url.Reward, "{\"errcode\":0,\"data\":{\"roleid\":false,\"multiple_b\":\"1.5\",\"ll_b\":\"\","
                + "\"jf_b\":\"12.50\",\"totaljf_b\":\"30.00\",\"totalreward\":\"8.88\",\"rm_reward\":\"3.00\",\"dkyq\":\"\","
                + "\"dkyjf\":\"5\",\"multiple\":\"2\",\"ll_a\":\"7\",\"jf_a\":\"1.00\",\"totaljf_a\":\"9.00\"}}");
        MainActivity main = Screens.meTab(net);
        PerRewardActivity account = follow(tapGrid(main, R.id.uc_personal_gridview, R.string.myaccount), PerRewardActivity.class);

        Map<String, String> sent = net.sent(Url.Reward);
        // The token given to JobSupport.signIn travels in the timestamp parameter, and commparam
        // begins with "ver=a".
        assertEquals("tok1001", sent.get("timestamp"));
        assertTrue(sent.get("commparam").startsWith("ver=a"));
        // Waits on totalreward because the figures appear only after the reply is handled.
        JobSupport.idleUntil(() -> "8.88".equals(text(account, R.id.perreward_ljq_text)));
        assertEquals("1.5", text(account, R.id.perreward_abs_text));
        assertEquals("0", text(account, R.id.perreward_xx_text));
        assertEquals("12.50", text(account, R.id.perreward_jfye_text));
        assertEquals("30.00", text(account, R.id.perreward_ljjf_text));
        assertEquals("3.00", text(account, R.id.perreward_qye_text));
        assertEquals("0", text(account, R.id.perreward_dkyq_text));
        assertEquals("5", text(account, R.id.perreward_dfjf_text));
        // roleid false shows the normal-user block and hides the merchant one; the merchant test
        // checks the reverse.
        assertEquals(View.VISIBLE, account.findViewById(R.id.normalusers_ll).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.merchant_fl).getVisibility());
        JobSupport.idleUntil(() -> "账户说明".equals(text(account, R.id.perreward_note_tv)));
        assertEquals("账户说明", text(account, R.id.perreward_note_tv));

        // the B-account track
        net.answer(Url.StartOrbitMore, "{\"errcode\":0,\"data\":[{\"ll\":3,\"dateint\":\"2024-05\",\"addll\":\"+1\",\"delll\":\"-2\"}]}");
        XXorbitMoreActivity track = follow(tapToOpen(account, R.id.perreward_xx_ly), XXorbitMoreActivity.class);
        // The B track asks with active=user_B; its one row shows ll 3 and dateint, and the note
        // view stays GONE.
        assertEquals("user_B", net.sent(Url.StartOrbitMore).get("active"));
        ListView trackList = track.findViewById(R.id.ormore_lv);
        JobSupport.idleUntil(() -> trackList.getAdapter().getCount() == 1);
        View trackRow = row(trackList, 0);
        assertEquals("3", ((TextView) trackRow.findViewById(R.id.ormore_xx_tv)).getText().toString());
        assertEquals("2024-05", ((TextView) trackRow.findViewById(R.id.ormore_time_tv)).getText().toString());
        assertEquals(View.GONE, track.findViewById(R.id.ormore_note_text).getVisibility());

        // the A account shows its own figures
        AboutARewardActivity about = follow(tapToOpen(account, R.id.abouta_text), AboutARewardActivity.class);
        JobSupport.idleUntil(() -> "9.00".equals(text(about, R.id.perreward_ljjf_text)));
        assertEquals("2", text(about, R.id.perreward_abs_text));
        assertEquals("7", text(about, R.id.perreward_xx_text));
        assertEquals("1.00", text(about, R.id.perreward_jfye_text));
        assertEquals("0", text(about, R.id.perreward_dfjf_text));

        // the bill, and claiming a packet from it
        net.answer(Url.TotalReward, "{\"errcode\":0,\"data\":{\"totalreward\":\"8.88\",\"rewardinfo\":["
                + "{\"reward\":\"1.20\",\"dateint\":\"2024-05-01\",\"status\":\"0\",\"ok\":\"1\",\"rid\":\"r77\",\"packet_type\":\"1\"},"
                + "{\"reward\":\"\",\"dateint\":\"\",\"status\":\"1\",\"ok\":\"0\",\"rid\":\"r78\",\"packet_type\":\"0\"}]}}");
        // Answered before the claim tap; totalreward and num are JSON numbers, so the claimed
        // screen shows them as "9.5" and "2.5".
        net.answer(Url.Insert, "{\"errcode\":0,\"data\":{\"reward\":\"1.20\",\"totalreward\":9.5,\"num\":2.5,\"ltype\":2,\"tip\":\"已存入账户\"}}");
        TotalRewardActivity bill = follow(tapToOpen(account, R.id.lq_btn), TotalRewardActivity.class);
        // The bill asks for page 1 through the current parameter.
        assertEquals("1", net.sent(Url.TotalReward).get("current"));
        ListView billList = bill.findViewById(R.id.totalreward_listview);
        JobSupport.idleUntil(() -> billList.getAdapter().getCount() == 2);
        assertEquals("8.88", text(bill, R.id.totalreward_text));
        View first = row(billList, 0);
        assertEquals("1.20", ((TextView) first.findViewById(R.id.item_tr_reward_text)).getText().toString());
        assertEquals(bill.getString(R.string.consumehb), ((TextView) first.findViewById(R.id.item_tr_type_text)).getText().toString());
        assertEquals("0.00", ((TextView) row(billList, 1).findViewById(R.id.item_tr_reward_text)).getText().toString());
        assertEquals("奖励说明", text(bill, R.id.totalreward_note_tv));

        // Drains so nextStarted below returns the claimed-packet screen and not an earlier start.
        Screens.drain();
        first.findViewById(R.id.item_tr_btn).performClick();
        Map<String, String> claim = net.sent(Url.Insert);
        assertEquals("r77", claim.get("rid"));
        // The claim carries the row's rid and type "1".
        assertEquals("1", claim.get("type"));
        HongbaoLQNewAcitity claimed = follow(JobSupport.nextStarted(), HongbaoLQNewAcitity.class);
        assertEquals("1.20", text(claimed, R.id.hb_juan_tv));
        assertEquals("9.5", text(claimed, R.id.hb_syjuan_tv));
        assertEquals("2.5", text(claimed, R.id.lian_lian_tv));
        assertEquals("已存入账户", text(claimed, R.id.tip_tv));
    }

    @Test
    public void theDailyPacketIsClaimedOrKeptForLater() {
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), HongbaoActivity.class)
                .putExtra("money", "0.66").putExtra("rid", "r9");
        // A refusal (errcode 3): its msg shows as a toast and the screen stays open.
        net.answer(Url.Insert, "{\"errcode\":3,\"msg\":\"红包已领完\"}");
        HongbaoActivity packet = JobSupport.open(HongbaoActivity.class, fromHome);
        JobSupport.click(packet, R.id.hb_img);
        assertEquals("r9", net.sent(Url.Insert).get("rid"));
        Screens.toastShown("红包已领完");
        // The default here is false, so reading true proves the failed claim stored hongbao =
        // true; the later read uses default true, so false there proves the success stored false.
        assertTrue((Boolean) SharedPreferenceUtil.receiveData(packet, "hongbao", false));
        assertFalse(packet.isFinishing());

        // The second tap succeeds, starts the claimed screen and finishes this one.
        net.answer(Url.Insert, "{\"errcode\":0,\"data\":{\"reward\":\"0.66\",\"totalreward\":3.0,\"num\":1.0,\"ltype\":1,\"tip\":\"明天再来\"}}");
        Screens.drain();
        JobSupport.click(packet, R.id.hb_img);
        HongbaoLQNewAcitity claimed = follow(JobSupport.nextStarted(), HongbaoLQNewAcitity.class);
        assertFalse((Boolean) SharedPreferenceUtil.receiveData(packet, "hongbao", true));
        assertTrue(packet.isFinishing());
        assertEquals("0.66", text(claimed, R.id.hb_juan_tv));
        assertEquals("3.0", text(claimed, R.id.hb_syjuan_tv));
        // a chain-type packet converts nothing
        assertEquals("0", text(claimed, R.id.lian_lian_tv));
    }

    @Test
    public void theCardBagShowsVouchersCouponsAndTheTeamLeaderReward() {
        // The card bag reads the team leader total through TuanZDetail, signed with the session
        // token.
        net.answer(Url.TuanZDetail, "{\"errcode\":0,\"data\":{\"total\":\"66\"}}");
        MainActivity main = JobSupport.open(MainActivity.class);
        CardBagActivity bag = follow(tapToOpen(main, R.id.homecardbg_ll), CardBagActivity.class);
        assertEquals("tok1001", net.sent(Url.TuanZDetail).get("timestamp"));
        JobSupport.idleUntil(() -> "66".equals(text(bag, R.id.teamreward_num_tv)));
        assertEquals("66", text(bag, R.id.teamreward_num_tv));

        net.answer(Url.VoucherList, "{\"errcode\":0,\"data\":[{\"sid\":\"s9\",\"m_name\":\"好店\",\"ticket_balance\":\"20.00\"}]}");
        VoucherActivity vouchers = follow(tapToOpen(bag, R.id.cardbg_voucher_ll), VoucherActivity.class);
        ListView voucherList = vouchers.findViewById(R.id.voucher_lv);
        JobSupport.idleUntil(() -> voucherList.getAdapter().getCount() == 1);
        View voucher = row(voucherList, 0);
        assertEquals("好店", ((TextView) voucher.findViewById(R.id.iv_name_tv)).getText().toString());
        assertEquals("20.00", ((TextView) voucher.findViewById(R.id.iv_money_tv)).getText().toString());
        Screens.drain();
        // A voucher tap opens the shop details with the row's sid, here s9.
        voucherList.performItemClick(voucher, 0, 0);
        Intent shop = JobSupport.nextStarted();
        assertEquals(ShopsDatailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("s9", shop.getStringExtra("sid"));

        net.answer(Url.CouponList, "{\"errcode\":0,\"data\":{\"list\":[{\"id\":\"c1\",\"full_reduction\":\"满100减10\","
                + "\"satisfy\":\"100\",\"subtract\":\"10\",\"validity\":\"2024-12-31\",\"notice\":\"全场通用\"}]}}");
        CouponActivity coupons = follow(tapToOpen(bag, R.id.cardbg_crash_ll), CouponActivity.class);
        // Coupons are fetched from page_current 1; the row shows subtract "10" as its amount and
        // full_reduction as its text.
        assertEquals("1", net.sent(Url.CouponList).get("page_current"));
        ListView couponList = coupons.findViewById(R.id.coupon_listview);
        JobSupport.idleUntil(() -> couponList.getAdapter().getCount() == 1);
        View coupon = row(couponList, 0);
        assertEquals("10", ((TextView) coupon.findViewById(R.id.coupon_num_tv)).getText().toString());
        assertEquals("满100减10", ((TextView) coupon.findViewById(R.id.coupon_info_tv)).getText().toString());
        Screens.drain();
        couponList.performItemClick(coupon, 0, 0);
        Intent web = JobSupport.nextStarted();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        // A coupon tap opens CommonWebActivity with type "full_reduction".
        assertEquals("full_reduction", web.getStringExtra("type"));

        // No new TuanZDetail answer is set here, yet the leader screen shows the same 66.
        TuanZhangRewardDetailActivity leader = follow(tapToOpen(bag, R.id.cardbg_teamreward_ll), TuanZhangRewardDetailActivity.class);
        assertEquals("66", text(leader, R.id.tuanrenum_tv));
        net.answer(Url.TuanZList, "{\"errcode\":0,\"data\":{\"total\":\"66\",\"pay\":\"12\",\"list\":["
                + "{\"mdate\":\"05-01\",\"ticket\":\"10\",\"type\":\"1\"},{\"mdate\":\"05-02\",\"ticket\":\"4\",\"type\":\"2\"}]}}");
        TuanZhangRewardListActivity details = follow(tapToOpen(leader, R.id.title_right_tv), TuanZhangRewardListActivity.class);
        assertEquals("1", net.sent(Url.TuanZList).get("page"));
        RecyclerView rows = details.findViewById(R.id.tuanre_rv);
        JobSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        // The header joins total 66 and pay 12 into one string.
        assertEquals("累计奖励：66    累计消费12", text(details, R.id.tuan_head_tv));
        // A RecyclerView has no rows until measured and laid out, so this does by hand what
        // Screens.row does for AdapterView lists.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        // type 1 rows show the ticket with "+", type 2 rows with "-": 10 becomes "+10", 4 becomes
        // "-4".
        assertEquals("+10", ((TextView) rows.getChildAt(0).findViewById(R.id.tuan_money_tv)).getText().toString());
        assertEquals("-4", ((TextView) rows.getChildAt(1).findViewById(R.id.tuan_money_tv)).getText().toString());
    }

    @Test
    public void aMerchantAccountCountsTheDaysToTheMonthsEnd() {
        // A merchant reply (roleid true): nextDate 15 shows as "15天" and the missing totalreward
        // as "0".
        net.answer(Url.Reward, "{\"errcode\":0,\"data\":{\"roleid\":true,\"nextDate\":15,\"jf_b\":\"4.00\",\"jf_b_tip\":\"下月1日可兑换\"}}");
        PerRewardActivity account = JobSupport.open(PerRewardActivity.class);
        JobSupport.idleUntil(() -> "15天".equals(text(account, R.id.dayshu_text)));
        assertEquals("15天", text(account, R.id.dayshu_text));
        assertEquals(View.VISIBLE, account.findViewById(R.id.merchant_fl).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.normalusers_ll).getVisibility());
        assertEquals("0", text(account, R.id.perreward_ljq_text));
        JobSupport.click(account, R.id.perreward_jfye_ly);
        // Tapping the balance shows jf_b_tip in a dialog, which dialogWith waits for.
        Screens.dialogWith("下月1日可兑换");
    }

    @Test
    public void aCouponPickedForAnOrderMustMeetItsThreshold() {
        net.answer(Url.CouponList, "{\"errcode\":0,\"data\":{\"list\":["
                + "{\"id\":\"c1\",\"full_reduction\":\"满100减10\",\"satisfy\":\"100\",\"subtract\":\"10\"},"
                + "{\"id\":\"c2\",\"full_reduction\":\"满30减5\",\"satisfy\":\"30\",\"subtract\":\"5\"}]}}");
        // The order is worth 50: c1 needs 100 and is refused with a toast, while c2 needs 30 and
        // is accepted.
        Intent fromOrder = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class).putExtra("order_money", "50");
        CouponActivity coupons = JobSupport.open(CouponActivity.class, fromOrder);
        ListView list = coupons.findViewById(R.id.coupon_listview);
        JobSupport.idleUntil(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(row(list, 0), 0, 0);
        Screens.toastShown("不满足使用条件，请重新选择！");
        assertFalse(coupons.isFinishing());
        list.performItemClick(row(list, 1), 1, 1);
        assertTrue(coupons.isFinishing());
        ShadowActivity shadow = shadowOf(coupons);
        // Acceptance finishes with result code 2 and returns the coupon's id, subtract as
        // couponMoney, and full_reduction as couponInfo.
        assertEquals(2, shadow.getResultCode());
        assertEquals("c2", shadow.getResultIntent().getStringExtra("couponId"));
        assertEquals("5", shadow.getResultIntent().getStringExtra("couponMoney"));
        assertEquals("满30减5", shadow.getResultIntent().getStringExtra("couponInfo"));
    }
}
