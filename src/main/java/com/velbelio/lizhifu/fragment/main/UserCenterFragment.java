/*
 * Builds the user center screen as four grids whose items are string resource IDs. Each ID is both
 * the cell label given to the adapter and the switch key that picks the screen to open on a tap.
 * Login state is read from the shared preference "islogin" each time it matters. When logged in,
 * getData posts to the user endpoint, keeps the parsed UserinfoBean in bean, rewrites the stored
 * commparam, and rebuilds the grid lists from the bean's fields and from onoff. prePaid and
 * getBanner are separate asynchronous requests that set onoff and indexhd_type, which getData and
 * the banner tap read later; MARK remembers which tap asked for storage permission so the
 * permission result can resume that action.
 */
package com.velbelio.lizhifu.fragment.main;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.ChatActivity;
import com.velbelio.lizhifu.activity.CollectActivity;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.activity.FansActivity;
import com.velbelio.lizhifu.activity.GeneralizeActivity;
import com.velbelio.lizhifu.activity.LianActivity;
import com.velbelio.lizhifu.activity.LianPlatformActivity;
import com.velbelio.lizhifu.activity.MembersActivity;
import com.velbelio.lizhifu.activity.MerChantEwmActivity;
import com.velbelio.lizhifu.activity.MyMerchantActivity;
import com.velbelio.lizhifu.activity.NewPrepaidActivity;
import com.velbelio.lizhifu.activity.PromoActivity;
import com.velbelio.lizhifu.activity.RankActivity;
import com.velbelio.lizhifu.activity.SetActivity;
import com.velbelio.lizhifu.activity.SubMerchantActivity;
import com.velbelio.lizhifu.activity.TotalPayActivity;
import com.velbelio.lizhifu.activity.TurnoverActivity;
import com.velbelio.lizhifu.activity.TxActivity;
import com.velbelio.lizhifu.activity.WhitetitleWebActivity;
import com.velbelio.lizhifu.activity.address.ReceiverAddressActivity;
import com.velbelio.lizhifu.activity.newhome.subactivity.CouponActivity;
import com.velbelio.lizhifu.activity.newhome.subactivity.VoucherActivity;
import com.velbelio.lizhifu.activity.registerandlogin.newlogin.LoginNewAcitivity;
import com.velbelio.lizhifu.activity.rewardreport.MerRewardActivity;
import com.velbelio.lizhifu.activity.rewardreport.PerRewardActivity;
import com.velbelio.lizhifu.activity.rewardtable.TotalRewardActivity;
import com.velbelio.lizhifu.activity.setting.PersonActivity;
import com.velbelio.lizhifu.activity.settled.ToVDActivity;
import com.velbelio.lizhifu.activity.settled.ToVDNewActivity;
import com.velbelio.lizhifu.activity.settled.offlinebusiness.OffineBusniessActivity;
import com.velbelio.lizhifu.adapter.UcAssectAdapter;
import com.velbelio.lizhifu.adapter.UcCooperateAdapter;
import com.velbelio.lizhifu.adapter.UcMerAdapter;
import com.velbelio.lizhifu.adapter.UcTeamAdapter;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CommomDialog;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.refreshView.MyGridView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the four single views registered in init; taps on grid items
 * go to anonymous listeners instead.
 */
public class UserCenterFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; init looks up every widget in it, so it must be set
     * before init runs.
     */
    private View view;

    private ImageView uc_head_img;
    private TextView uc_login_text;
    private TextView uc_login_grade;
    private TextView uc_login_account;
    private LinearLayout uc_login_login;
    private MyGridView uc_asset_gridview;                     //资产信息列表
    private UcAssectAdapter ucAssectAdapter;

    /**
     * Row that opens the settings screen; it needs no login.
     */
    private LinearLayout uc_more_ly;

    /**
     * Container of the merchant grid; getData hides it for merchant status "99" and shows it for
     * any other status.
     */
    private LinearLayout uc_mymer_ly;
    private MyGridView uc_mer_gridview;
    private UcMerAdapter ucMerAdapter;                    //商家信息列表

    /**
     * Container of the team grid; getData shows it only when the user's roleid is not "0".
     */
    private LinearLayout uc_team_ly;
    private MyGridView uc_team_gridview;
    private UcTeamAdapter ucTeamAdapter;

    private MyGridView uc_cooperate_gridview;
    private UcCooperateAdapter ucCooperateAdapter;

    /**
     * Progress dialog shown by getData, getBannerDetail and signIn, and dismissed in each of their
     * callbacks.
     */
    private Loader loader;
    /**
     * Two counters filled from bean.getAdvanced() in getData and reset to "0" whenever the
     * logged-out state is shown.
     */
    private TextView mt_ljjl_text;
    private TextView mt_ljjf_text;

    /**
     * Replaced on each successful getData; the merchant status checks, signIn and GetDialog read
     * whatever the last successful answer stored here.
     */
    private UserinfoBean bean = new UserinfoBean();
    /**
     * The grid lists are cleared and refilled in place, never reassigned, and each refill is
     * followed by notifyDataSetChanged on the matching adapter.
     */
    private List<Integer> assetList = new ArrayList<>();
    /**
     * Asset items used when showLian is "0" and whenever the user is logged out: nine entries.
     */
    private int[] asset = new int[]{R.string.mycoupon, R.string.myaccount, R.string.myorder, R.string.mycollect,
            R.string.userexplain, R.string.generalize, R.string.address, R.string.service, R.string.voucher};
    /**
     * The same nine asset entries with lian added at the end, used when showLian is anything other
     * than "0".
     */
    private int[] assets = new int[]{R.string.mycoupon, R.string.myaccount, R.string.myorder, R.string.mycollect,
            R.string.userexplain, R.string.generalize, R.string.address, R.string.service, R.string.voucher, R.string.lian};

    private List<Integer> merList = new ArrayList<>();
    /**
     * Merchant items for a user who is not a sub-merchant; mer2 is the same list without
     * applyactivities and is chosen when merchant_type is "12".
     */
    private int[] mer = new int[]{R.string.mymerchant, R.string.shjl, R.string.mer_fans, R.string.shewm,
            R.string.ystx, R.string.syck, R.string.merexplain, R.string.applyactivities};
    private int[] mer2 = new int[]{R.string.mymerchant, R.string.shjl, R.string.mer_fans, R.string.shewm,
            R.string.ystx, R.string.syck, R.string.merexplain};

    private List<Integer> teamList = new ArrayList<>();
    /**
     * Five team items, all shown whenever roleid is not "0".
     */
    private int[] team = new int[]{R.string.turnoverdetails, R.string.payment, R.string.tgbk, R.string.mrketinformation, R.string.publicitymaterials};

    private List<Integer> cooperateList = new ArrayList<>();
    /**
     * Full four-item cooperate list. It is used as is when logged out, and when logged in only for
     * status "99" with onoff non-zero and showLian "0". Every other logged-in case builds a
     * smaller array inline in getData.
     */
    private int[] cooperate = new int[]{R.string.tomer, R.string.cooperate, R.string.prepaid, R.string.newguidce};
    /**
     * Shown only when the bean's vip field is exactly "1".
     */
    private ImageView uc_vip_img;
    /**
     * App versionName read in getData; it feeds both the cert digest and the ver parameter of
     * commparam.
     */
    private String version;
    /**
     * Source of the base URL; each relative path declared here is appended to getURL() before a
     * request or page load.
     */
    private MyApplication myApplication;
    private ImageView uc_yaoqing_img;
    /**
     * Relative path for the zgu_iv page; onClick appends "?uid=" and the stored uid.
     */
    private static String RaUrl = "lzf/api/Api_present_stock_rank/show";

    private IWXAPI api;

    /**
     * Set by getBanner. The value -1 hides the banner, and only the value 5 makes a banner tap do
     * anything.
     */
    private int indexhd_type;//首页活动类型
    /**
     * Read in onRequestPermissionsResult to resume the tap that asked for storage permission: the
     * address list for 0, GetDialog for any other value.
     */
    private int MARK = 0;// 0：收获地址  1：转为商户
    /**
     * Written by prePaid from hfcz_on, and any non-zero value adds prepaid to the logged-in
     * cooperate list. It stays 0 until prePaid succeeds, so a getData answer that arrives first
     * builds the list without prepaid.
     */
    private int onoff = 0;// 0：隐藏话费充值
    /**
     * Relative paths for the publicity page and the pre-apply merchant page, both opened in
     * CommonWebActivity after the base URL.
     */
    private static String PuUrl = "lzf/home/Mall/publicity";
    private static String PrMechanttourl = "lzf/home/Mall/apply";
    /**
     * This view is only ever hidden here, by the logged-out branches.
     */
    private TextView uc_lv_account;
    private ImageView zgu_iv;

    /**
     * Inflates the layout, keeps the application object, registers the app id with the WXAPI
     * instance, then runs init. view and myApplication are assigned before init because init reads
     * both, and prePaid inside init builds its URL from myApplication.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_usercenter, container, false);
        myApplication = (MyApplication) getActivity().getApplication();

        api = WXAPIFactory.createWXAPI(getActivity(), Url.WX_APPID, true);
        api.registerApp(Url.WX_APPID);
        init();
        return view;
    }

    /**
     * Binds widgets, attaches adapters and click listeners, and shows either the logged-in header
     * (then fetches data) or the logged-out defaults. It also starts prePaid and getBanner, whose
     * answers arrive later and only update fields and the banner image.
     */
    public void init() {

        // Created once and reused by every request that shows it.
        if (loader == null) {
            loader = new Loader(getActivity(), com.velbelio.lizhifu.R.style.loader);
        }

        // Started before any view lookup. The request is asynchronous, so onoff changes only when
        // its answer arrives.
        prePaid();

        uc_head_img = (ImageView) view.findViewById(R.id.uc_head_img);
        uc_login_text = (TextView) view.findViewById(R.id.uc_login_text);
        uc_login_grade = (TextView) view.findViewById(R.id.uc_login_grade);
        uc_login_account = (TextView) view.findViewById(R.id.uc_login_account);
        uc_login_login = (LinearLayout) view.findViewById(R.id.uc_login_login);
        uc_more_ly = (LinearLayout) view.findViewById(R.id.uc_more_ly);

        mt_ljjl_text = (TextView) view.findViewById(R.id.mt_ljjl_text);
        mt_ljjf_text = (TextView) view.findViewById(R.id.mt_ljjf_text);

        uc_vip_img = (ImageView) view.findViewById(R.id.uc_vip_img);
        uc_lv_account = (TextView) view.findViewById(R.id.uc_lv_account);

        zgu_iv = (ImageView) view.findViewById(R.id.zgu_iv);
        zgu_iv.setOnClickListener(this);//自购返
        uc_more_ly.setOnClickListener(this);
        uc_login_login.setOnClickListener(this);

        uc_yaoqing_img = (ImageView) view.findViewById(R.id.uc_yaoqing_img);
        uc_yaoqing_img.setOnClickListener(this);

        uc_asset_gridview = (MyGridView) view.findViewById(R.id.uc_asset_gridview);
        // Each adapter starts on an empty list; the login branch below or a later getData answer
        // fills it.
        ucAssectAdapter = new UcAssectAdapter(getActivity(), assetList);
        uc_asset_gridview.setAdapter(ucAssectAdapter);

        uc_mymer_ly = (LinearLayout) view.findViewById(R.id.uc_mymer_ly);
        uc_mer_gridview = (MyGridView) view.findViewById(R.id.uc_mer_gridview);

        ucMerAdapter = new UcMerAdapter(getActivity(), merList);
        uc_mer_gridview.setAdapter(ucMerAdapter);

        uc_team_ly = (LinearLayout) view.findViewById(R.id.uc_team_ly);    //团队
        uc_team_gridview = (MyGridView) view.findViewById(R.id.uc_team_gridview);
        ucTeamAdapter = new UcTeamAdapter(getActivity(), teamList);
        uc_team_gridview.setAdapter(ucTeamAdapter);

        uc_cooperate_gridview = (MyGridView) view.findViewById(R.id.uc_cooperate_gridview);
        ucCooperateAdapter = new UcCooperateAdapter(getActivity(), cooperateList);
        uc_cooperate_gridview.setAdapter(ucCooperateAdapter);

        // Logged in: show the name and account rows and fetch user data; getData fills the grids
        // when it answers.
        if ((boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false)) {
            uc_login_text.setVisibility(View.GONE);
            uc_login_grade.setVisibility(View.VISIBLE);
            uc_login_account.setVisibility(View.VISIBLE);

            getData();
        } else {
            uc_login_text.setVisibility(View.VISIBLE);
            uc_login_grade.setVisibility(View.GONE);
            uc_login_account.setVisibility(View.GONE);
            uc_lv_account.setVisibility(View.GONE);
            uc_head_img.setImageResource(R.drawable.headimg);
            uc_vip_img.setVisibility(View.GONE);

            // Logged out: the asset grid gets the nine-item list and the cooperate grid gets the
            // full four-item list. The merchant and team lists are not touched here.
            assetList.clear();
            assetList.addAll(getList(asset));
            ucAssectAdapter.notifyDataSetChanged();

            cooperateList.clear();
            cooperateList.addAll(getList(cooperate));
            ucCooperateAdapter.notifyDataSetChanged();

            mt_ljjl_text.setText("0");
            mt_ljjf_text.setText("0");
        }

        // The banner is requested whether or not the user is logged in; the login check happens
        // only on tap.
        getBanner();
        // Position i indexes the same assetList the adapter shows, so the value at i is the
        // resource ID to dispatch on.
        uc_asset_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every asset item requires login; otherwise a login hint toast is shown and
                // nothing opens.
                if ((boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false)) {
                    switch (assetList.get(i)) {
                        case R.string.mycoupon:        //我的优惠券
                            startActivity(new Intent(getActivity(), CouponActivity.class));

                            break;
                        case R.string.myfavourable:     //我的优惠
                            Intent intent8 = new Intent(getActivity(), PromoActivity.class);
                            startActivity(intent8);
                            break;
                        case R.string.myaccount:       //我的账户
                            Intent intent = new Intent(getActivity(), PerRewardActivity.class);
                            startActivity(intent);
                            break;
                        case R.string.myorder:          //我的订单
                            Intent intent1 = new Intent(getActivity(), TotalPayActivity.class);
                            startActivity(intent1);
                            break;
                        case R.string.mycollect:       //我的收藏
                            Intent intent2 = new Intent(getActivity(), CollectActivity.class);
                            startActivity(intent2);
                            break;
                        case R.string.userexplain:      //用户说明
                            Intent intent3 = new Intent(getActivity(), CommonWebActivity.class);
                            intent3.putExtra("type", "userex");
                            startActivity(intent3);
                            break;
                        case R.string.generalize:        //我的推广
                            Intent intent4 = new Intent(getActivity(), GeneralizeActivity.class);
                            startActivity(intent4);
                            break;
                        case R.string.address:            //我的地址
                            // MARK is set before the permission check so that a later
                            // onRequestPermissionsResult knows to open the address list.
                            MARK = 0;
                            String[] mSelectPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE};
                            // Runtime permissions apply from API 23. Only the write permission,
                            // the first array entry, is checked, while both entries are requested.
                            // Below API 23 the address list opens directly.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                if (getContext().checkSelfPermission(mSelectPermission[0]) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(mSelectPermission,
                                            PermissonCode.REQUEST_CODE_WRITE);
                                } else {
                                    //需要执行的动作
                                    Intent intent5 = new Intent(getActivity(), ReceiverAddressActivity.class);
                                    startActivity(intent5);
                                }
                            } else {
                                //需要执行的动作
                                Intent intent5 = new Intent(getActivity(), ReceiverAddressActivity.class);
                                startActivity(intent5);
                            }
                            break;
                        case R.string.service:            //联系客服
                            // Logs in to the chat client before opening the chat screen; see
                            // signIn.
                            signIn();
                            break;
                        case R.string.voucher:           //消费券
                            Intent intent6 = new Intent(getActivity(), VoucherActivity.class);
                            startActivity(intent6);
                            break;

                        case R.string.lian:              //联采
                            Intent intent7 = new Intent(getActivity(), LianActivity.class);
                            startActivity(intent7);
                            break;
                    }
                } else {
                    AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.loginhint));
                }

            }
        });

        uc_mer_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every merchant item requires login.
                if ((boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false)) {
                    switch (merList.get(i)) {
                        case R.string.shjl:         //商户奖励
                            // Uses the merchant status from the last getData. "0" blocks with an
                            // under-review toast and "2" blocks with a disabled toast; any other
                            // value opens the reward screen. The fans and QR items follow the same
                            // rule.
                            if (bean.getApply_merchant_status().equals("0")) {
                                AppUtil.showToastExit(getActivity(), "商户审核中");
                            } else if (bean.getApply_merchant_status().equals("2")) {
                                AppUtil.showToastExit(getActivity(), "商户已停用");
                            } else {
                                Intent intent = new Intent(getActivity(), MerRewardActivity.class);
                                startActivity(intent);
                            }

                            break;
                        case R.string.merexplain:          //商家说明
                            Intent intent1 = new Intent(getActivity(), CommonWebActivity.class);
                            intent1.putExtra("type", "merex");
                            startActivity(intent1);
                            break;
                        case R.string.ystx:       //余额提现
                            // Withdrawal is blocked only while the status is "0"; a status of "2"
                            // still opens it.
                            if (bean.getApply_merchant_status().equals("0")) {
                                AppUtil.showToastExit(getActivity(), "商户审核中");
                            } else {
                                Intent intent2 = new Intent(getActivity(), TxActivity.class);
                                startActivity(intent2);
                            }
                            break;
                        case R.string.shewm:        //商户二维码
                            if (bean.getApply_merchant_status().equals("0")) {
                                AppUtil.showToastExit(getActivity(), "商户审核中");
                            } else if (bean.getApply_merchant_status().equals("2")) {
                                AppUtil.showToastExit(getActivity(), "商户已停用");
                            } else {
                                Intent intent3 = new Intent(getActivity(), MerChantEwmActivity.class);
                                startActivity(intent3);
                            }
                            break;
                        case R.string.mer_fans:   //商户粉丝
                            if (bean.getApply_merchant_status().equals("0")) {
                                AppUtil.showToastExit(getActivity(), "商户审核中");
                            } else if (bean.getApply_merchant_status().equals("2")) {
                                AppUtil.showToastExit(getActivity(), "商户已停用");
                            } else {
                                Intent intent4 = new Intent(getActivity(), FansActivity.class);
                                intent4.putExtra("type", "mer_fans");
                                startActivity(intent4);
                            }
                            break;
                        case R.string.mymerchant:     //我的商户
                            // My merchant is blocked only for status "2"; a status of "0" still
                            // opens it.
                            if (bean.getApply_merchant_status().equals("2")) {
                                AppUtil.showToastExit(getActivity(), "商户已停用");
                            } else {
                                Intent intent5 = new Intent(getActivity(), MyMerchantActivity.class);
                                startActivity(intent5);
                            }
                            break;

                        // This item is present in merList only when sub_merchant is "y".
                        case R.string.subaccount:       //商户子账户
                            Intent intent6 = new Intent(getActivity(), SubMerchantActivity.class);
                            startActivity(intent6);
                            break;

                        case R.string.applyactivities:    //申请活动
                            Intent intent7 = new Intent(getActivity(), CommonWebActivity.class);
                            // Passes the full apply URL from Url rather than a type key.
                            intent7.putExtra("url", Url.ApplyMerchantUrl);
                            startActivity(intent7);
                            break;
                        case R.string.syck:              //商家排行
                            Intent intent8 = new Intent(getActivity(), RankActivity.class);
                            startActivity(intent8);
                            break;
                    }
                } else {
                    AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.loginhint));
                }
            }
        });

        uc_team_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every team item requires login.
                if ((boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false)) {
                    switch (teamList.get(i)) {
                        case R.string.members:           //会员管理
                            Intent intent2 = new Intent(getActivity(), MembersActivity.class);
                            startActivity(intent2);
                            break;
                        case R.string.mrketinformation:        //市场信息
                            Intent intent3 = new Intent(getActivity(), CommonWebActivity.class);
                            intent3.putExtra("type", "mrketinformation");
                            startActivity(intent3);
                            break;
                        case R.string.payment:           //奖励报表
                            Intent intent4 = new Intent(getActivity(), TotalRewardActivity.class);
                            startActivity(intent4);
                            break;
                        case R.string.publicitymaterials:      //宣传物料
                            Intent intent5 = new Intent(getActivity(), CommonWebActivity.class);
                            // Builds the page URL from the base URL plus PuUrl and also passes a
                            // type key.
                            intent5.putExtra("url", new StringBuffer(myApplication.getURL()).append(PuUrl).toString());
                            intent5.putExtra("type", "publicitymaterials");
                            startActivity(intent5);
                            break;
                        case R.string.tgbk:               //推广宝库
                            Intent intent7 = new Intent(getActivity(), CommonWebActivity.class);
                            intent7.putExtra("type", "tgbk");
                            startActivity(intent7);
                            break;
                        case R.string.turnoverdetails:    //营业额详情
                            Intent intent8 = new Intent(getActivity(), TurnoverActivity.class);
                            startActivity(intent8);
                            break;
                    }
                } else {
                    AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.loginhint));
                }
            }
        });

        uc_cooperate_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Cooperate items check login one at a time, so newguidce and lianplatform open
                // even when logged out.
                switch (cooperateList.get(i)) {
                    case R.string.cooperate:           //商务合作
                        if ((boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false)) {
                            Intent intent2 = new Intent(getActivity(), CommonWebActivity.class);
                            intent2.putExtra("type", "cooperate");
                            startActivity(intent2);
                        } else {
                            AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.loginhint));
                        }
                        break;
                    case R.string.tomer:              //转为商户
                        // MARK is set even before the login check; it matters only if a permission
                        // request follows.
                        MARK = 1;
                        if ((boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false)) {
                            // "99" is the only status that can go on to the conversion dialog. Any
                            // other status means the user is already a merchant, so a toast is
                            // shown instead.
                            if (bean.getApply_merchant_status().equals("99")) {
                                String[] mSelectPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE};
                                // Same storage permission gate as the address item, but it leads
                                // to GetDialog.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                    if (getContext().checkSelfPermission(mSelectPermission[0]) != PackageManager.PERMISSION_GRANTED) {
                                        requestPermissions(mSelectPermission,
                                                PermissonCode.REQUEST_CODE_WRITE);
                                    } else {
                                        //需要执行的动作
                                        GetDialog();
                                    }
                                } else {
                                    //需要执行的动作
                                    GetDialog();
                                }
                            } else {
                                AppUtil.showToastExit(getActivity(), "您已成为商户，请勿重复操作");

                            }

                        } else {
                            AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.loginhint));
                        }
                        break;
                    case R.string.prepaid:           //话费充值
                        if ((boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false)) {
                            // Stores fee_sid in shared preferences before opening the top-up
                            // screen.
                            SharedPreferenceUtil.sendData(getActivity(), "fee_sid", "44");
                            Intent intent3 = new Intent(getActivity(), NewPrepaidActivity.class);
                            startActivity(intent3);
                        } else {
                            AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.loginhint));
                        }
                        break;
                    case R.string.newguidce:           //新人入门指南教程
                        // Opens a fixed external page with type "newguid"; there is no login
                        // check.
                        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                        intent.putExtra("url", "https://mp.weixin.qq.com/mp/homepage?__biz=BIZ_ID_PLACEHOLDER&hid=2&sn=c83a326f84886a75d7d3d5eaa916569d&devicetype=android-26&version=26060739&lang=zh_CN&nettype=WIFI&ascene=7&scene=1&from=singlemessage&session_us=SESSION_US_PLACEHOLDER&pass_ticket=PASS_TICKET_PLACEHOLDER&wx_header=1&scene=1");
                        intent.putExtra("type", "newguid");
                        startActivity(intent);
                        break;
                    case R.string.lianplatform:      //联采平台
                        Intent intent1 = new Intent(getActivity(), LianPlatformActivity.class);
                        startActivity(intent1);
                        break;
                }
            }
        });

    }

    /**
     * Boxes an int array into a new ArrayList in the same order, so {a, b} becomes [a, b]. Callers
     * clear their own list first and then addAll the result.
     */
    private List<Integer> getList(int[] a) {
        List<Integer> newList = new ArrayList<>();
        for (int i = 0; i < a.length; i++) {
            newList.add(a[i]);
        }
        return newList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Settings open without a login check.
            case R.id.uc_more_ly:             //点击进入设置页面
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;
            case R.id.uc_login_login:
                // The header row leads to the personal center when logged in and to the login
                // screen otherwise.
                if ((boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false)) {
                    startActivity(new Intent(getActivity(), PersonActivity.class));          //个人中心
                } else {
                    startActivity(new Intent(getActivity(), LoginNewAcitivity.class));       //登录
                }
                break;
            case R.id.uc_yaoqing_img:     //跳转活动详情
                // The banner tap needs login, and getBannerDetail then acts only for banner type
                // 5.
                if ((boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false)) {
                    getBannerDetail();
                } else {
                    AppUtil.showToastExit(getActivity(), getContext().getResources().getString(R.string.loginhint));
                }

                break;
            case R.id.zgu_iv:      //自购返

                // When logged in, opens a page whose URL is the base URL, then RaUrl, then "?uid="
                // plus the stored uid. For example, uid "42" gives base + RaUrl + "?uid=42".
                if ((boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false)) {
                    Intent intent3 = new Intent(getActivity(), WhitetitleWebActivity.class);
                    intent3.putExtra("url", new StringBuffer(myApplication.getURL()).append(RaUrl).
                            append("?uid=").append((String) SharedPreferenceUtil.receiveData(getActivity(), "uid", "")).toString());
                    startActivity(intent3);
                } else {
                    // When logged out, shows a dialog offering to go to login; only the positive
                    // button navigates.
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                    builder.setMessage("登录后才能查看哦！请先登录。");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(getActivity(), LoginNewAcitivity.class);
                            getActivity().startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }

                break;
        }
    }

    /**
     * Acts only when the last getBanner set indexhd_type to 5, so any other type makes a banner
     * tap do nothing. It posts commparam and the stored token, then opens the first URL of the
     * returned array in a shareable web page.
     */
    private void getBannerDetail() {

        if (indexhd_type == 5) {
            loader.showDailog(loader);
            // The stored token is sent under the field name timestamp, here and in getData.
            FormBody formBody = new FormBody.Builder()
                    .add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", ""))
                    .add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(), "token", ""))
                    .build();
            Httphelper.OkHttpPost(getActivity(), new StringBuffer(myApplication.getURL()).
                    append(Url.DownCZHome).toString(), formBody, new Httphelper.OnDataFinish() {
                @Override
                public void OnSuccess(String s) {
                    Trace.e("homead2", s);
                    // Dismissed first so that every parse path below leaves the loader closed.
                    loader.dismissDailog();
                    try {
                        // A body containing errcode is treated as an object, and only errcode -1
                        // gets a reaction. That reaction is a dialog whose OK button reloads the
                        // banner through getBanner, refreshing the banner's type and visibility.
                        if (s.contains("errcode")) {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getInt("errcode") == -1) {
                                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                                builder.setMessage("活动已结束!");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        getBanner();
                                    }
                                });
                                builder.create().show();
                            }
                        } else {
                            // Otherwise the body is parsed as a JSON array whose first element is
                            // the page URL, and isshare is set to "1".
                            JSONArray jsonArray = new JSONArray(s);
                            if (jsonArray.length() > 0) {
                                Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                                intent.putExtra("url", jsonArray.getString(0));
                                intent.putExtra("isshare", "1");
                                startActivity(intent);
                            } else {
                                if (s.contains("msg")) {
                                    AppUtil.showToastExit(getActivity(), new JSONObject(s).getString("msg"));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any parse error is only printed; the loader is already closed.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    loader.dismissDailog();
                    // The fragment may be detached by the time the request fails, so getActivity
                    // is checked before the toast.
                    if (getActivity() != null) {
                        AppUtil.showToastExit(getActivity(), getActivity().getResources().getString(R.string.server_noback));
                    }

                }
            });
        }
    }

    /**
     * Shows the loader, reads the app version, and posts the stored commparam and token to the
     * user endpoint. On errcode 0 it replaces bean, caches the icon and the raw userinfo, and
     * rebuilds commparam from the new id. It then refreshes the header widgets and rebuilds every
     * grid list. On 5 or 12 it switches to the logged-out header and clears islogin; on any other
     * code it toasts msg.
     */
    public void getData() {
        loader.showDailog(loader);
        try {
            // If the package lookup fails, version keeps its previous value.
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This request is signed with the commparam stored by the previous successful getData.
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(getActivity(), "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(getActivity(), "token", ""))
                .build();
        Httphelper.OkHttpPost(getActivity(), new StringBuffer(myApplication.getURL()).append(Url.User).toString(), formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String s) {
                loader.dismissDailog();
                Trace.e("User", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // errcode 0 is the only code that updates bean and the grids.
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        bean = GsonUtil.parseGson(jsonObject1.getString("userinfo"), UserinfoBean.class);
                        // Caches the icon URL and the raw userinfo JSON string in shared
                        // preferences.
                        SharedPreferenceUtil.sendData(getActivity(), "headimgurl", bean.getIco());
                        SharedPreferenceUtil.sendData(getActivity(), "userinfo", jsonObject1.getString("userinfo"));

                        // cert is the MD5 of "a" + version + user id + stored token + Url.secret,
                        // joined with no separators. For version "2.1", id "15" and token "t", the
                        // input is "a2.115t" followed by the secret.
                        String digest = StringUtils.MD5(new StringBuffer("a").append(version).append(bean.getId()).
                                append((String) SharedPreferenceUtil.receiveData(getActivity(), "token", "")).append(Url.secret).toString());
                        // The result has the form "ver=a<version>&uid=<id>&cert=<digest>", for
                        // example "ver=a2.1&uid=15&cert=" followed by that digest. Later requests
                        // post it as commparam.
                        SharedPreferenceUtil.sendData(getActivity(), "commparam", new StringBuffer("ver=a")
                                .append(version)
                                .append("&uid=")
                                .append(bean.getId())
                                .append("&cert=")
                                .append(digest)
                                .toString());

                        // Jrjl is written to mt_ljjf_text only when non-empty, so the old text
                        // stays otherwise; Alljl is written to mt_ljjl_text every time.
                        if (!StringUtils.isEmpty(bean.getAdvanced().getJrjl())) {
                            mt_ljjf_text.setText(bean.getAdvanced().getJrjl());
                        }
                        mt_ljjl_text.setText(bean.getAdvanced().getAlljl());

                        // Falls back to the name field when the nickname is empty.
                        if (StringUtils.isEmpty(bean.getNickname())) {
                            uc_login_grade.setText("昵称：" + bean.getName());
                        } else {
                            uc_login_grade.setText("昵称：" + bean.getNickname());
                        }
                        // An empty phone still writes the label, with nothing after it.
                        if (!StringUtils.isEmpty(bean.getPhone())) {
                            uc_login_account.setText("账号：" + bean.getPhone());
                        } else {
                            uc_login_account.setText("账号：");
                        }
                        // An empty icon shows the default head image. An icon path that does not
                        // start with "http" (which also covers "https") is treated as relative and
                        // gets Url.TXSERVICE prepended.
                        if (StringUtils.isEmpty(bean.getIco())) {
                            uc_head_img.setImageResource(R.drawable.headimg);
                        } else {
                            if (bean.getIco().startsWith("http")) {
                                GlideImgManager.loadImage(getContext(), bean.getIco(), uc_head_img, R.drawable.headimg, R.drawable.headimg);
                            } else {
                                GlideImgManager.loadImage(getContext(), Url.TXSERVICE + bean.getIco(), uc_head_img, R.drawable.headimg, R.drawable.headimg);

                            }
                        }
                        // Only an exact "1" shows the VIP badge; an empty value or any other value
                        // hides it.
                        if (!StringUtils.isEmpty(bean.getVip())) {
                            if (bean.getVip().equals("1")) {      //1是vip
                                uc_vip_img.setVisibility(View.VISIBLE);
                            } else {
                                uc_vip_img.setVisibility(View.GONE);
                            }
                        } else {
                            uc_vip_img.setVisibility(View.GONE);
                        }

                        // showLian "0" gives the nine-item asset list; any other value gives the
                        // ten-item list ending with lian.
                        if (bean.getShowLian().equals("0")) {
                            assetList.clear();
                            assetList.addAll(getList(asset));
                            ucAssectAdapter.notifyDataSetChanged();
                        } else {
                            assetList.clear();
                            assetList.addAll(getList(assets));
                            ucAssectAdapter.notifyDataSetChanged();
                        }

                        if (bean.getApply_merchant_status().equals("99")) {
                            uc_mymer_ly.setVisibility(View.GONE);      //是否显示商户信息
                            // For a status "99" user the list always starts with tomer. prepaid is
                            // included only when onoff is non-zero, and lianplatform is inserted
                            // before newguidce when showLian is not "0". For example, onoff 1 and
                            // showLian "1" give tomer, cooperate, prepaid, lianplatform,
                            // newguidce.
                            if (onoff == 0) {// 0：隐藏话费充值
                                if (bean.getShowLian().equals("0")) {
                                    cooperateList.clear();
                                    cooperateList.addAll(getList(new int[]{R.string.tomer, R.string.cooperate, R.string.newguidce}));
                                } else {
                                    cooperateList.clear();
                                    cooperateList.addAll(getList(new int[]{R.string.tomer, R.string.cooperate, R.string.lianplatform, R.string.newguidce}));
                                }
                            } else {
                                if (bean.getShowLian().equals("0")) {
                                    cooperateList.clear();
                                    cooperateList.addAll(getList(cooperate));
                                } else {
                                    cooperateList.clear();
                                    cooperateList.addAll(getList(new int[]{R.string.tomer, R.string.cooperate, R.string.prepaid, R.string.lianplatform, R.string.newguidce}));
                                }
                            }

                            ucCooperateAdapter.notifyDataSetChanged();
                        } else {
                            uc_mymer_ly.setVisibility(View.VISIBLE);
                            // Sub-merchants get subaccount as the second item. merchant_type "12"
                            // drops applyactivities in every branch, so sub_merchant "y" with type
                            // "12" yields eight items ending with merexplain.
                            if (!StringUtils.parseEmpty(bean.getSub_merchant()).equals("") && bean.getSub_merchant().equals("y")) {
                                int[] mer1 = new int[]{R.string.mymerchant, R.string.subaccount, R.string.shjl, R.string.mer_fans, R.string.shewm,
                                        R.string.ystx, R.string.syck, R.string.merexplain, R.string.applyactivities};
                                int[] mer3 = new int[]{R.string.mymerchant, R.string.subaccount, R.string.shjl, R.string.mer_fans, R.string.shewm,
                                        R.string.ystx, R.string.syck, R.string.merexplain};
                                merList.clear();
                                if (!bean.getMerchant_type().equals("12")) {
                                    merList.addAll(getList(mer1));
                                } else {
                                    merList.addAll(getList(mer3));
                                }
                                ucMerAdapter.notifyDataSetChanged();
                            } else {
                                merList.clear();
                                // For users who are not sub-merchants, the merchanttype "1" branch
                                // builds the same items as mer and mer2. Both branches therefore
                                // give the same list for the same merchant_type.
                                if (bean.getMerchanttype().equals("1")) {
                                    int[] mer1 = new int[]{R.string.mymerchant, R.string.shjl, R.string.mer_fans, R.string.shewm,
                                            R.string.ystx, R.string.syck, R.string.merexplain, R.string.applyactivities};
                                    int[] mer3 = new int[]{R.string.mymerchant, R.string.shjl, R.string.mer_fans, R.string.shewm,
                                            R.string.ystx, R.string.syck, R.string.merexplain};
                                    if (!bean.getMerchant_type().equals("12")) {
                                        merList.addAll(getList(mer1));
                                    } else {
                                        merList.addAll(getList(mer3));
                                    }
                                } else {
                                    if (!bean.getMerchant_type().equals("12")) {
                                        merList.addAll(getList(mer));
                                    } else {
                                        merList.addAll(getList(mer2));
                                    }
                                }
                                ucMerAdapter.notifyDataSetChanged();
                            }
                            // Merchants never get tomer; the rest follows the same onoff and
                            // showLian rules as above. For example, onoff 0 and showLian "0" give
                            // just cooperate and newguidce.
                            if (onoff == 0) {// 0：隐藏话费充值
                                if (bean.getShowLian().equals("0")) {
                                    cooperateList.clear();
                                    cooperateList.addAll(getList(new int[]{R.string.cooperate, R.string.newguidce}));
                                } else {
                                    cooperateList.clear();
                                    cooperateList.addAll(getList(new int[]{R.string.cooperate, R.string.lianplatform, R.string.newguidce}));
                                }
                            } else {
                                if (bean.getShowLian().equals("0")) {
                                    cooperateList.clear();
                                    cooperateList.addAll(getList(new int[]{R.string.cooperate, R.string.prepaid, R.string.newguidce}));
                                } else {
                                    cooperateList.clear();
                                    cooperateList.addAll(getList(new int[]{R.string.cooperate, R.string.prepaid, R.string.lianplatform, R.string.newguidce}));
                                }
                            }
                            ucCooperateAdapter.notifyDataSetChanged();
                        }
                        // Any roleid other than "0" shows the team section with all five items;
                        // "0" hides it and leaves teamList as it was.
                        if (!bean.getRoleid().equals("0")) {
                            uc_team_ly.setVisibility(View.VISIBLE);
                            teamList.clear();
                            teamList.addAll(getList(team));
                            ucTeamAdapter.notifyDataSetChanged();
                        } else {
                            uc_team_ly.setVisibility(View.GONE);
                        }
                    } else if (jsonObject.getInt("errcode") == 5 | jsonObject.getInt("errcode") == 12) {
                        uc_login_text.setVisibility(View.VISIBLE);
                        uc_login_grade.setVisibility(View.GONE);
                        uc_login_account.setVisibility(View.GONE);
                        uc_lv_account.setVisibility(View.GONE);
                        uc_head_img.setImageResource(R.drawable.headimg);
                        uc_vip_img.setVisibility(View.GONE);
                        mt_ljjl_text.setText("0");
                        mt_ljjf_text.setText("0");
                        AppUtil.showToastExit(getActivity(), "登录超时，请重新登录！");
                        SharedPreferenceUtil.sendData(getActivity(), "islogin", false);
                    } else {
                        // Any other code shows the server's msg and leaves every view as it was.
                        AppUtil.showToastExit(getActivity(), jsonObject.getString("msg"));
                        return;
                    }
                } catch (JSONException e) {
                    // Parse failures are only printed. Views updated before the failing field keep
                    // their new values, and the loader is already dismissed.
                    e.printStackTrace();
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
     * Repeats init's login branch every time the fragment resumes. Returning from login or
     * settings therefore re-fetches user data or resets to the logged-out defaults. The widgets
     * come from init, so this relies on onCreateView having run first.
     */
    @Override
    public void onResume() {
        super.onResume();
        if ((boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false)) {
            uc_login_text.setVisibility(View.GONE);
            uc_login_grade.setVisibility(View.VISIBLE);
            uc_login_account.setVisibility(View.VISIBLE);

            getData();
        } else {
            uc_login_text.setVisibility(View.VISIBLE);
            uc_login_grade.setVisibility(View.GONE);
            uc_login_account.setVisibility(View.GONE);
            uc_lv_account.setVisibility(View.GONE);
            uc_head_img.setImageResource(R.drawable.headimg);
            uc_vip_img.setVisibility(View.GONE);

            assetList.clear();
            assetList.addAll(getList(asset));
            ucAssectAdapter.notifyDataSetChanged();

            cooperateList.clear();
            cooperateList.addAll(getList(cooperate));
            ucCooperateAdapter.notifyDataSetChanged();

            mt_ljjl_text.setText("0");
            mt_ljjf_text.setText("0");
        }

    }

    /**
     * Called when the host shows or hides this fragment through a transaction; on becoming visible
     * it refreshes exactly as onResume does.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if ((boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false)) {
                uc_login_text.setVisibility(View.GONE);
                uc_login_grade.setVisibility(View.VISIBLE);
                uc_login_account.setVisibility(View.VISIBLE);

                getData();
            } else {
                uc_login_text.setVisibility(View.VISIBLE);
                uc_login_grade.setVisibility(View.GONE);
                uc_login_account.setVisibility(View.GONE);
                uc_lv_account.setVisibility(View.GONE);
                uc_head_img.setImageResource(R.drawable.headimg);
                uc_vip_img.setVisibility(View.GONE);

                assetList.clear();
                assetList.addAll(getList(asset));
                ucAssectAdapter.notifyDataSetChanged();

                cooperateList.clear();
                cooperateList.addAll(getList(cooperate));
                ucCooperateAdapter.notifyDataSetChanged();

                mt_ljjl_text.setText("0");
                mt_ljjf_text.setText("0");
            }

        }
    }

    /**
     * Logs in to the chat client with the bean's name as both user name and password, keeping the
     * loader shown until the callback answers. Success opens ChatActivity and failure shows a
     * toast.
     */
    private void signIn() {

        loader.showDailog(loader);
        final String username = bean.getName();
        // An empty name stops here with a toast and closes the loader, so no login is attempted.
        if (!StringUtils.isEmpty(username)) {
            ChatClient.getInstance().login(username, username, new Callback() {
                @Override
                public void onSuccess() {
                    // The callbacks are moved to the UI thread before they touch the loader or
                    // start an activity.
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
                public void onError(int i, final String s) {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loader.dismissDailog();
                            AppUtil.showToastExit(getActivity(), "客服连接失败");
                        }
                    });
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        } else {
            loader.dismissDailog();
            AppUtil.showToastExit(getActivity(), "用户名不能为空");
        }
    }

    /**
     * Handles only REQUEST_CODE_WRITE and looks only at the first result, the write permission. A
     * denial opens a dialog that can jump to this app's system settings page; otherwise MARK
     * decides between the address list and the conversion dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (requestCode == PermissonCode.REQUEST_CODE_WRITE) {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    //被禁止后弹框提醒并且可以引到设置里进行权限设置
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                    builder.setMessage("无存储空间权限，请先授权；设置->应用管理->权限");
                    builder.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 跳转到手机原生设置页面
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getActivity().getPackageName(), null));
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    //需要执行的动作
                    if (MARK == 0) {
                        Intent intent5 = new Intent(getActivity(), ReceiverAddressActivity.class);
                        startActivity(intent5);
                    } else {
                        GetDialog();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while building the dialog or starting an activity is only printed.
            e.printStackTrace();
        }
    }

    /**
     * GETs Url.Explain and stores hfcz_on in onoff. A failure or a missing field leaves onoff
     * unchanged, which at startup means 0, so prepaid stays out of the logged-in cooperate list.
     */
    private void prePaid() {

        Httphelper.OkHttpGet(getActivity(), new StringBuffer(myApplication.getURL()).append(Url.Explain).toString(), new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    onoff = jsonObject.getInt("hfcz_on");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }


    // 转为商户的方式选择：0 预申请网页，1 线下商户，2 入驻
    private void GetDialog() {
        // Shows the choice dialog, and the listener receives the chosen mode in confirm. Any value
        // other than 0, 1 or 2 does nothing.
        new CommomDialog(getActivity(), R.style.dialog, "", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int confirm) {
                if (confirm == 1) {
                    // Stores sys_type "0" before opening the offline business screen; the paid
                    // path of mode 2 stores "1" instead.
                    SharedPreferenceUtil.sendData(getActivity(), "sys_type", "0");
                    Intent intent = new Intent(getActivity(), OffineBusniessActivity.class);
                    startActivity(intent);
                } else if (confirm == 0) {
                    Intent intent3 = new Intent(getActivity(), CommonWebActivity.class);
                    intent3.putExtra("type", "merchant_pre");
                    intent3.putExtra("url", new StringBuffer(myApplication.getURL()).append(PrMechanttourl).toString());
                    startActivity(intent3);
                } else if (confirm == 2) {
                    // Mode 2 checks is_pay_3000: only "y" opens ToVDActivity, while an empty value
                    // or any other value opens ToVDNewActivity.
                    if (!StringUtils.isEmpty(bean.getIs_pay_3000())) {
                        if (bean.getIs_pay_3000().equals("y"))
                        {
                            SharedPreferenceUtil.sendData(getActivity(), "sys_type", "1");
                            Intent intent = new Intent(getActivity(), ToVDActivity.class);
                            startActivity(intent);
                        }
                        else
                        {
                            Intent intent3 = new Intent(getActivity(), ToVDNewActivity.class);
                            startActivity(intent3);
                        }
                    }
                    else
                    {
                        Intent intent3 = new Intent(getActivity(), ToVDNewActivity.class);
                        startActivity(intent3);
                    }

                }

            }
        }).show();

    }

    /**
     * GETs Url.Down, stores indexhd_type, and shows or hides the banner image. Type -1 hides it.
     * Any other value shows it with indexhd_pic, prefixed with Url.TXSERVICE when the path does
     * not start with "http"; for example, "a/b.png" becomes TXSERVICE + "a/b.png".
     */
    private void getBanner() {
        Httphelper.OkHttpGet(getActivity(), new StringBuffer(myApplication.getURL()).append(Url.Down).toString(), new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String s) {
                Trace.e("homead", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Stored before the image step, so a tap uses the newest type even if reading
                    // the picture field then fails.
                    indexhd_type = jsonObject.getInt("indexhd_type");
                    if (indexhd_type != -1) {
                        uc_yaoqing_img.setVisibility(View.VISIBLE);
                        if (jsonObject.getString("indexhd_pic").startsWith("http")) {
                            GlideImgManager.loadImage(getContext(), jsonObject.getString("indexhd_pic"), uc_yaoqing_img, R.drawable.midbarnergay, R.drawable.midbarnergay);
                        } else {
                            GlideImgManager.loadImage(getContext(), Url.TXSERVICE + jsonObject.getString("indexhd_pic"), uc_yaoqing_img, R.drawable.midbarnergay, R.drawable.midbarnergay);
                        }
                    } else {
                        uc_yaoqing_img.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A parse failure is only printed; if indexhd_type itself could not be read,
                    // it keeps its previous value.
                    e.printStackTrace();
                }
            }

            // A network failure is ignored, so the banner keeps its current visibility and type.
            @Override
            public void onFail() {

            }
        });

    }

}
