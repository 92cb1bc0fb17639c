/*
 * Opens a web page whose address comes from the YLnet endpoint. It uses YONGLIANNET when errcode
 * is non-zero, "data" is empty, the response cannot be parsed, or the request fails. Page loading
 * drives the loader dialog, and the page title replaces the header text. The back key walks the
 * WebView history before leaving the screen.
 */
package com.velbelio.lizhifu.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LianPlatformActivity extends BaseActivity {

    private LinearLayout title_back_ly;
    private TextView title_back_text;
    private WebView fastpay_web;
    private Loader loader;
    /**
     * Fallback address, loaded whenever the endpoint gives no usable URL.
     */
    private static String YONGLIANNET="http://wap.platform.example/";
    private String url;
    private MyApplication myApplication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fastpay);
        myApplication= (MyApplication) getApplication();
        if (loader==null)
            loader=new Loader(LianPlatformActivity.this,R.style.loader);
        // init must run first because both callbacks of getYLnet load into fastpay_web.
        init();
        getYLnet();
    }
    private void getYLnet(){
        // Skips showing the dialog if the activity is already finishing.
        if(!LianPlatformActivity.this.isFinishing()){
            loader.showDailog(loader);
        }
        FormBody body=new FormBody.Builder()
                .add("commparam",(String) SharedPreferenceUtil.receiveData(LianPlatformActivity.this,"commparam",""))
                .add("timestamp",(String)SharedPreferenceUtil.receiveData(LianPlatformActivity.this,"token",""))
                .build();
        Httphelper.OkHttpPost(LianPlatformActivity.this, myApplication.getURL().concat(Url.YLnet), body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                // Logs the raw response under the "yonglian" tag.
                Trace.e("yonglian",result);
                loader.dismissDailog();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // Only errcode 0 with a non-empty "data" string uses the server's address;
                    // every other case uses the fallback.
                    if (jsonObject.getInt("errcode")==0){
                        if (!StringUtils.isEmpty(jsonObject.getString("data"))){
                            url=jsonObject.getString("data");
                        }else {
                            url=YONGLIANNET;
                        }
                    }else {
                        url=YONGLIANNET;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    url=YONGLIANNET;
                }
                // Placed after the try block so every OnSuccess path loads a page, including the
                // parse-error path.
                fastpay_web.loadUrl(url);
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                url=YONGLIANNET;
                fastpay_web.loadUrl(url);
            }
        });
    }

    /**
     * Enables JavaScript and zoom, and attaches the clients that drive the loader and the title.
     * The back link in the header finishes the screen.
     */
    public void init(){
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        fastpay_web = (WebView) findViewById(R.id.fastpay_web);
        fastpay_web.getSettings().setJavaScriptEnabled(true);
        fastpay_web.getSettings().setBuiltInZoomControls(true);
        fastpay_web.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        fastpay_web.getSettings().setSupportZoom(true);
        fastpay_web.setWebViewClient(new MyWebview());
        fastpay_web.setWebChromeClient(new MyWebChromeClient());
        title_back_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While history exists, back navigates the page and consumes the key. On the first page it
        // falls through to super and leaves the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && fastpay_web.canGoBack()) {
            fastpay_web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fastpay_web.clearCache(true);
        fastpay_web.stopLoading();
        fastpay_web.destroy();
    }

    class MyWebview extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false; // 表示当前WebView可以处理打开新网页的请求,不用借助系统浏览器
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Posting to the view's queue shows the loader after this callback returns, on the UI
            // thread.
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
            // Dismissal is posted the same way, so it runs after any show posted in onPageStarted.
            view.post(new Runnable() {
                @Override
                public void run() {
                    loader.dismissDailog();
                }
            });
        }
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Each page's title replaces the header text.
            title_back_text.setText(title);}
    }
}
