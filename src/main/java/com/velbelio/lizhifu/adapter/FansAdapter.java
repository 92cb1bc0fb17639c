/*
 * Lists FansBean.ListBean entries as rows with an avatar, name, phone, total amount and pay count.
 * getView reuses rows through the ViewHolder tag. It copies each text field only when
 * StringUtils.isEmpty returns false. The avatar is loaded with GlideImgManager, which is passed
 * R.drawable.headimg for both drawable arguments, and headimg is also set directly when there is
 * no usable path.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.FansBean;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.RoundImageView;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class FansAdapter extends BaseAdapter {
    private List<FansBean.ListBean> list;
    private Context context;

    public FansAdapter(Context context, List<FansBean.ListBean> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        if (list != null) {
            return list.size();
        }
        return 0;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fans, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // When a value is empty, the view keeps its current text. The same rule applies to the
        // phone, amount and count below.
        if (!StringUtils.isEmpty(list.get(position).getTrue_name())) {
            holder.fansNameText.setText(list.get(position).getTrue_name());
        }
        if (!StringUtils.isEmpty(list.get(position).getPhone())) {
            holder.fans_phone_text.setText(list.get(position).getPhone());
        }
        // A null ico leaves the image view as it is. The empty string and the literal text "null"
        // both show R.drawable.headimg without loading anything.
        if (list.get(position).getIco() != null) {
            if (!list.get(position).getIco().equals("") && !list.get(position).getIco().equals("null")) {
                // Paths starting with "http" load as given; any other path is appended to
                // Url.TXSERVICE, so "a/b.jpg" becomes Url.TXSERVICE + "a/b.jpg".
                if (list.get(position).getIco().startsWith("http")) {
                    GlideImgManager.loadImage(context,list.get(position).getIco(), holder.fansImg, R.drawable.headimg, R.drawable.headimg);
                }else{
                    GlideImgManager.loadImage(context,Url.TXSERVICE +list.get(position).getIco(), holder.fansImg, R.drawable.headimg, R.drawable.headimg);
                }
            } else {
                holder.fansImg.setImageResource(R.drawable.headimg);
            }
        }
        if (!StringUtils.isEmpty(list.get(position).getTotal_amount())) {
            holder.fansmoneyText.setText(list.get(position).getTotal_amount());
        }
        if (!StringUtils.isEmpty(list.get(position).getTotal_num())) {
            holder.fansPaynumText.setText(list.get(position).getTotal_num());
        }
        return convertView;
    }

    /**
     * Holds the row's views, found once when the row is inflated. The view with id fans_img must
     * be a RoundImageView, or the cast in the constructor fails.
     */
    protected class ViewHolder {
        private RoundImageView fansImg;
        private TextView fansNameText;
        private TextView fansHbText;
        private TextView fansmoneyText;
        private TextView fans_phone_text;
        private TextView fansPaynumText;
        private GifImageView fansHbImg;

        public ViewHolder(View view) {
            fansImg = (RoundImageView) view.findViewById(R.id.fans_img);
            fansNameText = (TextView) view.findViewById(R.id.fans_name_text);
            fansmoneyText = (TextView) view.findViewById(R.id.fans_money_text);
            fansPaynumText = (TextView) view.findViewById(R.id.fans_paynum_text);
            fans_phone_text = view.findViewById(R.id.fans_phone_text);
        }
    }
}
