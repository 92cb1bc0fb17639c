/*
 * Loads one product's details from the server into a list, lets the user open a purchase or
 * parameter dialog, and shares the product to WeChat. onCreate reads the cached user info and
 * registers the WeChat API, then init wires the click handlers and calls getData. The success
 * callback of getData fills productBean, share_url and the list adapter. The buy button and the
 * adapter's editParam callback build the same bottom dialog from productBean and intent extras,
 * differing only in the now-buy flag. Sharing starts a background thumbnail download into
 * shareBitmap, and toWX later reads share_url, productBean and shareBitmap when a target is
 * picked.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.OPVGoodsAdapter;
import com.velbelio.lizhifu.bean.ProductDtlBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.GoodsDetailEditView;
import com.velbelio.lizhifu.view.ShareView;
import com.readystatesoftware.viewbadger.BadgeView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OPVGoodsDetailsActivity extends BaseActivity implements View.OnClickListener, OPVGoodsAdapter.GoodDetailDelegate, ShareView.OnShareListener {
    private OPVGoodsAdapter opvGoodsAdapter;
    private ListView opvgoods_listView;
    private LinearLayout opvgoods_back_ly;
    private ProductDtlBean productBean;
    private TextView opvgoods_back_text;
    private LinearLayout opvgoods_share_ly, opvgoods_shareewm_ly;
    private Button opv_buynow;
    private MyApplication myApplication;
    private BadgeView badge;
    private Loader loader;
    /**
     * Created only when the product has a future sale time; onDestroy cancels it so ticks stop
     * changing the button after the screen closes.
     */
    private SaledTime saledTime;
    /**
     * Read from the intent just after getData is started, but it is only used when a dialog is
     * built after the response or a click, so the later assignment still takes effect.
     */
    private boolean isfromwhere = false;
    /**
     * Set only by a successful getData response and read by toWX when building the shared link.
     */
    private String share_url;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opvgoods);
        myApplication = (MyApplication) getApplication();
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        userinfoBean = SharedPreferenceUtil.getUserInfo(this);
        // The API object is registered with the app id here, before toWX sends any request through
        // it.
        api = WXAPIFactory.createWXAPI(this, Url.WX_APPID, true);
        api.registerApp(Url.WX_APPID);
        init();
    }

    private void init() {
        opvgoods_listView = (ListView) findViewById(R.id.opvgoods_listView);
        opv_buynow = (Button) findViewById(R.id.opv_buynow);
        opvgoods_back_ly = (LinearLayout) findViewById(R.id.opvgoods_back_ly);
        opvgoods_shareewm_ly = (LinearLayout) findViewById(R.id.opvgoods_shareewm_ly);
        opvgoods_share_ly = (LinearLayout) findViewById(R.id.opvgoods_share_ly);
        opvgoods_back_text = (TextView) findViewById(R.id.opvgoods_back_text);


        opvgoods_back_text.setText("商品详情");

        opv_buynow.setOnClickListener(this);
        opvgoods_back_ly.setOnClickListener(this);
        opvgoods_shareewm_ly.setOnClickListener(this);
        opvgoods_share_ly.setOnClickListener(this);

        getData();
        isfromwhere = getIntent().getBooleanExtra("isfromwhere", false);
    }


    /**
     * Cached login data read in onCreate; toWX appends its id to the share link for vip products.
     */
    private UserinfoBean userinfoBean;

    private void getData() {
        // The loading dialog is shown only while the activity is not finishing, which keeps it
        // from being attached to a closing window.
        if (!isFinishing()) {
            loader.showDailog(loader);
        }
        // The form carries the stored common parameters, the stored token sent under the name
        // timestamp, the product id from the intent and the sid extra, with 77 used when the
        // intent has no sid.
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("product_id", getIntent().getStringExtra("product_id"))
                .add("sid", getIntent().getStringExtra("sid") != null ? getIntent().getStringExtra("sid") : "77")
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.OPVGoods, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String string) {
                Trace.e("goods", string);
                // The loader is dismissed before parsing, so it closes even when the JSON is
                // malformed and the catch block runs.
                loader.dismissDailog();
                try {
                    JSONObject result = new JSONObject(string);
                    // errcode 0 fills the screen; 12 and 5 both lead to the login prompt; any
                    // other code shows the server's msg through showToastExit.
                    if (result.getInt("errcode") == 0) {
                        share_url = result.getString("share_url");
                        JSONObject data = result.getJSONObject("data");
                        productBean = GsonUtil.parseGson(data.getString("productinfo"), ProductDtlBean.class);
                        opvGoodsAdapter = new OPVGoodsAdapter(OPVGoodsDetailsActivity.this, productBean, OPVGoodsDetailsActivity.this);
                        opvgoods_listView.setAdapter(opvGoodsAdapter);
                        // A flagged product with a positive remaining distance gets a disabled
                        // grey button and a countdown; the distance is treated as seconds, so 90
                        // becomes a 90000 ms timer ticking every 1000 ms.
                        if (productBean.isSaled_at_flag() && productBean.getSaled_at_distance() > 0) {
                            opv_buynow.setEnabled(false);
                            opv_buynow.setBackgroundColor(getResources().getColor(R.color.textaddress));
                            opv_buynow.setText("还未开售");
                            saledTime = new SaledTime(productBean.getSaled_at_distance() * 1000, 1000);
                            saledTime.start();

                        }
                    } else if (result.getInt("errcode") == 12 || result.getInt("errcode") == 5) {
                        AppUtil.showLogintipDailog(OPVGoodsDetailsActivity.this);

                    } else {
                        AppUtil.showToastExit(OPVGoodsDetailsActivity.this, result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.opv_buynow:
                if (productBean != null) {
                    // The sid, headimg and sname extras fall back to defaults when absent, the
                    // same fallbacks used in getData and editParam.
                    GoodsDetailEditView dialog = new GoodsDetailEditView(OPVGoodsDetailsActivity.this, R.style.FullDialogStyle, productBean, (getIntent().getStringExtra("sid") != null ? getIntent().getStringExtra("sid") : "77"),
                            (getIntent().getStringExtra("headimg") != null ? getIntent().getStringExtra("headimg") : "")
                            , (getIntent().getStringExtra("sname") != null ? getIntent().getStringExtra("sname") : "58生活圈商城"), isfromwhere);
                    // True marks an immediate purchase, while editParam passes false for the same
                    // dialog.
                    dialog.setIsNowBuy(true);
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setGoodsDetailEditViewLister(new GoodsDetailEditView.GoodsDetailEditViewLister() {
                        @Override
                        public void addCartDone(int cartnum) {
                            // After an item is added to the cart, the badge anchored to the buy
                            // button is set to the new cart count.
                            AppUtil.setBadge(OPVGoodsDetailsActivity.this, cartnum, badge, opv_buynow);
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.opvgoods_shareewm_ly:
                // The QR share screen receives only the product id and the type OPV.
                Intent intent = new Intent(OPVGoodsDetailsActivity.this, GoodsShareActivity.class);
                intent.putExtra("product_id", getIntent().getStringExtra("product_id"));
                intent.putExtra("type", "OPV");
                startActivity(intent);
                break;
            case R.id.opvgoods_back_ly:
                finish();
                break;
            case R.id.opvgoods_share_ly:
                // The thumbnail download starts before the share sheet opens so the bitmap may be
                // ready when a target is picked; if it is not, toWX uses the bundled image.
                if (productBean != null && productBean.getPhotos() != null && productBean.getPhotos().size() > 0) {
                    getBitmap(productBean.getPhotos().get(0));
                }
                ShareView shareView = new ShareView(OPVGoodsDetailsActivity.this,this);
                shareView.show();
                break;
        }
    }

    @Override
    public void onShareClick(int position) {
        // Position 0 posts to the timeline, position 1 sends to a chat session; any other position
        // does nothing.
        switch (position){
            case 0:
                toWX(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case 1:
                toWX(SendMessageToWX.Req.WXSceneSession);
                break;
        }
    }

    /**
     * Called back by the adapter, which exists only after a successful load, so productBean is
     * already set here.
     */
    @Override
    public void editParam() {
        GoodsDetailEditView dialog = new GoodsDetailEditView(OPVGoodsDetailsActivity.this, R.style.FullDialogStyle, productBean, (getIntent().getStringExtra("sid") != null ? getIntent().getStringExtra("sid") : "77"),
                (getIntent().getStringExtra("headimg") != null ? getIntent().getStringExtra("headimg") : ""), (getIntent().getStringExtra("sname") != null ? getIntent().getStringExtra("sname") : "58生活圈商城"), isfromwhere);
        dialog.setIsNowBuy(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setGoodsDetailEditViewLister(new GoodsDetailEditView.GoodsDetailEditViewLister() {
            @Override
            public void addCartDone(int cartnum) {
                AppUtil.setBadge(OPVGoodsDetailsActivity.this, cartnum, badge, opv_buynow);
            }
        });
        dialog.show();
    }


    /**
     * Updates the buy button's label each second while waiting for the sale, then re-enables it
     * with the normal colour and label.
     */
    class SaledTime extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SaledTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            opv_buynow.setEnabled(true);
            opv_buynow.setBackgroundColor(getResources().getColor(R.color.title));
            opv_buynow.setText("立即购买");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // StringUtils.getInterval formats the remaining milliseconds into the label shown on
            // the disabled button.
            opv_buynow.setText(String.format("距离开售还有%s", StringUtils.getInterval(millisUntilFinished)));
        }
    }

    public void toWX(int type) {
        try {
            WXWebpageObject localWXWebpageObject = new WXWebpageObject();
            // Only products whose product_attr extra equals vip get the user's id appended as
            // share_uid, and only when user info was loaded; every other case shares share_url
            // unchanged.
            if (!StringUtils.isEmpty(getIntent().getStringExtra("product_attr"))) {
                if (getIntent().getStringExtra("product_attr").equals("vip")) {
                    localWXWebpageObject.webpageUrl = share_url + (userinfoBean != null ? "&share_uid=" + userinfoBean.getId() : "");
                } else {
                    localWXWebpageObject.webpageUrl = share_url;
                }
            } else {
                localWXWebpageObject.webpageUrl = share_url;
            }
            WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
            localWXMediaMessage.title = "58生活圈";
            localWXMediaMessage.description = productBean != null ? (!StringUtils.isEmpty(productBean.getName()) ? productBean.getName() : "") : "";
            // The downloaded picture is scaled to 50x50 for the thumbnail; setThumbImage stores it
            // in the message's thumbnail data, so the scaled copy can be recycled right after.
            if (productBean != null && shareBitmap != null) {
                Bitmap bitmap = Bitmap.createScaledBitmap(shareBitmap, 50, 50, true);
                localWXMediaMessage.setThumbImage(bitmap);
                bitmap.recycle();
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.life);
                localWXMediaMessage.setThumbImage(bitmap);
            }
            SendMessageToWX.Req localReq = new SendMessageToWX.Req();
            // The transaction string is echoed back by WeChat in its response, which lets the
            // response handler match it to this request.
            localReq.transaction = "fx";
            localReq.message = localWXMediaMessage;
            localReq.scene = type;
            api.sendReq(localReq);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Written by the getBitmap worker thread and read by toWX on the main thread; it stays null
     * until the download finishes, or for good if the download fails.
     */
    private Bitmap shareBitmap = null;

    public void getBitmap(final String photo) {
        // Glide's get() blocks until the image is loaded, so the request runs on a new thread
        // rather than the main thread; the result is centre-cropped to 100x100.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    shareBitmap = Glide.with(OPVGoodsDetailsActivity.this)
                            .load(AppUtil.downpicUrl(OPVGoodsDetailsActivity.this, photo))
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
        // The adapter is told to clean up before the activity is torn down, and only if a load
        // ever created it.
        if (opvGoodsAdapter != null)
            opvGoodsAdapter.adpterClearFinish();
        super.onDestroy();
        // Resets the stored isfull_reduction flag to false every time this screen is destroyed.
        SharedPreferenceUtil.sendData(this, "isfull_reduction", false);
        if (saledTime != null)
            saledTime.cancel();
    }
}
