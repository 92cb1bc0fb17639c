/*
 * Loads the merchant-only vouchers once when the screen opens and lists them. Tapping a row opens
 * ShopsDatailsActivity with that voucher's sid. There is no paging or refresh. getData posts
 * commparam and the stored token to Url.VoucherList, and on errcode 0 parses each element of the
 * data array into list. The empty-state note appears when the array is empty or errcode is
 * non-zero.
 */
package com.velbelio.lizhifu.activity.newhome.subactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.ShopsDatailsActivity;
import com.velbelio.lizhifu.adapter.VoucherAdapter;
import com.velbelio.lizhifu.bean.VoucherBean;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.TitleLinearLayout;
import com.velbelio.lizhifu.view.refreshView.MyListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherActivity extends BaseActivity {

    private TitleLinearLayout voucherTitle;
    private MyListView voucher_lv;
    private TextView voucher_note_text;
    private VoucherAdapter voucherAdapter;
    /**
     * Filled only by getData, which appends without clearing. getData runs once from init, so rows
     * are not duplicated.
     */
    private List<VoucherBean> list = new ArrayList<>();
    private Loader loader;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        myApplication = (MyApplication) getApplication();
        init();
    }

    /**
     * 初始化
     */
    protected void init() {
        voucherTitle = (TitleLinearLayout) findViewById(R.id.voucher_title);
        voucherTitle.setTitleText("商家专用券");
        voucher_lv = (MyListView) findViewById(R.id.voucher_lv);
        voucher_note_text = (TextView) findViewById(R.id.voucher_note_text);
        voucherAdapter = new VoucherAdapter(VoucherActivity.this, list);
        voucher_lv.setAdapter(voucherAdapter);
        // The request is started before the click listener is attached. This is harmless because
        // the listener reads list only when a row is tapped.
        getData();
        voucher_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VoucherActivity.this, ShopsDatailsActivity.class);
                // The sid of the tapped voucher tells the shop details screen which shop to show.
                intent.putExtra("sid", list.get(position).getSid());
                startActivity(intent);
            }
        });
    }

    /**
     * 获取数据
     */
    protected void getData() {
        // Dismissed on success, on a JSONException and in onFail.
        loader.showDailog(loader);
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.VoucherList, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String value) {
                try {
                    JSONObject object = new JSONObject(value);
                    // A non-zero errcode shows the empty note and leaves the list untouched; the
                    // server's message is not displayed.
                    if (object.getInt("errcode") == 0) {
                        JSONArray array = object.getJSONArray("data");
                        // An empty array means no vouchers, so the note is shown in place of the
                        // list.
                        if (array.length() > 0) {
                            voucher_note_text.setVisibility(View.GONE);
                            for (int i = 0; i < array.length(); i++) {
                                VoucherBean voucherBean = GsonUtil.parseGson(array.getString(i), VoucherBean.class);
                                list.add(voucherBean);
                            }

                        } else {
                            voucher_note_text.setVisibility(View.VISIBLE);
                        }
                        // Runs once after the whole array is added rather than per item; on an
                        // empty array it simply redraws the unchanged list.
                        voucherAdapter.notifyDataSetChanged();
                    } else {
                        voucher_note_text.setVisibility(View.VISIBLE);
                    }
                    loader.dismissDailog();
                } catch (JSONException e) {
                    // A malformed reply only closes the loader; the list and note keep their
                    // previous state.
                    e.printStackTrace();
                    loader.dismissDailog();
                }
            }

            @Override
            public void onFail() {
                // A failed request only closes the loader, leaving the list empty and the note
                // unchanged.
                loader.dismissDailog();
            }
        });
    }

}
