/*
 * Adapter that gives one row per ExpressInfoBean in the list. Each row is inflated from
 * item_merolexpress once and then returned as it is.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.MerolOrderDetailsBean;

import java.util.List;

/**
 * 商户网店订单的物流跟踪记录，一条一行。记录的字段目前不明（ExpressInfoBean 没有成员），行里暂不填内容。
 */
public class MerolExpressAdapter extends BaseAdapter {
    private Context context;
    private List<MerolOrderDetailsBean.ExpressInfoBean> list;

    public MerolExpressAdapter(Context context, List<MerolOrderDetailsBean.ExpressInfoBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The row count follows the list size, and a null list means no rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reused rows come back untouched, since there is no holder or binding step.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_merolexpress, null);
        }
        return convertView;
    }
}
