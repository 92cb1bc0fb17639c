/*
 * Drives a 7-group voucher purchase through the app's screens against a per-test server. Each step
 * registers a canned answer with server.answer before the action that fetches it, then checks what
 * the app sent with server.sent or server.count. The main test runs from the VIP tab through the
 * voucher list, the web goods page, the product detail and spec sheet, the order screen and pay
 * password, to the result screen. The other two tests start at the order screen from a hand-built
 * intent and cover a missing address, a wrong password and an account with no pay password. A
 * screen another screen starts is caught with Vip.started and opened with that same intent, so its
 * extras come from the app.
 */
package com.velbelio.lizhifu.jobs.vip;

import static com.velbelio.lizhifu.JobSupport.click;
import static com.velbelio.lizhifu.JobSupport.open;
import static com.velbelio.lizhifu.jobs.vip.Vip.ok;
import static com.velbelio.lizhifu.jobs.vip.Vip.string;
import static com.velbelio.lizhifu.jobs.vip.Vip.text;
import static com.velbelio.lizhifu.jobs.vip.Vip.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.WhitetitleWebActivity;
import com.velbelio.lizhifu.activity.accountsafe.SetPasswordActivity;
import com.velbelio.lizhifu.activity.address.ReceiverAddressActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellOPVGoodsDetailsActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellOkActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellsGroupQuanListActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.spellcreator.SpellCreatorderActivity;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.GoodsDetailEditView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Buy goods with a 7-group voucher. */
@RunWith(RobolectricTestRunner.class)
public class VoucherGoodsJobTest {

    /** Product 88 of the group goods page; its photo is served by the test server. */
    private String goods() {
        // An instance method, not a constant, because the photo URL needs server.base(). It can
        // only be called after setUp has created the server. The single stock entry (id 7, site 3)
        // is what the order request later reports as OPW_stock_id and OPW_site_id.
        return "{\"errcode\":0,\"msg\":\"\",\"share_url\":\"http://share.example/g?id=88\",\"data\":{\"productinfo\":"
                + "{\"id\":88,\"name\":\"拼团好茶\",\"price\":\"399.00\",\"total_stock\":10,\"photos\":[\"" + server.base() + "g1.png\"],\"desc\":\"<p>好茶</p>\","
                + "\"is_group_vip\":1,\"provider_id\":5,\"type_id\":2,\"ship_fee\":\"0.00\",\"default_express\":\"1\",\"weight\":\"1\","
                + "\"stocks\":{\"rebate\":\"0\",\"tags\":[{\"id\":1,\"name\":\"规格\",\"values\":[{\"id\":11,\"name\":\"一盒\"}]}],"
                + "\"stocks\":[{\"id\":7,\"site_id\":3,\"key\":\"11\",\"name\":\"一盒\",\"price\":\"399.00\",\"quantity\":10}]}}}}";
    }

    /**
     * One address with the default flag set; its id 21 comes back as OPW_address_id in the order
     * request.
     */
    private static final String ADDRESSES = ok("{\"addresslist\":[{\"id\":\"21\",\"user\":\"王五\",\"phone\":\"13900002222\","
            + "\"province\":\"广东省\",\"city\":\"广州市\",\"district\":\"天河区\",\"address\":\"体育西路1号\",\"default_flag\":\"1\"}]}");

    /**
     * Created fresh in setUp and closed in tearDown, so canned answers from one test never reach
     * another.
     */
    private JobSupport server;

    @Before
    public void setUp() throws Exception {
        server = new JobSupport();
        JobSupport.signIn("1001", "tok-1001", Vip.USERINFO);
        // The member info answer that the VIP tab loads before the voucher entry can be tapped.
        server.answer(Url.SpellUserInfo, ok("{\"is_vip\":\"1\",\"vip_level\":\"1\",\"user_name\":\"小李\",\"ticket_total\":2}"));
        // Two vouchers, in list order: row 0 has status "2" and shows R.string.djihuo, and row 1
        // has status "1" and shows R.string.ljuse. The first test relies on this order.
        server.answer(Url.SpellQuanList, ok("[{\"ticket_amount\":\"399.00\",\"ticket_status\":\"2\",\"ticket_start_date\":\"2026.12.01\","
                + "\"ticket_end_date\":\"2027.12.01\"},{\"ticket_amount\":\"399.00\",\"ticket_status\":\"1\"}]"));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * Rows are bound only after a layout pass, and findViewHolderForAdapterPosition returns null
     * until then, so the helper idles until the holder exists.
     */
    private static View row(RecyclerView list, int position) {
        JobSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void memberSpendsAVoucherOnGroupGoods() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tab_btn_vip);
        click(main, R.id.spellquan_rl);
        // The list screen is built from the intent MainActivity started, so it gets whatever
        // extras the app put there.
        SpellsGroupQuanListActivity vouchers = open(SpellsGroupQuanListActivity.class, Vip.started(SpellsGroupQuanListActivity.class));
        Map<String, String> asked = server.sent(Url.SpellQuanList);
        assertEquals("1", asked.get("page"));
        assertEquals("0", asked.get("type"));
        RecyclerView list = vouchers.findViewById(R.id.spellist_rv);
        assertEquals(string(R.string.djihuo), text(row(list, 0), R.id.spell_use_btn));
        assertEquals(string(R.string.ljuse), text(row(list, 1), R.id.spell_use_btn));

        // a voucher not yet activated leads nowhere; a usable one opens the group goods page
        row(list, 0).performClick();
        // Gives a tap on the inactive voucher time to start a screen. startedNow then reads the
        // start queue without waiting, so a null result means nothing was started.
        JobSupport.idle(200);
        assertNull(Vip.startedNow(WhitetitleWebActivity.class));
        row(list, 1).performClick();
        Intent page = Vip.started(WhitetitleWebActivity.class);
        // The page URL is built on server.base(), which shows that the app's base URL points at
        // the test server here.
        assertEquals(server.base() + Url.SpellGoodListUrl, page.getStringExtra("url"));

        // the goods page links a product as app_vipGoods_<id>
        WhitetitleWebActivity web = open(WhitetitleWebActivity.class, page);
        WebView webView = Vip.find(web.getWindow().getDecorView(), WebView.class);
        // The product answer must be registered before the link is intercepted. Intercepting it
        // starts the detail screen, which requests Url.OPVGoods as it opens.
        server.answer(Url.OPVGoods, goods());
        // The web view client is called directly with a link whose app_vipGoods_ suffix is 88.
        // That 88 then appears as product_id in the detail request.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server.base() + "lzf/home/Mall/app_vipGoods_88");
        SpellOPVGoodsDetailsActivity goods = open(SpellOPVGoodsDetailsActivity.class, Vip.started(SpellOPVGoodsDetailsActivity.class));
        Map<String, String> detail = server.sent(Url.OPVGoods);
        assertEquals("88", detail.get("product_id"));
        assertEquals("77", detail.get("sid"));
        JobSupport.idleUntil(() -> "拼团好茶".equals(text(goods.getWindow().getDecorView(), R.id.opvgoods_name_text)));
        // The price string "399.00" from the answer is shown with a ¥ prefix.
        assertEquals("¥399.00", text(goods.getWindow().getDecorView(), R.id.opvgoods_money_text));

        // buy now: the spec sheet (group goods: one per order), then confirm
        click(goods, R.id.spellopv_buynow);
        // The spec sheet is a dialog, so it is read as the latest dialog rather than found in the
        // activity's views.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof GoodsDetailEditView);
        // The plus key is tapped, yet the quantity extra below is still "1", which checks the
        // one-per-order rule for group goods.
        sheet.findViewById(R.id.addIB).performClick();
        sheet.findViewById(R.id.submitBtn).performClick();
        // Registered before the order screen opens, because that screen fetches the address list
        // when it starts.
        server.answer(Url.AddressList, ADDRESSES);
        Intent order = Vip.started(SpellCreatorderActivity.class);
        assertEquals("399.00", order.getStringExtra("amount"));
        assertEquals("1", order.getStringExtra("quantity"));
        SpellCreatorderActivity create = open(SpellCreatorderActivity.class, order);
        View screen = create.getWindow().getDecorView();
        // The address arrives asynchronously, so the test waits for a non-empty text before
        // comparing. The text is province, city, district and street joined with no separators.
        JobSupport.idleUntil(() -> text(screen, R.id.create_address_text).length() > 0);
        assertEquals("广东省广州市天河区体育西路1号", text(screen, R.id.create_address_text));
        assertEquals("x1", text(screen, R.id.create_num_text));

        // submit with the pay password
        server.answer(Url.SpellGoodsTrans, ok("{\"submit_time\":\"2026-12-17 10:00\",\"order_id\":\"SG1\"}"));
        click(create, R.id.create_commit_btn);
        Vip.payPassword("135790");
        Map<String, String> sent = server.sent(Url.SpellGoodsTrans);
        // The pay password travels as StringUtils.MD5 of the typed digits, never as the digits
        // themselves.
        assertEquals(StringUtils.MD5("135790"), sent.get("zfmm"));
        assertEquals("399.00", sent.get("amount"));
        assertEquals("21", sent.get("OPW_address_id"));
        assertEquals("王五", sent.get("OPW_deliver_user"));
        assertEquals("88", sent.get("OPW_product_id"));
        assertEquals("7", sent.get("OPW_stock_id"));
        assertEquals("3", sent.get("OPW_site_id"));
        assertEquals("1", sent.get("OPW_quantity"));
        assertEquals("2", sent.get("order_type"));
        assertEquals("29", sent.get("pay_type"));

        Intent done = Vip.started(SpellOkActivity.class);
        SpellOkActivity ok = open(SpellOkActivity.class, done);
        // The result screen shows the R.string.orderbh prefix followed by the order_id from the
        // answer, here SG1.
        assertEquals(string(R.string.orderbh) + "SG1", text(ok.getWindow().getDecorView(), R.id.spellorderid_tv));
        assertEquals(View.VISIBLE, ok.findViewById(R.id.spellordeok_ll).getVisibility());
    }

    /** The order screen as the spec sheet opens it for one box of product 88. */
    private static SpellCreatorderActivity orderScreen() {
        // This is the intent the spec sheet would build for one box of product 88, so these tests
        // skip the list, web and detail screens.
        Intent order = new Intent(RuntimeEnvironment.getApplication(), SpellCreatorderActivity.class)
                .putExtra("amount", "399.00").putExtra("price", "399.00").putExtra("rebate_price", "399.00")
                .putExtra("name", "拼团好茶").putExtra("product_id", "88").putExtra("stock_id", "7")
                .putExtra("site_id", "3").putExtra("quantity", "1").putExtra("extra_info", "一盒");
        return open(SpellCreatorderActivity.class, order);
    }

    @Test
    public void orderNeedsAnAddressAndTheRightPayPassword() {
        // With an empty address list, the receiver block is hidden and the add-address link is
        // shown instead.
        server.answer(Url.AddressList, ok("{\"addresslist\":[]}"));
        SpellCreatorderActivity create = orderScreen();
        JobSupport.idleUntil(() -> create.findViewById(R.id.create_receiver_ly).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, create.findViewById(R.id.create_addaddress_tv).getVisibility());
        // Committing without an address still brings up the keypad. Only after the password is
        // entered does the toast appear, and no order request is made.
        click(create, R.id.create_commit_btn);
        Vip.payPassword("135790");
        assertTrue(toastIs(string(R.string.xaddshradress)));
        assertEquals(0, server.count(Url.SpellGoodsTrans));

        // the user picks an address from the address book
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        server.answer(Url.AddressList, ADDRESSES);
        click(create, R.id.create_addaddress_tv);
        Intent pick = Vip.started(ReceiverAddressActivity.class);
        ReceiverAddressActivity book = open(ReceiverAddressActivity.class, pick);
        ListView rows = book.findViewById(R.id.ra_listview);
        JobSupport.idleUntil(() -> rows.getAdapter().getCount() == 1);
        // Clicking the only row makes the address book set its result and finish.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertTrue(book.isFinishing());
        // The order screen and the address book are built separately, so the result is handed back
        // by hand through receiveResult using the book's own result code and intent.
        shadowOf(create).receiveResult(pick, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        assertEquals("广东省广州市天河区体育西路1号", text(create.getWindow().getDecorView(), R.id.create_address_text));

        // a wrong pay password: the server's message, no result screen
        server.answer(Url.SpellGoodsTrans, "{\"errcode\":35,\"msg\":\"支付密码错误，还可输入2次\"}");
        click(create, R.id.create_commit_btn);
        Vip.payPassword("135791");
        // The address picked from the book, id 21, is the one sent with the retried order.
        assertEquals("21", server.sent(Url.SpellGoodsTrans).get("OPW_address_id"));
        assertTrue(toastIs("支付密码错误，还可输入2次"));
        assertNull(Vip.startedNow(SpellOkActivity.class));
    }

    @Test
    public void noPayPasswordLeadsToSettingOne() {
        // Signing in again replaces the setUp user with one whose zfmm is "0". With that user,
        // commit asks through a dialog instead of showing the keypad.
        JobSupport.signIn("1001", "tok-1001", "{\"id\":\"1001\",\"zfmm\":\"0\"}");
        server.answer(Url.AddressList, ADDRESSES);
        SpellCreatorderActivity create = orderScreen();
        click(create, R.id.create_commit_btn);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The dialog button labelled R.string.gosetting opens SetPasswordActivity, and no order
        // request is sent on this path.
        Vip.tap(ask.getWindow().getDecorView(), string(R.string.gosetting)).performClick();
        Vip.started(SetPasswordActivity.class);
        assertEquals(0, server.count(Url.SpellGoodsTrans));
    }
}
