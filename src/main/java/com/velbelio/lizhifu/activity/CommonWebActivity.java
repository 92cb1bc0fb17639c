/*
 * Hosts one WebView page, picked from intent extras, and turns specially shaped link URLs in that
 * page into native screens, share dialogs or values saved through SharedPreferenceUtil. onCreate
 * loads the saved user info, builds the loader and calls init, which adds the WebView and a
 * floating image, sets up the WebView and picks the start URL from the "type" extra, falling back
 * to the "url" extra. Link clicks then go through MyWebview.shouldOverrideUrlLoading, where the
 * substring checks run in order and the first match wins. The chrome client sets the title; at
 * full progress it dismisses the loader and unblocks network images. Each finished page gets the
 * stored uid through a getUid JavaScript call, and onResume calls loading in the page; onDestroy
 * tears down the WebView and nulls the field, which the posted runnables check.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.personalsetting.TianxietjrActivity;
import com.velbelio.lizhifu.activity.registerandlogin.newlogin.LoginNewAcitivity;
import com.velbelio.lizhifu.activity.relatedpayment.TransferActivity;
import com.velbelio.lizhifu.activity.settled.ToMerchantoNewActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellOPVGoodsDetailsActivity;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.PictureUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.SysUtils;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.CommonShareView;
import com.velbelio.lizhifu.view.SharePosterView;

public class CommonWebActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_back_text;
    private WebView xy_web;
    private MyApplication myApplication;
    private String title;
    private LinearLayout title_back_ly, titlelayout;
    private Loader loader;
    /**
     * Shared by the title_right click and the meWeb_share and invite branches; meWeb_share reuses
     * whatever value was here last when its link has no "===" part.
     */
    private String share_url;
    private TextView right_text;
    /**
     * Read from the "isfromwhere" extra in init and forwarded as true to the goods detail screens;
     * it is unboxed there, so init must have set it before any link is handled.
     */
    private Boolean isFromWhere;
    private ImageView reward_xy_img;
    /**
     * Loaded in onCreate and loaded again in the zxSeven branch if it is still null there.
     */
    private UserinfoBean userinfoBean;
    /**
     * Only the exact value "1" shows the share text in the title bar.
     */
    private String isshare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comonweb);
        userinfoBean = SharedPreferenceUtil.getUserInfo(this);
        // The loader is built once and then shared by onPageStarted and onProgressChanged, which
        // show and dismiss its dialog.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        myApplication = (MyApplication) getApplication();
        init();
    }

    public void init() {
        try {
            title_back_text = (TextView) findViewById(R.id.title_back_text);
            title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
            titlelayout = (LinearLayout) findViewById(R.id.title);
            right_text = (TextView) findViewById(R.id.title_right);
            right_text.setOnClickListener(this);
            // 创建webView并加入到窗口中
            xy_web = new WebView(getApplicationContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Placed below the title bar so the page never covers it; R.id.title is the same
            // layout that the feedback type hides later.
            params.addRule(RelativeLayout.BELOW, R.id.title);
            xy_web.setLayoutParams(params);
            RelativeLayout webcomon = (RelativeLayout) findViewById(R.id.webcomon);
            webcomon.addView(xy_web);
            //悬浮的奖励图片
            reward_xy_img = new ImageView(this);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params1.bottomMargin = SysUtils.dp2px(this, 120);
            params1.rightMargin = SysUtils.dp2px(this, 10);
            reward_xy_img.setLayoutParams(params1);
            reward_xy_img.setImageBitmap(PictureUtil.getBitMap(this, R.drawable.reward_shop));
            webcomon.addView(reward_xy_img);
            //悬浮的图片的点击事件
            reward_xy_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CommonWebActivity.this, GetRewardActivity.class);
                    startActivity(intent);
                }
            });

            title_back_ly.setOnClickListener(this);

            // The mixed content setting exists only from API 21, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                xy_web.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            xy_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            xy_web.getSettings().setJavaScriptEnabled(true);// 启用JS脚本
            xy_web.getSettings().setBuiltInZoomControls(true);// 启用内置缩放装置
            xy_web.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            xy_web.getSettings().setSupportZoom(true);
            xy_web.getSettings().setDomStorageEnabled(true);
            // With LOAD_NO_CACHE every page is fetched from the network again.
            xy_web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            xy_web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            // Network images stay blocked until onProgressChanged reaches 100, so text can show
            // first.
            xy_web.getSettings().setBlockNetworkImage(true);
            xy_web.setWebViewClient(new MyWebview());
            xy_web.setWebChromeClient(new MyWebChromeClient());
            Intent intent = getIntent();
            isFromWhere = getIntent().getBooleanExtra("isfromwhere", false);
            isshare = getIntent().getStringExtra("isshare");
            if (!StringUtils.isEmpty(isshare) && isshare.equals("1")) {
                right_text.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the space of the share text in the title bar.
                right_text.setVisibility(View.INVISIBLE);
            }
            // Each branch sets the floating image and loads either a fixed address or one from an
            // extra; types not listed here (for example "feedback", "newguid" or "zxSeven") fall
            // to the last else and load the "url" extra.
            if (!StringUtils.isEmpty(intent.getStringExtra("type"))) {
                if (intent.getStringExtra("type").equals("user")) {
                    reward_xy_img.setVisibility(View.GONE);
                    xy_web.loadUrl("https://api.payapp.example/lzf/home/Agree/consumer");
                } else if (intent.getStringExtra("type").equals("merchant")) {
                    reward_xy_img.setVisibility(View.GONE);
                    xy_web.loadUrl("https://api.payapp.example/lzf/home/Agree/merchant");
                } else if (intent.getStringExtra("type").equals("web")) {
                    reward_xy_img.setVisibility(View.GONE);
                    // This type alone reads the "weburl" extra instead of "url".
                    xy_web.loadUrl(intent.getStringExtra("weburl"));
                } else if (intent.getStringExtra("type").equals("homecz")) {
                    reward_xy_img.setVisibility(View.GONE);
                    xy_web.loadUrl(intent.getStringExtra("url"));
                } else if (intent.getStringExtra("type").equals("merex")) {
                    reward_xy_img.setVisibility(View.GONE);
                    xy_web.loadUrl("https://api.payapp.example/lzf/home/Know/merchant");
                } else if (intent.getStringExtra("type").equals("userex")) {
                    reward_xy_img.setVisibility(View.GONE);
                    xy_web.loadUrl("https://api.payapp.example/lzf/home/Know/user");
                } else if (intent.getStringExtra("type").equals("rewardexplain")) {
                    reward_xy_img.setVisibility(View.GONE);
                    xy_web.loadUrl(intent.getStringExtra("url"));
                } else if (intent.getStringExtra("type").equals("58")) {
                    reward_xy_img.setVisibility(View.VISIBLE);
                    xy_web.loadUrl(intent.getStringExtra("url"));
                } else if (intent.getStringExtra("type").equals("merchant_pre")) {
                    reward_xy_img.setVisibility(View.GONE);
                    xy_web.loadUrl(intent.getStringExtra("url"));
                } else if (intent.getStringExtra("type").equals("advers")) {
                    reward_xy_img.setVisibility(View.GONE);
                    xy_web.loadUrl(intent.getStringExtra("url"));
                } else if (intent.getStringExtra("type").equals("xieyi")) {
                    reward_xy_img.setVisibility(View.GONE);
                    xy_web.loadUrl("https://jrxcx.payapp.example/v1/index/xieyi");
                } else if (intent.getStringExtra("type").equals("cooperate")) {
                    reward_xy_img.setVisibility(View.GONE);
                    xy_web.loadUrl("https://api.payapp.example/lzf/home/Consociation");
                } else if (intent.getStringExtra("type").equals("tgbk")) {
                    reward_xy_img.setVisibility(View.GONE);
                    xy_web.loadUrl("https://api.payapp.example/lzf/home/Popularize");
                } else if (intent.getStringExtra("type").equals("mrketinformation")) {
                    reward_xy_img.setVisibility(View.GONE);
                    // The path is appended with no separator, so the base from getURL must end
                    // with a slash for the address to be valid.
                    xy_web.loadUrl(new StringBuffer(myApplication.getURL()).append("lzf/home/Information").toString());
                } else if (intent.getStringExtra("type").equals("TBGoods")) {
                    reward_xy_img.setVisibility(View.VISIBLE);
                    xy_web.loadUrl(intent.getStringExtra("url"));
                } else if (intent.getStringExtra("type").equals("full_reduction")) {
                    reward_xy_img.setVisibility(View.GONE);
                    xy_web.loadUrl("https://api.payapp.example/lzf/home/mall/couponCommodityList");
                } else {
                    // If the type is unknown and "url" is empty, nothing is loaded and the
                    // floating image stays visible.
                    if (!StringUtils.isEmpty(intent.getStringExtra("url"))) {
                        reward_xy_img.setVisibility(View.GONE);
                        xy_web.loadUrl(intent.getStringExtra("url"));
                    }
                }
            } else {
                if (!StringUtils.isEmpty(intent.getStringExtra("url"))) {
                    reward_xy_img.setVisibility(View.GONE);
                    xy_web.loadUrl(intent.getStringExtra("url"));
                }
            }
        } catch (Exception e) {
            // Any failure during setup is printed and swallowed, leaving whatever views were built
            // up to that point.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_ly:
                this.finish();
                break;
            case R.id.title_right:
                // Shares the "url" extra this screen was opened with, not the page shown now, and
                // falls back to an empty string when there is none.
                share_url = !StringUtils.isEmpty(getIntent().getStringExtra("url")) ? getIntent().getStringExtra("url") : "";
                CommonShareView commonShareView = new CommonShareView(CommonWebActivity.this, share_url, "", "", "");
                commonShareView.show();
                break;
        }
    }

    //重写回退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history; only when there is no earlier page does it
        // fall to the default handling and close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && xy_web.canGoBack()) {
            xy_web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Posted so the call runs on the view's message queue, after the WebView has been
            // attached; the null check skips it if onDestroy has already run.
            xy_web.post(new Runnable() {
                @Override
                public void run() {
                    if (!StringUtils.isEmpty("javascript:loading('')") && xy_web != null) {
                        xy_web.loadUrl("javascript:loading('')");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (xy_web != null) {
                // The WebView is detached from its parent before it is destroyed.
                ViewParent parent = xy_web.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(xy_web);
                }
                // Loading is stopped and JavaScript is turned off before the caches, history and
                // child views are cleared; destroy comes last of the WebView calls.
                xy_web.stopLoading();
                xy_web.getSettings().setJavaScriptEnabled(false);
                xy_web.clearCache(true);
                xy_web.clearHistory();
                xy_web.clearView();
                xy_web.removeAllViews();
                xy_web.destroy();
                // Nulling the field makes the runnables already posted by onResume and
                // onPageFinished, and the check in onProgressChanged, skip their work.
                xy_web = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // super.onDestroy runs only after the WebView cleanup, even if that cleanup threw.
        super.onDestroy();
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String titl) {
            super.onReceivedTitle(view, titl);
            com.velbelio.lizhifu.utils.Trace.e("webtitle", titl);
            // The page title is first written to the title bar; the type checks below can then
            // hide the bar or replace the text.
            title = titl;
            title_back_text.setText(titl);
            if (getIntent() != null && !StringUtils.isEmpty(getIntent().getStringExtra("type")) && getIntent().getStringExtra("type").equals("feedback")) {
                // For "feedback" the whole title bar is hidden, so the back button in it is hidden
                // too.
                titlelayout.setVisibility(View.GONE);
            } else if (getIntent() != null && !StringUtils.isEmpty(getIntent().getStringExtra("type")) && getIntent().getStringExtra("type").equals("newguid")) {
                title_back_text.setText(R.string.newguidce);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress can report 100 more than once, so the dismiss and image unblocking may run
            // several times.
            if (newProgress >= 100) {
                // The dismiss is posted to the view's queue, like the show in onPageStarted.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        loader.dismissDailog();
                    }
                });
                // Checked because the client can still be called after onDestroy has nulled the
                // field.
                if (xy_web != null){
                    xy_web.getSettings().setBlockNetworkImage(false);
                }
            }
        }
    }

    class MyWebview extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // A request whose URL contains this substring gets an empty response with no MIME
            // type, encoding or data, so it is never fetched; returning null lets the WebView load
            // every other request as usual.
            if (url.contains("adpro.cn")) {
                return new WebResourceResponse(null, null, null);
            }
            return null;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so a page with a certificate problem is not shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Trace.e("CommonWebActivity", url);

            try {
                if (url.contains("lycheePay_recharge")) {
                    Intent intent = new Intent(CommonWebActivity.this, NewCzActivity.class);
                    intent.putExtra("type", "shop");
                    startActivity(intent);
                    CommonWebActivity.this.finish();
                } else if (url.contains("app_goods")) {
                    // For example "x/app_goods_12_coupon" splits into "x/app", "goods", "12",
                    // "coupon": four parts, so isfull_reduction is saved as true and product_id is
                    // "12"; with "vip" as the fourth part it becomes product_attr instead.
                    String[] newsc = url.split("_");
                    Intent mm = new Intent(CommonWebActivity.this, OPVGoodsDetailsActivity.class);
                    if (newsc.length == 4) {
                        if (newsc[3].equals("vip")) {
                            mm.putExtra("product_attr", newsc[3]);
                        } else if (newsc[3].equals("coupon")) {
                            SharedPreferenceUtil.sendData(CommonWebActivity.this,"isfull_reduction",true);
                        }
                    }
                    // Index 2 is read without a length check; a shorter link throws and is caught
                    // at the end of the method, so nothing opens.
                    mm.putExtra("product_id", newsc[2]);
                    if (isFromWhere) {
                        mm.putExtra("isfromwhere", true);
                    }
                    startActivity(mm);
                } else if (url.contains("app_vipGoods")) {
                    String[] newsc = url.split("_");
                    Intent mm = new Intent(CommonWebActivity.this, SpellOPVGoodsDetailsActivity.class);
                    // Unlike app_goods, the id here is only added when the link has a third part.
                    if (newsc.length > 2) {
                        mm.putExtra("product_id", newsc[2]);
                    }
                    if (isFromWhere) {
                        mm.putExtra("isfromwhere", true);
                    }
                    startActivity(mm);
                } else if (url.contains("app_commodity_")) {
                    String[] newsc = url.split("_");
                    Intent mm = new Intent(CommonWebActivity.this, OLGoodsDetailsActivity.class);
                    // The id comes from the third part and the sid from the fourth part, or an
                    // empty string when there is no fourth part.
                    if (!StringUtils.isEmpty(newsc[2])) {
                        mm.putExtra("id", newsc[2]);
                    }
                    mm.putExtra("sid", newsc.length > 3 && !StringUtils.isEmpty(newsc[3]) ? newsc[3] : "");
                    if (isFromWhere) {
                        mm.putExtra("isfromwhere", true);
                    }
                    startActivity(mm);
                } else if (url.contains("meWeb_share")) {
                    // For example "meWeb_share===target" splits into "meWeb_share" and "target",
                    // and "target" becomes the shared link.
                    String[] mme = url.split("===");
                    if (mme.length > 1) {
                        share_url = mme[1];
                    }
                    CommonShareView commonShareView = new CommonShareView(CommonWebActivity.this, share_url, "", "", "");
                    commonShareView.show();
                } else if (url.contains("registerWeb_share_inviteUrl")) {
                    String[] mme = url.split("===");
                    if (mme.length > 1) {
                        // The stored uid is appended as a query parameter, or an empty string if
                        // none is stored.
                        share_url = new StringBuffer(mme[1]).append("?uid=").append((String) SharedPreferenceUtil.receiveData(CommonWebActivity.this, "uid", "")).toString();
                    }
                    CommonShareView invteShareView = new CommonShareView(CommonWebActivity.this, share_url, R.drawable.invite, getResources().getString(R.string.invitetitle), getResources().getString(R.string.invitedes));
                    invteShareView.show();
                } else if (url.contains("registerWeb_share_inviteImg")) {
                    // The poster link is built from the base URL, Url.InviteFriShareUrl and the
                    // uid; the clicked link's text is not used.
                    share_url = new StringBuffer(myApplication.getURL()).append(Url.InviteFriShareUrl).append("?uid=").append((String) SharedPreferenceUtil.receiveData(CommonWebActivity.this, "uid", "")).toString();
                    SharePosterView sharePosterView = new SharePosterView(CommonWebActivity.this, share_url);
                    sharePosterView.show();
                } else if (url.contains("backHome")) {
                    CommonWebActivity.this.finish();
                } else if (url.contains("app_grid_search")) {
                    Intent intent = new Intent(CommonWebActivity.this, SearchActivity.class);
                    // The "up_below" value is saved before the search screen starts, so that
                    // screen can read it when it opens.
                    SharedPreferenceUtil.sendData(CommonWebActivity.this,"up_below","TBGoods");
                    startActivity(intent);
                } else if (url.contains("app_weidian_next")) {
                    Intent intent = new Intent(CommonWebActivity.this, ToMerchantoNewActivity.class);
                    startActivity(intent);
                } else if (url.contains("app_grid_tjr")) {
                    // The login flag defaults to false; users who are not logged in are sent to
                    // the login screen instead.
                    if ((Boolean) SharedPreferenceUtil.receiveData(CommonWebActivity.this, "islogin", false)) {
                        Intent intent = new Intent(CommonWebActivity.this, TianxietjrActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(CommonWebActivity.this, LoginNewAcitivity.class);
                        startActivity(intent);
                    }
                } else if (url.contains("app_grid_fireman")) {
                    if ((Boolean) SharedPreferenceUtil.receiveData(CommonWebActivity.this, "islogin", false)) {
                        Intent intent = new Intent(CommonWebActivity.this, TransferActivity.class);
                        // Fixed extras for the transfer screen; they are hard-coded here, not
                        // taken from the link.
                        intent.putExtra("money", "3000");
                        intent.putExtra("sid", "55");
                        intent.putExtra("sname", "58生活圈");
                        intent.putExtra("zflb", "17");
                        intent.putExtra("flag", "hhr");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(CommonWebActivity.this, LoginNewAcitivity.class);
                        startActivity(intent);
                    }
                } else if (url.contains("app_grid_zxSeven")) {
                    if ((Boolean) SharedPreferenceUtil.receiveData(CommonWebActivity.this, "islogin", false)) {
                        if (userinfoBean == null) {
                            userinfoBean = SharedPreferenceUtil.getUserInfo(CommonWebActivity.this);
                        }
                        String zxUrl = "";
                        // The test address is used only when the base URL equals
                        // Url.SERVICE_DEBUG; any other base uses the release address.
                        if (myApplication.getURL().equals(Url.SERVICE_DEBUG)) {
                            zxUrl = Url.ZhongXiangTest;
                        } else {
                            zxUrl = Url.ZhongXiangRelease;
                        }
                        // Builds uid, mobile, truename and token parameters; truename is empty
                        // when there is no authentication info or its name is empty. The values
                        // are appended as they are, with no URL encoding.
                        String url_temp = new StringBuffer(zxUrl).append("?uid=").append(userinfoBean.getId()).append("&mobile=").append(userinfoBean.getPhone()).append("&truename=").append(userinfoBean.getAuthen_info() != null && !StringUtils.isEmpty(userinfoBean.getAuthen_info().getTrue_name()) ? userinfoBean.getAuthen_info().getTrue_name() : "").append("&token=").append((String) SharedPreferenceUtil.receiveData(CommonWebActivity.this, "token", "")).toString();
                        // Opens a new copy of this activity; "zxSeven" matches no type in init, so
                        // it falls to the last else there and loads the built "url".
                        Intent intent = new Intent(CommonWebActivity.this, CommonWebActivity.class);
                        intent.putExtra("url", url_temp);
                        intent.putExtra("type", "zxSeven");
                        startActivity(intent);
                    } else {
                        // Shows a toast through AppUtil when the user is not logged in.
                        AppUtil.showToastExit(CommonWebActivity.this, "请在58生活圈登录后操作");
                    }
                } else if (url.contains("tbopen://m.taobao.com/tbopen/index.html") || url.contains("openapp.jdmobile:") || url.contains("tmall://page.tm/itemDetail")) {
                    // 外部应用的跳转链接不处理
                } else {
                    // The remaining links are split on underscores once, and the branches below
                    // use the parts.
                    String[] newsc = url.split("_");
                    if (url.contains("app_shop_detaile")) {
                        // For example "x/app_shop_detaile_9" gives "x/app", "shop", "detaile",
                        // "9", so the shop screen opens with sid "9".
                        if (newsc[2].equals("detaile")) {
                            Intent intent = new Intent(CommonWebActivity.this, OnlineShopDatailsActivity.class);
                            intent.putExtra("sid", newsc[3]);
                            startActivity(intent);
                        }
                    } else if (url.contains("app_grid_")) {
                        // Only rank, telCharge and wantReward are handled; any other app_grid_
                        // link does nothing and the page stays where it is.
                        if (newsc[2].equals("rank")) {
                            Intent intent = new Intent(CommonWebActivity.this, RankActivity.class);
                            startActivity(intent);
                        } else if (newsc[2].equals("telCharge")) {
                            // The fee sid is saved before the prepaid screen starts, so that
                            // screen can read it when it opens.
                            SharedPreferenceUtil.sendData(CommonWebActivity.this,"fee_sid","44");
                            Intent intent = new Intent(CommonWebActivity.this, NewPrepaidActivity.class);
                            startActivity(intent);
                        } else if (newsc[2].equals("wantReward")) {
                            Intent intent = new Intent(CommonWebActivity.this, GetRewardActivity.class);
                            startActivity(intent);
                        }
                    }  else if (url.contains("app_web_")) {
                        // The link is passed through StringUtils.toUTF8, the text after ">>>" is
                        // taken and its last three characters are dropped; for example "abcdef"
                        // after the marker loads "abc".
                        String ss =  StringUtils.toUTF8(url);
                        String[] ooo = ss.split(">>>");
                        view.loadUrl(ooo[1].substring(0, ooo[1].length() - 3));
                    } else {
                        // Any other link is loaded in this same WebView.
                        view.loadUrl(url);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Also returned after an exception, so a link that failed to parse is neither followed
            // nor loaded.
            return true;
        }


        @Override
        public void onPageStarted(WebView view, String s, Bitmap bitmap) {
            super.onPageStarted(view, s, bitmap);
            // Posted to the view's queue; it pairs with the dismiss posted in onProgressChanged at
            // full progress.
            view.post(new Runnable() {
                @Override
                public void run() {
                    loader.showDailog(loader);
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, String s) {
            super.onPageFinished(view, s);
            try {
                String uid = "";
                // A user who is not logged in gets an empty uid, so getUid is still called, with
                // an empty string.
                if ((Boolean) SharedPreferenceUtil.receiveData(CommonWebActivity.this, "islogin", false)) {
                    uid = (String) SharedPreferenceUtil.receiveData(CommonWebActivity.this, "uid", "");
                }
                try {
                    // The uid is placed inside single quotes in the JavaScript call, so the page
                    // must define a getUid function for it to have any effect.
                    final String jsloadUrl = "javascript:getUid('" + uid + "')";
                    xy_web.post(new Runnable() {
                        @Override
                        public void run() {
                            // The null check skips the call if onDestroy has already run by the
                            // time the runnable executes.
                            if (!StringUtils.isEmpty(jsloadUrl) && xy_web != null) {
                                xy_web.loadUrl(jsloadUrl);
                            }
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
}
