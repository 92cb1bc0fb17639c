/*
 * Runs the sign-in screen. It fills the username and password fields from shared preferences, then
 * either posts those credentials or starts a WeChat authorization request, and it closes itself
 * once a login completes. A password login is two chained requests. sendLogin posts the
 * credentials and stores the returned token, user id and a derived commparam signature in
 * preferences. It then calls getUserinfo, which reads those values back to fetch the profile,
 * registers a push alias, broadcasts LOGIN_SUCCESS and finishes. The receiver registered in
 * onResume finishes the screen on a WX_LOGIN_SUCCESS broadcast.
 */
package com.velbelio.lizhifu.activity.registerandlogin;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.UserBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.MacUtil;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.RoundImageView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Set;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
    private Button login_findpwsd_btn, login_signin_btn, login_login_btn;
    private EditText login_user_edt, login_password_edt;
    private TextView title_back_text;
    private LinearLayout title_back_ly, login_wx_ly;
    /**
     * version starts at "0" so the login form and the cert string still get a value if the package
     * lookup in sendLogin fails.
     */
    private String version="0",token,uid;
    /**
     * Single-entry array because requestPermissions takes an array, while onCreate checks only
     * phone[0].
     */
    private String[] phone={Manifest.permission.READ_PHONE_STATE};
    private Loader loader;
    private MyApplication myApplication;
    private RoundImageView login_head;
    /**
     * Password visibility flag flipped by the pswdshow_img click: 0 means masked, 1 means plain
     * text.
     */
    private int PSWD = 0;
    private ImageView pswdshow_img;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        myApplication=(MyApplication) getApplication();
        // The WeChat API object is created and registered here, before any click, because the
        // login_wx_ly case sends its auth request through it.
        api = WXAPIFactory.createWXAPI(LoginActivity.this, Url.WX_APPID, true);
        api.registerApp(Url.WX_APPID);
        // On API 23 and above the permission request is fired without waiting for the answer, and
        // init runs whether or not it is granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(phone[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(phone, PermissonCode.REQUEST_CODE_PHONE);}}
        init();
    }

    private void init(){
        // The loader must exist before onResume and onPause run, since both dismiss it
        // unconditionally.
        if (loader==null){loader=new Loader(LoginActivity.this,R.style.loader);}
        title_back_text=(TextView)findViewById(R.id.title_back_text);
        title_back_ly=(LinearLayout)findViewById(R.id.title_back_ly);
        title_back_text.setText("登录");
        pswdshow_img=(ImageView)findViewById(R.id.pswdshow_img);
        pswdshow_img.setOnClickListener(this);
        login_user_edt=(EditText)findViewById(R.id.login_user_edt);
        login_password_edt=(EditText)findViewById(R.id.login_password_edt);
        login_login_btn=(Button)findViewById(R.id.login_login_btn);
        login_findpwsd_btn=(Button)findViewById(R.id.login_findpwsd_btn);
        login_signin_btn=(Button)findViewById(R.id.login_signin_btn);
        login_head=(RoundImageView)findViewById(R.id.login_head);
        login_wx_ly=(LinearLayout)findViewById(R.id.login_wx_ly);
        login_wx_ly.setOnClickListener(this);
        login_login_btn.setOnClickListener(this);
        login_findpwsd_btn.setOnClickListener(this);
        login_signin_btn.setOnClickListener(this);
        title_back_ly.setOnClickListener(this);
        // Fills in the credentials that sendLogin saved after the last successful login, or empty
        // strings when nothing is stored.
        login_user_edt.setText((String) SharedPreferenceUtil.receiveData(LoginActivity.this,"username",""));
        login_password_edt.setText((String) SharedPreferenceUtil.receiveData(LoginActivity.this,"password",""));
        String headimgurl=(String) SharedPreferenceUtil.receiveData(LoginActivity.this,"headimgurl","");
        // A stored avatar starting with "http" is loaded as is, and anything else is treated as a
        // path under Url.TXSERVICE, so "/a.png" loads TXSERVICE + "/a.png". An empty value keeps
        // the layout's default image.
        if(!headimgurl.equals("")){
            if(headimgurl.startsWith("http")){Imagload(headimgurl,this,login_head);}
            else {Imagload(Url.TXSERVICE+headimgurl,this,login_head);}
        }
        // Both fields start non-focusable so the clearing focus listeners below cannot wipe the
        // prefilled values. A tap goes to onClick, which makes the field focusable and requests
        // focus, and that is what triggers the clear.
        login_password_edt.setFocusable(false);
        login_user_edt.setFocusable(false);
        login_password_edt.setOnClickListener(this);
        login_user_edt.setOnClickListener(this);
        login_password_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus empties the field, so the saved password is replaced by retyping
                // rather than edited.
                if(hasFocus){
                    login_password_edt.setText("");
                }
            }
        });
        login_user_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Clearing the username also resets the avatar, because the stored image belongs
                // to the previously saved account.
                if(hasFocus){
                    login_user_edt.setText("");
                    login_head.setImageResource(R.drawable.headimg);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_wx_ly:
                // Shows the loader and sets "jiemark" to false before checking that the WeChat app
                // is installed. If it is missing, the loader is dismissed here because no callback
                // will come back to do it.
                loader.showDailog(loader);
                SharedPreferenceUtil.sendData(LoginActivity.this,"jiemark",false);
                if(AppUtil.isApp(LoginActivity.this,"com.tencent.mm")){
                    SendAuth.Req req = new SendAuth.Req();
                    // The scope asks for user info, and the state string is returned by WeChat
                    // with the authorization result.
                    req.scope = "snsapi_userinfo";
                    req.state = "life_wx_login";
                    api.sendReq(req);}
                else {AppUtil.showToastExit(LoginActivity.this,"您还未安装微信客户端！");loader.dismissDailog();}
                break;
            case R.id.login_password_edt:
                login_password_edt.setFocusable(true);
                login_password_edt.setFocusableInTouchMode(true);
                login_password_edt.requestFocus();
                login_password_edt.findFocus();
                break;
            case R.id.pswdshow_img:
                // Each tap alternates the transformation method and icon, keeping PSWD in step
                // with what the field shows.
                if (PSWD == 0) {
                    PSWD = 1;
                    login_password_edt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pswdshow_img.setBackgroundResource(R.drawable.pswdon);
                } else {
                    PSWD = 0;
                    login_password_edt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pswdshow_img.setBackgroundResource(R.drawable.pswdoff);
                }
                break;
            case R.id.login_user_edt:
                login_user_edt.setFocusable(true);
                login_user_edt.setFocusableInTouchMode(true);
                login_user_edt.requestFocus();
                login_user_edt.findFocus();
                break;
            case R.id.login_findpwsd_btn:
                startActivity(new Intent(LoginActivity.this,ForgetPasswordActivity.class));
                break;
            case R.id.login_signin_btn:
                Intent sign=new Intent(LoginActivity.this,SigninActivity.class);
                sign.putExtra("way","login");
                startActivity(sign);
                break;
            case R.id.login_login_btn:
                // The username is checked with equals("") and the password with
                // StringUtils.isEmpty, so sendLogin runs only when both fields have text.
                if(login_user_edt.getText().toString().equals("")){
                    AppUtil.showToastExit(LoginActivity.this,"手机号不能为空");
                }else if(StringUtils.isEmpty(login_password_edt.getText().toString())){
                    AppUtil.showToastExit(LoginActivity.this,"密码不能为空");
                }
                else {sendLogin();}
                break;
            case R.id.title_back_ly:
                finish();
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Clears a loader left showing after returning from another screen, such as the WeChat
        // app.
        loader.dismissDailog();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.WX_LOGIN_SUCCESS");
        // The receiver lets a WeChat login finished elsewhere close this screen. It is registered
        // here and removed in onDestroy.
        registerReceiver(myReceiver, intentFilter);
        String fromway= (String) SharedPreferenceUtil.receiveData(LoginActivity.this,"fromway","");
        // Only the value "sign" triggers an automatic login. The flag is cleared before sendLogin,
        // so a later resume does not log in again.
        if(StringUtils.isEmpty(fromway))return;
        if(!StringUtils.isEmpty(fromway)&&fromway.equals("sign")){
            login_user_edt.setText((String) SharedPreferenceUtil.receiveData(LoginActivity.this,"username",""));
            login_password_edt.setText((String) SharedPreferenceUtil.receiveData(LoginActivity.this,"password",""));
            SharedPreferenceUtil.clearData(LoginActivity.this,"fromway");
            sendLogin();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        loader.dismissDailog();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onResume.
        unregisterReceiver(myReceiver);
    }
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("android.intent.action.WX_LOGIN_SUCCESS")) {
                finish();
            }
        }
    };
    /**
     * Depends on sendLogin having stored "commparam" and "token" first. The "timestamp" field is
     * filled with the stored token value.
     */
    public void getUserinfo(){
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(LoginActivity.this,"commparam",""))
                .add("timestamp",(String) SharedPreferenceUtil.receiveData(LoginActivity.this,"token","")).build();
        Httphelper.OkHttpPost(this, myApplication.getURL() +Url.User, body,new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {loader.dismissDailog();
                JSONObject jsonObject=null;
                try {
                    jsonObject=new JSONObject(result);
                    int errcode=jsonObject.getInt("errcode");
                    // When errcode is 0, the raw userinfo JSON is stored, parsed into a
                    // UserinfoBean, and its id becomes the push alias. The alias callback ignores
                    // its result.
                    if(errcode==0){
                        JSONObject data=jsonObject.getJSONObject("data");
                        String userinfo=data.getString("userinfo");
                        SharedPreferenceUtil.sendData(LoginActivity.this,"userinfo",userinfo);
                        UserinfoBean userinfoBean=GsonUtil.parseGson(userinfo,UserinfoBean.class);
                        JPushInterface.setAlias(LoginActivity.this, String.valueOf(userinfoBean.getId()), new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {

                            }
                        });
                    }
                    // The broadcast and finish run for any errcode, because the login data is
                    // already saved. Only a JSONException skips them, which leaves the screen
                    // open.
                    Intent intent1=new Intent();
                    intent1.setAction("LOGIN_SUCCESS");
                    sendBroadcast(intent1);
                    finish();
                } catch (JSONException e) {e.printStackTrace();}
            }
            @Override
            public void onFail() {loader.dismissDailog();
                // A network failure shows the server error text and keeps the screen open for a
                // retry.
                AppUtil.showToastExit(LoginActivity.this, getResources().getString(R.string.server_noback));
            }
        });
    }
    /**
     * Sends the login form, and on success stores the session data that getUserinfo and later
     * requests read from preferences.
     */
    private void sendLogin(){
        loader.showDailog(loader);
        try {
            // The app's version name is sent as androidv and reused in the cert. If the lookup
            // fails, the previous value is kept, which starts as "0".
            version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The password goes out as the MD5 of the typed text, while the plain text is what gets
        // saved to preferences on success.
        FormBody body = new FormBody.Builder()
                        .add("username", login_user_edt.getText().toString())
                        .add("password", StringUtils.MD5(login_password_edt.getText().toString()))
                        .add("androidv", version)
                        .add("dev_code",  MacUtil.getDeviceId(LoginActivity.this)).build();
        Httphelper.OkHttpPost(LoginActivity.this, myApplication.getURL() + Url.Login, body,
                new Httphelper.OnDataFinish() {
                    @Override
                    public void OnSuccess(String result) {loader.dismissDailog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int errocode = jsonObject.getInt("errcode");
                            if (errocode == 0) {
                                // The previous uid is read before it is overwritten, so an account
                                // switch can be detected below.
                                String uid_old=(String)SharedPreferenceUtil.receiveData(LoginActivity.this,"uid","");
                                token=jsonObject.getString("token");
                                SharedPreferenceUtil.sendData(LoginActivity.this,  "islogin", true);
                                SharedPreferenceUtil.sendData(LoginActivity.this,  "isfirst", true);
                                JSONObject data=(JSONObject)jsonObject.get("data");
                                String userinfo=data.getString("userinfo");
                                UserBean userBean=GsonUtil.parseGson(userinfo,UserBean.class);
                                SharedPreferenceUtil.sendData(LoginActivity.this,  "token", token);
                                SharedPreferenceUtil.sendData(LoginActivity.this,  "uid", userBean.getId());
                                SharedPreferenceUtil.sendData(LoginActivity.this,   "username",login_user_edt.getText().toString()+"");
                                SharedPreferenceUtil.sendData(LoginActivity.this,   "headimgurl",userBean.getIco());
                                SharedPreferenceUtil.sendData(LoginActivity.this,   "password",login_password_edt.getText().toString()+"");
                                // The cert is the MD5 of "a" + version + uid + token + Url.secret.
                                // For example, version 1.2, uid 7 and token T hash "a1.27T"
                                // followed by the secret, giving commparam
                                // "ver=a1.2&uid=7&cert=<hash>".
                                String mycert="a"+version+userBean.getId()+token+Url.secret;
                                String cert= StringUtils.MD5(mycert);
                                String  commparam="ver=a"+version+"&uid="+userBean.getId()+"&cert="+cert;
                                SharedPreferenceUtil.sendData(LoginActivity.this,   "commparam", commparam+"");
                                // "hongbao" is set when the returned id differs from the stored
                                // one, which includes a first login where the stored uid is "".
                                if(!uid_old.equals(userBean.getId())){
                                    SharedPreferenceUtil.sendData(LoginActivity.this,"hongbao",true);
                                }
                                // Only called after the token and commparam are saved, because
                                // getUserinfo builds its request from them.
                                getUserinfo();
                            } else {
                                // A nonzero errcode shows the wrong-credentials message. Any
                                // exception in this block is printed and swallowed, with the
                                // loader already dismissed.
                                AppUtil.showToastExit(LoginActivity.this, "用户名或密码错误");
                            }
                        } catch (Exception e) {e.printStackTrace();}}
                    @Override
                    public void onFail() {loader.dismissDailog();
                                AppUtil.showToastExit(LoginActivity.this, getResources().getString(R.string.server_noback));
                            }
            });
    }
}
