/*
 * End-to-end shopping scenarios under Robolectric: buying mall and micro-store goods through to
 * the checkout, sharing goods and the app to WeChat, managing receiver addresses and browsing the
 * order tabs. setUp queues a user answer, signs that user in and empties the static request log
 * kept by ShadowWXApi. The @Config shadow swaps the WeChat API factory, so share requests are
 * recorded instead of sent. Tests queue answers on server and drive screens through the helpers at
 * the bottom, then check posted fields and intent extras. Most helpers idle the main looper after
 * acting, so asynchronous UI work settles before the next assertion.
 */
package com.velbelio.lizhifu.jobs.shopping;

import static com.velbelio.lizhifu.JobSupport.click;
import static com.velbelio.lizhifu.JobSupport.decodeQr;
import static com.velbelio.lizhifu.JobSupport.idle;
import static com.velbelio.lizhifu.JobSupport.idleUntil;
import static com.velbelio.lizhifu.JobSupport.nextStarted;
import static com.velbelio.lizhifu.JobSupport.open;
import static com.velbelio.lizhifu.JobSupport.toast;
import static com.velbelio.lizhifu.JobSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.EvaluateActivity;
import com.velbelio.lizhifu.activity.GoodsShareActivity;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.OLGoodsDetailsActivity;
import com.velbelio.lizhifu.activity.OPVGoodsDetailsActivity;
import com.velbelio.lizhifu.activity.OnlineShopDatailsActivity;
import com.velbelio.lizhifu.activity.OrderDetailsActivity;
import com.velbelio.lizhifu.activity.OrderOLDetailsActivity;
import com.velbelio.lizhifu.activity.TotalPayActivity;
import com.velbelio.lizhifu.activity.WelcomeActivity;
import com.velbelio.lizhifu.activity.address.AddAddressActivity;
import com.velbelio.lizhifu.activity.address.ReceiverAddressActivity;
import com.velbelio.lizhifu.activity.creatorder.CreaterOrderOLActivity;
import com.velbelio.lizhifu.activity.creatorder.CreaterOrderOPvActivity;
import com.velbelio.lizhifu.activity.newhome.subactivity.CouponActivity;
import com.velbelio.lizhifu.activity.relatedpayment.TransferActivity;
import com.velbelio.lizhifu.fragment.main.ShopolFragment;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.GoodsDetailEditView;
import com.velbelio.lizhifu.view.GoodsDetailMenuView;
import com.velbelio.lizhifu.view.ShareView;
import com.velbelio.lizhifu.view.WeiDGoodsDetailEditView;
import com.velbelio.lizhifu.view.stickylistheaderslistView.StickyListHeadersListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Shopping jobs, each through the screens a user passes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWXApi.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXAPIFactory")
public class ShoppingJobsTest {

    /**
     * Signed-in user with id 501, the value the online order tab is expected to post; it has no
     * sid field.
     */
    static final String USER = "{\"id\":\"501\",\"phone\":\"13800138000\",\"nickname\":\"小李\",\"ico\":\"\",\"vip\":\"0\","
            + "\"apply_merchant_status\":\"99\",\"merchant_type\":\"\",\"group_vip_level\":\"0\",\"showLian\":\"0\",\"roleid\":\"0\","
            + "\"advanced\":{\"jrjl\":\"0.00\",\"alljf\":\"0\",\"alljl\":\"0.00\"},\"authen_state\":{\"val\":\"0\",\"dis\":\"未认证\"}}";
    /**
     * Two addresses: 31 has default_flag 1 and is what order screens show first, while 32 is
     * picked explicitly in buyMallGoods.
     */
    static final String ADDRESSES = "{\"errcode\":0,\"data\":{\"addresslist\":["
            + "{\"id\":\"31\",\"user\":\"张三\",\"phone\":\"13912345678\",\"province\":\"广东省\",\"city\":\"深圳市\",\"district\":\"南山区\",\"address\":\"科技路1号\",\"default_flag\":\"1\",\"jd_area\":\"\"},"
            + "{\"id\":\"32\",\"user\":\"李四\",\"phone\":\"13787654321\",\"province\":\"广东省\",\"city\":\"广州市\",\"district\":\"天河区\",\"address\":\"花城大道8号\",\"default_flag\":\"0\",\"jd_area\":\"\"}]}}";
    /**
     * Product 101 with one colour tag and two stocks: key 11 is stock 71 at 50.00 with 8 left, and
     * key 12 is stock 72 at 55.00 with 4 left. share_url is the link the share requests carry.
     */
    static final String PRODUCT = "{\"errcode\":0,\"share_url\":\"http://m.shop.example/p/101\",\"data\":{\"productinfo\":{"
            + "\"id\":101,\"name\":\"保温杯\",\"price\":\"50.00\",\"origin_price\":\"80.00\",\"buy_limit\":3,\"provider_id\":9,"
            + "\"type_id\":4,\"ship_fee\":\"0\",\"weight\":\"0.5\",\"default_express\":\"顺丰\",\"integral\":5,\"is_group_vip\":0,"
            + "\"desc\":\"<p>好杯</p>\",\"photos\":[\"http://img.example/cup.jpg\"],"
            + "\"returned_info\":{\"name\":\"杯子店\",\"address\":\"\",\"terms\":\"\",\"contact\":\"\",\"phone\":\"\"},"
            + "\"stocks\":{\"rebate\":\"2\",\"tags\":[{\"id\":1,\"name\":\"颜色\",\"values\":[{\"id\":11,\"name\":\"红\"},{\"id\":12,\"name\":\"蓝\"}]}],"
            + "\"stocks\":[{\"id\":71,\"key\":\"11\",\"name\":\"红\",\"price\":\"50.00\",\"quantity\":8,\"site_id\":3},"
            + "{\"id\":72,\"key\":\"12\",\"name\":\"蓝\",\"price\":\"55.00\",\"quantity\":4,\"site_id\":3}]}}}}";

    /**
     * Created per test; holds the queued answers and the requests recorded for each endpoint.
     */
    JobSupport server;

    @Before
    public void setUp() throws Exception {
        server = new JobSupport();
        // sent is a static list, so without this a share from an earlier test would still sit at
        // index 0.
        ShadowWXApi.sent.clear();
        // Queued so that a user-info request made by any screen returns the same user that is
        // signed in below.
        server.answer(Url.User, "{\"errcode\":0,\"data\":{\"userinfo\":" + USER + "}}");
        JobSupport.signIn("501", "tok501", USER);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** Mall link -> goods -> spec and quantity -> order screen with coupon and address pickers -> extra freight -> checkout zflb 9. */
    @Test
    public void buyMallGoods() {
        server.answer(Url.OPVGoods, PRODUCT)
                .answer(Url.AddressList, ADDRESSES)
                .answer(Url.Explain, "{\"grd_quan_on\":\"1\",\"scmd_quan_on\":\"0\"}")
                .answer(Url.CouponList, "{\"errcode\":0,\"data\":{\"list\":[{\"id\":\"c5\",\"satisfy\":\"100\",\"subtract\":\"10\",\"full_reduction\":\"满100减10\",\"validity\":\"2030-01-01\",\"notice\":\"\"}]}}")
                .answer(Url.Express_Fee, "{\"errcode\":0,\"msg\":\"12.5\"}");
        // The link app_goods_101_coupon is expected to open the mall goods screen and request
        // product 101 with sid 77.
        OPVGoodsDetailsActivity goods = open(OPVGoodsDetailsActivity.class, mallLink("app_goods_101_coupon"));
        Map<String, String> asked = server.sent(Url.OPVGoods);
        assertEquals("101", asked.get("product_id"));
        assertEquals("77", asked.get("sid"));
        // The goods list gets its adapter only after the OPVGoods answer is handled.
        idleUntil(() -> ((ListView) goods.findViewById(R.id.opvgoods_listView)).getAdapter() != null);

        click(goods, R.id.opv_buynow);
        GoodsDetailEditView spec = showing(GoodsDetailEditView.class);
        View sheet = spec.getWindow().getDecorView();
        // Submitting before a spec is picked is refused with a toast.
        tap(sheet, R.id.submitBtn);
        assertEquals("请选择商品规格", toast());
        // Tile 1 is value key 12, so stock 72 with 4 left becomes the selection.
        pickInGrid(sheet, 1);
        assertEquals("库存4", text(sheet, R.id.stockTV));
        // One add makes quantity 2, so the amount is 2 x 55.00 = 110.00.
        tap(sheet, R.id.addIB);
        tap(sheet, R.id.submitBtn);
        Intent toOrder = nextStarted();
        assertEquals(CreaterOrderOPvActivity.class.getName(), toOrder.getComponent().getClassName());
        assertEquals("110.00", toOrder.getStringExtra("amount"));
        assertEquals("2", toOrder.getStringExtra("quantity"));
        assertEquals("72", toOrder.getStringExtra("stock_id"));

        CreaterOrderOPvActivity order = open(CreaterOrderOPvActivity.class, toOrder);
        // Takes the address request the order screen makes on opening; its default address, 31, is
        // shown once the answer is handled.
        server.sent(Url.AddressList);
        idleUntil(() -> text(order, R.id.create_address_text).length() > 0);
        assertEquals("广东省深圳市南山区科技路1号", text(order, R.id.create_address_text));

        // coupon picker
        click(order, R.id.create_coupon_ly);
        // The coupon picker is started for a result, so its intent comes from the for-result
        // record; it carries the order total, 110.00.
        Intent toCoupons = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals("110.00", toCoupons.getStringExtra("order_money"));
        CouponActivity coupons = open(CouponActivity.class, toCoupons);
        server.sent(Url.CouponList);
        idleUntil(() -> ((AdapterView<?>) coupons.findViewById(R.id.coupon_listview)).getCount() > 0);
        // Coupon c5 takes 10 off at 100 or more, so picking it lowers the shown total from 110.00
        // to 100.00.
        pickRow(coupons, R.id.coupon_listview, 0);
        // The picker finishes itself, and returnResult carries its result back to the order
        // screen.
        returnResult(coupons, order);
        assertEquals("100.00", text(order, R.id.create_totalmoney_text));

        // address picker
        click(order, R.id.create_receiver_ly);
        Intent toAddresses = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(ReceiverAddressActivity.class.getName(), toAddresses.getComponent().getClassName());
        ReceiverAddressActivity addresses = open(ReceiverAddressActivity.class, toAddresses);
        idleUntil(() -> ((AdapterView<?>) addresses.findViewById(R.id.ra_listview)).getCount() == 2);
        // Row 1 is address 32, which replaces the default on the order screen.
        pickRow(addresses, R.id.ra_listview, 1);
        returnResult(addresses, order);
        assertEquals("广东省广州市天河区花城大道8号", text(order, R.id.create_address_text));

        click(order, R.id.create_commit_btn);
        // Committing first asks for freight with the order's amount, the chosen address and
        // receiver, the stock, quantity and product; the answer's msg 12.5 is the extra fee.
        Map<String, String> fee = server.sent(Url.Express_Fee);
        assertEquals("110.00", fee.get("OPW_amount"));
        assertEquals("32", fee.get("OPW_address_id"));
        assertEquals("李四", fee.get("OPW_deliver_user"));
        assertEquals("72", fee.get("OPW_stock_id"));
        assertEquals("2", fee.get("OPW_quantity"));
        assertEquals("101", fee.get("OPW_product_id"));
        Dialog extra = showingWithText("该地区需加收运费：12.5元");
        clickText(extra.getWindow().getDecorView(), "去支付");

        Intent checkout = nextStarted();
        assertEquals(TransferActivity.class.getName(), checkout.getComponent().getClassName());
        // zflb 9 marks mall goods. money is the pre-coupon 110.00 plus 12.50 freight = 122.50,
        // while ticketprice carries the discounted 100.00.
        assertEquals("9", checkout.getStringExtra("zflb"));
        assertEquals("122.50", checkout.getStringExtra("money"));
        assertEquals("c5", checkout.getStringExtra("coupon_id"));
        assertEquals("100.00", checkout.getStringExtra("ticketprice"));
        assertEquals("32", checkout.getStringExtra("address_id"));
        assertEquals("0", checkout.getStringExtra("onoff"));
        // Opening the checkout is expected to request payment info for product 101 with sid 77.
        open(TransferActivity.class, checkout);
        Map<String, String> payinfo = server.sent(Url.Payinfo);
        assertEquals("101", payinfo.get("product_id"));
        assertEquals("77", payinfo.get("sid"));
    }

    /**
     * Micro-store goods 88 of shop 12 with two specs: s1 is stock 901 at 20.00 with 5 in stock,
     * and s2 is stock 902 at 22.00 with 2 in stock.
     */
    static final String GOODS = "{\"errcode\":0,\"data\":{\"id\":\"88\",\"title\":\"手工皂\",\"img\":\"a.jpg|b.jpg\",\"price\":\"20.00\","
            + "\"old_price\":\"30.00\",\"integral\":\"2\",\"sid\":\"12\",\"mer_Name\":\"皂坊\",\"mer_img\":\"m.jpg\",\"note\":\"说明\","
            + "\"data_img\":[\"d1.jpg\"],\"share_url\":\"http://m.shop.example/c/88\",\"special\":0,\"judge\":0,\"stock\":\"8\",\"sales_volume_sum\":\"7\","
            + "\"spec\":{\"tags\":[{\"name\":\"香型\",\"values\":[{\"id\":\"s1\",\"name\":\"玫瑰\",\"pic\":\"\"},{\"id\":\"s2\",\"name\":\"薰衣草\",\"pic\":\"\"}]}],"
            + "\"stocks\":[{\"id\":\"901\",\"key\":\"s1\",\"price\":\"20.00\",\"old_price\":\"\",\"spec_stock\":\"5\",\"specification\":\"玫瑰\"},"
            + "{\"id\":\"902\",\"key\":\"s2\",\"price\":\"22.00\",\"old_price\":\"\",\"spec_stock\":\"2\",\"specification\":\"薰衣草\"}]}}}";

    /** Mall link -> micro-store goods -> spec and quantity (up to the stock) -> order screen -> checkout zflb 8. */
    @Test
    public void buyMicroStoreGoods() {
        server.answer(Url.GoodsDetails, GOODS).answer(Url.AddressList, ADDRESSES)
                .answer(Url.Explain, "{\"grd_quan_on\":\"1\",\"scmd_quan_on\":\"0\"}");
        // The link app_commodity_88_12 is expected to open the micro-store goods screen and
        // request goods id 88.
        OLGoodsDetailsActivity goods = open(OLGoodsDetailsActivity.class, mallLink("app_commodity_88_12"));
        assertEquals("88", server.sent(Url.GoodsDetails).get("id"));
        idleUntil(() -> text(goods, R.id.olgoods_name_text).equals("手工皂"));
        assertEquals("¥20.00", text(goods, R.id.olgoods_money_text));

        click(goods, R.id.topay_btn);
        View sheet = showing(WeiDGoodsDetailEditView.class).getWindow().getDecorView();
        // Spec s1 has stock 5, so three adds take the quantity from 1 to 4.
        pickInGrid(sheet, 0);
        for (int i = 0; i < 3; i++) {
            tap(sheet, R.id.addIB);
        }
        assertEquals("4", text(sheet, R.id.goodNumTV));
        // another spec starts again from one, within its own stock
        pickInGrid(sheet, 1);
        // The stock label now shows spec s2's count of 2.
        assertEquals("库存2", text(sheet, R.id.stockTV));
        assertEquals("1", text(sheet, R.id.goodNumTV));
        // Two adds from 1 stop at 2, the stock of spec s2.
        tap(sheet, R.id.addIB);
        tap(sheet, R.id.addIB);
        assertEquals("2", text(sheet, R.id.goodNumTV));
        tap(sheet, R.id.submitBtn);
        Intent toOrder = nextStarted();
        assertEquals(CreaterOrderOLActivity.class.getName(), toOrder.getComponent().getClassName());

        CreaterOrderOLActivity order = open(CreaterOrderOLActivity.class, toOrder);
        idleUntil(() -> text(order, R.id.create_address_text).length() > 0);
        // 2 x 22.00 = 44.00 for spec s2, whose name is shown as the chosen spec.
        assertEquals("44.00", text(order, R.id.create_totalmoney_text));
        assertEquals("薰衣草", text(order, R.id.create_guige_text));
        // The receiver line shows the default address's name and its phone masked to the first
        // three and last four digits.
        assertEquals("张三\t\t139****5678", text(order, R.id.create_receiver_text));
        click(order, R.id.create_commit_btn);
        Intent checkout = nextStarted();
        assertEquals(TransferActivity.class.getName(), checkout.getComponent().getClassName());
        // zflb 8 marks micro-store goods; address is the default address id 31, and spec_list_id
        // is stock 902.
        assertEquals("8", checkout.getStringExtra("zflb"));
        assertEquals("44.00", checkout.getStringExtra("money"));
        assertEquals("88", checkout.getStringExtra("proid"));
        assertEquals("2", checkout.getStringExtra("pronum"));
        assertEquals("31", checkout.getStringExtra("address"));
        assertEquals("902", checkout.getStringExtra("spec_list_id"));
        assertEquals("12", checkout.getStringExtra("sid"));
    }

    /** Goods poster with its QR code shared to WeChat; the app shared from Home with the description the start stored. */
    @Test
    public void shareGoodsAndApp() throws Exception {
        // Down's share_word is what WelcomeActivity is expected to store as the app share
        // description later in this test.
        server.answer(Url.OPVGoods, PRODUCT).answer(Url.Down, "{\"share_word\":\"扫码买单天天有红包\"}");
        Intent toGoods = new Intent(RuntimeEnvironment.getApplication(), OPVGoodsDetailsActivity.class);
        toGoods.putExtra("product_id", "101");
        OPVGoodsDetailsActivity goods = open(OPVGoodsDetailsActivity.class, toGoods);
        server.sent(Url.OPVGoods);
        idleUntil(() -> ((ListView) goods.findViewById(R.id.opvgoods_listView)).getAdapter() != null);
        // A package with WeChat's name is registered so the share paths that look for WeChat can
        // go ahead.
        installWeChat();
        click(goods, R.id.opvgoods_share_ly);
        clickText(showing(ShareView.class).getWindow().getDecorView(), "微信朋友圈");
        // remove(0) takes the link share off the log, so the poster share below is again at index
        // 0.
        SendMessageToWX.Req link = (SendMessageToWX.Req) ShadowWXApi.sent.remove(0);
        // The Moments choice uses the timeline scene, with the product name as description and its
        // share_url as the page.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, link.scene);
        assertEquals("保温杯", link.message.description);
        assertEquals("http://m.shop.example/p/101", ((WXWebpageObject) link.message.mediaObject).webpageUrl);
        click(goods, R.id.opvgoods_shareewm_ly);
        GoodsShareActivity poster = open(GoodsShareActivity.class, nextStarted());
        idleUntil(() -> text(poster, R.id.goods_name_text).equals("保温杯"));
        assertEquals("¥50.00", text(poster, R.id.discount_price_text));
        assertEquals("购买可获5.0积分", text(poster, R.id.integral_text));
        Bitmap qr = ((BitmapDrawable) ((ImageView) poster.findViewById(R.id.shareimg)).getDrawable()).getBitmap();
        // The poster's QR image is expected to decode to the product's share_url.
        assertEquals("http://m.shop.example/p/101", decodeQr(qr));
        click(poster, R.id.title_save_save);
        clickText(showing(ShareView.class).getWindow().getDecorView(), "微信好友");
        // The friend choice sends an image message in the session scene, and the poster screen
        // then closes.
        SendMessageToWX.Req req = (SendMessageToWX.Req) ShadowWXApi.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertTrue(poster.isFinishing());

        // the start stores the share description; Home's menu shares the app with it
        uninstallWeChat();
        open(WelcomeActivity.class);
        // The description is stored only after the Down answer is handled, so the test waits on
        // the preference itself.
        idleUntil(() -> "扫码买单天天有红包".equals(SharedPreferenceUtil.receiveData(RuntimeEnvironment.getApplication(), "WX_Description", "")));
        MainActivity main = open(MainActivity.class);
        click(main, R.id.home_fx_ly);
        tap(showing(GoodsDetailMenuView.class).getWindow().getDecorView(), R.id.shareBtn);
        // The share choices here are a PopupWindow, not a dialog, so the latest popup's content is
        // searched.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(pop, R.id.fx_wx_ly);
        assertEquals("您还未安装微信客户端！", toast());
        // Still only the poster share: nothing was sent while WeChat was missing.
        assertEquals(1, ShadowWXApi.sent.size());
        installWeChat();
        click(main, R.id.home_fx_ly);
        tap(showing(GoodsDetailMenuView.class).getWindow().getDecorView(), R.id.shareBtn);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.fx_wx_ly);
        assertEquals(2, ShadowWXApi.sent.size());
        req = (SendMessageToWX.Req) ShadowWXApi.sent.get(1);
        // Scene 0 is the session scene; the message carries the stored description and the
        // official share page under the API host.
        assertEquals(0, req.scene);
        assertEquals("扫码买单天天有红包", req.message.description);
        assertEquals("http://api.pay.example/lzf/home/share/official", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    /** An online shop shared to WeChat as the first screen that loads images after a fresh start. */
    @Test
    public void shareAnOnlineShopFromAFreshStart() throws Exception {
        // a fresh process: no screen has configured the image loader before the app starts
        if (ImageLoader.getInstance().isInited()) {
            // destroy resets the loader singleton, so the loader is left unconfigured before
            // start-up, as in a new process.
            ImageLoader.getInstance().destroy();
        }
        // Runs the application's start-up again against the reset loader, so the shop screen is
        // the first to load images after it.
        RuntimeEnvironment.getApplication().onCreate();
        // data_img points at the test server, so the shop image is loaded through it.
        server.answer(Url.DetailSh, "{\"errcode\":0,\"msg\":\"\",\"data\":{\"id\":\"301\",\"merchant_id\":\"3010\",\"m_name\":\"网上好店\","
                + "\"site\":\"人民路1号\",\"share_url\":\"http://m.shop.example/s/\",\"data_img\":\"" + server.base() + "img/a.png\"}}");
        OnlineShopDatailsActivity shop = open(OnlineShopDatailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnlineShopDatailsActivity.class).putExtra("sid", "301"));
        idleUntil(() -> "网上好店".equals(text(shop, R.id.ol_name_text)));
        installWeChat();
        click(shop, R.id.ol_fx_ly);
        clickText(showing(ShareView.class).getWindow().getDecorView(), "微信好友");
        SendMessageToWX.Req req = (SendMessageToWX.Req) ShadowWXApi.sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("网上好店", req.message.title);
        // The shared address is share_url with merchant_id 3010 appended, not the shop id 301.
        assertEquals("http://m.shop.example/s/3010", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    /** Me -> address management: list, add, edit, set default, delete with its confirmation. */
    @Test
    public void manageReceiverAddresses() {
        server.answer(Url.AddressList, ADDRESSES)
                .answer(Url.AddressAdd, "{\"errcode\":0,\"msg\":\"ok\"}").answer(Url.AddressEdit, "{\"errcode\":0,\"msg\":\"ok\"}")
                .answer(Url.AddressDefault, "{\"errcode\":0,\"msg\":\"ok\"}").answer(Url.AddressDel, "{\"errcode\":0,\"msg\":\"ok\"}");
        // The address manager is reached through its entry in the Me tab's grid.
        Intent toList = meGrid(R.string.addressmanage);
        assertEquals(ReceiverAddressActivity.class.getName(), toList.getComponent().getClassName());
        ReceiverAddressActivity list = open(ReceiverAddressActivity.class, toList);
        AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.ra_listview);
        idleUntil(() -> rows.getCount() == 2);
        View first = row(rows, 0);
        assertEquals("张三\t\t139****5678", text(first, R.id.address_name_text));
        // Address 31 is the default, so its row shows the default label.
        assertEquals("默认地址", text(first, R.id.default_text));

        click(list, R.id.addaddress_btn);
        AddAddressActivity add = open(AddAddressActivity.class, nextStarted());
        type(add, R.id.aa_user_edt, "王五");
        type(add, R.id.aa_phone_edt, "13600001111");
        type(add, R.id.aa_province_edt, "浙江省");
        type(add, R.id.aa_city_edt, "杭州市");
        type(add, R.id.aa_area_edt, "西湖区");
        type(add, R.id.aa_site_edt, "文三路5号");
        // A new address is posted with default_flag 0 because the default toggle was not touched.
        click(add, R.id.aa_save_btn);
        Map<String, String> added = server.sent(Url.AddressAdd);
        assertEquals("王五", added.get("user"));
        assertEquals("西湖区", added.get("district"));
        assertEquals("文三路5号", added.get("address"));
        assertEquals("0", added.get("default_flag"));
        assertEquals("保存成功", toast());
        assertTrue(add.isFinishing());

        // Editing row 1 opens the form filled from address 32.
        tap(row(rows, 1), R.id.address_edit_ly);
        AddAddressActivity edit = open(AddAddressActivity.class, nextStarted());
        assertEquals("李四", text(edit, R.id.aa_user_edt));
        type(edit, R.id.aa_site_edt, "花城大道9号");
        // Tapping the default toggle turns default_flag to 1 in the edit request.
        click(edit, R.id.aa_default_ly);
        click(edit, R.id.aa_save_btn);
        Map<String, String> edited = server.sent(Url.AddressEdit);
        assertEquals("32", edited.get("address_id"));
        assertEquals("花城大道9号", edited.get("address"));
        assertEquals("1", edited.get("default_flag"));

        // List loads are counted first so the reload after setting a default can be waited for.
        int loads = server.count(Url.AddressList);
        tap(row(rows, 1), R.id.default_set_ly);
        assertEquals("32", server.sent(Url.AddressDefault).get("address_id"));
        idleUntil(() -> server.count(Url.AddressList) > loads);

        // Deleting asks for confirmation; the request goes out on the first OK, and the list
        // reloads only after the OK in the success dialog.
        tap(row(rows, 0), R.id.address_del_ly);
        clickText(showingWithText("删除该收货地址？").getWindow().getDecorView(), "确定");
        assertEquals("31", server.sent(Url.AddressDel).get("address_id"));
        int before = server.count(Url.AddressList);
        clickText(showingWithText("删除成功").getWindow().getDecorView(), "确定");
        idleUntil(() -> server.count(Url.AddressList) > before);
        assertTrue(server.count(Url.AddressList) > before);
    }

    /** An address served without default_flag is listed with its name and address, not as the default. */
    @Test
    public void addressWithoutDefaultFlagIsListed() {
        server.answer(Url.AddressList, "{\"errcode\":0,\"data\":{\"addresslist\":[{\"id\":\"33\",\"user\":\"王五\","
                + "\"phone\":\"13600001111\",\"province\":\"浙江省\",\"city\":\"杭州市\",\"district\":\"西湖区\",\"address\":\"文三路5号\"}]}}");
        // An address without default_flag is expected to be treated as not default, so its row
        // offers the set-default action.
        ReceiverAddressActivity list = open(ReceiverAddressActivity.class, meGrid(R.string.addressmanage));
        AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.ra_listview);
        idleUntil(() -> rows.getCount() == 1);
        View first = row(rows, 0);
        assertEquals("王五\t\t136****1111", text(first, R.id.address_name_text));
        assertEquals("浙江省杭州市西湖区文三路5号", text(first, R.id.address_text));
        assertEquals("设为默认", text(first, R.id.default_text));
    }

    /** Me -> my orders: the three tabs, order details, evaluate, confirm receipt and refund. */
    @Test
    public void myOrders() {
        // One answer for each endpoint the three tabs and their detail screens call.
        server.answer(Url.OrderList, "{\"errcode\":0,\"data\":{\"orderinfo\":[{\"orderid\":\"P1001\",\"sname\":\"面馆\",\"amount\":\"25.00\","
                        + "\"add_time\":\"2024-03-05 12:30:00\",\"week_time\":\"1\",\"status\":\"1\",\"rebate\":\"0.250\",\"isevaluate\":\"1\",\"sid\":\"15\",\"spic\":\"\"}]}}")
                .answer(Url.OrderDetails, "{\"errcode\":0,\"data\":{\"orderinfo\":{\"spic\":\"\",\"sname\":\"面馆\",\"amount\":\"25.00\",\"status\":1,"
                        + "\"pay_time\":\"2024-03-05 12:31\",\"add_time\":\"2024-03-05 12:30\",\"orderid\":\"P1001\"}}}")
                .answer(Url.Evaluate, "{\"errcode\":0,\"evainfo\":{\"id\":\"15\",\"m_name\":\"面馆\",\"data_img\":\"\",\"evatype\":[\"味道好\",\"分量足\"]}}")
                .answer(Url.EvaluateCommit, "{\"errcode\":0,\"msg\":\"ok\"}")
                .answer(Url.OrderOL, "{\"errcode\":0,\"data\":[{\"orderid\":\"W2001\",\"addtime\":\"2024-03-04 10:00:00\",\"amount\":\"44.00\","
                        + "\"pro_image\":\"p.jpg\",\"pro_num\":\"2\",\"pro_title\":\"手工皂\",\"specification\":\"薰衣草\"}]}")
                .answer(Url.OrderOLDetails, "{\"errcode\":0,\"data\":{\"amount\":\"44.00\",\"commodity\":[{\"addtime\":\"2024-03-04 10:00:00\",\"pro_image\":\"p.jpg\","
                        + "\"pro_num\":\"2\",\"pro_title\":\"手工皂\",\"specification\":\"薰衣草\"}],\"dizhi\":\"广东省深圳市南山区科技路1号\",\"flow_id\":\"F2001\","
                        + "\"is_delivery\":\"0\",\"is_refund\":\"1\",\"is_sales_return\":\"0\",\"name\":\"张三\",\"phone\":\"13912345678\",\"opw_order_status\":\"待收货\","
                        + "\"opw_order_status_code\":\"3\",\"opw_orderid_list\":\"W2001-1\",\"order_type\":\"0\",\"pid\":\"88\",\"showall\":\"0\",\"sid\":\"12\",\"express_number\":\"\"}}")
                .answer(Url.Shouhuo, "{\"errcode\":0,\"msg\":\"收货成功\"}")
                .answer(Url.RefundMOney, "{\"errcode\":0,\"msg\":\"退款申请已提交\"}")
                .answer(Url.SpellOrderList, "{\"errcode\":0,\"data\":[{\"orderid\":\"S3001\",\"pro_title\":\"拼团套餐\",\"pro_num\":\"1\","
                        + "\"delivery_status\":\"1\",\"pro_detail\":\"\",\"pro_image\":\"\"}]}");
        Intent toOrders = meGrid(R.string.myorder);
        TotalPayActivity orders = open(TotalPayActivity.class, toOrders);

        // offline payments: evaluate, then the details
        Map<String, String> asked = server.sent(Url.OrderList);
        // The first tab loads page 1 of type 1 orders as soon as it opens.
        assertEquals("1", asked.get("type"));
        assertEquals("1", asked.get("current"));
        View page = orders.getWindow().getDecorView();
        idleUntil(() -> find(page, "面馆") != null);
        // The amount of a payment is shown as a negative value.
        assertNotNull(find(page, "-25.00"));
        clickText(page, orders.getString(R.string.evaluateone));
        // Tapping evaluate stores the order id in preferences, and the review below posts that
        // same id.
        assertEquals("P1001", SharedPreferenceUtil.receiveData(orders, "orderid", ""));
        EvaluateActivity evaluate = open(EvaluateActivity.class, nextStarted());
        idleUntil(() -> text(evaluate, R.id.evaluate_mername_text).equals("面馆"));
        ((ViewGroup) evaluate.findViewById(R.id.ratingbar)).getChildAt(3).performClick();
        // After the fourth star is tapped (star_nums 4.0), the first tag button and evaluate_img
        // are tapped; the review then carries that tag and anonymous 2.
        click(evaluate, R.id.evaluate_btn1);
        click(evaluate, R.id.evaluate_img);
        click(evaluate, R.id.evaluate_commit_btn);
        Map<String, String> review = server.sent(Url.EvaluateCommit);
        assertEquals("15", review.get("merchant_id"));
        assertEquals("P1001", review.get("orderid"));
        assertEquals("味道好", review.get("evatype_str"));
        assertEquals("4.0", review.get("star_nums"));
        assertEquals("2", review.get("anonymous"));
        assertEquals("评价完成", toast());
        assertTrue(evaluate.isFinishing());

        // innerList finds the visible list inside the sticky-header view; clicking position 0
        // opens that order's details.
        ListView offline = innerList(orders);
        offline.performItemClick(null, 0, 0);
        OrderDetailsActivity detail = open(OrderDetailsActivity.class, nextStarted());
        assertEquals("P1001", server.sent(Url.OrderDetails).get("orderid"));
        // status 1 in the details answer is shown as the paid label.
        idleUntil(() -> text(detail, R.id.orderdetail_pname_text).equals("已支付"));
        assertEquals("-25.00", text(detail, R.id.orderdetail_money_text));

        // online goods orders: confirm receipt and refund
        clickText(page, orders.getString(R.string.onorder));
        // The online tab posts the user id 501 as value with type u.
        asked = server.sent(Url.OrderOL);
        assertEquals("501", asked.get("value"));
        assertEquals("u", asked.get("type"));
        idleUntil(() -> find(page, "手工皂") != null);
        innerList(orders).performItemClick(null, 0, 0);
        OrderOLDetailsActivity online = open(OrderOLDetailsActivity.class, nextStarted());
        idleUntil(() -> text(online, R.id.old_orderstatus_text).equals("待收货"));
        assertEquals("44.00元", text(online, R.id.old_ordermoney_text));
        click(online, R.id.old_recrivegood_btn);
        // Confirming receipt posts the order id, and the OK in the success dialog reloads the
        // details, which makes the second details request.
        clickText(showingWithText("确认收货？").getWindow().getDecorView(), "确定");
        assertEquals("W2001", server.sent(Url.Shouhuo).get("orderid"));
        clickText(showingWithText("收货成功").getWindow().getDecorView(), "确定");
        idleUntil(() -> server.count(Url.OrderOLDetails) == 2);
        click(online, R.id.old_refund_btn);
        clickText(showingWithText("确人退款？").getWindow().getDecorView(), "确定");
        // The refund posts the sub-order id from opw_orderid_list and the status code 3.
        Map<String, String> refund = server.sent(Url.RefundMOney);
        assertEquals("W2001-1", refund.get("opw_order_id"));
        assertEquals("3", refund.get("opw_order_status"));
        showingWithText("退款申请已提交");

        // 7-group orders
        clickText(page, orders.getString(R.string.spellorder));
        // The third tab loads its list when selected and shows the order number with a prefix.
        server.sent(Url.SpellOrderList);
        idleUntil(() -> find(page, "订单号:S3001") != null);
        assertNotNull(find(page, "拼团套餐"));
    }

    // ---- helpers ----

    /** Opens the mall tab and follows a link in its page; returns the intent of the screen it starts. */
    static Intent mallLink(String url) {
        MainActivity main = open(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.tab_btn_shops)).setChecked(true);
        // The shops fragment is added after the tab switch, so a short idle lets its view exist;
        // if several fragments match, the last one's WebView is used.
        idle(300);
        WebView web = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopolFragment) {
                web = (WebView) f.getView().findViewById(R.id.shop_webview);
            }
        }
        assertNotNull(web);
        // Earlier starts are cleared so nextStarted returns the screen this link starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The link is handed to the WebViewClient directly, as if the page had navigated to it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        return nextStarted();
    }

    static <T extends Dialog> T showing(Class<T> type) {
        idle(100);
        // Searches from the newest dialog back, so the most recently shown open one of the type
        // wins and dismissed ones are skipped. Fails the test when none is showing.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }

    static Dialog showingWithText(String message) {
        // The one-element array lets the lambda hand the matching dialog out; the wait ends at the
        // first showing dialog with a visible exact-text match.
        Dialog[] found = new Dialog[1];
        idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && find(d.getWindow().getDecorView(), message) != null) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        assertNotNull("no dialog saying " + message, found[0]);
        return found[0];
    }

    /**
     * Depth-first search for a shown TextView whose whole text equals the given text, first match
     * in child order, or null.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Unlike find, this ignores visibility, so it also works on adapter rows that were never
     * attached to a window.
     */
    static boolean hasText(View root, String text) {
        for (View v : all(root)) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\"", v);
        v.performClick();
        idle(100);
    }

    /**
     * Looks the id up under the given root rather than an activity, so it also works inside
     * dialogs and popups.
     */
    static void tap(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
        idle(100);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a value tile in the spec sheet's (first) grid. */
    static void pickInGrid(View sheet, int position) {
        GridView grid = (GridView) sheet.findViewById(R.id.gridView);
        assertNotNull("no spec grid", grid);
        // Uses the grid's laid-out child, so the position must be on screen; getChildAt gives null
        // for positions past the children shown.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle(100);
    }

    static void pickRow(Activity a, int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
        list.performItemClick(list.getChildAt(position), position, position);
        idle(100);
    }

    /** Hands a finished picker's result to the screen that started it for a result. */
    static void returnResult(Activity picker, Activity caller) {
        assertTrue(picker.isFinishing());
        // The caller receives a copy of the picker's own intent as the request, plus the code and
        // data the picker set, as its onActivityResult would.
        shadowOf(caller).receiveResult(
                new Intent(picker.getIntent()), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(200);
    }

    /** Opens the Me tab of the signed-in user and taps an entry of its "my assets" grid; returns the screen it starts. */
    static Intent meGrid(int entry) {
        MainActivity main = open(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.tab_btn_ucenter)).setChecked(true);
        // The grid belongs to a fragment added after the tab switch, so the view must exist before
        // it is read.
        idleUntil(() -> main.findViewById(R.id.uc_personal_gridview) != null);
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.uc_personal_gridview);
        idleUntil(() -> grid.getCount() > 0);
        for (int i = 0; i < grid.getCount(); i++) {
            // Entries are matched by label text, so grid order does not matter; starts are cleared
            // first so the intent returned comes from this tap.
            if (hasText(row(grid, i), main.getString(entry))) {
                shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
                grid.performItemClick(grid.getChildAt(i), i, i);
                return nextStarted();
            }
        }
        throw new AssertionError("no entry " + main.getString(entry));
    }

    /** The row view an adapter makes for a position (what the list shows there). */
    static View row(AdapterView<?> list, int position) {
        idle(100);
        // Children are indexed from the first visible position, so the position is shifted; a row
        // that is not on screen is built fresh from the adapter.
        View shown = list.getChildAt(position - list.getFirstVisiblePosition());
        return shown != null ? shown : list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    static ListView innerList(Activity orders) {
        idle(100);
        ListView found = null;
        for (View v : all(orders.getWindow().getDecorView())) {
            // Several tab pages can hold such lists; keeping the last shown one inside a
            // StickyListHeadersListView selects the current tab's list.
            if (v instanceof ListView && v.isShown() && v.getParent() instanceof StickyListHeadersListView) {
                found = (ListView) v;
            }
        }
        assertNotNull("no order list showing", found);
        return found;
    }

    /**
     * Pre-order list of the root and all its descendants.
     */
    static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }

    static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        // A PackageInfo carrying only WeChat's package name is enough for a lookup by name to find
        // it.
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    static void uninstallWeChat() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.tencent.mm");
    }

}
