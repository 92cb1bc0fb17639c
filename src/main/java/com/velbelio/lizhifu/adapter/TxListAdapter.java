/*
 * Shows withdrawal records from a list of ListBean objects, one item_txlist row each, and recycles
 * row views through a ViewHolder kept in the view tag. getView builds a bank line from the bank
 * name, card and account holder, a money line with a currency sign and unit, the time, an optional
 * fee line, and a status label whose colour and text follow the status code. The adapter is the
 * click listener of each row's txlistTX view and forwards clicks to the ItemButtonCallback, with
 * the row position set as that view's tag.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.ListBean;
import com.velbelio.lizhifu.myinterface.ItemButtonCallback;
import com.velbelio.lizhifu.utils.base.StringUtils;

import java.util.List;

/**
 * 提现记录适配器
 */
public class TxListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<ListBean> list;
    private ItemButtonCallback itemButtonCallback;

    public TxListAdapter(Context context, List<ListBean> list, ItemButtonCallback itemButtonCallback) {
        this.context = context;
        this.list = list;

        this.itemButtonCallback = itemButtonCallback;
    }

    @Override
    public int getCount() {
        // The list must not be null, because size() is called on it directly.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflating against the parent with attachToRoot false lets the row's root layout
            // parameters resolve against the list, while the list view still attaches the row
            // itself.
            view = LayoutInflater.from(context).inflate(R.layout.item_txlist, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The size checks keep list.get within range. The bank line is shown only when bank_name
        // has text.
        if (list.size() > 0 && list.size() > i && !StringUtils.isEmpty(list.get(i).getBank_name())) {
            holder.txlistBankname.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(list.get(i).getCard())) {
                // With a card, the line reads bank(Lastfour of card)-holder; for example, bank "B"
                // and holder "H" give "B(…)-H", with the middle from StringUtils.Lastfour.
                // StringBuffer appends a null holder as the text "null".
                String banmoney = new StringBuffer(list.get(i).getBank_name()).append("(")
                        .append(StringUtils.Lastfour(list.get(i).getCard()))
                        .append(")").append("-")
                        .append(list.get(i).getBank_user_name())
                        .toString();
                holder.txlistBankname.setText(banmoney);
            } else {
                // Without a card, only the bank name is shown.
                String banmoney = new StringBuffer(list.get(i).getBank_name()).toString();
                holder.txlistBankname.setText(banmoney);
            }
        } else {
            holder.txlistBankname.setVisibility(View.GONE);
        }

        if (list.size() > 0 && list.size() > i) {
            if (!StringUtils.isEmpty(list.get(i).getAmount())) {
                // The line is built as the yuan sign, the raw amount, then the yuan string
                // resource; for example, "12.00" becomes "￥12.00" followed by that resource's
                // text.
                String money = "￥" + list.get(i).getAmount() + context.getResources().getString(R.string.yuan);
                holder.txlistMoneyTv.setText(money);
            } else {
                // An empty amount clears the text so a recycled row does not keep the previous
                // record's sum.
                holder.txlistMoneyTv.setText("");
            }
        }
        if (list.size() > 0 && list.size() > i) {
            if (!StringUtils.isEmpty(list.get(i).getAdd_time())) {
                holder.txlistTimeTv.setText(list.get(i).getAdd_time());
            } else {
                holder.txlistTimeTv.setText("");
            }
        }
        // The fee line is hidden unless sxf has text; when shown, it reads hanfee, then sxf, then
        // yuank.
        if (list.size() > 0 && list.size() > i && !StringUtils.isEmpty(list.get(i).getSxf())) {
            holder.txlistSxfTv.setVisibility(View.VISIBLE);
            String str = new StringBuilder(context.getResources().getString(R.string.hanfee)).append(list.get(i).getSxf()).append(context.getResources().getString(R.string.yuank)).toString();
            holder.txlistSxfTv.setText(str);
        } else {
            holder.txlistSxfTv.setVisibility(View.GONE);
        }
        if (list.size() > 0 && list.size() > i) {
            // Statuses "0", "2" and "3" share the title colour and the txzhong text, and "1" uses
            // microsoft_black with txsucess. Both branches hide txlistTX.
            if (!StringUtils.isEmpty(list.get(i).getStatus())) {
                if (list.get(i).getStatus().equals("0") || list.get(i).getStatus().equals("2") || list.get(i)
                        .getStatus().equals("3")) {
                    holder.txlistStatu.setTextColor(context.getResources().getColor(R.color.title));
                    holder.txlistStatu.setText(context.getResources().getString(R.string.txzhong));
                    holder.txlistTX.setVisibility(View.GONE);
                } else if (list.get(i).getStatus().equals("1")) {
                    holder.txlistStatu.setTextColor(context.getResources().getColor(R.color.microsoft_black));
                    holder.txlistStatu.setText(context.getResources().getString(R.string.txsucess));
                    holder.txlistTX.setVisibility(View.GONE);
                }
            }
        }

        // The tag and listener are reset on every bind so a recycled view reports its current
        // position.
        holder.txlistTX.setTag(i);
        holder.txlistTX.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Passes the tapped view on unchanged; the row position is available from its tag.
        itemButtonCallback.callbakClick(v);
    }

    /**
     * Caches the six child views of one inflated row for reuse through the view tag.
     */
    protected class ViewHolder {
        private TextView txlistMoneyTv;
        private TextView txlistTimeTv;
        private TextView txlistSxfTv;
        private TextView txlistBankname;
        private TextView txlistStatu;
        private TextView txlistTX;

        public ViewHolder(View v) {
            txlistMoneyTv = (TextView) v.findViewById(R.id.txlist_money_tv);
            txlistTimeTv = (TextView) v.findViewById(R.id.txlist_time_tv);
            txlistSxfTv = (TextView) v.findViewById(R.id.txlist_sxf_tv);
            txlistBankname = (TextView) v.findViewById(R.id.txlist_bankname);
            txlistStatu = (TextView) v.findViewById(R.id.txlist_statu);
            txlistTX = (TextView) v.findViewById(R.id.txlist_tx_tv);
        }
    }
}
