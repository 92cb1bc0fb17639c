/*
 * Drives the Shop tab of MainActivity against a JobSupport server that answers the mall path with
 * MALL. Each test opens MainActivity, checks the shop radio button and passes the WebView's last
 * loaded URL to load(). load() fetches the page itself, collects its href targets and fires
 * onPageFinished, which makes the app hand the signed-in uid to the page. The collected links are
 * then passed one at a time to the WebView's client, and started() yields the Intent of the screen
 * each one opened so its extras can be checked. The server and preferences from setUp must be in
 * place before MainActivity opens.
 */
package com.velbelio.lizhifu.jobs.home;

import static com.velbelio.lizhifu.jobs.home.HomeTabJobTest.clickText;
import static com.velbelio.lizhifu.jobs.home.HomeTabJobTest.shown;
import static com.velbelio.lizhifu.jobs.home.HomeTabJobTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.NewPrepaidActivity;
import com.velbelio.lizhifu.activity.OLGoodsDetailsActivity;
import com.velbelio.lizhifu.activity.OPVGoodsDetailsActivity;
import com.velbelio.lizhifu.activity.OnlineShopDatailsActivity;
import com.velbelio.lizhifu.activity.QrActivity;
import com.velbelio.lizhifu.activity.RankActivity;
import com.velbelio.lizhifu.activity.SearchNewAcitivity;
import com.velbelio.lizhifu.activity.ShopYXListActivity;
import com.velbelio.lizhifu.activity.registerandlogin.newlogin.LoginNewAcitivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellOPVGoodsDetailsActivity;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The Shop tab's WebView loads the mall page from the server; the page's app_* links open the
 * native screens they name. Robolectric's WebView renders nothing, so the test does the page's part:
 * it fetches the page the WebView was given, reports it finished, and follows its links.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocationClient.class, instrumentedPackages = "com.amap.api.location")
public class ShopTabJobTest {

    /**
     * Eight links in document order, which the tests address by index, so reordering or adding an
     * href shifts every links.get(n) below. All but the last are relative and resolve under the
     * mall path; the last is absolute and is expected to open in CommonWebActivity.
     */
    static final String MALL = "<html><body><h3>商城</h3>"
            + "<a href=\"app_shop_shopMore\">更多店铺</a><a href=\"app_shop_detaile_301\">网上好店</a>"
            + "<a href=\"app_goods_g5_vip\">会员商品</a><a href=\"app_vipGoods_v2\">拼团商品</a>"
            + "<a href=\"app_commodity_c9_301\">店铺商品</a><a href=\"app_grid_telCharge\">话费充值</a>"
            + "<a href=\"app_grid_rank\">排行榜</a><a href=\"http://news.example/today\">今日推荐</a></body></html>";

    /**
     * Created in setUp and closed in tearDown for each test, so answers and request counts do not
     * carry over between tests.
     */
    private JobSupport server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new JobSupport();
        // Location and storage are granted before MainActivity opens, so the only permission
        // request the first test inspects is the camera one raised by the scan button.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowLocationClient.setFix("广州市", "天河区", 23.12, 113.32);
        SharedPreferenceUtil.sendData(app, "city", "广州");
        SharedPreferenceUtil.sendData(app, "isHomeFirst", "1");
        // Registered before MainActivity opens, because the shop tab's WebView is pointed at this
        // path as soon as the tab is checked.
        server.answer("lzf/home/Mall", MALL);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * Checks the shop radio button rather than clicking it, then idles so the tab is shown and its
     * WebView has been given the mall URL before it is looked up.
     */
    private WebView shopTab(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.tab_btn_shops)).setChecked(true);
        JobSupport.idle(300);
        return main.findViewById(R.id.shop_webview);
    }

    /** What the WebView does with its URL: fetches the page (its links resolved against it) and finishes. */
    private List<String> load(WebView web) throws Exception {
        // The shadow only records the URL and fetches nothing, so the page is fetched here over
        // OkHttp from the JobSupport server.
        String url = shadowOf(web).getLastLoadedUrl();
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        List<String> links = new ArrayList<>();
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        while (m.find()) {
            links.add(HttpUrl.get(url).resolve(m.group(1)).toString());
        }
        // Fired only after the fetch, as a real WebView would; the client answers by loading a
        // javascript:getUid(...) URL, which the tests then read as the last loaded URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        JobSupport.idle(100);
        return links;
    }

    @Test
    public void theMallPageLoadsAndItsLinksOpenTheirScreens() throws Exception {
        // Signs in as user "7" before MainActivity opens; that id is what the page later receives
        // through getUid.
        JobSupport.signIn("7", "tok7", HomeTabJobTest.USER);
        MainActivity main = JobSupport.open(MainActivity.class);
        WebView web = shopTab(main);
        assertEquals(server.base() + "lzf/home/Mall", shadowOf(web).getLastLoadedUrl());
        List<String> links = load(web);
        // Exactly one request, made by load(), so the tab itself fetched nothing from the mall
        // path.
        assertEquals(1, server.count("lzf/home/Mall"));
        assertEquals(8, links.size());
        // the page learns who is signed in
        assertEquals("javascript:getUid('7')", shadowOf(web).getLastLoadedUrl());

        WebViewClient page = shadowOf(web).getWebViewClient();
        // true means the client handled the app_ link itself instead of letting the WebView
        // navigate to it.
        assertTrue(page.shouldOverrideUrlLoading(web, links.get(0)));
        started(ShopYXListActivity.class);
        page.shouldOverrideUrlLoading(web, links.get(1));
        // The trailing segment of app_shop_detaile_301 arrives as the sid extra.
        assertEquals("301", started(OnlineShopDatailsActivity.class).getStringExtra("sid"));
        page.shouldOverrideUrlLoading(web, links.get(2));
        // app_goods_g5_vip splits into product_id "g5" and product_attr "vip".
        Intent goods = started(OPVGoodsDetailsActivity.class);
        assertEquals("g5", goods.getStringExtra("product_id"));
        assertEquals("vip", goods.getStringExtra("product_attr"));
        page.shouldOverrideUrlLoading(web, links.get(3));
        assertEquals("v2", started(SpellOPVGoodsDetailsActivity.class).getStringExtra("product_id"));
        page.shouldOverrideUrlLoading(web, links.get(4));
        // app_commodity_c9_301 splits into id "c9" and sid "301".
        Intent commodity = started(OLGoodsDetailsActivity.class);
        assertEquals("c9", commodity.getStringExtra("id"));
        assertEquals("301", commodity.getStringExtra("sid"));
        page.shouldOverrideUrlLoading(web, links.get(5));
        started(NewPrepaidActivity.class);
        assertEquals("44", SharedPreferenceUtil.receiveData(app, "fee_sid", ""));
        page.shouldOverrideUrlLoading(web, links.get(6));
        started(RankActivity.class);
        page.shouldOverrideUrlLoading(web, links.get(7));
        // The one absolute link is not mapped to a native screen; it goes to CommonWebActivity
        // with the full URL as its url extra.
        assertEquals("http://news.example/today", started(CommonWebActivity.class).getStringExtra("url"));

        // the tab's search bar searches goods
        JobSupport.click(main, R.id.shop_search_ry);
        started(SearchNewAcitivity.class);
        assertEquals("goods", SharedPreferenceUtil.receiveData(app, "up_below", ""));

        // its scan button asks for the camera and scans once allowed
        JobSupport.click(main, R.id.shop_cart_ly);
        // Clicking only records a camera request; the Qr screen opens after the result callback
        // below.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric records permission requests without answering them, so the grant is
        // delivered by hand, after the shadow grant has made the permission actually held.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        started(QrActivity.class);
    }

    @Test
    public void signedOutTheGridLinksAskForALogin() throws Exception {
        MainActivity main = JobSupport.open(MainActivity.class);
        WebView web = shopTab(main);
        List<String> links = load(web);
        assertEquals("javascript:getUid('')", shadowOf(web).getLastLoadedUrl());
        // links.get(6) is app_grid_rank. With no one signed in, the client shows a CustomDialog
        // instead of opening RankActivity, and confirming it with the sure string opens the login
        // screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(6));
        clickText(shown(CustomDialog.class), main.getString(R.string.sure));
        started(LoginNewAcitivity.class);
    }
}
