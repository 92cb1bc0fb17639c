/*
 * Loads the signed-in user's merchant details and sends a revocation request, reporting loading,
 * success and failure to a MyMerchantView. The presenter builds a MymerchantMode in init, and both
 * getMerchantDetails and revocation dereference it. Each request method wraps a
 * NetworkRequestListener in a BaseCallback and hands it to the model, which enqueues the HTTP call
 * and returns its Call. Every view callback first checks mView for null, so nothing is shown while
 * no view is attached.
 */
package com.velbelio.lizhifu.activity.newuser.mymerchant;

import android.content.Context;

import com.velbelio.lizhifu.base.IBasePresenter;
import com.velbelio.lizhifu.base.IBaseView;
import com.velbelio.lizhifu.bean.MyMerchantDetailsBean;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;

import okhttp3.Call;

import org.json.JSONObject;

public class MyMerchantContract {
    /**
     * Callbacks the presenter drives; startLoadView and stopLoadView, inherited from IBaseView,
     * bracket each request.
     */
    public interface MyMerchantView extends IBaseView {
        /**
         * Receives both the raw response text and the bean parsed from its "data" field, so the
         * view can read fields the bean does not map.
         */
        public void getMechantSucess(String data, MyMerchantDetailsBean bean);
        public void getMechantFail(String msg);
        public void revocationSucess();
        public void revocationFail(String msg);


    }

    public static class MyMerchantPersent extends IBasePresenter<MyMerchantView> {
        private Context context;
        /**
         * Created in init rather than the constructor; getMerchantDetails and revocation both call
         * through it.
         */
        private MymerchantMode mymerchantMode;
        /**
         * Handles of the most recently enqueued requests, replaced on every call.
         */
        private Call merchantcall;
        private Call canclecall;
        public MyMerchantPersent(Context context) {
            super(context);
            this.context = context;
        }
        @Override
        protected void init() {
            mymerchantMode = new MymerchantMode(context);
        }

        public void getUserInfo() {}
        public void getMerchantDetails(){
            // The loader is shown before the request is built; onRequestBefore shows it again when
            // BaseCallback invokes it.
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
                public void onRequestSuccess(String data) {
                    try {
                        // Expects a JSON object whose "data" value holds the details; getString
                        // turns a nested object into its JSON text, which parseGson then maps onto
                        // MyMerchantDetailsBean.
                        JSONObject jsonObject = new JSONObject(data);
                        // getString throws if "data" is absent; the catch logs it and reports it
                        // through getMechantFail.
                        String info = jsonObject.getString("data");
                        MyMerchantDetailsBean bean = GsonUtil.parseGson(info, MyMerchantDetailsBean.class);
                        if (mView != null) {
                            mView.getMechantSucess(data, bean);
                        }
                    } catch (Exception e) {
                        // Malformed JSON and bean mapping errors both end here, and the view gets
                        // a fixed message rather than the exception text.
                        e.printStackTrace();
                        if (mView != null) {
                            mView.getMechantFail("数据解析失败");
                        }
                    }

                }

                @Override
                public void onRequestFail(String code, String msg) {
                    if (mView != null) {
                        // The view receives the failure code; msg is not passed on.
                        mView.getMechantFail(code);
                    }
                }

                @Override
                public void onRequestComplete() {
                    // Loading is hidden only here, not in the success or failure handlers.
                    if (mView != null) {
                        mView.stopLoadView();
                    }
                }
            });
            merchantcall = mymerchantMode.getMerchantDetail(baseCallback);
        }

        public void revocation(){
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
                public void onRequestSuccess(String data) {
                    // The response body is not read; any successful reply counts as revoked.
                    if (mView != null) {
                        mView.revocationSucess();
                    }

                }

                @Override
                public void onRequestFail(String code, String msg) {
                    if (mView != null) {
                        mView.revocationFail(code);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if (mView != null) {
                        mView.stopLoadView();
                    }
                }
            });
            // Enqueued asynchronously, so this returns before the view hears the result.
            canclecall = mymerchantMode.revocation(baseCallback);
        }
    }
}
