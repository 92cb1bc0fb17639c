/*
 * Shows the static activity_promo layout on top of BaseActivity, with no data loading or click
 * handling of its own.
 */
package com.velbelio.lizhifu.activity;

import android.os.Bundle;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.base.BaseActivity;

public class PromoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo);
    }
}
