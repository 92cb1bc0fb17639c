/*
 * Lets the user pick a quantity of one product that has no spec options and start an order for it.
 * onCreate fills the views from the GoodsWeiBean: name, price, struck-through old price, stock and
 * first image. onClick keeps the quantity between 1 and stock and, when the stored "islogin" flag
 * is true, opens CreaterOrderOLActivity with the order details as extras. numBuy and stock are the
 * state shared between these steps, and a stock of 0 blocks both adding and submitting. onCreate
 * reads bean without a null check, so showing the dialog needs the constructor that takes a bean.
 */
package com.velbelio.lizhifu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.creatorder.CreaterOrderOLActivity;
import com.velbelio.lizhifu.bean.GoodsWeiBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;

import java.text.DecimalFormat;

/**
 * 商品不带规格的点击弹出的
 */
public class WeiDGoodsNoSpcDetailEditView extends AlertDialog implements View.OnClickListener {
    private ImageView img;
    private TextView stockTV, price, oldPrice, nameTV;
    private ImageButton closeIB, addIB, minusIB;
    private TextView numTV;
    private Button submitBtn;
    /**
     * numBuy starts at 1 and is kept between 1 and stock by the add and minus buttons. stock stays
     * 0 when the bean has no stock text.
     */
    private int numBuy = 1, stock = 0;
    private String sid, headimg, sname, photo;
    private GoodsWeiBean bean;
    private Context context;
    /**
     * Passed through unchanged as the "isfromwhere" extra on the order screen.
     */
    private boolean isFromWhere;
    public WeiDGoodsNoSpcDetailEditView(Context context) {
        super(context);
        this.context = context;
    }
    public WeiDGoodsNoSpcDetailEditView(Context context, int theme, GoodsWeiBean bean, String sid, String headimg,
                                        String sname, boolean isFromWhere) {
        super(context, theme);
        this.bean = bean;
        this.sid = sid;
        this.headimg = headimg;
        this.sname = sname;
        this.context = context;
        this.isFromWhere = isFromWhere;
    }
    public WeiDGoodsNoSpcDetailEditView(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opv_dialog_goodsdetail_edit);
        img = (ImageView) findViewById(R.id.goodsimg);
        stockTV = (TextView) findViewById(R.id.stockTV);
        price = (TextView) findViewById(R.id.priceTV);
        oldPrice = (TextView) findViewById(R.id.priceOldTV);
        nameTV = (TextView) findViewById(R.id.nameTV);
        closeIB = (ImageButton) findViewById(R.id.closeIB);
        addIB = (ImageButton) findViewById(R.id.addIB);
        minusIB = (ImageButton) findViewById(R.id.minusIB);
        numTV = (TextView) findViewById(R.id.goodNumTV);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        TextView buylimit = (TextView) findViewById(R.id.buylimit);

        if (!StringUtils.isEmpty(bean.getTitle())) {
            nameTV.setText(bean.getTitle());
        }
        if (!StringUtils.isEmpty(bean.getPrice())) {
            price.setText("￥".concat(bean.getPrice()));
        }
        // Integer.parseInt throws NumberFormatException if the stock text is not a whole number.
        // With stock 0 the quantity becomes 0 and the submit button turns gray. When the stock
        // text is empty, the button keeps the colour set in the layout.
        if (!StringUtils.isEmpty(bean.getStock())) {
            stock = Integer.parseInt(bean.getStock());
            stockTV.setText(bean.getStock());
            if (stock == 0) {
                numBuy = 0;
                submitBtn.setBackgroundColor(Color.GRAY);
            } else {
                submitBtn.setBackgroundColor(getContext().getResources().getColor(R.color.title));
            }
        }
        if (!StringUtils.isEmpty(bean.getOld_price())) {
            oldPrice.setVisibility(View.VISIBLE);
            oldPrice.setText("￥".concat(bean.getOld_price()));
            // OR-ing STRIKE_THRU_TEXT_FLAG into the current flags draws a line through the old
            // price while keeping the other paint flags.
            oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            oldPrice.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(bean.getImg())) {
            String line = bean.getImg();
            // The image field may hold several paths joined by "|", and only the first one is
            // shown. split takes a regex, so the bar is escaped. "a.jpg|b.jpg" gives photo
            // "a.jpg". For "|", split drops trailing empty strings and returns an empty array,
            // which the length check guards, so photo stays null.
            if (line.contains("|")) {
                String[] arry = line.split("\\|");
                if (arry.length > 0) {
                    photo = arry[0];
                }
            } else {
                photo = bean.getImg();
            }
        }
        closeIB.setOnClickListener(this);
        addIB.setOnClickListener(this);
        minusIB.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        if (!StringUtils.isEmpty(photo)) {
            // Values starting with "http", which includes https, are used as full URLs. Other
            // values are treated as relative paths and prefixed with Url.TXSERVICE.
            // R.drawable.life is passed for both drawable arguments.
            if (photo.startsWith("http")) {
                GlideImgManager.loadImage(getContext(), photo, img, R.drawable.life, R.drawable.life);
            } else {
                String url = Url.TXSERVICE.concat(photo);
                GlideImgManager.loadImage(getContext(), url, img, R.drawable.life, R.drawable.life);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeIB:
                dismiss();
                break;
            case R.id.addIB://增加数量
                // Example with stock 3: presses take numBuy from 1 to 2 to 3. A further press
                // keeps 3 and shows the 库存不足 (insufficient stock) toast.
                if (stock == 0) {
                    return;
                }
                if (numBuy < stock) {
                    numBuy++;
                } else {
                    numBuy = stock;
                    AppUtil.showToastExit(getContext(), "库存不足");
                }
                numTV.setText(String.valueOf(numBuy));
                break;
            case R.id.minusIB://减少数量
                // The quantity never drops below 1; at 1 a press changes nothing, including the
                // displayed text.
                if (numBuy > 1) {
                    numBuy--;
                    numTV.setText(String.valueOf(numBuy));
                }
                break;
            case R.id.submitBtn://购买商品
                if (stock == 0) {
                    return;
                }
                // Login state comes from the stored "islogin" value, which defaults to false when
                // absent.
                boolean isLogin = (boolean) SharedPreferenceUtil.receiveData(getContext(), "islogin", false);
                if (isLogin) {//已登录
                    DecimalFormat df = new DecimalFormat("0.00");
                    Intent intent = new Intent(getContext(), CreaterOrderOLActivity.class);
                    // The total is price times numBuy formatted with two decimals; price "12.5"
                    // with numBuy 3 gives "37.50". A non-numeric price makes parseDouble throw.
                    intent.putExtra("money", bean == null || StringUtils.isEmpty(bean.getPrice()) ? "" :
                            df.format(Double.parseDouble(bean.getPrice()) * numBuy));
                    intent.putExtra("price", bean == null || StringUtils.isEmpty(bean.getPrice()) ? "" : bean.getPrice());
                    intent.putExtra("sid", sid);
                    intent.putExtra("sname", sname);
                    intent.putExtra("proid", bean == null || StringUtils.isEmpty(bean.getId()) ? "" : bean.getId());
                    // pronum is read from the quantity text view, while the money total uses
                    // numBuy.
                    intent.putExtra("pronum", numTV.getText().toString());
                    // The "headimg" extra comes from the bean's getMer_img, not from the headimg
                    // constructor argument.
                    intent.putExtra("headimg", bean == null || StringUtils.isEmpty(bean.getMer_img()) ? "" : bean.getMer_img());
                    intent.putExtra("goodsname", bean == null || StringUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());
                    intent.putExtra("photo", photo);
                    // zflb is fixed at "8", and spec_list_id "0" goes with an empty guige because
                    // this dialog only handles goods without specs.
                    intent.putExtra("zflb", "8");
                    intent.putExtra("spec_list_id", "0");//不带规格
                    intent.putExtra("guige", "");
                    intent.putExtra("isfromwhere", isFromWhere);
                    Trace.e("isfromwhere", isFromWhere);
                    getContext().startActivity(intent);
                    // The dialog closes only after the order screen has been started; when not
                    // logged in it stays open and shows a toast.
                    dismiss();
                } else {//请登陆后操作
                    AppUtil.showToastExit(getContext(), "请登陆后操作");
                }
                break;
        }
    }
}
