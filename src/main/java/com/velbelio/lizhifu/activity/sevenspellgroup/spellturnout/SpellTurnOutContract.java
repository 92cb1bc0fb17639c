/*
 * Pairs the callbacks the transfer screen implements with the presenter that drives them. Each
 * presenter method shows the loader and wraps a listener in a BaseCallback, then passes it to
 * SpellTurnOutMode, which enqueues the HTTP request. The listener forwards each outcome to mView
 * and stops the loader on completion. Every callback checks mView for null first, so results are
 * dropped while it is null.
 */
package com.velbelio.lizhifu.activity.sevenspellgroup.spellturnout;

import android.content.Context;

import com.velbelio.lizhifu.base.IBasePresenter;
import com.velbelio.lizhifu.base.IBaseView;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:七拼转账契约类
 */

public class SpellTurnOutContract {


    /**
     * Callbacks the presenter invokes: the amount and note on a successful lookup, and a message
     * on each failure.
     */
    public interface SpellTurnOutView extends IBaseView {

        void getAmoutSucess(String amout, String msg);

        void getAmoutFail(String msg);

        void zhuanSucess();

        void zhuanFail(String msg);

    }


    public static class SpellTurnOutPersent extends IBasePresenter<SpellTurnOutView> {


        private SpellTurnOutMode spellTurnOutMode;
        private Context context;
        /**
         * References to the most recent requests; each new request overwrites the previous one.
         */
        private Call amountcall, zhuancall;

        public SpellTurnOutPersent(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void init() {
            spellTurnOutMode = new SpellTurnOutMode(context);

        }


        public void getAmountDetail() {

            // startLoadView runs here and again from onRequestBefore, so the view has to tolerate
            // repeated calls.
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
                public void onRequestSuccess(String json) {
                    try {
                        // Expects a "data" object in the reply; optString returns "" for a missing
                        // total_prize_remain or tip. If "data" is absent, the exception is only
                        // logged and the view gets no amount callback.
                        JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
                        String amount = jsonObject.optString("total_prize_remain");
                        String note = jsonObject.optString("tip");
                        if (mView != null) {

                            mView.getAmoutSucess(amount, note);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onRequestFail(String respone, String errorCode) {
                    if (mView != null) {
                        // The response text is shown as the message; errorCode is not used.
                        mView.getAmoutFail(respone);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if (mView != null) {
                        mView.stopLoadView();
                    }
                }


            });

            amountcall = spellTurnOutMode.getAmoutDetail(baseCallback);

        }

        /*
         * 网络请求转账到主账户
         * */
        public void zhuanQuan(String amount, String mm) {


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
                public void onRequestSuccess(String json) {
                    // Success does not look at the response body; any success reply opens the
                    // success dialog.
                    if (mView != null) {
                        mView.zhuanSucess();
                    }


                }

                @Override
                public void onRequestFail(String respone, String errorCode) {
                    if (mView != null) {
                        mView.zhuanFail(respone);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if (mView != null) {
                        mView.stopLoadView();
                    }
                }


            });

            zhuancall = spellTurnOutMode.zhuanQuan(baseCallback, amount, mm);

        }


    }


}
