/*
 * Shows the result of a successful claim from the extras set by HongbaoActivity: reward,
 * totalreward, num, ltype and tip. An empty "reward" extra hides the result layout and shows a
 * dialog with the "msg" extra, which closes the screen when confirmed. Otherwise the values fill
 * four text views, and only the button and the back key close the screen.
 */
package com.velbelio.lizhifu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;

public class HongbaoLQNewAcitity extends BaseActivity implements View.OnClickListener {
    private Intent intent;
    private RelativeLayout hb_ry_new;
    private TextView juan_tv,syjuan_tv,zhuanlian_tv,tip_tv;
    private ImageButton hongbao_know;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hongbaonew);
        intent=getIntent();
        if (intent==null){
            finish();
        }

        hb_ry_new= (RelativeLayout) findViewById(R.id.hb_ry_new);
        juan_tv= (TextView) findViewById(R.id.hb_juan_tv);
        syjuan_tv= (TextView) findViewById(R.id.hb_syjuan_tv);
        zhuanlian_tv= (TextView) findViewById(R.id.lian_lian_tv);
        hongbao_know= (ImageButton) findViewById(R.id.hb_details_btn);
        tip_tv= (TextView) findViewById(R.id.tip_tv);

        // An empty reward is treated as no result: the layout is hidden and the dialog shown.
        if (StringUtils.isEmpty(intent.getStringExtra("reward"))){
            hb_ry_new.setVisibility(View.GONE);
            CustomDialog.Builder builder=new CustomDialog.Builder(HongbaoLQNewAcitity.this);
            builder.setMessage(getIntent().getStringExtra("msg"));
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.create().show();
        }else {
            hb_ry_new.setVisibility(View.VISIBLE);
            juan_tv.setText(intent.getStringExtra("reward"));
            // Read as a double with default 0, so 12.5 shows "12.5" and a missing value shows
            // "0.0".
            syjuan_tv.setText(String.valueOf(intent.getDoubleExtra("totalreward",0)));
            // The int extra, default 2, is turned into a string and compared with "1". With ltype
            // 1 the text shows "0". With any other value, including a missing one, it shows num,
            // e.g. 3.0 shows "3.0".
            if (String.valueOf(intent.getIntExtra("ltype",2)).equals("1")){
                zhuanlian_tv.setText("0");
            }else {
                zhuanlian_tv.setText(String.valueOf(intent.getDoubleExtra("num",0)));
            }
            tip_tv.setText(intent.getStringExtra("tip"));

            // The button gets its listener only when a result is shown; the dialog path relies on
            // the dialog to close the screen.
            hongbao_know.setOnClickListener(this);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.hb_details_btn:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode== KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
            // Back on key-down finishes the screen and returns false without calling super.
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);


    }
}
