/*
 * Shows the user's turnover figures and withdrawable balance, and runs a withdrawal flow that goes
 * through certification checks, card choice and payment password. Setup reads cached user info and
 * binds the views. It then starts two form POSTs: one fills the day, month and total volume, the
 * other fills the balance breakdown. The balance request also stores the withdraw gate
 * (is_withdraw, tips) and the amounts used later (juanNum, ktCash). A tap runs toTX, then
 * showcerfiDialog, then either getTXbanklist and a card pick, or a direct step with card id "0".
 * Both routes continue through showPwdpopwindow and popPswad to sendTX, which posts the hashed
 * password, card id and juanNum and then reloads the balance. Each resume refetches user info, so
 * the certification state read by these checks follows changes made on other screens.
 */
package com.velbelio.lizhifu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.accountsafe.SetPasswordActivity;
import com.velbelio.lizhifu.activity.bankcard.mybanklist.MyBankListActivity;
import com.velbelio.lizhifu.activity.personalsetting.CertificationNewActivity;
import com.velbelio.lizhifu.activity.personalsetting.PublicAccountCertificationActivity;
import com.velbelio.lizhifu.bean.FourEleBankcardBean;
import com.velbelio.lizhifu.bean.TurnoverBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TurnoverActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Display targets for the figures that getData and queryTx fill in; queryTx also reads
     * turnover_sjtxje_text back to derive the button label and ktCash.
     */
    private TextView title_save_text, dayturnover_text, turnover_monthreward_text, turnover_totalreward_text,
            turnover_ktx_text, turnover_txz_text, turnover_ttamount_text, turnover_xykt_text,
            turnover_djs_text, turnover__note_text,
            turnover_sjtxje_text, turnover_ylzdje_text, turnover_txsxf_text,
            turnover_wdyye_text, turnover_wdktnun_text;
    /**
     * Clickable title area (closes the screen) and withdraw row (starts the withdrawal, like the
     * button).
     */
    private LinearLayout title_save_ly, turnover_tx_ly;
    private TextView title_save_save;
    /**
     * Withdraw button; it is also the anchor for the password popup, and queryTx rewrites its
     * label with the actual cash amount.
     */
    private Button turnover_tx_btn;

    /**
     * Starts from the copy cached in preferences, and is replaced on each successful getUserinfo;
     * showcerfiDialog, showPwdpopwindow and the errcode 100 branch of sendTX read it.
     */
    private UserinfoBean userinfoBean;
    /**
     * Personal certification status string; "-1" and "2" mean not certified, "0" pending, "1"
     * certified, going by the branches in showcerfiDialog.
     */
    private String status;
    private MyApplication myApplication;
    /**
     * Progress dialog shared by every request except getUserinfo; each callback dismisses it
     * before parsing, so a parse error never leaves it on screen.
     */
    private Loader loader;
    /**
     * juanNum is the raw "available" string from queryTx and is sent as the withdrawal amount;
     * ktCash is the two-decimal actual cash amount handed to the bank card dialog.
     */
    private String juanNum, sjtxje, ktCash;
    /**
     * Plain payment password typed in the popup; it is kept only long enough for sendTX to hash
     * it.
     */
    private String mm;

    /**
     * Withdraw gate from queryTx: "0" blocks with tips, "1" continues; while null (before queryTx
     * succeeds), toTX does nothing.
     */
    private String is_withdraw;

    /**
     * Server message shown when is_withdraw is "0".
     */
    private String tips;

    private BankListFDailogFragment bankListFDailogFragment;
    /**
     * Reused for each card list fetch and cleared first, so cards from an earlier fetch never pile
     * up; it starts as an ArrayList, which makes the cast for the fragment bundle valid.
     */
    private List<FourEleBankcardBean> list = new ArrayList<>();
    /**
     * Card picked in the bank list dialog, or "0" on the public account route; sendTX posts it.
     */
    private String bank_card_id;

    /**
     * Creates the loader once, then init both binds views and starts the first loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turnover);
        myApplication = (MyApplication) this.getApplication();
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        init();
    }

    /**
     * Binds views and wires clicks, then starts both data requests back to back, so their
     * callbacks may land in either order; each fills its own views.
     */
    public void init() {
        // Cached info is used until getUserinfo (run in onResume) replaces it with fresh server
        // data.
        userinfoBean = SharedPreferenceUtil.getUserInfo(this);
        status = userinfoBean.getAuthen_info().getStatus();
        title_save_ly = findViewById(R.id.title_save_ly);
        title_save_ly.setOnClickListener(this);
        title_save_text = (TextView) findViewById(R.id.title_save_text);
        title_save_text.setText(getResources().getString(R.string.myyingyee));
        dayturnover_text = findViewById(R.id.dayturnover_text);


        title_save_save = findViewById(R.id.title_save_save);
        // The shared title bar has a save action that this screen does not use, so it is hidden
        // but keeps its space.
        title_save_save.setVisibility(View.INVISIBLE);


        turnover_monthreward_text = findViewById(R.id.turnover_monthreward_text);
        turnover_totalreward_text = findViewById(R.id.turnover_totalreward_text);
        turnover_ktx_text = findViewById(R.id.turnover_ktx_text);
        turnover_txz_text = findViewById(R.id.turnover_txz_text);
        turnover_ttamount_text = findViewById(R.id.turnover_ttamount_text);
        turnover_tx_ly = findViewById(R.id.turnover_tx_ly);
        turnover_tx_btn = findViewById(R.id.turnover_tx_btn);
        turnover__note_text = findViewById(R.id.turnover__note_text);

        turnover_xykt_text = findViewById(R.id.turnover_xykt_text);
        turnover_djs_text = findViewById(R.id.turnover_djs_text);
        turnover_txsxf_text = findViewById(R.id.turnover_txsxf_text);
        turnover_ylzdje_text = findViewById(R.id.turnover_ylzdje_text);
        turnover_sjtxje_text = findViewById(R.id.turnover_sjtxje_text);

        turnover_wdyye_text = findViewById(R.id.turnover_wdyje_text);
        turnover_wdktnun_text = findViewById(R.id.turnover_wdktnum_text);

        // The row and the button lead to the same toTX call.
        turnover_tx_ly.setOnClickListener(this);
        turnover_tx_btn.setOnClickListener(this);
        getData();
        queryTx();
    }

    /**
     * Back area finishes the activity; both withdraw targets run toTX.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_save_ly:
                finish();
                break;
            case R.id.turnover_tx_ly:
                toTX();
                break;
            case R.id.turnover_tx_btn:
                toTX();
                break;
        }
    }

    /**
     * Loads the volume totals and writes each one to its TextView, showing "0" where a field is
     * empty.
     */
    private void getData() {
        // The loader is only shown while the activity is still alive; showing a dialog on a
        // finishing activity has no valid window.
        if (!TurnoverActivity.this.isFinishing()) {
            loader.showDailog(loader);
        }
        // Every request in this screen sends the same two stored values; the field named
        // "timestamp" carries the stored "token" value, and both default to "" when absent.
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        Httphelper.OkHttpPost(TurnoverActivity.this, myApplication.getURL() + Url.Turnover, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                Trace.e("yongjin", data);
                loader.dismissDailog();
                try {
                    JSONObject dataJsonObj = new JSONObject(data);
                    // errcode 0 is success; only then is "data" parsed into a TurnoverBean.
                    if (dataJsonObj.getInt("errcode") == 0) {
                        TurnoverBean turnoverBean = GsonUtil.parseGson(dataJsonObj.getString("data"), TurnoverBean.class);


                        if (StringUtils.isEmpty(turnoverBean.getDay_volume())) {
                            dayturnover_text.setText("0");
                        } else {
                            dayturnover_text.setText(turnoverBean.getDay_volume());
                        }

                        if (StringUtils.isEmpty(turnoverBean.getMonth_volume())) {
                            turnover_monthreward_text.setText("0");
                        } else {
                            turnover_monthreward_text.setText(turnoverBean.getMonth_volume());
                        }


                        if (StringUtils.isEmpty(turnoverBean.getTotal_volume())) {
                            turnover_totalreward_text.setText("0");
                        } else {
                            turnover_totalreward_text.setText(turnoverBean.getTotal_volume());
                        }

                    } else {
                        // Codes 5 and 12 lead to the login prompt; every other failure code just
                        // toasts the server's msg.
                        if (dataJsonObj.getInt("errcode") == 5 || dataJsonObj.getInt("errcode") == 12) {
                            AppUtil.showLogintipDailog(TurnoverActivity.this);
                        } else {
                            AppUtil.showToastExit(TurnoverActivity.this, dataJsonObj.getString("msg"));
                        }

                    }
                } catch (Exception e) {
                    // Any parse or bean error is only logged, so the volume views keep whatever
                    // they showed before.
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
     * Loads the withdrawal breakdown, fills the balance views, relabels the withdraw button and
     * stores the state toTX and sendTX rely on.
     */
    public void queryTx() {
        if (!TurnoverActivity.this.isFinishing()) {
            loader.showDailog(loader);
        }
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        Httphelper.OkHttpPost(TurnoverActivity.this, myApplication.getURL() + Url.Cashnew, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                Trace.e("yongjin", data);

                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Success fills every field in order; a key missing from "data" makes
                    // getString throw, and the catch then skips all fields after it.
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                        if (!StringUtils.isEmpty(jsonObject1.getString("available"))) {
                            turnover_ktx_text.setText(jsonObject1.getString("available"));
                        } else {
                            turnover_ktx_text.setText("0.00");
                        }
                        // Stored as received, even when empty, while the view shows "0.00" in that
                        // case; sendTX posts this raw value.
                        juanNum = jsonObject1.getString("available");


                        // JSONObject.getString never returns null here, and a JSON null comes back
                        // as the text "null", so that text is treated as empty too.
                        if (jsonObject1.getString("pending") != null) {
                            if (!jsonObject1.getString("pending").equals("") && !jsonObject1.getString("pending").equals("null")) {
                                turnover_txz_text.setText(jsonObject1.getString("pending"));
                            } else {
                                turnover_txz_text.setText("0.00");
                            }
                        } else {
                            turnover_txz_text.setText("0.00");
                        }

                        if (jsonObject1.getString("finished") != null) {
                            if (!jsonObject1.getString("finished").equals("") && !jsonObject1.getString("finished").equals("null")) {
                                turnover_ttamount_text.setText(jsonObject1.getString("finished"));
                            } else {
                                turnover_ttamount_text.setText("0.00");
                            }
                        } else {
                            turnover_ttamount_text.setText("0.00");
                        }

                        if (jsonObject1.getString("unavailable") != null) {
                            if (!jsonObject1.getString("unavailable").equals("") && !jsonObject1.getString("unavailable").equals("null")) {
                                turnover_xykt_text.setText(jsonObject1.getString("unavailable"));
                            } else {
                                turnover_xykt_text.setText("0.00");
                            }
                        } else {
                            turnover_xykt_text.setText("0.00");
                        }

                        if (jsonObject1.getString("unsettled") != null) {
                            if (!jsonObject1.getString("unsettled").equals("") && !jsonObject1.getString("unsettled").equals("null")) {
                                turnover_djs_text.setText(jsonObject1.getString("unsettled"));
                            } else {
                                turnover_djs_text.setText("0.00");
                            }
                        } else {
                            turnover_djs_text.setText("0.00");
                        }
                        // The note comes from the top-level msg, not from the data object.
                        turnover__note_text.setText(jsonObject.getString("msg"));

                        if (!StringUtils.isEmpty(jsonObject1.getString("sxf"))) {
                            // Fee and tax are shown as deductions by prefixing a minus sign, e.g.
                            // sxf "2.00" displays as "-2.00", while an empty value displays "0.00"
                            // with no sign.
                            turnover_txsxf_text.setText("-".concat(jsonObject1.getString("sxf")));
                        } else {
                            turnover_txsxf_text.setText("0.00");
                        }

                        if (!StringUtils.isEmpty(jsonObject1.getString("tax_amount"))) {
                            turnover_ylzdje_text.setText("-".concat(jsonObject1.getString("tax_amount")));
                        } else {
                            turnover_ylzdje_text.setText("0.00");
                        }
                        // The actual cash amount is always drawn in red, whether or not it is
                        // zero.
                        turnover_sjtxje_text.setTextColor(Color.RED);
                        if (!StringUtils.isEmpty(jsonObject1.getString("true_cash_amount"))) {
                            turnover_sjtxje_text.setText(AppUtil.twoDigits(jsonObject1.getString("true_cash_amount")));
                        } else {
                            turnover_sjtxje_text.setText("0.00");
                        }

                        if (!StringUtils.isEmpty(jsonObject1.getString("wd"))) {
                            turnover_wdyye_text.setText(jsonObject1.getString("wd"));
                        } else {
                            turnover_wdyye_text.setText("0.00");
                        }

                        if (!StringUtils.isEmpty(jsonObject1.getString("tjr_num"))) {
                            turnover_wdktnun_text.setText(jsonObject1.getString("tjr_num"));
                        } else {
                            turnover_wdktnun_text.setText("0");
                        }
                        // Reads the amount back from the view. Example: "12.50" is above 0, so the
                        // label becomes the wytxf text followed by "12.50"; "0.00" leaves the
                        // plain wytx label.
                        if (Float.parseFloat(turnover_sjtxje_text.getText().toString()) > 0) {
                            turnover_tx_btn.setText(new StringBuffer(getResources().getString(R.string.wytxf)).append(AppUtil.twoDigits(turnover_sjtxje_text.getText().toString()).toString()));
                        } else {
                            turnover_tx_btn.setText(getResources().getString(R.string.wytx));
                        }
                        // ktCash takes the same two-decimal figure shown on screen, so the bank
                        // card dialog shows what the user just saw.
                        ktCash = AppUtil.twoDigits(turnover_sjtxje_text.getText().toString());
                        // Both gate values are only overwritten when the server sends a non-empty
                        // value, so an empty field keeps the value from the last successful load.
                        if (!StringUtils.isEmpty(jsonObject1.getString("is_withdraw"))) {
                            is_withdraw = jsonObject1.getString("is_withdraw");
                        }
                        if (!StringUtils.isEmpty(jsonObject1.getString("tips"))) {
                            tips = jsonObject1.getString("tips");
                        }

                    } else {
                        // Unlike getData, every non-zero code here just toasts msg, with no login
                        // prompt.
                        AppUtil.showToastExit(TurnoverActivity.this, jsonObject.getString("msg"));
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
     * Entry point for a withdrawal: "0" only shows tips, "1" moves on to the certification checks,
     * and any other value, including null before queryTx returns, does nothing.
     */
    public void toTX() {
        if (!StringUtils.isEmpty(is_withdraw) && is_withdraw.equals("0")) {
            AppUtil.showToastExit(this, tips);
        } else if (!StringUtils.isEmpty(is_withdraw) && is_withdraw.equals("1")) {
            showcerfiDialog();
        }

    }

    /**
     * Opens a full-screen focusable popup with the password pad. Finishing input stores the digits
     * in mm, closes the popup and submits through sendTX. Cancel only closes the popup.
     */
    public void popPswad() {
        final View pop = LayoutInflater.from(this).inflate(R.layout.pop_password, null);
        final PasswordView passwordView = pop.findViewById(R.id.pswd_view);
        final PopupWindow popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Anchored to the withdraw button, but with MATCH_PARENT size it covers the whole window.
        popupWindow.showAtLocation(turnover_tx_btn, Gravity.BOTTOM, 0, 0);

        passwordView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                mm = passwordView.getStrPassword();
                popupWindow.dismiss();
                sendTX();
            }
        });
        passwordView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Forget password opens the password screen and leaves the popup open behind it.
        passwordView.getForgetTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TurnoverActivity.this, SetPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Submits the withdrawal using mm, bank_card_id and juanNum as set by the earlier steps, then
     * handles the outcome codes.
     */
    private void sendTX() {
        if (!TurnoverActivity.this.isFinishing()) {
            loader.showDailog(loader);
        }
        // The password is sent only as the MD5 of mm; the amount is the raw available value from
        // the last queryTx.
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("zfmm", StringUtils.MD5(mm))
                .add("bank_card_id", bank_card_id)
                .add("amount", juanNum)
                .build();
        Httphelper.OkHttpPost(TurnoverActivity.this, myApplication.getURL() + Url.YongjinTX, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                Trace.e("yongjing", data);

                loader.dismissDailog();
                try {
                    JSONObject dataJsonObj = new JSONObject(data);
                    if (dataJsonObj.getInt("errcode") == 0) {
                        // On success the "dialog" field picks how to report: "0" reloads the
                        // balance at once and toasts to_user; "1" shows to_user in a modal and
                        // reloads only on confirm; empty or other values show nothing.
                        if (!StringUtils.isEmpty(dataJsonObj.getString("dialog"))) {
                            if (dataJsonObj.getString("dialog").equals("0")) {
                                queryTx();
                                AppUtil.showToastExit(TurnoverActivity.this, dataJsonObj.getString("to_user"));
                            } else if (dataJsonObj.getString("dialog").equals("1")) {
                                CustomDialog.Builder builder = new CustomDialog.Builder(TurnoverActivity.this);
                                builder.setMessage(dataJsonObj.getString("to_user"))
                                        .setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                queryTx();
                                            }
                                        });
                                builder.create().show();
                            }


                        }


                    } else {
                        // Code 100 only prompts to certify when the cached personal status is "-1"
                        // or "2"; with any other status nothing is shown.
                        if (dataJsonObj.getInt("errcode") == 100) {
                            if (!StringUtils.isEmpty(userinfoBean.getAuthen_info().getStatus())
                                    && (userinfoBean.getAuthen_info().getStatus().equals("-1") || userinfoBean.getAuthen_info().getStatus().equals("2"))) {
                                CustomDialog.Builder builder = new CustomDialog.Builder(TurnoverActivity.this);
                                builder.setMessage(getResources().getString(R.string.txqsmrz))
                                        .setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                Intent intent = new Intent(TurnoverActivity.this, CertificationNewActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                builder.create().show();
                            }
                        } else if (dataJsonObj.getInt("errcode") == 110010) {
                            // wrong payment password
                            CustomDialog.Builder builder = new CustomDialog.Builder(TurnoverActivity.this);
                            // Retry reopens the password popup for the same card and amount;
                            // forget opens the password screen.
                            builder.setMessage(getResources().getString(R.string.zfmmerror))
                                    .setNegativeButton(getResources().getString(R.string.shuruagain), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            popPswad();
                                        }
                                    }).setPositiveButton(getResources().getString(R.string.forgetmm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(TurnoverActivity.this, SetPasswordActivity.class);
                                    startActivity(intent);
                                }
                            });
                            builder.create().show();

                        } else {
                            // Any other code toasts msg, and only when it is non-empty.
                            if (!StringUtils.isEmpty(dataJsonObj.getString("msg"))) {
                                AppUtil.showToastExit(TurnoverActivity.this, dataJsonObj.getString("msg"));
                            }
                        }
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
     * Fetches the user's bank cards (with "status" = "1") for the personal route. If any come
     * back, it opens the card picker; if none do, it offers to add a card.
     */
    private void getTXbanklist() {

        if (!TurnoverActivity.this.isFinishing()) {
            loader.showDailog(loader);
        }
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("status", "1")
                .build();
        Httphelper.OkHttpPost(TurnoverActivity.this, new StringBuffer(myApplication.getURL()).append(Url.MyNewBanklist).toString(), formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                Trace.e("bindnobind", data);
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Cleared before the length check, so an empty reply also leaves the list
                        // empty.
                        list.clear();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                FourEleBankcardBean fourEleBankcardBean = GsonUtil.parseGson(jsonArray.getString(i), FourEleBankcardBean.class);
                                list.add(fourEleBankcardBean);
                            }
                            // The picker gets ktCash, the two-decimal actual cash amount, to
                            // display alongside the card list.
                            String amount = ktCash;
                            bankListFDailogFragment = new BankListFDailogFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("amount", amount);
                            bundle.putParcelableArrayList("list", (ArrayList<FourEleBankcardBean>) list);
                            bankListFDailogFragment.setArguments(bundle);
                            // The fragment is shown only when isStateEnable() allows it; otherwise
                            // it is built but not shown, and nothing further happens on this tap.
                            if (isStateEnable()) {
                                bankListFDailogFragment.show(getSupportFragmentManager(), "BankListFDailogFragment");
                            }
                            // The listener is attached after show is called; picking a card stores
                            // its id and then runs the same password step as the public account
                            // route.
                            bankListFDailogFragment.setOnSureDidlogListster(new BankListFDailogFragment.onSureDidlogListster() {
                                @Override
                                public void onSureClick(String bankcardId) {
                                    bank_card_id = bankcardId;
                                    showPwdpopwindow();
                                }
                            });
                        } else {
                            CustomDialog.Builder builder = new CustomDialog.Builder(TurnoverActivity.this);
                            builder.setMessage(getResources().getString(R.string.txnobankhint))
                                    .setPositiveButton(getResources().getString(R.string.addbankcard), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(TurnoverActivity.this, MyBankListActivity.class);
                                            // The "yj" flag is passed to the bank list screen;
                                            // onResume here refetches user info when the user
                                            // comes back.
                                            intent.putExtra("flag", "yj");
                                            startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(R.string.cp_btn_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }
                                    });
                            builder.create().show();
                        }
                    } else {
                        if (!StringUtils.isEmpty(jsonObject.getString("msg"))) {
                            AppUtil.showToastExit(TurnoverActivity.this, jsonObject.getString("msg"));
                        }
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
     * Refetching on each resume lets changes made on the certification or password screens reach
     * showcerfiDialog and showPwdpopwindow without reopening this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUserinfo();
    }


    /**
     * Refreshes user info without the loader. On success it writes the raw userinfo JSON back to
     * preferences and reparses it, so the cached copy and userinfoBean stay in step. A failed call
     * leaves both as they were.
     */
    private void getUserinfo() {
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        Httphelper.OkHttpPost(TurnoverActivity.this, myApplication.getURL() + Url.User, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                Trace.e("userinfo", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                        String userinfo = dataJsonObject.getString("userinfo");
                        SharedPreferenceUtil.sendData(TurnoverActivity.this, "userinfo", userinfo);
                        // status is recomputed from the new bean; showcerfiDialog reads this field
                        // for non-25 roles.
                        userinfoBean = GsonUtil.parseGson(dataJsonObject.getString("userinfo"), UserinfoBean.class);
                        status = userinfoBean.getAuthen_info().getStatus();
                    } else {
                        AppUtil.showToastExit(TurnoverActivity.this, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }


    /**
     * Role "25" is checked against authen_fgs_info, and any other role against the personal
     * status. In both, "-1" or "2" offers the certification screen, "0" shows a pending notice and
     * "1" continues.
     */
    private void showcerfiDialog() {
        if (!StringUtils.isEmpty(userinfoBean.getRoleid()) && userinfoBean.getRoleid().equals("25")) {
            // An empty fgs status for role 25 ends the check with nothing shown.
            if (!StringUtils.isEmpty(userinfoBean.getAuthen_fgs_info().getStatus())) {
                if (userinfoBean.getAuthen_fgs_info().getStatus().equals("-1") || userinfoBean.getAuthen_fgs_info().getStatus().equals("2")) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    // In these prompts cancel sits on the positive button and go-certify on the
                    // negative one.
                    builder.setMessage(getResources().getString(R.string.puaccoutnocerf))
                            .setPositiveButton(getResources().getString(R.string.cp_btn_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.gorenz), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(TurnoverActivity.this, PublicAccountCertificationActivity.class);
                                    startActivity(intent);
                                }
                            });

                    builder.create().show();
                } else if (!StringUtils.isEmpty(userinfoBean.getAuthen_fgs_info().getStatus()) && userinfoBean.getAuthen_fgs_info().getStatus().equals("0")) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage(getResources().getString(R.string.puaccoutcerfing))
                            .setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    builder.create().show();
                } else if (!StringUtils.isEmpty(userinfoBean.getAuthen_fgs_info().getStatus()) && userinfoBean.getAuthen_fgs_info().getStatus().equals("1")) {
                    // Role 25 skips the bank list and uses card id "0"; the popup only submits
                    // after input finishes, so the assignment just after it is already in place by
                    // then.
                    showPwdpopwindow();
                    bank_card_id = "0";
                }
            }
        } else {
            // Any other role, or an empty roleid, goes by the personal status refreshed in
            // getUserinfo.
            if (!StringUtils.isEmpty(status) && (status.equals("-1") || status.equals("2"))) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.myblnocerf))
                        .setPositiveButton(getResources().getString(R.string.cp_btn_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.gorenz), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(TurnoverActivity.this, CertificationNewActivity.class);
                                startActivity(intent);
                            }
                        });
                builder.create().show();
            } else if (!StringUtils.isEmpty(status) && status.equals("0")) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.myblcerfing))
                        .setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
            } else if (!StringUtils.isEmpty(status) && status.equals("1")) {
                // Only a certified user reaches the card list, which leads on to the password
                // popup.
                getTXbanklist();
            }

        }

    }

    /**
     * Goes by userinfoBean.getZfmm: a non-empty value that parses to a non-zero int (e.g. "1")
     * opens the password popup; empty or "0" shows a prompt to set a payment password first.
     */
    private void showPwdpopwindow() {
        if (!StringUtils.isEmpty(userinfoBean.getZfmm()) && Integer.parseInt(userinfoBean.getZfmm()) != 0) {
            popPswad();
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.nosetzfmm))
                    .setNegativeButton(getResources().getString(R.string.gosetting), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(TurnoverActivity.this, SetPasswordActivity.class);
                            startActivity(intent);
                        }
                    })
                    .setPositiveButton(getResources().getString(R.string.cp_btn_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();

        }
    }

}
