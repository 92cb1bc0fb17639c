/*
 * Shows an account's sub-merchant summary: three money totals and a list of sub-merchants, each of
 * which opens its turnover screen when tapped. onCreate creates the Loader, reads the stored user
 * info, and then calls init, which binds the adapter and calls getData once. getData posts the
 * user's id, writes the day, month and total amounts into their TextViews, and appends every
 * sub_merchant entry to the list shared with SubMerchantAdapter.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.SubMerchantAdapter;
import com.velbelio.lizhifu.bean.SubMerchantBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubMerchantActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout title_back_ly;
    private TextView title_back_text;

    private TextView subDayturnoverText, subMonthrewardText, subTotalrewardText;
    private ListView subListview;
    private SubMerchantAdapter subMerchantAdapter;
    /**
     * Shared by reference with SubMerchantAdapter. It is only ever appended to, and getData runs
     * once per onCreate, so each entry is added once per screen.
     */
    private List<SubMerchantBean> list = new ArrayList<SubMerchantBean>();

    private UserinfoBean userinfoBean;
    private Loader loader;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submerchant);
        // The Loader and userinfoBean are set before init because init calls getData, which shows
        // the loader and reads the user id.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        myApplication = (MyApplication) getApplication();
        userinfoBean = SharedPreferenceUtil.getUserInfo(SubMerchantActivity.this);
        init();
    }

    private void init() {

        title_back_ly = findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        title_back_text = findViewById(R.id.title_back_text);
        title_back_text.setText(getResources().getString(R.string.subaccount));

        subDayturnoverText = findViewById(R.id.sub_dayturnover_text);
        subMonthrewardText = findViewById(R.id.sub_monthreward_text);
        subTotalrewardText = findViewById(R.id.sub_totalreward_text);
        subListview = findViewById(R.id.sub_listview);

        // The adapter is attached before getData, so the notifyDataSetChanged in the reply reaches
        // a bound list view.
        subMerchantAdapter = new SubMerchantAdapter(this, list);
        subListview.setAdapter(subMerchantAdapter);
        getData();

        subListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SubMerchantActivity.this, SubTurnoverActivity.class);
                // Passes the tapped sub-merchant's id as uid and its name as sname.
                intent.putExtra("uid", list.get(position).getId());
                intent.putExtra("sname", list.get(position).getName());
                startActivity(intent);
            }
        });
    }

    private void getData() {
        // Each branch of both callbacks below dismisses this loader, including a non-zero errcode,
        // which otherwise shows nothing to the user.
        loader.showDailog(loader);
        FormBody body = new FormBody.Builder()
                .add("user_id", userinfoBean.getId())
                .build();
        Httphelper.OkHttpPost(SubMerchantActivity.this, myApplication.getURL() + Url.Sub_Merchant, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("errcode") == 0) {
                        JSONObject dataObject = object.getJSONObject("data");
                        // The amounts are shown exactly as the server's strings, with no
                        // formatting.
                        subDayturnoverText.setText(dataObject.getString("day_money"));
                        subMonthrewardText.setText(dataObject.getString("month_money"));
                        subTotalrewardText.setText(dataObject.getString("total_money"));
                        // Each sub_merchant element is turned back into text and parsed by Gson
                        // one at a time; the adapter is notified once after the loop.
                        JSONArray jsonArray = dataObject.getJSONArray("sub_merchant");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SubMerchantBean subMerchantBean = GsonUtil.parseGson(jsonArray.getString(i), SubMerchantBean.class);
                            list.add(subMerchantBean);
                        }
                        subMerchantAdapter.notifyDataSetChanged();
                        loader.dismissDailog();
                    } else {
                        loader.dismissDailog();
                    }
                } catch (JSONException e) {
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
        }
    }
}
