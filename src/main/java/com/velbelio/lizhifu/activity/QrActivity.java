/*
 * Provides a QR scanning screen that reads codes either from the live camera view or from a
 * gallery image, then routes the decoded text to the next screen. Camera reads arrive in
 * onQRCodeRead, and gallery picks go through onActivityResult, which decodes the file with
 * scanningImage on a worker thread and cleans the text with recode. Both paths apply the same
 * rule: text with "type=" and "v=" opens the transfer screen with the part after the last '=', and
 * text with "code=" is sent to the server by sendData, whose response chooses the next screen. The
 * gallery picker is opened only after storage permission is held, with onRequestPermissionsResult
 * finishing that flow when a request was needed.
 */
package com.velbelio.lizhifu.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.relatedpayment.TransferPreActivity;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.MiPictureHelper;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.QRCodeReaderSelfView;
import com.velbelio.lizhifu.view.QRCoverView;
import com.velbelio.zxing.decoding.RGBLuminanceSource;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Hashtable;

import okhttp3.FormBody;

import org.json.JSONObject;

public class QrActivity extends BaseActivity implements QRCodeReaderView.OnQRCodeReadListener {

    private TextView title_save_text;
    private TextView title_save_save;
    private LinearLayout title_save_ly;
    private QRCoverView qrcoverview;
    /**
     * Request code that ties the image-picker result back to the gallery branch in
     * onActivityResult.
     */
    private final static int REQUEST_CODE_SCAN_GALLERY = 100;
    private String photo_path;//图片路径
    private Bitmap scanBitmap;
    private MyApplication myApplication;
    /**
     * First text read by the camera; once it is non-null, later reads are ignored, so only one
     * scan is acted on per screen.
     */
    private String resultString;
    private QRCodeReaderSelfView qrCodeReaderView;
    private UserinfoBean userinfoBean;
    private ImageView qr_img;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        qrCodeReaderView = (QRCodeReaderSelfView) findViewById(R.id.qrdecoderview);
        qrCodeReaderView.setOnQRCodeReadListener(this);

        // Use this function to enable/disable decoding
        qrCodeReaderView.setQRDecodingEnabled(true);

        // Use this function to change the auto-focus interval
        qrCodeReaderView.setAutofocusInterval(2000L);

        // Use this function to enable/disable Torch
        qrCodeReaderView.setTorchEnabled(true);

        // Select the front camera, then switch to the back camera
        qrCodeReaderView.setFrontCamera();
        qrCodeReaderView.setBackCamera();

        title_save_ly = (LinearLayout) findViewById(R.id.title_save_ly);
        title_save_text = (TextView) findViewById(R.id.title_save_text);
        title_save_text.setText("扫一扫");
        title_save_save = (TextView) findViewById(R.id.title_save_save);
        title_save_save.setText("相册");
        title_save_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and up only the write permission is checked; if it is missing the
                // request goes out and the picker is opened later from onRequestPermissionsResult.
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permissions, PermissonCode.REQUEST_CODE_WRITE);
                    } else {
                        Intent intentScan;
                        intentScan = new Intent();
                        // Below API 19 the picker uses ACTION_GET_CONTENT, otherwise ACTION_PICK,
                        // both limited to images; the chosen image comes back to onActivityResult
                        // under REQUEST_CODE_SCAN_GALLERY.
                        if (Build.VERSION.SDK_INT < 19) {
                            intentScan.setAction(Intent.ACTION_GET_CONTENT);
                        } else {
                            intentScan.setAction(Intent.ACTION_PICK);
                        }
                        intentScan.setType("image/*");
                        Intent chooserIntent = Intent.createChooser(intentScan, "选择二维码图片");
                        startActivityForResult(chooserIntent, REQUEST_CODE_SCAN_GALLERY);
                    }
                } else {
                    Intent intentScan;
                    intentScan = new Intent();
                    if (Build.VERSION.SDK_INT < 19) {
                        intentScan.setAction(Intent.ACTION_GET_CONTENT);
                    } else {
                        intentScan.setAction(Intent.ACTION_PICK);
                    }
                    intentScan.setType("image/*");
                    Intent chooserIntent = Intent.createChooser(intentScan, "选择二维码图片");
                    startActivityForResult(chooserIntent, REQUEST_CODE_SCAN_GALLERY);
                }

            }
        });
        title_save_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        qrcoverview = (QRCoverView) findViewById(R.id.qrcoverview);
        qrcoverview.setCoverViewScanner(240, 240);
        // User info is read once here; sendData later reads its sid both for the request and to
        // choose between the merchant and normal-user screens.
        userinfoBean = SharedPreferenceUtil.getUserInfo(this);
        myApplication = (MyApplication) getApplication();
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // The reader can deliver the same code several times before the screen closes, so every
        // call after the first returns here.
        if (resultString != null) {
            return;
        }
        resultString = text;
        // The sid is everything after the last '='; for example "a?type=1&v=2&sid=88" gives "88",
        // and text with no '=' gives the whole string, since lastIndexOf returns -1 and the
        // substring starts at 0.
        String sid = resultString.substring(resultString.lastIndexOf("=") + 1, resultString.length());
        if (resultString.contains("type=") && resultString.contains("v=")) {
            Intent intent = new Intent(QrActivity.this, TransferPreActivity.class);
            intent.putExtra("sid", sid);
            startActivity(intent);
        } else {
            if (resultString.contains("code=")) {
               sendData(resultString.substring(resultString.lastIndexOf("=") + 1, resultString.length()));
            } else {
                AppUtil.showToastExit(this, "请扫描58生活圈二维码");
            }
        }
        // The screen closes on every branch; for the "code=" branch the request is only queued
        // here, so the next screen is started from the server's response after finish has already
        // been called.
        finish();
    }

    /**
     * Posts the scanned code with the user's sid, sending an empty string when the sid is null, to
     * the base URL plus the code-bind endpoint, and opens a screen according to the returned
     * errcode.
     */
    private void sendData(final String code) {
        FormBody formBody = new FormBody.Builder()
                .add("code", code)
                .add("sid", userinfoBean.getSid() != null ? userinfoBean.getSid() : "")
                .build();
        Httphelper.OkHttpPost(QrActivity.this, new StringBuffer(myApplication.getURL()).append(Url.Merchant_codebind_yeworno).toString(), formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    // Errcode 1007 goes to one of two activation screens, chosen by the stored
                    // sid: empty or "0" selects the normal-user screen, and any other sid selects
                    // the merchant screen, which also receives the code.
                    if (jsonObject.getInt("errcode") == 1007) {
                        if (StringUtils.isEmpty(userinfoBean.getSid()) || userinfoBean.getSid().equals("0")) {
                            Intent intent = new Intent(QrActivity.this, NormalUsersActdMcodeActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(QrActivity.this, MerchantActMcodeActivity.class);
                            intent.putExtra("code", code);
                            startActivity(intent);
                        }
                    } else if (jsonObject.getInt("errcode") == 1004) {
                        Intent intent = new Intent(QrActivity.this, TransferPreActivity.class);
                        intent.putExtra("sid", jsonObject.getJSONObject("data").getString("sid"));
                        startActivity(intent);
                    } else {
                        AppUtil.showToastExit(QrActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }


    // Start the camera preview when the activity resumes
    @Override
    protected void onResume() {
        super.onResume();

        try {
            qrCodeReaderView.startCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Stop the camera preview when the activity pauses
    @Override
    protected void onPause() {
        super.onPause();

        try {
            qrCodeReaderView.stopCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes skip the decoding, but the superclass is still
        // called below for every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SCAN_GALLERY:
                    // Turns the returned content Uri into a file path; scanningImage returns null
                    // when the path is empty, which leads to the "cannot recognise" toast.
                    photo_path = MiPictureHelper.getPath(QrActivity.this, data.getData());
                    // Decoding the file runs off the main thread; its result is handled on the
                    // main thread, whose looper toasts need, and the screen then closes.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Result scanResult = scanningImage(photo_path);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (scanResult != null) {
                                        // The decoded text is first passed through recode, which
                                        // returns "" if re-encoding fails, and that empty case is
                                        // caught by the first check below.
                                        String result = recode(scanResult.toString());
                                        String sids=result.substring(result.lastIndexOf("=")+1,result.length());
                                        if (result.equals("")) {
                                            AppUtil.showToastExit(QrActivity.this, "图片二维码信息有误");
                                        } else if(result.contains("type=")&&result.contains("v=")){
                                            Intent sidspring = new Intent(QrActivity.this, TransferPreActivity.class);
                                            sidspring.putExtra("sid", sids);
                                            startActivity(sidspring);
                                            finish();
                                        } else if(result.contains("code=")){
                                            String code=result.substring(result.lastIndexOf("=")+1,result.length());
                                            sendData(code);
                                        }
                                        else{
                                            AppUtil.showToastExit(QrActivity.this, "图片二维码信息有误");
                                        }
                                    } else {
                                        AppUtil.showToastExit(QrActivity.this, "图片无法识别");
                                    }
                                    finish();
                                }
                            });
                        }
                    });
                    thread.start();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes a QR code from an image file, returning null for an empty path or when no readable
     * code is found.
     */
    public Result scanningImage(String path) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); //设置二维码内容的编码

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 先获取原大小
        // With inJustDecodeBounds set, decodeFile only fills in the image size in options and does
        // not load any pixels.
        scanBitmap = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false; // 获取新的大小
        // Scales the image so its height is roughly 200 pixels: a 1000-pixel-high image gives
        // 1000/200 = 5, while a 150-pixel-high one gives 0, which is raised to 1 below so the
        // image is loaded at full size.
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        scanBitmap = BitmapFactory.decodeFile(path, options);
        RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
        // HybridBinarizer turns the luminance data into the black-and-white bitmap that
        // QRCodeReader scans.
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            // A missing code (NotFoundException) or a corrupt one (ChecksumException,
            // FormatException) is logged and falls through to return null.
            return reader.decode(bitmap1, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * If every character fits in ISO-8859-1, the string is turned back into those bytes and
     * re-read as GB2312, so Chinese text whose GB2312 bytes were decoded as Latin-1 comes out
     * readable; any other string is returned unchanged, and an encoding error returns "".
     */
    private String recode(String str) {
        String formart = "";
        try {
            boolean ISO = Charset.forName("ISO-8859-1").newEncoder()
                    .canEncode(str);
            if (ISO) {
                formart = new String(str.getBytes("ISO-8859-1"), "GB2312");
                Log.i("1234      ISO8859-1", formart);
            } else {
                formart = str;
                Log.i("1234      stringExtra", str);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return formart;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            switch (requestCode) {
                case PermissonCode.REQUEST_CODE_WRITE:
                    // A request that was interrupted gives an empty grantResults, so reading index
                    // 0 throws; the outer catch swallows that and nothing is shown.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(this);
                        builder.setMessage("无存储空间权限，请先授权；设置->应用管理->权限");
                        // The positive button opens this app's system settings page, where storage
                        // permission can be granted by hand; the user has to tap the album button
                        // again afterwards.
                        builder.setPositiveButton("去授权", new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Open this app's details page where permissions can be granted
                                Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
                                startActivity(mIntent);
                            }
                        });
                        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        // Permission was granted, so the same image picker that the album button
                        // starts is opened here.
                        Intent intentScan;
                        intentScan = new Intent();
                        if (Build.VERSION.SDK_INT < 19) {
                            intentScan.setAction(Intent.ACTION_GET_CONTENT);
                        } else {
                            intentScan.setAction(Intent.ACTION_PICK);
                        }
                        intentScan.setType("image/*");
                        Intent chooserIntent = Intent.createChooser(intentScan, "选择二维码图片");
                        startActivityForResult(chooserIntent, REQUEST_CODE_SCAN_GALLERY);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
