/*
 * Builds a product share poster: it loads one product from one of two server endpoints, chosen by
 * the "type" intent extra, and fills the poster views with the image, name, prices, sales count,
 * points and a QR code of the share link. Tapping the share title opens a ShareView, whose
 * onShareClick callback picks a WeChat scene for toWX. toWX renders the poster layout to a bitmap,
 * attaches a compressed thumbnail and sends it through the WeChat API registered in onCreate, then
 * closes the screen. Each request shows the loader first, and the response handlers dismiss it on
 * their success, error-code, parse-error and failure branches.
 */
package com.velbelio.lizhifu.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.GoodsWeiBean;
import com.velbelio.lizhifu.bean.ProductBean;
import com.velbelio.lizhifu.bean.ProductDtlBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.ShareView;
import com.velbelio.zxing.encoding.EncodingHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品海报分享
 */
public class GoodsShareActivity extends BaseActivity implements View.OnClickListener,ShareView.OnShareListener{
    private LinearLayout title_save_ly,goodsshare_ly;
    private TextView title_save_text,title_save_save,goods_name_text,discount_price_text,discount_price2_text,salesnum_text,goodsprice_text,integral_text;
    private ImageView goods_img,shareewm_img;
    private IWXAPI api;
    private MyApplication myApplication;
    private Loader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodshare);
        myApplication = (MyApplication)getApplication();

        if (loader == null){
            loader = new Loader(this, R.style.loader);
        }

        // The API object is created and registered with the app id here, before any share can run,
        // because toWX sends through this same instance.
        api = WXAPIFactory.createWXAPI(this, Url.WX_APPID, true);
        api.registerApp(Url.WX_APPID);

        init();
    }

    private void init(){
        goodsshare_ly = (LinearLayout)findViewById(R.id.goodsshare_ly);
        goods_img = (ImageView)findViewById(R.id.goods_img);
        goods_name_text = (TextView)findViewById(R.id.goods_name_text);
        discount_price_text = (TextView)findViewById(R.id.discount_price_text);
        salesnum_text = (TextView)findViewById(R.id.salesnum_text);
        goodsprice_text = (TextView)findViewById(R.id.goodsprice_text);
        // OR-ing the strike-through flag into the existing paint flags crosses out the old price
        // without dropping the flags the view already had.
        goodsprice_text.setPaintFlags(goodsprice_text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        title_save_save = (TextView)findViewById(R.id.title_save_save);
        title_save_save.setText("分享");
        title_save_text = (TextView)findViewById(R.id.title_save_text);
        title_save_text.setText("商品海报");
        title_save_ly = (LinearLayout)findViewById(R.id.title_save_ly);
        discount_price2_text = (TextView)findViewById(R.id.discount_price2_text);
        shareewm_img = (ImageView)findViewById(R.id.shareimg);
        integral_text = (TextView)findViewById(R.id.integral_text);

        title_save_ly.setOnClickListener(this);
        title_save_save.setOnClickListener(this);
        // "OL" loads details by the "id" extra from GoodsDetails; any other value loads them by
        // the "product_id" extra from OPVGoods.
        String type = getIntent().getStringExtra("type");
        if (type.equals("OL")){
            getGoodsDetails();
        }else {
            getOPVGoodsDetails();
        }
    }

    //商品详情（type 为 OL）
    private void getGoodsDetails(){
        loader.showDailog(loader);
        // The stored commparam and token are posted with each request, and the token goes under
        // the key "timestamp"; preferences that were never saved default to empty strings.
        String commparam = (String) SharedPreferenceUtil.receiveData(this, "commparam", "");
        String token = (String) SharedPreferenceUtil.receiveData(this, "token", "");
        FormBody formBody = new FormBody.Builder().add("commparam", commparam).add("timestamp", token).add("id",getIntent().getStringExtra("id")).build();
        String url = myApplication.getURL() + Url.GoodsDetails;
        Httphelper.OkHttpPost(this, url, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // An errcode of 0 means success; any other value shows the server's msg
                    // through AppUtil.showToastExit.
                    if (jsonObject.getInt("errcode") == 0) {
                        GoodsWeiBean bean = GsonUtil.parseGson(jsonObject.getString("data"),GoodsWeiBean.class);

                        String img = bean.getImg();
                        // img may hold several paths joined by '|', and only the first is shown. A
                        // path that does not start with http is treated as relative and gets
                        // Url.TXSERVICE prepended, so "a.jpg|b.jpg" loads TXSERVICE + "a.jpg".
                        if (img.contains("|")){
                            String[] imgs = img.split("\\|");
                            if (imgs[0].startsWith("http")){
                                Imagload(imgs[0],GoodsShareActivity.this,goods_img);
                            }else {
                                Imagload((Url.TXSERVICE + imgs[0]) ,GoodsShareActivity.this,goods_img);
                            }
                        }else {
                            if (img.startsWith("http")){
                                Imagload(img ,GoodsShareActivity.this,goods_img);
                            }else {
                                Imagload((Url.TXSERVICE + img) ,GoodsShareActivity.this,goods_img);
                            }
                        }

                        goods_name_text.setText(bean.getTitle());
                        discount_price_text.setText("¥"+bean.getPrice());
                        discount_price2_text.setText("¥"+bean.getPrice());
                        goodsprice_text.setText("¥"+bean.getOld_price());

                        // Integral arrives as a string. A value that fails to parse leaves
                        // integral at 0, so the points line stays hidden: "12.5" shows
                        // "购买可获12.5积分", while "" or "abc" shows nothing.
                        double integral = 0;
                        try {
                            integral = Double.parseDouble(bean.getIntegral());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        if (integral > 0){
                            integral_text.setVisibility(View.VISIBLE);
                            integral_text.setText("购买可获" + bean.getIntegral() + "积分");
                        }

                        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                        Bitmap logoBitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
                        // The share link is encoded as a 500x500 QR image with the app logo bitmap
                        // passed in; when null comes back, the QR view keeps whatever it showed
                        // before.
                        Bitmap qrImage = EncodingHandler.createQRCode(bean.getShare_url(), 500, 500,mBitmap);
                        if (qrImage != null){
                            shareewm_img.setImageBitmap(qrImage);
                        }
                        loader.dismissDailog();
                    } else {
                        loader.dismissDailog();
                        AppUtil.showToastExit(GoodsShareActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }

    //OPV 商品详情
    private void getOPVGoodsDetails() {
        loader.showDailog(loader);
        String commparam = (String) SharedPreferenceUtil.receiveData(this, "commparam", "");
        String token = (String) SharedPreferenceUtil.receiveData(this, "token", "");
        FormBody formBody = new FormBody.Builder().add("commparam", commparam).add("timestamp", token).add("product_id",getIntent().getStringExtra("product_id")).build();
        String url = myApplication.getURL() + Url.OPVGoods;
        Httphelper.OkHttpPost(this, url, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                //解析数据展示页面
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("errcode") == 0){
                        JSONObject object = jsonObject.getJSONObject("data");
                        // productinfo is parsed as ProductDtlBean and used through its ProductBean
                        // type. Only the first photo is shown, and in this branch the share link
                        // is read from the top-level response rather than from data.
                        ProductBean info = (ProductBean)GsonUtil.parseGson(object.getString("productinfo"),ProductDtlBean.class);
                        Imagload(info.getPhotos().get(0),GoodsShareActivity.this,goods_img);
                        goods_name_text.setText(info.getName());
                        discount_price_text.setText("¥" + info.getPrice());
                        discount_price2_text.setText("¥"+info.getPrice());
                        goodsprice_text.setText("¥" + info.getOrigin_price());
                        salesnum_text.setText("已被" + info.getProvider_sales_volume() + "人抢走");

                        if (info.getIntegral() > 0){
                            integral_text.setVisibility(View.VISIBLE);
                            integral_text.setText("购买可获" + info.getIntegral() + "积分");
                        }

                        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                        Bitmap logoBitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
                        Bitmap qrImage = EncodingHandler.createQRCode(jsonObject.getString("share_url"), 500, 500,mBitmap);
                        if (qrImage != null){
                            shareewm_img.setImageBitmap(qrImage);
                        }
                        loader.dismissDailog();
                    }else {
                        loader.dismissDailog();
                        AppUtil.showToastExit(GoodsShareActivity.this,jsonObject.getString("msg"));
                    }
                }catch (Exception e){
                    loader.dismissDailog();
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
        // The back area closes the screen. The share text opens a ShareView with this activity as
        // its listener, so the chosen entry comes back through onShareClick.
        switch (v.getId()){
            case R.id.title_save_ly:
                finish();
                break;
            case R.id.title_save_save:
                ShareView shareView = new ShareView(this,this);
                shareView.show();
                break;
        }
    }

    /**
     * 界面转成bitmap
     * @return
     */
    private Bitmap viewToBIt(){
        // Measuring with UNSPECIFIED specs lets the poster take its full content size. It is then
        // laid out at that size from the origin, drawn through getViewBitmap, and passed through
        // Bitmap.createBitmap; any exception makes the method return null.
        try {
            goodsshare_ly.setDrawingCacheEnabled(true);
            goodsshare_ly.measure(View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            goodsshare_ly.layout(0, 0, goodsshare_ly.getMeasuredWidth(),
                    goodsshare_ly.getMeasuredHeight());
            Bitmap bitmap = Bitmap.createBitmap(getViewBitmap(goodsshare_ly));

            if (!getViewBitmap(goodsshare_ly).isRecycled()) {
                getViewBitmap(goodsshare_ly).recycle();
            }
            //清除存储
            goodsshare_ly.setDrawingCacheEnabled(false);
            return bitmap;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 分享至微信
     * @param scene
     */
    private void toWX(int scene){
        // The poster is used both as the full image and, scaled to 120x120, as the thumbnail,
        // which bmpToByteArray compresses and recycles. The transaction tag is "img" plus the
        // current time, and the activity finishes right after sendReq.
        WXImageObject imgObj = new WXImageObject(viewToBIt());
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap bmp = viewToBIt();
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;

        api.sendReq(req);
        finish();
    }

    /**
     * Encodes the bitmap as JPEG at quality 100, then lowers the quality by 10 and re-encodes
     * while the size divided by 1024 stays above 32, that is while it is at least 33792 bytes. For
     * example, 40000 bytes gives 39, so it retries at quality 90. Any exception returns null.
     */
    private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
            int options = 100;
            while(output.toByteArray().length / 1024 > 32){
                output.reset();
                options -= 10;
                bmp.compress(Bitmap.CompressFormat.JPEG, options, output);
            }
            if (needRecycle) {
                bmp.recycle();
            }

            byte[] result = output.toByteArray();
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null type yields the bare millisecond timestamp; otherwise the type is prefixed, for
     * example "img1700000000000".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    @Override
    public void onShareClick(int index) {
        // Index 0 sends to the WeChat timeline and index 1 to a chat session; any other index does
        // nothing.
        switch (index){
            case 0:
                toWX(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case 1:
                toWX(SendMessageToWX.Req.WXSceneSession);
                break;
        }
    }

    /**
     * 将布局转化为bitmap
     * @param view
     * @return
     */
    public static Bitmap getViewBitmap(View view) {
        //定义一个位图对象
        Bitmap returnBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        //定义一个canvas画布
        Canvas canvas = new Canvas(returnBitmap);
        //把控件的内容绘制到画布上
        view.draw(canvas);
        // The bitmap takes the view's current width and height, so the view must already be laid
        // out; Bitmap.createBitmap throws when either size is 0.
        return returnBitmap;
    }
}
