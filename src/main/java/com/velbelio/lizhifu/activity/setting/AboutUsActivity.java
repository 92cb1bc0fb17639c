/*
 * Shows the installed version next to the latest version and update notes that the app saved in
 * SharedPreferences under "version" and "upmsg". The update button and a true "update" extra both
 * go through update(). That method reads the saved "upurl" and either opens it or shows a toast.
 */
package com.velbelio.lizhifu.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.StringUtils;

/**
 * 关于我们：当前版本、最新版本及更新说明。extra "update" 为 true 时直接打开下载地址 upurl。
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        ((TextView) findViewById(R.id.title_back_text)).setText("关于我们");
        findViewById(R.id.title_back_ly).setOnClickListener(this);
        findViewById(R.id.aboutus_update_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.aboutus_version_text)).setText("当前版本：" + AppUtil.getVersion(this));
        ((TextView) findViewById(R.id.aboutus_newversion_text)).setText("最新版本：" + SharedPreferenceUtil.receiveData(this, "version", ""));
        ((TextView) findViewById(R.id.aboutus_upmsg_text)).setText((String) SharedPreferenceUtil.receiveData(this, "upmsg", ""));
        // This is checked on every onCreate, so recreating the activity from the same intent runs
        // update() again.
        if (getIntent().getBooleanExtra("update", false)) {
            update();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            case R.id.aboutus_update_btn:
                update();
                break;
        }
    }

    /**
     * 用浏览器打开版本接口给出的下载地址。
     */
    private void update() {
        String upurl = (String) SharedPreferenceUtil.receiveData(this, "upurl", "");
        // An empty or missing upurl means no download address is known, so the toast helper is
        // called instead of opening a link.
        if (StringUtils.isEmpty(upurl)) {
            AppUtil.showToastExit(this, "已是最新版本");
        } else {
            // ACTION_VIEW with the parsed address lets the system choose an app to open it. If no
            // app can handle it, startActivity throws ActivityNotFoundException.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(upurl)));
        }
    }
}
