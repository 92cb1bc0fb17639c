/*
 * Fills a list widget with rows for string resource ids, each showing the string and one of seven
 * icons. The icon is chosen by comparing the id with R.string.myaccount, myorder, addressmanage,
 * mylian, myspell, check and myinvite. Rows come from item_usercenternew, with their image and
 * text views cached in a holder kept as the view's tag. getItem and getItemId return no data.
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

public class UcPersonalAdapter extends BaseAdapter {
    private Context context;
    private List<Integer> list;
    /**
     * getView picks icons by index, from 0 for R.string.myaccount to 6 for R.string.myinvite, so
     * this order must follow the branch order there.
     */
    private int[] img={
            R.drawable.personal_account,
            R.drawable.personal_order,
            R.drawable.personal_address,
            R.drawable.personal_mylian,
            R.drawable.myspell_img,//拼单
            R.drawable.mycheck_img,  //签到
            R.drawable.myinvite_img, //邀请
    };
    /**
     * The list is kept by reference, and getCount reads its current size on each call.
     */
    public UcPersonalAdapter(Context context, List<Integer> list){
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
        // A view is inflated only when no recycled view is offered. Otherwise the holder saved in
        // its tag is reused.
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
        // the reused view keeps the image it last showed.
        if (list.get(position)==R.string.myaccount){
            viewHodler.uc_image.setImageResource(img[0]);
        }else if (list.get(position)==R.string.myorder){
            viewHodler.uc_image.setImageResource(img[1]);
        }else if (list.get(position)==R.string.addressmanage){
            viewHodler.uc_image.setImageResource(img[2]);
        }else if (list.get(position)==R.string.mylian){
            viewHodler.uc_image.setImageResource(img[3]);
        }else if (list.get(position)==R.string.myspell){
            viewHodler.uc_image.setImageResource(img[4]);
        }else if (list.get(position)==R.string.check){
            viewHodler.uc_image.setImageResource(img[5]);
        }else if (list.get(position)==R.string.myinvite){
            viewHodler.uc_image.setImageResource(img[6]);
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
