/*
 * Runs the merchant centre screen. On creation it binds the views, then asks the presenter for
 * merchant details, and the presenter answers through getMechantSucess or getMechantFail. If the
 * raw response has no "mer_pay_status" key, the screen shows merchant totals and fills the grid
 * with one of several AppUtil menu arrays. The array depends on the bean's up_below value, on
 * whether a TransWeShopInfo is present, and on whether the stored user's sub_merchant is "y";
 * otherwise the screen shows the application panel with its pay state and amount. The bean from
 * the callback and the userinfoBean read in initView are shared state: the click handlers use them
 * to pick targets and extras, and a grid tap maps its position back through the same array choice
 * to a string resource id that selects the next screen.
 */
package com.velbelio.lizhifu.activity.newuser.mymerchant;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.AboutCrossoverActivity;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.activity.FansActivity;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.MerChantEwmActivity;
import com.velbelio.lizhifu.activity.MerchandiseActivity;
import com.velbelio.lizhifu.activity.MerchantOLDetailsActivity;
import com.velbelio.lizhifu.activity.MerchantOrdersActivity;
import com.velbelio.lizhifu.activity.ModificationPreMerchantActivity;
import com.velbelio.lizhifu.activity.MyAccountActivity;
import com.velbelio.lizhifu.activity.RankActivity;
import com.velbelio.lizhifu.activity.ShopsDatailsActivity;
import com.velbelio.lizhifu.activity.SubMerchantActivity;
import com.velbelio.lizhifu.activity.TurnOverListActivity;
import com.velbelio.lizhifu.activity.TxActivity;
import com.velbelio.lizhifu.activity.relatedpayment.TransferActivity;
import com.velbelio.lizhifu.activity.rewardreport.MerRewardActivity;
import com.velbelio.lizhifu.activity.rewardtable.MerchantRewardActivity;
import com.velbelio.lizhifu.adapter.MyMerchantNewAdapter;
import com.velbelio.lizhifu.base.BaseMVPActivity;
import com.velbelio.lizhifu.bean.MyMerchantDetailsBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;

import org.json.JSONObject;

/**
 * Acts as the MVP view for MyMerchantContract and as the single click listener for the back area,
 * the shop button, the pay and revoke buttons and the turnover link.
 */
public class MyMerchantNewActivity extends BaseMVPActivity<MyMerchantContract.MyMerchantView, MyMerchantContract.MyMerchantPersent> implements MyMerchantContract.MyMerchantView, View.OnClickListener {
    private LinearLayout mt_back_ly;
    private GridView mt_gridview;
    private MyMerchantNewAdapter adapter;
    /**
     * Stays null until getMechantSucess stores the parsed details; onClick and the grid listener
     * read it to choose targets and extras.
     */
    private MyMerchantDetailsBean bean=null;
    private TextView mt_title_text;
    private Button gomer_btn;
    /**
     * Holds the string resource id behind the tapped grid cell, so it can be compared with
     * R.string constants to choose a destination.
     */
    private int classify;
    private TextView mt_fens_text, mt_monthreward_text, mt_tolist_tv;
    private TextView mt_reward_text;
    private LinearLayout mymer_ll;
    private LinearLayout mt_apply_ly;
    private Button mt_pay_btn;
    /**
     * Set from data.mer_pay_status.pay_num in the application branch of getMechantSucess and sent
     * as the "money" extra by the pay button; it is null until then.
     */
    private String num;//申请商户需支付的金额
    private Button mt_revocation_btn;
    /**
     * Supplies the base URL that the publicity materials link is built on.
     */
    private MyApplication myApplication;
    /**
     * Read once from SharedPreferenceUtil in initView; its sub_merchant value decides which menu
     * array is used.
     */
    private UserinfoBean userinfoBean;
    /**
     * Created in initView and shown or dismissed through startLoadView and stopLoadView.
     */
    private Loader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymerchantnew);
        // The cast only succeeds when the app's Application class is MyApplication; any other
        // class throws ClassCastException here.
        myApplication = (MyApplication) getApplication();
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.newtitle));
        // Must run before the details request, because the callbacks write into the views found in
        // initView and rely on the loader created there.
        initView();
        presenter.getMerchantDetails();

    }

    @Override
    public void onClick(View v) {
        // An exception thrown anywhere in the handler, for example from a null bean field, is
        // caught and printed, so the tap does nothing instead of crashing the screen.
        try {
            // Uses the bean's merchant_id first and falls back to the stored user's sid when the
            // bean is null or the id is empty; if both are missing it stays "".
            String sid = "";
            if(bean!=null){
                sid =bean.getMerchant_id();
            }
            if (StringUtils.isEmpty(sid)){
                if(userinfoBean!=null){
                    sid=userinfoBean.getSid();
                }
            }
            switch (v.getId()) {
                case R.id.mt_back_ly:
                    // Back opens MainActivity only when the launch intent carries flag
                    // "merchantok". In that case it first writes "3" under the "maintab"
                    // preference. Every other case, including a missing or empty flag, just
                    // finishes.
                    if(getIntent()!=null){
                        if(!StringUtils.isEmpty(getIntent().getStringExtra("flag"))){
                            if(getIntent().getStringExtra("flag").equals("merchantok")){
                                Intent intent = new Intent(MyMerchantNewActivity.this, MainActivity.class);
                                SharedPreferenceUtil.sendData(MyMerchantNewActivity.this,"maintab","3");
                                startActivity(intent);
                                finish();
                            }else{
                                finish();
                            }
                        }else{
                            finish();
                        }
                    }else{finish();}

                    break;
                // An apply_merchant_status of "2" only shows the stopped toast. Otherwise the
                // button opens ShopsDatailsActivity with sid, adding more extras as up_below
                // grows; an up_below other than "1", "2" or "3" opens nothing.
                case R.id.gomer_btn:
                    if(bean!=null){
                        if(bean.getApply_merchant_status().equals("2")){
                            AppUtil.showToastExit(this,"商户已停用");
                        }else{

                            if (bean.getUp_below().equals("1")) {
                                Intent intent = new Intent(MyMerchantNewActivity.this, ShopsDatailsActivity.class);
                                intent.putExtra("sid",sid);
                                startActivity(intent);

                            } else if (bean.getUp_below().equals("2")) {
                                Intent intent = new Intent(MyMerchantNewActivity.this, ShopsDatailsActivity.class);
                                intent.putExtra("up_below",  "2");
                                intent.putExtra("dataComplete", bean.getDataComplete());
                                intent.putExtra("sid", sid);
                                startActivity(intent);
                            } else if (bean.getUp_below().equals("3")) {
                                Intent intent = new Intent(MyMerchantNewActivity.this, ShopsDatailsActivity.class);
                                intent.putExtra("up_below", "3");
                                intent.putExtra("dataComplete", bean.getDataComplete());
                                intent.putExtra("is_supplier",bean.getIs_supplier());
                                intent.putExtra("supplier_status",bean.getSupplier_status());
                                intent.putExtra("supplier_info",bean.getSupplier_info());
                                intent.putExtra("sid", sid);
                                startActivity(intent);
                            }
                        }

                    }else{
                        AppUtil.showToastExit(this,"获商户信息有误，请联系系统管理员");
                    }

                    break;
                // Opens TransferActivity with fixed sid, name and zflb extras and the amount from
                // num. The button is made clickable only when wei_pay_status was "1".
                case R.id.mt_pay_btn:
                    Intent intent = new Intent(MyMerchantNewActivity.this, TransferActivity.class);
                    intent.putExtra("sid", "55");
                    intent.putExtra("money", num);
                    intent.putExtra("headimg", "");
                    intent.putExtra("sname", "58生活圈");

                    intent.putExtra("zflb", "5");
                    startActivity(intent);
                    break;
                // Asks for confirmation first; on confirm the activity calls
                // presenter.revocation() and finishes at once, without waiting for
                // revocationSucess or revocationFail.
                case R.id.mt_revocation_btn:
                    final CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage("确认撤销商户申请？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            presenter.revocation();
                            MyMerchantNewActivity.this.finish();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    break;
                // Opens the turnover list for the resolved sid, passed as "merchant_id".
                case R.id.mt_tolist_tv:
                    Intent to_intent = new Intent(MyMerchantNewActivity.this, TurnOverListActivity.class);
                    to_intent.putExtra("merchant_id", sid);
                    startActivity(to_intent);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Receives the raw JSON text together with the parsed bean. The text alone decides between the
     * merchant view and the application view.
     */
    @Override
    public void getMechantSucess(String data, MyMerchantDetailsBean bean) {
        this.bean = bean;
        // This is a plain substring test on the whole response, so "mer_pay_status" appearing
        // anywhere in it selects the application branch.
        if (!data.contains("mer_pay_status")) {
            mymer_ll.setVisibility(View.VISIBLE);
            mt_apply_ly.setVisibility(View.GONE);
            mt_title_text.setText(this.bean.getM_name());
            // The shop button only reacts in the merchant view; the application branch turns it
            // off.
            gomer_btn.setClickable(true);
            // A null award, an empty string or the literal text "null" all display "0.00"; a value
            // such as "12.50" is shown as it is.
            if (this.bean.getMonth_award() != null) {
                if (!this.bean.getMonth_award().equals("") && !this.bean.getMonth_award().equals("null")) {
                    mt_monthreward_text.setText(this.bean.getMonth_award());
                } else {
                    mt_monthreward_text.setText("0.00");
                }
            } else {
                mt_monthreward_text.setText("0.00");
            }
            // The total amount is shown only for up_below "3" with a non-empty value; every other
            // type shows "0.00".
            if (!StringUtils.isEmpty(this.bean.getUp_below())&&this.bean.getUp_below().equals("3")) {
                if (!StringUtils.isEmpty(this.bean.getAll_amount())) {
                    mt_reward_text.setText(this.bean.getAll_amount());
                } else {
                    mt_reward_text.setText("0.00");
                }
            }else{
                mt_reward_text.setText("0.00");
            }

            // Applies the same null, empty and "null" rule as the award, but the fallback is "0".
            if (this.bean.getFans_sum() != null) {
                if (!this.bean.getFans_sum().equals("") && !this.bean.getFans_sum().equals("null")) {
                    mt_fens_text.setText(this.bean.getFans_sum());
                } else {
                    mt_fens_text.setText("0");
                }
            } else {
                mt_fens_text.setText("0");
            }
            // Chooses the grid menu. Type "2" picks one of four arrays, from TransWeShopInfo
            // present or absent crossed with sub_merchant "y" or not; types "1" and "3" pick
            // between two each. Example: up_below "2", TransWeShopInfo present, sub_merchant "n"
            // gives AppUtil.itemstwo. Any other up_below sets no adapter, so the grid keeps what
            // it had. The item listener repeats this choice, so both must stay in step or taps
            // resolve to the wrong entry.
            if (this.bean.getUp_below().equals("2")) {
                if (this.bean.getTransWeShopInfo() == null) {
                    if (!StringUtils.isEmpty(userinfoBean.getSub_merchant()) && userinfoBean.getSub_merchant().equals("y")) {
                        adapter = new MyMerchantNewAdapter(this, AppUtil.item);
                    } else {
                        adapter = new MyMerchantNewAdapter(this, AppUtil.itemtwo);
                    }
                } else {
                    if (!StringUtils.isEmpty(userinfoBean.getSub_merchant()) && userinfoBean.getSub_merchant().equals("y")) {
                        adapter = new MyMerchantNewAdapter(this, AppUtil.items);
                    } else {
                        adapter = new MyMerchantNewAdapter(this, AppUtil.itemstwo);
                    }
                }
                mt_gridview.setAdapter(adapter);

            } else if (this.bean.getUp_below().equals("1")) {
                if (!StringUtils.isEmpty(userinfoBean.getSub_merchant()) && userinfoBean.getSub_merchant().equals("y")) {
                    adapter = new MyMerchantNewAdapter(this, AppUtil.itemol);
                } else {
                    adapter = new MyMerchantNewAdapter(this, AppUtil.itemoltwo);
                }
                mt_gridview.setAdapter(adapter);
            } else if (this.bean.getUp_below().equals("3")) {
                if (!StringUtils.isEmpty(userinfoBean.getSub_merchant()) && userinfoBean.getSub_merchant().equals("y")) {
                    adapter = new MyMerchantNewAdapter(this, AppUtil.itemwei);
                } else {
                    adapter = new MyMerchantNewAdapter(this, AppUtil.itemweitwo);
                }
                mt_gridview.setAdapter(adapter);
            }
        } else {

            // Application view: hides the merchant block and shows the panel with the pay and
            // revoke buttons.
            mymer_ll.setVisibility(View.GONE);
            mt_apply_ly.setVisibility(View.VISIBLE);
            gomer_btn.setClickable(false);
            try {
                // Reads data.mer_pay_status.wei_pay_status. "1" shows the unpaid label with a
                // clickable button, and any other value shows the paid label with the button
                // disabled. A missing key throws and is caught here, which leaves the label and
                // num unchanged.
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.getJSONObject("data").getJSONObject("mer_pay_status").getString("wei_pay_status").equals("1")) {
                    mt_pay_btn.setText("未支付");
                    mt_pay_btn.setClickable(true);
                } else {
                    mt_pay_btn.setText("已支付");
                    mt_pay_btn.setClickable(false);
                }
                // Runs after the status lookup, so if that lookup throws, num keeps its previous
                // value.
                num = jsonObject.getJSONObject("data").getJSONObject("mer_pay_status").getString("pay_num");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows the presenter's error message as a toast; the views keep their initial state.
     */
    @Override
    public void getMechantFail(String msg) {
        AppUtil.showToastExit(this, msg);
    }

    /**
     * Toast for a successful revocation; the activity has usually already been finished by the
     * confirm button.
     */
    @Override
    public void revocationSucess() {
        AppUtil.showToastExit(this, "撤销申请成功！");
    }

    /**
     * Shows the presenter's revocation error message as a toast.
     */
    @Override
    public void revocationFail(String msg) {
        AppUtil.showToastExit(this, msg);
    }

    /**
     * Creates the presenter bound to this view and stores it in the inherited presenter field used
     * by onCreate and the revoke dialog.
     */
    @Override
    public MyMerchantContract.MyMerchantPersent initPresenter() {
        presenter = new MyMerchantContract.MyMerchantPersent(this);
        return presenter;
    }

    /**
     * Shows the dialog created in initView; it depends on initView having run first.
     */
    @Override
    public void startLoadView() {
        loader.showDailog(loader);
    }

    /**
     * Dismisses the loader dialog created in initView.
     */
    @Override
    public void stopLoadView() {
        loader.dismissDailog();
    }

    /**
     * Finds the views, sets the placeholder title and attaches listeners. It also loads the user
     * info once, without refreshing it later.
     */
    @Override
    public void initView() {
        userinfoBean = SharedPreferenceUtil.getUserInfo(this);
        // The null check keeps a single loader instance if initView runs more than once.
        if (loader==null){
            loader=new Loader(this,R.style.loader);
        }
        mt_title_text = (TextView) findViewById(R.id.mt_title_text);
        // Placeholder title; the merchant view replaces it with the merchant name.
        mt_title_text.setText("商户中心");
        mt_back_ly = (LinearLayout) findViewById(R.id.mt_back_ly);
        mt_fens_text = (TextView) findViewById(R.id.mt_fens_text);
        mt_reward_text = (TextView) findViewById(R.id.mt_reward_text);
        mt_tolist_tv = (TextView) findViewById(R.id.mt_tolist_tv);
        mt_monthreward_text = (TextView) findViewById(R.id.mt_monthreward_text);
        mt_gridview = (GridView) findViewById(R.id.mt_gridview);
        mt_apply_ly = (LinearLayout) findViewById(R.id.mt_apply_ly);
        mymer_ll = (LinearLayout) findViewById(R.id.mymer_ll);
        mt_pay_btn = (Button) findViewById(R.id.mt_pay_btn);
        mt_revocation_btn = (Button) findViewById(R.id.mt_revocation_btn);
        gomer_btn = (Button) findViewById(R.id.gomer_btn);
        mt_back_ly.setOnClickListener(this);
        gomer_btn.setOnClickListener(this);

        mt_pay_btn.setOnClickListener(this);
        mt_revocation_btn.setOnClickListener(this);
        mt_tolist_tv.setOnClickListener(this);
        // Turns a tapped position back into a string resource id and opens the matching screen.
        mt_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                // Position arg2 is looked up in the array the adapter was built from. Here
                // up_below "0" is treated like "2", using the same four-way choice.
                if (bean.getUp_below().equals("1")) {
                    if (!StringUtils.isEmpty(userinfoBean.getSub_merchant()) && userinfoBean.getSub_merchant().equals("y")) {
                        classify = AppUtil.itemol[arg2];
                    }else{
                        classify = AppUtil.itemoltwo[arg2];
                    }

                } else if (bean.getUp_below().equals("2") || bean.getUp_below().equals("0")) {
                    if (bean.getTransWeShopInfo() == null) {
                        if (!StringUtils.isEmpty(userinfoBean.getSub_merchant()) && userinfoBean.getSub_merchant().equals("y")) {
                            classify = AppUtil.item[arg2];
                        } else {
                            classify = AppUtil.itemtwo[arg2];
                        }
                    } else {
                        if (!StringUtils.isEmpty(userinfoBean.getSub_merchant()) && userinfoBean.getSub_merchant().equals("y")) {
                            classify = AppUtil.items[arg2];
                        } else {
                            classify = AppUtil.itemstwo[arg2];
                        }
                    }
                } else if (bean.getUp_below().equals("3")) {
                    if (!StringUtils.isEmpty(userinfoBean.getSub_merchant()) && userinfoBean.getSub_merchant().equals("y")) {
                        classify = AppUtil.itemwei[arg2];
                    } else {
                        classify = AppUtil.itemweitwo[arg2];
                    }
                }
                // A stopped merchant (apply_merchant_status "2") gets only a toast, whatever cell
                // was tapped.
                if(bean!=null){
                    if(bean.getApply_merchant_status().equals("2")){
                        AppUtil.showToastExit(MyMerchantNewActivity.this,"商户已停用");
                    }else{
                        // Each branch compares classify with one string resource id; an id
                        // matching no branch does nothing.
                        if (classify == R.string.czye) {
                            Intent intent = new Intent(MyMerchantNewActivity.this, MyAccountActivity.class);
                            startActivity(intent);
                        } else if (classify == R.string.shxq) {
                            if (bean.getUp_below().equals("1")) {
                                Intent intent = new Intent(MyMerchantNewActivity.this, MerchantOLDetailsActivity.class);
                                startActivity(intent);

                            } else if (bean.getUp_below().equals("2")) {
                                Intent intent = new Intent(MyMerchantNewActivity.this, ModificationPreMerchantActivity.class);
                                startActivity(intent);
                            } else if (bean.getUp_below().equals("3")) {
                                Intent intent = new Intent(MyMerchantNewActivity.this, ModificationPreMerchantActivity.class);
                                startActivity(intent);
                            }
                        } else if (classify == R.string.shewm) {
                            Intent intent = new Intent(MyMerchantNewActivity.this, MerChantEwmActivity.class);
                            startActivity(intent);

                        } else if (classify == R.string.ddgl) {
                            Intent intent = new Intent(MyMerchantNewActivity.this, MerchantOrdersActivity.class);
                            startActivity(intent);
                        } else if (classify == R.string.merchantreward) {
                            Intent intent = new Intent(MyMerchantNewActivity.this, MerchantRewardActivity.class);
                            startActivity(intent);
                        } else if (classify == R.string.jlphb) {
                            Intent intent = new Intent(MyMerchantNewActivity.this, AboutCrossoverActivity.class);
                            startActivity(intent);
                        } else if (classify == R.string.ystx) {
                            Intent intent = new Intent(MyMerchantNewActivity.this, TxActivity.class);
                            startActivity(intent);
                        } else if (classify == R.string.spgl) {
                            if(bean.getUp_below().equals("3")){
                                if(!StringUtils.isEmpty(bean.getIs_supplier())&&bean.getIs_supplier().equals("1")){
                                    if(!StringUtils.isEmpty(bean.getSupplier_status())){
                                        if (bean.getSupplier_status().equals("0") ||bean.getSupplier_status().equals("2")||bean.getSupplier_status().equals("3")){
                                            showProviderknowDialog();
                                            return;
                                        }
                                    }
                                }else{
                                    if(!StringUtils.isEmpty(bean.getDataComplete())&&bean.getDataComplete().equals("1")){
                                        showWSzlDialog();
                                        return;
                                    }else if(!StringUtils.isEmpty(bean.getDataComplete())&&bean.getDataComplete().equals("2")){
                                        showknowDialog();
                                        return;
                                    }
                                }

                            }
                            Intent intent = new Intent(MyMerchantNewActivity.this, MerchandiseActivity.class);
                            startActivity(intent);
                        } else if (classify == R.string.towei) {
                            Intent intent = new Intent(MyMerchantNewActivity.this, TransferActivity.class);
                            intent.putExtra("sid", "88");
                            intent.putExtra("money", bean.getTransWeShopInfo().getMoney());
                            intent.putExtra("headimg", "");
                            intent.putExtra("sname", "58生活圈");

                            intent.putExtra("zflb", "3");
                            startActivity(intent);


                        } else if (classify == R.string.publicitymaterials) {
                            // The URL is the application's base URL with Url.PuUrl appended; the
                            // "type" extra marks the page for CommonWebActivity.
                            Intent intent = new Intent(MyMerchantNewActivity.this, CommonWebActivity.class);
                            intent.putExtra("url", new StringBuffer(myApplication.getURL()).append(Url.PuUrl).toString());
                            intent.putExtra("type", "publicitymaterials");
                            startActivity(intent);
                        } else if (classify == R.string.shjl) {
                            Intent intent = new Intent(MyMerchantNewActivity.this, MerRewardActivity.class);
                            startActivity(intent);
                        } else if (classify == R.string.applyactivities) {
                            // Uses Url.ApplyMerchantUrl as it is, without the base URL prefix.
                            Intent intent = new Intent(MyMerchantNewActivity.this, CommonWebActivity.class);
                            intent.putExtra("url", Url.ApplyMerchantUrl);
                            startActivity(intent);
                        } else if (classify == R.string.syck) {//收益榜
                            Intent intent = new Intent(MyMerchantNewActivity.this, RankActivity.class);
                            startActivity(intent);

                        } else if (classify == R.string.subaccount) {//子账号
                            Intent intent = new Intent(MyMerchantNewActivity.this, SubMerchantActivity.class);
                            startActivity(intent);
                        } else if (classify == R.string.mer_fans) {//商家粉丝
                            Intent intent = new Intent(MyMerchantNewActivity.this, FansActivity.class);
                            intent.putExtra("type", "mer_fans");
                            startActivity(intent);
                        }
                    }

                }else{
                    AppUtil.showToastExit(MyMerchantNewActivity.this,"获商户信息有误，请联系系统管理员");
                }
            }

        });


    }
    /**
     *资料审核中提示弹窗
     */
    private void showknowDialog() {
        // Tells the user their data is under review; its single button only closes it.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您提交的资料平台正在审核 !\n \n请稍等一下");
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     *没有完善商户信息弹窗
     */
    private void showWSzlDialog() {
        // Offers to complete the merchant data. Confirming opens ModificationPreMerchantActivity,
        // and declining only closes the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您还没有完善资料哦,请先完善后再打理自己店铺吧!");
        builder.setPositiveButton("这就去", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(MyMerchantNewActivity.this, ModificationPreMerchantActivity.class);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("先不急", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * 供应商提醒弹窗
     */
    private void showProviderknowDialog() {
        // Shows the server-provided supplier_info as the message, or an empty message when it is
        // absent; the button only closes it.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        String suppliInfo="";
        if(!StringUtils.isEmpty(bean.getSupplier_info())) {
            suppliInfo=bean.getSupplier_info();
        }
        builder.setMessage(suppliInfo);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.create().show();
    }

}
