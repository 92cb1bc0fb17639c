/*
 * Lists OrbitBean records as rows of four text fields taken from getLl, getDateint, getAddll and
 * getDelll. The first row is drawn in the title color and every other row in the textaddress
 * color. Rows are recycled, with a ViewHolder stored as each row's tag.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.OrbitBean;
import com.velbelio.lizhifu.utils.base.StringUtils;

import java.util.List;

public class OrbitMoreAdapter extends BaseAdapter {
    /**
     * Must be non-null, because getCount returns its size without a check.
     */
    private List<OrbitBean> list;
    private Context context;
    public OrbitMoreAdapter(Context context,List<OrbitBean> datas) {
        this.context = context;
        this.list = datas;
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int arg0) {
        return null;
    }
    @Override
    public long getItemId(int arg0) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_orbitmore, parent, false);
            convertView.setTag(new ViewHolder(convertView));
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Colors are set in both branches because a recycled view may have been row 0 before.
        if(position==0){
            holder.ormoreXxTv.setTextColor(context.getResources().getColor(R.color.title));
            holder.ormoreTimeTv.setTextColor(context.getResources().getColor(R.color.title));
            holder.ormoreZxTv.setTextColor(context.getResources().getColor(R.color.title));
            holder.ormoreJxTv.setTextColor(context.getResources().getColor(R.color.title));
        }else{
            holder.ormoreXxTv.setTextColor(context.getResources().getColor(R.color.textaddress));
            holder.ormoreTimeTv.setTextColor(context.getResources().getColor(R.color.textaddress));
            holder.ormoreZxTv.setTextColor(context.getResources().getColor(R.color.textaddress));
            holder.ormoreJxTv.setTextColor(context.getResources().getColor(R.color.textaddress));
        }
        // Ll is turned into text with String.valueOf and written only when that text is non-empty.
        if(!StringUtils.isEmpty(String.valueOf(list.get(position).getLl()))){
            holder.ormoreXxTv.setText(list.get(position).getLl()+"");
        }
        // Each of the other three fields is set to empty text when its value is empty, so a
        // recycled row shows nothing there rather than an earlier row's text.
        if(!StringUtils.isEmpty(list.get(position).getDateint())){
            holder.ormoreTimeTv.setText(list.get(position).getDateint());
        } else {
            holder.ormoreTimeTv.setText("");
        }
        if(!StringUtils.isEmpty(list.get(position).getAddll())){
            holder.ormoreZxTv.setText(list.get(position).getAddll());
        } else {
            holder.ormoreZxTv.setText("");
        }
        if(!StringUtils.isEmpty(list.get(position).getDelll())){
            holder.ormoreJxTv.setText(list.get(position).getDelll());
        } else {
            holder.ormoreJxTv.setText("");
        }
        return convertView;
    }
    /**
     * Caches the four TextViews so findViewById runs only once per inflated row.
     */
    protected class ViewHolder {
        private TextView ormoreTimeTv;
        private TextView ormoreXxTv;
        private TextView ormoreZxTv;
        private TextView ormoreJxTv;
        public ViewHolder(View convertView) {
            ormoreTimeTv =  convertView.findViewById(R.id.ormore_time_tv);
            ormoreXxTv =  convertView.findViewById(R.id.ormore_xx_tv);
            ormoreZxTv =  convertView.findViewById(R.id.ormore_zx_tv);
            ormoreJxTv =  convertView.findViewById(R.id.ormore_jx_tv);
        }
    }

}
