/*
 * Shows a screen titled 商品管理 from the activity_merchandise layout; its only behaviour is that
 * tapping the title bar's back area finishes the activity and returns to the previous screen.
 */
package com.velbelio.lizhifu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.base.BaseActivity;

/**
 * 商品管理
 */
public class MerchandiseActivity extends BaseActivity {

    private TextView title_back_text;           //头标题
    private LinearLayout title_back_ly;         //返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.activity_merchandise);
        title_back_text = findViewById(R.id.title_back_text);
        title_back_text.setText("商品管理");

        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
