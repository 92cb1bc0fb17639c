/*
 * Shows the user's invited friends as a paged pull-to-refresh list, with a header count taken from
 * the "friendnum" intent extra. init binds the views, sets that header, wires the back and
 * scroll-to-top buttons and the refresh and load-more handlers, then fetches page 1.
 * getFriendsList posts the session parameters with PAGE. Its callback parses the "data" array into
 * the same list the adapter holds and then redraws the adapter. The handlers and callbacks share
 * PAGE, and the callbacks compare it with the page each request carried.
 */
package com.velbelio.lizhifu.activity.sevenspellgroup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.recycleadapter.SpellFriendsAdapter;
import com.velbelio.lizhifu.bean.SpellFriendsBean;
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
 * 七宫格拼团获奖列表-已邀朋友能获奖品值
 */
public class SpellFriendsActivity extends BaseActivity implements View.OnClickListener {
    private Loader loader;
    private MyApplication myApplication;
    private LinearLayout title_back_ly;
    private TextView title_back_text;
    private RecyclerView spellfriends_rv;
    private LinearLayout nofriendsspell_ll;
    private PtrClassicFrameLayout ptrLayout;
    private SpellFriendsAdapter spellFriendsAdapter;
    private LinearLayout spellfriendsdata_ll;
    private TextView spellfriendsnum_tv;
    private ImageView upiv;
    /**
     * Handed to the adapter at construction, so rows added or cleared here appear after
     * notifyDataSetChanged.
     */
    private List<SpellFriendsBean> list = new ArrayList<>();
    /**
     * One-based page index: load-more raises it, refresh resets it, and failures on later pages
     * step it back.
     */
    private int PAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spellfriends);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        if (loader == null)
            loader = new Loader(this, R.style.loader);
        myApplication = (MyApplication) getApplication();
        init();
    }

    protected void init() {
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText(getResources().getString(R.string.myspellfriends));
        //   通过为setOrientation设置VERTICAL或者HORIZONTAL来设置其布局方向
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        spellfriends_rv = (RecyclerView) findViewById(R.id.spellfriends_rv);
        spellfriends_rv.setLayoutManager(layoutManager);
        spellFriendsAdapter = new SpellFriendsAdapter(this, list);
        spellfriends_rv.setAdapter(spellFriendsAdapter);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.pf_spellfriends);
        nofriendsspell_ll = (LinearLayout) findViewById(R.id.nofriendsspell_ll);
        spellfriendsdata_ll = (LinearLayout) findViewById(R.id.spellfriendsdata_ll);
        spellfriendsnum_tv = (TextView) findViewById(R.id.spellfriendsnum_tv);
        upiv = (ImageView) findViewById(R.id.up_iv);
        upiv.setOnClickListener(this);
        // The header is set only when the extra is present and non-empty; otherwise the view keeps
        // the text from the layout.
        if (null!=getIntent()&&!StringUtils.isEmpty(getIntent().getStringExtra("friendnum"))) {
            spellfriendsnum_tv.setText(new StringBuffer(getResources().getString(R.string.myspellfriend)).append(getIntent().getStringExtra("friendnum")).append(getResources().getString(R.string.ren)).toString());
        }
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            // PAGE is raised before the request, so the response appends the next page.
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                PAGE++;
                getFriendsList();
                ptrLayout.refreshComplete();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Going back to page 1 makes the response clear the list, and the check in
                // onRequestSuccess drops any load-more answer still pending.
                PAGE = 1;
                getFriendsList();
                ptrLayout.refreshComplete();
            }
        });
        getFriendsList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            case R.id.up_iv:
                // Jumps straight to the first row without animating.
                if (spellfriends_rv != null) {
                    spellfriends_rv.scrollToPosition(0);
                }
                break;

        }
    }

    private void getFriendsList() {
        loader.showDailog(loader);
        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(SpellFriendsActivity.this, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(SpellFriendsActivity.this, "token", ""));
        params.put("page", String.valueOf(PAGE));
        // Captured so the callback knows which page it answers, even if PAGE changed in the
        // meantime.
        final int page = PAGE;
        Request request = netRequest.doPostRequest(SpellFriendsActivity.this, new StringBuffer(myApplication.getURLNEW()).append(Url.SpellFriendsList).toString(), params);
        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(SpellFriendsActivity.this, new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {
                loader.showDailog(loader);
            }

            @Override
            public void onRequestSuccess(String result) {
                loader.dismissDailog();
                // Ignores a response for page 2 or later that arrives after a refresh reset PAGE
                // to 1, so its rows are not appended to the refreshed list.
                if (page > 1 && PAGE == 1) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONArray array = obj.getJSONArray("data");
                    // The data block is shown by default; it is hidden, and the empty placeholder
                    // shown, only when both this response and the list are empty.
                    nofriendsspell_ll.setVisibility(View.GONE);
                    spellfriendsdata_ll.setVisibility(View.VISIBLE);
                    if (PAGE == 1) {
                        list.clear();
                    }
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            SpellFriendsBean spellFriendsBean = GsonUtil.parseGson(array.getString(i), SpellFriendsBean.class);
                            list.add(spellFriendsBean);
                        }
                        spellFriendsAdapter.notifyDataSetChanged();
                    } else {
                        // With rows already listed, an empty page means everything has loaded and
                        // only a toast appears. After a page-1 clear the list is empty, so the
                        // placeholder replaces the data block.
                        if (list.size() > 0) {
                            AppUtil.showToastExit(SpellFriendsActivity.this, getResources().getString(R.string.yjiazaiall));
                        } else {
                            nofriendsspell_ll.setVisibility(View.VISIBLE);
                            spellfriendsdata_ll.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // Errors are logged and a later page is stepped back. Rows added before a failing
                    // element stay in the list without a notify.
                    e.printStackTrace();
                    if (page > 1) {
                        PAGE--;
                    }
                }

            }

            @Override
            public void onRequestFail(String eCode, String eMsg) {
                AppUtil.showToastExit(SpellFriendsActivity.this, eCode);
                // Only a failed later page that is still current is undone: a failed page 3 leaves
                // PAGE at 2, so the next load-more requests page 3 again.
                if (page == PAGE && page > 1) {
                    PAGE--;
                }
            }

            @Override
            public void onRequestComplete() {
                // Also runs after failures, so the loader shown before the request is hidden on
                // every path.
                loader.dismissDailog();
            }
        }));
    }
}
