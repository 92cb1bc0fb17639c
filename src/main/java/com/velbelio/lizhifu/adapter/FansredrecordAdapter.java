/*
 * Shows a list of red packet claim records, one row per FansredrecordBean.ListBean, each with an
 * avatar, nickname, amount, pay time and claim status. Rows are recycled through a ViewHolder
 * stored as the row's tag, so every field is written on every getView call. Avatars go through
 * GlideImgManager, and text fields fall back to blank when StringUtils.isEmpty reports them empty.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.FansredrecordBean;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.RoundImageView;

import java.util.List;

/**
 * 红包领取记录
 */
public class FansredrecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null, because getCount calls size() on it directly. getItem returns null, so
     * callers have to index this list to find a row's record.
     */
    private List<FansredrecordBean.ListBean> list;

    public FansredrecordAdapter(Context context, List<FansredrecordBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
        // A new row is inflated against parent with attachToRoot false, so the layout params of
        // item_fansredrecord apply while the ListView still attaches the row itself. The holder is
        // kept as the tag, so a recycled row skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fansredrecord, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An icon starting with "http" is loaded as it is. Any other non-empty value is taken as a
        // path and appended to Url.TXSERVICE, for example "a/b.png" becomes Url.TXSERVICE +
        // "a/b.png". headimg is both the placeholder and the error image, and it is set directly
        // when the icon is empty.
        if (!StringUtils.isEmpty(list.get(position).getIco())) {
            if (list.get(position).getIco().startsWith("http")) {
                GlideImgManager.loadImage(context, list.get(position).getIco(), viewHolder.recodeImg, R.drawable.headimg, R.drawable.headimg);
            } else {
                GlideImgManager.loadImage(context, Url.TXSERVICE + list.get(position).getIco(), viewHolder.recodeImg, R.drawable.headimg, R.drawable.headimg);
            }
        } else {
            viewHolder.recodeImg.setImageResource(R.drawable.headimg);
        }

        // Each text field is set on both branches, so a recycled row never keeps the previous
        // record's nickname, amount or time.
        if (!StringUtils.isEmpty(list.get(position).getNickname())) {
            viewHolder.recordNameText.setText(list.get(position).getNickname());
        } else {
            viewHolder.recordNameText.setText("");
        }
        if (!StringUtils.isEmpty(list.get(position).getAmount())) {
            viewHolder.recordMoneyText.setText(list.get(position).getAmount());
        } else {
            viewHolder.recordMoneyText.setText("");
        }
        if (!StringUtils.isEmpty(list.get(position).getPay_time())) {
            viewHolder.recordTimeText.setText(list.get(position).getPay_time());
        } else {
            viewHolder.recordTimeText.setText("");
        }
        // Status codes "1", "2" and "3" select the strings wliqu, yliqu and yguoqi. These are
        // independent checks, and any other code leaves the status text unset in this call.
        if (!StringUtils.isEmpty(list.get(position).getReceived_status())) {
            if (list.get(position).getReceived_status().equals("1")) {
                viewHolder.recordStatusText.setText(context.getResources().getString(R.string.wliqu));
            }
            if (list.get(position).getReceived_status().equals("2")) {
                viewHolder.recordStatusText.setText(context.getResources().getString(R.string.yliqu));
            }
            if (list.get(position).getReceived_status().equals("3")) {
                viewHolder.recordStatusText.setText(context.getResources().getString(R.string.yguoqi));
            }
        }
        return convertView;
    }

    /**
     * Holds the five child views of one row, looked up once when the row is inflated.
     */
    protected class ViewHolder {

        private RoundImageView recodeImg; //头像

        private TextView recordNameText; //领取人名字

        private TextView recordMoneyText; //领取金额

        private TextView recordTimeText; //领取时间

        private TextView recordStatusText; //领取状态

        public ViewHolder(View item) {
            recodeImg = (RoundImageView) item.findViewById(R.id.recode_img);
            recordNameText = (TextView) item.findViewById(R.id.record_name_text);
            recordMoneyText = (TextView) item.findViewById(R.id.record_money_text);
            recordTimeText = (TextView) item.findViewById(R.id.record_time_text);
            recordStatusText = (TextView) item.findViewById(R.id.record_status_text);
        }
    }
}
