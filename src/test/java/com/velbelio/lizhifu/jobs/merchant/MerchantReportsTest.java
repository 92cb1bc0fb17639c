/*
 * Exercises the merchant's report screens under Robolectric. These cover rewards with gift
 * claiming, crossover rewards and rankings, monthly turnover with a date picker, sub-accounts,
 * fans, and day-by-day charts. Each test registers JSON replies on the shared JobSupport before
 * opening a screen, checks request fields through sent() and count(), and polls views with
 * Ui.until because loading ends after open returns. The private helpers walk fragment and view
 * trees and read chart data by reflection through field(), which labels() and values() build on.
 */
package com.velbelio.lizhifu.jobs.merchant;

import static com.velbelio.lizhifu.JobSupport.click;
import static com.velbelio.lizhifu.JobSupport.nextStarted;
import static com.velbelio.lizhifu.JobSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.AboutCrossoverActivity;
import com.velbelio.lizhifu.activity.FansActivity;
import com.velbelio.lizhifu.activity.HongbaoLQActivity;
import com.velbelio.lizhifu.activity.MerchantOrdersActivity;
import com.velbelio.lizhifu.activity.RankActivity;
import com.velbelio.lizhifu.activity.SubMerchantActivity;
import com.velbelio.lizhifu.activity.SubTurnoverActivity;
import com.velbelio.lizhifu.activity.TurnOverListActivity;
import com.velbelio.lizhifu.activity.XXorbitActivity;
import com.velbelio.lizhifu.activity.XXorbitMoreActivity;
import com.velbelio.lizhifu.activity.rewardreport.MerRewardActivity;
import com.velbelio.lizhifu.activity.rewardreport.MerchantStatementActivity;
import com.velbelio.lizhifu.activity.rewardtable.MerchantRewardActivity;
import com.velbelio.lizhifu.fragment.aboutcross.RankFragment;
import com.velbelio.lizhifu.fragment.aboutcross.WRewardFragment;
import com.velbelio.lizhifu.utils.net.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The merchant's reports, rewards, rankings, sub-accounts and fans. */
@RunWith(RobolectricTestRunner.class)
public class MerchantReportsTest {

    private JobSupport s;

    @Before
    public void setUp() throws Exception {
        s = new JobSupport();
        JobSupport.signIn("8", "tok8", MerchantCentreTest.user("y"));
        // Answered for every test. The two strings are asserted later in the note views of the
        // reward and gift screens.
        s.answer(Url.Explain_Text, "{\"merchantsReport\":\"报表按日更新\",\"merchantsRewards\":\"奖励次日到账\"}");
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    @Test
    public void theMerchantAccountShowsItsRewardsAndAGiftIsClaimed() throws Exception {
        // dkyq is an empty string, and the screen shows it as "0", which a later assertion relies
        // on.
        s.answer(Url.MerchantReward, "{\"errcode\":0,\"data\":{\"multiple\":\"3\",\"ll\":\"12\",\"totaljf\":\"800\",\"jf\":\"120\","
                + "\"totalreward\":\"66.60\",\"rm_reward\":\"10\",\"dkyq\":\"\",\"dkyjf\":\"7\"}}");
        MerRewardActivity a = open(MerRewardActivity.class);
        View root = a.getWindow().getDecorView();
        // Waits on both the reward reply and the Explain_Text reply, since these are separate
        // requests.
        Ui.until(() -> "800".equals(Ui.text(root, R.id.merreward_ljjf_text)) && "报表按日更新".equals(Ui.text(root, R.id.merreward_note_tv)));
        assertEquals("3", Ui.text(root, R.id.merreward_bs_text));
        assertEquals("12", Ui.text(root, R.id.merreward_xx_text));
        assertEquals("66.60", Ui.text(root, R.id.merreward_ljq_text));
        assertEquals("0", Ui.text(root, R.id.merreward_dkyq_text));
        // A long press on the dkyjf layout writes the dkyjf value, 7, into the explanation text.
        a.findViewById(R.id.merreward_dfjf_ly).performLongClick();
        assertEquals("7", Ui.text(root, R.id.merreward_explain_text));

        click(a, R.id.merreward_ljjf_ly);
        // nextStarted yields started intents one at a time, so each tap's intent must be consumed
        // before the next tap.
        assertEquals(MerchantOrdersActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(a, R.id.merreward_xx_ly);
        // This intent is kept and passed to open, so the history screen receives the "active"
        // extra and forwards it as a request field.
        Intent orbit = nextStarted();
        assertEquals("merchant", orbit.getStringExtra("active"));
        s.answer(Url.StartOrbitMore, "{\"errcode\":0,\"data\":[{\"dateint\":\"05-01\",\"ll\":12,\"addll\":\"2\",\"delll\":\"0\"}]}");
        XXorbitMoreActivity more = open(XXorbitMoreActivity.class, orbit);
        assertEquals("merchant", s.sent(Url.StartOrbitMore).get("active"));
        ListView history = more.findViewById(R.id.ormore_lv);
        Ui.until(() -> history.getAdapter().getCount() == 1);

        // One reward row, r1 worth 8.88 with packet_type 0. Claiming it sends rid r1 and type 0.
        s.answer(Url.MerchantRewardDetails, "{\"errcode\":0,\"data\":{\"totalreward\":\"66.60\",\"rewardinfo\":["
                + "{\"rid\":\"r1\",\"reward\":\"8.88\",\"dateint\":\"05-01\",\"status\":\"0\",\"ok\":\"1\",\"packet_type\":\"0\"}]}}");
        click(a, R.id.merreward_lhb_ly);
        MerchantRewardActivity gifts = open(MerchantRewardActivity.class, nextStarted());
        // The first page of reward details is requested as current 1.
        assertEquals("1", s.sent(Url.MerchantRewardDetails).get("current"));
        ListView rows = gifts.findViewById(R.id.merchantr_listview);
        Ui.until(() -> rows.getAdapter().getCount() == 1 && "奖励次日到账".equals(Ui.text(gifts.getWindow().getDecorView(), R.id.merchantr_note_tv)));
        assertEquals("66.60", Ui.text(gifts.getWindow().getDecorView(), R.id.merchantr_text));
        s.answer(Url.MerInsert, "{\"errcode\":0,\"msg\":\"ok\"}");
        // getView builds row 0 directly, so its button can be clicked without laying out the list.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_tr_btn).performClick();
        Map<String, String> claim = s.sent(Url.MerInsert);
        assertEquals("r1", claim.get("rid"));
        assertEquals("0", claim.get("type"));
        Intent opened = nextStarted();
        assertEquals(HongbaoLQActivity.class.getName(), opened.getComponent().getClassName());
        HongbaoLQActivity hb = open(HongbaoLQActivity.class, opened);
        // The gift screen shows the row's 8.88 followed by a suffix character, carried through the
        // intent started by the claim.
        assertEquals("8.88券", Ui.text(hb.getWindow().getDecorView(), R.id.hb_text));
    }

    @Test
    public void rankingsAndTheMonthlyTurnoverAreListed() throws Exception {
        s.answer(Url.WorldRankLIst, "{\"errcode\":0,\"data\":[{\"title\":\"跨界奖励\",\"content\":\"获得奖励5元\",\"addtime\":\"1714550400\"}]}");
        s.answer(Url.WorldRank, "{\"errcode\":0,\"data\":[{\"m_name\":\"王记面馆\",\"zong\":\"500\",\"user\":\"王五\",\"data_img\":\"\"},"
                + "{\"m_name\":\"李记\",\"zong\":\"300\",\"user\":\"李四\",\"data_img\":\"\"}]}");
        AboutCrossoverActivity cross = open(AboutCrossoverActivity.class);
        // count returns -1 until the fragment has a view, so this wait also covers fragment
        // creation. The rank list holds both entries from the WorldRank reply.
        Ui.until(() -> count(cross, WRewardFragment.class) == 1 && count(cross, RankFragment.class) == 2);
        // pulled up, the rewards ask for their next page, which is added
        assertEquals("1", s.sent(Url.WorldRankLIst).get("pagenow"));
        // Registered before the pull, so the second page request receives this different row.
        s.answer(Url.WorldRankLIst, "{\"errcode\":0,\"data\":[{\"title\":\"跨界奖励\",\"content\":\"获得奖励3元\",\"addtime\":\"1714636800\"}]}");
        // The count is taken before the pull, so the wait below needs a new request rather than
        // the initial one.
        int pages = s.count(Url.WorldRankLIst);
        JobSupport.pullUp(view(cross, WRewardFragment.class).findViewById(R.id.pf_wreward));
        Ui.until(() -> s.count(Url.WorldRankLIst) > pages);
        assertEquals("2", s.sent(Url.WorldRankLIst).get("pagenow"));
        // The second page is appended, so the list grows from 1 to 2 rows instead of being
        // replaced.
        Ui.until(() -> count(cross, WRewardFragment.class) == 2);
        RankActivity rank = open(RankActivity.class);
        ListView ranks = rank.findViewById(R.id.rank_listview);
        Ui.until(() -> ranks.getAdapter().getCount() == 2);

        // Answered before open, because the screen requests the current month's first page while
        // starting.
        s.answer(Url.TurnoverList, "{\"errcode\":0,\"data\":{\"totalAmount\":\"1000.00\",\"rows\":[{\"amount\":\"20.00\",\"orderId\":\"A1\","
                + "\"payTime\":\"2024-05-01 10:00\",\"type\":\"1\"}]}}");
        TurnOverListActivity list = open(TurnOverListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TurnOverListActivity.class).putExtra("merchant_id", "300"));
        Map<String, String> sent = s.sent(Url.TurnoverList);
        assertEquals("300", sent.get("merchantId"));
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), sent.get("month"));
        assertEquals("1", sent.get("pageNum"));
        RecyclerView rows = list.findViewById(R.id.tolist_rv);
        Ui.until(() -> rows.getAdapter().getItemCount() == 1);
        // For the current month, date_tv shows a fixed label rather than the year and month.
        assertEquals("本月", Ui.text(list.getWindow().getDecorView(), R.id.date_tv));
        assertTrue(Ui.text(list.getWindow().getDecorView(), R.id.allturnover_tv).endsWith("1000.00"));

        int before = s.count(Url.TurnoverList);
        click(list, R.id.date_iv);
        // Ui.dialog finds the picker dialog by its button text, and its root view contains the
        // NumberPickers.
        View picker = Ui.dialog("完成").getRootView();
        List<NumberPicker> wheels = new ArrayList<>();
        // collect is depth-first, so index 0 is the first picker in the tree (the year) and index
        // 1 the next (the month).
        collect(picker, NumberPicker.class, wheels);
        wheels.get(0).setValue(2019);
        wheels.get(1).setValue(3);
        Ui.tapInDialog("完成");
        Ui.until(() -> s.count(Url.TurnoverList) > before);
        // Month 3 is zero-padded both in the request field and in the label.
        assertEquals("2019-03", s.sent(Url.TurnoverList).get("month"));
        assertEquals("2019年03月", Ui.text(list.getWindow().getDecorView(), R.id.date_tv));
    }

    @Test
    public void subAccountsAndFansAreListed() throws Exception {
        s.answer(Url.Sub_Merchant, "{\"errcode\":0,\"data\":{\"day_money\":\"10.00\",\"month_money\":\"200.00\",\"total_money\":\"900.00\","
                + "\"sub_merchant\":[{\"id\":\"41\",\"name\":\"东城分店\"}]}}");
        SubMerchantActivity sub = open(SubMerchantActivity.class);
        // The signed-in merchant's id 8 goes out as user_id.
        assertEquals("8", s.sent(Url.Sub_Merchant).get("user_id"));
        ListView subs = sub.findViewById(R.id.sub_listview);
        Ui.until(() -> subs.getAdapter().getCount() == 1);
        assertEquals("200.00", Ui.text(sub.getWindow().getDecorView(), R.id.sub_monthreward_text));
        // performItemClick with a null view fires the list's item listener without a rendered row.
        subs.performItemClick(null, 0, 0);
        Intent started = nextStarted();
        assertEquals(SubTurnoverActivity.class.getName(), started.getComponent().getClassName());
        // month_money is the string "null" and total_money is empty; both are shown as 0.00 below.
        s.answer(Url.Sub_Turnover, "{\"errcode\":0,\"data\":{\"day_money\":\"1.00\",\"month_money\":\"null\",\"total_money\":\"\","
                + "\"take_money\":\"5.00\",\"take_moneying\":\"0\",\"take_moneyed\":\"8.00\"}}");
        SubTurnoverActivity turnover = open(SubTurnoverActivity.class, started);
        // The clicked row's id 41 becomes the request's user_id, and its name becomes the screen
        // title.
        assertEquals("41", s.sent(Url.Sub_Turnover).get("user_id"));
        View root = turnover.getWindow().getDecorView();
        Ui.until(() -> "8.00".equals(Ui.text(root, R.id.subturnover_ttamount_text)));
        assertEquals("东城分店", Ui.text(root, R.id.title_back_text));
        assertEquals("0.00", Ui.text(root, R.id.subturnover_month_text));
        assertEquals("0.00", Ui.text(root, R.id.subturnover_total_text));
        assertEquals("5.00", Ui.text(root, R.id.subturnover_ktx_text));

        // The same fans reply serves both the merchant-fans request and the members request.
        String fans = "{\"errcode\":0,\"data\":{\"header\":{\"amount\":\"99.00\",\"num\":\"3\"},\"list\":[{\"phone\":\"13500000005\","
                + "\"true_name\":\"李雷\",\"ico\":\"\",\"total_amount\":\"10\",\"total_num\":\"2\"}]}}";
        s.answer(Url.Mer_Fans, fans);
        // The "type" extra "mer_fans" selects the Mer_Fans request. Opened without it, the screen
        // requests MembersDetails with active "fans".
        FansActivity merFans = open(FansActivity.class, new Intent(RuntimeEnvironment.getApplication(), FansActivity.class)
                .putExtra("type", "mer_fans"));
        assertEquals("1", s.sent(Url.Mer_Fans).get("current"));
        Ui.until(() -> "3".equals(Ui.text(merFans.getWindow().getDecorView(), R.id.fans_num_text)));
        assertEquals("99.00", Ui.text(merFans.getWindow().getDecorView(), R.id.fans_tm_text));
        assertEquals(1, ((ListView) merFans.findViewById(R.id.fans_listview)).getAdapter().getCount());
        s.answer(Url.MembersDetails, fans);
        FansActivity members = open(FansActivity.class);
        assertEquals("fans", s.sent(Url.MembersDetails).get("active"));
        Ui.until(() -> "3".equals(Ui.text(members.getWindow().getDecorView(), R.id.fans_num_text)));
    }

    @Test
    public void theChartsHoldTheServersDataDayByDay() throws Exception {
        // Dates are derived from today so they fall in the charts' seven slots, which end with
        // yesterday. Yesterday maps to index 6, and three days ago (-1 then -2 more) maps to index
        // 4.
        SimpleDateFormat day = new SimpleDateFormat("MM-dd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -1);
        String yesterday = day.format(c.getTime());
        c.add(Calendar.DAY_OF_YEAR, -2);
        String threeDaysAgo = day.format(c.getTime());
        s.answer(Url.MerchantReward, "{\"errcode\":0,\"data\":{\"reward\":\"6.50\",\"multiple\":\"2\",\"ll\":\"12\",\"base_index\":\"1.5\","
                + "\"llinfo\":[{\"dateint\":\"" + yesterday + "\",\"ll\":\"12\"},{\"dateint\":\"" + threeDaysAgo + "\",\"ll\":\"4\"}],"
                + "\"multipleinfo\":[{\"dateint\":\"" + yesterday + "\",\"multiple\":\"2\"}],"
                + "\"rewardinfo\":[{\"dateint\":\"" + threeDaysAgo + "\",\"reward\":\"6.5\"}]}}");
        MerchantStatementActivity statement = open(MerchantStatementActivity.class);
        // The reward 6.50 is shown with a leading plus sign.
        Ui.until(() -> "+6.50".equals(Ui.text(statement.getWindow().getDecorView(), R.id.ms_reward_text)));
        assertEquals("1.5", Ui.text(statement.getWindow().getDecorView(), R.id.ms_reward_zs_text));
        // llinfo puts 12 yesterday and 4 three days ago into slots 6 and 4. Days without an entry
        // are 0.
        assertEquals("[0.0, 0.0, 0.0, 0.0, 4.0, 0.0, 12.0]", values(statement.findViewById(R.id.ms_chart)).toString());
        // multipleinfo has only yesterday, so 2 fills slot 6 and every other slot stays 0.
        assertEquals("[0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 2.0]", values(statement.findViewById(R.id.ms_chart2)).toString());
        // rewardinfo has only three days ago, so 6.5 lands in slot 4.
        assertEquals("[0.0, 0.0, 0.0, 0.0, 6.5, 0.0, 0.0]", values(statement.findViewById(R.id.ms_chart3)).toString());
        // The last x label of the chart is yesterday in MM-dd form.
        assertEquals(yesterday, labels(statement.findViewById(R.id.ms_chart)).get(6));

        s.answer(Url.StartOrbit, "{\"errcode\":0,\"data\":{\"yesterday\":\"12\",\"before_yesterday\":\"4\",\"list\":["
                + "{\"dateint\":\"05-01\",\"ll\":4},{\"dateint\":\"05-02\",\"ll\":12}]}}");
        XXorbitActivity orbit = open(XXorbitActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                XXorbitActivity.class).putExtra("active", "merchant"));
        assertEquals("merchant", s.sent(Url.StartOrbit).get("active"));
        Ui.until(() -> "12".equals(Ui.text(orbit.getWindow().getDecorView(), R.id.orbit_yesterday_tv)));
        // The reply carries only yesterday and before_yesterday values, and the today layout is
        // hidden.
        assertEquals(View.GONE, orbit.findViewById(R.id.orbit_today_ly).getVisibility());
        // These bars follow the list's order and take their labels from dateint, not from a
        // computed date window.
        assertEquals("[4.0, 12.0]", values(orbit.findViewById(R.id.orbit_barChart)).toString());
        assertEquals("[05-01, 05-02]", labels(orbit.findViewById(R.id.orbit_barChart)).toString());
    }

    /**
     * Returns the view of the first fragment of the given type. If there is none, it throws
     * AssertionError so the test fails at once instead of getting null.
     */
    private static View view(AboutCrossoverActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Returns the row count of the first ListView in the first matching fragment that has a view.
     * It returns -1 when no such fragment has a view yet, so an until() wait keeps polling.
     */
    private static int count(AboutCrossoverActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                List<ListView> lists = new ArrayList<>();
                collect(f.getView(), ListView.class, lists);
                // lists.get(0) throws if the fragment's view holds no ListView.
                return lists.get(0).getAdapter().getCount();
            }
        }
        return -1;
    }

    /**
     * Pre-order walk: the view itself first, then children in index order, so matches come out in
     * layout-tree order.
     */
    private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
    }

    /** The x labels the chart holds. */
    @SuppressWarnings("unchecked")
    private static List<String> labels(View chart) throws Exception {
        // Reads the chart's private data object and calls getXVals on it reflectively, so no chart
        // class is named here.
        return (List<String>) field(chart, "data").getClass().getMethod("getXVals").invoke(field(chart, "data"));
    }

    /** The values of the chart's (first) data set, by x index. */
    private static List<Float> values(View chart) throws Exception {
        // Only the first data set is read, and each entry's val field is taken as a boxed Float in
        // entry order.
        List<?> sets = (List<?>) field(field(chart, "data"), "dataSets");
        List<Float> values = new ArrayList<>();
        for (Object entry : (List<?>) field(sets.get(0), "entries")) {
            values.add((Float) field(entry, "val"));
        }
        return values;
    }

    /** Test-only: the chart stand-in keeps its data for drawing and offers no getter, so it is read here. */
    private static Object field(Object o, String name) throws Exception {
        // Walks up from the runtime class because getDeclaredField sees only a class's own fields,
        // and the field may be declared on a superclass.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
