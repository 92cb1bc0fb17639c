/*
 * Shows picture slots given as strings. A non-empty entry is loaded through GlideImgManager from
 * the address that AppUtil.downpicUrl builds, and its delete icon is shown; an empty entry shows
 * the add drawable with the delete icon hidden. The delete icon carries the position tag and
 * forwards clicks to the ItemButtonCallback.
 */
package com.velbelio.lizhifu.adapter.recycleadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.myinterface.ItemButtonCallback;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;

import java.util.ArrayList;

public class OffinemorePicAdapter extends BaseRecyclerAdapter<OffinemorePicAdapter.OffinemorePicHolder,String> implements View.OnClickListener {
    private ArrayList<String> list;
    private ItemButtonCallback itemButtonCallback;
    public OffinemorePicAdapter(Context context) {
        super(context);
    }

    public OffinemorePicAdapter(Context context, ArrayList<String> list, ItemButtonCallback itemButtonCallback) {
        super(context);
        this.list=list;
        this.itemButtonCallback=itemButtonCallback;
    }


    @Override
    public OffinemorePicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_offinemorepic, parent, false);
        return new OffinemorePicHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(OffinemorePicHolder holder, int position) {
        try {
            // A null list or an out-of-range position skips the image work. Any exception is
            // printed and swallowed, so the click setup after the try block still runs.
            if(list!=null&&list.size()>0&&list.size()>position){
                // An empty string marks the add slot; for example, ["a.jpg", ""] binds one photo
                // and then an add tile.
                if(!StringUtils.isEmpty(list.get(position))){
                    GlideImgManager.loadImage(context, AppUtil.downpicUrl(context,list.get(position)),
                            holder.item_mp_photo_img);
                    holder.item_mp_del_img.setVisibility(View.VISIBLE);
                }else {
                    holder.item_mp_photo_img.setImageResource(R.drawable.add);
                    holder.item_mp_del_img.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The listener and tag are set even for the add slot, where the icon is GONE and cannot be
        // tapped.
        holder.item_mp_del_img.setOnClickListener(this);
        holder.item_mp_del_img.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Unlike onBindViewHolder, this reads the list with no null check, so a list must be
        // passed to the constructor.
        return this.list.size();
    }

    @Override
    public void onClick(View v) {
        itemButtonCallback.callbakClick(v);
    }

    public class OffinemorePicHolder extends BaseViewHolder {
        private ImageView item_mp_photo_img,item_mp_del_img;
        public OffinemorePicHolder(View view, OnItemClickListener onItemClickListener) {
            super(view, onItemClickListener);
            item_mp_photo_img = (ImageView) view.findViewById(R.id.item_mp_photo_img);
            item_mp_del_img = (ImageView) view.findViewById(R.id.item_mp_del_img);
        }
    }
}
