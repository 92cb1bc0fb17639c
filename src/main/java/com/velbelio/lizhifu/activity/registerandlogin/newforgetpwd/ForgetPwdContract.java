/*
 * Declares the callbacks the reset screen implements and the presenter that turns each user action
 * into a request on ForgetPwdMode. Each presenter method shows the loading view and builds a
 * BaseCallback. Its listener maps success or failure to the matching view method and hides the
 * loading view in onRequestComplete. The method then stores the Call that the model returns. Each
 * view access is guarded by mView != null, so a response that arrives with no view attached
 * changes nothing on screen.
 */
package com.velbelio.lizhifu.activity.registerandlogin.newforgetpwd;

import android.content.Context;

import com.velbelio.lizhifu.base.IBasePresenter;
import com.velbelio.lizhifu.base.IBaseView;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdContract {
    public interface ForgetPwdView extends IBaseView{
        public void sendSureSucess();
        public void sendSureFail(String msg);
        public void sendSmsSucess(String msg);
        public void sendSmsFail(String msg);
        public void verifyCodeSucess();
        public void VerifyCodeFail(String msg);
    }
    public static class ForgetPwdPersent extends IBasePresenter<ForgetPwdView>{

        private ForgetPwdMode forgetPwdMode;
        /**
         * Each Call from the model is kept per request type, and each new request of that type
         * replaces the last.
         */
        private Call surecall,sendsmscall,verifycall;
        private Context context;

        @Override
        protected void init(){
            forgetPwdMode=new ForgetPwdMode(context);
        }

        public ForgetPwdPersent(Context context) {
            super(context);
            this.context=context;
        }

        /**
         * user is the phone number, and yzm the SMS code confirmed on page one. pwd is the new
         * password in plain text; the model digests it before sending.
         */
        public void sendSure(final String user, final String pwd, String yzm){
            if (mView!=null){
                mView.startLoadView();
            }
            BaseCallback callback=new BaseCallback(context, new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    if (mView!=null){
                        mView.startLoadView();
                    }
                }

                @Override
                public void onRequestSuccess(String response) {
                    // On success the phone, the plain new password and fromway "autologin" are
                    // written to shared preferences before the view is told. The view then closes
                    // the screen.
                    SharedPreferenceUtil.sendData(context,"username", user);
                    SharedPreferenceUtil.sendData(context,"password", pwd);
                    SharedPreferenceUtil.sendData(context,"fromway", "autologin");

                    if (mView!=null){
                        mView.sendSureSucess();
                    }
                }

                @Override
                public void onRequestFail(String msg, String data) {
                    try {
                        new JSONObject(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (mView!=null){
                        mView.sendSureFail(msg);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if (mView!=null){
                        mView.stopLoadView();
                    }
                }
            });
            surecall=forgetPwdMode.SendSure(callback,user,pwd,yzm);
        }

        /**
         * The view calls this only with a non-empty phone. The success text shown to the user
         * comes from the server reply.
         */
        public void SendSms(String phone){
            if (mView!=null){
                mView.startLoadView();
            }
            BaseCallback callback=new BaseCallback(context, new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    if (mView!=null){
                        mView.startLoadView();
                    }
                }

                @Override
                public void onRequestSuccess(String response) {
                    // The toast text is the reply's "msg" field. If the reply is not JSON or lacks
                    // "msg", the exception is printed and sendSmsSucess is never called, so no
                    // toast appears and no countdown starts.
                    JSONObject jobj= null;
                    try {
                        jobj = new JSONObject(response);
                        if (mView!=null){
                            mView.sendSmsSucess(jobj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFail(String msg, String data) {

                    if (mView!=null){
                        mView.sendSmsFail(msg);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if (mView!=null){
                        mView.stopLoadView();
                    }
                }
            });
            sendsmscall=forgetPwdMode.SendSms(callback,phone);
        }

        /**
         * Any success reply counts as a verified code; its body is not read before the view moves
         * to page two.
         */
        public void verifyCode(String phone,String yzm){
            if (mView!=null){
                mView.startLoadView();
            }
            BaseCallback callback=new BaseCallback(context, new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    if (mView!=null){
                        mView.startLoadView();
                    }
                }

                @Override
                public void onRequestSuccess(String response) {
                    if (mView!=null){
                        mView.verifyCodeSucess();
                    }
                }

                @Override
                public void onRequestFail(String msg, String data) {

                    if (mView!=null){
                        mView.VerifyCodeFail(msg);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if (mView!=null){
                        mView.stopLoadView();
                    }
                }
            });
            verifycall=forgetPwdMode.VerityCode(callback,phone,yzm);
        }

    }
}
