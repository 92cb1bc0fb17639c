/*
 * Builds the home screen: a collapsing header with shortcut buttons, an app grid, a banner
 * slideshow, a scrolling news ticker, and a paged shop list below that is filtered by city and
 * sort tab. The presenter fetches each piece, and its results come back through the HomeView
 * callbacks here, which fill or hide the matching views. The fields PAGE, tag and the displayed
 * city text form the query for every shop request, so tab changes, refreshes, load-more, the
 * location lookup and the city picker all work by changing them. initView must bind the views
 * before initListener attaches handlers to them.
 */
package com.velbelio.lizhifu.fragment.main.newhome;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.activity.HongbaoActivity;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.NewPrepaidActivity;
import com.velbelio.lizhifu.activity.NoticeActivity;
import com.velbelio.lizhifu.activity.QrActivity;
import com.velbelio.lizhifu.activity.SearchNewAcitivity;
import com.velbelio.lizhifu.activity.ShopsDatailsActivity;
import com.velbelio.lizhifu.activity.WeiShopListActivity;
import com.velbelio.lizhifu.activity.newhome.CardBagActivity;
import com.velbelio.lizhifu.activity.newhome.moreapplications.MoreApplicationActivity;
import com.velbelio.lizhifu.activity.rewardtable.TotalRewardActivity;
import com.velbelio.lizhifu.adapter.HomeApplyAdapter;
import com.velbelio.lizhifu.adapter.recycleadapter.BaseRecyclerAdapter;
import com.velbelio.lizhifu.adapter.recycleadapter.BelowNewShopListAdapter;
import com.velbelio.lizhifu.base.BaseMVPFragment;
import com.velbelio.lizhifu.bean.AdversementBean;
import com.velbelio.lizhifu.bean.ApplyBean;
import com.velbelio.lizhifu.bean.MessageBean;
import com.velbelio.lizhifu.bean.NoticeBean;
import com.velbelio.lizhifu.bean.ShopsShowBean;
import com.velbelio.lizhifu.bean.TabEntity;
import com.velbelio.lizhifu.fragment.main.newhome.other.AlipayRefreshBehavior;
import com.velbelio.lizhifu.fragment.main.newhome.other.SwipyAppBarScrollListener;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.GDLocationUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.SysUtils;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.citypicker.CityPickerActivity;
import com.velbelio.lizhifu.utils.highlight.OnBottomCenterPosCallback;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.GoodsDetailMenuView;
import com.velbelio.lizhifu.view.imageSlideshow.ImageSlideshow;
import com.velbelio.lizhifu.view.refreshView.MyGridView;
import com.superluo.textbannerlibrary.ITextBannerItemClickListener;
import com.superluo.textbannerlibrary.TextBannerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBottomPosCallback;
import zhy.com.highlight.shape.RectLightShape;

/**
 * Acts at once as the presenter's view, as the EasyPermissions callback target, as the app bar
 * offset listener and as the single click handler for every header button.
 */
public class HomeNewFragment extends BaseMVPFragment<HomeContract.HomeView, HomeContract.HomePersent> implements HomeContract.HomeView, EasyPermissions.PermissionCallbacks, AppBarLayout.OnOffsetChangedListener, View.OnClickListener {
    /**
     * One-based page of the shop list. Refreshes, tab changes and city picks reset it to 1,
     * load-more raises it, and a failed load lowers it again. For example, if page 3 fails, PAGE
     * goes back to 2 and the next load-more asks for 3 again.
     */
    private int PAGE = 1;
    /**
     * Matched in onActivityResult to pick up the city chosen in CityPickerActivity.
     */
    private static final int REQUEST_CODE_PICK_CITY = 233;
    /**
     * City name taken from the last location fix; the location dialog's confirm button stores and
     * displays it.
     */
    private String address;
    /**
     * Loading dialog, created once in onCreateView and shown or hidden by startLoadView and
     * stopLoadView.
     */
    private Loader loader;
    private CommonTabLayout belowshop_tab;
    private String[] mTitles;
    private View mView;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private LinearLayout homesao_ll, homemessage_ll, homereward_ll, homecardbg_ll;
    private ImageView message_iv, sao_iv, search_iv, jia_iv;
    private TextView shops_address_text;
    private RelativeLayout belowshop_iv, weishop_iv;
    private PtrClassicFrameLayout ptrLayout;
    private RecyclerView homebelow_rv;

    private BelowNewShopListAdapter belowNewShopListAdapter;
    /**
     * Backing list shared with belowNewShopListAdapter. It is cleared on page 1 and appended to on
     * later pages, and the item click handler reads it by position.
     */
    private List<ShopsShowBean> list = new ArrayList<>();
    /**
     * Index of the selected sort tab (0 to 2 for the three titles). It is sent with every shop
     * request and passed to the adapter when the adapter is first created.
     */
    private int tag = 0;
    private ImageSlideshow home_imageSlideshow;
    private MyGridView home_gridview;
    private LinearLayout gv_ll;
    private HomeApplyAdapter homeApplyAdapter;
    /**
     * Replaced by each getGirdData callback.
     */
    private List<ApplyBean> applyBeanList = new ArrayList<>();
    private FrameLayout home_framelaout;
    private RelativeLayout home_search_ry;
    private TextBannerView scrollHorizontalTextView;
    private ImageView home_fx_ly;
    /**
     * The ticker click listener reads this field through the outer instance, so clicks always
     * index the latest list.
     */
    private List<MessageBean> messageBeanList = new ArrayList<>();
    private MyApplication myApplication;
    /**
     * Banner items in slideshow order; a slideshow click position indexes this list.
     */
    private List<AdversementBean> adversementBeanList = new ArrayList<>();
    /**
     * Location permissions that must be granted on API 23+ before toLocation runs.
     */
    private String[] permission = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Storage permissions that must be granted on API 23+ before AppUtil.Upgrade runs.
     */
    private String[] permissiontwo = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.newtitle));
        // The null check keeps the same dialog if the view is created again.
        if (loader == null) {
            loader = new Loader(getActivity(), R.style.loader);
        }
        // The cast needs the app's Application class to be MyApplication, or it throws
        // ClassCastException.
        myApplication = (MyApplication) getActivity().getApplication();
        // The location utility is set up before either branch below can call toLocation.
        GDLocationUtil.init(getActivity());
        // Runtime permission prompts exist only from API 23. Below that, location is fetched
        // directly; above it, a later grant reaches onPermissionsGranted, which calls toLocation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (EasyPermissions.hasPermissions(getActivity(), permission)) {
                toLocation();
            } else {
                EasyPermissions.requestPermissions(this, getContext().getResources().getString(R.string.needlocatonpromiss), PermissonCode.REQUEST_CODE_LOCATION, permission);
            }
        } else {
            toLocation();
        }

        // These requests go out whether or not location was granted. The shop list is not
        // requested here; it waits for the location result.
        getNeedDatas();

        return v;
    }


    /**
     * 列表数据、及活动、banner
     */
    private void getNeedDatas() {
        // The four requests are independent, and each result arrives in its own callback. Callers
        // that also need the shop list request it separately.
        presenter.getGirdData();
        presenter.getMiddleBanner();
        presenter.getNewsDynamic();
        presenter.getNotice();
    }

    @Override
    public HomeContract.HomePersent initPresenter() {
        // The presenter gets the host activity as its context.
        this.presenter = new HomeContract.HomePersent(getActivity());
        return presenter;
    }

    /**
     * Must run after initView(), because it uses the bound views and myAppBarLayoutBehavoir, which
     * would otherwise be null.
     */
    private void initListener() {
        appBar.addOnOffsetChangedListener(this);
        shops_address_text.setOnClickListener(this);
        home_search_ry.setOnClickListener(this);
        home_fx_ly.setOnClickListener(this);
        homesao_ll.setOnClickListener(this);
        homemessage_ll.setOnClickListener(this);
        homereward_ll.setOnClickListener(this);
        homecardbg_ll.setOnClickListener(this);
        sao_iv.setOnClickListener(this);
        message_iv.setOnClickListener(this);
        search_iv.setOnClickListener(this);
        jia_iv.setOnClickListener(this);
        weishop_iv.setOnClickListener(this);
        belowshop_iv.setOnClickListener(this);
        // Ties the list's scrolling to the app bar and the pull frame so they move together.
        homebelow_rv.addOnScrollListener(new SwipyAppBarScrollListener(appBar, ptrLayout, homebelow_rv));
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The page is raised before the request, and getBelowShopFaile lowers it again if
                // the load fails.
                PAGE++;
                presenter.getBelowShops(PAGE, shops_address_text.getText().toString(), tag);
                // The load-more spinner is closed after a fixed 1.5 seconds, whether or not the
                // response has arrived.
                ptrLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.refreshComplete();
                    }
                }, 1500);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to page 1 makes getBelowShopSucess clear the list instead of
                // appending.
                PAGE = 1;
                presenter.getBelowShops(PAGE, shops_address_text.getText().toString(), tag);
                getNeedDatas();
                // The frame is released at once; the new data fills the views later through the
                // callbacks.
                ptrLayout.refreshComplete();
            }
        });
        // The frame is put in load-more mode. The header's pull-down refresh is wired separately
        // through the app bar behaviour listener below.
        ptrLayout.setMode(PtrFrameLayout.Mode.LOAD_MORE);
        home_imageSlideshow.setOnItemClickListener(new ImageSlideshow.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The bounds check rejects a click position past the current list, for example
                // after the banners were replaced by a shorter list.
                if (adversementBeanList != null && adversementBeanList.size() > 0) {
                    if (position < adversementBeanList.size())
                        presenter.VerifyBanner(adversementBeanList.get(position));
                }

            }
        });

        // Refresh triggered by pulling the header down. It reloads page 1 of the shops and all
        // header data, then plays the loading animation for a fixed time.
        myAppBarLayoutBehavoir.setOnRefrehViewActionListener(new AlipayRefreshBehavior.onRefrehViewActionListener() {
            @Override
            public void onRefresh() {
                loadingAnimation.start();
                PAGE = 1;
                presenter.getBelowShops(PAGE, shops_address_text.getText().toString(), tag);
                getNeedDatas();
                // After 1.5 seconds the header is unpinned and the animation stops. The
                // getActivity check skips this if the fragment was detached during the delay.
                appBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myAppBarLayoutBehavoir.stopPin();
                                if (loadingAnimation != null && loadingAnimation.isRunning()) {
                                    loadingAnimation.stop();
                                }

                            }
                        });
                    }
                }, 1500);
            }
        });
    }


    @Override
    public void getGirdData(final List<ApplyBean> applyBeanList) {
        this.applyBeanList = applyBeanList;
        if (applyBeanList.size() > 0) {
            gv_ll.setVisibility(View.VISIBLE);
            homeApplyAdapter = new HomeApplyAdapter(getActivity(), applyBeanList);
            home_gridview.setAdapter(homeApplyAdapter);
            home_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Login state is read from a stored flag. A user who is not logged in only
                        // gets a toast, and no screen opens.
                        if ((Boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false)) {
                            // With exactly eight entries, the eighth is the "more" cell after
                            // the seven chosen apps, and it opens the full application list.
                            if (applyBeanList.size() == 8 && position == 7) {
                                Intent intent = new Intent(getActivity(), MoreApplicationActivity.class);
                                startActivity(intent);
                            } else {
                                // Id "2" opens the prepaid screen directly. Any other id is
                                // resolved by the presenter, which answers through
                                // JumpApplicationSucess or JumpApplicationFail.
                                if (applyBeanList.get(position).getId().equals("2")) {
                                    Intent intent = new Intent(getContext(), NewPrepaidActivity.class);
                                    getContext().startActivity(intent);
                                } else {
                                    presenter.Jumpapplication(applyBeanList.get(position).getId());
                                }

                            }
                        } else {
                            AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.loginhint));
                        }
                    } catch (Exception e) {
                        // Failures here, such as a null id or a non-Boolean stored flag, are
                        // logged and the click is ignored.
                        e.printStackTrace();
                    }
                }
            });
            homeApplyAdapter.notifyDataSetChanged();
        } else {
            gv_ll.setVisibility(View.GONE);
        }


    }

    @Override
    public void getBannerSucess(ArrayList<AdversementBean> adversementBeanList) {
        // A null or empty list hides the whole banner frame.
        this.adversementBeanList = adversementBeanList;
        if (this.adversementBeanList != null && this.adversementBeanList.size() > 0) {
            home_framelaout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = home_imageSlideshow.getLayoutParams();
            // Width is the screen width minus 20dp, and height is a quarter of the screen width.
            // For example, a 1080px screen at density 3 gives 1080 - 60 = 1020px wide and 270px
            // high.
            lp.width = SysUtils.getScreenWidth(getActivity()) - SysUtils.Dp2Px(getActivity(), 20);
            lp.height = SysUtils.getScreenWidth(getActivity()) / 4;
            home_imageSlideshow.setLayoutParams(lp);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < this.adversementBeanList.size(); i++) {
                // Each thumbnail path is turned into a loadable URL by AppUtil.downpicUrlNew,
                // keeping the order of adversementBeanList.
                list.add(AppUtil.downpicUrlNew(getContext(), this.adversementBeanList.get(i).getMaterial_thumb()));
            }
            home_imageSlideshow.addImageUrlList(list);
            // With a single banner the dot size is set to 0, so no indicator shows; spacing and
            // delay stay the same in both branches.
            if (this.adversementBeanList.size() > 1) {
                home_imageSlideshow.setDotSpace(12);
                home_imageSlideshow.setDotSize(12);
                home_imageSlideshow.setDelay(3000);
            } else {
                home_imageSlideshow.setDotSpace(12);
                home_imageSlideshow.setDotSize(0);
                home_imageSlideshow.setDelay(3000);
            }
            // Applies the image list and the settings above to the slideshow.
            home_imageSlideshow.commit();
        } else {
            home_framelaout.setVisibility(View.GONE);
        }

    }

    @Override
    public void getBannerFail(String err) {
        // Any failure hides the banner area.
        home_framelaout.setVisibility(View.GONE);
    }

    @Override
    public void getBelowShopSucess(String repData) {
        // The adapter is created lazily on the first response and gets the tag current at that
        // moment.
        if (belowNewShopListAdapter == null) {
            belowNewShopListAdapter = new BelowNewShopListAdapter(getActivity(), list, tag);
            homebelow_rv.setAdapter(belowNewShopListAdapter);
        }

        try {
            JSONObject jsonObject = new JSONObject(repData);
            // The response must be a JSON object holding a "data" array. Otherwise an exception is
            // thrown and caught below, leaving the list as it was.
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            // Page 1 replaces the list and later pages append to it. For example, page 1 with 10
            // shops gives 10 rows, and page 2 with 10 more gives 20.
            if (PAGE == 1) {
                list.clear();
            }
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ShopsShowBean shopsShowBean = new ShopsShowBean();
                    // Each array element is parsed from its JSON string into a ShopsShowBean.
                    shopsShowBean = GsonUtil.parseGson(jsonArray.getString(i), ShopsShowBean.class);
                    list.add(shopsShowBean);
                }
                belowNewShopListAdapter.setData(list);
            } else {
                if (list.size() > 0) {
                    // An empty later page while rows already exist means everything has been
                    // loaded, and a toast says so.
                    AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.yjiazaiall));
                }
                // An empty first page has just emptied the list, and the grid is told so.
                belowNewShopListAdapter.setData(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is set again on every response. It reads the shared list at click time, so
        // it always sees the current rows.
        belowNewShopListAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                if (list != null && list.size() > 0 && list.size() > position) {
                    Intent intent = new Intent(getActivity(), ShopsDatailsActivity.class);
                    intent.putExtra("sid", list.get(position).getId());
                    // The red envelope ids are passed along when the shop has a red envelope, and
                    // an empty string otherwise.
                    intent.putExtra("str_ids", list.get(position).getRed_envelope() != null ? list.get(position).getRed_envelope().getStr_ids() : "");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void getBelowShopFaile(String err) {
        // Undoes the increment from load-more so the failed page is requested again next time.
        // Page 1 is never lowered below 1.
        if (PAGE > 1) {
            PAGE--;
        }
        AppUtil.showToastExit(getActivity(), err);
    }

    @Override
    public void getRedsFail() {
        // Runs when the presenter reports that getReds failed, and goes on to AppUtil.Upgrade. On
        // API 23+ this first needs the storage permissions; a later grant reaches
        // onPermissionsGranted with REQUEST_CODE_WRITE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (EasyPermissions.hasPermissions(getActivity(), permissiontwo)) {
                AppUtil.Upgrade(getContext());
            } else {
                EasyPermissions.requestPermissions(this, getContext().getResources().getString(R.string.needwritepromiss), PermissonCode.REQUEST_CODE_WRITE, permissiontwo);
            }
        } else {
            AppUtil.Upgrade(getContext());
        }

    }

    @Override
    public void getRedSucess(String money, String url) {
        // The red envelope amount and the url value are handed to HongbaoActivity, the url under
        // the key "rid".
        Intent intent = new Intent(getActivity(), HongbaoActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("rid", url);
        startActivity(intent);
    }

    @Override
    public void getNoticeSucess(NoticeBean noticeBean) {
        // A notice of type "activity" always opens NoticeActivity. Other notices open only once
        // per version, when isshow is "1" and the content is non-empty.
        if (noticeBean != null) {
            try {
                if (noticeBean.getType().equals("activity")) {
                    Intent intent = new Intent(getActivity(), NoticeActivity.class);
                    startActivity(intent);
                } else {
                    // The stored value, "0" by default, is made a String by the + "" so it can be
                    // compared with the server version.
                    if (!noticeBean.getVersion().equals(SharedPreferenceUtil.receiveData(getActivity(), "noticeversion", "0") + "")) {
                        // The new version is stored before the show checks. For example, stored
                        // "3" and server "4" with isshow "1" stores "4" and opens the notice, and
                        // a later "4" opens nothing. A version with isshow "0" is still marked as
                        // seen.
                        SharedPreferenceUtil.sendData(getActivity(), "noticeversion", noticeBean.getVersion());
                        if (!StringUtils.isEmpty(noticeBean.getIsshow()) && noticeBean.getIsshow().equals("1")) {
                            if (!StringUtils.isEmpty(noticeBean.getContent())) {
                                Intent intent = new Intent(getActivity(), NoticeActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A null type or version throws here and is logged, and no notice opens.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getNewsDynamicSucess(List<MessageBean> messageBeanList) {
        try {
            if (scrollHorizontalTextView != null) {
                // The ticker is stopped before its data is replaced; onResume, onHiddenChanged or
                // onOffsetChanged start it again.
                scrollHorizontalTextView.stopViewAnimator();
            }

            this.messageBeanList = messageBeanList;
            // Titles are pushed to the ticker only when the list is non-empty.
            if (this.messageBeanList.size() > 0) {
                List<String> list = new ArrayList<>();
                list.clear();
                for (int i = 0; i < this.messageBeanList.size(); i++) {
                    list.add(this.messageBeanList.get(i).getTitle());
                }
                scrollHorizontalTextView.setDatas(list);
            }
            scrollHorizontalTextView.setItemOnClickListener(new ITextBannerItemClickListener() {
                @Override
                public void onItemClick(String data, int position) {
                    // A click opens the web page only for an existing entry at that position with
                    // a non-empty jump URL.
                    if (HomeNewFragment.this.messageBeanList.size() > 0 && HomeNewFragment.this.messageBeanList.size() > position && HomeNewFragment.this.messageBeanList.get(position) != null && !StringUtils.isEmpty(HomeNewFragment.this.messageBeanList.get(position).getJump_url())) {
                        Intent intent = new Intent(getContext(), CommonWebActivity.class);
                        intent.putExtra("url", HomeNewFragment.this.messageBeanList.get(position).getJump_url());
                        startActivity(intent);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void getNewsDynamicFail(String err) {
        AppUtil.showToastExit(getContext(), err);
    }

    @Override
    public void VerifyBannerSucess(AdversementBean adversementBean, String version) {
        // The presenter has already checked the banner; AppUtil.jumpApp opens its target using the
        // returned version.
        AppUtil.jumpApp(getContext(), adversementBean, version);
    }

    @Override
    public void VerifyBannerFail(String err) {
        // Shows the error in a dialog rather than a toast.
        AppUtil.showOverDailog(getContext(), err);
    }

    @Override
    public void JumpApplicationSucess(String data, String id) {
        // Opens the app resolved from the grid id, with the data the presenter returned.
        AppUtil.jumpApplication(getContext(), id, data);
    }

    @Override
    public void JumpApplicationFail(String err) {
        AppUtil.showToastExit(getContext(), err);
    }

    @Override
    public void startLoadView() {
        // The null guards let the presenter call these before or after the loader exists without
        // throwing.
        if (loader != null) {
            loader.showDailog(loader);
        }

    }

    @Override
    public void stopLoadView() {
        if (loader != null) {
            loader.dismissDailog();
        }

    }

    @Override
    public View initView(LayoutInflater inflater) {
        // The layout is inflated with no parent, and then views are bound and listeners attached
        // in that order.
        mView = inflater.inflate(R.layout.fragment_newhome, null);
        initView();
        initListener();
        // The first-run guide is shown until the stored "isHomeFirst" flag equals "1", which
        // showNextTipView writes once the guide lays out.
        if (!SharedPreferenceUtil.receiveData(getContext(), "isHomeFirst", "").equals("1")) {
            showNextTipView();
        }

        return mView;
    }

    /**
     * Layout params of the app bar inside its CoordinatorLayout, used only to read its behaviour.
     */
    private CoordinatorLayout.LayoutParams layoutParams;
    /**
     * Behaviour attached to the app bar. It reports header pull-refresh, pins or unpins the
     * header, and takes the no-scroll flag from onOffsetChanged.
     */
    private AlipayRefreshBehavior myAppBarLayoutBehavoir;

    @Override
    public void initView() {
        // The three tab titles in index order; the selected index becomes tag.
        mTitles = new String[]{getContext().getResources().getString(R.string.zonghe), getContext().getResources().getString(R.string.jf), getContext().getResources().getString(R.string.renq)};
        belowshop_tab = (CommonTabLayout) mView.findViewById(R.id.belowshoptab);

        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i]));
        }
        belowshop_tab.setTabData(mTabEntities);
        belowshop_tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Choosing a tab switches the sort and reloads from page 1. Reselecting the same
                // tab does nothing.
                tag = position;
                PAGE = 1;
                presenter.getBelowShops(PAGE, shops_address_text.getText().toString(), tag);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        layoutToolbarNormal = (RelativeLayout) mView.findViewById(R.id.layout_toolbar_normal);
        layoutToolbarCollapse = (RelativeLayout) mView.findViewById(R.id.layout_toolbar_collapse);
        appBar = (AppBarLayout) mView.findViewById(R.id.app_bar);
        bgToolbarNormal = mView.findViewById(R.id.bg_toolbar_normal);
        bgToolbarCollapse = mView.findViewById(R.id.bg_toolbar_collapse);
        bgToolbarContent = mView.findViewById(R.id.bg_toolbar_content);
        layoutToolbarContent = (RelativeLayout) mView.findViewById(R.id.layout_toolbar_content);
        shops_address_text = (TextView) mView.findViewById(R.id.shops_address_text);
        home_search_ry = (RelativeLayout) mView.findViewById(R.id.home_search_ry);
        scrollHorizontalTextView = (TextBannerView) mView.findViewById(R.id.home_scrolltext);
        home_fx_ly = (ImageView) mView.findViewById(R.id.home_fx_ly);
        ptrLayout = (PtrClassicFrameLayout) mView.findViewById(R.id.pf_homebelow);
        homebelow_rv = (RecyclerView) mView.findViewById(R.id.homebelow_rv);
        home_gridview = (MyGridView) mView.findViewById(R.id.home_gridview);
        home_framelaout = (FrameLayout) mView.findViewById(R.id.home_adv_fl);
        home_imageSlideshow = (ImageSlideshow) mView.findViewById(R.id.home_imageSlideshow);
        // Shows the stored city, or a fixed default name if none is stored. This text is the city
        // filter sent with every shop request.
        shops_address_text.setText((String) SharedPreferenceUtil.receiveData(getActivity(), "city", "深圳"));
        homesao_ll = (LinearLayout) mView.findViewById(R.id.homesao_ll);
        homemessage_ll = (LinearLayout) mView.findViewById(R.id.homemessage_ll);
        homereward_ll = (LinearLayout) mView.findViewById(R.id.homereward_ll);
        homecardbg_ll = (LinearLayout) mView.findViewById(R.id.homecardbg_ll);
        sao_iv = (ImageView) mView.findViewById(R.id.iv_scan);
        message_iv = (ImageView) mView.findViewById(R.id.iv_message);
        search_iv = (ImageView) mView.findViewById(R.id.iv_search);
        jia_iv = (ImageView) mView.findViewById(R.id.iv_jia);
        belowshop_iv = (RelativeLayout) mView.findViewById(R.id.belowshop_iv);
        weishop_iv = (RelativeLayout) mView.findViewById(R.id.weishop_iv);
        gv_ll = (LinearLayout) mView.findViewById(R.id.gv_ll);
        layoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        // The cast needs the layout to declare an AlipayRefreshBehavior on the app bar, or it
        // throws ClassCastException.
        myAppBarLayoutBehavoir = (AlipayRefreshBehavior) layoutParams.getBehavior();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        homebelow_rv.setLayoutManager(linearLayoutManager);
        progressBarView = mView.findViewById(R.id.loadmore_foot_progressbar);
        // The cast needs the progress view's background to be an AnimationDrawable, or it throws
        // ClassCastException.
        loadingAnimation = (AnimationDrawable) progressBarView.getBackground();


    }

    /**
     * Toolbar layers whose visibility and background alpha onOffsetChanged adjusts as the header
     * collapses.
     */
    private RelativeLayout layoutToolbarNormal, layoutToolbarCollapse, layoutToolbarContent;
    private View bgToolbarNormal, bgToolbarCollapse, bgToolbarContent;
    private AppBarLayout appBar;
    private View progressBarView;
    private AnimationDrawable loadingAnimation;


    /**
     * Fetches the location and turns its city and district into one name. If that name differs
     * from the shown city, a dialog asks whether to switch; otherwise shops and red envelopes are
     * requested straight away.
     */
    private void toLocation() {

        GDLocationUtil.getLocation(new GDLocationUtil.MyLocationListener() {
            @Override
            public void result(AMapLocation location) {
                String city = location.getCity();
                String district = location.getDistrict();

                try {
                    // If extraction throws, address keeps its earlier value, which is null before
                    // the first success.
                    address = com.velbelio.lizhifu.utils.citypicker.utils.StringUtils.extractLocation(city, district);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty result requests nothing, so the shop list stays empty until the user
                // refreshes or picks a city.
                if (!StringUtils.isEmpty(address)) {
                    if (!address.equals(shops_address_text.getText().toString())) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                        builder.setTitle(getContext().getResources().getString(R.string.md_title));
                        builder.setMessage(getContext().getResources().getString(R.string.yesornocurcity));
                        builder.setPositiveButton(getContext().getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SharedPreferenceUtil.sendData(getActivity(), "city", address);
                                shops_address_text.setText(address);
                                // Uses the current PAGE, which is still 1 on the first launch.
                                presenter.getBelowShops(PAGE, shops_address_text.getText().toString(), tag);
                                presenter.getReds();
                            }
                        });

                        builder.setNegativeButton(getContext().getResources().getString(R.string.cp_btn_cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Cancelling puts back the stored city so the request
                                        // below uses it.
                                        shops_address_text.setText((String) SharedPreferenceUtil.receiveData(getActivity(), "city", "深圳"));
                                        presenter.getBelowShops(PAGE, shops_address_text.getText().toString(), tag);
                                        presenter.getReds();
                                    }
                                });
                        builder.create().show();
                    } else {
                        presenter.getBelowShops(PAGE, shops_address_text.getText().toString(), tag);
                        presenter.getReds();
                    }
                }
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Routes each grant by request code: location starts the lookup, and storage runs the
        // upgrade.
        if (requestCode == PermissonCode.REQUEST_CODE_LOCATION) {
            toLocation();

        } else if (requestCode == PermissonCode.REQUEST_CODE_WRITE) {
            AppUtil.Upgrade(getContext());
        }

        // A camera grant opens the QR scanner.
        if (requestCode == PermissonCode.REQUEST_CODE_CAMERA) {
            Intent intent = new Intent(getContext(), QrActivity.class);
            getContext().startActivity(intent);
        }


    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Only a permanent denial sends the user to the system settings dialog. Otherwise nothing
        // follows, and for location the shop list is not loaded from here.
        if (EasyPermissions.somePermissionPermanentlyDenied(getActivity(), list)) {
            new AppSettingsDialog.Builder(getActivity()).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The status bar colour is set again on every show or hide.
        StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.newtitle));
        if (!hidden) {
            //重新显示到最前端中
            presenter.getGirdData();
            //滚动开始
            if (scrollHorizontalTextView != null) {
                scrollHorizontalTextView.startViewAnimator();
            }
        } else {
            if (scrollHorizontalTextView != null) {
                scrollHorizontalTextView.stopViewAnimator();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_CITY) {
            // A cancelled pick or null data leaves the city and list unchanged.
            if (resultCode == getActivity().RESULT_OK && data != null) {
                String city = data.getStringExtra("picked_city");
                shops_address_text.setText(city);
                // A new city reloads the list from page 1 and is also stored as the default for
                // later launches.
                PAGE = 1;
                presenter.getBelowShops(PAGE, shops_address_text.getText().toString(), tag);
                SharedPreferenceUtil.sendData(getActivity(), "city", city);
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {


        // absI is how far the header has scrolled up, in pixels.
        int absI = Math.abs(verticalOffset);

        int ccollapsingToolbarLayoutHeight = appBarLayout.getTotalScrollRange();
        // The threshold is the normal toolbar's height plus 70% of the content height. For
        // example, 100 + 200 * 7 / 10 = 240, so the midpoint is 120.
        int toolbarHeight = layoutToolbarNormal.getHeight() + layoutToolbarContent.getHeight() * 7 / 10;
        if (absI <= toolbarHeight / 2) {
            layoutToolbarNormal.setVisibility(View.VISIBLE);
            layoutToolbarCollapse.setVisibility(View.GONE);
            // In the first half the normal toolbar fades in. With a threshold of 240, absI 60
            // gives 60 / 120 * 255 = 127. At exactly the midpoint this branch wins, so the alpha
            // is 255.
            int alpha2 = (int) ((float) absI / (toolbarHeight / 2) * 255);
            bgToolbarNormal.setBackgroundColor(Color.argb(alpha2, 251, 137, 49));

        } else if (absI <= toolbarHeight && absI >= toolbarHeight / 2) {
            layoutToolbarCollapse.setVisibility(View.VISIBLE);
            layoutToolbarNormal.setVisibility(View.GONE);
            // In the second half the collapsed toolbar fades out. For example, absI 180 gives (240
            // - 180) / 120 * 255 = 127, and absI 240 gives 0.
            int alpha = (int) ((float) (toolbarHeight - absI) / (toolbarHeight / 2) * 255);
            bgToolbarCollapse.setBackgroundColor(Color.argb(alpha, 251, 137, 49));
        } else {
            layoutToolbarCollapse.setVisibility(View.VISIBLE);
            layoutToolbarNormal.setVisibility(View.GONE);
            // Beyond the threshold the collapsed toolbar's background stays fully transparent.
            bgToolbarCollapse.setBackgroundColor(Color.argb(0, 251, 137, 49));
        }
        // The content background fades in over the whole threshold. For example, absI 180 gives
        // 180 / 240 * 255 = 191.
        int alpha3 = (int) ((float) absI / toolbarHeight * 255);
        bgToolbarContent.setBackgroundColor(Color.argb(alpha3, 251, 137, 49));

        // The ticker runs and the behaviour allows scrolling until the header is fully collapsed,
        // that is when absI reaches the total scroll range. Then the ticker stops and
        // setNoScroll(true) is passed to the behaviour.
        if (absI < ccollapsingToolbarLayoutHeight) {
            if (scrollHorizontalTextView != null) {
                scrollHorizontalTextView.startViewAnimator();
            }
            myAppBarLayoutBehavoir.setNoScroll(false);

        } else {
            if (scrollHorizontalTextView != null) {
                scrollHorizontalTextView.stopViewAnimator();
            }
            myAppBarLayoutBehavoir.setNoScroll(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the offset listener and stops the slideshow, ticker and animation so nothing runs
        // after destruction.
        appBar.removeOnOffsetChangedListener(this);
        home_imageSlideshow.releaseResource();
        if (scrollHorizontalTextView != null) {
            scrollHorizontalTextView.stopViewAnimator();
        }
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Several ids lead to the same action. The card bag and reward screens need the stored
            // login flag, and any exception, such as the host not being a MainActivity, is logged
            // and the click ignored.
            switch (v.getId()) {
                case R.id.belowshop_iv://下边变视图
                    Intent intent = new Intent(getActivity(), WeiShopListActivity.class);
                    // The extra "up_below" is "2" here and "3" for weishop_iv below, and
                    // WeiShopListActivity receives it to tell the two entries apart.
                    intent.putExtra("up_below", "2");
                    startActivity(intent);
                    break;
                case R.id.home_fx_ly://分享显示弹框
                    showMenuView();
                    break;
                case R.id.home_search_ry://搜索
                    startActivity(new Intent(getActivity(), SearchNewAcitivity.class));
                    break;
                case R.id.homecardbg_ll://卡券
                    if ((Boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false)) {
                        startActivity(new Intent(getActivity(), CardBagActivity.class));
                    } else {
                        AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.loginhint));
                    }
                    break;
                case R.id.homemessage_ll://通知信息
                    ((MainActivity) getActivity()).setTabChecked(R.id.tab_btn_msg);
                    break;
                case R.id.homereward_ll:
                    //打赏
                    if ((Boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false)) {
                        Intent intent1 = new Intent(getActivity(), TotalRewardActivity.class);
                        startActivity(intent1);
                    } else {
                        AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.loginhint));
                    }

                    break;
                case R.id.homesao_ll://扫一扫支付
                    AppUtil.openScan(getContext());
                    break;
                case R.id.iv_jia://添加
                    showMenuView();
                    break;
                case R.id.iv_message://信息
                    ((MainActivity) getActivity()).setTabChecked(R.id.tab_btn_msg);
                    break;
                case R.id.iv_scan://扫一扫支付
                    AppUtil.openScan(getContext());
                    break;
                case R.id.iv_search://搜索
                    startActivity(new Intent(getActivity(), SearchNewAcitivity.class));
                    break;
                case R.id.shops_address_text:
                    // The picked city comes back in onActivityResult under REQUEST_CODE_PICK_CITY.
                    startActivityForResult(new Intent(getActivity(), CityPickerActivity.class), REQUEST_CODE_PICK_CITY);
                    break;
                case R.id.weishop_iv: {
                    Intent intent1 = new Intent(getActivity(), WeiShopListActivity.class);
                    intent1.putExtra("up_below", "3");
                    startActivity(intent1);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMenuView() {
        // Opens a full-screen-style menu dialog anchored at the top right, closable by back or by
        // touching outside.
        GoodsDetailMenuView menuView = new GoodsDetailMenuView(getActivity(), R.style.FullDialogStyle, getResources());
        menuView.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        menuView.setCancelable(true);
        menuView.setCanceledOnTouchOutside(true);
        menuView.show();
    }

    @Override
    public void onResume() {
        // Restarts the ticker on resume; onStop stops it, as onHiddenChanged does on hide.
        super.onResume();
        //滚动开始
        if (scrollHorizontalTextView != null) {
            scrollHorizontalTextView.startViewAnimator();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (scrollHorizontalTextView != null) {
            scrollHorizontalTextView.stopViewAnimator();
        }
    }


    /**
     * Guide overlay. Its own callbacks read this field to add highlights, show it and advance it.
     */
    private HighLight mHightLight;

    /**
     * 初始化蒙版引导层
     */
    private void showNextTipView() {
        // Highlights are added once the overlay has laid out: first home_guid_one, then the reward
        // button, then the card bag. Each tap calls next, and auto-remove is off, so taps step
        // through the guide. The "isHomeFirst" flag is saved as soon as the guide shows.
        mHightLight = new HighLight(getActivity())
                .autoRemove(false)
                .enableNext()
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        mHightLight.maskColor(getContext().getResources().getColor(R.color.transparentb))
                                .addHighLight(R.id.home_guid_one, R.layout.info_home_guidone, new OnBottomCenterPosCallback(), new RectLightShape())
                                .addHighLight(R.id.homereward_ll, R.layout.info_home_guidtwo, new OnBottomPosCallback(), new RectLightShape())
                                .addHighLight(R.id.homecardbg_ll, R.layout.info_home_guidthree, new OnBottomPosCallback(), new RectLightShape());
                        mHightLight.show();
                        SharedPreferenceUtil.sendData(getContext(), "isHomeFirst", "1");
                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        mHightLight.next();
                    }
                });
    }
}
