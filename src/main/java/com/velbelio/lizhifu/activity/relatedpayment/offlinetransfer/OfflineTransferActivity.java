/*
 * Runs a checkout screen that pays a merchant an amount passed in the intent. The user can offset
 * that amount with personal and merchant coupon balances, pick a pay channel, and submit the order
 * through the presenter. onCreate and onResume ask the presenter for pay info, and
 * getPayinfoSucess fills the coupon balances and pay-type list. onClick toggles coupons and
 * recomputes amount, while the enter button may pass through password entry and a bank card dialog
 * before toPay and commitData. OrderSucess then launches the channel the server chose, and its
 * result arrives through the Alipay handler or the WX_PAY broadcast.
 */
package com.velbelio.lizhifu.activity.relatedpayment.offlinetransfer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.FastPaymentActivity;
import com.velbelio.lizhifu.activity.SevenActivity;
import com.velbelio.lizhifu.activity.accountsafe.SetPasswordActivity;
import com.velbelio.lizhifu.activity.paycompletion.OfflineBusinessPayOkAcitivity;
import com.velbelio.lizhifu.adapter.PayWayAdapter;
import com.velbelio.lizhifu.base.BaseMVPActivity;
import com.velbelio.lizhifu.bean.MyMerchantDetailsBean;
import com.velbelio.lizhifu.bean.NewOrderBean;
import com.velbelio.lizhifu.bean.PayWayBean;
import com.velbelio.lizhifu.bean.QuanPayBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.MD5Utils;
import com.velbelio.lizhifu.utils.alipay.PayResult;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideCircleTransform;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.passward.OnPasswordInputFinish;
import com.velbelio.lizhifu.view.passward.PasswordView;
import com.prisalia.sicpaysdk.PrisaliaCenter;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc:线下商家入驻
 *
 */

public class OfflineTransferActivity extends BaseMVPActivity<OfflineTransferContract.OfflineTransferView,OfflineTransferContract.OfflineTransferPersent> implements OfflineTransferContract.OfflineTransferView,View.OnClickListener {
    private TextView title_back_text;
    private LinearLayout title_back_ly;
    private ImageView transfer_head_img;
    private TextView transfer_num_text;
    private Button transfer_enter_btn;
    private TextView transfer_perquan_text;
    private TextView transfer_shquan_text;
    private ImageView transfer_perquan_img;
    private ImageView transfer_shquan_img;
    private TextView transfer_name_text;
    private TextView transfer_note_text;
    private String headimg;
    private String sname;
    private ListView transfer_lv;

    private PayWayAdapter adapter;

    private Loader loader;
    private boolean receiverRegistered;

    /**
     * Pay type code of the selected row, copied from PayWayBean.getPaytype(); "10" adds the bank
     * card dialog, and "4", "1" and "6" require the WeChat client to be installed.
     */
    private String transferWay = "0";//支付方式

    /**
     * Coupon flags are kept as the strings "0" or "1" and are passed unchanged to commitOrder.
     */
    private String grquan = "0";//个人58券0否1是
    private String sjquan = "0";//商家58券0否1是

    /**
     * Coupon balances from the server; negative server values are clamped to 0 in
     * getPayinfoSucess.
     */
    private double gr = 0.00;
    private double sj = 0.00;

    private DecimalFormat df;

    /**
     * Overwritten from the server's user info in getPayinfoSucess.
     */
    private int zfcwcs = 5;//支付错误次数
    private String sid;//商家id
    /**
     * Payable amount after the coupons that are switched on, floored at 0; toPay and the list's
     * click handler both depend on it being 0 when coupons cover the whole order.
     */
    private double amount;//控件显示的支付金额
    /**
     * Title of the selected pay row; it is used to re-check that row when a coupon is switched
     * off.
     */
    private String payname;
    private UserinfoBean bean;

    private List<PayWayBean> list = new ArrayList<>();
    /**
     * Checked state per pay row, keyed by title and shared with PayWayAdapter; rows with the same
     * title would share one entry.
     */
    private Map<String,Boolean> map = new HashMap<>();

    /**
     * Raw amount string from the intent; it is reparsed into order_amount and sent to commitOrder
     * as is, not the discounted amount.
     */
    private String money;
    /**
     * Full order amount before coupons; every coupon toggle recomputes amount from it, so repeated
     * toggling never accumulates rounding.
     */
    private double order_amount;

    /**
     * Password typed in popPswad; it stays empty unless a coupon was used, because only then is
     * the password prompt shown.
     */
    private String mm = "";//支付密码

    /**
     * Prefilled from the server and edited in showAddBancardDialog; cancelling that dialog clears
     * it.
     */
    private String bankcard = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offlinetransfer);
        // df must exist before initView, which formats amount with it.
        df = new DecimalFormat("0.00");
        initView();
        String product_id = "";
        if (!StringUtils.isEmpty(getIntent().getStringExtra("product_id")))
            product_id = getIntent().getStringExtra("product_id");
        // sid was filled by initView on the line above, so the request carries the merchant id
        // from the intent.
        presenter.getPayinfo(product_id, sid);
    }


    @Override
    public OfflineTransferContract.OfflineTransferPersent initPresenter() {
        presenter = new OfflineTransferContract.OfflineTransferPersent(this);
        return presenter;
    }

    @Override
    public void onClick(View view) {
        // Enter button flow: using any coupon first requires the pay password, and pay type "10"
        // then asks for a bank card before toPay.
        switch (view.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            case R.id.transfer_enter_btn:
                if (sjquan.equals("1") || grquan.equals("1")) {
                    showPwdpopwindow();
                } else {
                    if (transferWay.equals("10")) {
                        showAddBancardDialog();
                    } else {
                        toPay();
                    }
                }
                break;
            // Personal coupon toggle. Turning it on subtracts gr and, if the merchant coupon is
            // on, also sj. For example, with order_amount 100, sj 80 and gr 30, amount becomes
            // 100-80-30 = -10, is floored to 0, and every pay row is unchecked.
            case R.id.transfer_perquan_img:
                if (gr == 0) {
                    AppUtil.showToastExit(this, "您还未获得个人58券");
                } else {
                    if (sjquan.equals("1")) {//商家券使用
                        if (grquan.equals("0")) {
                            // With the merchant coupon already on, the personal one can only be
                            // added while something is still left to pay; at amount 0 the click
                            // does nothing.
                            if (amount > 0) {
                                grquan = "1";
                                transfer_perquan_img.setImageResource(R.drawable.on);
                                amount = order_amount - sj - gr;
                                if (amount > 0) {
                                    transfer_enter_btn.setText("确认支付 ￥:" + df.format(amount));
                                } else {
                                    amount = 0;
                                    // When coupons cover everything, no pay row stays checked, so
                                    // the list shows no channel for a zero payment.
                                    if (list.size() > 0) {
                                        for (int i = 0; i < map.size(); i++) {
                                            map.put(list.get(i).getTitle(), false);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                    transfer_enter_btn.setText("确认支付 ￥:0.00");
                                }
                            }
                        } else {
                            // Switching off restores order_amount minus the merchant coupon and
                            // re-checks the previously chosen row payname.
                            grquan = "0";
                            transfer_perquan_img.setImageResource(R.drawable.off);
                            amount = order_amount - sj;
                            if (amount > 0) {
                                transfer_enter_btn.setText("确认支付 ￥:" + df.format(amount));
                            } else {
                                amount = 0;
                                transfer_enter_btn.setText("确认支付 ￥:0.00");
                            }
                            if (list.size() > 0) {
                                for (int i = 0; i < map.size(); i++) {
                                    map.put(list.get(i).getTitle(), false);
                                }
                                map.put(payname, true);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {//商家券没有使用
                        if (grquan.equals("0")) {
                            grquan = "1";
                            transfer_perquan_img.setImageResource(R.drawable.on);
                            amount = order_amount - gr;
                            if (amount > 0) {
                                transfer_enter_btn.setText("确认支付 ￥:" + df.format(amount));
                            } else {
                                amount = 0;
                                if (list.size() > 0) {
                                    for (int i = 0; i < map.size(); i++) {
                                        map.put(list.get(i).getTitle(), false);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                transfer_enter_btn.setText("确认支付 ￥:0.00");
                            }
                        } else {
                            // With neither coupon on, the full order amount is payable again, so
                            // there is no floor check here.
                            grquan = "0";
                            transfer_perquan_img.setImageResource(R.drawable.off);
                            amount = order_amount;
                            transfer_enter_btn.setText("确认支付 ￥:" + df.format(amount));
                            if (list.size() > 0) {
                                for (int i = 0; i < map.size(); i++) {
                                    map.put(list.get(i).getTitle(), false);
                                }
                                map.put(payname, true);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
            // Merchant coupon toggle; it mirrors the personal branch with gr and sj swapped, for
            // example 100 - 80 = 20 when only this coupon is on.
            case R.id.transfer_shquan_img:
                if (sj == 0) {
                    AppUtil.showToastExit(this, "您还未获得商家58券");
                } else {
                    if (grquan.equals("1")) {//个人券使用
                        if (sjquan.equals("0")) {
                            // Adding the merchant coupon on top of the personal one is refused
                            // once amount is already 0.
                            if (amount > 0) {
                                sjquan = "1";
                                transfer_shquan_img.setImageResource(R.drawable.on);
                                amount = order_amount - sj - gr;
                                if (amount > 0) {
                                    transfer_enter_btn.setText("确认支付 ￥:" + df.format(amount));
                                } else {
                                    amount = 0;
                                    if (list.size() > 0) {
                                        for (int i = 0; i < map.size(); i++) {
                                            map.put(list.get(i).getTitle(), false);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                    transfer_enter_btn.setText("确认支付 ￥:0.00");
                                }
                            }
                        } else {
                            sjquan = "0";
                            transfer_shquan_img.setImageResource(R.drawable.off);
                            amount = order_amount - gr;
                            if (amount > 0) {
                                transfer_enter_btn.setText("确认支付 ￥:" + df.format(amount));
                            } else {
                                amount = 0;
                                transfer_enter_btn.setText("确认支付 ￥:0.00");
                            }
                            if (list.size() > 0) {
                                for (int i = 0; i < map.size(); i++) {
                                    map.put(list.get(i).getTitle(), false);
                                }
                                map.put(payname, true);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {//个人券没有使用
                        if (sjquan.equals("0")) {
                            sjquan = "1";
                            transfer_shquan_img.setImageResource(R.drawable.on);
                            amount = order_amount - sj;
                            if (amount > 0) {
                                transfer_enter_btn.setText("确认支付 ￥:" + df.format(amount));
                            } else {
                                amount = 0;
                                if (list.size() > 0) {
                                    for (int i = 0; i < map.size(); i++) {
                                        map.put(list.get(i).getTitle(), false);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                transfer_enter_btn.setText("确认支付 ￥:0.00");
                            }
                        } else {
                            sjquan = "0";
                            transfer_shquan_img.setImageResource(R.drawable.off);
                            amount = order_amount;
                            transfer_enter_btn.setText("确认支付 ￥:" + df.format(amount));
                            if (list.size() > 0) {
                                for (int i = 0; i < map.size(); i++) {
                                    map.put(list.get(i).getTitle(), false);
                                }
                                map.put(payname, true);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void startLoadView() {
        // loader is created in initView, so calls made before initView are ignored.
        if (loader != null)
            loader.showDailog(loader);
    }

    @Override
    public void stopLoadView() {
        if (loader != null)
            loader.dismissDailog();
    }

    @Override
    public void initView() {
        // initView runs before the presenter's first request, so the loader exists by the time
        // startLoadView can be called.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("线下商家入驻");
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        transfer_head_img = (ImageView) findViewById(R.id.transfer_head_img);
        transfer_num_text = (TextView) findViewById(R.id.transfer_num_text);
        transfer_enter_btn = (Button) findViewById(R.id.transfer_enter_btn);
        transfer_enter_btn.setOnClickListener(this);
        transfer_perquan_text = (TextView) findViewById(R.id.transfer_perquan_text);
        transfer_shquan_text = (TextView) findViewById(R.id.transfer_shquan_text);
        transfer_perquan_img = (ImageView) findViewById(R.id.transfer_perquan_img);
        transfer_shquan_img = (ImageView) findViewById(R.id.transfer_shquan_img);
        transfer_name_text = (TextView) findViewById(R.id.transfer_name_text);
        transfer_note_text = (TextView) findViewById(R.id.transfer_note_text);
        transfer_lv = (ListView) findViewById(R.id.transfer_lv);

        transfer_perquan_img.setOnClickListener(this);
        transfer_shquan_img.setOnClickListener(this);
        title_back_ly.setOnClickListener(this);
        Intent intent = getIntent();

        // An absent or empty "sid" extra becomes "" rather than null, so getPayinfo always
        // receives a string.
        sid = "";
        if (!StringUtils.isEmpty(intent.getStringExtra("sid")))
            sid = intent.getStringExtra("sid");
        money = intent.getStringExtra("money");
        Glide.with(this).load(R.drawable.life).transform(new GlideCircleTransform(this)).into(transfer_head_img);
        sname = intent.getStringExtra("sname");
        // Without a "money" extra, amount and order_amount stay 0 and the buttons show 0.00.
        if (!StringUtils.isEmpty(money))
            amount = Double.parseDouble(money);
        transfer_num_text.setText("￥: " + df.format(amount));
        transfer_name_text.setText("收款人:" + (!StringUtils.isEmpty(sname) ? sname : "58生活圈"));
        // The list's click handler reads the amount back from this text after the ':', so any
        // label change must keep that colon.
        transfer_enter_btn.setText("支付 ￥:" + df.format(amount));
        if (!StringUtils.isEmpty(money))
            order_amount = Double.parseDouble(money);
    }

    /**
     * Parses the server JSON: data.userinfo gives coupon balances, the password flag and the saved
     * bank card, and data.pay_type.ptinfo gives the pay rows. Any parse error is only printed,
     * which leaves the previous list and adapter in place.
     */
    @Override
    public void getPayinfoSucess(String string) {
        try {
            JSONObject object = new JSONObject(string);
            JSONObject data = object.getJSONObject("data");
            bean = GsonUtil.parseGson(data.getString("userinfo"), UserinfoBean.class);
            if (bean == null){
                AppUtil.showToastExit(this,"获取券数量异常，请联系客服！");
            }
            // Precondition for the code below: userinfo must have parsed, since bean is
            // dereferenced right after the toast.
            zfcwcs = bean.getZfcwcs();
            // Reset from the intent string on every refresh, because onResume calls getPayinfo
            // again.
            order_amount = Double.parseDouble(money);
            // Coupon values are kept as strings in the bean; a negative one displays as 0.00 and
            // counts as no coupon.
            if (Double.parseDouble(bean.getGrquan()) < 0) {
                transfer_perquan_text.setText("(可抵用 ￥ 0.00)");
                gr = 0.00;
            } else {
                transfer_perquan_text.setText("(可抵用 ￥ " + bean.getGrquan() + ")");
                gr = Double.parseDouble(bean.getGrquan());
            }
            if (Double.parseDouble(bean.getSjquan()) < 0) {
                transfer_shquan_text.setText("(可抵用 ￥ 0.00)");
                sj = 0.00;
            } else {
                transfer_shquan_text.setText("(可抵用 ￥ " + bean.getSjquan() + ")");
                sj = Double.parseDouble(bean.getSjquan());
            }
            bankcard = bean.getBankcard();
            JSONObject pay_type = new JSONObject(data.optString("pay_type"));
            JSONArray ptinfo = new JSONArray(pay_type.getString("ptinfo"));

            // Each refresh rebuilds the list and re-checks the first row, so any channel the user
            // picked before leaving the screen is reset to the first one.
            if (ptinfo.length() > 0){
                list.clear();
                for (int i = 0; i < ptinfo.length(); i++) {
                    PayWayBean bean = GsonUtil.parseGson(ptinfo.getString(i),PayWayBean.class);
                    list.add(bean);
                    if (i == 0) {
                        map.put(bean.getTitle(), true);
                        transferWay = bean.getPaytype();
                        payname = bean.getTitle();
                    } else {
                        map.put(bean.getTitle(), false);
                    }
                }
            }

            // A new adapter is built on each refresh, sharing the list and map that onClick and
            // the item listener mutate.
            adapter = new PayWayAdapter(this,list,map);
            transfer_lv.setAdapter(adapter);
            transfer_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The payable amount is recovered by parsing the button text after ':'; at
                    // 0.00 the selection is frozen because nothing is left to pay.
                    String num = transfer_enter_btn.getText().toString();
                    num = num.substring(num.indexOf(":")+1,num.length());
                    if (Double.parseDouble(num) > 0){
                        // Clicking the already checked row does nothing.
                        if (!map.get(list.get(i).getTitle())){
                            // Only when the caller passed a "cash" extra may pay type "9" be
                            // chosen; otherwise that row is rejected with a toast and the
                            // selection stays as it was.
                            if (getIntent().getStringExtra("cash") != null){
                                for (int j = 0; j < map.size(); j++) {
                                    map.put(list.get(j).getTitle(), false);
                                }
                                map.put(list.get(i).getTitle(), true);
                                payname = list.get(i).getTitle();
                                transferWay = list.get(i).getPaytype();
                                adapter.notifyDataSetChanged();
                            }else {
                                if (list.get(i).getPaytype().equals("9")){
                                    AppUtil.showToastExit(OfflineTransferActivity.this,"此订单不支持现金支付！");
                                }else {
                                    for (int j = 0; j < map.size(); j++) {
                                        map.put(list.get(j).getTitle(), false);
                                    }
                                    map.put(list.get(i).getTitle(), true);
                                    payname = list.get(i).getTitle();
                                    transferWay = list.get(i).getPaytype();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getPayinfoFail(String msg) {
        AppUtil.showToastExit(this,msg);
    }

    /**
     * Handles the order response. If data.quanzf is "1", coupons settled the order and the success
     * screen opens. Otherwise data.payinfo names a channel type, and charx holds the token, order
     * string or URL that channel needs.
     */
    @Override
    public void OrderSucess(String string) {
        try {
            JSONObject object = new JSONObject(string);
            QuanPayBean bean = GsonUtil.parseGson(object.getString("data"),QuanPayBean.class);
            if (bean != null
                    && !StringUtils.isEmpty(bean.getQuanzf())
                    && bean.getQuanzf().equals("1")) {
                startActivity(new Intent(this, OfflineBusinessPayOkAcitivity.class));
                finish();
            } else {
                JSONObject jsonObject = object.getJSONObject("data");
                NewOrderBean newOrderBean = GsonUtil.parseGson(jsonObject.getString("payinfo"),NewOrderBean.class);
                final String orderInfo = newOrderBean.getCharx();
                // Type "0" is Alipay. PayTask.payV2 blocks, so it runs on a worker thread and
                // hands its result map to mHandler on the main thread.
                if (newOrderBean.getType().toString().equals("0")) {//支付宝
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(OfflineTransferActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    // 开启线程执行支付
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else if (newOrderBean.getType().toString().equals("4")) {
                    //微信

                    IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
                    // 将该app注册到微信
                    msgApi.registerApp(Url.WX_APPID);

                    PayReq request = new PayReq();
                    request.appId = Url.WX_APPID;
                    request.partnerId = Url.WX_PARTNERID;
                    request.prepayId= orderInfo;
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr= StringUtils.genNonceStr();
                    request.timeStamp= String.valueOf(StringUtils.genTimeStamp());
                    // The WeChat signature string lists its fields in ascending key order with the
                    // key appended, and is then MD5-hashed and upper-cased; changing the field
                    // order changes the signature.
                    String stringSignTemp = "appid=" + Url.WX_APPID + "&noncestr=" + request.nonceStr + "&package=Sign=WXPay&partnerid=" + Url.WX_PARTNERID + "&prepayid=" + orderInfo + "&timestamp=" + request.timeStamp + "&key=" + Url.WX_KEY;
                    request.sign = MD5Utils.getMessageDigest(stringSignTemp.getBytes()).toUpperCase();
                    msgApi.sendReq(request);//调起微信支付
                } else if (newOrderBean.getType().toString().equals("1")) {
                    // Type "1" hands charx as token_id to PrisaliaCenter.startPrisalia, together
                    // with fixed busi_code and access_type values.
                    try {
                        JSONObject extend = new JSONObject();
                        extend.put("busi_code", "PRE_PAY");
                        extend.put("merchant_no", "YOUR_MERCHANT_NO");
                        extend.put("terminal_no", "YOUR_TERMINAL_NO");
                        extend.put("token_id",orderInfo);
                        extend.put("access_type", "2");
                        extend.put("reserved1","");
                        extend.put("reserved2","");
                        extend.put("reserved3","");
                        PrisaliaCenter.startPrisalia(this, extend, "用户付款");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (newOrderBean.getType().toString().equals("10")) {

                    // Type "10" opens FastPaymentActivity with charx as a URL; type "5" below does
                    // the same with SevenActivity.
                    Intent intent = new Intent(this, FastPaymentActivity.class);
                    intent.putExtra("url",newOrderBean.getCharx());
                    startActivity(intent);

                } else if (newOrderBean.getType().toString().equals("5")) {
                    Intent intent = new Intent(this, SevenActivity.class);
                    intent.putExtra("url",orderInfo);
                    startActivity(intent);
                } else if (newOrderBean.getType().toString().equals("6")) {
                    // Type "6" passes charx as a token to PayPlugin with the WeChat app id and
                    // trade type.
                    RequestMsg msg = new RequestMsg();
                    msg.setTokenId(orderInfo);
                    msg.setTradeType(MainApplication.WX_APP_TYPE);
                    msg.setAppId(Url.WX_APPID);
                    PayPlugin.unifiedAppPay(this, msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OrderFail(String msg) {
        AppUtil.showToastExit(this,msg);
    }

    /**
     * Precondition: bean must already be loaded by getPayinfoSucess. A zfmm that is non-empty and
     * not "0" means a pay password exists; otherwise the user is offered SetPasswordActivity
     * instead of the password popup.
     */
    private void showPwdpopwindow() {
        if (!StringUtils.isEmpty(bean.getZfmm()) && Integer.parseInt(bean.getZfmm()) != 0) {
            popPswad();
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("检测到您尚未设置支付密码！");
            // The negative slot carries "go set" and the positive slot carries cancel, so the
            // button roles do not follow their slot names.
            builder.setNegativeButton("去设置",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(OfflineTransferActivity.this, SetPasswordActivity.class);
                            startActivity(intent);
                        }
                    });

            builder.setPositiveButton("取消",
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });

            builder.create().show();
        }
    }

    /**
     * 显示popwindow
     */
    private void popPswad() {
        // Full-screen password popup. When all digits are entered it stores them in mm, closes
        // itself and continues with the same bank-card-or-pay step the enter button uses when no
        // coupon is on.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_password,null);
        final PasswordView passwordView = (PasswordView) view.findViewById(R.id.pswd_view);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(transfer_enter_btn, Gravity.BOTTOM, 0, 0);
        passwordView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                mm = passwordView.getStrPassword();
                popupWindow.dismiss();
                if (transferWay.equals("10")) {
                    showAddBancardDialog();
                } else {
                    toPay();
                }
            }
        });
        passwordView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Forgot-password opens SetPasswordActivity without dismissing the popup, so the popup is
        // still showing when the user returns.
        passwordView.getForgetTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OfflineTransferActivity.this,SetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }
    //输入银行卡号
    private void showAddBancardDialog() {
        // Dialog for pay type "10": it prefills the saved card, and on confirm it requires a
        // non-empty number of at least 16 characters before storing it and calling toPay.
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_addbankcard, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // setContentView must follow show(), and clearing FLAG_ALT_FOCUSABLE_IM and
        // FLAG_NOT_FOCUSABLE lets the EditText raise the soft keyboard inside an AlertDialog
        // window.
        dialog.getWindow().setContentView(inflate);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Button dialog_enter_btn = (Button) inflate.findViewById(R.id.dialog_enter_btn);
        Button dialog_cancle_btn = (Button) inflate.findViewById(R.id.dialog_cancle_btn);
        final EditText edt = (EditText) inflate.findViewById(R.id.dialog_add_edit);
        edt.setText(bankcard);

        dialog_enter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isEmpty(edt.getText().toString())) {
                    AppUtil.showToastExit(OfflineTransferActivity.this, "银行卡号不能为空");
                } else {
                    if (edt.getText().toString().length() < 16) {
                        AppUtil.showToastExit(OfflineTransferActivity.this, "银行卡号信息有误");
                    } else {
                        bankcard = edt.getText().toString();
                        toPay();
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog_cancle_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                bankcard = "";
            }
        });
    }

    /**
     * Gates submission. When amount is 0 (fully covered by coupons), the channel is irrelevant and
     * the order is submitted directly. For the WeChat-based types "4", "1" and "6", submission
     * waits until the com.tencent.mm package is found on the device.
     */
    private void toPay(){
        if (amount > 0) {
            if (transferWay.equals("4") || transferWay.equals("1") || transferWay.equals("6")) {
                if (AppUtil.isApp(OfflineTransferActivity.this, "com.tencent.mm"))
                    commitData();
                else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage("您未安装微信客户端，请选择其他支付方式！");
                    builder.setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            } else {
                commitData();
            }
        } else {
            commitData();
        }
    }

    /**
     * The order is submitted only when the caller passed a serialized MyMerchantDetailsBean as
     * "bean"; without it, the enter button silently does nothing.
     */
    private void commitData() {
        MyMerchantDetailsBean bean = (MyMerchantDetailsBean) getIntent().getSerializableExtra("bean");
        String zflb = getIntent().getStringExtra("zflb");
        if (bean != null)
            presenter.commitOrder(bean, grquan, sjquan, sid, money, StringUtils.isEmpty(zflb) ? "" : zflb, transferWay, mm);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pay info is requested again on each resume, so coupon balances and the password flag
        // reflect any changes made in SetPasswordActivity or a payment screen.
        String product_id = "";
        if (!StringUtils.isEmpty(getIntent().getStringExtra("product_id")))
            product_id = getIntent().getStringExtra("product_id");
        presenter.getPayinfo(product_id, sid);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.WX_PAY");
        // receiverRegistered keeps repeated onResume calls from registering myReceiver more than
        // once.
        if (!receiverRegistered) {
            registerReceiver(myReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    /**
     * Receives the WeChat result broadcast. Only an errCode of "0" counts as success, while a
     * missing or any other code shows a failure toast.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.WX_PAY")) {
                if (!StringUtils.isEmpty(intent.getStringExtra("errCode")) && intent.getStringExtra("errCode").equals("0")) {
                    Intent intentpay = new Intent(OfflineTransferActivity.this, OfflineBusinessPayOkAcitivity.class);
                    startActivity(intentpay);
                    finish();
                } else {
                    AppUtil.showToastExit(OfflineTransferActivity.this, "支付失败！");
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
        // Drops any queued Alipay result so handleMessage never starts an activity after this one
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Receives the SDK_PAY_FLAG message posted by the Alipay worker thread; it is created on the
     * main thread, so the UI calls inside run there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            Intent itent = new Intent(OfflineTransferActivity.this, OfflineBusinessPayOkAcitivity.class);
                            startActivity(itent);
                            finish();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            AppUtil.showToastExit(OfflineTransferActivity.this, "已取消支付");
                        } else {
                            AppUtil.showToastExit(OfflineTransferActivity.this, "支付失败");
                        }
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

}
