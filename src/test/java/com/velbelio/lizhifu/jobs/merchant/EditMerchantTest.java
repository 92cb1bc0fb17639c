/*
 * Checks how a merchant edits its details: the profit rate change confirmed with an SMS code, the
 * base information forms for online, offline and micro store merchants, and which edit entry each
 * kind of merchant gets. Every screen loads the merchant from MyMerchantDetails, whose reply
 * merchant() builds for a chosen up_below, so each test registers that answer before opening the
 * first activity. Edits are submitted to the JobSupport server and read back with s.sent. Photo
 * uploads go to the same server once routeUploadHostTo has redirected them, and tearDown restores
 * the upload host before closing the server.
 */
package com.velbelio.lizhifu.jobs.merchant;

import static com.velbelio.lizhifu.JobSupport.click;
import static com.velbelio.lizhifu.JobSupport.nextStarted;
import static com.velbelio.lizhifu.JobSupport.open;
import static com.velbelio.lizhifu.JobSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MerchantBaseDetailsActivity;
import com.velbelio.lizhifu.activity.MerchantOLDetailsActivity;
import com.velbelio.lizhifu.activity.ModificationPreMerchantActivity;
import com.velbelio.lizhifu.activity.modificationmerchant.ModificationBaseMerchantOLActivity;
import com.velbelio.lizhifu.activity.modificationmerchant.ModificationBaseVDtActivity;
import com.velbelio.lizhifu.activity.modificationmerchant.modificationbaseoffinemerchant.ModificationBaseOfflineActivity;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Editing the merchant's information. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGeocodeSearch.class, instrumentedPackages = "com.amap.api.services.geocoder")
public class EditMerchantTest {

    static final String USER = MerchantCentreTest.user("n");

    /**
     * Builds the MyMerchantDetails reply for merchant 300 with pf_rate 0.1, typeid 7 and the
     * address codes 110000, 110100 and 110101. upBelow picks the kind as the screens show it: "1"
     * 线上, "2" 线下, "3" 高级微店. extra is pasted verbatim after up_below, so a non-empty value must
     * start with a comma; the tests pass "" and change fields with replace, which needs the exact
     * quoted text.
     */
    static String merchant(String upBelow, String extra) {
        return "{\"errcode\":0,\"data\":{\"merchant_id\":\"300\",\"m_name\":\"王记面馆\",\"typename\":\"餐饮美食\",\"typeid\":\"7\","
                + "\"province\":\"110000\",\"city\":\"110100\",\"county\":\"110101\",\"province_name\":\"北京市\",\"city_name\":\"北京市\","
                + "\"county_name\":\"东城区\",\"site\":\"东直门大街1号\",\"master_name\":\"王五\",\"phone\":\"13700000007\",\"isgong\":\"0\","
                + "\"bank_user_name\":\"王五\",\"bank_name\":\"工商银行\",\"card\":\"6222000011112222\",\"pf_rate\":\"0.1\",\"a_b\":\"0\","
                + "\"is58\":\"0\",\"is_supplier\":\"0\",\"apply_merchant_status\":\"1\",\"up_below\":\"" + upBelow + "\"" + extra + "}}";
    }

    /**
     * Created in setUp and closed in tearDown for each test.
     */
    private JobSupport s;

    @Before
    public void setUp() throws Exception {
        s = new JobSupport();
        JobSupport.signIn("8", "tok8", USER);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        // The upload host is restored before the server closes, so a host routed in one test does
        // not point at a closed server in the next.
        Ui.restoreUploadHost();
        s.close();
    }

    @Test
    public void onlineMerchantChangesItsProfitRateWithAnSmsCodeAndItsBaseInformation() throws Exception {
        s.answer(Url.MyMerchantDetails, merchant("1", ""));
        MerchantOLDetailsActivity details = open(MerchantOLDetailsActivity.class);
        View root = details.getWindow().getDecorView();
        // pf_rate "0.1" is shown as 10%, so waiting on that text waits for the details reply to be
        // applied.
        Ui.until(() -> "10%".equals(Ui.text(root, R.id.mold_profit_text)));
        assertEquals("王记面馆", Ui.text(root, R.id.mold_shname_text));
        assertEquals("北京市北京市东城区", Ui.text(root, R.id.mold_address_text));
        assertEquals("个人账户", Ui.text(root, R.id.mold_account_text));
        assertEquals("线上", Ui.text(root, R.id.mold_line_text));
        assertEquals("跨界奖励(A)", Ui.text(root, R.id.mold_reward_text));

        // The title bar's save button opens the modification hub, ModificationPreMerchantActivity.
        click(details, R.id.title_save_save);
        ModificationPreMerchantActivity pre = open(ModificationPreMerchantActivity.class, nextStarted());
        Ui.until(() -> "10%".equals(Ui.text(pre.getWindow().getDecorView(), R.id.modification_profit_text)));
        s.answer(Url.Profit, "{\"errcode\":0,\"data\":{\"6\":[{\"k\":\"0.2\",\"v\":\"20%\"}],\"0\":[{\"k\":\"0.05\",\"v\":\"5%\"}]}}");
        click(pre, R.id.modification_profit_ly);
        // The Profit request sends the merchant's typeid "7" as class.
        assertEquals("7", s.sent(Url.Profit).get("class"));
        // Confirming a rate does not send it yet; it opens an SMS popup for the signed-in phone,
        // masked as 138****0008.
        Ui.confirmPopup();
        View sms = Ui.popup();
        assertTrue(Ui.text(sms, R.id.pyzm_note_text).contains("138****0008"));
        s.answer(Url.Sms, "{\"errcode\":0,\"msg\":\"验证码已发送\"}");
        assertEquals("验证码已发送", Ui.toastOn(() -> sms.findViewById(R.id.pyzm_yzm_btn).performClick()));
        // The code request has type "4", tel as the Base64 of the phone, and sign as the MD5 of
        // the phone followed by Url.secret; decoding tel gives 13800000008.
        Map<String, String> code = s.sent(Url.Sms);
        assertEquals("4", code.get("type"));
        assertEquals("13800000008", new String(Base64.decode(code.get("tel"), Base64.DEFAULT), "UTF-8").trim());
        assertEquals(StringUtils.MD5("13800000008" + Url.secret), code.get("sign"));

        s.answer(Url.ModificationBank, "{\"errcode\":0,\"msg\":\"ok\"}");
        ((TextView) sms.findViewById(R.id.pyzm_yzm_edt)).setText("123456");
        // Submitting the code sends ModificationBank with mid "300", the confirmed rate k "0.2"
        // and the typed code.
        sms.findViewById(R.id.pyzm_submit_btn).performClick();
        Map<String, String> change = s.sent(Url.ModificationBank);
        assertEquals("300", change.get("mid"));
        assertEquals("0.2", change.get("pf_rate"));
        assertEquals("123456", change.get("yzm"));
        // A success dialog follows, and after it the hub shows the new rate as 20%.
        Ui.dialog("让利比例修改成功");
        Ui.tapInDialog("确定");
        assertEquals("20%", Ui.text(pre.getWindow().getDecorView(), R.id.modification_profit_text));

        click(pre, R.id.modification_base_ly);
        MerchantBaseDetailsActivity base = open(MerchantBaseDetailsActivity.class, nextStarted());
        Ui.until(() -> "王五".equals(Ui.text(base.getWindow().getDecorView(), R.id.md_name_text)));
        // Editing from the base details asks for confirmation first; tapping 确定 opens the editor
        // that matches the kind, here the online one.
        click(base, R.id.title_save_save);
        Ui.tapInDialog("确定");
        Intent edit = nextStarted();
        assertEquals(ModificationBaseMerchantOLActivity.class.getName(), edit.getComponent().getClassName());
        ModificationBaseMerchantOLActivity ol = open(ModificationBaseMerchantOLActivity.class, edit);
        // The editor is prefilled from MyMerchantDetails; only the name changes, so every other
        // field is sent as loaded.
        Ui.until(() -> "王记面馆".equals(Ui.text(ol.getWindow().getDecorView(), R.id.mbm_name_edt)));
        type(ol, R.id.mbm_name_edt, "王记网店");
        s.answer(Url.OfflineBusinessMotify, "{\"errcode\":0,\"msg\":\"ok\"}");
        // Success is a toast asking to wait for review, after which the editor finishes.
        assertEquals("修改成功，请等待审核", Ui.toastOn(() -> click(ol, R.id.mbm_commit_btn)));
        Map<String, String> sent = s.sent(Url.OfflineBusinessMotify);
        assertEquals("300", sent.get("mid"));
        assertEquals("王记网店", sent.get("m_name"));
        assertEquals("王五", sent.get("master_name"));
        assertEquals("7", sent.get("typeid"));
        assertEquals("110101", sent.get("county"));
        assertTrue(ol.isFinishing());
    }

    @Test
    public void offlineMerchantChangesItsBaseInformationWithUploadedPhotos() throws Exception {
        // Image uploads are sent to ToMerchantImg on this server instead of their usual host.
        Ui.routeUploadHostTo(s);
        s.answer(Url.MyMerchantDetails, merchant("2", ""));
        ModificationPreMerchantActivity pre = open(ModificationPreMerchantActivity.class);
        // Reading the details request and idling lets the hub apply the reply before its base
        // entry is clicked.
        s.sent(Url.MyMerchantDetails);
        JobSupport.idle(200);
        click(pre, R.id.modification_base_ly);
        MerchantBaseDetailsActivity base = open(MerchantBaseDetailsActivity.class, nextStarted());
        // up_below "2" is shown as 线下, and its editor is ModificationBaseOfflineActivity.
        Ui.until(() -> "线下".equals(Ui.text(base.getWindow().getDecorView(), R.id.md_line_text)));
        click(base, R.id.title_save_save);
        Ui.tapInDialog("确定");
        ModificationBaseOfflineActivity a = open(ModificationBaseOfflineActivity.class, nextStarted());
        View root = a.getWindow().getDecorView();
        Ui.until(() -> "王记面馆".equals(Ui.text(root, R.id.shmname_et)));
        assertEquals("北京市北京市东城区", Ui.text(root, R.id.shadress_tv));

        // The entries are in the reverse of the earlier order, so taking the first one changes
        // typeid from "7" to "9".
        s.answer(Url.ListSh, "{\"errcode\":0,\"data\":[{\"id\":\"9\",\"title\":\"休闲娱乐\"},{\"id\":\"7\",\"title\":\"餐饮美食\"}]}");
        click(a, R.id.shclass_ll);
        Ui.confirmPopup();
        type(a, R.id.shname_et, "王小五");
        s.answer(Url.OfflineBusinessMotify, "{\"errcode\":0,\"msg\":\"ok\"}");
        // Photos are checked on submit in order: licence first, then the shop thumbnail once
        // licence and front are present.
        assertEquals("请上传营业执照图", Ui.toastOn(() -> click(a, R.id.motificationoffline_btn)));

        uploadPhoto(a, R.id.offling_yye_img, "upload/licence.png");
        uploadPhoto(a, R.id.offling_shop_imgone, "upload/front.png");
        assertEquals("请上传店铺缩略图", Ui.toastOn(() -> click(a, R.id.motificationoffline_btn)));
        uploadPhoto(a, R.id.offling_shop_imgtwo, "upload/thumb.png");
        // One upload for each photo, three in all.
        assertEquals(3, s.count(Url.ToMerchantImg));
        assertEquals("修改成功", Ui.toastOn(() -> click(a, R.id.motificationoffline_btn)));
        Map<String, String> sent = s.sent(Url.OfflineBusinessMotify);
        assertEquals("300", sent.get("mid"));
        assertEquals("王小五", sent.get("master_name"));
        assertEquals("9", sent.get("typeid"));
        assertEquals("110000", sent.get("province"));
        assertEquals("110100", sent.get("city"));
        assertEquals("东直门大街1号", sent.get("site"));
        // Each photo is sent as the imgurl its own upload returned.
        assertEquals("upload/licence.png", sent.get("business_license"));
        assertEquals("upload/front.png", sent.get("shop_front"));
        assertEquals("upload/thumb.png", sent.get("thumb"));
        assertEquals("120.15", sent.get("merchant_longitude"));
        // After success the editor returns to the hub by starting it.
        Intent back = nextStarted();
        assertEquals(ModificationPreMerchantActivity.class.getName(), back.getComponent().getClassName());
    }

    /** Picks a photo from the gallery for the slot, crops it and lets it upload. */
    private void uploadPhoto(Activity a, int slot, String imgurl) throws Exception {
        // Answered per photo so each slot gets its own imgurl; before counts the earlier uploads,
        // so the wait below ends only on this one.
        s.answer(Url.ToMerchantImg, "{\"errcode\":0,\"imgurl\":\"" + imgurl + "\"}");
        int before = s.count(Url.ToMerchantImg);
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        File picked = new File(dir, "picked.png");
        // Both files get a 60x40 PNG: picked.png is what the gallery pick returns, and crop.jpg is
        // already on external storage when the crop result comes back with an empty Intent.
        for (File f : new File[]{picked, new File(dir, "crop.jpg")}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        click(a, slot);
        // The slot opens a chooser popup, and chooses_pop_picture takes the gallery path.
        Ui.popup().findViewById(R.id.chooses_pop_picture).performClick();
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick result carries the file URI, after which the activity starts a crop for it.
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        sa.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Waits for this photo's upload request, then idles so its reply is applied before the
        // next step.
        Ui.until(() -> s.count(Url.ToMerchantImg) > before);
        JobSupport.idle(300);
    }

    @Test
    public void theEditEntryDependsOnTheKindOfMerchantAndAPendingReview() throws Exception {
        // up_below "3" is shown as 高级微店 and leads to ModificationBaseVDtActivity, titled 修改微店资料.
        s.answer(Url.MyMerchantDetails, merchant("3", ""));
        MerchantBaseDetailsActivity vd = open(MerchantBaseDetailsActivity.class);
        Ui.until(() -> "高级微店".equals(Ui.text(vd.getWindow().getDecorView(), R.id.md_line_text)));
        click(vd, R.id.title_save_save);
        Ui.tapInDialog("确定");
        Intent edit = nextStarted();
        assertEquals(ModificationBaseVDtActivity.class.getName(), edit.getComponent().getClassName());
        ModificationBaseVDtActivity v = open(ModificationBaseVDtActivity.class, edit);
        assertEquals("修改微店资料", Ui.text(v.getWindow().getDecorView(), R.id.title_back_text));

        // The same kind with is_supplier "1" sets the edit button INVISIBLE, so no edit entry is
        // offered.
        s.answer(Url.MyMerchantDetails, merchant("3", "").replace("\"is_supplier\":\"0\"", "\"is_supplier\":\"1\""));
        MerchantBaseDetailsActivity supplier = open(MerchantBaseDetailsActivity.class);
        Ui.until(() -> supplier.findViewById(R.id.title_save_save).getVisibility() == View.INVISIBLE);

        // apply_merchant_status "3" marks the base entry 信息审核中 and makes it refuse with a toast
        // instead of opening an editor.
        s.answer(Url.MyMerchantDetails, merchant("2", "").replace("\"apply_merchant_status\":\"1\"", "\"apply_merchant_status\":\"3\""));
        ModificationPreMerchantActivity pre = open(ModificationPreMerchantActivity.class);
        Ui.until(() -> "信息审核中".equals(Ui.text(pre.getWindow().getDecorView(), R.id.modification_base_text)));
        assertEquals("修改信息已提交，请等待审核！", Ui.toastOn(() -> click(pre, R.id.modification_base_ly)));
    }
}
