/*
 * Lets the user choose how many units to buy at 399 each, registers an order with the server and
 * pays it through either the Alipay SDK or the WeChat SDK. The +/- clicks keep numBuy and three
 * text views in step, and the two pay buttons set pay_type before calling commitData. On success,
 * the payinfo type returned by the server decides the payment path. Alipay runs on a background
 * thread and reports back through mHandler on the main thread. WeChat reports back through a
 * WX_PAY broadcast caught by myReceiver, which is registered in onResume. Both success paths open
 * SpellOkActivity and finish this screen.
 */
package com.velbelio.lizhifu.activity.sevenspellgroup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.recycleadapter.SpaceItemDecoration;
import com.velbelio.lizhifu.adapter.recycleadapter.VipGirdAdapter;
import com.velbelio.lizhifu.bean.NewOrderBean;
import com.velbelio.lizhifu.bean.SpellUserInfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.MD5Utils;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.SysUtils;
import com.velbelio.lizhifu.utils.alipay.PayResult;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

public class SpellTransferActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout title_back_ly;
    private TextView title_back_text;
    private RecyclerView sigegird_rv;
    private MyApplication myApplication;
    private Loader loader;
    /**
     * Set once the receiver is registered in onResume, so later resumes do not register it again.
     */
    private boolean receiverRegistered;
    private ImageView spelltranhead_iv;
    private TextView spelltranphone_tv,spelltranquannum_tv,spelltranmoney_tv,spelljian_tv,spelltransnum_tv,spelljia_tv;
    /**
     * Starts at 1, and the minus button never lowers it below 1; the shown price is numBuy*399, so
     * 3 units display ￥1197.
     */
    private int numBuy=1;
    private TextView spellwei_tv,spellzhi_tv;
    /**
     * Set to "4" by spellwei_tv and "3" by spellzhi_tv, then sent as pay_type by commitData; the
     * server's payinfo type uses the same codes in onRequestSuccess.
     */
    private String pay_type;
    /**
     * Tags the Message posted from the Alipay thread so handleMessage can recognise the payment
     * result.
     */
    private static final int SDK_PAY_FLAG = 1;   //支付宝标志
    /**
     * Copied from the "type" extra only when that extra is non-empty; otherwise it stays "", which
     * later sends flag "2" to SpellOkActivity.
     */
    private String type="";//1开通会员
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spelltransfer);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        myApplication = (MyApplication) getApplication();
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        init();
    }

    private void init() {
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        spelltranhead_iv=(ImageView)findViewById(R.id.spelltranhead_iv);
        spelltranphone_tv=(TextView)findViewById(R.id.spelltranphone_tv);
        spelltranquannum_tv=(TextView)findViewById(R.id.spelltranquannum_tv);
        spelltranmoney_tv=(TextView)findViewById(R.id.spelltranmoney_tv);
        spelljian_tv=(TextView)findViewById(R.id.spelljian_tv);
        spelltransnum_tv=(TextView)findViewById(R.id.spelltransnum_tv);
        spelljia_tv=(TextView)findViewById(R.id.spelljia_tv);
        spellwei_tv=(TextView)findViewById(R.id.spellwei_tv);
        spellzhi_tv=(TextView)findViewById(R.id.spellzhi_tv);
        sigegird_rv=(RecyclerView)findViewById(R.id.sigegird_rv);
        // Four columns, matching the span count of 4 given to SpaceItemDecoration with 2dp
        // spacing.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,4);
        sigegird_rv.setLayoutManager(gridLayoutManager);
        VipGirdAdapter vipGirdAdapter=new VipGirdAdapter(this, AppUtil.getVipDatatrans(this));
        sigegird_rv.setAdapter(vipGirdAdapter);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(4, SysUtils.dp2px(this,2));
        sigegird_rv.addItemDecoration(spaceItemDecoration);
        spelljian_tv.setOnClickListener(this);
        spelljia_tv.setOnClickListener(this);
        spellwei_tv.setOnClickListener(this);
        spellzhi_tv.setOnClickListener(this);
        // Only "1" and "2" change the title; any other non-empty value is still stored in type but
        // leaves the layout's default title.
        if(getIntent()!=null&&!StringUtils.isEmpty(getIntent().getStringExtra("type"))){
            type=getIntent().getStringExtra("type");
        if(getIntent().getStringExtra("type").equals("1")){
            title_back_text.setText(getResources().getString(R.string.ktvip));
        }else if(getIntent().getStringExtra("type").equals("2")){
            title_back_text.setText(getResources().getString(R.string.xfvip));
        }
            }
        // The "bean" extra fills the avatar and phone, and each is applied only when non-empty, so
        // otherwise the layout defaults stay; own_head is the placeholder and error image for the
        // avatar.
        if(getIntent()!=null&&getIntent().getSerializableExtra("bean")!=null){
            SpellUserInfoBean spellUserInfoBean=(SpellUserInfoBean)getIntent().getSerializableExtra("bean");
            if(!StringUtils.isEmpty(spellUserInfoBean.getAvatar_url())){
                GlideImgManager.loadCircleImage(this,AppUtil.downpicUrl(this, spellUserInfoBean.getAvatar_url()), spelltranhead_iv, R.drawable.own_head, R.drawable.own_head);
            }
            if(!StringUtils.isEmpty(spellUserInfoBean.getMobile())){
                spelltranphone_tv.setText(spellUserInfoBean.getMobile());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_back_ly:
                this.finish();
                break;
            case R.id.spelljia_tv:
               // No upper bound. All three views are rewritten together so the count label, the
               // price and spelltransnum_tv (which commitData reads) stay equal to numBuy.
               numBuy=numBuy+1;
                spelltranquannum_tv.setText(new StringBuffer().append(String.valueOf(numBuy)).append(getResources().getString(R.string.zhang)));
                spelltranmoney_tv.setText((new StringBuffer().append("￥").append(String.valueOf(numBuy*399))));
                spelltransnum_tv.setText(String.valueOf(numBuy));
                break;
            case R.id.spelljian_tv:
                // Keeps the quantity at 1 or more; at 1 the click does nothing.
                if(numBuy>1){
                    numBuy=numBuy-1;
                    spelltranquannum_tv.setText(new StringBuffer().append(String.valueOf(numBuy)).append(getResources().getString(R.string.zhang)));
                    spelltranmoney_tv.setText((new StringBuffer().append("￥").append(String.valueOf(numBuy*399))));
                    spelltransnum_tv.setText(String.valueOf(numBuy));
                }
                break;
            case R.id.spellwei_tv:
                pay_type="4";
                commitData();
                break;
            case R.id.spellzhi_tv:
                pay_type="3";
                commitData();
                break;
        }
    }

    /**
     * 提交
     */
    private void commitData() {
        // Builds and enqueues the order request; the response is handled asynchronously by the
        // listener below.
        loader.showDailog(loader);
        RequestParams requestParams = new RequestParams();
        requestParams.put("commparam",(String) SharedPreferenceUtil.receiveData(this, "commparam", ""));
        // The timestamp parameter carries the stored "token" preference value, with "" when none
        // is stored.
        requestParams.put("timestamp",  (String) SharedPreferenceUtil.receiveData(this, "token", ""));
        // Quantity is read back from spelltransnum_tv, which the +/- handlers keep equal to
        // numBuy; amount below is always the string "399".
        requestParams.put("product_num",spelltransnum_tv.getText().toString());
        // Sends the "code" extra as invite_code, or an empty string when it is missing or empty.
        requestParams.put("invite_code", getIntent()!=null&&!StringUtils.isEmpty(getIntent().getStringExtra("code"))?getIntent().getStringExtra("code"):"");
        requestParams.put("amount","399");
        requestParams.put("order_type","1");
        requestParams.put("pay_type",pay_type);
        // Endpoint is the application's base URL followed by Url.RegistSpellVip.
        Request request = netRequest.doPostRequest(this, new StringBuffer().append(myApplication.getURLNEW()).append(Url.RegistSpellVip).toString(), requestParams);
        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(this, new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {
                loader.showDailog(loader);
            }

            @Override
            public void onRequestSuccess(String result) {
                // Expects data.payinfo to be a JSON string parsed into NewOrderBean, whose
                // getCharx value is the Alipay order string or the WeChat prepay id. Any exception
                // here is only printed, and the user gets no message.
                loader.dismissDailog();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    JSONObject jsonObject1=jsonObject.getJSONObject("data");
                    // Value is discarded, but getString throws when orderid is absent, which jumps
                    // to the catch and starts no payment.
                    jsonObject1.getString("orderid");
                    NewOrderBean newOrderBean=GsonUtil.parseGson(jsonObject1.getString("payinfo"),NewOrderBean.class);
                    final String orderInfo=newOrderBean.getCharx();
                    if(newOrderBean.getType().equals("3")){
                        //支付宝
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // payV2 blocks until the Alipay flow ends, so it runs on a new
                                // thread, and the result map is posted to mHandler for UI work on
                                // the main thread.
                                PayTask alipay = new PayTask(SpellTransferActivity.this);
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                        // Dismissed right after the thread starts, so the payment flow shows no
                        // loader while it runs.
                        loader.dismissDailog();
                    }else if(newOrderBean.getType().equals("4")){
                        //微信
                        IWXAPI msgApi = WXAPIFactory.createWXAPI(SpellTransferActivity.this,null);
                        // Registers the app id with the WeChat API before sendReq is called.
                        msgApi.registerApp(Url.WX_APPID);
                        PayReq payReq = new PayReq();
                        payReq.appId = Url.WX_APPID;
                        payReq.partnerId = Url.WX_PARTNERID;
                        payReq.prepayId=orderInfo;
                        payReq.packageValue = "Sign=WXPay";
                        payReq.nonceStr = StringUtils.genNonceStr();
                        payReq.timeStamp = String.valueOf(StringUtils.genTimeStamp());
                        // Builds the string to sign: fields in ascending key order (appid,
                        // noncestr, package, partnerid, prepayid, timestamp), joined with &, with
                        // the key appended last.
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append("appid="+Url.WX_APPID);
                        stringBuffer.append("&noncestr="+payReq.nonceStr);
                        stringBuffer.append("&package=Sign=WXPay");
                        stringBuffer.append("&partnerid="+ Url.WX_PARTNERID);
                        stringBuffer.append("&prepayid="+orderInfo);
                        stringBuffer.append("&timestamp="+payReq.timeStamp);
                        stringBuffer.append("&key="+Url.WX_KEY);
                        String message=stringBuffer.toString();
                        // The upper-case MD5 hex digest of that string becomes sign; nonceStr and
                        // timeStamp must be the same values already placed in payReq, or the
                        // signature will not match.
                        String content =MD5Utils.getMessageDigest(message.getBytes()).toUpperCase();
                        payReq.sign=content;
                        msgApi.sendReq(payReq);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(String erro, String errorcode) {
                // Shows the server's error text; the loader is closed by onRequestComplete.
                AppUtil.showToastExit(SpellTransferActivity.this, erro);
            }

            @Override
            public void onRequestComplete() {
                loader.dismissDailog();
            }
        }));
    }
    /**
     * Created with the no-argument Handler constructor while the activity is built, so it is bound
     * to the main thread's looper and handleMessage can touch views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        loader.dismissDailog();
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Intent intent = new Intent(SpellTransferActivity.this, SpellOkActivity.class);
                            intent.putExtra("type", "1");
                            // Extra "type" is always "1"; flag is "1" only when this screen was
                            // opened with type "1", otherwise "2".
                            intent.putExtra("flag", type.equals("1")?"1":"2");
                            startActivity(intent);
                            finish();
                        } else {
                            // 判断resultStatus 为非"9000"则代表可能支付失败
                            if (TextUtils.equals(resultStatus, "8000")) {
                                AppUtil.showToastExit(SpellTransferActivity.this, getResources().getString(R.string.zffail));
                            } else if (TextUtils.equals(resultStatus, "4000")) {
                                // 订单支付失败
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                // 用户点击取消按钮
                                AppUtil.showToastExit(SpellTransferActivity.this, getResources().getString(R.string.zfcancle));
                            }
                        }
                        break;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * Handles the WX_PAY broadcast: errCode "0" takes the same success route as the Alipay path,
     * and a missing, empty or other errCode shows zffail.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("android.intent.action.WX_PAY")){
                if(!StringUtils.isEmpty(intent.getStringExtra("errCode"))&&intent.getStringExtra("errCode").equals("0")){
                    Intent intent2 = new Intent(SpellTransferActivity.this, SpellOkActivity.class);
                    intent2.putExtra("type", "1");
                    intent2.putExtra("flag", type.equals("1")?"1":"2");
                    startActivity(intent2);
                    finish();
                }else{
                    AppUtil.showToastExit(SpellTransferActivity.this, getResources().getString(R.string.zffail));
                }
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // The filter is rebuilt on each resume, but registration happens only the first time, so
        // the receiver stays active while the activity is paused.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.WX_PAY");
        if (!receiverRegistered) {
            registerReceiver(myReceiver, intentFilter);
            receiverRegistered = true;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages keeps a late Alipay result from starting SpellOkActivity after
        // this activity is destroyed.
        unregisterReceiver(myReceiver);
        mHandler.removeCallbacksAndMessages(null);

    }

}
