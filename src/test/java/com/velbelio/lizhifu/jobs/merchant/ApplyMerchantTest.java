/*
 * Walks the merchant application flows that start from the Me tab of MainActivity: the kind
 * chooser, the two-step offline form, the micro store form that ends at the checkout, the supplier
 * intro page, and the view a merchant gets instead. A JobSupport server is created per test; each
 * test registers an answer for a Url path before the click that calls it, then reads back the
 * parameters the app sent with s.sent. meTab serves the user profile and switches to the Me tab,
 * after which the Ui helpers drive dialogs, popups and toasts. ShadowGeocodeSearch records the
 * address lookup the offline form makes before it submits.
 */
package com.velbelio.lizhifu.jobs.merchant;

import static com.velbelio.lizhifu.JobSupport.click;
import static com.velbelio.lizhifu.JobSupport.nextStarted;
import static com.velbelio.lizhifu.JobSupport.open;
import static com.velbelio.lizhifu.JobSupport.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.activity.ShopsDatailsActivity;
import com.velbelio.lizhifu.activity.personalsetting.TianxietjrActivity;
import com.velbelio.lizhifu.activity.relatedpayment.TransferActivity;
import com.velbelio.lizhifu.activity.settled.ToMerchantoNewActivity;
import com.velbelio.lizhifu.activity.settled.ToVDNewActivity;
import com.velbelio.lizhifu.bean.MyMerchantDetailsBean;
import com.velbelio.lizhifu.activity.settled.offlinebusiness.OffineBusniessActivity;
import com.velbelio.lizhifu.utils.net.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** Applying to become a merchant from the Me tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGeocodeSearch.class, instrumentedPackages = "com.amap.api.services.geocoder")
public class ApplyMerchantTest {

    /**
     * Profile of the signed-in user, used both for signIn and as the User reply. tjrsj is the
     * referrer phone that reappears as tjphone_tv, p_phone and sjtjr. Tests vary the profile with
     * String.replace, so each replaced fragment must match this text exactly, quotes included.
     */
    static final String USER = "{\"id\":\"8\",\"phone\":\"13800000008\",\"nickname\":\"小王\",\"apply_merchant_status\":\"99\","
            + "\"merchant_type\":\"\",\"group_vip_level\":\"0\",\"showLian\":\"0\",\"roleid\":\"0\",\"tjrsj\":\"13900000009\","
            + "\"advanced\":{\"jrjl\":\"0\",\"alljl\":\"0\"}}";

    /**
     * Created in setUp and closed in tearDown for each test, so answers and counts do not leak
     * between tests.
     */
    private JobSupport s;

    @Before
    public void setUp() throws Exception {
        s = new JobSupport();
        // Token tok8 from this sign-in is later sent back in the offline form's timestamp field.
        JobSupport.signIn("8", "tok8", USER);
        // Storage is granted by default so the chooser opens at once;
        // theChooserOpensOnceStorageIsGranted denies it again to take the permission path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    /**
     * Wraps userinfo as the User reply, opens MainActivity and checks the Me tab's radio button.
     * s.sent(Url.User) is read before idling, so the wait begins once the profile request has gone
     * out; callers still wait with Ui.until for the views that the reply controls.
     */
    private MainActivity meTab(String userinfo) {
        s.answer(Url.User, "{\"errcode\":0,\"data\":{\"userinfo\":" + userinfo + "}}");
        MainActivity main = open(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.tab_btn_ucenter)).setChecked(true);
        s.sent(Url.User);
        JobSupport.idle(300);
        return main;
    }

    /** Without storage permission the chooser waits for the user's grant, then opens. */
    @Test
    public void theChooserOpensOnceStorageIsGranted() throws Exception {
        // Undoes the storage grant from setUp, so the chooser click has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the home tab has its location already, so the only permission asked for is this one
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = meTab(USER);
        Ui.until(() -> main.findViewById(R.id.uc_lv_normal).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.uc_lv_normal).performClick();
        // The click records a permission request instead of showing the chooser; nothing opens
        // until the result is delivered.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // the user allows it in the system dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array holds only zeros, and PERMISSION_GRANTED is 0, so every requested
        // permission is reported as granted.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // The chooser shown after the grant is the same as with storage granted up front:
        // dialog_xia leads to the offline form, dialog_wei to the micro store form and dialog_sh
        // to the supplier intro page.
        Ui.tapInDialog(R.id.dialog_xia);
        assertEquals(OffineBusniessActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void offlineMerchantIsAppliedForFromTheMeTabChooser() throws Exception {
        MainActivity main = meTab(USER);
        // Waits until the User reply has made the apply entry visible before clicking it.
        Ui.until(() -> main.findViewById(R.id.uc_lv_normal).getVisibility() == View.VISIBLE);
        click(main, R.id.uc_lv_normal);
        Ui.tapInDialog(R.id.dialog_xia);
        Intent started = nextStarted();
        assertEquals(OffineBusniessActivity.class.getName(), started.getComponent().getClassName());

        // The activity is opened with the Intent the Me tab started, so it sees the same extras.
        OffineBusniessActivity a = open(OffineBusniessActivity.class, started);
        // The referrer field is filled from the profile's tjrsj, not typed.
        assertEquals("13900000009", Ui.text(a.getWindow().getDecorView(), R.id.tjphone_tv));
        type(a, R.id.shmname_et, "王记面馆");
        type(a, R.id.shphone_et, "13700000007");
        // Step one needs referrer, name and phone; with all three present it reveals the second
        // step's layout.
        click(a, R.id.offlinebusinessone_btn);
        assertEquals(View.VISIBLE, a.findViewById(R.id.offlinebusiness_second_ll).getVisibility());

        // Answered before the click because the category popup is filled from this request;
        // Ui.confirmPopup takes the first entry here, so typeid becomes "7".
        s.answer(Url.ListSh, "{\"errcode\":0,\"data\":[{\"id\":\"7\",\"title\":\"餐饮美食\"},{\"id\":\"9\",\"title\":\"休闲娱乐\"}]}");
        click(a, R.id.shclass_ll);
        Ui.confirmPopup();
        assertEquals("餐饮美食", Ui.text(a.getWindow().getDecorView(), R.id.shclass_tv));
        click(a, R.id.shadress_ll);
        // Confirming the address dialog unchanged gives 北京市北京市东城区, with the codes 110000, 110100
        // and 110101 that the submission is checked for below.
        Ui.tapInDialog("确定");
        assertEquals("北京市北京市东城区", Ui.text(a.getWindow().getDecorView(), R.id.shadress_tv));
        type(a, R.id.shdetailadress_et, "东直门大街1号");

        // The mid "321" in this reply is what the shop screen later receives as sid.
        s.answer(Url.OfflineBusinsessSettled, "{\"errcode\":0,\"msg\":\"提交成功\",\"data\":{\"mid\":\"321\"}}");
        click(a, R.id.offlinebusinesssecond_btn);
        // s.sent gives the submitted form as a map from parameter names to values.
        Map<String, String> sent = s.sent(Url.OfflineBusinsessSettled);
        // Submitting first geocodes the typed street within the chosen city, and the form then
        // carries the coordinates checked below.
        assertEquals("北京市", ShadowGeocodeSearch.lastQuery.getCity());
        assertEquals("东直门大街1号", ShadowGeocodeSearch.lastQuery.getLocationName());
        assertEquals("13900000009", sent.get("p_phone"));
        assertEquals("王记面馆", sent.get("m_name"));
        assertEquals("13700000007", sent.get("phone"));
        assertEquals("7", sent.get("typeid"));
        assertEquals("110000", sent.get("province"));
        assertEquals("110100", sent.get("city"));
        assertEquals("110101", sent.get("county"));
        assertEquals("东直门大街1号", sent.get("site"));
        assertEquals("120.15", sent.get("merchant_longitude"));
        assertEquals("30.25", sent.get("merchant_latitude"));
        // The sign-in token travels in the timestamp field.
        assertEquals("tok8", sent.get("timestamp"));
        Ui.until(() -> a.findViewById(R.id.offlinebusiness_sucess_ll).getVisibility() == View.VISIBLE);

        // merchant_id "300" in this reply is not what the shop screen gets; its sid is the
        // submission's mid "321".
        s.answer(Url.MyMerchantDetails, "{\"errcode\":0,\"data\":{\"merchant_id\":\"300\",\"dataComplete\":\"0\"}}");
        click(a, R.id.dp_enter_btn);
        Intent shop = nextStarted();
        assertEquals(ShopsDatailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("321", shop.getStringExtra("sid"));
        assertEquals("2", shop.getStringExtra("up_below"));
    }

    @Test
    public void offlineApplicationChecksEachStepAndShowsTheServersRefusal() throws Exception {
        // With tjrsj set to "0" the referrer field shows its prompt instead of a number, and step
        // one refuses even with name and phone typed; tapping tjr_ll opens TianxietjrActivity to
        // fill it in.
        JobSupport.signIn("8", "tok8", USER.replace("13900000009", "0"));
        OffineBusniessActivity a = open(OffineBusniessActivity.class);
        View root = a.getWindow().getDecorView();
        assertEquals("请填写推荐人手机号", Ui.text(root, R.id.tjphone_tv));
        type(a, R.id.shmname_et, "王记面馆");
        type(a, R.id.shphone_et, "13700000007");
        assertEquals("请填写推荐人、商户名称和手机号", Ui.toastOn(() -> click(a, R.id.offlinebusinessone_btn)));
        click(a, R.id.tjr_ll);
        assertEquals(TianxietjrActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Signing in again with the full profile gives activity b a referrer, so only the missing
        // name blocks step one.
        JobSupport.signIn("8", "tok8", USER);
        OffineBusniessActivity b = open(OffineBusniessActivity.class);
        type(b, R.id.shphone_et, "13700000007");
        assertEquals("请填写推荐人、商户名称和手机号", Ui.toastOn(() -> click(b, R.id.offlinebusinessone_btn)));
        type(b, R.id.shmname_et, "王记面馆");
        click(b, R.id.offlinebusinessone_btn);
        // Step two checks in this order: detailed address, category, then agreement; each toast is
        // provoked with only the earlier fields filled.
        assertEquals("请填写详细地址", Ui.toastOn(() -> click(b, R.id.offlinebusinesssecond_btn)));
        click(b, R.id.shadress_ll);
        Ui.tapInDialog("确定");
        type(b, R.id.shdetailadress_et, "东直门大街1号");
        assertEquals("请选择品类", Ui.toastOn(() -> click(b, R.id.offlinebusinesssecond_btn)));
        s.answer(Url.ListSh, "{\"errcode\":0,\"data\":[{\"id\":\"7\",\"title\":\"餐饮美食\"}]}");
        click(b, R.id.shclass_ll);
        Ui.confirmPopup();
        // Tapping tmimg_xy_img does not count as agreeing; only tmimg_agree_btn below lets the
        // submission through.
        click(b, R.id.tmimg_xy_img);
        assertEquals("是否同意58生活圈商家服务协议？", Ui.toastOn(() -> click(b, R.id.offlinebusinesssecond_btn)));
        // None of the refused attempts reached the server.
        assertEquals(0, s.count(Url.OfflineBusinsessSettled));

        click(b, R.id.tmimg_agree_btn);
        // A refusal with errcode 1 is shown as its msg toast, and the form stays on step two
        // without the success layout.
        s.answer(Url.OfflineBusinsessSettled, "{\"errcode\":1,\"msg\":\"您已成为商户，请勿重复操作\"}");
        assertEquals("您已成为商户，请勿重复操作", Ui.toastOn(() -> click(b, R.id.offlinebusinesssecond_btn)));
        assertEquals(View.VISIBLE, b.findViewById(R.id.offlinebusiness_second_ll).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.offlinebusiness_sucess_ll).getVisibility());
    }

    @Test
    public void microStoreChecksItsFieldsAndGoesToTheCheckoutWithTheSettleInFee() throws Exception {
        MainActivity main = meTab(USER);
        Ui.until(() -> main.findViewById(R.id.uc_lv_normal).getVisibility() == View.VISIBLE);
        click(main, R.id.uc_lv_normal);
        Ui.tapInDialog(R.id.dialog_wei);
        ToVDNewActivity a = open(ToVDNewActivity.class, nextStarted());
        // Fields are checked before anything is requested, starting with the empty merchant name.
        assertEquals("商户名称不能为空", Ui.toastOn(() -> click(a, R.id.vd_commit_btn)));
        type(a, R.id.tvd_namesh_edt, "小王微店");
        type(a, R.id.tvd_name_edt, "王五");
        type(a, R.id.tvd_phone_edt, "13700000007");
        // The profit rate picker will not open before a category is chosen; its choices are the
        // chosen category's pf_rate list.
        assertEquals("请选择商户分类", Ui.toastOn(() -> click(a, R.id.tvd_profit_ly)));
        s.answer(Url.ListSh, "{\"errcode\":0,\"data\":[{\"id\":\"7\",\"title\":\"餐饮美食\",\"pf_rate\":[0.29,0.1]}]}");
        click(a, R.id.tvd_class_ly);
        // The category request carries up_below "wei" here and "sup" on the supplier form.
        assertEquals("wei", s.sent(Url.ListSh).get("up_below"));
        Ui.confirmPopup();
        click(a, R.id.tvd_profit_ly);
        Ui.confirmPopup();
        // a rate such as 0.29 is shown and sent whole, not cut down to 28%
        assertEquals("29%", Ui.text(a.getWindow().getDecorView(), R.id.tvd_profit_text));
        // With category and rate set, the region is the next required field.
        assertEquals("所在地区不能为空", Ui.toastOn(() -> click(a, R.id.vd_commit_btn)));
        click(a, R.id.tvd_address_ly);
        Ui.tapInDialog("确定");
        click(a, R.id.vd_commit_btn);

        Intent checkout = nextStarted();
        assertEquals(TransferActivity.class.getName(), checkout.getComponent().getClassName());
        // The checkout opens with zflb "5" and flag "gjwd"; the supplier form uses the same zflb
        // with flag "gys".
        assertEquals("5", checkout.getStringExtra("zflb"));
        assertEquals("gjwd", checkout.getStringExtra("flag"));
        // Both answers are registered before TransferActivity opens, since Payinfo is requested on
        // open and CreateOrder on the pay button.
        s.answer(Url.Payinfo, PAYINFO);
        s.answer(Url.CreateOrder, "{\"errcode\":1,\"msg\":\"未支付\"}");
        TransferActivity pay = open(TransferActivity.class, checkout);
        s.sent(Url.Payinfo);
        JobSupport.idle(300);
        // CreateOrder's refusal comes back as its msg toast, while the request itself still
        // carries the whole application.
        assertEquals("未支付", Ui.toastOn(() -> click(pay, R.id.transfer_enter_btn)));
        Map<String, String> order = s.sent(Url.CreateOrder);
        assertEquals("5", order.get("zflb"));
        assertEquals("3000", order.get("amount"));
        assertEquals("55", order.get("sid"));
        assertEquals("13900000009", order.get("sjtjr"));
        assertEquals("小王微店", order.get("m_name"));
        assertEquals("王五", order.get("master_name"));
        assertEquals("7", order.get("typeid"));
        // The rate goes out as "0.29", the same value shown as 29%.
        assertEquals("0.29", order.get("pf_rate"));
        assertEquals("110101", order.get("county"));
        assertEquals("wei", order.get("up_below"));
    }

    /**
     * Payinfo reply offering a single payment type, so the checkout has one choice to pay with.
     */
    static final String PAYINFO = "{\"errcode\":0,\"data\":{\"userinfo\":{\"zfmm\":\"1\",\"zfcwcs\":3,\"grquan\":\"0\",\"sjquan\":\"0\","
            + "\"showLian\":\"0\",\"zxChain\":\"0\",\"bankcard\":\"\"},\"pay_type\":{\"qrateintro\":\"\","
            + "\"ptinfo\":[{\"paytype\":\"0\",\"title\":\"支付宝\"}]}}}";

    @Test
    public void supplierIsReachedThroughTheIntroPageAndGoesToTheCheckout() throws Exception {
        MainActivity main = meTab(USER);
        Ui.until(() -> main.findViewById(R.id.uc_lv_normal).getVisibility() == View.VISIBLE);
        click(main, R.id.uc_lv_normal);
        Ui.tapInDialog(R.id.dialog_sh);
        Intent intro = nextStarted();
        assertEquals(CommonWebActivity.class.getName(), intro.getComponent().getClassName());
        // The intro page is the PrMechanttourl path on the test server, opened in
        // CommonWebActivity.
        assertEquals(s.base() + Url.PrMechanttourl, intro.getStringExtra("url"));
        CommonWebActivity web = open(CommonWebActivity.class, intro);
        // The page's WebView is found by walking the decor view rather than by id.
        WebView page = findWebView(web.getWindow().getDecorView());
        // A link with act=app_weidian_next is what moves from the intro page to the supplier form.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, s.base() + "lzf/home/x?act=app_weidian_next");
        ToMerchantoNewActivity a = open(ToMerchantoNewActivity.class, nextStarted());

        type(a, R.id.gys_gsm_edt, "鲜果供应链公司");
        type(a, R.id.sqr_name_edt, "李四");
        type(a, R.id.sqr_tel_edt, "13600000006");
        // Company, applicant and phone are accepted, and the missing category is what stops the
        // commit.
        assertEquals("请选择行业类目", Ui.toastOn(() -> click(a, R.id.vd_commit_btn)));
        s.answer(Url.ListSh, "{\"errcode\":0,\"data\":[{\"id\":\"31\",\"title\":\"生鲜\"}]}");
        click(a, R.id.tvd_class_ly);
        assertEquals("sup", s.sent(Url.ListSh).get("up_below"));
        Ui.confirmPopup();
        click(a, R.id.vd_commit_btn);
        Intent checkout = nextStarted();
        assertEquals(TransferActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("5", checkout.getStringExtra("zflb"));
        assertEquals("gys", checkout.getStringExtra("flag"));
        assertEquals("1", checkout.getStringExtra("supplier"));
        // The form's answers reach the checkout as a serialized MyMerchantDetailsBean, with the
        // company name under master_name and the applicant's name under m_name.
        MyMerchantDetailsBean bean = (MyMerchantDetailsBean) checkout.getSerializableExtra("bean");
        assertEquals("31", bean.getSupplier_typeid());
        assertEquals("鲜果供应链公司", bean.getMaster_name());
        assertEquals("李四", bean.getM_name());
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the subtree
     * holds none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void aMerchantIsShownAsOneAndOfferedNoApplication() throws Exception {
        // With apply_merchant_status "1" and merchant_type "12", the Me tab labels the user 线下商家,
        // hides the apply entry and shows uc_mercenter_ly. Each replace must match USER's text
        // exactly, or the profile is left unchanged.
        MainActivity main = meTab(USER.replace("\"apply_merchant_status\":\"99\"", "\"apply_merchant_status\":\"1\"")
                .replace("\"merchant_type\":\"\"", "\"merchant_type\":\"12\""));
        Ui.until(() -> main.findViewById(R.id.own_sf_text).getVisibility() == View.VISIBLE);
        assertEquals("线下商家", Ui.text(main.getWindow().getDecorView(), R.id.own_sf_text));
        assertEquals(View.GONE, main.findViewById(R.id.uc_lv_normal).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.uc_mercenter_ly).getVisibility());
    }
}
