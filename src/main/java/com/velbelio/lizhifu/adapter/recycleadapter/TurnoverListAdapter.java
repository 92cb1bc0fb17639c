/*
 * Shows TurnoverListBean entries as rows of item_turnoverlist. Each row has a pay time, an order
 * id, and either a type label with a plus-signed amount or, for type "3", a cancel frame holding
 * the amount. The list given to the constructor is kept by reference and sized by getItemCount.
 * onBindViewHolder binds only entries with a non-empty type, switches the row between its two
 * forms by toggling visibility, and then picks the label for types "0" to "2".
 */
package com.velbelio.lizhifu.adapter.recycleadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.TurnoverListBean;
import com.velbelio.lizhifu.utils.base.StringUtils;

import java.util.List;

public class TurnoverListAdapter extends BaseRecyclerAdapter<TurnoverListAdapter.TurnoverListHolder,TurnoverListBean> {

    private List<TurnoverListBean> list;
    public TurnoverListAdapter(Context context) {
        super(context);
    }
    public TurnoverListAdapter(Context context, List<TurnoverListBean> list) {
        super(context);
        this.list =list;
    }
    @Override
    public TurnoverListAdapter.TurnoverListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_turnoverlist
                , parent, false);
        return new TurnoverListHolder(view,onItemClickListener);
    }
    @Override
    public void onBindViewHolder(TurnoverListAdapter.TurnoverListHolder holder, final int position) {
        // Binding is skipped for an out-of-range position or a null entry.
        if (list.size()>0&&list.size()>position&&list.get(position)!=null) {
            TurnoverListBean turnoverListBean = list.get(position);
            // An entry with an empty type is left unbound, including its date and order id,
            // because every later branch compares the type with equals.
            if (!StringUtils.isEmpty(turnoverListBean.getType())) {
                if (!StringUtils.isEmpty(turnoverListBean.getPayTime())){
                    holder.date_tolist_tv.setText(""+turnoverListBean.getPayTime());
                }
                if (!StringUtils.isEmpty(turnoverListBean.getOrderId())){
                    // The order id is prefixed with the literal 订单 ("order") and passed through
                    // StringUtils.ToDBC before it is shown.
                    holder.orderid_tolist_tv.setText(StringUtils.ToDBC("订单"+turnoverListBean.getOrderId()));
                }
                // Both branches set all four affected views, because holders are reused and a row
                // of one form may be rebound as the other. For example, type "0" with amount 12.5
                // shows "+12.5", hides the cancel frame and greys the order id.
                if (!turnoverListBean.getType().equals("3")){
                    holder.type_tolist_tv.setVisibility(View.VISIBLE);
                    holder.money_tolist_tv.setVisibility(View.VISIBLE);
                    holder.money_tolist_tv.setText(new StringBuffer("+").append(String.valueOf(turnoverListBean.getAmount())).toString());
                    holder.cancle_tolist_fl.setVisibility(View.GONE);
                    holder.orderid_tolist_tv.setTextColor(context.getResources().getColor(R.color.textgray));
                }else{
                    holder.orderid_tolist_tv.setTextColor(context.getResources().getColor(R.color.textaddress));
                    holder.type_tolist_tv.setVisibility(View.GONE);
                    holder.money_tolist_tv.setVisibility(View.GONE);
                    holder.cancle_tolist_fl.setVisibility(View.VISIBLE);
                }
                // This chain chooses the text for type_tolist_tv. For "3" that view is hidden, so
                // the amount goes without a sign into canclemoney_tolist_tv instead.
                if (turnoverListBean.getType().equals("0")){
                    holder.type_tolist_tv.setText(""+context.getResources().getString(R.string.ddzhifu));
                }else{
                    if (turnoverListBean.getType().equals("1")){
                        holder.type_tolist_tv.setText(""+context.getResources().getString(R.string.zsorder));
                    }else{
                        if (turnoverListBean.getType().equals("2")){
                            holder.type_tolist_tv.setText(""+context.getResources().getString(R.string.trdshou));
                        }else{
                            if (turnoverListBean.getType().equals("3")){
                                holder. canclemoney_tolist_tv.setText(String.valueOf(turnoverListBean.getAmount()));
                            }
                        }

                    }

                }
            }

        }
    }
    @Override
    public int getItemCount() {
        return list.size();
    }
    public class TurnoverListHolder extends BaseViewHolder{
        private TextView orderid_tolist_tv;
        private TextView date_tolist_tv;
        private TextView money_tolist_tv;
        private TextView type_tolist_tv;
        private FrameLayout cancle_tolist_fl;
        private TextView canclemoney_tolist_tv;
        /**
         * Finds the five text views and the cancel frame once, when the holder is made.
         */
        public TurnoverListHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            orderid_tolist_tv = (TextView)itemView.findViewById(R.id.orderid_tolist_tv);
            date_tolist_tv = (TextView)itemView.findViewById(R.id.date_tolist_tv);
            money_tolist_tv = (TextView)itemView.findViewById(R.id.money_tolist_tv);
            type_tolist_tv = (TextView)itemView.findViewById(R.id.type_tolist_tv);
            cancle_tolist_fl = (FrameLayout)itemView.findViewById(R.id.cancle_tolist_fl);
            canclemoney_tolist_tv = (TextView)itemView.findViewById(R.id.canclemoney_tolist_tv);
        }
    }
}
