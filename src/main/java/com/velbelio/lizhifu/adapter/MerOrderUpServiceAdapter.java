/*
 * Backs a sticky-header list of after-sale service orders. Each row shows the order details plus
 * an agree button whose state comes from is_agree_refund. getView binds rows by reusing the
 * ViewHolder tagged on recycled views. getHeaderView and getHeaderId group rows by the year and
 * month at the start of addtime. The adapter registers itself as the click listener of every agree
 * button and passes each click on to the ItemButtonCallback given at construction. The button is
 * tagged with its row position so the callback can tell which order was clicked.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.MerOrderUpServiceListBean;
import com.velbelio.lizhifu.myinterface.ItemButtonCallback;
import com.velbelio.lizhifu.utils.SysUtils;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.stickylistheaderslistView.StickyListHeadersAdapter;

import java.util.Calendar;
import java.util.List;

public class MerOrderUpServiceAdapter extends BaseAdapter implements StickyListHeadersAdapter, View.OnClickListener {

    private List<MerOrderUpServiceListBean> list;
    private Context context;

    /**
     * Receives every agree-button click from onClick. It must be non-null when a click happens,
     * because onClick calls it without a check.
     */
    private ItemButtonCallback itemButtonCallback;

    public MerOrderUpServiceAdapter(Context contexts, List<MerOrderUpServiceListBean> lists, ItemButtonCallback itemButtonCallback) {
        context = contexts;
        list = lists;
        this.itemButtonCallback = itemButtonCallback;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_merorderupservice, parent, false);
            //view组件初始化
            viewHolder = new ViewHolder(v);
            //添加标记，用于再次重用
            v.setTag(viewHolder);
        } else {
            //获取到标记，重新利用v
            v = convertView;
            viewHolder = (ViewHolder) v.getTag();
        }

        //订单号
        if (!StringUtils.isEmpty(list.get(position).getOrderid())) {
            // The order id follows the R.string.ordernumm text. An empty id clears the field so a
            // recycled row shows nothing stale.
            viewHolder.serviceOederidText.setText(context.getResources().getString(R.string.ordernumm) + list.get(position).getOrderid());
        } else {
            viewHolder.serviceOederidText.setText("");
        }

        //订单时间
        if(list.get(position).getAddtime()!=null) {
            // Timestamps longer than 10 characters are cut to the "yyyy-MM-dd" date part. Shorter
            // ones are shown whole. A null addtime clears the field.
            if (list.get(position).getAddtime().length() > 10) {
                viewHolder.serviceOedertimeText.setText(list.get(position).getAddtime().substring(0, 10));
            } else {
                viewHolder.serviceOedertimeText.setText(list.get(position).getAddtime());
            }
        } else {
            viewHolder.serviceOedertimeText.setText("");
        }
        //商品图片
        if (list.get(position).getPro_image().startsWith("http")) {
            //设置圆角图片
            GlideImgManager.loadRoundCornerImage(context, list.get(position).getPro_image(), viewHolder.serviceOederImg,
                    SysUtils.Dp2Px(context, 2), R.drawable.shuiyin_z, R.drawable.shuiyin_z);
        } else {
            // Image paths not starting with "http" are prefixed with Url.TXSERVICE. Both branches
            // round corners by 2dp and pass R.drawable.shuiyin_z for both drawable arguments.
            GlideImgManager.loadRoundCornerImage(context,
                    Url.TXSERVICE + list.get(position).getPro_image(), viewHolder.serviceOederImg,
                    SysUtils.Dp2Px(context, 2), R.drawable.shuiyin_z, R.drawable.shuiyin_z);
        }

        //商品名称
        if (!StringUtils.isEmpty(list.get(position).getPro_title())) {
            viewHolder.serviceOrdernameText.setText(list.get(position).getPro_title());
        } else {
            viewHolder.serviceOrdernameText.setText("");
        }

        //数量、运费
        if (!StringUtils.isEmpty(list.get(position).getPro_num())) {
            // Shown only when pro_num is non-empty. An express fee of exactly "0" becomes "0.00",
            // any other fee is shown as given, and a closing parenthesis is appended after it.
            viewHolder.serviceOrderfreightText.setText(context.getResources().getString(R.string.shulm) + list.get(position).getPro_num() + "\t\t" +
                    context.getResources().getString(R.string.feem) + (list.get(position).getExpress_fee().equals("0") ? "0.00" : list.get(position).getExpress_fee()) + ")");
        } else {
            viewHolder.serviceOrderfreightText.setText("");
        }

        //商品总价
        if (!StringUtils.isEmpty(list.get(position).getTotal_money())) {
            viewHolder.serviceOrdertotalText.setText(context.getResources().getString(R.string.ordertotaljem) + list.get(position).getTotal_money() + context.getResources().getString(R.string.yuan));
        } else {
            viewHolder.serviceOrdertotalText.setText("");
        }

        if (!StringUtils.isEmpty(list.get(position).getSpecification())){
            viewHolder.guigetext.setText(list.get(position).getSpecification());
        }else{
            viewHolder.guigetext.setText("");
        }
        // The position is stored on the button because this single listener is shared by all rows.
        // The tag is reset on every bind, so a recycled button always carries its current row's
        // position.
        viewHolder.serviceAgreeText.setTag(position);
        // On Android, setting a click listener makes the view clickable again. That is why the
        // setClickable calls below come after this line: otherwise a button that was already
        // agreed would become clickable again.
        viewHolder.serviceAgreeText.setOnClickListener(this);

        // is_agree_refund "0" shows an enabled agree button with the R.color.title text color. Any
        // other value shows the R.string.yagree text on a different background and color, and
        // turns clicking off. Every branch sets all four properties, so a recycled button never
        // mixes the two states.
        if (list.get(position).getIs_agree_refund().equals("0")) {
            viewHolder.serviceAgreeText.setClickable(true);
            viewHolder.serviceAgreeText.setTextColor(context.getResources().getColor(R.color.title));
            viewHolder.serviceAgreeText.setBackgroundResource(R.drawable.shops_search_bg);
            viewHolder.serviceAgreeText.setText(context.getResources().getString(R.string.agree));
        } else {
            viewHolder.serviceAgreeText.setClickable(false);
            viewHolder.serviceAgreeText.setTextColor(context.getResources().getColor(R.color.textaddress));
            viewHolder.serviceAgreeText.setBackgroundResource(R.drawable.bg_whiteline_semicircle);
            viewHolder.serviceAgreeText.setText(context.getResources().getString(R.string.yagree));
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        // Passes the clicked view itself; the callback reads the position from its tag.
        itemButtonCallback.callbakClick(v);
    }

    /**
     * Produces the month header for the group containing this position, recycling the header view
     * through its HeadHolder tag.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup viewGroup) {
        //填充头部布局，并引入
        View view = null;
        HeadHolder headHolder = null;

        if (convertView == null) {
            //得到布局
            view = LayoutInflater.from(context).inflate(R.layout.totalpay_title, viewGroup, false);
            //holder组件初始化
            headHolder = new HeadHolder(view);
            //添加标记，用于再次重用
            view.setTag(headHolder);
        } else {
            //重新利用view
            view = convertView;
            //取出标记
            headHolder = (HeadHolder) view.getTag();
        }

        //获取当前月份
        Calendar calendar = Calendar.getInstance();//默认为系统当前时间
        String month = null;
        // Converts the zero-based Calendar.MONTH to a two-digit month, for example 0 to "01" and
        // 11 to "12", so it can be compared with characters 5 to 7 of addtime.
        if ((calendar.get(Calendar.MONTH) + 1) < 10) {//获取月份
            month = "0" + (calendar.get(Calendar.MONTH) + 1);
        } else {
            month = "" + (calendar.get(Calendar.MONTH) + 1);
        }

        // Same year and same month shows R.string.curmonth. Same year and another month shows that
        // month's two digits plus R.string.month. Any other year shows the "yyyy-MM" prefix plus
        // R.string.month.
        if (list.get(position).getAddtime().substring(0, 4).equals(calendar.get(Calendar.YEAR) + "")) {
            if (list.get(position).getAddtime().substring(5, 7).equals(month)) {//当前月份
                headHolder.totalpay_title_text.setText(context.getResources().getString(R.string.curmonth));
            } else {//不是当前月份
                headHolder.totalpay_title_text.setText(list.get(position).getAddtime().substring(5, 7) + context.getResources().getString(R.string.month));
            }
        } else {//不是今年
            headHolder.totalpay_title_text.setText(list.get(position).getAddtime().substring(0, 7) + context.getResources().getString(R.string.month));

        }

        return view;
    }

    //日期
    @Override
    public long getHeaderId(int position) {
        //按年月分组
        return Long.parseLong(list.get(position).getAddtime().substring(0, 8).replace("-", ""));
    }

    /**
     * Holds the row's child views, found once when the layout is inflated, including the agree
     * button that getView wires to this adapter.
     */
    protected class ViewHolder {

        private TextView serviceOederidText;
        private TextView serviceOedertimeText;
        private ImageView serviceOederImg;
        private TextView serviceOrdernameText;
        private TextView serviceOrderfreightText;
        private TextView serviceOrdertotalText;
        private TextView serviceAgreeText;
        private TextView guigetext;

        public ViewHolder(View view) {
            serviceOederidText = (TextView) view.findViewById(R.id.service_oederid_text);
            serviceOedertimeText = (TextView) view.findViewById(R.id.service_oedertime_text);
            serviceOederImg = (ImageView) view.findViewById(R.id.service_oeder_img);
            serviceOrdernameText = (TextView) view.findViewById(R.id.service_ordername_text);
            serviceOrderfreightText = (TextView) view.findViewById(R.id.service_orderfreight_text);
            serviceOrdertotalText = (TextView) view.findViewById(R.id.service_ordertotal_text);
            serviceAgreeText = (TextView) view.findViewById(R.id.service_agree_text);
            guigetext = (TextView) view.findViewById(R.id.guige_text);
        }
    }

    //头部容器
    protected class HeadHolder {
        private LinearLayout totalpay_title_ly;
        private TextView totalpay_title_text;

        public HeadHolder(View v) {
            totalpay_title_text = (TextView) v.findViewById(R.id.totalpay_title_text);
        }
    }
}
