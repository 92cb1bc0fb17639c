/*
 * Starts a payment. The merchant, terminal and token values from the caller's JSON are saved
 * first, then every JSON field is copied into request parameters and sent by an anonymous
 * PrepayInterface. PayForm is the screen that task drives; it posts dialog show and hide onto the
 * main thread through its Handler, so those methods may be called from any thread.
 */
package com.prisalia.sicpaysdk;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.prisalia.base.FormInterface;
import com.prisalia.sicpaysdk.httpinterface.pay.PrepayInterface;
import com.prisalia.utils.Constant;
import com.prisalia.utils.NotesUtil;
import com.prisalia.utils.PrisaliaRunningInfo;
import com.prisalia.utils.SystemUtil;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 支付入口
 */
public class PrisaliaCenter {

    /**
     * 发起支付：保存商户号、终端号、token，提交预下单，结果以提示告知调用方
     *
     * @param params busi_code、merchant_no、terminal_no、token_id 等
     * @param title  加载框标题
     */
    public static void startPrisalia(Context context, JSONObject params, String title) {
        // These are saved before the request so later reads of the merchant and terminal numbers
        // see this call's values; a missing key is stored as an empty string.
        SystemUtil.savePrefs(context, Constant.KEY_MERCHANT, params.optString("merchant_no"));
        SystemUtil.savePrefs(context, Constant.KEY_TERMINAL, params.optString("terminal_no"));
        PrisaliaRunningInfo.saveTokenId(context, params.optString("token_id"));

        final ContentValues values = new ContentValues();
        // Every field, including the three saved above, is sent as a string; a nested object
        // becomes its JSON text.
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            values.put(key, params.optString(key));
        }

        new PrepayInterface(new PayForm(context, title)) {
            @Override
            public ContentValues BuildParams() {
                return values;
            }

            @Override
            public void SuccWithBody(JSONObject body) {
                // Only success raises an alert here, on the context PayForm holds.
                NotesUtil.alert(mBaseForm.getContext(), "支付成功");
            }
        }.RunRequest();
    }

    /**
     * 支付时的界面：调用方的 context 上显示可取消的加载框
     */
    static class PayForm implements FormInterface {
        Context context;
        String title;
        ProgressDialog dialog;
        /**
         * Bound to the main looper so dialog work runs on the UI thread.
         */
        Handler handler = new Handler(Looper.getMainLooper());

        PayForm(Context context, String title) {
            this.context = context;
            this.title = title;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void showCancelableLoadingDialog(final DialogInterface.OnCancelListener listener) {
            handler.post(new Runnable() {//请求在工作线程中构建
                @Override
                public void run() {
                    // The dialog is indeterminate and cancelable, and cancelling it calls the
                    // task's listener.
                    dialog = ProgressDialog.show(context, title, "正在支付...", true, true, listener);
                }
            });
        }

        @Override
        public void hideLoadingDialog_mt() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The null check covers a hide that runs before any show. Both go through the
                    // same Handler, so a show posted earlier always runs first.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }

        @Override
        public void taskResult(String code) {
            // The result code is only logged and nothing is shown to the user.
            NotesUtil.log("taskResult:", code);
        }
    }
}
