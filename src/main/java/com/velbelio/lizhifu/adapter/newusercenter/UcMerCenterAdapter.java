/*
 * Fills a list widget with rows for string resource ids. Each row shows the string and an icon
 * picked by comparing the id with R.string.ddgl, meraccount, ystx and applyactivities. Rows come
 * from item_usercenternew and are reused through a holder kept in the view's tag. getItem and
 * getItemId carry no data.
 */
package com.velbelio.lizhifu.adapter.newusercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;

import java.util.List;

public class UcMerCenterAdapter extends BaseAdapter {
    private Context context;
    private List<Integer> list;
    /**
     * The order must match getView: index 0 for R.string.ddgl, 1 for meraccount, 2 for ystx and 3
     * for applyactivities.
     */
    private int[] img={
            R.drawable.merchant_order,
            R.drawable.merchant_account,
            R.drawable.merchant_tx,
            R.drawable.merchant_apply,
    };
    public UcMerCenterAdapter(Context context, List<Integer> list){
        this.list=list;
        this.context=context;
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
        ViewHodler  viewHodler =null;
        // A view is inflated only when the widget offers no recycled one. Otherwise the cached
        // holder is read back from the tag.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_usercenternew,null);
            viewHodler =new ViewHodler(convertView);
            convertView.setTag(viewHodler);
        }else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        // Each entry must be a string resource id, because getString throws on any other id.
        viewHodler.uc_text.setText(context.getString(list.get(position)));
        // Integer entries unbox for ==, so matching is by value. An unmatched id sets no icon, and
        // the view keeps the image from its previous use.
        if (list.get(position)==R.string.ddgl){
            viewHodler.uc_image.setImageResource(img[0]);
        }else if (list.get(position)==R.string.meraccount){
            viewHodler.uc_image.setImageResource(img[1]);
        }else if (list.get(position)==R.string.ystx){
            viewHodler.uc_image.setImageResource(img[2]);
        }else if (list.get(position)==R.string.applyactivities){
            viewHodler.uc_image.setImageResource(img[3]);
        }
        return convertView;
    }
    protected  class ViewHodler{
        private ImageView uc_image;
        private TextView uc_text;
        public ViewHodler(View view){
            uc_image= (ImageView) view.findViewById(R.id.uc_image);
            uc_text= (TextView) view.findViewById(R.id.uc_text);
        }
    }
}
