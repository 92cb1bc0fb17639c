/*
 * Defines the view callbacks and the presenter for an offline payment flow, which fetches payment
 * info and then commits an order. Each presenter method shows the loading view, wraps a
 * NetworkRequestListener in a BaseCallback, and passes it to OfflineTransferMode, which sends the
 * request and returns the Call stored in a field. A response is first checked for the expected
 * JSON shape, and then the raw response string, not a parsed object, goes to the view's success
 * method. Shape errors and request failures go to the matching fail method, and every view call is
 * guarded because mView may be null.
 */
package com.velbelio.lizhifu.activity.relatedpayment.offlinetransfer;

import android.content.Context;

import com.velbelio.lizhifu.base.IBasePresenter;
import com.velbelio.lizhifu.base.IBaseView;
import com.velbelio.lizhifu.bean.MyMerchantDetailsBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线转账的契约类
 */

public class OfflineTransferContract {

    public interface OfflineTransferView extends IBaseView {
        //获取支付信息
        void getPayinfoSucess(String jsonOBJ);
        void getPayinfoFail(String msg);

        //确认支付
        void OrderSucess(String jsonobj);
        void OrderFail(String msg);
    }

    public static class OfflineTransferPersent extends IBasePresenter<OfflineTransferView> {

        private Context context;

        /**
         * Calls returned for the most recent payinfo and commit requests; each new request
         * overwrites its field.
         */
        private Call payinfocall;
        private Call commitcall;

        private OfflineTransferMode offlineTransferMode;


        public OfflineTransferPersent(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void init() {
            // The model is created in the base presenter's init hook rather than in the
            // constructor.
            offlineTransferMode = new OfflineTransferMode(context);
        }

        public void getPayinfo(String productId, String sid) {
            if (mView != null) {
                // The loading view is started here and again in onRequestBefore; onRequestComplete
                // stops it.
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
                public void onRequestSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        // Parsing data.userinfo acts as a shape check. The bean is discarded, but
                        // a missing "data" object or "userinfo" key throws JSONException, and the
                        // view gets "数据返回有误" instead of success.
                        UserinfoBean bean = GsonUtil.parseGson(jsonObject1.getString("userinfo"), UserinfoBean.class);

                        if (mView != null) {
                            mView.getPayinfoSucess(response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mView != null) {
                            mView.getPayinfoFail("数据返回有误");
                        }
                    }
                }

                @Override
                public void onRequestFail(String errorCode, String errorMessage) {
                    if (mView != null) {
                        // The view receives errorCode as its message argument; errorMessage is not
                        // passed on.
                        mView.getPayinfoFail(errorCode);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if (mView != null) {
                        mView.stopLoadView();
                    }
                }
            });

            payinfocall = offlineTransferMode.getPayinfo(baseCallback, productId, sid);

        }

        public void commitOrder(MyMerchantDetailsBean merchantDetailsBean, String Quan, String sjquan, String sid,
                                String amount, String zflb, String zftype, String pwd) {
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
                public void onRequestSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Shape check only: if "data" is absent, optString returns "" and new
                        // JSONObject("") throws, so the view gets OrderFail rather than
                        // OrderSucess.
                        JSONObject jsonObject2 = new JSONObject(jsonObject.optString("data"));

                        if (mView != null) {
                            mView.OrderSucess(response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mView != null) {
                            mView.OrderFail("数据返回有误");
                        }
                    }
                }

                @Override
                public void onRequestFail(String errorCode, String errorMessage) {
                    if (mView != null) {
                        mView.OrderFail(errorCode);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if (mView != null) {
                        mView.stopLoadView();
                    }
                }
            });

            // Quan, sjquan and pwd may be empty; the model then leaves those parameters out.
            commitcall = offlineTransferMode.commitOrder(baseCallback, merchantDetailsBean, Quan, sjquan, sid, amount,
                    zflb, zftype, pwd);
        }
    }
}
