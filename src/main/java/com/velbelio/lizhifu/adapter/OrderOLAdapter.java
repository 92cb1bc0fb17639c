/*
 * Shows online orders as rows grouped under sticky month headers. getView fills each row with
 * order number, date, image, title, amount, quantity and specification. getHeaderId turns each
 * row's addtime into a year-month number, so consecutive orders from the same month share one
 * header. getHeaderView labels that header by comparing the month with the current calendar month.
 * The header methods need a non-null addtime that begins with year, dash, month, dash.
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
import com.velbelio.lizhifu.bean.OrderOLBean;
import com.velbelio.lizhifu.utils.SysUtils;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.stickylistheaderslistView.StickyListHeadersAdapter;

import java.util.Calendar;
import java.util.List;

public class OrderOLAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private Context context;
    private List<OrderOLBean> list;
    public OrderOLAdapter(Context context, List<OrderOLBean> datas) {
        this.context = context;
        this.list = datas;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the bean itself, and getItemId uses the position as the id.
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_orderonline, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.olOederidText.setText(context.getResources().getString(R.string.ordernumm)+list.get(position).getOrderid());
        // When addtime is longer than ten characters only the first ten are shown, which keeps the
        // year-month-day part. A null addtime leaves the field untouched.
        if(list.get(position).getAddtime()!=null){
            if(list.get(position).getAddtime().length()>10){
                holder.olOedertimeText.setText(list.get(position).getAddtime().substring(0,10));
            }else{
                holder.olOedertimeText.setText(list.get(position).getAddtime());
            }
        }
        // A value starting with http is loaded as is; anything else is treated as a relative path
        // and prefixed with Url.TXSERVICE. Corners are rounded by 2 dp, and shuiyin_z is passed
        // for both drawable arguments.
        if(list.get(position).getPro_image().startsWith("http")){
            GlideImgManager.loadRoundCornerImage(context, list.get(position).getPro_image(), holder.olOederImg, SysUtils.Dp2Px(context, 2), R.drawable.shuiyin_z, R.drawable.shuiyin_z);
        }else{
            GlideImgManager.loadRoundCornerImage(context, Url.TXSERVICE+list.get(position).getPro_image(), holder.olOederImg, SysUtils.Dp2Px(context, 2), R.drawable.shuiyin_z, R.drawable.shuiyin_z);
        }
        holder.olOrdernameText.setText(list.get(position).getPro_title());
        holder.olOrdertotalText.setText(context.getResources().getString(R.string.ordertotaljem)+list.get(position).getAmount()+context.getResources().getString(R.string.yuan));
        holder.olOederfreightText.setText(context.getResources().getString(R.string.shulm)+list.get(position).getPro_num());

        // An empty specification clears the field, so a recycled row doesn't keep an earlier
        // order's value.
        if(!StringUtils.isEmpty(list.get(position).getSpecification())){
            holder.olOguigeText.setText(list.get(position).getSpecification());
        }else{
            holder.olOguigeText.setText("");
        }
        return convertView;
    }

    @Override
   public View getHeaderView(int position, View convertView, ViewGroup parent) {
       HeadHolder headHolder = null;
       if (convertView == null) {
           convertView = LayoutInflater.from(context).inflate(R.layout.totalpay_title, parent, false);
           headHolder = new HeadHolder(convertView);
           convertView.setTag(headHolder);
       } else {
           headHolder = (HeadHolder) convertView.getTag();
       }
       String month = null;
       // Calendar.MONTH counts from 0, so 1 is added, and values under 10 are zero-padded. March
       // therefore becomes 03, the same form as the two characters after the first dash in
       // addtime.
       Calendar aCalendar = Calendar.getInstance();//得到日历
       if ((aCalendar.get(Calendar.MONTH) + 1) < 10) {
           month = "0" + (aCalendar.get(Calendar.MONTH) + 1);
       } else {
           month = "" + (aCalendar.get(Calendar.MONTH) + 1);
       }
       String year = aCalendar.get(Calendar.YEAR) + "";
       // Same year and month shows the current-month label. Same year but another month shows the
       // month digits plus the month label. Any other year shows the year-dash-month prefix plus
       // the month label.
       if (list.get(position).getAddtime().substring(0,4).equals(year)){
           if (list.get(position).getAddtime().substring(5,7).equals(month)) {
               headHolder.totalpay_title_text.setText(context.getResources().getString(R.string.curmonth));
           } else {
               headHolder.totalpay_title_text.setText(list.get(position).getAddtime().substring(5,7)+context.getResources().getString(R.string.month));
           }
       } else {
           headHolder.totalpay_title_text.setText(list.get(position).getAddtime().substring(0,7)+context.getResources().getString(R.string.month));

       }
       return convertView;
   }

    @Override
    public long getHeaderId(int position) {
        // The first eight characters, year-dash-month-dash, lose their dashes and leave six
        // digits. An addtime of the form YYYY-MM-DD gives YYYYMM, so every row in one month has
        // the same header id. A shorter or non-numeric prefix makes substring or parseLong throw.
        return Long.parseLong(list.get(position).getAddtime().substring(0, 8).replace("-", ""));
    }

    /**
     * Caches the row views so the lookups run only once per inflated row.
     */
    protected class ViewHolder {
        private TextView olOederidText;
        private TextView olOedertimeText;
        private ImageView olOederImg;
        private TextView olOrdernameText;
        private TextView olOederfreightText;
        private TextView olOrdertotalText;
        private TextView olOrderpaidText;
        private TextView olOguigeText;
        public ViewHolder(View convertView) {
            olOederidText =  convertView.findViewById(R.id.ol_oederid_text);
            olOedertimeText =  convertView.findViewById(R.id.ol_oedertime_text);
            olOederImg =  convertView.findViewById(R.id.ol_oeder_img);
            olOrdernameText =  convertView.findViewById(R.id.ol_ordername_text);
            olOederfreightText =  convertView.findViewById(R.id.ol_orderfreight_text);
            olOrdertotalText =  convertView.findViewById(R.id.ol_ordertotal_text);
            olOrderpaidText =  convertView.findViewById(R.id.ol_orderpaid_text);
            olOguigeText =  convertView.findViewById(R.id.ol_guige_text);
        }
    }
    /**
     * Header holder; only the title text is looked up.
     */
    class HeadHolder {
        private LinearLayout totalpay_title_ly;
        private TextView totalpay_title_text;

        public HeadHolder(View view) {
            totalpay_title_text = (TextView) view.findViewById(R.id.totalpay_title_text);
        }
    }
}
