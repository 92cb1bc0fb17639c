/*
 * Shows a paged list of records from the SpellToTicketList endpoint, with pull-to-refresh and
 * load-more, plus a header total. PAGE is shared by the refresh handler and the response callback:
 * refresh sets it to 1, load-more increments it, and failures roll it back. Each response's
 * data.list items are parsed into the list shared with the adapter. The response also decides
 * whether the data view or the empty view is shown.
 */
package com.velbelio.lizhifu.activity.sevenspellgroup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.recycleadapter.SpellTurnOutListAdapter;
import com.velbelio.lizhifu.bean.SpellTurnOutListBean;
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

public class SpellTurnOutListActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout title_back_ly;
    private TextView title_back_text;
    private PtrClassicFrameLayout ptrLayout;
    private RecyclerView tuan_rv;
    private SpellTurnOutListAdapter spellTurnOutListAdapter;
    /**
     * The same instance is handed to the adapter, so rows change only through clear/add followed
     * by notifyDataSetChanged; replacing the reference would detach it from the adapter.
     */
    private List<SpellTurnOutListBean> list=new ArrayList<>();
    private MyApplication myApplication;
    private Loader loader;
    private LinearLayout notuan_ll,tuan_ll;
    /**
     * 1-based page number, read when the request is built and again in the callback to decide
     * whether to clear old rows.
     */
    private int PAGE=1;
    private TextView headtv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spellturnoutlist);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        myApplication = (MyApplication) getApplication();
        init();
    }

    protected void init() {
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText(getResources().getString(R.string.vipturnoutdetail));
        headtv=(TextView)findViewById(R.id.tuan_head_tv);
        tuan_rv=(RecyclerView)findViewById(R.id.tuanre_rv);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(SpellTurnOutListActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tuan_rv.setLayoutManager(linearLayoutManager);
        spellTurnOutListAdapter=new SpellTurnOutListAdapter(SpellTurnOutListActivity.this,list);
        tuan_rv.setAdapter(spellTurnOutListAdapter);
        ptrLayout=(PtrClassicFrameLayout)findViewById(R.id.pf_tuanlist);
        notuan_ll=(LinearLayout)findViewById(R.id.notuan_ll);
        tuan_ll=(LinearLayout)findViewById(R.id.tuandata_ll);
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Incremented before the request and decremented on failure, so a failed load of
                // page 3 leaves PAGE at 2 and the next load-more asks for page 3 again.
                PAGE++;
                getTurnOutList();
                // Called right after the request is enqueued, so the pull indicator closes before
                // the response arrives; the loader dialog shows progress instead.
                ptrLayout.refreshComplete();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Back to page 1, so the callback clears the old rows and the list is replaced,
                // not appended.
                PAGE=1;
                getTurnOutList();
                ptrLayout.refreshComplete();
            }
        });
        // Initial load of page 1 when the screen opens.
        getTurnOutList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_back_ly:
                finish();
                break;
        }
    }

    private void getTurnOutList(){
        loader.showDailog(loader);
        RequestParams requestParams = new RequestParams();
        requestParams.put("commparam",(String) SharedPreferenceUtil.receiveData(this, "commparam", ""));
        requestParams.put("timestamp",  (String) SharedPreferenceUtil.receiveData(this, "token", ""));
        requestParams.put("page",String.valueOf(PAGE));
        Request request = netRequest.doPostRequest(this, new StringBuffer().append(myApplication.getURLNEW()).append(Url.SpellToTicketList).toString(), requestParams);
        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(this, new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {
                loader.showDailog(loader);
            }

            @Override
            public void onRequestSuccess(String result) {
                loader.dismissDailog();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    JSONObject jsonObject1=jsonObject.getJSONObject("data");
                    // The header is updated only when total_amount is non-empty, as allzcamount
                    // followed by ￥ and the amount.
                    if(jsonObject1!=null&&!StringUtils.isEmpty(jsonObject1.optString("total_amount"))){
                        headtv.setText(new StringBuilder().append(getResources().getString(R.string.allzcamount)).append("￥").append(!StringUtils.isEmpty(jsonObject1.optString("total_amount"))?jsonObject1.optString("total_amount"):"").toString());
                    }
                    if(jsonObject1!=null){
                        JSONArray jsonArray=jsonObject1.getJSONArray("list");
                        // Only page 1 clears the list; later pages append, so rows accumulate
                        // across load-more calls.
                        if(PAGE==1){
                            list.clear();
                        }
                        // An empty page after rows already exist only shows the yjiazaiall toast
                        // and keeps the list; an empty first result switches to the empty view.
                        if(jsonArray.length()>0){
                            notuan_ll.setVisibility(View.GONE);
                            tuan_ll.setVisibility(View.VISIBLE);
                            SpellTurnOutListBean spellTurnOutListBean;
                            for(int i=0;i<jsonArray.length();i++){
                                spellTurnOutListBean=GsonUtil.parseGson(jsonArray.getString(i),SpellTurnOutListBean.class);
                                list.add(spellTurnOutListBean);
                            }
                            spellTurnOutListAdapter.notifyDataSetChanged();
                        }else{
                            if (list.size()>0){
                                AppUtil.showToastExit(SpellTurnOutListActivity.this,getResources().getString(R.string.yjiazaiall));
                            }else{
                                notuan_ll.setVisibility(View.VISIBLE);
                                tuan_ll.setVisibility(View.GONE);
                            }
                        }
                    }else {
                        notuan_ll.setVisibility(View.VISIBLE);
                        tuan_ll.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    // Any parsing error, such as a missing "data" or "list" (getJSONObject and
                    // getJSONArray throw), rolls back PAGE and shows the empty view, even when
                    // rows were already loaded.
                    e.printStackTrace();
                    if(PAGE>1){
                        PAGE--;
                    }
                    notuan_ll.setVisibility(View.VISIBLE);
                    tuan_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequestFail(String erro, String errorcode) {
                // Same rollback as the parse-error path, then the server's error text is shown;
                // the views are left as they were.
                if(PAGE>1){
                    PAGE--;
                }
                AppUtil.showToastExit(SpellTurnOutListActivity.this, erro);
        }
        @Override
        public void onRequestComplete() {
            // Closes the loader opened by getTurnOutList and onRequestBefore.
            loader.dismissDailog();
            }
        }));
    }
}
