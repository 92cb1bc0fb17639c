/*
 * Binds FourEleBankcardBean records into item_mybanklist rows, showing the bank name, card type,
 * formatted card number, a default badge and an action label chosen from the auth and default
 * flags. Each row's seting_fl frame is tagged with the row position, and its clicks go through the
 * adapter's onClick to the ItemButtonCallback, which can read the tag to find the tapped card. The
 * list and the callback are set only by the three-argument constructor, and getItemCount and
 * onClick read them directly, so that constructor must be used before the adapter is attached.
 */
package com.velbelio.lizhifu.adapter.recycleadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.FourEleBankcardBean;
import com.velbelio.lizhifu.myinterface.ItemButtonCallback;
import com.velbelio.lizhifu.utils.base.StringUtils;

import java.util.List;

/**
 * 我的银行卡适配器
 */

public class MyBanklistAdapter extends BaseRecyclerAdapter<MyBanklistAdapter.MyBanklistHolder,FourEleBankcardBean> implements View.OnClickListener{

    /**
     * Holds the caller's list by reference, so the caller's later changes show after a notify call
     * on this adapter.
     */
    private List<FourEleBankcardBean> list;
    private ItemButtonCallback itemButtonCallback;
    public MyBanklistAdapter(Context context) {
        super(context);
    }

    public MyBanklistAdapter(Context context,List<FourEleBankcardBean> list,ItemButtonCallback itemButtonCallback) {
        super(context);
        this.list=list;
        this.itemButtonCallback=itemButtonCallback;
    }

    @Override
    public MyBanklistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mybanklist, parent, false);
        return new MyBanklistHolder(view, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(MyBanklistHolder holder, int position) {
        // A null entry skips all binding, so a recycled row keeps whatever the previous binding
        // left in its views.
        if(list.get(position)!=null){
            FourEleBankcardBean model=list.get(position);
            // Each text is written only when StringUtils.isEmpty reports it non-empty; an empty
            // value leaves the old text of the recycled holder in place.
            if(!StringUtils.isEmpty(model.getBank_name())){
                holder.bankname_tv.setText(model.getBank_name());
            }
            if (!StringUtils.isEmpty(model.getBank_card_type())){
                holder.banktype_tv.setText(model.getBank_card_type());
            }
            if(!StringUtils.isEmpty(model.getBank_no())){
                // The card number is passed through StringUtils.Spacefourhide before display, not
                // shown raw.
                holder.bankidcard_tv.setText(StringUtils.Spacefourhide(model.getBank_no()));
            }
            // The badge shows only for is_default exactly "1"; null, empty or any other value
            // hides it.
            if(!StringUtils.isEmpty(model.getIs_default())&&model.getIs_default().equals("1")){
                holder.isset_tv.setVisibility(View.VISIBLE);
                holder.isset_tv.setText(context.getResources().getString(R.string.moren));
            }else {
                holder.isset_tv.setVisibility(View.GONE);
            }

            // For example, auth_status "0" or "2" shows goyz, "1" with is_default "0" shows
            // default_set, and "1" with "1" hides the label. Other pairs, such as auth_status "3",
            // match no branch and leave the label as the last binding set it.
            if(!StringUtils.isEmpty(model.getAuth_status())&&(model.getAuth_status().equals("0")||model.getAuth_status().equals("2"))){
                holder.setting_tv.setVisibility(View.VISIBLE);
                holder.setting_tv.setText(context.getResources().getString(R.string.goyz));
                holder.setting_tv.setBackground(context.getResources().getDrawable(R.drawable.bg_gooddetail_radio_broder));

            }else if("1".equals(model.getAuth_status())&&"0".equals(model.getIs_default())){
                holder.setting_tv.setVisibility(View.VISIBLE);
                holder.setting_tv.setText(context.getResources().getString(R.string.default_set));
                holder.setting_tv.setBackground(context.getResources().getDrawable(R.drawable.bg_gooddetail_radio_broder));

            }else if("1".equals(model.getAuth_status())&&"1".equals(model.getIs_default())){
                holder.setting_tv.setVisibility(View.GONE);
            }

            // The tag is set on every bind because holders are recycled and the tag must match the
            // row now shown.
            holder.seting_fl.setTag(position);
            holder.seting_fl.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View view) {
        // The clicked view goes to the callback unchanged, so the callback gets the row from the
        // view's tag.
        itemButtonCallback.callbakClick(view);
    }

    public class MyBanklistHolder extends BaseViewHolder {
        private TextView bankname_tv,isset_tv,banktype_tv,bankidcard_tv,setting_tv;
        private FrameLayout seting_fl;

        public MyBanklistHolder(View view, OnItemClickListener onItemClickListener) {
            super(view, onItemClickListener);
            bankname_tv = (TextView) view.findViewById(R.id.bankname_tv);
            isset_tv = (TextView) view.findViewById(R.id.isset_tv);
            banktype_tv = (TextView) view.findViewById(R.id.banktype_tv);
            // The card number view is the layout's bankno_tv.
            bankidcard_tv = (TextView) view.findViewById(R.id.bankno_tv);
            setting_tv = (TextView) view.findViewById(R.id.setting_tv);
            seting_fl = (FrameLayout) view.findViewById(R.id.seting_fl);
        }
    }
}
