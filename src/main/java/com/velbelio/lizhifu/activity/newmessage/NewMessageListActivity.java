/*
 * Shows a paged list of messages in one of two modes, chosen once from the "flag" intent extra.
 * "plat" loads platform notices into messagePlatformBeanList for MessagePlatformAdapter; any other
 * value loads ordinary messages into list for MessageDetailsAdapter. Both fetch methods post the
 * stored commparam and token with the current page, parse the "data" array with Gson, and append
 * the rows, clearing the list first when page is 1. The pull-to-refresh handler drives paging
 * through the shared page counter, and rejected or failed responses roll that counter back. In
 * platform mode, tapping a row with a jump URL opens it in CommonWebActivity.
 */
package com.velbelio.lizhifu.activity.newmessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.adapter.MessageDetailsAdapter;
import com.velbelio.lizhifu.adapter.MessagePlatformAdapter;
import com.velbelio.lizhifu.bean.MessageBean;
import com.velbelio.lizhifu.bean.MessagePlatformBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息详情列表
 */
public class NewMessageListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pull-to-refresh container; the handler set in init maps pull-down to a reload of page 1 and
     * pull-up to loading the next page.
     */
    private PtrClassicFrameLayout prtLayout;

    private ListView msg_listview;
    /**
     * 1-based page sent as "pagenow", shared by both modes. It is reset on refresh and incremented
     * on load-more, and decremented again when a request fails so the next load-more retries that
     * page. Example: page is 3, the request fails, page drops to 2, and the next pull-up asks for
     * 3 again.
     */
    private int page=1;
    /**
     * Rows for message mode, filled in place by getDatas and handed to MessageDetailsAdapter in
     * init.
     */
    private List<MessageBean> list=new ArrayList<>();

    /**
     * Rows for platform mode, filled in place by getPlatformDatas and handed to
     * MessagePlatformAdapter in init.
     */
    private List<MessagePlatformBean> messagePlatformBeanList=new ArrayList<>();//平台公告
    private MessageDetailsAdapter adapter;
    private MessagePlatformAdapter messagePlatformAdapter;
    private Intent intent;

    // 定义界面上面的返回键
    private TextView title_back_text;
    private LinearLayout title_back_ly;
    /**
     * Empty-state text. It is shown when page 1 returns no rows or when the server answers with a
     * non-zero errcode, and hidden whenever rows arrive.
     */
    private TextView msg_note_text;
    private MyApplication myApplication;
    /**
     * Taken from the intent extra and sent as "see_type" in both modes; an empty string is sent
     * when it is missing.
     */
    private String see_type;
    /**
     * Sent as "type" only in message mode; platform mode always sends "2" instead.
     */
    private String type;

    private String title;
    /**
     * Only the exact value "plat" selects platform mode; null or any other value falls back to
     * message mode.
     */
    private String flag;//"plat" 表示平台公告

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmessagelist);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        myApplication = (MyApplication) getApplication();
        // The loader must exist before init, because init starts the first request, which shows
        // the loader at once.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        init();
    }

    /**
     * Assigned in onCreate and used by both fetch methods and their callbacks to show and hide
     * progress.
     */
    private Loader loader;//加载动画

    /**
     * Fetches one page of ordinary messages for the current page value and merges it into list.
     * Paging, error rollback and empty-state rules are handled inside the callback.
     */
    private void getDatas() {
        loader.showDailog(loader);
        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""));
        // A null or empty value is replaced by "" so the parameter is always present in the
        // request.
        params.put("see_type", StringUtils.isEmpty(see_type)?"":see_type);
        params.put("type", StringUtils.isEmpty(type)?"":type);
        params.put("pagenow", String.valueOf(page));

        // The endpoint is the application's getURLNEW() base followed by Url.GetMessageNewList.
        // The call is enqueued, so this method returns before any callback runs.
        Request request = netRequest.doPostRequest(NewMessageListActivity.this, new StringBuffer(myApplication.getURLNEW()).append(Url.GetMessageNewList).toString(), params);
        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(NewMessageListActivity.this, new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {
                loader.showDailog(loader);
            }
            @Override
            public void onRequestSuccess(String result) {
                loader.dismissDailog();
                try {
                    JSONObject job = new JSONObject(result);
                    // getInt throws if "errcode" is missing; the catch below swallows it, leaving
                    // the list and views unchanged.
                    int error = job.getInt("errcode");
                    if (error == 0) {
                        JSONArray array = job.getJSONArray("data");
                        // Page 1 replaces the whole list. The adapter is notified right away, so
                        // the cleared state is shown even if the new page turns out empty.
                        if (page == 1) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // A non-empty page is appended after the existing rows. An empty page has
                        // two cases: if rows from earlier pages remain, a fixed toast is shown and
                        // the list is kept; if nothing is loaded, the empty note appears. Example:
                        // pull-up to page 4 returns [] while 30 rows are shown, which gives the
                        // toast; page 1 returns [], which gives the note.
                        if (array.length() > 0) {
                            for (int j = 0; j < array.length(); j++) {
                                MessageBean bean =GsonUtil.parseGson(array.getString(j), MessageBean.class);
                                list.add(bean);
                            }
                            msg_note_text.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                        } else {
                           if (list.size()>0) {
                               msg_note_text.setVisibility(View.GONE);
                               AppUtil.showToastExit(NewMessageListActivity.this, "\u5df2\u5168\u90e8\u52a0\u8f7d");
                           }else {
                               msg_note_text.setVisibility(View.VISIBLE);
                           }
                        }
                    } else {
                        // A non-zero errcode undoes the load-more increment; page 1 is never
                        // lowered. The note is shown even if earlier rows are still listed.
                        if (page > 1) {
                            page--;
                        }
                        msg_note_text.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onRequestFail(String errorMsg,String action) {
                // A transport-level failure rolls back the page the same way, then shows the
                // callback's error message.
                if (page > 1) {
                    page--;
                }
                AppUtil.showToastExit(NewMessageListActivity.this, errorMsg);
            }
            @Override
            public void onRequestComplete() {
                // Dismisses the loader a second time, because onRequestFail does not dismiss it
                // itself.
                loader.dismissDailog();
            }
        }));
    }

    //获取平台数据
    private void getPlatformDatas() {
        // Platform-mode counterpart of getDatas. It posts to Url.GetsPlatformMessages, always
        // sends type "2", and merges MessagePlatformBean rows into messagePlatformBeanList with
        // the same page-1 clearing, empty-page and rollback rules.
        loader.showDailog(loader);
        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""));
        params.put("see_type", StringUtils.isEmpty(see_type)?"":see_type);
        // Fixed at "2" regardless of the "type" intent extra.
        params.put("type", "2");
        params.put("pagenow", String.valueOf(page));

        Request request = netRequest.doPostRequest(NewMessageListActivity.this, new StringBuffer(myApplication.getURLNEW()).append(Url.GetsPlatformMessages).toString(), params);
        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(NewMessageListActivity.this, new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {
                loader.showDailog(loader);
            }
            @Override
            public void onRequestSuccess(String result) {
                loader.dismissDailog();
                try {
                    JSONObject job = new JSONObject(result);
                    int error = job.getInt("errcode");
                    if (error == 0) {
                        JSONArray array = job.getJSONArray("data");
                        // Page 1 clears the platform list and refreshes its adapter before new
                        // rows are added.
                        if (page == 1) {
                            messagePlatformBeanList.clear();
                            messagePlatformAdapter.notifyDataSetChanged();
                        }
                        if (array.length() > 0) {
                            for (int j = 0; j < array.length(); j++) {
                                MessagePlatformBean bean =GsonUtil.parseGson(array.getString(j), MessagePlatformBean.class);
                                messagePlatformBeanList.add(bean);
                            }
                            msg_note_text.setVisibility(View.GONE);
                            messagePlatformAdapter.notifyDataSetChanged();
                        } else {
                            if (messagePlatformBeanList.size()>0) {
                                msg_note_text.setVisibility(View.GONE);
                                AppUtil.showToastExit(NewMessageListActivity.this, "\u5df2\u5168\u90e8\u52a0\u8f7d");
                            }else {
                                msg_note_text.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Same rollback as in getDatas, so a rejected load-more does not skip a
                        // page.
                        if (page > 1) {
                            page--;
                        }
                        msg_note_text.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onRequestFail(String errorMsg,String action) {
                if (page > 1) {
                    page--;
                }
                AppUtil.showToastExit(NewMessageListActivity.this, errorMsg);
            }
            @Override
            public void onRequestComplete() {
                loader.dismissDailog();
            }
        }));
    }

    /**
     * Reads the intent extras, binds views, picks the mode, starts the first fetch, and wires the
     * refresh handler and row clicks. Each later branch repeats the same flag test, so all parts
     * agree on the mode.
     */
    private void init() {
        intent = getIntent();
        // Missing extras come back as null, which the StringUtils.isEmpty checks below treat as
        // absent.
        flag=getIntent().getStringExtra("flag");
        title=getIntent().getStringExtra("title");
        see_type=getIntent().getStringExtra("see_type");
        type=getIntent().getStringExtra("type");

        prtLayout = (PtrClassicFrameLayout)this.findViewById(R.id.pf_message);
        msg_listview = (ListView) findViewById(R.id.msg_listview);
        msg_note_text = (TextView) findViewById(R.id.msg_note_text);

        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        // The title is overridden only when the extra is non-empty; otherwise the layout's own
        // text stays.
        if (!StringUtils.isEmpty(title)) {
            title_back_text.setText(title);
        }


        if (!StringUtils.isEmpty(flag) && flag.equals("plat")) {
            getPlatformDatas();
            messagePlatformAdapter = new MessagePlatformAdapter(messagePlatformBeanList,this);
            msg_listview.setAdapter(messagePlatformAdapter);
        }else {
            getDatas();
            adapter = new MessageDetailsAdapter(list, this);
            msg_listview.setAdapter(adapter);
        }


        //添加下拉刷新
        prtLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The counter is incremented before fetching, so the request asks for the next
                // page; the fetch methods undo this on failure.
                page++;
                if (!StringUtils.isEmpty(flag) && flag.equals("plat")) {
                    getPlatformDatas();
                }else {
                    getDatas();
                }
                // Called right after the request is enqueued, so the pull indicator closes without
                // waiting for the response; the loader dialog covers the wait instead.
                prtLayout.refreshComplete();
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes the fetch clear the list before adding the fresh rows.
                page = 1;
                if (!StringUtils.isEmpty(flag) && flag.equals("plat")) {
                    getPlatformDatas();
                }else {
                    getDatas();
                }
                prtLayout.refreshComplete();
            }
        });

        //点击监听
        if (!StringUtils.isEmpty(flag) && flag.equals("plat")) {
            // Click handling exists only in platform mode; rows in message mode get no item
            // listener here.
            msg_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Positions at or beyond the list size, null beans and beans without a
                        // jump URL are ignored. Example: with 5 rows, a tap reported at position 5
                        // does nothing.
                        if (messagePlatformBeanList.size() > 0 && messagePlatformBeanList.size() > position) {
                            if (messagePlatformBeanList.get(position) != null) {
                                if (!StringUtils.isEmpty(messagePlatformBeanList.get(position).getJump_url())) {
                                    // This local Intent shadows the intent field; only the URL
                                    // extra is passed on.
                                    Intent intent=new Intent(NewMessageListActivity.this,CommonWebActivity.class);
                                    intent.putExtra("url",messagePlatformBeanList.get(position).getJump_url());
                                    startActivity(intent);
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    //控件点击事件
    @Override
    public void onClick(View v) {
        // Only the back layout registers this listener, and it simply closes the screen.
        switch (v.getId()) {
            case R.id.title_back_ly:
                NewMessageListActivity.this.finish();
                break;
            default:
                break;
        }
    }

}
