/*
 * Binds a list of ReceiverBean addresses to rows that show the name with the phone, the full
 * address and a default marker, plus three clickable areas for set-default, edit and delete.
 * getView reuses each row's ViewHolder from the view tag. It then stamps every clickable area with
 * a string tag built from the bean id, the row position and an action code. The adapter is the
 * listener for those areas and passes each click to the ItemButtonCallback, which has to read the
 * tag to learn the row and the action.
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
import com.velbelio.lizhifu.bean.ReceiverBean;
import com.velbelio.lizhifu.myinterface.ItemButtonCallback;
import com.velbelio.lizhifu.utils.base.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiverAddressAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The constructor replaces this empty list, so the adapter reads the caller's list object
     * directly and sees any change the caller makes to it.
     */
    private List<ReceiverBean> list = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    private ItemButtonCallback itemButtonCallback;

    public ReceiverAddressAdapter(Context context, List<ReceiverBean> list, ItemButtonCallback itemButtonCallback) {
        this.context = context;
        this.list = list;
        this.itemButtonCallback = itemButtonCallback;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id changes when rows are inserted or removed above
        // it.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        try {
            ViewHolder viewHolder;
            if (convertView == null) {
                // The row is inflated with a null parent, so the root layout parameters are not
                // resolved against the list. The holder kept in the tag lets later recycles skip
                // the findViewById lookups.
                convertView = layoutInflater.inflate(R.layout.item_receiveraddress, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (list.size() > 0 && list.size() > i) {
                // Joins the user name, two tab characters and the phone as returned by
                // StringUtils.hidePhoneNum.
                viewHolder.addressNameText.setText(new StringBuffer().append(list.get(i).getUser()).append("\t\t").append(StringUtils.hidePhoneNum(list.get(i).getPhone())).toString());
                // Concatenates province, city, district and street address with no separator, so
                // "A", "B", "C" and "D" give "ABCD".
                viewHolder.addressText.setText(new StringBuffer().append(list.get(i).getProvince()).append(list.get(i).getCity()).append(list.get(i).getDistrict()).append(list.get(i).getAddress()).toString());
                // A default_flag of "1" marks the default address. A null flag counts as not default.
                if ("1".equals(list.get(i).getDefault_flag())) {
                    viewHolder.defaultImg.setImageResource(R.drawable.xz);
                    viewHolder.defaulttext.setText(R.string.default_address);
                } else {
                    viewHolder.defaultImg.setImageResource(R.drawable.wxz);
                    viewHolder.defaulttext.setText(R.string.default_set);
                }
                // Tag format: "<id>|<position>|<action>" (0 = set default, 1 = edit, 2 = delete)
                viewHolder.defaultSetLy.setOnClickListener(this);
                // A bean with id 42 at position 3 gets "42|3|0" here; the edit and delete tags
                // below differ only in the last digit.
                viewHolder.defaultSetLy.setTag(new StringBuffer().append(list.get(i).getId()).append("|").append(i).append("|").append("0").toString());
                viewHolder.addressEditLy.setOnClickListener(this);
                viewHolder.addressEditLy.setTag(new StringBuffer().append(list.get(i).getId()).append("|").append(i).append("|").append("1").toString());
                viewHolder.addressDelLy.setOnClickListener(this);
                viewHolder.addressDelLy.setTag(new StringBuffer().append(list.get(i).getId()).append("|").append(i).append("|").append("2").toString());
            }
            return convertView;
        } catch (Exception e) {
            e.printStackTrace();
            return convertView != null ? convertView : new View(context);
        }
    }

    protected class ViewHolder {
        private TextView addressNameText;
        private TextView addressText;
        private TextView defaulttext;
        private LinearLayout defaultSetLy;
        private ImageView defaultImg;
        private LinearLayout addressEditLy;
        private LinearLayout addressDelLy;

        public ViewHolder(View view) {
            addressNameText = view.findViewById(R.id.address_name_text);
            addressText = view.findViewById(R.id.address_text);
            defaulttext = view.findViewById(R.id.default_text);
            defaultSetLy = view.findViewById(R.id.default_set_ly);
            defaultImg = view.findViewById(R.id.default_img);
            addressEditLy = view.findViewById(R.id.address_edit_ly);
            addressDelLy = view.findViewById(R.id.address_del_ly);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view goes through unchanged; its tag string is the only link back to the row
        // and the action.
        itemButtonCallback.callbakClick(v);
    }
}
