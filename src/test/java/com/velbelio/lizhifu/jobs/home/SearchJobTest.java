/*
 * Drives the search screen end to end under Robolectric. Each test answers the app's requests
 * through a JobSupport server, opens SearchNewAcitivity (from the Home tab or directly), types a
 * keyword, and checks what was sent and which screen or toast follows. setUp must run first: it
 * sets the location fix, signs in, stores the city and answers the history request the search
 * screen makes when it opens. The helpers started and texts come from HomeTabJobTest, and clickTab
 * picks the shops or goods tab by its visible text.
 */
package com.velbelio.lizhifu.jobs.home;

import static com.velbelio.lizhifu.jobs.home.HomeTabJobTest.started;
import static com.velbelio.lizhifu.jobs.home.HomeTabJobTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.OLGoodsDetailsActivity;
import com.velbelio.lizhifu.activity.OPVGoodsDetailsActivity;
import com.velbelio.lizhifu.activity.OnlineShopDatailsActivity;
import com.velbelio.lizhifu.activity.SearchDetailsActivity;
import com.velbelio.lizhifu.activity.SearchNewAcitivity;
import com.velbelio.lizhifu.activity.ShopsDatailsActivity;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.net.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Search merchants or goods from the Home tab's search bar. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocationClient.class, instrumentedPackages = "com.amap.api.location")
public class SearchJobTest {

    /**
     * Fake backend, recreated per test in setUp and closed in tearDown, so answers and recorded
     * requests never carry over between tests.
     */
    private JobSupport server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new JobSupport();
        // Set before any activity opens so the first startLocation already delivers this fix;
        // 23.12 and 113.32 are what the shop search later sends as u_latitude and u_longitude.
        ShadowLocationClient.setFix("广州市", "天河区", 23.12, 113.32);
        JobSupport.signIn("7", "tok7", HomeTabJobTest.USER);
        // This stored city, not the fix's "广州市", is what goes out as city_like.
        SharedPreferenceUtil.sendData(app, "city", "广州");
        // Two history entries; the history test relies on their order, with position 1 being "苹果".
        server.answer(Url.SearchGoodHistory, "{\"errcode\":0,\"msg\":\"\",\"data\":[\"面馆\",\"苹果\"]}");
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * Opens MainActivity, taps the Home search bar and then opens the SearchNewAcitivity that tap
     * started, returning it ready for typing.
     */
    private SearchNewAcitivity searchFromHome() {
        SharedPreferenceUtil.sendData(app, "isHomeFirst", "1");
        MainActivity main = JobSupport.open(MainActivity.class);
        JobSupport.click(main, R.id.home_search_ry);
        return JobSupport.open(SearchNewAcitivity.class, started(SearchNewAcitivity.class));
    }

    @Test
    public void searchesShopsAndGoodsAndOpensTheResults() throws Exception {
        server.answer(Url.Search, "{\"errcode\":0,\"msg\":\"\",\"data\":["
                + "{\"id\":\"201\",\"m_name\":\"网上面馆\",\"site\":\"线上\",\"distance\":\"0\",\"up_below\":\"1\"},"
                + "{\"id\":\"202\",\"m_name\":\"老街面馆\",\"site\":\"人民路18号\",\"distance\":\"350\",\"up_below\":\"2\"}]}")
                .answer(Url.SearchGoodNew, "{\"errcode\":0,\"msg\":\"\",\"data\":{\"produtclist\":2,\"page_count\":["
                        + "{\"id\":\"g1\",\"sid\":\"201\",\"name\":\"红富士苹果\",\"type\":\"1\",\"photo\":\"\",\"origin_price\":\"20\",\"rebate_price\":\"18\"},"
                        + "{\"id\":\"g2\",\"sid\":\"202\",\"name\":\"苹果礼盒\",\"type\":\"2\",\"photo\":\"\",\"origin_price\":\"90\",\"rebate_price\":\"80\"}]}}");
        SearchNewAcitivity search = searchFromHome();
        // The returned map is unused; the call stands only as a check that the history request was
        // made when the screen opened.
        server.sent(Url.SearchGoodHistory);

        // shops: the keyword, the city and the fix asked for when the screen opened go out; the
        // results list the shops
        clickTab(search, "商家");
        JobSupport.type(search, R.id.search_edt, "面馆");
        JobSupport.click(search, R.id.search_img);
        Map<String, String> sent = server.sent(Url.Search);
        assertEquals("面馆", sent.get("q"));
        assertEquals("广州", sent.get("city_like"));
        assertEquals("1", sent.get("pagenow"));
        assertEquals("23.12", sent.get("u_latitude"));
        assertEquals("113.32", sent.get("u_longitude"));
        Intent results = started(SearchDetailsActivity.class);
        assertEquals("mer", results.getStringExtra("type"));
        // The search screen finishes once it hands off to the results, which is why a fresh one is
        // started below to search again.
        assertTrue(search.isFinishing());
        // The results screen sends its own search when it opens; counting first lets the wait
        // below tell that new request from the one the search screen already made.
        int before = server.count(Url.Search);
        SearchDetailsActivity shops = JobSupport.open(SearchDetailsActivity.class, results);
        JobSupport.idleUntil(() -> server.count(Url.Search) > before);
        ListView list = shops.findViewById(R.id.searchd_listview);
        JobSupport.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("面馆", server.sent(Url.Search).get("q"));
        assertTrue(texts(list).contains("老街面馆"));
        // Row order follows the answer: position 0 has up_below "1" and opens
        // OnlineShopDatailsActivity, position 1 has up_below "2" and opens ShopsDatailsActivity,
        // each with the shop id as sid.
        list.performItemClick(null, 0, 0);
        assertEquals("201", started(OnlineShopDatailsActivity.class).getStringExtra("sid"));
        list.performItemClick(null, 1, 1);
        assertEquals("202", started(ShopsDatailsActivity.class).getStringExtra("sid"));

        // goods (the first tab), from the results' search bar: the results open each goods by its kind
        JobSupport.click(shops, R.id.searchd_search_ly);
        SearchNewAcitivity again = JobSupport.open(SearchNewAcitivity.class, started(SearchNewAcitivity.class));
        JobSupport.type(again, R.id.search_edt, "苹果");
        JobSupport.click(again, R.id.search_img);
        // Goods searches use a different endpoint and send the keyword as name rather than q.
        assertEquals("苹果", server.sent(Url.SearchGoodNew).get("name"));
        Intent goodsResults = started(SearchDetailsActivity.class);
        assertEquals("goods", goodsResults.getStringExtra("type"));
        SearchDetailsActivity goods = JobSupport.open(SearchDetailsActivity.class, goodsResults);
        ListView goodsList = goods.findViewById(R.id.searchd_listview);
        JobSupport.idleUntil(() -> goodsList.getAdapter().getCount() == 2);
        assertTrue(texts(goodsList).contains("红富士苹果"));
        // The goods type decides the screen: type "1" (g1) opens OPVGoodsDetailsActivity with
        // product_id, type "2" (g2) opens OLGoodsDetailsActivity with id.
        goodsList.performItemClick(null, 0, 0);
        assertEquals("g1", started(OPVGoodsDetailsActivity.class).getStringExtra("product_id"));
        goodsList.performItemClick(null, 1, 1);
        assertEquals("g2", started(OLGoodsDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void historyIsShownReusedAndDeleted() throws Exception {
        server.answer(Url.DeleteSearchHistory, "{\"errcode\":0,\"msg\":\"\"}")
                .answer(Url.SearchGoodNew, "{\"errcode\":0,\"msg\":\"\",\"data\":{\"produtclist\":0,\"page_count\":[]}}");
        SearchNewAcitivity search = searchFromHome();
        ListView history = search.findViewById(R.id.search_lv);
        // Filled from the two entries answered in setUp.
        JobSupport.idleUntil(() -> history.getAdapter().getCount() == 2);
        assertTrue(texts(history).contains("苹果"));

        // a history entry searches again; no goods of that name
        history.performItemClick(null, 1, 1);
        assertEquals("苹果", server.sent(Url.SearchGoodNew).get("name"));
        // An empty page_count keeps the user on the search screen with a hint toast instead of
        // opening results.
        assertEquals(search.getString(R.string.goodsbczsragainhint), JobSupport.toast());
        assertFalse(search.isFinishing());

        // Deleting must send the delete request and then empty the list.
        JobSupport.click(search, R.id.history_delete_btn);
        server.sent(Url.DeleteSearchHistory);
        JobSupport.idleUntil(() -> history.getAdapter().getCount() == 0);
        assertEquals(0, history.getAdapter().getCount());
    }

    @Test
    public void keywordRulesAndNoMatchingShop() throws Exception {
        server.answer(Url.Search, "{\"errcode\":0,\"msg\":\"\",\"data\":[]}");
        // Opened directly rather than through the Home tab, since only the keyword checks matter
        // here.
        SearchNewAcitivity search = JobSupport.open(SearchNewAcitivity.class);
        JobSupport.click(search, R.id.search_img);
        assertEquals(search.getString(R.string.srssgjz), JobSupport.toast());
        // Clears the first toast so the next assertion cannot pass on the earlier message.
        ShadowToast.reset();
        // A keyword ending in a full-width exclamation mark gets a different hint than an empty
        // one; neither case sends any request, as the count check below shows.
        JobSupport.type(search, R.id.search_edt, "面馆！");
        JobSupport.click(search, R.id.search_img);
        assertEquals(search.getString(R.string.srssgjznohint), JobSupport.toast());
        assertEquals(0, server.count(Url.Search) + server.count(Url.SearchGoodNew));

        clickTab(search, "商家");
        JobSupport.type(search, R.id.search_edt, "不存在的店");
        JobSupport.click(search, R.id.search_img);
        server.sent(Url.Search);
        // The empty shop result arrives asynchronously, so the toast is awaited rather than read
        // at once.
        JobSupport.idleUntil(() -> search.getString(R.string.merbczsragainhint).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(search.getString(R.string.merbczsragainhint), ShadowToast.getTextOfLatestToast());
        // No results screen is started when no shop matches.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /**
     * Scans the direct children of the tab bar and clicks the first whose text contains title;
     * when none matches, an AssertionError naming the title is thrown, so a renamed tab fails the
     * test instead of searching the wrong kind.
     */
    static void clickTab(Activity activity, String title) {
        ViewGroup tabs = activity.findViewById(R.id.searhtab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (texts(tab).contains(title)) {
                tab.performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }
}
