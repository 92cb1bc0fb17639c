/*
 * Shows a form for entering a personal or corporate bank account and returns the result to the
 * caller through setResult with ACCOUNT_CODE. The "isgong" extra chooses the mode: "0" shows
 * holder name, ID number and card number, and "1" relabels the fields and hides the ID row.
 * Tapping the bank row fetches the bank list, fills bankList and bankIdList, and shows a picker
 * that writes the chosen name into pa_bank_text. Saving validates the fields and returns the
 * bank's id, looked up by that name. Both back paths return code "1" instead of account data.
 */
package com.velbelio.lizhifu.activity.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.wheelview.ChangeBankPopwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 个人账户
 *
 */

public class PerAccountActivity extends BaseActivity implements View.OnClickListener{
    private TextView title_save_save,title_save_text,pa_bank_text,pa_bank_choose_text,
            pa_ckr_text,pa_bankcard_text;
    private LinearLayout title_save_ly,pa_bank_ly,pa_cardid_ly;
    private EditText pa_ckr_edt,pa_cardId_edt,pa_bankcard_edt;
    private Loader loader;
    private MyApplication myApplication;
    /**
     * Result code used on every exit, for both saved and cancelled results.
     */
    private static final int ACCOUNT_CODE = 12;
    private Intent intent;
    /**
     * bankList keeps the server's order for the picker. bankIdList maps each display name to its
     * id, so if a name appears twice, the later id replaces the earlier one.
     */
    private ArrayList<String> bankList = new ArrayList<String>();
    private Map<String, String> bankIdList = new HashMap<String, String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peraccount);
        myApplication=(MyApplication)getApplication();
        init();
    }

    public void init(){
        // The loader is created only once, even if init runs again.
        if(loader==null) {
            loader=new Loader(this,R.style.loader);
        }
        title_save_save=(TextView)findViewById(R.id.title_save_save);
        title_save_save.setText("完成");
        //标题
        title_save_text=(TextView)findViewById(R.id.title_save_text);
        //开户银行
        pa_bank_text=(TextView)findViewById(R.id.pa_bank_text);
        //选择
        pa_bank_choose_text=(TextView)findViewById(R.id.pa_bank_choose_text);
        //持卡人姓名
        pa_ckr_text=(TextView)findViewById(R.id.pa_ckr_text);
        //银行卡号
        pa_bankcard_text=(TextView)findViewById(R.id.pa_bankcard_text);

        title_save_ly=(LinearLayout)findViewById(R.id.title_save_ly);
        pa_bank_ly=(LinearLayout) findViewById(R.id.pa_bank_ly);
        pa_ckr_edt=(EditText)findViewById(R.id.pa_ckr_edt);
        pa_cardId_edt=(EditText)findViewById(R.id.pa_cardId_edt);
        pa_bankcard_edt=(EditText)findViewById(R.id.pa_bankcard_edt);
        pa_cardid_ly=(LinearLayout)findViewById(R.id.pa_cardid_ly);

        pa_bank_ly.setOnClickListener(this);
        title_save_ly.setOnClickListener(this);
        title_save_save.setOnClickListener(this);

        // The launching intent is kept so the save handler can read "isgong" again.
        intent=getIntent();
        // When "isgong" is missing or holds another value, no title is set, no fields are
        // prefilled, and saving follows the corporate branch.
        if(!StringUtils.isEmpty(intent.getStringExtra("isgong")) && intent.getStringExtra("isgong").equals("0")){
            title_save_text.setText("个人账户");
            pa_ckr_edt.setText(intent.getStringExtra("bank_user_name"));
            pa_cardId_edt.setText(intent.getStringExtra("true_idcard"));
            pa_bankcard_edt.setText(intent.getStringExtra("card"));
        }else if(!StringUtils.isEmpty(intent.getStringExtra("isgong")) && intent.getStringExtra("isgong").equals("1")){
            title_save_text.setText("对公账户");
            pa_ckr_text.setText("户名");
            pa_bankcard_text.setText("账号");
            pa_cardid_ly.setVisibility(View.GONE);
            pa_ckr_edt.setText(intent.getStringExtra("bank_user_name"));
            pa_bankcard_edt.setText(intent.getStringExtra("card"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The title back button returns code "1" with no account extras, which lets the caller
            // tell a cancel from a save.
            case R.id.title_save_ly: {
                Intent intent=new Intent();
                intent.putExtra("code", "1");
                setResult(ACCOUNT_CODE, intent);
                finish();
                break;
            }
            case R.id.title_save_save:

                // Personal checks run in this order: holder empty, holder special characters, no
                // bank chosen, ID empty, card empty. The first failure shows a toast and keeps the
                // form open.
                if(!StringUtils.isEmpty(this.intent.getStringExtra("isgong")) && this.intent.getStringExtra("isgong").equals("0")){
                    if (pa_ckr_edt.getText().toString().equals("")){
                        AppUtil.showToastExit(PerAccountActivity.this,"持卡人不能为空");
                    }else if(specificSymbol(pa_ckr_edt.getText().toString())){
                        AppUtil.showToastExit(PerAccountActivity.this,"持卡人不能包含特殊字符");
                    }else if (pa_bank_text.getText().toString().equals("")){
                        AppUtil.showToastExit(PerAccountActivity.this,"请选择开户银行");
                    }else if (pa_cardId_edt.getText().toString().equals("")){
                        AppUtil.showToastExit(PerAccountActivity.this,"身份证号不能为空");
                    }else if (pa_bankcard_edt.getText().toString().equals("")){
                        AppUtil.showToastExit(PerAccountActivity.this,"银行卡号不能为空");
                    }else {
                        Intent intent=new Intent();
                        intent.putExtra("bank_user_name",pa_ckr_edt.getText().toString());
                        // The "bank_name" extra carries the bank id looked up by the shown name,
                        // not the name itself. It is null when the name is not in the map.
                        intent.putExtra("bank_name",bankIdList.get(pa_bank_text.getText().toString()));
                        intent.putExtra("card",pa_bankcard_edt.getText().toString());
                        intent.putExtra("true_idcard",pa_cardId_edt.getText().toString());
                        setResult(ACCOUNT_CODE, intent);
                        finish();
                    }
                }else {
                    if (pa_ckr_edt.getText().toString().equals("")){
                        AppUtil.showToastExit(PerAccountActivity.this,"户名不能为空");
                    }else if(specificSymbol(pa_ckr_edt.getText().toString())){
                        AppUtil.showToastExit(PerAccountActivity.this,"户名不能包含特殊字符");
                    } else if (pa_bankcard_edt.getText().toString().equals("")){
                        AppUtil.showToastExit(PerAccountActivity.this,"账号不能为空");
                    }else if (pa_bank_text.getText().toString().equals("")){
                        AppUtil.showToastExit(PerAccountActivity.this,"请选择开户银行");
                    }else {
                        Intent intent=new Intent();
                        intent.putExtra("bank_user_name",pa_ckr_edt.getText().toString());
                        intent.putExtra("bank_name",bankIdList.get(pa_bank_text.getText().toString()));
                        intent.putExtra("card",pa_bankcard_edt.getText().toString());
                        setResult(ACCOUNT_CODE, intent);
                        finish();
                    }
                }

                break;
            case R.id.pa_bank_ly:
                // The loader is shown only while the activity is not finishing.
                if(!isFinishing()){
                    loader.showDailog(loader);
                }
                FormBody body=new FormBody.Builder()
                        .add("commparam",(String)SharedPreferenceUtil.receiveData(PerAccountActivity.this,"commparam",""))
                        .add("timestamp",(String)SharedPreferenceUtil.receiveData(PerAccountActivity.this,"token",""))
                        .build();
                Httphelper.OkHttpPost(PerAccountActivity.this, myApplication.getURL() + Url.BankData, body, new Httphelper.OnDataFinish() {
                    @Override
                    public void OnSuccess(String result) {
                        loader.dismissDailog();
                        try {
                            JSONObject data=new JSONObject(result);
                            if(data.getInt("errcode")==0){
                                JSONArray array=data.getJSONArray("data");
                                // Both collections are cleared first, so tapping the row again
                                // replaces the list instead of adding to it.
                                bankList.clear();
                                bankIdList.clear();
                                for(int i=0;i<array.length();i++){
                                    JSONObject object=array.getJSONObject(i);
                                    bankList.add(object.getString("name"));
                                    // The name just added at index i becomes the key for that
                                    // entry's id.
                                    bankIdList.put(bankList.get(i),object.getString("id"));
                                }
                                ChangeBankPopwindow popwindow = new ChangeBankPopwindow(PerAccountActivity.this, bankList, "选择银行");
                                // The picker is given a fixed bank name before it is shown.
                                popwindow.setclass("中国工商银行");
                                popwindow.showAtLocation(pa_bank_ly, Gravity.BOTTOM, 0, 0);
                                popwindow.setclasskListener(new ChangeBankPopwindow.OnclassCListener() {
                                    @Override
                                    public void onClick(String code) {
                                        // Picking a bank hides the placeholder text and shows the
                                        // chosen name, which save then looks up in bankIdList.
                                        pa_bank_choose_text.setVisibility(View.GONE);
                                        pa_bank_text.setText(code);
                                    }
                                });
                            }else if((data.getInt("errcode")==5) |(data.getInt("errcode")==12)){
                                AppUtil.showLogintipDailog(PerAccountActivity.this);
                            }else {
                                AppUtil.showToastExit(PerAccountActivity.this,data.getString("msg"));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        // A transport failure only dismisses the loader, and no message is shown.
                        loader.dismissDailog();
                    }
                });
                break;
        }
    }
    /**
     * 按键监听
     *
     * @param keyCode
     * @param event
     * @return
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key, on key-down, returns the same cancel result as the title back button and
        // finishes the activity. Other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent=new Intent();
            intent.putExtra("code", "1");
            setResult(ACCOUNT_CODE, intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Returns true if the text contains any character in the class, which includes ASCII and
     * full-width punctuation and a plain space. For example, "Li Ming" returns true because of the
     * space, while "张三" returns false.
     */
    public boolean specificSymbol(String string){
        Pattern pattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？ ]");
        Matcher matcher = pattern.matcher(string);
        if (matcher.find()) {
            return true;
        }else {
            return false;
        }

    }
}
