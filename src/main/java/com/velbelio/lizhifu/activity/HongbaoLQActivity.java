/*
 * Shows a reward result in the claim screen's layout, driven only by the launching intent's
 * extras. A non-empty "money" extra fills the amount text and shows the enter button. An empty
 * "money" extra hides the content container and opens a dialog with the "msg" extra; its confirm
 * button closes the screen. The close button, the enter button and the back key all just finish
 * the screen.
 */
package com.velbelio.lizhifu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.PictureUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;

public class HongbaoLQActivity extends BaseActivity implements View.OnClickListener {

    private TextView hb_text,reward_jl_text;
    private ImageView hb_img;
    private ImageButton hb_details_btn,hb_close_imgbtn;
    private ImageView hb_ads_img;
    private Intent intent;
    private RelativeLayout hb_ry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hongbao);
        intent=getIntent();
        if (intent==null){
            finish();
        }
        hb_text= (TextView) findViewById(R.id.hb_text);
        hb_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        reward_jl_text= (TextView) findViewById(R.id.reward_jl_text);
        reward_jl_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        hb_img= (ImageView) findViewById(R.id.hb_img);
        // The packet image is set to the opened drawable and gets no click listener, so tapping it
        // does nothing here.
        hb_img.setBackgroundDrawable(PictureUtil.getBitmapDrawable(HongbaoLQActivity.this,R.drawable.reward_open));
        hb_details_btn= (ImageButton) findViewById(R.id.hb_details_btn);
        hb_close_imgbtn= (ImageButton) findViewById(R.id.hb_close_imgbtn);
        hb_close_imgbtn.setOnClickListener(this);
        hb_ads_img= (ImageView) findViewById(R.id.hb_ads_img);
        // The ad image is hidden because this screen offers no claim action.
        hb_ads_img.setVisibility(View.GONE);
        hb_ry= (RelativeLayout) findViewById(R.id.hb_ry);
        // Branches on the "money" extra. An empty value gives a dialog instead of the amount, and
        // the hb_ry container is hidden behind it.
        if (intent!=null && StringUtils.isEmpty(intent.getStringExtra("money"))){
            hb_ry.setVisibility(View.GONE);
            CustomDialog.Builder builder=new CustomDialog.Builder(HongbaoLQActivity.this);
            builder.setMessage(getIntent().getStringExtra("msg"));
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Confirming the dialog closes the whole screen, not just the dialog.
                    finish();
                }
            });
            builder.create().show();
        }else if (intent!=null && !StringUtils.isEmpty(intent.getStringExtra("money"))){
            // The amount gets the 券 suffix, e.g. money "5" shows "5券". The details button becomes
            // visible and clickable only in this branch.
            hb_text.setText(intent.getStringExtra("money")+"券");
            reward_jl_text.setText("奖励");
            hb_details_btn.setBackgroundResource(R.drawable.hb_enter);
            hb_details_btn.setVisibility(View.VISIBLE);
            hb_details_btn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.hb_details_btn:
                // The enter button and the close button both just close the screen.
                finish();
                break;
            case R.id.hb_close_imgbtn:
                finish();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down finishes directly and returns false, skipping super.
        if (keyCode== KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);


    }
}
