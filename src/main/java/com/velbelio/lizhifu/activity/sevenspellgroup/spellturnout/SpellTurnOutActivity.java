/*
 * Screen for transferring an amount out to the main account. onCreate builds the views and asks
 * the presenter for the transferable amount, which returns through getAmoutSucess and is kept in
 * amount. Typed input is checked against that value twice: live in a text watcher that recolours
 * the hint, and again when the transfer button is pressed. A valid amount opens the
 * payment-password popup, or a prompt to set a password when userinfoBean has none. A completed
 * password calls presenter.zhuanQuan, whose result returns through zhuanSucess or zhuanFail.
 */
package com.velbelio.lizhifu.activity.sevenspellgroup.spellturnout;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.accountsafe.SetPasswordActivity;
import com.velbelio.lizhifu.activity.rewardreport.PerRewardActivity;
import com.velbelio.lizhifu.base.BaseMVPActivity;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.passward.OnPasswordInputFinish;
import com.velbelio.lizhifu.view.passward.PasswordView;

/**
 * @description:七拼抢专到主账户
 */
public class SpellTurnOutActivity extends BaseMVPActivity<SpellTurnOutContract.SpellTurnOutView, SpellTurnOutContract.SpellTurnOutPersent> implements SpellTurnOutContract.SpellTurnOutView, View.OnClickListener {

    /**
     * Created once in initView; startLoadView and stopLoadView do nothing while it is still null.
     */
    private Loader loader;
    private LinearLayout title_back_ly;
    private TextView title_back_text;
    private TextView quanz_tv; //全转
    private Button spellzhuam_btn; //转账
    private EditText spellzhuannum_tv; //转账金额
    private TextView hint_tv; //可转账金额提示
    /**
     * Holds the last password entered in the popup; it is passed straight to presenter.zhuanQuan.
     */
    private String mm = ""; //支付密码
    /**
     * Read from shared preferences in initView; showPwdpopwindow uses its getZfmm value to choose
     * between the password popup and the set-password prompt.
     */
    private UserinfoBean userinfoBean;
    /**
     * Starts at "0", so any positive input counts as beyond the limit until the server reply
     * replaces it; getAmoutSucess may store an empty string, and then parsing it on the button
     * path throws and shows sramounthint.
     */
    private String amount = "0";
    private TextView note_tv; //下注要求

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spellturnout);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        initView(); //初始化界面
        // Runs after initView so hint_tv and note_tv exist by the time getAmoutSucess writes to
        // them.
        presenter.getAmountDetail();
    }


    @Override
    public SpellTurnOutContract.SpellTurnOutPersent initPresenter() {
        // Also stored in the inherited presenter field, which onCreate and popPswad call through.
        presenter = new SpellTurnOutContract.SpellTurnOutPersent(this);
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            case R.id.vipquanz_tv:
                // Fills the field with the full transferable amount; the text watcher then runs,
                // and because the values are equal it shows the normal hint.
                spellzhuannum_tv.setText(amount);
                break;
            case R.id.spellturnout_btn:
                try {
                    // Rejects empty input and values of zero or less, such as "0" or "-3"; text
                    // that does not parse, such as "abc", throws and reaches the catch below,
                    // which shows the same hint.
                    if (StringUtils.isEmpty(spellzhuannum_tv.getText().toString()) || (!StringUtils.isEmpty(spellzhuannum_tv.getText().toString()) && Double.parseDouble(spellzhuannum_tv.getText().toString()) <= 0)) {
                        AppUtil.showToastExit(SpellTurnOutActivity.this, getResources().getString(R.string.sramounthint));
                    } else if (!StringUtils.isEmpty(spellzhuannum_tv.getText().toString()) && (Double.parseDouble(amount) < Double.parseDouble(spellzhuannum_tv.getText().toString()))) {
                        AppUtil.showToastExit(SpellTurnOutActivity.this, getResources().getString(R.string.beyondamounthint));
                    } else {
                        showPwdpopwindow();
                    }
                } catch (NumberFormatException e) {
                    AppUtil.showToastExit(SpellTurnOutActivity.this, getResources().getString(R.string.sramounthint));
                }
                break;
        }
    }

    @Override
    public void getAmoutSucess(String amout, String message) {
        // Stored even when empty; the hint is rewritten only for a non-empty amount, so an empty
        // reply leaves the layout's own hint text.
        this.amount = amout;
        if (!StringUtils.isEmpty(amout)) {
            hint_tv.setText(getResources().getString(R.string.accountzcamount) + amout);
        }
        // A null or empty message clears the note rather than leaving any earlier text.
        String note = StringUtils.isEmpty(message) ? "" : message;
        note_tv.setText(note);
    }

    @Override
    public void getAmoutFail(String msg) {
        AppUtil.showToastExit(SpellTurnOutActivity.this, msg);
    }

    @Override
    public void zhuanSucess() {
        // Both buttons dismiss the dialog. The negative one opens PerRewardActivity and finishes
        // this screen. The positive one writes "maintab" = "1" to shared preferences before
        // starting MainActivity, and it leaves this screen open.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.spellzqokhint));
        builder.setNegativeButton(getResources().getString(R.string.ckamount), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(SpellTurnOutActivity.this, PerRewardActivity.class);
                startActivity(intent);
                finish();
            }

        });
        builder.setPositiveButton(getResources().getString(R.string.goconsume), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(SpellTurnOutActivity.this, MainActivity.class);
                SharedPreferenceUtil.sendData(SpellTurnOutActivity.this, "maintab", "1");
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    @Override
    public void zhuanFail(String msg) {
        AppUtil.showToastExit(SpellTurnOutActivity.this, msg);
    }

    @Override
    public void startLoadView() {
        if (loader != null) {
            loader.showDailog(loader);
        }

    }

    @Override
    public void stopLoadView() {

        if (loader != null) {
            loader.dismissDailog();
        }

    }

    @Override
    public void initView() {


        // Snapshot of the stored user info, read only here and used later by showPwdpopwindow.
        userinfoBean = SharedPreferenceUtil.getUserInfo(this);
        // Guarded so a repeated initView call reuses the existing loader.
        if (loader == null)
            loader = new Loader(this, R.style.loader);
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText(getResources().getString(R.string.vipturnouttitle));
        quanz_tv = (TextView) findViewById(R.id.vipquanz_tv);
        hint_tv = (TextView) findViewById(R.id.turnoutnumhint_tv);
        note_tv = (TextView) findViewById(R.id.spellturnoutnote_tv);
        spellzhuam_btn = (Button) findViewById(R.id.spellturnout_btn);
        spellzhuannum_tv = (EditText) findViewById(R.id.vipturnoutnum_edt);
        quanz_tv.setOnClickListener(this);
        spellzhuam_btn.setOnClickListener(this);
        title_back_ly.setOnClickListener(this);

        // Only afterTextChanged does work; the other two callbacks are required by TextWatcher and
        // left empty.
        spellzhuannum_tv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Repeats the button's over-limit check on every edit; a parse failure, for
                    // example from "." or "-", is only logged and leaves the hint as it was.
                    if (!StringUtils.isEmpty(spellzhuannum_tv.getText().toString()) && (Double.parseDouble(amount) < Double.parseDouble(spellzhuannum_tv.getText().toString()))) {
                        hint_tv.setTextColor(getResources().getColor(R.color.vip_red));
                        hint_tv.setText(getResources().getString(R.string.beyondamounthint));
                    } else {
                        hint_tv.setTextColor(getResources().getColor(R.color.home_subblack));
                        // Restores the normal colour and the amount text, including when the field
                        // is cleared.
                        hint_tv.setText(getResources().getString(R.string.accountzcamount) + amount);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }


    /***
    *<p>Description :检查支付密码是否存在  <p/>
    */
    private void showPwdpopwindow() {
        // An empty getZfmm value, or one that parses to 0, leads to the set-password prompt; any
        // other integer opens the password popup.
        if (!StringUtils.isEmpty(userinfoBean.getZfmm()) && Integer.parseInt(userinfoBean.getZfmm()) != 0) {
            popPswad();
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.nosetzfmm));
            // Opens SetPasswordActivity without finishing this screen; the other button only
            // closes the dialog.
            builder.setNegativeButton(getResources().getString(R.string.gosetting), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(SpellTurnOutActivity.this, SetPasswordActivity.class);
                    startActivity(intent);
                }

            });
            builder.setPositiveButton(getResources().getString(R.string.cp_btn_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        }
    }

    /***
    *<p>Description :密码输入框 <p/>
    */
    private void popPswad() {
        // The full-screen popup is focusable so the password view receives key input, and it is
        // shown at the bottom of the window that holds the transfer button.
        View pop = LayoutInflater.from(this).inflate(R.layout.pop_password, null);
        final PasswordView passwordView = (PasswordView) pop.findViewById(R.id.pswd_view);
        final PopupWindow popWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        popWindow.showAtLocation(spellzhuam_btn, Gravity.BOTTOM, 0, 0);
        passwordView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                // The field text is read again at this point, and that text is what gets submitted
                // together with the password.
                mm = passwordView.getStrPassword();
                popWindow.dismiss();
                presenter.zhuanQuan(spellzhuannum_tv.getText().toString(), mm);
            }
        });
        passwordView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });
        // Opens SetPasswordActivity while the popup stays showing.
        passwordView.getForgetTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SpellTurnOutActivity.this, SetPasswordActivity.class);
                startActivity(intent);
            }
        });


    }
}
