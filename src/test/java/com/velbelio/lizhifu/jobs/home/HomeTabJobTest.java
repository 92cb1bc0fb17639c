/*
 * Robolectric tests for the Home tab of MainActivity: notice, news ticker, city switch on a
 * location fix, daily red packet, paged nearby-shop list, application grid and "my applications"
 * editing, offline shop list, city picker, location and storage permissions, and update dialogs.
 * setUp grants location, sets a fake fix through ShadowLocationClient, signs in user "7" with
 * token "tok7" and registers banner, news and shop replies that tests may override. The static
 * helpers at the end wait for a started screen or a showing dialog of a class, collect or find
 * TextView texts in a view tree, and simulate a pull-up at the list's end.
 */
package com.velbelio.lizhifu.jobs.home;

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
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.activity.HongbaoActivity;
import com.velbelio.lizhifu.activity.HongbaoLQNewAcitity;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.NewPrepaidActivity;
import com.velbelio.lizhifu.activity.NoticeActivity;
import com.velbelio.lizhifu.activity.ShopsDatailsActivity;
import com.velbelio.lizhifu.activity.WeiShopListActivity;
import com.velbelio.lizhifu.activity.newhome.moreapplications.MoreApplicationActivity;
import com.velbelio.lizhifu.activity.setting.AboutUsActivity;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.citypicker.CityPickerActivity;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.Dialog.UpDataDialog;
import com.velbelio.lizhifu.view.Dialog.UpDataUpNewdDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The Home tab, its red packet, notice, grid, shops, city picker and "my applications". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocationClient.class, instrumentedPackages = "com.amap.api.location")
public class HomeTabJobTest {

    /**
     * User JSON passed to JobSupport.signIn; only the id "7" and the token "tok7" are checked
     * later.
     */
    static final String USER = "{\"id\":\"7\",\"phone\":\"13800000007\",\"name\":\"张三\",\"nickname\":\"张三\",\"ico\":\"\"}";
    /**
     * Two shops, 101 and 102, both with up_below "2"; only the first object ends in "}," which
     * aShopWithTwoPhotos relies on.
     */
    static final String SHOPS = "{\"errcode\":0,\"msg\":\"\",\"data\":["
            + "{\"id\":\"101\",\"m_name\":\"老街面馆\",\"site\":\"人民路18号\",\"distance\":\"350\",\"star_num\":\"4\",\"up_below\":\"2\"},"
            + "{\"id\":\"102\",\"m_name\":\"鲜果时光\",\"site\":\"解放路66号\",\"distance\":\"900\",\"star_num\":\"4\",\"up_below\":\"2\"}]}";

    private JobSupport server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new JobSupport();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // This fix's coordinates come back as u_latitude and u_longitude on page two, and its city
        // "广州市" is sent as "广州".
        ShadowLocationClient.setFix("广州市", "天河区", 23.12, 113.32);
        SharedPreferenceUtil.sendData(app, "isHomeFirst", "1");
        JobSupport.signIn("7", "tok7", USER);
        server.answer(Url.HomeBanner, "{\"errcode\":0,\"msg\":\"\",\"data\":[]}")
                .answer(Url.NewsDynamic, "{\"errcode\":0,\"msg\":\"\",\"data\":[{\"title\":\"本周新增合作商家12家\",\"jump_url\":\"http://news/1\"}]}")
                .answer(Url.HomeBelowShops, SHOPS);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void homeTabLoadsLocatesOffersRedPacketAndOpensWhatIsTapped() throws Exception {
        server.answer(Url.GetHomeApplications, "{\"errcode\":0,\"msg\":\"\",\"data\":["
                + "{\"id\":\"2\",\"name\":\"话费充值\",\"icon\":\"\",\"is_use\":1},"
                + "{\"id\":\"6\",\"name\":\"积分商城\",\"icon\":\"\",\"is_use\":1}]}")
                .answer(Url.Notice, "{\"errcode\":0,\"msg\":\"\",\"data\":{\"type\":\"notice\",\"version\":\"3\",\"isshow\":\"1\",\"content\":\"<p>系统维护</p>\"}}")
                .answer(Url.Red, "{\"errcode\":0,\"msg\":\"\",\"data\":{\"reward\":\"1.88\",\"rid\":\"r9\"}}")
                .answer(Url.ApplicatonJump, "{\"errcode\":0,\"msg\":\"\",\"data\":{\"type\":\"0\",\"jumpUrl\":\"http://app/6\"}}")
                .answer(Url.Insert, "{\"errcode\":0,\"msg\":\"\",\"data\":{\"reward\":\"1.88\",\"totalreward\":9.5,\"num\":1,\"ltype\":1,\"tip\":\"已存入钱包\"}}");
        // Replies for the grid, notice, red packet, jump and red-packet insert are registered
        // before the screen opens, because the screen requests them while it loads.
        MainActivity main = JobSupport.open(MainActivity.class);

        // the notice of a new version opens once and shows its content
        NoticeActivity notice = JobSupport.open(NoticeActivity.class, started(NoticeActivity.class));
        // The notice's version is stored so the same notice is not opened again.
        assertEquals("3", SharedPreferenceUtil.receiveData(app, "noticeversion", ""));
        WebView noticeWeb = notice.findViewById(R.id.notice_web);
        JobSupport.idleUntil(() -> shadowOf(noticeWeb).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>系统维护</p>", shadowOf(noticeWeb).getLastLoadDataWithBaseURL().data);
        JobSupport.click(notice, R.id.notice_enter_btn);
        assertTrue(notice.isFinishing());
        // the ticker shows the news
        ViewGroup ticker = main.findViewById(R.id.home_scrolltext);
        JobSupport.idleUntil(() -> texts(ticker).contains("本周新增合作商家12家"));
        ticker.getChildAt(0).performClick();
        assertEquals("http://news/1", started(CommonWebActivity.class).getStringExtra("url"));

        // located in another city: the user switches to it
        clickText(shown(CustomDialog.class), "确定");
        Map<String, String> shops = server.sent(Url.HomeBelowShops);
        assertEquals("广州", shops.get("city_like"));
        assertEquals("1", shops.get("pagenow"));
        assertEquals("tok7", shops.get("timestamp"));
        assertEquals("广州", SharedPreferenceUtil.receiveData(app, "city", ""));
        assertEquals("广州", ((TextView) main.findViewById(R.id.shops_address_text)).getText().toString());

        // the daily red packet is offered and opened
        Intent hongbao = started(HongbaoActivity.class);
        assertEquals("r9", hongbao.getStringExtra("rid"));
        HongbaoActivity packet = JobSupport.open(HongbaoActivity.class, hongbao);
        JobSupport.click(packet, R.id.hb_img);
        assertEquals("r9", server.sent(Url.Insert).get("rid"));
        assertEquals("1.88", started(HongbaoLQNewAcitity.class).getStringExtra("reward"));
        // Opening the packet stores "hongbao" as false.
        assertEquals(false, SharedPreferenceUtil.receiveData(app, "hongbao", true));

        // the nearby shops list, a shop opens with its id
        RecyclerView rv = main.findViewById(R.id.homebelow_rv);
        JobSupport.idleUntil(() -> texts(rv).contains("老街面馆"));
        assertEquals(2, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("101", started(ShopsDatailsActivity.class).getStringExtra("sid"));
        // pulled up at the end: the next page, sent with the fix, is added; an empty page ends the list
        server.answer(Url.HomeBelowShops, "{\"errcode\":0,\"msg\":\"\",\"data\":[{\"id\":\"103\",\"m_name\":\"街角咖啡\",\"site\":\"中山路1号\",\"distance\":\"1200\",\"star_num\":\"5\",\"up_below\":\"2\"}]}");
        // The count before the pull lets the wait below detect the new page request.
        int pages = server.count(Url.HomeBelowShops);
        pullUp(main.findViewById(R.id.pf_homebelow));
        JobSupport.idleUntil(() -> server.count(Url.HomeBelowShops) > pages);
        Map<String, String> page2 = server.sent(Url.HomeBelowShops);
        assertEquals("2", page2.get("pagenow"));
        assertEquals("23.12", page2.get("u_latitude"));
        assertEquals("113.32", page2.get("u_longitude"));
        // 2 shops from page one plus 1 from page two gives 3 items.
        JobSupport.idleUntil(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals(3, rv.getAdapter().getItemCount());
        JobSupport.idle(1600);
        server.answer(Url.HomeBelowShops, "{\"errcode\":0,\"msg\":\"\",\"data\":[]}");
        pullUp(main.findViewById(R.id.pf_homebelow));
        // An empty page gives the "all loaded" toast and leaves the list at 3.
        assertEquals("已全部加载", JobSupport.toast());
        assertEquals(3, rv.getAdapter().getItemCount());
        // The two-shop reply is restored for the offline shop list opened below.
        server.answer(Url.HomeBelowShops, SHOPS);

        // the grid: "2" opens phone top-up, another entry asks the server where to go
        AbsListView grid = main.findViewById(R.id.home_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 0 is app "2", which opens top-up directly without a jump request; position 1 is
        // app "6", which asks Url.ApplicatonJump and opens the returned URL in CommonWebActivity.
        grid.performItemClick(null, 0, 0);
        started(NewPrepaidActivity.class);
        grid.performItemClick(null, 1, 1);
        assertEquals("6", server.sent(Url.ApplicatonJump).get("appId"));
        assertEquals("http://app/6", started(CommonWebActivity.class).getStringExtra("url"));

        // the offline shop list
        JobSupport.click(main, R.id.belowshop_iv);
        WeiShopListActivity wei = JobSupport.open(WeiShopListActivity.class, started(WeiShopListActivity.class));
        Map<String, String> weiSent = server.sent(Url.HomeBelowShops);
        // The offline list asks for up_below "2" in the current city.
        assertEquals("2", weiSent.get("up_below"));
        assertEquals("广州", weiSent.get("city_like"));
        RecyclerView weiRv = wei.findViewById(R.id.recyclerView_wei);
        JobSupport.idleUntil(() -> weiRv.getChildCount() > 0);
        weiRv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("101", started(ShopsDatailsActivity.class).getStringExtra("sid"));

        // the city picker: a hot city chosen shows on the Home tab and reloads the shops; it has none
        server.answer(Url.HomeBelowShops, "{\"errcode\":0,\"msg\":\"\",\"data\":[]}");
        int before = server.count(Url.HomeBelowShops);
        JobSupport.click(main, R.id.shops_address_text);
        Intent pick = started(CityPickerActivity.class);
        CityPickerActivity picker = JobSupport.open(CityPickerActivity.class, pick);
        AbsListView hot = picker.findViewById(R.id.citypicker_hot_gv);
        // In this picker, the first hot city is the one shown as "北京" on the Home tab.
        hot.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver activity results by itself, so the picker's result is
        // handed to the Home tab with the same request intent.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        JobSupport.idleUntil(() -> server.count(Url.HomeBelowShops) > before);
        assertEquals("北京", ((TextView) main.findViewById(R.id.shops_address_text)).getText().toString());
        assertEquals("北京", server.sent(Url.HomeBelowShops).get("city_like"));
        assertEquals("北京", SharedPreferenceUtil.receiveData(app, "city", ""));
        // The new city's reply is empty, so the list is cleared.
        JobSupport.idleUntil(() -> rv.getChildCount() == 0);
        assertEquals(0, rv.getChildCount());
    }

    @Test
    public void onTheFirstStartTheLocationAskedForIsUsedOnceGranted() throws Exception {
        // With location denied, the screen asks for it and sends no shop request until the grant
        // arrives.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = JobSupport.open(MainActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        assertEquals(0, server.count(Url.HomeBelowShops));
        // the user allows it in the system dialog
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // One result per requested permission; this assumes the request asked for the two location
        // permissions.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        clickText(shown(CustomDialog.class), "确定");
        assertEquals("广州", server.sent(Url.HomeBelowShops).get("city_like"));
    }

    @Test
    public void aGridOfEightEndsInMyApplicationsWhoseEditIsCancelledOrSaved() throws Exception {
        StringBuilder apps = new StringBuilder();
        // Eight grid apps with ids 1 to 8; the eighth cell opens "my applications" instead of app
        // 8.
        for (int i = 1; i <= 8; i++) {
            apps.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"name\":\"应用").append(i).append("\",\"icon\":\"\",\"is_use\":1}");
        }
        server.answer(Url.GetHomeApplications, "{\"errcode\":0,\"msg\":\"\",\"data\":[" + apps + "]}");
        StringBuilder mine = new StringBuilder();
        // The first group ("mine") holds apps 1 to 7; the second group holds 1 and 9, with 9
        // marked unused.
        for (int i = 1; i <= 7; i++) {
            mine.append(i > 1 ? "," : "").append("{\"id\":\"").append(i).append("\",\"name\":\"应用").append(i).append("\",\"icon\":\"\",\"is_use\":1}");
        }
        server.answer(Url.GetApplications, "{\"errcode\":0,\"msg\":\"\",\"data\":["
                + "{\"list\":[" + mine + "]},"
                + "{\"list\":[{\"id\":\"1\",\"name\":\"应用1\",\"icon\":\"\",\"is_use\":1},{\"id\":\"9\",\"name\":\"应用9\",\"icon\":\"\",\"is_use\":0}]}]}")
                .answer(Url.ChangeMyApplication, "{\"errcode\":0,\"msg\":\"\",\"data\":\"\"}")
                .answer(Url.ApplicatonJump, "{\"errcode\":0,\"msg\":\"\",\"data\":{\"type\":\"0\",\"jumpUrl\":\"http://app/4\"}}");
        MainActivity main = JobSupport.open(MainActivity.class);
        AbsListView grid = main.findViewById(R.id.home_gridview);
        JobSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
        // signed out, the grid asks for a login
        SharedPreferenceUtil.sendData(app, "islogin", false);
        grid.performItemClick(null, 3, 3);
        assertEquals(main.getString(R.string.loginhint), JobSupport.toast());
        assertNull(shadowOf(app).getNextStartedActivity());
        SharedPreferenceUtil.sendData(app, "islogin", true);
        // an app opens itself; the eighth cell opens my applications
        grid.performItemClick(null, 3, 3);
        assertEquals("4", server.sent(Url.ApplicatonJump).get("appId"));
        assertEquals("http://app/4", started(CommonWebActivity.class).getStringExtra("url"));
        grid.performItemClick(null, 7, 7);
        MoreApplicationActivity more = JobSupport.open(MoreApplicationActivity.class, started(MoreApplicationActivity.class));
        server.sent(Url.GetApplications);
        JobSupport.idle(300);

        JobSupport.click(more, R.id.more_editor_tv);
        RecyclerView mineRv = more.findViewById(R.id.recyclerView_myapplication);
        RecyclerView usedRv = more.findViewById(R.id.recyclerView_recent);
        // The edit view shows seven of my apps and two recent ones.
        JobSupport.idleUntil(() -> mineRv.getChildCount() == 7 && usedRv.getChildCount() == 2);
        // full: another can't be added
        usedRv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.moreitem).performClick();
        assertEquals(more.getString(R.string.more_noadd), JobSupport.toast());
        // one removed: "done" refuses fewer than seven
        mineRv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn).performClick();
        JobSupport.idle(100);
        JobSupport.click(more, R.id.title_right_tv);
        assertEquals(more.getString(R.string.more_nofinish), JobSupport.toast());
        // cancelled: editing again starts from the seven, and the removal is made again
        JobSupport.click(more, R.id.title_back_tv);
        JobSupport.click(more, R.id.more_editor_tv);
        JobSupport.idleUntil(() -> mineRv.getChildCount() == 7);
        assertEquals(7, mineRv.getAdapter().getItemCount());
        mineRv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn).performClick();
        JobSupport.idle(100);
        // another added in its place and saved
        usedRv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.moreitem).performClick();
        JobSupport.idle(100);
        JobSupport.click(more, R.id.title_right_tv);
        // Worked example: apps 1 to 7 with 1 removed and 9 added gives "2,3,4,5,6,7,9".
        assertEquals("2,3,4,5,6,7,9", server.sent(Url.ChangeMyApplication).get("my_apps"));
        assertEquals("编辑成功", JobSupport.toast());
    }

    @Test
    public void noRedPacketTodayOffersTheUpdateUntilTheUserSkipsThatVersion() throws Exception {
        // A red-packet reply of "0" means no packet today, and the update check follows; the
        // stored version, message and city set it up.
        server.answer(Url.Red, "{\"errcode\":0,\"msg\":\"\",\"data\":\"0\"}");
        SharedPreferenceUtil.sendData(app, "city", "广州");
        SharedPreferenceUtil.sendData(app, "version", "99.0");
        SharedPreferenceUtil.sendData(app, "upmsg", "修复已知问题");
        MainActivity main = JobSupport.open(MainActivity.class);
        server.sent(Url.Red);
        // the storage the download needs is asked for first
        JobSupport.idleUntil(() -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The update dialog appears only after the storage permission is asked for and granted.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Dialog update = shown(UpDataDialog.class);
        assertTrue(texts(update.getWindow().getDecorView()).contains("修复已知问题"));
        // "don't remind me" for this version, then later
        update.findViewById(R.id.updata_img).performClick();
        update.findViewById(R.id.updata_false).performClick();
        main.finish();
        JobSupport.idle(100);

        // the same version is not offered again
        ShadowDialog.reset();
        MainActivity again = JobSupport.open(MainActivity.class);
        // Waiting for the second red-packet request shows the new screen has loaded before
        // checking that no dialog appears.
        JobSupport.idleUntil(() -> server.count(Url.Red) >= 2);
        JobSupport.idle(300);
        assertNull(showing(UpDataDialog.class));
        again.finish();
        JobSupport.idle(100);

        // a newer version is, and "update" opens the about page that downloads it
        SharedPreferenceUtil.sendData(app, "version", "99.1");
        MainActivity third = JobSupport.open(MainActivity.class);
        Dialog newer = shown(UpDataDialog.class);
        newer.findViewById(R.id.updata_true).performClick();
        assertTrue(started(AboutUsActivity.class).getBooleanExtra("update", false));
        third.finish();
        JobSupport.idle(100);

        // a forced update can't be skipped
        SharedPreferenceUtil.sendData(app, "coerce", "1");
        JobSupport.open(MainActivity.class);
        Dialog forced = shown(UpDataUpNewdDialog.class);
        assertEquals(View.GONE, forced.findViewById(R.id.updata_choose_ly).getVisibility());
        forced.findViewById(R.id.updata_true).performClick();
        assertTrue(started(AboutUsActivity.class).getBooleanExtra("update", false));
    }

    @Test
    public void aShopWithTwoPhotosIsListedWithTheOthers() throws Exception {
        // The replace matches only the first shop, since the second is followed by "}]" rather
        // than "},"; the test checks that both shops still list.
        server.answer(Url.HomeBelowShops, SHOPS.replace("\"up_below\":\"2\"},", "\"up_below\":\"2\",\"data_img\":\"shop/a.jpg|shop/b.jpg\"},"));
        SharedPreferenceUtil.sendData(app, "city", "广州");
        MainActivity main = JobSupport.open(MainActivity.class);
        RecyclerView rv = main.findViewById(R.id.homebelow_rv);
        JobSupport.idleUntil(() -> texts(rv).contains("鲜果时光"));
        assertTrue(texts(rv).contains("老街面馆"));
    }

    /** The server's "1.0.0" is the installed "1.0": no update is offered. */
    @Test
    public void theInstalledVersionIsNotOfferedAsAnUpdate() throws Exception {
        server.answer(Url.Red, "{\"errcode\":0,\"msg\":\"\",\"data\":\"0\"}");
        // Storage is granted in advance, so no permission request comes before the version check.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SharedPreferenceUtil.sendData(app, "city", "广州");
        SharedPreferenceUtil.sendData(app, "version", "1.0.0");
        JobSupport.open(MainActivity.class);
        server.sent(Url.Red);
        JobSupport.idle(300);
        assertNull(showing(UpDataDialog.class));
    }

    /** A finger scrolling the list to its end and pulling it further up. */
    static void pullUp(ViewGroup ptr) {
        // Assumes the pull-to-refresh layout's first child is the RecyclerView; an empty adapter
        // would scroll to position -1.
        RecyclerView list = (RecyclerView) ptr.getChildAt(0);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        JobSupport.idle(100);
        JobSupport.pullUp(ptr);
    }

    /** The showing dialog of that class, waiting for it. */
    static Dialog shown(Class<? extends Dialog> type) {
        JobSupport.idleUntil(() -> showing(type) != null);
        // showing is run again after the wait, and the assert gives a readable message if the wait
        // gave up.
        Dialog d = showing(type);
        assertNotNull(type.getSimpleName() + " is not showing", d);
        return d;
    }

    static Dialog showing(Class<? extends Dialog> type) {
        // When several matching dialogs are showing, the last one in the shown list wins.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = d;
            }
        }
        return found;
    }

    /** The next started screen of that class (others started before it are passed over). */
    static Intent started(Class<? extends Activity> screen) {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        JobSupport.idleUntil(() -> {
            Intent next;
            // Each non-matching intent is taken off the queue for good, so a later started() call
            // cannot find it.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        assertNotNull(screen.getSimpleName() + " was not started", found[0]);
        return found[0];
    }

    static List<String> texts(View view) {
        // Depth-first collection of every TextView's text, including TextView subclasses such as
        // buttons; a null view gives an empty list.
        List<String> out = new ArrayList<>();
        if (view == null) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static void clickText(Dialog dialog, String text) {
        View v = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", v);
        v.performClick();
        // Short idle so whatever the click posts runs before the next assertion.
        JobSupport.idle(100);
    }

    private static View find(View view, String text) {
        // Returns the first exact match in depth-first order, or null when none is found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
