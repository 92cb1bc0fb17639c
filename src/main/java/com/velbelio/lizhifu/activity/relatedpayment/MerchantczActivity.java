/*
 * Runs a merchant top-up screen: the user types an amount, picks a payment channel, and the
 * activity creates an order on the server and hands it to the matching payment SDK. init() wires
 * the views, then calls getPay() to fill the channel list (and the shared list/map selection
 * state) and getData() to prefill the bank card. toPay() posts the order and branches on the
 * returned payinfo type to Alipay, WeChat, the PrisaliaCenter SDK, or a quick-pay web page. Alipay
 * results come back through mHandler and WeChat results through the broadcast receiver that
 * onResume registers, and both end in result dialogs or screens that finish this activity.
 */
package com.velbelio.lizhifu.activity.relatedpayment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.FastPaymentActivity;
import com.velbelio.lizhifu.activity.MyAccountActivity;
import com.velbelio.lizhifu.activity.paycompletion.PayOKActivity;
import com.velbelio.lizhifu.adapter.PayWayAdapter;
import com.velbelio.lizhifu.bean.NewOrderBean;
import com.velbelio.lizhifu.bean.PayWayBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.MD5Utils;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.alipay.PayResult;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.prisalia.sicpaysdk.PrisaliaCenter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：充值
 */
public class MerchantczActivity extends BaseActivity implements View.OnClickListener {

    private EditText cz_num_edt;
    private Button cz_enter_btn;
    /**
     * Renders list and reads map, which holds each title's checked state; both are filled later by
     * getPay(), so the adapter starts empty.
     */
    private PayWayAdapter adapter;
    private MyApplication myApplication;
    private ListView cz_lv;
    private TextView title_back_text;
    private LinearLayout title_back_ly;
    /**
     * Progress dialog shown while an order is created; onResume also dismisses it, so it must
     * exist before the first onResume, which is why onCreate builds it.
     */
    private Loader loader;

    /**
     * Paytype of the selected channel, sent as zftype; "10" routes through the bank card dialog
     * before ordering. It keeps "0" until getPay() selects its first entry.
     */
    private String transferWay = "0";   //支付方式
    /**
     * Guards onResume so the WeChat receiver is registered only once for this instance, however
     * often the activity resumes.
     */
    private boolean receiverRegistered = false; //广播是否已注册
    /**
     * Merchant id sent with the order; taken from the launching intent, else from the stored user
     * info.
     */
    private String sid; //商家编号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchantcz);

        myApplication = (MyApplication) getApplication();
        init();

        // init() runs first but touches loader in none of its synchronous paths, so creating it
        // afterwards is enough.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
    }

    public void init() {
        title_back_text = findViewById(R.id.title_back_text);
        title_back_text.setText("商户充值");
        title_back_ly = findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        cz_num_edt = findViewById(R.id.cz_num_edt);
        cz_enter_btn = findViewById(R.id.cz_enter_btn);
        cz_enter_btn.setOnClickListener(this);
        cz_enter_btn.setBackgroundResource(R.drawable.login_btn_bgg);
        // The confirm button starts disabled; it is enabled by the amount watcher or by getPay()
        // finding at least one channel.
        cz_enter_btn.setClickable(false);

        cz_lv = findViewById(R.id.cz_lv);
        // The adapter holds these same list and map instances, so later in-place changes only need
        // notifyDataSetChanged().
        adapter = new PayWayAdapter(this, list, map);
        cz_lv.setAdapter(adapter);

        Intent intent = getIntent();
        sid = intent.getStringExtra("sid");

        //跳转到充值页面时，需获取个人用户信息
        UserinfoBean userinfo = SharedPreferenceUtil.getUserInfo(this);

        // An intent without a "sid" extra falls back to the sid of the user saved in shared
        // preferences.
        if (StringUtils.isEmpty(sid)) {
            sid = userinfo.getSid();
        }

        // Normalizes the amount as it is typed; each setText inside the watcher fires
        // afterTextChanged again, so the rules are applied repeatedly until the text stops
        // changing.
        cz_num_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text greys out and disables the confirm button.
                if (StringUtils.isEmpty(cz_num_edt.getText().toString())) {
                    cz_enter_btn.setBackgroundResource(R.drawable.login_btn_bgg);
                    cz_enter_btn.setClickable(false);
                } else {
                    // Only text longer than four characters is checked for extra decimals, so
                    // short inputs such as "1.234" of five characters qualify while "0.12" does
                    // not.
                    if (cz_num_edt.getText().toString().length() > 4) {
                        if (cz_num_edt.getText().toString().contains(".")) {
                            // The substring from the dot to the end includes the dot, so a length
                            // above 3 means more than two decimals: "12.345" gives ".345", length
                            // 4.
                            if (cz_num_edt.getText().toString().substring(cz_num_edt.getText().toString().indexOf("."),
                                    cz_num_edt.getText().toString().length()).length() > 3) {
                                // Keeps everything up to two digits after the dot: for "12.345"
                                // the dot is at index 2, so substring(0, 5) is "12.34".
                                String des = cz_num_edt.getText().toString().substring(0,
                                        cz_num_edt.getText().toString().indexOf(".") + 3);
                                cz_num_edt.setText(des);
                                //将光标移到最后
                                cz_num_edt.setSelection(cz_num_edt.length());
                            }
                        }
                    } else if (cz_num_edt.getText().toString().length() > 1) {
                        // For two to four characters, a leading zero is handled: "00" collapses to
                        // "0", "05" becomes "5", while "0." is left alone so a decimal can follow.
                        if (cz_num_edt.getText().toString().substring(0, 1).equals("0")) {
                            if (cz_num_edt.getText().toString().substring(1, 2).equals("0")) {
                                cz_num_edt.setText("0");
                                //将光标移到最后
                                cz_num_edt.setSelection(cz_num_edt.length());
                            } else if (!cz_num_edt.getText().toString().substring(1, 2).equals(".")) {
                                // Drops the leading zero; a second pass then sees "5" of length 1
                                // and enables the button.
                                cz_num_edt.setText(cz_num_edt.getText().toString().substring(1));
                                //将光标移到最后
                                cz_num_edt.setSelection(cz_num_edt.length());
                            }
                        }
                    } else if (cz_num_edt.getText().toString().length() > 0) {
                        //设置可点击
                        cz_enter_btn.setClickable(true);
                        // The button is enabled only on this one-character branch; longer texts
                        // keep whatever state the earlier keystrokes left.
                        cz_enter_btn.setBackgroundResource(R.drawable.btn_bg);
                        // A lone "." is cleared, and the re-entry with empty text disables the
                        // button again.
                        if (cz_num_edt.getText().toString().equals(".")) {
                            cz_num_edt.setText("");
                        }
                    }
                }
            }
        });

        cz_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the already selected row does nothing; otherwise all flags are cleared
                // and only the clicked one is set.
                if (!map.get(list.get(position).getTitle())) {
                    // The map is keyed by title, so titles must be distinct for map.size() to
                    // match the list and for every row to be reset.
                    for (int i = 0; i < map.size(); i++) {
                        map.put(list.get(i).getTitle(), false);
                    }
                    map.put(list.get(position).getTitle(), true);
                    // Keeps the paytype sent with the order in step with the highlighted row.
                    transferWay = list.get(position).getPaytype();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Both requests are asynchronous and independent; their callbacks update the list and
        // bankcard field whenever they arrive.
        getPay();
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cz_enter_btn:
                // Checks run in order: empty amount, amount below 1, then quick pay ("10") needs a
                // card number before toPay().
                if (cz_num_edt.getText().toString().equals("")) {
                    AppUtil.showToastExit(this, "请输入充值金额");
                } else if (Double.parseDouble(cz_num_edt.getText().toString()) < 1) {
                    AppUtil.showToastExit(this, "充值金额最小为1元");
                } else if (transferWay.equals("10")) {
                    showAddBancardDialog();
                } else {
                    toPay();
                }
                break;
            case R.id.title_back_ly:
                finish();
                break;
        }
    }

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Built during construction on the main thread, so handleMessage runs there and may show
     * dialogs after the background Alipay call.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    loader.dismissDailog();
                    // msg.obj is the map returned by payV2 in toPay()'s worker thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签
                    payResult.getResult();
                    // Each status maps to a different outcome: "9000" success dialog leading to
                    // MyAccountActivity, "8000" processing notice, "4000" failure, "6001" a cancel
                    // toast with the screen kept open, anything else a retry notice.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(MerchantczActivity.this);
                        builder.setMessage("充值成功");
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // On success the user is sent to the account screen and
                                        // this activity is closed so Back does not return to the
                                        // paid form.
                                        Intent intent = new Intent(MerchantczActivity.this, MyAccountActivity.class);
                                        startActivity(intent);
                                        finish();

                                    }
                                });

                        builder.create().show();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // "8000" shows a still-processing message and closes the screen when
                            // acknowledged.
                            CustomDialog.Builder builder = new CustomDialog.Builder(MerchantczActivity.this);
                            builder.setMessage("充值处理中，请稍后查看！");
                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                            builder.create().show();
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            // "4000" shows a top-up failure dialog and closes the screen when
                            // acknowledged.
                            CustomDialog.Builder builder = new CustomDialog.Builder(MerchantczActivity.this);
                            builder.setMessage("充值失败");
                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                            builder.create().show();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // Cancellation only shows a toast and leaves the form open, so the
                            // user can pay again.
                            AppUtil.showToastExit(MerchantczActivity.this, "已取消支付");
                        } else {
                            // Any other status, including a null one, gets a generic failure
                            // dialog.
                            CustomDialog.Builder builder = new CustomDialog.Builder(MerchantczActivity.this);
                            builder.setMessage("充值失败，请稍后重试");
                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });

                            builder.create().show();
                        }
                    }
                    break;
            }
        }

    };

    /**
     * Channels from getPay(), minus paytype "9"; positions here match the ListView rows.
     */
    private List<PayWayBean> list = new ArrayList<>();
    /**
     * Title to checked flag for the adapter; exactly one entry is true once getPay() has filled
     * it.
     */
    private Map<String, Boolean> map = new HashMap<String, Boolean>();

    private String genNonceStr() {
        return StringUtils.genNonceStr();
    }

    /**
     * WeChat's timeStamp field uses seconds, hence the division of the millisecond clock by 1000.
     */
    private long genTimeStamp() {
        long timestamp = System.currentTimeMillis() / 1000;
        return timestamp;
    }

    /**
     * Loads the payment channels for the list; on success it rebuilds the selection so the first
     * channel is the default.
     */
    public void getPay() {
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        // The callback updates views directly; onFail leaves the list empty and the button as it
        // was.
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.Paytype, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Only errcode 0 is parsed; other codes disable the button with the plain
                    // button colour.
                    if (object.getInt("errcode") == 0) {
                        JSONObject object1 = object.getJSONObject("data");
                        JSONArray array =new JSONArray(object1.getString("ptinfo"));
                        // An empty ptinfo array leaves nothing to pay with, so the button is
                        // disabled.
                        if(array.length()>0){
                            cz_enter_btn.setBackgroundResource(R.drawable.btn_bg);
                            cz_enter_btn.setClickable(true);
                            for(int i=0; i<array.length(); i++) {
                                PayWayBean bean = GsonUtil.parseGson(array.getString(i), PayWayBean.class);
                                // Entries with paytype "9" are skipped and never shown.
                                if(!bean.getPaytype().equals("9"))
                                    list.add(bean);
                            }
                            //第一条数据为默认选择显示
                            for(int i=0; i<list.size(); i++) {
                                // Index 0 after filtering becomes the checked row and the initial
                                // transferWay.
                                if(i==0) {
                                    map.put(list.get(i).getTitle(), true);
                                    transferWay = list.get(i).getPaytype();
                                }
                                else
                                    map.put(list.get(i).getTitle(), false);
                            }
                            adapter.notifyDataSetChanged();
                        }else{
                            // The button stays disabled while no channel is offered.
                            cz_enter_btn.setBackgroundResource(R.drawable.login_btn_bgg);
                            cz_enter_btn.setClickable(false);
                        }
                    } else {
                        // A non-zero errcode also disables the button, using a colour rather than
                        // the drawable background.
                        cz_enter_btn.setBackgroundColor(getResources().getColor(R.color.btn_color));
                        cz_enter_btn.setClickable(false);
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

    //接收微信支付结果的广播
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        // Receives the WeChat payment result, sent as a broadcast with action
        // "android.intent.action.WX_PAY", and forwards its errCode to PayOKActivity.
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter has only this action, so the check matches every delivery the filter
            // allows.
            if (intent.getAction().equals("android.intent.action.WX_PAY")) {

                Intent intent1 = new Intent(MerchantczActivity.this, PayOKActivity.class);
                String errCode = intent.getStringExtra("errCode");
                // A missing or empty errCode is passed on as "", so PayOKActivity always gets a
                // string.
                if(StringUtils.isEmpty(errCode))
                    errCode = "";

                // This activity is closed after forwarding, so the result screen replaces the
                // form.
                intent1.putExtra("errCode", "" + errCode);
                startActivity(intent1);
                finish();
            }
        }
    };

    /**
     * 接收微信支付回调信息
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Returning from an external payment app resumes this screen, so the progress dialog
        // opened in toPay() is dismissed here.
        loader.dismissDailog();
        // The flag stops repeated resumes from registering the same receiver again.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();  //注册广播 接收微信支付返回参数
            filter.addAction("android.intent.action.WX_PAY");
            registerReceiver(myReceiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver lives from the first onResume to destruction, so it also catches results
        // while the activity is in the background.
        super.onDestroy();
        //销毁广播接收
        unregisterReceiver(myReceiver);
    }

    /**
     * Card number sent as bankcard with every order; getData() prefills it from the profile and
     * the card dialog can replace or clear it.
     */
    private String bankcard = ""; //快捷支付用的银行卡

    /**
     * Creates a server order from the amount, sid, transferWay and bankcard, then starts the
     * payment flow named by the returned payinfo type.
     */
    private void toPay() {
        //记录管理中心充值操作
        SharedPreferenceUtil.sendData(this, "mercz", "mercz");
        // The loader stays visible until the response arrives, or until onResume after an external
        // payment app returns.
        loader.showDailog(loader);
        // zflb is fixed to "1" and both coupon fields to "0"; bankcard is always sent, empty when
        // not set.
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("amount", cz_num_edt.getText().toString())
                .add("grquan", "0")
                .add("sjquan", "0")
                .add("sid", sid)
                .add("zftype", transferWay)
                .add("zflb", "1")
                .add("bankcard", bankcard)    //有快捷支付时必传银行卡号
                .build();

        // Each branch below either starts an SDK or opens another screen; unknown types and parse
        // errors end silently after the loader is dismissed.
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.CreateOrder, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String response) {
                loader.dismissDailog();
                try {
                    JSONObject object = new JSONObject(response);

                    // On success the order id is saved to preferences and payinfo is parsed; its
                    // charx field carries the type-specific payment data.
                    if (object.getInt("errcode") == 0) {
                        final JSONObject object1 = object.getJSONObject("data");
                        String orderid = object1.getString("orderid");
                        // The saved order id can be read by later screens that check this payment.
                        SharedPreferenceUtil.sendData(MerchantczActivity.this, "orderid", orderid);
                        NewOrderBean orderBean = GsonUtil.parseGson(object1.getString("payinfo"), NewOrderBean.class);
                        final String orderInfo = orderBean.getCharx();
                        // Type "0" is Alipay: payV2 blocks until the user finishes, so it runs on
                        // its own thread and posts the result to mHandler.
                        if (orderBean.getType().toString().equals("0")) {
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(MerchantczActivity.this);
                                    // 调用支付接口，获取支付结果
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    // SDK_PAY_FLAG tags the message so handleMessage knows the obj
                                    // is an Alipay result map.
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else if (orderBean.getType().toString().equals("4")) {
                            // Type "4" is WeChat: charx is the prepay id, and the request is
                            // signed in the app before being handed to the WeChat app.
                            IWXAPI api = WXAPIFactory.createWXAPI(MerchantczActivity.this, null);
                            api.registerApp(Url.WX_APPID);
                            PayReq request = new PayReq();
                            request.appId = Url.WX_APPID;   //appid
                            request.partnerId = Url.WX_PARTNERID;   //商户号
                            request.prepayId = orderInfo;    //预支付交易会话ID
                            // "Sign=WXPay" must match the package value in the signed string
                            // below, or the signature will not verify.
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = genNonceStr();
                            request.timeStamp = String.valueOf(genTimeStamp());

                            // The fields appear sorted by key name (appid, noncestr, package,
                            // partnerid, prepayid, timestamp), followed by the key, which is the
                            // order the WeChat signature needs.
                            String stringA = "appid=" + Url.WX_APPID
                                    + "&noncestr=" + request.nonceStr
                                    + "&package=Sign=WXPay"
                                    + "&partnerid=" + Url.WX_PARTNERID + "&prepayid=" + orderInfo
                                    + "&timestamp=" + request.timeStamp
                                    + "&key=" + Url.WX_KEY;

                            // The MD5 digest is upper-cased, as WeChat's MD5 sign form expects.
                            request.sign = MD5Utils.getMessageDigest(stringA.getBytes()).toUpperCase();

                            // The result comes back later as the WX_PAY broadcast handled by
                            // myReceiver.
                            api.sendReq(request);
                        } else if (orderBean.getType().toString().equals("1")) {
                            try {
                                // Type "1" passes charx as token_id to PrisaliaCenter together
                                // with fixed merchant, terminal and channel values.
                                JSONObject payParams = new JSONObject();
                                payParams.put("busi_code", "PRE_PAY");                     //业务类型
                                payParams.put("merchant_no", "YOUR_MERCHANT_NO");     //商户编号
                                payParams.put("terminal_no", "YOUR_TERMINAL_NO");            //终端号
                                payParams.put("token_id", orderInfo); //预授权（快捷）支付的Token
                                payParams.put("access_type", "2");                          //交易渠道
                                payParams.put("reserved1", "");                               //自定义参数1
                                payParams.put("reserved2", "");                               //自定义参数2
                                payParams.put("reserved3", "");                               //自定义参数3
                                // JSONException from building payParams, or any SDK error, is
                                // caught here and only logged.
                                PrisaliaCenter.startPrisalia(MerchantczActivity.this,payParams, "用户付款");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (orderBean.getType().toString().equals("10")) {    //快捷支付
                            // Type "10" opens charx as a URL in FastPaymentActivity; this screen
                            // stays on the back stack.
                            Intent intent = new Intent(MerchantczActivity.this, FastPaymentActivity.class);
                            intent.putExtra("url", orderBean.getCharx());
                            startActivity(intent);
                        }
                    } else {
                        // Codes 12 and 5 show the login prompt; any other error shows the server's
                        // msg.
                        if (object.getInt("errcode") == 12 || object.getInt("errcode") == 5) {
                            AppUtil.showLogintipDailog(MerchantczActivity.this);
                        } else
                            AppUtil.showToastExit(MerchantczActivity.this, object.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                AppUtil.showToastExit(MerchantczActivity.this, "网络异常，请稍后重试");
            }
        });
    }

    /**
     * 快捷支付时弹框输入银行卡号
     */
    private void showAddBancardDialog() {
        // Asks for a bank card number before quick pay; confirming stores it and calls toPay(),
        // while cancelling clears it.
        LinearLayout addbankdialog = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_addbankcard, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Touching outside does not close it, so only the two buttons end the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // setContentView on the window takes effect only after show() has created the window, so
        // the order matters.
        dialog.getWindow().setContentView(addbankdialog);
        // AlertDialog sets these flags when its own content has no text field, which would stop
        // the keyboard from opening for the inflated EditText; clearing them lets it get input.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The keyboard starts hidden, and the window resizes when it opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Button dialog_enter_btn = (Button) addbankdialog.findViewById(R.id.dialog_enter_btn);
        Button dialog_cancle_btn = (Button) addbankdialog.findViewById(R.id.dialog_cancle_btn);
        final EditText edt = (EditText) addbankdialog.findViewById(R.id.dialog_add_edit);
        // Shows the card from getData() or from an earlier confirm, so the user can just confirm
        // it.
        edt.setText(bankcard);
        dialog_enter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number and one shorter than 16 characters are rejected with a toast,
                // keeping the dialog open.
                if (StringUtils.isEmpty(edt.getText().toString())) {
                    AppUtil.showToastExit(MerchantczActivity.this, "银行卡号不能为空");
                } else if (edt.getText().toString().length() < 16) {
                    AppUtil.showToastExit(MerchantczActivity.this, "银行卡号信息有误");
                } else {
                    // bankcard is set before toPay() reads it, so the order carries the new
                    // number.
                    bankcard = edt.getText().toString();
                    toPay();
                    dialog.dismiss();
                }
            }
        });
        dialog_cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling clears bankcard, so later orders send it empty until a card is
                // entered again.
                dialog.dismiss();
                bankcard = "";
            }
        });
    }

    /**
     * 个人信息
     */
    public void getData() {
        // Fetches the user profile only to prefill bankcard for the quick-pay dialog.
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.User, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("errcode") == 0) {
                        JSONObject object1 = object.getJSONObject("data");
                        UserinfoBean bean = GsonUtil.parseGson(object1.getString("userinfo"), UserinfoBean.class);
                        // Overwrites any card already held, so a profile that arrives late
                        // replaces what the user typed only if it arrives before the dialog sets
                        // bankcard.
                        bankcard = bean.getBankcard();
                    } else {
                        // Both comparisons are evaluated, and either code 12 or 5 shows the login
                        // prompt, as in toPay().
                        if (object.getInt("errcode") == 12 | object.getInt("errcode") == 5) {
                            AppUtil.showLogintipDailog(MerchantczActivity.this);
                        } else {
                            AppUtil.showToastExit(MerchantczActivity.this, object.getString("msg"));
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

}
