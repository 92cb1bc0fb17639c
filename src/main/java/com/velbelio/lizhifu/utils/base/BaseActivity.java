/*
 * Base activity that tracks whether fragment transactions may still be committed, plus a Glide
 * helper that loads a URL into an ImageView.
 */
package com.velbelio.lizhifu.utils.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 所有界面的基类，标题栏由各界面自己绘制
 */
public class BaseActivity extends AppCompatActivity {
    //onSaveInstanceState之后不能再提交Fragment事务
    private boolean stateEnable = true;

    @Override
    protected void onResume() {
        super.onResume();
        stateEnable = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stays false until the next onResume, so isStateEnable reports false between saving state
        // and resuming.
        stateEnable = false;
    }

    public boolean isStateEnable() {
        return stateEnable;
    }

    //加载网络图片
    public void Imagload(String url, Context context, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
