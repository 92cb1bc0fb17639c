/*
 * Shows the details of one ad red envelope. onCreate builds the views and binds an adapter to the
 * shared list, then posts a form request with stored common parameters and the envelope id from
 * the intent. On success the response's data is parsed into a RedDetailsBean, which fills the
 * header, the amount and the summary line. Its received entries are appended to the list and the
 * adapter is told to refresh. The loader dialog is shown before the request and dismissed on every
 * outcome of the callback.
 */
package com.velbelio.lizhifu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.RedDetailsAdapter;
import com.velbelio.lizhifu.bean.RedDetailsBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.RoundImageView;
import com.velbelio.lizhifu.view.TitleLinearLayout;
import com.velbelio.lizhifu.view.refreshView.MyListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsRedDetailsActivity extends BaseActivity {
    private TitleLinearLayout adhb_title;// 标题头部
    private RoundImageView ad_head_img;// 图标
    private TextView ad_name_text;// 广告名称
    private TextView ad_tagline_text;// 广告标语
    private TextView ad_money_text;// 红包金额
    private TextView ad_type_text;//金额单位
    private TextView hb_explain_text;// 红包信息
    private MyListView ad_listview;// 下方列表
    /**
     * The same list instance is handed to the adapter in init, so it must be filled in place with
     * addAll rather than reassigned, or the adapter would keep showing the old list.
     */
    private List<RedDetailsBean.ReceivedBean> list = new ArrayList<>();
    private RedDetailsAdapter redDetailsAdapter;

    private Loader loader;
    private MyApplication myApplication;
    private RedDetailsBean redDetailsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adhb);
        // Creates the loader only once; getData shows it and every callback branch dismisses it.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        myApplication = (MyApplication) getApplication();
        init();
    }

    private void init() {
        adhb_title = (TitleLinearLayout) findViewById(R.id.adhb_title);
        adhb_title.setTitleText("广告红包");
        ad_head_img = (RoundImageView) findViewById(R.id.ad_head_img);
        ad_name_text = (TextView) findViewById(R.id.ad_name_text);
        ad_tagline_text = (TextView) findViewById(R.id.ad_tagline_text);
        ad_money_text = (TextView) findViewById(R.id.ad_money_text);
        ad_type_text = (TextView) findViewById(R.id.ad_type_text);
        hb_explain_text = (TextView) findViewById(R.id.hb_explain_text);
        ad_listview = (MyListView) findViewById(R.id.ad_listview);
        ad_listview.setFocusable(false);
        // The adapter starts over an empty list; rows appear only after getData's success callback
        // appends to it and calls notifyDataSetChanged.
        redDetailsAdapter = new RedDetailsAdapter(this, list);
        ad_listview.setAdapter(redDetailsAdapter);
        // Runs last because the callback writes to all the views and to the adapter set up above.
        getData();
    }

    private void getData() {
        loader.showDailog(loader);
        FormBody body = new FormBody.Builder()
                .add("commparam", ((String) SharedPreferenceUtil.receiveData(this, "commparam", "")))
                .add("timestamp", ((String) SharedPreferenceUtil.receiveData(this, "token", "")))
                .add("red_envelopes_id", getIntent().getStringExtra("red_envelope_id"))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.RedDetails, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // errcode 0 means success; any other value dismisses the loader and shows the
                    // server's "msg" as a toast.
                    if (jsonObject.getInt("errcode") == 0) {
                        redDetailsBean = GsonUtil.parseGson(jsonObject.getString("data"), RedDetailsBean.class);
                        RedDetailsBean.SelfReceivedBean selfReceivedBean = redDetailsBean.getSelf_received();
                        // An icon starting with "http" is loaded as is, otherwise it is treated as
                        // relative and prefixed with Url.TXSERVICE. For example "img/a.png"
                        // becomes Url.TXSERVICE + "img/a.png". With a null icon the image is left
                        // unchanged.
                        if (selfReceivedBean.getIco() != null) {
                            if (selfReceivedBean.getIco().startsWith("http")) {
                                Imagload(selfReceivedBean.getIco(), AdsRedDetailsActivity.this, ad_head_img);
                            } else {
                                Imagload(Url.TXSERVICE + selfReceivedBean.getIco(), AdsRedDetailsActivity.this, ad_head_img);
                            }
                        }
                        ad_tagline_text.setText(redDetailsBean.getAd_title());
                        // The "mer" type hides the amount and its unit and shows only the
                        // nickname. Any other type shows both, and a null amount is shown as
                        // "0.00".
                        if (getIntent().getStringExtra("type").equals("mer")){
                            ad_money_text.setVisibility(View.GONE);
                            ad_type_text.setVisibility(View.GONE);
                            if (selfReceivedBean.getNickname() != null) {
                                ad_name_text.setText(selfReceivedBean.getNickname());
                            }
                        } else {
                            ad_money_text.setVisibility(View.VISIBLE);
                            ad_type_text.setVisibility(View.VISIBLE);
                            if (selfReceivedBean.getNickname() != null) {
                                ad_name_text.setText(selfReceivedBean.getNickname());
                            }
                            if (selfReceivedBean.getAmount() != null){
                                ad_money_text.setText(selfReceivedBean.getAmount());
                            }else {
                                ad_money_text.setText("0.00");
                            }
                        }
                        // Built from four bean values; with received_num 3, number 10,
                        // received_amount 6 and amount 20 the text reads "已领取3/10个，共6/20券".
                        hb_explain_text.setText("已领取" + redDetailsBean.getReceived_num() + "/" + redDetailsBean.getNumber() + "个，共" + redDetailsBean.getReceived_amount() + "/" + redDetailsBean.getAmount() + "券");
                        // Appends, so rows would pile up if this request ran twice; init calls
                        // getData only once.
                        list.addAll(redDetailsBean.getReceived());
                        redDetailsAdapter.notifyDataSetChanged();
                        loader.dismissDailog();
                    } else {
                        loader.dismissDailog();
                        AppUtil.showToastExit(AdsRedDetailsActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed response only dismisses the loader and logs the trace, with no
                    // message to the user.
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // A network failure dismisses the loader and shows a connection-failed toast.
                loader.dismissDailog();
                AppUtil.showToastExit(AdsRedDetailsActivity.this, "网络连接失败");
            }
        });
    }
}
