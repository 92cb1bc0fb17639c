/*
 * Shows one merchant's detail screen for the merchant id passed in the "sid" extra. onCreate wires
 * the views and starts the merchant request in getData; its result, kept in bean, fills the
 * header, slideshow, red-envelope grid and transfer banner, then triggers the first goods page.
 * The goods grid is an append-only list driven by page: a header refresh clears it and restarts at
 * page 1, and a footer refresh asks for the next page. Extras about the merchant's review and
 * completion state may open a dialog whose buttons close the screen. Collect state, phone calls
 * behind a runtime permission, and sharing through IWXAPI complete the screen, and several
 * handlers check bean for null before using it.
 */
package com.velbelio.lizhifu.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.relatedpayment.TransferActivity;
import com.velbelio.lizhifu.activity.relatedpayment.TransferPreActivity;
import com.velbelio.lizhifu.adapter.AdRedAdapter;
import com.velbelio.lizhifu.adapter.GoodsAdapter;
import com.velbelio.lizhifu.bean.GoodsBean;
import com.velbelio.lizhifu.bean.MerchantBelowBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.Dialog.HongbaoDialog;
import com.velbelio.lizhifu.view.ShareView;
import com.velbelio.lizhifu.view.imageSlideshow.ImageSlideshow;
import com.velbelio.lizhifu.view.refreshView.MyGridView;
import com.velbelio.lizhifu.view.refreshView.PullToRefreshView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des#商家详情
 */

public class ShopsDatailsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, ShareView.OnShareListener {

    /**
     * sd_profit_text is first given the merchant name in getData and is then either hidden or
     * overwritten with the discount label derived from user_rb.
     */
    private TextView sd_back_text, sd_profit_text, sd_address_text, sd_phone_text, sd_note_text,
            sd_eva_text, sd_hb_content_text, sd_jf_text, sd_name_text, sd_hb_title_text,sd_collect_text;
    /**
     * Row containers registered as click targets in init; sd_hb_ly is shown only when the merchant
     * record carries red envelopes.
     */
    private LinearLayout sd_back_ly, sd_pay_ly, sd_eva_ly, sd_fx_ly, fx_pyq_ly, fx_wx_ly, sd_hb_ly, sd_jf_ly,sd_collect_ly;

    private ImageSlideshow sd_imageSlideshow;

    private ImageView sd_tagline_bg,sd_collect_img;
    private PullToRefreshView sd_pull;
    private MyGridView sd_gridview,sd_hb_gridview;
    private GoodsAdapter adapter;
    /**
     * Backs GoodsAdapter by reference, so every change must be followed by notifyDataSetChanged;
     * when the fee is enabled the synthetic fee item sits at index 0, ahead of server goods
     * appended page by page.
     */
    private List<GoodsBean> list = new ArrayList<>();
    /**
     * Sent as "pagenow"; starts at 1, is reset to 1 by a header refresh and is incremented by a
     * footer refresh before the request goes out.
     */
    private int page = 1;
    /**
     * Synthetic fee entry built in getData from fee_pic and fee_word with an empty from_where;
     * kept as a field so onHeaderRefresh can put the same object back at index 0 after clearing
     * the list.
     */
    private GoodsBean goodsBean;//手续费

    /**
     * Created and registered with Url.WX_APPID in onCreate; toWX sends every share request through
     * it.
     */
    private IWXAPI api;
    /**
     * Progress dialog shown before each request and dismissed in both the success and failure
     * callbacks.
     */
    private Loader loader;
    private MyApplication myApplication;
    private LinearLayout sd_merrecharge_ly;
    private ImageView sd_merrecharge_img;

    /**
     * Cached user read in init; its id is sent as user_id when a red envelope is claimed.
     */
    private UserinfoBean userinfoBean;
    /**
     * Backs AdRedAdapter and is refilled from the merchant record; grid positions index directly
     * into it in getAdRed.
     */
    private List<MerchantBelowBean.RedEnvelopesBean> redList=new ArrayList<>();
    private AdRedAdapter adRedAdapter;
    /**
     * sid is the merchant id taken from the intent; up_below, is_supplier, supplier_info,
     * supplier_status and dataComplete are intent extras read in onCreate to pick a status dialog;
     * imgurl holds the last data_img read.
     */
    private String sid,imgurl,up_below,is_supplier,supplier_info,supplier_status,dataComplete;
    /**
     * Merchant record parsed from the DetailSh response; stays null until the first successful
     * answer, and goods requests, goods taps, map and share depend on it.
     */
    private MerchantBelowBean bean;
    /**
     * Written by the background thread in getBitmap and read by toWX; while it is still null, toWX
     * uses a bundled drawable as the thumbnail instead.
     */
    private Bitmap shareBitmap = null; //分享的bitmap 图片，要求小于32k

    /**
     * Order matters: the share API is registered and the loader created before init, because init
     * already starts the collect and merchant requests that show the loader; the status dialogs
     * are decided only afterwards from the extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopsdetails);
        myApplication = (MyApplication) getApplication();
        api = WXAPIFactory.createWXAPI(this, Url.WX_APPID, true);
        api.registerApp(Url.WX_APPID);
        // On a fresh instance the field is null, so this creates the single loader shared by all
        // requests on this screen.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        // The merchant request is already in flight when a status dialog below appears; dismissing
        // such a dialog finishes the activity anyway.
        init();
        up_below=getIntent().getStringExtra("up_below");
        dataComplete=getIntent().getStringExtra("dataComplete");
        is_supplier=getIntent().getStringExtra("is_supplier");
        supplier_status=getIntent().getStringExtra("supplier_status");
        supplier_info=getIntent().getStringExtra("supplier_info");
        // Only up_below "3" reaches this branch. A supplier (is_supplier "1") sees the supplier
        // dialog when supplier_status is "0", "2" or "3"; anyone else is routed by dataComplete.
        // Example: up_below "3", is_supplier "0", dataComplete "2" opens showknowDialog; the same
        // values with dataComplete "0" open nothing and leave the screen usable.
        if(!StringUtils.isEmpty(up_below)&&up_below.equals("3")){
            if (!StringUtils.isEmpty(is_supplier)&&is_supplier.equals("1")){
                //供应商审核
                if (!StringUtils.isEmpty(supplier_status)&&(supplier_status.equals("0")||supplier_status.equals("2")||supplier_status.equals("3"))){
                    showProviderknowDialog();
                }
            }else {
                // dataComplete holds a single value, so at most one of this check and the next one
                // fires.
                if (!StringUtils.isEmpty(dataComplete)&&dataComplete.equals("1")){
                    //未填写个人信息
                    showWSzlDialog();
                }
                if (!StringUtils.isEmpty(dataComplete)&&dataComplete.equals("2")){
                    //商户审核中
                    showknowDialog();
                }
            }
        }
        // For up_below "2" the dialog itself checks dataComplete and stays silent for values other
        // than "1" and "2".
        if (!StringUtils.isEmpty(up_below)&&up_below.equals("2")){
            //商户补全资料暂时不能收款
            showOfflineDialog();
        }
    }

    /**
     * Picks the message from dataComplete: "1" and "2" map to two different strings, and any other
     * value leaves it empty and shows nothing. The only button also finishes the activity.
     */
    private void showOfflineDialog() {
        String message="";
        if (!StringUtils.isEmpty(dataComplete)&&dataComplete.equals("1")){
            message=getResources().getString(R.string.shopnowanshan);
        }else if (!StringUtils.isEmpty(dataComplete)&&dataComplete.equals("2")){
            message=getResources().getString(R.string.shopshzhong);
        }
        // Repeats the two accepted values so that the dialog is built only when one of the
        // messages above was chosen.
        if (!StringUtils.isEmpty(dataComplete)&&(dataComplete.equals("1")||dataComplete.equals("2"))){
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(message);

            builder.setPositiveButton(getResources().getString(R.string.sure), new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Fixed message for a merchant under review; its only button closes both the dialog and the
     * screen, so the details stay unreachable in this state.
     */
    private void showknowDialog() {
        //在这里进行提示 给给审核状态信息
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.md_title));
        String message="";
        message=getResources().getString(R.string.platmshopshzhong);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.know), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }
    /**
     * The message is the supplier_info extra as passed by the caller, or an empty string when it
     * is missing; the only button finishes the activity.
     */
    private void showProviderknowDialog() {
        //在这里进行提示 给给审核状态信息
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.md_title));
        if (!StringUtils.isEmpty(supplier_info)){
            builder.setMessage(supplier_info);
        }else {
            builder.setMessage("");
        }
        builder.setPositiveButton(getResources().getString(R.string.know), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }
    //未填写
    private void showWSzlDialog() {
        //在这里进行提示 给给审核状态信息
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // Two buttons, both closing this screen: the positive one first opens
        // ModificationPreMerchantActivity so the user can fill in the data, the negative one only
        // finishes.
        builder.setTitle(getResources().getString(R.string.md_title));
        builder.setMessage(getResources().getString(R.string.shopnowanshantwo));
        builder.setPositiveButton(getResources().getString(R.string.zjgo), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //点击跳入到填写资料界面
                //接下来跳入到商家个人修改界面
                Intent intent = new Intent(ShopsDatailsActivity.this, ModificationPreMerchantActivity.class);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.xbji), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }
    /**
     * sid must be read from the intent before collectClick and getData run at the end, because
     * both send it; getData is called last so that adapters and listeners already exist when its
     * response arrives.
     */
    public void init() {
        sd_tagline_bg = (ImageView) findViewById(R.id.sd_tagline_bg);
        userinfoBean = SharedPreferenceUtil.getUserInfo(this);
        sd_back_text = (TextView) findViewById(R.id.sd_back_text);
        sd_back_ly = (LinearLayout) findViewById(R.id.sd_back_ly);
        sd_profit_text = (TextView) findViewById(R.id.sd_profit_text);
        sd_address_text = (TextView) findViewById(R.id.sd_address_text);
        sd_phone_text = (TextView) findViewById(R.id.sd_phone_text);
        sd_pay_ly = (LinearLayout) findViewById(R.id.sd_pay_ly);
        sd_imageSlideshow = (ImageSlideshow) findViewById(R.id.sd_imageSlideshow);
        sd_note_text = (TextView) findViewById(R.id.sd_note_text);
        sd_pull = (PullToRefreshView) findViewById(R.id.sd_pull);
        sd_gridview = (MyGridView) findViewById(R.id.sd_gridview);
        sd_collect_ly = (LinearLayout) findViewById(R.id.sd_collect_ly);
        sd_collect_text =  (TextView)findViewById(R.id.sd_collect_text);
        sd_collect_img= (ImageView) findViewById(R.id.sd_collect_img);
        sd_eva_text = (TextView) findViewById(R.id.sd_eva_text);
        sd_eva_ly = (LinearLayout) findViewById(R.id.sd_eva_ly);
        sd_hb_content_text = (TextView) findViewById(R.id.sd_hb_content_text);
        sd_hb_title_text = (TextView) findViewById(R.id.sd_hb_title_text);
        sd_hb_ly = (LinearLayout) findViewById(R.id.sd_hb_ly);
        sd_hb_gridview = (MyGridView) findViewById(R.id.sd_hb_gridview);
        sd_jf_text = (TextView) findViewById(R.id.sd_jf_text);
        sd_jf_ly = findViewById(R.id.sd_jf_ly);
        sd_name_text = (TextView) findViewById(R.id.sd_name_text);
        sd_merrecharge_ly = findViewById(R.id.sd_merrecharge_ly);
        sd_merrecharge_img = findViewById(R.id.sd_merrecharge_img);

        sd_merrecharge_img.setOnClickListener(this);
        sd_eva_ly.setOnClickListener(this);
        sd_pay_ly.setOnClickListener(this);
        sd_back_ly.setOnClickListener(this);
        sd_phone_text.setOnClickListener(this);
        sd_address_text.setOnClickListener(this);

        sd_fx_ly = (LinearLayout) findViewById(R.id.sd_fx_ly);
        sd_fx_ly.setOnClickListener(this);
        sd_gridview.setFocusable(false);
        sd_collect_ly.setOnClickListener(this);


        // The adapter keeps the same list object that the refresh handlers and getGoodsData
        // mutate.
        adapter = new GoodsAdapter(this, list);
        sid = getIntent().getStringExtra("sid");

        adRedAdapter=new AdRedAdapter(this,redList);
        sd_hb_gridview.setAdapter(adRedAdapter);
        // Claiming needs a login: the "islogin" preference flag decides between getAdRed for the
        // tapped position and the login prompt.
        sd_hb_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

              Boolean islogin= (Boolean) SharedPreferenceUtil.receiveData(ShopsDatailsActivity.this,"islogin",false);
              if (islogin){

                  getAdRed(position);

              }else {
                  AppUtil.showLogintipDailog(ShopsDatailsActivity.this);
              }

            }
        });
        sd_gridview.setAdapter(adapter);
        sd_pull.setOnHeaderRefreshListener(this);
        sd_pull.setOnFooterRefreshListener(this);
        // Shows the current time, formatted with the device locale, as the last update label.
        sd_pull.setLastUpdated(new Date().toLocaleString());
        // Runs again in onResume, so on first start the collect state is requested twice.
        collectClick();
        sd_imageSlideshow.setOnItemClickListener(new ImageSlideshow.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        // Ignored until bean arrives. from_where "0" opens OLGoodsDetailsActivity with the goods
        // id, "1" opens OPVGoodsDetailsActivity with product_id and a header image (the first show
        // photo, else data_img), and "" marks the synthetic fee item, which stores the merchant id
        // under "fee_sid" and opens NewPrepaidActivity; any other value does nothing.
        sd_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (bean!=null) {
                    if (list.get(position)!=null&&list.get(position).getFrom_where().equals("0")) {//标准接口商品
                        Intent intent = new Intent(ShopsDatailsActivity.this, OLGoodsDetailsActivity.class);
                        intent.putExtra("id", list.get(position).getId());
                        intent.putExtra("sid", sid);
                        intent.putExtra("mername", bean.getM_name());
                        startActivity(intent);
                    } else if (list.get(position)!=null&&list.get(position).getFrom_where().equals("1")) {
                        Intent intent = new Intent(ShopsDatailsActivity.this, OPVGoodsDetailsActivity.class);
                        intent.putExtra("product_id", list.get(position).getId());
                        intent.putExtra("sid", sid);
                        intent.putExtra("sname", bean.getM_name());
                        intent.putExtra("headimg", bean.getSh_show_photo().size()>0?bean.getSh_show_photo().get(0):bean.getData_img());
                        startActivity(intent);
                    } else if (list.get(position).getFrom_where().equals("")) {//手续费定义的商品
                        SharedPreferenceUtil.sendData(ShopsDatailsActivity.this, "fee_sid", bean.getId());
                        Intent intent = new Intent(ShopsDatailsActivity.this, NewPrepaidActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        getData();
    }

    @Override
    public void onClick(View view) {
        // Dispatch by clicked view id; ids without a case are ignored.
        switch (view.getId()) {
            case R.id.sd_back_ly:
                finish();
                break;
            // Paying needs both a merchant id and a login: without sid a toast is shown, without
            // login the login prompt.
            case R.id.sd_pay_ly:
                if (sid != null) {
                    Boolean isLogin = (Boolean) SharedPreferenceUtil.receiveData(this, "islogin", false);
                    if (isLogin){
                        Intent intent = new Intent(ShopsDatailsActivity.this, TransferPreActivity.class);
                        intent.putExtra("sid", sid);
                        startActivity(intent);
                    }else {
                        AppUtil.showLogintipDailog(ShopsDatailsActivity.this);
                    }
                } else {
                    AppUtil.showToastExit(ShopsDatailsActivity.this, getResources().getString(R.string.meryclxglyuan));
                }
                break;
            // Opens the evaluation list for this merchant; it needs only sid, not the loaded
            // record.
            case R.id.sd_eva_ly:
                Intent intent3 = new Intent(ShopsDatailsActivity.this, MerEvaListActivity.class);
                intent3.putExtra("sid", sid);
                startActivity(intent3);
                break;
            // Coordinates, name and address come from the loaded record, so a tap before getData
            // succeeds does nothing.
            case R.id.sd_address_text:
                if (bean!=null) {
                    Intent intentMap = new Intent(ShopsDatailsActivity.this, MapActivity.class);
                    intentMap.putExtra("sLongitude", bean.getMerchant_longitude());
                    intentMap.putExtra("sLatitude", bean.getMerchant_latitude());
                    intentMap.putExtra("sname", bean.getM_name());
                    intentMap.putExtra("address", bean.getSite());
                    startActivity(intentMap);
                }
                break;
            // Acts only when a number is displayed. On API 23 and above only READ_PHONE_STATE
            // (index 0) is checked, but both permissions are requested when it is missing; the
            // answer comes back in onRequestPermissionsResult. Below 23 the dialog opens directly.
            case R.id.sd_phone_text:
                if (!sd_phone_text.getText().toString().equals("")) {
                    String [] permiss = new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.CALL_PHONE};
                    if (Build.VERSION.SDK_INT >=23){
                        if (checkSelfPermission(permiss[0])!=  PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(permiss, PermissonCode.REQUEST_CODE_PHONE);
                        }else {
                            callPhone();
                        }
                    }else {
                        callPhone();
                    }
                }
                break;
            // setResult(2) is set right away, before the server answers, so the caller receives
            // code 2 whenever this row was tapped.
            case R.id.sd_collect_ly:
                collect();
                setResult(2);
                break;
            // The thumbnail download starts in the background and the share sheet opens at once;
            // the downloaded image is used only if it is ready before the user picks a target.
            case R.id.sd_fx_ly:
                if (bean!=null&&!StringUtils.isEmpty(bean.getData_img())){
                 getBitmap(bean.getData_img());
                }
                new ShareView(this, this).show();

                break;

            // Passes the first amount of mer_record, the merchant id, header image and name, plus
            // fixed zflb "13" and onoff "0"; this image is visible only when mer_record.ison is 1.
            case R.id.sd_merrecharge_img:
                //立即转账
                Intent intentM = new Intent(this, TransferActivity.class);
                intentM.putExtra("money", String.valueOf(bean.getMer_record().getAmount().get(0)));//暂时走的第一个
                intentM.putExtra("sid", bean.getMerchant_id());
                intentM.putExtra("headimg", bean.getData_img());
                intentM.putExtra("sname", bean.getM_name());
                intentM.putExtra("zflb", "13");
                intentM.putExtra("onoff", "0");

                startActivity(intentM);

                break;
        }
    }



    /**
     * Clears the list and restarts at page 1, putting the fee item back first when fee_enable is
     * "1" so it keeps index 0. The refresh indicator is closed right away instead of waiting for
     * the response.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        list.clear();
        page = 1;
        if (bean!=null) {
            if (bean.getFee_enable().equals("1")) {
                list.add(goodsBean);
            }
            getGoodsData();
        }
        sd_pull.onHeaderRefreshComplete();
    }

    /**
     * Page 1 was loaded by getData, so the first pull-up asks for page 2; page is incremented even
     * while bean is still null.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        page++;
        if (bean!=null){
            getGoodsData();
        }
        sd_pull.onFooterRefreshComplete();
    }


    /**
     * Posts commparam, the stored "token" as timestamp, id (sid or "") and the optional str_ids
     * extra. errcode 0 fills the screen and then asks for goods; 5 or 12 shows the login prompt;
     * other codes toast the server msg. Parse errors are only logged, with the loader already
     * dismissed.
     */
    private void getData() {
        if (!isFinishing()) {
            loader.showDailog(loader);
        }
        FormBody body = new FormBody.Builder().add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", "")).
                add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", "")).add("id", sid != null ? sid : "")
                .add("str_ids",getIntent().getStringExtra("str_ids")!=null?getIntent().getStringExtra("str_ids"):"").build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.DetailSh, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String response) {
                loader.dismissDailog();
                Trace.e("DetailSh", response);

                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("errcode") == 0) {
                        // From here on bean is non-null, which unlocks the handlers that check it.
                        bean = GsonUtil.parseGson(object.getString("data"), MerchantBelowBean.class);
                        sd_profit_text.setText(bean.getM_name());
                        sd_address_text.setText(bean.getSite());
                        // The phone label is masked by StringUtils.hidePhoneNum; callPhone later
                        // dials the full unmasked number.
                        sd_phone_text.setText(StringUtils.hidePhoneNum(bean.getPhone()));
                        sd_back_text.setText(bean.getM_name());
                        sd_name_text.setText(bean.getM_name());
                        if (StringUtils.isEmpty(bean.getUser_rb())){
                            sd_profit_text.setVisibility(View.GONE);
                        }else {
                            // user_rb is read as a fraction and turned into a discount label.
                            // Example: "0.8" gives 8.0, the text "8.0" plus suffix, and removing
                            // ".0" leaves "8" plus suffix; "0.85" gives "8.5" plus suffix; values
                            // of 1 or more hide the label.
                            if (Double.parseDouble(bean.getUser_rb())<1){
                                sd_profit_text.setVisibility(View.VISIBLE);
                                if (!StringUtils.isEmpty(bean.getUser_rb())) {
                                    sd_profit_text.setText((Double.parseDouble(bean.getUser_rb()) * 10 + getResources().getString(R.string.zhe)).replace(".0",""));
                                }
                            }else {
                                sd_profit_text.setVisibility(View.GONE);
                            }
                        }
                        // The text is left as in the layout when pf_rate_cale is empty.
                        if (!StringUtils.isEmpty(bean.getPf_rate_cale())) {
                            sd_jf_text.setText(bean.getPf_rate_cale());
                        }

                        // Each show photo goes through AppUtil.downpicUrl. A single photo gets dot
                        // size 0 so no indicator shows, two or more get 12-sized dots; both cases
                        // use the same delay 3000.
                        if (bean.getSh_show_photo().size()>0){
                            ArrayList<String> picList = bean.getSh_show_photo();
                            for (int i = 0; i < picList.size(); i++) {
                                sd_imageSlideshow.addImageUrl(AppUtil.downpicUrl(ShopsDatailsActivity.this, picList.get(i)));
                            }
                            if (bean.getSh_show_photo().size()<2){
                                sd_imageSlideshow.setDotSpace(12);
                                sd_imageSlideshow.setDotSize(0);
                                sd_imageSlideshow.setDelay(3000);
                            }else {
                                sd_imageSlideshow.setDotSpace(12);
                                sd_imageSlideshow.setDotSize(12);
                                sd_imageSlideshow.setDelay(3000);
                            }
                            sd_imageSlideshow.commit();
                        }else {
                            //没有图集给默认的图

                            imgurl=bean.getData_img();
                            // Without show photos data_img is used. A value containing "|" is
                            // split and segment index 3 is taken when there are at least four
                            // segments, for example "a|b|c|p.jpg" gives Url.TXSERVICE + "p.jpg";
                            // with fewer segments no image is added, yet commit still runs. Values
                            // starting with "http" are used as they are.
                            if (imgurl.contains("|")){
                                String[] sourceStrArray = imgurl.split("\\|");
                                if (sourceStrArray.length>3&&sourceStrArray[3].startsWith("http")){
                                    sd_imageSlideshow.addImageUrl(sourceStrArray[3]);
                                }else if (sourceStrArray.length>3) {
                                    sd_imageSlideshow.addImageUrl(Url.TXSERVICE+sourceStrArray[3]);
                                }
                            }else {
                                if (imgurl.startsWith("http")){
                                    sd_imageSlideshow.addImageUrl(imgurl);
                                }else {
                                    sd_imageSlideshow.addImageUrl(Url.TXSERVICE+imgurl);
                                }
                            }
                            sd_imageSlideshow.setDotSpace(12);
                            sd_imageSlideshow.setDotSize(0);
                            sd_imageSlideshow.setDelay(3000);
                            sd_imageSlideshow.commit();
                        }

                        //红包显示隐藏
                        if (bean.getRed_envelopes().size()>0){
                            // Title and text come from the first envelope while the grid lists all
                            // of them; redList is cleared first so a reload does not duplicate
                            // entries.
                            sd_hb_ly.setVisibility(View.VISIBLE);
                            Imagload(bean.getBackground_img(),ShopsDatailsActivity.this,sd_tagline_bg);
                            sd_hb_title_text.setText(bean.getRed_envelopes().get(0).getAd_title());
                            sd_hb_content_text.setText(bean.getRed_envelopes().get(0).getAd_content());
                            redList.clear();
                            redList.addAll(bean.getRed_envelopes());
                            adRedAdapter.notifyDataSetChanged();
                        }else {
                            sd_hb_ly.setVisibility(View.GONE);
                        }

                        //转账信息显示
                        if (null!=bean.getMer_record()){
                            // ison 0 hides the transfer banner and 1 shows it with its image,
                            // prefixed with Url.TXSERVICE unless it already starts with "http";
                            // other values leave the layout's visibility unchanged.
                            if (bean.getMer_record().getIson()==0){
                                sd_merrecharge_ly.setVisibility(View.GONE);
                            }else if (bean.getMer_record().getIson()==1){//显示

                                    sd_merrecharge_ly.setVisibility(View.VISIBLE);

                                    if (bean.getMer_record().getImgurl().startsWith("http")) {
                                        Imagload(bean.getMer_record().getImgurl(),ShopsDatailsActivity.this,sd_merrecharge_img);

                                    } else {
                                        Imagload(Url.TXSERVICE + bean.getMer_record().getImgurl(),ShopsDatailsActivity.this,sd_merrecharge_img);
                                    }
                            }
                        }

                        // The fee item is appended before getGoodsData runs, so it precedes the
                        // first page of goods; its empty from_where is what the goods tap handler
                        // matches.
                        if (!StringUtils.isEmpty(bean.getFee_enable()) && bean.getFee_enable().equals("1")) {//商家启用手续费
                            goodsBean = new GoodsBean();
                            goodsBean.setImg(bean.getFee_pic());
                            goodsBean.setTitle(bean.getFee_word());
                            goodsBean.setFrom_where("");
                            list.add(goodsBean);
                        }
                        getGoodsData();
                    } else if (object.getInt("errcode") == 5 | object.getInt("errcode") == 12) {
                        if (!isFinishing()) {
                            AppUtil.showLogintipDailog(ShopsDatailsActivity.this);
                        }
                    } else {
                        AppUtil.showToastExit(ShopsDatailsActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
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
     * @des#分享
     */
    public void toWX(int shareWX) {
        // The shared link is share_url followed by merchant_id, with the name as title and the
        // address as description; the scene comes from onShareClick. Without bean only a toast
        // appears, and any exception while building or sending is logged.
        try {
            if (bean!=null) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl =bean.getShare_url()+bean.getMerchant_id();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = bean.getM_name();//标题
              msg.description = bean.getSite();//描述
                imgurl=bean.getData_img();
                Trace.e("imgurl",imgurl);
                if (shareBitmap!=null){
                    // The 100x100 download is scaled to 50x50 before being set as thumbnail.
                    Bitmap thumb = Bitmap.createScaledBitmap(shareBitmap, 50, 50, true);
                    msg.setThumbImage(thumb);
                    thumb.recycle();
                }else {

                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.life);
                    msg.setThumbImage(bmp);
                    bmp.recycle();
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Fixed transaction tag for every share request.
                req.transaction = "fx";
                req.message = msg;
                //分享场景 设置
                req.scene = shareWX;
                api.sendReq(req);
            }else{
                AppUtil.showToastExit(ShopsDatailsActivity.this, getResources().getString(R.string.xtyclxglyuan));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Glide's get() blocks until the image is loaded, so it runs on a new thread; the image is
     * center-cropped to 100x100. On failure the exception is logged and shareBitmap keeps its
     * previous value.
     */
    public void getBitmap(final String imageUrl) {
        new Thread(new Runnable() {//必须在子线程请求网络
            @Override
            public void run() {
                try {
                    shareBitmap=Glide.with(ShopsDatailsActivity.this)
                            .load(AppUtil.downpicUrl(ShopsDatailsActivity.this,imageUrl))
                            .asBitmap().centerCrop()
                            .into(100, 100)
                            .get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * Asks for confirmation with the masked number; confirming starts a direct call with the full
     * number from bean, and any exception, such as a missing permission, is logged and shown as a
     * toast.
     */
    public void callPhone() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.md_title));
        if (bean!=null) {
            builder.setMessage(getResources().getString(R.string.sfcallphone) + StringUtils.hidePhoneNum(bean.getPhone()));
        }

        builder.setPositiveButton(getResources().getString(R.string.sure), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    Intent i;
                    i = new Intent("android.intent.action.CALL", Uri.parse("tel:" + bean.getPhone()));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtil.showToastExit(ShopsDatailsActivity.this, getResources().getString(R.string.nophonepross));
                }
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cp_btn_cancel), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }


    /**
     * Only REQUEST_CODE_PHONE is handled, and only the first result (READ_PHONE_STATE) decides:
     * granted opens callPhone, otherwise a dialog offers this app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try
        {
            if (requestCode== PermissonCode.REQUEST_CODE_PHONE)
            {
                if (grantResults.length> 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED)
                {
                    callPhone();
                }else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage(getResources().getString(R.string.nophoneprossset));
                    builder.setPositiveButton(getResources().getString(R.string.goshouq), new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The "package" URI built from getPackageName points the settings
                            // screen at this app's detail page.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.cp_btn_cancel), new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /***
     * @des#请求商品列表 默认进来的是标准接口的
     */
    public void getGoodsData() {
        // Needs bean, because up_below is read from it; every caller checks bean or runs after it
        // is set. Success appends each element of data to list. An empty page shows the "all
        // loaded" toast when list already has entries, otherwise the empty note; since the fee
        // item counts, a merchant with only the fee item and no goods gets the toast rather than
        // the note.
        if (!isFinishing()) {
            loader.showDailog(loader);
        }
        FormBody body = new FormBody.Builder().add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", "")).
                add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", "")).add("sid", sid).add("pagenow", String.valueOf(page)).add("up_below", bean.getUp_below()).build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.Goods, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String response) {
                loader.dismissDailog();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("errcode") == 0) {
                        JSONArray array = object.getJSONArray("data");
                        if (array.length() > 0) {
                            // Elements are parsed one by one and appended in server order after
                            // what is already in the list.
                            for (int i = 0; i < array.length(); i++) {
                                GoodsBean bean = new GoodsBean();
                                bean = GsonUtil.parseGson(array.getString(i), GoodsBean.class);
                                list.add(bean);
                            }
                            sd_note_text.setVisibility(View.GONE);
                        } else {
                            if (list.size() > 0) {
                                sd_note_text.setVisibility(View.GONE);
                                AppUtil.showToastExit(ShopsDatailsActivity.this, getResources().getString(R.string.yjiazaiall));
                            } else {
                                sd_note_text.setVisibility(View.VISIBLE);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else if (object.getInt("errcode") == 5 | object.getInt("errcode") == 12) {
                            AppUtil.showLogintipDailog(ShopsDatailsActivity.this);
                    } else {
                        AppUtil.showToastExit(ShopsDatailsActivity.this, getResources().getString(R.string.server_noback));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }


    /***
     * 商家是否被收藏
     */
    private void collectClick() {
        // Runs only when logged in. It asks Url.CollectClick with type "m" and the merchant id;
        // status "ok" switches to the collected icon, text and color, and any other answer leaves
        // the views as they are, so this method never resets them to uncollected.
        Boolean isLogin = (Boolean) SharedPreferenceUtil.receiveData(this, "islogin", false);
        if (isLogin){
            if (!isFinishing()) {
             loader.showDailog(loader);
            }
            FormBody body = new FormBody.Builder().add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", "")).
                    add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", "")).add("type", "m").add("id", sid != null ? sid : "").build();
            Httphelper.OkHttpPost(this, myApplication.getURL() + Url.CollectClick, body, new Httphelper.OnDataFinish() {
                @Override
                public void OnSuccess(String response) {
                    loader.dismissDailog();
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getInt("errcode") == 0) {
                            if (object.getString("status").equals("ok")) {
                                sd_collect_img.setBackgroundResource(R.drawable.collect_orange);
                                sd_collect_text.setText(getResources().getString(R.string.ycollect));
                                sd_collect_text.setTextColor(getResources().getColor(R.color.title));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    loader.dismissDailog();
                }
            });
        }

    }

    /***
     * collect
     */
    private void collect() {
        // Without a login nothing happens and no prompt is shown. The server reply sets the final
        // look: status "ok" means collected, any other status means not collected, so the icon
        // follows the server and not the tap.
        Boolean isLogin = (Boolean) SharedPreferenceUtil.receiveData(this, "islogin", false);
        if (isLogin){
            if (!isFinishing()) {
                loader.showDailog(loader);
            }
            FormBody body = new FormBody.Builder().add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", "")).
                    add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", "")).add("type", "m").add("id", sid).build();
            Httphelper.OkHttpPost(this, myApplication.getURL() + Url.Collect, body, new Httphelper.OnDataFinish() {
                @Override
                public void OnSuccess(String response) {
                    loader.dismissDailog();
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getInt("errcode") == 0) {
                            if (object.getString("status").equals("ok")) {
                                sd_collect_img.setBackgroundResource(R.drawable.collect_orange);
                                sd_collect_text.setText(getResources().getString(R.string.ycollect));
                                sd_collect_text.setTextColor(getResources().getColor(R.color.title));
                            } else {
                                sd_collect_img.setBackgroundResource(R.drawable.collect_gray);
                                sd_collect_text.setText(getResources().getString(R.string.collect));
                                sd_collect_text.setTextColor(getResources().getColor(R.color.textgray));
                            }
                        } else if (object.getInt("errcode") == 12 || object.getInt("errcode") == 5) {
                            AppUtil.showLogintipDailog(ShopsDatailsActivity.this);
                        } else {
                            AppUtil.showToastExit(ShopsDatailsActivity.this, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    loader.dismissDailog();
                }
            });
        }

    }
    //参数：red_envelope_id   是指广告的id user_id  merchant_id参数
    //领取红包
    private void getAdRed(final int position) {
        // Sends the envelope id at the tapped position, the cached user id and the merchant id.
        // errcode 0 shows HongbaoDialog with data.red_envelope, and confirm 1 opens
        // AdsRedDetailsActivity as "user"; errcode 47 opens the same details directly; anything
        // else toasts msg.
        if (!isFinishing()) {
            loader.showDailog(loader);
        }
        FormBody body = new FormBody.Builder().add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", "")).
                add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("red_envelope_id", redList.get(position).getId()).add("user_id",userinfoBean.getId()).add("merchant_id", sid).build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.GetAd_Red, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String response) {
                loader.dismissDailog();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("errcode") == 0) {
                        //显示弹出框
                        //跳转到详情产品
                        HongbaoDialog hdialog=new HongbaoDialog(ShopsDatailsActivity.this,R.style.dialog,object.getJSONObject("data").getString("red_envelope"), R.drawable.reward_details, new HongbaoDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, int confirm) {
                                if(confirm==1){//领取成功，
                                    Intent intent3 = new Intent(ShopsDatailsActivity.this, AdsRedDetailsActivity.class);
                                    intent3.putExtra("red_envelope_id", redList.get(position).getId());
                                    intent3.putExtra("type", "user");
                                    startActivity(intent3);
                                }


                            }
                        });
                        hdialog.show();

                    }else  if(object.getInt("errcode") ==47) {
                             //领取过了
                         Intent intent = new Intent(ShopsDatailsActivity.this, AdsRedDetailsActivity.class);
                         intent.putExtra("red_envelope_id", redList.get(position).getId());
                        intent.putExtra("type", "user");
                        startActivity(intent);

                    }else {
                        AppUtil.showToastExit(ShopsDatailsActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });


    }

    @Override
    protected void onResume() {
        // Refreshes the collect state each time the screen returns to the foreground, for example
        // after logging in or collecting elsewhere.
        super.onResume();
        collectClick();//商家是否被收藏的
    }

    /**
     * Position 0 shares to the timeline scene and 1 to a chat session; other positions are
     * ignored.
     */
    @Override
    public void onShareClick(int position) {
        switch (position) {
            case 0:
                toWX(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case 1:
                toWX(SendMessageToWX.Req.WXSceneSession);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The slideshow releases its resources before the activity is torn down.
        if (sd_imageSlideshow != null) {
            sd_imageSlideshow.releaseResource();
        }
        super.onDestroy();
    }
}
