/*
 * Loads a payment offer with a GET request to the base URL plus "lzf/api/" plus the intent's "url"
 * extra. The offer's title, amount and tip are shown on screen. Pressing the button copies fields
 * of that same response into extras for TransferActivity and closes this screen. The parsed
 * response is kept in jsonObject, which the network callback writes and the click handler reads.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.relatedpayment.TransferActivity;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.view.RoundImageView;
import com.velbelio.lizhifu.view.TitleLinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerczActivity extends BaseActivity implements View.OnClickListener {
    private RoundImageView bannercz_head_img;//图片
    private TitleLinearLayout bannercz_title;//标题
    private TextView bannercz_name_text;//角标
    private TextView bannercz_num_edt;//金额
    private Button bannercz_enter_btn;//提交
    private TextView bannercz_explain_text;//规则说明

    private Loader loader;
    /**
     * Set only when the response text parses as JSON; the button does nothing while it is still
     * null.
     */
    private JSONObject jsonObject;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bannercz);
        myApplication = (MyApplication) getApplication();
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        init();
    }

    private void init() {
        bannercz_head_img = (RoundImageView) findViewById(R.id.bannercz_head_img);
        bannercz_title = (TitleLinearLayout) findViewById(R.id.bannercz_title);
        bannercz_name_text = (TextView) findViewById(R.id.bannercz_name_text);
        bannercz_num_edt = (TextView) findViewById(R.id.bannercz_num_edt);
        bannercz_enter_btn = (Button) findViewById(R.id.bannercz_enter_btn);
        bannercz_explain_text = (TextView) findViewById(R.id.bannercz_explain_text);
        bannercz_enter_btn.setOnClickListener(this);
        getData();
    }

    private void getData() {
        loader.showDailog(loader);
        // The path comes from the caller; an extra of "banner/1" requests base +
        // "lzf/api/banner/1".
        Httphelper.OkHttpGet(this, myApplication.getURL() + "lzf/api/" + getIntent().getStringExtra("url"), new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                try {
                    // Assigned before the key reads, so a parsed response with a missing key still
                    // enables the button, even though the views stay partly empty.
                    jsonObject = new JSONObject(result);
                    bannercz_title.setTitleText(jsonObject.getString("title"));
                    bannercz_num_edt.setText(jsonObject.getString("amount"));
                    bannercz_explain_text.setText(jsonObject.getString("tip"));
                    loader.dismissDailog();
                } catch (JSONException e) {
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // A failed request only closes the loader; the views stay empty and the button
                // stays inert.
                loader.dismissDailog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bannercz_enter_btn:
                try {
                    if (jsonObject != null) {
                        Intent intent = new Intent(this, TransferActivity.class);
                        // Extras map from response keys: "fact" to money, "sid", "zflb", and
                        // "quanon" to onoff. A missing key throws, which is caught below, and the
                        // screen stays open. The merchant name is a fixed string and the head
                        // image is empty.
                        intent.putExtra("money", jsonObject.getString("fact"));
                        intent.putExtra("sid", jsonObject.getString("sid"));
                        intent.putExtra("headimg", "");
                        intent.putExtra("sname", "示例商户");
                        intent.putExtra("zflb", jsonObject.getString("zflb"));
                        intent.putExtra("onoff", jsonObject.getString("quanon"));
                        startActivity(intent);
                        // Closes this screen so going back from TransferActivity does not return
                        // here.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
