/*
 * Shows a shop screen made of a banner slideshow filled by an ads request, a paged list of shops
 * filled by a POST request, and an entry tile whose visibility and image come from a GET request.
 * onCreateView binds the views and starts getAds, getCz and getSh. Pulling down resets the page
 * counter and the list, and pulling up moves to the next page and appends to it. State shared
 * across these methods is list (what the adapter shows), adslist (kept in step with slideshow
 * positions), page, and userinfoBean (reloaded in onResume). A banner link of the form app/shop/0
 * starts a merchant flow that may ask for storage permission and then continues in
 * onRequestPermissionsResult.
 */
package com.velbelio.lizhifu.fragment.main;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.activity.MyMerchantActivity;
import com.velbelio.lizhifu.activity.NewCzActivity;
import com.velbelio.lizhifu.activity.OnlineShopDatailsActivity;
import com.velbelio.lizhifu.activity.SearchNewAcitivity;
import com.velbelio.lizhifu.activity.ShopsDatailsActivity;
import com.velbelio.lizhifu.activity.registerandlogin.newlogin.LoginNewAcitivity;
import com.velbelio.lizhifu.activity.settled.ToVDNewActivity;
import com.velbelio.lizhifu.activity.settled.offlinebusiness.OffineBusniessActivity;
import com.velbelio.lizhifu.adapter.LineShopsLVAdapter;
import com.velbelio.lizhifu.bean.AdsBean;
import com.velbelio.lizhifu.bean.ShopsShowBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CommomDialog;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.imageSlideshow.ImageSlideshow;
import com.velbelio.lizhifu.view.refreshView.MyListView;
import com.velbelio.lizhifu.view.refreshView.PullToRefreshView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the search and top-up views, and as the header and footer
 * listener of the pull-to-refresh container.
 */
public class ShopsFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {

    private View view;
    private ImageSlideshow shop_imageSlideshow;
    private MyListView shop_listview;
    private PullToRefreshView shop_pull;
    /**
     * Backing data for mAdapter; it is changed in place and each change is followed by
     * notifyDataSetChanged, so the adapter and the list must stay the same instance.
     */
    private List<ShopsShowBean> list = new ArrayList<>();
    private LineShopsLVAdapter mAdapter;
    private MyApplication myApplication;
    private TextView shop_note_text;
    private LinearLayout shop_search;
    private LinearLayout shop_cz_ly;
    private ImageLoader imageLoader;
    private ImageView shops_czrk_img;
    /**
     * Merchant status is read from this object in the banner click handler; onResume reloads it so
     * a status saved while another screen was open is seen on return.
     */
    private UserinfoBean userinfoBean;
    /**
     * Progress dialog shown by getSh; it is created once per fragment instance and reused when the
     * view is rebuilt.
     */
    private Loader loader;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shops, container,false);
        myApplication = (MyApplication) getActivity().getApplication();
        // Image loader setup with thread priority 3, a single cached size per image in memory,
        // MD5-based disk file names, and LIFO order so the most recently requested images load
        // first.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getActivity()).threadPriority(3)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(configuration);
        imageLoader = ImageLoader.getInstance();
        // The null check keeps the existing Loader when the view is recreated, so only one
        // instance is ever built for this fragment.
        if (loader == null) {
            loader=new Loader(getActivity(),R.style.loader);
        }
        userinfoBean = SharedPreferenceUtil.getUserInfo(getActivity());
        shop_cz_ly = (LinearLayout) view.findViewById(R.id.shop_cz_ly);
        shop_cz_ly.setOnClickListener(this);
        shop_search = (LinearLayout) view.findViewById(R.id.shop_search);
        shop_pull = (PullToRefreshView) view.findViewById(R.id.shop_pull);
        shop_listview = (MyListView) view.findViewById(R.id.shop_listview);
        shop_note_text = (TextView) view.findViewById(R.id.shop_note_text);


        shop_imageSlideshow = (ImageSlideshow) view.findViewById(R.id.shop_imageSlideshow);
        // Banner taps resolve their link through adslist, whose indexes match the slideshow
        // positions because getAds adds each banner to both in the same order.
        shop_imageSlideshow.setOnItemClickListener(new ImageSlideshow.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String site_url = adslist.get(position).getSite_url();
                // Example: "app/shop/15" splits into ["app","shop","15"], so split[1] is "shop"
                // and split[2] is the shop id "15"; an id of "0" selects the merchant flow instead
                // of a shop page.
                String[] split = site_url.split("/");
                if (site_url.startsWith("app")) {
                    if(split[1].equals("shop")){
                        if (split[2].equals("0")) {
                            // The merchant flow needs a saved login flag; without one the user is
                            // sent to the login prompt below.
                            if ((boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false)) {
                                // Status "99" opens the application choice dialog, "2" shows a
                                // toast that the merchant is disabled, and any other value opens
                                // the merchant back office.
                                if (userinfoBean.getApply_merchant_status().equals("99")) {
                                    String[] mPermissionList = new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                    };
                                    // Runtime permissions exist only from API 23; on older
                                    // versions the dialog opens directly. Only the first entry,
                                    // write access, is checked, while both are requested.
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        if (getContext().checkSelfPermission(mPermissionList[0]) != PackageManager.PERMISSION_GRANTED) {
                                            //申请存储权限
                                            requestPermissions(mPermissionList, PermissonCode.REQUEST_CODE_WRITE);
                                        } else {
                                            // Choice dialog: position 0 opens the application web
                                            // page built from the base URL plus PrMechanttourl,
                                            // position 1 stores sys_type "0" and opens the offline
                                            // business screen, and position 2 stores sys_type "1"
                                            // and opens ToVDNewActivity. The same handler is
                                            // repeated in the older-API branch and in
                                            // onRequestPermissionsResult, so all three must be
                                            // changed together.
                                            new CommomDialog(getActivity(), R.style.dialog, "",
                                                    new CommomDialog.OnCloseListener() {
                                                        @Override
                                                        public void onClick(Dialog dialog, int position) {
                                                            if (position==1){
                                                                SharedPreferenceUtil.sendData(getActivity(),"sys_type","0");
                                                                Intent intent = new Intent(getActivity(), OffineBusniessActivity.class);
                                                                startActivity(intent);
                                                            }else if(position==0){
                                                                Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                                                                intent.putExtra("type", "merchant_pre");
                                                                intent.putExtra("url", new StringBuffer(myApplication.getURL()).append(PrMechanttourl).toString());
                                                                startActivity(intent);
                                                            }else if(position==2){
                                                                SharedPreferenceUtil.sendData(getActivity(),"sys_type","1");
                                                                Intent intent = new Intent(getActivity(), ToVDNewActivity.class);
                                                                startActivity(intent);
                                                            }
                                                        }
                                                    }).show();
                                        }

                                    } else {
                                        new CommomDialog(getActivity(), R.style.dialog, "",
                                                new CommomDialog.OnCloseListener() {
                                                    @Override
                                                    public void onClick(Dialog dialog, int position) {
                                                        if (position==1){
                                                            SharedPreferenceUtil.sendData(getActivity(),"sys_type","0");
                                                            Intent intent = new Intent(getActivity(), OffineBusniessActivity.class);
                                                            startActivity(intent);
                                                        }else if(position==0){
                                                            Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                                                            intent.putExtra("type", "merchant_pre");
                                                            intent.putExtra("url", new StringBuffer(myApplication.getURL()).append(PrMechanttourl).toString());
                                                            startActivity(intent);
                                                        }else if(position==2){
                                                            SharedPreferenceUtil.sendData(getActivity(),"sys_type","1");
                                                            Intent intent = new Intent(getActivity(), ToVDNewActivity.class);
                                                            startActivity(intent);
                                                        }
                                                    }
                                                }).show();
                                    }

                                } else if (userinfoBean.getApply_merchant_status().equals("2")) {
                                    //商户已停用
                                    AppUtil.showToastExit(getActivity(), "商户已停用");
                                } else {
                                    //进入商户后台
                                    Intent intent = new Intent(getActivity(), MyMerchantActivity.class);
                                    startActivity(intent);
                                }

                            } else {
                                //跳转到登陆
                                SharedPreferenceUtil.sendData(getActivity(), "islogin", false);
                                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                                // The isfirst flag picks the message: when set, the prompt says
                                // the login timed out; otherwise it says the user has not logged
                                // in yet.
                                if ((boolean) SharedPreferenceUtil.receiveData(getActivity(), "isfirst", false)) {
                                    builder.setMessage("登录超时，请重新登录");
                                } else {
                                    builder.setMessage("您还未登录，请登录后操作。");
                                }
                                builder.setPositiveButton("确定",
                                        new android.content.DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(getActivity(), LoginNewAcitivity.class);
                                                startActivity(intent);

                                            }
                                        });

                                builder.setNegativeButton("取消",
                                        new android.content.DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.create().show();
                            }
                        } else {

                            // Any id other than "0" is passed as "sid" to the shop detail screen.
                            Intent intent = new Intent(getActivity(), ShopsDatailsActivity.class);
                            intent.putExtra("sid", split[2]);
                            startActivity(intent);

                        }
                    }
                }
            }
        });
        // Stops the list from taking focus, so the view rebuilt here does not receive it.
        shop_listview.setFocusable(false);
        // The list and page are reset before the adapter is made, so a recreated view starts again
        // from page 1 with no old rows.
        list.clear();
        page = 1;
        mAdapter = new LineShopsLVAdapter(getActivity(), list);
        shop_listview.setAdapter(mAdapter);
        shop_pull.setOnHeaderRefreshListener(this);
        shop_pull.setOnFooterRefreshListener(this);
        // Seeds the pull header's last-updated label with the current time.
        shop_pull.setLastUpdated(new Date().toLocaleString());

        shop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OnlineShopDatailsActivity.class);
                // The tapped position indexes list directly, and that shop's id is sent as "sid"
                // to the online shop detail screen.
                intent.putExtra("sid", list.get(position).getId());
                startActivity(intent);
            }
        });
        shop_search.setOnClickListener(this);

        shops_czrk_img = (ImageView) view.findViewById(R.id.shops_czrk_img);
        // Cleared before the request so slideshow positions line up with a fresh adslist when the
        // view is rebuilt.
        adslist.clear();
        getAds();
        getCz();
        getSh();
        return view;
    }

    private List<AdsBean> adslist = new ArrayList<>();

    /**
     * Posts the stored commparam, the stored token under the timestamp key, and type "1", then
     * loads each returned banner into adslist and the slideshow. Only errcode 0 is handled; other
     * codes, JSON errors and failures leave the slideshow empty.
     */
    public void getAds() {
        String commparam = (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", "");
        String token = (String) SharedPreferenceUtil.receiveData(getActivity(), "token", "");
        FormBody formBody = new FormBody.Builder()
                .add("commparam", commparam)
                .add("timestamp", token)
                .add("type", "1")
                .build();

        Httphelper.OkHttpPost(getActivity(), myApplication.getURL() + Url.Ads, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int errcode = jsonObject.getInt("errcode");
                    if (errcode == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray banner = data.getJSONArray("banner");
                        for (int i = 0; i < banner.length(); i++) {
                            AdsBean adsBean = new AdsBean();
                            String s = banner.getString(i);
                            adsBean = GsonUtil.parseGson(s, AdsBean.class);
                            adslist.add(adsBean);
                            // Absolute URLs are used as they are, and relative paths get the
                            // Url.TXSERVICE prefix; getCz treats its image the same way.
                            if (adsBean.getSite_src().startsWith("http")){
                                shop_imageSlideshow.addImageUrl(adsBean.getSite_src());
                            }else {
                                shop_imageSlideshow.addImageUrl(Url.TXSERVICE + adsBean.getSite_src());
                            }

                        }
                        // With fewer than two banners the dot size is set to 0 so no indicator
                        // shows; with two or more the dots are 12. Both cases use a 3000 ms delay.
                        if (adslist.size()<2){
                            shop_imageSlideshow.setDotSpace(12);
                            shop_imageSlideshow.setDotSize(0);
                            shop_imageSlideshow.setDelay(3000);
                        }else {
                            shop_imageSlideshow.setDotSpace(12);
                            shop_imageSlideshow.setDotSize(12);
                            shop_imageSlideshow.setDelay(3000);
                        }
                        // commit is called once, after every image URL and setting has been added.
                        shop_imageSlideshow.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Relative path appended to the base URL from MyApplication to build the merchant application
     * page opened by choice 0.
     */
    private String PrMechanttourl = "lzf/home/Mall/apply";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_search:
                // Stores the up_below value "up" before opening the search screen.
                SharedPreferenceUtil.sendData(getActivity(), "up_below", "up");
                Intent intent = new Intent(getActivity(), SearchNewAcitivity.class);
                startActivity(intent);
                break;
            case R.id.shop_cz_ly:
                Intent intent1 = new Intent(getActivity(), NewCzActivity.class);
                // The extra type "shop" is sent to the top-up screen opened from this tile.
                intent1.putExtra("type","shop");
                startActivity(intent1);
                break;
        }
    }

    /**
     * One-based page number sent as pagenow by getSh; it is reset to 1 on header refresh and
     * incremented on footer refresh.
     */
    private int page = 1;

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The list is cleared here and the adapter is notified straight away.
        list.clear();
        mAdapter.notifyDataSetChanged();
        // Page 1 together with the cleared list makes the next getSh fill the list from the start
        // instead of appending.
        page=1;
        getSh();
        // The header is completed twice, once with a label showing the current time and once with
        // no argument.
        shop_pull.onHeaderRefreshComplete("更新于:" + Calendar.getInstance().getTime().toLocaleString());
        shop_pull.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The page advances before the request, so getSh asks for the next page and appends its
        // rows after the ones already in the list.
        page++;
        getSh();
        shop_pull.onFooterRefreshComplete();
    }

    /**
     * Posts commparam, the token as timestamp, the current page and up_below "up", then appends
     * each returned shop to list. Nothing is removed here; clearing happens only in onCreateView
     * and onHeaderRefresh.
     */
    public void getSh() {
        // The loader is dismissed in OnSuccess, either after parsing or when parsing throws, and in onFail.
        loader.showDailog(loader);
        String pagenow = String.valueOf(page);
        String commparam = (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", "");
        String token = (String) SharedPreferenceUtil.receiveData(getActivity(), "token", "");
        FormBody formBody = new FormBody.Builder()
                .add("commparam",commparam)
                .add("timestamp",token)
                .add("pagenow", pagenow)
                .add("up_below","up")
                .build();
        Httphelper.OkHttpPost(getActivity(), myApplication.getURL() + Url.ShopsSh, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int errcode = jsonObject.getInt("errcode");
                    if (errcode == 0) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        ShopsShowBean shopsShowBean;
                        // The empty-state text is shown only when the response has no rows and the
                        // list is still empty. Example: page 1 returning 0 rows shows it, while
                        // page 3 returning 0 rows after 20 rows keeps it hidden.
                        if (data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                shopsShowBean = new ShopsShowBean();
                                shopsShowBean = GsonUtil.parseGson(data.getString(i), ShopsShowBean.class);
                                list.add(shopsShowBean);
                            }
                            shop_note_text.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();
                        }else {
                            if (list.size()>0){
                                shop_note_text.setVisibility(View.GONE);
                            }else {
                                shop_note_text.setVisibility(View.VISIBLE);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    // Reached for any errcode; a nonzero code leaves the list and empty-state text
                    // unchanged but still dismisses the loader.
                    loader.dismissDailog();
                } catch (Exception e) {
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }

    /**
     * Fetches a config object with a GET request. When int1 is 1 the top-up tile is shown with the
     * image from tex4; any other value hides it. On a parse error or request failure the tile
     * keeps the visibility it had.
     */
    public void getCz() {
        Httphelper.OkHttpGet(getActivity(), myApplication.getURL() + Url.Down, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws if int1 is missing or not numeric, and the catch below then
                    // skips the whole visibility update.
                    int int1 = jsonObject.getInt("int1");
                    if (int1 == 1) {//可以显示
                        shop_cz_ly.setVisibility(View.VISIBLE);
                        if (jsonObject.getString("tex4").startsWith("http")) {
                            imageLoader.displayImage(jsonObject.getString("tex4"),
                                    shops_czrk_img, getDefaultOptions());
                        } else {
                            imageLoader.displayImage(Url.TXSERVICE + jsonObject.getString("tex4"),
                                    shops_czrk_img, getDefaultOptions());
                        }

                    } else {//不能显示
                        shop_cz_ly.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Builds fresh options on each call: no_pic for empty URI, failure and loading, the view reset
     * before loading, caching in memory and on disk, images stretched to exactly fill the view,
     * and RGB_565 bitmaps at 2 bytes per pixel instead of 4 for ARGB_8888.
     */
    public static DisplayImageOptions getDefaultOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.no_pic);
        builder.showImageOnFail(R.drawable.no_pic);
        builder.showImageOnLoading(R.drawable.no_pic);
        builder.resetViewBeforeLoading(true);
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions options = builder.build();
        return options;
    }

    /**
     * Handles the answer to the storage request made from the banner handler; a denial leads to a
     * prompt offering the app settings page, and a grant opens the same three-way choice dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissonCode.REQUEST_CODE_WRITE://存储权限申请返回
                // An empty result array, which can happen when the request is interrupted, ends
                // the handling without any dialog.
                if (grantResults.length == 0) {
                    break;
                }
                // Only the first result, write access, decides the outcome, matching the single
                // permission checked before the request.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {//无法获得权限
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                    builder.setMessage("无存储空间使用权限，请先授权；设置->应用管理->权限");
                    builder.setPositiveButton("去授权", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens the system application details screen for this package, where
                            // the user can grant the permission by hand.
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", android.net.Uri.fromParts("package", getActivity().getPackageName(), null));
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else {//已获得权限
                    new CommomDialog(getActivity(), R.style.dialog, "",
                            new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, int position) {
                                    if (position==1){
                                        SharedPreferenceUtil.sendData(getActivity(),"sys_type","0");
                                        Intent intent = new Intent(getActivity(), OffineBusniessActivity.class);
                                        startActivity(intent);
                                    }else if(position==0){
                                        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                                        intent.putExtra("type", "merchant_pre");
                                        intent.putExtra("url", new StringBuffer(myApplication.getURL()).append(PrMechanttourl).toString());
                                        startActivity(intent);
                                    }else if(position==2){
                                        SharedPreferenceUtil.sendData(getActivity(),"sys_type","1");
                                        Intent intent = new Intent(getActivity(), ToVDNewActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }).show();
                }
            break;


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the saved user info so the merchant status checked on banner taps matches any
        // change saved while the fragment was paused.
        userinfoBean = SharedPreferenceUtil.getUserInfo(getActivity());
    }
}
