/*
 * Builds a product detail screen as a fixed two-row list. Row 0 shows name, prices, points,
 * shipping, merchant and a square photo slideshow. Row 1 hosts a WebView that renders the
 * description after htmlFiterAtt has cleaned it, beside a terms and store-info panel, and a radio
 * group switches between the two. Every value comes from the ProductBean, so getView needs the
 * three-argument constructor. When a page finishes loading, MyWebViewClient injects script that
 * sends image clicks to the JavascriptInterface registered as imagelistner; the webView and
 * slideshow fields are later released by adpterClearFinish.
 */
package com.velbelio.lizhifu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.ProductBean;
import com.velbelio.lizhifu.utils.SysUtils;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.view.imageSlideshow.ImageSlideshow;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class OPVGoodsAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Source of every displayed value; it stays null when the one-argument constructor is used,
     * and getView dereferences it without a check.
     */
    private ProductBean bean;
    private Context context;
    /**
     * Created in getView for row 1 and shared with the radio listener, the injected click script
     * and adpterClearFinish, which sets it back to null after destroying it.
     */
    private WebView webView;
    /**
     * Kept so adpterClearFinish can release the slideshow's resources.
     */
    private ImageSlideshow opvgoods_imageSlideshow;
    /**
     * Receives editParam when the spec row formatRL is tapped.
     */
    private GoodDetailDelegate delegate;

    public OPVGoodsAdapter(Context context) {
        this.context = context;
    }

    public OPVGoodsAdapter(Context context, ProductBean bean, GoodDetailDelegate mAdapterDelegate) {
        this.context = context;
        this.bean = bean;
        delegate = mAdapterDelegate;
    }

    @Override
    public int getCount() {
        // The row count is two whatever the data: the summary row and the description row.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Each row has its own view type, so a recycled convertView handed back for a position was
        // inflated for that same row's layout.
        return position == 0 ? 0 : 1;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already holds this row's content, because both rows bind from the one
        // bean and each row has its own type. Returning early also keeps a second WebView from
        // being created.
        if (convertView != null) {
            return convertView;
        }
        if (position == 0) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_opvgoods, null);
            TextView opvgoods_name_text = (TextView) convertView.findViewById(R.id.opvgoods_name_text);
            opvgoods_name_text.setText(bean.getName());
            TextView opvgoods_money_text = (TextView) convertView.findViewById(R.id.opvgoods_money_text);
            opvgoods_money_text.setText("¥" + bean.getPrice());
            TextView bmarket = (TextView) convertView.findViewById(R.id.opvgoods_oldmoney_text);
            bmarket.setText("¥" + bean.getOrigin_price());
            // OR-ing the strike flag into the existing paint flags draws the original price struck
            // through without dropping other flags.
            bmarket.setPaintFlags(bmarket.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            TextView opvgoods_integral_text = (TextView) convertView.findViewById(R.id.opvgoods_integral_text);
            opvgoods_integral_text.setText(context.getResources().getString(R.string.kehuo)
                    + bean.getIntegral() + context.getResources().getString(R.string.jf));

            TextView expressPriceTV = (TextView) convertView.findViewById(R.id.expressPriceTV);
            expressPriceTV.setText(bean.getShip_fee());

            TextView expressNameTV = (TextView) convertView.findViewById(R.id.expressNameTV);
            expressNameTV.setText(context.getResources().getString(R.string.dmoren) + bean.getDefault_express());
            TextView merchant_name = (TextView) convertView.findViewById(R.id.merchant_name);
            merchant_name.setText(bean.getReturned_info().getName());
            TextView provider_num = (TextView) convertView.findViewById(R.id.provider_num);
            provider_num.setText(context.getResources().getString(R.string.xliangm) + bean.getProvider_sales_volume());
            opvgoods_imageSlideshow = (ImageSlideshow) convertView.findViewById(R.id.opvgoods_imageSlideshow);
            // Width and height are both set to the screen width, which makes the slideshow square.
            ViewGroup.LayoutParams linearParams = opvgoods_imageSlideshow.getLayoutParams();
            linearParams.height = SysUtils.getScreenWidth(context);
            linearParams.width = SysUtils.getScreenWidth(context);
            opvgoods_imageSlideshow.setLayoutParams(linearParams);
            opvgoods_imageSlideshow.setOnItemClickListener(new ImageSlideshow.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }
            });
            // Photo URLs are added in list order and must all be added before commit.
            for (int i = 0; i < bean.getPhotos().size(); i++) {
                opvgoods_imageSlideshow.addImageUrl(bean.getPhotos().get(i));
            }
            // With more than two photos the indicator dots get size 12; with two or fewer the dot
            // size is 0. Spacing 12 and delay 3000 are the same in both branches.
            if (bean.getPhotos().size() > 2) {
                opvgoods_imageSlideshow.setDotSpace(12);
                opvgoods_imageSlideshow.setDotSize(12);
                opvgoods_imageSlideshow.setDelay(3000);
            } else {
                opvgoods_imageSlideshow.setDotSpace(12);
                opvgoods_imageSlideshow.setDotSize(0);
                opvgoods_imageSlideshow.setDelay(3000);
            }
            // commit applies the URLs and settings added above, so it has to come after them.
            opvgoods_imageSlideshow.commit();
            RelativeLayout formatRL = (RelativeLayout) convertView.findViewById(R.id.formatRL);
            formatRL.setOnClickListener(this);
            // Hiding the row means no editParam call can come from it.
            if (bean.isSeckill_flag()) {//如果为秒杀商品
                formatRL.setVisibility(View.GONE);
            }
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_opvgoodsx, null);
            LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.goodsdetail_ll);
            // Uses the application context rather than the adapter's context. The view is inserted
            // at index 1 of goodsdetail_ll, so that layout must already hold at least one child.
            webView = new WebView(context.getApplicationContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.addView(webView, 1, layoutParams);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            // Exposes openImage to page script as window.imagelistner, the name that the script
            // injected by addImageClickListner calls.
            webView.addJavascriptInterface(new JavascriptInterface(context), "imagelistner");
            webView.setWebViewClient(new MyWebViewClient());
            String sHtml = htmlFiterAtt(bean.getDesc());
            // The base URL lets relative src and href values in the description resolve; it
            // matches the base URI used when cleaning in htmlFiterAtt.
            webView.loadDataWithBaseURL("http://m.shop.example", sHtml, "text/html", "utf-8", null);
            // Declared final so the radio listener below can capture it.
            final LinearLayout detailLayout = (LinearLayout) convertView.findViewById(R.id.detailLL);
            TextView termsTV = (TextView) convertView.findViewById(R.id.termsTV);
            TextView storeInfoTV = (TextView) convertView.findViewById(R.id.storeInfoTV);
            // parseEmpty runs on the terms before Html.fromHtml converts them to styled text.
            termsTV.setText(Html.fromHtml(StringUtils.parseEmpty(bean.getReturned_info().getTerms())));
            // Store info is hidden when the address is empty. Otherwise one line is built from
            // label strings plus the address, contact and phone.
            if (bean.getReturned_info().getAddress().equals("")) {
                storeInfoTV.setVisibility(View.GONE);
            } else {
                storeInfoTV.setVisibility(View.VISIBLE);
                storeInfoTV.setText(context.getResources().getString(R.string.thadressmessage)
                        + bean.getReturned_info().getAddress() + context.getResources().getString(R.string.hsjren) + bean.getReturned_info().getContact()
                        + context.getResources().getString(R.string.hsjrenphone) + bean.getReturned_info().getPhone());
            }
            RelativeLayout callCsRL = (RelativeLayout) convertView.findViewById(R.id.callCsRL);
            RelativeLayout onlineCsRL = (RelativeLayout) convertView.findViewById(R.id.onlineCsRL);
            TextView callCsTV = (TextView) convertView.findViewById(R.id.callCsTV);
            // The phone row is shown only when the number is non-null, non-empty and not the
            // literal text null; otherwise callCsRL keeps the visibility set in its layout.
            if (bean.getCustomer_service_phone() != null && !bean.getCustomer_service_phone().equals("")
                    && !bean.getCustomer_service_phone().equals("null")) {
                callCsRL.setVisibility(View.VISIBLE);
                callCsTV.setText("  " + bean.getCustomer_service_phone());
            }
            onlineCsRL.setOnClickListener(this);
            callCsRL.setOnClickListener(this);
            RadioGroup radioGroup = (RadioGroup) convertView.findViewById(R.id.radioGroup);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // rb1 shows the description WebView and rb2 the terms and store panel. Any
                    // other id leaves both visibilities unchanged.
                    switch (checkedId) {
                        case R.id.rb1:
                            webView.setVisibility(View.VISIBLE);
                            detailLayout.setVisibility(View.GONE);
                            break;
                        case R.id.rb2:
                            webView.setVisibility(View.GONE);
                            detailLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 将img标签宽度设为100%，iframe标签宽度设为100%
     *
     * @param oldContent 原始html
     * @return 处理后的html，解析失败时返回null
     */
    private String htmlFiterAtt(String oldContent) {
        try {
            // Starts from jsoup's relaxed whitelist and adds iframe, font, center and hr tags,
            // style, class and align on every tag, iframe sizing and source attributes, and font
            // styling. An iframe src must use http or https.
            Whitelist whitelist = Whitelist.relaxed()
                    .addTags("iframe", "font", "center", "hr")
                    .addAttributes(":all", "style", "class", "align")
                    .addAttributes("iframe", "src", "width", "height", "frameborder", "allowfullscreen")
                    .addAttributes("font", "color", "size", "face")
                    .addProtocols("iframe", "src", "http", "https");
            // clean drops everything outside the whitelist, and its output is parsed again so the
            // img and iframe elements can be edited.
            Document doc = Jsoup.parse(Jsoup.clean(oldContent, "http://m.shop.example", whitelist));
            Elements els = doc.select("img");
            Elements iss = doc.select("iframe");
            // Each img has its style replaced by width:100% so it scales to the WebView width; any
            // style it had before is overwritten.
            for (Element e : els) {
                e.attr("style", "width:100%");
            }
            // Each iframe gets width 100% and loses its height attribute.
            for (Element i : iss) {
                i.attr("width", "100%");
                i.removeAttr("height");
            }
            // Serializes the whole document, including the html, head and body wrapper that
            // parsing adds.
            return doc.toString();
        } catch (Exception e) {
            // Any exception is logged and null becomes the returned content.
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public void onClick(View v) {
        // Only formatRL is forwarded, so delegate must be non-null by the time that row is
        // clicked.
        if (v.getId() == R.id.formatRL) {
            delegate.editParam();
        }
    }

    public interface GoodDetailDelegate {
        void editParam();
    }

    /**
     * Runs a script through loadUrl that gives every img in the loaded page an onclick. It is
     * called from onPageFinished so the images already exist, and it is skipped once webView has
     * been destroyed.
     */
    private void addImageClickListner() {
        try {
            //这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
            if (webView != null)
                webView.loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"img\"); "
                        + "for(var i=0;i<objs.length;i++)  "
                        + "{"
                        + "    objs[i].onclick=function()  "
                        + "    {  "
                        + "        window.imagelistner.openImage(this.src);  "
                        + "    }  " + "}"
                        + "})()");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Collects the src of every img in the raw description, in document order; it parses
     * bean.getDesc() directly, not the cleaned HTML.
     */
    private List<String> getHtmlImageArr() {
        Elements imgEls = Jsoup.parse(bean.getDesc()).select("img");
        List<String> imgurl = new ArrayList<String>();
        for (Element el : imgEls) {
            imgurl.add(el.attr("src"));
        }
        return imgurl;
    }

    /**
     * Turns JavaScript back on when a page starts and when it finishes, and adds the image click
     * handlers once it finishes.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //加载完成后为图片添加点击事件
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            addImageClickListner();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //开始加载时启用js
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }

    /**
     * Bridge object registered on the WebView; page script can call only the methods that carry
     * the JavascriptInterface annotation.
     */
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            getHtmlImageArr();
        }
    }

    /**
     * Frees the slideshow and tears down the WebView; the owner calls it when the screen is
     * finishing. The WebView is detached from its parent first, then loading stops, JavaScript is
     * turned off, and history, cache and child views are cleared before destroy. Nulling the field
     * makes a second call, or a later addImageClickListner, skip the WebView. Any exception is
     * only logged.
     */
    public void adpterClearFinish() {
        try {
            if (null != opvgoods_imageSlideshow) {
                opvgoods_imageSlideshow.releaseResource();
            }

            if (webView != null) {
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
    }
}
