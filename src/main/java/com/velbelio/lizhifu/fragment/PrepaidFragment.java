/*
 * Shows a grid of top-up amounts and a phone number field. Tapping an amount with an 11-digit
 * number opens TransferActivity carrying the payment extras. The flag passed to newInstance
 * selects between two modes: flag 0 versus any other value changes the hints, which money field is
 * sent, the zflb code and which note is shown. onCreateView inflates the layout and calls init,
 * which wires the grid and the input and then calls getData to load the amounts from the server.
 */
package com.velbelio.lizhifu.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.relatedpayment.TransferActivity;
import com.velbelio.lizhifu.adapter.PrepaidAdapter;
import com.velbelio.lizhifu.bean.PrepaidBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 话费充值
 */

public class PrepaidFragment extends Fragment {
    private View view;
    private EditText prepaid_phone_edt;
    private LinearLayout note_ly;
    private TextView note_text,gd_explain,tv_tishi;
    /**
     * The same list object is handed to PrepaidAdapter and refilled in place by getData, so item
     * clicks index the rows the grid is showing.
     */
    private List<PrepaidBean> list = new ArrayList<>();
    private PrepaidAdapter adapter;
    private int flag;
    private MyApplication myApplication;
    private Loader loader;
    private GridView prepaid_gridview;
    private String onoff;
    /**
     * flag is stored only in the field and not in the arguments, so an instance the framework
     * recreates starts with flag 0.
     */
    public static PrepaidFragment newInstance(int flag) {
        PrepaidFragment fragment = new PrepaidFragment();
        fragment.flag = flag;
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_prepaid, container, false);
        myApplication = (MyApplication) getActivity().getApplication();
        // The loader is created once per fragment instance and reused if the view is created
        // again.
        if (loader == null) {
            loader = new Loader(getActivity(), R.style.loader);
        }
        init();
        return view;
    }

    private void init() {
        note_text = (TextView) view.findViewById(R.id.note_text);
        note_ly= (LinearLayout) view.findViewById(R.id.note_ly);
        prepaid_phone_edt= (EditText) view.findViewById(R.id.prepaid_phone_edt);
        prepaid_gridview = (GridView) view.findViewById(R.id.fragmentprepaid_gridview);
        gd_explain= (TextView) view.findViewById(R.id.gd_explain);
        tv_tishi =(TextView) view.findViewById(R.id.tv_tishi);

        adapter = new PrepaidAdapter(getActivity(),list,flag);
        prepaid_gridview.setAdapter(adapter);
        // Flag 0 uses the phonetoast2 hint and tel_cz tip; any other value uses phonetoast3 and
        // tel_gdcz.
        if (flag == 0){
            prepaid_phone_edt.setHint(getResources().getString(R.string.phonetoast2));
            tv_tishi.setText(getResources().getString(R.string.tel_cz));
        }else{
            tv_tishi.setText(getResources().getString(R.string.tel_gdcz));
            prepaid_phone_edt.setHint(getResources().getString(R.string.phonetoast3));
        }
        //setOnItme
        prepaid_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only exactly 11 characters proceeds. An empty field shows phonetoast2, and any
                // other length, such as 10 digits, shows phonetoast.
                if(prepaid_phone_edt.getText().toString().length() == 11){
                    Intent intent1 = new Intent(getActivity(), TransferActivity.class);
                    // Uses the saved "fee_sid" value, or the literal default when none is stored.
                    intent1.putExtra("sid", (String) SharedPreferenceUtil.receiveData(getActivity(), "fee_sid", "44"));
                    // Flag 0 sends the item's money value, and other flags send gd_money. The zflb
                    // extra follows the same split, "7" versus "77".
                    if (flag == 0) {
                        intent1.putExtra("money", list.get(position).getMoney());
                    } else {
                        intent1.putExtra("money", list.get(position).getGd_money());
                    }
                    intent1.putExtra("headimg", "");
                    intent1.putExtra("sname", getContext().getResources().getString(R.string.prepaid));

                    if(flag == 0){
                        intent1.putExtra("zflb","7");
                    }else{
                        intent1.putExtra("zflb","77");
                    }
                    // hf is always taken from getHuafei, whatever the flag.
                    intent1.putExtra("hf", list.get(position).getHuafei());
                    intent1.putExtra("phone", prepaid_phone_edt.getText().toString());
                    intent1.putExtra("onoff",onoff);
                    startActivity(intent1);
                }else if(prepaid_phone_edt.getText().toString().length() == 0) {
                    AppUtil.showToastExit(getActivity(), getResources().getString(R.string.phonetoast2));
                }else {
                    AppUtil.showToastExit(getActivity(), getResources().getString(R.string.phonetoast));
                }
            }
        });



        //input checknumbel
        prepaid_phone_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                    // Cuts any input over 11 characters down to its first 11, so pasting 13 digits
                    // keeps the first 11. The setText call fires this watcher again, but the
                    // second pass sees length 11 and stops. setSelection puts the cursor back at
                    // the end, because setText moves it.
                    if (prepaid_phone_edt.getText().toString().length() > 11){
                        prepaid_phone_edt.setText(prepaid_phone_edt.getText().toString().substring(0,11));
                        prepaid_phone_edt.setSelection(prepaid_phone_edt.length());
                    }

            }
        });
        //network
        getData();
    }
    /**
     * Shows the loader, then GETs the base URL plus Url.Prepaid_new. Both the success and fail
     * paths dismiss the loader first, and onFail does nothing else.
     */
    private void getData() {
        loader.showDailog(loader);
        Httphelper.OkHttpGet(getActivity(), myApplication.getURL() + Url.Prepaid_new, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                loader.dismissDailog();
                try {
                    // This is a substring test on the raw body, so any response containing
                    // "errcode" takes this branch. Only the value -1 reacts, with a dialog whose
                    // button finishes the host activity; any other errcode leaves the screen
                    // unchanged.
                    if(data.contains("errcode")){
                        if(new JSONObject(data).getInt("errcode") == -1){
                            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                            builder.setMessage(getContext().getResources().getString(R.string.hdend));
                            builder.setPositiveButton(getContext().getResources().getString(R.string.sure), new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(android.content.DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getActivity().finish();
                                }
                            });
                            builder.create().show();
                        }
                    }else {
                        // Items replace any previously loaded ones.
                        JSONObject object = new JSONObject(data);
                        JSONArray jr = object.getJSONArray("data");
                        // A non-empty data array replaces the items and updates the notes. An
                        // empty array leaves the old items and shows the server's msg as a toast.
                        if(jr.length()>0){
                            list.clear();
                            for (int i = 0; i < jr.length(); i++) {
                                PrepaidBean prepaidBean = GsonUtil.parseGson(jr.getString(i),PrepaidBean.class);
                                list.add(prepaidBean);
                            }
                            adapter.notifyDataSetChanged();
                            // intro is read after the grid has already been refreshed, so if it is
                            // missing the exception is caught below with the new items shown but
                            // the notes left untouched.
                            String intro = object.getString("intro");
                            note_ly.setVisibility(View.VISIBLE);
                            // Flag 0 shows note_ly with the countryczhint text and hides
                            // gd_explain. Other flags hide note_ly again and show the server intro
                            // in gd_explain instead.
                            if (flag == 0) {
                                note_text.setText(getContext().getResources().getString(R.string.countryczhint));
                                gd_explain.setVisibility(View.GONE);
                            } else {
                                note_ly.setVisibility(View.GONE);
                                gd_explain.setVisibility(View.VISIBLE);
                                gd_explain.setText(intro);
                            }
                        }
                        else {
                            AppUtil.showToastExit(getActivity(),object.getString("msg"));

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }
}
