/*
 * Form that creates or edits a delivery address; the mode is set once by whether an address_id
 * extra is present. onCreate fills the fields from extras, the default toggle flips default_flag
 * between "1" and "0", and save() validates the form and then posts it to the add or edit
 * endpoint. The screen closes only when the server answers errcode 0; any other answer shows the
 * server message and keeps the form open.
 */
package com.velbelio.lizhifu.activity.address;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 新增或编辑收货地址。带 extra "address_id" 时为编辑，其余 extra（user、phone、province、city、area、site、
 * jd_area、default_flag）预填表单；保存后关闭，ReceiverAddressActivity 在 onResume 重新加载列表。
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    private EditText aa_user_edt, aa_phone_edt, aa_province_edt, aa_city_edt, aa_area_edt, aa_site_edt;
    private ImageView aa_default_img;
    /**
     * Null means a new address; otherwise it selects the edit endpoint and is sent as a parameter.
     */
    private String address_id;
    /**
     * Always "1" or "0" once onCreate has run, because setDefault is called there before any click
     * can happen.
     */
    private String default_flag;
    /**
     * Loading dialog shown while the save request runs.
     */
    private Loader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);
        loader = new Loader(this, R.style.loader);
        // Read once; the title, the endpoint and the extra parameter all depend on it.
        address_id = getIntent().getStringExtra("address_id");
        ((TextView) findViewById(R.id.title_back_text)).setText(address_id == null ? "新增收货地址" : "编辑收货地址");
        findViewById(R.id.title_back_ly).setOnClickListener(this);
        findViewById(R.id.aa_default_ly).setOnClickListener(this);
        findViewById(R.id.aa_save_btn).setOnClickListener(this);
        aa_user_edt = (EditText) findViewById(R.id.aa_user_edt);
        aa_phone_edt = (EditText) findViewById(R.id.aa_phone_edt);
        aa_province_edt = (EditText) findViewById(R.id.aa_province_edt);
        aa_city_edt = (EditText) findViewById(R.id.aa_city_edt);
        aa_area_edt = (EditText) findViewById(R.id.aa_area_edt);
        aa_site_edt = (EditText) findViewById(R.id.aa_site_edt);
        aa_default_img = (ImageView) findViewById(R.id.aa_default_img);
        aa_user_edt.setText(getIntent().getStringExtra("user"));
        aa_phone_edt.setText(getIntent().getStringExtra("phone"));
        aa_province_edt.setText(getIntent().getStringExtra("province"));
        aa_city_edt.setText(getIntent().getStringExtra("city"));
        aa_area_edt.setText(getIntent().getStringExtra("area"));
        aa_site_edt.setText(getIntent().getStringExtra("site"));
        // Anything other than exactly "1", including a missing extra, means not default.
        setDefault("1".equals(getIntent().getStringExtra("default_flag")) ? "1" : "0");
    }

    /**
     * Keeps the flag and the check image in step, so change the flag through here and not by
     * assigning default_flag directly.
     */
    private void setDefault(String flag) {
        default_flag = flag;
        aa_default_img.setImageResource(flag.equals("1") ? R.drawable.xz : R.drawable.wxz);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            case R.id.aa_default_ly://设为默认地址
                // Toggles the flag: "1" becomes "0" and anything else becomes "1".
                setDefault(default_flag.equals("1") ? "0" : "1");
                break;
            case R.id.aa_save_btn:
                save();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, so each tap shows at most one toast; no
     * request is sent unless every check passes.
     */
    private void save() {
        String user = aa_user_edt.getText().toString().trim();
        String phone = aa_phone_edt.getText().toString().trim();
        if (StringUtils.isEmpty(user)) {
            AppUtil.showToastExit(this, "请填写收货人");
        } else if (phone.length() != 11) {
            AppUtil.showToastExit(this, "请填写正确的手机号");
        } else if (StringUtils.isEmpty(aa_province_edt.getText().toString().trim()) || StringUtils.isEmpty(aa_city_edt.getText().toString().trim())
                || StringUtils.isEmpty(aa_area_edt.getText().toString().trim())) {
            AppUtil.showToastExit(this, "请填写所在地区");
        } else if (StringUtils.isEmpty(aa_site_edt.getText().toString().trim())) {
            AppUtil.showToastExit(this, "请填写详细地址");
        } else {
            // Shown before the request is built and dismissed in both callbacks.
            loader.showDailog(loader);
            // Session values come from stored preferences: commparam is sent as it is, and the
            // stored token goes under the name timestamp. jd_area is passed through from the extra
            // and is empty when absent.
            FormBody.Builder builder = new FormBody.Builder()
                    .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                    .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                    .add("user", user)
                    .add("phone", phone)
                    .add("province", aa_province_edt.getText().toString().trim())
                    .add("city", aa_city_edt.getText().toString().trim())
                    .add("district", aa_area_edt.getText().toString().trim())
                    .add("address", aa_site_edt.getText().toString().trim())
                    .add("jd_area", StringUtils.isEmpty(getIntent().getStringExtra("jd_area")) ? "" : getIntent().getStringExtra("jd_area"))
                    .add("default_flag", default_flag);
            // Only edits send address_id.
            if (address_id != null) {
                builder.add("address_id", address_id);
            }
            // The application's base URL plus the add or edit path, chosen by the same null check.
            String url = ((MyApplication) getApplication()).getURL() + (address_id == null ? Url.AddressAdd : Url.AddressEdit);
            Httphelper.OkHttpPost(this, url, builder.build(), new Httphelper.OnDataFinish() {
                @Override
                public void OnSuccess(String result) {
                    // Dismissed before parsing, so a bad response cannot leave the dialog showing.
                    loader.dismissDailog();
                    try {
                        JSONObject object = new JSONObject(result);
                        // getInt throws if errcode is missing, which lands in the catch with no
                        // message to the user.
                        if (object.getInt("errcode") == 0) {
                            AppUtil.showToastExit(AddAddressActivity.this, "保存成功");
                            // Closing returns to the previous screen; nothing is passed back as a
                            // result.
                            finish();
                        } else {
                            AppUtil.showToastExit(AddAddressActivity.this, object.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    // A failure only dismisses the dialog, and the form stays filled for a retry.
                    loader.dismissDailog();
                }
            });
        }
    }
}
