/*
 * Robolectric tests that drive the account screens as a user would, starting from the Me tab of
 * MainActivity: password login with a follow-up SMS code, SMS-code login, WeChat login for new and
 * known users, three-step registration followed by auto login, and password reset. Each test taps
 * and types through JobSupport helpers against a JobSupport instance that answers each Url with a
 * canned reply. The test then checks the parameters the screen sent, the toasts shown, the stored
 * SharedPreferences values, the broadcasts and whether the screen finished. setUp registers a
 * user-info reply for every test, and tearDown clears Acct's client before closing the server.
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.registerandlogin.SignWxActivity;
import com.velbelio.lizhifu.activity.registerandlogin.newforgetpwd.ForgetPasswordnewActivity;
import com.velbelio.lizhifu.activity.registerandlogin.newlogin.LoginNewAcitivity;
import com.velbelio.lizhifu.activity.registerandlogin.newsign.SignNewActivity;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Logging in, registering and resetting the password, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * Successful login reply carrying token "tok9" and Acct's USER as userinfo; the later checks
     * on token, uid and the commparam signature all derive from it.
     */
    static final String LOGIN_OK = "{\"errcode\":0,\"msg\":\"登录成功\",\"token\":\"tok9\",\"data\":{\"userinfo\":" + USER + "}}";

    /**
     * Fake server for this test; a reply must be registered with answer before the tap that
     * triggers the request.
     */
    private JobSupport app;
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A new server for each test; the user-info reply is registered because each successful
        // login here is followed by a Url.User request.
        app = new JobSupport();
        app.answer(Url.User, Acct.userAnswer(USER));
    }

    @After
    public void tearDown() throws Exception {
        Acct.client(null);
        app.close();
    }

    /** The Me tab's header opens the login screen when logged out. */
    private ActivityController<MainActivity> main;

    /**
     * Builds the Me tab, taps its login header, checks that the next started intent targets
     * LoginNewAcitivity and builds that screen from the same intent. The controller is returned
     * rather than the activity so callers such as j4 can pause, stop and restart the login screen.
     */
    private ActivityController<LoginNewAcitivity> loginFromMeTab() {
        main = Acct.meTabScreen();
        click(main.get(), R.id.uc_login_login);
        Intent next = JobSupport.nextStarted();
        assertEquals(LoginNewAcitivity.class.getName(), next.getComponent().getClassName());
        ActivityController<LoginNewAcitivity> login = Robolectric.buildActivity(LoginNewAcitivity.class, next).setup();
        JobSupport.idle(200);
        return login;
    }

    private Object pref(String key) {
        // Reads a stored value with "" as the default, so a key that was never written compares
        // equal to "".
        return SharedPreferenceUtil.receiveData(context, key, "");
    }

    private boolean broadcast(String action) {
        // Scans every broadcast the application context has sent during this test, so the result
        // does not depend on the order of the sends.
        for (Intent i : shadowOf(context).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void j1PasswordLoginWithSecurityCode() {
        LoginNewAcitivity login = loginFromMeTab().get();
        // Validation comes first: an empty phone, then an empty password, each gives a toast
        // before any request is made.
        click(login, R.id.login_login_btn);
        assertEquals("手机号不能为空", toast());
        type(login, R.id.login_user_edt, PHONE);
        click(login, R.id.login_login_btn);
        assertEquals("密码不能为空", toast());

        app.answer(Url.Login, Acct.fail(1, "账号或密码错误"));
        type(login, R.id.login_password_edt, "abc123");
        click(login, R.id.login_login_btn);
        assertEquals("账号或密码错误", toast());
        // The first real attempt sends the password as its MD5, an empty code and the app version.
        Map<String, String> first = app.sent(Url.Login);
        assertEquals(PHONE, first.get("username"));
        assertEquals(StringUtils.MD5("abc123"), first.get("password"));
        assertEquals("", first.get("code"));
        assertEquals(AppUtil.getVersion(context), first.get("androidv"));
        // An ordinary error code only toasts; it does not open the code popup.
        assertNull(shadowOf(context).getLatestPopupWindow());

        // Error code 110026 instead makes the screen open a popup that asks for an SMS code; the
        // same button is tapped again without retyping.
        app.answer(Url.Login, Acct.fail(110026, "请验证手机"));
        click(login, R.id.login_login_btn);
        idleUntil(() -> shadowOf(context).getLatestPopupWindow() != null);
        View pop = shadowOf(context).getLatestPopupWindow().getContentView();
        app.answer(Url.Sms, ok("验证码已发送"));
        pop.findViewById(R.id.logindilog_yzm_btn).performClick();
        Map<String, String> sms = app.sent(Url.Sms);
        // Inside that popup the SMS request uses type "4" and sends the phone Base64-encoded
        // through Acct.b64.
        assertEquals("4", sms.get("type"));
        assertEquals(b64(PHONE), sms.get("tel"));

        app.answer(Url.Login, LOGIN_OK);
        ((TextView) pop.findViewById(R.id.logindailog_yzm_edt)).setText("246810");
        pop.findViewById(R.id.logindailog_submit_btn).performClick();
        // Three Login requests in total: the wrong-password reply, the 110026 reply and this one
        // carrying the code typed in the popup.
        idleUntil(() -> app.count(Url.Login) == 3);
        assertEquals("246810", app.sent(Url.Login).get("code"));
        // The follow-up user-info request carries the new token under the key "timestamp".
        assertEquals("tok9", app.sent(Url.User).get("timestamp"));
        idleUntil(login::isFinishing);
        assertTrue(login.isFinishing());

        assertEquals(true, SharedPreferenceUtil.receiveData(context, "islogin", false));
        assertEquals("tok9", pref("token"));
        assertEquals("7", pref("uid"));
        // Password login stores the plain password; SMS login in j2 stores "" instead.
        assertEquals("abc123", pref("password"));
        String ver = AppUtil.getVersion(context);
        // Worked example: with version "1.0", commparam is "ver=a1.0&uid=7&cert=" followed by the
        // MD5 of "a1.07tok9" plus Url.secret.
        assertEquals("ver=a" + ver + "&uid=7&cert=" + StringUtils.MD5("a" + ver + "7tok9" + Url.secret), pref("commparam"));
        assertTrue(((String) pref("userinfo")).contains("小李"));
        assertTrue(broadcast("LOGIN_SUCCESS"));
        // Pausing and resuming the Me tab makes it show the stored user's name, which the test
        // waits for.
        main.pause().resume();
        idleUntil(() -> "小李".equals(text(main.get(), R.id.uc_login_account)));
        assertEquals("小李", text(main.get(), R.id.uc_login_account));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void j2SmsCodeLogin() {
        LoginNewAcitivity login = loginFromMeTab().get();
        // The SMS button switches to a second layout with its own phone, code and login fields
        // (the *2 ids).
        click(login, R.id.smslogin_btn);
        assertEquals(View.VISIBLE, login.findViewById(R.id.smslogin_ll).getVisibility());
        click(login, R.id.login_yzm_btn);
        assertEquals("手机号不能为空", toast());
        type(login, R.id.login_user_edt2, PHONE);
        app.answer(Url.Sms, ok("验证码已发送"));
        click(login, R.id.login_yzm_btn);
        Map<String, String> sms = app.sent(Url.Sms);
        // Login SMS uses type "1" and is signed with the MD5 of the phone plus Url.secret.
        assertEquals("1", sms.get("type"));
        assertEquals(b64(PHONE), sms.get("tel"));
        assertEquals(StringUtils.MD5(PHONE + Url.secret), sms.get("sign"));
        assertEquals("验证码已发送", toast());

        click(login, R.id.login_login_btn2);
        assertEquals("验证码不能为空", toast());
        type(login, R.id.login_yzm_edt, "135790");
        app.answer(Url.Login, LOGIN_OK);
        click(login, R.id.login_login_btn2);
        Map<String, String> sent = app.sent(Url.Login);
        // SMS login sends the phone Base64-encoded as "tel" and the code as "yzm", with no
        // password.
        assertEquals(b64(PHONE), sent.get("tel"));
        assertEquals("135790", sent.get("yzm"));
        // Called only to consume the user-info request that follows the login.
        app.sent(Url.User);
        idleUntil(login::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals("tok9", pref("token"));
        assertEquals(PHONE, pref("username"));
        assertEquals("", pref("password"));
        // Unlike password login, SMS login sends no LOGIN_SUCCESS broadcast.
        assertFalse(broadcast("LOGIN_SUCCESS"));
    }

    /** WeChat hands its auth result back as on a device: through the SDK's channel to WXEntryActivity. */
    private WXEntryActivity weChatAuth(String code) {
        // The SDK reads the sender's package name, so this wrapper makes the response look as if
        // it came from the WeChat app.
        Context weChat = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        // The state string and the token key below are what the receiving side expects with a
        // WeChat auth response.
        resp.state = "life_wx_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + Url.WX_APPID;
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        args.bundle = bundle;
        // Sends the intent to WXEntryActivity in this app; Acct.next then returns that screen
        // built from the intent.
        MMessageActV2.send(weChat, args);
        return next(WXEntryActivity.class);
    }

    @Test
    public void j3WeChatLoginBindsPhoneOnFirstUse() throws Exception {
        LoginNewAcitivity login = loginFromMeTab().get();
        click(login, R.id.login_wx_ly);
        // Tapping WeChat login with no WeChat client installed only shows a toast.
        assertEquals("您还未安装微信客户端！", toast());

        // The sns/... paths answered below are WeChat API paths rather than Url constants, so
        // requests to other hosts must also reach this server.
        Acct.routeAllHostsTo(app);
        app.answer("sns/oauth2/access_token", "{\"openid\":\"oid1\",\"access_token\":\"at1\"}");
        app.answer("sns/userinfo", "{\"unionid\":\"un1\",\"nickname\":\"微信名\",\"headimgurl\":\"h.png\"}");
        // A failure from Url.Login after the WeChat lookup stands for an account with no bound
        // phone; the entry screen then opens SignWxActivity and finishes.
        app.answer(Url.Login, Acct.fail(1, "未绑定手机"));
        WXEntryActivity entry = weChatAuth("wxcode1");
        Map<String, String> sent = app.sent(Url.Login);
        assertEquals("oid1", sent.get("wxid"));
        assertEquals("un1", sent.get("unionid"));
        // The unionid from the WeChat user info is stored before the bind screen opens.
        assertEquals("un1", pref("unionid"));
        SignWxActivity bind = next(SignWxActivity.class);
        assertTrue(entry.isFinishing());

        type(bind, R.id.signin_sjh_edt, PHONE);
        app.answer(Url.Sms, ok("验证码已发送"));
        click(bind, R.id.signin_yzm_btn);
        Map<String, String> sms = app.sent(Url.Sms);
        // Binding SMS uses type "5" and carries both WeChat ids.
        assertEquals("5", sms.get("type"));
        assertEquals("oid1", sms.get("wxid"));
        assertEquals("un1", sms.get("unionid"));
        type(bind, R.id.signin_yzm_edt, "112233");
        type(bind, R.id.signin_yqr_edt, "13900000002");
        app.answer(Url.Sign, ok("绑定成功"));
        click(bind, R.id.signin);
        Map<String, String> sign = app.sent(Url.Sign);
        // The bind request sends the plain phone together with the WeChat nickname and avatar URL,
        // the code and the referrer's phone as "tjtel".
        assertEquals(PHONE, sign.get("tel"));
        assertEquals("oid1", sign.get("wxid"));
        assertEquals("微信名", sign.get("nickname"));
        assertEquals("h.png", sign.get("ico"));
        assertEquals("112233", sign.get("yzm"));
        assertEquals("13900000002", sign.get("tjtel"));
        assertEquals("绑定成功", toast());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void j3KnownWeChatUserIsLoggedInAndLoginScreenCloses() throws Exception {
        LoginNewAcitivity login = loginFromMeTab().get();
        Acct.routeAllHostsTo(app);
        app.answer("sns/oauth2/access_token", "{\"openid\":\"oid1\",\"access_token\":\"at1\"}");
        app.answer("sns/userinfo", "{\"unionid\":\"un1\",\"nickname\":\"微信名\",\"headimgurl\":\"h.png\"}");
        app.answer(Url.Login, LOGIN_OK);
        WXEntryActivity entry = weChatAuth("wxcode2");
        // A success reply logs in directly from WXEntryActivity and sends WX_LOGIN_SUCCESS, which
        // also makes the login screen finish.
        idleUntil(entry::isFinishing);
        assertEquals("tok9", pref("token"));
        assertEquals("7", pref("uid"));
        assertTrue(broadcast("android.intent.action.WX_LOGIN_SUCCESS"));
        idleUntil(login::isFinishing);
        assertTrue(login.isFinishing());
    }

    @Test
    public void j4RegisterInThreeStepsThenAutoLogin() {
        ActivityController<LoginNewAcitivity> login = loginFromMeTab();
        click(login.get(), R.id.login_signin_btn);
        SignNewActivity sign = next(SignNewActivity.class);
        // The login screen goes to the background as it would behind the registration screen;
        // restart().resume() below brings it back.
        login.pause().stop();

        click(sign, R.id.sign_yzm_btn);
        assertEquals("手机号不能为空", toast());
        type(sign, R.id.signphone_et, PHONE);
        app.answer(Url.Sms, ok("验证码已发送"));
        click(sign, R.id.sign_yzm_btn);
        // Registration SMS uses type "0".
        assertEquals("0", app.sent(Url.Sms).get("type"));
        type(sign, R.id.signyzm_et, "445566");
        // The Url.VerifyYzmCode check runs on "next": a failure keeps step one showing, and
        // success reveals the second layout.
        app.answer(Url.VerifyYzmCode, Acct.fail(1, "验证码错误"));
        click(sign, R.id.signnext_btn);
        assertEquals("验证码错误", toast());
        app.answer(Url.VerifyYzmCode, ok("验证成功"));
        click(sign, R.id.signnext_btn);
        idleUntil(() -> sign.findViewById(R.id.sign_second_ll).getVisibility() == View.VISIBLE);
        assertEquals("445566", app.sent(Url.VerifyYzmCode).get("yzm"));
        assertEquals(View.VISIBLE, sign.findViewById(R.id.sign_second_ll).getVisibility());

        type(sign, R.id.signpwd_et, "123456");
        // "123456" is rejected with the mmlowerhint toast, while "abc123" is accepted.
        click(sign, R.id.signsecond_btn);
        assertEquals(context.getString(R.string.mmlowerhint), toast());
        type(sign, R.id.signpwd_et, "abc123");
        click(sign, R.id.signsecond_btn);
        assertEquals(View.VISIBLE, sign.findViewById(R.id.sign_third_ll).getVisibility());
        type(sign, R.id.signtjr_et, "13900000002");
        app.answer(Url.Sign, ok("注册成功"));
        click(sign, R.id.signthird_btn);
        Map<String, String> sent = app.sent(Url.Sign);
        assertEquals(PHONE, sent.get("tel"));
        // The password is sent as its MD5, and the code checked in step one is sent again here.
        assertEquals(StringUtils.MD5("abc123"), sent.get("password"));
        assertEquals("445566", sent.get("yzm"));
        assertEquals("13900000002", sent.get("tjtel"));
        idleUntil(sign::isFinishing);
        assertTrue(sign.isFinishing());

        app.answer(Url.Login, LOGIN_OK);
        // Coming back to the front after registration, the login screen logs in by itself with the
        // new phone and password.
        login.restart().resume();
        Map<String, String> auto = app.sent(Url.Login);
        assertEquals(PHONE, auto.get("username"));
        assertEquals(StringUtils.MD5("abc123"), auto.get("password"));
        idleUntil(login.get()::isFinishing);
        assertTrue(login.get().isFinishing());
        assertEquals("tok9", pref("token"));
    }

    @Test
    public void j5ResetForgottenPassword() {
        ActivityController<LoginNewAcitivity> login = loginFromMeTab();
        click(login.get(), R.id.login_findpwsd_btn);
        ForgetPasswordnewActivity forget = next(ForgetPasswordnewActivity.class);
        type(forget, R.id.forgetphone_et, PHONE);
        app.answer(Url.Sms, ok("验证码已发送"));
        click(forget, R.id.foget_yzm_btn);
        // Password-reset SMS uses type "2".
        assertEquals("2", app.sent(Url.Sms).get("type"));
        click(forget, R.id.forgetnext_btn);
        assertEquals("验证码不能为空", toast());
        type(forget, R.id.fogetyzm_et, "778899");
        app.answer(Url.VerifyYzmCode, ok("验证成功"));
        click(forget, R.id.forgetnext_btn);
        assertEquals("778899", app.sent(Url.VerifyYzmCode).get("yzm"));
        idleUntil(() -> forget.findViewById(R.id.forgetpwd_second_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, forget.findViewById(R.id.forgetpwd_second_ll).getVisibility());

        type(forget, R.id.forgetpwd_et, "abcdef");
        click(forget, R.id.forgetsecond_btn);
        // "abcdef" is rejected with the same mmlowerhint toast as in registration.
        assertEquals(context.getString(R.string.mmlowerhint), toast());
        type(forget, R.id.forgetpwd_et, "abc999");
        app.answer(Url.Changepass, ok("修改成功"));
        click(forget, R.id.forgetsecond_btn);
        Map<String, String> sent = app.sent(Url.Changepass);
        // The reset sends the phone Base64-encoded, the verified code and the MD5 of the new
        // password.
        assertEquals(b64(PHONE), sent.get("tel"));
        assertEquals("778899", sent.get("yzm"));
        assertEquals(StringUtils.MD5("abc999"), sent.get("password"));
        idleUntil(forget::isFinishing);
        assertTrue(forget.isFinishing());
        // After the reset the new plain password is stored, and "fromway" is set to "autologin".
        assertEquals("abc999", pref("password"));
        assertEquals("autologin", pref("fromway"));
    }
}
