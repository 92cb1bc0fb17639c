/*
 * Shows one goods item's details. onCreate reads ids from the launching Intent, wires the views,
 * then posts a form request whose JSON reply fills a square image slideshow, a description list,
 * and either a normal or a special-price block. The parsed GoodsWeiBean is kept in a field that
 * the click handlers, the WeChat share and the countdown timer all read later. For special items,
 * a SaledTime countdown rewrites the remaining time each second and switches the buy button's
 * state when it ends. Sharing starts a background thread that loads a thumbnail into shareBitmap,
 * and ShareView's callback maps the chosen row to a WeChat scene.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.GoodsExplainAdapter;
import com.velbelio.lizhifu.bean.GoodsWeiBean;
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
import com.velbelio.lizhifu.view.ShareView;
import com.velbelio.lizhifu.view.WeiDGoodsDetailEditView;
import com.velbelio.lizhifu.view.WeiDGoodsNoSpcDetailEditView;
import com.velbelio.lizhifu.view.imageSlideshow.ImageSlideshow;
import com.velbelio.lizhifu.view.refreshView.MyListView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * 商品详情
 *
 */
public class OLGoodsDetailsActivity extends BaseActivity implements View.OnClickListener, ShareView.OnShareListener {

    /**
     * Exactly one of these two blocks is made visible once the details arrive: price_ll for
     * ordinary goods, specialprice_rl when the item's special flag is 1.
     */
    private LinearLayout price_ll;
    private RelativeLayout specialprice_rl;

    private ImageSlideshow olgoodsImageSlideshow;
    private TextView olgoodsNameText;
    private TextView olgoodsMoneyText;
    private TextView olgoodsOldmoneyText;
    private TextView olgoodsExpressText;
    private TextView olsalenumText;
    /**
     * These views are only filled on the special-price path; the countdown text is rewritten by
     * SaledTime.onTick.
     */
    private TextView special_jf_text, special_explain_text, special_time_text;

    /**
     * The buy button's clickability and background colour track the sale state, set both in the
     * response handler and in SaledTime.onFinish.
     */
    private Button topay_Btn;

    private MyListView olgoods_explain_listview;
    private TextView ol_money_text, ol_oldmoney_text, ol_back_text;

    private GoodsExplainAdapter adapter;

    private MyApplication myApplication;
    private Loader loader;

    private IWXAPI api;
    /**
     * Replaced on success by the bean's image list, with the note appended as the last row, and
     * then handed to GoodsExplainAdapter.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Created only for special items that carry a non-empty count_down; onDestroy cancels it.
     */
    private SaledTime saledTime;//秒杀时间

    /**
     * Taken from the Intent; when present it wins over the bean's own sid for both the shop page
     * and the buy dialogs.
     */
    private String sid;//商家id
    /**
     * Defaults to false when the extra is absent and is passed unchanged to whichever buy dialog
     * opens.
     */
    private boolean isfromwhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olgoodsdetails);
        myApplication = (MyApplication) getApplication();
        // The loader is built once and reused for the request's show/dismiss cycle.
        if (loader == null) {
            loader = new Loader(OLGoodsDetailsActivity.this, R.style.loader);
        }
        // The WeChat API must be created and registered here, before any toWX call uses api to
        // send a share request.
        api = WXAPIFactory.createWXAPI(this, Url.WX_APPID, true);
        api.registerApp(Url.WX_APPID);

        init();
    }


    private void init() {
        sid = getIntent().getStringExtra("sid");
        isfromwhere = getIntent().getBooleanExtra("isfromwhere", false);
        Trace.e("isfromwhere", isfromwhere);
        olgoodsImageSlideshow = (ImageSlideshow) findViewById(R.id.olgoods_imageSlideshow);

        // Width and height are both set to the screen width so the slideshow is square; for
        // example, a 1080 px wide screen gives a 1080 x 1080 slideshow.
        ViewGroup.LayoutParams params = olgoodsImageSlideshow.getLayoutParams();
        params.height = SysUtils.getScreenWidth(this);
        params.width = SysUtils.getScreenWidth(this);
        olgoodsImageSlideshow.setLayoutParams(params);

        olgoodsNameText = (TextView) findViewById(R.id.olgoods_name_text);
        olgoodsMoneyText = (TextView) findViewById(R.id.olgoods_money_text);
        olgoodsOldmoneyText = (TextView) findViewById(R.id.olgoods_oldmoney_text);
        olgoodsExpressText = (TextView) findViewById(R.id.olgoods_express_text);
        olsalenumText = (TextView) findViewById(R.id.olgoods_salenum_text);
        findViewById(R.id.ol_back_ly).setOnClickListener(this);
        topay_Btn = (Button) findViewById(R.id.topay_btn);
        topay_Btn.setOnClickListener(this);

        findViewById(R.id.olgoods_share_ly).setOnClickListener(this);
        findViewById(R.id.olgoods_shareewm_ly).setOnClickListener(this);
        findViewById(R.id.shop_ll).setOnClickListener(this);//进入商铺

        price_ll = ((LinearLayout) findViewById(R.id.price_ll));
        specialprice_rl = ((RelativeLayout) findViewById(R.id.specialprice_rl));
        ol_money_text = ((TextView) findViewById(R.id.ol_money_text));
        ol_oldmoney_text = ((TextView) findViewById(R.id.ol_oldmoney_text));
        special_jf_text = ((TextView) findViewById(R.id.special_jf_text));
        special_explain_text = ((TextView) findViewById(R.id.special_explain_text));
        special_time_text = ((TextView) findViewById(R.id.special_time_text));
        ol_back_text = ((TextView) findViewById(R.id.ol_back_text));

        olgoods_explain_listview = ((MyListView) findViewById(R.id.olgoods_explain_listview));
        olgoods_explain_listview.setFocusable(false);
        // Taps on slideshow images are accepted but do nothing.
        olgoodsImageSlideshow.setOnItemClickListener(new ImageSlideshow.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });

        // Called last so every view field above is already bound before the response handler
        // writes to them.
        getGoodsDetails();
    }

    /**
     * Stays null until a reply with errcode 0 is parsed; the buy click checks for null, and other
     * readers rely on their catch blocks.
     */
    private GoodsWeiBean bean;

    /**
     * Posts commparam, a timestamp field filled from the stored "token" value, and the goods id
     * from the Intent (an empty string when missing). The reply is handled on the callbacks below.
     */
    private void getGoodsDetails() {
        // The loader is only shown while the activity is not finishing; both OnSuccess and onFail
        // dismiss it.
        if (!isFinishing()) {
            loader.showDailog(loader);
        }
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("id", !StringUtils.isEmpty(getIntent().getStringExtra("id")) ? getIntent().getStringExtra("id") : "")
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.GoodsDetails, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                Trace.e("GoodsDetails", data);
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int errcode = jsonObject.getInt("errcode");
                    // errcode 0 is the only success case; any other code shows the server's msg
                    // through showToastExit.
                    if (errcode == 0) {
                        bean = new GoodsWeiBean();
                        // The freshly constructed bean is immediately replaced by the parsed one.
                        bean = GsonUtil.parseGson(jsonObject.getString("data"), GoodsWeiBean.class);

                        ol_back_text.setText(bean.getTitle());
                        String img = bean.getImg();

                        //多张图片以“|”分隔
                        if (img.contains("|")) {
                            // Example: "a.jpg|b.jpg" splits into two entries, both prefixed with
                            // Url.TXSERVICE because neither starts with "http". photo keeps the
                            // raw first segment "a.jpg", and getBitmap resolves it later through
                            // AppUtil.downpicUrl.
                            String strimg[] = img.split("\\|");
                            // A value of just "|" splits into an empty array, since Java drops
                            // trailing empty strings, so this check keeps strimg[0] from being
                            // read.
                            if (strimg.length >= 1) {
                                photo = strimg[0];
                                for (int i = 0; i < strimg.length; i++) {
                                    if (strimg[i].startsWith("http")) {
                                        olgoodsImageSlideshow.addImageUrl(strimg[i]);
                                    } else {
                                        olgoodsImageSlideshow.addImageUrl(Url.TXSERVICE + strimg[i]);
                                    }

                                }
                            }
                            olgoodsImageSlideshow.setDotSpace(12);
                            olgoodsImageSlideshow.setDotSize(12);
                            olgoodsImageSlideshow.setDelay(3000);
                        } else {
                            photo = bean.getImg();
                            if (img.startsWith("http")) {
                                olgoodsImageSlideshow.addImageUrl(img);
                            } else {
                                olgoodsImageSlideshow.addImageUrl(Url.TXSERVICE + img);
                            }
                            olgoodsImageSlideshow.setDotSpace(12);
                            olgoodsImageSlideshow.setDotSize(0);
                            olgoodsImageSlideshow.setDelay(3000);
                        }

                        // commit is called once, after every image URL has been added.
                        olgoodsImageSlideshow.commit();
                        olgoodsNameText.setText(bean.getTitle());

                        // The adapter shows the detail images first and the text note as the last
                        // row.
                        list = bean.getData_img();

                        list.add(bean.getNote());
                        adapter = new GoodsExplainAdapter(OLGoodsDetailsActivity.this, list);
                        olgoods_explain_listview.setAdapter(adapter);


                        //判断是否是特售商品
                        if (!StringUtils.isEmpty(bean.getSpecial() + "") && bean.getSpecial() == 1) {
                            price_ll.setVisibility(View.GONE);
                            specialprice_rl.setVisibility(View.VISIBLE);
                            ol_money_text.setText("¥" + bean.getPrice());
                            ol_oldmoney_text.setText("¥" + bean.getOld_price());
                            // Strike-through is added to the existing paint flags.
                            ol_oldmoney_text.setPaintFlags(ol_oldmoney_text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            special_jf_text.setText("可获" + bean.getIntegral() + "积分");

                            // judge 3 hides the countdown and disables buying; any other judge
                            // value shows the countdown views.
                            if (bean.getJudge() == 3) {
                                special_explain_text.setVisibility(View.GONE);
                                special_time_text.setVisibility(View.GONE);
                                specialprice_rl.setBackgroundColor(getResources().getColor(R.color.btn_color));
                                topay_Btn.setClickable(false);
                                topay_Btn.setBackgroundColor(getResources().getColor(R.color.btn_color));
                            }
                            //活动未结束，显示倒计时
                            else if (!StringUtils.isEmpty(bean.getJudge() + "") && bean.getJudge() != 3) {
                                special_explain_text.setVisibility(View.VISIBLE);
                                special_time_text.setVisibility(View.VISIBLE);
                                //进行中
                                if (bean.getJudge() == 2) {
                                    special_explain_text.setText("距离结束");
                                    specialprice_rl.setBackgroundColor(getResources().getColor(R.color.reward_type));
                                    topay_Btn.setClickable(true);
                                    topay_Btn.setBackgroundColor(getResources().getColor(R.color.reward_type));

                                } else if (bean.getJudge() == 1) {
                                    special_explain_text.setText("距离开始");
                                    specialprice_rl.setBackgroundColor(getResources().getColor(R.color.green_btnbg));
                                    topay_Btn.setClickable(false);
                                    topay_Btn.setBackgroundColor(getResources().getColor(R.color.green_btnbg));
                                }
                                //开始倒计时（秒）
                                if (!StringUtils.isEmpty(bean.getCount_down())) {
                                    // count_down is in seconds and is converted to milliseconds;
                                    // "90" gives 90000 ms with a tick every 1000 ms. A non-numeric
                                    // value throws NumberFormatException, which the catch below
                                    // absorbs.
                                    saledTime = new SaledTime(Long.parseLong(bean.getCount_down()) * 1000, 1000);
                                    saledTime.start();
                                }

                            }
                        } else {
                            // Ordinary goods get the plain price block, an always-clickable buy
                            // button and, when present, the sales count.
                            price_ll.setVisibility(View.VISIBLE);
                            specialprice_rl.setVisibility(View.GONE);
                            olgoodsMoneyText.setText("¥" + bean.getPrice());
                            olgoodsOldmoneyText.setText("¥" + bean.getOld_price());
                            // Strike-through is added to the existing paint flags.
                            olgoodsOldmoneyText.setPaintFlags(olgoodsOldmoneyText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            olgoodsExpressText.setText("可获" + bean.getIntegral() + "积分");
                            topay_Btn.setClickable(true);
                            topay_Btn.setBackgroundColor(getResources().getColor(R.color.title));
                            if (!StringUtils.isEmpty(bean.getSales_volume_sum() + ""))
                                olsalenumText.setText("销量： " + bean.getSales_volume_sum() + "");
                        }


                    } else {
                        AppUtil.showToastExit(OLGoodsDetailsActivity.this, jsonObject.getString("msg"));
                    }

                } catch (Exception e) {
                    // Any parse or view error is only printed, so the screen keeps whatever fields
                    // were already set.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                // A network failure dismisses the loader and shows the server_noback message
                // through showToastExit.
                AppUtil.showToastExit(OLGoodsDetailsActivity.this, getResources().getString(R.string.server_noback));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ol_back_ly:
                finish();
                break;
            case R.id.olgoods_share_ly://分享商品
                // The thumbnail load runs in the background while the share dialog opens at once.
                // If the picked share runs before the load finishes, toWX falls back to the
                // bundled drawable.
                try {
                    if (!StringUtils.isEmpty(photo)) {
                        getBitmap(photo);
                    }
                    new ShareView(this, this).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.olgoods_shareewm_ly://生成分享图片

                try {
                    // Opens the share-image screen with the item id and type "OL"; if bean is
                    // still null, the exception is caught and nothing opens.
                    Intent intent = new Intent(this, GoodsShareActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("type", "OL");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.shop_ll://点击商品商家名称进入商铺
                // Without a merchant id from the Intent, tapping the shop row does nothing.
                if (StringUtils.isEmpty(sid)) {
                    return;
                }
                Intent intent = new Intent(this, ShopsDatailsActivity.class);
                if(!StringUtils.isEmpty(sid))
                intent.putExtra("sid", sid);
                startActivity(intent);
                break;
            case R.id.topay_btn://立即购买

                // Goods whose spec has any stocks or any tags open the spec-selection dialog;
                // otherwise the no-spec dialog opens. Both get the merchant id (Intent sid, else
                // bean sid, else ""), the merchant image, and the merchant name (Intent "mername",
                // else bean's name, else "").
                if (bean != null) {
                    if (bean.getSpec() != null &&
                            (bean.getSpec().getStocks() != null && bean.getSpec().getStocks().size() > 0 || bean.getSpec().getTags() != null && bean.getSpec().getTags().size() > 0)) {

                        WeiDGoodsDetailEditView shopCartView = new WeiDGoodsDetailEditView(this,
                                R.style.FullDialogStyle,
                                bean,
                                !StringUtils.isEmpty(sid) ? sid : (bean != null && !StringUtils.isEmpty(bean.getSid()) ? bean.getSid() : ""), (bean != null && !StringUtils.isEmpty(bean.getMer_img())) ? bean.getMer_img() : "", !StringUtils.isEmpty(getIntent().getStringExtra("mername")) ? getIntent().getStringExtra("mername") : (bean != null && !StringUtils.isEmpty(bean.getMer_Name())) ? bean.getMer_Name() : "", isfromwhere);
                        // Only the spec dialog is switched into buy-now mode here.
                        shopCartView.setIsNowBuy(true);
                        // Both dialogs sit at the bottom of the screen and close on back or on an
                        // outside touch.
                        shopCartView.getWindow().setGravity(Gravity.BOTTOM);
                        shopCartView.setCancelable(true);
                        shopCartView.setCanceledOnTouchOutside(true);
                        shopCartView.show();
                    } else {
                        WeiDGoodsNoSpcDetailEditView shopCartView = new WeiDGoodsNoSpcDetailEditView(this,
                                R.style.FullDialogStyle,
                                bean,
                                !StringUtils.isEmpty(sid) ? sid : (bean != null && !StringUtils.isEmpty(bean.getSid()) ? bean.getSid() : ""), (bean != null && !StringUtils.isEmpty(bean.getMer_img())) ? bean.getMer_img() : "", !StringUtils.isEmpty(getIntent().getStringExtra("mername")) ? getIntent().getStringExtra("mername") : (bean != null && !StringUtils.isEmpty(bean.getMer_Name())) ? bean.getMer_Name() : "", isfromwhere);
                        shopCartView.getWindow().setGravity(Gravity.BOTTOM);
                        shopCartView.setCancelable(true);
                        shopCartView.setCanceledOnTouchOutside(true);
                        shopCartView.show();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * 微信分享
     *
     * @param sean 1朋友圈，0朋友
     */
    public void toWX(int sean) {
        // The shared page is the bean's share_url, or an empty string when missing; the
        // description is the goods title.
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = bean != null && !StringUtils.isEmpty(bean.getShare_url()) ? bean.getShare_url() : "";
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "示例应用";
            msg.description = bean.getTitle();  //内容

            if (shareBitmap != null) {
                // The loaded bitmap is scaled to 50 x 50 for the WeChat thumbnail; without one,
                // R.drawable.life is used instead.
                Bitmap thumb = Bitmap.createScaledBitmap(shareBitmap, 50, 50, true);
                msg.setThumbImage(thumb);
                thumb.recycle();
            } else {
                msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.life));
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // scene comes straight from sean, which onShareClick sets to 1 or 0.
            req.transaction = "fx";
            req.message = msg;
            req.scene = sean;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Written by the worker thread in getBitmap and read on the UI thread in toWX; it stays null
     * until a load succeeds.
     */
    private Bitmap shareBitmap = null;
    private String photo;

    /**
     * Glide's get() blocks until the image is ready, so the 100 x 100 centre-cropped load runs on
     * a new thread. A failure is printed and leaves shareBitmap as it was.
     */
    public void getBitmap(final String imageUrl) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    shareBitmap = Glide.with(OLGoodsDetailsActivity.this)
                            .load(AppUtil.downpicUrl(OLGoodsDetailsActivity.this, imageUrl))
                            .asBitmap()
                            .centerCrop()
                            .into(100, 100).get();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    @Override
    public void onShareClick(int position) {
        switch (position) {
            case 0: //微信朋友圈
                toWX(1);
                break;
            case 1://微信好友
                toWX(0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing the slideshow and cancelling the timer stops callbacks from touching this
        // activity's views after it is destroyed.
        super.onDestroy();
        if (olgoodsImageSlideshow != null) {
            olgoodsImageSlideshow.releaseResource();
        }
        if (saledTime != null) {
            saledTime.cancel();
        }
    }

    /**
     * Counts down the special sale using the remaining time from the reply and reads
     * bean.getJudge() to decide what happens at zero.
     */
    class SaledTime extends CountDownTimer {

        public SaledTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When an in-progress sale (judge 2) runs out, the screen switches to the same look as
            // judge 3: countdown hidden and buying disabled. A pending sale (judge 1) instead
            // becomes buyable in the in-progress colour.
            if (bean.getJudge() == 2) {
                special_explain_text.setVisibility(View.GONE);
                special_time_text.setVisibility(View.GONE);
                specialprice_rl.setBackgroundColor(getResources().getColor(R.color.btn_color));
                special_time_text.setText("00:  00:  00");
                topay_Btn.setClickable(false);
                topay_Btn.setBackgroundColor(getResources().getColor(R.color.btn_color));
            } else if (bean.getJudge() == 1) {
                special_time_text.setVisibility(View.GONE);
                specialprice_rl.setBackgroundColor(getResources().getColor(R.color.reward_type));
                topay_Btn.setClickable(true);
                topay_Btn.setBackgroundColor(getResources().getColor(R.color.reward_type));
            }
        }

        @Override
        public void onTick(long l) {
            // l is the remaining time in milliseconds, formatted for display by
            // StringUtils.getInterval.
            special_time_text.setText(StringUtils.getInterval(l));
        }
    }
}
