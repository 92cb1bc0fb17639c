/*
 * Shows a card-bag menu whose rows each open another screen: vouchers, coupons, team-leader reward
 * detail and group-buy coupons, plus a back row. On creation it binds the views, then posts one
 * request for the team-leader reward total, shows a loading dialog while it runs, and writes the
 * returned total into a count label. The total is also kept in a field and passed to the
 * reward-detail screen when that row is tapped, so a tap before a successful response passes null.
 */
package com.velbelio.lizhifu.activity.newhome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.newhome.subactivity.CouponActivity;
import com.velbelio.lizhifu.activity.newhome.subactivity.TuanZhangRewardDetailActivity;
import com.velbelio.lizhifu.activity.newhome.subactivity.VoucherActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellsGroupQuanListActivity;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 卡包
 */
public class CardBagActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout title_back_ly, voucher_ll, crash_ll, teamre_ll, spell_ll;
    private TextView title_back_text, teamre_num_tv;
    /**
     * Loading dialog shared by onCreate's request and its callback, which show and dismiss it.
     */
    private Loader loader;
    /**
     * Reward total from the last successful response; it stays null until one arrives or if
     * parsing fails before it is set.
     */
    private String total;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardbag);
        //状态栏颜色
        StatusBarCompat.setStatusBarColor(CardBagActivity.this, getResources().getColor(R.color.white));
        // The loader must exist before getTeamRewardNume runs, because that method shows it
        // straight away.
        if (null == loader) {
            loader = new Loader(this, R.style.loader);
        }
        // Set before getTeamRewardNume, which reads the base URL from the application object.
        myApplication = (MyApplication) getApplication();
        // Views must be bound before the request starts, since the success callback writes into
        // teamre_num_tv.
        init();
        getTeamRewardNume();
    }

    /**
     * Looks up every row and label, sets the screen title, and registers this activity as the
     * click listener for each tappable row.
     */
    protected void init() {
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText(getResources().getString(R.string.cardbag));
        voucher_ll = (LinearLayout) findViewById(R.id.cardbg_voucher_ll);
        voucher_ll.setOnClickListener(this);
        crash_ll = (LinearLayout) findViewById(R.id.cardbg_crash_ll);
        crash_ll.setOnClickListener(this);
        teamre_ll = (LinearLayout) findViewById(R.id.cardbg_teamreward_ll);
        teamre_ll.setOnClickListener(this);
        teamre_num_tv = (TextView) findViewById(R.id.teamreward_num_tv);
        spell_ll = (LinearLayout) findViewById(R.id.cardbg_spellgroup_ll);
        spell_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Row ids not listed here fall through and do nothing.
        switch (v.getId()) {
            case R.id.title_back_ly:
                CardBagActivity.this.finish();
                break;
            case R.id.cardbg_voucher_ll:
                startActivity(new Intent(CardBagActivity.this, VoucherActivity.class));//现金红包 VoucherActivity
                break;
            case R.id.cardbg_crash_ll:
                startActivity(new Intent(CardBagActivity.this, CouponActivity.class));//优惠卡 CouponActivity
                break;
            case R.id.cardbg_teamreward_ll:
                intent = new Intent(CardBagActivity.this, TuanZhangRewardDetailActivity.class);//团长奖励 TuanZhangRewardDetailActivity
                // Passes whatever total holds at tap time; before a successful response this extra
                // is null.
                intent.putExtra("rewardnum", total);
                startActivity(intent);
                break;
            case R.id.cardbg_spellgroup_ll:
                startActivity(new Intent(CardBagActivity.this, SpellsGroupQuanListActivity.class));//拼团券
                break;
        }
    }

    /**
     * 我的团长奖励
     */
    private void getTeamRewardNume() {
        loader.showDailog(loader);
        // Saved values default to an empty string when nothing is stored, so the request is still
        // sent with empty fields.
        String commparam = (String) SharedPreferenceUtil.receiveData(CardBagActivity.this, "commparam", "");
        RequestParams requestParams = new RequestParams();
        requestParams.put("commparam", commparam);
        // The value stored under "token" is the one sent in the "timestamp" field.
        requestParams.put("timestamp", (String) SharedPreferenceUtil.receiveData(CardBagActivity.this, "token", ""));
        // Full endpoint is the application's base URL followed by the TuanZDetail path.
        StringBuffer stringBuffer = new StringBuffer(myApplication.getURLNEW());
        stringBuffer.append(Url.TuanZDetail);
        Request request = netRequest.doPostRequest(CardBagActivity.this, stringBuffer.toString(), requestParams);
        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(CardBagActivity.this,
                new NetworkRequestListener() {
                    @Override
                    public void onRequestBefore() {
                        loader.showDailog(loader);
                    }

                    @Override
                    public void onRequestSuccess(String result) {
                        // Dismissed here as well as in onRequestComplete.
                        loader.dismissDailog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // If the response has no "data" object, getJSONObject throws, the
                            // catch below logs it, and total and the label keep their earlier
                            // values.
                            JSONObject jo = jsonObject.getJSONObject("data");
                            // optString returns an empty string rather than throwing when "total"
                            // is missing.
                            total = jo.optString("total");
                            // An empty total leaves the label showing its existing text instead of
                            // blanking it.
                            if (!StringUtils.isEmpty(total)) {
                                teamre_num_tv.setText(total);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestFail(String errorCode, String msg) {
                        // Shows the error code, not the message, to the user.
                        AppUtil.showToastExit(CardBagActivity.this, errorCode);
                    }

                    @Override
                    public void onRequestComplete() {
                        loader.dismissDailog();
                    }
                }));
    }
}
