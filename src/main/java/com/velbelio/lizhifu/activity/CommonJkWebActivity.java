/*
 * Shows a page in an in-app WebView, using an address that the server returns. onCreate builds a
 * fallback address, then init wires up the WebView and the title bar, and only then does getYLnet
 * post the request. A successful response loads data.url, or the fallback when that value is empty
 * or the JSON cannot be parsed. One Loader dialog is shared by the request and by every page load:
 * it is shown when work starts and dismissed when it ends. The back key walks the WebView history
 * before leaving, and onDestroy tears the WebView down.
 */
package com.velbelio.lizhifu.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在WebView中加载由服务器返回的平台页面地址
 */
public class CommonJkWebActivity extends BaseActivity {

    private WebView fastpay_web;
    private TextView title_back_text;
    private LinearLayout title_back_ly;
    private String url;

    private MyApplication myApplication;
    private Loader loader;

    /**
     * Fallback page address. onCreate rebuilds it from getURLNEW() plus Url.PlatUrl, and the
     * success callback uses it whenever the server gives no usable url.
     */
    private static String YONGLIANNET = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fastpay);
        myApplication = (MyApplication) getApplication();

        // The loader must exist before getYLnet runs, because getYLnet shows it straight away.
        if (loader == null) {
            loader = new Loader(CommonJkWebActivity.this, R.style.loader);
        }
        YONGLIANNET = new StringBuffer(myApplication.getURLNEW()).append(Url.PlatUrl).toString();
        // init must come before getYLnet because the success callback calls fastpay_web.loadUrl,
        // and that field is only assigned in init.
        init();
        getYLnet();
    }

    private void getYLnet() {
        // Skips showing the dialog while the activity is finishing, since a dialog cannot be shown
        // over a window that is going away.
        if (!isFinishing())
            loader.showDailog(loader);
        RequestParams requestParams = new RequestParams();
        requestParams.put("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""));
        // The "timestamp" field carries the stored "token" value. Both preferences default to an
        // empty string when nothing is stored.
        requestParams.put("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""));

        Request request = netRequest.doPostRequest(this, new StringBuffer(myApplication.getURLNEW()).append(Url.informatioanSkip).toString(), requestParams);
        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(this, new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {
                loader.showDailog(loader);
            }

            @Override
            public void onRequestSuccess(String result) {
                loader.dismissDailog();
                try {

                    //解析结果数据
                    JSONObject jsonObject = new JSONObject(result);
                    // "data" is read as a string and parsed again. If it is missing, optString
                    // returns "" and new JSONObject("") throws JSONException, which sends control
                    // to the fallback below.
                    JSONObject data = new JSONObject(jsonObject.optString("data"));
                    // For example, {"data":{"url":""}} gives an empty url, so YONGLIANNET is
                    // loaded instead.
                    if (!StringUtils.isEmpty(data.optString("url"))) {
                        url = data.getString("url");
                    } else {
                        url = YONGLIANNET;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    url = YONGLIANNET;
                }
                //用webview加载网页
                fastpay_web.loadUrl(url);
            }

            @Override
            public void onRequestFail(String message, String errorCode) {
                // On failure only a message is shown and no page is loaded, so the WebView stays
                // blank.
                AppUtil.showToastExit(CommonJkWebActivity.this, message);
            }

            @Override
            public void onRequestComplete() {
                loader.dismissDailog();
            }
        }));
    }

    public void init() {
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        fastpay_web = (WebView) findViewById(R.id.fastpay_web);
        // JavaScript and zoom are turned on for every page loaded here, including pages reached by
        // following links.
        fastpay_web.getSettings().setJavaScriptEnabled(true);
        fastpay_web.getSettings().setBuiltInZoomControls(true);
        fastpay_web.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        fastpay_web.getSettings().setSupportZoom(true);
        fastpay_web.setWebViewClient(new MyWebview());
        fastpay_web.setWebChromeClient(new MyWebChromeClient());
        title_back_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    // 点击返回上一页面而不是退出js当前网页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key pops WebView history first. Only when there is no history left does the
        // default handling run, which leaves the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && fastpay_web.canGoBack()) {
            fastpay_web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class MyWebview extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 重写此方法可以让WebView来响应服务器的重定向
            // Returning false lets this WebView load the URL itself, which keeps links and
            // redirects out of an external browser. It also builds the history that the back key walks.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The dialog calls are posted to the view's thread so that they run on the UI thread,
            // in order with the other view work.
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
            // Each page finish dismisses the dialog that onPageStarted showed, so redirects and
            // link clicks pair up show and dismiss.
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
            // The page's own title is ignored, and the header always shows the fixed platformation
            // string.
            title_back_text.setText(getResources().getString(R.string.platformation));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fastpay_web.clearCache(true);
        fastpay_web.stopLoading();
        // The WebView is stopped and detached from its parent before destroy(), so it is no longer
        // part of the view tree when it is released.
        if (fastpay_web.getParent() instanceof ViewGroup) {
            ((ViewGroup) fastpay_web.getParent()).removeView(fastpay_web);
        }
        fastpay_web.destroy();
    }

}
