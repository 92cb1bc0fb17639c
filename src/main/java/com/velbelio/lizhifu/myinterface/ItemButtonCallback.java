/*
 * Single-method callback that hands a clicked button's View to whoever implements it.
 */
package com.velbelio.lizhifu.myinterface;

import android.view.View;

/**
 * 列表项里按钮的点击回调
 */
public interface ItemButtonCallback {
    void callbakClick(View v);
}
