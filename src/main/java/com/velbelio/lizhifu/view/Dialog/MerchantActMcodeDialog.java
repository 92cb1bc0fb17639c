/*
 * Shows a one-button notice whose text comes from the constructor; pressing the button reports to
 * the OnCloseListener and then dismisses the dialog.
 */
package com.velbelio.lizhifu.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velbelio.lizhifu.R;

public class MerchantActMcodeDialog  extends Dialog implements View.OnClickListener {
    private OnCloseListener listener;
    private Button know;

    private TextView merchant_act;

    private Context context;
    private String msg;

    public MerchantActMcodeDialog(Context context) {
        super(context);
        this.context = context;
    }
    public MerchantActMcodeDialog(Context context,String msg,OnCloseListener listener) {
        super(context);
        this.context = context;
        this.listener=listener;
        this.msg=msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_merchantactmcode);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {


        merchant_act= (TextView) findViewById(R.id.dialog_note_text);
        // msg is shown as given; because onCreate sets setCanceledOnTouchOutside(false), only this
        // button or a back press closes the dialog.
        merchant_act.setText(msg);

        know= (Button) findViewById(R.id.zilian_enter_btn);
        know.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.zilian_enter_btn:
                // The listener is called without a null check, so this dialog must be created with
                // the constructor that takes a listener; the callback runs before dismiss, while
                // the dialog is still showing.
                listener.onClick(this);
                dismiss();
                break;
        }

    }

    public interface OnCloseListener{
        public void onClick(Dialog dialog);
    }

}
