/*
 * Defines the view contract that MyBankListActivity implements and the presenter that drives it.
 * The presenter creates its model in init. Each operation shows the loading view, wraps a
 * NetworkRequestListener in a BaseCallback, and passes it to the model. The listener turns each
 * network outcome into a view call, checking mView before every call because the view can be gone
 * when a response arrives, and it hides the loading view in onRequestComplete.
 */
package com.velbelio.lizhifu.activity.bankcard.mybanklist;

import android.content.Context;

import com.velbelio.lizhifu.base.IBasePresenter;
import com.velbelio.lizhifu.base.IBaseView;
import com.velbelio.lizhifu.bean.FourEleBankcardBean;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBanklistContract {
    /**
     * getBanklist receives a non-empty parsed list, Banklistno an empty one, getDatafail error
     * text, and issetSucess and issetFail the outcome of setting a default.
     */
    public interface MyBanklistView extends IBaseView{
        void getBanklist(List<FourEleBankcardBean> list);
        void Banklistno();
        void getDatafail(String msg);
        void issetSucess();
        void issetFail(String err);
    }

    public static class MyBanklistPersent extends IBasePresenter<MyBanklistView>{
        private MyBankListMode myBankListMode;
        private Context context;
        /**
         * Each new request overwrites the stored Call for its operation.
         */
        private Call banklistCall;
        private Call issetCall;
        private Call setVerCall;
        public MyBanklistPersent(Context context) {
            super(context);
            this.context=context;
        }

        @Override
        protected void init() {
            // getbanklist and isset both use the model, so init must run before either is called.
            myBankListMode=new MyBankListMode(context);
        }

        public void getbanklist(){
            if(mView!=null){
                mView.startLoadView();
            }

            BaseCallback base=new BaseCallback(context, new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    if(mView!=null)
                    {mView.startLoadView();}
                }

                @Override
                public void onRequestSuccess(String resStr) {
                    // The response must hold a JSON array under "data"; if it is missing or not an
                    // array, a JSONException shows "数据解析失败". For example, "data":[] calls
                    // Banklistno, while two objects give a two-item list to getBanklist.
                    List<FourEleBankcardBean> banklist=new ArrayList<FourEleBankcardBean>();
                    try {
                        JSONObject jsonObj=new JSONObject(resStr);
                        JSONArray  jsonArray=jsonObj.getJSONArray("data");

                        if(jsonArray.length()>0)
                        {
                            for(int i=0;i<jsonArray.length();i++)
                            {
                                // Each element is turned back into its JSON string and parsed by
                                // Gson on its own.
                                FourEleBankcardBean model = GsonUtil.parseGson(jsonArray.getString(i), FourEleBankcardBean.class);
                                banklist.add(model);
                            }
                            if(mView!=null)
                            {
                                mView.getBanklist(banklist);
                            }
                        }
                        else
                        {
                            if(mView!=null)
                            {
                                mView.Banklistno();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if(mView!=null)
                        {
                            mView.getDatafail("数据解析失败");
                        }
                    }

                }

                @Override
                public void onRequestFail(String message, String code) {
                    // A failure whose message is empty is dropped and nothing is shown.
                    if(mView!=null)
                    {if(!StringUtils.isEmpty(message))
                        mView.getDatafail(message);}
                }

                @Override
                public void onRequestComplete() {
                    // Hides the loading view when the request completes.
                    if(mView!=null)
                    {mView.stopLoadView();}
                }
            });
            banklistCall=myBankListMode.getbankList(base);
        }
        public void isset(String bankid){
            if(mView!=null){
                mView.startLoadView();
            }
            BaseCallback base=new BaseCallback(context, new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    if(mView!=null)
                    {mView.startLoadView();}
                }

                @Override
                public void onRequestSuccess(String msg) {
                    // The response body is not read; reaching success counts as the default being
                    // set.
                    if(mView!=null)
                    {mView.issetSucess();}
                }

                @Override
                public void onRequestFail(String message, String code) {
                    // Unlike getbanklist, the message is passed on even when it is empty.
                    if(mView!=null)
                    {mView.issetFail(message);}
                }

                @Override
                public void onRequestComplete() {
                    if(mView!=null)
                    {mView.stopLoadView();}
                }
            });
            issetCall=myBankListMode.setisSet(base,bankid);
        }
    }
}
