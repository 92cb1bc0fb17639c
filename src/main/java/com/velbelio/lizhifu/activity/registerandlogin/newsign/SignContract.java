/*
 * Defines the registration screen's view callbacks and the presenter that drives them. The
 * activity calls SendSms, verifyCode and sendSign. Each wraps a NetworkRequestListener in a
 * BaseCallback and hands it to SignMode, which enqueues the HTTP call. Responses come back through
 * the listener, which shows and hides the loading view and reports to the matching SignView
 * method, checking mView for null first. All three requests share the presenter's context and its
 * SignMode, and signMode is only created in init, so init must have run before any request method
 * is called.
 */
package com.velbelio.lizhifu.activity.registerandlogin.newsign;

import android.content.Context;

import com.velbelio.lizhifu.base.IBasePresenter;
import com.velbelio.lizhifu.base.IBaseView;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SignContract {

    /**
     * Callbacks the presenter invokes from its network listeners. Each fail callback receives the
     * listener's errorCode argument, while sendSmsSucess receives the msg field parsed from the
     * server response.
     */
    public interface SignView extends IBaseView {
        //注册回调
        public void sendSignSucess();

        public void sendSignFail(String msg);

        //验证码发送回调
        public void sendSmsSucess(String msg);

        public void sendSmsFail(String msg);

        //验证码校验回调
        public void verifyCodeSucess();

        public void VerifyCodeFail(String msg);


    }

    public static class SignPersent extends IBasePresenter<SignView> {
        private Context context;
        /**
         * Assigned only in init(), which each request method relies on having run.
         */
        private SignMode signMode;
        /**
         * Handles of the enqueued calls; each new request of the same kind replaces the stored
         * handle.
         */
        private Call signcall;
        private Call sendsmscall;
        private Call verifycall;

        public SignPersent(Context mContext) {
            super(mContext);
            this.context = mContext;
        }

        @Override
        protected void init() {
            signMode = new SignMode(context);
        }

        /**
         * Registers the account with user doubling as the phone number. On success it saves user
         * and pswd together with fromway set to autologin, then tells the view.
         */
        public void sendSign(final String user, final String pswd, String yzm, String tjr) {
            if (mView != null) {
                mView.startLoadView();
            }
            BaseCallback baseCallback = new BaseCallback(context, new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    if (mView != null) {
                        mView.startLoadView();
                    }
                }

                @Override
                public void onRequestSuccess(String result) {
                    // This stores the password as typed, not the MD5 hash that SignMode sends to
                    // the server.
                    SharedPreferenceUtil.sendData(context, "username", user);
                    SharedPreferenceUtil.sendData(context, "password", pswd);
                    SharedPreferenceUtil.sendData(context, "fromway", "autologin");
                    if (mView != null) {
                        mView.sendSignSucess();
                    }
                }

                @Override
                public void onRequestFail(String errorCode, String erroMsg) {
                    try {
                        JSONObject jsonObject = new JSONObject(erroMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The view receives errorCode, not erroMsg.
                    if (mView != null) {
                        mView.sendSignFail(errorCode);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if (mView != null) {
                        mView.stopLoadView();
                    }

                }
            });

            // The request is already enqueued when SendSign returns, so the result arrives only
            // through baseCallback.
            signcall = signMode.SendSign(baseCallback, user, pswd, yzm, tjr);
        }

        /**
         * Requests a registration SMS for tel. On success the view shows the server's msg field,
         * and the activity then starts its resend countdown.
         */
        public void SendSms(String tel) {
            mView.startLoadView();
            BaseCallback baseCallback = new BaseCallback(context, new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    if (mView != null) {
                        mView.startLoadView();
                    }
                }

                @Override
                public void onRequestSuccess(String result) {
                    // If result is not JSON or has no msg key, the exception is logged and
                    // sendSmsSucess is never called, so the countdown does not start.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (mView != null) {
                            mView.sendSmsSucess(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFail(String errorCode, String erroMsg) {
                    if (mView != null) {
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
            sendsmscall = signMode.SendSms(baseCallback, tel);
        }

        /**
         * Checks the SMS code against tel. The activity moves to the password step only when
         * verifyCodeSucess is called.
         */
        public void verifyCode(String tel, String yzm) {
            if (mView != null) {
                mView.startLoadView();
            }
            BaseCallback baseCallback = new BaseCallback(context, new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    if (mView != null) {
                        mView.startLoadView();
                    }
                }

                @Override
                public void onRequestSuccess(String result) {
                    if (mView != null) {
                        mView.verifyCodeSucess();
                    }
                }

                @Override
                public void onRequestFail(String errorCode, String erroMsg) {
                    if (mView != null) {
                        mView.VerifyCodeFail(errorCode);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if (mView != null) {
                        mView.stopLoadView();
                    }

                }
            });
            verifycall = signMode.VerityCode(baseCallback, tel, yzm);
        }
    }
}
