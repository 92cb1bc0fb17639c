/*
 * Shows the stored avatar, lets the user pick a gallery image, copies it into the cache folder and
 * uploads it as multipart. On errcode 0, the returned imgurl replaces headimgurl in preferences
 * and showHead() redraws from it, so the image view is always drawn from preferences. The upload
 * goes to the debug image server only when the app's base URL equals the debug service URL.
 */
package com.velbelio.lizhifu.activity.personalsetting;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 修改头像：从相册选一张图片，上传到图片服务器（Url.ToMerchantImg），返回的地址存为 headimgurl。
 */
public class ChangePortraitActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Matches the gallery result to this request in onActivityResult.
     */
    private static final int REQUESTCODE_PIC = 1;
    private ImageView changeportrait_img;
    private Loader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeportrait);
        loader = new Loader(this, R.style.loader);
        ((TextView) findViewById(R.id.title_back_text)).setText("修改头像");
        findViewById(R.id.title_back_ly).setOnClickListener(this);
        findViewById(R.id.changeportrait_btn).setOnClickListener(this);
        changeportrait_img = (ImageView) findViewById(R.id.changeportrait_img);
        showHead();
    }

    /**
     * Reads headimgurl on every call, so calling it after a save shows the new image; an empty
     * value falls back to the bundled placeholder.
     */
    private void showHead() {
        String head = (String) SharedPreferenceUtil.receiveData(this, "headimgurl", "");
        if (StringUtils.isEmpty(head)) {
            changeportrait_img.setImageResource(R.drawable.headimg);
        } else {
            // The stored value is expanded into a full address by AppUtil.HeaderUrl before
            // loading.
            Imagload(AppUtil.HeaderUrl(head), this, changeportrait_img);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            case R.id.changeportrait_btn://从相册选择
                // ACTION_PICK over the external images table opens a chooser limited to images.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUESTCODE_PIC);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a URI are ignored.
        if (requestCode == REQUESTCODE_PIC && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // The fixed name makes each pick overwrite the previous copy, and the same name is
                // sent as the upload's file name.
                File file = new File(getCacheDir(), "portrait.png");
                InputStream is = getContentResolver().openInputStream(data.getData());
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int count;
                // Copies 1 KB at a time until the stream ends.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
                // The upload starts only after both streams are closed, so the file is complete on
                // disk.
                upImg(file);
            } catch (Exception e) {
                e.printStackTrace();
                // Any read or write error shows a toast and skips the upload.
                AppUtil.showToastExit(this, "照片读取失败，请重新选择照片");
            }
        }
    }

    private void upImg(File file) {
        loader.showDailog(loader);
        // commparam and the stored token, sent as timestamp, go with the file in the same form.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .addFormDataPart("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        // 图片上传走单独的图片服务器，调试环境用调试图片服务器。
        String url = ((MyApplication) getApplication()).getURL().equals(Url.SERVICE_DEBUG) ? Url.SERVICE_IMGDEBUG + Url.ToMerchantImg : Url.UPIMGDATA + Url.ToMerchantImg;
        Httphelper.OkHttpPost(this, url, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                // Dismissed first, so a parse error cannot leave the dialog showing.
                loader.dismissDailog();
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("errcode") == 0) {
                        // Saved before the redraw, because showHead() reads the preference and not
                        // the response.
                        SharedPreferenceUtil.sendData(ChangePortraitActivity.this, "headimgurl", object.getString("imgurl"));
                        showHead();
                        AppUtil.showToastExit(ChangePortraitActivity.this, "头像上传成功");
                    } else {
                        // optString gives an empty toast text when msg is absent.
                        AppUtil.showToastExit(ChangePortraitActivity.this, object.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // A failure only dismisses the dialog, and the old avatar stays.
                loader.dismissDailog();
            }
        });
    }
}
