/*
 * Drives the home screen: a banner slideshow, a category grid, a horizontal shop strip, a paged
 * vertical shop list with three sort tabs, and a promotional entry whose tap behaviour the server
 * chooses. init wires the views and starts the category and banner requests, then asks for
 * location permission. The location result from toLocation builds both shop lists and may offer to
 * switch city, then getRed runs toNotice and either opens a red-packet screen or falls through to
 * the update check in updata. Several fields are shared state across these callbacks: PAGE and tag
 * for paging and sorting, list and weilist behind the adapters, the coordinates, and indexhd_type.
 * indexhd_type is written by getCz and read when the promo entry is tapped. Mark records which
 * flow asked for storage permission, so onRequestPermissionsResult knows whether to reopen
 * toMerDialog or rerun updata.
 */
package com.velbelio.lizhifu.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.BannerczActivity;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.activity.HongbaoActivity;
import com.velbelio.lizhifu.activity.MyMerchantActivity;
import com.velbelio.lizhifu.activity.NewCzActivity;
import com.velbelio.lizhifu.activity.NewPrepaidActivity;
import com.velbelio.lizhifu.activity.NoticeActivity;
import com.velbelio.lizhifu.activity.OnlineShopDatailsActivity;
import com.velbelio.lizhifu.activity.SearchNewAcitivity;
import com.velbelio.lizhifu.activity.ShopsClassifyActivity;
import com.velbelio.lizhifu.activity.ShopsDatailsActivity;
import com.velbelio.lizhifu.activity.WeiShopListActivity;
import com.velbelio.lizhifu.activity.relatedpayment.TransferActivity;
import com.velbelio.lizhifu.activity.rewardtable.TotalRewardActivity;
import com.velbelio.lizhifu.activity.setting.AboutUsActivity;
import com.velbelio.lizhifu.activity.settled.ToVDActivity;
import com.velbelio.lizhifu.activity.settled.ToVDNewActivity;
import com.velbelio.lizhifu.activity.settled.offlinebusiness.OffineBusniessActivity;
import com.velbelio.lizhifu.adapter.ShopClassAdapter;
import com.velbelio.lizhifu.adapter.recycleadapter.BaseRecyclerAdapter;
import com.velbelio.lizhifu.adapter.recycleadapter.BelowShopListAdapter;
import com.velbelio.lizhifu.adapter.recycleadapter.WeiShopAdapter;
import com.velbelio.lizhifu.bean.AdsBean;
import com.velbelio.lizhifu.bean.NoticeBean;
import com.velbelio.lizhifu.bean.ShopClassBean;
import com.velbelio.lizhifu.bean.ShopsShowBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.GDLocationUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.SysUtils;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.citypicker.CityPickerActivity;
import com.velbelio.lizhifu.utils.citypicker.utils.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CommomDialog;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.Dialog.UpDataDialog;
import com.velbelio.lizhifu.view.Dialog.UpDataUpNewdDialog;
import com.velbelio.lizhifu.view.GoodsDetailMenuView;
import com.velbelio.lizhifu.view.HomeScrollView;
import com.velbelio.lizhifu.view.imageSlideshow.ImageSlideshow;
import com.velbelio.lizhifu.view.refreshView.MyGridView;
import com.velbelio.lizhifu.view.refreshView.PullToRefreshView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, HomeScrollView.OnScrollChangeListener {
    /**
     * Link that opens the full list behind the horizontal shop strip; onClick handles it.
     */
    private TextView home_wei_more;
    private View view;
    private TextView shops_address_text;
    /**
     * Request code for the city picker started from the address text; onActivityResult reacts only
     * to results carrying this code.
     */
    private static final int REQUEST_CODE_PICK_CITY = 233;
    private TextView home_search_ry, home_fx_ly;
    private TextView home_note_text;
    private MyGridView home_gridview;
    private PullToRefreshView home_pull;
    private MyApplication myApplication;
    /**
     * Category items from getShopClass, in adapter order; the grid click listener indexes this
     * list by position, so both must keep the same order.
     */
    private List<ShopClassBean> classlist = new ArrayList<>();
    private ShopClassBean shopBean;
    private LinearLayout home_cz_ly;
    private ImageView home_czrk_img;
    private UserinfoBean userinfoBean;
    private RecyclerView weiRecycleView, belowRecycleView;
    private WeiShopAdapter weiShopAdapter;
    /**
     * One-based page number for getBelowshops. Tab changes, header refresh and a picked city reset
     * it to 1, and footer refresh increments it. A page-1 response replaces list while later pages
     * append. getWeiSh also reads it to decide whether to clear weilist.
     */
    private int PAGE = 1;
    private BelowShopListAdapter belowShopListAdapter;
    /**
     * Backing list for the vertical shop list; the same instance goes into every
     * BelowShopListAdapter that setBelowshopView creates, and the item click listener reads from
     * it.
     */
    private List<ShopsShowBean> list = new ArrayList<>();
    /**
     * Backing list for the horizontal shop strip; getWeiSh fills it with at most ten entries per
     * response.
     */
    private List<ShopsShowBean> weilist = new ArrayList<>();
    private ImageSlideshow home_imageSlideshow;
    /**
     * Promo-entry mode read from getCz's response. A value of -1 hides the entry, and onClick
     * handles 0 through 5 for home_cz_ly, so any other value does nothing after the login check.
     * It stays 0 until getCz succeeds.
     */
    private int indexhd_type = 0;
    /**
     * Banner beans in the same order as their images were added to the slideshow, so a slideshow
     * position is an index into this list.
     */
    private List<AdsBean> adslist = new ArrayList<>();
    private TabLayout tabLayout, tabLayouttwo;
    /**
     * Selected sort tab, 0 to 2. It is sent as the "type" form field of getBelowshops and passed
     * to the list adapter.
     */
    private int tag;
    /**
     * City text taken from the last location fix; toLocation compares it with the displayed city
     * to decide whether to offer a switch.
     */
    private String address;
    private LinearLayout wei_ll, tab_ll_two;
    private String up_below = "below";
    /**
     * Tells onRequestPermissionsResult what a granted storage request should continue to: 0, set
     * on the merchant banner path, reopens toMerDialog, and 1, set by updata, reruns the update
     * check.
     */
    private int Mark = 0;
    /**
     * Titles for the three sort tabs, in tag order 0, 1, 2 on both tab layouts.
     */
    private String[] titles = {"综合", "积分", "人气"};
    private LinearLayout home_partner_ll;
    private LinearLayout search_home_ll, tab_ll;
    private ImageView reward_home_img;
    private double mLongitude;
    private double mLatitude;
    private Loader loader;
    /**
     * Location permissions requested together; only the first, fine location, is checked before
     * the request.
     */
    private String[] permission = {android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private HomeScrollView homeScrollView;
    /**
     * Path appended to the application's base URL to build the web page that toMerDialog opens for
     * which == 0.
     */
    private String PrMechanttourl = "lzf/home/Mall/apply";
    /**
     * Scroll offset at which the pinned copy of the tabs appears; it is recomputed on every scroll
     * event from the current layout.
     */
    private int tabTopdisan;
    /**
     * Scroll range over which the search bar fades from transparent to opaque; set after init, and
     * used only by changeSearhBar.
     */
    private int imageSlideHeight;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // view must be assigned before init, because init finds every child widget through it.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        myApplication = (MyApplication) getActivity().getApplication();
        init();
        // Set after init; it is only read from scroll callbacks, which arrive after the view is
        // returned.
        imageSlideHeight = SysUtils.Dp2Px(getContext(), 100);
        return view;
    }

    /**
     * Wires the views and listeners and starts the category, banner and promo-entry requests, then
     * kicks off location. The shop lists are built only once a location result arrives in
     * toLocation.
     */
    public void init() {
        // One loader is created per fragment and shared by every request that shows a progress
        // dialog.
        if (loader == null) {
            loader = new Loader(getActivity(), R.style.loader);
        }
        // Cached user info that decides the merchant banner path; onResume and onHiddenChanged
        // reload it so a login or status change elsewhere is seen.
        userinfoBean = SharedPreferenceUtil.getUserInfo(getActivity());
        // Must run before toLocation or getmLation ask GDLocationUtil for a position.
        GDLocationUtil.init(getActivity());
        home_cz_ly = view.findViewById(R.id.home_cz_ly);
        home_czrk_img = view.findViewById(R.id.home_czrk_img);
        shops_address_text = (TextView) view.findViewById(R.id.shops_address_text);
        shops_address_text.setOnClickListener(this);
        home_note_text = (TextView) view.findViewById(R.id.home_note_text);
        home_search_ry = (TextView) view.findViewById(R.id.home_search_ry);
        home_search_ry.setOnClickListener(this);
        home_pull = (PullToRefreshView) view.findViewById(R.id.home_pull);
        home_gridview = (MyGridView) view.findViewById(R.id.home_gridview);

        home_fx_ly = (TextView) view.findViewById(R.id.home_fx_ly);
        home_fx_ly.setOnClickListener(this);
        reward_home_img = (ImageView) view.findViewById(R.id.reward_home_img);
        reward_home_img.setOnClickListener(this);
        // The displayed city defaults to 深圳 when no "city" is saved. This text is sent as
        // city_like by both shop requests, and toLocation compares it with the located city.
        shops_address_text.setText((String) SharedPreferenceUtil.receiveData(getActivity(), "city", "深圳"));
        home_imageSlideshow = (ImageSlideshow) view.findViewById(R.id.home_imageSlideshow);
        weiRecycleView = (RecyclerView) view.findViewById(R.id.recyclerView_wei);
        belowRecycleView = (RecyclerView) view.findViewById(R.id.recyclerView_below);
        tab_ll = view.findViewById(R.id.tab_ll);
        tab_ll_two = view.findViewById(R.id.tab_ll_two);
        tabLayout = (TabLayout) view.findViewById(R.id.belowTabTitle);
        tabLayouttwo = view.findViewById(R.id.belowTabTitletwo);
        home_wei_more = (TextView) view.findViewById(R.id.home_wei_more);
        home_wei_more.setOnClickListener(this);
        homeScrollView = (HomeScrollView) view.findViewById(R.id.home_scrollview);
        homeScrollView.setOnScrollChangeListener(this);
        search_home_ll = view.findViewById(R.id.search_home_ll);
        wei_ll = (LinearLayout) view.findViewById(R.id.wei_ll);

        // setCompoundDrawables draws with the drawable's own bounds, so the icon gets explicit 20
        // dp square bounds first; only the left slot is filled.
        Drawable drawable = getResources().getDrawable(R.drawable.search);
        drawable.setBounds(0, 0, SysUtils.dp2px(getContext(), 20), SysUtils.dp2px(getContext(), 20));//第一0是距左边距离，第二0是距上边距离，20分别是长宽
        home_search_ry.setCompoundDrawables(drawable, null, null, null);//只放左边

        // Category and banner loads do not depend on location, so they start before the permission
        // check; both show the shared loader.
        getShopClass();
        getAds();
        // A banner's site_url is split on commas: part 1 names the action and part 2 is its
        // argument, while part 0 is ignored. With fewer than three parts nothing happens. For
        // example "x,shop_off,12" opens ShopsDatailsActivity with sid "12".
        home_imageSlideshow.setOnItemClickListener(new ImageSlideshow.OnItemClickListener() {
            @Override
            public void onItemClick(View imageView, int position) {
                // Guards against a click position beyond the loaded banners, for example before
                // getAds has finished.
                if (adslist.size() > 0 && adslist.size() > position) {
                    String[] str = adslist.get(position).getSite_url().split(",");
                    if (str.length > 2) {
                        // The "shop" action only acts when its argument is "0", and it requires a
                        // saved login first.
                        if (str[1].equals("shop")) {
                            if (str[2].equals("0")) {
                                boolean islogin = (boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false);
                                if (islogin) {
                                    // For merchant status "99", the merchant dialog needs storage
                                    // access on API 23 and later. Mark is set to 0 so a later
                                    // grant in onRequestPermissionsResult reopens toMerDialog;
                                    // only WRITE_EXTERNAL_STORAGE is checked.
                                    if (userinfoBean != null && userinfoBean.getApply_merchant_status().equals("99")) {
                                        Mark = 0;
                                        String[] per = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                                        if (Build.VERSION.SDK_INT >= 23) {
                                            if (getContext().checkSelfPermission(per[0]) != PackageManager.PERMISSION_GRANTED) {
                                                requestPermissions(per, PermissonCode.REQUEST_CODE_WRITE);
                                            } else {
                                                toMerDialog();
                                            }
                                        } else {
                                            toMerDialog();
                                        }
                                    } else if (userinfoBean != null && userinfoBean.getApply_merchant_status().equals("2")) {
//                                        商户停用
                                        AppUtil.showToastExit(getActivity(), "您的商户已停用");
                                    } else {
                                        // Any status other than "99" or "2", including a null
                                        // userinfoBean, opens the merchant screen.
                                        Intent yintent = new Intent(getActivity(), MyMerchantActivity.class);
                                        startActivity(yintent);
                                    }
                                } else {
                                    AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.loginhint));
                                }
                            }
                        } else if (str[1].equals("shop_off")) {
                            Intent intent = new Intent(getActivity(), ShopsDatailsActivity.class);
                            intent.putExtra("sid", str[2]);
                            startActivity(intent);
                        } else if (str[1].equals("shop_on")) {
                            Intent onlineIntent = new Intent(getActivity(), OnlineShopDatailsActivity.class);
                            onlineIntent.putExtra("sid", str[2]);
                            startActivity(onlineIntent);
                        } else if (str[1].equals("shop_we")) {
                            Intent weshopintent = new Intent(getActivity(), ShopsDatailsActivity.class);
                            weshopintent.putExtra("sid", str[2]);
                            startActivity(weshopintent);
                        } else if (str[1].equals("web")) {
                            Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                            intent.putExtra("type", "web");
                            intent.putExtra("weburl", str[2]);
                            startActivity(intent);

                        } else if (str[1].equals("recharge_limitAct")) {
//                            banner充值
                            Intent intent = new Intent(getActivity(), BannerczActivity.class);
                            intent.putExtra("url", str[2]);
                            startActivity(intent);
                        }

                    }
                }
            }
        });
        // Opens a category with its id and the currently displayed city, so the category screen
        // filters by the same city as the home lists.
        home_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ShopsClassifyActivity.class);
                intent.putExtra("id", classlist.get(position).getId());
                intent.putExtra("address", shops_address_text.getText().toString());
                startActivity(intent);
            }
        });
        // On API 23 and later, a missing fine-location grant requests both permissions, and
        // onRequestPermissionsResult calls toLocation only if the grant succeeds. Below 23 the
        // permissions come with installation, so toLocation runs directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(permission[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permission, PermissonCode.REQUEST_CODE_LOCATION);
            } else {
                toLocation();
            }
        } else {
            toLocation();
        }
        home_pull.setOnHeaderRefreshListener(this);
        home_pull.setOnFooterRefreshListener(this);
        // 显示上次刷新时间
        home_pull.setLastUpdated(new Date().toLocaleString());
        // The "packet" preference defaults to true; here it can only hide the reward icon, and
        // onResume shows or hides it on every resume.
        boolean packet = (boolean) SharedPreferenceUtil.receiveData(getActivity(), "packet", true);
        if (!packet) {
            reward_home_img.setVisibility(View.GONE);
        }
        // getCz sets indexhd_type and the entry's visibility before the entry gets its click
        // listener below.
        getCz();


        home_cz_ly.setOnClickListener(this);
    }

    /**
     * Adds the three sort tabs to both layouts, each tab tagged 0 to 2. tabLayouttwo is the pinned
     * copy that showorHideTablayout reveals while scrolling, and one listener keeps the two
     * layouts on the same tab.
     */
    private void initBelowshop() {
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]).setTag(0));
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]).setTag(1));
        tabLayout.addTab(tabLayout.newTab().setText(titles[2]).setTag(2));

        tabLayouttwo.addTab(tabLayouttwo.newTab().setText(titles[0]).setTag(0));
        tabLayouttwo.addTab(tabLayouttwo.newTab().setText(titles[1]).setTag(1));
        tabLayouttwo.addTab(tabLayouttwo.newTab().setText(titles[2]).setTag(2));

        // The first page loads here. Adding the first tab auto-selects it before the listener is
        // attached, so that selection does not trigger a second load.
        setBelowshopView(0);
        TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without a tag are ignored, and the cast assumes every tag is the Integer
                // set above.
                if (tab.getTag() != null) {
                    tag = (int) tab.getTag();
                    // setBelowshopView resets PAGE as well. select() on a tab that is already
                    // selected reports a reselection, not onTabSelected, so syncing the other
                    // layout does not loop.
                    PAGE = 1;
                    setBelowshopView(tag);
                   tabLayouttwo.getTabAt(tag).select();
                    tabLayout.getTabAt(tag).select();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
        tabLayouttwo.addOnTabSelectedListener(onTabSelectedListener);

    }

    /**
     * Rebuilds the vertical list for a sort tag: a new layout manager and a new adapter over the
     * shared list, a fresh click listener, then page 1 is requested. It runs on each tab change.
     */
    private void setBelowshopView(int tag) {
        // Focus and nested scrolling are turned off because this RecyclerView sits inside the home
        // scroll view, which does the scrolling.
        belowRecycleView.setFocusable(false);
        LinearLayoutManager one = new LinearLayoutManager(getActivity());
        one.setOrientation(LinearLayoutManager.VERTICAL);
        belowRecycleView.setLayoutManager(one);
        belowRecycleView.setNestedScrollingEnabled(false);
        belowShopListAdapter = new BelowShopListAdapter(getActivity(), list, tag);
        belowRecycleView.setAdapter(belowShopListAdapter);
        belowShopListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                if (list != null) {
                    // Guards the position against list shrinking between binding and the click,
                    // for example when a page-1 response clears it.
                    if (list.size() > 0 && list.size() > position) {
                        Intent intent = new Intent(getActivity(), ShopsDatailsActivity.class);
                        intent.putExtra("sid", list.get(position).getId());
                        // Items without a red envelope pass an empty str_ids rather than null.
                        intent.putExtra("str_ids", list.get(position).getRed_envelope() != null ? list.get(position).getRed_envelope().getStr_ids() : "");
                        startActivity(intent);
                    }
                }
            }
        });
        PAGE = 1;
        getBelowshops();
    }

    /**
     * Sets up the horizontal strip over weilist and then fetches its content; like initBelowshop,
     * it runs only from the location callback.
     */
    private void initWeishop() {
        weiRecycleView.setFocusable(false);
        LinearLayoutManager onelinearLayoutManager = new LinearLayoutManager(getActivity());
        onelinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        weiRecycleView.setLayoutManager(onelinearLayoutManager);
        weiRecycleView.setNestedScrollingEnabled(false);
        weiShopAdapter = new WeiShopAdapter(getActivity(), weilist);
        weiRecycleView.setAdapter(weiShopAdapter);
        weiShopAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                if (weilist != null) {
                    // Only emptiness is checked here; the position is taken from the adapter as
                    // given.
                    if (weilist.size() > 0) {
                        Intent intent = new Intent(getActivity(), ShopsDatailsActivity.class);
                        intent.putExtra("sid", weilist.get(position).getId());
                        intent.putExtra("str_ids", weilist.get(position).getRed_envelope() != null ? weilist.get(position).getRed_envelope().getStr_ids() : "");
                        startActivity(intent);
                    }
                }
            }
        });

        getWeiSh();
    }

    /**
     * Asks GDLocationUtil for a fix. From the result it takes the city text and coordinates,
     * builds both shop lists, and then either offers a city switch or goes straight to getRed. If
     * the extracted address is empty, neither the dialog nor getRed runs, so the notice,
     * red-packet and update checks are skipped.
     */
    private void toLocation() {
        GDLocationUtil.getLocation(new GDLocationUtil.MyLocationListener() {
            @Override
            public void result(AMapLocation aMapLocation) {
                String city = aMapLocation.getCity();
                String district = aMapLocation.getDistrict();
                //地址
                try {
                    // If extraction throws, address keeps its previous value, which is null before
                    // the first success and so counts as empty below.
                    address = StringUtils.extractLocation(city, district);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //坐标
                mLongitude = aMapLocation.getLongitude();
                mLatitude = aMapLocation.getLatitude();


                // Both lists first load for the city already displayed; each button of the switch
                // dialog reloads them afterwards.
                initWeishop();
                initBelowshop();
                if (!com.velbelio.lizhifu.utils.base.StringUtils.isEmpty(address)) {
                    // A dialog appears only when the located city differs from the displayed one;
                    // if they match, only getRed follows.
                    if (!address.equals(shops_address_text.getText().toString())) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                        builder.setTitle("提示");
                        builder.setMessage("是否切换到当前所在城市");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Confirming saves the located city, so it becomes the default on
                                // the next launch, then reloads both lists for it.
                                SharedPreferenceUtil.sendData(getActivity(), "city", address);
                                shops_address_text.setText(address);
                                getWeiSh();
                                getBelowshops();
                                getRed();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Cancelling puts the saved city back into the text and reloads
                                // with it. PAGE is not reset here, so getBelowshops asks for
                                // whatever page is current.
                                shops_address_text.setText((String) SharedPreferenceUtil.receiveData(getActivity(), "city", "深圳"));
                                getWeiSh();
                                getBelowshops();
                                getRed();
                            }
                        });
                        builder.create().show();

                    } else {
                        getRed();
                    }
                }
            }
        });
    }

    /**
     * Fetches the banners once during init. Like the other POST requests here, it sends the saved
     * "commparam" and puts the saved "token" value in the "timestamp" field. The type "0" field
     * selects the banner set.
     */
    public void getAds() {
        loader.showDailog(loader);
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(), "token", ""))
                .add("type", "0")
                .build();
        Httphelper.OkHttpPost(getActivity(), myApplication.getURL() + Url.Ads, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                Trace.e("andvers", data);
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only errcode 0 fills the slideshow; any other code shows the server's msg,
                    // when there is one and the fragment is still attached.
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONObject jsondata = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = jsondata.getJSONArray("banner");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            AdsBean adsBean = new AdsBean();
                            adsBean = GsonUtil.parseGson(jsonArray.getString(j), AdsBean.class);
                            adslist.add(adsBean);
                            // Absolute image URLs are used as given, and other sources are
                            // prefixed with Url.TXSERVICE. For example, "/a.png" becomes
                            // Url.TXSERVICE + "/a.png".
                            if (adsBean.getSite_src().startsWith("http")) {
                                home_imageSlideshow.addImageUrl(adsBean.getSite_src());
                            } else {
                                home_imageSlideshow.addImageUrl(Url.TXSERVICE + adsBean.getSite_src());
                            }
                        }


                        // With fewer than two banners, a dot size of 0 hides the page indicator.
                        // Both cases use 12 for dot spacing and a 3000 ms delay between slides.
                        if (adslist.size() < 2) {
                            home_imageSlideshow.setDotSpace(12);
                            home_imageSlideshow.setDotSize(0);
                            home_imageSlideshow.setDelay(3000);
                        } else {
                            home_imageSlideshow.setDotSpace(12);
                            home_imageSlideshow.setDotSize(12);
                            home_imageSlideshow.setDelay(3000);
                        }
                        // commit is called once, after every image URL has been added.
                        home_imageSlideshow.commit();
                    } else {
                        if (getActivity() != null) {
                            if (!com.velbelio.lizhifu.utils.base.StringUtils.isEmpty(jsonObject.getString("msg"))) {
                                AppUtil.showToastExit(getActivity(), jsonObject.getString("msg"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail() {
                // On a network failure, the loader is closed and a toast appears only while the
                // fragment is attached.
                loader.dismissDailog();
                if (getActivity() != null) {
                    AppUtil.showToastExit(getActivity(), getActivity().getResources().getString(R.string.server_noback));
                }
            }
        });
    }

    /**
     * Routes taps on the views given this fragment as their listener; the promo entry, home_cz_ly,
     * holds most of the logic.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The reward screen needs the saved login flag, which defaults to false.
            case R.id.reward_home_img:
                boolean islogin = (boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false);
                if (islogin) {
                    startActivity(new Intent(getActivity(), TotalRewardActivity.class));
                } else {
                    AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.loginhint));
                }
                break;

            case R.id.home_search_ry:
                startActivity(new Intent(getActivity(), SearchNewAcitivity.class));
                break;

            case R.id.shops_address_text:

                // The picked city returns through onActivityResult under REQUEST_CODE_PICK_CITY.
                Intent address = new Intent(getActivity(), CityPickerActivity.class);
                startActivityForResult(address, REQUEST_CODE_PICK_CITY);
                break;
            case R.id.home_fx_ly:
                // Shows the menu dialog anchored to the top right; it closes on back or on a touch
                // outside it.
                GoodsDetailMenuView goodsDetailMenuView = new GoodsDetailMenuView(getActivity(), R.style.FullDialogStyle);
                goodsDetailMenuView.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
                goodsDetailMenuView.setCancelable(true);
                goodsDetailMenuView.setCanceledOnTouchOutside(true);
                goodsDetailMenuView.show();
                break;

            // The promo entry requires login, then branches on indexhd_type from getCz. Every
            // branch posts to Url.DownCZHome. A response whose text contains "errcode" goes to
            // showOverDailog, which reacts only to -1. Otherwise the response is read as a JSON
            // array, except in branch 1.
            case R.id.home_cz_ly:
                boolean isLog = (boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false);
                if (isLog) {
                    // Mode 0 opens the first array element as a shareable web page of type
                    // "homecz". An empty array only shows a message when the body text contains
                    // "msg".
                    if (indexhd_type == 0) {
                        loader.showDailog(loader);
                        FormBody formBody = new FormBody.Builder()
                                .add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", ""))
                                .add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(), "token", ""))
                                .build();
                        Httphelper.OkHttpPost(getActivity(), myApplication.getURL() + Url.DownCZHome, formBody, new Httphelper.OnDataFinish() {
                            @Override
                            public void OnSuccess(String data) {
                                loader.dismissDailog();
                                try {
                                    if (data.contains("errcode")) {
                                        showOverDailog(data);
                                    } else {
                                        JSONArray jsonArray = new JSONArray(data);
                                        if (jsonArray.length() > 0) {
                                            Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                                            intent.putExtra("type", "homecz");
                                            intent.putExtra("url", jsonArray.getString(0));
                                            intent.putExtra("isshare", "1");
                                            startActivity(intent);
                                        } else {
                                            if (data.contains("msg")) {
                                                AppUtil.showToastExit(getActivity(), new JSONObject(data).getString("msg"));
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail() {
                                loader.dismissDailog();
                                AppUtil.showToastExit(getActivity(), getActivity().getResources().getString(R.string.server_noback));
                            }
                        });
                    } else if (indexhd_type == 1) {
                        loader.showDailog(loader);
                        FormBody formBody = new FormBody.Builder()
                                .add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", ""))
                                .add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(), "token", ""))
                                .build();
                        Httphelper.OkHttpPost(getActivity(), myApplication.getURL() + Url.DownCZHome, formBody, new Httphelper.OnDataFinish() {
                            @Override
                            public void OnSuccess(String data) {

                                loader.dismissDailog();

                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    if (data.contains("errcode")) {
                                        showOverDailog(data);
                                        if (jsonObject.getInt("errcode") != -1) {
                                            if (!com.velbelio.lizhifu.utils.base.StringUtils.isEmpty(jsonObject.getString("msg"))) {
                                                AppUtil.showToastExit(getActivity(), jsonObject.getString("msg"));
                                            }
                                        }
                                    } else {
                                        Intent intent = new Intent(getActivity(), TransferActivity.class);
                                        intent.putExtra("sid", "88");
                                        intent.putExtra("money", jsonObject.getString("money"));
                                        intent.putExtra("headimg", "");
                                        intent.putExtra("sname", "示例商户");
                                        intent.putExtra("zflb", "3");
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail() {
                                loader.dismissDailog();
                                AppUtil.showToastExit(getActivity(), getActivity().getResources().getString(R.string.server_noback));
                            }
                        });
                    } else if (indexhd_type == 2) {
//                    新充值
                        loader.showDailog(loader);
                        FormBody formBody = new FormBody.Builder()
                                .add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", ""))
                                .add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(), "token", ""))
                                .build();
                        Httphelper.OkHttpPost(getActivity(), myApplication.getURL() + Url.DownCZHome, formBody, new Httphelper.OnDataFinish() {
                            @Override
                            public void OnSuccess(String data) {
                                loader.dismissDailog();
                                try {
                                    if (data.contains("errcode")) {
                                        showOverDailog(data);
                                    } else {
                                        JSONArray jsonArray = new JSONArray(data);
                                        if (jsonArray.length() > 0) {
                                            Intent intent = new Intent(getActivity(), NewCzActivity.class);
                                            intent.putExtra("type", "home");
                                            startActivity(intent);
                                        } else {
                                            if (data.contains("msg")) {
                                                AppUtil.showToastExit(getActivity(), new JSONObject(data).getString("msg"));
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail() {
                                loader.dismissDailog();
                                AppUtil.showToastExit(getActivity(), getActivity().getResources().getString(R.string.server_noback));
                            }
                        });
                    } else if (indexhd_type == 3) {
                        loader.showDailog(loader);
                        FormBody formBody = new FormBody.Builder()
                                .add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", ""))
                                .add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(), "token", ""))
                                .build();
                        Httphelper.OkHttpPost(getActivity(), myApplication.getURL() + Url.DownCZHome, formBody, new Httphelper.OnDataFinish() {
                            @Override
                            public void OnSuccess(String data) {
                                loader.dismissDailog();
                                try {
                                    if (data.contains("errcode")) {
                                        showOverDailog(data);
                                    } else {
                                        JSONArray jsonArray = new JSONArray(data);
                                        if (jsonArray.length() > 0) {
                                            SharedPreferenceUtil.sendData(getActivity(), "fee_sid", "44");
                                            Intent intent = new Intent(getActivity(), NewPrepaidActivity.class);
                                            startActivity(intent);
                                        } else {
                                            if (data.contains("msg")) {
                                                AppUtil.showToastExit(getActivity(), new JSONObject(data).getString("msg"));
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail() {
                                loader.dismissDailog();
                                AppUtil.showToastExit(getActivity(), getActivity().getResources().getString(R.string.server_noback));
                            }
                        });
                    } else if (indexhd_type == 4) {
//                    获取充值banner
                        FormBody formBody = new FormBody.Builder()
                                .add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", ""))
                                .add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(), "token", ""))
                                .build();
                        Httphelper.OkHttpPost(getActivity(), myApplication.getURL() + Url.DownCZHome, formBody, new Httphelper.OnDataFinish() {
                            @Override
                            public void OnSuccess(String data) {
                                try {
                                    if (data.contains("errcode")) {
                                        showOverDailog(data);
                                    } else {
                                        JSONArray jsonArray = new JSONArray(data);
                                        if (jsonArray.length() > 0) {
                                            Intent intent = new Intent(getActivity(), BannerczActivity.class);
                                            intent.putExtra("url", jsonArray.getString(0));
                                            startActivity(intent);
                                        } else {
                                            if (data.contains("msg")) {
                                                AppUtil.showToastExit(getActivity(), new JSONObject(data).getString("msg"));
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                loader.dismissDailog();
                            }

                            @Override
                            public void onFail() {
                                loader.dismissDailog();
                                AppUtil.showToastExit(getActivity(), getActivity().getResources().getString(R.string.server_noback));
                            }
                        });
                    } else if (indexhd_type == 5) {
                        FormBody formBody = new FormBody.Builder()
                                .add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", ""))
                                .add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(), "token", ""))
                                .build();
                        Httphelper.OkHttpPost(getActivity(), myApplication.getURL() + Url.DownCZHome, formBody, new Httphelper.OnDataFinish() {
                            @Override
                            public void OnSuccess(String data) {
                                Trace.e("homead2", data);
                                loader.dismissDailog();
                                try {
                                    if (data.contains("errcode")) {
                                        showOverDailog(data);
                                    } else {
                                        JSONArray jsonArray = new JSONArray(data);
                                        if (jsonArray.length() > 0) {
                                            Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                                            intent.putExtra("url", jsonArray.getString(0));
                                            intent.putExtra("isshare", "1");
                                            Trace.e("yapurl", jsonArray.getString(0));
                                            startActivity(intent);
                                        } else {
                                            if (data.contains("msg")) {
                                                AppUtil.showToastExit(getActivity(), new JSONObject(data).getString("msg"));
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail() {
                                loader.dismissDailog();
                                AppUtil.showToastExit(getActivity(), getActivity().getResources().getString(R.string.server_noback));
                            }
                        });
                    }
                } else {
                    // Without a saved login, every mode ends in the same login hint, and no
                    // request is sent.
                    AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.loginhint));
                }
                break;
            case R.id.home_wei_more:
                startActivity(new Intent(getActivity(), WeiShopListActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Loads the horizontal strip: always page 1, filtered by the displayed city and the current
     * coordinates. It keeps at most ten results and hides the whole section when the server
     * returns none.
     */
    private void getWeiSh() {
        loader.showDailog(loader);
        // A fresh fix is requested first, but the form below reads mLatitude and mLongitude as
        // they are now; if the callback arrives later, it only updates the fields for the next
        // request.
        getmLation();
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(), "token", ""))
                .add("pagenow", "1")
                .add("city_like", shops_address_text.getText().toString())
                .add("u_latitude", String.valueOf(mLatitude))
                .add("u_longitude", String.valueOf(mLongitude))
                .build();
        Httphelper.OkHttpPost(getActivity(), myApplication.getURL() + Url.Weishops, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The strip is cleared only while PAGE is 1; with a later page current,
                        // new results are appended after the old ones.
                        if (PAGE == 1) {
                            weilist.clear();
                        }
                        if (jsonArray.length() > 0) {
                            // Caps the strip at ten items. For example, 14 results keep indices 0
                            // to 9, and 6 results keep all six.
                            int jsonlen = jsonArray.length() < 10 ? jsonArray.length() : 10;
                            for (int i = 0; i < jsonlen; i++) {
                                ShopsShowBean shopsShowBean = new ShopsShowBean();
                                shopsShowBean = GsonUtil.parseGson(jsonArray.getString(i), ShopsShowBean.class);
                                weilist.add(shopsShowBean);
                            }
                            wei_ll.setVisibility(View.VISIBLE);
                            weiShopAdapter.setData(weilist);
                        } else {
                            wei_ll.setVisibility(View.GONE);
                        }
                    } else {
                        AppUtil.showToastExit(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                AppUtil.showToastExit(getActivity(), getActivity().getResources().getString(R.string.server_noback));
            }
        });
    }

    /**
     * Loads one page of the vertical list for the displayed city, the coordinates and the sort
     * tag. Page 1 replaces list and later pages append. An empty page with items already shown
     * means the end was reached, and an empty first page shows the empty-list note.
     */
    private void getBelowshops() {
        loader.showDailog(loader);
        getmLation();
        // PAGE is read when the request is built, and again in the callback to decide whether to
        // clear list; a tab change in between could make these differ.
        String s = String.valueOf(PAGE);
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(), "token", ""))
                .add("pagenow", s)
                .add("city_like", shops_address_text.getText().toString())
                .add("u_latitude", String.valueOf(mLatitude))
                .add("u_longitude", String.valueOf(mLongitude))
                .add("type", String.valueOf(tag))
                .build();
        Httphelper.OkHttpPost(getActivity(), myApplication.getURL() + Url.BelowshopSh, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (PAGE == 1) {
                            list.clear();
                        }
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ShopsShowBean shopsShowBean = new ShopsShowBean();
                                shopsShowBean = GsonUtil.parseGson(jsonArray.getString(i), ShopsShowBean.class);
                                list.add(shopsShowBean);
                            }
                            belowShopListAdapter.setData(list);
                            home_note_text.setVisibility(View.GONE);
                        } else {
                            // Reaching the end does not roll PAGE back. For example, if page 3
                            // comes back empty after 20 items, a "已全部加载" toast appears, and the
                            // next pull asks for page 4.
                            if (list.size() > 0) {
                                home_note_text.setVisibility(View.GONE);
                                AppUtil.showToastExit(getActivity(), "已全部加载");
                            } else {
                                // The empty note appears only when page 1 returns nothing; the
                                // note is hidden again as soon as any page returns items.
                                if (PAGE == 1) {
                                    home_note_text.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        AppUtil.showToastExit(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                if (getActivity() != null) {
                    AppUtil.showToastExit(getActivity(), getActivity().getResources().getString(R.string.server_noback));
                }
            }
        });

    }

    /**
     * Pull-down refresh re-queries the promo entry and page 1 of the vertical list; banners,
     * categories and the horizontal strip are not reloaded. The header indicator is closed at once
     * with a timestamp, and the list updates when the response arrives.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        getCz();
        PAGE = 1;
        getBelowshops();
        home_pull.onHeaderRefreshComplete("更新于:" + Calendar.getInstance().getTime().toLocaleString());
        home_pull.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pull-up loads the next page; the indicator is closed immediately rather than when the
        // page arrives.
        PAGE = PAGE + 1;
        up_below = "below";
        getBelowshops();
        home_pull.onFooterRefreshComplete();
    }

    /**
     * Refreshes only the stored coordinates from a new fix; the address text and lists are left
     * unchanged.
     */
    private void getmLation() {
        GDLocationUtil.getLocation(new GDLocationUtil.MyLocationListener() {
            @Override
            public void result(AMapLocation aMapLocation) {
                mLongitude = aMapLocation.getLongitude();
                mLatitude = aMapLocation.getLatitude();
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data from the city picker counts; a cancelled picker leaves the
        // city and lists as they were.
        if (requestCode == REQUEST_CODE_PICK_CITY) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String city = data.getStringExtra("picked_city");
                    shops_address_text.setText(city);
                    // Resets paging before reloading, so the new city's first page replaces the
                    // old list; the pick is also saved as the default city.
                    PAGE = 1;
                    getBelowshops();
                    getWeiSh();
                    SharedPreferenceUtil.sendData(getActivity(), "city", city);
                }
            }
        }
    }

    /**
     * Fetches the category grid with a GET request. Items are appended to classlist without
     * clearing it, so calling this twice would list every category twice; init is its only caller.
     * No errcode is checked, and a missing "data" array lands in the catch.
     */
    public void getShopClass() {
        loader.showDailog(loader);
        Httphelper.OkHttpGet(getActivity(), myApplication.getURL() + Url.ListSh, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        shopBean = GsonUtil.parseGson(jsonArray.getString(i), ShopClassBean.class);
                        classlist.add(shopBean);
                        // A new adapter is set after each item, so the one left in place after the
                        // loop covers the whole list.
                        ShopClassAdapter adapter = new ShopClassAdapter(getActivity(), classlist);
                        home_gridview.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                if (getActivity() != null) {
                    AppUtil.showToastExit(getActivity(), getActivity().getResources().getString(R.string.server_noback));
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        try {
            // Storage requests come from the merchant banner and from both update dialogs. A
            // denial opens a dialog that can jump to this app's settings page. A grant, or an
            // empty result array, continues by Mark: 0 reopens toMerDialog, and anything else
            // reruns updata.
            if (requestCode == PermissonCode.REQUEST_CODE_WRITE) {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                    builder.setMessage("无存储空间权限，请先授权；设置->应用管理->权限");
                    builder.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getActivity().getPackageName(), null));
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();

                } else {
                    if (Mark == 0) {
                        toMerDialog();
                    } else {
                        updata();
                    }
                }
            } else if (requestCode == PermissonCode.REQUEST_CODE_LOCATION) {
                // A denied location request does nothing further, so the shop lists and the getRed
                // chain never start in this session.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toLocation();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an update dialog when the installed versionName is older than the saved "version". A
     * saved "coerce" of "1" chooses the forced dialog, and the default "2" or any other value
     * chooses the ordinary one. Setting Mark to 1 makes a later storage grant come back here.
     */
    public void updata() {
        Mark = 1;
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            if (!com.velbelio.lizhifu.utils.base.StringUtils.isEmpty(packageInfo.versionName)) {
                // Versions are compared part by part as integers, so "2.10.0" is newer than
                // "2.9.9". A versionName that has any other non-digit character throws
                // NumberFormatException, which the catch below swallows, so no update dialog
                // appears.
                String version = (String) SharedPreferenceUtil.receiveData(getActivity(), "version", "0");
                String coerce = (String) SharedPreferenceUtil.receiveData(getActivity(), "coerce", "2");
                if (AppUtil.compareVersion(packageInfo.versionName, version) < 0) {
                    if (coerce.equals("1")) {
                        upDataForcideDialog();
                    } else {
                        // When the "updata" flag is set, the ordinary dialog still appears if the
                        // two stored version strings, with dots removed, parse to different
                        // integers. For example, "1.2.3" becomes 123.
                        boolean updata = (boolean) SharedPreferenceUtil.receiveData(getActivity(), "updata", false);
                        if (!updata) {
                            upDataDialog();
                        } else {
                            String shareversion = (String) SharedPreferenceUtil.receiveData(getActivity(), "version", "");
                            if (Integer.parseInt(version.replace(".", "")) != Integer.parseInt(shareversion.replace(".", ""))) {
                                upDataDialog();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always runs toNotice first. If the "hongbao" preference, default true, is set, it asks the
     * server for a red-packet reward: a positive reward opens HongbaoActivity, and any other
     * successful outcome falls through to updata. With the preference off, it goes straight to
     * updata. A network failure runs neither.
     */
    public void getRed() {
        toNotice();
        boolean hongbao = (boolean) SharedPreferenceUtil.receiveData(getActivity(), "hongbao", true);
        if (hongbao) {
            FormBody formBody = new FormBody.Builder()
                    .add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", ""))
                    .add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(), "token", ""))
                    .build();
            Httphelper.OkHttpPost(getActivity(), myApplication.getURL() + Url.Red, formBody, new Httphelper.OnDataFinish() {
                @Override
                public void OnSuccess(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getInt("errcode") == 0) {
                            // Android's getString also returns non-string values as text, so only
                            // a data value whose text is exactly "0" skips the object parse. For
                            // example, data 0 or "0" gives updata, and a reward of 0.00 also ends
                            // in updata.
                            if (!jsonObject.getString("data").equals("0")) {
                                JSONObject reward = jsonObject.getJSONObject("data");
                                double money = reward.getDouble("reward");
                                if (money > 0) {
                                    Intent intent = new Intent(getActivity(), HongbaoActivity.class);
                                    intent.putExtra("money", reward.getString("reward"));
                                    intent.putExtra("rid", reward.getString("rid"));
                                    startActivity(intent);
                                } else {
                                    updata();
                                }
                            } else {
                                updata();
                            }
                        } else {
                            updata();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {

                }
            });
        } else {
            updata();
        }

    }

    /**
     * Fetches the current notice. Type "activity" always opens NoticeActivity. Other types open it
     * only once per new version, when isshow is "1" and there is content. The version is saved
     * before that check, so a hidden notice is not checked again until its version changes.
     */
    private void toNotice() {
        Httphelper.OkHttpGet(getActivity(), myApplication.getURL() + Url.Notice, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("errcode") == 0) {
                        NoticeBean noticeBean = GsonUtil.parseGson(jsonObject.getString("data"), NoticeBean.class);
                        if (noticeBean != null) {
                            if (noticeBean.getType().equals("activity")) {
                                Intent intent = new Intent(getActivity(), NoticeActivity.class);
                                startActivity(intent);
                            } else {
                                if (!noticeBean.getVersion().equals((String) SharedPreferenceUtil.receiveData(getActivity(), "noticeversion", "0"))) {
                                    SharedPreferenceUtil.sendData(getActivity(), "noticeversion", noticeBean.getVersion());
                                    if (!com.velbelio.lizhifu.utils.base.StringUtils.isEmpty(noticeBean.getIsshow()) && noticeBean.getIsshow().equals("1") && !com.velbelio.lizhifu.utils.base.StringUtils.isEmpty(noticeBean.getContent())) {
                                        Intent intent = new Intent(getActivity(), NoticeActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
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
     * Reads the promo entry setup. It stores indexhd_type, hides the entry for -1, and otherwise
     * shows it and loads its picture with a placeholder. A relative picture path is prefixed with
     * Url.TXSERVICE. If the response lacks indexhd_type, the exception leaves the previous mode in
     * place.
     */
    public void getCz() {
        Httphelper.OkHttpGet(getActivity(), myApplication.getURL() + Url.Down, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                Trace.e("homead", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    indexhd_type = jsonObject.getInt("indexhd_type");
                    if (indexhd_type != -1) {
                        home_cz_ly.setVisibility(View.VISIBLE);
                        String url = jsonObject.getString("indexhd_pic");
                        if (url.startsWith("http")) {
                            GlideImgManager.loadImage(getContext(), jsonObject.getString("indexhd_pic"), home_czrk_img, R.drawable.midbarnergay, R.drawable.midbarnergay);
                        } else {
                            GlideImgManager.loadImage(getContext(), Url.TXSERVICE + jsonObject.getString("indexhd_pic"), home_czrk_img, R.drawable.midbarnergay, R.drawable.midbarnergay);
                        }
                    } else {
                        home_cz_ly.setVisibility(View.GONE);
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

    @Override
    public void onDestroy() {
        // The slideshow is released before the fragment finishes being destroyed.
        home_imageSlideshow.releaseResource();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Re-reads the user info and the "packet" preference on every resume. init can only hide
        // the reward icon, so showing it again after the flag turns true happens here.
        super.onResume();
        userinfoBean = SharedPreferenceUtil.getUserInfo(getActivity());
        boolean packet = (boolean) SharedPreferenceUtil.receiveData(getActivity(), "packet", true);
        if (packet) {
            reward_home_img.setVisibility(View.VISIBLE);
        } else {
            reward_home_img.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched by hide and show do not resume, so the cached user info is refreshed
        // here as well.
        userinfoBean = SharedPreferenceUtil.getUserInfo(getActivity());
    }

    /**
     * Merchant choice dialog from the banner path. Choice 1 saves sys_type "0" and opens the
     * offline business flow. Choice 0 opens the apply page built from the base URL and
     * PrMechanttourl. Choice 2 fetches the user first, through getUser. Other values do nothing.
     */
    private void toMerDialog() {
        CommomDialog dialog = new CommomDialog(getActivity(), R.style.dialog,
                "", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int which) {
                if (which == 1) {
                    SharedPreferenceUtil.sendData(getActivity(), "sys_type", "0");
                    Intent intent = new Intent(getActivity(), OffineBusniessActivity.class);
                    startActivity(intent);
                } else if (which == 0) {
                    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                    intent.putExtra("type", "merchant_pre");
                    intent.putExtra("url", new StringBuffer(myApplication.getURL()).append(PrMechanttourl).toString());
                    startActivity(intent);
                } else if (which == 2) {
                    getUser();
                }
            }
        });
        dialog.show();
    }

    private void upDataDialog() {
        // The dialog text comes from the saved "upmsg"; it is empty when nothing was stored.
        String do_upgrade_info = (String) SharedPreferenceUtil.receiveData(getActivity(), "upmsg", "");
        new UpDataDialog(getActivity(), R.style.loader, do_upgrade_info, 0, new UpDataDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int which) {
                switch (which) {
                    // Only button 2 acts. It opens AboutUsActivity with update=true once storage
                    // is writable. If permission must be requested, a grant returns through Mark 1
                    // to updata, which may show this dialog again instead of opening the screen.
                    case 2:
                        String[] per = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        if (Build.VERSION.SDK_INT >= 23) {
                            if (getActivity().checkSelfPermission(per[0]) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(per, PermissonCode.REQUEST_CODE_WRITE);
                            } else {
                                Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                                intent.putExtra("update", true);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                            intent.putExtra("update", true);
                            startActivity(intent);
                        }
                        break;
                }
            }
        }).show();
    }

    private void upDataForcideDialog() {
        // Forced variant: it has a single 更新 button, wired like button 2 of the ordinary dialog,
        // and the button hint is set to "1".
        UpDataUpNewdDialog.Builder builder = new UpDataUpNewdDialog.Builder(getContext());
        builder.setButtonhint("1");
        String do_upgrade_info = (String) SharedPreferenceUtil.receiveData(getActivity(), "upmsg", "");
        builder.setMessage(do_upgrade_info);
        builder.setNegativeButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String[] per = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                if (Build.VERSION.SDK_INT >= 23) {
                    if (getActivity().checkSelfPermission(per[0]) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(per, PermissonCode.REQUEST_CODE_WRITE);
                    } else {
                        Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                        intent.putExtra("update", true);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                    intent.putExtra("update", true);
                    startActivity(intent);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Reloads the user from the server and replaces the cached userinfoBean. An is_pay_3000 of "y"
     * saves sys_type "1" and opens ToVDActivity. Any other value, or an empty one, opens
     * ToVDNewActivity.
     */
    public void getUser() {
        loader.showDailog(loader);
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(), "token", ""))
                .build();
        Httphelper.OkHttpPost(getActivity(), myApplication.getURL() + Url.User, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        userinfoBean = GsonUtil.parseGson(jsonObject1.getString("userinfo"), UserinfoBean.class);
                        if (!com.velbelio.lizhifu.utils.base.StringUtils.isEmpty(userinfoBean.getIs_pay_3000())) {

                            if (userinfoBean.getIs_pay_3000().equals("y")) {
                                SharedPreferenceUtil.sendData(getActivity(), "sys_type", "1");
                                Intent yintent = new Intent(getActivity(), ToVDActivity.class);
                                startActivity(yintent);
                            } else {
                                Intent yintent = new Intent(getActivity(), ToVDNewActivity.class);
                                startActivity(yintent);
                            }
                        } else {
                            Intent yintent = new Intent(getActivity(), ToVDNewActivity.class);
                            startActivity(yintent);
                        }
                    } else {
                        AppUtil.showToastExit(getActivity(), jsonObject.getString("msg"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                AppUtil.showToastExit(getActivity(), getActivity().getResources().getString(R.string.server_noback));
            }
        });
    }

    @Override
    public void onScrollChanged(HomeScrollView scrollView, int x, int y, int oldx, int oldy) {
        scrollView.getScaleY();
        changeSearhBar(y);
        showorHideTablayout(y);
    }

    /**
     * The pinned tabs appear once the scroll offset reaches the real tab row's top minus 45 dp.
     * For example, if tab_ll's top is 900 px and 45 dp is 135 px, the copy shows from y = 765 and
     * hides below it.
     */
    private void showorHideTablayout(int y) {
        tabTopdisan = tab_ll.getTop()-SysUtils.Dp2Px(getContext(), 45);
        if (y >= tabTopdisan) {
            tab_ll_two.setVisibility(View.VISIBLE);
        } else {
            tab_ll_two.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the search bar's fixed orange tint in over the first imageSlideHeight pixels of
     * scroll. Negative offsets stay transparent and larger ones stay fully opaque. For example, if
     * imageSlideHeight is 300 and y is 150, the scale is 0.5 and the alpha is 127.5, which is
     * truncated to 127.
     */
    private void changeSearhBar(int scrollY) {
        if (scrollY < 0) {
            search_home_ll.setBackgroundColor(Color.argb(0, 237, 108, 0));
        } else if (scrollY >= 0 && scrollY <= imageSlideHeight) {
            float scale = (float) scrollY / imageSlideHeight;
            float alpha = (255 * scale);
            search_home_ll.setBackgroundColor(Color.argb((int) alpha, 237, 108, 0));
        } else {
            search_home_ll.setBackgroundColor(Color.argb(255, 237, 108, 0));
        }
    }

    /**
     * Handles an error reply from the promo endpoint. Only errcode -1 shows the ended-activity
     * dialog, and confirming it calls getCz so the entry reflects the server's current setup.
     * Other codes, and bodies that fail to parse, are passed over here.
     */
    private void showOverDailog(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.getInt("errcode") == -1) {
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                builder.setMessage("活动已结束!");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getCz();
                    }
                });
                builder.create().show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
