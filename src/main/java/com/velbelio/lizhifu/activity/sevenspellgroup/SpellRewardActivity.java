/*
 * Shows the user's seven-spell reward balances and links each reward category to its detail list.
 * onCreate binds views in init and then calls getData, which posts the stored session values to
 * the reward endpoint. On success it writes each non-empty amount from the response's "data"
 * object into its text view. onClick closes the screen, opens the transfer-out screen or its
 * history, or opens one shared list screen whose "type" extra, "1" to "4", names the reward row
 * tapped. The Loader built in onCreate is the progress dialog shown around that request.
 */
package com.velbelio.lizhifu.activity.sevenspellgroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.sevenspellgroup.spellturnout.SpellTurnOutActivity;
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

//七拼模块
public class SpellRewardActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout title_back_ly;
    private TextView title_back_text,totalnumtv,mynumtv,linenumtv,offnumtv,dongnumtv,friendnumtv;
    /**
     * Four of these rows open the shared reward list. usedreward_ll is bound to R.id.spellused_ll
     * and opens the transfer-out history instead.
     */
    private RelativeLayout linereward_ll,offreward_ll,dongreward_ll,friendsreward_ll,
    usedreward_ll;
    private Loader loader;
    private MyApplication myApplication;
    private Button spellrezc_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spellreward);
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.white));
        if (loader==null){
            loader = new Loader(this,R.style.loader);
        }

        myApplication =(MyApplication) getApplication();
        init();
        getData();
    }
    /**
     * Registers this activity as click listener for the back bar, the five rows and the transfer
     * button. The six amount views are only filled later, by getData.
     */
    protected void init(){
        title_back_ly=findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        title_back_text=findViewById(R.id.title_back_text);
        title_back_text.setText(getResources().getString(R.string.spellreward));
        linereward_ll=findViewById(R.id.linereward_ll);
        linereward_ll.setOnClickListener(this);
        offreward_ll=findViewById(R.id.offreward_ll);
        offreward_ll.setOnClickListener(this);
        dongreward_ll=findViewById(R.id.dongreward_ll);
        dongreward_ll.setOnClickListener(this);
        friendsreward_ll=findViewById(R.id.friendsreward_ll);
        friendsreward_ll.setOnClickListener(this);
        usedreward_ll=findViewById(R.id.spellused_ll);
        usedreward_ll.setOnClickListener(this);
        totalnumtv=findViewById(R.id.spelltotal_num_tv);
        mynumtv=findViewById(R.id.spellmy_num_tv);
        linenumtv=findViewById(R.id.linereward_num_tv);
        offnumtv=findViewById(R.id.offreward_num_tv);
        dongnumtv=findViewById(R.id.dongreward_num_tv);
        friendnumtv=findViewById(R.id.friendsreward_num_tv);
        spellrezc_btn=findViewById(R.id.spellrezc_btn);
        spellrezc_btn.setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {
        Intent mIntent;
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            case R.id.spellrezc_btn:
                mIntent = new Intent(SpellRewardActivity.this, SpellTurnOutActivity.class);
                startActivity(mIntent);
                break;
            case R.id.spellused_ll:
                mIntent = new Intent(SpellRewardActivity.this, SpellTurnOutListActivity.class);
                startActivity(mIntent);
                break;
            // The four reward rows share one target screen and differ only in the "type" extra
            // they pass: the direct-push row sends "1", management "2", frozen "3" and VIP "4".
            case R.id.linereward_ll:
                //直推奖
                mIntent = new Intent(SpellRewardActivity.this, SpellCommonListActivity.class);
                mIntent.putExtra("type","1");
                startActivity(mIntent);
                break;
            case R.id.offreward_ll:
                //全球渠道管理奖励
                mIntent = new Intent(SpellRewardActivity.this, SpellCommonListActivity.class);
                mIntent.putExtra("type","2");
                startActivity(mIntent);
                break;
            case R.id.dongreward_ll:
                //全球渠道冻结奖励
                mIntent = new Intent(SpellRewardActivity.this, SpellCommonListActivity.class);
                mIntent.putExtra("type","3");
                startActivity(mIntent);
                break;
            case R.id.friendsreward_ll:
                //全球VIP奖励
                mIntent = new Intent(SpellRewardActivity.this, SpellCommonListActivity.class);
                mIntent.putExtra("type","4");
                startActivity(mIntent);
                break;

        }
    }

    /**
     * 获取我的金额
     */
    private void getData() {
        // The dialog is shown both here and again in onRequestBefore, and is dismissed in both
        // onRequestSuccess and onRequestComplete.
        loader.showDailog(loader);
        RequestParams params = new RequestParams();
        // Both values are read from shared preferences with an empty-string default, so a missing
        // session sends empty strings rather than failing here. The "timestamp" parameter is
        // filled from the stored "token" entry.
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""));

        // Uses the getURLNEW base rather than the getURL base that SpellOkActivity uses, joined
        // with the SpellMyReward path.
        Request request = netRequest.doPostRequest(this, new StringBuffer().append(myApplication.getURLNEW()).append(Url.SpellMyReward).toString(), params);
        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(this, new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {
                loader.showDailog(loader);
            }

            @Override
            public void onRequestSuccess(String result) {
                loader.dismissDailog();
                JSONObject mJsonObject;
                JSONObject mJsonObject1;
                try {
                    mJsonObject = new JSONObject(result);
                    // getJSONObject throws if "data" is absent or not an object. The catch below
                    // then prints the trace, and every amount keeps its current text.
                    mJsonObject1 = mJsonObject.getJSONObject("data");
                    // Each field is written only when optString returns non-empty text, so a
                    // missing key (optString gives "") leaves the previous value shown. Mapping:
                    // total_prize_remain to the total, total_prize to the user's own amount,
                    // push_prize to direct push, freeze to dongnumtv, mana_prize to offnumtv,
                    // vip_prize to friendnumtv.
                    if (!StringUtils.isEmpty(mJsonObject1.optString("total_prize_remain"))) {
                        totalnumtv.setText(mJsonObject1.optString("total_prize_remain"));
                    }
                    if (!StringUtils.isEmpty(mJsonObject1.optString("total_prize"))) {
                        mynumtv.setText(mJsonObject1.optString("total_prize"));
                    }
                    if (!StringUtils.isEmpty(mJsonObject1.optString("push_prize"))) {
                        linenumtv.setText(mJsonObject1.optString("push_prize"));
                    }
                    if (!StringUtils.isEmpty(mJsonObject1.optString("freeze"))) {
                        dongnumtv.setText(mJsonObject1.optString("freeze"));
                    }
                    if (!StringUtils.isEmpty(mJsonObject1.optString("mana_prize"))) {
                        offnumtv.setText(mJsonObject1.optString("mana_prize"));
                    }
                    if (!StringUtils.isEmpty(mJsonObject1.optString("vip_prize"))) {
                        friendnumtv.setText(mJsonObject1.optString("vip_prize"));
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(String error, String msg) {
                // The error text from the callback is passed with this activity to
                // AppUtil.showToastExit.
                AppUtil.showToastExit(SpellRewardActivity.this, error);
            }


            @Override
            public void onRequestComplete() {
                loader.dismissDailog();
            }
        }));
    }

    /**
     * Only defers to super, so amounts are fetched once in onCreate and are not refreshed when
     * returning from the transfer-out screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
