/*
 * Shows the merchant home screen: on creation it posts the stored common parameters to the
 * merchant-details endpoint, parses the reply into the shared bean field and either fills the
 * merchant dashboard or, when the reply carries a pending-payment block, shows the application
 * panel with pay and revoke buttons. The dashboard grid is built from one of four resource-id
 * arrays chosen by the bean's up_below value and whether transfer-shop info exists. The grid-item
 * listener repeats that same choice to turn a tapped position back into an action id. Grid taps
 * and button clicks read the bean, and most actions stop with a toast when apply_merchant_status
 * is "2". The grid has no adapter until a successful details reply sets one, so item taps only
 * arrive after the bean has been filled.
 */
package com.velbelio.lizhifu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.relatedpayment.TransferActivity;
import com.velbelio.lizhifu.activity.rewardreport.MerRewardActivity;
import com.velbelio.lizhifu.activity.rewardtable.MerchantRewardActivity;
import com.velbelio.lizhifu.adapter.MyMerchantAdapter;
import com.velbelio.lizhifu.bean.MyMerchantDetailsBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的商户页面
 */
public class MyMerchantActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mt_back_ly, mt_fans_ly, mt_apply_ly, mt_wreward_ly;
    private TextView mt_title_text, mt_monthreward_text, mt_fens_text, mt_reward_text, mt_tolist_tv;
    private GridView mt_gridview;
    /**
     * Holds the parsed merchant details; null until the details request succeeds, and read by the
     * grid listener, onClick and the supplier dialog.
     */
    private MyMerchantDetailsBean bean = null;
    private MyMerchantAdapter adapter;
    /**
     * String resource id of the tapped grid entry, used as the action key in the grid listener's
     * branch chain.
     */
    private int classify;
    private MyApplication myApplication;
    private RelativeLayout mt_monthreward_ry;
    private Loader loader;
    /**
     * Relative path of the publicity page, appended directly to the application base URL.
     */
    private String PuUrl = "lzf/home/Mall/publicity";
    private Button gomer_btn, mt_status_btn, mt_pay_btn, mt_revocation_btn;
    /**
     * pay_num from the pending-application reply, passed as the money extra by the pay button;
     * stays null unless that reply branch ran.
     */
    private String num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymerchant);
        myApplication=(MyApplication)getApplication();

        // The loader must exist before init(), because init() calls getData(), which shows it
        // straight away.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        init();
    }


    /**
     * Binds the views, registers this activity as click listener for the back area, fans area,
     * list link and the three buttons, starts the details request, and attaches the grid listener.
     */
    public void init() {
        mt_title_text = (TextView) findViewById(R.id.mt_title_text);
        mt_title_text.setText("我的商户");
        mt_back_ly = (LinearLayout) findViewById(R.id.mt_back_ly);
        mt_back_ly.setOnClickListener(this);
        mt_gridview = (GridView) findViewById(R.id.mt_gridview);
        mt_fens_text = (TextView) findViewById(R.id.mt_fens_text);
        mt_reward_text = (TextView) findViewById(R.id.mt_reward_text);
        mt_fans_ly = (LinearLayout) findViewById(R.id.mt_fans_ly);
        mt_tolist_tv = (TextView) findViewById(R.id.mt_tolist_tv);
        mt_wreward_ly = (LinearLayout) findViewById(R.id.mt_wreward_ly);
        mt_monthreward_text = (TextView) findViewById(R.id.mt_monthreward_text);
        mt_monthreward_ry=(RelativeLayout)findViewById(R.id.mt_monthreward_ry);
        mt_gridview = (GridView) findViewById(R.id.mt_gridview);
        mt_apply_ly = (LinearLayout) findViewById(R.id.mt_apply_ly);
        mt_status_btn = (Button) findViewById(R.id.mt_status_btn);
        mt_pay_btn = (Button) findViewById(R.id.mt_pay_btn);
        mt_revocation_btn = (Button) findViewById(R.id.mt_revocation_btn);
        gomer_btn = (Button) findViewById(R.id.gomer_btn);
        gomer_btn.setOnClickListener(this);
        mt_pay_btn.setOnClickListener(this);
        mt_revocation_btn.setOnClickListener(this);
        mt_monthreward_ry.setOnClickListener(this);
        mt_wreward_ly.setOnClickListener(this);
        mt_tolist_tv.setOnClickListener(this);
        mt_fans_ly.setOnClickListener(this);
        // The request is asynchronous; the grid stays empty until the success callback sets an
        // adapter.
        getData();
        AppUtil.getUserinfo(this);
        mt_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picks the same array that getData handed to the adapter, so the position maps to
                // the entry the user saw; if the two choices drift apart, a tap opens a different
                // screen. Example: up_below "1" and position 2 gives itemol[2] = shbb (reward
                // report), while up_below "3" at the same position gives itemwei[2] = shewm (QR
                // code).
                if (bean.getUp_below().equals("1")) {
                    classify = itemol[position];
                } else if (bean.getUp_below().equals("2") || bean.getUp_below().equals("0")) {
                    if (bean.getTransWeShopInfo() != null) {
                        classify = items[position];
                    } else {
                        classify =item[position];
                    }
                } else if (bean.getUp_below().equals("3")) {
                    classify = itemwei[position];
                }
                // Each branch compares the resource id. The usual pattern is a toast if the bean
                // is missing, a "disabled" toast when apply_merchant_status is "2", and otherwise
                // a screen launch.
                if (classify == R.string.czye) {
                    if (bean != null) {
                        if(bean.getApply_merchant_status().equals("2")){
                            AppUtil.showToastExit(MyMerchantActivity.this, "商户已停用");
                        }else {
                            Intent intent = new Intent(MyMerchantActivity.this, MyAccountActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        AppUtil.showToastExit(MyMerchantActivity.this,"获商户信息有误，请联系系统管理员");
                    }
                } else if (classify == R.string.shxq) {
                    if (bean != null) {
                        if(bean.getApply_merchant_status().equals("2")){
                            AppUtil.showToastExit(MyMerchantActivity.this, "获商户信息有误，请联系系统管理员");
                        }else {
                            if (bean.getUp_below().equals("1")) {
                                Intent intent = new Intent(MyMerchantActivity.this, MerchantOLDetailsActivity.class);
                                startActivity(intent);
                            } else if (bean.getUp_below().equals("2")) {
                                Intent intent = new Intent(MyMerchantActivity.this, ModificationPreMerchantActivity.class);
                                startActivity(intent);
                            } else if (bean.getUp_below().equals("3")) {
                                Intent intent = new Intent(MyMerchantActivity.this, ModificationPreMerchantActivity.class);
                                startActivity(intent);
                            }
                        }
                    } else {
                        AppUtil.showToastExit(MyMerchantActivity.this,"获商户信息有误，请联系系统管理员");
                    }
                } else if (classify == R.string.shewm) {
                    if (bean != null) {
                        if(bean.getApply_merchant_status().equals("2")){
                            AppUtil.showToastExit(MyMerchantActivity.this, "商户已停用");
                        }else {
                            Intent intent = new Intent(MyMerchantActivity.this, MerChantEwmActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        AppUtil.showToastExit(MyMerchantActivity.this,"获商户信息有误，请联系系统管理员");
                    }
                } else if (classify == R.string.ddgl) {
                    if (bean != null) {
                        if(bean.getApply_merchant_status().equals("2")){
                            AppUtil.showToastExit(MyMerchantActivity.this, "商户已停用");
                        }else {
                            Intent intent = new Intent(MyMerchantActivity.this, MerchantOrdersActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        AppUtil.showToastExit(MyMerchantActivity.this,"获商户信息有误，请联系系统管理员");
                    }
                } else if (classify == R.string.shbb) {
                    if (bean != null) {
                        if(bean.getApply_merchant_status().equals("2")){
                            AppUtil.showToastExit(MyMerchantActivity.this, "商户已停用");
                        }else {
                            Intent intent = new Intent(MyMerchantActivity.this, MerRewardActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        AppUtil.showToastExit(MyMerchantActivity.this,"获商户信息有误，请联系系统管理员");
                    }
                } else if (classify == R.string.shjl) {
                    if (bean != null) {
                        if(bean.getApply_merchant_status().equals("2")){
                            AppUtil.showToastExit(MyMerchantActivity.this, "商户已停用");
                        }else {
                            Intent intent = new Intent(MyMerchantActivity.this, MerchantRewardActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        AppUtil.showToastExit(MyMerchantActivity.this,"获商户信息有误，请联系系统管理员");
                    }
                }else if (classify == R.string.jlphb) {
                    Intent intent = new Intent(MyMerchantActivity.this, AboutCrossoverActivity.class);
                    startActivity(intent);

                }else if (classify == R.string.ystx) {
                    if (bean != null) {
                        if(bean.getApply_merchant_status().equals("2")){
                            AppUtil.showToastExit(MyMerchantActivity.this, "商户已停用");
                        }else {
                            Intent intent = new Intent(MyMerchantActivity.this, TxActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        AppUtil.showToastExit(MyMerchantActivity.this,"获商户信息有误，请联系系统管理员");
                    }
                }else if (classify == R.string.spgl) {
                    if (bean != null) {
                        if(bean.getApply_merchant_status().equals("2")){
                            AppUtil.showToastExit(MyMerchantActivity.this, "商户已停用");
                        }else {
                            if(bean.getUp_below().equals("3")){
                                if(!StringUtils.isEmpty(bean.getIs_supplier()) && bean.getIs_supplier().equals("1")){
                                    if(!StringUtils.isEmpty(bean.getSupplier_status())
                                            && (bean.getSupplier_status().equals("0") || bean.getSupplier_status().equals("2") || bean.getSupplier_status().equals("3"))){
                                        showProviderknowDialog();
                                        // Returning here skips the goods-screen launch below; the
                                        // dialog is the only outcome.
                                        return;
                                    }
                                }else{
                                    if(!StringUtils.isEmpty(bean.getDataComplete()) && bean.getDataComplete().equals("1")){
                                        showWSzlDialog();
                                        return;
                                    } else if(!StringUtils.isEmpty(bean.getDataComplete()) && bean.getDataComplete().equals("2")){
                                        showknowDialog();
                                        return;
                                    }
                                }
                            }

                            // Reached when no gate above returned, including every up_below other
                            // than "3".
                            Intent intent = new Intent(MyMerchantActivity.this, MerchandiseActivity.class);
                            startActivity(intent);
                        }

                    } else {
                        AppUtil.showToastExit(MyMerchantActivity.this,"获商户信息有误，请联系系统管理员");
                    }
                }
                else if (classify == R.string.towei) {
                    if (bean != null) {
                        if(bean.getApply_merchant_status().equals("2")){
                            AppUtil.showToastExit(MyMerchantActivity.this, "商户已停用");
                        }else {
                            Intent intent=new Intent(MyMerchantActivity.this, TransferActivity.class);
                            // sid, headimg, sname and zflb are fixed values for this transfer;
                            // only money comes from the bean.
                            intent.putExtra("sid","88");
                            intent.putExtra("money",bean.getTransWeShopInfo().getMoney());
                            intent.putExtra("headimg","");
                            intent.putExtra("sname","58生活圈");
                            intent.putExtra("zflb","3");
                            startActivity(intent);
                        }
                    } else {
                        AppUtil.showToastExit(MyMerchantActivity.this,"获商户信息有误，请联系系统管理员");
                    }
                }else if (classify == R.string.publicitymaterials) {
                    // Opens the in-app web page; the type extra tells the web screen which page
                    // this is.
                    Intent intent= new Intent(MyMerchantActivity.this, CommonWebActivity.class);
                    // Concatenates the base from MyApplication.getURL() with PuUrl without adding
                    // a separator, so the base is expected to end with a slash.
                    intent.putExtra("url",new StringBuffer(myApplication.getURL()).append(PuUrl).toString());
                    intent.putExtra("type","publicitymaterials");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Menu for up_below "3": ten entries, including the QR-code and goods entries; array order is
     * the grid order.
     */
    private int[] itemwei = {
            R.string.czye, R.string.shxq, R.string.shewm,
            R.string.shbb, R.string.ddgl, R.string.shjl,
            R.string.ystx,R.string.spgl,R.string.jlphb,R.string.publicitymaterials
    };

    /**
     * Menu for up_below "1": nine entries, without the QR-code entry, so every later position is
     * shifted by one compared with itemwei.
     */
    private int[] itemol = {
            R.string.czye, R.string.shxq,
            R.string.shbb, R.string.ddgl, R.string.shjl,
            R.string.ystx,R.string.spgl,R.string.jlphb,R.string.publicitymaterials
    };
    /**
     * Menu used when transfer-shop info exists: ten entries, with the transfer entry in the slot
     * where itemwei has goods management.
     */
    private int[] items = {
            R.string.czye, R.string.shxq, R.string.shewm,
            R.string.shbb, R.string.ddgl, R.string.shjl,
            R.string.ystx,R.string.towei,R.string.jlphb,R.string.publicitymaterials
    };
    /**
     * Menu when there is no transfer-shop info: nine entries, with neither goods management nor
     * transfer.
     */
    private int[] item = {
            R.string.czye, R.string.shxq, R.string.shewm,
            R.string.shbb, R.string.ddgl, R.string.shjl,
            R.string.ystx,R.string.jlphb,R.string.publicitymaterials
    };

    /**
     * Posts commparam and the stored token (sent under the key timestamp), each read from shared
     * preferences with "" as the default, to the merchant-details endpoint. The callback then
     * fills the UI.
     */
    public void getData(){

        // A progress dialog shown on an activity that is already finishing can fail, so the loader
        // is shown only while the activity is alive.
        if (!MyMerchantActivity.this.isFinishing()) {
            loader.showDailog(loader);
        }
        FormBody formBody = new FormBody.Builder()
                .add("commparam",(String) SharedPreferenceUtil.receiveData(this, "commparam", "")) //公共参数
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", "")) //公共参数
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL()+Url.MyMerchantDetails, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                // Dismissed first so the loader closes on every branch, including parse
                // exceptions.
                loader.dismissDailog();
                try {
                    JSONObject object = new JSONObject(data);
                    // errcode 0 is success; 5 or 12 opens the login prompt; any other code shows
                    // the server's msg text.
                    if (object.getInt("errcode") == 0) {
                        bean = GsonUtil.parseGson(object.getString("data"), MyMerchantDetailsBean.class);
                        // Tests the raw reply text for the substring mer_pay_status rather than
                        // the parsed bean. When it is absent the merchant dashboard is shown; when
                        // it is present the application panel is shown instead.
                        if (!data.contains("mer_pay_status")) {
                            mt_apply_ly.setVisibility(View.GONE);
                            mt_title_text.setText(bean.getM_name());
                            // The shop button is re-enabled here because the application branch
                            // below disables it.
                            gomer_btn.setClickable(true);
                            // A null, empty or literal "null" month award is shown as 0.00.
                            if(bean.getMonth_award()!=null){
                                if (bean.getMonth_award().equals("")||bean.getMonth_award().equals("null")) {
                                    mt_monthreward_text.setText("0.00");
                                } else {
                                    mt_monthreward_text.setText(bean.getMonth_award());
                                }
                            }else{
                                mt_monthreward_text.setText("0.00");
                            }

                            // The total amount is shown only for up_below "3"; all other merchants
                            // see 0.00.
                            if (!StringUtils.isEmpty(bean.getUp_below()) && bean.getUp_below().equals("3")) {
                                if (!StringUtils.isEmpty(bean.getAll_amount())) {
                                    mt_reward_text.setText(bean.getAll_amount());
                                } else {
                                    mt_reward_text.setText("0.00");
                                }
                            } else {
                                mt_reward_text.setText("0.00");
                            }
                            // The fans count gets the same null, "" and "null" handling,
                            // defaulting to 0.
                            if (bean.getFans_sum() != null ) {
                                if(bean.getFans_sum().equals("")||bean.getFans_sum().equals("null")){
                                    mt_fens_text.setText("0");
                                }else{
                                    mt_fens_text.setText(bean.getFans_sum());
                                }
                            } else {
                                mt_fens_text.setText("0");
                            }
                            // Only "1", "2" and "3" set an adapter; any other up_below leaves the
                            // grid empty, so no item taps can occur.
                            if (bean.getUp_below().equals("2")) {
                                if (bean.getTransWeShopInfo() == null) {
                                    adapter = new MyMerchantAdapter(MyMerchantActivity.this, item);
                                    mt_gridview.setAdapter(adapter);
                                } else {
                                    adapter = new MyMerchantAdapter(MyMerchantActivity.this, items);
                                    mt_gridview.setAdapter(adapter);
                                }

                            } else if (bean.getUp_below().equals("1")) {
                                adapter = new MyMerchantAdapter(MyMerchantActivity.this, itemol);
                                mt_gridview.setAdapter(adapter);
                            } else if (bean.getUp_below().equals("3")) {
                                adapter = new MyMerchantAdapter(MyMerchantActivity.this, itemwei);
                                mt_gridview.setAdapter(adapter);
                            }
                        }else{
                            // Pending-application state: the panel is shown, the title is reset
                            // and the shop button is disabled.
                            mt_apply_ly.setVisibility(View.VISIBLE);
                            mt_title_text.setText("我的商户");
                            gomer_btn.setClickable(false);
                            // wei_pay_status "1" leaves the pay button clickable and labelled
                            // unpaid; any other value labels it paid and disables it.
                            if(object.getJSONObject("data").getJSONObject("mer_pay_status").getString("wei_pay_status").equals("1")){
                                mt_pay_btn.setText("未支付");
                                mt_pay_btn.setClickable(true);
                            }else{
                                mt_pay_btn.setText("已支付");
                                mt_pay_btn.setClickable(false);
                            }
                            // Kept for the pay button, which sends it as the amount.
                            num= object.getJSONObject("data").getJSONObject("mer_pay_status").getString("pay_num");
                        }
                    } else if (object.getInt("errcode") == 5 | object.getInt("errcode") == 12) {
                        AppUtil.showLogintipDailog(MyMerchantActivity.this);
                    } else {
                        AppUtil.showToastExit(MyMerchantActivity.this, object.getString("msg"));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                // Network failure shows the generic server-no-response string; the bean stays as
                // it was.
                AppUtil.showToastExit(MyMerchantActivity.this, MyMerchantActivity.this.getResources().getString(R.string.server_noback));
            }
        });



    }

    /**
     * Dispatches clicks by view id after resolving a merchant id that several branches pass on.
     */
    @Override
    public void onClick(View v) {
        try {
            // sid comes from the bean's merchant_id, falling back to the sid in the saved user
            // info when that is empty; for example, before the details reply arrives the bean is
            // null and the saved user sid is used.
            String sid = "";
            if (bean != null) {
                sid = bean.getMerchant_id();
            }
            if (StringUtils.isEmpty(sid)) {
                // This local bean shadows the field only inside this block; after it, bean again
                // means the merchant details.
                UserinfoBean bean = SharedPreferenceUtil.getUserInfo(MyMerchantActivity.this);
                if (bean != null) {
                    sid = bean.getSid();
                }
            }
            switch (v.getId()) {
                case R.id.mt_back_ly:
                    // When the launching intent carried flag "merchantok", back stores maintab as
                    // "3" in preferences and starts MainActivity before finishing; otherwise it
                    // just finishes.
                    if (getIntent() != null
                            && !StringUtils.isEmpty(getIntent().getStringExtra("flag"))
                            && getIntent().getStringExtra("flag").equals("merchantok")) {
                        Intent intent = new Intent(MyMerchantActivity.this, MainActivity.class);
                        SharedPreferenceUtil.sendData(MyMerchantActivity.this, "maintab", "3");
                        startActivity(intent);
                        MyMerchantActivity.this.finish();
                    } else {
                        MyMerchantActivity.this.finish();
                    }
                    break;
                // The fans area only shows toasts, for a missing bean or a disabled merchant; in
                // all other cases it does nothing.
                case R.id.mt_fans_ly:
                    if (bean!=null){
                        if(bean.getApply_merchant_status().equals("2")){
                            AppUtil.showToastExit(MyMerchantActivity.this, "商户已停用");
                        }
                    }else{
                        AppUtil.showToastExit(MyMerchantActivity.this,"获商户信息有误，请联系系统管理员");
                    }
                    break;
                // Opens the shop details screen with sid. For up_below "2" and "3" it adds
                // up_below and dataComplete, and for "3" also the supplier fields.
                case R.id.gomer_btn:
                    if (bean != null) {
                        if(bean.getApply_merchant_status().equals("2")){
                            AppUtil.showToastExit(MyMerchantActivity.this, "商户已停用");
                        }else {
                            if (bean.getUp_below().equals("1")) {
                                Intent intent = new Intent(MyMerchantActivity.this, ShopsDatailsActivity.class);
                                intent.putExtra("sid", sid);
                                startActivity(intent);
                            } else if (bean.getUp_below().equals("2")) {
                                Intent intent = new Intent(MyMerchantActivity.this, ShopsDatailsActivity.class);
                                intent.putExtra("up_below", "2");
                                intent.putExtra("dataComplete", bean.getDataComplete());
                                intent.putExtra("sid", sid);
                                startActivity(intent);
                            } else if (bean.getUp_below().equals("3")) {
                                Intent intent = new Intent(MyMerchantActivity.this, ShopsDatailsActivity.class);
                                intent.putExtra("up_below", "3");
                                intent.putExtra("dataComplete", bean.getDataComplete());
                                intent.putExtra("is_supplier", bean.getIs_supplier());
                                intent.putExtra("supplier_status", bean.getSupplier_status());
                                intent.putExtra("supplier_info", bean.getSupplier_info()); //供货商备注信息
                                intent.putExtra("sid", sid);
                                startActivity(intent);
                            }
                        }
                    } else {
                        AppUtil.showToastExit(MyMerchantActivity.this,"获商户信息有误，请联系系统管理员");
                    }

                    break;
                // Opens the turnover list without checking the bean, so sid may be the user-info
                // fallback or empty.
                case R.id.mt_tolist_tv:
                    Intent intent = new Intent(MyMerchantActivity.this, TurnOverListActivity.class);
                    intent.putExtra("merchant_id", sid);
                    startActivity(intent);
                    break;
                case R.id.mt_pay_btn:

                    // Uses num from the pending-application reply; the other extras are fixed
                    // values. The button is clickable only in the unpaid state set by getData.
                    Intent intent2=new Intent(MyMerchantActivity.this, TransferActivity.class);
                    intent2.putExtra("sid","55");
                    intent2.putExtra("money",num);
                    intent2.putExtra("headimg","");
                    intent2.putExtra("sname","58生活圈");
                    intent2.putExtra("zflb","5");
                    startActivity(intent2);

                    break;
                case R.id.mt_revocation_btn:

                    // Asks for confirmation before revoking the merchant application.
                    final CustomDialog.Builder builder=new CustomDialog.Builder(MyMerchantActivity.this);
                    builder.setMessage("确认撤销商户申请？");
                    builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // revocation() runs before finish(), so its isFinishing check still
                            // sees a live activity and the loader is shown; the result toast
                            // arrives after finishing has been requested.
                            revocation();
                            finish();
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int iwhich) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();


                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not reload the details, so changes made in screens opened from here are not reflected
     * until the activity is created again.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Posts the same common parameters to the revocation endpoint and reports the result in a
     * toast.
     */
    private void revocation(){
        if (!MyMerchantActivity.this.isFinishing()) {
            loader.showDailog(loader);
        }
        FormBody formBody = new FormBody.Builder()
                .add("commparam",(String) SharedPreferenceUtil.receiveData(this, "commparam", "")) //公共参数
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", "")) //公共参数
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL()+Url.Revocation,formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                loader.dismissDailog();
                try {
                    JSONObject object=new JSONObject(data);
                    // errcode 0 shows the success toast; any other code shows the server msg.
                    // Unparseable JSON is only logged.
                    if (object.getInt("errcode")==0){
                        AppUtil.showToastExit(MyMerchantActivity.this,"撤销申请成功！");
                    }else{
                        AppUtil.showToastExit(MyMerchantActivity.this, object.getString("msg"));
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
     * 资料审核中 提示信息
     * */
    private void showknowDialog(){
        // Single-button notice shown from the goods entry when a non-supplier's dataComplete is
        // "2".
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您提交的资料平台正在审核 !\n \n请稍等一下");
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shown when a non-supplier's dataComplete is "1". The positive button opens the modification
     * screen so the data can be completed; the negative button only closes the dialog.
     */
    private void showWSzlDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您还没有完善资料哦,请先完善后再打理自己店铺吧!");
        builder.setPositiveButton("这就去", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(MyMerchantActivity.this, ModificationPreMerchantActivity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("先不急", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 提示 供应商审核信息
     * */
    private void showProviderknowDialog(){
        // Shows the server's supplier_info text for the blocked supplier statuses; when that text
        // is empty the dialog has a title but no message.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        // Reads the bean field, which is set whenever this dialog is reachable, since the goods
        // branch checks the bean before calling it.
        builder.setMessage(StringUtils.isEmpty(bean.getSupplier_info()) ? "" : bean.getSupplier_info());
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
