/*
 * Binds a list of BalanceBean records to rows of the R.layout.activity_balan layout for a list
 * widget. The row count comes from the held list. getView inflates a row only when no recycled
 * view is passed in, and stores the row's four text views in a ViewHodler kept as the view's tag,
 * so later binds skip the findViewById lookups.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.BalanceBean;

import java.util.List;

public class BalanceAdapter extends BaseAdapter {
    private final List<BalanceBean> list;
    private final Context context;

    public BalanceAdapter(Context context, List<BalanceBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the widget asks for no views.
        if (list != null) {
            return list.size();
        }
        return 0;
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
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHodler vh;
        // A recycled row already carries its ViewHodler as its tag, so only fresh rows are
        // inflated and searched.
        if (convertView == null) {
            vh = new ViewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_balan, null);
            vh.balance_income = (TextView) convertView.findViewById(R.id.balance_income);
            vh.balance_money = (TextView) convertView.findViewById(R.id.balance_money);
            vh.balance_time = (TextView) convertView.findViewById(R.id.balance_time);
            vh.balance_yu = (TextView) convertView.findViewById(R.id.balance_yu);
            convertView.setTag(vh);
        } else {
            vh = (ViewHodler) convertView.getTag();
        }
        double money = list.get(i).getChange();         //余额变动
        double yu = list.get(i).getBalance();           //余额
        vh.balance_income.setText(list.get(i).getFtypename());  //状态
        // The amount is the bean's prefix followed by the double as Java prints it: prefix "+"
        // with change 3.5 shows "+3.5", and a change of 10 shows "10.0".
        vh.balance_money.setText(list.get(i).getPrefix() + String.valueOf(money));  //金额
        vh.balance_time.setText(list.get(i).getAtime()); //时间
        // The balance is framed by two resource strings: a balance of 12.0 shows the yue string,
        // then "12.0", then the yuan string.
        vh.balance_yu.setText(context.getResources().getString(R.string.yue) + yu + context.getResources().getString(R.string.yuan));    //余额
        return convertView;
    }

    protected class ViewHodler {
        TextView balance_income, balance_money, balance_time, balance_yu;
    }
}
