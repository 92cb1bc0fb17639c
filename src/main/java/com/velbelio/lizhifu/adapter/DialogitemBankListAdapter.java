/*
 * Fills a bank-card picker with FourEleBankcardBean rows and lets the user make a card the
 * default. Each row shows the bank name with the Lastfour result of its number, plus a marker when
 * is_default is "1". Tapping a row's container passes its position, through the view tag, to
 * isset. isset posts the card id with stored commparam and token values to myApplication.getURL()
 * + Url.BanklistNewSet. When the reply has errcode 0, the ItemButtonCallback gets the tapped view;
 * otherwise the reply's msg is shown as a toast.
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
import com.velbelio.lizhifu.bean.FourEleBankcardBean;
import com.velbelio.lizhifu.myinterface.ItemButtonCallback;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;

import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogitemBankListAdapter extends BaseAdapter implements View.OnClickListener {
    private List<FourEleBankcardBean> list;
    private Context mContext;
    /**
     * Taken from the context's application object; it supplies the base URL for the request.
     */
    public MyApplication myApplication;
    private ItemButtonCallback itemButtonCallback;
    /**
     * onClick sets this before sending the request, and the success handler reads it, so the
     * callback gets whichever view was stored last when the response arrives.
     */
    private View view;

    public DialogitemBankListAdapter(Context mContext, List<FourEleBankcardBean> list, ItemButtonCallback itemButtonCallback) {
        this.list = list;
        this.mContext = mContext;
        this.itemButtonCallback = itemButtonCallback;
        // The context's application object must be a MyApplication, or this cast throws
        // ClassCastException.
        myApplication = (MyApplication) mContext.getApplicationContext();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BodyHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_banklistdailog, parent, false);
            holder = new BodyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BodyHolder) convertView.getTag();
        }
        if (list != null && list.size() > 0) {
            // Bank name "ABC" with a Lastfour result of "1234" gives "ABC(1234)".
            holder.bl_listbn_tv.setText(new StringBuffer(list.get(position).getBank_name())
                    .append("(").append(StringUtils.Lastfour(list.get(position).getBank_no()))
                    .append(")").toString());

            if (list.get(position).getIs_default().equals("1")) {
                holder.chosebank_iv.setVisibility(View.VISIBLE);
            } else {
                holder.chosebank_iv.setVisibility(View.GONE);
            }

            // The tag is reset on every bind, so a recycled row always reports the position it
            // currently shows. Every row registers this adapter as its click listener.
            holder.bankchange_ll.setTag(position);
            holder.bankchange_ll.setOnClickListener(this);
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {
        this.view = view;
        // The tag is the Integer set in getView, unboxed here to the list position.
        isset((Integer) view.getTag());
    }

    public void isset(int position) {

        try {
            // The "timestamp" field is filled from the stored "token" preference, and both stored
            // values are cast to String.
            FormBody body = new FormBody.Builder()
                    .add("commparam", (String) SharedPreferenceUtil.receiveData(mContext, "commparam", ""))
                    .add("timestamp", (String) SharedPreferenceUtil.receiveData(mContext, "token", ""))
                    .add("bank_id", list.get(position).getBank_card_id())
                    .build();
            Httphelper.OkHttpPost(mContext, myApplication.getURL() + Url.BanklistNewSet, body, new Httphelper.OnDataFinish() {
                @Override
                public void OnSuccess(String resultString) {
                    try {
                        JSONObject object = new JSONObject(resultString);
                        // Only errcode 0 counts as success; any other code shows the server's msg
                        // and skips the callback.
                        if (object.getInt("errcode") == 0) {
                            itemButtonCallback.callbakClick(DialogitemBankListAdapter.this.view);
                        } else {
                            AppUtil.showToastExit(mContext, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFail() {
                }
            });
        } catch (Exception e) {
            // An exception thrown while building the form or starting the request is printed, and
            // the tap has no other effect.
            e.printStackTrace();
        }
    }

    protected class BodyHolder {
        private TextView bl_listbn_tv, edym_text;
        private ImageView chosebank_iv;
        private LinearLayout bankchange_ll;
        public BodyHolder(View view) {
            bl_listbn_tv = view.findViewById(R.id.bl_listbn_tv);
            edym_text = view.findViewById(R.id.edym_text);
            bankchange_ll = view.findViewById(R.id.bankchange_ll);
            chosebank_iv = view.findViewById(R.id.chosebank_iv);
        }
    }
}
