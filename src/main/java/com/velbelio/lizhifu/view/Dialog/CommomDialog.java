/*
 * Shows a three-choice dialog built from the activity_dialog layout and reports which choice was
 * tapped. onCreate inflates the layout, and initView makes this dialog the click handler of the
 * three option rows. onClick maps each row to a code and calls the optional OnCloseListener before
 * dismissing. Only the four-argument constructor sets the listener, so with the other constructors
 * a tap just closes the dialog.
 */
package com.velbelio.lizhifu.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.velbelio.lizhifu.R;

/**
 * 通用无输入内容
 */
public class CommomDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String title;
    private String content;
    private String negativeName;
    private String positiveName;
    private OnCloseListener listener;
    private LinearLayout dialog_sh, dialog_xia, dialog_wei;

    public CommomDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public CommomDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
    }

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
    }

    protected CommomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public CommomDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // Taps outside the dialog do not dismiss it, so it closes through one of the three rows or
        // a cancel such as the back key.
        setCanceledOnTouchOutside(false);
        initView();
    }
    /**
     * Must run after setContentView, since findViewById searches the inflated layout and would
     * find nothing before it.
     */
    private void initView() {
        dialog_sh = (LinearLayout) findViewById(R.id.dialog_sh);
        dialog_xia = (LinearLayout) findViewById(R.id.dialog_xia);
        dialog_wei = (LinearLayout) findViewById(R.id.dialog_wei);
        dialog_sh.setOnClickListener(this);
        dialog_xia.setOnClickListener(this);
        dialog_wei.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Codes passed to the listener are 0 for dialog_sh, 1 for dialog_xia and 2 for dialog_wei.
        // Each branch calls the listener first, while the dialog is still showing, and then
        // dismisses it.
        switch (v.getId()) {
            case R.id.dialog_sh:
                if (listener != null) {
                    listener.onClick(this, 0);
                }
                dismiss();
                break;

            case R.id.dialog_wei:
                if (listener != null) {
                    listener.onClick(this, 2);
                }
                dismiss();
                break;
            case R.id.dialog_xia:
                if (listener != null) {
                    listener.onClick(this, 1);
                }
                dismiss();
                break;
            default:
                break;

        }
    }
    /**
     * Callback that receives this dialog and the code of the tapped row, which is 0, 1 or 2.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, int confirm);
    }
}
