/*
 * Static helpers for an Android app: a shared toast, network-loss and re-login dialogs, request
 * signing by MD5 over sorted parameters, image URL joining and bitmap shrinking, upgrade prompts,
 * and navigation driven by server-supplied jump JSON to screens or WeChat mini programs. Most
 * methods read or write SharedPreferenceUtil keys such as "islogin", "version", "coerce",
 * "updata", "oldversion" and "upmsg", so they agree on state only through those stored values.
 * Upgrade reads the stored server version, calls compareVersion, then picks upDataForcideDialog or
 * upDataDialog. jumpApp, openScan and several jump cases apply the same login check, plus a
 * camera-permission check before opening QrActivity. Static fields hold one Toast and the network
 * dialog across calls.
 */
package com.velbelio.lizhifu.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.activity.LianPlatformActivity;
import com.velbelio.lizhifu.activity.NewPrepaidActivity;
import com.velbelio.lizhifu.activity.OPVGoodsDetailsActivity;
import com.velbelio.lizhifu.activity.QrActivity;
import com.velbelio.lizhifu.activity.ShopsClassifyActivity;
import com.velbelio.lizhifu.activity.ShopsDatailsActivity;
import com.velbelio.lizhifu.activity.registerandlogin.newlogin.LoginNewAcitivity;
import com.velbelio.lizhifu.activity.relatedpayment.TransferActivity;
import com.velbelio.lizhifu.activity.setting.AboutUsActivity;
import com.velbelio.lizhifu.bean.AdversementBean;
import com.velbelio.lizhifu.bean.VipGirdBean;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.Dialog.UpDataDialog;
import com.velbelio.lizhifu.view.Dialog.UpDataUpNewdDialog;
import com.readystatesoftware.viewbadger.BadgeView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * All members are static except getBitmap, which needs an instance even though it uses no instance
 * state.
 */
public class AppUtil {

    /**
     * System property keys that isMIUI probes; finding any one of them is enough to report true.
     */
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /**
     * A single Toast reused by showToastExit, so a new message replaces the visible text instead
     * of queueing another toast.
     */
    private static Toast mToast;
    /**
     * Rebuilt on every checkNetwork call that finds no connection; kept static only between calls.
     */
    private static CustomDialog.Builder builder;
    /**
     * The last network dialog shown; checkNetwork checks it so that a second dialog is not stacked
     * on a visible one.
     */
    private static Dialog netDialog;

    /**
     * Arrays of string resource ids for grid items; each "two" variant is the same list without
     * R.string.subaccount (itemwei 14 entries and itemweitwo 13, for example).
     */
    public static int[] itemwei = {R.string.ddgl, R.string.shjl, R.string.ystx, R.string.applyactivities,
            R.string.shewm, R.string.syck, R.string.subaccount, R.string.mer_fans, R.string.czye, R.string.shxq,
            R.string.merchantreward, R.string.spgl, R.string.jlphb, R.string.publicitymaterials};
    public static int[] itemweitwo = {R.string.ddgl, R.string.shjl, R.string.ystx, R.string.applyactivities,
            R.string.shewm, R.string.syck, R.string.mer_fans, R.string.czye, R.string.shxq, R.string.merchantreward,
            R.string.spgl, R.string.jlphb, R.string.publicitymaterials};
    /**
     * Like itemwei but without R.string.shewm.
     */
    public static int[] itemol = {R.string.ddgl, R.string.shjl, R.string.ystx, R.string.applyactivities, R.string.syck,
            R.string.subaccount, R.string.mer_fans, R.string.czye, R.string.shxq, R.string.merchantreward,
            R.string.spgl, R.string.jlphb, R.string.publicitymaterials};
    public static int[] itemoltwo = {R.string.ddgl, R.string.shjl, R.string.ystx, R.string.applyactivities,
            R.string.syck, R.string.mer_fans, R.string.czye, R.string.shxq, R.string.merchantreward, R.string.spgl,
            R.string.jlphb, R.string.publicitymaterials};
    /**
     * Starts like item and adds R.string.towei at the end; unlike itemwei these lists have no
     * R.string.applyactivities.
     */
    public static int[] items = {R.string.ddgl, R.string.shjl, R.string.ystx, R.string.shewm, R.string.syck,
            R.string.subaccount, R.string.mer_fans, R.string.czye, R.string.shxq, R.string.merchantreward,
            R.string.spgl, R.string.jlphb, R.string.publicitymaterials, R.string.towei};
    public static int[] itemstwo = {R.string.ddgl, R.string.shjl, R.string.ystx, R.string.shewm, R.string.syck,
            R.string.mer_fans, R.string.czye, R.string.shxq, R.string.merchantreward, R.string.spgl, R.string.jlphb,
            R.string.publicitymaterials, R.string.towei};
    public static int[] item = {R.string.ddgl, R.string.shjl, R.string.ystx, R.string.shewm, R.string.syck,
            R.string.subaccount, R.string.mer_fans, R.string.czye, R.string.shxq, R.string.merchantreward,
            R.string.spgl, R.string.jlphb, R.string.publicitymaterials};
    public static int[] itemtwo = {R.string.ddgl, R.string.shjl, R.string.ystx, R.string.shewm, R.string.syck,
            R.string.mer_fans, R.string.czye, R.string.shxq, R.string.merchantreward, R.string.spgl, R.string.jlphb,
            R.string.publicitymaterials};

    /**
     * Does nothing for a null context or an empty message. Messages longer than 20 characters get
     * LENGTH_LONG, so a 21-character text shows long and a 20-character one shows short.
     */
    public static void showToastExit(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            int duration = msg.length() > 20 ? Toast.LENGTH_LONG
                    : Toast.LENGTH_SHORT;
            // The Toast is built from the application context, so the static field does not hold
            // on to the calling Activity.
            if (mToast == null) {
                mToast = Toast.makeText(context.getApplicationContext(), msg, duration);
            } else {
                mToast.setText(msg);
                mToast.setDuration(duration);
            }
            mToast.show();
        }
    }


    /***
     * 检查网络是否连接上
     **/
    public static boolean isNetworkAvalable(Context context) {
        // Below API 21 only the Wi-Fi and mobile networks are checked; from 21 on, any network
        // reported CONNECTED counts.
        if (Build.VERSION.SDK_INT < 21) {
            ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if ((wifiInfo != null && wifiInfo.isConnected()) || (mobileInfo != null && mobileInfo.isConnected())) {
                return true;
            } else {
                return false;
            }
        } else {
            ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manger == null)
                return false;
            // getAllNetworkInfo can return null, which is treated the same as having no connected
            // network.
            NetworkInfo[] info = manger.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
            return false;
        }
    }


    /**
     * Shows a dialog only when there is no connection; the positive button opens the airplane-mode
     * settings screen. Any exception, such as a context without the expected resources, is printed
     * and swallowed.
     */
    public static void checkNetwork(final Context context) {

        try {
            if (isNetworkAvalable(context) == true) {

            } else {
                builder = new CustomDialog.Builder(context);
                builder.setTitle(context.getResources().getString(R.string.md_title));
                builder.setPositiveButton(context.getResources().getString(R.string.md_sz), new
                        android.content.DialogInterface
                                .OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // 这里设置点击后的操作
                                Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                                context.startActivity(intent);
                            }
                        });
                builder.setNegativeButton(context.getResources().getString(R.string.cp_btn_cancel),
                        new android
                                .content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // 这里设置点击后的操作
                                dialog.dismiss();
                            }
                        });
                // A network dialog that is already showing with a visible decor view blocks
                // another one, so repeated checks while offline do not stack dialogs.
                if (netDialog != null && netDialog.isShowing() && netDialog.getWindow().getDecorView().isShown()) {
                    return;
                }
                // The dialog needs a live Activity window; an application context or a finishing
                // Activity gets no dialog at all.
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    netDialog = builder.create();
                    netDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //添加桌面角标

    public static void setBadge(Context context, int count, BadgeView badge, View v) {

        // A null badge gets a new BadgeView at the top right of v, shown with the count even when
        // count is 0; an existing badge is hidden for 0 and updated and shown otherwise.
        if (badge == null) {
            badge = new BadgeView(context, v);
            badge.setText(count + "");
            badge.setTextSize(10);
            badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            badge.show();
        } else {
            if (count == 0) {
                badge.hide();
            } else {
                badge.setText(count + "");
                badge.show();
            }
        }
    }

    /**
     * 过期重登陆
     */
    public static void showLogintipDailog(final Context context) {
        // Clears the login flag before the dialog appears, so the user counts as logged out
        // whichever button is pressed.
        SharedPreferenceUtil.sendData(context, "islogin", false);
        CustomDialog.Builder buil = new CustomDialog.Builder(context);
        // The stored "isfirst" flag chooses which of the two login messages the dialog shows.
        boolean isfirst = (boolean) SharedPreferenceUtil.receiveData(context, "isfirst", false);
        if (isfirst) {
            buil.setMessage(context.getResources().getString(R.string.loginlongout));
        } else {
            buil.setMessage(context.getResources().getString(R.string.hwlogin));
        }
        buil.setPositiveButton(context.getResources().getString(R.string.sure), new
                android.content.DialogInterface
                        .OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent iten = new Intent(context, LoginNewAcitivity.class);
                        context.startActivity(iten);

                    }
                });
        buil.setNegativeButton(context.getResources().getString(R.string.cp_btn_cancel), new
                android
                        .content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 这里设置点击后的操作
                        dialog.dismiss();
                    }
                });
        buil.create().show();
    }


    /**
     * 通过网络获取图片
     *
     * @param thumb
     * @return
     */
    public Bitmap getBitmap(String thumb) {
        // Loads through the image loader with memory and disk caching; loadImageSync blocks the
        // calling thread until the image is loaded or fails.
        DisplayImageOptions displayImageOptions
                = new DisplayImageOptions
                .Builder().cacheInMemory(true)
                .cacheOnDisk(true).build();
        return ImageLoader.getInstance().loadImageSync(thumb, displayImageOptions);
    }


    /**
     * 判断App是否安装
     *
     * @param context
     * @param packageName 包名
     * @return boolean
     */
    public static boolean isApp(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, which
        // leaves info null and yields false.
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) {
            return false;
        }
        return true;
    }


    /***
     * 启动App详情
     *
     * @param id                app的packageId
     * @param installApkChannel 安装App的渠道 packageId
     */
    public static void launchAppDetail(Context context, String id, String installApkChannel) {
        try {
            // An empty id returns without starting anything; a failed start, for example when no
            // store app can handle the market URI, is printed and ignored.
            if (StringUtils.isEmpty(id)) return;
            Uri uri = Uri.parse("market://details?id=" + id);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // When a channel package is given, the intent is limited to that store app instead of
            // letting the system choose.
            if (!StringUtils.isEmpty(installApkChannel)) {
                intent.setPackage(installApkChannel);
            }
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the store screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //保留两位小数
    public static String twoDigits(String pice) {
        // Empty input is treated as 0 and gives "0.00". Rounding is HALF_UP on the decimal string
        // of the double: "3.145" becomes 3.15 and formats as "3.15", and "2" becomes "2.00".
        // Non-numeric input throws NumberFormatException to the caller.
        return new DecimalFormat("0.00").
                format(BigDecimal.valueOf(StringUtils.isEmpty(pice) ? 0 : Double.parseDouble(pice)).
                        setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()).toString();
    }

    /**
     * 判断两个值是否存在
     * one和two只要有一个存在就返回true
     *
     * @param one
     * @param two
     * @return
     */
    public static boolean isExit(String one, String two) {
        // True when at least one of the two strings is non-empty; false only when both are empty.
        return (!StringUtils.isEmpty(one) || ((!StringUtils.isEmpty(two))));
    }


    /**
     * 加密获取sign
     */

    public static String Sign(RequestParams param) {
        // Keys are sorted in natural String order and joined as key=value with "&", then "&key="
        // plus Url.KEY is appended and the whole string is hashed with StringUtils.MD5. For {b=2,
        // a=1} the input is "a=1&b=2&key=" followed by the key. A null value throws
        // NullPointerException on toString.
        StringBuffer stringBuffer = new StringBuffer();
        List<String> mapKeyList = new ArrayList<String>(param.stringParams.keySet());
        Collections.sort(mapKeyList);
        for (int i = 0; i < mapKeyList.size(); i++) {
            String key = mapKeyList.get(i).toString();
            String value = param.stringParams.get(key).toString();
            stringBuffer.append((i == 0 ? "" : "&") + key + "=" + value);
        }
        String temp = stringBuffer.append("&key=" + Url.KEY).toString();
        String sign = temp;
        // The string starts with "&" only when there are no parameters, because the first pair
        // carries no separator; then the leading "&" is dropped so the input is "key=" plus
        // Url.KEY.
        if (temp.startsWith("&")) {
            sign = temp.replaceFirst("&", "");
        }
        return StringUtils.MD5(sign);
    }


    /**
     * Same signing as Sign, but over a plain map instead of RequestParams.stringParams, so both
     * produce identical hashes for the same pairs.
     */
    public static String Signold(Map<String, String> param) {
        StringBuffer stringBuffer = new StringBuffer();
        List<String> mapKeyList = new ArrayList<String>(param.keySet());
        Collections.sort(mapKeyList);
        for (int i = 0; i < mapKeyList.size(); i++) {
            String key = mapKeyList.get(i).toString();
            String value = param.get(key).toString();
            stringBuffer.append((i == 0 ? "" : "&") + key + "=" + value);
        }
        String temp = stringBuffer.append("&key=" + Url.KEY).toString();
        String sign = temp;
        if (temp.startsWith("&")) {
            sign = temp.replaceFirst("&", "");
        }
        return StringUtils.MD5(sign);
    }

    /**
     * 获取版本号
     * *
     */

    public static String getVersion(Context context) {
        // Returns the versionName, not the integer version code; "0" is returned when the package
        // lookup fails.
        String versionCode = "0";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * 拼接图片路径
     *
     * @param
     * @param thumb
     */
    public static String downpicUrl(Context context, String thumb) {
        // The base is chosen by whether the application's current server URL equals
        // Url.SERVICE_DEBUG; otherwise Url.TXSERVICE is used.
        String downpic = ((MyApplication) context.getApplicationContext()).getURL()
                .equals(Url.SERVICE_DEBUG) ? "http://api.test.payservice.example/app/upload/" : Url.TXSERVICE;
        // A value that already starts with "http" (including "https") is returned unchanged; a
        // relative path gets the base prefixed; null or empty gives "".
        if (!StringUtils.isEmpty(thumb)) {
            if (thumb.startsWith("http")) {
                return thumb;
            }
            return downpic + thumb;
        }
        return "";
    }

    /**
     * 拼接图片路径
     *
     * @param
     * @param thumb
     */
    public static String downpicUrlNew(Context context, String thumb) {
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        String downpic = "http://adm.test.payservice.example/";
        if (!StringUtils.isEmpty(thumb)) {
            if (thumb.startsWith("http")) {
                return thumb;
            }
            return downpic + thumb;
        }
        return "";
    }


    /**
     * 腾讯云图片url
     *
     * @param thumb
     */
    public static String HeaderUrl(String thumb) {
        String downpic = Url.TXSERVICE;
        if (!StringUtils.isEmpty(thumb)) {
            if (thumb.startsWith("http")) {
                return thumb;
            }
            return downpic + thumb;
        }
        return "";
    }

    /**
     * 记录个人的信息
     *
     * @param
     */

    public static void getUserinfo(final Context context) {
        MyApplication myApplication = (MyApplication) context.getApplicationContext();
        // The form carries the stored "commparam" value and, under the field name "timestamp", the
        // value stored as "token"; both default to "" when absent.
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(context, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(context, "token", "")).build();
        // The request is asynchronous; the method returns at once and any result arrives later in
        // the callback.
        Httphelper.OkHttpPost(context, myApplication.getURL() + Url.User, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                Trace.e("userinfo", result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Only errcode 0 stores the data.userinfo string; other codes, a failed
                    // request and malformed JSON all leave the stored "userinfo" unchanged.
                    if (object.getInt("errcode") == 0) {
                        String userinfo = object.getJSONObject("data").getString("userinfo");
                        SharedPreferenceUtil.sendData(context, "userinfo", userinfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Any of the three MIUI properties being present means true; any exception while reading them
     * gives false.
     */
    public static boolean isMIUI() {
        try {
            final BuildProperties prop = BuildProperties.newInstance();
            return prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * True only for the MEDIA_MOUNTED state; read-only mounts and other states count as no card.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    // 通过反射停止 FinalizerWatchdogDaemon
    static public void fix() {
        try {
            Class clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");

            Method method = clazz.getSuperclass().getDeclaredMethod("stop");
            method.setAccessible(true);

            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);

            method.invoke(field.get(null));

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //将base64转换为bitmap
    public static Bitmap base64ToBitmap(String base64) {
        // Returns null when the text is not valid Base64, because the IllegalArgumentException is
        // caught, and also when the bytes do not decode to an image.
        Bitmap bitmap = null;
        try {
            Trace.e("bitstr", base64 + "");
            byte[] data = Base64
                    .decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            Trace.e("bitmap", bitmap + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Shrinks a bitmap in three stages: JPEG re-encode (quality 50 if the quality-100 output is
     * over 1 MB), subsampled decode so the result fits about 480 by 800, then compressImage to
     * bring the JPEG under about 100 KB.
     */
    public static Bitmap compress(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        // Dividing by 1024 twice tests for more than 1024 KB; a 1.5 MB encoding is re-encoded at
        // quality 50 into the same cleared stream.
        if (os.toByteArray().length / 1024 > 1024) {//判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            os.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);//这里压缩50%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds true this decode only fills outWidth and outHeight and returns
        // no pixels, and it consumes the stream, which is why a new stream is built before the
        // real decode.
        Bitmap newBitmap = BitmapFactory.decodeStream(is, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;//这里设置高度为800f
        float ww = 480f;//这里设置宽度为480f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // Only the longer side sets the factor. A 1600 by 1200 image gives (int)(1600/480) = 3; a
        // 600 by 1000 image gives (int)(1000/800) = 1. Square images and images within bounds keep
        // be = 1.
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // The check keeps inSampleSize at 1 or more; the platform decoder rounds other values down
        // to a power of two, so 3 samples by 2.
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;//设置缩放比例
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        is = new ByteArrayInputStream(os.toByteArray());
        newBitmap = BitmapFactory.decodeStream(is, null, newOpts);
        //压缩好比例大小后再进行质量压缩
        return compressImage(newBitmap);
    }

    //用于图片文件的大小
    public static Bitmap compressImage(Bitmap image) {
        // Re-encodes as JPEG and lowers quality until the data is 100 KB or less, then decodes the
        // bytes back into a new Bitmap.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();// 初始化一个流对象
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 把bitmap100%高质量压缩 到
        // output对应的byte数组中
        // 如果对于图片的质量不作要求，仅仅只要求图片文件大小在某一范围内，可以使用以下的循环压缩的方法：

        int options = 100;

        // Quality runs 100, 90, ... 0, so there are at most 11 passes after the first encode; once
        // options reaches -10 the loop ends even if the data is still over 100 KB. The first pass
        // repeats quality 100.
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset(); // 重置baos即清空baos

            image.compress(Bitmap.CompressFormat.JPEG, options, baos); // 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10

        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null,
                null);// 把ByteArrayInputStream数据生成图片
        return bitmap;

    }

    /**
     * 版本更新
     */
    public static void Upgrade(Context context) {
        // Compares the installed versionName with the server version stored as "version" (default
        // "0"). A newer server version with "coerce" equal to "1" shows the forced dialog;
        // otherwise the optional dialog appears unless the user dismissed it for this same server
        // version. Any exception, such as non-numeric version parts, is printed and no dialog
        // appears.
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String versionCode = info.versionName;
            if (!StringUtils.isEmpty(versionCode)) {
                //获取服务器版本号
                String version = (String) SharedPreferenceUtil.receiveData(context, "version", "0");
                String coerce = (String) SharedPreferenceUtil.receiveData(context, "coerce", "2");
                // Dots are stripped to form a plain number, so "2.1.0" becomes 210; this number is
                // used only to compare against the dismissed version recorded as "oldversion".
                int severCode = Integer.parseInt(version.replace(".", ""));
                if (compareVersion(versionCode, version) < 0) {
                    if (coerce.equals("1")) {
                        upDataForcideDialog(context);//强制更新
                    } else {
                        //判断数据的第二个参数是否做过升级丢弃操作，如果做了即不显示，否则显示
                        boolean updata = (boolean) SharedPreferenceUtil.receiveData(context, "updata", false);
                        if (!updata) {
                            upDataDialog(context);//对话方式更新
                        } else {
                            // With "updata" set, the dialog appears again only for a different
                            // server version: "oldversion" "2.0.9" gives 209, which differs from
                            // 210, so it shows.
                            String recordversion = (String) SharedPreferenceUtil.receiveData(context, "oldversion", "");
                            int record = Integer.parseInt(recordversion.replace(".", ""));
                            if (severCode != record) {
                                upDataDialog(context);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares dot-separated numeric parts left to right and returns -1, 0 or 1. Missing parts
     * count as 0, so "1.2" equals "1.2.0", and "1.2" against "1.10" compares 2 with 10 and returns
     * -1. A non-numeric part throws NumberFormatException.
     */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * 强制更新
     */

    public static void upDataForcideDialog(final Context context) {
        // setButtonhint("1") is set before the message from "upmsg"; the only button set is the
        // update button, which opens AboutUsActivity with the "update" extra true.
        UpDataUpNewdDialog.Builder buil = new UpDataUpNewdDialog.Builder(context);
        buil.setButtonhint("1");
        String update = (String) SharedPreferenceUtil.receiveData(context, "upmsg", "");
        buil.setMessage(update);
        buil.setNegativeButton(context.getResources().getString(R.string.update), new android
                .content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 这里设置点击后的操作
                Intent iten = new Intent(context, AboutUsActivity.class);
                iten.putExtra("update", true);
                context.startActivity(iten);
            }
        });
        buil.create().show();
    }

    /**
     * 升级dialog
     */

    public static void upDataDialog(final Context context) {

        // The message comes from the stored "upmsg" value; only a click reported with which == 2
        // opens AboutUsActivity with "update" true, and other values are ignored.
        final String updata = (String) SharedPreferenceUtil.receiveData(context, "upmsg", "");
        UpDataDialog dialog = new UpDataDialog(context, R.style.loader, updata, 0, new UpDataDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int which) {
                switch (which) {
                    case 2:
                        Intent iten = new Intent(context, AboutUsActivity.class);
                        iten.putExtra("update", true);
                        context.startActivity(iten);
                        break;
                }
            }

        });
        dialog.show();
    }

    /**
     * gridview动态配置
     *
     * @param itme
     * @return
     */
    public static List<Integer> getList(int[] itme) {
        // Copies the ints into a boxed list in the same order. A null array throws inside the try,
        // so null is returned instead of a list.
        List<Integer> imageList = null;
        try {
            imageList = new ArrayList<Integer>();
            for (int i = 0; i < itme.length; i++) {
                imageList.add(itme[i]);
            }
            return imageList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //各个平台公共跳转
    //type=3去商品详情；否则数据中type=1去小程序，其余有jumpUrl时打开网页
    public static void jumpApplication(Context context, String type, String jumpjson) {
        // jumpjson must be an object whose "data" field is itself a JSON string; a missing or
        // invalid "data" throws and the whole jump is skipped through the catch.
        try {
            JSONObject object = new JSONObject(jumpjson);
            String data = object.optString("data");
            JSONObject json = new JSONObject(data);
            String url = json.optString("jumpUrl");//通用跳转的url,用于网页
            String tuTyppe = new JSONObject(object.optString("data")).optString("type");
            // The type argument decides first: "3" always opens goods detail, and data.productId
            // is attached only when non-empty. A null type throws NullPointerException, which the
            // catch absorbs.
            if (type.equals("3")) {
                String goodstatus = new JSONObject(object.optString("data")).optString("productId");
                Intent intent = new Intent(context, OPVGoodsDetailsActivity.class);

                if (!StringUtils.isEmpty(goodstatus)) {
                    intent.putExtra("product_id", goodstatus);
                }
                context.startActivity(intent);
            } else {
                // Otherwise data.type "1" launches a WeChat mini program using data.userName and
                // data.path, with "" when either is empty; any other value opens data.jumpUrl in
                // the web screen, and nothing happens if jumpUrl is empty.
                if (!StringUtils.isEmpty(tuTyppe) && tuTyppe.equals("1")) {
                    IWXAPI wxapi = WXAPIFactory.createWXAPI(context, Url.WX_APPID);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = !StringUtils.isEmpty(new JSONObject(object.optString("data")).optString("userName")) ? new JSONObject(object.optString("data")).optString("userName") : "";//小程序原始id
                    req.path = !StringUtils.isEmpty(new JSONObject(object.optString("data")).optString("path")) ? new JSONObject(object.optString("data")).optString("path") : "";//拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = 0;//正式版：0  测试版：1  体验版：2
                    wxapi.sendReq(req);
                } else {
                    if (!StringUtils.isEmpty(url)) {
                        Intent intent = new Intent(context, CommonWebActivity.class);
                        intent.putExtra("url", url);
                        context.startActivity(intent);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //app内广告位跳转
    public static void jumpApp(Context context, AdversementBean bean, String jumpjson) {
        // A null context or bean returns at once. material_app_page selects the target from "1" to
        // "9"; any other value, or no match, does nothing, and a null page value throws and is
        // caught.
        if (context == null) {
            return;
        }
        if (bean == null) {
            return;
        }
        try {
            // Pages 1 to 3 need no login and pass material_app_params as the single extra: "sid",
            // "product_id" or "id".
            if (bean.getMaterial_app_page().equals("1")) {
                //1商家详情页
                Intent intenShops = new Intent(context, ShopsDatailsActivity.class);
                intenShops.putExtra("sid", bean.getMaterial_app_params());
                context.startActivity(intenShops);
            } else if (bean.getMaterial_app_page().equals("2")) {
                //2商品详情
                Intent intent = new Intent(context, OPVGoodsDetailsActivity.class);
                intent.putExtra("product_id", bean.getMaterial_app_params());
                context.startActivity(intent);
            } else if (bean.getMaterial_app_page().equals("3")) {
                //3分类筛选
                Intent intent = new Intent(context, ShopsClassifyActivity.class);
                intent.putExtra("id", bean.getMaterial_app_params());
                context.startActivity(intent);
            } else if (bean.getMaterial_app_page().equals("4")) {
                //4扫一扫
                String[] needpermission = {Manifest.permission.CAMERA};
                boolean islogin = (boolean) SharedPreferenceUtil.receiveData(context, "islogin", false);
                if (islogin) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        boolean isHave = EasyPermissions.hasPermissions(context, needpermission);
                        if (isHave) {
                            Intent qrintent = new Intent(context, QrActivity.class);
                            context.startActivity(qrintent);
                        } else {
                            EasyPermissions.requestPermissions((Activity) context, context.getResources().getString(R.string.needcamerpromiss), PermissonCode.REQUEST_CODE_CAMERA, needpermission);
                        }
                    } else {
                        Intent qrintent = new Intent(context, QrActivity.class);
                        context.startActivity(qrintent);
                    }
                } else {
                    showToastExit(context, context.getResources().getString(R.string.loginhint));
                }

            } else if (bean.getMaterial_app_page().equals("5")) {
                //5联盟平台
                boolean islogin = (boolean) SharedPreferenceUtil.receiveData(context, "islogin", false);
                if (islogin) {
                    Intent intent = new Intent(context, LianPlatformActivity.class);
                    context.startActivity(intent);
                } else {
                    showToastExit(context, context.getResources().getString(R.string.loginhint));
                }
            } else if (bean.getMaterial_app_page().equals("6")) {
                //6转账
                boolean islogin = (boolean) SharedPreferenceUtil.receiveData(context, "islogin", false);
                if (islogin) {
                    // The sid and money come from the "data" JSON inside jumpjson; the header
                    // image is empty, the name is the app name and "zflb" is fixed to "3".
                    JSONObject jsons = new JSONObject(new JSONObject(jumpjson).optString("data"));
                    Intent intent = new Intent(context, TransferActivity.class);
                    intent.putExtra("sid", !StringUtils.isEmpty(jsons.optString("sid")) ? jsons.optString("sid") : "");//商家SID
                    intent.putExtra("money", !StringUtils.isEmpty(jsons.optString("money")) ? jsons.optString("money") : "");//金额
                    intent.putExtra("headimg", "");//图像
                    intent.putExtra("sname", context.getResources().getString(R.string.app_name));//商家名称
                    intent.putExtra("zflb", "3");//支付类型
                    context.startActivity(intent);
                } else {
                    showToastExit(context, context.getResources().getString(R.string.loginhint));
                }

            } else if (bean.getMaterial_app_page().equals("7")) {
                //7话费流量充值界面
                boolean islogin = (boolean) SharedPreferenceUtil.receiveData(context, "islogin", false);
                if (islogin) {
                    // Writes a fixed "fee_sid" value to preferences before opening the prepaid
                    // screen.
                    SharedPreferenceUtil.sendData(context, "fee_sid", "44");
                    Intent intent = new Intent(context, NewPrepaidActivity.class);
                    context.startActivity(intent);
                } else {
                    showToastExit(context, context.getResources().getString(R.string.loginhint));
                }

            } else if (bean.getMaterial_app_page().equals("8")) {
                //8h5页面
                JSONObject jsons = new JSONObject(new JSONObject(jumpjson).optString("data"));
                Intent intent = new Intent(context, CommonWebActivity.class);
                intent.putExtra("url", !StringUtils.isEmpty(jsons.optString("url")) ? jsons.optString("url") : "");
                intent.putExtra("isshare", "1");
                context.startActivity(intent);
            } else if (bean.getMaterial_app_page().equals("9")) {
                //9小程序
                JSONObject jsons = new JSONObject(new JSONObject(jumpjson).optString("data"));
                Trace.e("weixin", jsons.optString("path"));
                IWXAPI wxapi = WXAPIFactory.createWXAPI(context, Url.WX_APPID);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = !StringUtils.isEmpty(jsons.optString("userName")) ? jsons.optString("userName") : "";//小程序原始id
                req.path = !StringUtils.isEmpty(jsons.optString("path")) ? jsons.optString("path") : "";//拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = 0;//要打开的小程序版本。正式版为0，测试版为1，体验版为2
                wxapi.sendReq(req);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * errcode为-1时弹出结束提示dialog，否则提示msg
     */
    public static void showOverDailog(Context context, String json) {
        // errcode -1 shows the end dialog with a single confirm button. Otherwise the toast shows
        // the "msg" field, but only when the raw text contains "msg"; a missing errcode or a
        // non-string msg throws JSONException, which is printed and ignored.
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getInt("errcode") == -1) {
                CustomDialog.Builder buil = new CustomDialog.Builder(context);
                buil.setMessage(context.getResources().getString(R.string.hdend));
                buil.setPositiveButton(context.getResources().getString(R.string.sure), new
                        android
                                .content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();//利用dismiss()方法进行取消
                            }

                        });
                buil.create().show();
            } else {
                if (json.contains("msg")) {
                    JSONObject object = new JSONObject(json);
                    showToastExit(context, object.getString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开扫一扫
     */
    public static void openScan(Context context) {
        // Requires the stored login flag. From API 23 the camera permission is checked first and,
        // if missing, requested with PermissonCode.REQUEST_CODE_CAMERA; the context must then be
        // an Activity or the cast throws. Older versions open QrActivity directly, and a
        // logged-out user only sees the login toast.
        String[] needpermission = {Manifest.permission.CAMERA};
        boolean islogin = (boolean) SharedPreferenceUtil.receiveData(context, "islogin", false);
        if (islogin) {
            if (Build.VERSION.SDK_INT >= 23) {
                boolean isHave = EasyPermissions.hasPermissions(context, needpermission);
                if (isHave) {
                    Intent qrintent = new Intent(context, QrActivity.class);
                    context.startActivity(qrintent);
                } else {
                    EasyPermissions.requestPermissions((Activity) context, context.getResources().getString(R.string.needcamerpromiss), PermissonCode.REQUEST_CODE_CAMERA, needpermission);
                }
            } else {
                Intent qrintent = new Intent(context, QrActivity.class);
                context.startActivity(qrintent);
            }
        } else {
            showToastExit(context, context.getResources().getString(R.string.loginhint));
        }

    }

    /**
     * 监听appbarlayout是否完全收起
     */
    public static boolean isAppBarLayoutClose(AppBarLayout appBarLayout, int verticalOffset) {
        // AppBarLayout offsets run from 0 down to minus the total scroll range, so with a range of
        // 300, an offset of -300 means fully collapsed and -299 does not.
        return appBarLayout.getTotalScrollRange() == Math.abs(verticalOffset);
    }


    /**
     * 监听recyclerView是否到底
     *
     * @param recyclerView
     * @return
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        // The list is at the bottom when the visible extent plus the scrolled offset reaches the
        // full range: extent 800, offset 1200 and range 2000 give true. A null view gives false.
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    /**
     * 监听是否到顶部
     */
    public static boolean isSlideToTop(RecyclerView recyclerView) {
        // Unlike isSlideToBottom, a null view is not checked here and throws.
        return recyclerView.computeVerticalScrollOffset() <= 0;
    }

    /**
     * 将一个 View 绘制为图片
     *
     * @param v 要转化为图片的View
     */
    public static Bitmap getViewBitmap(View v) {
        // The view must already be laid out; a width or height of 0 makes createBitmap throw
        // IllegalArgumentException. The bitmap matches the view's size in pixels.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }
    /**
     *主页的vip网格
     *
     */
    public static ArrayList<VipGirdBean> getVipDatamain(Context context) {
        // Eight entries in a fixed order, each pairing a drawable with a title and subtitle
        // string; getVipDatatrans uses the same strings with different drawables.
        ArrayList<VipGirdBean> mVipData = new ArrayList<VipGirdBean>();
        mVipData.add(new VipGirdBean(R.drawable.vipgirdone, context.getResources().getString
                (R.string.viptitleone), context.getResources().getString(R.string
                .vipsubtitleone)));
        mVipData.add(new VipGirdBean(R.drawable.vipgridtwo, context.getResources().getString
                (R.string.viptitletwo), context.getResources().getString(R.string
                .vipsubtitletwo)));
        mVipData.add(new VipGirdBean(R.drawable.vipgridthree, context.getResources().getString
                (R.string.viptitlethree), context.getResources().getString(R.string
                .vipsubtitlethree)));
        mVipData.add(new VipGirdBean(R.drawable.vipgridfour, context.getResources().getString
                (R.string.viptitlefour), context.getResources().getString(R.string
                .vipsubtitlefour)));
        mVipData.add(new VipGirdBean(R.drawable.vipgridfive, context.getResources().getString
                (R.string.viptitlefive), context.getResources().getString(R.string
                .vipsubtitlefive)));
        mVipData.add(new VipGirdBean(R.drawable.vipgridsix, context.getResources().getString
                (R.string.viptitlesix), context.getResources().getString(R.string
                .vipsubtitlesix)));
        mVipData.add(new VipGirdBean(R.drawable.vipgridseven, context.getResources().getString
                (R.string.viptitleseven), context.getResources().getString(R.string
                .vipsubtitleseven)));
        mVipData.add(new VipGirdBean(R.drawable.vipgrideight, context.getResources().getString
                (R.string.viptitleeight), context.getResources().getString(R.string
                .vipsubtitleeight)));
        return mVipData;
    }

    /**
     *转账界面的Vip网格
     */
    public static ArrayList<VipGirdBean> getVipDatatrans(Context context) {
        // Same titles and subtitles as getVipDatamain in the same order, but paired with the
        // sigegird drawables.
        ArrayList<VipGirdBean> mVipData = new ArrayList<VipGirdBean>();
        mVipData.add(new VipGirdBean(R.drawable.sigegirdone, context.getResources()
                .getString(R.string.viptitleone), context.getResources().getString(R
                .string.vipsubtitleone)));
        mVipData.add(new VipGirdBean(R.drawable.sigegirdtwo, context.getResources()
                .getString(R.string.viptitletwo), context.getResources().getString(R
                .string.vipsubtitletwo)));
        mVipData.add(new VipGirdBean(R.drawable.sigegirdthree, context.getResources()
                .getString(R.string.viptitlethree), context.getResources().getString(R
                .string.vipsubtitlethree)));
        mVipData.add(new VipGirdBean(R.drawable.sigegirdfour, context.getResources()
                .getString(R.string.viptitlefour), context.getResources().getString(R
                .string.vipsubtitlefour)));
        mVipData.add(new VipGirdBean(R.drawable.sigegirdfive, context.getResources()
                .getString(R.string.viptitlefive), context.getResources().getString(R
                .string.vipsubtitlefive)));
        mVipData.add(new VipGirdBean(R.drawable.sigegirdsix, context.getResources()
                .getString(R.string.viptitlesix), context.getResources().getString(R
                .string.vipsubtitlesix)));
        mVipData.add(new VipGirdBean(R.drawable.sigegirdseven, context.getResources()
                .getString(R.string.viptitleseven), context.getResources().getString(R
                .string.vipsubtitleseven)));
        mVipData.add(new VipGirdBean(R.drawable.sigegirdeight, context.getResources()
                .getString(R.string.viptitleeight), context.getResources().getString(R
                .string.vipsubtitleeight)));
        return mVipData;
    }

    // 获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Reads the platform's status_bar_height dimension; if the identifier is not found (0),
        // getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        return statusBarHeight;
    }

    // 判断appbarlayout展开
    public static boolean isAppBarLayoutOpen(int verticalOffset) {
        // AppBarLayout offsets are 0 when fully expanded and negative while scrolled up, so only 0
        // or above counts as open.
        return verticalOffset >= 0;
    }

    /**
     * True only when all four flags are true.
     */
    public static boolean isFull(boolean b1, boolean b2, boolean b3, boolean b4) {
        return b1 && b2 && b3 && b4;
    }
}
