/*
 * Shows a merchant's order rows, each with order number, date, product image, title, quantity and
 * shipping fee, specification and total, under sticky headers grouped by the year and month of
 * addtime. Row and header binding each run inside a try/catch that logs any exception and returns
 * null in place of a view. Empty text fields are cleared on bind, and the header id falls back to
 * 0 when addtime is empty.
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
import com.velbelio.lizhifu.bean.MerOrderUpDfhListBean;
import com.velbelio.lizhifu.utils.SysUtils;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.stickylistheaderslistView.StickyListHeadersAdapter;

import java.util.Calendar;
import java.util.List;

public class MerOrderUpDfhAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private List<MerOrderUpDfhListBean> list;
    private Context context;

    public MerOrderUpDfhAdapter(Context context, List<MerOrderUpDfhListBean> list) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding, such as an addtime too short to slice or a failed cast of
        // the tag, is logged and the method returns null instead of a row.
        try {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_merorderupdfh,
                        parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Text fields are written when their value is non-empty and cleared otherwise, so a
            // recycled row does not keep its previous text.
            if (!StringUtils.isEmpty(list.get(position).getOrderid())) {
                // The order id is shown behind the ordernumm string.
                holder.olOederidText.setText(context.getResources().getString(R.string.ordernumm) + list.get(position).getOrderid());
            } else {
                holder.olOederidText.setText("");
            }

            if (!StringUtils.isEmpty(list.get(position).getAddtime())) {
                // Only the first ten characters, the date part, are shown when addtime is longer;
                // shorter values are shown whole.
                if (list.get(position).getAddtime().length() > 10) {
                    holder.olOedertimeText.setText(list.get(position).getAddtime().substring(0, 10));
                } else {
                    holder.olOedertimeText.setText(list.get(position).getAddtime());
                }
            } else {
                holder.olOedertimeText.setText("");
            }
            // When pro_image is empty the image is not set here; otherwise full URLs load directly
            // and other values are appended to Url.TXSERVICE, with 2dp corners and shuiyin_z as
            // placeholder and error image.
            if (!StringUtils.isEmpty(list.get(position).getPro_image())) {
                if (list.get(position).getPro_image().startsWith("http")) {
                    GlideImgManager.loadRoundCornerImage(context, list.get(position).getPro_image(), holder.olOederImg, SysUtils.Dp2Px(context, 2), R.drawable.shuiyin_z, R.drawable.shuiyin_z);
                } else {
                    GlideImgManager.loadRoundCornerImage(context, Url.TXSERVICE + list.get(position).getPro_image(), holder.olOederImg, SysUtils.Dp2Px(context, 2), R.drawable.shuiyin_z, R.drawable.shuiyin_z);
                }
            }
            if (!StringUtils.isEmpty(list.get(position).getPro_title())) {
                holder.olOrdernameText.setText(list.get(position).getPro_title());
            } else {
                holder.olOrdernameText.setText("");
            }
            if (!StringUtils.isEmpty(list.get(position).getPro_num())) {
                // Quantity and fee share one line, split by two tabs and closed with ")"; an empty
                // express_fee shows "0.00", so pro_num "2" with no fee gives the shulm string,
                // "2", two tabs, the feem string and "0.00)". The whole line is cleared when
                // pro_num is empty, even if a fee exists.
                holder.olOederfreightText.setText(context.getResources().getString(R.string.shulm) + list.get(position).getPro_num() + "\t\t" + context.getResources().getString(R.string.feem) + (!StringUtils.isEmpty(list.get(position).getExpress_fee()) ? list.get(position).getExpress_fee() : "0.00") + ")");
            } else {
                holder.olOederfreightText.setText("");
            }
            if (!StringUtils.isEmpty(list.get(position).getSpecification())) {
                holder.guige_text.setText(list.get(position).getSpecification());
            } else {
                holder.guige_text.setText("");
            }
            // total_money is shown as received, with no formatting.
            if (!StringUtils.isEmpty(list.get(position).getTotal_money())) {
                holder.olOrderpaidText.setText(list.get(position).getTotal_money());
            } else {
                holder.olOrderpaidText.setText("");
            }
            return convertView;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    protected class ViewHolder {

        private TextView olOederidText;
        private TextView olOedertimeText;
        private ImageView olOederImg;
        private TextView olOrdernameText;
        private TextView olOederfreightText;
        private TextView olOrdertotalText;
        private TextView olOrderpaidText;
        private TextView guige_text;

        public ViewHolder(View view) {
            olOederidText = (TextView) view.findViewById(R.id.dfh_oederid_text);
            olOedertimeText = (TextView) view.findViewById(R.id.dfh_oedertime_text);
            olOederImg = (ImageView) view.findViewById(R.id.dfh_oeder_img);
            olOrdernameText = (TextView) view.findViewById(R.id.dfh_ordername_text);
            olOederfreightText = (TextView) view.findViewById(R.id.dfh_orderfreight_text);
            olOrdertotalText = (TextView) view.findViewById(R.id.dfh_ordertotal_text);
            olOrderpaidText = (TextView) view.findViewById(R.id.dfh_orderpaid_text);
            guige_text = view.findViewById(R.id.guige_text);
        }

    }

    @Override
    public View getHeaderView(int i, View convertView, ViewGroup parent) {
        try {
            HeadHolder headHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.totalpay_title,
                        parent, false);
                headHolder = new HeadHolder(convertView);
                convertView.setTag(headHolder);
            } else {
                headHolder = (HeadHolder) convertView.getTag();
            }

            // Calendar.MONTH is zero-based, so one is added and values below ten get a leading
            // zero to match the two-character month slice of addtime.
            String month = null;
            // 获得当前的时间
            Calendar calendar = Calendar.getInstance();
            // 获取月份
            if ((calendar.get(Calendar.MONTH) + 1) < 10) {
                month = "0" + (calendar.get(Calendar.MONTH) + 1);
            } else {
                month = "" + (calendar.get(Calendar.MONTH) + 1);
            }


            // Same year and month gives curmonth; same year with another month gives the month
            // digits plus the month string; other years give the "yyyy-MM" slice. An empty addtime
            // skips all three, leaving the title text unchanged.
            if (!StringUtils.isEmpty(list.get(i).getAddtime())) {
                if (list.get(i).getAddtime().substring(0, 4).equals(calendar.get(Calendar.YEAR) + "")) {
                    if (list.get(i).getAddtime().substring(5, 7).equals(month)) {
                        headHolder.totalpay_title_text.setText(context.getResources().getString(R.string.curmonth));
                    } else {
                        headHolder.totalpay_title_text.setText(list.get(i).getAddtime().substring(5, 7) + context.getResources().getString(R.string.month));
                    }
                } else {
                    headHolder.totalpay_title_text.setText(list.get(i).getAddtime().substring(0, 7) + context.getResources().getString(R.string.month));
                }
            }
            return convertView;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public long getHeaderId(int i) {
        if (!StringUtils.isEmpty(list.get(i).getAddtime())) {
            // "yyyy-MM-" with its dashes removed gives a yyyyMM number, grouping rows by calendar
            // month.
            return Long.parseLong(list.get(i).getAddtime().substring(0, 8).replace("-", ""));
        }
        // Rows with no addtime all share header id 0, apart from the month groups.
        return 0;
    }

    class HeadHolder {
        private LinearLayout totalpay_title_ly;
        private TextView totalpay_title_text;

        public HeadHolder(View convertView) {
            totalpay_title_text = (TextView) convertView.findViewById(R.id.totalpay_title_text);
        }
    }

}
