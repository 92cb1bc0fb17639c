/*
 * Shows a bottom dialog with a payment amount and one chosen bank card, lets the user slide over
 * to a card list to pick another, and hands the chosen card id to a listener on confirm.
 * onCreateDialog reads the "amount" and "list" arguments, sizes the window and calls initView,
 * which preselects the first card. Row taps in the list come back through callbakClick, which
 * updates the selection, reloads the list from the server and slides back to the confirm panel.
 * The card list must be non-empty when the dialog is built, and the listener must be set before
 * the confirm button is tapped.
 */
package com.velbelio.lizhifu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.bankcard.mybanklist.MyBankListActivity;
import com.velbelio.lizhifu.adapter.DialogitemBankListAdapter;
import com.velbelio.lizhifu.bean.FourEleBankcardBean;
import com.velbelio.lizhifu.myinterface.ItemButtonCallback;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.refreshView.MyListView;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡列表的dialogfragment
 */

public class BankListFDailogFragment extends DialogFragment implements ItemButtonCallback {
    /**
     * Card list shared by the label, the adapter and the selection logic; filled from the "list"
     * argument and later refilled in place by getTXbanklist.
     */
    private ArrayList<FourEleBankcardBean> list;
    private RelativeLayout bl_sure_rv,bl_list_rv;
    private ImageView bl_close_iv,bl_back_iv;
    private TextView bl_amout_tv,mrbankname_text,bl_sure_tv;
    private MyListView bl_lv;
    private LinearLayout bankchang_ll,bl_add_ll;
    private DialogitemBankListAdapter dialogitemBankListAdapter;
    private String amout;
    /**
     * Four slide animations loaded in initView and paired in the click handlers: one pair moves
     * from the confirm panel to the list panel, the other pair moves back.
     */
    private Animation slide_left_to_left,slide_right_to_left,slide_left_to_right,slide_left_to_left_in; //切换动画
    private MyApplication myApplication;
    /**
     * Id of the currently selected card; it starts as the first card's id and is what onSureClick
     * receives.
     */
    private String bank_card_id;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    //设置回调方法
    private onSureDidlogListster onsureDidlogListster;
    /**
     * Must be called before the confirm button is tapped, because the click handler calls the
     * listener directly.
     */
    public void setOnSureDidlogListster(onSureDidlogListster onsureDidlogListster) {
        this.onsureDidlogListster = onsureDidlogListster;
    }
    public interface onSureDidlogListster {
        void onSureClick(String bank_card_id);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if(bundle!=null){
            amout =  bundle.getString("amount");
            list = bundle.getParcelableArrayList("list");
        }
        // BottomDialog style with no title bar; touching outside the dialog cancels it.
        Dialog mDialog = new Dialog(getActivity(), R.style.BottomDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.frgdailog_banklist);
        mDialog.setCanceledOnTouchOutside(true);

        Window window = mDialog.getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Multiplying before dividing keeps integer precision: a 1920-pixel-high display gives
        // 1920 * 3 / 5 = 1152, whereas 3 / 5 in integer math would be 0.
        lp.height = getActivity().getWindowManager().getDefaultDisplay().getHeight() * 3 / 5;
        window.setAttributes(lp);
        initView(mDialog);
        return mDialog;
    }

    /**
     * Returns without doing anything if the host activity is missing or finishing.
     * dismissAllowingStateLoss lets it run even after the activity state has been saved, where a
     * plain dismiss would throw.
     */
    public void dismissDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        super.dismissAllowingStateLoss();
    }


    /**
     *  overwrite  show method
     * @param manager
     * @param
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception from showing, such as a commit after state was saved, is printed instead
        // of crashing the caller, and the dialog simply does not appear.
        try {
            super.show(manager, tag);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initView(Dialog dialog) {
        myApplication = (MyApplication) getActivity().getApplication();
        bl_sure_rv = (RelativeLayout) dialog.findViewById(R.id.bl_sure_rv);
        bl_list_rv = (RelativeLayout) dialog.findViewById(R.id.bl_list_rv);
        bl_close_iv = (ImageView) dialog.findViewById(R.id.bl_close);
        bl_back_iv = (ImageView) dialog.findViewById(R.id.bl_back);
        bankchang_ll = (LinearLayout) dialog.findViewById(R.id.bankchang_ll);
        bl_add_ll = (LinearLayout) dialog.findViewById(R.id.bl_add_ll);
        bl_amout_tv = (TextView) dialog.findViewById(R.id.bl_amout_tv);
        mrbankname_text = (TextView) dialog.findViewById(R.id.mrbankname_text);
        bl_sure_tv = (TextView) dialog.findViewById(R.id.bl_sure_tv);
        bl_lv = (MyListView) dialog.findViewById(R.id.bl_lv);
        // Passing this as the ItemButtonCallback routes row taps to callbakClick.
        dialogitemBankListAdapter = new DialogitemBankListAdapter(getContext(),list,this);
        bl_lv.setAdapter(dialogitemBankListAdapter);
        bl_close_iv.setOnClickListener(listener);
        bl_back_iv.setOnClickListener(listener);
        bankchang_ll.setOnClickListener(listener);
        bl_add_ll.setOnClickListener(listener);
        bl_sure_tv.setOnClickListener(listener);

        // The dialog always opens on the confirm panel, with the list panel hidden.
        bl_sure_tv.setVisibility(View.VISIBLE);
        bl_list_rv.setVisibility(View.GONE);

        // Prefixes the amount with the yuan sign, so "100" shows as ￥100. A missing argument
        // appends the text "null".
        bl_amout_tv.setText(new StringBuffer("￥").append(amout).toString());
        // The label format is bank name, Lastfour of the card number in parentheses, a dash, then
        // the user name. callbakClick builds the same label for a picked card.
        mrbankname_text.setText(new StringBuffer(list.get(0).getBank_name()).append("(")
                .append(StringUtils.Lastfour(list.get(0).getBank_no())).append(")").append("-").append(list.get(0).getUser_name()).toString());
        bank_card_id = list.get(0).getBank_card_id();

        slide_left_to_left = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_left_to_left);
        slide_right_to_left = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_right_to_left);

        slide_left_to_right = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_left_to_right);

        slide_left_to_left_in = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_left_to_left_in);
    }

    /**
     * Posts commparam, the stored "token" value under the key "timestamp", and status 1. Only a
     * response with errcode 0 and a non-empty data array replaces the list contents and refreshes
     * the adapter. An empty array, other errcodes, a JSON error or a failure leave the current
     * list as it is.
     */
    private void getTXbanklist() {

        FormBody requestBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(getContext(), "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(getContext(), "token", ""))
                .add("status", "1")
                .build();

        // The endpoint is the application base URL followed by Url.MyNewBanklist.
        Httphelper.OkHttpPost(getContext(), new StringBuffer(myApplication.getURL()).append(Url.MyNewBanklist).toString(), requestBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                try {
                    JSONObject jb = new JSONObject(data);
                    if (jb.getInt("errcode") == 0) {
                        JSONArray jr = jb.getJSONArray("data");
                        if (jr.length() > 0) {
                            // Clears and refills the existing list object rather than assigning a
                            // new one, so the adapter built over it sees the new rows after
                            // notifyDataSetChanged.
                            list.clear();
                            for (int i = 0; i < jr.length(); i++) {
                                FourEleBankcardBean UserBank = GsonUtil.parseGson(jr.getString(i), FourEleBankcardBean.class);
                                list.add(UserBank);
                            }
                            dialogitemBankListAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail() {

            }
        });

    }
    /**
     * Dispatches on the clicked view id. Close and add both dismiss the dialog, and add also opens
     * MyBankListActivity. Back and bankchang_ll swap the two panels in opposite directions.
     * Confirm reports bank_card_id before dismissing.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case  R.id.bl_close:
                    getDialog().dismiss();
                    break;
                case R.id.bl_back:
                    // Reverses the bankchang_ll transition: the confirm panel slides back in from
                    // the left and the list panel slides out to the right.
                    bl_sure_rv.startAnimation(slide_left_to_left_in);
                    bl_sure_rv.setVisibility(View.VISIBLE);
                    bl_list_rv.startAnimation(slide_left_to_right);
                    bl_list_rv.setVisibility(View.GONE);
                    break;
                case R.id.bankchang_ll:
                    bl_sure_rv.startAnimation(slide_left_to_left);
                    bl_sure_rv.setVisibility(View.GONE);
                    bl_list_rv.startAnimation(slide_right_to_left);
                    bl_list_rv.setVisibility(View.VISIBLE);
                    break;
                case R.id.bl_add_ll:
                    getDialog().dismiss();
                    Intent intent = new Intent(getContext(), MyBankListActivity.class);
                    getContext().startActivity(intent);
                    break;
                case R.id.bl_sure_tv:
                    // Reports the current selection, which is the first card unless a row was
                    // picked in callbakClick.
                    onsureDidlogListster.onSureClick(bank_card_id);
                    getDialog().dismiss();
                    break;
            }
        }
    };
    @Override
    public void callbakClick(View view) {
        // The row view's tag must hold its position as an Integer; the cast unboxes it, so a
        // missing tag would throw.
        int tag = (int) view.getTag();
        //select bank start animation
        if (view.getId() == R.id.bankchange_ll){
            if(list.size()>0){
                if(tag<list.size()){
                    bank_card_id = list.get(tag).getBank_card_id();
                    mrbankname_text.setText(new StringBuffer(list.get(tag).getBank_name()).append("(")
                            .append(StringUtils.Lastfour(list.get(tag).getBank_no())).append(")").append("-")
                            .append(list.get(tag).getUser_name()).toString());
                    // The id and label are captured before the reload starts, so refilling the
                    // list does not change the selection that confirm will report.
                    getTXbanklist();
                    bl_sure_rv.startAnimation(slide_left_to_left_in);
                    bl_sure_rv.setVisibility(View.VISIBLE);
                    bl_list_rv.startAnimation(slide_left_to_right);
                    bl_list_rv.setVisibility(View.GONE);
                }
            }
        }

    }
}
