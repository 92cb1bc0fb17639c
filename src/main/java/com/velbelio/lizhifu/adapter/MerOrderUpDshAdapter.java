/*
 * Backs a sticky-header list of merchant orders. getView fills one row per MerOrderUpDshListBean
 * with the order id, product image, title, quantity and freight, specification and total.
 * getHeaderView labels each group by the year and month of the item's addtime. Both methods
 * inflate a layout only when no recycled view is passed, and otherwise reuse the holder stored in
 * the view's tag, so each bound field is set or cleared on every bind. Header text and header ids
 * read addtime by fixed character positions, so addtime must start with a yyyy-MM-dd date. Rows
 * whose first seven characters match get the same six-digit yyyyMM id.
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
import com.velbelio.lizhifu.bean.MerOrderUpDshListBean;
import com.velbelio.lizhifu.utils.SysUtils;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.stickylistheaderslistView.StickyListHeadersAdapter;

import java.util.Calendar;
import java.util.List;

public class MerOrderUpDshAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Held by reference, not copied, so the caller's later edits to this list show up once the
     * adapter is told its data changed.
     */
    private List<MerOrderUpDshListBean> list;
    private Context context;

    public MerOrderUpDshAdapter(Context context, List<MerOrderUpDshListBean> list) {
        this.context = context;
        this.list = list;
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

    /**
     * Binds one order row, reusing convertView and its tagged ViewHolder when the list view hands
     * one back. Text fields whose value is empty are cleared.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_merorderupdsh, parent, false);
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
            // The order id is appended to the R.string.ordernumm text. The else branch clears the
            // field so a recycled row does not keep the previous order's id.
            viewHolder.dshOederidText.setText(context.getResources().getString(R.string.ordernumm) + list.get(position).getOrderid());
        } else {
            viewHolder.dshOederidText.setText("");
        }

        //商品图片
        if (list.get(position).getPro_image().startsWith("http")) {
            //设置圆角图片
            GlideImgManager.loadRoundCornerImage(context, list.get(position).getPro_image(), viewHolder.dshOederImg,
                    SysUtils.Dp2Px(context, 2), R.drawable.shuiyin_z, R.drawable.shuiyin_z);
        } else {
            // Paths that do not start with "http" are treated as relative and prefixed with
            // Url.TXSERVICE. Both branches round corners by 2dp converted to pixels and pass
            // R.drawable.shuiyin_z for both drawable arguments.
            GlideImgManager.loadRoundCornerImage(context,
                    Url.TXSERVICE + list.get(position).getPro_image(), viewHolder.dshOederImg,
                    SysUtils.Dp2Px(context, 2), R.drawable.shuiyin_z, R.drawable.shuiyin_z);
        }

        //商品名称
        if (!StringUtils.isEmpty(list.get(position).getPro_title())) {
            viewHolder.dshOrdernameText.setText(list.get(position).getPro_title());
        } else {
            viewHolder.dshOrdernameText.setText("");
        }

        //数量、运费
        if (!StringUtils.isEmpty(list.get(position).getPro_num())) {
            // Only a non-empty pro_num decides whether this line is shown. An express fee of
            // exactly "0" is shown as "0.00" and any other value is shown unchanged, so "12.5"
            // stays "12.5". A closing parenthesis is always appended after the fee.
            viewHolder.dshOrderfreightText.setText(context.getResources().getString(R.string.shulm) + list.get(position).getPro_num() + "\t\t" +
                    context.getResources().getString(R.string.feem) + (list.get(position).getExpress_fee().equals("0") ? "0.00" : list.get(position).getExpress_fee()) + ")");
        } else {
            viewHolder.dshOrderfreightText.setText("");
        }
        if (!StringUtils.isEmpty(list.get(position).getSpecification())) {
            viewHolder.guigetext.setText(list.get(position).getSpecification());
        } else {
            viewHolder.guigetext.setText("");
        }

        //商品总价
        if (!StringUtils.isEmpty(list.get(position).getTotal_money())) {
            // The total is placed between the R.string.ordertotaljem and R.string.yuan texts. No
            // number formatting is applied to it.
            viewHolder.dshOrdertotalText.setText(context.getResources().getString(R.string.ordertotaljem) + list.get(position).getTotal_money() + context.getResources().getString(R.string.yuan));
        } else {
            viewHolder.dshOrdertotalText.setText("");
        }
        return v;
    }

    /**
     * Builds the month label for a group. A header view is recycled through its HeadHolder tag in
     * the same way as the rows.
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
        // Calendar.MONTH is zero-based, so 1 is added. Months below 10 get a leading zero, so a
        // MONTH value of 2 becomes "03", which matches the two characters at positions 5 to 7 of a
        // yyyy-MM-dd addtime.
        if ((calendar.get(Calendar.MONTH) + 1) < 10) {//获取月份
            month = "0" + (calendar.get(Calendar.MONTH) + 1);
        } else {
            month = "" + (calendar.get(Calendar.MONTH) + 1);
        }

        //是今年
        if (list.get(position).getAddtime().substring(0, 4).equals(calendar.get(Calendar.YEAR) + "")) {
            // When the item is in the current year, the current month shows R.string.curmonth and
            // any other month shows its two digits plus R.string.month. When it is in another
            // year, the "yyyy-MM" prefix plus R.string.month is shown instead.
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
     * Caches the row's child views once per inflated layout, so a recycled row is rebound without
     * repeating findViewById.
     */
    protected class ViewHolder {

        private TextView dshOederidText;
        private TextView dshOedertimeText;
        private ImageView dshOederImg;
        private TextView dshOrdernameText;
        private TextView dshOrderfreightText;
        private TextView dshOrdertotalText;
        private TextView dshExpressnameText;
        private TextView dshExpressnumText;
        private TextView guigetext;

        public ViewHolder(View view) {
            dshOederidText = (TextView) view.findViewById(R.id.dsh_oederid_text);
            dshOedertimeText = (TextView) view.findViewById(R.id.dsh_oedertime_text);
            dshOederImg = (ImageView) view.findViewById(R.id.dsh_oeder_img);
            dshOrdernameText = (TextView) view.findViewById(R.id.dsh_ordername_text);
            dshOrderfreightText = (TextView) view.findViewById(R.id.dsh_orderfreight_text);
            dshOrdertotalText = (TextView) view.findViewById(R.id.dsh_ordertotal_text);
            dshExpressnameText = (TextView) view.findViewById(R.id.dsh_expressname_text);
            dshExpressnumText = (TextView) view.findViewById(R.id.dsh_expressnum_text);
            guigetext = (TextView) view.findViewById(R.id.guige_text);
        }
    }

    //头部容器
    class HeadHolder {
        private LinearLayout totalpay_title_ly;
        private TextView totalpay_title_text;

        /**
         * Only the title text is looked up; the header binding uses nothing else.
         */
        public HeadHolder(View v) {
            totalpay_title_text = (TextView) v.findViewById(R.id.totalpay_title_text);
        }
    }
}
