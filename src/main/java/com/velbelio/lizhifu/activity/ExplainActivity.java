/*
 * Shows the usage-instructions page from Url.Instructions in a WebView with JavaScript and zoom
 * enabled, and keeps link navigation inside the view. Both the title back button and the hardware
 * back key first step back through the WebView's history, and close the activity only when no
 * history remains. MyWebview shows the loader when each page starts loading and hides it when the
 * page finishes.
 */
package com.velbelio.lizhifu.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.net.Url;

/**
 * 说明
 */
public class ExplainActivity extends BaseActivity implements View.OnClickListener {

    private WebView newbie_web;
    private Loader loader;
    private TextView title_back_text;
    private LinearLayout title_back_ly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        // Built before init so that MyWebview's page callbacks can show and dismiss it.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        init();
    }

    public void init() {
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("使用说明");
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        newbie_web = (WebView) findViewById(R.id.newbie_web);
        title_back_ly.setOnClickListener(this);
        //支持javascript
        newbie_web.getSettings().setJavaScriptEnabled(true);
        // 设置可以支持缩放
        newbie_web.getSettings().setBuiltInZoomControls(true);
        // 设置默认缩放方式尺寸是far
        newbie_web.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        //设置出现缩放工具
        newbie_web.getSettings().setSupportZoom(true);
        //加载需要显示的网页
        newbie_web.loadUrl(Url.Instructions);
        newbie_web.setWebViewClient(new MyWebview());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                // Same rule as the back key: go back in the page history while there is any,
                // otherwise close.
                if (newbie_web.canGoBack()){
                    newbie_web.goBack();
                }else{
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when there is page history to go back to. Otherwise the default
        // handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && newbie_web.canGoBack()) {
            newbie_web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class MyWebview extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps every link inside this WebView. Returning false lets the WebView load it itself.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown at every page start, including links followed inside the view; onPageFinished
            // dismisses it.
            loader.showDailog(loader);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loader.dismissDailog();
        }
    }
}
