/*
 * Fills a list widget with one row per string resource id in the given list. Each row shows that
 * string's text and an icon chosen by matching the id against eight known ids. getView inflates
 * item_usercenternew only when no recycled view is offered, stores a holder with the image and
 * text views as the view's tag, and reads that holder back on reuse. getItem and getItemId give no
 * per-position data.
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

public class UcCompServiceAdapter extends BaseAdapter {
    private Context context;
    private List<Integer> list;
    /**
     * getView picks icons by index, from index 0 for R.string.cooperate to index 7 for
     * R.string.publicitymaterials, so reordering this array changes which label gets which icon.
     */
    private int[] img={
            R.drawable.comp_coorper, //合作
            R.drawable.comp_collect,//我的收藏
            R.drawable.comp_information,//平台资讯
            R.drawable.comp_share,//分享推广
            R.drawable.comp_newgui,//新人指引
            R.drawable.comp_plat,//联联平台介绍
            R.drawable.comp_kfu,//客服
            R.drawable.ownpubmater,//公众号一键复制
    };
    /**
     * The list is kept by reference, and getCount reads its current size on each call.
     */
    public UcCompServiceAdapter(Context context, List<Integer> list){
        this.list=list;
        this.context=context;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers cannot fetch row data through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler  viewHodler =null;
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_usercenternew,null);
            viewHodler =new ViewHodler(convertView);
            convertView.setTag(viewHodler);
        }else {
            // A recycled row brings its holder along, so the findViewById lookups run only once
            // per inflated view.
            viewHodler = (ViewHodler) convertView.getTag();
        }
        // getString throws if the id is not a string resource, so every entry must be an R.string
        // id.
        viewHodler.uc_text.setText(context.getString(list.get(position)));
        // list.get returns an Integer that is unboxed for ==, so ids are compared by value. An id
        // matching no branch sets no icon, and the reused view keeps whatever image it showed
        // before.
        if (list.get(position)==R.string.cooperate){
            viewHodler.uc_image.setImageResource(img[0]);
        }else if (list.get(position)==R.string.mycollect){
            viewHodler.uc_image.setImageResource(img[1]);
        }else if (list.get(position)==R.string.platformation){
            viewHodler.uc_image.setImageResource(img[2]);
        }else if (list.get(position)==R.string.generalize){
            viewHodler.uc_image.setImageResource(img[3]);
        }else if (list.get(position)==R.string.newguidce){
            viewHodler.uc_image.setImageResource(img[4]);
        }else if (list.get(position)==R.string.lianplatform){
            viewHodler.uc_image.setImageResource(img[5]);
        }else if (list.get(position)==R.string.kefu){
            viewHodler.uc_image.setImageResource(img[6]);
        }else if (list.get(position)==R.string.publicitymaterials){
            viewHodler.uc_image.setImageResource(img[7]);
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
