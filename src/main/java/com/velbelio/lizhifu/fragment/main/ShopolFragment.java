/*
 * Hosts the shop page in a WebView and turns the page's link clicks into native screens.
 * onCreateView loads the shop URL, and pull-to-refresh reloads the same URL. The Chrome client
 * ends the refresh and hides the loader once progress reaches 100. MyWebview shows the loader when
 * a page starts and passes the stored uid to the page when it finishes. It also intercepts every
 * link, splits it on "_" and chooses a screen from the segments. Camera access for the scan button
 * goes through EasyPermissions, whose results come back through onRequestPermissionsResult into
 * the two permission callbacks.
 */
package com.velbelio.lizhifu.fragment.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.activity.GetRewardActivity;
import com.velbelio.lizhifu.activity.NewPrepaidActivity;
import com.velbelio.lizhifu.activity.OLGoodsDetailsActivity;
import com.velbelio.lizhifu.activity.OPVGoodsDetailsActivity;
import com.velbelio.lizhifu.activity.OnlineShopDatailsActivity;
import com.velbelio.lizhifu.activity.QrActivity;
import com.velbelio.lizhifu.activity.RankActivity;
import com.velbelio.lizhifu.activity.SearchActivity;
import com.velbelio.lizhifu.activity.SearchNewAcitivity;
import com.velbelio.lizhifu.activity.ShopYXListActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellOPVGoodsDetailsActivity;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.CommonShareView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ShopolFragment extends Fragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private View view;
    private MyApplication myApplication;
    //获取网页地址接口
    private static String SHOPURL = "lzf/home/Mall";
    private WebView shop_webview;
    private PtrClassicFrameLayout ptrLayout;
    private LinearLayout shop_kefu_ly;
    //加载框
    private Loader loader;
    /**
     * Cached login profile. It is reloaded from preferences in onCreateView and onHiddenChanged,
     * and fetched again in the zxSeven branch if still null.
     */
    private UserinfoBean userinfoBean;
    private RelativeLayout shop_search_ry;
    private LinearLayout shop_cart_ly;
    /**
     * Last link built in the zxSeven branch, including uid, mobile, name and token query values.
     */
    private String sevenurltwo;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.title));
        view = inflater.inflate(R.layout.fragment_shopol, container, false);
        myApplication = (MyApplication) getActivity().getApplication();
        // The field outlives the view, so a recreated view reuses the existing loader instead of
        // building another dialog.
        if (loader == null) {
            loader = new Loader(getActivity(), R.style.loader);
        }
        userinfoBean = SharedPreferenceUtil.getUserInfo(getActivity());
        ptrLayout = view.findViewById(R.id.pf_shop);
        shop_webview = view.findViewById(R.id.shop_webview);
        shop_kefu_ly = view.findViewById(R.id.shop_kefu_ly);
        shop_search_ry = view.findViewById(R.id.shop_search_ry);
        shop_cart_ly = view.findViewById(R.id.shop_cart_ly);
        // All three views share this fragment as listener, and onClick tells them apart by view
        // id.
        shop_search_ry.setOnClickListener(this);
        shop_kefu_ly.setOnClickListener(this);
        shop_cart_ly.setOnClickListener(this);
        //webview设置
        shop_webview.getSettings().setJavaScriptEnabled(true);
        // 设置出现缩放工具
        shop_webview.getSettings().setBuiltInZoomControls(true);
        shop_webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        shop_webview.getSettings().setSupportZoom(true);
        shop_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//提高网页渲染的优先级
        // Network images stay blocked so text and layout render first. The progress callback below
        // unblocks them at 100.
        shop_webview.getSettings().setBlockNetworkImage(true);// 把图片加载放在最后来加载渲染
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            shop_webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        shop_webview.setFocusable(false);
        shop_webview.setWebViewClient(new MyWebview());
        shop_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress can report 100 more than once per load. Each report ends the
                // pull-to-refresh, queues the loader dismissal on the view's thread and unblocks
                // images, and repeating these steps is harmless.
                if (newProgress >= 100) {
                    ptrLayout.refreshComplete();
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            loader.dismissDailog();
                        }
                    });
                    shop_webview.getSettings().setBlockNetworkImage(false);
                }
            }

        });
        // Initial load of base URL plus SHOPURL. shouldOverrideUrlLoading is not consulted for
        // loadUrl calls made by the app, so this page loads in place.
        shop_webview.loadUrl(new StringBuffer(myApplication.getURL()).append(SHOPURL).toString());

        // 下拉数据刷新
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Refresh reloads the same address rather than calling reload(), so the page
                // always restarts at the shop home even after in-page navigation.
                shop_webview.loadUrl(new StringBuffer(myApplication.getURL()).append(SHOPURL).toString());
            }
        });
        return view;
    }

    /**
     * 授权成功回调
     *
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Reached after the camera request made in onClick with REQUEST_CODE_CAMERA is granted, so
        // the scanner opens without a second tap.
        if (requestCode == PermissonCode.REQUEST_CODE_CAMERA) {
            Intent intent = new Intent(getContext(), QrActivity.class);
            getContext().startActivity(intent);
        }
    }

    /**
     * 授权失败回调
     *
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If the user chose never to be asked again, only the system settings screen can grant the
        // permission, so that dialog is shown. An ordinary denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(getActivity(), perms)) {
            new AppSettingsDialog.Builder(getActivity()).build().show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shop_kefu_ly:

                //分享
                CommonShareView shareView = new CommonShareView(getActivity());
                shareView.show();
                break;
            case R.id.shop_search_ry://跳转到搜索界面
                // Writes "up_below" = "goods" before the search screen starts. The web search link
                // below writes "TBGoods" under the same key and opens SearchActivity instead.
                SharedPreferenceUtil.sendData(getActivity(), "up_below", "goods");
                Intent sintent = new Intent(getActivity(), SearchNewAcitivity.class);
                startActivity(sintent);
                break;
            //跳转到扫码界面
            case R.id.shop_cart_ly:
                //调用相机权限
                String[] perms_camera = {Manifest.permission.CAMERA};
                //判断是否登录
                if ((boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false)) {
                    // Before API 23 permissions are granted at install time, so the scanner opens
                    // directly. From 23 on, a missing camera grant triggers a request whose answer
                    // arrives in onPermissionsGranted or onPermissionsDenied.
                    if (Build.VERSION.SDK_INT >= 23) {//判断运行时权限
                        if (EasyPermissions.hasPermissions(getActivity(), perms_camera)) {
                            Intent intent = new Intent(getContext(), QrActivity.class);
                            getContext().startActivity(intent);
                        } else {
                            EasyPermissions.requestPermissions(this,
                                    getContext().getResources().getString(R.string.needwritepromiss),
                                    PermissonCode.REQUEST_CODE_CAMERA, perms_camera);
                        }
                    } else {
                        Intent intent = new Intent(getContext(), QrActivity.class);
                        getContext().startActivity(intent);
                    }
                }else {
                    // Users who are not logged in get only a toast, and no permission request is
                    // made.
                    AppUtil.showToastExit(getContext(), getContext().getResources().getString(R.string.loginhint));
                }
                break;
        }
    }

    /**
     * WebViewClient for the shop page. It routes link clicks, drives the loader and passes the
     * stored uid to the page after each load.
     */
    class MyWebview extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels the load for any certificate error, so such pages never display.
            handler.cancel();
        }

        public void onProgressChanged(WebView view, int progress) {
            if (progress >= 100) {

                shop_webview.getSettings().setBlockNetworkImage(false);

            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 按 url 中以 "_" 分隔的标识跳转到对应界面
            Trace.e("shangchengurl", url);
            if (url != null) {
                try {
                    String[] urls = url.split("_");
                    final Intent intent;
                    Trace.e("urls", urls.length + "");
                    // A link with fewer than two underscores is treated as an ordinary address and
                    // opened in CommonWebActivity with type "58" (see the final else).
                    if (urls.length > 2) {
                        if (urls[1].equals("grid")) {
                            // Every "grid" target requires login. Logged-out users get the login
                            // dialog whatever the third segment is.
                            if ((boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false)) {
                                //第二级菜单
                                if (urls[2].equals("weFlashSale") || urls[2].equals("hotGroup")) {
                                    // 活动，不做处理
                                } else if (urls[2].equals("rank")) {//排行榜
                                    intent = new Intent(getActivity(), RankActivity.class);
                                    startActivity(intent);
                                } else if (urls[2].equals("weMarket") || urls[2].equals("maternalProduct")) {
                                    //市场，不做处理
                                } else if (urls[2].equals("telCharge")) {//充值跳转
                                    // Stores fee_sid in preferences just before NewPrepaidActivity
                                    // starts, so the value is already saved when that screen
                                    // opens.
                                    SharedPreferenceUtil.sendData(getActivity(), "fee_sid", "44");
                                    intent = new Intent(getActivity(), NewPrepaidActivity.class);
                                    startActivity(intent);
                                } else if (urls[2].equals("wantReward")) {
                                    intent = new Intent(getActivity(), GetRewardActivity.class);
                                    startActivity(intent);
                                } else if (urls[2].equals("ticketRec") || urls[2].equals("others")) {
                                    //票务，不做处理
                                } else if (urls[2].equals("search")) {//搜索
                                    intent = new Intent(getActivity(), SearchActivity.class);
                                    SharedPreferenceUtil.sendData(getActivity(), "up_below", "TBGoods");
                                    startActivity(intent);
                                } else if (!StringUtils.isEmpty(urls[2]) && urls[2].equals("zxSeven")) {
                                    // The cached profile may be null if the user logged in after
                                    // the view was created, so it is read again. If still null,
                                    // nothing opens.
                                    if (userinfoBean == null) {
                                        userinfoBean = SharedPreferenceUtil.getUserInfo(getContext());
                                    }
                                    if (userinfoBean != null) {
                                        // The base is picked by comparing the current service URL
                                        // with Url.SERVICE_DEBUG. A match uses ZhongXiangTest, and
                                        // anything else uses ZhongXiangRelease.
                                        String sevenurl = myApplication.getURL().equals(Url.SERVICE_DEBUG) ? Url.ZhongXiangTest : Url.ZhongXiangRelease;
                                        // Values are appended without URL encoding. truename falls
                                        // back to "" when authen info or its name is missing, and
                                        // token to "" when none is stored.
                                        sevenurltwo = new StringBuffer(sevenurl)
                                                .append("?uid=")
                                                .append(userinfoBean.getId())
                                                .append("&mobile=")
                                                .append(userinfoBean.getPhone())
                                                .append("&truename=")
                                                .append(userinfoBean.getAuthen_info() != null && !StringUtils.isEmpty(userinfoBean.getAuthen_info().getTrue_name()) ? userinfoBean.getAuthen_info().getTrue_name() : "")
                                                .append("&token=")
                                                .append((String) SharedPreferenceUtil.receiveData(getContext(), "token", "")).toString();
                                        intent = new Intent(getContext(), CommonWebActivity.class);
                                        intent.putExtra("url", sevenurltwo);
                                        intent.putExtra("type", "zxSeven");
                                        startActivity(intent);
                                    }
                                }
                            } else {//未登录
                                AppUtil.showLogintipDailog(getContext());
                            }

                        } else if (urls[1].equals("shop")) {//店铺

                            // "shopMore" needs three segments. "detaile" also reads urls[3], and
                            // with only three segments that index throws, the catch below swallows
                            // it and no screen opens. Other third segments are ignored.
                            if (urls[2].equals("shopMore")) {//更多店铺界面
                                intent = new Intent(getActivity(), ShopYXListActivity.class);
                                startActivity(intent);
                            } else if (urls[2].equals("detaile")) {//店铺详情
                                intent = new Intent(getActivity(), OnlineShopDatailsActivity.class);
                                intent.putExtra("sid", urls[3]);
                                startActivity(intent);
                            }
                        } else if (!StringUtils.isEmpty(urls[1]) && urls[1].equals("goods")) {//新的会员商品或者是普通商品 商品id
                            // urls[2] becomes product_id. An optional fourth segment "vip" is
                            // passed as product_attr, while "coupon" instead saves
                            // isfull_reduction = true in preferences. Any other fourth segment is
                            // ignored.
                            intent = new Intent(getActivity(), OPVGoodsDetailsActivity.class);
                            intent.putExtra("product_id", urls[2]);
                            intent.putExtra("isfromwhere", true);
                            if (urls.length > 3 && !StringUtils.isEmpty(urls[3])) {
                                if (urls[3].equals("vip")) {
                                    intent.putExtra("product_attr", urls[3]);
                                } else if (urls[3].equals("coupon")) {
                                    SharedPreferenceUtil.sendData(getActivity(), "isfull_reduction", true);
                                }
                            }
                            startActivity(intent);
                        } else if (!StringUtils.isEmpty(urls[1]) && urls[1].equals("vipGoods")) {
                            intent = new Intent(getActivity(), SpellOPVGoodsDetailsActivity.class);
                            intent.putExtra("product_id", urls[2]);
                            intent.putExtra("isfromwhere", true);
                            startActivity(intent);
                        } else if (!StringUtils.isEmpty(urls[1]) && urls[1].equals("commodity")) {

                            intent = new Intent(getActivity(), OLGoodsDetailsActivity.class);
                            // This check always passes inside the outer length > 2 branch. An
                            // empty third segment simply leaves the "id" extra unset.
                            if (urls.length > 2) {
                                if (!StringUtils.isEmpty(urls[2])) {
                                    intent.putExtra("id", urls[2]);
                                }
                            }
                            // Shop id is optional and defaults to "" when the fourth segment is
                            // absent or empty.
                            intent.putExtra("sid", urls.length > 3 && !StringUtils.isEmpty(urls[3]) ? urls[3] : "");
                            intent.putExtra("isfromwhere", true);
                            startActivity(intent);
                        } else if (urls[1].equals("web")) {//web链接

                            // The "web" branch reads its target from markers in the converted
                            // whole URL, not from the "_" segments. A link with neither "$$$" nor
                            // ">>>" opens nothing.
                            String urlw = StringUtils.toUTF8(url);
                            if (urlw.contains("$$$")) {//外部浏览器打开
                                // "$" is a regex metacharacter, so it is escaped. Text after the
                                // first "$$$" (up to any next one) is opened with a VIEW intent,
                                // which hands it to an outside app such as a browser.
                                String[] strs_tb = urlw.split("\\$\\$\\$");
                                intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(strs_tb[1]);
                                intent.setData(content_url);
                                startActivity(intent);
                            } else if (urlw.contains(">>>")) {//应用内网页打开
                                String[] strs_58 = urlw.split(">>>");
                                intent = new Intent(getActivity(), CommonWebActivity.class);
                                intent.putExtra("type", "58");
                                intent.putExtra("isfromwhere", true);
                                intent.putExtra("url", strs_58[1].substring(0, strs_58[1].length() - 3));
                                startActivity(intent);
                            }
                        } else {//其他url
                            // Any other second segment opens the whole unsplit URL in
                            // CommonWebActivity without a "type" extra, unlike the plain-address
                            // case below.
                            intent = new Intent(getActivity(), CommonWebActivity.class);
                            intent.putExtra("isfromwhere", true);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    } else {//普通网址
                        intent = new Intent(getActivity(), CommonWebActivity.class);
                        intent.putExtra("type", "58");
                        intent.putExtra("isfromwhere", true);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // Any runtime failure during routing, such as a missing segment index or
                    // missing marker text, is logged here. The method still returns true, so the
                    // click is consumed with no navigation.
                    e.printStackTrace();
                }
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Posted to the view's queue so the dialog is shown from the UI thread's next turn,
            // after the current WebView callback returns. It is dismissed in onProgressChanged.
            view.post(new Runnable() {
                @Override
                public void run() {
                    loader.showDailog(loader);
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                // Despite the name, the value passed is the stored "uid", or "" when not logged
                // in. It goes to the page's getUid function after every finished load, including
                // loads after a refresh.
                String token = (boolean) SharedPreferenceUtil.receiveData(getActivity(), "islogin", false) ? (String) SharedPreferenceUtil.receiveData(getActivity(), "uid", "") : "";
                try {
                    final String jsloadUrl = "javascript:getUid('" + token + "')";
                    // The script call is posted so it runs after onPageFinished returns, through
                    // the same loadUrl path the page uses.
                    shop_webview.post(new Runnable() {
                        @Override
                        public void run() {
                            shop_webview.loadUrl(jsloadUrl);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onDestroy() {
        try {
            // The null check and the null assignment below keep a second pass from touching a
            // destroyed WebView.
            if (shop_webview != null) {
                //先从父布局移除，再销毁
                ViewParent parent = shop_webview.getParent();

                // The WebView is detached from its parent before destroy(), so the layout no
                // longer holds a destroyed view.
                if (parent != null) {
                    ((ViewGroup) parent).removeView(shop_webview);
                }

                // Stop loading, switch off JavaScript and clear history and content before
                // destroy(), so nothing keeps running in the page while the view is being torn
                // down.
                shop_webview.stopLoading();
                shop_webview.getSettings().setJavaScriptEnabled(false);
                shop_webview.clearHistory();
                shop_webview.clearView();
                shop_webview.removeAllViews();
               shop_webview.destroy();
                shop_webview = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide switches do not recreate the view, so the status bar colour is set again
        // here. The profile is reloaded so a login or logout made elsewhere is used by the zxSeven
        // link.
        StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.title));
        userinfoBean = SharedPreferenceUtil.getUserInfo(getActivity());
    }
}
