/*
 * Loads a user record and an advertisement list, runs a check request, and posts a chosen banner
 * to a verify endpoint, forwarding each outcome to a SpellVipView. Each public presenter method
 * starts the loading view, wraps a NetworkRequestListener in a BaseCallback, hands it to
 * SpellVipMode and keeps the returned Call in a field. In getUserInfo, spellAdver and
 * VerifyBanner, a response that cannot be parsed is reported through the matching fail callback
 * instead of being dropped. Loading is stopped only from onRequestComplete.
 */
package com.velbelio.lizhifu.fragment.main.spellvip;

import android.content.Context;

import com.velbelio.lizhifu.base.IBasePresenter;
import com.velbelio.lizhifu.base.IBaseView;
import com.velbelio.lizhifu.bean.AdversementBean;
import com.velbelio.lizhifu.bean.SpellUserInfoBean;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpellVipContract {
    /**
     * Each fail callback gets a string from onRequestFail: str1 everywhere except
     * VerifyBannerFail, which gets str2, or "数据解析失败" when a response cannot be parsed.
     */
    public interface SpellVipView extends IBaseView{
        void getSpellUserSucess(SpellUserInfoBean spellUserInfoBean);
        void getSpellUserFail(String code);
        /**
         * getSpellCheckSucess carries no data because the check's response body is never read.
         */
        void getSpellCheckSucess();
        void getSpellCheckFail(String code);
        void getSpellAdverSucess(ArrayList<AdversementBean> adversementBeanArrayList);
        void getSpellAdverFail(String code);

        void VerifyBannerSucess(AdversementBean adversementBeans, String str);
        void VerifyBannerFail(String code);
    }
    public static class SpellVipPersent extends IBasePresenter<SpellVipView> {
        private SpellVipMode spellVipMode;
        private Context context;
        public SpellVipPersent(Context context) {
            super(context);
            this.context=context;
        }
        /**
         * Each field holds the Call last returned for its request: usercall for getUserInfo,
         * checkcall for spellCheck, advercall for spellAdver and bannercall for VerifyBanner.
         */
        private Call usercall,bannercall,advercall,checkcall;
        /**
         * The same list instance is used on every spellAdver success: it is cleared, refilled and
         * passed to the view, so a view keeping the reference sees it replaced by the next
         * response.
         */
        private ArrayList<AdversementBean> adversementBeanArrayList=new ArrayList<AdversementBean>();
        @Override
        protected void init() {
            // Every request method dereferences spellVipMode, so init must have run before any of
            // them, or they throw NullPointerException.
            spellVipMode=new SpellVipMode(context);
        }

        public void getUserInfo(){
            if(mView!=null){
                // onRequestBefore calls startLoadView again if BaseCallback invokes that hook, so
                // the view may see it twice for one request.
                mView.startLoadView();
            }
            NetworkRequestListener networkRequestListener=new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    if(mView!=null){
                        mView.startLoadView();
                    }
                }

                @Override
                public void onRequestSuccess(String str) {
                    try {
                        // Invalid JSON throws here and ends in the catch block below.
                        JSONObject jsonObject=new JSONObject(str);
                        // getString turns a nested "data" object into JSON text, which Gson then
                        // parses. A missing "data" throws and is reported through
                        // getSpellUserFail.
                        SpellUserInfoBean spellUserInfoBean= GsonUtil.parseGson(jsonObject.getString("data"), SpellUserInfoBean.class);

                        if(mView!=null){
                            mView.getSpellUserSucess(spellUserInfoBean);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if(mView!=null){
                            // The same fixed message is used by every parse-failure path in this
                            // presenter.
                            mView.getSpellUserFail("数据解析失败");
                        }
                    }
                }

                @Override
                public void onRequestFail(String str1, String str2) {
                    if(mView!=null){
                        // Only str1 is forwarded on this path; str2 is not used.
                        mView.getSpellUserFail(str1);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if(mView!=null){
                        mView.stopLoadView();
                    }
                }
            };
            BaseCallback baseCallback=new BaseCallback(context,networkRequestListener);
            usercall=spellVipMode.getSpellUser(baseCallback);
        }

        public void spellCheck(){
            if(mView!=null){
                mView.startLoadView();
            }
            NetworkRequestListener networkRequestListener=new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    if(mView!=null){
                        mView.startLoadView();
                    }
                }

                @Override
                public void onRequestSuccess(String str) {

                    // Any onRequestSuccess leads to getSpellCheckSucess, whatever the response
                    // contains.
                    if(mView!=null){
                        mView.getSpellCheckSucess();
                    }

                }

                @Override
                public void onRequestFail(String str1, String str2) {
                    if(mView!=null){
                        mView.getSpellCheckFail(str1);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if(mView!=null){
                        // The success and fail callbacks never stop loading; only this hook does.
                        mView.stopLoadView();
                    }
                }
            };
            BaseCallback baseCallback=new BaseCallback(context,networkRequestListener);
            checkcall=spellVipMode.spellCheck(baseCallback);
        }

        public void spellAdver(){
            if(mView!=null){
                mView.startLoadView();
            }
            NetworkRequestListener networkRequestListener=new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    if(mView!=null){
                        mView.startLoadView();
                    }
                }

                @Override
                public void onRequestSuccess(String str) {
                    try {
                        JSONObject jsonObject=new JSONObject(str);
                        // data must be a JSON array; getString(i) yields each element as JSON text
                        // for Gson. An empty array results in an empty list being passed to
                        // getSpellAdverSucess.
                        JSONArray jdate=jsonObject.getJSONArray("data");
                        // Clearing happens only after data was read as an array, so a response
                        // without it leaves the previous list contents intact.
                        adversementBeanArrayList.clear();
                        if(jdate.length()>0){
                            for(int i=0;i<jdate.length();i++){
                                AdversementBean adversementBean=GsonUtil.parseGson(jdate.getString(i),AdversementBean.class);
                                adversementBeanArrayList.add(adversementBean);
                            }
                        }

                        if(mView!=null){
                            mView.getSpellAdverSucess(adversementBeanArrayList);
                        }

                    } catch (Exception e) {
                        // A parse failure is logged and reported through getSpellAdverFail.
                        e.printStackTrace();
                        if(mView!=null){
                            mView.getSpellAdverFail("数据解析失败");
                        }
                    }
                }

                @Override
                public void onRequestFail(String str1, String str2) {
                    if(mView!=null){
                        mView.getSpellAdverFail(str1);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if(mView!=null){
                        mView.stopLoadView();
                    }
                }
            };
            BaseCallback baseCallback=new BaseCallback(context,networkRequestListener);
            advercall=spellVipMode.spellAdver(baseCallback);
        }

        public void VerifyBanner(final AdversementBean adversementBeans) {
            if (mView != null) {
                mView.startLoadView();
            }
            NetworkRequestListener networkRequestListener = new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    if (mView != null) {
                        mView.startLoadView();
                    }
                }

                @Override
                public void onRequestSuccess(String str) {
                    try {
                        // only reports success when the response is valid JSON
                        JSONObject jsonObject = new JSONObject(str);

                        if (mView != null) {
                            // The view gets back the bean it supplied, captured through the final
                            // parameter, together with the raw response text.
                            mView.VerifyBannerSucess(adversementBeans, str);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mView != null) {
                            mView.VerifyBannerFail("数据解析失败");
                        }
                    }
                }

                @Override
                public void onRequestFail(String str1, String str2) {
                    if (mView != null) {
                        mView.VerifyBannerFail(str2);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if (mView != null) {
                        mView.stopLoadView();
                    }
                }
            };
            BaseCallback baseCallback = new BaseCallback(context, networkRequestListener);
            // VerifyBanner is the only method in this presenter that writes bannercall.
            bannercall = spellVipMode.VertifyBanner(baseCallback, adversementBeans);
        }
    }
}
