/*
 * Drives the login screen: each public method shows a loading view, wraps a NetworkRequestListener
 * in a BaseCallback, and hands it to LoginMode, which builds and enqueues the HTTP request. The
 * listeners turn server replies into view callbacks. The two login flows also write the session
 * into SharedPreferenceUtil: token, uid, profile fields and a commparam string. LoginMode reads
 * commparam and token back for the user-info and SMS requests, so those requests carry empty
 * values until a login has stored them. Every view call is guarded by a null check on mView.
 */
package com.velbelio.lizhifu.activity.registerandlogin.newlogin;

import android.content.Context;

import com.velbelio.lizhifu.base.IBasePresenter;
import com.velbelio.lizhifu.base.IBaseView;
import com.velbelio.lizhifu.bean.UserBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;
import com.velbelio.lizhifu.utils.net.Url;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginContract {
    /**
     * Callbacks the presenter invokes, one success/fail pair per request type; showSafeDailog is
     * used only when a password login fails with errcode 110026.
     */
    public interface LoginView extends IBaseView{
        void sendLoginSucess();
        void sendLoginFail(String message);
        void getUserinfoSucess(UserinfoBean bean);
        void getUserinfoFail(String message);
        void sendSmsSucess(String data);
        void sendSmsFail(String message);
        void sendLoginSmsSucess(String data);
        void sendLoginSmsFail(String message);
        void sendDailogSmsSucess(String data);
        void sendDailogSmsFail(String message);
        void showSafeDailog();
    }

    /**
     * Presenter bound to a LoginView through IBasePresenter; all network work is delegated to the
     * LoginMode created in init.
     */
    public static class LoginPersent extends IBasePresenter<LoginView> {
        private LoginMode loginMode;
        private Context context;
        /**
         * Each field holds the Call of the latest request of its kind and is replaced when its
         * method runs again.
         */
        private Call logincall,usercall,loginSmscall,sendsmscall,senddailogsmscall;
        public LoginPersent(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void init() {
            // loginMode is only created here, so init must have run before any request method, or
            // loginMode is still null when the request is sent.
            loginMode = new LoginMode(context);
        }
        /**
         * Password login: the reply's top-level token and data.userinfo become the stored session,
         * and vercode is passed through as the code parameter.
         */
        public void sendLogin(final String username,final String password,String vercode){
            if (mView != null) {
                // The loading view is started here and again in onRequestBefore, while
                // stopLoadView is called only from onRequestComplete.
                mView.startLoadView();
            }
            BaseCallback requestcallback = new BaseCallback(context, new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    if (mView != null) {
                        mView.startLoadView();
                    }
                }

                @Override
                public void onRequestSuccess(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // The uid saved by the previous login is read before it is overwritten, so
                        // the check below can compare the old and new accounts; it defaults to an
                        // empty string when none is stored.
                        String beforeuid = (String) SharedPreferenceUtil.receiveData(context,"uid","");
                        String token = jsonObject.getString("token");
                        SharedPreferenceUtil.sendData(context,"islogin",true);
                        SharedPreferenceUtil.sendData(context, "isfirst", true);//表示从新登录了
                        JSONObject data1 = (JSONObject) jsonObject.get("data");
                        UserBean userInfoBean = GsonUtil.parseGson(data1.getString("userinfo"), UserBean.class);
                        SharedPreferenceUtil.sendData(context, "token", token);
                        SharedPreferenceUtil.sendData(context, "uid", userInfoBean.getId());
                        SharedPreferenceUtil.sendData(context, "username", username);
                        SharedPreferenceUtil.sendData(context, "headimgurl", userInfoBean.getIco());
                        SharedPreferenceUtil.sendData(context, "password", password);
                        SharedPreferenceUtil.sendData(context, "phone", userInfoBean.getPhone());
                        // cert is the MD5 of the letter a, the app version, uid, token and
                        // Url.secret joined together; with version 1.0, uid 42 and token abc the
                        // input starts a1.042abc. commparam then becomes ver=a1.0&uid=42&cert=
                        // followed by that hash, and LoginMode sends it with later requests.
                        String cert = StringUtils.MD5("a" + AppUtil.getVersion(context) + userInfoBean.getId() + token + Url.secret);
                        String commparam = "ver=a" + AppUtil.getVersion(context) + "&uid=" + userInfoBean.getId() + "&cert=" + cert;
                        SharedPreferenceUtil.sendData(context, "commparam", commparam);
                        // The hongbao flag is set to true whenever the account differs from the
                        // last stored one, including a first login where beforeuid is empty;
                        // nothing here sets it back to false.
                        if(!beforeuid.equals(userInfoBean.getId())){
                            SharedPreferenceUtil.sendData(context, "hongbao", true);
                        }
                    } catch (Exception e) {
                        // Any failure, such as a missing token or data field, reports a parse
                        // error and returns before sendLoginSucess; keys already written above
                        // stay stored.
                        e.printStackTrace();
                        if (mView!=null) {
                            mView.sendLoginFail("数据解析失败");
                        }
                        return;
                    }
                    if (mView!=null) {
                        mView.sendLoginSucess();
                    }
                }

                @Override
                public void onRequestFail(String errorCode, String data) {
                    // The error body is parsed for errcode. The value 110026 opens the safe dialog
                    // instead of reporting failure, and any other value forwards errorCode.
                    try{
                        JSONObject jsonObject = new JSONObject(data);
                        int errcode =  jsonObject.getInt("errcode");
                        if(errcode == 110026){
                            if (mView!=null) {
                                mView.showSafeDailog();
                            }
                        } else if (mView!=null) {
                            mView.sendLoginFail(errorCode);
                        }
                    }catch (Exception e){
                        // If data is not JSON or lacks errcode, the failure is reported only when
                        // errorCode is non-empty, so an empty code produces no view callback.
                        e.printStackTrace();
                        if (mView!=null && !StringUtils.isEmpty(errorCode)) {
                            mView.sendLoginFail(errorCode);
                        }
                    }
                }

                @Override
                public void onRequestComplete() {
                    if (mView != null) {
                        mView.stopLoadView();
                    }
                }
            });
           // The request is only enqueued here; the method returns before any reply arrives.
           logincall = loginMode.SendLogin(requestcallback,username,password,vercode);
        }

        /**
         * SMS-code login makes the same session writes as sendLogin, with these differences:
         * token, islogin and isfirst are cleared first, tel is stored as username, no password is
         * stored, and the raw response body goes to the view on success.
         */
        public void SendSmsLogin(final String tel,String smscode){
            if (mView != null) {
                mView.startLoadView();
            }
            BaseCallback requestcallback = new BaseCallback(context, new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    if (mView != null) {
                        mView.startLoadView();
                    }
                }

                @Override
                public void onRequestSuccess(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String beforeuid = (String) SharedPreferenceUtil.receiveData(context,"uid","");
                        String token = jsonObject.getString("token");
                        SharedPreferenceUtil.clearData(context,"token");//每次登录清除token,让token失效
                        SharedPreferenceUtil.clearData(context,"islogin");//每次登录清除登录信息,让登录信息失效
                        SharedPreferenceUtil.clearData(context,"isfirst");
                        SharedPreferenceUtil.sendData(context,"islogin",true);
                        SharedPreferenceUtil.sendData(context, "isfirst", true);//表示从新登录了
                        JSONObject data1 = (JSONObject) jsonObject.get("data");
                        UserBean userInfoBean = GsonUtil.parseGson(data1.getString("userinfo"), UserBean.class);
                        SharedPreferenceUtil.sendData(context, "token", token);
                        SharedPreferenceUtil.sendData(context, "uid", userInfoBean.getId());
                        SharedPreferenceUtil.sendData(context, "username", tel);
                        SharedPreferenceUtil.sendData(context, "headimgurl", userInfoBean.getIco());
                        SharedPreferenceUtil.sendData(context, "phone", userInfoBean.getPhone());
                        String cert = StringUtils.MD5("a" + AppUtil.getVersion(context) + userInfoBean.getId() + token + Url.secret);
                        String commparam = "ver=a" + AppUtil.getVersion(context) + "&uid=" + userInfoBean.getId() + "&cert=" + cert;
                        SharedPreferenceUtil.sendData(context, "commparam", commparam);
                        if(!beforeuid.equals(userInfoBean.getId())){
                            SharedPreferenceUtil.sendData(context, "hongbao", true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mView!=null) {
                            mView.sendLoginSmsFail("数据解析失败");
                        }
                        return;
                    }
                    if (mView!=null) {
                        mView.sendLoginSmsSucess(data);
                    }
                }

                @Override
                public void onRequestFail(String errorCode, String data) {
                    // Unlike sendLogin, every failure is forwarded as errorCode without inspecting
                    // errcode.
                    if (mView!=null) {
                        mView.sendLoginSmsFail(errorCode);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if (mView != null) {
                        mView.stopLoadView();
                    }
                }
            });
            loginSmscall = loginMode.SendSmsLoign(requestcallback,tel,smscode);
        }

        /**
         * Requests an SMS code for tel; on success the reply's msg field is passed to the view.
         */
        public void SendSms(String tel){
            if (mView != null) {
                mView.startLoadView();
            }
            BaseCallback requestcallback = new BaseCallback(context, new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    if (mView != null) {
                        mView.startLoadView();
                    }
                }

                @Override
                public void onRequestSuccess(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (mView!=null) {
                            mView.sendSmsSucess(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onRequestFail(String errorCode, String data) {
                    if (mView!=null) {
                        mView.sendSmsFail(errorCode);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if (mView != null) {
                        mView.stopLoadView();
                    }
                }
            });
            sendsmscall = loginMode.SendSms(requestcallback,tel);
        }

        /**
         * 获取用户资料
         */
        public void getUserinfo(){
            // Fetches the profile using the commparam and token stored by login. Unlike the other
            // methods it does not start the loading view, though onRequestComplete still stops it.
            BaseCallback requestcallback = new BaseCallback(context, new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                }

                @Override
                public void onRequestSuccess(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                        String userinfo = jsonObject2.getString("userinfo");
                        // The raw userinfo JSON string is cached in preferences, replacing any
                        // earlier copy, and is then parsed into UserinfoBean for the view.
                        SharedPreferenceUtil.clearData(context, "userinfo");
                        SharedPreferenceUtil.sendData(context, "userinfo", userinfo);
                        UserinfoBean infoBean = GsonUtil.parseGson(userinfo, UserinfoBean.class);
                        if (mView != null) {
                            mView.getUserinfoSucess(infoBean);
                        }
                    } catch (JSONException e) {
                        // A missing data or userinfo field only prints the error; no view callback
                        // follows.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFail(String errorCode, String data) {
                    if (mView != null) {
                        mView.getUserinfoFail(errorCode);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if (mView != null) {
                        mView.stopLoadView();
                    }
                }
            });
            usercall = loginMode.getUserinfo(requestcallback);
        }

        /**
         * Same flow as SendSms but through SenddailogSms, which sends a different type value;
         * results go to the dialog-specific view methods.
         */
        public void SendDailogSms(String tel){
            if (mView != null) {
                mView.startLoadView();
            }
            BaseCallback requestcallback = new BaseCallback(context, new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    if (mView != null) {
                        mView.startLoadView();
                    }
                }

                @Override
                public void onRequestSuccess(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (mView!=null) {
                            mView.sendDailogSmsSucess(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFail(String errorCode, String data) {
                    if (mView!=null) {
                        mView.sendDailogSmsFail(errorCode);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if (mView != null) {
                        mView.stopLoadView();
                    }
                }
            });
            senddailogsmscall = loginMode.SenddailogSms(requestcallback,tel);
        }

    }
}
