/*
 * Shows the same three-row activity_dialog layout as CommomDialog, but can also fill in the title,
 * body and three button labels from a string array. The constructors store the text and listener,
 * and onCreate inflates the layout. initView then binds the views, applies the labels and
 * registers this dialog for clicks, and onClick reports a row code to the listener before
 * dismissing. The listener has the type CommomDialog.OnCloseListener and is set only by the four-
 * and five-argument constructors.
 */
package com.velbelio.lizhifu.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;

/**
 * 通用带多个按钮的dialog
 */
public class CommomListDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String title;
    private String content;
    private String negativeName;
    private String positiveName;
    private CommomDialog.OnCloseListener listener;
    private LinearLayout dialog_sh, dialog_xia, dialog_wei;
    private TextView commerbtn1, commerbtn2, commerbtn3, commertitle, commercontent;
    /**
     * Labels in a fixed order: index 0 is the title, 1 the content, and 2 to 4 the three buttons.
     */
    private String[] strlist;

    public CommomListDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public CommomListDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
    }

    public CommomListDialog(Context context, int themeResId, String content, CommomDialog.OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
    }

    public CommomListDialog(Context context, int themeResId, String content, String[] strlist, CommomDialog.OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
        this.strlist = strlist;
    }

    protected CommomListDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        setCanceledOnTouchOutside(false);
        initView();
    }
    private void initView() {
        dialog_sh = (LinearLayout) findViewById(R.id.dialog_sh);
        dialog_xia = (LinearLayout) findViewById(R.id.dialog_xia);
        dialog_wei = (LinearLayout) findViewById(R.id.dialog_wei);
        commertitle = (TextView) findViewById(R.id.commomtitle);
        commercontent = (TextView) findViewById(R.id.commomcontent);
        commerbtn1 = (TextView) findViewById(R.id.commerbtn1);
        commerbtn2 = (TextView) findViewById(R.id.commerbtn2);
        commerbtn3 = (TextView) findViewById(R.id.commerbtn3);
        // The title turns black whether or not labels were supplied.
        commertitle.setTextColor(Color.BLACK);
        // A non-null array needs at least five entries, or this block throws
        // ArrayIndexOutOfBoundsException. For example, {"Tip", "Delete?", "Yes", "No", "Later"}
        // puts "Yes" on commerbtn1 and "Later" on commerbtn3. When the array is null, the layout's
        // own texts stay.
        if (strlist != null) {
            commertitle.setText(strlist[0]);
            commercontent.setText(strlist[1]);
            commerbtn1.setText(strlist[2]);
            commerbtn2.setText(strlist[3]);
            commerbtn3.setText(strlist[4]);
        }
        dialog_sh.setOnClickListener(this);
        dialog_xia.setOnClickListener(this);
        dialog_wei.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // dialog_sh reports 0, dialog_xia 1 and dialog_wei 2, the same codes as CommomDialog, so
        // one CommomDialog.OnCloseListener can serve both dialogs.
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
     * A distinct type from CommomDialog.OnCloseListener; the constructors here accept only
     * CommomDialog.OnCloseListener.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, int confirm);
    }
}
