/*
 * Exercises shop browsing under Robolectric against a JobSupport fake server: a Home banner leads
 * to a category list and a shop's details, goods, favourite toggle, evaluations, phone call and
 * map route; a preferred online shop is paged and refreshed; an online shop whose details failed
 * stays usable; favourites reload after returning from a shop; and a shop's ad red packet is
 * grabbed. setUp fixes the location, signs in as user 7, stores the city and answers shop details,
 * goods and the favourite check before any activity opens. Each test then adds or replaces answers
 * and reads back what was sent.
 */
package com.velbelio.lizhifu.jobs.home;

import static com.velbelio.lizhifu.jobs.home.HomeTabJobTest.clickText;
import static com.velbelio.lizhifu.jobs.home.HomeTabJobTest.showing;
import static com.velbelio.lizhifu.jobs.home.HomeTabJobTest.shown;
import static com.velbelio.lizhifu.jobs.home.HomeTabJobTest.started;
import static com.velbelio.lizhifu.jobs.home.HomeTabJobTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.AdsRedDetailsActivity;
import com.velbelio.lizhifu.activity.CollectActivity;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.activity.GetRewardActivity;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.MapActivity;
import com.velbelio.lizhifu.activity.MerEvaListActivity;
import com.velbelio.lizhifu.activity.OLGoodsDetailsActivity;
import com.velbelio.lizhifu.activity.OPVGoodsDetailsActivity;
import com.velbelio.lizhifu.activity.OnlineShopDatailsActivity;
import com.velbelio.lizhifu.activity.ShopYXListActivity;
import com.velbelio.lizhifu.activity.ShopsClassifyActivity;
import com.velbelio.lizhifu.activity.ShopsDatailsActivity;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.Dialog.HongbaoDialog;
import com.velbelio.lizhifu.view.refreshView.PullToRefreshView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/** Browsing a category and viewing a shop, favourite shops, and grabbing an ad red packet in a shop. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocationClient.class, instrumentedPackages = "com.amap.api.location")
public class ShopJobsTest {

    /**
     * One offline shop (up_below "2") with one red envelope "re1"; its phone, user_rb and
     * coordinates feed the masked phone, the "5折" text and the map route checked below.
     */
    static final String SHOP = "{\"errcode\":0,\"msg\":\"\",\"data\":{\"id\":\"101\",\"merchant_id\":\"101\","
            + "\"m_name\":\"老街面馆\",\"site\":\"人民路18号\",\"phone\":\"13912345678\",\"user_rb\":\"0.5\","
            + "\"pf_rate_cale\":\"最高省8%\",\"up_below\":\"2\",\"data_img\":\"shop.png\",\"sh_show_photo\":[],"
            + "\"merchant_latitude\":\"23.13\",\"merchant_longitude\":\"113.26\",\"fee_enable\":\"0\","
            + "\"red_envelopes\":[{\"id\":\"re1\",\"ad_title\":\"开业红包\",\"ad_content\":\"进店领券\",\"num\":5}]}}";
    /**
     * Two goods whose from_where picks the detail screen: "0" opens OLGoodsDetailsActivity, "1"
     * opens OPVGoodsDetailsActivity; also reused as the second page in the pull-up check.
     */
    static final String GOODS = "{\"errcode\":0,\"msg\":\"\",\"data\":["
            + "{\"id\":\"g1\",\"title\":\"牛肉面\",\"price\":\"18\",\"img\":\"\",\"from_where\":\"0\"},"
            + "{\"id\":\"g2\",\"title\":\"面条礼盒\",\"price\":\"88\",\"img\":\"\",\"from_where\":\"1\"}]}";

    /**
     * Fake backend, recreated per test and closed in tearDown; the favourites test closes it early
     * to cut the network.
     */
    private JobSupport server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new JobSupport();
        ShadowLocationClient.setFix("广州市", "天河区", 23.12, 113.32);
        JobSupport.signIn("7", "tok7", HomeTabJobTest.USER);
        SharedPreferenceUtil.sendData(app, "city", "广州");
        SharedPreferenceUtil.sendData(app, "isHomeFirst", "1");
        // answer returns the server so answers chain; a later answer for the same Url replaces the
        // earlier one, which the collect toggle and red packet checks rely on.
        server.answer(Url.DetailSh, SHOP).answer(Url.Goods, GOODS)
                .answer(Url.CollectClick, "{\"errcode\":0,\"msg\":\"\",\"status\":\"no\"}");
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void bannerCategoryListsShopsWhoseDetailsGoodsFavouriteAndEvaluationsShow() throws Exception {
        server.answer(Url.HomeBanner, "{\"errcode\":0,\"msg\":\"\",\"data\":[{\"material_id\":\"11\",\"material_thumb\":\"b.png\","
                + "\"material_app_page\":\"3\",\"material_app_params\":\"5\"}]}")
                .answer(Url.VertifyBanner, "{\"errcode\":0,\"msg\":\"\",\"data\":{}}")
                .answer(Url.ListSh, "{\"errcode\":0,\"msg\":\"\",\"data\":[{\"id\":\"4\",\"title\":\"水果\"},{\"id\":\"5\",\"title\":\"美食\"}]}")
                .answer(Url.ShopsSh, HomeTabJobTest.SHOPS)
                .answer(Url.EvaListMer, "{\"errcode\":0,\"msg\":\"\",\"data\":{\"data\":[{\"nickname\":\"小王\",\"star_nums\":\"5\","
                        + "\"evatype_str\":\"好吃|实惠\",\"add_time\":\"2024-05-01\",\"ico\":\"\"}]}}");
        MainActivity main = JobSupport.open(MainActivity.class);

        // the banner of a category
        ViewGroup banner = main.findViewById(R.id.home_imageSlideshow);
        // The slideshow fills in after the banner answer, so the test waits until a clickable
        // image exists.
        JobSupport.idleUntil(() -> clickable(banner) != null);
        clickable(banner).performClick();
        // The banner's material_app_params "5" is sent for checking before the category opens, and
        // then becomes the category's typeid.
        assertEquals("5", server.sent(Url.VertifyBanner).get("m_app_params"));
        ShopsClassifyActivity classify = JobSupport.open(ShopsClassifyActivity.class, started(ShopsClassifyActivity.class));
        Map<String, String> shops = server.sent(Url.ShopsSh);
        assertEquals("5", shops.get("typeid"));
        // pagesize "7" and city_like from the stored "广州" are what the category list sends.
        assertEquals("7", shops.get("pagesize"));
        assertEquals("广州", shops.get("city_like"));
        AbsListView shopList = classify.findViewById(R.id.classify_detail_listview);
        JobSupport.idleUntil(() -> shopList.getAdapter().getCount() == 2);
        // another category
        AbsListView categories = classify.findViewById(R.id.shopclassify_listview);
        // Counted first so the wait below sees the request caused by the category tap, not the
        // initial load.
        int before = server.count(Url.ShopsSh);
        // Position 0 is category id "4" in the ListSh answer.
        categories.performItemClick(null, 0, 0);
        JobSupport.idleUntil(() -> server.count(Url.ShopsSh) > before);
        assertEquals("4", server.sent(Url.ShopsSh).get("typeid"));
        shopList.performItemClick(null, 0, 0);

        // the shop: details, goods, favourite toggled, evaluations, map
        ShopsDatailsActivity shop = JobSupport.open(ShopsDatailsActivity.class, started(ShopsDatailsActivity.class));
        assertEquals("101", server.sent(Url.DetailSh).get("id"));
        Map<String, String> goods = server.sent(Url.Goods);
        assertEquals("101", goods.get("sid"));
        // The goods request carries the shop's up_below, "2" in SHOP.
        assertEquals("2", goods.get("up_below"));
        JobSupport.idleUntil(() -> "老街面馆".equals(text(shop, R.id.sd_name_text)));
        // Only the first three and last four digits of "13912345678" are shown, giving
        // "139****5678"; "5折" is the text expected for user_rb "0.5".
        assertEquals("139****5678", text(shop, R.id.sd_phone_text));
        assertEquals("5折", text(shop, R.id.sd_profit_text));
        AbsListView goodsGrid = shop.findViewById(R.id.sd_gridview);
        JobSupport.idleUntil(() -> goodsGrid.getAdapter().getCount() == 2);
        goodsGrid.performItemClick(null, 0, 0);
        assertEquals("g1", started(OLGoodsDetailsActivity.class).getStringExtra("id"));
        goodsGrid.performItemClick(null, 1, 1);
        assertEquals("g2", started(OPVGoodsDetailsActivity.class).getStringExtra("product_id"));

        // The Collect answer decides the label: status "ok" shows ycollect, and replacing it with
        // "no" flips the label back to collect on the next tap.
        server.answer(Url.Collect, "{\"errcode\":0,\"msg\":\"\",\"status\":\"ok\"}");
        JobSupport.click(shop, R.id.sd_collect_ly);
        assertEquals("101", server.sent(Url.Collect).get("id"));
        JobSupport.idleUntil(() -> shop.getString(R.string.ycollect).equals(text(shop, R.id.sd_collect_text)));
        assertEquals(shop.getString(R.string.ycollect), text(shop, R.id.sd_collect_text));
        server.answer(Url.Collect, "{\"errcode\":0,\"msg\":\"\",\"status\":\"no\"}");
        JobSupport.click(shop, R.id.sd_collect_ly);
        JobSupport.idleUntil(() -> shop.getString(R.string.collect).equals(text(shop, R.id.sd_collect_text)));
        assertEquals(shop.getString(R.string.collect), text(shop, R.id.sd_collect_text));

        JobSupport.click(shop, R.id.sd_eva_ly);
        MerEvaListActivity evaluations = JobSupport.open(MerEvaListActivity.class, started(MerEvaListActivity.class));
        Map<String, String> eva = server.sent(Url.EvaListMer);
        assertEquals("101", eva.get("sid"));
        // The evaluations list starts at page "0", unlike the searches here that start at pagenow
        // "1".
        assertEquals("0", eva.get("page"));
        AbsListView evaList = evaluations.findViewById(R.id.eva_mer_listview);
        JobSupport.idleUntil(() -> evaList.getAdapter().getCount() == 1);
        // The pipe-separated evatype_str "好吃|实惠" is shown joined with a comma.
        assertTrue(texts(evaList).contains("好吃,实惠"));

        // the phone: a call after the user confirms
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        JobSupport.click(shop, R.id.sd_phone_text);
        clickText(shown(CustomDialog.class), shop.getString(R.string.sure));
        // The call intent carries the full, unmasked number.
        Intent call = JobSupport.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13912345678", call.getDataString());

        // the map: navigation from the fix to the shop in the installed map app
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);
        JobSupport.click(shop, R.id.sd_address_text);
        MapActivity map = JobSupport.open(MapActivity.class, started(MapActivity.class));
        assertEquals("人民路18号", text(map, R.id.map_address_text));
        JobSupport.click(map, R.id.map_map_ly);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.pop_map_gd_ly).performClick();
        Intent route = JobSupport.nextStarted();
        // The route runs from the fix (23.12, 113.32) to the shop's merchant_latitude and
        // merchant_longitude (23.13, 113.26).
        assertEquals("amapuri://route/plan/?slat=23.12&slon=113.32&dlat=23.13&dlon=113.26&dev=0&t=4", route.getDataString());
    }

    @Test
    public void preferredOnlineShopShowsItsGoodsAndReward() throws Exception {
        // Online shop 301 whose merchant_id is "3010"; the goods entry has a url to open.
        server.answer(Url.ShopsYX, "{\"errcode\":0,\"msg\":\"\",\"data\":[{\"id\":\"301\",\"m_name\":\"网上好店\",\"up_background_img\":\"bg.png\"}]}")
                .answer(Url.DetailSh, "{\"errcode\":0,\"msg\":\"\",\"data\":{\"id\":\"301\",\"merchant_id\":\"3010\",\"m_name\":\"网上好店\","
                        + "\"surl\":\"http://shop/301\",\"up_background_img\":\"bg.png\",\"data_img\":\"\"}}")
                .answer(Url.Goods, "{\"errcode\":0,\"msg\":\"\",\"data\":[{\"id\":\"t1\",\"title\":\"淘宝好物\",\"sys_type\":\"taobao\",\"url\":\"http://tb/t1\"}]}");
        ShopYXListActivity yx = JobSupport.open(ShopYXListActivity.class);
        AbsListView list = yx.findViewById(R.id.shopol_listview);
        JobSupport.idleUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        OnlineShopDatailsActivity shop = JobSupport.open(OnlineShopDatailsActivity.class, started(OnlineShopDatailsActivity.class));
        assertEquals("301", server.sent(Url.DetailSh).get("id"));
        Map<String, String> goods = server.sent(Url.Goods);
        assertEquals("301", goods.get("sid"));
        // An online shop asks for goods with up_below "1".
        assertEquals("1", goods.get("up_below"));
        JobSupport.idleUntil(() -> "网上好店".equals(text(shop, R.id.ol_name_text)));
        AbsListView grid = shop.findViewById(R.id.ol_gridview);
        JobSupport.idleUntil(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        assertEquals("http://tb/t1", started(CommonWebActivity.class).getStringExtra("url"));
        JobSupport.click(shop, R.id.ol_reward_ly);
        Intent reward = started(GetRewardActivity.class);
        // sid here is merchant_id "3010", while the details and goods requests used the shop id
        // "301".
        assertEquals("3010", reward.getStringExtra("sid"));
        assertEquals("网上好店", reward.getStringExtra("sname"));

        // A pull-up that fails asks for the same page on the next pull.
        PullToRefreshView pull = shop.findViewById(R.id.ol_pull);
        // The first pull-up fails: the request count goes from 1 (the opening load) to 2.
        server.fail(Url.Goods);
        shop.onFooterRefresh(pull);
        JobSupport.idleUntil(() -> server.count(Url.Goods) == 2);
        // Gives the failed pull time to be handled before the next one starts.
        JobSupport.idle(500);
        server.answer(Url.Goods, GOODS);
        shop.onFooterRefresh(pull);
        JobSupport.idleUntil(() -> server.count(Url.Goods) == 3);
        // The failed pull did not advance the page, so the retry still asks for page "2"; on
        // success the two GOODS items join the one already shown, making three cells.
        assertEquals("2", server.sent(Url.Goods).get("pagenow"));
        JobSupport.idleUntil(() -> grid.getChildCount() == 3);
        // A pull-down empties the grid at once, so no old goods are left to tap while it reloads.
        server.fail(Url.Goods);
        shop.onHeaderRefresh(pull);
        JobSupport.idleUntil(() -> server.count(Url.Goods) == 4);
        JobSupport.idle(500);
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void anOnlineShopWhoseDetailsFailedTakesTapsWithoutClosing() throws Exception {
        // errcode 1 with a message: the message is toasted and no shop details are filled in.
        server.answer(Url.DetailSh, "{\"errcode\":1,\"msg\":\"商家不存在\"}");
        OnlineShopDatailsActivity shop = JobSupport.open(OnlineShopDatailsActivity.class,
                new Intent(app, OnlineShopDatailsActivity.class).putExtra("sid", "301"));
        server.sent(Url.DetailSh);
        assertEquals("商家不存在", JobSupport.toast());
        // With no details loaded there is no address URL, so the tap only toasts.
        JobSupport.click(shop, R.id.ol_address_text);
        assertEquals("URL获取失败", JobSupport.toast());
        JobSupport.click(shop, R.id.ol_reward_ly);
        JobSupport.click(shop, R.id.ol_fx_ly);
        // Neither the reward nor the share tap starts anything, and the activity is still there to
        // take them.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void favouritesFromTheMeTabOpenAShopAndReloadAfterIt() throws Exception {
        // Two favourite shops; position 0 is shop 101.
        String two = "{\"errcode\":0,\"msg\":\"\",\"data\":[{\"id\":\"101\",\"m_name\":\"老街面馆\",\"site\":\"人民路18号\"},"
                + "{\"id\":\"102\",\"m_name\":\"鲜果时光\",\"site\":\"解放路66号\"}]}";
        // The User answer fills the Me tab so its services grid can render.
        server.answer(Url.CollectList, two)
                .answer(Url.User, "{\"errcode\":0,\"msg\":\"\",\"data\":{\"userinfo\":{\"id\":\"7\",\"phone\":\"13800000007\","
                        + "\"nickname\":\"张三\",\"ico\":\"\",\"vip\":\"0\",\"roleid\":\"0\",\"showLian\":\"0\","
                        + "\"apply_merchant_status\":\"99\",\"group_vip_level\":\"0\",\"zfmm\":\"0\",\"addbank\":\"0\","
                        + "\"advanced\":{\"jrjl\":\"0.00\",\"alljf\":\"0\",\"alljl\":\"0.00\"},\"authen_state\":{\"val\":\"0\",\"dis\":\"未认证\"}}}}");
        SharedPreferenceUtil.sendData(app, "isNormalFirst", "1");
        MainActivity main = JobSupport.open(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.tab_btn_ucenter)).setChecked(true);
        JobSupport.idle(300);
        AbsListView services = main.findViewById(R.id.uc_compservice_gridview);
        clickItem(services, main.getString(R.string.mycollect));
        CollectActivity collect = JobSupport.open(CollectActivity.class, started(CollectActivity.class));
        Map<String, String> sent = server.sent(Url.CollectList);
        // Favourites are requested as type "m", starting at page "1".
        assertEquals("m", sent.get("type"));
        assertEquals("1", sent.get("pagenow"));
        AbsListView list = collect.findViewById(R.id.collect_listview);
        JobSupport.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(texts(list).contains("鲜果时光"));

        // a shop opened, no longer a favourite on return: the list reloads from page 1
        list.performItemClick(null, 0, 0);
        Intent details = started(ShopsDatailsActivity.class);
        assertEquals("101", details.getStringExtra("sid"));
        // The list now answers with shop 101 gone, as if it was unfavourited inside the shop.
        server.answer(Url.CollectList, "{\"errcode\":0,\"msg\":\"\",\"data\":[{\"id\":\"102\",\"m_name\":\"鲜果时光\",\"site\":\"解放路66号\"}]}");
        int before = server.count(Url.CollectList);
        // Result code 2 from the details screen makes the list reload; pagenow "1" below shows it
        // starts over rather than appending.
        shadowOf(collect).receiveResult(details, 2, null);
        JobSupport.idleUntil(() -> server.count(Url.CollectList) > before && list.getAdapter().getCount() == 1);
        assertEquals("1", server.sent(Url.CollectList).get("pagenow"));
        assertEquals(1, list.getAdapter().getCount());

        // none left: the screen says so
        server.answer(Url.CollectList, "{\"errcode\":0,\"msg\":\"\",\"data\":[]}");
        // An empty data array clears the list and shows the note text.
        shadowOf(collect).receiveResult(details, 2, null);
        JobSupport.idleUntil(() -> "您还未收藏任何商家".equals(text(collect, R.id.collect_note_text)));
        assertEquals("您还未收藏任何商家", text(collect, R.id.collect_note_text));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, collect.findViewById(R.id.collect_note_text).getVisibility());

        // the network down: the loader doesn't stay up
        server.close();
        shadowOf(collect).receiveResult(details, 2, null);
        assertNotNull(showing(Loader.class));
        JobSupport.idleUntil(() -> showing(Loader.class) == null);
        assertNull(showing(Loader.class));
    }

    @Test
    public void grabAShopsAdRedPacketThenSeeItsDetailsOrThatItWasGrabbed() throws Exception {
        // The grab answer's red_envelope "2.50" fills the packet dialog; the details answer's
        // counts feed the summary line checked later.
        server.answer(Url.GetAd_Red, "{\"errcode\":0,\"msg\":\"\",\"data\":{\"red_envelope\":\"2.50\"}}")
                .answer(Url.RedDetails, "{\"errcode\":0,\"msg\":\"\",\"data\":{\"ad_title\":\"开业红包\",\"amount\":\"20\",\"number\":\"10\","
                        + "\"received_num\":\"3\",\"received_amount\":\"6\",\"self_received\":{\"amount\":\"2.50\",\"nickname\":\"张三\",\"ico\":\"\"},"
                        + "\"received\":[{\"amount\":\"2.50\",\"nickname\":\"张三\",\"ico\":\"\",\"receive_time\":\"1714528800\"},"
                        + "{\"amount\":\"1.50\",\"nickname\":\"李四\",\"ico\":\"\",\"receive_time\":\"1714525200\"}]}}");
        // str_ids names the red envelope to show; it is passed on unchanged in the shop details
        // request.
        Intent intent = new Intent(app, ShopsDatailsActivity.class).putExtra("sid", "101").putExtra("str_ids", "re1");
        ShopsDatailsActivity shop = JobSupport.open(ShopsDatailsActivity.class, intent);
        assertEquals("re1", server.sent(Url.DetailSh).get("str_ids"));
        AbsListView reds = shop.findViewById(R.id.sd_hb_gridview);
        JobSupport.idleUntil(() -> reds.getAdapter().getCount() == 1);
        assertEquals("开业红包", text(shop, R.id.sd_hb_title_text));

        reds.performItemClick(null, 0, 0);
        Map<String, String> grab = server.sent(Url.GetAd_Red);
        assertEquals("re1", grab.get("red_envelope_id"));
        // user_id "7" is the id given to signIn in setUp; merchant_id is the shop's "101".
        assertEquals("7", grab.get("user_id"));
        assertEquals("101", grab.get("merchant_id"));
        Dialog packet = shown(HongbaoDialog.class);
        // The dialog shows the amount followed by the quan string.
        assertEquals("2.50" + shop.getString(R.string.quan), ((TextView) packet.findViewById(R.id.hbdialog_money_text)).getText().toString());
        packet.findViewById(R.id.hbdialog_enter_btn).performClick();
        Intent details = started(AdsRedDetailsActivity.class);
        assertEquals("re1", details.getStringExtra("red_envelope_id"));
        AdsRedDetailsActivity red = JobSupport.open(AdsRedDetailsActivity.class, details);
        assertEquals("re1", server.sent(Url.RedDetails).get("red_envelopes_id"));
        JobSupport.idleUntil(() -> "2.50".equals(text(red, R.id.ad_money_text)));
        // The line pairs received_num with number and received_amount with amount: 3/10 and 6/20.
        assertEquals("已领取3/10个，共6/20券", text(red, R.id.hb_explain_text));
        assertEquals(2, ((AbsListView) red.findViewById(R.id.ad_listview)).getAdapter().getCount());

        // grabbed before (errcode 47): straight to the details, no packet to open
        server.answer(Url.GetAd_Red, "{\"errcode\":47,\"msg\":\"已经领取过了\"}");
        // errcode 47 skips the dialog and starts the details directly.
        reds.performItemClick(null, 0, 0);
        assertEquals("re1", started(AdsRedDetailsActivity.class).getStringExtra("red_envelope_id"));
        assertNull(showing(HongbaoDialog.class));

        // any other answer is shown as it comes
        server.answer(Url.GetAd_Red, "{\"errcode\":48,\"msg\":\"红包已领完\"}");
        // Any other errcode toasts the server's msg.
        reds.performItemClick(null, 0, 0);
        assertEquals("红包已领完", JobSupport.toast());

        // signed out: the login prompt, nothing sent
        SharedPreferenceUtil.sendData(app, "islogin", false);
        int grabs = server.count(Url.GetAd_Red);
        reds.performItemClick(null, 0, 0);
        // A short idle gives any request a chance to go out before the count is compared.
        JobSupport.idle(300);
        assertEquals(grabs, server.count(Url.GetAd_Red));
    }

    /**
     * Casts the view to TextView, so the id must name one; returns its current text.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for the first ImageView with a click listener, used to find the banner's
     * tappable slide; returns null while none exists, which the banner wait polls for.
     */
    private static View clickable(View view) {
        if (view instanceof ImageView && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits for the grid to lay out cells, then clicks the first visible cell whose text contains
     * title.
     */
    private static void clickItem(AbsListView grid, String title) {
        JobSupport.idleUntil(() -> grid.getChildCount() > 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(title)) {
                // Child indexes count only visible cells, so the adapter position adds the first
                // visible position: with first visible 3 and i 2 the click goes to position 5.
                int position = grid.getFirstVisiblePosition() + i;
                grid.performItemClick(grid.getChildAt(i), position, grid.getAdapter().getItemId(position));
                return;
            }
        }
        // The message lists the visible cells' text, the adapter size and visibility to show why
        // the title was not found.
        throw new AssertionError("no item " + title + " in " + grid.getChildCount() + " " + texts(grid) + " adapter " + grid.getAdapter().getCount() + " shown " + grid.isShown());
    }
}
