/*
 * Shows the end screen after a seven-spell purchase or order, where the launching intent's "type"
 * extra picks which of two panels is shown and what text fills it, and three links send the user
 * onward. onCreate sets the layout and status bar, then calls init, which binds views and reads
 * the intent once. onClick starts the next screen and closes this one. onKeyDown sends the back
 * key to the main screen, but only when the type is "1".
 */
package com.velbelio.lizhifu.activity.sevenspellgroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.TotalPayActivity;
import com.velbelio.lizhifu.activity.WhitetitleWebActivity;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Url;

//七拼模块
public class SpellOkActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Two alternative result panels, of which init makes one visible and hides the other on each
     * launch that has a non-empty "type".
     */
    private LinearLayout spellzhiok_ll, spellordeok_ll;
    private TextView ckgoods_tv, ckmyspell_tv, ckorder_tv,
            spellorderid_tv, spellorderdate_tv, spellsucess_tv
            , spellhint_tv;
    private Loader loader;
    private MyApplication myApplication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spellok);
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.white));
        if (loader==null){
            loader = new Loader(this,R.style.loader);
        }

        myApplication =(MyApplication) getApplication();
        init();
    }
    /**
     * Must run after setContentView, because every lookup here reads the inflated layout. When
     * "type" is missing or empty, neither panel's visibility is changed, so the screen shows
     * whatever the layout declares.
     */
    protected void init(){
        spellzhiok_ll=findViewById(R.id.spellzhiok_ll);
        spellordeok_ll=findViewById(R.id.spellordeok_ll);

        ckgoods_tv=findViewById(R.id.ckgoods_tv);
        ckmyspell_tv=findViewById(R.id.ckmyspell_tv);
        ckorder_tv=findViewById(R.id.ckorder_tv);

        spellorderid_tv=findViewById(R.id.spellorderid_tv);
        spellorderdate_tv=findViewById(R.id.spellorderdate_tv);

        spellsucess_tv=findViewById(R.id.spellsucess_tv);
        spellhint_tv=findViewById(R.id.spellhint_tv);
        ckgoods_tv.setOnClickListener(this);
        ckmyspell_tv.setOnClickListener(this);
        ckorder_tv.setOnClickListener(this);
        if (getIntent() != null) {
            if(!StringUtils.isEmpty(getIntent().getStringExtra("type"))) {
                if (getIntent().getStringExtra("type").equals("1")) {//1.直接赠送的
                    spellzhiok_ll.setVisibility(View.VISIBLE);
                    spellordeok_ll.setVisibility(View.GONE);
                    // Within type "1", only flag "1" gets the purchase-success wording. Any other
                    // flag, including a missing or empty one, falls to the second wording: flag
                    // "2" and no flag both give xfsucess and spellokxfhint.
                    if (!StringUtils.isEmpty(getIntent().getStringExtra("flag"))) {
                        if (getIntent().getStringExtra("flag").equals("1")) {
                            spellsucess_tv.setText(getResources().getString(R.string.buysucess));
                            spellhint_tv.setText(getResources().getString(R.string.spellokhint));
                        } else {
                            spellsucess_tv.setText(getResources().getString(R.string.xfsucess));
                            spellhint_tv.setText(getResources().getString(R.string.spellokxfhint));
                        }
                    }else{
                        spellsucess_tv.setText(getResources().getString(R.string.xfsucess));
                        spellhint_tv.setText(getResources().getString(R.string.spellokxfhint));
                    }


                } else {//2.下单的
                    // Any non-empty type other than "1" lands here, not only "2", and the order
                    // panel replaces the gift panel.
                    spellzhiok_ll.setVisibility(View.GONE);
                    spellordeok_ll.setVisibility(View.VISIBLE);
                    if (getIntent() != null) {
                        if (!StringUtils.isEmpty(getIntent().getStringExtra("order_id"))) {
                            // The label is the orderbh string followed directly by the raw extra,
                            // with no separator. When the extra is empty, the text view keeps its
                            // layout text; the same holds for submit_time below.
                            spellorderid_tv.setText(new StringBuffer().append(getResources().getString(R.string.orderbh)).append(getIntent().getStringExtra("order_id")).toString());
                        }
                    }
                    if (getIntent() != null) {
                        if (!StringUtils.isEmpty(getIntent().getStringExtra("submit_time"))) {
                            spellorderdate_tv.setText(new StringBuffer().append(getResources().getString(R.string.committimem)).append(getIntent().getStringExtra("submit_time")).toString());
                        }
                    }
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        Intent mIntent;
        switch (v.getId()) {
            case R.id.ckgoods_tv: //去逛逛
                mIntent = new Intent(SpellOkActivity.this, WhitetitleWebActivity.class);
                // The page address is the application's getURL base with the SpellGoodListUrl path
                // appended, passed under the "url" extra.
                mIntent.putExtra("url", new StringBuffer().append(myApplication.getURL()).append(Url.SpellGoodListUrl).toString());
                startActivity(mIntent);
                finish();
                break;
                case R.id.ckmyspell_tv: //七拼团队
                    mIntent = new Intent(SpellOkActivity.this, MySpellActivity.class);
                    // CLEAR_TOP drops any screens above an existing MySpellActivity in the task,
                    // and finish then removes this screen as well.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    finish();
                    break;
            case R.id.ckorder_tv: //查看订单
                mIntent = new Intent(SpellOkActivity.this, TotalPayActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                finish();
                break;
            default:
                break;

        }
    }
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    Intent mIntent;
    // Only the back key on a type "1" launch is redirected; for any other type the default back
    // handling alone applies.
    if (keyCode == KeyEvent.KEYCODE_BACK&&"1".equals(getIntent().getStringExtra("type"))) {
        mIntent = new Intent(SpellOkActivity.this, MainActivity.class);
        // Stores "4" under the "maintab" preference key before MainActivity starts.
        SharedPreferenceUtil.sendData(this, "maintab", "4");
        startActivity(mIntent);
        finish();
    }
    // Super is still called after the redirect, so the default back handling also runs for this
    // key.
    return super.onKeyDown(keyCode, event);
}
}
