/*
 * Shows the signed-in user's bank cards and routes the user to add, re-verify, view or set a
 * default card. onCreate lays out the screen, initView binds the views and reads the cached user
 * info, and the presenter then requests the list. The presenter answers through getBanklist when
 * cards exist or Banklistno when there are none, and each switches between the list and the empty
 * panel. onResume rereads the user's authentication status and reloads the list, so changes made
 * on the screens opened from here show up on return. Adding a card is gated by that status in
 * showcerfiDialog, and the row buttons reach callbakClick through the adapter.
 */
package com.velbelio.lizhifu.activity.bankcard.mybanklist;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.bankcard.MyBankcardDetailactivity;
import com.velbelio.lizhifu.activity.bankcard.VerifyBankcardActivity;
import com.velbelio.lizhifu.activity.personalsetting.CertificationNewActivity;
import com.velbelio.lizhifu.adapter.recycleadapter.BaseRecyclerAdapter;
import com.velbelio.lizhifu.adapter.recycleadapter.MyBanklistAdapter;
import com.velbelio.lizhifu.base.BaseMVPActivity;
import com.velbelio.lizhifu.bean.FourEleBankcardBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.myinterface.ItemButtonCallback;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡列表界面
 */
public class MyBankListActivity extends BaseMVPActivity<MyBanklistContract.MyBanklistView, MyBanklistContract.MyBanklistPersent> implements MyBanklistContract.MyBanklistView, View.OnClickListener, ItemButtonCallback {
    private RecyclerView rcv;
    /**
     * Holds the list from the latest getBanklist call; callbakClick looks rows up here by
     * position, and it starts empty, so button clicks before any load do nothing.
     */
    private List<FourEleBankcardBean> list = new ArrayList<>();
    private MyBanklistAdapter myBanklistAdapter;
    private TextView addbank;
    private Loader loader;
    private Button addbankno_btn;
    private LinearLayout nobank_ll;
    /**
     * Copied from the launching Intent's "flag" extra only when that extra is non-empty, and later
     * forwarded to VerifyBankcardActivity.
     */
    private String flag;
    private UserinfoBean userinfoBean;
    /**
     * The user's authentication status from the cached user info: "-1" or "2" leads to the certify
     * prompt, "0" to the in-progress notice, and "1" allows adding a card.
     */
    private String status;
    private TextView title_text;
    private LinearLayout title_back_ly;

    @Override
    public MyBanklistContract.MyBanklistPersent initPresenter() {
        // Stores the presenter in the inherited field as well as returning it, because onCreate,
        // onResume and the click handlers call it through that field.
        presenter = new MyBanklistContract.MyBanklistPersent(this);
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybanklist);
        initView();
        // The result comes back asynchronously through getBanklist, Banklistno or getDatafail.
        presenter.getbanklist();

    }

    /**
     * Each call replaces the list, shows the list and the "add" link, and builds a new layout
     * manager and adapter. The adapter receives this activity as its ItemButtonCallback, so row
     * button clicks reach callbakClick.
     */
    @Override
    public void getBanklist(final List<FourEleBankcardBean> banklist) {
        this.list = banklist;
        nobank_ll.setVisibility(View.GONE);
        rcv.setVisibility(View.VISIBLE);
        addbank.setVisibility(View.VISIBLE);
        LinearLayoutManager manager = new LinearLayoutManager(MyBankListActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv.setLayoutManager(manager);
        myBanklistAdapter = new MyBanklistAdapter(MyBankListActivity.this, banklist, MyBankListActivity.this);
        rcv.setAdapter(myBanklistAdapter);
        //条目点击事件
        myBanklistAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int postion) {
                // The listener captures this call's banklist. Only cards whose auth_status is "1"
                // open the detail screen with the card passed as a Parcelable; tapping a card with
                // "0" or "2" does nothing here.
                if (banklist != null && banklist.size() > 0) {
                    FourEleBankcardBean bcardbean = banklist.get(postion);
                    if (bcardbean.getAuth_status().equals("1")) {//认证通过
                        Intent intent = new Intent(MyBankListActivity.this, MyBankcardDetailactivity.class);
                        Bundle bd = new Bundle();
                        bd.putParcelable("bean", bcardbean);
                        intent.putExtras(bd);
                        startActivity(intent);
                    }
                }
            }
        });
        myBanklistAdapter.notifyDataSetChanged();
    }

    @Override
    public void Banklistno() {
        // Empty state: the panel with addnobank_btn replaces both the list and the "add" link.
        nobank_ll.setVisibility(View.VISIBLE);
        rcv.setVisibility(View.GONE);
        addbank.setVisibility(View.GONE);
    }

    @Override
    public void getDatafail(String msg) {
        AppUtil.showToastExit(MyBankListActivity.this, msg);
    }

    @Override
    public void issetSucess() {
        // Reloads the list after a successful default change so the rows show the new default.
        AppUtil.showToastExit(MyBankListActivity.this, "设置成功");
        presenter.getbanklist();
    }

    @Override
    public void issetFail(String err) {
        AppUtil.showToastExit(MyBankListActivity.this, err);
    }

    @Override
    public void startLoadView() {
        // The loader is passed to its own showDailog method.
        loader.showDailog(loader);
    }

    @Override
    public void stopLoadView() {
        loader.dismissDailog();
    }

    @Override
    public void initView() {
        // Created only on the first call, so the same dialog is reused by startLoadView and
        // stopLoadView.
        if (loader == null) {
            loader = new Loader(MyBankListActivity.this, R.style.loader);
        }
        title_text = (TextView) findViewById(R.id.title_back_text);
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        title_text.setText("我的银行卡");
        rcv = (RecyclerView) findViewById(R.id.rv_mbl);
        addbank = (TextView) findViewById(R.id.addbank);
        addbank.setOnClickListener(this);
        addbankno_btn = (Button) findViewById(R.id.addnobank_btn);
        addbankno_btn.setOnClickListener(this);
        nobank_ll = (LinearLayout) findViewById(R.id.nobank_ll);
        if (getIntent() != null) {
            // When the extra is missing or empty, flag stays null and showcerfiDialog sends "bl"
            // instead.
            if (!StringUtils.isEmpty(getIntent().getStringExtra("flag"))) {
                flag = getIntent().getStringExtra("flag");
            }
        }
        // Requires cached user info with non-null authentication info; the status read here
        // decides what the add buttons do.
        userinfoBean = SharedPreferenceUtil.getUserInfo(this);
        status = userinfoBean.getAuthen_info().getStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so a status changed in CertificationNewActivity applies as
        // soon as the user comes back; the list is reloaded at the same time.
        userinfoBean = SharedPreferenceUtil.getUserInfo(this);
        status = userinfoBean.getAuthen_info().getStatus();
        presenter.getbanklist();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            // The "add" link above the list and the button in the empty panel lead to the same
            // status check.
            case R.id.addbank:
                showcerfiDialog();
                break;
            case R.id.addnobank_btn:
                showcerfiDialog();
                break;
            default:
                break;
        }
    }
    private void showcerfiDialog() {
        // The positive button only dismisses the dialog, and the negative button opens
        // CertificationNewActivity. An empty status, or any value other than "-1", "2", "0" or
        // "1", falls through every branch and nothing happens.
        if (!StringUtils.isEmpty(status) && (status.equals("-1") || status.equals("2"))) {//未认证、未通过
            CustomDialog.Builder mydialog = new CustomDialog.Builder(MyBankListActivity.this);
            mydialog.setMessage(getResources().getString(R.string.myblnocerf));
            mydialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mydialog.setNegativeButton("去认证", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(MyBankListActivity.this, CertificationNewActivity.class);
                    startActivity(intent);
                }
            });
            mydialog.create().show();
        } else if (!StringUtils.isEmpty(status) && status.equals("0")) {//认证中
            CustomDialog.Builder mydialog = new CustomDialog.Builder(MyBankListActivity.this);
            mydialog.setMessage(getResources().getString(R.string.myblcerfing));
            mydialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mydialog.create().show();
        } else if (!StringUtils.isEmpty(status) && status.equals("1")) {//已认证
            Intent intent = new Intent(MyBankListActivity.this, VerifyBankcardActivity.class);
            // For example, when the screen was opened without a flag extra, VerifyBankcardActivity
            // receives "bl".
            intent.putExtra("flag", !StringUtils.isEmpty(flag) ? flag : "bl");
            startActivity(intent);
        }
    }

    @Override
    public void callbakClick(View view) {
        // Every view sent to this callback must carry its row position as an Integer tag, which
        // the adapter provides.
        int position = (int) view.getTag();
        switch (view.getId()) {
            case R.id.seting_fl:
                if (list.size() > 0) {
                    // The bounds check ignores positions that no longer fit the current list, for
                    // example a click on a row from an older list.
                    if (position < list.size()) {
                        FourEleBankcardBean bean = list.get(position);
                        // Cards still being verified ("0") or rejected ("2") are sent to
                        // verification again with their id and number, and the flag is fixed to
                        // "bl".
                        if (!StringUtils.isEmpty(bean.getAuth_status()) && (bean.getAuth_status().equals("0") || bean.getAuth_status().equals("2"))) {//认证失败或认证中的，去认证
                            Intent intent = new Intent(MyBankListActivity.this, VerifyBankcardActivity.class);
                            intent.putExtra("bank_card_id", bean.getBank_card_id());
                            intent.putExtra("bank_no", bean.getBank_no());
                            intent.putExtra("flag", "bl");
                            startActivity(intent);
                        } else if (bean.getAuth_status().equals("1") && bean.getIs_default().equals("0")) {//认证通过且不是已设置的
                            presenter.isset(bean.getBank_card_id());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
