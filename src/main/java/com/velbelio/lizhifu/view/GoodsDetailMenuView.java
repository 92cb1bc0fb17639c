/*
 * A product-detail menu dialog with two actions: sharing a fixed page to WeChat and opening the QR
 * scanner. Sharing dismisses the dialog and shows a popup whose friend and moments options call
 * toWX with scene 0 or 1, after isApp confirms WeChat is installed. Scanning needs a stored login
 * flag and, on Android 6.0 and later, the camera permission. A missing permission is requested
 * through EasyPermissions on the Activity that findActivity unwraps, and the permission callbacks
 * start QrActivity on grant. toWX uses api, created in onCreate, and res, set only by the
 * four-argument constructor.
 */
package com.velbelio.lizhifu.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.QrActivity;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.net.Url;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/***************************************************************************
 * File Name         : GoodsDetailMenuView.java
 *
 * Description :
 *      商品详情，弹出View
 *
 ***************************************************************************/
public class GoodsDetailMenuView extends AlertDialog implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * WeChat API handle, created and registered with the app id in onCreate; toWX relies on it
     * being set first.
     */
    public IWXAPI api;
    /**
     * Resources used to decode the share thumbnail; only the four-argument constructor sets it.
     */
    public Resources res;
    public Button shareBtn,noticeBtn;
    public String s;
    public GoodsDetailMenuView(Context context) {
        super(context);
    }

    public GoodsDetailMenuView(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public GoodsDetailMenuView(Context context, int theme) {
        super(context, theme);
    }

    public GoodsDetailMenuView(Context context, int theme, Resources res) {
        super(context, theme);
        this.res = res;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_goodsdetail_menu);
        // Registers the app id before any sendReq call can happen.
        api = WXAPIFactory.createWXAPI(getContext(), Url.WX_APPID, true);
        api.registerApp(Url.WX_APPID);

        shareBtn = (Button) findViewById(R.id.shareBtn);
        LinearLayout rtview = (LinearLayout) findViewById(R.id.rtview);
        shareBtn.setOnClickListener(this);
        noticeBtn = (Button) findViewById(R.id.noticeBtn);
        noticeBtn.setOnClickListener(this);

        //点击外部区域关闭
        rtview.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareBtn: {
                // The menu closes before the share popup opens; the popup is anchored to the host
                // window, not to this dialog.
                dismiss();
                choose();
                break;
            }
            //跳转到扫描二维码
            case R.id.noticeBtn: {
                // The dialog is dismissed before the permission check, so the later permission
                // callbacks run on a dismissed dialog and rely only on getContext.
                dismiss();
                try {
                    String[] perms = {"android.permission.CAMERA"};
                    boolean isLogin = (Boolean) SharedPreferenceUtil.receiveData(getContext(),"islogin",false);
                    // When not logged in, the permission check is skipped entirely and only a
                    // toast is shown.
                    if (isLogin) {
                        // Below Android 6.0 the permission is granted at install time, so the
                        // scanner opens directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // requestPermissions needs the Activity behind the dialog context. If
                            // none is found it throws, and the catch below absorbs it.
                            if (EasyPermissions.hasPermissions(getContext(), perms)) {
                                //已经有权限了
                                Intent intent = new Intent(getContext(), QrActivity.class);
                                getContext().startActivity(intent);
                            } else {
                                //没有权限就拿
                                EasyPermissions.requestPermissions(findActivity(), "需要打开相机的权限", PermissonCode.REQUEST_CODE_CAMERA, perms);
                            }
                        } else {
                            Intent intent = new Intent(getContext(), QrActivity.class);
                            getContext().startActivity(intent);
                        }
                    } else {
                        AppUtil.showToastExit(getContext(), "请登录后操作");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }
        }
    }
    /**
     * Shares a webpage to WeChat with a fixed URL and title. The description comes from shared
     * preferences under "WX_Description", with a built-in default, and the app logo is the
     * thumbnail. Any exception is printed and nothing is sent.
     */
    public  void toWX(int scene) {
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "http://api.pay.example/lzf/home/share/official";
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "58生活圈";

            msg.description = (String) SharedPreferenceUtil.receiveData(getContext(),"WX_Description","买单用58，红包天天发");
            Bitmap thumb = BitmapFactory.decodeResource(res, R.drawable.logo);
            msg.setThumbImage(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "fx";
            req.message = msg;
            // 0 分享给好友，1 分享到朋友圈
            req.scene = scene;
            api.sendReq(req);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds the share sheet from pop_fx as a focusable full-screen PopupWindow shown at the
     * bottom of the host window. shareBtn is the anchor when no Activity is found. Each option
     * closes the popup after it acts.
     */
    public  void choose(){
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.pop_fx, null);
        LinearLayout fx_wx_ly = (LinearLayout) popView.findViewById(R.id.fx_wx_ly);
        LinearLayout fx_pyq_ly = (LinearLayout)popView.findViewById(R.id.fx_pyq_ly);
        Button fx_cancle_btn = (Button) popView.findViewById(R.id.fx_cancle_btn);
        final PopupWindow popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);

        Activity host = findActivity();
        popWindow.showAtLocation(host != null ? host.getWindow().getDecorView() : shareBtn, Gravity.BOTTOM, 0, 0);
        fx_wx_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks that the WeChat package is installed before sending; if not, a toast is
                // shown instead.
                if(isApp(GoodsDetailMenuView.this.getContext(),"com.tencent.mm")){
                    toWX(0);
                }else{
                    AppUtil.showToastExit(getContext(),"您还未安装微信客户端！");
                }
                popWindow.dismiss();
            }
        });
        fx_cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        fx_pyq_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isApp(GoodsDetailMenuView.this.getContext(),"com.tencent.mm")){
                    toWX(1);
                }else{
                    AppUtil.showToastExit(getContext(),"您还未安装微信客户端！");
                }
                popWindow.dismiss();
            }
        });
    }
    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity. Returns
     * null if the chain ends first, for example at a plain application context.
     */
    private Activity findActivity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /**
     * Returns true only when the package manager knows the package. NameNotFoundException leaves
     * packageInfo null, which gives false.
     */
    private boolean isApp(Context context, String packagename) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    //权限callback start
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only the camera request code opens the scanner; other codes are ignored.
        if (requestCode == PermissonCode.REQUEST_CODE_CAMERA) { //相机
            Intent intent = new Intent(getContext(), QrActivity.class);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        try {
            // If the camera has been permanently denied, the app settings dialog is shown so the
            // user can enable it there. Any exception is printed.
            if (EasyPermissions.somePermissionPermanentlyDenied((Activity) getContext(), perms)) {
                new AppSettingsDialog.Builder((Activity) getContext()).build().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the raw results to EasyPermissions, which sorts them into granted and denied lists
        // and calls onPermissionsGranted or onPermissionsDenied on this dialog.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    //权限callback end
}
