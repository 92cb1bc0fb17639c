/*
 * MVP contract: the view callbacks the activity implements, and a presenter that wraps a
 * NetworkRequestListener in a BaseCallback, has SpellCreatorderMode enqueue the request, parses
 * the JSON reply and forwards the result to mView. Control runs activity, presenter, mode,
 * network, listener and back to the view. Every view call first checks mView for null, because a
 * reply can arrive after the view is gone. The loader is started before each request and stopped
 * in onRequestComplete.
 */
package com.velbelio.lizhifu.activity.sevenspellgroup.spellcreator;

import android.content.Context;

import com.velbelio.lizhifu.base.IBasePresenter;
import com.velbelio.lizhifu.base.IBaseView;
import com.velbelio.lizhifu.bean.ReceiverBean;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpellCreatorderContract {

    public interface SpellCreatorderView extends IBaseView {

        /**
         * Receives the parsed list, which may be empty when the server returns no addresses.
         */
        void getAdressSucess(List<ReceiverBean> bean);

        void getAdressFail(String msg);

        /**
         * Arguments are the submit time first, then the order id.
         */
        void OrderSucess(String time, String id);

        void OrderFail(String msg);
    }


    public static class SpellCreatorderPersent extends IBasePresenter<SpellCreatorderView> {

        private SpellCreatorderMode spellCreatorderMode;
        /**
         * The latest Call of each request is kept in these fields.
         */
        private Call adersscall, commitcall;
        private Context context;

        public SpellCreatorderPersent(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void init() {
            // The mode object is created here rather than in the constructor; getAddress and
            // commitOrder rely on it being set.
            spellCreatorderMode = new SpellCreatorderMode(context);
        }

        //获取地址列表
        public void getAddress() {
            if (mView != null) {
                // Shows the loader at once, before the request is even enqueued.
                mView.startLoadView();
            }
            BaseCallback cb = new BaseCallback(context, new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    if (mView != null) {
                        mView.startLoadView();
                    }
                }

                @Override
                public void onRequestSuccess(String json) {
                    try {
                        // Expects {"data":{"addresslist":[...]}}; a missing key throws
                        // JSONException and the view gets getAdressFail with an empty message.
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray addraray = data.getJSONArray("addresslist");
                        List<ReceiverBean> list = new ArrayList<>();
                        if (addraray.length() > 0) {
                            for (int i = 0; i < addraray.length(); i++) {
                                // Each array element is taken as a JSON string and mapped onto
                                // ReceiverBean by Gson.
                                list.add(GsonUtil.parseGson(addraray.getString(i), ReceiverBean.class));
                            }
                        }
                        if (mView != null) {
                            mView.getAdressSucess(list);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mView != null) {
                            mView.getAdressFail("");
                        }
                    }

                }

                @Override
                public void onRequestFail(String msg, String json) {
                    if (mView != null) {
                        mView.getAdressFail(msg);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if (mView != null) {
                        mView.stopLoadView();
                    }
                }
            });
            adersscall = spellCreatorderMode.getAdress(cb);

        }

        //提交订单
        public void commitOrder(String amountFirst, String amount,
                                String addressId, String area, String city, String province,
                                String deliveraddress, String deliverphone, String deliveruser,
                                String extra_info, String integral, String name, String price,
                                String product_id, String provider_id, String quantity,
                                String rebate, String rebate_price, String site_id, String stock_id,
                                String type_id, String weight, String pic,
                                String ticket_id, String mm) {

            if (mView != null) {
                mView.startLoadView();
            }
            BaseCallback cb = new BaseCallback(context, new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    if (mView != null) {
                        mView.startLoadView();
                    }
                }

                @Override
                public void onRequestSuccess(String json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // data is read as a string and parsed again, so it may be a nested object
                        // or a string holding one.
                        JSONObject data = new JSONObject(jsonObject.optString("data"));
                        if (mView != null) {
                            // optString gives "" for a missing submit_time or order_id.
                            mView.OrderSucess(data.optString("submit_time"), data.optString("order_id"));
                        }
                    } catch (JSONException e) {
                        // A parse failure is only printed, and neither OrderSucess nor OrderFail
                        // is called.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFail(String msg, String json) {
                    if (mView != null) {
                        mView.OrderFail(msg);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if (mView != null) {
                        mView.stopLoadView();
                    }
                }
            });
            commitcall = spellCreatorderMode.commitOrder(cb, amountFirst,
                    amount, addressId, area, city, province, deliveraddress, deliverphone, deliveruser, extra_info,
                    integral, name, price, product_id, provider_id, quantity, rebate, rebate_price, site_id,
                    stock_id, type_id, weight, pic,
                    ticket_id, mm);

        }
    }
}
