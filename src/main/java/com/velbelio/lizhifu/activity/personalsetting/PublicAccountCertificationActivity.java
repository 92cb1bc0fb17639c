/*
 * Fills the public-account certification screen once, in onCreate, from the user info that
 * SharedPreferenceUtil has stored. Nothing is fetched or refreshed later. The back bar's click
 * comes back to onClick, which closes the screen.
 */
package com.velbelio.lizhifu.activity.personalsetting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;

/**
 * 对公认证：显示已保存用户信息中的对公账户资料和审核状态。
 */
public class PublicAccountCertificationActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publicaccountcert);
        ((TextView) findViewById(R.id.title_back_text)).setText("对公认证");
        findViewById(R.id.title_back_ly).setOnClickListener(this);
        UserinfoBean userinfoBean = SharedPreferenceUtil.getUserInfo(this);
        // When no user info is saved, or it has no authen_fgs_info, every field keeps the default
        // text from the layout.
        if (userinfoBean != null && userinfoBean.getAuthen_fgs_info() != null) {
            UserinfoBean.AuthenFgsInfoBean info = userinfoBean.getAuthen_fgs_info();
            ((TextView) findViewById(R.id.pac_tips_text)).setText(info.getTips());
            ((TextView) findViewById(R.id.pac_username_text)).setText(info.getBank_user_name());
            ((TextView) findViewById(R.id.pac_bankname_text)).setText(info.getBank_name());
            ((TextView) findViewById(R.id.pac_zbankname_text)).setText(info.getZ_bank_name());
            ((TextView) findViewById(R.id.pac_card_text)).setText(info.getCard());
            ((TextView) findViewById(R.id.pac_area_text)).setText(info.getProvince() + " " + info.getCity());
            ((TextView) findViewById(R.id.pac_remark_text)).setText(info.getRemark());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back bar is registered as a click target, so no other view id reaches this
        // method.
        if (v.getId() == R.id.title_back_ly) {
            finish();
        }
    }
}
