/*
 * Lists the user's withdrawal records page by page and lets a record be submitted again to a
 * chosen bank card. getData posts the shared page counter and either replaces the rows (page 1) or
 * appends them (later pages). The pull-to-refresh handler moves that counter, and getData lowers
 * it again when a later page fails. A repeat request runs in three steps: callbakClick picks the
 * row, getbanklist fetches the bound cards and shows a picker, and the picker's confirm callback
 * stores bank_card_id before setTXagain posts the record, the amount and the card. A successful
 * resubmission clears the rows and reloads from page 1.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.bankcard.mybanklist.MyBankListActivity;
import com.velbelio.lizhifu.adapter.TxListAdapter;
import com.velbelio.lizhifu.bean.FourEleBankcardBean;
import com.velbelio.lizhifu.bean.ListBean;
import com.velbelio.lizhifu.fragment.BankListFDailogFragment;
import com.velbelio.lizhifu.myinterface.ItemButtonCallback;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.TitleLinearLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * title: 提现明细的列表
 */

public class TxListActivity extends BaseActivity implements ItemButtonCallback {

    private TitleLinearLayout txlist_title;

    private PtrClassicFrameLayout prtLayout;

    private TextView txlist_note_text;

    private ListView txlist_lv;

    private TxListAdapter txListAdapter;

    /**
     * Backing rows for txListAdapter, which is given this list when it is built. The code changes
     * the list in place and then calls notifyDataSetChanged instead of assigning a new list.
     */
    private List<ListBean> list = new ArrayList<>();

    private Loader loader;

    private MyApplication myApplication;

    /**
     * The 1-based page to request. Load-more raises it, and a refresh or a successful resubmission
     * resets it to 1. It is lowered by one when a later page gets a nonzero errcode or a network
     * failure.
     */
    private int page = 1;

    /**
     * Card chosen in the picker dialog; onSureClick writes it just before setTXagain reads it into
     * cash_bank_id.
     */
    private String bank_card_id;

    /**
     * Bound cards from the latest getbanklist response. The list is cleared before each refill and
     * handed to the picker as its "list" argument.
     */
    private List<FourEleBankcardBean> fourlist = new ArrayList<>();

    private BankListFDailogFragment bankListFDailogFragment;

    /**
     * Amount of the row being resubmitted, kept from the most recent getbanklist call.
     */
    private String amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txlist);
        myApplication = (MyApplication) getApplication();
        // The loader is created once here and reused by every request to show and dismiss the
        // progress dialog.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        initView();
    }

    private void initView() {
        //标题
        txlist_title = (TitleLinearLayout) findViewById(R.id.txlist_title);
        txlist_title.setTitleText(getResources().getString(R.string.txmingxi));

        //FrameLayout
        prtLayout = (PtrClassicFrameLayout) findViewById(R.id.pf_txlist);
        //无数据提示
        txlist_note_text = (TextView) findViewById(R.id.txlist_note_text);
        //ListView
        txlist_lv = (ListView) findViewById(R.id.tx_listview);
        // The activity is passed as the ItemButtonCallback, so row buttons reach callbakClick.
        txListAdapter = new TxListAdapter(this, list, this);
        txlist_lv.setAdapter(txListAdapter);
        // The first load, with page at 1, is sent before the refresh handler is attached.
        getData();

        //下拉刷新和上拉加载
        prtLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more asks for the next page. If that fails, getData lowers page again: from
                // page 3 a failure leaves 2, and the next pull asks for 3 once more.
                page++;
                getData();
                // refreshComplete runs right after the request is sent, so the pull indicator
                // closes without waiting for the response.
                prtLayout.refreshComplete();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                getData();
                prtLayout.refreshComplete();
            }
        });
    }

    private void getData() {
        // Both auth fields are read from SharedPreferences with an empty default; the timestamp
        // field is filled from the stored token value.
        loader.showDailog(loader);
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam",""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this,"token",""))
                .add("page", page + "")
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.TXlistdetail, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                loader.dismissDailog();
                Trace.e("TxList",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Rows change only when errcode is 0. Any other code leaves the list and the
                    // adapter as they were.
                    if (jsonObject.getInt("errcode") == 0) {
                        //data
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        // An empty data array on page 1 empties the rows and shows the no-data
                        // hint; on later pages it leaves the rows untouched.
                        if (dataArray.length() > 0) {
                            // Page 1 replaces the rows and later pages append, so a refresh does
                            // not stack a second copy of the entries.
                            if (page == 1) {
                                list.clear();
                            }
                            for (int i = 0; i < dataArray.length(); i++) {
                                // Each array element is read back as a JSON string and parsed into
                                // a ListBean by Gson.
                                ListBean listBean = GsonUtil.parseGson(dataArray.getString(i), ListBean.class);
                                list.add(listBean);
                            }
                            txlist_note_text.setVisibility(View.GONE);
                        } else if (page == 1) {
                            list.clear();
                            txlist_note_text.setVisibility(View.VISIBLE);
                        }
                        txListAdapter.notifyDataSetChanged();
                    } else if (page > 1) {
                        page--;
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged. In that case page keeps its value, even for a
                    // later page.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                // A network failure undoes the load-more increment the same way a nonzero errcode
                // does. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    //列表提现再次申请
    @Override
    public void callbakClick(View view) {
        //获取列表的position
        int position = (int) view.getTag();
        // The row position travels in the button's tag. Only the repeat-withdraw button is
        // handled, and a position at or past the current row count is ignored.
        switch (view.getId()){
            case R.id.txlist_tx_tv://再次提现
                //查询银行卡的列表
                if(list.size()>0 && position<list.size()){
                    // Resubmission needs a card choice first, so the bound-card list is fetched
                    // instead of posting right away.
                    getbanklist(list.get(position).getAmount(),position);
                }
                break;
        }
    }

    //再次提现
    private void setTXagain(final int position) {
        loader.showDailog(loader);
        // cash_id and amount are read from the row at the moment of posting, and cash_bank_id from
        // the card stored by the picker callback.
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam",""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this,"token",""))
                .add("cash_id", list.get(position).getId())  //提现记录的id
                .add("amount", list.get(position).getAmount())     //提现金额
                .add("cash_bank_id", bank_card_id)   //银行卡id
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.TXAgaint, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                loader.dismissDailog();
                Trace.e("Txagain",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("errcode") == 0) {
                        // On success the rows are dropped at once and page is reset before
                        // reloading, so the list is rebuilt from page 1.
                        list.clear();
                        txListAdapter.notifyDataSetChanged();
                        page = 1;
                        getData();
                    }else{//错误
                        AppUtil.showToastExit(TxListActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }



    /**
     * item点击后显示银行列表
     */
    private void getbanklist(final String amount, final int position) {
        // The amount is kept in a field, and the final parameter is captured for the picker's
        // confirm callback.
        this.amount = amount;
        // The progress dialog is skipped while the activity is finishing.
        if(!isFinishing()) {
            loader.showDailog(loader);
        }
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this,"commparam",""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this,"token",""))
                .add("status", "1")//状态:1已绑定银行卡
                .build();
        Httphelper.OkHttpPost(this, new StringBuffer(myApplication.getURL()).append(Url.MyNewBanklist).toString(), body,
                new Httphelper.OnDataFinish() {
                    @Override
                    public void OnSuccess(String result) {
                        Trace.e("bindnobind", result);
                        loader.dismissDailog();
                        try {
                            JSONObject backbinbank = new JSONObject(result);
                            if (backbinbank.getInt("errcode") == 0) {
                                JSONArray listNextArray = backbinbank.getJSONArray("data");
                                // fourlist is cleared even when the new response has no cards, so
                                // cards from an earlier call never reach a later picker.
                                fourlist.clear();
                                //可以提现的数量
                                if (listNextArray.length() > 0) {
                                    for (int j = 0; j < listNextArray.length(); j++) {
                                        FourEleBankcardBean bankCard = GsonUtil.parseGson(listNextArray.getString(j), FourEleBankcardBean.class);
                                        fourlist.add(bankCard);
                                    }
                                    bankListFDailogFragment = new BankListFDailogFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("amount", amount);
                                    // fourlist is declared as a List but built as an ArrayList,
                                    // which this Bundle call needs.
                                    bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) fourlist);
                                    bankListFDailogFragment.setArguments(bundle);
                                    bankListFDailogFragment.show(getSupportFragmentManager(), "BankListFDailogFragment");
                                    // The listener is attached after show. Confirming a card
                                    // stores its id and resubmits the row at the position captured
                                    // when the button was tapped.
                                    bankListFDailogFragment.setOnSureDidlogListster(new BankListFDailogFragment.onSureDidlogListster() {
                                        @Override
                                        public void onSureClick(String card_id) {
                                            bank_card_id = card_id;
                                            setTXagain(position);

                                        }
                                    });
                                } else {//未绑定
                                    //添加银行卡的提醒啊
                                    CustomDialog.Builder builder = new CustomDialog.Builder(TxListActivity.this);
                                    builder.setMessage(getResources().getString(R.string.txnobankhint));
                                    builder.setPositiveButton(getResources().getString(R.string.addbankcard),
                                            new android.content.DialogInterface.OnClickListener() {
                                                public void onClick(android.content.DialogInterface dialog, int which) {
                                                    // With no bound card, the confirm button opens the
                                                    // card list screen with the extra flag set to
                                                    // "txlist".
                                                    Intent intent = new Intent(TxListActivity.this, MyBankListActivity.class);
                                                    intent.putExtra("flag","txlist");
                                                    startActivity(intent);
                                                    dialog.dismiss();//这里是确定按钮点击事件
                                                }
                                            });

                                    builder.setNegativeButton(getResources().getString(R.string.cp_btn_cancel),
                                            new android.content.DialogInterface.OnClickListener() {
                                                public void onClick(android.content.DialogInterface dialog, int which) {
                                                    //这里是取消按钮的点击事件
                                                    dialog.dismiss();
                                                }
                                            });
                                    // Each call with no bound cards builds and shows a new dialog.
                                    builder.create().show();//显示dialog
                                }
                            } else {
                                // to_user wins over msg. A missing key counts as empty.
                                if (!StringUtils.isEmpty(backbinbank.optString("to_user"))) {
                                    AppUtil.showToastExit(TxListActivity.this, backbinbank.optString("to_user"));
                                } else if (!StringUtils.isEmpty(backbinbank.optString("msg"))) {
                                    AppUtil.showToastExit(TxListActivity.this, backbinbank.optString("msg"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        // A failure only closes the progress dialog; no picker or message is
                        // shown.
                        loader.dismissDailog();

                    }
                });
    }
}
