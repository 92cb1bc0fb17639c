/*
 * Modal dialog showing only a spinner, which touches outside it don't close.
 */
package com.velbelio.lizhifu.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中对话框，样式 R.style.loader
 */
public class Loader extends Dialog {

    public Loader(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the passed loader, not this one, and skips loaders that are null or already showing.
     */
    public void showDailog(Loader loader) {
        if (loader != null && !loader.isShowing()) {
            loader.show();
        }
    }

    public void dismissDailog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
