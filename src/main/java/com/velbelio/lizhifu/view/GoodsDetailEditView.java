/*
 * A dialog where the user picks a product's spec values, sets a quantity and moves on to an order
 * screen. onCreate fills the views from the ProductDtlBean and gives the adapter this dialog as
 * its StockEditDelegate, the interface that changeStock implements. changeStock builds a key from
 * the chosen values, finds the matching stock entry and calls refreshInfo, which sets the stock
 * text, the price and the submit button. On submit, onClick puts the selected stock, numBuy and
 * the shown price into an Intent for either the group-buy or the normal order activity.
 */
package com.velbelio.lizhifu.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.creatorder.CreaterOrderOPvActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.spellcreator.SpellCreatorderActivity;
import com.velbelio.lizhifu.adapter.GoodsDetailStocksAdapter;
import com.velbelio.lizhifu.bean.ProductBean;
import com.velbelio.lizhifu.bean.ProductDtlBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;

import java.text.DecimalFormat;
import java.util.List;

/***************************************************************************
 * File Name         : GoodsDetailEditView.java
 *
 * Description :
 *      商品详情，编辑界面
 *
 ***************************************************************************/
public class GoodsDetailEditView extends AlertDialog implements GoodsDetailStocksAdapter.StockEditDelegate, View.OnClickListener {

    private ExpandableListView listView;
    private ProductDtlBean productBean;
    private boolean isNowBuy;   // 点击直接购买进入 编辑界面
    private String sid, headimg, sname;
    private ImageView img;
    private TextView stockTV, price, nameTV;
    private ImageButton closeIB, addIB, minusIB;
    private TextView numTV;
    private Button submitBtn;
    /**
     * Quantity shown in numTV. It starts at 1, minusIB never takes it below 1, and addIB caps it
     * by the buy limit and the group-buy rule.
     */
    private int numBuy = 1;

    /**
     * Stock entry whose key matches the current spec selection. It is null until changeStock finds
     * a match, and submit refuses to go on while it is null.
     */
    private ProductBean.Stocks.StocksEntity selectStocks;

    /**
     * Formats the order amount with exactly two decimals, so 37.5 becomes "37.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * goodsDetailEditView
     * 添加到购物车接口
     */
    private GoodsDetailEditViewLister goodsDetailEditViewLister;
    /**
     * Running total: changeStock adds every stock entry's quantity to it. Only refreshInfo's last
     * branch reads it, and that branch re-enables the submit button only when the total is above
     * zero.
     */
    private int stock = 0;

    /**
     * Passed to the normal order screen as "isfromwhere"; the group-buy path does not send it.
     */
    private boolean isFromWhere;

    public GoodsDetailEditView(Context context) {
        super(context);
    }

    /**
     * The only constructor that sets productBean and the seller fields sid, headimg and sname.
     * onCreate reads productBean at once, and no other member assigns it.
     */
    public GoodsDetailEditView(Context context, int theme, ProductDtlBean productBean, String sid, String headimg, String sname, boolean isFromWhere) {
        super(context, theme);
        this.productBean = productBean;
        this.sid = sid;
        this.headimg = headimg;
        this.sname = sname;
        this.isFromWhere = isFromWhere;
    }

    public GoodsDetailEditView(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setIsNowBuy(boolean isNowBuy) {
        this.isNowBuy = isNowBuy;
    }
    public GoodsDetailEditViewLister getGoodsDetailEditViewLister() {
        return goodsDetailEditViewLister;
    }

    public void setGoodsDetailEditViewLister(GoodsDetailEditViewLister goodsDetailEditViewLister) {
        this.goodsDetailEditViewLister = goodsDetailEditViewLister;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opv_dialog_goodsdetail_edit);
        listView = (ExpandableListView) findViewById(R.id.listView);
        GoodsDetailStocksAdapter adapter = new GoodsDetailStocksAdapter(getContext(), productBean.getStocks(), this);
        // 分组不可折叠
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so the default expand/collapse toggle
                // never runs and every group stays open.
                return true;
            }
        });
        listView.setAdapter(adapter);
        // Runs after setAdapter so the groups exist; expanding each one shows all spec values at
        // once.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        img = (ImageView) findViewById(R.id.goodsimg);
        stockTV = (TextView) findViewById(R.id.stockTV);
        price = (TextView) findViewById(R.id.priceTV);
        nameTV = (TextView) findViewById(R.id.nameTV);
        closeIB = (ImageButton) findViewById(R.id.closeIB);
        addIB = (ImageButton) findViewById(R.id.addIB);
        minusIB = (ImageButton) findViewById(R.id.minusIB);
        numTV = (TextView) findViewById(R.id.goodNumTV);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        TextView buylimit = (TextView) findViewById(R.id.buylimit);
        nameTV.setText(productBean.getName());
        // Base product price, shown until refreshInfo replaces it with the selected stock's price.
        price.setText(productBean.getPrice());
        // The limit text appears only for a positive limit; 0 or less means no limit, which
        // matches the check in the add button case.
        if (productBean.getBuy_limit() > 0) {
            buylimit.setText(String.format("(限购%s件)", productBean.getBuy_limit()));
        }
        // The first photo is the cover, and getRealUrl gives relative paths the shop host. With no
        // photos an empty URL is passed, with the same drawable as both placeholder and error
        // image.
        if (productBean.getPhotos() != null && productBean.getPhotos().size() > 0) {
            GlideImgManager.loadImage(getContext(), (getRealUrl(productBean.getPhotos().get(0))), img, R.drawable.life, R.drawable.life);
        } else {
            GlideImgManager.loadImage(getContext(), ("") , img, R.drawable.life, R.drawable.life);
        }
        LinearLayout ll = (LinearLayout) findViewById(R.id.jfprodcutShow);
        // The points block is shown only for integral products and holds the getIntegral count.
        if (productBean.is_integral()) {
            TextView jfqty = (TextView) findViewById(R.id.jfqty);
            jfqty.setText(String.valueOf(productBean.getIntegral()));
            ll.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.GONE);
        }
        closeIB.setOnClickListener(this);
        addIB.setOnClickListener(this);
        minusIB.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        // Runs once at start so the stock text, price and button match the values already flagged
        // as selected in the bean.
        changeStock();
    }

    /**
     * 选择规格
     */
    @Override
    public void changeStock()
    {
        // Cleared first, so a selection with no matching entry leaves it null, which the submit
        // case rejects.
        selectStocks = null;
        //获取key值叠加生成
        String stockKey = "";
        stockTV.setText(" ");
        // Builds the key by joining value ids with "-". A tag with a single value always adds it;
        // otherwise every value flagged as selected is added. For example, tags that resolve to
        // ids 12 and 34 give "12-34". An id of 0 adds nothing when it would be the first part.
        for(ProductBean.Stocks.TagsEntity tagsEntity : productBean.getStocks().getTags())
        {
            List<ProductBean.Stocks.TagsEntity.ValuesEntity> valuesEntities = tagsEntity.getValues();
            //获取选择的规格
            if (valuesEntities.size() == 1) {
                String selectStr = valuesEntities.get(0).getId() == 0 ? "" : valuesEntities.get(0).getId() + "";
                if (stockKey.length() == 0)
                    stockKey += selectStr;
                else
                    stockKey += "-" + valuesEntities.get(0).getId();
            } else {
                for(ProductBean.Stocks.TagsEntity.ValuesEntity valuesEntity : tagsEntity.getValues())
                {
                    if(valuesEntity.isSelected()) {
                        String selectStr = valuesEntity.getId() == 0 ? "" : valuesEntity.getId() + "";
                        if (stockKey.length() == 0)
                            stockKey += selectStr;
                        else
                            stockKey += "-" + valuesEntity.getId();
                    }
                }
            }
        }
        // Compares each entry's key with the built key, and the last match wins. Every entry's
        // quantity is also added to stock on this pass.
        for(ProductBean.Stocks.StocksEntity stocksEntity : productBean.getStocks().getStocks()) {
            stock += stocksEntity.getQuantity();
            if(stockKey.equals(stocksEntity.getKey())) {
                selectStocks = stocksEntity;
            }
        }
        refreshInfo();
    }

    private void refreshInfo()
    {
        // Cases run in this order. A matched entry with stock shows its quantity and price. An
        // empty stock list shows sold out. A matched entry with zero quantity shows sold out.
        // Otherwise the button text goes back to confirm, but only when stock is above zero.
        if(selectStocks != null && selectStocks.getQuantity() != 0) {
            stockTV.setText("库存" + selectStocks.getQuantity());
            price.setText(selectStocks.getPrice());
            //如果是没有开售 提示状态
            if (productBean.isSaled_at_flag() && productBean.getSaled_at_distance() > 0) {
                submitBtn.setEnabled(false);
                // 上架时间 > 当前时间
                submitBtn.setBackgroundColor(getContext().getResources().getColor(R.color.textaddress));
                submitBtn.setText("还未开售");
            } else {
                // 上架时间 <= 当前时间
                submitBtn.setClickable(true);
                submitBtn.setText("确定");
                submitBtn.setBackgroundResource(R.color.title);
            }
            // Returning here stops the sold-out branches below from overwriting the in-stock
            // state.
            return;
        }
        // An empty stock list means no spec can be sold. It is checked before the per-entry
        // zero-quantity case.
        if(productBean.getStocks().getStocks() != null && productBean.getStocks().getStocks().size() == 0) {
            stockTV.setText("库存0");
            submitBtn.setClickable(false);
            submitBtn.setBackgroundColor(Color.parseColor("#e4e4e4"));
            submitBtn.setText("已抢光");
            return;
        }
        if(selectStocks != null && selectStocks.getQuantity() == 0)
        {
            stockTV.setText("库存0");
            submitBtn.setClickable(false);
            submitBtn.setBackgroundColor(Color.parseColor("#e4e4e4"));
            submitBtn.setText("已抢光");
        }
        else
        {
            // This branch is reached with no matched entry. The button returns to confirm when the
            // total stock is positive, and the submit case still asks for a spec.
            if(stock > 0) {
                submitBtn.setClickable(true);
                submitBtn.setText("确定");
                submitBtn.setBackgroundResource(R.color.title);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each button id maps to one case; any other id does nothing.
        switch (v.getId()) {
            case R.id.closeIB: {
                dismiss();
                break;
            }
            case R.id.addIB: {
                // 如果用户限购,则设置视图状态
                if (productBean.getBuy_limit() > 0 && numBuy >= productBean.getBuy_limit()) {
                    break;
                }

                // 拼团商品只能购买一件
                if (!StringUtils.isEmpty(String.valueOf(productBean.getIs_group_vip())) && !String.valueOf(productBean.getIs_group_vip()).equals("0") && numBuy >= 1) {
                    break;
                }

                numBuy++;
                numTV.setText( String.valueOf(numBuy));
                break;
            }
            case R.id.minusIB: {
                // The lower bound keeps the quantity at 1 or more.
                if (numBuy > 1) {
                    numBuy--;
                    numTV.setText(String.valueOf(numBuy));
                }
                break;
            }
            case R.id.submitBtn: {
                // With no matching stock entry, for instance an incomplete spec selection, the
                // case stops here with a prompt.
                if (selectStocks == null) {
                    AppUtil.showToastExit(getContext(),"请选择商品规格");
                    break;
                }

                // 判断是否登录来进入商品支付
                boolean isLogin = (Boolean) SharedPreferenceUtil.receiveData(getContext(), "islogin", false);
               if (!isLogin) {
                   AppUtil.showLogintipDailog(getContext());
                   break;
               }

               //判断是否是普通拼团
                if (productBean!=null&&!StringUtils.isEmpty(String.valueOf(productBean.getIs_group_vip()))&&!String.valueOf(productBean.getIs_group_vip()).equals("0")) {
                    Intent intent = new Intent(getContext(), SpellCreatorderActivity.class);
                    intent.putExtra("sname", sname);
                    intent.putExtra("sid", sid);
                    intent.putExtra("headimg",headimg);
                    // The amount is the shown price text times the quantity; after refreshInfo
                    // that text is the selected stock's price. For example, "12.5" and 3 give
                    // "37.50". The text must parse as a double.
                    intent.putExtra("amount", df.format(Double.parseDouble(price.getText().toString()) * numBuy));
                    intent.putExtra("extra_info", selectStocks.getName());
                    intent.putExtra("fee", productBean.getShip_fee());
                    intent.putExtra("integral", String.valueOf(productBean.getIntegral()));
                    intent.putExtra("name", productBean.getName());
                    intent.putExtra("price", price.getText().toString());
                    intent.putExtra("product_id", String.valueOf(productBean.getId()));
                    intent.putExtra("provider_id", String.valueOf(productBean.getProvider_id()));
                    intent.putExtra("quantity", String.valueOf(numBuy));
                    intent.putExtra("rebate", productBean.getStocks().getRebate());
                    // rebate_price and price both carry the shown price text.
                    intent.putExtra("rebate_price", price.getText().toString());
                    intent.putExtra("shipping_type", productBean.getDefault_express());
                    intent.putExtra("site_id", String.valueOf(selectStocks.getSite_id()));
                    intent.putExtra("stock_id",  String.valueOf(selectStocks.getId()));
                    intent.putExtra("type_id", String.valueOf(productBean.getType_id()));
                    intent.putExtra("weight", (productBean.getWeight() != null ? productBean.getWeight() : "0"));
                    intent.putExtra("photo", (productBean.getPhotos() != null && productBean.getPhotos().size() > 0 ? productBean.getPhotos().get(0) : ""));
                    getContext().startActivity(intent);
                    // The dialog closes once the order screen is launched.
                    dismiss();
                }else{
                    //正常状态下的购买
                    Intent intent = new Intent(getContext(), CreaterOrderOPvActivity.class);
                    intent.putExtra("sname", sname);
                    intent.putExtra("sid", sid);
                    intent.putExtra("headimg",headimg);
                    intent.putExtra("amount", df.format(Double.parseDouble(price.getText().toString()) * numBuy));
                    intent.putExtra("extra_info", selectStocks.getName());
                    intent.putExtra("fee", productBean.getShip_fee());
                    intent.putExtra("integral", String.valueOf(productBean.getIntegral()));
                    intent.putExtra("name", productBean.getName());
                    intent.putExtra("price", price.getText().toString());
                    intent.putExtra("product_id", String.valueOf(productBean.getId()));
                    intent.putExtra("provider_id", String.valueOf(productBean.getProvider_id()));
                    intent.putExtra("quantity", String.valueOf(numBuy));
                    intent.putExtra("rebate", productBean.getStocks().getRebate());
                    intent.putExtra("rebate_price", price.getText().toString());
                    intent.putExtra("shipping_type", productBean.getDefault_express());
                    intent.putExtra("site_id", String.valueOf(selectStocks.getSite_id()));
                    intent.putExtra("stock_id",  String.valueOf(selectStocks.getId()));
                    intent.putExtra("type_id", String.valueOf(productBean.getType_id()));
                    intent.putExtra("weight", (productBean.getWeight() != null ? productBean.getWeight() : "0"));
                    intent.putExtra("photo", (productBean.getPhotos() != null && productBean.getPhotos().size() > 0 ? productBean.getPhotos().get(0) : ""));
                    intent.putExtra("isfromwhere", isFromWhere); //是否来的新人专区
                    Trace.e("isfromwhere",isFromWhere);
                    getContext().startActivity(intent);
                    dismiss();
                }
                break;
            }
        }
    }

    public static String getRealUrl(String u) {
        if (u == null)
            return "";
        if (u.startsWith("http://") || u.startsWith("https://")) {
            return u;
        } else {
            return String.format("http://m.shop.example%s", u);
        }
    }

    /**
     * Type of the goodsDetailEditViewLister field; its single method carries a count of type int.
     */
    public interface GoodsDetailEditViewLister {
        public void addCartDone(int count);
    }
}
