/*
 * Shows the merchant's payment QR code and lets the user save it as an image. init posts the
 * stored credentials and user id to the MerchantEWM endpoint, reads back the code content and
 * merchant name, and builds a 500 by 500 QR bitmap around an avatar. Without a stored avatar URL
 * the bundled logo is used at once; otherwise Task downloads the avatar off the UI thread and
 * messages mHandler, which builds the bitmap. Saving captures the ewm_ly view's drawing cache
 * after a 2000 ms delay and writes it as a JPEG, after a runtime storage-permission check on API
 * 23 and up.
 */
package com.velbelio.lizhifu.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.zxing.encoding.EncodingHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户二维码
 */

public class MerChantEwmActivity extends BaseActivity implements View.OnClickListener{

    private TextView title_save_text;//标题
    private LinearLayout title_save_ly;//返回按钮
    /**
     * ewmBit is the generated QR bitmap; headBit is the image placed in it, either the bundled
     * logo or the downloaded avatar, written by Task on a background thread and read later by
     * mHandler.
     */
    private Bitmap ewmBit,headBit;

    private ImageView merchantewm_img;
    private TextView merchantewm_note_text;
    private LinearLayout merchantewm_img_ry;

    /**
     * Text encoded in the QR code, set from the response's "url" before Task is started, so
     * mHandler always reads it after it is set.
     */
    private String emmUrl;
    private TextView title_save_save;

    private MyApplication myApplication;
    private UserinfoBean userinfoBean;

    private TextView ewm_mname_text;
    /**
     * Progress dialog shown while the capture-and-save delay runs.
     */
    private Loader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_merchant_ewm);
        myApplication= (MyApplication) getApplication();
        init();
    }

    public void init(){
        // User info must be read before the request is built, because its id is sent as the "v"
        // field.
        userinfoBean= SharedPreferenceUtil.getUserInfo(this);
        if(loader==null){
            loader=new Loader(this,R.style.loader);
        }
        title_save_text= (TextView) findViewById(R.id.title_save_text);
        title_save_text.setText("商户二维码");
        title_save_ly= (LinearLayout) findViewById(R.id.title_save_ly);
        title_save_ly.setOnClickListener(this);

        merchantewm_img= (ImageView) findViewById(R.id.merchantewm_img);
        merchantewm_note_text= (TextView) findViewById(R.id.merchantewm_note_text);
        merchantewm_img_ry= (LinearLayout) findViewById(R.id.merchantewm_img_ry);

        title_save_save= (TextView) findViewById(R.id.title_save_save);
        title_save_save.setOnClickListener(this);

        ewm_mname_text= (TextView) findViewById(R.id.ewm_mname_text);
        ewm_mname_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // Request fields: the stored "commparam", the stored "token" sent under the name
        // "timestamp", a fixed type "s" and the user id as "v".
        FormBody body=new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this,"commparam",""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this,"token",""))
                .add("type","s")
                .add("v",userinfoBean.getId())
                .build();
        // The response is JSON carrying errcode, and on success "url" and "m_name"; on failure
        // "msg".
        Httphelper.OkHttpPost(this, myApplication.getURL()+ Url.MerchantEWM, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                try {
                    JSONObject object=new JSONObject(result);
                    if(object.getInt("errcode")==0){
                        emmUrl=object.getString("url");
                        // An empty stored headimgurl means no avatar, so the QR is generated right
                        // here with the logo and no download is needed.
                        if(((String) SharedPreferenceUtil.receiveData(MerChantEwmActivity.this,"headimgurl","")).equals("")){
                            //用默认头像生成
                            headBit= BitmapFactory.decodeResource(MerChantEwmActivity.this.getResources(), R.drawable.logo);
                            Bitmap.createBitmap(30, 30,
                                    Bitmap.Config.ARGB_8888);
                            //生成二维码
                            ewmBit = EncodingHandler.createQRCode(emmUrl,500,500,headBit);
                            // If generation returns null, the note text stays visible and the
                            // image view is not shown.
                            if(ewmBit!=null) {
                                merchantewm_note_text.setVisibility(View.GONE);
                                merchantewm_img.setVisibility(View.VISIBLE);
                                merchantewm_img.setImageBitmap(ewmBit);
                            }
                        }else{
                            // A value starting with "http" is used as a full URL; any other value
                            // is a relative path prefixed with Url.TXSERVICE, so "/a.png" becomes
                            // TXSERVICE + "/a.png".
                            if(((String) SharedPreferenceUtil.receiveData(MerChantEwmActivity.this,"headimgurl","")).startsWith("http")){
                                //用用户头像生成
                                new Task().execute((String) SharedPreferenceUtil.receiveData(MerChantEwmActivity.this,"headimgurl",""));
                            }else{
                                new Task().execute(Url.TXSERVICE+(String) SharedPreferenceUtil.receiveData(MerChantEwmActivity.this,"headimgurl",""));
                            }
                        }
                        // The merchant name is set in both avatar branches, so it appears before
                        // the downloaded avatar's QR code does.
                        ewm_mname_text.setText(object.getString("m_name"));

                    }else{
                        // A non-zero errcode shows the server's message and no QR code is built.
                        AppUtil.showToastExit(MerChantEwmActivity.this,object.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, leaving the screen in its initial
                    // state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    public void onClick(View v){
        switch (v.getId()){
            case R.id.title_save_ly:
                this.finish();
                break;
            case R.id.title_save_save://保存图片
                // Both storage permissions are requested together, but only the write permission
                // is checked before saving.
                String permission[] = { android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE };
                //兼容android6.0
                if(Build.VERSION.SDK_INT>=23){
                    if(this.checkSelfPermission(permission[0])!=PackageManager.PERMISSION_GRANTED){
                        this.requestPermissions(permission,PermissonCode.REQUEST_CODE_WRITE);
                    }else{
                        // The loader stays up for the 2000 ms wait, and the Runnable dismisses it
                        // once the file is written.
                        loader.showDailog(loader);
                        // The whole ewm_ly view is captured as drawn on screen, not ewmBit alone,
                        // so whatever that layout shows goes into the saved image.
                        final View view1 = findViewById(R.id.ewm_ly);
                        view1.setDrawingCacheEnabled(true);
                        view1.buildDrawingCache();
                        mHandler.postDelayed(new Runnable() {
                            public void run() {//这里的Runnable其实在主线程中
                                Bitmap bitmap = view1.getDrawingCache();
                                saveImg(bitmap);
                                // The cache is freed after the save so the next capture builds a
                                // fresh one.
                                view1.destroyDrawingCache();//记得回收
                                loader.dismissDailog();
                            }
                        }, 2000);
                    }
                }else{
                    // Same capture path as the granted case above, used on devices below API 23.
                    loader.showDailog(loader);
                    final View view1 = findViewById(R.id.ewm_ly);
                    view1.setDrawingCacheEnabled(true);
                    view1.buildDrawingCache();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {//这里的Runnable其实在主线程中
                            Bitmap bitmap = view1.getDrawingCache();
                            saveImg(bitmap);
                            view1.destroyDrawingCache();//记得回收
                            loader.dismissDailog();
                        }
                    }, 2000);
                }
                break;
        }
    }

    /**
     * Downloads the avatar in doInBackground, then hands QR generation to mHandler with message 1
     * once the download finishes.
     */
    class Task extends AsyncTask<String,Integer,Void> {

        @Override
        protected Void doInBackground(String... params) {
            // returnBitmap blocks on the network, which is why it runs here; it yields null on any
            // I/O or decode failure, and that null is passed on to createQRCode.
            headBit=returnBitmap(params[0]);
            Bitmap.createBitmap(30, 30,
                    Bitmap.Config.ARGB_8888);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            //生成二维码
            Message message=new Message();
            message.what=1;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Created during construction with no Looper argument, so it is bound to the thread that
     * created the activity. It serves both the QR-generation message and the delayed save
     * Runnables.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                //生成二维码
                ewmBit = EncodingHandler.createQRCode(emmUrl,500,500,headBit);
                if(ewmBit!=null) {
                    merchantewm_note_text.setVisibility(View.GONE);
                    merchantewm_img.setVisibility(View.VISIBLE);
                    merchantewm_img.setImageBitmap(ewmBit);
                }
            }
        }
    };

    /**
     * Opens a plain HttpURLConnection to the URL and decodes the body as a bitmap. It returns null
     * when the connection fails or the body is not a decodable image.
     */
    private Bitmap returnBitmap(String url) {
        URL fileUrl = null;
        Bitmap bitmap = null;
        try {
            fileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection)fileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream and connection are released in finally, so they are closed on success and
            // on an IOException alike.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    //保存到本地指定文件夹
    public void saveImg(Bitmap bitmap) {
        //首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "Lifecircle");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Naming by the current time in milliseconds gives each save a distinct file unless two
        // saves land in the same millisecond.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file.getAbsoluteFile());
            try {
                // JPEG at quality 100, the least lossy setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                // The stream is closed even if compress throws; that exception then skips the
                // broadcast and the dialog and is logged by the outer catch.
                fos.close();
            }

            //最后通知图库更新
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            // The success dialog is reached only after the file has been written and the
            // media-scan broadcast has been sent.
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("保存成功");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode==PermissonCode.REQUEST_CODE_WRITE){
            // An empty result array, as when the request is interrupted, does nothing.
            if(grantResults.length==0){
                return;
            }
            // Only the first result is checked, which belongs to the write permission, the one the
            // save path tests.
            if(grantResults[0]!=PackageManager.PERMISSION_GRANTED){
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("无存储空间权限，请先授权；设置->应用管理->权限");
                builder.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Opens this app's own details page in system settings so the user can
                        // grant storage access there.
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        MerChantEwmActivity.this.startActivity(intent);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }else{
                // On grant the same delayed capture-and-save runs, so the user does not have to
                // tap save again.
                loader.showDailog(loader);
                final View view1 = findViewById(R.id.ewm_ly);
                view1.setDrawingCacheEnabled(true);
                view1.buildDrawingCache();
                mHandler.postDelayed(new Runnable() {
                    public void run() {//这里的Runnable其实在主线程中
                        Bitmap bitmap = view1.getDrawingCache();
                        saveImg(bitmap);
                        view1.destroyDrawingCache();//记得回收
                        loader.dismissDailog();
                    }
                }, 2000);
            }
        }
    }
}
