/*
 * Lists the user's balance records page by page, backed by a pull-to-refresh list. getData posts
 * the stored commparam and token, order "0" and the current Page number to the Recharge endpoint,
 * then appends each parsed RechargeBean to a list the adapter shares. A header pull clears the
 * list and reloads page 1, while a footer pull requests the next page. Errcodes 5 and 12 mark the
 * user as logged out and offer a login dialog; other errors show the empty note and the server
 * message. The shared list and the Page counter are the state that every refresh path reads and
 * changes.
 */
package com.velbelio.lizhifu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.registerandlogin.newlogin.LoginNewAcitivity;
import com.velbelio.lizhifu.adapter.CzAdapter;
import com.velbelio.lizhifu.bean.RechargeBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.refreshView.MyListView;
import com.velbelio.lizhifu.view.refreshView.PullToRefreshView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles back clicks as well as both header and footer pull events from czd_pull.
 */
public class CzdetailsActivity extends BaseActivity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
    private LinearLayout title_back_ly;
    private TextView title_back_text;

    private MyListView czd_listview;
    private PullToRefreshView czd_pull;
    private TextView czd_note_text;
    private Loader loader;
    private CzAdapter adapter;

    private MyApplication myApplication;

    /**
     * Page numbers start at 1 and are sent as "pagenow". A header pull resets Page to 1, a footer
     * pull adds 1, and a failed request takes 1 back off.
     */
    int Page=1;


    /**
     * The adapter holds this same list, so rows are added or cleared here and then shown with
     * notifyDataSetChanged. Rows build up across pages until a header pull clears them.
     */
    private List<RechargeBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_czdetails);
        myApplication= ((MyApplication) getApplication());
        /**
         * 初始化Loading
         */
        if(loader==null){
            loader=new Loader(this, R.style.loader);
        }
        init();
    }

    public void init() {
        title_back_text= (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("余额明细");
        title_back_ly= (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);

        czd_note_text= (TextView) findViewById(R.id.czd_note_text);

        czd_pull= (PullToRefreshView) findViewById(R.id.czd_pull);
        czd_listview= (MyListView) findViewById(R.id.czd_listview);

        adapter=new CzAdapter(CzdetailsActivity.this,list);
        czd_listview.setAdapter(adapter);

        czd_pull.setOnFooterRefreshListener(this);
        czd_pull.setOnHeaderRefreshListener(this);
        // Sets the first "last updated" label to the current time in the default locale format.
        czd_pull.setLastUpdated(new Date().toLocaleString());

        getData();
    }

    /**
     * 获取余额记录
     */
    public void getData() {
        // Each call fetches only the page in Page. Callers set Page before calling and never reset
        // it here.
        loader.showDailog(loader);
        FormBody body=new FormBody.Builder()
                .add("commparam",(String)SharedPreferenceUtil.receiveData(this,"commparam",""))
                .add("timestamp",(String)SharedPreferenceUtil.receiveData(this,"token",""))
                .add("order","0")
                .add("pagenow",String.valueOf(Page))
                .build();

        Httphelper.OkHttpPost(this, myApplication.getURL()+ Url.Recharge, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                try {
                    JSONObject obj=new JSONObject(data);
                    if(obj.getInt("errcode")==0){
                        JSONObject obj1=obj.getJSONObject("data");
                        JSONArray arrays=obj1.getJSONArray("balance");

                        // Each array element is parsed from its JSON string and appended, so page
                        // 2 rows follow page 1 rows.
                        if(arrays.length()>0){
                            czd_note_text.setVisibility(View.GONE);
                            for (int i=0;i<arrays.length();i++){
                                RechargeBean rechargeBean= GsonUtil.parseGson(arrays.getString(i),RechargeBean.class);
                                list.add(rechargeBean);
                            }
                            czd_note_text.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();

                        }else {

                            // An empty page after earlier pages shows the "已全部加载" toast. An empty
                            // first load shows the empty note instead. Page is not rolled back
                            // here.
                            if(list.size()>0){
                                czd_note_text.setVisibility(View.GONE);
                                AppUtil.showToastExit(CzdetailsActivity.this,"已全部加载");
                            }else {
                                czd_note_text.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        loader.dismissDailog();
                    }else if(obj.getInt("errcode")==5|obj.getInt("errcode")==12){
                        loader.dismissDailog();
                        SharedPreferenceUtil.sendData(CzdetailsActivity.this, "islogin",false);

                        CustomDialog.Builder builder = new CustomDialog.Builder(CzdetailsActivity.this);
                        if((boolean)SharedPreferenceUtil.receiveData(CzdetailsActivity.this,"isfirst",false)){
                            builder.setMessage("登录超时，请重新登录");
                        }else {
                            builder.setMessage("您还未登录，请登录后操作。");
                        }
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(CzdetailsActivity.this, LoginNewAcitivity.class);
                                        startActivity(intent);
                                    }
                                });

                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        builder.create().show();
                    }else{
                        // Any other errcode shows the empty note and the server's msg, even if
                        // rows are already listed.
                        loader.dismissDailog();
                        czd_note_text.setVisibility(View.VISIBLE);
                        AppUtil.showToastExit(CzdetailsActivity.this,obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A parse failure only hides the loader. Rows appended before the failing
                    // element stay in the list but are not refreshed on screen.
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                // Rolls back the page a footer pull added, so the next pull asks for the same page
                // again. For example, if page 3 fails, Page returns to 2 and the next pull
                // requests 3. A failure on page 1 leaves Page at 1.
                if(Page>1){
                    Page -= 1;
                }
                AppUtil.showToastExit(CzdetailsActivity.this,"网络异常，请稍后重试");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_ly:
                CzdetailsActivity.this.finish();
                break;
        }
    }

    /**
     * 下拉
     *
     * @param view
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The list is emptied before the request is sent, so the rows disappear until the response
        // arrives.
        list.clear();
        adapter.notifyDataSetChanged();
        Page = 1;
        getData();
        // The header indicator is completed right after the request starts, without waiting for
        // the response.
        czd_pull.onHeaderRefreshComplete("更新于:" + Calendar.getInstance().getTime().toLocaleString());
        czd_pull.onHeaderRefreshComplete();
    }

    /**
     * 上滑
     *
     * @param view
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Advances the page before fetching. onFail undoes this step if the request does not
        // complete.
        Page += 1;
        getData();
        czd_pull.onFooterRefreshComplete();
    }
}
