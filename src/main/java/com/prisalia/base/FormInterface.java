/*
 * Callbacks a request task uses on its screen: the context, a cancelable loading dialog, hiding
 * that dialog, and the final result code.
 */
package com.prisalia.base;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 发起接口请求的界面
 */
public interface FormInterface {
    Context getContext();

    void showCancelableLoadingDialog(DialogInterface.OnCancelListener listener);

    void hideLoadingDialog_mt();

    void taskResult(String code);
}
