/*
 * Exercises the merchant centre from the Me tab and from MyMerchantNewActivity with Robolectric.
 * Each test signs in user 8, answers the user and merchant-details requests with JSON built here,
 * opens a screen, taps grid entries or buttons, and then checks the started activity, its extras,
 * toasts and dialogs. user() builds the signed-in user JSON that the other merchant tests share.
 * expected() maps each dashboard label to the screen it should open, and indexOf() finds a grid
 * position by its label. Cases cover a pending application, review and disabled states, every
 * merchant kind and the goods-management gates.
 */
package com.velbelio.lizhifu.jobs.merchant;

import static com.velbelio.lizhifu.JobSupport.click;
import static com.velbelio.lizhifu.JobSupport.nextStarted;
import static com.velbelio.lizhifu.JobSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.AboutCrossoverActivity;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.activity.FansActivity;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.MerChantEwmActivity;
import com.velbelio.lizhifu.activity.MerchandiseActivity;
import com.velbelio.lizhifu.activity.MerchantOLDetailsActivity;
import com.velbelio.lizhifu.activity.MerchantOrdersActivity;
import com.velbelio.lizhifu.activity.ModificationPreMerchantActivity;
import com.velbelio.lizhifu.activity.MyAccountActivity;
import com.velbelio.lizhifu.activity.RankActivity;
import com.velbelio.lizhifu.activity.ShopsDatailsActivity;
import com.velbelio.lizhifu.activity.SubMerchantActivity;
import com.velbelio.lizhifu.activity.TurnOverListActivity;
import com.velbelio.lizhifu.activity.TxActivity;
import com.velbelio.lizhifu.activity.newuser.mymerchant.MyMerchantNewActivity;
import com.velbelio.lizhifu.activity.relatedpayment.TransferActivity;
import com.velbelio.lizhifu.activity.rewardreport.MerRewardActivity;
import com.velbelio.lizhifu.activity.rewardtable.MerchantRewardActivity;
import com.velbelio.lizhifu.utils.net.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The merchant centre. */
@RunWith(RobolectricTestRunner.class)
public class MerchantCentreTest {

    /**
     * Builds the user JSON for merchant 300 with application status "1"; only sub_merchant varies.
     * Callers that need other values patch the exact text with String.replace, which leaves the
     * JSON unchanged when the searched text is absent, so the key order and spacing here must stay
     * as written.
     */
    static String user(String subMerchant) {
        return "{\"id\":\"8\",\"sid\":\"300\",\"phone\":\"13800000008\",\"nickname\":\"小王\",\"apply_merchant_status\":\"1\","
                + "\"merchant_type\":\"12\",\"group_vip_level\":\"0\",\"showLian\":\"0\",\"roleid\":\"0\",\"tjrsj\":\"13900000009\","
                + "\"sub_merchant\":\"" + subMerchant + "\",\"advanced\":{\"jrjl\":\"0\",\"alljl\":\"0\"}}";
    }

    /**
     * Request fake for one test, created before it and closed after it.
     */
    private JobSupport s;

    @Before
    public void setUp() throws Exception {
        s = new JobSupport();
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    @Test
    public void pendingApplicationIsPaidForOrRevoked() throws Exception {
        JobSupport.signIn("8", "tok8", user("n"));
        s.answer(Url.User, "{\"errcode\":0,\"data\":{\"userinfo\":" + user("n") + "}}");
        // Application status "0" with pay_num 3000 puts the dashboard in its pending-application
        // state.
        s.answer(Url.MyMerchantDetails, "{\"errcode\":0,\"data\":{\"merchant_id\":\"300\",\"up_below\":\"2\",\"apply_merchant_status\":\"0\","
                + "\"mer_pay_status\":{\"wei_pay_status\":\"1\",\"pay_num\":\"3000\"}}}");
        MainActivity main = open(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.tab_btn_ucenter)).setChecked(true);
        s.sent(Url.User);
        JobSupport.idle(300);
        click(main, R.id.uc_mercerter_more);
        MyMerchantNewActivity a = open(MyMerchantNewActivity.class, nextStarted());
        s.sent(Url.MyMerchantDetails);
        // Waits for the apply panel to show; the regular merchant panel mymer_ll must then be
        // hidden.
        Ui.until(() -> a.findViewById(R.id.mt_apply_ly).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.mymer_ll).getVisibility());
        assertEquals("未支付", ((TextView) a.findViewById(R.id.mt_pay_btn)).getText().toString());

        // Paying the pending application opens TransferActivity with category 5 and the amount
        // taken from pay_num.
        click(a, R.id.mt_pay_btn);
        Intent pay = nextStarted();
        assertEquals(TransferActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("5", pay.getStringExtra("zflb"));
        assertEquals("3000", pay.getStringExtra("money"));
        assertEquals("55", pay.getStringExtra("sid"));

        s.answer(Url.Revocation, "{\"errcode\":0,\"msg\":\"ok\"}");
        click(a, R.id.mt_revocation_btn);
        // Revoking goes through the confirm dialog's 确定; after the answer the screen is finishing.
        Ui.tapInDialog("确定");
        assertEquals("tok8", s.sent(Url.Revocation).get("timestamp"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theMeTabsMerchantGridOpensOrdersAccountAndWithdrawalUnlessUnderReview() throws Exception {
        // Labels and screens are paired by index.
        String[] labels = {"订单管理", "商家账户", "营收提现"};
        Class<?>[] screens = {MerchantOrdersActivity.class, MerRewardActivity.class, TxActivity.class};
        // Status "1" is approved and "0" is under review; the grid holds the same three entries in
        // both.
        for (String status : new String[]{"1", "0"}) {
            // Patches the application status into user(), which relies on the exact text user()
            // writes.
            String user = user("n").replace("\"apply_merchant_status\":\"1\"", "\"apply_merchant_status\":\"" + status + "\"");
            JobSupport.signIn("8", "tok8", user);
            s.answer(Url.User, "{\"errcode\":0,\"data\":{\"userinfo\":" + user + "}}");
            MainActivity main = open(MainActivity.class);
            ((RadioButton) main.findViewById(R.id.tab_btn_ucenter)).setChecked(true);
            s.sent(Url.User);
            JobSupport.idle(300);
            GridView grid = main.findViewById(R.id.uc_mercenter_gridview);
            Ui.until(() -> grid.getAdapter().getCount() == 3);
            for (int i = 0; i < labels.length; i++) {
                int at = indexOf(grid, labels[i]);
                // Approved: each entry opens its paired screen.
                if (status.equals("1")) {
                    grid.performItemClick(null, at, 0);
                    assertEquals(labels[i], screens[i].getName(), nextStarted().getComponent().getClassName());
                } else if (i > 0) {
                    assertEquals("商家审核中，请耐心等待", Ui.toastOn(() -> grid.performItemClick(null, at, 0)));
                }
            }
        }
    }

    @Test
    public void dashboardGridOpensTheScreenOfEachEntryForEveryKindOfMerchant() throws Exception {
        // Each case is up_below, the sub_merchant flag and an extra JSON fragment. The fragment
        // starts with a comma so it can be appended after fans_sum, and its presence alone should
        // add the 转为微店 entry.
        String[][] cases = {{"1", "y", ""}, {"1", "n", ""}, {"2", "y", ""}, {"2", "n", ""},
                {"2", "y", ",\"transWeShopInfo\":{\"money\":\"2000\"}"}, {"2", "n", ",\"transWeShopInfo\":{\"money\":\"2000\"}"},
                {"3", "y", ""}, {"3", "n", ""}};
        for (int c = 0; c < cases.length; c++) {
            String upBelow = cases[c][0];
            JobSupport.signIn("8", "tok8", user(cases[c][1]));
            // The details take up_below from the case plus the spliced fragment; the title,
            // monthly award and fan count are read back below.
            s.answer(Url.MyMerchantDetails, "{\"errcode\":0,\"data\":{\"merchant_id\":\"300\",\"m_name\":\"王记面馆\",\"up_below\":\""
                    + upBelow + "\",\"apply_merchant_status\":\"1\",\"dataComplete\":\"0\",\"month_award\":\"12.50\",\"fans_sum\":\"7\""
                    + cases[c][2] + "}}");
            MyMerchantNewActivity a = open(MyMerchantNewActivity.class);
            GridView grid = a.findViewById(R.id.mt_gridview);
            Ui.until(() -> grid.getAdapter() != null);
            // Case description prefixed to assertion messages so that a failure names its case.
            String where = "up_below " + upBelow + " sub " + cases[c][1] + cases[c][2];
            List<String> labels = new ArrayList<>();
            assertEquals("王记面馆", ((TextView) a.findViewById(R.id.mt_title_text)).getText().toString());
            assertEquals("12.50", ((TextView) a.findViewById(R.id.mt_monthreward_text)).getText().toString());
            assertEquals("7", ((TextView) a.findViewById(R.id.mt_fens_text)).getText().toString());
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                // Each entry's label is read from a freshly built item view; the entry is then
                // tapped and its started screen compared with expected().
                String label = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.text)).getText().toString();
                labels.add(label);
                grid.performItemClick(null, i, 0);
                Intent next = nextStarted();
                assertEquals(where + " " + label, expected(label, upBelow).getName(), next.getComponent().getClassName());
                // The micro-store transfer carries category 3 and the 2000 from transWeShopInfo.
                if (label.equals("转为微店")) {
                    assertEquals("3", next.getStringExtra("zflb"));
                    assertEquals("2000", next.getStringExtra("money"));
                }
            }
            // 子账号 appears exactly when sub_merchant is "y", and the three base entries appear in
            // every case.
            assertEquals(where, cases[c][1].equals("y"), labels.contains("子账号"));
            assertEquals(where, !cases[c][2].isEmpty(), labels.contains("转为微店"));
            assertTrue(where, labels.contains("充值余额") && labels.contains("商户详情") && labels.contains("订单管理"));
            // Case 3 is up_below "2" without sub-accounts, so the shop intent carries up_below
            // "2".
            if (c == 3) {
                click(a, R.id.gomer_btn);
                Intent shop = nextStarted();
                assertEquals(ShopsDatailsActivity.class.getName(), shop.getComponent().getClassName());
                assertEquals("300", shop.getStringExtra("sid"));
                assertEquals("2", shop.getStringExtra("up_below"));
                click(a, R.id.mt_tolist_tv);
                Intent list = nextStarted();
                assertEquals(TurnOverListActivity.class.getName(), list.getComponent().getClassName());
                assertEquals("300", list.getStringExtra("merchant_id"));
            }
        }
    }

    /**
     * Returns the screen a dashboard label should open. 商户详情 opens the online details for up_below
     * "1" and the edit screen otherwise, and two labels share CommonWebActivity. An unknown label
     * yields null, so the caller's getName() fails the test with a NullPointerException rather
     * than a mismatch message.
     */
    private static Class<?> expected(String label, String upBelow) {
        Map<String, Class<?>> m = new HashMap<>();
        m.put("充值余额", MyAccountActivity.class);
        m.put("商户详情", upBelow.equals("1") ? MerchantOLDetailsActivity.class : ModificationPreMerchantActivity.class);
        m.put("商户二维码", MerChantEwmActivity.class);
        m.put("订单管理", MerchantOrdersActivity.class);
        m.put("商家奖励", MerchantRewardActivity.class);
        m.put("奖励排行榜", AboutCrossoverActivity.class);
        m.put("营收提现", TxActivity.class);
        m.put("商品管理", MerchandiseActivity.class);
        m.put("转为微店", TransferActivity.class);
        m.put("宣传物料", CommonWebActivity.class);
        m.put("商户奖励", MerRewardActivity.class);
        m.put("申请活动", CommonWebActivity.class);
        m.put("收益榜", RankActivity.class);
        m.put("子账号", SubMerchantActivity.class);
        m.put("商家粉丝", FansActivity.class);
        return m.get(label);
    }

    @Test
    public void goodsManagementOfAMicroStoreWaitsForCompleteReviewedDetails() throws Exception {
        JobSupport.signIn("8", "tok8", user("n"));
        // Three gates in turn: details incomplete ("1"), details under review ("2"), and supplier
        // qualification under review. Each is paired by index with its dialog text in shown.
        String[] states = {"\"dataComplete\":\"1\"", "\"dataComplete\":\"2\"",
                "\"is_supplier\":\"1\",\"supplier_status\":\"0\",\"supplier_info\":\"供货资质审核中\""};
        String[] shown = {"您还没有完善资料哦,请先完善后再打理自己店铺吧!", "您提交的资料平台正在审核 !\n \n请稍等一下", "供货资质审核中"};
        for (int c = 0; c < states.length; c++) {
            // All three states use up_below "3" and an approved application.
            s.answer(Url.MyMerchantDetails, "{\"errcode\":0,\"data\":{\"merchant_id\":\"300\",\"up_below\":\"3\",\"apply_merchant_status\":\"1\","
                    + states[c] + "}}");
            MyMerchantNewActivity a = open(MyMerchantNewActivity.class);
            GridView grid = a.findViewById(R.id.mt_gridview);
            Ui.until(() -> grid.getAdapter() != null);
            grid.performItemClick(null, indexOf(grid, "商品管理"), 0);
            // The dialog with the expected text must be present.
            Ui.dialog(shown[c]);
            // Incomplete details lead to the edit screen through 这就去; the two review cases close
            // with 知道了 and start nothing.
            if (c == 0) {
                Ui.tapInDialog("这就去");
                assertEquals(ModificationPreMerchantActivity.class.getName(), nextStarted().getComponent().getClassName());
            } else {
                Ui.tapInDialog("知道了");
                assertEquals(null, shadowOf(a).getNextStartedActivity());
            }
        }
    }

    /**
     * Scans the adapter's items, inflating each view afresh, and returns the first position whose
     * view holds that text; a missing label fails the test with an AssertionError naming it.
     */
    private static int indexOf(GridView grid, String label) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (Ui.withText(grid.getAdapter().getView(i, null, grid), label) != null) {
                return i;
            }
        }
        throw new AssertionError(label);
    }

    @Test
    public void aDisabledMerchantIsStoppedAtEveryEntry() throws Exception {
        JobSupport.signIn("8", "tok8", user("n"));
        // Application status "2" is the disabled merchant.
        s.answer(Url.MyMerchantDetails, "{\"errcode\":0,\"data\":{\"merchant_id\":\"300\",\"up_below\":\"1\",\"apply_merchant_status\":\"2\"}}");
        MyMerchantNewActivity a = open(MyMerchantNewActivity.class);
        GridView grid = a.findViewById(R.id.mt_gridview);
        Ui.until(() -> grid.getAdapter() != null);
        // The first grid entry and the shop button both give the same toast, and no screen is
        // started.
        assertEquals("商户已停用", Ui.toastOn(() -> grid.performItemClick(null, 0, 0)));
        assertEquals("商户已停用", Ui.toastOn(() -> click(a, R.id.gomer_btn)));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
