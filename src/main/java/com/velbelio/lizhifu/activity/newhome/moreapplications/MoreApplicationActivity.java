/*
 * Lets the user choose a fixed set of entries for "my applications" from three other sections and
 * sends that choice to the server. getData loads all four lists in one request. setAdapter then
 * rebuilds the adapters over the activity's lists, and initListener re-attaches the listeners.
 * Entering edit mode takes a snapshot of my applications and of each section bean's is_use flag,
 * and add and remove then change those lists and flags through adapter callbacks. Done submits
 * only when the list holds exactly MAX_COUNT entries, while cancel restores the snapshot, and both
 * return to the read-only grid.
 */
package com.velbelio.lizhifu.activity.newhome.moreapplications;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.MoreSingleAdapter;
import com.velbelio.lizhifu.adapter.recycleadapter.MyApplicatonsEditAdapter;
import com.velbelio.lizhifu.adapter.recycleadapter.OtherApplicationsdapter;
import com.velbelio.lizhifu.adapter.recycleadapter.SpaceItemDecoration;
import com.velbelio.lizhifu.bean.ApplyBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.SysUtils;
import com.velbelio.lizhifu.utils.Trace;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own click listener and as the remove and add callback for the edit adapter and the
 * three section adapters.
 */
public class MoreApplicationActivity extends BaseActivity implements View.OnClickListener, MyApplicatonsEditAdapter.OnItemRemoveListener, OtherApplicationsdapter.OnItemAddListener {
    private MyApplication myApplication;
    private LinearLayout title_back_ly, first_title_ll, second_title_ll, myapply_ll, myapply_editor_ll;
    private ImageView back_iv;
    private TextView title_back_text, edit_tv, cancel_tv, more_editor_tv;
    private RecyclerView myapplications_rv, myusest_rv, company_rv, third_rv;
    private MyApplicatonsEditAdapter myApplicatonsEditAdapter;
    private MoreSingleAdapter moreSingleAdapter;
    private GridView myapply_girdview;
    private Loader loader;
    private OtherApplicationsdapter myusestAdapter, companyAdapter, thirdAdapter;
    /**
     * Has two roles: add refuses entries once the list reaches this size, and changeFisrtUI
     * submits only at exactly this size, so with 7 the user must fill every slot before Done
     * works.
     */
    private static final int MAX_COUNT = 7;
    private List<ApplyBean> myappliaonsBeans = new ArrayList<>();
    private List<ApplyBean> myusestBeans = new ArrayList<>();
    private List<ApplyBean> companyBeans = new ArrayList<>();
    private List<ApplyBean> thirsBeans = new ArrayList<>();
    /**
     * My applications and the sections' is_use flags as they were when editing began. Cancel puts
     * them back.
     */
    private List<ApplyBean> savedBeans = new ArrayList<>();
    /**
     * Holds one entry per bean of the three sections, in the order myusestBeans, companyBeans,
     * thirsBeans. backOldUi reads it back by position in that same order, so it lines up only
     * while those lists keep the size they had when editing began.
     */
    private List<Integer> savedUse = new ArrayList<>();
    /**
     * Height of one row of the edit grid, a quarter of the screen width plus 2 dp in pixels;
     * resetEditHeight multiplies it by the row count.
     */
    private int itemWidth = 0;
    /**
     * Row count last applied to the edit grid's height; it starts at 0, so the first
     * resetEditHeight call always sets a height.
     */
    private int lastRow = 0;
    /**
     * Number of times edit mode has been entered; the spacing decoration and drag helper are
     * attached only while it is 0, so they do not stack on later edits.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreapplications);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        if (loader == null)
            loader = new Loader(this, R.style.loader);
        myApplication = (MyApplication) getApplication();
        // init must run before getData and initListener, because it creates the adapters the
        // listeners are set on and the lists that getData's callback fills.
        init();
        getData();
        initListener();

    }

    /**
     * setAdapter replaces every adapter each time it runs, so this must follow every setAdapter
     * call or the new adapters get no add or remove listener.
     */
    private void initListener() {
        title_back_ly.setOnClickListener(this);
        cancel_tv.setOnClickListener(this);
        edit_tv.setOnClickListener(this);
        myapply_ll.setOnClickListener(this);
        more_editor_tv.setOnClickListener(this);
        myApplicatonsEditAdapter.setOnItemRemoveListener(this);
        myusestAdapter.setOnItemAddListener(this);
        companyAdapter.setOnItemAddListener(this);
        thirdAdapter.setOnItemAddListener(this);

    }

    protected void init() {
        first_title_ll = (LinearLayout) findViewById(R.id.title_moresearch_ll);
        first_title_ll.setVisibility(View.VISIBLE);
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        second_title_ll = (LinearLayout) findViewById(R.id.title_white_ll);
        second_title_ll.setVisibility(View.GONE);
        back_iv = (ImageView) findViewById(R.id.title_back_iv);
        back_iv.setVisibility(View.GONE);
        cancel_tv = (TextView) findViewById(R.id.title_back_tv);
        cancel_tv.setVisibility(View.VISIBLE);
        cancel_tv.setText("取消");
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("我的应用编辑");
        edit_tv = (TextView) findViewById(R.id.title_right_tv);
        edit_tv.setVisibility(View.VISIBLE);
        edit_tv.setText("完成");
        myapply_ll = (LinearLayout) findViewById(R.id.myapplication_ll_first);
        myapply_ll.setVisibility(View.VISIBLE);
        more_editor_tv = (TextView) findViewById(R.id.more_editor_tv);
        myapply_editor_ll = (LinearLayout) findViewById(R.id.myapplication_ll_second);
        myapply_girdview = (GridView) findViewById(R.id.more_gridview);
        myapply_editor_ll.setVisibility(View.GONE);
        myapplications_rv = (RecyclerView) findViewById(R.id.recyclerView_myapplication);
        myusest_rv = (RecyclerView) findViewById(R.id.recyclerView_recent);
        third_rv = (RecyclerView) findViewById(R.id.recyclerView_third);
        company_rv = (RecyclerView) findViewById(R.id.recyclerView_58own);
        setAdapter();
        // Worked example: on a screen 1080 px wide this is 270 plus the pixel value of 2 dp.
        itemWidth = SysUtils.getScreenWidth(this) / 4 + SysUtils.dp2px(this, 2f);
        resetEditHeight(myappliaonsBeans.size());

    }

    /**
     * 设置adapter
     */

    private void setAdapter() {
        // setAdapter runs from init and again after data arrives; the section adapters are null
        // only on the first run, so this flag keeps the spacing decorations from being added twice
        // to the same RecyclerView.
        boolean firstSetup = myusestAdapter == null;
        // Each adapter is given the activity's own list objects, so changes made to those lists
        // show up after the matching notify call.
        moreSingleAdapter = new MoreSingleAdapter(this, myappliaonsBeans);
        myapply_girdview.setAdapter(moreSingleAdapter);

        myApplicatonsEditAdapter = new MyApplicatonsEditAdapter(this, myappliaonsBeans);
        myusest_rv.setLayoutManager(new GridLayoutManager(this, 4));
        myusestAdapter = new OtherApplicationsdapter(this, myusestBeans, true);
        myusest_rv.setAdapter(myusestAdapter);
        SpaceItemDecoration decoration1 = new SpaceItemDecoration(4, SysUtils.dp2px(this, 5f));
        if (firstSetup)
            myusest_rv.addItemDecoration(decoration1);

        company_rv.setLayoutManager(new GridLayoutManager(this, 4));
        companyAdapter = new OtherApplicationsdapter(this, companyBeans, false);
        company_rv.setAdapter(companyAdapter);
        SpaceItemDecoration decoration2 = new SpaceItemDecoration(4, SysUtils.dp2px(this, 5f));
        if (firstSetup)
            company_rv.addItemDecoration(decoration2);

        third_rv.setLayoutManager(new GridLayoutManager(this, 4));
        thirdAdapter = new OtherApplicationsdapter(this, thirsBeans, false);
        third_rv.setAdapter(thirdAdapter);
        SpaceItemDecoration decoration3 = new SpaceItemDecoration(4, SysUtils.dp2px(this, 5f));
        if (firstSetup)
            third_rv.addItemDecoration(decoration3);
    }

    /*
        重新设置高度
     */
    private void resetEditHeight(int lenght) {
        // An empty list still gets one row of height, so the edit grid does not collapse to zero.
        if (lenght == 0)
            lenght = 1;
        try {
            // Takes the ceiling of length/4 for the four-column grid. Seven items give 7/4 = 1
            // plus 1 for the remainder 3, so 2 rows and a height of 2 × itemWidth; 8 items also
            // give 2, and 9 give 3.
            int hang = lenght / 4 + (lenght % 4 > 0 ? 1 : 0);
            if (hang <= 0)
                hang = 1;
            // The layout params are reapplied only when the row count changes, so a fifth item
            // triggers a resize but a sixth does not.
            if (lastRow != hang) {
                lastRow = hang;
                ViewGroup.LayoutParams l = myapplications_rv.getLayoutParams();
                l.height = itemWidth * hang;
                myapplications_rv.setLayoutParams(l);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the stored common parameter, and the stored token under the key "timestamp", to the
     * applications endpoint. The loader is shown here and again in onRequestBefore, and dismissed
     * both on success and on completion.
     */
    protected void getData() {

        loader.showDailog(loader);
        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""));

        StringBuffer sb = new StringBuffer(myApplication.getURLNEW()).append(Url.GetApplications);
        Request request = netRequest.doPostRequest(this, sb.toString(), params);
        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(this, new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {
                loader.showDailog(loader);

            }

            @Override
            public void onRequestSuccess(String result) {
                loader.dismissDailog();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The data field is itself a JSON array, and its elements by position are my
                    // applications (0), most used (1), company (2) and third party (3). Each
                    // element carries its entries as a "list" array whose objects Gson turns into
                    // ApplyBean; a response with fewer elements leaves the later lists empty.
                    JSONArray array = new JSONArray(jsonObject.optString("data"));
                    JSONObject jsonObject1;
                    JSONArray array1;
                    ApplyBean bean;
                    if (array.length() > 0) {
                        jsonObject1 = new JSONObject(array.getString(0));
                        array1 = new JSONArray(jsonObject1.optString("list"));
                        for (int i = 0; i < array1.length(); i++) {
                            bean = new ApplyBean();
                            bean = GsonUtil.parseGson(array1.getString(i), ApplyBean.class);
                            myappliaonsBeans.add(bean);
                        }
                    }


                    if (array.length() > 1) {
                        jsonObject1 = new JSONObject(array.getString(1));
                        array1 = new JSONArray(jsonObject1.optString("list"));
                        for (int i = 0; i < array1.length(); i++) {
                            bean = new ApplyBean();
                            bean = GsonUtil.parseGson(array1.getString(i), ApplyBean.class);
                            myusestBeans.add(bean);
                        }

                    }

                    if (array.length() > 2) {
                        jsonObject1 = new JSONObject(array.getString(2));
                        array1 = new JSONArray(jsonObject1.optString("list"));
                        for (int i = 0; i < array1.length(); i++) {
                            bean = new ApplyBean();
                            bean = GsonUtil.parseGson(array1.getString(i), ApplyBean.class);
                            companyBeans.add(bean);
                        }
                        Trace.e("company", companyBeans.size() + "ge");
                    }

                    if (array.length() > 3) {
                        jsonObject1 = new JSONObject(array.getString(3));
                        array1 = new JSONArray(jsonObject1.optString("list"));
                        for (int i = 0; i < array1.length(); i++) {
                            bean = new ApplyBean();
                            bean = GsonUtil.parseGson(array1.getString(i), ApplyBean.class);
                            thirsBeans.add(bean);
                        }
                    }


                    // A parse failure jumps to the catch before this point, so the adapters are
                    // not rebuilt and the lists keep whatever was added before the failure. On
                    // success the screen is rebuilt with every section in read-only mode.
                    setAdapter();
                    companyAdapter.setisEditor(false);
                    companyAdapter.notifyDataSetChanged();
                    moreSingleAdapter.notifyDataSetChanged();
                    myApplicatonsEditAdapter.notifyDataSetChanged();
                    myusestAdapter.setisEditor(false);
                    myusestAdapter.notifyDataSetChanged();
                    thirdAdapter.setisEditor(false);
                    thirdAdapter.notifyDataSetChanged();
                    // setAdapter just created new adapter instances, so the listeners must be
                    // attached to them again.
                    initListener();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(String result, String error) {
                // On failure the server's result string is shown as a toast.
                AppUtil.showToastExit(MoreApplicationActivity.this, result);
            }

            @Override
            public void onRequestComplete() {
                loader.dismissDailog();

            }
        }));
    }

    @Override
    public void onClick(View v) {
        // Both the edit button and a tap on the read-only my-applications block enter edit mode.
        // The back button closes the screen, while cancel and done leave edit mode in different
        // ways.
        switch (v.getId()) {
            case R.id.more_editor_tv://编辑
            case R.id.myapplication_ll_first://编辑
                changeEditUi();
                break;
            case R.id.title_back_ly:
                this.finish();
                break;
            case R.id.title_back_tv://取消
                backOldUi();
                break;
            case R.id.title_right_tv://完成编辑
                changeFisrtUI();
                break;
        }
    }

    private void changeEditUi() {
        try {
            // The snapshot is a new list holding the same bean objects. It keeps order and
            // membership but not later field changes, which is why is_use is saved separately
            // below.
            savedBeans = new ArrayList<>(myappliaonsBeans);
            savedUse.clear();
            // Flags are recorded section by section, in the fixed order that backOldUi repeats
            // when restoring.
            for (List<ApplyBean> beans : Arrays.asList(myusestBeans, companyBeans, thirsBeans))
                for (ApplyBean a : beans)
                    savedUse.add(a.getIs_use());
            first_title_ll.setVisibility(View.GONE);
            second_title_ll.setVisibility(View.VISIBLE);
            myapply_ll.setVisibility(View.GONE);
            myapply_editor_ll.setVisibility(View.VISIBLE);
            // The edit grid gets its four-column layout and edit adapter only when editing starts;
            // until then the read-only GridView shows the list.
            myapplications_rv.setLayoutManager(new GridLayoutManager(this, 4));
            myapplications_rv.setAdapter(myApplicatonsEditAdapter);
            SpaceItemDecoration decoration3 = new SpaceItemDecoration(4, SysUtils.dp2px(this, 5f));
            // On the first edit, the spacing decoration and a drag helper built from
            // DefaultItemCallback and DefaultItemTouchHelper are attached to the edit grid. Later
            // edits reuse them, so the helper keeps the edit adapter that existed at the first
            // edit.
            if (count == 0)
                myapplications_rv.addItemDecoration(decoration3);
            if (count == 0) {
                DefaultItemCallback callback = new DefaultItemCallback(myApplicatonsEditAdapter);
                DefaultItemTouchHelper helper = new DefaultItemTouchHelper(callback);
                helper.attachToRecyclerView(myapplications_rv);
            }
            myusestAdapter.setisEditor(true);
            companyAdapter.setisEditor(true);
            thirdAdapter.setisEditor(true);
            myusestAdapter.notifyDataSetChanged();
            companyAdapter.notifyDataSetChanged();
            thirdAdapter.notifyDataSetChanged();
            // Because of lastRow, this changes the layout only if the current size gives a
            // different row count from the last one applied.
            resetEditHeight(myappliaonsBeans.size());
            count++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复原来的ui状态
     */
    private void backOldUi() {
        first_title_ll.setVisibility(View.VISIBLE);
        second_title_ll.setVisibility(View.GONE);
        myapply_ll.setVisibility(View.VISIBLE);
        myapply_editor_ll.setVisibility(View.GONE);
        // The list and the is_use flags go back to what they were before editing, so the
        // read-only grid shows no unsaved change.
        myappliaonsBeans.clear();
        myappliaonsBeans.addAll(savedBeans);
        // k walks savedUse in the same section order used by changeEditUi. The restored flags sit
        // on the same beans the section adapters show, so the notify calls below redraw the
        // restored state.
        int k = 0;
        for (List<ApplyBean> beans : Arrays.asList(myusestBeans, companyBeans, thirsBeans))
            for (ApplyBean a : beans)
                a.setIs_use(savedUse.get(k++));
        moreSingleAdapter.notifyDataSetChanged();
        myApplicatonsEditAdapter.notifyDataSetChanged();
        myusestAdapter.setisEditor(false);
        companyAdapter.setisEditor(false);
        thirdAdapter.setisEditor(false);
        myusestAdapter.notifyDataSetChanged();
        companyAdapter.notifyDataSetChanged();
        thirdAdapter.notifyDataSetChanged();
    }

    private void changeFisrtUI() {
        // Done is accepted only at exactly MAX_COUNT entries; with 6 the more_nofinish toast
        // appears and edit mode stays open.
        if (myappliaonsBeans.size() == MAX_COUNT)
            conmitData();
        else
            AppUtil.showToastExit(this, getResources().getString(R.string.more_nofinish));

    }

    /**
     * 提交编辑的数据
     */
    private void conmitData() {
        // Joins the ids in the current list order with commas and posts them as my_apps; for
        // example, ids 3, 9 and 12 give "3,9,12".
        loader.showDailog(loader);
        String myApplications = "";
        for (int i = 0; i < myappliaonsBeans.size(); i++) {
            if (i == 0)
                myApplications = myappliaonsBeans.get(i).getId();
            else
                myApplications = new StringBuffer(myApplications).append(",").append(myappliaonsBeans.get(i).getId()).toString();
        }

        Trace.e("myApplications", myApplications);
        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""));
        params.put("my_apps", myApplications);
        StringBuffer sb = new StringBuffer(myApplication.getURLNEW()).append(Url.ChangeMyApplication);
        Request request = netRequest.doPostRequest(this, sb.toString(), params);
        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(this, new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {
                loader.showDailog(loader);

            }

            @Override
            public void onRequestSuccess(String result) {
                loader.dismissDailog();
                try {
                    // Only checks that the reply is valid JSON; a non-JSON reply goes to the
                    // catch, and the screen stays in edit mode.
                    JSONObject jsonObject = new JSONObject(result);
                    AppUtil.showToastExit(MoreApplicationActivity.this, "编辑成功");
                    first_title_ll.setVisibility(View.VISIBLE);
                    second_title_ll.setVisibility(View.GONE);
                    myapply_ll.setVisibility(View.VISIBLE);
                    myapply_editor_ll.setVisibility(View.GONE);
                    // A new grid adapter over the same list shows the submitted entries.
                    // savedBeans is not updated here because changeEditUi takes a fresh snapshot
                    // each time editing starts.
                    moreSingleAdapter = new MoreSingleAdapter(MoreApplicationActivity.this, myappliaonsBeans);
                    myapply_girdview.setAdapter(moreSingleAdapter);
                    moreSingleAdapter.notifyDataSetChanged();
                    myusestAdapter.setisEditor(false);
                    companyAdapter.setisEditor(false);
                    thirdAdapter.setisEditor(false);
                    myusestAdapter.notifyDataSetChanged();
                    companyAdapter.notifyDataSetChanged();
                    thirdAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(String result, String error) {
                AppUtil.showToastExit(MoreApplicationActivity.this, result);
            }

            @Override
            public void onRequestComplete() {
                loader.dismissDailog();

            }
        }));

    }

    @Override
    public void remove(ApplyBean applyBean) {

        try {
            // This method never changes myappliaonsBeans. It clears is_use to 0 on the first bean
            // with the same name in each of the three sections separately, comparing by name only;
            // a bean with a null name skips the search but still reaches the height update below.
            if (applyBean != null && applyBean.getName() != null) {
                for (int i = 0; i < myusestBeans.size(); i++) {
                    ApplyBean a = myusestBeans.get(i);
                    if (a != null && !StringUtils.isEmpty(a.getName())) {
                        if (applyBean.getName().equals(a.getName())) {
                            a.setIs_use(0);
                            // The break stops at the first match within a section, so a later bean
                            // with the same name in that section keeps its flag.
                            break;
                        }
                    }
                }
                myusestAdapter.notifyDataSetChanged();
                for (int i = 0; i < companyBeans.size(); i++) {
                    ApplyBean a = companyBeans.get(i);
                    if (a != null && !StringUtils.isEmpty(a.getName())) {
                        if (applyBean.getName().equals(a.getName())) {
                            a.setIs_use(0);
                            break;
                        }
                    }
                }
                companyAdapter.notifyDataSetChanged();
                for (int i = 0; i < thirsBeans.size(); i++) {
                    ApplyBean a = thirsBeans.get(i);
                    if (a != null && !StringUtils.isEmpty(a.getName())) {
                        if (applyBean.getName().equals(a.getName())) {
                            a.setIs_use(0);
                            break;
                        }
                    }
                }
                thirdAdapter.notifyDataSetChanged();
            }
            // The height follows the list's current size, which this method does not change
            // itself.
            resetEditHeight(myappliaonsBeans.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean add(ApplyBean applyBean) {
        // Returns true only when the bean was appended. When the list already holds MAX_COUNT
        // entries, for example an eighth pick with all seven slots used, it shows the more_noadd
        // toast and returns false.
        if (myappliaonsBeans != null && myappliaonsBeans.size() < MAX_COUNT) {
            try {

                myappliaonsBeans.add(applyBean);
                resetEditHeight(myappliaonsBeans.size());

                myApplicatonsEditAdapter.notifyDataSetChanged();
                // is_use is set after the edit grid's notify. The calling section adapter gets
                // true back and is not notified here.
                applyBean.setIs_use(1);
                return true;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        AppUtil.showToastExit(this, getResources().getString(R.string.more_noadd));
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the edit-count guard when the activity is destroyed.
        count = 0;
    }
}
