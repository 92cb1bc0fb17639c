/*
 * Shows the web page whose address arrives in the "url" intent extra, inside a WebView that
 * follows links itself. Both the title back row and the hardware back key step back through the
 * page history first, and close the screen only when there is no earlier page. The loader is shown
 * while each page loads.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.base.BaseActivity;

/**
 * 显示传入网址的网页界面
 */

public class SevenActivity extends BaseActivity implements View.OnClickListener {
    private TextView title_back_text;
    private LinearLayout title_back_ly;
    private WebView xy_web;
    private Loader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xy);
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        init();
    }

    public void init() {
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        xy_web = (WebView) findViewById(R.id.xy_web);
        title_back_ly.setOnClickListener(this);
        title_back_text.setText(getResources().getString(R.string.sevenzf));
        Intent intent = getIntent();
        intent.getStringExtra("url");
        xy_web.loadUrl(intent.getStringExtra("url"));
        xy_web.setWebViewClient(new MyWebview());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                if (xy_web.canGoBack()) {
                    xy_web.goBack();//返回上一页面
                } else {
                    SevenActivity.this.finish();
                }
                break;
        }
    }

    /**
     * Keeps link navigation inside the WebView and ties the loader to page loading: onPageStarted
     * shows it and onPageFinished hides it.
     */
    class MyWebview extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //在webView中直接显示网页内容
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loader.showDailog(loader);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loader.dismissDailog();
        }
    }

    /**
     * The back key is consumed only when there is web history to go back to. Otherwise the default
     * handling closes the screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && xy_web.canGoBack()) {
            xy_web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
