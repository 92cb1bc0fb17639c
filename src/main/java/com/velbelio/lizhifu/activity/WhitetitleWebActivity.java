/*
 * Hosts a general-purpose WebView page under a white title bar, where the back action steps
 * through the WebView history before closing the activity. init builds the WebView in code, adds
 * it below the title view, configures it and loads the "url" extra. MyWebChromeClient copies the
 * page title into the title bar, hides the loader and unblocks images once loading reaches 100.
 * MyWebview turns special substrings in navigated URLs into native screens. Other URLs load in the
 * same view, and onDestroy detaches and destroys the WebView.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.personalsetting.TianxietjrActivity;
import com.velbelio.lizhifu.activity.registerandlogin.newlogin.LoginNewAcitivity;
import com.velbelio.lizhifu.activity.relatedpayment.TransferActivity;
import com.velbelio.lizhifu.activity.settled.ToMerchantoNewActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellOPVGoodsDetailsActivity;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.CommonShareView;

/*白色背景的webview 通用页面(返回只返回到当前webview)
 */
public class WhitetitleWebActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Built in init rather than inflated, then inserted into the RelativeLayout webcomon.
     */
    private WebView xy_web;
    private LinearLayout title_back_ly;
    private Loader loader;
    private String title;
    private TextView title_back_text;
    private MyApplication myApplication;
    private UserinfoBean userinfoBean;


    /**
     * Read from the "isfromwhere" boolean extra and passed on to the goods detail screens opened
     * from this page.
     */
    private Boolean isFromWhere;  //isFromWhere  goodsdetails 去商品详情的时候加个返回
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout. activity_whitebgweb);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white));
        userinfoBean= SharedPreferenceUtil.getUserInfo(this);
        // The loader is shown when a page starts and dismissed when progress reaches 100.
        if(loader==null){
            loader=new Loader(this,R.style.loader);
        }
        myApplication=(MyApplication)getApplication();
        init();
    }

    public void init(){
        title_back_text= (TextView) findViewById(R.id.title_back_text);
        title_back_ly= (LinearLayout) findViewById(R.id.title_back_ly);
        xy_web=new WebView(WhitetitleWebActivity.this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);;
        // Places the WebView below the title view so the title bar stays visible.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.title);
        xy_web.setLayoutParams(layoutParams);
        RelativeLayout webcomon= (RelativeLayout) findViewById(R.id.webcomon);
        webcomon.addView(xy_web);
        title_back_ly.setOnClickListener(this);
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP){
            // Allows mixed HTTP and HTTPS content in compatibility mode on Lollipop and later.
            xy_web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        xy_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        xy_web.getSettings().setJavaScriptEnabled(true);
        xy_web. getSettings().setBuiltInZoomControls(true);
        xy_web.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        xy_web.getSettings().setSupportZoom(true);
        xy_web.getSettings().setDomStorageEnabled(true);
        // Pages are always fetched from the network instead of the WebView cache.
        xy_web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        xy_web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images stay blocked until onProgressChanged reports 100, which lets text render
        // first.
        xy_web.getSettings().setBlockNetworkImage(true);
        xy_web.setWebViewClient(new WhitetitleWebActivity.MyWebview());
        xy_web.setWebChromeClient(new MyWebChromeClient());

        Intent intent = getIntent();
        isFromWhere = getIntent().getBooleanExtra("isfromwhere",false);
        // Nothing is loaded when the "url" extra is missing or empty, which leaves a blank page.
        if (intent != null && !StringUtils.isEmpty(intent.getStringExtra("url"))) {
            Trace.e("Url",intent.getStringExtra("url"));
            xy_web.loadUrl(intent.getStringExtra("url"));
        }
    }

    @Override
    public void onClick(View v) {
        // The title back button goes back one WebView page and closes the activity only when there
        // is no history left.
        if(v.getId()==R.id.title_back_ly){
            if (xy_web.canGoBack()) {
                xy_web.goBack();//返回上一页面
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses the same rule for the hardware back key; every other key goes to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && xy_web.canGoBack()) {
            xy_web.goBack();//返回上一页面
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onDestroy() {
        try {//销毁webview
            if (xy_web != null) {
                // The view is detached from its parent before it is stopped, cleared and
                // destroyed, and the field is then nulled.
                ViewParent parent = xy_web.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(xy_web);
                }
                xy_web.stopLoading();
                xy_web.getSettings().setJavaScriptEnabled(false);
                xy_web.clearCache(true);
                xy_web.clearHistory();
                xy_web.clearView();
                xy_web.removeAllViews();
                xy_web.destroy();
                xy_web=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dismisses the loader in case a page was still loading.
        if (loader != null) {
            loader.dismissDailog();
        }
        super.onDestroy();
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            super.onReceivedTitle(view, title);
            Trace.e("webtitle",title);
            // Kept in the title field and shown in the title bar, so the bar follows each loaded
            // page.
            WhitetitleWebActivity.this.title=title;
            title_back_text.setText(title);
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Posted to the view's thread so that the loader is hidden on the UI thread; image
            // blocking is lifted at the same moment.
            if (newProgress >= 100) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        loader.dismissDailog();
                    }
                });
                xy_web.getSettings().setBlockNetworkImage(false);
            }
        }
    }

    class MyWebview extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Requests whose URL contains this host string get an empty response instead of being
            // fetched; every other request returns null and loads normally.
            if (url.contains("adpro.cn")) {
                return new WebResourceResponse(null, null, null);
            } else {
                return null;
            }
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //证书验证错误时停止加载
            handler.cancel();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Branches are tested in order with contains(), and the first match wins. Returning
            // true on every path means the WebView only loads what the loadUrl calls below pass to
            // it.
            Trace.e("Rank",url);
            try {
                // Stores "maintab" = "1" so that MainActivity opens on that tab; this page stays
                // open.
                if (url.contains("app_grid_gotohomeshop")) {//进入商铺   商铺是index为1
                    Intent intent = new Intent(WhitetitleWebActivity.this, MainActivity.class);
                    SharedPreferenceUtil.sendData(WhitetitleWebActivity.this, "maintab", "1");
                    startActivity(intent);
                } else if (url.contains("lycheePay_recharge")) {
                    Intent intent = new Intent(WhitetitleWebActivity.this, NewCzActivity.class);
                    intent.putExtra("type", "shop");
                    startActivity(intent);
                    finish();
                } else if (url.contains("app_goods")) {//详情页
                    // Fields are split on "_": "app_goods_123_vip" gives
                    // ["app","goods","123","vip"], so product_id is "123" and product_attr is
                    // "vip"; a fourth part "coupon" instead sets isfull_reduction to true.
                    String[] strings = url.split("_");
                    Intent intent = new Intent(WhitetitleWebActivity.this, OPVGoodsDetailsActivity.class);
                    //如果是type  加了类型
                    if (strings.length == 4) {
                        if (strings[3].equals("vip")) {//会员
                            intent.putExtra("product_attr", strings[3]);
                        } else if (strings[3].equals("coupon")) {
                            SharedPreferenceUtil.sendData(WhitetitleWebActivity.this, "isfull_reduction", true);
                        }
                    }
                    intent.putExtra("product_id", strings[2]);
                    if (isFromWhere) {
                        intent.putExtra("isfromwhere", true);
                    }
                    startActivity(intent);
                } else if (url.contains("app_vipGoods")) {//推荐开团商品

                    // "app_vipGoods_77" gives product_id "77"; with only two parts, the extra is
                    // left out.
                    String[] strings = url.split("_");
                    Intent intent = new Intent(WhitetitleWebActivity.this, SpellOPVGoodsDetailsActivity.class);
                    if (strings.length > 2) {
                        intent.putExtra("product_id", strings[2]);
                    }
                    if (isFromWhere) {
                        intent.putExtra("isfromwhere", true);
                    }
                    startActivity(intent);
                } else if (url.contains("app_commodity_")) {//线上购物首页商品model
                    // "app_commodity_88_5" gives id "88" and sid "5"; without a fourth part, sid
                    // is an empty string.
                    String[] strings = url.split("_");
                    Intent intent = new Intent(WhitetitleWebActivity.this, OLGoodsDetailsActivity.class);
                    if (!StringUtils.isEmpty(strings[2])) {
                        intent.putExtra("id", strings[2]);
                    }
                    if (strings.length > 3 && !StringUtils.isEmpty(strings[3])) {//分享
                        intent.putExtra("sid", strings[3]);
                    } else {
                        intent.putExtra("sid", "");
                    }
                    if (isFromWhere) {
                        intent.putExtra("isfromwhere", true);
                    }
                    startActivity(intent);

                } else if (url.contains("meWeb_share")) {
                    // Everything after "===" is the share description, so "meWeb_share===hello"
                    // shares "hello"; without "===", the description is empty.
                    String[] parts = url.split("===");
                    String shareDesc = "";
                    if (parts.length > 1) {
                        shareDesc = parts[1];
                    }
                    new CommonShareView(WhitetitleWebActivity.this, shareDesc, "", "", "").show();

                } else if (url.contains("backHome")) {

                    finish();

                } else if (url.contains("app_weidian_next")) {//app_weidian_next

                    Intent intent = new Intent(WhitetitleWebActivity.this, ToMerchantoNewActivity.class);
                    startActivity(intent);
                } else if (url.contains("app_grid_tjr")) {//app_grid_tjr

                    //先判断是否是登陆的状态
                    if ((boolean) SharedPreferenceUtil.receiveData(WhitetitleWebActivity.this, "islogin", false)) {
                        //是已经登陆的状态 提交推荐人的页面
                        Intent intent = new Intent(WhitetitleWebActivity.this, TianxietjrActivity.class);
                        startActivity(intent);
                    } else {//跳转到登陆页面
                        Intent intent = new Intent(WhitetitleWebActivity.this, LoginNewAcitivity.class);
                        startActivity(intent);
                    }
                } else if (url.contains("app_grid_fireman")) {//消防员跳转股金

                    //先判断是否是登陆的状态
                    if ((boolean) SharedPreferenceUtil.receiveData(WhitetitleWebActivity.this, "islogin", false)) {
                        Intent intent = new Intent(WhitetitleWebActivity.this, TransferActivity.class);
                        // Fixed transfer values are passed to TransferActivity together with the
                        // app name as sname.
                        intent.putExtra("money", "3000");
                        intent.putExtra("sid", "55");
                        intent.putExtra("sname", getResources().getString(R.string.app_name));
                        intent.putExtra("zflb", "17");
                        intent.putExtra("flag", "hhr");//股金
                        startActivity(intent);
                    } else {//跳转到登陆页面
                        Intent intent = new Intent(WhitetitleWebActivity.this, LoginNewAcitivity.class);
                        startActivity(intent);
                    }

                } else if (url.contains("app_grid_zxSeven")) {//中象七仙女

                    //先判断是否是登陆的状态
                    if ((boolean) SharedPreferenceUtil.receiveData(WhitetitleWebActivity.this, "islogin", false)) {
                        //拼接处地址，发送给服务器，后台跳转

                        if (userinfoBean == null) {
                            userinfoBean = SharedPreferenceUtil.getUserInfo(WhitetitleWebActivity.this);
                        }
                        //测试环境
                        String ZhongXiang = "";
                        // The test endpoint is chosen only when the current base URL equals the
                        // debug service; any other base uses the release endpoint.
                        if (myApplication.getURL().equals(Url.SERVICE_DEBUG)) {
                            ZhongXiang = Url.ZhongXiangTest;
                        } else {
                            ZhongXiang = Url.ZhongXiangRelease;
                        }

                        //根据url 格式重新返回值
                        StringBuffer dizhi = new StringBuffer(ZhongXiang).append("?uid=").append(userinfoBean.getId()).append("&mobile=")
                                .append(userinfoBean.getPhone()).append("&truename=");
                        if (userinfoBean.getAuthen_info() != null && !StringUtils.isEmpty(userinfoBean.getAuthen_info().getTrue_name())) {
                            dizhi.append(userinfoBean.getAuthen_info().getTrue_name());
                        } else {
                            dizhi.append("");
                        }
                        dizhi.append("&token=").append((String) SharedPreferenceUtil.receiveData(WhitetitleWebActivity.this, "token", ""));

                        String URL = dizhi.toString();
                        Intent intent_zx = new Intent(WhitetitleWebActivity.this, CommonWebActivity.class);
                        intent_zx.putExtra("url", URL);
                        intent_zx.putExtra("type", "zxSeven");
                        startActivity(intent_zx);

                    } else {//
                        // When the user is not logged in, a login hint is shown instead of opening
                        // the page.
                        AppUtil.showToastExit(WhitetitleWebActivity.this, getResources().getString(R.string.loginhint));
                    }
                } else if (url.contains("tbopen://m.taobao.com/tbopen/index.html") || url.contains("openapp.jdmobile:") || url.contains("tmall://page.tm/itemDetail")) {
                    //淘宝、京东、天猫的链接不处理

                } else {
                    // Covers any remaining URL; these branches come after the specific "app_grid_"
                    // cases above, so those are never handled here.
                    String[] strings = url.split("_");
                    if (url.contains("app_shop_detaile")) {
                        // "app_shop_detaile_9" splits to ["app","shop","detaile","9"], which opens
                        // shop details with sid "9".
                        if (strings[2].equals("detaile")) {//跳转店铺详情
                            Intent intent = new Intent(WhitetitleWebActivity.this, OnlineShopDatailsActivity.class);
                            intent.putExtra("sid", strings[3]);
                            startActivity(intent);
                        }
                    } else if (url.contains("app_grid_")) {
                        if (strings[2].equals("rank")) {//排行榜

                            Intent intent_rank = new Intent(WhitetitleWebActivity.this, RankActivity.class);
                            startActivity(intent_rank);
                        } else if (strings[2].equals("telCharge")) {
                            // Stores fee_sid "44" before opening NewPrepaidActivity, which can
                            // read it from the preferences.
                            SharedPreferenceUtil.sendData(WhitetitleWebActivity.this, "fee_sid", "44");
                            Intent intent = new Intent(WhitetitleWebActivity.this, NewPrepaidActivity.class);
                            startActivity(intent);
                        } else if (strings[2].equals("wantReward")) {

                            Intent intent = new Intent(WhitetitleWebActivity.this, GetRewardActivity.class);
                            startActivity(intent);
                        }
                    } else if (url.contains("app_web_")) {//商家图片跳转
                        // After UTF-8 conversion, the part after ">>>" is taken and its last three
                        // characters are removed: "x>>>target123" loads "target".
                        String[] f = StringUtils.toUTF8(url).split(">>>");
                        String url_end = f[1].substring(0, f[1].length() - 3);
                        view.loadUrl(url_end);

                    } else {
                        // Any URL without a special marker is loaded in this same WebView.
                        view.loadUrl(url);
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a split with too few parts, is only printed, and the URL
                // still counts as handled.
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, java.lang.String url, android.graphics.Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Posted to the view so the loader is shown on the UI thread at the start of each page
            // load.
            view.post(new Runnable() {
                @Override
                public void run() {
                    loader.showDailog(loader);
                }
            });
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, java.lang.String url) {
            super.onPageFinished(view, url);
        }

    }


}
