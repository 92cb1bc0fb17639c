/*
 * Shows two team totals fetched once when the screen is created. onCreate creates the loader,
 * binds the title and the two count views in init, and then calls getDatas. getDatas posts the
 * stored commparam and token to the getURLNEW() base plus Url.TeamRecord, and its callback copies
 * "num" and "totalMoney" from the response's "data" object into the views. There is no refresh;
 * reopening the screen loads the data again.
 */
package com.velbelio.lizhifu.activity.newuser;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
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
 * 团队战绩
 */
public class TeamRecordActivity extends BaseActivity implements View.OnClickListener {

    // 定义界面上面的返回键
    private TextView title_back_text;
    private LinearLayout title_back_ly;

    private TextView turnover_num_tv;//团队营业额
    private TextView weidian_num_tv;//团队微店数量


    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teamrecord);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        // The loader is created before getDatas runs, since that method shows it immediately.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        myApplication = (MyApplication) getApplication();
        init();
        // Runs after init because the callback writes to the text views that init binds.
        getDatas();
    }

    // 初始化界面
    protected void init() {
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        // The title text comes from the recordtitle string resource.
        title_back_text.setText(getResources().getString(R.string.recordtitle));

        turnover_num_tv= (TextView) findViewById(R.id.turnover_num_tv);
        weidian_num_tv= (TextView) findViewById(R.id.weidian_num_tv);

    }

    //控件点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                TeamRecordActivity.this.finish();
                break;
            default:
                break;
        }
    }

    private Loader loader;//加载动画
    /**
     * Enqueues a single request; the callback fills whichever of the two totals are present.
     */
    private void getDatas() {
        loader.showDailog(loader);
        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam",""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token",""));
        Request request = netRequest.doPostRequest(TeamRecordActivity.this, new StringBuffer(myApplication.getURLNEW()).append(Url.TeamRecord).toString(), params);
        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(TeamRecordActivity.this, new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {
                loader.showDailog(loader);
            }
            @Override
            public void onRequestSuccess(String result) {
                loader.dismissDailog();
                try{
                    JSONObject job=new JSONObject(result);
                    // "data" is read as a string and parsed separately for each field. If it is
                    // missing, the parse throws and the catch leaves both views with their layout
                    // text.
                    String numStr=new JSONObject(job.optString("data")).optString("num");
                    // An empty or absent "num" keeps the view's current text, and the totalMoney
                    // check below does the same.
                    if (!StringUtils.isEmpty(numStr)) {
                        weidian_num_tv.setText(numStr);
                    }
                    String moneyStr=new JSONObject(job.optString("data")).optString("totalMoney");
                    if (!StringUtils.isEmpty(moneyStr)) {
                        turnover_num_tv.setText(moneyStr);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onRequestFail(String errorMsg,String action) {
                // Failures only show the callback's message; the totals keep their current text.
                AppUtil.showToastExit(TeamRecordActivity.this, errorMsg);
            }
            @Override
            public void onRequestComplete() {
                // Closes the loader on every outcome, covering the failure path, which does not
                // dismiss it.
                loader.dismissDailog();
            }
        }));
    }

}
