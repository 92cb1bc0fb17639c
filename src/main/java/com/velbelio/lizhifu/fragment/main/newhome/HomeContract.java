/*
 * Defines the home screen's view callbacks and a presenter that starts each home-screen request
 * through HomeMode and turns the JSON replies into view calls. Each presenter method wraps a
 * NetworkRequestListener in a BaseCallback, shows the loading view, hands the callback to the
 * matching HomeMode method and keeps the returned Call in a field. On success most handlers read
 * the "data" member of the reply, parse each element with GsonUtil into a list field that is
 * cleared and refilled, and pass that list to the view. Failures go to the matching fail method.
 * Every view call is guarded by a null check of mView, so a reply that arrives while no view is
 * attached is dropped.
 */
package com.velbelio.lizhifu.fragment.main.newhome;

import android.content.Context;

import com.velbelio.lizhifu.base.IBasePresenter;
import com.velbelio.lizhifu.base.IBaseView;
import com.velbelio.lizhifu.bean.AdversementBean;
import com.velbelio.lizhifu.bean.ApplyBean;
import com.velbelio.lizhifu.bean.MessageBean;
import com.velbelio.lizhifu.bean.NoticeBean;
import com.velbelio.lizhifu.bean.ShopsShowBean;
import com.velbelio.lizhifu.utils.ACache;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;
import com.velbelio.lizhifu.utils.net.Url;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeContract {
    /**
     * Callbacks the presenter invokes with results. Grid, banner and news calls get parsed lists,
     * while shop loading, banner verification and app jumps hand back the raw response text. The
     * last two also return the banner or app id that started the request.
     */
    public interface HomeView extends IBaseView{
        void   getGirdData(List<ApplyBean> applyBeanList);
        void getBannerSucess(ArrayList<AdversementBean> list);
        void getBannerFail(String error);
        void getNewsDynamicSucess(List<MessageBean>list);
        void getNewsDynamicFail(String error);
        void getBelowShopSucess(String data);
        void getBelowShopFaile(String error);
        void getRedSucess(String reds,String rid);
        void  getRedsFail();
        void getNoticeSucess(NoticeBean bean);
        void VerifyBannerSucess(  AdversementBean bean,String data);
        void VerifyBannerFail(String error);
        void  JumpApplicationSucess(String data,String appid);
        void  JumpApplicationFail(String error);
    }
/**
 * Holds one list per parsed response kind. The lists are reused across requests, and the same
 * instance is passed to the view each time, so a view that keeps the reference sees later clears
 * and refills.
 */
public static class HomePersent extends IBasePresenter<HomeView>{
        private Context context;
        /**
         * Latest Call started by each request method; a new request overwrites its field.
         * VerifyBanner stores into bannercall too, replacing the Call from getMiddleBanner.
         */
        private Call newscall,girdcall,bannercall,belowshopscall,redcall,noticecall,jumpcall,clickcall;
        private HomeMode homeMode;
    /**
     * Shop rows accumulated across pages by getBelowShops; a page-1 reply resets it.
     */
    private List<ShopsShowBean> list = new ArrayList<ShopsShowBean>() ;
        private List<ApplyBean> applyBeanList=new ArrayList<>();
    private ArrayList<AdversementBean> adversementBeanArrayList=new ArrayList<>();
    private List<MessageBean>messageBeanArrayList=new ArrayList<>();
  public HomePersent(Context context) {
      super(context);
      this.context=context;
  }

  @Override
    protected void init() {
    // homeMode is assigned only here, and every request method dereferences it, so init must have
    // run before any of them is called.
    homeMode=new HomeMode(context);


  }
   /**
    * Loads the home application grid, falling back to the last cached reply when the request
    * fails.
    */
   public void  getGirdData(){
     if (mView!= null) {
       // The loader is started at once and again from onRequestBefore; onRequestComplete stops it.
       // The other request methods follow the same pattern.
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
           public void onRequestSuccess(String result) {
               try {
                   // cache the response so it can be shown when a later request fails
                   if (!StringUtils.isEmpty(result)){
                       // Stored before parsing and keyed by the endpoint path. A non-empty reply
                       // that later fails to parse still replaces the cache, and the fallback
                       // would then fail on it too.
                       ACache.get(mContext).put(Url.GetHomeApplications,result);
                   }

                   JSONObject obj=new JSONObject(result);

                   JSONArray array=obj.getJSONArray("data");
                   // Cleared before refilling, so a repeat load replaces rather than appends; an
                   // empty "data" array gives the view an empty list.
                   applyBeanList.clear();
                   if (array.length()>0){
                       for (int i = 0; i <array.length() ; i++) {
                           ApplyBean bean=GsonUtil.parseGson(array.getString(i),ApplyBean.class);
                           applyBeanList.add(bean);
                       }
                   }
                   if (mView!=null){
                       mView.getGirdData(applyBeanList);
                   }
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }


           @Override
           public void onRequestFail(String error, String failResult) {
               try {
                   // fall back to the cached response
                   String   result = ACache.get(mContext).getAsString(Url.GetHomeApplications);
                   // If nothing is cached, or the cached text is not an object with a "data"
                   // array, the exception is caught and printed, and the view receives no grid
                   // update.
                   JSONObject obj=new JSONObject(result);

                   JSONArray array=obj.getJSONArray("data");
                   applyBeanList.clear();
                   if (array.length()>0){
                       for (int i = 0; i <array.length() ; i++) {
                           ApplyBean bean=GsonUtil.parseGson(array.getString(i),ApplyBean.class);
                           applyBeanList.add(bean);
                       }
                   }
                   if (mView!=null){
                       mView.getGirdData(applyBeanList);
                   }
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }

           @Override
           public void onRequestComplete() {
               if (mView!=null) {
                   mView.stopLoadView();
               }
           }
       });
       girdcall=homeMode.getGirdData(callback);
   }
    /**
     * Fetches the banner ads. Parsing mirrors getGirdData but with no cache, so a failed request
     * is reported to getBannerFail with the error text.
     */
    public void  getMiddleBanner(){
        if (mView!= null) {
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
            public void onRequestSuccess(String result) {
                try {
                    JSONObject obj=new JSONObject(result);



                    JSONArray array=obj.getJSONArray("data");
                   // Cleared first, so each reply replaces the previous banners instead of adding
                   // to them.
                   adversementBeanArrayList.clear();
                    if (array.length()>0){
                        for (int i = 0; i <array.length() ; i++) {
                            AdversementBean bean=GsonUtil.parseGson(array.getString(i),AdversementBean.class);
                            adversementBeanArrayList.add(bean);
                        }
                    }
                    if (mView!=null){
                        mView.getBannerSucess(adversementBeanArrayList);
                    }
                } catch (Exception e) {
                    // A parse error is only printed: neither getBannerSucess nor getBannerFail
                    // reaches the view in that case.
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(String error, String failResult) {
                if (mView!=null){
                    mView.getBannerFail(error);
                }
            }

            @Override
            public void onRequestComplete() {
                if (mView!=null){
                    mView.stopLoadView();
                }
            }
        });
        bannercall=homeMode.getMiddleBanner(callback);
    }
    /**
     * Fetches the news feed into messageBeanArrayList, replacing its previous contents on each
     * successful reply.
     */
    public void  getNewsDynamic(){
        if (mView!= null) {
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
            public void onRequestSuccess(String result) {
                try {
                    JSONObject obj=new JSONObject(result);
                    JSONArray array=obj.getJSONArray("data");
                   messageBeanArrayList.clear();
                    if (array.length()>0){
                        for (int i = 0; i <array.length() ; i++) {
                            MessageBean bean =GsonUtil.parseGson(array.getString(i),MessageBean.class);
                            messageBeanArrayList.add(bean);
                        }

                    }
                    if (mView!=null) {
                        mView.getNewsDynamicSucess(messageBeanArrayList);
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here, whereas the grid and banner handlers
                    // catch any Exception.
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(String error, String failResult) {
                if (mView!=null) {
                    mView.getNewsDynamicFail(error);
                }
            }

            @Override
            public void onRequestComplete() {
                if (mView!=null){
                    mView.stopLoadView();
                }
            }
        });
        newscall=homeMode.getNewsDynamic(callback);
    }
    /**
     * Loads one page of shops. PAGE 1 starts a fresh list and higher pages add to it; city and
     * type are passed to the model unchanged, and the model adds the location.
     */
    public void  getBelowShops(final int PAGE,String city,final int type){
            if (mView!= null) {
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
            public void onRequestSuccess(String result) {
                if (mView!=null) {
                    // The raw reply goes to the view before any parsing, so the view receives it
                    // even when the parsing below throws.
                    mView.getBelowShopSucess(result);
                }
                try {
                    JSONObject obj=new JSONObject(result);
                    JSONArray array=obj.getJSONArray("data");
                   // Only page 1 clears the accumulated rows. Example: page 1 with 10 rows leaves
                   // 10, and page 2 with 10 more leaves 20.
                   if (PAGE==1){
                       list.clear();
                   }
                    if (array.length()>0){
                        for (int i = 0; i <array.length() ; i++) {
                            ShopsShowBean shopsShowBean=new ShopsShowBean();
                            shopsShowBean=GsonUtil.parseGson(array.getString(i),ShopsShowBean.class);
                            list.add(shopsShowBean);
                        }

                    }
                    else {
                        // An empty page after earlier rows shows a toast. An empty page 1 shows
                        // nothing, because the list was just cleared and its size is 0.
                        if (list.size()>0) {
                            AppUtil.showToastExit(context, "已全部加载");
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(String error, String failResult) {
                if (mView!=null){
                    mView.getBelowShopFaile(error);
                }
            }

            @Override
            public void onRequestComplete() {
                if (mView!=null){
                    mView.stopLoadView();
                }
            }
        });
        belowshopscall=homeMode.getBelowShops(callback,PAGE,city,type);
    }
    /**
     * Requests a reward only when the stored "hongbao" flag (default true) and "islogin" flag
     * (default false) are both true. Otherwise getRedsFail is reported at once and no request is
     * made.
     */
    public void  getReds(){
        if ((Boolean)SharedPreferenceUtil.receiveData(context,"hongbao",true)) {

            if ((Boolean) SharedPreferenceUtil.receiveData(context, "islogin", false)) {
                if (mView != null) {
                    mView.startLoadView();
                }
                BaseCallback callback = new BaseCallback(context, new NetworkRequestListener() {
                    @Override
                    public void onRequestBefore() {
                        if (mView != null) {
                            mView.startLoadView();
                        }
                    }

                    @Override
                    public void onRequestSuccess(String result) {
                        try {
                            JSONObject obj = new JSONObject(result);

                            // A "data" value of "0" means no reward; any other value must be an
                            // object. getString returns an object value as its JSON text, so this
                            // comparison handles both shapes.
                            if (!obj.getString("data").equals("0")) {
                                JSONObject object = obj.getJSONObject("data");

                                // Only a positive reward reaches getRedSucess, and it is passed on
                                // as strings. Example: {"reward":2.5,"rid":"9"} gives
                                // getRedSucess("2.5","9"), and a reward of 0 gives getRedsFail. A
                                // missing reward or rid throws and is only printed, so the view
                                // gets no call.
                                if (object.getDouble("reward") > 0) {

                                    if (mView != null) {

                                        mView.getRedSucess(object.getString("reward"), object.getString("rid"));
                                    }
                                } else {
                                    if (mView != null) {
                                        mView.getRedsFail();
                                    }
                                }

                            }
                            else {
                                if (mView!=null)
                                    mView.getRedsFail();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestFail(String error, String failResult) {
                        if (mView != null) {
                            mView.getRedsFail();
                        }
                    }

                    @Override
                    public void onRequestComplete() {
                        if (mView != null) {
                            mView.stopLoadView();
                        }
                    }
                });
                redcall = homeMode.getRed(callback);

            } else {
                if (mView != null) {
                    mView.getRedsFail();
                }
            }
        } else {
            if (mView != null) {
                mView.getRedsFail();
            }
        }
    }
    /**
     * Fetches the notice and parses the "data" member, read as text, into a single NoticeBean for
     * the view.
     */
    public void getNotice(){
        if (mView!= null) {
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
            public void onRequestSuccess(String result) {
                try {
                    JSONObject obj=new JSONObject(result);
                    NoticeBean bean=GsonUtil.parseGson(obj.getString("data"),NoticeBean.class);

                    if (mView!=null){
                        mView.getNoticeSucess(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(String error, String failResult) {

            }

            @Override
            public void onRequestComplete() {
                if (mView!=null){
                    mView.stopLoadView();
                }
            }
        });
        noticecall=homeMode.getNotice(callback);
    }

    /**
     * Verifies a tapped banner. The bean is captured by the listener so the view gets it back
     * alongside the raw reply.
     */
    public void  VerifyBanner(final AdversementBean bean){
        if (mView!= null) {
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
            public void onRequestSuccess(String result) {
                try {
                    // only passed on when the response is valid JSON
                    JSONObject obj=new JSONObject(result);

                    if (mView!=null){
                        mView.VerifyBannerSucess(bean,result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(String error, String failResult) {
                if (mView!=null){
                    // This handler passes failResult to the view, not the error text the other
                    // fail handlers use.
                    mView.VerifyBannerFail(failResult);
                }
            }

            @Override
            public void onRequestComplete() {
                if (mView!=null){
                    mView.stopLoadView();
                }
            }
        });
        // Stored in bannercall, replacing any Call kept from getMiddleBanner.
        bannercall=homeMode.VertifyBanner(callback,bean);
    }
    /**
     * Asks the server about opening an app. The reply is passed through unparsed together with the
     * requested appid, letting the view tell which app it belongs to.
     */
    public void  Jumpapplication(final String appid){
        if (mView!= null) {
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
            public void onRequestSuccess(String result) {

                if (mView!=null){
                    mView.JumpApplicationSucess(result,appid);
                }
            }

            @Override
            public void onRequestFail(String error, String failResult) {
                if (mView!=null){
                    mView.JumpApplicationFail(error);
                }
            }

            @Override
            public void onRequestComplete() {
                if (mView!=null){
                    mView.stopLoadView();
                }
            }
        });
        jumpcall=homeMode.jumpApplication(callback,appid);
    }
    /**
     * Reports an app click. The listener ignores every outcome and the loading view is not
     * touched, so nothing from this request reaches the view.
     */
    public void clickapplication(String ids){
        BaseCallback callback=new BaseCallback(context, new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onRequestSuccess(String result) {

            }

            @Override
            public void onRequestFail(String error, String failResult) {

            }

            @Override
            public void onRequestComplete() {

            }
        });
        clickcall=homeMode.clickApplication(callback,ids);
    }
}
}
