/*
 * Binds the received entries of a RedDetailsBean to rows that show an avatar, nickname, amount and
 * receive time. getView reuses each row's ViewHolder from the view tag. It loads the avatar
 * through GlideImgManager with 2 dp rounded corners, using the headimg drawable as both
 * placeholder and error image, and then fills the text fields.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.RedDetailsBean;
import com.velbelio.lizhifu.utils.SysUtils;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;

import java.util.List;

public class RedDetailsAdapter extends BaseAdapter {

    private Context context;
    private List<RedDetailsBean.ReceivedBean> list;

    public RedDetailsAdapter(Context context, List<RedDetailsBean.ReceivedBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId return no data, so rows are reached only by position through the
        // list.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_reddetails, viewGroup, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An icon that already starts with "http" is used as it is; any other value is treated as
        // a path and prefixed with Url.TXSERVICE.
        if (list.get(i).getIco().startsWith("http")) {
            GlideImgManager.loadRoundCornerImage(context, list.get(i).getIco(), viewHolder.rdImg, SysUtils.Dp2Px(context, 2), R.drawable.headimg, R.drawable.headimg);
        } else {
            GlideImgManager.loadRoundCornerImage(context, Url.TXSERVICE + list.get(i).getIco(), viewHolder.rdImg, SysUtils.Dp2Px(context, 2), R.drawable.headimg, R.drawable.headimg);
        }

        viewHolder.rdNameText.setText(list.get(i).getNickname());
        // The quan string resource follows the amount, so an amount of 5 shows "5" followed by
        // that text.
        viewHolder.rdMoneyText.setText(new StringBuffer().append(list.get(i).getAmount()).append(context.getString(R.string.quan)).toString());
        if (list.get(i).getReceive_time() != null) {
            // Keeps characters 11 to 18 of the formatted time, eight characters in all, so the
            // formatted string must be at least 19 characters long or substring throws.
            viewHolder.rdTimeText.setText(StringUtils.toTime(list.get(i).getReceive_time()).substring(11, 19));
        }
        return convertView;
    }

    protected class ViewHolder {

        private ImageView rdImg;
        private TextView rdNameText;
        private TextView rdMoneyText;
        private TextView rdTimeText;

        public ViewHolder(View view) {
            rdImg = view.findViewById(R.id.rd_img);
            rdNameText = view.findViewById(R.id.rd_name_text);
            rdMoneyText = view.findViewById(R.id.rd_money_text);
            rdTimeText = view.findViewById(R.id.rd_time_text);
        }
    }
}
