/*
 * Shows the screen where a normal user confirms activating a payment code, then moves on to
 * OffineBusniessActivity. The agree button goes there directly below API 23. From API 23 it goes
 * there only once write-storage permission is held, otherwise it asks for permission first. The
 * permission answer comes back in onRequestPermissionsResult under the same request code. That
 * handler either continues to the next screen or offers a dialog leading to the app's system
 * settings. The cancel button and the title back area just close the screen.
 */
package com.velbelio.lizhifu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.settled.offlinebusiness.OffineBusniessActivity;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;

/**
 * 普通客户 点击激活二维码
 */
public class NormalUsersActdMcodeActivity extends BaseActivity implements View.OnClickListener{
    private Button usrs_normal_tomerchant;
    private Button users_normal_cancle;
    private TextView title_text;
    private LinearLayout title_back_ly;
    /**
     * Both entries are requested together, but only the first (write) is checked before asking,
     * and only the first result is checked afterwards.
     */
    private String[] permission = {  android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normalusersactmcode);
        usrs_normal_tomerchant = (Button) findViewById(R.id.normalusers_agree_btn);
        usrs_normal_tomerchant.setOnClickListener(this);
        users_normal_cancle = (Button) findViewById(R.id.normalusers_cancle_btn);
        users_normal_cancle.setOnClickListener(this);
        title_text=(TextView)findViewById(R.id.title_back_text);
        title_back_ly=(LinearLayout)findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        title_text.setText("激活收款码");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            case R.id.normalusers_agree_btn:
                // Below API 23 these permissions are granted at install time, so no runtime check
                // is made.
                if (Build.VERSION.SDK_INT >= 23) {
                    int checkStorage = checkSelfPermission(permission[0]);
                    if (checkStorage != PackageManager.PERMISSION_GRANTED) {
                        // The answer arrives asynchronously in onRequestPermissionsResult, and
                        // this screen stays open until then.
                        requestPermissions(permission, PermissonCode.REQUEST_CODE_WRITE);
                    } else {
                        startActivity(new Intent(this, OffineBusniessActivity.class));
                        // Finishing here means leaving the next screen does not return to this
                        // confirmation page.
                        finish();
                    }
                } else {
                    startActivity(new Intent(this, OffineBusniessActivity.class));
                    finish();
                }
                break;
            case R.id.normalusers_cancle_btn:
                finish();
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, or a different request code, leaves the screen unchanged.
        if (requestCode == PermissonCode.REQUEST_CODE_WRITE && grantResults.length > 0) {
            // Index 0 corresponds to permission[0], the write permission, matching the check made
            // in onClick.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("无存储空间权限，请先授权；设置->应用管理->权限");
                builder.setPositiveButton("去授权", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 打开本应用的权限设置页
                        Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        // Opens this app's details page in system settings so the user can grant
                        // storage access there.
                        startActivity(mIntent);
                    }
                });
                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // After a denial the activity stays open, so the user can tap agree again.
                builder.create().show();
            }else {
                startActivity(new Intent(this, OffineBusniessActivity.class));
                finish();
            }
        }
    }
}
