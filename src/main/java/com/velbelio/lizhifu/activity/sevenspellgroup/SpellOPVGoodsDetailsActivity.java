/*
 * Shows one product's detail screen. onCreate sets up the window, the loader and the WeChat API,
 * then init binds the views, builds two tabs and an in-code WebView, and calls getData. getData
 * posts the product id to the server and fills the slideshow, price, stock, name and HTML
 * description from the reply. The description is rewritten by htmlFiterAtt before it is loaded,
 * and when each page finishes the client injects a script that sends image taps to
 * JavascriptInterface. productBean, share_url and shareBitmap are set only after a successful
 * reply, so buying and sharing depend on getData having finished, while scrolling fades the title
 * bar from transparent to opaque orange.
 */
package com.velbelio.lizhifu.activity.sevenspellgroup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.ProductDtlBean;
import com.velbelio.lizhifu.bean.TabEntity;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.SysUtils;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.GoodsDetailEditView;
import com.velbelio.lizhifu.view.HomeScrollView;
import com.velbelio.lizhifu.view.ShareView;
import com.velbelio.lizhifu.view.imageSlideshow.ImageSlideshow;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SpellOPVGoodsDetailsActivity extends BaseActivity implements View.OnClickListener,
        ShareView.OnShareListener, HomeScrollView.OnScrollChangeListener {

    private ImageSlideshow opvgoods_imageSlideshow;
    private RelativeLayout back_rl;

    private CommonTabLayout spellgoodstab;
    /**
     * Two tab titles: index 0 selects the description WebView and index 1 selects the detailLL
     * layout, matching the branch in onTabSelect.
     */
    private String[] mTitles;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private RelativeLayout share_rl;
    private Button opv_buynow;
    private LinearLayout spelltitle_ll;
    private LinearLayout opvgoods_back_ly;
    private LinearLayout opvgoods_share_ly;
    private TextView opvgoods_back_text;
    private View status_bar_fix;
    private TextView name;
    private TextView opvgoods_money_text;
    private TextView provider_num;
    private RelativeLayout formatRL;
    /**
     * Null until getData gets a reply with errcode 0; onClick checks it before opening the spec
     * dialog, and toWX checks it before using name or photo.
     */
    private ProductDtlBean productBean;
    private MyApplication myApplication;
    private Loader loader;
    private LinearLayout ll;
    private LinearLayout linearLayout;
    /**
     * Created in code with the application context, not inflated; onDestroy destroys it and sets
     * it to null, which is why addImageClickListner checks for null.
     */
    private WebView webView;
    private HomeScrollView homeScrollView;
    private UserinfoBean userinfoBean;
    private IWXAPI api;
    /**
     * Comes from the server reply and stays null until a successful load; toWX uses it as given.
     */
    private String share_url;
    /**
     * Read from the intent extra at the end of init and only passed on to the spec dialog in
     * showGuiGe.
     */
    private boolean isfromwhere = false;
    /**
     * Written by the worker thread in getBitmap; it stays null if the download fails or has not
     * finished, and toWX then uses the built-in drawable instead.
     */
    private Bitmap shareBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setTranslucent(this.getWindow(), true);
        setContentView(R.layout.activity_spellopvgoods);
        myApplication = (MyApplication) this.getApplication();
        // The loader has to exist before init runs, because init calls getData, which shows it.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        userinfoBean = SharedPreferenceUtil.getUserInfo(SpellOPVGoodsDetailsActivity.this);
        // Registering here, before any share, lets toWX send requests through the same api
        // instance.
        api = WXAPIFactory.createWXAPI(this, Url.WX_APPID, true);
        api.registerApp(Url.WX_APPID);// 将该app注册到微信
        init();

    }

    private void init() {
        mTitles = new String[]{this.getResources().getString(R.string.xqjiesao), this.getResources().getString(R.string.goumaixz)};
        opv_buynow = (Button) findViewById(R.id.spellopv_buynow);
        spelltitle_ll = (LinearLayout) findViewById(R.id.spelltitle_ll);
        opvgoods_back_ly = (LinearLayout) findViewById(R.id.opvgoods_back_ly);
        opvgoods_share_ly = (LinearLayout) findViewById(R.id.opvgoods_share_ly);
        opvgoods_back_text = (TextView) findViewById(R.id.opvgoods_back_text);
        status_bar_fix = findViewById(R.id.status_bar_fix);
        // setTranslucent lets the layout draw behind the status bar, so this spacer, sized to the
        // status bar height, keeps the title row below it.
        LinearLayout.LayoutParams sysLayoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                AppUtil.getStatusBarHeight(this)
        );
        this.status_bar_fix.setLayoutParams(sysLayoutParams1);
        opvgoods_back_text.setText(this.getResources().getString(R.string.gooddetail));
        opv_buynow.setOnClickListener(this);
        opvgoods_back_ly.setOnClickListener(this);
        opvgoods_share_ly.setOnClickListener(this);
        name = (TextView) findViewById(R.id.opvgoods_name_text);
        opvgoods_money_text = (TextView) findViewById(R.id.opvgoods_money_text);
        provider_num = (TextView) findViewById(R.id.provider_num);
        opvgoods_imageSlideshow = (ImageSlideshow) findViewById(R.id.opvgoods_imageSlideshow);
        // Makes the slideshow square at the screen width; a 1080-pixel-wide screen gives a
        // 1080×1080 area.
        ViewGroup.LayoutParams layoutp = opvgoods_imageSlideshow.getLayoutParams();
        layoutp.height = SysUtils.getScreenWidth(this);
        layoutp.width = SysUtils.getScreenWidth(this);
        opvgoods_imageSlideshow.setLayoutParams(layoutp);
        opvgoods_imageSlideshow.setOnItemClickListener(new ImageSlideshow.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        formatRL = (RelativeLayout) findViewById(R.id.formatRL);
        formatRL.setOnClickListener(this);

        linearLayout = (LinearLayout) findViewById(R.id.goodsdetail_ll);
        // Child index 1 places the WebView after the first child of goodsdetail_ll, so that
        // container must already hold at least one child or addView throws
        // IndexOutOfBoundsException.
        webView = new WebView(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        linearLayout.addView(webView, 1, layoutParams);

        // JavaScript has to be on for the image-click script injected after each page load and for
        // its calls to the "imagelistner" bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        //设置是否允许WebView自动加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);
        // The name "imagelistner" must match window.imagelistner in the script built by
        // addImageClickListner.
        webView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
        webView.setWebViewClient(new MyWebViewClient());
        ll = (LinearLayout) findViewById(R.id.detailLL);
        spellgoodstab = (CommonTabLayout) findViewById(R.id.spellgoodstab);
        // One tab entity per title, in title order, so the tab positions line up with mTitles.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i]));
        }
        spellgoodstab.setTabData(mTabEntities);
        spellgoodstab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Only one of the description WebView and the detailLL layout is visible at a
                // time; any position other than 0 shows the layout.
                if (position == 0) {
                    webView.setVisibility(View.VISIBLE);
                    ll.setVisibility(View.GONE);
                } else {
                    webView.setVisibility(View.GONE);
                    ll.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        this.homeScrollView = (HomeScrollView) findViewById(R.id.spellhomescrollview);
        this.homeScrollView.setOnScrollChangeListener(this);
        this.back_rl = (RelativeLayout) findViewById(R.id.back_rl);
        this.share_rl = (RelativeLayout) findViewById(R.id.share_rl);

        getData();
        // Read after getData has started; the flag is only used when showGuiGe opens the dialog.
        this.isfromwhere = this.getIntent().getBooleanExtra("isfromwhere", false);
    }

    private void getData() {

        // Skips showing the loader while the activity is finishing; a dialog cannot be shown for a
        // finishing window.
        if (!this.isFinishing()) {
            loader.showDailog(loader);
        }

        // The stored token goes out under the field name "timestamp", and sid falls back to "77"
        // when the extra is missing. product_id has no fallback, so the extra is required:
        // OkHttp's FormBody.Builder rejects a null value.
        FormBody.Builder builder = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("product_id", this.getIntent().getStringExtra("product_id"))
                .add("sid", this.getIntent().getStringExtra("sid") != null ? this.getIntent().getStringExtra("sid") : "77");

        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.OPVGoods, builder.build(), new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String res) {
                Trace.e("GOODS", res);
                // Dismissing before parsing closes the loader for every errcode and for parse
                // failures.
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // errcode 0 fills the screen, 12 and 5 show the login prompt, and any other
                    // code shows the server's msg through showToastExit. A JSONException at any
                    // step shows "数据异常" instead.
                    switch (jsonObject.getInt("errcode")) {
                        case 0:

                            share_url = jsonObject.getString("share_url");// 分享出去的URL
                            String productinfo = jsonObject.getJSONObject("data").getString("productinfo");
                            // productinfo is itself a JSON string nested inside data, so it is
                            // read as a string and parsed separately with Gson.
                            productBean = GsonUtil.parseGson(productinfo, ProductDtlBean.class);
                            provider_num.setText(getResources().getString(R.string.kcun) + productBean.getTotal_stock());
                            opvgoods_money_text.setText("\u00a5" + productBean.getPrice());
                            name.setText(productBean.getName());
                            // Flash-sale products hide the spec row, but the buy button still
                            // opens the spec dialog through onClick.
                            if (productBean.isSeckill_flag()) {
                                formatRL.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < productBean.getPhotos().size(); i++) {
                                opvgoods_imageSlideshow.addImageUrl(productBean.getPhotos().get(i));
                            }
                            // The first photo is fetched in the background to serve as the share
                            // thumbnail.
                            if (productBean.getPhotos().size() > 0) {
                                getBitmap(productBean.getPhotos().get(0));
                            }
                            // The dot indicator shows only when there are more than two photos;
                            // with two or fewer the dot size is 0. For example, two photos give
                            // hidden dots, while three give 12-size dots. Both branches use a 3000
                            // ms delay.
                            if (productBean.getPhotos().size() > 2) {
                                opvgoods_imageSlideshow.setDotSpace(12);
                                opvgoods_imageSlideshow.setDotSize(12);
                                opvgoods_imageSlideshow.setDelay(3000);
                            } else {
                                opvgoods_imageSlideshow.setDotSpace(12);
                                opvgoods_imageSlideshow.setDotSize(0);
                                opvgoods_imageSlideshow.setDelay(3000);
                            }
                            // commit comes after every addImageUrl call and setting, so the
                            // slideshow starts with the full photo list.
                            opvgoods_imageSlideshow.commit();
                            String desc = productBean.getDesc();// 富文本html
                            // htmlFiterAtt returns null if parsing throws, and that null is passed
                            // to loadDataWithBaseURL as the data.
                            desc = htmlFiterAtt(desc);// 把图片和iframe的宽度改为100%

                            // The base URL gives relative image and link paths in the description
                            // a host to resolve against.
                            webView.loadDataWithBaseURL("http://m.shop.example", desc, "text/html", "utf-8", null);
                            break;
                        case 12:
                        case 5:
                            AppUtil.showLogintipDailog(SpellOPVGoodsDetailsActivity.this);
                            break;
                        default:
                            AppUtil.showToastExit(SpellOPVGoodsDetailsActivity.this, jsonObject.getString("msg"));
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtil.showToastExit(SpellOPVGoodsDetailsActivity.this, "数据异常");
                }

            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.opvgoods_back_ly:
                this.finish();
                break;
            case R.id.spellopv_buynow:
                // The buy button and the spec row both open the same dialog, and only after
                // productBean is loaded; taps before that do nothing.
                if (productBean != null)
                    showGuiGe();
                break;
            case R.id.formatRL:
                if (productBean != null)
                    showGuiGe();
                break;

        }
    }

    @Override
    public void onShareClick(int orientation) {
        // 0 shares to the WeChat timeline, 1 to a WeChat chat, and other values are ignored.
        switch (orientation) {
            case 0:
                toWX(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case 1:
                toWX(SendMessageToWX.Req.WXSceneSession);
                break;
            default:
                break;
        }
    }

    public void toWX(int flag) {  //flag==0 微信好友，=1 朋友圈
        try {
            WXWebpageObject webpage = new WXWebpageObject();//WXWebpageObjet的实例化
            // For the "vip" product_attr extra with stored user info, the user id is appended;
            // user id 9 gives share_url + "&share_uid=9". Every other case, including a missing
            // extra, shares share_url unchanged.
            if (!StringUtils.isEmpty(this.getIntent().getStringExtra("product_attr"))) {
                if (this.getIntent().getStringExtra("product_attr").equals("vip")) {
                    webpage.webpageUrl = this.share_url + (userinfoBean != null ? "&share_uid=" + userinfoBean.getId() : "");// 网页
                } else {
                    webpage.webpageUrl = this.share_url;// 普通
                }
            } else {
                webpage.webpageUrl = this.share_url;
            }
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = this.getResources().getString(R.string.app_name);  //标题
            // The description falls back to an empty string when no product or name is loaded.
            msg.description = productBean != null && !StringUtils.isEmpty(productBean.getName()) ? productBean.getName() : "";  //描述
            // Uses the downloaded first photo scaled to 50×50 when it is ready, otherwise the
            // built-in life drawable.
            if (productBean != null && shareBitmap != null) {
                Bitmap bitmap = Bitmap.createScaledBitmap(shareBitmap, 50, 50, true);
                msg.setThumbImage(bitmap);//首图
                bitmap.recycle();
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.life);
                msg.setThumbImage(bitmap);//首图
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction tag identifies this request when WeChat reports back.
            req.transaction = "fx";//用来标识请求
            req.message = msg;
            req.scene = flag;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getBitmap(final String icon) {
        // Glide's get() blocks until the image is loaded, so it runs on a new thread; the 100×100
        // center-cropped result is stored in shareBitmap from that thread.
        new Thread(new Runnable() { // 开启线程下载图片
            public void run() {
                try {
                    shareBitmap = Glide.with(SpellOPVGoodsDetailsActivity.this)
                            .load(AppUtil.downpicUrl(SpellOPVGoodsDetailsActivity.this, icon))
                            .asBitmap()
                            .centerCrop()
                            .into(100, 100)
                            .get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        try {
            if (opvgoods_imageSlideshow != null)
                opvgoods_imageSlideshow.releaseResource();
            if (webView != null) {
                // The WebView is detached from its parent before it is stopped, cleared and
                // destroyed. Setting it to null makes later addImageClickListner calls skip it.
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearCache(true);
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    //显示规格弹出框
    private void showGuiGe() {
        // The dialog gets the loaded product, sid (default "77", as in getData), headimg (default
        // empty), sname (default the app_namestore string) and isfromwhere.
        GoodsDetailEditView mSelectSpecificationsDialog = new GoodsDetailEditView(this, R.style.FullDialogStyle, productBean, this.getIntent().getStringExtra("sid") != null ? this.getIntent().getStringExtra("sid") : "77"
                , this.getIntent().getStringExtra("headimg") != null ? this.getIntent().getStringExtra("headimg")
                : "", this.getIntent().getStringExtra("sname") != null ? this.getIntent().getStringExtra("sname") : this.getResources().getString(R.string.app_namestore), this.isfromwhere);
        //这里设置加入选购页面，而不是立即下单页面
        mSelectSpecificationsDialog.setIsNowBuy(false);
        // The dialog sits at the bottom of the screen and closes on back or on a tap outside it.
        mSelectSpecificationsDialog.getWindow().setGravity(Gravity.BOTTOM);
        mSelectSpecificationsDialog.setCancelable(true);
        //点击其他位置，对话框消失
        mSelectSpecificationsDialog.setCanceledOnTouchOutside(true);
        // The add-to-cart callback is left empty, so nothing on this screen changes after adding.
        mSelectSpecificationsDialog.setGoodsDetailEditViewLister(new GoodsDetailEditView.GoodsDetailEditViewLister() {
            @Override
            public void addCartDone(int introduct) {
            }
        });
        mSelectSpecificationsDialog.show();

    }

    /**
     * 将html文本内容中包含img标签的图片，宽度变为屏幕宽度，高度根据宽度比例自适应
     */
    private String htmlFiterAtt(String html) {
        try {
            // Iframes get width="100%" and lose their height attribute. Images get their whole
            // style attribute replaced, so style="width:300px;height:200px" becomes
            // style="width:100%", and the height then follows the image's own ratio.
            Document document = Jsoup.parse(html);
            Elements elements = document.select("img");
            Elements ifrmlist = document.select("iframe");
            for (Element ifrm : ifrmlist) {
                ifrm.attr("width", "100%");
                ifrm.removeAttr("height");
            }
            for (Element element : elements) {
                element.attr("style", "width:100%");
            }
            // Returns the whole document as Jsoup builds it, including the html, head and body
            // wrappers it adds around a fragment.
            return document.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Enables JavaScript at the start and at the end of every page load, and re-injects the
     * image-click script after each load finishes.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {

            // Leaves URL handling to the default behaviour.
            return super.shouldOverrideUrlLoading(webView, s);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // html加载完成之后，添加监听图片的点击js函数
            addImageClickListner();

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }

    /**
     * 监听滚动变化
     *
     * @param homeScrollView
     * @param left
     * @param top
     * @param oldLeft
     * @param oldTop
     */
    @Override
    public void onScrollChanged(HomeScrollView homeScrollView, int left, int top, int oldLeft, int oldTop) {

        // part is the scroll distance, in pixels, over which the title bar fades in. With a
        // 1080-pixel screen, part is 1000, and top = 250 gives alpha (int)(255 × 0.25) = 63.
        int part = SysUtils.getScreenWidth(SpellOPVGoodsDetailsActivity.this) - 80;
        // At the top, the bar and spacer are fully transparent and the back and share buttons get
        // gray circle backgrounds so they stay visible over the photos.
        if (top <= 0) {
            this.spelltitle_ll.setBackgroundColor(Color.argb(0, 255, 255, 255));
            back_rl.setBackgroundResource(R.drawable.spellgraycir);
            share_rl.setBackgroundResource(R.drawable.spellgraycir);
            status_bar_fix.setBackgroundColor(Color.argb(0, 255, 255, 255));
        } else if (top > 0 && top <= part) {// 滑动过程中的变化
            this.spelltitle_ll.setBackgroundColor(Color.argb((int) (255 * ((float) top / part)), 251, 137, 49));
            back_rl.setBackground(null);
            share_rl.setBackground(null);
            status_bar_fix.setBackgroundColor(Color.argb((int) (255 * ((float) top / part)), 251, 137, 49));
        } else {// 完全显示
            this.spelltitle_ll.setBackgroundColor(Color.argb(255, 251, 137, 49));
            status_bar_fix.setBackgroundColor(Color.argb(255, 251, 137, 49));
            back_rl.setBackground(null);
            share_rl.setBackground(null);
        }
    }

    private List<String> getHtmlImageArr() {
        // Reads the raw description, not the htmlFiterAtt output, and returns each img src in
        // document order; returns null when no product is loaded.
        if (productBean != null) {
            String html = productBean.getDesc();
            Document jsoupDoc = Jsoup.parse(html);
            //选取img

            Elements elements = jsoupDoc.select("img");
            List<String> list = new ArrayList<>();
            //遍历所有的img
            for (Element element : elements) {
                //取src属性
                list.add(element.attr("src"));
            }
            return list;
        } else {
            return null;
        }
    }


    /**
     * 注入js函数监听
     */
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，在点击的时候调用本地接口传递url过去
        try {
            if (webView != null) {
                // The script sets onclick only on img elements present when it runs, so each tap
                // calls openImage with that image's src.
                webView.loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"img\"); " +
                        "for(var i=0;i<objs.length;i++)  " +
                        "{    " +
                        "objs[i].onclick=function()     " +
                        " {           window.imagelistner.openImage(this.src);      }  " +
                        "}" +
                        "})()");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public class JavascriptInterface {

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * Without this annotation the method cannot be called from page JavaScript on Android 4.2
         * and later.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            getHtmlImageArr();
        }
    }
}
