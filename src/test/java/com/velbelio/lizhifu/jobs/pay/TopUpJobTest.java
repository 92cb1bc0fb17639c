/*
 * Covers two top-up flows that both end in the shared checkout screen, TransferActivity. The first
 * is a phone top-up picked from the home grid or opened directly; the second is a recharge offer
 * reached from the mall web page. setUp signs the user in and queues the price list and
 * payment-info answers both flows read. Each test then walks the screens and checks the checkout
 * intent's extras, such as zflb, money, sid and phone. checkoutSends pays with the second channel
 * and returns the fields posted to CreateOrder.
 */
package com.velbelio.lizhifu.jobs.pay;

import static com.velbelio.lizhifu.JobSupport.click;
import static com.velbelio.lizhifu.JobSupport.idleUntil;
import static com.velbelio.lizhifu.JobSupport.nextStarted;
import static com.velbelio.lizhifu.JobSupport.open;
import static com.velbelio.lizhifu.JobSupport.toast;
import static com.velbelio.lizhifu.jobs.pay.PaySupport.tapRow;
import static com.velbelio.lizhifu.jobs.pay.PaySupport.typeKeys;
import static com.velbelio.lizhifu.jobs.pay.PaySupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.NewCzActivity;
import com.velbelio.lizhifu.activity.NewPrepaidActivity;
import com.velbelio.lizhifu.activity.relatedpayment.TransferActivity;
import com.velbelio.lizhifu.utils.net.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Topping up a phone and buying a recharge offer: each ends in the checkout with its own pay category. */
@RunWith(RobolectricTestRunner.class)
public class TopUpJobTest {

    /**
     * sid is 0 here, and neither this user nor the queued answers hold 44 or 88, so the sids
     * asserted on the checkout intents come from the screens themselves.
     */
    static final String USER = "{\"id\":\"7\",\"phone\":\"13800000001\",\"sid\":\"0\",\"nickname\":\"小李\"}";
    /**
     * Two tiles, read by position: money is charged on the first tab, gd_money on the second, and
     * huafei becomes the hf extra. intro is shown on the second tab.
     */
    static final String PRICES = "{\"data\":[{\"money\":\"49.80\",\"gd_money\":\"49.50\",\"huafei\":\"50\"},"
            + "{\"money\":\"99.60\",\"gd_money\":\"99.00\",\"huafei\":\"100\"}],\"intro\":\"广东移动用户专享\"}";
    /**
     * Payment info with two channels; row 1 of the checkout list is the second entry, paytype 5,
     * which is why zftype 5 is expected in CreateOrder.
     */
    static final String PAYINFO = "{\"errcode\":0,\"msg\":\"\",\"data\":{\"userinfo\":{\"zfmm\":\"1\",\"zfcwcs\":5,\"grquan\":\"30.00\","
            + "\"sjquan\":\"0\",\"bankcard\":\"\",\"showLian\":\"0\",\"lian\":\"0\",\"zxChain\":\"0\",\"show_parter_quan\":\"0\","
            + "\"parter_quan\":\"0\",\"rc_ticket_show\":\"0\",\"rc_ticket\":\"0\"},\"pay_type\":{\"qrateintro\":\"\","
            + "\"ptinfo\":[{\"paytype\":\"0\",\"title\":\"支付宝\"},{\"paytype\":\"5\",\"title\":\"七拼支付\"}]}}}";

    private JobSupport app;
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        app = new JobSupport();
        JobSupport.signIn("7", "tok9", USER);
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.answer(Url.Prepaid_new, PRICES);
        app.answer(Url.Payinfo, PAYINFO);
    }

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    /**
     * The tests pass 0 for the first tab and 1 for the second, so this relies on the fragment
     * manager's list order matching the tab order.
     */
    static View tab(NewPrepaidActivity prepaid, int index) {
        return prepaid.getSupportFragmentManager().getFragments().get(index).getView();
    }

    static void tapTile(View tab, int index) {
        GridView tiles = tab.findViewById(R.id.fragmentprepaid_gridview);
        // The tile view is built from the adapter rather than taken from the grid's children, so
        // the tap works before layout; the short idle lets the click's work run.
        tiles.performItemClick(tiles.getAdapter().getView(index, null, tiles), index, index);
        JobSupport.idle(100);
    }

    /** Pays in the checkout with its web channel, which opens its page; the fields CreateOrder got. */
    Map<String, String> checkoutSends(Intent intent) {
        TransferActivity pay = open(TransferActivity.class, intent);
        ListView channels = pay.findViewById(R.id.transfer_lv);
        // Channels fill in after the Payinfo answer is handled, so the list must have rows before
        // one can be tapped.
        idleUntil(() -> channels.getCount() > 0);
        // Both flows that use this helper expect the coupon section to stay hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.transfer_quan_ly).getVisibility());
        tapRow(channels, 1);
        // Queued just before the pay button so this order gets it; its payinfo is type 5 with a
        // page address under app.base().
        app.answer(Url.CreateOrder, "{\"errcode\":0,\"msg\":\"\",\"data\":{\"orderid\":\"T3003\",\"payinfo\":{\"type\":\"5\",\"char\":\""
                + app.base() + "h5/pay\"}}}");
        click(pay, R.id.transfer_enter_btn);
        Map<String, String> sent = app.sent(Url.CreateOrder);
        // Paying for a top-up is expected to post only CreateOrder, never a DetailSh request.
        assertEquals(0, app.count(Url.DetailSh));
        assertEquals("5", sent.get("zftype"));
        return sent;
    }

    @Test
    public void j20TopUpAPhoneFromTheHomeGrid() {
        // Two home entries; the test taps position 0, the id 2 entry, and expects it to open
        // NewPrepaidActivity.
        app.answer(Url.GetHomeApplications, "{\"errcode\":0,\"msg\":\"\",\"data\":[{\"id\":\"2\",\"name\":\"话费充值\",\"icon\":\"\",\"is_use\":1},"
                + "{\"id\":\"5\",\"name\":\"更多\",\"icon\":\"\",\"is_use\":1}]}");
        MainActivity main = open(MainActivity.class);
        GridView grid = main.findViewById(R.id.home_gridview);
        // The adapter is set only after the home applications answer arrives, so the test waits
        // for both the adapter and its two entries.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent next = nextStarted();
        assertEquals(NewPrepaidActivity.class.getName(), next.getComponent().getClassName());

        NewPrepaidActivity prepaid = open(NewPrepaidActivity.class, next);
        View country = tab(prepaid, 0);
        GridView tiles = country.findViewById(R.id.fragmentprepaid_gridview);
        idleUntil(() -> tiles.getCount() == 2);
        TextView phone = country.findViewById(R.id.prepaid_phone_edt);
        // Seven digits are too few, so tapping a tile is refused with a toast and no checkout
        // starts.
        typeKeys(phone, "1390000");
        tapTile(country, 0);
        assertEquals("请输入正确的手机号码", toast());
        // Four more digits make eleven, which is accepted, so the second tap starts the checkout.
        typeKeys(phone, "1234");
        tapTile(country, 0);
        Intent checkout = nextStarted();
        assertEquals(TransferActivity.class.getName(), checkout.getComponent().getClassName());
        // zflb 7 marks a phone top-up on the first tab; money is tile 0's money field, and hf is
        // its huafei.
        assertEquals("7", checkout.getStringExtra("zflb"));
        assertEquals("49.80", checkout.getStringExtra("money"));
        assertEquals("50", checkout.getStringExtra("hf"));
        assertEquals("13900001234", checkout.getStringExtra("phone"));
        assertEquals("44", checkout.getStringExtra("sid"));

        Map<String, String> sent = checkoutSends(checkout);
        assertEquals("7", sent.get("zflb"));
        assertEquals("49.80", sent.get("amount"));
        assertEquals("50", sent.get("hf"));
        assertEquals("13900001234", sent.get("phone"));
        assertEquals("44", sent.get("sid"));
        // Unlike the recharge offer, a phone top-up posts no grquan field at all.
        assertFalse(sent.containsKey("grquan"));
    }

    @Test
    public void topUpPhoneRulesAndTheLandlineTab() {
        NewPrepaidActivity prepaid = open(NewPrepaidActivity.class);
        View country = tab(prepaid, 0);
        idleUntil(() -> ((GridView) country.findViewById(R.id.fragmentprepaid_gridview)).getCount() == 2);
        tapTile(country, 1);
        // An empty number gets its own toast, different from the too-short case above.
        assertEquals("请输入手机号码", toast());
        TextView phone = country.findViewById(R.id.prepaid_phone_edt);
        // The field keeps at most eleven characters, so the extra digits typed are dropped.
        typeKeys(phone, "1390000123456");
        assertEquals("13900001234", phone.getText().toString());

        // The second tab is reached through its title text; its grid then fills from the same
        // queued price list.
        withText(prepaid.getWindow().getDecorView(), "广东移动").performClick();
        JobSupport.idle(100);
        View landline = tab(prepaid, 1);
        idleUntil(() -> ((GridView) landline.findViewById(R.id.fragmentprepaid_gridview)).getCount() == 2);
        assertEquals("广东移动用户专享", ((TextView) landline.findViewById(R.id.gd_explain)).getText().toString());
        typeKeys((TextView) landline.findViewById(R.id.prepaid_phone_edt), "02088886666");
        tapTile(landline, 1);
        Intent checkout = nextStarted();
        // The second tab uses zflb 77 and charges gd_money, 99.00 for tile 1, instead of money.
        assertEquals("77", checkout.getStringExtra("zflb"));
        assertEquals("99.00", checkout.getStringExtra("money"));
        assertEquals("100", checkout.getStringExtra("hf"));
    }

    @Test
    public void j21BuyARechargeOfferFromTheMallPage() {
        CommonWebActivity mall = open(CommonWebActivity.class,
                new Intent(context, CommonWebActivity.class).putExtra("url", app.base() + "lzf/home/mall"));
        WebView page = firstWebView(mall.getWindow().getDecorView());
        // The page's WebViewClient is called directly with a fragment link, as if the page
        // navigated there; that link is expected to start NewCzActivity with type shop.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, app.base() + "lzf/home/mall#lycheePay_recharge");
        Intent next = nextStarted();
        assertEquals(NewCzActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("shop", next.getStringExtra("type"));

        // Offers come as a bare JSON array; row 1 is the 300 offer, listed with its amount in the
        // row text.
        app.answer(Url.DownCZ, "[{\"money\":100,\"quan\":20,\"jf\":50},{\"money\":300,\"quan\":80,\"jf\":200}]");
        NewCzActivity offers = open(NewCzActivity.class, next);
        ListView list = offers.findViewById(R.id.newcz_listview);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(withText(list.getAdapter().getView(1, null, list), "充值300元") != null);
        tapRow(list, 1);
        Intent checkout = nextStarted();
        // zflb 3 marks a recharge offer, and money is the offer's whole-number amount as a string.
        assertEquals("3", checkout.getStringExtra("zflb"));
        assertEquals("300", checkout.getStringExtra("money"));
        assertEquals("88", checkout.getStringExtra("sid"));

        Map<String, String> sent = checkoutSends(checkout);
        assertEquals("3", sent.get("zflb"));
        assertEquals("300", sent.get("amount"));
        assertEquals("88", sent.get("sid"));
        // This flow posts grquan 0 and no hf, the reverse of the phone top-up.
        assertEquals("0", sent.get("grquan"));
        assertNull(sent.get("hf"));
    }

    /**
     * Depth-first search returning the first WebView in child order, or null when the tree has
     * none.
     */
    static WebView firstWebView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = firstWebView(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
