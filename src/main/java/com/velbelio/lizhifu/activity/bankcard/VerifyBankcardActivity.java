/*
 * Collects a bank card number for the current user, shows their stored real name, and posts the
 * number to the card validation endpoint; on success it passes the parsed card details to
 * WriteBankcardMessageActivity. init wires the views and reads the optional flag, bank_card_id and
 * bank_no extras, and a prefilled bank_no enables the next button at once. MyTextWatch inserts a
 * space after each group of four characters while typing, and getbankcardNumByTrim strips those
 * spaces before sending. The Loader is dismissed on each path that getBankcardValidate can take.
 */
package com.velbelio.lizhifu.activity.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.FourEleBankcardBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyBankcardActivity extends BaseActivity implements View.OnClickListener {

    private EditText bankcardnum_et;
    private LinearLayout bankcard_clear_ll;
    private Button verify_bankcard_next;
    private TextView title_text,name_text;
    private UserinfoBean userinfoBean;
    private LinearLayout title_back_ly;
    private MyTextWatch myTextWatch;
    /**
     * flag and bank_card_id are only read from the launching intent and forwarded unchanged to the
     * next screen; bank_no is the prefilled card number.
     */
    private String flag,bank_card_id,bank_no;
    private Loader loader;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifybankcard);
        myApplication=((MyApplication)getApplication());
        init();
    }

    private void init(){
        userinfoBean = SharedPreferenceUtil.getUserInfo(this);
        // The loader is created once and reused for each request, so repeated validation taps do
        // not stack dialogs.
        if (loader==null){
            loader=new Loader(this,R.style.loader);
        }
        title_text= (TextView) findViewById(R.id.title_back_text);
        title_back_ly= (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        bankcardnum_et= (EditText) findViewById(R.id.bankcard_edt);
        bankcard_clear_ll= (LinearLayout) findViewById(R.id.bankcard_clear_ll);
        verify_bankcard_next= (Button) findViewById(R.id.verifybankcard_next_btn);
        name_text= (TextView) findViewById(R.id.usename_tv);
        bankcard_clear_ll.setOnClickListener(this);

        verify_bankcard_next.setOnClickListener(this);

        //默认是不能点击
        verify_bankcard_next.setClickable(false);

        myTextWatch= new MyTextWatch();
        bankcardnum_et.addTextChangedListener(myTextWatch);

        title_text.setText("添加银行卡");

        if (!StringUtils.isEmpty(userinfoBean.getAuthen_info().getTrue_name())){
            name_text.setText(userinfoBean.getAuthen_info().getTrue_name());
        }

        if (getIntent()!=null){
            if (!StringUtils.isEmpty(getIntent().getStringExtra("flag"))){
                flag=getIntent().getStringExtra("flag");
            }
            if (!StringUtils.isEmpty(getIntent().getStringExtra("bank_card_id"))){
                bank_card_id=getIntent().getStringExtra("bank_card_id");
            }
            if (!StringUtils.isEmpty(getIntent().getStringExtra("bank_no"))){
                bank_no=getIntent().getStringExtra("bank_no");

                //空四处理
                bankcardnum_et.setText(StringUtils.Spacefour(bank_no));

                verify_bankcard_next.setClickable(true);
                verify_bankcard_next.setBackground(getResources().getDrawable(R.drawable.login_btn_bg));
                bankcard_clear_ll.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_back_ly:
                finish();
                break;
            case R.id.bankcard_clear_ll:
                // Clearing the text does not disable the button, since afterTextChanged only acts
                // on non-empty text; the empty check in getBankcardValidate covers a tap after
                // clearing.
                bankcardnum_et.setText("");
                break;
            case R.id.verifybankcard_next_btn:
                getBankcardValidate();
                break;
        }
    }

    /**
     * Returns the digits without the spaces added by MyTextWatch or Spacefour, so "6222 0212" is
     * sent as "62220212"; a null Editable yields an empty string.
     */
    private String getbankcardNumByTrim(){
        if (bankcardnum_et.getText()==null){
            return "";
        }else {
            return bankcardnum_et.getText().toString().replaceAll(" ","");
        }
    }

    //获取一个要认证的银行卡信息
    private void getBankcardValidate(){
        // The dialog is skipped while the activity is finishing, but the later dismiss calls still
        // run.
        if (!this.isFinishing()){
            loader.showDailog(loader);
        }
        if (StringUtils.isEmpty(getbankcardNumByTrim())){
            loader.dismissDailog();
            AppUtil.showToastExit(this,"银行卡号不能为空");
        }else {
            // The form carries the stripped card number, the bank_card_id extra or an empty
            // string, and two values from shared preferences; the timestamp field is filled from
            // the stored "token" entry.
            FormBody body=new FormBody.Builder()
                    .add("card",getbankcardNumByTrim())
                    .add("bank_id",!StringUtils.isEmpty((getIntent().getStringExtra("bank_card_id")))
                    ?getIntent().getStringExtra("bank_card_id"):"")
                    .add("commparam", (String) SharedPreferenceUtil.
                            receiveData(this,"commparam",""))
                    .add("timestamp", (String) SharedPreferenceUtil.
                            receiveData(this,"token",""))
                    .build();
            Httphelper.OkHttpPost(this, new StringBuffer(myApplication.getURL())
                    .append(Url.BankcardNewValidate).toString(), body, new Httphelper.OnDataFinish() {
                @Override
                public void OnSuccess(String s) {
                    Trace.e("yan",s);
                    // The loader is dismissed before parsing, so a malformed response that throws
                    // JSONException still leaves no dialog on screen.
                    loader.dismissDailog();
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        // Only errcode 0 moves on; any other code shows the server's msg as a
                        // toast, and an empty msg shows nothing.
                        if (jsonObject.getInt("errcode")==0){
                            FourEleBankcardBean fourEleBankcardBean=new FourEleBankcardBean();
                            fourEleBankcardBean= GsonUtil.parseGson(jsonObject.getString("data"),FourEleBankcardBean.class);
                            Intent intent=new Intent(VerifyBankcardActivity.this, WriteBankcardMessageActivity.class);
                            intent.putExtra("flag",flag);
                            if (!StringUtils.isEmpty(bank_card_id)){
                                intent.putExtra("bank_card_id",bank_card_id);
                            }
                            Bundle bundle=new Bundle();
                            // The parsed card details travel as a Parcelable under "bean", next to
                            // the forwarded flag and, when present, bank_card_id.
                            bundle.putParcelable("bean",fourEleBankcardBean);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }else {
                            if (!StringUtils.isEmpty(jsonObject.getString("msg"))){
                                AppUtil.showToastExit(VerifyBankcardActivity.this,jsonObject.getString("msg"));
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

    private class MyTextWatch implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * 输入时每四位数字后插入一个空格
         * @param charSequence
         * @param i   开始输入的位置
         * @param i1  被替换的字符数
         * @param i2  新增的字符数
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Only pure insertions are handled: i1 of zero means nothing was replaced, so deleting
            // a character, including a space, never re-adds one.
            if (i1<=0&&i2>0){
                // The test matches text lengths 4, 9, 14, 19 and so on, for example "1234" gives
                // (4-4)%5 == 0 and becomes "1234 "; shorter text such as length 3 gives -1 in Java
                // and is skipped.
                if ((charSequence.toString().length()-4)%5==0){
                    //设置文字的空格
                    bankcardnum_et.setText(charSequence+" ");
                    // The cursor is moved to the end because setText would otherwise place it at
                    // the start.
                    bankcardnum_et.setSelection(bankcardnum_et.getText().toString().length());
                }
                // This repeats the length test for the case where exactly one character was
                // inserted.
                if ((i2==1||i2==-1)&&(charSequence.toString().length()-4)%5==0){
                    //设置文字的空格
                    bankcardnum_et.setText(charSequence+" ");
                    bankcardnum_et.setSelection(bankcardnum_et.getText().toString().length());
                }
            }
        }

        /**
         * 开始输入的时候改变按钮的背景，并显示清除按钮
         * @param editable
         */
        @Override
        public void afterTextChanged(Editable editable) {
            // Any non-empty text enables the button and shows the clear control; nothing here
            // reverses that when the field is emptied.
            if (bankcardnum_et.getText().toString().length()>0){
                verify_bankcard_next.setBackground(getResources().getDrawable(R.drawable.login_btn_bg));
                verify_bankcard_next.setClickable(true);
                bankcard_clear_ll.setVisibility(View.VISIBLE);
            }
        }
    }
}
