/*
 * Shows a coupon pop-up with an amount and an enter button whose image the caller chooses, and
 * reports whether the user closed it or entered. onCreate inflates dialog_checkhb, and initView
 * wires both buttons and fills in the amount text. onClick passes 0 for close and 1 for enter to
 * the optional listener, then dismisses. Only the five-argument constructor sets the listener and
 * the button image.
 */
package com.velbelio.lizhifu.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velbelio.lizhifu.R;

/**
 * 显示优惠券红包界面
 */
public class HongbaoDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String content;
    private OnCloseListener listener;
    /**
     * Drawable resource id shown on the enter button; it stays 0 unless the five-argument
     * constructor is used.
     */
    private int draw;
    private TextView hbdialog_money_text;
    private ImageButton hbdialog_close_imgbtn, hbdialog_enter_btn;

    public HongbaoDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public HongbaoDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
    }

    public HongbaoDialog(Context context, int themeResId, String content, int drawble, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
        this.draw = drawble;
    }

    protected HongbaoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_checkhb);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        hbdialog_close_imgbtn = (ImageButton) findViewById(R.id.hbdialog_close_imgbtn);
        hbdialog_enter_btn = (ImageButton) findViewById(R.id.hbdialog_enter_btn);
        hbdialog_close_imgbtn.setOnClickListener(this);
        hbdialog_enter_btn.setOnClickListener(this);
        hbdialog_money_text = (TextView) findViewById(R.id.hbdialog_money_text);
        // The amount is followed by the quan string resource, so content "20" shows "20" with that
        // text appended.
        hbdialog_money_text.setText(content + getContext().getResources().getString(R.string.quan));
        hbdialog_enter_btn.setImageResource(draw);
    }

    @Override
    public void onClick(View v) {
        // Both branches call the listener before dismiss, so the listener still sees the dialog
        // showing.
        switch (v.getId()) {
            case R.id.hbdialog_close_imgbtn:
                if (listener != null) {
                    listener.onClick(this, 0);
                }
                dismiss();
                break;
            case R.id.hbdialog_enter_btn:
                if (listener != null) {
                    listener.onClick(this, 1);
                }
                dismiss();
                break;
        }
    }
    public interface OnCloseListener {
        void onClick(Dialog dialog, int confirm);
    }
}
