/*
 * Hosts a payment page, loaded from the "url" extra, inside a WebView, and keeps every later
 * navigation inside that view. url_now tracks the last URL that was loaded or intercepted. When
 * the page is left through the title back button or the back key, a broadcast with action
 * "android.intent.action.WX_PAY" is sent only if url_now contains T_BACK or T_SUCCESS; after that
 * the activity finishes either way. Reaching the close-callback URL always sends the broadcast and
 * finishes. A loader covers each page load, and onDestroy stops and destroys the WebView.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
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
import com.velbelio.lizhifu.utils.base.BaseActivity;

public class FastPaymentActivity extends BaseActivity{

    private TextView title_back_text;
    private LinearLayout title_back_ly;
    private WebView fastpay_web;

    private Loader loader;


    /**
     * Set to true at the end of onCreate and to false in onDestroy. shouldOverrideUrlLoading loads
     * a URL only while it is true, so navigation requests after destroy are dropped.
     */
    private boolean isVisible;
    /**
     * Starts as the intent URL and then changes only in shouldOverrideUrlLoading, so a page that
     * is reached without passing through that callback does not update it.
     */
    private String url_now="";
    /**
     * The URL constants are matched with contains, so a URL that carries them plus a query string
     * still counts. T_FAIL is not used in any check here.
     */
    private static final String T_BACK= "https://epay.gaohuitong.com/page";
    private static final String T_FAIL = "https://epay.gaohuitong.com/channel/UPOPReturnPage.do";
    private static final String T_SUCCESS = "https://mcashier.95516.com/mobile/callback.action";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fastpay);
        if (loader==null) {
            loader=new Loader(FastPaymentActivity.this,R.style.loader);
        }
        init();
        isVisible=true;
    }
    public void init(){
        title_back_text=(TextView) findViewById(R.id.title_back_text);
        title_back_ly=(LinearLayout) findViewById(R.id.title_back_ly);
        fastpay_web=(WebView) findViewById(R.id.fastpay_web);
        fastpay_web.getSettings().setJavaScriptEnabled(true);
        fastpay_web.getSettings().setBuiltInZoomControls(true);
        fastpay_web.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        fastpay_web.getSettings().setSupportZoom(true);
        fastpay_web.setWebViewClient(new MyWebview());
        fastpay_web.setWebChromeClient(new MyWebChromeClient());
        fastpay_web.loadUrl(getIntent().getStringExtra("url"));
        url_now=getIntent().getStringExtra("url");
        title_back_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaving from a page that contains T_BACK or T_SUCCESS broadcasts first so that a
                // receiver can react to the payment result. From any other page the activity just
                // finishes, and no broadcast is sent.
                if (url_now.contains(T_BACK)||url_now.contains(T_SUCCESS)){
                    Intent intent =new Intent("android.intent.action.WX_PAY");
                    sendBroadcast(intent);
                    finish();
                }else {
                    finish();
                }
            }
        });
    }
    /**
     * Copies each page's title into the title bar text.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void  onReceivedTitle(WebView view,String title) {
            super.onReceivedTitle(view,title);
            title_back_text.setText(title);
        }
    }
    // 加载页面
    class MyWebview extends WebViewClient {
        /**
         * Returning true for every URL cancels the WebView's default handling, so each link is
         * either handled by this activity or loaded in the same view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Recorded before the close check, so the back-button rules see the most recent
            // navigation.
            url_now=url;
            if(url.contains("http://api.payhost.example/pay/api/order/ghtclose")){// order close callback: notify the payment result and leave
                Intent intent =new Intent("android.intent.action.WX_PAY");
                sendBroadcast(intent);
                finish();
            }else{
                try {
                    if(isVisible){
                        view.loadUrl(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Posted to the WebView's queue so that the dialog is shown after the callback
            // returns. Each started page shows the loader, and each finished page dismisses it.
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
            view.post(new Runnable() {
                @Override
                public void run() {
                    loader.dismissDailog();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves the activity instead of going back in the WebView history. It
        // applies the same broadcast rule as the title back button and consumes the event by
        // returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (url_now.contains(T_BACK)||url_now.contains(T_SUCCESS)) {
                Intent intent =new Intent("android.intent.action.WX_PAY");
                sendBroadcast(intent);
                finish();
            }else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy. The WebView is then stopped, its cache cleared and the
        // view destroyed, so it must not be used after this point.
        isVisible = false;
        fastpay_web.stopLoading();
        fastpay_web.clearCache(true);
        fastpay_web.destroy();
    }
}
