/*
 * Makes a dialog where the user picks a goods specification and a quantity, then starts order
 * creation. onCreate fills the header from the GoodsWeiBean and shows every spec group expanded
 * through WeiDGoodsDetailStocksAdapter. It passes itself to the adapter as the StockEditDelegate.
 * Each changeStock call joins the selected value ids into a key, finds the matching stock entry,
 * resets the quantity to 1 and lets refreshInfo set the price, stock label and submit button. The
 * submit tap checks the login flag, then passes the selected stock, quantity and shop data to
 * CreaterOrderOLActivity as extras.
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
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.creatorder.CreaterOrderOLActivity;
import com.velbelio.lizhifu.adapter.WeiDGoodsDetailStocksAdapter;
import com.velbelio.lizhifu.bean.GoodsWeiBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;

import java.text.DecimalFormat;
import java.util.List;

public class WeiDGoodsDetailEditView extends AlertDialog implements WeiDGoodsDetailStocksAdapter.StockEditDelegate, View.OnClickListener {

    /**
     * The listener declares addCartDone, but the dialog's own code only stores and returns it.
     */
    public static interface GoodsDetailEditViewLister {
        public void addCartDone(int type);
    }

    private GoodsWeiBean bean;
    private ExpandableListView listView;
    private TextView stockTV;
    private TextView price, oldPrice;
    private TextView nameTV;
    private ImageButton closeIB;
    private ImageButton addIB;
    private ImageButton minusIB;
    private TextView numTV;
    private Button submitBtn;
    /**
     * The stock entry matching the current selection, or null when no entry matches. The add and
     * submit handlers both return early on null.
     */
    private GoodsWeiBean.Spec.StocksEntity selectStocks;
    /**
     * The quantity shown in numTV, kept between 1 and the selected entry's stock by onClick.
     * changeStock resets it to 1.
     */
    private int numBuy = 1;
    private DecimalFormat df = new DecimalFormat(
            "0.00");
    private GoodsDetailEditViewLister goodsDetailEditViewLister;
    private boolean isNowBuy;
    private ImageView img;
    /**
     * The image path loaded into img, taken in turn from the bean image, a selected value's
     * picture or the first tag value's picture. The last assignment before the load wins.
     */
    private String photo;
    private Context context;
    private String sid;
    private boolean isFromWhere;

    public void setIsNowBuy(boolean isNowBuy) {
        this.isNowBuy = isNowBuy;
    }

    public WeiDGoodsDetailEditView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * This is the only constructor that sets bean, sid, headimg and sname. onCreate dereferences
     * bean, so the dialog must be built this way before it is shown.
     */
    public WeiDGoodsDetailEditView(Context context, int theme, GoodsWeiBean bean, String siId, String headImg,
                                   String shopName, boolean isFromWhere) {
        super(context, theme);
        this.bean = bean;
        this.sid = siId;
        this.headimg = headImg;
        this.sname = shopName;
        this.context = context;
        this.isFromWhere = isFromWhere;
    }

    public WeiDGoodsDetailEditView(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public GoodsDetailEditViewLister getGoodsDetailEditViewLister() {
        return goodsDetailEditViewLister;
    }

    public void setGoodsDetailEditViewLister(
            GoodsDetailEditViewLister goodsDetailEditViewLister) {
        this.goodsDetailEditViewLister = goodsDetailEditViewLister;
    }

    private String headimg;
    private String sname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opv_dialog_goodsdetail_edit);
        listView = (ExpandableListView) findViewById(R.id.listView);

        WeiDGoodsDetailStocksAdapter adapter = new WeiDGoodsDetailStocksAdapter(getContext(), bean.getSpec(), this);

        // Returning true consumes group clicks, so groups cannot be collapsed. Together with the
        // expand loop, every spec group stays open.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        listView.setAdapter(adapter);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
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

        if (!StringUtils.isEmpty(bean.getTitle()))
            nameTV.setText(bean.getTitle());
        if (!StringUtils.isEmpty(bean.getPrice())) {
            price.setText("\uFFE5".concat(bean.getPrice()));
        }
        if (!StringUtils.isEmpty(bean.getOld_price())) {
            oldPrice.setVisibility(View.VISIBLE);
            oldPrice.setText("\uFFE5".concat(bean.getOld_price()));
            oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间带删除线

        } else {

            oldPrice.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(bean.getImg())) {
            String s = bean.getImg();
            // A multi-image value keeps only its first part. For example, "a.jpg|b.jpg" gives
            // "a.jpg". A bare "|" splits to an empty array and leaves photo unchanged.
            if (s.contains("|")) {
                String[] split = s.split("\\|");
                if (split.length > 0) {
                    photo = split[0];
                }
            } else {
                photo = bean.getImg();
            }
        }

        closeIB.setOnClickListener(this);
        addIB.setOnClickListener(this);
        minusIB.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        // This runs the first refresh, so the price, stock label and button state match any
        // preselected values before the user touches anything.
        changeStock();
    }

    /**
     * changeStock implements the adapter's StockEditDelegate callback. Any selection change resets
     * the chosen entry and the quantity, so a count valid for the old entry cannot carry over.
     */
    @Override
    public void changeStock() {
        this.selectStocks = null;
        numBuy = 1;
        numTV.setText(numBuy + "");
        String key = "";
        // Submit starts disabled and grey. Only refreshInfo re-enables it, when the new selection
        // resolves to an available entry.
        submitBtn.setClickable(false);
        submitBtn.setBackgroundColor(Color.parseColor("#e4e4e4"));
        stockTV.setText(" ");

        // build the stock key from the selected value ids, joined by "-"
        for (GoodsWeiBean.Spec.TagsEntity tag : bean.getSpec().getTags()) {
            List<GoodsWeiBean.Spec.TagsEntity.ValuesEntity> values = tag.getValues();

            for (GoodsWeiBean.Spec.TagsEntity.ValuesEntity mValuse : values) {
                if (mValuse.isSelected()) {

                    if (!StringUtils.isEmpty(mValuse.getPic())) {
                        photo = mValuse.getPic();
                    }
                    String valuesEntityId = mValuse.getId();

                    // Ids are joined in tag order. For example, selected ids "12" in the first tag
                    // and "30" in the second give "12-30". A tag with no selection adds nothing,
                    // so partial selections give shorter keys that should match no entry.
                    if (key.length() == 0) {

                        key += valuesEntityId;
                    } else {

                        key += "-" + mValuse.getId();
                    }
                }
            }
        }
        // Each stock is checked with no break, so if two entries shared a key the later one would
        // be kept.
        for (GoodsWeiBean.Spec.StocksEntity stock : bean.getSpec().getStocks()) {

            if (key.equals(stock.getKey())) {
                this.selectStocks = stock;
            }
        }
        // refreshInfo runs before the image load because its single-stock branch may replace photo
        // with the first tag value's picture.
        refreshInfo();
        if (!StringUtils.isEmpty(photo)) {
            // Full http(s) URLs are loaded as they are. Any other path is treated as relative and
            // prefixed with Url.TXSERVICE.
            if (photo.startsWith("http")) {
                GlideImgManager.loadImage(context, photo, img,
                        R.drawable.life, R.drawable.life);
            } else {
                GlideImgManager.loadImage(context, Url.TXSERVICE + photo, img,
                        R.drawable.life, R.drawable.life);
            }
        }
    }

    private void refreshInfo() {

        // With exactly one stock entry, that entry is selected and submit is enabled whatever the
        // key match or its stock count. This lets goods without real options be ordered at once.
        if (bean.getSpec().getStocks().size() == 1) {
            selectStocks = bean.getSpec().getStocks().get(0);
            if (bean.getSpec().getStocks().get(0) != null && !StringUtils.isEmpty(bean.getSpec().getStocks().get(0).getSpec_stock())) {

                stockTV.setText("库存" + bean.getSpec().getStocks().get(0).getSpec_stock());
            }
            if (bean.getSpec().getStocks().get(0) != null && !StringUtils.isEmpty(bean.getSpec().getStocks().get(0).getPrice())) {


                price.setText("\uFFE5".concat(bean.getSpec().getStocks().get(0).getPrice()));
            }
            if (!StringUtils.isEmpty(bean.getSpec().getStocks().get(0).getOld_price())) {
                oldPrice.setVisibility(View.VISIBLE);
                oldPrice.setText("\uFFE5".concat(bean.getSpec().getStocks().get(0).getOld_price()));

                oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间带删除线
            } else {
                oldPrice.setVisibility(View.GONE);
            }
            submitBtn.setClickable(true);
            submitBtn.setText("确定");
            // Only read when there is at least one tag whose first entry has a value.
            if (!bean.getSpec().getTags().isEmpty() && !bean.getSpec().getTags().get(0).getValues().isEmpty()
                    && !StringUtils.isEmpty(bean.getSpec().getTags().get(0).getValues().get(0).getPic())) {
                photo = bean.getSpec().getTags().get(0).getValues().get(0).getPic();
            }
            submitBtn.setBackgroundResource(R.color.title);
            return;
        }
        // Several entries with a matched selection: the stock string must be non-empty and not "0"
        // for the entry to count as available.
        if (selectStocks != null && !StringUtils.isEmpty(selectStocks.getSpec_stock()) && !selectStocks.getSpec_stock().equals("0")) {
            stockTV.setText("库存" + selectStocks.getSpec_stock());
            price.setText("\uFFE5".concat(selectStocks.getPrice()));
            if (!StringUtils.isEmpty(selectStocks.getOld_price())) {
                oldPrice.setVisibility(View.VISIBLE);
                oldPrice.setText("\uFFE5".concat(selectStocks.getOld_price()));
                oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间带删除线

            } else {

                oldPrice.setVisibility(View.GONE);
            }

            submitBtn.setClickable(true);
            submitBtn.setText("确定");
            submitBtn.setBackgroundResource(R.color.title);
            return;
        } else if (bean.getSpec().getStocks() != null && bean.getSpec().getStocks().size() == 0||(selectStocks!=null&&(StringUtils.isEmpty(selectStocks.getSpec_stock()) || selectStocks.getSpec_stock().equals("0")))) {
            stockTV.setText("库存0");
            submitBtn.setClickable(false);
            submitBtn.setBackgroundColor(Color.parseColor("#e4e4e4"));
            submitBtn.setText("确定");
            return;
        }else if(!StringUtils.isEmpty(bean.getStock())&&Integer.parseInt(bean.getStock())>0){
            submitBtn.setClickable(true);
            submitBtn.setText("确定");
            submitBtn.setBackgroundResource(R.color.title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeIB:
                dismiss();
                break;
            case R.id.minusIB:
                // Decrement stops at 1, so the quantity never reaches zero.
                if (numBuy > 1) {
                    numBuy--;
                    numTV.setText(numBuy + "");
                }
                break;
            case R.id.addIB:
                if (selectStocks == null) {
                    return;
                }
                if (!StringUtils.isEmpty(selectStocks.getSpec_stock())) {
                    // The upper bound is the selected entry's stock string parsed as an int. For
                    // example, with a stock of "3", taps stop at a quantity of 3. An empty stock
                    // string leaves the quantity fixed.
                    if (numBuy < Integer.parseInt(selectStocks.getSpec_stock())) {
                        numBuy++;
                        numTV.setText(numBuy + "");

                    }
                }

                break;
            case R.id.submitBtn:
                if (selectStocks == null) {
                    AppUtil.showToastExit(getContext(), "请选择商品规格");
                    return;
                }
                // The login flag is read from shared preferences with false as the default, so a
                // missing key counts as logged out and shows the login tip instead of ordering.
                if (!((Boolean) SharedPreferenceUtil.receiveData(getContext(), "islogin", false))) {
                    AppUtil.showLogintipDailog(getContext());
                } else {

                    Trace.e("photo", photo);

                    Intent intent = new Intent(getContext(), CreaterOrderOLActivity.class);
                    DecimalFormat df = new DecimalFormat("0.00");

                    // The total is unit price times quantity, formatted with two decimals. For
                    // example, price "12.5" and quantity 3 give "37.50". An empty price sends an
                    // empty total.
                    intent.putExtra("money", !StringUtils.isEmpty(selectStocks.getPrice())
                            ? df.format(Double.parseDouble(selectStocks.getPrice()) * numBuy) : "");

                    intent.putExtra("price", !StringUtils.isEmpty(selectStocks.getPrice())
                            ? selectStocks.getPrice() : "");
                    intent.putExtra("sid", sid);
                    intent.putExtra("sname", sname);
                    // The quantity is taken from numTV's text, which each change of numBuy
                    // updates, so it matches the count used for the total.
                    intent.putExtra("pronum", numTV.getText().toString());
                    intent.putExtra("proid", bean != null && !StringUtils.isEmpty(bean.getId()) ? bean.getId() : "");
                    intent.putExtra("headimg", headimg);
                    intent.putExtra("goodsname", bean != null && !StringUtils.isEmpty(bean.getTitle()) ? bean.getTitle() : "");
                    intent.putExtra("photo", photo);
                    intent.putExtra("zflb", "8");
                    intent.putExtra("spec_list_id", !StringUtils.isEmpty(selectStocks.getId()) ? selectStocks.getId() : "");
                    intent.putExtra("guige", !StringUtils.isEmpty(selectStocks.getSpecification()) ? selectStocks.getSpecification() : "");
                    intent.putExtra("isfromwhere",isFromWhere);
                    Trace.e("isfromwhere",isFromWhere);
                    getContext().startActivity(intent);

                    // The dialog closes only after the order screen is started. The login-tip path
                    // leaves it open so the user can retry after logging in.
                    dismiss();
                }
            default:
                break;
        }
    }

}
