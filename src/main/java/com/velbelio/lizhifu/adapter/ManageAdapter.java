/*
 * Shows a management list of people from ManageBean.ListBean, each with an avatar, name, phone,
 * total amount and one date string shared by all rows. Rows are recycled through a ViewHolder kept
 * as the tag, and empty text fields are written as blank. The date comes from the times field set
 * through setTimes, not from the row data.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.ManageBean;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.RoundImageView;

import java.util.List;

/**
 * 管理
 */
public class ManageAdapter extends BaseAdapter {
    private Context context;
    private List<ManageBean.ListBean> list;

    public ManageAdapter(Context context, List<ManageBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * A single value shown in the date view of every row. Changing it affects rows drawn after the
     * change.
     */
    private String times;

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because there is no null check here.
        return list.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_manage, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Same icon rule as the other adapters: "http" URLs load as they are, other values are
        // appended to Url.TXSERVICE, and headimg is used for the placeholder, the error image and
        // an empty icon.
        if (!StringUtils.isEmpty(list.get(position).getIco())) {
            if (list.get(position).getIco().startsWith("http")) {
                GlideImgManager.loadImage(context, list.get(position).getIco(), viewHolder.imImg, R.drawable.headimg, R.drawable.headimg);
            } else {
                GlideImgManager.loadImage(context, Url.TXSERVICE + list.get(position).getIco(), viewHolder.imImg, R.drawable.headimg, R.drawable.headimg);
            }
        } else {
            viewHolder.imImg.setImageResource(R.drawable.headimg);
        }

        if (!StringUtils.isEmpty(list.get(position).getTrue_name())) {
            viewHolder.imNameText.setText(list.get(position).getTrue_name());
        } else {
            viewHolder.imNameText.setText("");
        }
        // The phone number goes into imTimeText, which the holder marks as the phone field.
        if (!StringUtils.isEmpty(list.get(position).getPhone())) {
            viewHolder.imTimeText.setText(list.get(position).getPhone());
        } else {
            viewHolder.imTimeText.setText("");
        }
        if (!StringUtils.isEmpty(list.get(position).getTotal_amount())) {
            viewHolder.imTurnoverText.setText(list.get(position).getTotal_amount());
        } else {
            viewHolder.imTurnoverText.setText("");
        }
        // Every row shows the same times value, whatever its record holds.
        viewHolder.imDateText.setText(times);

        return convertView;
    }

    /**
     * The five views of one row, looked up once in the constructor.
     */
    protected class ViewHolder {

        private RoundImageView imImg; //头像

        private TextView imNameText; //名字

        private TextView imTimeText; //手机号码

        private TextView imTurnoverText; //成交额

        private TextView imDateText; //日期

        public ViewHolder(View item) {
            imImg = (RoundImageView) item.findViewById(R.id.im_img);
            imNameText = (TextView) item.findViewById(R.id.im_name_text);
            imTimeText = (TextView) item.findViewById(R.id.im_time_text);
            imTurnoverText = (TextView) item.findViewById(R.id.im_turnover_text);
            imDateText = (TextView) item.findViewById(R.id.im_date_text);
        }
    }
}
