/*
 * Loads the merchant record once and fills four fields from it. On commit, the edited fields are
 * written back into that same bean and the whole bean is submitted. bean is the shared state: it
 * stays null until the load succeeds, so a commit before then does nothing. Both requests go
 * through BaseCallback with a Listener subclass that handles the loading dialog and error toast,
 * and each request supplies only its success step.
 */
package com.velbelio.lizhifu.activity.modificationmerchant;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.modificationmerchant.modificationbaseoffinemerchant.ModificationBaseOffineMode;
import com.velbelio.lizhifu.bean.MyMerchantDetailsBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;

import org.json.JSONObject;

/**
 * 修改网店基本资料：读取我的商户资料，改名称、店主、电话、地址后提交（与线下商户同一修改接口），其余资料原样带回。
 */
public class ModificationBaseMerchantOLActivity extends BaseActivity implements View.OnClickListener {
    private EditText mbm_name_edt, mbm_master_edt, mbm_phone_edt, mbm_site_edt;
    /**
     * Request helper shared by the load and submit calls.
     */
    private ModificationBaseOffineMode mode;
    /**
     * Null until the load parses; the commit then edits and sends this same object.
     */
    private MyMerchantDetailsBean bean;
    private Loader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modificationbasemerchant);
        loader = new Loader(this, R.style.loader);
        ((TextView) findViewById(R.id.title_back_text)).setText(title());
        findViewById(R.id.title_back_ly).setOnClickListener(this);
        findViewById(R.id.mbm_commit_btn).setOnClickListener(this);
        mbm_name_edt = (EditText) findViewById(R.id.mbm_name_edt);
        mbm_master_edt = (EditText) findViewById(R.id.mbm_master_edt);
        mbm_phone_edt = (EditText) findViewById(R.id.mbm_phone_edt);
        mbm_site_edt = (EditText) findViewById(R.id.mbm_site_edt);
        mode = new ModificationBaseOffineMode(this);
        mode.getBaseOffline(new BaseCallback(this, new Listener() {
            @Override
            public void onRequestSuccess(String result) {
                // A parse error is only logged and leaves bean null, which keeps commit disabled.
                try {
                    bean = GsonUtil.parseGson(new JSONObject(result).getString("data"), MyMerchantDetailsBean.class);
                    mbm_name_edt.setText(bean.getM_name());
                    mbm_master_edt.setText(bean.getMaster_name());
                    mbm_phone_edt.setText(bean.getPhone());
                    mbm_site_edt.setText(bean.getSite());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Read once in onCreate for the header; subclasses override it to change only the title.
     */
    protected String title() {
        return "修改网店资料";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            case R.id.mbm_commit_btn:
                // Until the record has loaded there is nothing to submit, so the tap is silently
                // ignored.
                if (bean == null) {
                    break;
                }
                // All four fields must be non-empty; a gap stops the submit with a single toast.
                if (StringUtils.isEmpty(mbm_name_edt.getText().toString()) || StringUtils.isEmpty(mbm_master_edt.getText().toString())
                        || StringUtils.isEmpty(mbm_phone_edt.getText().toString()) || StringUtils.isEmpty(mbm_site_edt.getText().toString())) {
                    AppUtil.showToastExit(this, "请填写完整资料");
                    break;
                }
                // Edits are written into the loaded bean before the request, so the bean still
                // holds them if the submit fails.
                bean.setM_name(mbm_name_edt.getText().toString());
                bean.setMaster_name(mbm_master_edt.getText().toString());
                bean.setPhone(mbm_phone_edt.getText().toString());
                bean.setSite(mbm_site_edt.getText().toString());
                mode.Modificationoffline(new BaseCallback(this, new Listener() {
                    @Override
                    public void onRequestSuccess(String result) {
                        AppUtil.showToastExit(ModificationBaseMerchantOLActivity.this, "修改成功，请等待审核");
                        // The screen closes only after the server accepts; on failure the Listener
                        // shows a toast and the screen stays open.
                        finish();
                    }
                }), bean);
                break;
        }
    }

    /**
     * 请求前后显示和关闭加载框，失败时提示服务器返回的信息。
     */
    private abstract class Listener implements NetworkRequestListener {
        @Override
        public void onRequestBefore() {
            // onRequestBefore and onRequestComplete pair up to show and hide the one loader for
            // whichever request is running.
            loader.showDailog(loader);
        }

        @Override
        public void onRequestFail(String error, String code) {
            // Shows the error text from the callback.
            AppUtil.showToastExit(ModificationBaseMerchantOLActivity.this, error);
        }

        @Override
        public void onRequestComplete() {
            loader.dismissDailog();
        }
    }
}
