/*
 * Shows the user's invite link and lets the user copy it to the clipboard or open a share dialog
 * with it. The link is built once in onCreate from the app's base URL, the invite path and the
 * stored uid. share_url is the one piece of state that both the display and the click handlers
 * use.
 */
package com.velbelio.lizhifu.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.CommonShareView;

/**
 * 我的推广：显示本人的邀请链接，可复制或分享到微信。
 */
public class GeneralizeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * It is set in onCreate before the buttons can be tapped, and both copy and share read it.
     */
    private String share_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generalize);
        ((TextView) findViewById(R.id.title_back_text)).setText("我的推广");
        findViewById(R.id.title_back_ly).setOnClickListener(this);
        findViewById(R.id.generalize_copy_btn).setOnClickListener(this);
        findViewById(R.id.generalize_share_btn).setOnClickListener(this);
        // For example, uid 123 gives base URL + invite path + "?uid=123"; a missing uid leaves the
        // parameter without a value.
        share_url = new StringBuffer(((MyApplication) getApplication()).getURL()).append(Url.InviteFriShareUrl)
                .append("?uid=").append((String) SharedPreferenceUtil.receiveData(this, "uid", "")).toString();
        ((TextView) findViewById(R.id.generalize_url_text)).setText(share_url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            case R.id.generalize_copy_btn://复制链接
                ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // "url" is only the clip's label; pasting yields share_url itself.
                c.setPrimaryClip(ClipData.newPlainText("url", share_url));
                AppUtil.showToastExit(this, "复制成功");
                break;
            case R.id.generalize_share_btn://分享
                // The dialog gets the link plus the invite image, title and description from
                // resources.
                new CommonShareView(this, share_url, R.drawable.invite, getResources().getString(R.string.invitetitle), getResources().getString(R.string.invitedes)).show();
                break;
        }
    }
}
