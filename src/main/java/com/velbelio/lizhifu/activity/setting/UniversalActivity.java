/*
 * Shows a single on/off switch for the boolean "packet" preference. init draws the switch from the
 * stored value, and each tap flips the stored value and redraws the image. The preference defaults
 * to true whenever it has never been written.
 */
package com.velbelio.lizhifu.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;

public class UniversalActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout title_back_ly;//标题布局
    private TextView title_back_text;//标题
    private ImageView un_onoff_img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_universal);
        init();
    }

    private void init() {
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("通用设置");
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        un_onoff_img= (ImageView) findViewById(R.id.un_onoff_img);
        un_onoff_img.setOnClickListener(this);
        // A missing "packet" entry reads as true, so a fresh install shows the "on" image.
        if((Boolean)SharedPreferenceUtil.receiveData(this,"packet",true)){
            un_onoff_img.setBackgroundResource(R.drawable.on);
        }else {
            un_onoff_img.setBackgroundResource(R.drawable.off);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            case R.id.un_onoff_img:
                // The preference is read again instead of being held in a field, so the stored
                // value stays the single source of truth. For example, true becomes false and the
                // "off" image is shown.
                if((Boolean)SharedPreferenceUtil.receiveData(this,"packet",true)){
                    SharedPreferenceUtil.sendData(this,"packet",false);
                    un_onoff_img.setBackgroundResource(R.drawable.off);
                }else {
                    SharedPreferenceUtil.sendData(this,"packet",true);
                    un_onoff_img.setBackgroundResource(R.drawable.on);
                }
                break;
        }
    }
}
