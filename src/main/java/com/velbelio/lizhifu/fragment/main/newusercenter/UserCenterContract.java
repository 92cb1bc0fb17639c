/*
 * Fetches the user's profile and the user-center banner list, and posts a chosen banner's material
 * fields to a verify endpoint, handing each result to a UserCenterView. For each request the
 * presenter builds a NetworkRequestListener, wraps it in a BaseCallback and passes it to
 * UserCenterMode, which enqueues the request and returns its Call. A successful getUserInfo saves
 * a commparam string in SharedPreferences, and every UserCenterMode request reads it back, so
 * later requests carry the values derived there.
 */
package com.velbelio.lizhifu.fragment.main.newusercenter;

import android.content.Context;

import com.velbelio.lizhifu.base.IBasePresenter;
import com.velbelio.lizhifu.base.IBaseView;
import com.velbelio.lizhifu.bean.AdversementBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;
import com.velbelio.lizhifu.utils.net.Url;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCenterContract {
    /**
     * Fail callbacks receive str1 from onRequestFail, except VerifyBannerFail, which receives
     * str2.
     */
    public interface UserCenterView extends IBaseView{
        void getUserSucess(UserinfoBean userinfoBean);
        void getUserFail(String code);
        void getBannerSucess(ArrayList<AdversementBean> adversementBeans);
        void getBannerFail(String code);
        void VerifyBannerSucess(AdversementBean adversementBeans, String str);
        void VerifyBannerFail(String code);
    }
    public static class UserCenterPersent extends IBasePresenter<UserCenterView> {
        private UserCenterMode userCenterMode;
        private Context context;
        /**
         * The same list instance is used on every getBanner success: it is cleared, refilled and
         * passed to the view, so a view holding the reference sees its contents replaced by the
         * next response.
         */
        private ArrayList<AdversementBean> adversementBeanArrayList=new ArrayList<AdversementBean>();
        public UserCenterPersent(Context context) {
            super(context);
            this.context=context;
        }
        /**
         * usercall holds the Call from getUserInfo; bannercall holds the Call from whichever of
         * getBanner or VerifyBanner ran last.
         */
        private Call usercall,bannercall,verifycall;
        @Override
        protected void init() {
            // Every request method dereferences userCenterMode, so init must have run before any
            // of them is called, or they throw NullPointerException.
            userCenterMode=new UserCenterMode(context);
        }

        public void getUserInfo(){
            if(mView!=null){
                // onRequestBefore calls startLoadView again if BaseCallback invokes that hook, so
                // the view may see two startLoadView calls for one request.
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
                        // The body must hold a "data" object with a "userinfo" entry; getString
                        // yields it as JSON text for Gson. A missing key throws and is only
                        // printed, so the view gets neither getUserSucess nor getUserFail.
                        JSONObject jdate=jsonObject.getJSONObject("data");
                        UserinfoBean userinfoBean=GsonUtil.parseGson(jdate.getString("userinfo"), UserinfoBean.class);

                        // Both the icon value and the raw userinfo JSON are cached in
                        // SharedPreferences.
                        SharedPreferenceUtil.sendData(context, "headimgurl", userinfoBean.getIco());
                        SharedPreferenceUtil.sendData(context, "userinfo", jdate.getString("userinfo"));

                        // cert is StringUtils.MD5 applied to the version string, user id, stored
                        // token and Url.secret, joined in that order. For version 2.1, id 42 and
                        // token abc, cashe is "a2.142abc" followed by the secret, and commparam
                        // becomes "ver=a2.1&uid=42&cert=" plus that MD5 result.
                        String ver="a"+ AppUtil.getVersion(context);
                        String uid=userinfoBean.getId();
                        String token = (String) SharedPreferenceUtil.receiveData(context, "token", "");
                        String cashe=ver+uid+token+Url.secret;
                        String cert= StringUtils.MD5(cashe);
                        String commparam="ver="+ver+"&uid="+uid+"&cert="+cert;

                        // This is saved before the view is notified, so any request started from
                        // getUserSucess already reads the new commparam.
                        SharedPreferenceUtil.sendData(context,"commparam",commparam);

                        if(mView!=null){
                            mView.getUserSucess(userinfoBean);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFail(String str1, String str2) {
                    if(mView!=null){
                        mView.getUserFail(str1);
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
            usercall=userCenterMode.getUser(baseCallback);
        }

        public void getBanner(){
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
                        // data must be a JSON array, and each element's JSON text is parsed into
                        // an AdversementBean. An empty array results in an empty list being passed
                        // to getBannerSucess.
                        JSONArray jdate=jsonObject.getJSONArray("data");
                        // Clearing happens only after data was read as an array, so a response
                        // without it leaves the previous list contents in place.
                        adversementBeanArrayList.clear();
                        if(jdate.length()>0){
                            for(int i=0;i<jdate.length();i++){
                                AdversementBean adversementBean=GsonUtil.parseGson(jdate.getString(i), AdversementBean.class);
                                adversementBeanArrayList.add(adversementBean);
                            }
                        }

                        if(mView!=null){
                            mView.getBannerSucess(adversementBeanArrayList);
                        }

                    } catch (Exception e) {
                        // A missing data array or a parse error is only printed, and no banner
                        // callback reaches the view.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFail(String str1, String str2) {
                    if(mView!=null){
                        mView.getBannerFail(str1);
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
            bannercall=userCenterMode.getBanner(baseCallback);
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
                            // The view gets back the bean it passed in, captured through the final
                            // parameter, together with the raw response text.
                            mView.VerifyBannerSucess(adversementBeans, str);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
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
            // This Call replaces whatever bannercall held, including a Call left there by
            // getBanner.
            bannercall = userCenterMode.VertifyBanner(baseCallback, adversementBeans);
        }
    }
}
