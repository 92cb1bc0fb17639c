/*
 * Drives a real-name verification screen. The user types a name and ID number and supplies three
 * ID photos (front, back and handheld), each taken with the camera or picked from the gallery.
 * Each photo goes through the system crop activity and is uploaded right away to an image
 * endpoint, and the URL it returns is kept. Submitting first checks the ID number with the server,
 * then opens an SMS-code popup; asking for a code starts a 60-second countdown run by a background
 * thread through the static handler, and entering the code posts every field and URL. The field
 * name links each photo round trip: it is set when a slot is tapped and read again by the camera,
 * the crop result and the upload reply.
 */
package com.velbelio.lizhifu.activity.personalsetting;

import android.Manifest;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.CompressImage;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.MiPictureHelper;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

// 最新认证处理方式
public class CertificationNewActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    //  小于等于60s
    private static int Time = 60;
    // 手机验证码
    private static final int SQSJYZM = 1;
    /**
     * Static, so one handler serves every instance. init rebuilds it, and it takes both the
     * countdown ticks (SQSJYZM) and the three photo slot updates (SFZZ, SFZF, SCSFZ), whose what
     * values are kept distinct for that reason.
     */
    private static Handler mHandler;
    private TextView title_back_text;
    private LinearLayout title_back_ly;
    private TextView header_text;
    private Button uc_smrz_next_btn;
    /**
     * Source-picker popup, created anew on each photo tap by showPopWindow. It always refers to
     * the latest one, which the chooser clicks dismiss.
     */
    private PopupWindow popupWindow;
    private ImageView uc_smrz_idcard1_img;
    private ImageView uc_smrz_idcard2_scimg, uc_smrz_idcard3_img;
    private EditText uc_smrz_name_edt, uc_smrz_sfz_edt;
    // 身份正反面的链接
    private String idcardzurl, idcardfurl, idcardscurl;
    // 请求两次照片的返回处理
    private static final int REQUESTCODE_PIC = 1;
    /**
     * Together with REQUESTCODE_PIC these codes split the onActivityResult paths: a gallery pick
     * or a camera capture both lead into a crop, which comes back as REQUESTCODE_CUT.
     */
    private static final int REQUESTCODE_CAM = 2;
    private static final int REQUESTCODE_CUT = 3;
    /**
     * Countdown worker started by daoJiShi. onDestroy zeroes Time and interrupts it so its loop
     * ends.
     */
    private DaoJiShiThread daoJiShiThread;
    // 弹框处理
    private EditText pyzm_yzm_edt;
    private Button pyzm_cancle_btn, pyzm_submit_btn, pyzm_yzm_btn;
    private LinearLayout pyzm_back_ly;
    /**
     * SMS-code popup built by showSafewPopWindow. It is set to null after each dismiss, so the
     * isFinishing and null checks stop a second dismiss.
     */
    private PopupWindow safepopupWindow;
    /**
     * Client shared through Httphelper. Only UpImg uses it directly, for its multipart upload; the
     * form posts go through Httphelper.OkHttpPost.
     */
    private OkHttpClient okHttpClient = Httphelper.getClientInstance();
    private MyApplication myApplication;
    /**
     * camerf is the file the camera writes into, named by name in the public Pictures directory.
     * idcardz, idcardf and idcardsc are only passed to UpImg, which builds its upload from
     * savePhoto instead.
     */
    private File idcardz,idcardf,idcardsc,camerf;
    // 照片传递过来的玩成地址
    private Uri uritempFile;
    /**
     * Form container. It is hidden and sucessView shown when the stored verification status is
     * "1".
     */
    private ScrollView scrollView;
    // 认证成功的布局
    private LinearLayout sucessView;
    private TextView sucessnametext, sucessidcardtext;
    /**
     * Last cropped image, decoded in the REQUESTCODE_CUT branch. UpImg saves it, and the handler
     * shows it later when the upload succeeds, so the bitmap read is whatever this field holds at
     * that moment.
     */
    private Bitmap photo = null;
    /**
     * Serves as both slot key and file name: one of cfidcardz.png, cfidcardf.png or
     * cfidcardsc.png. The image clicks set it before the picker opens. openCamer, the crop result,
     * savePhoto, the multipart part and the upload reply all read it to decide which slot they
     * serve.
     */
    private String name = null;
    /**
     * Handler what codes for showing photo in the front, back and handheld slots. UpImg receives
     * one of them and posts it after a successful upload.
     */
    private static final int SFZZ = 11, SFZF = 12, SCSFZ = 13;
    // 认证说明
    private TextView pyzm_note_text;
    // 弹窗的标题
    private TextView poptitetext;
    // 弹框空白区域
    private LinearLayout chooses_pop_blank;
    // 拍照
    private TextView chooses_pop_photo;
    // 从相册选择
    private TextView chooses_pop_picture;
    // 取消
    private TextView chooses_pop_cancle;
    // 输入法管理
    private InputMethodManager imm;
    private UserinfoBean userinfoBean;
    /**
     * One loader per instance. It is shown and dismissed around the network calls.
     */
    private Loader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uc_newcertification);
        // The application is cast to MyApplication so getURL can supply the server base URL for
        // every request.
        this.myApplication = (MyApplication) getApplication();
        // 初始化软键盘
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        // init looks up views, so it must run after setContentView. It also needs imm, which every
        // onClick uses.
        init();
    }

    public void init() {
        // Saved user info. Its authen_info status picks the layout below, and its phone is used by
        // the SMS steps.
        userinfoBean = SharedPreferenceUtil.getUserInfo(this);
        title_back_text = findViewById(R.id.title_back_text);
        title_back_text.setText("实名认证");
        title_back_ly = findViewById(R.id.title_back_ly);
        scrollView = (ScrollView) findViewById(R.id.certifica_view);
        sucessView = (LinearLayout) findViewById(R.id.sucess_cerfica);
        sucessnametext = (TextView) findViewById(R.id.name_tv);
        sucessidcardtext = findViewById(R.id.idcard_tv);
        header_text = (TextView) findViewById(R.id.smrzhint_tv);
        uc_smrz_name_edt = (EditText) findViewById(R.id.uc_smrz_name_edt);
        uc_smrz_sfz_edt = (EditText) findViewById(R.id.uc_smrz_sfz_edt);
        uc_smrz_next_btn = (Button) findViewById(R.id.uc_smrz_next_btn);
        uc_smrz_idcard1_img = findViewById(R.id.uc_smrz_idcard1_img);
        uc_smrz_idcard2_scimg = findViewById(R.id.uc_smrz_idcard2_img);
        uc_smrz_idcard3_img = findViewById(R.id.uc_smrz_scsfz_img);
        title_back_ly.setOnClickListener(this);
        uc_smrz_next_btn.setOnClickListener(this);
        uc_smrz_idcard1_img.setOnClickListener(this);
        uc_smrz_idcard2_scimg.setOnClickListener(this);
        uc_smrz_idcard3_img.setOnClickListener(this);
        // 界面的加载
        if (!StringUtils.isEmpty(userinfoBean.getAuthen_info().getStatus()) && userinfoBean.getAuthen_info().getStatus().equals("1")) {
            // Status "1" means verification is done, so the form is swapped for a summary showing
            // the name and ID masked by StringUtils.hidename and hideId.
            scrollView.setVisibility(View.GONE);
            sucessView.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(userinfoBean.getAuthen_info().getTrue_name())) {
                sucessnametext.setText(StringUtils.hidename(userinfoBean.getAuthen_info().getTrue_name()));
            }
            if (!StringUtils.isEmpty(userinfoBean.getAuthen_info().getIdcard_number())) {
                sucessidcardtext.setText(StringUtils.hideId(userinfoBean.getAuthen_info().getIdcard_number()));
            }
        } else if (!StringUtils.isEmpty(userinfoBean.getAuthen_info().getStatus()) && userinfoBean.getAuthen_info().getStatus().equals("2")) {
            // Status "2" shows the server remark in opaque red and prefills the earlier values and
            // image URLs. A resubmit without new photos therefore still passes the URL checks in
            // onClick. Any other status, including empty, leaves the form blank.
            header_text.setTextColor(0xffff0000);
            header_text.setText(userinfoBean.getAuthen_info().getRemark());
            uc_smrz_name_edt.setText(userinfoBean.getAuthen_info().getTrue_name());
            uc_smrz_sfz_edt.setText(userinfoBean.getAuthen_info().getIdcard_number());
            idcardzurl = userinfoBean.getAuthen_info().getIdcard_fron();
            idcardfurl = userinfoBean.getAuthen_info().getIdcard_back();
            idcardscurl = userinfoBean.getAuthen_info().getIdcard_hand();

            if (!StringUtils.isEmpty(idcardzurl)) {
                // Stored image paths go through AppUtil.downpicUrl before Glide loads them into
                // the matching slot.
                GlideImgManager.loadImage(this, AppUtil.downpicUrl(this, userinfoBean.getAuthen_info().getIdcard_fron()), uc_smrz_idcard1_img);
            }
            if (!StringUtils.isEmpty(idcardfurl)) {
                GlideImgManager.loadImage(this, AppUtil.downpicUrl(this, userinfoBean.getAuthen_info().getIdcard_back()), uc_smrz_idcard2_scimg);
            }
            if (!StringUtils.isEmpty(idcardscurl)) {
                GlideImgManager.loadImage(this, AppUtil.downpicUrl(this, userinfoBean.getAuthen_info().getIdcard_hand()), uc_smrz_idcard3_img);
            }
        }
        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread because init runs from onCreate. Its handleMessage may therefore touch views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SQSJYZM:
                        try {
                            // Each tick lowers the shared Time before showing it. The first tick
                            // after daoJiShi shows 59s, and the sixtieth reaches 0, which restores
                            // the button text and re-enables it. The thread then sees 0 on its
                            // next check and stops.
                            Time--;
                            if (Time > 0) {
                                pyzm_yzm_btn.setText(Time + "s");
                                pyzm_yzm_btn.setBackgroundResource(R.drawable.login_btn_bgg);
                                pyzm_yzm_btn.setClickable(false);
                            } else if (Time == 0) {
                                pyzm_yzm_btn.setText("重新获取验证码");
                                pyzm_yzm_btn.setBackgroundResource(R.drawable.login_btn_bg);
                                pyzm_yzm_btn.setClickable(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case SFZZ:
                        // Shows the latest crop held in photo. The slot is chosen by the what code
                        // that UpImg posted.
                        uc_smrz_idcard1_img.setImageBitmap(photo);
                        break;
                    case SFZF:
                        uc_smrz_idcard2_scimg.setImageBitmap(photo);
                        break;
                    case SCSFZ:
                        uc_smrz_idcard3_img.setImageBitmap(photo);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // 隐藏输入法
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        switch (v.getId()) {

            // 返回按钮
            case R.id.title_back_ly:
                finish();
                break;

            // 提交按钮
            case R.id.uc_smrz_next_btn:

                // The checks run in order and stop at the first failure, so only one toast
                // appears. The ID check rejects fewer than 18 characters: 17 gives 身份证号码有误, while
                // 18 or more moves on to the three photo URLs.
                if (StringUtils.isEmpty(uc_smrz_name_edt.getText().toString())) {
                    AppUtil.showToastExit(CertificationNewActivity.this, "姓名不能为空");
                } else if (StringUtils.isEmpty(uc_smrz_sfz_edt.getText().toString())) {
                    AppUtil.showToastExit(CertificationNewActivity.this, "身份证号码不能为空");
                } else if (!StringUtils.isEmpty(uc_smrz_sfz_edt.getText().toString()) && uc_smrz_sfz_edt.getText().toString().length() < 18) {
                    AppUtil.showToastExit(CertificationNewActivity.this, "身份证号码有误");
                } else if (StringUtils.isEmpty(idcardzurl)) {
                    AppUtil.showToastExit(CertificationNewActivity.this, "请上传身份证正面照");
                } else if (StringUtils.isEmpty(idcardfurl)) {
                    AppUtil.showToastExit(CertificationNewActivity.this, "请上传身份证反面照");
                } else if (StringUtils.isEmpty(idcardscurl)) {
                    AppUtil.showToastExit(CertificationNewActivity.this, "请上传身份证手持照");
                } else {
                    // All local checks have passed. The server validates the ID number next, and
                    // only a success opens the SMS popup.
                    yanzhengIdcard();
                }
                break;

            // 身份证正面照返回处理
            case R.id.uc_smrz_idcard1_img:
                // The popup opens and name is set in the same click, before any chooser button can
                // be pressed. openCamer and the later crop result therefore see this slot's name.
                showPopWindow();
                name = "cfidcardz.png";
                break;

            // 身份证反面照返回处理
            case R.id.uc_smrz_idcard2_img:
                showPopWindow();
                name = "cfidcardf.png";
                break;

            // 身份证手持照
            case R.id.uc_smrz_scsfz_img:
                showPopWindow();
                name = "cfidcardsc.png";
                break;

            // 验证码环节处理的逻辑 获取验证码
            case R.id.certification_yzm_btn:
                loader.showDailog(loader);
                // Asks for an SMS code for the stored phone. The phone is sent Base64-encoded as
                // tel with type 4, and sign is the MD5 of the plain phone followed by Url.secret.
                // The stored token value goes in the timestamp field.
                FormBody yzmbody = new FormBody.Builder()
                        .add("commparam", (String) SharedPreferenceUtil.receiveData(CertificationNewActivity.this, "commparam", ""))
                        .add("timestamp", (String) SharedPreferenceUtil.receiveData(CertificationNewActivity.this, "token", ""))
                        .add("tel", StringUtils.toBase64_encdoe(userinfoBean.getPhone()))
                        .add("type", "4")
                        .add("sign", StringUtils.MD5(userinfoBean.getPhone() + Url.secret))
                        .build();
                Httphelper.OkHttpPost(CertificationNewActivity.this, myApplication.getURL() + Url.Sms, yzmbody, new Httphelper.OnDataFinish() {
                    @Override
                    public void OnSuccess(String result) {
                        loader.dismissDailog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("errcode");
                            String msg = jsonObject.getString("msg");
                            // errcode 0 means the code was sent, which starts the countdown. Any
                            // other code only shows the server message, and the loader is already
                            // dismissed in both cases.
                            if (code == 0) {
                                AppUtil.showToastExit(CertificationNewActivity.this, msg);
                                daoJiShi();
                            } else {
                                AppUtil.showToastExit(CertificationNewActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        loader.dismissDailog();
                    }
                });
                break;

            // 取消按钮
            case R.id.pyzm_cancle_btn:
                // Cancel and the close area (pyzm_back_ly) both dismiss the SMS popup and clear
                // the field.
                if (!isFinishing() && safepopupWindow != null) {
                    safepopupWindow.dismiss();
                    // 置空
                    safepopupWindow = null;
                }
                break;

            // 提交验证码
            case R.id.pyzm_submit_btn:
                // An empty code is rejected locally. Otherwise commitSFMessage posts the whole
                // form together with the code.
                if (StringUtils.isEmpty(pyzm_yzm_edt.getText().toString())) {
                    AppUtil.showToastExit(CertificationNewActivity.this, "验证码不能为空");
                } else {
                    // 提交手机验证码提示
                    commitSFMessage();
                }
                break;

            // 叉掉窗口
            case R.id.pyzm_back_ly:
                if (!isFinishing() && safepopupWindow != null) {
                    safepopupWindow.dismiss();
                    // 置空
                    safepopupWindow = null;
                }
                break;
            // 从相机拍照
            case R.id.chooses_pop_photo:
                // On API 23 and up the camera permission is checked at run time. When it is
                // missing, EasyPermissions asks, and onPermissionsGranted calls openCamer after a
                // grant. Below 23 install-time permissions apply, so the camera opens directly.
                String[] carms = {Manifest.permission.CAMERA};
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (EasyPermissions.hasPermissions(CertificationNewActivity.this, carms)) {
                        openCamer();
                        // 已经申请了权限
                    } else {
                        // 第一次申请权限
                        EasyPermissions.requestPermissions(CertificationNewActivity.this, "需要打开相机的权限", PermissonCode.REQUEST_CODE_CAMERA, carms);
                    }
                } else {
                    openCamer();
                }
                // The chooser is dismissed in every branch, including while a permission prompt is
                // on screen.
                popupWindow.dismiss();
                break;
            // 从手机相册选取
            case R.id.chooses_pop_picture:
                // The gallery path needs both storage permissions. REQUEST_CODE_WRITE routes a
                // later grant back to openPicture.
                String[] writes = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (EasyPermissions.hasPermissions(CertificationNewActivity.this, writes)) {
                        openPicture();
                        // 已经申请了权限
                    } else {
                        // 第一次申请权限
                        EasyPermissions.requestPermissions(CertificationNewActivity.this, "需要手机读写SD卡的权限", PermissonCode.REQUEST_CODE_WRITE, writes);
                    }
                } else {
                    openPicture();
                }
                popupWindow.dismiss();
                break;
            // 点击空白的位置
            case R.id.chooses_pop_blank:
                // The blank area and cancel only close the chooser. name keeps the value set by
                // the slot tap.
                popupWindow.dismiss();
                break;

            // 取消
            case R.id.chooses_pop_cancle:
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 选择照片来源的弹窗展示
     */
    private void showPopWindow() {
        // 创建popupWindow
        //加载底部的布局
        View view = LayoutInflater.from(this).inflate(R.layout.pop_chooses, null);
        //寻找控件
        chooses_pop_photo = (TextView) view.findViewById(R.id.chooses_pop_photo);
        chooses_pop_picture = (TextView) view.findViewById(R.id.chooses_pop_picture);
        chooses_pop_cancle = (TextView) view.findViewById(R.id.chooses_pop_cancle);
        chooses_pop_blank = (LinearLayout) view.findViewById(R.id.chooses_pop_blank);
        //设置按钮监听
        chooses_pop_photo.setOnClickListener(this);
        chooses_pop_picture.setOnClickListener(this);
        chooses_pop_cancle.setOnClickListener(this);
        chooses_pop_blank.setOnClickListener(this);
        // Full-width, content-high popup anchored to the bottom of the window. It is focusable so
        // it receives touches and key input.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(uc_smrz_next_btn, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 短信验证码弹窗展示
     */
    private void showSafewPopWindow() {
        // 创建popupWindow
        //加载底部的布局
        View view = LayoutInflater.from(this).inflate(R.layout.pop_bankyzm, null);
        pyzm_note_text = (TextView) view.findViewById(R.id.pyzm_note_text);
        poptitetext = (TextView)view.findViewById(R.id.poptitle);
        poptitetext.setText("实名认证");
        // Takes characters 7 to 10 of the stored phone as its last four digits; for example,
        // 12345678901 gives 8901. substring throws if the phone is shorter than 11 characters.
        String phonf = userinfoBean.getPhone().substring(7, 11);
        pyzm_note_text.setText("请输入手机尾号".concat(phonf).concat("接收到的短信验证码"));
        pyzm_back_ly = (LinearLayout) view.findViewById(R.id.pyzm_back_ly);
        pyzm_yzm_btn = (Button) view.findViewById(R.id.certification_yzm_btn);
        pyzm_cancle_btn = (Button) view.findViewById(R.id.pyzm_cancle_btn);
        pyzm_submit_btn = (Button) view.findViewById(R.id.pyzm_submit_btn);
        pyzm_yzm_edt = (EditText) view.findViewById(R.id.pyzm_yzm_edt);
        pyzm_cancle_btn.setOnClickListener(this);
        pyzm_back_ly.setOnClickListener(this);
        pyzm_yzm_btn.setOnClickListener(this);
        pyzm_submit_btn.setOnClickListener(this);
        // Full-screen popup with ADJUST_RESIZE, so the soft keyboard resizes it instead of
        // covering the code field.
        safepopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        safepopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        safepopupWindow.setFocusable(true);
        safepopupWindow.setTouchable(true);
        safepopupWindow.showAtLocation(uc_smrz_next_btn, Gravity.CENTER, 0, 0);
    }

    /**
     * 打开相机的
     */
    public void openCamer() {
        try {
            // The camera writes to public external storage, so capture only starts when that
            // storage is mounted.
            String state = Environment.getExternalStorageState(); // 获取存储卡的存储状态
            if (state.equals(Environment.MEDIA_MOUNTED)) {  // 挂载到手机
                // 启动拍照


                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 打开相机
                File file_parent = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES); // 获取路径
                // The output file is named after the chosen slot, so retaking the same slot writes
                // to the same path. The REQUESTCODE_CAM branch reads camerf back.
                camerf = new File(file_parent, name);

                // 如果是7.0以上的版本,需要使用FileProvider方式 ,并且在manifest配置相关信息
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.velbelio.lizhifu.fileprovider", camerf));
                    camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }else{
                    camera.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(camerf));
                }
                startActivityForResult(camera, REQUESTCODE_CAM); // 开启返回码
            } else {
                AppUtil.showToastExit(this, "请确认已经插入SD卡");
            }
        } catch (Exception e) {
            // Any exception thrown while building or starting the intent ends here and only shows
            // this toast.
            AppUtil.showToastExit(this, "相机无法启动，请先开启相机权限");
        }
    }

    /**
     * 打开本地照片
     */
    public void openPicture() {
        // ACTION_PICK on the external images collection returns the chosen item's content Uri in
        // data.getData(), which the REQUESTCODE_PIC branch reads.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PIC);
    }

    /**
     * 剪切选取的照片
     */
    public void startPhotoZoom(Uri uri) {
        //裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");

        // This method crops at 1:1 to 500 by 500 pixels. From API 24 the cropper writes its result
        // to crop.jpg at the root of external storage, not into the source, so it needs read and
        // write grants and a ClipData entry carrying that Uri. Below 24 the result goes to the same
        // file. Either way, uritempFile is where REQUESTCODE_CUT reads the cropped image.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            uritempFile = FileProvider.getUriForFile(this, "com.velbelio.lizhifu.fileprovider", new File(Environment.getExternalStorageDirectory(), "crop.jpg"));
            intent.setClipData(ClipData.newRawUri("output", uritempFile));
        } else {
            //在Sd卡下面创建临时文件
            uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/crop.jpg");
        }
        // The source Uri and the extras below are read by whichever activity handles
        // com.android.camera.action.CROP. return-data false keeps the bitmap out of the result
        // intent, so the image is read from uritempFile.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        //裁剪框比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //输出图片大小
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);
        //若为false则表示不返回数据
        intent.putExtra("return-data", false);
        //将剪切的图片保存到目标Uri中
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        // Asks for PNG output, the same format savePhoto later writes.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        //不使用人脸识别
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUESTCODE_CUT);
    }

    /**
     * 剪切拍照的照片
     */
    public void startCamera(Uri uri) {
        //裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");

        // Same crop setup as startPhotoZoom, but for landscape sources: a 2:1 frame with a 400 by
        // 200 output, written to the same crop.jpg Uri and read back under REQUESTCODE_CUT.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            uritempFile = FileProvider.getUriForFile(this, "com.velbelio.lizhifu.fileprovider", new File(Environment.getExternalStorageDirectory(), "crop.jpg"));
            intent.setClipData(ClipData.newRawUri("output", uritempFile));
        } else {
            //在Sd卡下面创建临时文件
            uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/crop.jpg");
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        //裁剪框比例
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        //输出图片大小
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        //若为false则表示不返回数据
        intent.putExtra("return-data", false);
        //将剪切的图片保存到目标Uri中
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        //不使用人脸识别
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUESTCODE_CUT);
    }

    /**
     * 将照片转成文件保存
     */
    public File savePhoto(Bitmap photo, String fileName) {
        // 存放路径加判断
        File fileDir = new File(getCacheDir() + "/Licheepay");
        // mkdir creates only the last directory level, which is enough here because the parent is
        // the app's private cache directory.
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        // File named fileName inside that cache folder. Any older file of the same name is deleted
        // before writing.
        File savedFile = new File(getCacheDir() + "/Licheepay", fileName);
        // 是否存在
        if (savedFile.exists()) {
            savedFile.delete();
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(savedFile);
            // PNG is lossless, so Bitmap.compress ignores the quality argument of 90.
            photo.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
            try {
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return savedFile;
    }

    /**
     * 处理返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. A cancelled picker, camera or crop leaves photo, name and the
        // URLs unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 选取照片 / 裁剪照片
                case REQUESTCODE_PIC:
                    try {
                        // A missing intent or Uri means nothing was picked, so no crop starts.
                        if (data != null && data.getData() != null) {
                            Trace.e("xianguri",""+data.getData());
                            Uri uri = null;
                            // On API 24 and up, MiPictureHelper.getPath resolves the picked Uri to
                            // a file path, which is re-wrapped as this app's FileProvider Uri
                            // before it goes to the crop intent.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(this, "com.velbelio.lizhifu.fileprovider", new File(MiPictureHelper.getPath(this, data.getData())));
                            } else {
                                uri = data.getData();
                            }

                            /*竖图按1:1裁剪 横图按2:1裁剪*/
                            Trace.e("xianguri",""+data.getData());
                            // The full image is loaded only to compare its sides. Height at least
                            // width (say 3000x4000, or a square) crops 1:1, while a wider image
                            // (4000x3000) crops 2:1. An image that cannot be decoded falls back to
                            // the 1:1 crop.
                            Bitmap bm = getBitmapFromUri(uri);         // 加载取得的缩略图
                            if (bm != null) {
                                if (bm.getHeight() >= bm.getWidth()) {
                                    startPhotoZoom(uri);            // 开始裁剪
                                } else {
                                    startCamera(uri);
                                }
                            } else {
                                startPhotoZoom(uri);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // 拍照
                case REQUESTCODE_CAM:
                    // The camera wrote to camerf, so the result intent is not read here. The same
                    // orientation rule as the gallery path picks the crop.
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri uriForFile = FileProvider.getUriForFile(this,
                                    "com.velbelio.lizhifu.fileprovider", camerf);
                            Bitmap bm = BitmapFactory.decodeFile(camerf.getPath());          // 加载存放的图片文件
                            if (bm != null) {
                                if (bm.getHeight() >= bm.getWidth()) {
                                    startPhotoZoom(uriForFile);                // 开始裁剪
                                } else {
                                    startCamera(uriForFile);
                                }
                            } else {
                                startPhotoZoom(uriForFile);
                            }
                            Trace.e("carmer1",""+uriForFile);
                        } else {
                            Bitmap bm = BitmapFactory.decodeFile(camerf.getPath());          // 加载存放的图片文件
                            if (bm != null) {
                                if (bm.getHeight() >= bm.getWidth()) {
                                    startPhotoZoom(Uri.fromFile(camerf));                // 开始裁剪
                                } else {
                                    startCamera(Uri.fromFile(camerf));
                                }
                            } else {
                                startPhotoZoom(Uri.fromFile(camerf));
                            }
                            Trace.e("carmer2",""+Uri.fromFile(camerf));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // 得到剪切图片照片
                case REQUESTCODE_CUT:
                    // The crop wrote to uritempFile, which is decoded with the 800 by 800 bounds
                    // passed to CompressImage.decodeUri. name then picks which slot's upload runs.
                    if (data != null) {
                        try {
                            photo = CompressImage.decodeUri(this, uritempFile, 800, 800);
                            // A null name (no slot tapped) or an unknown value skips the upload.
                            if (this.name != null) {
                                switch (this.name) {
                                    case "cfidcardz.png":
                                        UpImg(idcardz, SFZZ);
                                        break;
                                    case "cfidcardf.png":
                                        UpImg(idcardf, SFZF);
                                        break;
                                    case "cfidcardsc.png":
                                        UpImg(idcardsc, SCSFZ);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the raw result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 将Uri加载为Bitmap
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        try {
            // Any exception from getBitmap becomes null, which the callers treat as the 1:1 crop
            // case.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 上传图片
    private void UpImg(File file, final int what) {
        try {
            // A null photo means the crop could not be decoded, so the user is asked to pick
            // again.
            if (photo != null) {
                if(!isFinishing()) {
                    loader.showDailog(loader);
                }
                // The upload body comes from this PNG in the cache directory, named by name. The
                // file parameter is not read.
                File file3 = savePhoto(photo, name);
                // Multipart form with commparam, the stored token value as timestamp, and the
                // image as the file part under name.
                RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file3);
                MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                        .addFormDataPart("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                        .addFormDataPart("file", name, fileBody).build();
                // The image host depends on the base URL: if it equals Url.SERVICE_DEBUG the debug
                // image host is used, otherwise UPIMGDATA, and both get ToMerchantImg appended.
                Request request = new Request.Builder().url((myApplication.getURL().equals(Url.SERVICE_DEBUG) ? Url.SERVICE_IMGDEBUG + Url.ToMerchantImg : Url.UPIMGDATA + Url.ToMerchantImg)).post(requestBody).build();
                // enqueue runs these callbacks on an OkHttp worker thread, not on the main thread.
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        loader.dismissDailog();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        loader.dismissDailog();
                        // body().string() reads and closes the body, so it can be read only once.
                        final String json = response.body().string();
                        Trace.e("shangchuantupain", json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int errorcode = jsonObject.getInt("errcode");
                            if (errorcode == 0) {
                                // name is read when the reply arrives, not captured when the
                                // request was made, to choose which of the three URL fields
                                // receives imgurl.
                                if (name.equals("cfidcardz.png")) {
                                    idcardzurl = jsonObject.getString("imgurl");
                                } else if (name.equals("cfidcardf.png")) {
                                    idcardfurl = jsonObject.getString("imgurl");
                                } else if (name.equals("cfidcardsc.png")) {
                                    idcardscurl = jsonObject.getString("imgurl");
                                }
                                call.cancel();
                                loader.dismissDailog();
                                // The slot's what code is posted through mHandler so the image is
                                // set on the main thread, since this callback runs on a worker.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        Message msg = new Message();
                                        msg.what = what;
                                        mHandler.sendMessage(msg);
                                    }
                                }.start();
                            } else {
                                // With a non-zero errcode the URL field stays as it was, so
                                // onClick keeps asking for that photo if it was empty.
                                AppUtil.showToastExit(CertificationNewActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                AppUtil.showToastExit(CertificationNewActivity.this, "照片截取失败，请重新选择照片");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限回调函数
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // These request codes match those passed to requestPermissions in onClick, so each grant
        // resumes the action the user chose.
        if (requestCode == PermissonCode.REQUEST_CODE_CAMERA) {
            openCamer();
        } else if (requestCode == PermissonCode.REQUEST_CODE_WRITE) {
            openPicture();
        }
    }

    /**
     * 权限被拒绝，用户点击了拒绝并且禁止后续弹出权限
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial (never ask again) sends the user to the app settings dialog. A
        // plain denial does nothing further.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * 销毁的时候清除handler中的消息
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Time is static and checked by the thread's loop, so zeroing it ends the loop. The
        // interrupt wakes the thread from its sleep early.
        if (daoJiShiThread != null) {
            Time = 0;
            daoJiShiThread.interrupt();
        }
        // Drops pending ticks and slot updates so none are handled after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Static nested class, so it holds no reference to the activity. It reaches the counter and
     * handler only through the static fields.
     */
    private static class DaoJiShiThread extends Thread {
        /**
         * what code to post. The no-argument constructor leaves it at 0, which the handler's
         * switch sends to default.
         */
        private int what;

        public DaoJiShiThread() {
            super();
        }

        public DaoJiShiThread(int what) {
            this.what = what;
        }

        @Override
        public void run() {
            // Sends one tick each second while Time is positive. The handler does the decrement,
            // so the loop ends only once the main thread has processed enough ticks.
            while (Time > 0) {
                Message msg = new Message();
                msg.obj = Time;
                msg.what = what;
                mHandler.sendMessage(msg);
                try {
                    // An interrupt during sleep is caught, and the loop then re-checks Time, which
                    // onDestroy sets to 0 first.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void daoJiShi() {
        // The counter is static and keeps its last value (for example 0 after a finished
        // countdown), so it is reset to 60 before each new countdown.
        if (Time != 60) Time = 60;
        // Each code request starts a new thread, and the field keeps only the latest one for
        // onDestroy.
        daoJiShiThread = new DaoJiShiThread(SQSJYZM);
        daoJiShiThread.start();
    }


    /**
     * 提交短信验证码
     */
    private void commitSFMessage() {
        // The loader is shown only while the activity is not finishing.
        if(!isFinishing()) {
            loader.showDailog(loader);
        }
        // Posts the full form: name, ID number, the three uploaded image URLs and the SMS code,
        // plus commparam and the stored token value as timestamp.
        FormBody body = new FormBody.Builder().add("commparam", (String) SharedPreferenceUtil.receiveData(CertificationNewActivity.this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(CertificationNewActivity.this, "token", ""))
                // 真实姓名
                .add("true_name", uc_smrz_name_edt.getText().toString())
                .add("idcard_number", uc_smrz_sfz_edt.getText().toString())
                .add("idcard_fron", idcardzurl)
                .add("idcard_back", idcardfurl)
                .add("idcard_hand", idcardscurl)
                .add("code", pyzm_yzm_edt.getText().toString())
                .build();
        Httphelper.OkHttpPost(CertificationNewActivity.this, myApplication.getURL() + Url.NewAuthentication, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String msg) {
                loader.dismissDailog();
                // The SMS popup closes on any server reply, before the result is read.
                if (!isFinishing() && safepopupWindow != null) {
                    safepopupWindow.dismiss();
                    // 置空
                    safepopupWindow = null;
                }
                Trace.e("shiming", msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    int errorcode = jsonObject.getInt("errcode");
                    // errcode 0 shows the server message and closes the screen once it is
                    // confirmed. Any other code shows the message and keeps the form for another
                    // try.
                    if (errorcode == 0) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(CertificationNewActivity.this);
                        builder.setMessage(jsonObject.getString("msg"));
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        builder.create().show();
                    } else {
                        CustomDialog.Builder builder = new CustomDialog.Builder(CertificationNewActivity.this);
                        builder.setMessage(jsonObject.getString("msg"));
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                } catch (Exception e) {
                   e.printStackTrace();
                }

            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }

    /**
     * 提交实名认证的时候进行身份证号码的验证
     */
    private void yanzhengIdcard() {
        // Only the ID number goes to Url.IdCard; the name, photos and code are sent later by
        // commitSFMessage.
        FormBody body = new FormBody.Builder().add("commparam", (String) SharedPreferenceUtil.receiveData(CertificationNewActivity.this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(CertificationNewActivity.this, "token", ""))
                .add("idcard", uc_smrz_sfz_edt.getText().toString())
                .build();
        Httphelper.OkHttpPost(CertificationNewActivity.this, myApplication.getURL() + Url.IdCard, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // errcode 500 and any other non-zero code both just toast the server message.
                    // Only 0 opens the SMS-code popup.
                    if (jsonObject.getInt("errcode") == 500) {
                        AppUtil.showToastExit(CertificationNewActivity.this,jsonObject.getString("msg"));
                    } else if (jsonObject.getInt("errcode") == 0) {
                        showSafewPopWindow();
                    } else {
                        AppUtil.showToastExit(CertificationNewActivity.this,jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }
}
