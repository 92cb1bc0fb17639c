/*
 * Receives the result of a call made through the WeChat Open SDK and turns a successful
 * authorization into a login for this app. onCreate builds the SDK handle and passes the launching
 * intent to handleIntent, which calls back into onResp. For an authorization response, onResp runs
 * three nested HTTP requests: it exchanges the code for an access token and openid, fetches the
 * user profile, then posts the ids to the app's own login endpoint. The fields openid,
 * access_token, unionid, nickname and headimgurl carry values from one callback to the next, and
 * version feeds the signature built after login. Most outcomes end by finishing the activity, with
 * the loader dismissed first.
 */
package com.velbelio.lizhifu.wxapi;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.registerandlogin.SignWxActivity;
import com.velbelio.lizhifu.bean.UserBean;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.MacUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Set;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    private MyApplication myApplication;
    /**
     * Set from the token response, then reused in the profile request, the login form and the
     * sign-up extras.
     */
    private String openid;
    private String access_token;
    private String unionid;
    private String nickname;
    private String headimgurl;
    /**
     * App versionName read in onCreate; prefixed with "a", it forms the ver value and the start of
     * the cert input.
     */
    private String version;
    /**
     * Progress dialog shown while the login requests run; the callbacks dismiss it before closing
     * the activity.
     */
    private Loader loader;

    public WXEntryActivity() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_wxenter);
        this.myApplication = (MyApplication) this.getApplication();
        // The callbacks in onResp call methods on loader without a null check, so it has to exist
        // before handleIntent runs.
        if (this.loader == null) {
            this.loader = new Loader(this, R.style.loader);
        }

        try {
            // On NameNotFoundException the error is only logged and version stays null.
            this.version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Creates the SDK handle for the app id in Url and hands it the intent that started this
        // activity, so the SDK can decode it and dispatch to onReq or onResp on this handler.
        this.api = WXAPIFactory.createWXAPI(this, Url.WX_APPID);
        this.api.handleIntent(this.getIntent(), this);
    }

    /**
     * Incoming requests are ignored; only responses are acted on.
     */
    public void onReq(BaseReq req) {
    }

    public void onResp(BaseResp resp) {
        // 0: success; -2: cancelled by the user; anything else is an error
        switch (resp.errCode) {
            case 0:
                Trace.e("wei", "sucess1");
                // 1: SendAuth (login); 19: launch mini program
                switch (resp.getType()) {
                    case 1:
                        // The dialog stays up across all three requests and is dismissed by
                        // whichever callback ends the chain.
                        this.loader.showDailog(this.loader);
                        // Only an authorization response reaches this case, so the cast holds; its
                        // code is the input to the token exchange.
                        final String code = ((SendAuth.Resp) resp).code;
                        // First request: exchanges the code, together with the app id and secret
                        // from Url, for an access token and openid.
                        Httphelper.OkHttpGet(this, "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + Url.WX_APPID + "&secret=" + Url.WX_SECRET + "&code=" + code + "&grant_type=authorization_code", new Httphelper.OnDataFinish() {
                            public void OnSuccess(String tokenResult) {
                                try {
                                    // getString throws JSONException when a key is missing; the
                                    // catch below then dismisses the loader and finishes.
                                    final JSONObject tokenObject = new JSONObject(tokenResult);
                                    WXEntryActivity.this.openid = tokenObject.getString("openid");
                                    WXEntryActivity.this.access_token = tokenObject.getString("access_token");
                                    // Second request: the profile lookup needs both the token and
                                    // the openid from the first response.
                                    final String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + WXEntryActivity.this.access_token + "&openid=" + WXEntryActivity.this.openid;
                                    Httphelper.OkHttpGet(WXEntryActivity.this, userInfoUrl, new Httphelper.OnDataFinish() {
                                        public void OnSuccess(String userInfoResult) {
                                            try {
                                                JSONObject userInfo = new JSONObject(userInfoResult);
                                                // A missing unionid, nickname or headimgurl key
                                                // throws here and falls to the catch that dismisses
                                                // and finishes.
                                                WXEntryActivity.this.unionid = userInfo.getString("unionid");
                                                WXEntryActivity.this.nickname = userInfo.getString("nickname");
                                                WXEntryActivity.this.headimgurl = userInfo.getString("headimgurl");
                                                SharedPreferenceUtil.sendData(WXEntryActivity.this, "openid", WXEntryActivity.this.openid);
                                                SharedPreferenceUtil.sendData(WXEntryActivity.this, "unionid", WXEntryActivity.this.unionid);
                                                // The profile nickname and avatar are stored under
                                                // W-prefixed keys, so the app's own nickname and
                                                // headimgurl written after login are kept apart.
                                                SharedPreferenceUtil.sendData(WXEntryActivity.this, "Wnickname", WXEntryActivity.this.nickname);
                                                SharedPreferenceUtil.sendData(WXEntryActivity.this, "Wheadimgurl", WXEntryActivity.this.headimgurl);
                                                // When jiemark is true the flow stops once the
                                                // profile is stored: no login request is made and
                                                // the activity closes.
                                                Boolean jieMark = (Boolean)SharedPreferenceUtil.receiveData(WXEntryActivity.this, "jiemark", false);
                                                if (jieMark) {
                                                    WXEntryActivity.this.loader.dismissDailog();
                                                    WXEntryActivity.this.finish();
                                                    return;
                                                }

                                                // Third request: the login form carries the openid
                                                // as wxid, the unionid and the device id from
                                                // MacUtil.
                                                FormBody body = (new FormBody.Builder()).add("wxid", WXEntryActivity.this.openid).add("unionid", WXEntryActivity.this.unionid).add("dev_code", MacUtil.getDeviceId(WXEntryActivity.this)).build();
                                                Httphelper.OkHttpPost(WXEntryActivity.this, WXEntryActivity.this.myApplication.getURL() + Url.Login, body, new Httphelper.OnDataFinish() {
                                                    public void OnSuccess(String loginResult) {
                                                        Trace.e("weixin", "op" + WXEntryActivity.this.openid + "," + WXEntryActivity.this.unionid);
                                                        // Dismissed before parsing, so the dialog closes
                                                        // whatever errcode comes back.
                                                        WXEntryActivity.this.loader.dismissDailog();

                                                        try {
                                                            JSONObject loginObject = new JSONObject(loginResult);
                                                            int errcode = loginObject.getInt("errcode");
                                                            // errcode 0 is handled as a completed login; any
                                                            // other value forwards the profile to SignWxActivity
                                                            // instead.
                                                            if (errcode == 0) {
                                                                // Read before uid is overwritten below, so the
                                                                // previous user can be compared with the new one.
                                                                String oldUid = (String) SharedPreferenceUtil.receiveData(WXEntryActivity.this, "uid", "");
                                                                JSONObject data = (JSONObject)loginObject.get("data");
                                                                String userInfoJson = data.getString("userinfo");
                                                                // The token sits at the top level of the response,
                                                                // beside data rather than inside it.
                                                                String token = loginObject.getString("token");
                                                                SharedPreferenceUtil.sendData(WXEntryActivity.this, "token", token);
                                                                UserBean bean = GsonUtil.parseGson(userInfoJson, UserBean.class);
                                                                SharedPreferenceUtil.sendData(WXEntryActivity.this, "islogin", true);
                                                                SharedPreferenceUtil.sendData(WXEntryActivity.this, "isfirst", true);
                                                                SharedPreferenceUtil.sendData(WXEntryActivity.this, "uid", bean.getId());
                                                                SharedPreferenceUtil.sendData(WXEntryActivity.this, "username", bean.getName());
                                                                SharedPreferenceUtil.sendData(WXEntryActivity.this, "nickname", bean.getNickname());
                                                                SharedPreferenceUtil.sendData(WXEntryActivity.this, "headimgurl", bean.getIco());
                                                                // Sets hongbao only when the stored uid differs from
                                                                // the new id; for example "" before a first login
                                                                // against "42" sets it, while logging in as "42"
                                                                // again leaves it untouched.
                                                                if (!oldUid.equals(bean.getId())) {
                                                                    SharedPreferenceUtil.sendData(WXEntryActivity.this, "hongbao", true);
                                                                }

                                                                // The signature is the MD5 of "a", the version, the
                                                                // user id, the token and Url.secret joined in that
                                                                // order; with version "1.2" and id "42" the input
                                                                // starts "a1.242" followed by the token and the
                                                                // secret.
                                                                String cert = StringUtils.MD5("a" + WXEntryActivity.this.version + bean.getId() + token + Url.secret);
                                                                // For the same values the stored string is
                                                                // "ver=a1.2&uid=42&cert=" followed by the MD5
                                                                // result.
                                                                String commParam = "ver=a" + WXEntryActivity.this.version + "&uid=" + bean.getId() + "&cert=" + cert;
                                                                SharedPreferenceUtil.sendData(WXEntryActivity.this, "commparam", commParam);
                                                                // Registers the user id as the push alias; the
                                                                // callback ignores the result.
                                                                JPushInterface.setAlias(WXEntryActivity.this, String.valueOf(bean.getId()), new TagAliasCallback() {
                                                                    public void gotResult(int resultCode, String alias, Set<String> tags) {
                                                                    }
                                                                });
                                                                // Announces the successful login with a broadcast
                                                                // and then closes this activity.
                                                                Intent successIntent = new Intent("android.intent.action.WX_LOGIN_SUCCESS");
                                                                WXEntryActivity.this.sendBroadcast(successIntent);
                                                                WXEntryActivity.this.finish();
                                                            } else {
                                                                // The sign-up screen receives the login way plus the
                                                                // openid, nickname, avatar and unionid gathered by
                                                                // the first two requests.
                                                                Intent signIntent = new Intent(WXEntryActivity.this, SignWxActivity.class);
                                                                signIntent.putExtra("way", "wx");
                                                                signIntent.putExtra("wxid", WXEntryActivity.this.openid);
                                                                signIntent.putExtra("nickname", WXEntryActivity.this.nickname);
                                                                signIntent.putExtra("ico", WXEntryActivity.this.headimgurl);
                                                                signIntent.putExtra("unionid", WXEntryActivity.this.unionid);
                                                                WXEntryActivity.this.startActivity(signIntent);
                                                                WXEntryActivity.this.finish();
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }

                                                    // A failed login request closes the dialog and the
                                                    // activity without opening any other screen.
                                                    public void onFail() {
                                                        WXEntryActivity.this.loader.dismissDailog();
                                                        WXEntryActivity.this.finish();
                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                WXEntryActivity.this.loader.dismissDailog();
                                                WXEntryActivity.this.finish();
                                            }

                                        }

                                        // A failed profile request ends the chain the same way.
                                        public void onFail() {
                                            WXEntryActivity.this.loader.dismissDailog();
                                            WXEntryActivity.this.finish();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    WXEntryActivity.this.loader.dismissDailog();
                                    WXEntryActivity.this.finish();
                                }

                            }

                            // A failed token exchange ends the chain before any value is stored.
                            public void onFail() {
                                WXEntryActivity.this.loader.dismissDailog();
                                WXEntryActivity.this.finish();
                            }
                        });
                        break;
                    // Type 2 and every type not listed here just close the activity.
                    case 2:
                    default:
                        this.finish();
                        break;
                    case 19:
                        Trace.e("wei", "sucess2");
                        // Type 19 always carries a launch response, so the cast holds; extMsg is
                        // read from it before the activity closes.
                        WXLaunchMiniProgram.Resp launchResp = (WXLaunchMiniProgram.Resp) resp;
                        String extMsg = launchResp.extMsg;
                        this.finish();
                }
                break;
            // A cancellation or any other error code closes the activity without further feedback.
            case -2:
            default:
                this.finish();
        }

    }
}
