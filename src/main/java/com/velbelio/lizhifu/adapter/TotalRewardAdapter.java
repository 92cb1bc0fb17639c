/*
 * Binds a list of TotalRewardBean records to item_totalreward rows, one row per record, and
 * recycles row views through a ViewHodler kept in each view's tag. For each position, getView
 * writes the amount and the date. It picks a button background from the status and ok fields and a
 * type label from packet_type. It shows see_time only for one status/ok combination. Taps on a
 * row's button go to the ItemButtonCallback passed to the constructor, with the row position
 * stored in the button's tag.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.TotalRewardBean;
import com.velbelio.lizhifu.myinterface.ItemButtonCallback;

import java.util.List;

/**
 * 红包列表适配器
 */
public class TotalRewardAdapter extends BaseAdapter {
    Context context;
    /**
     * Held by reference, not copied, so changes the owner makes appear on the next refresh of the
     * list view. getCount treats null as empty, and getView is only asked for positions below
     * getCount.
     */
    List<TotalRewardBean> list;
    /**
     * Receives every click on a row button through the listener that getView attaches.
     */
    ItemButtonCallback itemButtonCallback;

    public TotalRewardAdapter(Context context, List<TotalRewardBean> list, ItemButtonCallback itemButtonCallback) {
        this.context = context;
        this.list = list;
        this.itemButtonCallback = itemButtonCallback;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never calls getView and never reaches
        // the unchecked list.get calls.
        return list != null ? list.size() : 0;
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
    public View getView(int position, View converView, ViewGroup parent) {
        ViewHodler hodler;
        // A new row is inflated only when the list view has no recycled view to offer; the holder
        // caches the child lookups so later binds skip findViewById.
        if (converView == null) {
            converView = LayoutInflater.from(context).inflate(R.layout.item_totalreward, null);
            hodler = new ViewHodler(converView);
            converView.setTag(hodler);
        } else {
            // A recycled row still carries the text, visibility and background of the record it
            // showed before, so the fields below are written again for this position.
            hodler = (ViewHodler) converView.getTag();
        }
        // Bold is set on every bind, not only when the row is inflated, so recycled rows get it as
        // well.
        hodler.item_tr_reward_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // A null or empty reward both show "0.00". Any other string is shown as given, without
        // number formatting; for example, "3.5" stays "3.5".
        if (list.get(position).getReward() != null) {
            if (list.get(position).getReward() != null && !list.get(position).getReward().equals("")) {
                hodler.item_tr_reward_text.setText(list.get(position).getReward());
            } else {
                hodler.item_tr_reward_text.setText("0.00");
            }
        } else {
            hodler.item_tr_reward_text.setText("0.00");
        }

        // The date line is hidden when dateint is null or empty; otherwise it is shown with its
        // raw text.
        if (list.get(position).getDateint() != null) {
            if (list.get(position).getDateint().equals("")) {
                hodler.item_tr_time_text.setVisibility(View.GONE);
            } else {
                hodler.item_tr_time_text.setVisibility(View.VISIBLE);
                hodler.item_tr_time_text.setText(list.get(position).getDateint());
            }
        } else {
            hodler.item_tr_time_text.setVisibility(View.GONE);
        }
        // Status "0" gives btn_lqy when ok is "0" and btn_lq for any other ok, including null.
        // Status "1" and a null status give btn_yl, and "2" gives btn_gq. Any other status leaves
        // the background the row already had.
        if (list.get(position).getStatus() != null) {
            if (list.get(position).getStatus().equals("0")) {
                if (list.get(position).getOk() != null) {
                    if (list.get(position).getOk().equals("0")) {
                        hodler.item_tr_btn.setBackgroundResource(R.drawable.btn_lqy);
                    } else {
                        hodler.item_tr_btn.setBackgroundResource(R.drawable.btn_lq);
                    }
                } else {
                    hodler.item_tr_btn.setBackgroundResource(R.drawable.btn_lq);
                }
            } else if (list.get(position).getStatus().equals("1")) {
                hodler.item_tr_btn.setBackgroundResource(R.drawable.btn_yl);
            } else if (list.get(position).getStatus().equals("2")) {
                hodler.item_tr_btn.setBackgroundResource(R.drawable.btn_gq);
            }
        } else {
            hodler.item_tr_btn.setBackgroundResource(R.drawable.btn_yl);

        }
        // The shared callback receives only the clicked View, so the position travels on the
        // button's tag.
        hodler.item_tr_btn.setTag(position);
        // A fresh listener is attached on every bind and replaces the one left from the row's
        // previous position.
        hodler.item_tr_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TotalRewardAdapter.this.itemButtonCallback.callbakClick(v);
            }
        });


        // A null, empty or literal "null" packet_type hides the label. Codes "0" to "7", "11" and
        // "12" each pick their own string, and any other code falls back to normalhb. Codes are
        // compared as exact strings, so "07" falls back to normalhb.
        if (list.get(position).getPacket_type() != null) {
            if (!list.get(position).getPacket_type().equals("") && !list.get(position).getPacket_type().equals("null")) {
                hodler.item_tr_type_text.setVisibility(View.VISIBLE);
                // This makes item_time_text visible whenever a type is shown, but the see_time
                // block below runs afterwards and decides its final visibility.
                hodler.item_time_text.setVisibility(View.VISIBLE);
                if (list.get(position).getPacket_type().equals("0")) {
                    hodler.item_tr_type_text.setText(context.getResources().getString(R.string.rewardhb));
                } else if (list.get(position).getPacket_type().equals("1")) {
                    hodler.item_tr_type_text.setText(context.getResources().getString(R.string.consumehb));
                } else if (list.get(position).getPacket_type().equals("2")) {
                    hodler.item_tr_type_text.setText(context.getResources().getString(R.string.sharehb));
                } else if (list.get(position).getPacket_type().equals("3")) {
                    hodler.item_tr_type_text.setText(context.getResources().getString(R.string.glhb));
                } else if (list.get(position).getPacket_type().equals("4")) {
                    hodler.item_tr_type_text.setText(context.getResources().getString(R.string.adverhb));
                } else if (list.get(position).getPacket_type().equals("5")) {
                    hodler.item_tr_type_text.setText(context.getResources().getString(R.string.ddianhb));
                } else if (list.get(position).getPacket_type().equals("6")) {
                    hodler.item_tr_type_text.setText(context.getResources().getString(R.string.checkhb));
                } else if (list.get(position).getPacket_type().equals("7")) {
                    hodler.item_tr_type_text.setText(context.getResources().getString(R.string.fanhb));
                } else if (list.get(position).getPacket_type().equals("11")) {
                    hodler.item_tr_type_text.setText(context.getResources().getString(R.string.yjhb));
                } else if (list.get(position).getPacket_type().equals("12")) {
                    hodler.item_tr_type_text.setText(context.getResources().getString(R.string.deviendhb));
                } else {
                    hodler.item_tr_type_text.setText(context.getResources().getString(R.string.normalhb));
                }
            } else {
                hodler.item_tr_type_text.setVisibility(View.GONE);
            }
        } else {
            hodler.item_tr_type_text.setVisibility(View.GONE);
        }


        // item_time_text stays visible only when see_time is not null, empty or "null" and both
        // status and ok equal "0". The constant-first equals calls handle a null status or ok.
        // Example: status "0" with ok "1" hides it.
        if (list.get(position).getSee_time() != null) {
            if (!list.get(position).getSee_time().equals("") && !list.get(position).getSee_time().equals("null")) {
                if ("0".equals(list.get(position).getStatus())) {
                    if ("0".equals(list.get(position).getOk())) {
                        hodler.item_time_text.setVisibility(View.VISIBLE);
                        hodler.item_time_text.setText(list.get(position).getSee_time());
                    } else {
                        hodler.item_time_text.setVisibility(View.GONE);
                    }
                } else {
                    hodler.item_time_text.setVisibility(View.GONE);
                }
            } else {
                hodler.item_time_text.setVisibility(View.GONE);
            }
        } else {
            hodler.item_time_text.setVisibility(View.GONE);

        }
        return converView;
    }

    /**
     * Holds the looked-up child views of one inflated row; it is created once per inflation and
     * reused through the view tag.
     */
    protected class ViewHodler {
        TextView item_tr_reward_text;
        TextView item_tr_time_text;
        ImageView item_tr_img;
        Button item_tr_btn;
        TextView item_tr_type_text;
        TextView item_time_text;

        public ViewHodler(View v) {
            item_tr_reward_text = (TextView) v.findViewById(R.id.item_tr_reward_text);
            item_tr_time_text = (TextView) v.findViewById(R.id.item_tr_time_text);
            item_tr_img = (ImageView) v.findViewById(R.id.item_tr_img);
            item_tr_btn = (Button) v.findViewById(R.id.item_tr_btn);
            item_tr_type_text = (TextView) v.findViewById(R.id.item_tr_type_text);
            item_time_text = (TextView) v.findViewById(R.id.item_time_text);
        }

    }
}
