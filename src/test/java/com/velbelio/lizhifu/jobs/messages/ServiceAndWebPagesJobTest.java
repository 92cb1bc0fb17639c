/*
 * Checks the Me tab's customer-service chat and its web pages, and the native screens that links
 * inside those pages open. meTab() signs in with the given user JSON, stubs the user-info request
 * with the same user, opens MainActivity on the Me tab, and waits until the grids are filled.
 * tap() finds a grid entry by its visible label and clicks it. Each resulting intent is checked by
 * creating the web screen it names and reading the URL its WebView last loaded. Links inside a
 * page are followed by calling the page's WebViewClient directly, so the app's link handling runs
 * without any network.
 */
package com.velbelio.lizhifu.jobs.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.helpdesk.easeui.ui.ChatFragment;
import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.ChatActivity;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.activity.GeneralizeActivity;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.OPVGoodsDetailsActivity;
import com.velbelio.lizhifu.activity.RankActivity;
import com.velbelio.lizhifu.activity.WhitetitleWebActivity;
import com.velbelio.lizhifu.activity.registerandlogin.newsign.SignNewActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellOPVGoodsDetailsActivity;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.net.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The customer-service chat and the web pages, both reached from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAndWebPagesJobTest {

    /** A card-rights merchant (type 13), so the merchant grid holds "apply for activities". */
    private static final String MERCHANT = MessagesJobTest.USER.replace("\"apply_merchant_status\":\"99\",\"merchant_type\":\"\"",
            "\"apply_merchant_status\":\"1\",\"merchant_type\":\"13\"");

    private final Application app = RuntimeEnvironment.getApplication();
    private JobSupport s;

    @Before
    public void setUp() throws Exception {
        // No sign-in here: each test signs in through meTab with its own user.
        s = new JobSupport();
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    @Test
    public void customerServiceChatOpensWithTheServiceNumber() {
        // The plain user, which is enough for the customer-service grid.
        MainActivity main = meTab(MessagesJobTest.USER);
        tap(main, R.id.uc_compservice_gridview, R.string.kefu);
        Intent started = JobSupport.nextStarted();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());

        // the chat screen shows the chat fragment in its container, with the service number
        ChatActivity chat = JobSupport.open(ChatActivity.class, started);
        Fragment fragment = chat.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(fragment instanceof ChatFragment);
        // The fragment's view is cast to TextView, so this check holds only while the chat
        // fragment renders as a single TextView.
        assertTrue(((TextView) fragment.getView()).getText().toString().contains("YOUR_SERVICE_IM_NUMBER"));
    }

    @Test
    public void customerServiceNeedsAUserName() {
        // An empty user name stops the chat from starting and shows a toast instead.
        MainActivity main = meTab(MessagesJobTest.USER.replace("\"name\":\"u7\"", "\"name\":\"\""));
        tap(main, R.id.uc_compservice_gridview, R.string.kefu);
        assertEquals(app.getString(R.string.emptyusername), JobSupport.toast());
    }

    @Test
    public void webPagesOpenWithTheirUrlsAndTheirLinksOpenScreens() throws Exception {
        // The merchant user, type 13, so the merchant grid includes the "apply for activities"
        // entry.
        MainActivity main = meTab(MERCHANT);
        // The test server's base; URLs built on it show where the app points its API under test.
        String base = s.base();

        tap(main, R.id.uc_compservice_gridview, R.string.cooperate);
        // This page's URL is fixed and is not built from the test server's base.
        assertEquals("https://api.payapp.example/lzf/home/Consociation", loaded(JobSupport.nextStarted()));

        tap(main, R.id.uc_compservice_gridview, R.string.publicitymaterials);
        Intent publicity = JobSupport.nextStarted();
        assertEquals(base + "lzf/home/Mall/publicity", loaded(publicity));

        tap(main, R.id.uc_compservice_gridview, R.string.newguidce);
        Intent guide = JobSupport.nextStarted();
        assertTrue(loaded(guide).startsWith("https://mp.weixin.qq.com/"));
        // Built through setup() so the page is fully started before its chrome client is driven.
        CommonWebActivity guidePage = Robolectric.buildActivity(CommonWebActivity.class, guide).setup().get();
        // The received title "article" is ignored: the bar keeps the entry's own label.
        shadowOf(web(guidePage)).getWebChromeClient().onReceivedTitle(web(guidePage), "article");
        assertEquals(app.getString(R.string.newguidce), ((TextView) guidePage.findViewById(R.id.title_back_text)).getText().toString());

        tap(main, R.id.uc_mercenter_gridview, R.string.applyactivities);
        assertEquals(Url.ApplyMerchantUrl, loaded(JobSupport.nextStarted()));

        JobSupport.click(main, R.id.zgu_iv);
        Intent rebate = JobSupport.nextStarted();
        assertEquals(WhitetitleWebActivity.class.getName(), rebate.getComponent().getClassName());
        // The rebate page carries the signed-in id as uid=7.
        assertEquals(base + "lzf/home/Mall/rebate?uid=7", loaded(rebate));

        // "my promotion": the invite link, copied
        tap(main, R.id.uc_compservice_gridview, R.string.generalize);
        Intent generalize = JobSupport.nextStarted();
        assertEquals(GeneralizeActivity.class.getName(), generalize.getComponent().getClassName());
        GeneralizeActivity promo = JobSupport.open(GeneralizeActivity.class, generalize);
        // The invite link carries the signed-in id 7.
        String invite = base + "lzf/home/share/official?uid=7";
        assertEquals(invite, ((TextView) promo.findViewById(R.id.generalize_url_text)).getText().toString());
        JobSupport.click(promo, R.id.generalize_copy_btn);
        assertEquals("复制成功", JobSupport.toast());
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the same invite link on the clipboard.
        assertEquals(invite, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // app_* links of the pages open native screens
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, publicity).setup().get();
        // An app_grid_rank link opens RankActivity instead of loading the page.
        follow(page, base + "h5/app_grid_rank");
        assertEquals(RankActivity.class.getName(), JobSupport.nextStarted().getComponent().getClassName());
        // An app_goods_<id>_<attr> link splits into product_id and product_attr; here 12 and vip.
        follow(page, base + "h5/app_goods_12_vip");
        Intent goods = JobSupport.nextStarted();
        assertEquals(OPVGoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("12", goods.getStringExtra("product_id"));
        assertEquals("vip", goods.getStringExtra("product_attr"));
        // the invite-friend poster: a QR code of the invite page
        follow(page, base + "h5/registerWeb_share_inviteImg");
        // The invite-image link opens a poster dialog whose QR code decodes to the invite link.
        assertEquals(invite, qr(ShadowDialog.getLatestDialog()));

        WhitetitleWebActivity white = Robolectric.buildActivity(WhitetitleWebActivity.class, rebate).setup().get();
        // On the white-title page, app_vipGoods_9 opens the group-buy goods screen with product_id
        // 9.
        follow(white, base + "h5/app_vipGoods_9");
        Intent spell = JobSupport.nextStarted();
        assertEquals(SpellOPVGoodsDetailsActivity.class.getName(), spell.getComponent().getClassName());
        assertEquals("9", spell.getStringExtra("product_id"));
        // gotohomeshop starts MainActivity and stores "1" under "maintab" to choose its tab.
        follow(white, base + "h5/app_grid_gotohomeshop");
        assertEquals(MainActivity.class.getName(), JobSupport.nextStarted().getComponent().getClassName());
        assertEquals("1", SharedPreferenceUtil.receiveData(app, "maintab", ""));

        // the consumer agreement from sign-up
        SignNewActivity sign = JobSupport.open(SignNewActivity.class);
        JobSupport.click(sign, R.id.signew_xy_btn);
        assertEquals("https://api.payapp.example/lzf/home/Agree/consumer", loaded(JobSupport.nextStarted()));
    }

    /** Signed in, the app started, the Me tab opened and its grids filled from the user info. */
    private MainActivity meTab(String userinfo) {
        JobSupport.signIn("7", "tok7", userinfo);
        // The user-info answer wraps the same JSON, so the tab's refresh keeps this user.
        s.answer(Url.User, "{\"errcode\":0,\"data\":{\"userinfo\":" + userinfo + "}}");
        MainActivity main = JobSupport.open(MainActivity.class);
        JobSupport.click(main, R.id.tab_btn_ucenter);
        GridView grid = main.findViewById(R.id.uc_compservice_gridview);
        s.sent(Url.User);
        // The grids fill only after the user-info answer arrives, and the customer-service entry
        // shows they are ready.
        JobSupport.idleUntil(() -> position(grid, R.string.kefu) >= 0);
        return main;
    }

    /** Taps the grid entry that shows the given text. */
    private void tap(Activity activity, int gridId, int text) {
        GridView grid = activity.findViewById(gridId);
        int position = position(grid, text);
        assertTrue("no entry " + app.getString(text), position >= 0);
        // Clicks with a freshly built row view, its position and id 0, then idles so the started
        // intent is recorded.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        JobSupport.idle(100);
    }

    /**
     * Scans every adapter row by its uc_text label and returns -1 when none matches. tap() turns
     * that -1 into a failed assertion.
     */
    private int position(GridView grid, int text) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            if (((TextView) row.findViewById(R.id.uc_text)).getText().toString().equals(app.getString(text))) {
                return i;
            }
        }
        return -1;
    }

    /** The URL a web screen loads when it is created with the intent. */
    private static String loaded(Intent intent) {
        // Only the white-title screen and CommonWebActivity are expected; the next line fails for
        // any other screen.
        Class<? extends Activity> screen = intent.getComponent().getClassName().equals(WhitetitleWebActivity.class.getName())
                ? WhitetitleWebActivity.class : CommonWebActivity.class;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // create() alone is enough here, because the page calls loadUrl during onCreate.
        Activity page = Robolectric.buildActivity(screen, intent).create().get();
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    private static WebView web(Activity page) {
        // The WebView is a child of the webcomon container; the first one found is used, and the
        // test fails if there is none.
        ViewGroup holder = page.findViewById(R.id.webcomon);
        for (int i = 0; i < holder.getChildCount(); i++) {
            if (holder.getChildAt(i) instanceof WebView) {
                return (WebView) holder.getChildAt(i);
            }
        }
        throw new AssertionError("no web view");
    }

    /** The text of the QR code the poster dialog shows. */
    private static String qr(Dialog poster) throws Exception {
        assertTrue(poster.isShowing());
        // Looks for the first ImageView under the dialog's content, searching depth first, and
        // expects its drawable to be a bitmap.
        ImageView image = firstImage((ViewGroup) poster.findViewById(android.R.id.content));
        return JobSupport.decodeQr(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    /**
     * Depth-first search in child order; returns null when no ImageView is nested anywhere below.
     */
    private static ImageView firstImage(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView) {
                return (ImageView) child;
            }
            if (child instanceof ViewGroup && firstImage((ViewGroup) child) != null) {
                return firstImage((ViewGroup) child);
            }
        }
        return null;
    }

    /** The page navigates to a link. */
    private static void follow(Activity page, String url) {
        WebView web = web(page);
        // Calls the client's link handler directly without loading anything; its return value is
        // ignored, and the short idle lets any started screen be recorded.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        JobSupport.idle(50);
    }
}
