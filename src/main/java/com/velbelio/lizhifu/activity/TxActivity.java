/*
 * Shows an account's amounts fetched from the server and drives a multi-step submit flow from one
 * button. getData fills the labels and stores the TxBean plus the is_withdraw and tips values. A
 * click on tx_btn passes through txConfirm, then showcerfiDialog (which reads status, refreshed by
 * getUserinfo on each onResume), then getTXbanklist (which shows a card picker and records
 * bank_card_id), then popPswad (which stores the typed password in mm), and finally toTx, which
 * posts them all. All four requests send the stored commparam and token values, and each step runs
 * only when the previous server reply or field value allows it.
 */
package com.velbelio.lizhifu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.accountsafe.SetPasswordActivity;
import com.velbelio.lizhifu.activity.bankcard.mybanklist.MyBankListActivity;
import com.velbelio.lizhifu.activity.personalsetting.CertificationNewActivity;
import com.velbelio.lizhifu.bean.FourEleBankcardBean;
import com.velbelio.lizhifu.bean.TxBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.fragment.BankListFDailogFragment;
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
import com.velbelio.lizhifu.view.passward.OnPasswordInputFinish;
import com.velbelio.lizhifu.view.passward.PasswordView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the title area, the detail text and tx_btn, and keeps in the
 * fields below the state that each step of the flow hands to the next.
 */
public class TxActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout title_save_ly;
    private TextView title_save_save;
    private TextView title_save_text;
    private MyApplication myApplication;
    private TextView tx_text;
    private Loader loader;
    private PopupWindow popupWindow;
    private TextView tx_ttamount_text, tx_ktx_text, tx_txz_text, text_jrtx;
    private Button tx_btn;
    /**
     * Holds the last parsed reply from getData; toTx reads its tx_id and getTXbanklist reads its
     * tx_amount, so both depend on getData having succeeded at least once.
     */
    private TxBean bean;
    /**
     * mm holds the string typed into the PasswordView by popPswad and is hashed with MD5 by toTx;
     * status is the authen_info status, read first from stored user info in init and refreshed by
     * getUserinfo.
     */
    private String mm,status;
    /**
     * bank_card_id is set when a card is picked in the dialog fragment; is_withdraw and tips come
     * from getData and are only overwritten by non-empty values, so older values survive a reply
     * that omits them.
     */
    private String bank_card_id, is_withdraw,tips;
    private UserinfoBean userinfoBean;
    /**
     * Reused across calls to getTXbanklist, which clears it before each refill, so cards from
     * earlier replies never pile up.
     */
    private List<FourEleBankcardBean> list = new ArrayList<>();
    private BankListFDailogFragment bankListFDailogFragment;
    private LinearLayout tx_ly;
    private TextView tx_note_text;
    private TextView tx_djs_text;

    /**
     * init reads stored user info and fires getData, so the layout must be set first for
     * findViewById to resolve the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx);
        myApplication = (MyApplication) getApplication();
        init();
    }

    /**
     * Loads the cached user info first because showcerfiDialog can read status before
     * getUserinfo's reply arrives; the loader is created only once even if init runs again.
     */
    public void init() {
        userinfoBean = SharedPreferenceUtil.getUserInfo(this);
        status = userinfoBean.getAuthen_info().getStatus();
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        title_save_text = (TextView) findViewById(R.id.title_save_text);
        title_save_text.setText(getResources().getString(R.string.ystx));
        tx_text = (TextView) findViewById(R.id.tx_text);
        title_save_save = (TextView) findViewById(R.id.title_save_save);
        title_save_save.setText(getResources().getString(R.string.mingxi));
        title_save_ly = (LinearLayout) findViewById(R.id.title_save_ly);
        title_save_ly.setOnClickListener(this);
        tx_ttamount_text = (TextView) findViewById(R.id.tx_ttamount_text);
        tx_ktx_text = (TextView) findViewById(R.id.tx_ktx_text);
        tx_txz_text = (TextView) findViewById(R.id.tx_txz_text);
        text_jrtx = (TextView) findViewById(R.id.tx_jrxian_text);
        tx_btn = (Button) findViewById(R.id.tx_btn);
        tx_ly = (LinearLayout) findViewById(R.id.tx_ly);
        tx_note_text = (TextView) findViewById(R.id.tx_note_text);
        tx_djs_text = (TextView) findViewById(R.id.tx_djs_text);
        tx_btn.setOnClickListener(this);
        title_save_save.setOnClickListener(this);
        // Amounts are fetched once per instance here; toTx relaunches the activity after a
        // successful submit so the new instance fetches fresh figures.
        getData();

    }

    /**
     * title_save_ly closes the screen, the detail text opens TxListActivity with active=merchant,
     * and the main button starts the confirm chain.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_save_ly:
                finish();
                break;
            case R.id.title_save_save:
                Intent intent = new Intent(this, TxListActivity.class);
                intent.putExtra("active", "merchant");
                startActivity(intent);
                break;
            case R.id.tx_btn:
                txConfirm();
                break;
        }
    }

    /**
     * Posts the stored credentials to Url.Minfonew and fills the six amount labels, the note and
     * the two flow fields from the reply's data object.
     */
    public void getData() {
        // The loader dialog is skipped while the activity is finishing, so no dialog is shown on a
        // closing screen.
        if (!isFinishing()) {
            loader.showDailog(loader);
        }
        String commparam = (String) SharedPreferenceUtil.receiveData(this, "commparam", "");
        String token = (String) SharedPreferenceUtil.receiveData(this, "token", "");
        // The stored token is sent under the timestamp key here, as in every other request in this
        // class.
        RequestBody body = new FormBody.Builder()
                .add("commparam", commparam)
                .add("timestamp", token)
                .build();
        // Success and failure both close the loader opened above.
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.Minfonew, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                Trace.e("txinfo", result);
                loader.dismissDailog();
                try {
                    JSONObject object = new JSONObject(result);
                    // data is parsed before errcode is checked, so a reply without a data key
                    // throws JSONException into the catch and leaves every label unchanged.
                    bean = GsonUtil.parseGson(object.getString("data"), TxBean.class);
                    if (object.getInt("errcode") == 0) {
                        // Missing amounts are shown as 0.00, except the tt amount below, which
                        // falls back to a bare 0.
                        if (bean.getTd_amount() != null) {
                            tx_text.setText(bean.getTd_amount());
                        } else {
                            tx_text.setText("0.00");
                        }
                        if (bean.getTt_amount() != null) {
                            tx_ttamount_text.setText(bean.getTt_amount());
                        } else {
                            tx_ttamount_text.setText("0");
                        }
                        if (bean.getTxz_amount() != null) {
                            tx_txz_text.setText(bean.getTxz_amount());
                        } else {
                            tx_txz_text.setText("0.00");
                        }
                        if (bean.getTx_amount() != null) {
                            // A literal 0 is rewritten as 0.00 to match the other labels; any
                            // other text, such as 0.0, is shown exactly as sent.
                            if (bean.getTx_amount().equals("0")) {
                                tx_ktx_text.setText("0.00");
                            } else {
                                tx_ktx_text.setText(bean.getTx_amount());
                            }
                        } else {
                            tx_ktx_text.setText("0.00");
                        }
                        if(!StringUtils.isEmpty(bean.getDky())){
                            tx_djs_text.setText(bean.getDky());

                        }else{
                            tx_djs_text.setText("0.00");
                        }
                        if (!StringUtils.isEmpty(bean.getDaycash())) {
                            text_jrtx.setText(bean.getDaycash());
                        } else {
                            text_jrtx.setText("0.00");
                        }
                        // The button is enabled only for a positive amount: 12.50 enables it,
                        // while 0, an empty value or null disables it. A non-numeric value makes
                        // parseDouble throw into the catch, so the note and flow fields below are
                        // not updated.
                        if (!StringUtils.isEmpty(bean.getTx_amount()) && Double.parseDouble(bean.getTx_amount()) > 0) {
                            tx_btn.setClickable(true);
                            tx_btn.setBackgroundColor(getResources().getColor(R.color.title));
                        } else {
                            tx_btn.setClickable(false);
                            tx_btn.setBackgroundColor(getResources().getColor(R.color.textaddress));
                        }

                        // The note keeps its layout text when rate_tips is null or empty.
                        if(bean.getRate_tips()!=null&&!bean.getRate_tips().equals("")){
                            tx_note_text.setText(bean.getRate_tips());
                        }
                        if(!StringUtils.isEmpty(bean.getIs_withdraw())){
                            is_withdraw = bean.getIs_withdraw();
                        }
                        if(!StringUtils.isEmpty(bean.getTips())){
                            tips = bean.getTips();
                        }
                    } else {
                        // Codes 5 and 12 lead to the login prompt; any other non-zero code only
                        // shows the server's msg.
                        if (object.getInt("errcode") == 5||object.getInt("errcode") == 12) {
                            AppUtil.showLogintipDailog(TxActivity.this);
                        } else {
                            AppUtil.showToastExit(TxActivity.this, object.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // On network failure only the loader is closed; the labels keep whatever they
                // showed before.
                loader.dismissDailog();
            }
        });

    }


    /**
     * Posts tx_id, the chosen bank_card_id and the MD5 of mm to Url.Requestnew. It is reached only
     * from the password popup, so bank_card_id and mm are set by then.
     */
    public void toTx() {
        loader.showDailog(loader);
        try {
            // An empty or missing tx_id is sent as an empty string rather than left out of the
            // form.
            RequestBody body = new FormBody.Builder()
                    .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                    .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                    .add("tx_id", !StringUtils.isEmpty(bean.getTx_id()) ? bean.getTx_id() : "")
                    .add("bank_card_id", bank_card_id)
                    .add("paypwd", StringUtils.MD5(mm))
                    .build();


            Httphelper.OkHttpPost(this, myApplication.getURL() + Url.Requestnew, body, new Httphelper.OnDataFinish() {
                @Override
                public void OnSuccess(String result) {
                    Trace.e("TX", result);
                    loader.dismissDailog();
                    try {
                        JSONObject object = new JSONObject(result);
                        // Only errcode 0 counts as success; every other code opens one of the two
                        // dialogs below.
                        if (object.getInt("errcode") == 0) {
                            AppUtil.showToastExit(TxActivity.this, getResources().getString(R.string.txsucess));
                            // The activity starts a new copy of itself and finishes, so the new
                            // instance runs getData and shows the updated amounts.
                            Intent intent = new Intent(TxActivity.this, TxActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // 110010: wrong payment password
                            if (object.getInt("errcode") == 110010) {
                                CustomDialog.Builder builder = new CustomDialog.Builder(TxActivity.this);
                                builder.setMessage(getResources().getString(R.string.zfmmerror));
                                builder.setNegativeButton(getResources().getString(R.string.shuruagain),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Reopening the popup keeps the same bank_card_id,
                                                // so a retry only asks for the password again.
                                                popPswad();
                                            }
                                        });

                                // Forgetting the password leads to SetPasswordActivity; onResume
                                // reloads user info when the user comes back.
                                builder.setPositiveButton(getResources().getString(R.string.forgetmm),
                                        new android.content.DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(TxActivity.this, SetPasswordActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                // Dialogs here are shown only while the activity is not finishing.
                                if (!isFinishing()) {
                                    builder.create().show();
                                }
                            } else {
                                // Other error codes show the server's msg in a one-button dialog;
                                // an empty msg leaves the dialog without a message.
                                CustomDialog.Builder builder = new CustomDialog.Builder(TxActivity.this);
                                if (!StringUtils.isEmpty(object.getString("msg"))) {
                                    builder.setMessage(object.getString("msg"));
                                }

                                builder.setPositiveButton(getResources().getString(R.string.sure),
                                        new android.content.DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                if (!isFinishing()) {
                                    builder.create().show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    loader.dismissDailog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Fetches cards with status 1 from Url.MyNewBanklist and either opens the picker or, when the
     * list is empty, offers to add a card.
     */
    private void getTXbanklist() {
        if (!isFinishing()) {
            loader.showDailog(loader);
        }
        RequestBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("status", "1")
                .build();
        Httphelper.OkHttpPost(this, new StringBuffer(myApplication.getURL()).append(Url.MyNewBanklist).toString(), body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                Trace.e("bindnobind", result);
                loader.dismissDailog();
                try {
                    JSONObject object1 = new JSONObject(result);
                    if (object1.getInt("errcode") == 0) {
                        JSONArray jsonArray = object1.getJSONArray("data");
                        // Cleared before parsing so the picker lists only the cards from this
                        // reply.
                        list.clear();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // This local bean hides the field only inside the loop.
                                FourEleBankcardBean bean = GsonUtil.parseGson(jsonArray.getString(i), FourEleBankcardBean.class);
                                list.add(bean);
                            }
                            // After the loop, bean again refers to the TxBean field from getData,
                            // so the picker gets the same tx_amount the labels were built from.
                            String amount = bean.getTx_amount();
                            bankListFDailogFragment = new BankListFDailogFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("amount", amount);
                            // The picker receives the amount and the parsed cards through its
                            // arguments bundle.
                            bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);
                            bankListFDailogFragment.setArguments(bundle);
                            // The fragment is shown only when isStateEnable returns true, but the
                            // listener below is attached either way.
                            if (isStateEnable()) {
                                bankListFDailogFragment.show(getSupportFragmentManager(), "BankListFDailogFragment");
                            }
                            bankListFDailogFragment.setOnSureDidlogListster(new BankListFDailogFragment.onSureDidlogListster() {
                                @Override
                                public void onSureClick(String selectId) {
                                    // The picked id is stored before the password step so toTx can
                                    // send it.
                                    bank_card_id = selectId;
                                    // A non-empty zfmm that parses to a non-zero number, such as
                                    // 1, opens the password popup; 0 or an empty value shows the
                                    // set-password dialog instead.
                                    if (!StringUtils.isEmpty(userinfoBean.getZfmm()) && Integer.parseInt(userinfoBean.getZfmm()) != 0) {
                                        popPswad();
                                    } else {
                                        CustomDialog.Builder builder4 = new CustomDialog.Builder(TxActivity.this);
                                        builder4.setMessage(getResources().getString(R.string.nosetzfmm));
                                        builder4.setNegativeButton(getResources().getString(R.string.gosetting),
                                                new android.content.DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        Intent intent = new Intent(TxActivity.this, SetPasswordActivity.class);
                                                        startActivity(intent);
                                                    }
                                                });
                                        builder4.setPositiveButton(getResources().getString(R.string.cp_btn_cancel),
                                                new android.content.DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }

                                                });
                                        builder4.create().show();
                                    }
                                }
                            });
                        } else {
                            // An empty card list offers MyBankListActivity with flag tx so the
                            // user can add a card.
                            CustomDialog.Builder builder = new CustomDialog.Builder(TxActivity.this);
                            builder.setMessage(getResources().getString(R.string.txnobankhint));
                            builder.setPositiveButton(getResources().getString(R.string.addbankcard),
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(TxActivity.this, MyBankListActivity.class);
                                            intent.putExtra("flag", "tx");
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    });
                            builder.setNegativeButton(getResources().getString(R.string.cp_btn_cancel),
                                    new android.content.DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                            builder.create().show();
                        }
                    } else {
                        // Error replies show msg only when it is non-empty; there is no login
                        // redirect on this path.
                        if (!StringUtils.isEmpty(object1.getString("msg"))) {
                            AppUtil.showToastExit(TxActivity.this, object1.getString("msg"));
                        }

                    }
                } catch (Exception e) {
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
     * An is_withdraw of 0 shows the server's tips text and 1 moves on to the certification check;
     * null or any other value makes the click do nothing.
     */
    private void txConfirm() {
        if (!StringUtils.isEmpty(is_withdraw) && is_withdraw.equals("0")) {
            AppUtil.showToastExit(this, tips);
        } else if (!StringUtils.isEmpty(is_withdraw) && is_withdraw.equals("1")) {
            showcerfiDialog();
        }
    }


    /**
     * Each call builds a new full-screen popup (-1 is MATCH_PARENT for both sizes); the local
     * popupWindow hides the field of the same name.
     */
    public void popPswad() {
        View popview = LayoutInflater.from(this).inflate(R.layout.pop_password, null);
        final PasswordView passwordView = (PasswordView) popview.findViewById(R.id.pswd_view);
        final PopupWindow popupWindow = new PopupWindow(popview, -1, -1);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // tx_btn only supplies the window to attach to; the popup itself sits at the bottom with
        // no offset.
        popupWindow.showAtLocation(tx_btn, Gravity.BOTTOM, 0, 0);
        passwordView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                // Finishing the input stores the text, closes the popup and submits at once, so
                // each completed entry sends one request.
                mm = passwordView.getStrPassword();
                popupWindow.dismiss();
                toTx();

            }
        });
        // Cancel only closes the popup; bank_card_id stays set for the next attempt.
        passwordView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The forgot link starts SetPasswordActivity without closing the popup.
        passwordView.getForgetTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TxActivity.this, SetPasswordActivity.class);
                startActivity(intent);
            }
        });

    }


    /**
     * Runs after onCreate too, so user info is fetched on first show and again after returning
     * from the certification or password screens, keeping status and zfmm current.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUserinfo();
    }

    /**
     * No loader is shown for this background refresh; on success the raw userinfo JSON is saved to
     * preferences and parsed into userinfoBean and status.
     */
    private void getUserinfo() {

        RequestBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.User, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                Trace.e("userinfo", result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("errcode") == 0) {
                        JSONObject dataObject = object.getJSONObject("data");
                        SharedPreferenceUtil.sendData(TxActivity.this, "userinfo", dataObject.getString("userinfo"));
                        userinfoBean = GsonUtil.parseGson(dataObject.getString("userinfo"), UserinfoBean.class);
                        status = userinfoBean.getAuthen_info().getStatus();
                    } else {
                        // optString yields an empty string when msg is missing instead of
                        // throwing.
                        AppUtil.showToastExit(TxActivity.this, object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Failures are ignored, so the previously loaded status and userinfoBean are kept.
            @Override
            public void onFail() {
            }
        });
    }

    /**
     * A status of -1 or 2 offers a route to CertificationNewActivity, 0 shows a one-button notice,
     * and 1 continues to the card list; an empty or other status does nothing.
     */
    private void showcerfiDialog() {
        if (!StringUtils.isEmpty(status) && (status.equals("-1") || status.equals("2"))) {
            CustomDialog.Builder builder = new CustomDialog.Builder(TxActivity.this);
            builder.setMessage(getResources().getString(R.string.myblnocerf));
            builder.setPositiveButton(getResources().getString(R.string.cp_btn_cancel),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    });
            // In this dialog the negative button carries the action, while the positive one only
            // dismisses.
            builder.setNegativeButton(getResources().getString(R.string.gorenz),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(TxActivity.this, CertificationNewActivity.class);
                            startActivity(intent);
                        }
                    });
            builder.create().show();

        } else if (!StringUtils.isEmpty(status) && status.equals("0")) {
            CustomDialog.Builder builder = new CustomDialog.Builder(TxActivity.this);
            builder.setMessage(getResources().getString(R.string.myblcerfing));
            builder.setPositiveButton(getResources().getString(R.string.sure),
                    new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();

        }else if(!StringUtils.isEmpty(status) && status.equals("1")) {
            getTXbanklist();
        }
    }

}
