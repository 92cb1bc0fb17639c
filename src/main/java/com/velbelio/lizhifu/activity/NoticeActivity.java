/*
 * Fetches a single notice-or-advertisement item from the server when the screen opens. It shows
 * the item either as an HTML notice or as a tappable ad image. The bean field is filled by the
 * network callback and read later by the ad-image click handler. That handler chooses between an
 * external browser and the in-app CommonWebActivity based on markers inside the link. A loader
 * dialog is shown before the request and dismissed on every callback path.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.NoticeBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 广告页/通知页
 *
 * */
public class NoticeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Two alternative panels: notice_ry for HTML notices and ads_ry for image ads, with one made
     * visible per response type.
     */
    private RelativeLayout notice_ry, ads_ry;
    private Button notice_cancle_btn;
    private Button notice_enter_btn;
    private ImageView ads_img;
    private Button ads_cancle_btn;
    private WebView notice_web;
    /**
     * Null until a successful response is parsed; the ad-image click dereferences it.
     */
    private NoticeBean bean;
    private Loader loader;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        myApplication = (MyApplication) getApplication();
        if(loader==null){
            loader=new Loader(this,R.style.loader);
        }
        init();
    }

    private void init() {
        notice_cancle_btn = findViewById(R.id.notice_cancle_btn);
        notice_enter_btn = findViewById(R.id.notice_enter_btn);
        notice_web = findViewById(R.id.notice_web);
        ads_img = findViewById(R.id.ads_img);
        notice_ry = findViewById(R.id.notice_ry);
        ads_ry = findViewById(R.id.ads_ry);
        ads_cancle_btn = findViewById(R.id.ads_cancle_btn);
        ads_img.setOnClickListener(this);
        notice_cancle_btn.setOnClickListener(this);
        notice_enter_btn.setOnClickListener(this);
        ads_cancle_btn.setOnClickListener(this);
        // The request is started only after all views are bound, because the callback writes into
        // them.
        toNotice();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_cancle_btn:
                finish();
                break;
            case R.id.notice_enter_btn:
                finish();
                break;
            case R.id.ads_cancle_btn:
                finish();
                break;
            case R.id.ads_img:
                // The activity finishes first; any page launched below opens after it has closed.
                finish();
                // Requires the second underscore-separated part to be exactly "web", e.g.
                // "ad_web_x" splits to ["ad","web","x"] and passes, while "ad_web" also passes.
                if (bean.getLink().split("_")[1].equals("web")) {
                    if (bean.getLink().contains("$$$")){
                        // "$" is a regex anchor, so each one is escaped; str[1] is the text
                        // between the first and any second "$$$", handed to whatever app handles
                        // ACTION_VIEW.
                        String[] str = bean.getLink().split("\\$\\$\\$");
                        Intent intent = new Intent(); //创建Intent对象
                        intent.setAction("android.intent.action.VIEW"); //为Intent设置Action、Data
                        Uri content_url = Uri.parse(str[1]);
                        intent.setData(content_url);
                        startActivity(intent); //将Intent传递给Activity
                    }else if (bean.getLink().contains(">>>")){
                        String[] str=bean.getLink().split(">>>");
                        Intent uri = new Intent(this, CommonWebActivity.class);
                        uri.putExtra("type", "58");
                        // Drops the last three characters of the part after the first ">>>": for
                        // "ad_web_x>>>abcdef", str[1] is "abcdef" and the passed url is "abc".
                        uri.putExtra("url", str[1].substring(0,str[1].length()-3));
                        startActivity(uri);
                    }
                }
                break;
        }

    }

  //获取通知或者广告
    private void toNotice() {
        loader.showDailog(loader);
        Httphelper.OkHttpGet(this, myApplication.getURL() + Url.Notice, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing errcode or data key throws JSONException, which is caught below.
                    int erroCode = json.getInt("errcode");
                    if (erroCode == 0) {
                        bean = GsonUtil.parseGson(json.getString("data"), NoticeBean.class);
                        if (bean != null) {
                            // A type other than "activity" or "notice" changes neither panel but
                            // still dismisses the loader.
                            if (bean.getType().equals("activity")) {
                                notice_ry.setVisibility(View.GONE);
                                ads_ry.setVisibility(View.VISIBLE);
                                // Relative paths are prefixed with Url.TXSERVICE, e.g.
                                // "/img/a.png" becomes Url.TXSERVICE + "/img/a.png".
                                if (bean.getBackground().startsWith("http")) {
                                    Imagload(bean.getBackground(), NoticeActivity.this, ads_img);
                                } else {
                                    Imagload(Url.TXSERVICE + bean.getBackground(), NoticeActivity.this, ads_img);
                                }
                            } else if (bean.getType().equals("notice")) {
                                notice_ry.setVisibility(View.VISIBLE);
                                ads_ry.setVisibility(View.GONE);
                                // With a null base URL, the HTML content is rendered as text/html
                                // in UTF-8.
                                notice_web.loadDataWithBaseURL(null, bean.getContent(), "text/html", "utf-8", null);
                            }
                            loader.dismissDailog();
                        } else {
                            // A null parse result is reported the same way as a non-zero errcode.
                            loader.dismissDailog();
                            AppUtil.showToastExit(NoticeActivity.this, "获取信息失败！");
                        }
                    } else {
                        loader.dismissDailog();
                        AppUtil.showToastExit(NoticeActivity.this, "获取信息失败！");
                    }
                } catch (JSONException e) {
                    // A malformed response only hides the loader and prints the trace; no message
                    // is shown.
                    loader.dismissDailog();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail() {
                // A network-level failure hides the loader and shows the same failure toast as a
                // server error.
                loader.dismissDailog();
                AppUtil.showToastExit(NoticeActivity.this, "获取信息失败！");
            }
        });

    }
}
