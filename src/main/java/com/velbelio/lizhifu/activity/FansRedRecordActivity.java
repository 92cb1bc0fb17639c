/*
 * Shows a paged list of red-packet records: sent ones when the "type" extra is "mer" and received
 * ones when it is "user". onCreate creates the loader and calls init, which binds the views,
 * attaches the adapter to the shared list and requests the first page. getData and getUserData
 * post the same form to different endpoints. Each one appends the returned rows to the list,
 * updates the header totals and refreshes the adapter. Pull-down resets page to 1 and clears the
 * list before reloading. Pull-up increments page, and a failed request rolls that increment back.
 */
package com.velbelio.lizhifu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.FansredrecordAdapter;
import com.velbelio.lizhifu.bean.FansredrecordBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.TitleLinearLayout;
import com.velbelio.lizhifu.view.refreshView.MyListView;
import com.velbelio.lizhifu.view.refreshView.PullToRefreshView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FansRedRecordActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{

    private TitleLinearLayout recordTitle;
    private TextView recordTotalText;
    private TextView recordNumText;
    private PullToRefreshView recordPull;
    private MyListView record_listview;
    private TextView  record_note_text;

    private FansredrecordAdapter fansredrecordAdapter;

    /**
     * One-based page number, sent as page_current. It goes up on each pull-up, goes back to 1 on
     * pull-down, and is lowered after a failed request but never below 1.
     */
    private int page=1;
    /**
     * Holds the records from every page loaded so far. The adapter gets this same list object, so
     * addAll followed by notifyDataSetChanged is enough to show new rows. Only a pull-down refresh
     * clears it.
     */
    private List<FansredrecordBean.ListBean>list=new ArrayList<>();
    private MyApplication myApplication;




    /**
     * Created once in onCreate and shared by every request. It is shown before each post and
     * dismissed in each callback path.
     */
    private Loader loader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fansredrecord);
        if (loader==null) {
            loader=new Loader(FansRedRecordActivity.this,R.style.loader);
        }
        myApplication=(MyApplication)getApplication();
        init();
    }

    private void init() {
        recordTitle=(TitleLinearLayout) findViewById(R.id.record_title);
        recordTotalText=(TextView) findViewById(R.id.record_total_text);
        recordNumText=(TextView) findViewById(R.id.record_num_text);
        recordPull=(PullToRefreshView) findViewById(R.id.record_pull);
        record_note_text= (TextView) findViewById(R.id.record_note_text);
        record_listview=(MyListView) findViewById(R.id.record_listview);
        fansredrecordAdapter=new FansredrecordAdapter(FansRedRecordActivity.this,list);
        record_listview.setAdapter(fansredrecordAdapter);



        recordPull.setOnFooterRefreshListener(this);
        recordPull.setOnHeaderRefreshListener(this);
        recordPull.setLastUpdated(new Date().toLocaleString());
        // The "type" extra must be present, because getStringExtra returns null for a missing
        // extra and equals would then throw. Any value other than "mer" or "user" loads nothing
        // and leaves the title unset.
        if (getIntent().getStringExtra("type").equals("mer")){
            getData();
            recordTitle.setTitleText("发出的红包");
        }else if(getIntent().getStringExtra("type").equals("user")){
            getUserData();
            recordTitle.setTitleText("收到的红包");
        }

    }

    /**
     * Requests the current page of sent records from the FansRedList endpoint and merges the
     * result into the list.
     */
    protected void getData(){
        loader.showDailog(loader);
        // The saved "token" preference goes out under the form name "timestamp". Both preferences
        // default to an empty string when they were never saved.
        FormBody requestBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(FansRedRecordActivity.this,"commparam",""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(FansRedRecordActivity.this,"token",""))
                .add("page_current",page+"")
                .build();
        Httphelper.OkHttpPost(FansRedRecordActivity.this, myApplication.getURL()+ Url.FansRedList, requestBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String jsonStr) {
                try {
                    JSONObject jsonObject=new JSONObject(jsonStr);
                    // An errcode of 0 means success; any other code only shows the server's msg,
                    // and the list is left as it was.
                    if (jsonObject.getInt("errcode")==0){
                       FansredrecordBean fansredrecordBean= GsonUtil.parseGson(jsonObject.getString("data"),FansredrecordBean.class);
                        // The amount replaces the header text only when it is non-empty. Otherwise
                        // the text from the earlier page, or the layout default, stays.
                        if (!StringUtils.isEmpty(fansredrecordBean.getHaeder().getAmount()))
                            recordTotalText.setText(fansredrecordBean.getHaeder().getAmount());
                        if (!StringUtils.isEmpty(fansredrecordBean.getHaeder().getNum()))
                            recordNumText.setText("发出"+fansredrecordBean.getHaeder().getNum()+"个红包");
                        else
                            recordNumText.setText("发出0个红包");
                        // The page is appended before the emptiness checks, so list.size() already
                        // includes it. Example: page 3 returns 0 rows while 20 are loaded, so the
                        // note stays hidden and an all-loaded toast appears. If page 1 returns 0
                        // rows, the list is empty and the empty note becomes visible.
                        list.addAll(fansredrecordBean.getList());
                        if (fansredrecordBean.getList().size()>0){
                            record_note_text.setVisibility(View.GONE);
                        }else {
                            if (list.size()>0) {
                                record_note_text.setVisibility(View.GONE);
                                AppUtil.showToastExit(FansRedRecordActivity.this, "已全部加载");
                            }else {
                                record_note_text.setVisibility(View.VISIBLE);
                            }
                        }
                        fansredrecordAdapter.notifyDataSetChanged();

                    }else {
                        AppUtil.showToastExit(FansRedRecordActivity.this,jsonObject.getString("msg"));
                    }
                    // Reached for both errcode outcomes; the catch below also dismisses, so a
                    // malformed response does not leave the loader showing.
                    loader.dismissDailog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loader.dismissDailog();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                // Undoes the pull-up increment so that the next pull-up asks for the same page
                // again. Page 1 is never lowered.
                if (page>1) page--;
            }
        });
    }
    /**
     * Same flow as getData, but it uses the UserFansRed endpoint and "received" wording in the
     * count text.
     */
    protected void getUserData(){
        loader.showDailog(loader);
        FormBody requestBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(FansRedRecordActivity.this,"commparam",""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(FansRedRecordActivity.this,"token",""))
                .add("page_current",page+"")
                .build();
        Httphelper.OkHttpPost(FansRedRecordActivity.this, myApplication.getURL()+ Url.UserFansRed, requestBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String jsonStr) {
                try {
                    JSONObject jsonObject=new JSONObject(jsonStr);
                    if (jsonObject.getInt("errcode")==0){
                        FansredrecordBean fansredrecordBean= GsonUtil.parseGson(jsonObject.getString("data"),FansredrecordBean.class);
                        if (!StringUtils.isEmpty(fansredrecordBean.getHaeder().getAmount()))
                            recordTotalText.setText(fansredrecordBean.getHaeder().getAmount());
                        if (!StringUtils.isEmpty(fansredrecordBean.getHaeder().getNum()))
                            recordNumText.setText("收到"+fansredrecordBean.getHaeder().getNum()+"个红包");
                        else
                            recordNumText.setText("收到0个红包");
                        list.addAll(fansredrecordBean.getList());
                        if (fansredrecordBean.getList().size()>0){
                            record_note_text.setVisibility(View.GONE);
                        }else {
                            if (list.size()>0) {
                                record_note_text.setVisibility(View.GONE);
                                AppUtil.showToastExit(FansRedRecordActivity.this, "已全部加载");
                            }else {
                                record_note_text.setVisibility(View.VISIBLE);
                            }
                        }

                        fansredrecordAdapter.notifyDataSetChanged();

                    }else {
                        AppUtil.showToastExit(FansRedRecordActivity.this,jsonObject.getString("msg"));
                    }
                    loader.dismissDailog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loader.dismissDailog();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                if (page>1) page--;
            }
        });
    }

    /**
     * A pull-down starts over from page 1. The list is cleared before the request so that the
     * reloaded first page replaces the old rows instead of being appended to them.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        page=1;
        if (getIntent().getStringExtra("type").equals("mer")){
            list.clear();
            getData();
        }else if(getIntent().getStringExtra("type").equals("user")){
            list.clear();
            getUserData();
        }
        // The refresh header is marked complete right after the asynchronous request is started,
        // not when its response arrives. The first call also stamps the current time in the header
        // label.
        recordPull.onHeaderRefreshComplete("更新于:"+ Calendar.getInstance().getTime().toLocaleString());
        recordPull.onHeaderRefreshComplete();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The increment happens before the request, so the request asks for the next page. onFail
        // reverts it if the request fails.
        page++;
        if (getIntent().getStringExtra("type").equals("mer")){
            getData();
        }else if(getIntent().getStringExtra("type").equals("user")){
            getUserData();
        }
        // Completed at once, while the request is still in flight; the new rows show up later when
        // notifyDataSetChanged runs.
        recordPull.onFooterRefreshComplete();
    }
}
