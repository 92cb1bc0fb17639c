/*
 * Shows a payment-entry screen for one merchant. It loads the merchant's name and avatar and the
 * shmd_quan_on switch from the server, lets the user type an amount, and hands the amount and
 * merchant data to TransferActivity. init starts two requests at once: one for the switch, and one
 * for the merchant details keyed by the "sid" extra. It also wires the amount field's watcher. The
 * results land in the bean and onoff fields, which onClick reads when it builds the intent, so a
 * tap sees whatever those fields hold at that moment.
 */
package com.velbelio.lizhifu.activity.relatedpayment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.MerchantBelowBean;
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

public class TransferPreActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout title_back_ly;//返回键
    private TextView title_back_text;//标题
    private TextView transfer2_name_text;//商户名称
    private ImageView transfer2_head_img;//商户头像
    private EditText transfer2_num_edt;//输入金额
    private Button transfer2_enter_btn;//确认
    /**
     * Merchant ID taken from the launching intent's "sid" extra; it is sent as the "id" parameter
     * of the details request.
     */
    private String sid;//商户ID
    /**
     * Value of "shmd_quan_on" from the Url.Explain response; it stays null until that request
     * succeeds and is forwarded as the "onoff" extra whatever its value.
     */
    private String onoff;
    private MyApplication myApplication;
    /**
     * Progress dialog shown only around the merchant-details request; it is created once and
     * reused if init runs again.
     */
    private Loader loader;
    /**
     * Merchant details from the Url.DetailSh response; null until that request returns errcode 0.
     */
    private MerchantBelowBean bean;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer2);

        // Supplies the base server URL that both requests in init prepend to their endpoint paths.
        myApplication=(MyApplication)getApplication();

        init();
    }

    //初始化布局
    public void init(){
        if(loader==null){
            loader=new Loader(this, R.style.loader);
        }

        //获取赠送圈开关
        Httphelper.OkHttpGet(this, myApplication.getURL() + Url.Explain, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                // No loader is shown for this request, and JSON without "shmd_quan_on" throws here
                // and leaves onoff as it was.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    //是否开启赠送圈
                    onoff = jsonObject.getString("shmd_quan_on");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed switch request is ignored, so onoff keeps its previous value, null on first
            // load.
            @Override
            public void onFail() {

            }
        });

        title_back_text=(TextView)findViewById(R.id.title_back_text);
        title_back_text.setText("支付");

        title_back_ly=(LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);



        transfer2_name_text=(TextView)findViewById(R.id.transfer2_name_text);
        transfer2_head_img=(ImageView)findViewById(R.id.transfer2_head_img);

        transfer2_num_edt=(EditText)findViewById(R.id.transfer2_num_edt);

        transfer2_enter_btn=(Button)findViewById(R.id.transfer2_enter_btn);
        transfer2_enter_btn.setOnClickListener(this);
        transfer2_enter_btn.setBackgroundResource(R.drawable.login_btn_bgg);
        // The button starts greyed and unclickable; only the amount watcher enables it once text
        // is present.
        transfer2_enter_btn.setClickable(false);

        sid=getIntent().getStringExtra("sid");

        //获取商户信息
        try{
            // Posts commparam and the stored token (under the "timestamp" key) with the merchant
            // id. The loader shown next stays up until one of the callbacks below dismisses it.
            FormBody body = new FormBody.Builder()

                    .add("commparam", (String)SharedPreferenceUtil.receiveData(this, "commparam", ""))
                    .add("timestamp",(String)SharedPreferenceUtil.receiveData(this, "token", ""))
                    .add("id", sid)
                    .build();
            loader.showDailog(loader);

            Httphelper.OkHttpPost(this, myApplication.getURL() + Url.DetailSh, body, new Httphelper.OnDataFinish() {
                @Override
                public void OnSuccess(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int code = jsonObject.getInt("errcode");
                        // Only errcode 0 counts as success; any other code shows the server's
                        // "msg" text instead.
                        if (code == 0) {
                            bean = GsonUtil.parseGson(jsonObject.getString("data"), MerchantBelowBean.class);
                            // A record without merchant_id is treated as unusable: a dialog
                            // explains this, and confirming it closes the screen.
                            if(bean.getMerchant_id()==null){
                                CustomDialog.Builder builder=new CustomDialog.Builder(TransferPreActivity.this);
                                builder.setMessage("商户信息有误，请与商户核实！");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        TransferPreActivity.this.finish();
                                    }
                                });
                                builder.create().show();
                            }else{
                                transfer2_name_text.setText("向 "+bean.getM_name()+" 付款");
                                String imgUrl = bean.getData_img();
                                // data_img may be a "|"-separated list, in which case its fourth
                                // segment (index 3) is the avatar path. Whether the whole string
                                // starts with "http" decides whether Url.TXSERVICE is prepended.
                                // For example, "a|b|c|d.png" loads Url.TXSERVICE + "d.png".
                                if (imgUrl.contains("|")) {
                                    String[] myStr = imgUrl.split("\\|");
                                    if (imgUrl.startsWith("http")) {
                                        Imagload(myStr[3], TransferPreActivity.this, transfer2_head_img);
                                    } else {
                                        Imagload(Url.TXSERVICE + myStr[3], TransferPreActivity.this, transfer2_head_img);
                                    }
                                } else {
                                    if (imgUrl.startsWith("http")) {
                                        Imagload(imgUrl, TransferPreActivity.this, transfer2_head_img);
                                    } else {
                                        Imagload(Url.TXSERVICE + imgUrl, TransferPreActivity.this, transfer2_head_img);
                                    }
                                }
                            }
                            // The loader is dismissed on the success path, the error-code path and
                            // the catch below, so no outcome leaves it showing.
                            loader.dismissDailog();
                        } else {
                            loader.dismissDailog();
                            AppUtil.showToastExit(TransferPreActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (Exception e) {
                        loader.dismissDailog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    loader.dismissDailog();
                    // A network failure shows the server_noback string resource.
                    AppUtil.showToastExit(TransferPreActivity.this, getResources().getString(R.string.server_noback));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }


        transfer2_num_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled up front, and only empty text disables it again below.
                // Because setText re-triggers this watcher, each rewrite below is checked again on
                // the next pass.
                transfer2_enter_btn.setClickable(true);
                transfer2_enter_btn.setBackgroundResource(R.drawable.btn_bg);
                if(StringUtils.isEmpty( transfer2_num_edt.getText().toString())){
                    transfer2_enter_btn.setBackgroundResource(R.drawable.login_btn_bgg);
                    transfer2_enter_btn.setClickable(false);
                }else if(transfer2_num_edt.getText().toString().length()>4){
                    //最多保留两位小数
                    if(transfer2_num_edt.getText().toString().contains(".")){
                        // Truncation to two decimals applies only once the text is longer than
                        // four characters. For "12.345" the tail is ".345" (length 4 > 3), so the
                        // text becomes substring(0, 2 + 3) = "12.34".
                        String str = transfer2_num_edt.getText().toString().substring(transfer2_num_edt.getText().toString().indexOf("."),transfer2_num_edt.getText().toString().length());
                        if(str.length()>3){
                            transfer2_num_edt.setText(transfer2_num_edt.getText().toString().substring(0,transfer2_num_edt.getText().toString().indexOf(".")+3));
                            // setText resets the cursor, so it is moved back to the end.
                            transfer2_num_edt.setSelection(transfer2_num_edt.length());

                        }
                    }

                }else if(transfer2_num_edt.getText().toString().length()>1){
                    //去掉多余的前导零
                    String s1 =transfer2_num_edt.getText().toString().substring(0,1);
                    // Leading-zero cleanup for 2 to 4 characters: "00" and "007" become "0" and
                    // "05" becomes "5", while "0." and "0.5" are kept so a decimal can be typed.
                    if(s1.equals("0")){
                        String s2 = transfer2_num_edt.getText().toString().substring(1,2);
                        if(s2.equals("0")){
                            transfer2_num_edt.setText("0");
                            transfer2_num_edt.setSelection(transfer2_num_edt.length());
                        }else if(!s2.equals(".")){
                            transfer2_num_edt.setText(transfer2_num_edt.getText().toString().substring(1));
                            transfer2_num_edt.setSelection(transfer2_num_edt.length());
                        }

                    }
                }else if (transfer2_num_edt.getText().toString().length()>0){
                    transfer2_enter_btn.setClickable(true);
                    transfer2_enter_btn.setBackgroundResource(R.drawable.btn_bg);
                    // A lone "." is cleared; the resulting empty text re-runs the watcher and
                    // disables the button.
                    if(transfer2_num_edt.getText().toString().equals(".")){
                        transfer2_num_edt.setText("");
                    }

                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back_ly:
                this.finish();
                break;
            case R.id.transfer2_enter_btn:/*确认*/
                try{
                    if(transfer2_num_edt.getText().toString().equals("")){
                        AppUtil.showToastExit(TransferPreActivity.this, "请输入支付金额");
                    }else{
                        // Amounts below 1 are refused. A value Double cannot parse throws and is
                        // caught below, so the tap then does nothing.
                        if (Double.parseDouble(transfer2_num_edt.getText().toString())<1) {
                            AppUtil.showToastExit(TransferPreActivity.this, "支付金额最小为1元");
                        }else{
                            Intent intent=new Intent(TransferPreActivity.this,TransferActivity.class);
                            intent.putExtra("money",transfer2_num_edt.getText().toString());
                            // Each merchant extra falls back to "" when bean is null or the field
                            // is empty.
                            intent.putExtra("sid",null!=bean && !StringUtils.isEmpty(bean.getMerchant_id())?bean.getMerchant_id():"");
                            intent.putExtra("headimg",(null!=bean && !StringUtils.isEmpty(bean.getData_img()))?bean.getData_img():"");
                            intent.putExtra("sname",(null!=bean && !StringUtils.isEmpty(bean.getM_name()))?bean.getM_name():"");
                            // up_below "3" selects zflb "8"; "2" and every other value select "0".
                            // onoff is forwarded in all three branches.
                            if (bean.getUp_below().equals("2")) {
                                intent.putExtra("zflb", "0");
                                intent.putExtra("onoff", onoff);
                            } else if (bean.getUp_below().equals("3")) {
                                intent.putExtra("zflb", "8");
                                intent.putExtra("onoff", onoff);
                            } else {
                                intent.putExtra("zflb", "0");
                                intent.putExtra("onoff", onoff);
                            }
                            // The "cash" extra is set unconditionally, and finish() removes this
                            // screen so backing out of TransferActivity does not return here.
                            intent.putExtra("cash","cash");
                            startActivity(intent);
                            finish();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
        }
    }
}
