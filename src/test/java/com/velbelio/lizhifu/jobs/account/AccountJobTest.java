/*
 * Drives the account screens reached from MainActivity's Me tab through Robolectric, one user
 * story per test. A JobSupport instance stands in for the server: each step sets the answer for a
 * Url with app.answer before the click that sends the request, then reads the posted form with
 * app.sent and checks the toast, preference or next screen. Acct supplies the shared user JSON,
 * the answer bodies and the navigation steps, and next must be called in the order the app starts
 * screens. The profile and certification tests also reroute Httphelper's client, so calls to other
 * hosts reach the same stub server.
 */
package com.velbelio.lizhifu.jobs.account;

import static com.velbelio.lizhifu.JobSupport.click;
import static com.velbelio.lizhifu.JobSupport.idleUntil;
import static com.velbelio.lizhifu.JobSupport.toast;
import static com.velbelio.lizhifu.JobSupport.type;
import static com.velbelio.lizhifu.jobs.account.Acct.PHONE;
import static com.velbelio.lizhifu.jobs.account.Acct.USER;
import static com.velbelio.lizhifu.jobs.account.Acct.b64;
import static com.velbelio.lizhifu.jobs.account.Acct.next;
import static com.velbelio.lizhifu.jobs.account.Acct.ok;
import static com.velbelio.lizhifu.jobs.account.Acct.tap;
import static com.velbelio.lizhifu.jobs.account.Acct.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.SetActivity;
import com.velbelio.lizhifu.activity.accountsafe.BindPhoneActivity;
import com.velbelio.lizhifu.activity.accountsafe.ChangePasswordActivity;
import com.velbelio.lizhifu.activity.accountsafe.SetPasswordActivity;
import com.velbelio.lizhifu.activity.personalsetting.CertificationNewActivity;
import com.velbelio.lizhifu.activity.personalsetting.ChangeNameActivity;
import com.velbelio.lizhifu.activity.personalsetting.ChangePortraitActivity;
import com.velbelio.lizhifu.activity.personalsetting.PublicAccountCertificationActivity;
import com.velbelio.lizhifu.activity.personalsetting.TianxietjrActivity;
import com.velbelio.lizhifu.activity.registerandlogin.newlogin.LoginNewAcitivity;
import com.velbelio.lizhifu.activity.setting.AboutUsActivity;
import com.velbelio.lizhifu.activity.setting.AccountActivity;
import com.velbelio.lizhifu.activity.setting.PersonActivity;
import com.velbelio.lizhifu.activity.setting.UniversalActivity;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

/** Password, pay password, profile, certification and settings, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    private JobSupport app;
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        app = new JobSupport();
        // Every test starts with the base user answered; tests that need another status or role
        // answer Url.User again before opening the profile.
        app.answer(Url.User, Acct.userAnswer(USER));
    }

    @After
    public void tearDown() throws Exception {
        // Clears the Httphelper client field that routeAllHostsTo may have set, before the stub
        // server it points at closes.
        Acct.client(null);
        app.close();
    }

    /**
     * The empty-string default makes a removed key and one cleared to "" read the same, which the
     * logout checks rely on.
     */
    private Object pref(String key) {
        return SharedPreferenceUtil.receiveData(context, key, "");
    }

    /** A signed-in user's Me tab, as the password login leaves it. */
    private MainActivity signedInMeTab() {
        // The id "7" matches the id inside USER, and tok9 is the token the login answer in j6
        // hands out.
        JobSupport.signIn("7", "tok9", USER);
        SharedPreferenceUtil.sendData(context, "username", PHONE);
        return Acct.meTab();
    }

    @Test
    public void j6WeakPasswordLoginOffersChangingIt() {
        // Starts signed out, so the Me tab's login button opens the login screen rather than the
        // profile.
        MainActivity main = Acct.meTab();
        click(main, R.id.uc_login_login);
        LoginNewAcitivity login = next(LoginNewAcitivity.class);
        type(login, R.id.login_user_edt, PHONE);
        // A digits-only password; after login the app offers to change it in a dialog, tapped
        // below.
        type(login, R.id.login_password_edt, "123456");
        app.answer(Url.Login, "{\"errcode\":0,\"msg\":\"\",\"token\":\"tok9\",\"data\":{\"userinfo\":" + USER + "}}");
        click(login, R.id.login_login_btn);
        // The dialog shows after the login screen closes, so the test waits for the finish and
        // then idles again before looking for it.
        idleUntil(login::isFinishing);
        JobSupport.idle(800);
        tapDialog("修改");
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        // The phone field shows the masked number, not the raw PHONE.
        assertEquals(StringUtils.hidePhoneNum(PHONE), ((TextView) change.findViewById(R.id.cp_phone_edt)).getText().toString());

        app.answer(Url.Sms, ok("验证码已发送"));
        click(change, R.id.cp_yzm_btn);
        Map<String, String> sms = app.sent(Url.Sms);
        // Type "3" marks the SMS for this password change; the pay-password and certification
        // flows send "4".
        assertEquals("3", sms.get("type"));
        // The number goes out Base64-encoded: 11 digits give 16 characters.
        assertEquals(b64(PHONE), sms.get("tel"));
        // The form checks the code first, then the password rule, then the match, and each failure
        // is reported by its toast with no request sent.
        click(change, R.id.cp_enter_btn);
        assertEquals("请输入验证码", toast());
        type(change, R.id.cp_yzm_edt, "202020");
        type(change, R.id.cp_pswd_edt, "abcdef");
        click(change, R.id.cp_enter_btn);
        // A letters-only password is refused with the mmlowerhint text; abc123 mixes letters and
        // digits and passes.
        assertEquals(context.getString(R.string.mmlowerhint), toast());
        type(change, R.id.cp_pswd_edt, "abc123");
        type(change, R.id.cp_pswd2_edt, "abc124");
        click(change, R.id.cp_enter_btn);
        assertEquals("两次输入密码不一致，请重新输入", toast());
        type(change, R.id.cp_pswd2_edt, "abc123");
        app.answer(Url.Changepass, ok("修改成功"));
        click(change, R.id.cp_enter_btn);
        Map<String, String> sent = app.sent(Url.Changepass);
        assertEquals(b64(PHONE), sent.get("tel"));
        assertEquals("202020", sent.get("yzm"));
        // The server gets StringUtils.MD5 of the new password, while the preference checked below
        // keeps it as typed.
        assertEquals(StringUtils.MD5("abc123"), sent.get("password"));
        // commparam is copied from the stored preference unchanged.
        assertEquals(pref("commparam"), sent.get("commparam"));
        assertEquals("修改成功", toast());
        assertEquals("abc123", pref("password"));
        assertTrue(change.isFinishing());
    }

    @Test
    public void j7SetPayPasswordTwiceThenSmsCode() {
        // Signed in, the Me tab's more button opens the settings screen.
        click(signedInMeTab(), R.id.uc_more_iv);
        SetActivity set = next(SetActivity.class);
        click(set, R.id.set_account_ly);
        AccountActivity account = next(AccountActivity.class);
        assertEquals(StringUtils.hidePhoneNum(PHONE), ((TextView) account.findViewById(R.id.account_phone_text)).getText().toString());
        click(account, R.id.account_paypswd_ly);
        SetPasswordActivity setPswd = next(SetPasswordActivity.class);
        View pad = setPswd.findViewById(R.id.setpswd);
        // The pad takes six digits: the first six ask for a second entry, and a mismatch starts
        // over, so the third entry counts as a first and the fourth confirms it.
        keys(pad, "123456");
        assertEquals("请再次输入密码", toast());
        keys(pad, "123457");
        assertEquals("两次密码不一致，请重新输入", toast());
        keys(pad, "123456");
        keys(pad, "123456");
        // Matching entries move on to BindPhoneActivity for the SMS step and finish the pad
        // screen.
        BindPhoneActivity bind = next(BindPhoneActivity.class);
        assertTrue(setPswd.isFinishing());
        assertEquals(StringUtils.hidePhoneNum(PHONE), ((TextView) bind.findViewById(R.id.bind_phone_text)).getText().toString());

        app.answer(Url.Sms, ok("验证码已发送"));
        click(bind, R.id.bind_yzm_btn);
        assertEquals("4", app.sent(Url.Sms).get("type"));
        click(bind, R.id.bind_next_btn);
        assertEquals("验证码不能为空", toast());
        type(bind, R.id.bind_yzm_edt, "314159");
        // The server's msg here differs from the toast asserted below, which is the app's own
        // success text.
        app.answer(Url.Paypswd, ok("成功"));
        click(bind, R.id.bind_next_btn);
        Map<String, String> sent = app.sent(Url.Paypswd);
        assertEquals(b64(PHONE), sent.get("tel"));
        assertEquals("314159", sent.get("yzm"));
        // The hashed password is the six digits entered on the pad, not anything typed on this
        // screen.
        assertEquals(StringUtils.MD5("123456"), sent.get("password"));
        assertEquals("设置成功", toast());
        assertTrue(bind.isFinishing());
    }

    /**
     * Taps each digit key by its label through Acct.tap, which idles after every tap.
     */
    private static void keys(View pad, String digits) {
        for (char c : digits.toCharArray()) {
            tap(pad, String.valueOf(c));
        }
    }

    @Test
    public void j8EditProfile() throws Exception {
        // Rerouted so the requests this profile flow sends to other hosts are answered by the stub
        // server too.
        Acct.routeAllHostsTo(app);
        click(signedInMeTab(), R.id.uc_login_login);
        PersonActivity person = next(PersonActivity.class);
        // Reads the user request the profile screen sends on opening, before checking the fields
        // filled from USER.
        app.sent(Url.User);
        assertEquals("小李", ((TextView) person.findViewById(R.id.personal_name_text)).getText().toString());
        // tjrsj is empty in USER, so the referrer row shows the not-filled label.
        assertEquals("未填写", ((TextView) person.findViewById(R.id.tjrphone_text)).getText().toString());
        click(person, R.id.personal_phone_ly);
        // The phone row opens no editor; it only toasts that the user name can't be changed.
        assertEquals("用户名不支持修改！", toast());

        click(person, R.id.personal_name_ly);
        ChangeNameActivity name = next(ChangeNameActivity.class);
        assertEquals("小李", ((TextView) name.findViewById(R.id.changename_edt)).getText().toString());
        // An empty nickname is refused by toast before any answer is set or request sent.
        type(name, R.id.changename_edt, "");
        click(name, R.id.title_save_save);
        assertEquals("昵称不能为空", toast());
        type(name, R.id.changename_edt, "老李");
        app.answer(Url.ChangeUserName, ok("修改成功"));
        click(name, R.id.title_save_save);
        assertEquals("老李", app.sent(Url.ChangeUserName).get("nickname"));
        idleUntil(name::isFinishing);
        // A successful rename also rewrites the nickname in the stored user info.
        assertTrue(SharedPreferenceUtil.getUserInfo(context).getNickname().equals("老李"));

        click(person, R.id.tjr_ll);
        TianxietjrActivity tjr = next(TianxietjrActivity.class);
        click(tjr, R.id.tjr_qd);
        assertEquals("推荐人手机号不能空", toast());
        type(tjr, R.id.tjr_edt, "13900000002");
        app.answer(Url.Tianxtjr, ok("成功"));
        click(tjr, R.id.tjr_qd);
        assertEquals("13900000002", app.sent(Url.Tianxtjr).get("phone"));
        // The toast and the stored tjrsj come from the app; the server's msg is only a plain
        // success.
        assertEquals("提交成功！", toast());
        assertEquals("13900000002", SharedPreferenceUtil.getUserInfo(context).getTjrsj());

        click(person, R.id.personal_headimg_ly);
        ChangePortraitActivity portrait = next(ChangePortraitActivity.class);
        click(portrait, R.id.changeportrait_btn);
        // The answered URL is absolute on the stub server, and the test waits until the app stores
        // exactly that URL in headimgurl.
        String head = app.base() + "img/head7.png";
        app.answer(Url.ToMerchantImg, "{\"errcode\":0,\"msg\":\"\",\"imgurl\":\"" + head + "\"}");
        pick(portrait, "head.png");
        idleUntil(() -> head.equals(pref("headimgurl")));
        assertEquals(head, pref("headimgurl"));
        assertEquals("头像上传成功", toast());
    }

    /** The gallery answers the app's pick with a picture file. */
    private static void pick(Activity screen, String fileName) throws Exception {
        ShadowActivity shadow = shadowOf(screen);
        // Fails with "no pick started" unless the screen asked for a result, and then fails unless
        // that request is ACTION_PICK.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertNotNull("no pick started", request);
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        // Creates the storage folder first so ImageIO can write a real 30x40 PNG, which the app
        // reads back through the returned file Uri.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        JobSupport.idle(100);
    }

    /** Taps an ID-photo slot, picks from the gallery and confirms the crop; waits for the upload. */
    private void photo(CertificationNewActivity screen, int slot, String imgurl) throws Exception {
        // Counting before answering lets the wait below end on this slot's upload rather than an
        // earlier one.
        int uploads = app.count(Url.ToMerchantImg);
        // The imgurl answered here is what the certification form later sends for this slot.
        app.answer(Url.ToMerchantImg, "{\"errcode\":0,\"msg\":\"\",\"imgurl\":\"" + imgurl + "\"}");
        click(screen, slot);
        // The slot opens a popup whose picture choice starts the gallery pick.
        shadowOf(context).getLatestPopupWindow().getContentView().findViewById(R.id.chooses_pop_picture).performClick();
        pick(screen, "id.png");
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // After the pick the app starts a crop for a result, and the crop result is answered with
        // an empty Intent.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // the cropper writes its result to the crop file, not into the picked photo
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpg", new File(Environment.getExternalStorageDirectory(), "crop.jpg"));
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        idleUntil(() -> app.count(Url.ToMerchantImg) > uploads);
        JobSupport.idle(200);
    }

    /**
     * Walks the form's checks in order (name, ID number, front photo, hand photo), each refused by
     * toast until it is met.
     */
    @Test
    public void j9RealNameCertification() throws Exception {
        Acct.routeAllHostsTo(app);
        // Storage permissions are granted up front so the photo picks don't stop at a permission
        // request.
        shadowOf(context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(signedInMeTab(), R.id.uc_login_login);
        PersonActivity person = next(PersonActivity.class);
        click(person, R.id.personal_smrz_ly);
        CertificationNewActivity cert = next(CertificationNewActivity.class);

        click(cert, R.id.uc_smrz_next_btn);
        assertEquals("姓名不能为空", toast());
        type(cert, R.id.uc_smrz_name_edt, "李四");
        // A 14-digit number is refused; the 18-digit one below is accepted.
        type(cert, R.id.uc_smrz_sfz_edt, "11010119900101");
        click(cert, R.id.uc_smrz_next_btn);
        assertEquals("身份证号码有误", toast());
        type(cert, R.id.uc_smrz_sfz_edt, "110101199001011234");
        click(cert, R.id.uc_smrz_next_btn);
        assertEquals("请上传身份证正面照", toast());

        photo(cert, R.id.uc_smrz_idcard1_img, "img/front.png");
        photo(cert, R.id.uc_smrz_idcard2_img, "img/back.png");
        // With front and back uploaded, the next missing item is the hand-held photo.
        click(cert, R.id.uc_smrz_next_btn);
        assertEquals("请上传身份证手持照", toast());
        photo(cert, R.id.uc_smrz_scsfz_img, "img/hand.png");

        app.answer(Url.IdCard, ok("ok"));
        click(cert, R.id.uc_smrz_next_btn);
        assertEquals("110101199001011234", app.sent(Url.IdCard).get("idcard"));
        // Passing the ID check opens a popup for the SMS code; waiting on its code field keeps the
        // test from reading an older popup.
        idleUntil(() -> shadowOf(context).getLatestPopupWindow().getContentView().findViewById(R.id.pyzm_yzm_edt) != null);
        View pop = shadowOf(context).getLatestPopupWindow().getContentView();
        app.answer(Url.Sms, ok("验证码已发送"));
        pop.findViewById(R.id.certification_yzm_btn).performClick();
        assertEquals("4", app.sent(Url.Sms).get("type"));
        ((TextView) pop.findViewById(R.id.pyzm_yzm_edt)).setText("161803");
        app.answer(Url.NewAuthentication, ok("提交成功，请等待审核"));
        pop.findViewById(R.id.pyzm_submit_btn).performClick();
        Map<String, String> sent = app.sent(Url.NewAuthentication);
        assertEquals("李四", sent.get("true_name"));
        assertEquals("110101199001011234", sent.get("idcard_number"));
        // The three photo fields are the imgurl values photo() answered, sent back unchanged.
        assertEquals("img/front.png", sent.get("idcard_fron"));
        assertEquals("img/back.png", sent.get("idcard_back"));
        assertEquals("img/hand.png", sent.get("idcard_hand"));
        assertEquals("161803", sent.get("code"));
        // Confirming the success dialog finishes the certification screen.
        tapDialog("确定");
        assertTrue(cert.isFinishing());
    }

    @Test
    public void certificationFollowsItsStatus() {
        // Status "0"; "status":"-1" occurs in USER only inside authen_info, so nothing else
        // changes.
        String review = USER.replace("\"status\":\"-1\"", "\"status\":\"0\"");
        app.answer(Url.User, Acct.userAnswer(review));
        click(signedInMeTab(), R.id.uc_login_login);
        PersonActivity person = next(PersonActivity.class);
        app.sent(Url.User);
        click(person, R.id.personal_smrz_ly);
        // Drains every started intent and checks that none is the certification screen, so under
        // this status tapping the row doesn't open the form.
        for (Intent i; (i = shadowOf(context).getNextStartedActivity()) != null; ) {
            assertNotEquals(CertificationNewActivity.class.getName(), String.valueOf(i.getComponent()));
        }

        String img = app.base() + "img/";
        // Status "2" adds a remark and the earlier answers inside authen_info, with photo URLs on
        // the stub server.
        String rejected = USER.replace("\"status\":\"-1\"", "\"status\":\"2\",\"remark\":\"照片不清晰\",\"true_name\":\"李四\","
                + "\"idcard_number\":\"110101199001011234\",\"idcard_fron\":\"" + img + "f.png\",\"idcard_back\":\""
                + img + "b.png\",\"idcard_hand\":\"" + img + "h.png\"");
        // The screen reads the stored userinfo when it opens, so writing the preference is enough
        // to switch its status.
        SharedPreferenceUtil.sendData(context, "userinfo", rejected);
        CertificationNewActivity again = JobSupport.open(CertificationNewActivity.class);
        assertEquals("照片不清晰", ((TextView) again.findViewById(R.id.smrzhint_tv)).getText().toString());
        assertEquals("李四", ((TextView) again.findViewById(R.id.uc_smrz_name_edt)).getText().toString());
        // A failing ID check shows the server's msg as a toast.
        app.answer(Url.IdCard, Acct.fail(500, "身份证号码不正确"));
        click(again, R.id.uc_smrz_next_btn);
        assertEquals("110101199001011234", app.sent(Url.IdCard).get("idcard"));
        assertEquals("身份证号码不正确", toast());

        // With status "1" the form is hidden in favour of the success view, and the two-character
        // name shows as "*四".
        SharedPreferenceUtil.sendData(context, "userinfo", rejected.replace("\"status\":\"2\"", "\"status\":\"1\""));
        CertificationNewActivity done = JobSupport.open(CertificationNewActivity.class);
        assertEquals(View.VISIBLE, done.findViewById(R.id.sucess_cerfica).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.certifica_view).getVisibility());
        assertEquals("*四", ((TextView) done.findViewById(R.id.name_tv)).getText().toString());
    }

    /**
     * Two refusals: errcode 4 on the referrer form shows the server's msg in a dialog and keeps
     * the form open; errcode 5 on renaming, once confirmed, signs out and starts the login screen.
     */
    @Test
    public void profileEditServerRefusals() {
        click(signedInMeTab(), R.id.uc_login_login);
        PersonActivity person = next(PersonActivity.class);
        click(person, R.id.tjr_ll);
        TianxietjrActivity tjr = next(TianxietjrActivity.class);
        type(tjr, R.id.tjr_edt, "13900000009");
        app.answer(Url.Tianxtjr, Acct.fail(4, "推荐人不存在"));
        click(tjr, R.id.tjr_qd);
        app.sent(Url.Tianxtjr);
        JobSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The dialog text is matched without requiring a click listener, since it is a message
        // rather than a button.
        assertNotNull(Acct.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "推荐人不存在", false));
        assertFalse(tjr.isFinishing());

        click(person, R.id.personal_name_ly);
        ChangeNameActivity name = next(ChangeNameActivity.class);
        type(name, R.id.changename_edt, "老李");
        app.answer(Url.ChangeUserName, Acct.fail(5, "登录已过期"));
        click(name, R.id.title_save_save);
        app.sent(Url.ChangeUserName);
        tapDialog(context.getString(R.string.sure));
        assertEquals(false, SharedPreferenceUtil.receiveData(context, "islogin", true));
        next(LoginNewAcitivity.class);
    }

    @Test
    public void j9CorporateCertificationShowsTheAccountOnFile() {
        // Role "25" plus an authen_fgs_info block; "}}" occurs in USER only at its end, so the
        // block becomes the user's last field.
        String corporate = USER.replace("\"roleid\":\"0\"", "\"roleid\":\"25\"").replace("}}",
                "},\"authen_fgs_info\":{\"status\":\"1\",\"tips\":\"已认证\",\"bank_name\":\"建设银行\",\"card\":\"6227000011112222\"}}");
        app.answer(Url.User, Acct.userAnswer(corporate));
        click(signedInMeTab(), R.id.uc_login_login);
        PersonActivity person = next(PersonActivity.class);
        // The company row appears only after the user request is answered, hence the wait.
        idleUntil(() -> person.findViewById(R.id.company_ll).getVisibility() == View.VISIBLE);
        assertEquals("已认证", ((TextView) person.findViewById(R.id.common_message_text)).getText().toString());
        click(person, R.id.common_message_ll);
        PublicAccountCertificationActivity pac = next(PublicAccountCertificationActivity.class);
        assertEquals("建设银行", ((TextView) pac.findViewById(R.id.pac_bankname_text)).getText().toString());
    }

    @Test
    public void j10SettingsEnvironmentAboutAndLogout() {
        MainActivity main = signedInMeTab();
        click(main, R.id.uc_more_iv);
        SetActivity set = next(SetActivity.class);
        // The environment label starts as the stub server's base URL.
        assertEquals(app.base(), ((TextView) set.findViewById(R.id.set_environment)).getText().toString());
        click(set, R.id.set_environment_ly);
        // Each tap toggles the stored environment, release first and then debug, and the label
        // follows.
        assertEquals(Url.SERVICE_RELEASE, pref("environment"));
        click(set, R.id.set_environment_ly);
        assertEquals(Url.SERVICE_DEBUG, pref("environment"));
        assertEquals(Url.SERVICE_DEBUG, ((TextView) set.findViewById(R.id.set_environment)).getText().toString());

        click(set, R.id.set_aboutus_ly);
        AboutUsActivity about = next(AboutUsActivity.class);
        assertEquals("当前版本：" + AppUtil.getVersion(context), ((TextView) about.findViewById(R.id.aboutus_version_text)).getText().toString());
        click(about, R.id.aboutus_update_btn);
        // With no newer version stored, the update button toasts that the app is current.
        assertEquals("已是最新版本", toast());

        // A stored version of 9.9, with a message and a URL, makes Upgrade show its dialog, whose
        // confirm starts AboutUsActivity with update set.
        SharedPreferenceUtil.sendData(context, "version", "9.9");
        SharedPreferenceUtil.sendData(context, "upmsg", "修复问题");
        SharedPreferenceUtil.sendData(context, "upurl", "http://down.example/app.apk");
        AppUtil.Upgrade(main);
        JobSupport.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.updata_true).performClick();
        Intent update = JobSupport.nextStarted();
        assertTrue(update.getBooleanExtra("update", false));
        // Opened with that intent, the about screen shows the message and starts a view of the
        // download URL.
        AboutUsActivity updating = JobSupport.open(AboutUsActivity.class, update);
        assertEquals("修复问题", ((TextView) updating.findViewById(R.id.aboutus_upmsg_text)).getText().toString());
        Intent view = JobSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://down.example/app.apk", view.getDataString());

        // set stays open under the screens it started, so it can be clicked again for the next
        // section.
        click(set, R.id.set_account_ly);
        click(next(AccountActivity.class), R.id.account_loginpswd_ly);
        next(ChangePasswordActivity.class);
        click(set, R.id.set_universal_ly);
        UniversalActivity universal = next(UniversalActivity.class);
        click(universal, R.id.un_onoff_img);
        // The true default proves the switch actually wrote packet as false.
        assertEquals(false, SharedPreferenceUtil.receiveData(context, "packet", true));

        click(set, R.id.set_out_btn);
        // Confirming logout clears islogin, token and commparam, then finishes the settings
        // screen.
        tapDialog(context.getString(R.string.sure));
        assertEquals(false, SharedPreferenceUtil.receiveData(context, "islogin", true));
        assertEquals("", pref("token"));
        assertEquals("", pref("commparam"));
        assertTrue(set.isFinishing());
    }
}
