/*
 * Fills a list widget with rows for string resource ids, each showing the string and one of four
 * icons. The icon is picked by comparing the id with R.string.teamturnover, teamrecord, payment
 * and turnovertx. Rows come from item_usercenternew, and their views are cached in a holder stored
 * as the row's tag. getItem and getItemId return no data.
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

public class UcMyTeamAdapter extends BaseAdapter {
    private Context context;
    private List<Integer> list;
    /**
     * The order must match getView: index 0 for R.string.teamturnover, 1 for teamrecord, 2 for
     * payment and 3 for turnovertx.
     */
    private int[] img={
            R.drawable.team_turnover, //团队营业额
            R.drawable.team_record,
            R.drawable.team_reward,
            R.drawable.team_tx,
    };
    public UcMyTeamAdapter(Context context, List<Integer> list){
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
        // the tag is reused.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_usercenternew,null);
            viewHodler =new ViewHodler(convertView);
            convertView.setTag(viewHodler);
        }else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        // Each entry must be a string resource id, because getString throws on any other id.
        viewHodler.uc_text.setText(context.getString(list.get(position)));
        // Integer entries unbox for ==, so matching is by value. An id outside the four sets no
        // icon, and the reused view keeps its earlier image.
        if (list.get(position)==R.string.teamturnover){
            viewHodler.uc_image.setImageResource(img[0]);
        }else if (list.get(position)==R.string.teamrecord){
            viewHodler.uc_image.setImageResource(img[1]);
        }else if (list.get(position)==R.string.payment){
            viewHodler.uc_image.setImageResource(img[2]);
        }else if (list.get(position)==R.string.turnovertx){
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
