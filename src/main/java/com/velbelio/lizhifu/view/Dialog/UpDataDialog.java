/*
 * Shows an update prompt whose message and layout mode come from the constructor, and reports the
 * user's answer through OnCloseListener with a mark of 1 for ignore or 2 for continue, then
 * dismisses itself. A checkbox-style image between them toggles an in-memory flag and writes it
 * straight to shared preferences through SharedPreferenceUtil, so the choice is stored even if the
 * dialog is later cancelled.
 */
package com.velbelio.lizhifu.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;

public class UpDataDialog extends Dialog implements View.OnClickListener {
    private LinearLayout updata_choose_ly;
    private ImageView updata_img;
    private TextView updata_msg_text;
    private TextView updata_false;
    private TextView updata_true;

    private Context mContext;
    private OnCloseListener listener;
    private String msg;
    /**
     * Layout mode set by the constructor: 1 hides the choose row that holds the checkbox image,
     * and every other value shows it.
     */
    private int mark;
    /**
     * Starts false for each new dialog and is not read back from preferences, so the first tap
     * always stores true.
     */
    private boolean choose=false;
    public UpDataDialog(Context context) {
        super(context);
        this.mContext = context;
    }
    public UpDataDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public UpDataDialog(Context context, int themeResId, String msg,int mark,OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.listener=listener;
        this.msg=msg;
        this.mark=mark;
    }

    protected UpDataDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        // Outside touches don't close the prompt, so it ends through the ignore or continue
        // buttons or a back press.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {

        updata_msg_text= (TextView) findViewById(R.id.updata_msg_text);
        updata_msg_text.setText(msg);
        updata_img= (ImageView) findViewById(R.id.updata_img);
        updata_false= (TextView) findViewById(R.id.updata_false);
        updata_true= (TextView) findViewById(R.id.updata_true);
        updata_choose_ly= (LinearLayout) findViewById(R.id.updata_choose_ly);
        if (mark==1){
            updata_choose_ly.setVisibility(View.GONE);
        }else {
            updata_choose_ly.setVisibility(View.VISIBLE);
        }

        updata_img.setOnClickListener(this);
        updata_false.setOnClickListener(this);
        updata_true.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //忽略
            case R.id.updata_false:
                // Ignore: the listener is optional, and the dialog dismisses either way.
                if (listener!=null){
                    listener.onClick(this,1);
                }
                dismiss();
                break;
            //选中
            case R.id.updata_img:
                // Selecting saves "updata" as true and copies the value receiveData returns for
                // "version" (called with "2.2.5" as its third argument) into "oldversion";
                // deselecting only writes false and leaves "oldversion" as it was.
                if (choose==true){
                    choose=false;
                    updata_img.setBackgroundResource(R.drawable.wxz);
                    SharedPreferenceUtil.sendData(mContext,"updata",false);
                }else {
                    choose=true;
                    updata_img.setBackgroundResource(R.drawable.xz);
                    SharedPreferenceUtil.sendData(mContext,"updata",true);
                    SharedPreferenceUtil.sendData(mContext,"oldversion", SharedPreferenceUtil.receiveData(mContext,"version","2.2.5"));
                }
                break;
            //继续
            case R.id.updata_true:
                if (listener!=null){
                    listener.onClick(this,2);
                }
                dismiss();
                break;
        }
    }

    public interface OnCloseListener{
        public void onClick(Dialog dialog,int mark);
    }
}
