/*
 * Runs the user-center tab: a header with login state and account totals, a banner slideshow, and
 * four grids of service entries. The grids' contents depend on the stored login flag and on the
 * profile the presenter returns. ShowView runs when the view is built, on every resume and
 * whenever the fragment is unhidden. A logged-out user gets fixed defaults at once; a logged-in
 * user gets a presenter request, and its answer reaches getUserSucess, which calls refreshView to
 * rebuild each grid list from string-resource id arrays. Grid taps switch on the id stored at the
 * tapped position. The MARK field records which action waits for storage permission, so the
 * EasyPermissions callbacks can resume it. First-visit guide overlays are shown once, controlled
 * by preference flags.
 */
package com.velbelio.lizhifu.fragment.main.newusercenter;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.ChatActivity;
import com.velbelio.lizhifu.activity.CollectActivity;
import com.velbelio.lizhifu.activity.CommonJkWebActivity;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.activity.GeneralizeActivity;
import com.velbelio.lizhifu.activity.LianPlatformActivity;
import com.velbelio.lizhifu.activity.MerchantOrdersActivity;
import com.velbelio.lizhifu.activity.QrActivity;
import com.velbelio.lizhifu.activity.SetActivity;
import com.velbelio.lizhifu.activity.TotalPayActivity;
import com.velbelio.lizhifu.activity.TurnoverActivity;
import com.velbelio.lizhifu.activity.TxActivity;
import com.velbelio.lizhifu.activity.WhitetitleWebActivity;
import com.velbelio.lizhifu.activity.address.ReceiverAddressActivity;
import com.velbelio.lizhifu.activity.newuser.MyLianActivity;
import com.velbelio.lizhifu.activity.newuser.TeamRecordActivity;
import com.velbelio.lizhifu.activity.newuser.TurnOverTxActivity;
import com.velbelio.lizhifu.activity.newuser.mymerchant.MyMerchantNewActivity;
import com.velbelio.lizhifu.activity.registerandlogin.newlogin.LoginNewAcitivity;
import com.velbelio.lizhifu.activity.rewardreport.MerRewardActivity;
import com.velbelio.lizhifu.activity.rewardreport.PerRewardActivity;
import com.velbelio.lizhifu.activity.rewardtable.TotalRewardActivity;
import com.velbelio.lizhifu.activity.setting.PersonActivity;
import com.velbelio.lizhifu.activity.settled.ToVDNewActivity;
import com.velbelio.lizhifu.activity.settled.offlinebusiness.OffineBusniessActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.MySpellActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellCheckActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellInviteActivity;
import com.velbelio.lizhifu.adapter.newusercenter.UcCompServiceAdapter;
import com.velbelio.lizhifu.adapter.newusercenter.UcMerCenterAdapter;
import com.velbelio.lizhifu.adapter.newusercenter.UcMyTeamAdapter;
import com.velbelio.lizhifu.adapter.newusercenter.UcPersonalAdapter;
import com.velbelio.lizhifu.base.BaseMVPFragment;
import com.velbelio.lizhifu.bean.AdversementBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.SysUtils;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.highlight.OnBottomCenterPosCallback;
import com.velbelio.lizhifu.utils.highlight.OnTopCenterPosCallback;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CommomDialog;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.RoundImageView;
import com.velbelio.lizhifu.view.imageSlideshow.ImageSlideshow;
import com.velbelio.lizhifu.view.refreshView.MyGridView;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.shape.RectLightShape;

/**
 *   类说明：用户中心fragment
 */

public class UserCenterNewFragment extends BaseMVPFragment<UserCenterContract.UserCenterView, UserCenterContract.UserCenterPersent>
        implements UserCenterContract.UserCenterView,View.OnClickListener, EasyPermissions.PermissionCallbacks{
    private View mView;
    /**
     * Both storage permissions are asked for together before the merchant dialog and before
     * address management, and only on API 23 and above.
     */
    private String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};//权限申请
    private TextView own_sf_text,uc_account_text,uc_mercerter_more,mt_ljjl_text,mt_ljjf_text,uc_login_text,uc_name_text;
    private RoundImageView own_head_iv,own_sfhead_iv;
    private LinearLayout uc_lv_normal,uc_login_login,uc_mercenter_ly,uc_myteam_ly,compservice_ll;
    private FrameLayout sf_fl;
    private ImageView uc_more_ly,zgu_iv,sf_bg;
    private MyApplication myApplication;
    private ImageSlideshow ownimageSlideshow;
    private MyGridView uc_personalaccout_gridview,uc_mercenter_gridview,uc_myteam_gridview,uc_compservice_gridview;
    private Loader loader;
    private ScrollView scrollView;
    /**
     * Replaced by every successful user-info response, even a null one. The merchant-center click
     * handler reads its merchant status at tap time.
     */
    private UserinfoBean userinfoBean = new UserinfoBean();//用户信息
    private UcPersonalAdapter ucPersonalAdapter;//用户信息适配器
    private UcMerCenterAdapter ucMerCenterAdapter;//商家中心适配器
    private UcMyTeamAdapter ucMyTeamAdapter;//我的团队适配器
    private UcCompServiceAdapter ucCompServiceAdapter;//通用服务适配器
    /**
     * Holds string resource ids, not positions. The same list instance goes to UcPersonalAdapter,
     * and the click handler switches on the id stored at the tapped position.
     */
    private List<Integer> assetList = new ArrayList<>();//我的资产
    /**
     * refreshView picks one of four arrays for this list. With showLian "0", asset is used for vip
     * level "0" and assetthree otherwise. With any other showLian, assetfour is used for level "0"
     * and assettwo otherwise. The logged-out branch of ShowView always uses asset.
     */
    private int[] asset={R.string.myaccount, R.string.myorder,R.string.addressmanage};//未开通链的服务
    private int[] assettwo={R.string.myaccount, R.string.myorder,R.string.addressmanage,R.string.mylian, R.string.myspell, R.string.check, R.string.myinvite};//链会员服务
    private int[] assetthree={R.string.myaccount, R.string.myorder,R.string.addressmanage, R.string.myspell, R.string.check, R.string.myinvite};//商家 链服务
    private int[] assetfour={R.string.myaccount, R.string.myorder,R.string.addressmanage,R.string.mylian};
    /**
     * Ids for the merchant-center grid, refilled only when the merchant status is not "99".
     */
    private List<Integer> merList = new ArrayList<>();//商家中心
    /**
     * mer, which adds the promotion-application entry, is used for every merchant type except
     * "12". Type "12" gets mertwo.
     */
    private int[] mer={R.string.ddgl,R.string.meraccount,R.string.ystx,R.string.applyactivities};//我开通了持卡人权益
    private int[] mertwo={R.string.ddgl,R.string.meraccount,R.string.ystx};//没有开通持卡人权益
    private List<Integer> teamList = new ArrayList<>();//我的团队
    /**
     * Copied into teamList only when the role id is not "0"; otherwise the whole team section is
     * hidden.
     */
    private int[] team={R.string.teamturnover, R.string.teamrecord,R.string.payment, R.string.turnovertx};//我的团队
    private List<Integer> compservicelist = new ArrayList<>();//通用服务
    /**
     * compservice, the only array that includes the chain-platform entry, is used when showLian is
     * not "0". compservicetwo is used otherwise and while logged out.
     */
    private int[] compservice={R.string.cooperate,R.string.mycollect,R.string.platformation,R.string.generalize,R.string.newguidce,R.string.lianplatform,R.string.kefu,R.string.publicitymaterials};//开通者
    private int[] compservicetwo={R.string.cooperate,R.string.mycollect,R.string.platformation,R.string.generalize,R.string.newguidce,R.string.kefu,R.string.publicitymaterials};//未开通者
    /**
     * Records which action is waiting for the storage permission. 0 means the open-merchant
     * dialog; any other value means the receiver-address page. It is set before the permission
     * check, so onPermissionsGranted can resume the right action.
     */
    private int MARK = 0;//点击复用 当权限过了之后去做对应的事
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the view first. The status-bar colour, loader and application
        // reference are set up only after it returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.newtitle));//设置沉浸标题栏的背景颜色
        // Kept across view recreation, so the same loading dialog is reused instead of being
        // created again.
        if (loader == null) {
            loader = new Loader(getActivity(), R.style.loader);
        }
        // Cached for getURL(), the base that several web links below are built on.
        myApplication = (MyApplication)getActivity().getApplication();
        return view;
    }

    @Override
    public void onClick(View view) {
        // Serves the header views and also the images inside the merchant guide popups, since
        // showMechantGuidtwo and showMechantGuidthree register this same listener.
        switch (view.getId())
        {
            case R.id.uc_login_login://去登录或者个人资料界面
                // The "islogin" preference defaults to false when absent, so a fresh install goes
                // to the login screen and a logged-in user goes to the profile screen.
                if((Boolean) SharedPreferenceUtil.receiveData(getActivity(),"islogin",false))//判断是否为登录状态
                startActivity(new Intent(getActivity(), PersonActivity.class));
                else
                    startActivity(new Intent(getActivity(), LoginNewAcitivity.class));
                break;
            case R.id.uc_lv_normal://开通会员
                // Set before the permission check, so that a later grant in onPermissionsGranted
                // opens the merchant dialog rather than the address page.
                MARK = 0;
                // Below API 23 permissions are granted at install time, so the dialog opens
                // straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断当前版本是不是大于6.0
                    if (!EasyPermissions.hasPermissions(getActivity(), permission)) {//如果没有权限需要去请求权限
                        EasyPermissions.requestPermissions(this, getContext().getResources().getString(R.string.needwritepromiss), PermissonCode.REQUEST_CODE_WRITE, permission);
                        // Returns instead of breaking: the dialog is deferred to
                        // onPermissionsGranted. If the user denies, nothing opens.
                        return;
                    }
                }
                toMerchantDailog();
                break;
            // The braces scope the local intent so it does not clash with other cases in the same
            // switch.
            case R.id.uc_mercerter_more://更多商家服务
            {
                Intent intent=new Intent(getActivity(), MyMerchantNewActivity.class);
                getActivity().startActivity(intent);
            }
            break;
            case R.id.uc_more_iv://去设置
                startActivity(new Intent(getActivity(), SetActivity.class));//去设置
                break;
            case R.id.zgu_iv://跳转中关村会员
                if((Boolean) SharedPreferenceUtil.receiveData(getActivity(),"islogin",false)) {//判断是否为登录状态
                    Intent intent = new Intent(getActivity(), WhitetitleWebActivity.class);
                    // Built as base URL + RaUrl + "?uid=" + stored uid, with the uid defaulting to
                    // an empty string. For example, a base "B", path "/r" and uid "42" give
                    // "B/r?uid=42".
                    intent.putExtra("url", new StringBuffer(myApplication.getURL()).append(Url.RaUrl).append("?uid=").append((String) SharedPreferenceUtil.receiveData(getActivity(), "uid", "")).toString());
                    startActivity(intent);
                }else{
                    // Logged-out users get a confirm dialog instead. The positive button dismisses
                    // it and opens login; the negative button only dismisses.
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                    builder.setMessage(getContext().getResources().getString(R.string.nologinthint));
                    builder.setPositiveButton(getContext().getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(getActivity(), LoginNewAcitivity.class);
                            getActivity().startActivity(intent);
                        }
                    });
                    builder.setNegativeButton(getContext().getResources().getString(R.string.cp_btn_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                break;
            // Second step of the merchant guide. It closes the first popup and opens the third
            // step, so the steps can only advance in order.
            case R.id.merchant_guidtwo://我的团队
                // The popup is skipped when the activity is finishing. The field is cleared after
                // dismissal, so a repeated tap cannot dismiss it twice.
                if (!getActivity().isFinishing() && popupWindowone != null) {
                    popupWindowone.dismiss();
                    popupWindowone = null;
                }
                showMechantGuidthree();
                break;
            // Final guide step: closing the second popup ends the merchant guide.
            case R.id.merchant_guidthree://其他服务
                if (!getActivity().isFinishing() && popupWindowtwo != null) {
                    popupWindowtwo.dismiss();
                    popupWindowtwo = null;
                }
                break;
        }
    }

    @Override
    public UserCenterContract.UserCenterPersent initPresenter() {
        // Stored in the inherited presenter field as well as returned. initView calls
        // presenter.getBanner(), so the presenter must exist before the view is initialised.
        presenter = new UserCenterContract.UserCenterPersent(getActivity());
        return presenter;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated without a parent. The no-argument initView binds every view before initListener
        // runs, because initListener dereferences those views.
        mView = inflater.inflate(R.layout.fragment_newusercenter, null);
        initView();//初始化控件
        initListener();//初始化监听
        return mView;
    }

    private void initListener() {
        uc_more_ly.setOnClickListener(this);
        uc_login_login.setOnClickListener(this);
        zgu_iv.setOnClickListener(this);
        uc_lv_normal.setOnClickListener(this);
        uc_mercerter_more.setOnClickListener(this);
        // A banner tap sends the bean at that index to the presenter for verification. The result
        // returns through VerifyBannerSucess or VerifyBannerFail.
        ownimageSlideshow.setOnItemClickListener(new ImageSlideshow.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The list is empty, or null, when the banner response carried no items, so taps
                // are ignored then.
                if (adversementBeanArrayList != null && adversementBeanArrayList.size() > 0)
                    presenter.VerifyBanner(adversementBeanArrayList.get(position));
            }
        });
        //个人中心
        uc_personalaccout_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every entry in the personal grid requires login; logged-out taps only show the
                // login-hint toast.
                if((Boolean)SharedPreferenceUtil.receiveData(getActivity(), "islogin",false)) {
                    // Switching on the id keeps actions stable while the list varies. Position 3
                    // is mylian in assetfour but myspell in assetthree.
                    switch (assetList.get(position))
                    {
                        case R.string.myaccount:
                            Intent intent=new Intent(getActivity(),PerRewardActivity.class);
                            startActivity(intent);
                            break;
                        case R.string.myorder://我的订单
                            Intent intent1=new Intent(getActivity(),TotalPayActivity.class);
                            startActivity(intent1);
                            break;
                        case R.string.mylian:
                            Intent intent2=new Intent(getActivity(),MyLianActivity.class);
                            startActivity(intent2);
                            break;
                        case R.string.myspell:
                            Intent intent3=new Intent(getActivity(),MySpellActivity.class);
                            startActivity(intent3);
                            break;
                        case R.string.check:
                            Intent intent4=new Intent(getActivity(),SpellCheckActivity.class);
                            startActivity(intent4);
                            break;
                        case R.string.myinvite:
                            Intent intent5=new Intent(getActivity(),SpellInviteActivity.class);
                            startActivity(intent5);
                            break;
                        case R.string.addressmanage:
                            // Set to 1 so that a grant arriving later opens the address page
                            // instead of the merchant dialog.
                            MARK = 1;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断当前版本是不是大于6.0
                                if (!EasyPermissions.hasPermissions(getActivity(), permission)) {//如果没有权限需要去请求权限
                                    EasyPermissions.requestPermissions(UserCenterNewFragment.this, getContext().getResources().getString(R.string.needwritepromiss), PermissonCode.REQUEST_CODE_WRITE, permission);
                                    // Leaves the item handler; the address page is opened by
                                    // onPermissionsGranted once the user grants access.
                                    return;
                                }
                            }
                            Intent intent6=new Intent(getActivity(), ReceiverAddressActivity.class);
                            startActivity(intent6);
                            break;
                    }
                }else
                    AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.loginhint));
            }
        });
        //商家中心
        uc_mercenter_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The merchant-center entries are login-gated the same way as the personal grid.
                if((Boolean)SharedPreferenceUtil.receiveData(getActivity(), "islogin",false)) {
                    switch (merList.get(position))
                    {
                        case R.string.ddgl://订单管理
                            Intent intent=new Intent(getActivity(), MerchantOrdersActivity.class);
                            startActivity(intent);
                            break;
                        case R.string.ystx://营收提现
                            // Merchant status "0" blocks withdrawal with the mershz toast; every
                            // other status opens the withdrawal screen.
                            if(userinfoBean.getApply_merchant_status().equals("0")) {
                                AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.mershz));
                            }else{
                                Intent intent1=new Intent(getActivity(), TxActivity.class);
                                startActivity(intent1);
                            }
                            break;
                        case R.string.meraccount://商家账户
                            // Status "0" shows mershz and status "2" shows meryty. Any other
                            // status opens the merchant reward screen.
                            if(userinfoBean.getApply_merchant_status().equals("0")) {
                                AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.mershz));
                            }else if(userinfoBean.getApply_merchant_status().equals("2")){
                                AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.meryty));
                            }else{
                                Intent intent2=new Intent(getActivity(), MerRewardActivity.class);
                                startActivity(intent2);
                            }
                            break;
                        case R.string.applyactivities://申请优惠活动
                            Intent intent3=new Intent(getActivity(), CommonWebActivity.class);
                            // Uses the Url constant directly, without the base URL from getURL()
                            // that the other web links prepend.
                            intent3.putExtra("url", Url.ApplyMerchantUrl);
                            startActivity(intent3);
                            break;
                    }
                }else
                    AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.loginhint));
            }
        });

        // Team entries are login-gated. Each of the four ids in team opens its own screen.
        uc_myteam_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if((Boolean)SharedPreferenceUtil.receiveData(getActivity(), "islogin",false)) {
                    switch (teamList.get(position)) {
                        case R.string.payment://我的团队
                            Intent intent =new Intent(getActivity(), TotalRewardActivity.class);
                            startActivity(intent);
                            break;
                        case R.string.teamrecord://团队业绩明细
                            Intent intent3 =new Intent(getActivity(), TeamRecordActivity.class);
                            startActivity(intent3);
                            break;
                        case R.string.teamturnover://团队营收
                            Intent intent1 =new Intent(getActivity(), TurnoverActivity.class);
                            startActivity(intent1);
                            break;
                        case R.string.turnovertx://营收提现
                            Intent intent2 =new Intent(getActivity(), TurnOverTxActivity.class);
                            startActivity(intent2);
                            break;
                    }
                }else
                    AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.loginhint));
            }
        });

        // Login is checked per entry here. Platform qualification, chain platform, the usage guide
        // and publicity materials open without it.
        uc_compservice_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (compservicelist.get(position)) {
                    case R.string.cooperate://我的合作
                        if((Boolean)SharedPreferenceUtil.receiveData(getActivity(), "islogin",false)) {
                            Intent intent =new Intent(getActivity(), CommonWebActivity.class);
                            // Passes only a type and no url extra.
                            intent.putExtra("type", "cooperate");
                            startActivity(intent);
                        }else
                            AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.loginhint));
                        break;
                    case R.string.kefu://我的客服
                        if((Boolean)SharedPreferenceUtil.receiveData(getActivity(), "islogin",false)) {
                           // Logs into the customer-service chat first; ChatActivity opens only
                           // from the login success callback.
                           signIn();
                        }else
                            AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.loginhint));
                        break;
                    case R.string.mycollect://我的收藏
                        if((Boolean)SharedPreferenceUtil.receiveData(getActivity(), "islogin",false)) {
                            Intent intent1 =new Intent(getActivity(), CollectActivity.class);
                            startActivity(intent1);
                        }else
                            AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.loginhint));
                        break;
                    case R.string.generalize://我的推广
                        if((Boolean)SharedPreferenceUtil.receiveData(getActivity(), "islogin",false)) {
                            Intent intent2 =new Intent(getActivity(), GeneralizeActivity.class);
                            startActivity(intent2);
                        }else
                            AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.loginhint));
                        break;
                    case R.string.platformation://平台资质
                        Intent intent3 =new Intent(getActivity(), CommonJkWebActivity.class);
                        startActivity(intent3);
                        break;
                    case R.string.lianplatform://链平台
                        Intent intent4 =new Intent(getActivity(),LianPlatformActivity.class);
                        startActivity(intent4);
                        break;
                    case R.string.newguidce://使用指南
                        Intent intent5 =new Intent(getActivity(), CommonWebActivity.class);
                        // Opens a fixed external page, together with the type "newguid".
                        intent5.putExtra("url", "https://mp.weixin.qq.com/mp/homepage?__biz=MzUzNDE4MTIwOA%3D%3D&hid=2&sn=c83a326f84886a75d7d3d5eaa916569d&devicetype=android-26&version=26060739&lang=zh_CN&nettype=WIFI&ascene=7&scene=1&from=singlemessage&session_us=gh_6cbf88ff4ead&pass_ticket=4kmk58P7itwJXKfHikT8mbb8stKnHOVEu8eRAzmio45WsYto7%2FFqdxSCh%2B0ct0zG&wx_header=1&scene=1");
                        intent5.putExtra("type", "newguid");
                        startActivity(intent5);
                        break;
                    case R.string.publicitymaterials://宣传资料
                        Intent intent6 =new Intent(getActivity(), CommonWebActivity.class);
                        // Built as base URL + PuUrl.
                        intent6.putExtra("url", new StringBuffer(myApplication.getURL()).append(Url.PuUrl).toString());
                        intent6.putExtra("type", "publicitymaterials");
                        startActivity(intent6);
                        break;
                }
            }
        });
    }

    /**
     * 登录環信客服系统
     */
    private void signIn() {
        // The loader is shown before the login attempt. Every path below dismisses it: success,
        // error, and the empty-name branch.
        loader.showDailog(loader);
        // The profile name is used as both the user name and the password for the chat login.
        String name=userinfoBean.getName();
        if(!StringUtils.isEmpty(name)) {
            ChatClient.getInstance().login(name, name, new Callback() {
                @Override
                public void onSuccess() {
                    // Login callbacks are posted back with runOnUiThread because the loader and
                    // startActivity touch the UI.
                    // The fragment is gone when the user left before the login answered.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loader.dismissDailog();
                            Intent intent = new Intent(getActivity(), ChatActivity.class);
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public void onError(int code, String error) {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loader.dismissDailog();
                            AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.kffail));
                        }
                    });
                }

                // Progress reports are ignored; only the final outcome changes the UI.
                @Override
                public void onProgress(int progress, String status) {

                }
            });
        }else {
            // No login is attempted for an empty name. The loader closes at once and a toast
            // explains why.
            loader.dismissDailog();
            AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.emptyusername));
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void getUserSucess(UserinfoBean userinfoBean) {
        // The field is overwritten even with null, but the screen is redrawn only for a non-null
        // profile.
        this.userinfoBean = userinfoBean;
        if(userinfoBean!=null)
            refreshView();
    }

    @Override
    public void getUserFail(String msg) {
        // The presenter's message is shown as a toast; the header keeps whatever it showed before.
        AppUtil.showToastExit(getActivity(),msg);
    }

    /**
     * Replaced on every banner success and read by the slideshow click handler to pick the tapped
     * item.
     */
    private List<AdversementBean> adversementBeanArrayList = new ArrayList<>();//广告位

    @Override
    public void getBannerSucess(ArrayList<AdversementBean> adversementBeanArrayList) {
        // Stored before the size check, so the click guard in initListener sees an empty or null
        // response too.
        this.adversementBeanArrayList = adversementBeanArrayList;
        if (adversementBeanArrayList != null && adversementBeanArrayList.size() > 0) {
            ownimageSlideshow.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = ownimageSlideshow.getLayoutParams();
            // Width is the screen width minus 20dp; height is a quarter of the screen width. On a
            // 1080px screen at density 3 that gives a width of 1080 − 60 = 1020 and a height of
            // 270.
            layoutParams.width = SysUtils.getScreenWidth(getActivity()) - SysUtils.Dp2Px(getActivity(), 20);
            layoutParams.height = SysUtils.getScreenWidth(getActivity()) / 4;
            ownimageSlideshow.setLayoutParams(layoutParams);//设置轮播的长宽
            // Each item's material thumbnail path goes through downpicUrlNew before being added,
            // in list order.
            for (int i = 0; i < adversementBeanArrayList.size(); i++) {
                ownimageSlideshow.addImageUrl(AppUtil.downpicUrlNew(getContext(),adversementBeanArrayList.get(i).getMaterial_thumb()));
            }
            // With several images the dots are 12 in size. A single image gets dot size 0, which
            // hides the indicator. Both cases use a 3000 ms delay.
            if (adversementBeanArrayList.size() > 1) {
                ownimageSlideshow.setDotSpace(12);
                ownimageSlideshow.setDotSize(12);
                ownimageSlideshow.setDelay(3000);
            } else {
                ownimageSlideshow.setDotSpace(12);
                ownimageSlideshow.setDotSize(0);
                ownimageSlideshow.setDelay(3000);
            }
            // Called after the URLs and dot settings are in place, so the slideshow starts with
            // them applied.
            ownimageSlideshow.commit();
        } else {
            ownimageSlideshow.setVisibility(View.GONE);
        }
    }

    @Override
    public void getBannerFail(String msg) {
        // A failed banner request hides the slideshow entirely, so no empty space remains.
        ownimageSlideshow.setVisibility(View.GONE);
    }

    @Override
    public void VerifyBannerSucess(AdversementBean adversementBean, String type) {
        // A verified banner hands the bean and the server-provided type to AppUtil.jumpApp for
        // navigation.
        AppUtil.jumpApp(getContext(),adversementBean,type);
    }

    @Override
    public void VerifyBannerFail(String msg) {
        // A verification failure shows the message in a dialog rather than a toast.
        AppUtil.showOverDailog(getActivity(),msg);
    }

    @Override
    public void startLoadView() {
        // loader is created only in onCreateView, so calls arriving before it exists are skipped
        // instead of failing.
        if(loader!=null)
            loader.showDailog(loader);
    }

    @Override
    public void stopLoadView() {
        if(loader!=null)
            loader.dismissDailog();
    }
    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        // Binds the views. Each grid adapter receives the shared list instance, so clear/addAll
        // followed by notifyDataSetChanged updates the grids in place.
        uc_login_login = mView.findViewById(R.id.uc_login_login);
        uc_lv_normal =mView.findViewById(R.id.uc_lv_normal);
        own_sf_text=mView.findViewById(R.id.own_sf_text);
        own_head_iv =mView.findViewById(R.id.own_head_iv);
        own_sfhead_iv=mView.findViewById(R.id.own_sfhead_iv);
        sf_fl =mView.findViewById(R.id.sf_specialfl);
        sf_bg=mView.findViewById(R.id.own_sf_iv);
        uc_login_text=mView.findViewById(R.id.uc_login_text);
        uc_name_text=mView.findViewById(R.id.uc_login_account);
        uc_account_text=mView.findViewById(R.id.uc_lv_account);
        uc_mercerter_more=mView.findViewById(R.id.uc_mercerter_more);
        uc_more_ly=mView.findViewById(R.id.uc_more_iv);
        zgu_iv=mView.findViewById(R.id.zgu_iv);
        mt_ljjl_text=mView.findViewById(R.id.mt_ljjl_text);
        mt_ljjf_text=mView.findViewById(R.id.mt_ljjf_text);
        ownimageSlideshow=mView.findViewById(R.id.own_imageSlideshow);//广告位
        uc_personalaccout_gridview = mView.findViewById(R.id.uc_personal_gridview);
        // These lists are never reassigned, only cleared and refilled, so the adapters keep
        // pointing at the live data.
        ucPersonalAdapter=new UcPersonalAdapter(getActivity(),assetList);
        uc_personalaccout_gridview.setAdapter(ucPersonalAdapter);
        uc_mercenter_ly=mView.findViewById(R.id.uc_mercenter_ly);
        uc_mercenter_gridview = mView.findViewById(R.id.uc_mercenter_gridview);
        ucMerCenterAdapter=new UcMerCenterAdapter(getActivity(),merList);
        uc_mercenter_gridview.setAdapter(ucMerCenterAdapter);
        uc_myteam_ly=mView.findViewById(R.id.uc_myteam_ly);
        uc_myteam_gridview = mView.findViewById(R.id.uc_team_gridview);
        ucMyTeamAdapter=new UcMyTeamAdapter(getActivity(),teamList);
        uc_myteam_gridview.setAdapter(ucMyTeamAdapter);
        compservice_ll=mView.findViewById(R.id.guid_nomalservse_ll);
        uc_compservice_gridview=mView.findViewById(R.id.uc_compservice_gridview);
        ucCompServiceAdapter=new UcCompServiceAdapter(getActivity(),compservicelist);
        uc_compservice_gridview.setAdapter(ucCompServiceAdapter);
        scrollView=mView.findViewById(R.id.user_sv);
        // Applies the login state first, then asks the presenter for banners.
        ShowView();//显示view
        presenter.getBanner();//获取广告位
    }

    /**
     * 显示他的view
     */
    private void ShowView() {
        // When logged in, only the name and account lines are toggled here. Everything else waits
        // for refreshView, after the user-info response.
        if((Boolean)SharedPreferenceUtil.receiveData(getActivity(), "islogin",false)) {//判断是否为登录状态
            uc_login_text.setVisibility(View.GONE);
            uc_name_text.setVisibility(View.VISIBLE);
            uc_account_text.setVisibility(View.VISIBLE);
            presenter.getUserInfo();//获取用户数据信息
        }else{
        uc_login_text.setVisibility(View.VISIBLE);
        uc_name_text.setVisibility(View.GONE);
        uc_account_text.setVisibility(View.GONE);
            // Logged-out defaults: the vip frame and identity label are hidden, the plain head is
            // shown, and the merchant and team sections are hidden.
            sf_fl.setVisibility(View.GONE);
        own_head_iv.setVisibility(View.VISIBLE);
        own_sf_text.setVisibility(View.GONE);
        uc_lv_normal.setVisibility(View.GONE);//普通用户没开通会员 是否显示
        uc_myteam_ly.setVisibility(View.GONE);//我的团队 没开通会员不显示
        uc_mercenter_ly.setVisibility(View.GONE);//商家中心 没开通会员 不显示
        // The personal grid falls back to asset and the services grid to compservicetwo, replacing
        // any entries a previous login left behind.
        assetList.clear();
        assetList.addAll(AppUtil.getList(asset));//将数据转换为数组赋值给集合
        ucPersonalAdapter.notifyDataSetChanged();
        compservicelist.clear();
        compservicelist.addAll(AppUtil.getList(compservicetwo));//将数据转换为数组赋值给集合
        ucCompServiceAdapter.notifyDataSetChanged();
        // Both totals reset to "0" so figures from a previous session do not stay on screen.
        mt_ljjl_text.setText(0+"");
        mt_ljjf_text.setText(0+"");
            // The gray placeholder head is set now and set again 1000 ms later through the view's
            // message queue.
            own_head_iv.setImageResource(R.drawable.own_head_gray);
            own_head_iv.postDelayed(new Runnable() {
                public void run() {
                    own_head_iv.setImageResource(R.drawable.own_head_gray);
                }
            },1000);
    }
    }

    /**
     * 权限处理
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are routed through EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //NOTE: delegate the permission handling to generated method 把权限处理委托给引用的方法
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {//同意权限
        // A write-permission grant resumes whichever action MARK recorded: 0 opens the merchant
        // dialog, any other value opens the address page.
        if(requestCode== PermissonCode.REQUEST_CODE_WRITE) {//写入权限
            if(MARK == 0) {
                toMerchantDailog();
            }else{
                startActivity(new Intent(getActivity(), ReceiverAddressActivity.class));
            }
        }else if(requestCode==PermissonCode.REQUEST_CODE_CAMERA){//相机权限
            // A camera-permission grant opens the QR screen.
            Intent intent = new Intent(getContext(), QrActivity.class);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {//拒绝权限
        // The app-settings dialog appears only when some permission was permanently denied. A
        // normal denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(getActivity(), list)) {
            new AppSettingsDialog.Builder(getActivity()).build().show();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The status bar is recoloured on every hide or show. Becoming visible reruns ShowView, so
        // login changes made elsewhere appear.
        StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.newtitle));//设置沉浸标题栏的背景颜色
        if(!hidden)
            ShowView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. Together with onHiddenChanged, this means ShowView and the
        // user-info request can run more than once per visit.
        ShowView();
    }

    /**
     * 刷新view
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void refreshView() {
        // jrjl goes into mt_ljjf_text only when non-empty, so an empty value keeps the previous
        // text. alljl always overwrites mt_ljjl_text.
        if(!StringUtils.isEmpty(userinfoBean.getAdvanced().getJrjl()))
            mt_ljjf_text.setText(userinfoBean.getAdvanced().getJrjl());
        mt_ljjl_text.setText(userinfoBean.getAdvanced().getAlljl());
        // Without a nickname, the name line shows the phone number masked by hidePhoneNum.
        if(StringUtils.isEmpty(userinfoBean.getNickname()))
            uc_name_text.setText(StringUtils.hidePhoneNum(userinfoBean.getPhone()));
        else
            uc_name_text.setText(userinfoBean.getNickname());
        if(!StringUtils.isEmpty(userinfoBean.getPhone()))
            uc_account_text.setText(StringUtils.hidePhoneNum(userinfoBean.getPhone()));
        // Merchant status "99" means a plain user: the open-membership entry is shown and the
        // identity label hidden. Any other status shows the label, with text set only for merchant
        // types "12" and "13"; other types keep whatever text was there.
        if(userinfoBean.getApply_merchant_status().equals("99")) {
            uc_lv_normal.setVisibility(View.VISIBLE);//普通用户没开通会员 是否显示
            own_sf_text.setVisibility(View.GONE);
        }else{
            uc_lv_normal.setVisibility(View.GONE);//普通用户没开通会员 不显示
            own_sf_text.setVisibility(View.VISIBLE);
            if(!StringUtils.isEmpty(userinfoBean.getMerchant_type())&&userinfoBean.getMerchant_type().equals("12")){//线下商家
                own_sf_text.setText(getContext().getResources().getString(R.string.offshopmaster));
            }else if(!StringUtils.isEmpty(userinfoBean.getMerchant_type())&&userinfoBean.getMerchant_type().equals("13")){//供卡为商家
                own_sf_text.setText(getContext().getResources().getString(R.string.gjwshopmaster));
            }
        }
        // The vip level is saved to preferences only when non-empty.
        if(!StringUtils.isEmpty(userinfoBean.getGroup_vip_level()))
        SharedPreferenceUtil.sendData(getActivity(),"group_vip_level",userinfoBean.getGroup_vip_level());
        // Level "0" shows the plain head. Any other level shows the vip frame, with the vip
        // background for "1" and the svip background for "2". Other non-zero levels keep the
        // previous background.
        if(!userinfoBean.getGroup_vip_level().equals("0")){//是特殊会员
            sf_fl.setVisibility(View.VISIBLE);
            own_head_iv.setVisibility(View.GONE);
            if(userinfoBean.getGroup_vip_level().equals("1")){//vip
                sf_bg.setImageResource(R.drawable.vip_img);
            }else if(userinfoBean.getGroup_vip_level().equals("2")){
                sf_bg.setImageResource(R.drawable.svip_img);
            }
            // The icon is loaded through GlideImgManager with own_head as both placeholder and
            // error image. An empty icon sets own_head directly.
            if (userinfoBean != null && !StringUtils.isEmpty(userinfoBean.getIco()))
                GlideImgManager.loadImageSingle(getContext(),AppUtil.downpicUrl(getContext(), userinfoBean.getIco()),own_sfhead_iv,R.drawable.own_head,R.drawable.own_head);
            else if (StringUtils.isEmpty(userinfoBean.getIco()))
                own_sfhead_iv.setImageResource(R.drawable.own_head);
        }else{
            sf_fl.setVisibility(View.GONE);
            own_head_iv.setVisibility(View.VISIBLE);
            if (userinfoBean != null && !StringUtils.isEmpty(userinfoBean.getIco()))
                GlideImgManager.loadImageSingle(getContext(),AppUtil.downpicUrl(getContext(), userinfoBean.getIco()),own_head_iv,R.drawable.own_head,R.drawable.own_head);
            else if (StringUtils.isEmpty(userinfoBean.getIco()))
                own_head_iv.setImageResource(R.drawable.own_head);
        }
        // Each grid list is cleared before refilling, so repeated refreshes from onResume and
        // onHiddenChanged do not pile up duplicate entries.
        if(userinfoBean.getShowLian().equals("0")) {//没有链服务
            assetList.clear();
            if(userinfoBean.getGroup_vip_level().equals("0"))
            assetList.addAll(AppUtil.getList(asset));//将数据转换为数组赋值给集合
            else
                assetList.addAll(AppUtil.getList(assetthree));//将数据转换为数组赋值给集合
            ucPersonalAdapter.notifyDataSetChanged();
        }else{
            assetList.clear();
            if(userinfoBean.getGroup_vip_level().equals("0"))
            assetList.addAll(AppUtil.getList(assetfour));
            else
                assetList.addAll(AppUtil.getList(assettwo));//将数据转换为数组赋值给集合
            ucPersonalAdapter.notifyDataSetChanged();
        }
        // The merchant center appears for every status except "99"; merchant type "12" gets the
        // shorter mertwo list.
        if(!userinfoBean.getApply_merchant_status().equals("99")) {
            uc_mercenter_ly.setVisibility(View.VISIBLE);//商家中心
            merList.clear();
            if(!userinfoBean.getMerchant_type().equals("12"))
               merList.addAll(AppUtil.getList(mer));//将数据转换为数组赋值给集合
            else
                merList.addAll(AppUtil.getList(mertwo));//将数据转换为数组赋值给集合
            ucMerCenterAdapter.notifyDataSetChanged();
        }else{
            uc_mercenter_ly.setVisibility(View.GONE);//商家中心
        }
        // The team section is shown whenever the role id is not "0". Its list always holds the
        // same four entries.
        if(!userinfoBean.getRoleid().equals("0")) {
            uc_myteam_ly.setVisibility(View.VISIBLE);//我的团队
            teamList.clear();
            teamList.addAll(AppUtil.getList(team));//将数据转换为数组赋值给集合
            ucMyTeamAdapter.notifyDataSetChanged();
        }else{
            uc_myteam_ly.setVisibility(View.GONE);//我的团队 没开通会员不显示
        }
        // Any showLian other than "0" adds the chain-platform entry to the services grid.
        if(userinfoBean.getShowLian().equals("0")){
            compservicelist.clear();
            compservicelist.addAll(AppUtil.getList(compservicetwo));//将数据转换为数组赋值给集合
            ucCompServiceAdapter.notifyDataSetChanged();
        }else{
            compservicelist.clear();
            compservicelist.addAll(AppUtil.getList(compservice));//将数据转换为数组赋值给集合
            ucCompServiceAdapter.notifyDataSetChanged();
        }
        //判断是第一次进如该页面，如果是第一次进入显示对应的浮层，如果不是第一次进入则不显示
       if(userinfoBean.getApply_merchant_status().equals("99")) {//普通用户
           // The guides are stored under separate keys: plain users check "isNormalFirst" and
           // merchants check "isMerchantFirst". Each guide writes its own flag as "1" when shown,
           // so it appears once per key.
           if(!SharedPreferenceUtil.receiveData(getContext(), "isNormalFirst", "").equals("1"))
               showNextTipViewNormal();
       }else {
           if(!SharedPreferenceUtil.receiveData(getContext(), "isMerchantFirst", "").equals("1"))
           showNextTipViewMerchant();
       }
    }


    /**
     * 去开通商家
     */
    private void toMerchantDailog() {
        // The dialog reports a flag. 1 opens the offline-business screen; 0 opens base URL +
        // PrMechanttourl with type "merchant_pre"; 2 opens ToVDNewActivity. Any other flag does
        // nothing.
        CommomDialog dialog = new CommomDialog(getActivity(), R.style.dialog, "", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int flag) {
                if(flag==1) {
                    Intent intent = new Intent(getActivity(), OffineBusniessActivity.class);
                    startActivity(intent);
                }else if(flag==0){
                    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                    intent.putExtra("type", "merchant_pre");
                    intent.putExtra("url", new StringBuffer(myApplication.getURL()).append(Url.PrMechanttourl).toString());
                    startActivity(intent);
                }else if(flag==2){
                    Intent intent = new Intent(getActivity(), ToVDNewActivity.class);
                    startActivity(intent);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the slideshow's resources when the fragment is destroyed.
        ownimageSlideshow.releaseResource();
    }

    /**
     * These fields belong to the merchant guide. The popups are set when shown and set back to
     * null after being dismissed in onClick.
     */
    private ImageView guidtwoiv,guidthreeiv;
    private PopupWindow popupWindowone,popupWindowtwo;
    /**
     * Holds the overlay currently in use. Its callbacks read this field, so a newer guide call
     * replaces what they act on.
     */
    private HighLight mHightLight;
    /**
     * 展示普通用户用户指引
     */
    public void showNextTipViewNormal() {
        // Highlights are added in onLayouted, once the target views have positions. The click
        // callback calls next() to step from the plain-user title highlight to the services
        // highlight, and the shown flag is written at the same time.
        mHightLight = new HighLight(getActivity()).autoRemove(false).enableNext()
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        mHightLight.maskColor(getContext().getResources().getColor(R.color.transparentb));
                        mHightLight.addHighLight(R.id.uc_nomal_tv, R.layout.info_normal_guidone, new OnBottomCenterPosCallback(),new RectLightShape())
                                .addHighLight(R.id.guid_nomalservse_ll, R.layout.info_normal_guidtwo, new OnTopCenterPosCallback(),new RectLightShape());
                        mHightLight.show();
                        SharedPreferenceUtil.sendData(getContext(),"isNormalFirst","1");
                    }
        }).setClickCallback(new HighLightInterface.OnClickCallback() {
            @Override
            public void onClick() {
                mHightLight.next();
            }
        });
    }

    /**
     * 展示普通商家用户指引
     */
    private void showNextTipViewMerchant() {
        // The merchant guide starts with one highlight over the merchant center. A tap removes it,
        // scrolls the page to the bottom and opens popup step two, which chains to step three
        // through onClick.
        mHightLight = new HighLight(getActivity()).autoRemove(false).setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                @Override
                public void onLayouted() {
                    mHightLight.maskColor(getContext().getResources().getColor(R.color.transparentb));
                    mHightLight.addHighLight(R.id.uc_mercenter_ly, R.layout.info_merchant_guidone, new OnBottomCenterPosCallback(),new RectLightShape());
                    mHightLight.show();
                    // The shown flag is written only when it is not already "1".
                    if(!SharedPreferenceUtil.receiveData(getContext(), "isMerchantFirst", "").equals("1")) {//记录引导已显示
                        SharedPreferenceUtil.sendData(getContext(), "isMerchantFirst", "1");
                    }
                }
            }).setClickCallback(new HighLightInterface.OnClickCallback() {
                @Override
                public void onClick() {
                        mHightLight.remove();
                        // Scrolling to the bottom first keeps the services block, which the popups
                        // are anchored to, in view.
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        showMechantGuidtwo();
                }
            });
    }

    /**
     * 商家用户指引2
     */
    private void showMechantGuidtwo() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.info_merchant_guidtwo, null);
        guidtwoiv = (ImageView)view.findViewById(R.id.merchant_guidtwo);
        guidtwoiv.setOnClickListener(this);
        // A full-screen, focusable popup takes every touch until its image is tapped. It is shown
        // at bottom gravity in the window that compservice_ll belongs to.
        popupWindowone = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindowone.setFocusable(true);
        popupWindowone.setTouchable(true);
        popupWindowone.showAtLocation(compservice_ll, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 商家用户指引3
     */
    private void showMechantGuidthree() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.info_merchant_guidthree, null);
        guidthreeiv = (ImageView)view.findViewById(R.id.merchant_guidthree);
        guidthreeiv.setOnClickListener(this);
        // Built like step two; onClick dismisses it when its image is tapped, which ends the
        // guide.
        popupWindowtwo= new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindowtwo.setFocusable(true);
        popupWindowtwo.setTouchable(true);
        popupWindowtwo.showAtLocation(compservice_ll, Gravity.BOTTOM, 0, 0);
    }
}
