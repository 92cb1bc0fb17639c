/*
 * Shows a grid of ApplyBean apps in two modes. In edit mode every app appears with an add or
 * delete badge, and tapping an unused app asks OnItemAddListener to add it, marking it used only
 * if the listener accepts. In non-edit mode with isUsest set and more than eight apps, only the
 * first seven appear plus a synthetic "more" cell, and tapping that cell swaps in the full list.
 * applyBeanList holds every entry, while list is what binding and getItemCount read; setisEditor
 * decides which one list is.
 */
package com.velbelio.lizhifu.adapter.recycleadapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.ApplyBean;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.net.Url;

import java.util.ArrayList;
import java.util.List;

public class OtherApplicationsdapter extends RecyclerView.Adapter<OtherApplicationsdapter.OtherApplicationsViewHolder> {
    /**
     * Starts as an empty list and is replaced by the caller's list when that list is non-null.
     */
    private List<ApplyBean> applyBeanList = new ArrayList<>();
    private List<ApplyBean> list;
    private OnItemAddListener listener;
    /**
     * isEdit is still true when the constructor runs, so the constructor always shows the full
     * list. setisEditor rebuilds list for the chosen mode.
     */
    private boolean isEdit = true ;
    private boolean isUsest = false ;
    private Context context;

    /**
     * context and isUsest are assigned before setisEditor runs because setisEditor reads both.
     */
    public OtherApplicationsdapter(Context context, @NonNull List<ApplyBean> applyBeanList, boolean isUsest) {
        this.context = context;
        if(applyBeanList!=null)this.applyBeanList = applyBeanList;
        Trace.e("dataapter.size",applyBeanList.size());
        this.isUsest = isUsest;
        setisEditor(isEdit);
        Trace.e("list.size",list.size());
    }

    @Override
    public OtherApplicationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_grid_item, parent, false);
        return new OtherApplicationsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OtherApplicationsViewHolder holder, int pos) {
        final int position = pos;
        // The size guard leaves the cell untouched when the position is past the end of list.
        if (list.size() > 0 && list.size()>position ) {
            Trace.e("list.size2",list.size()+"ge");
            final ApplyBean bean = list.get(position);
            // While the grid is cut short, cell 7 is the "more" cell. It has only a name, so it
            // gets more_img instead of a loaded icon.
            if(isUsest && !isEdit && list != applyBeanList && position == 7){
                holder.iv.setImageResource(R.drawable.more_img);
            }else{
                // For example, "img/a.png" is loaded as Url.TXSERVICENEW + "img/a.png", while an
                // icon starting with "http" is loaded as given. Both use shuiyin_z while loading
                // and on error.
                if (bean.getIcon().startsWith("http")) {
                    Glide.with(context).load(list.get(position).getIcon()).placeholder(R.drawable.shuiyin_z).error(R.drawable.shuiyin_z).into(holder.iv);
                } else {
                    Glide.with(context).load(Url.TXSERVICENEW+bean.getIcon()).placeholder(R.drawable.shuiyin_z).error(R.drawable.shuiyin_z).into(holder.iv);
                }
            }
            holder.text.setText(bean.getName());
            if (isEdit) {
                holder.squareRelativeLayout.setBackgroundColor(context.getResources().getColor(R.color.more_bg));
                holder.btn.setVisibility(View.VISIBLE);
                // is_use 0 shows more_add; any other value shows more_delete.
                holder.btn.setImageResource(bean.getIs_use()==0?R.drawable.more_add:R.drawable.more_delete);
                holder.squareRelativeLayout.setClickable(true);
                holder.squareRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entry is read from applyBeanList by the captured position. In edit
                        // mode list is applyBeanList, so this is the same entry the cell shows.
                        ApplyBean applyBean = applyBeanList.get(position);
                        if(applyBean.getIs_use() != 1 && listener !=null){
                            // is_use flips only when the listener returns true.
                            // notifyDataSetChanged then rebinds every cell, so all the badges
                            // refresh.
                            if(listener.add(applyBean)) {
                                applyBean.setIs_use(1);
                                holder.btn.setImageResource(R.drawable.more_delete);
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
            } else {
                // Clickable and the background are reset here because a holder may be recycled
                // from an edit-mode binding.
                holder.squareRelativeLayout.setClickable(false);
                holder.squareRelativeLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.btn.setVisibility(View.GONE);
                if (isUsest && list != applyBeanList && position == 7) {
                    holder.squareRelativeLayout.setClickable(true);
                    holder.squareRelativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Here list is the truncated copy built by setisEditor, so clearing it
                            // leaves applyBeanList intact before list is pointed at the full list.
                            list.clear();
                            list = applyBeanList;
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemAddListener(OnItemAddListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds list but does not notify the RecyclerView; the caller must call a notify method for
     * the change to show.
     */
    public void setisEditor(boolean isEditor){
        isEdit = isEditor;
        list = new ArrayList<>();
        if(isUsest && !isEdit){
            // For example, ten apps give seven real cells plus "more", eight cells in all. Exactly
            // eight apps show all eight with no "more" cell.
            if(applyBeanList.size()>8){
                for (int i = 0; i < 7 ; i++) {
                    list.add(applyBeanList.get(i));
                }
                // The placeholder bean gets only a name and lands at index 7, the index that
                // onBindViewHolder checks.
                ApplyBean applyBean=new ApplyBean();
                applyBean.setName(context.getResources().getString(R.string.more));
                list.add(applyBean);
            }else {
                list=applyBeanList;
            }
        }else {
            list = applyBeanList;
        }
    }

    public class OtherApplicationsViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private ImageView btn;
        private TextView text;
        private RelativeLayout squareRelativeLayout;

        public OtherApplicationsViewHolder(View view) {
            super(view);
            squareRelativeLayout = (RelativeLayout) view.findViewById(R.id.moreitem);
            iv = (ImageView) view.findViewById(R.id.iv);
            text = (TextView) view.findViewById(R.id.text);
            btn = (ImageView) view.findViewById(R.id.btn);
        }
    }

    /**
     * add returns whether the app was accepted; only true marks it as used.
     */
    public interface OnItemAddListener{
        public boolean add(ApplyBean bean);
    }
}
