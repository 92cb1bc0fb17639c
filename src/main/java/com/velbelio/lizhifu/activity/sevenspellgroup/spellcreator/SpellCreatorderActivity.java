/*
 * Order confirmation screen: goods details arrive as string extras on the launching Intent and are
 * shown at once, while the presenter loads the receiver address list and its first entry becomes
 * the default. The user can pick another address in ReceiverAddressActivity, which on API 23 and
 * up first needs storage permissions. Pressing commit asks for a payment password in a popup, or
 * offers to set one when the stored profile has none. When password input finishes, commitData
 * joins the extras with the chosen address and passes them to the presenter; success opens
 * SpellOkActivity and closes this screen. The bean, id and ADDRESS fields are state that the
 * address callbacks write and commitData reads.
 */
package com.velbelio.lizhifu.activity.sevenspellgroup.spellcreator;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.accountsafe.SetPasswordActivity;
import com.velbelio.lizhifu.activity.address.ReceiverAddressActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellOkActivity;
import com.velbelio.lizhifu.base.BaseMVPActivity;
import com.velbelio.lizhifu.bean.ReceiverBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.passward.OnPasswordInputFinish;
import com.velbelio.lizhifu.view.passward.PasswordView;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SpellCreatorderActivity extends BaseMVPActivity<SpellCreatorderContract.SpellCreatorderView, SpellCreatorderContract.SpellCreatorderPersent> implements SpellCreatorderContract.SpellCreatorderView, View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private TextView create_spellquan_tv, create_fukuan_tv, create_goodsname_text, create_num_text, title_back_text, create_receiver_text, create_address_text, create_totalmoney_text, create_price_text, create_addaddress_tv, create_guige_text, create_fee_text;
    private ImageView create_img;
    private Button create_commit_btn;
    private LinearLayout create_receiver_ly;
    /**
     * Selected receiver address: the server list's first entry, or the one returned by the picker;
     * commitData reads its fields.
     */
    private ReceiverBean bean;
    private List<ReceiverBean> list = new ArrayList<>();
    /**
     * mm holds the password typed in the popup until commitData hands it on.
     */
    private String photo, mm;
    private String onoff, id;
    /**
     * True only after an address has been shown; commitData refuses to submit while it is false.
     */
    private boolean ADDRESS;
    private MyApplication myApplication;
    private Loader loader;
    private UserinfoBean userinfoBean;
    /**
     * Request code that onActivityResult matches to recognise the address picker's result.
     */
    private static final int REQUESTCODE = 1;//选择收货地址
    /**
     * Storage permissions that must be granted before the address picker is opened.
     */
    private String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spellcreatorder);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
        // initView must run before getAddress, because the address callbacks touch the views and
        // loader created there.
        initView();
        presenter.getAddress();
    }

    @Override
    public SpellCreatorderContract.SpellCreatorderPersent initPresenter() {
        presenter = new SpellCreatorderContract.SpellCreatorderPersent(this);
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            case R.id.create_receiver_ly:
            case R.id.create_addaddress_tv:
                // From API 23 these permissions are granted at runtime; when they are missing, the
                // request goes out and onPermissionsGranted opens the picker with the same extra
                // once it is granted.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (EasyPermissions.hasPermissions(this, permission)) {
                        Intent adr = new Intent(this, ReceiverAddressActivity.class);
                        adr.putExtra("result", "CreateOrder");
                        startActivityForResult(adr, REQUESTCODE);
                    } else {
                        EasyPermissions.requestPermissions
                                (this, getResources().getString(R.string.needwritepromiss), PermissonCode.REQUEST_CODE_WRITE, permission);
                    }
                } else {
                    Intent adr = new Intent(this, ReceiverAddressActivity.class);
                    adr.putExtra("result", "CreateOrder");
                    startActivityForResult(adr, REQUESTCODE);
                }

                break;
            case R.id.create_commit_btn:
                // Submitting always goes through the password check; commitData runs only from the
                // popup's finish callback.
                showPwdpopwindow();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE) {
            try {
                // The picked address is applied only when an Intent comes back whose "code" extra
                // StringUtils.isEmpty treats as empty; otherwise the list is fetched again and
                // getAdressSucess falls back to its first entry.
                if (data != null && StringUtils.isEmpty(data.getStringExtra("code"))) {
                    create_addaddress_tv.setVisibility(View.GONE);
                    create_receiver_ly.setVisibility(View.VISIBLE);
                    bean = (ReceiverBean) data.getSerializableExtra("bean");
                    if (bean != null) {
                        // Shows the receiver name and the phone number as masked by
                        // StringUtils.hidePhoneNum, separated by two tabs.
                        create_receiver_text.setText(getResources().getString(R.string.shrenm) + bean.getUser() + "\t\t" + StringUtils.hidePhoneNum(bean.getPhone()));
                        create_address_text.setText(bean.getProvince() + bean.getCity() + bean.getDistrict() + bean.getAddress());
                        id = bean.getId();
                    }
                    ADDRESS = true;
                } else {
                    presenter.getAddress();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void startLoadView() {
        // The presenter can call this twice per request, before enqueueing and again in
        // onRequestBefore; stopLoadView runs from onRequestComplete.
        loader.showDailog(loader);
    }

    @Override
    public void stopLoadView() {
        loader.dismissDailog();
    }

    @Override
    public void initView() {
        // The user info is read only here, so showPwdpopwindow sees the payment password state as
        // it was when the screen was created.
        userinfoBean = SharedPreferenceUtil.getUserInfo(this);
        myApplication = (MyApplication) getApplication();
        // Only one Loader is created, so repeated initView calls reuse the same dialog.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        findViewById(R.id.title_back_ly).setOnClickListener(this);
        create_addaddress_tv = (TextView) findViewById(R.id.create_addaddress_tv);
        create_addaddress_tv.setOnClickListener(this);
        create_receiver_ly = (LinearLayout) findViewById(R.id.create_receiver_ly);
        create_receiver_ly.setOnClickListener(this);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText(getResources().getString(R.string.commitor));
        create_address_text = (TextView) findViewById(R.id.create_address_text);
        create_receiver_text = (TextView) findViewById(R.id.create_receiver_text);
        create_goodsname_text = (TextView) findViewById(R.id.create_goodsname_text);
        create_goodsname_text.setText(getIntent().getStringExtra("name"));
        create_num_text = (TextView) findViewById(R.id.create_num_text);
        create_num_text.setText("x" + getIntent().getStringExtra("quantity"));
        create_price_text = (TextView) findViewById(R.id.create_price_text);
        create_price_text.setText("\u00a5" + getIntent().getStringExtra("rebate_price"));
        create_totalmoney_text = (TextView) findViewById(R.id.create_totalmoney_text);
        create_totalmoney_text.setText("\u00a5" + getIntent().getStringExtra("amount"));
        create_img = (ImageView) findViewById(R.id.create_img);
        create_guige_text = (TextView) findViewById(R.id.create_guige_text);
        create_fee_text = (TextView) findViewById(R.id.create_fee_text);
        create_spellquan_tv = (TextView) findViewById(R.id.create_spellquan_text);
        create_fukuan_tv = (TextView) findViewById(R.id.create_fukuan_text);
        // The spec text is set only when the extra exists; otherwise the layout's default text
        // stays.
        if (getIntent().getStringExtra("extra_info") != null) {
            create_guige_text.setText(getIntent().getStringExtra("extra_info"));
        }
        create_commit_btn = (Button) findViewById(R.id.create_commit_btn);
        create_commit_btn.setOnClickListener(this);


        // The image loads only for a non-empty photo extra, resolved through AppUtil.downpicUrl,
        // with R.drawable.life passed as both fallback drawables.
        if (getIntent() != null && getIntent().getStringExtra("photo") != null) {
            photo = getIntent().getStringExtra("photo");
            if (!StringUtils.isEmpty(photo)) {
                GlideImgManager.loadImageSingle(this, AppUtil.downpicUrl(this, photo), create_img, R.drawable.life, R.drawable.life);
            }
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only the storage request code leads on to the picker; the intent matches the one built
        // in onClick.
        if (requestCode == PermissonCode.REQUEST_CODE_WRITE) {
            Intent adr = new Intent(this, ReceiverAddressActivity.class);
            adr.putExtra("result", "CreateOrder");
            startActivityForResult(adr, REQUESTCODE);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // When any permission is permanently denied, AppSettingsDialog sends the user to system
        // settings; otherwise nothing happens and a later tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(SpellCreatorderActivity.this, perms)) {
            new AppSettingsDialog.Builder(SpellCreatorderActivity.this).build().show();
        }
    }

    @Override
    public void getAdressSucess(List<ReceiverBean> be) {
        this.list = be;
        // With three saved addresses, list.get(0) becomes the default; an empty list shows the
        // add-address prompt and clears ADDRESS.
        if (list.size() > 0) {
            create_addaddress_tv.setVisibility(View.GONE);
            create_receiver_ly.setVisibility(View.VISIBLE);

            bean = list.get(0);
            create_address_text.setText(bean.getProvince() + bean.getCity() + bean.getDistrict() + bean.getAddress());
            create_receiver_text.setText(getResources().getString(R.string.shrenm) + bean.getUser() + "\t\t" + StringUtils.hidePhoneNum(bean.getPhone()));
            id = bean.getId();
            ADDRESS = true;
        } else {
            create_addaddress_tv.setVisibility(View.VISIBLE);
            create_receiver_ly.setVisibility(View.GONE);
            ADDRESS = false;
        }
    }

    @Override
    public void getAdressFail(String msg) {
        // Also reached with an empty msg when the presenter fails to parse the address JSON.
        create_addaddress_tv.setVisibility(View.VISIBLE);
        create_receiver_ly.setVisibility(View.GONE);
        ADDRESS = false;
        AppUtil.showToastExit(this, msg);
    }

    @Override
    public void OrderSucess(String time, String id) {
        Intent intent = new Intent(this, SpellOkActivity.class);
        intent.putExtra("type", "2");
        intent.putExtra("order_id", id);
        intent.putExtra("submit_time", time);
        startActivity(intent);
        // Finishing keeps Back from returning to an already submitted order.
        finish();
    }

    @Override
    public void OrderFail(String msg) {
        AppUtil.showToastExit(this, msg);
    }

    private void showPwdpopwindow() {
        // The popup opens only when zfmm is non-empty and parses to a nonzero integer: "1" opens
        // it, while "0" or an empty value shows a dialog offering to set a password.
        if (!StringUtils.isEmpty(userinfoBean.getZfmm()) && Integer.parseInt(userinfoBean.getZfmm()) != 0) {
            popPswad();
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.nosetzfmm));
            // The negative button leads to SetPasswordActivity; the positive one only dismisses
            // the dialog.
            builder.setNegativeButton(getResources().getString(R.string.gosetting), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(SpellCreatorderActivity.this, SetPasswordActivity.class);
                    startActivity(intent);
                }
            });
            builder.setPositiveButton(getResources().getString(R.string.cp_btn_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    private void popPswad() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_password, null);
        final PasswordView passwordView = view.findViewById(R.id.pswd_view);
        // A full-screen, focusable popup shown at the bottom of the commit button's window, so the
        // password view receives touches and keys.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置popwindow可获取焦点
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(create_commit_btn, Gravity.BOTTOM, 0, 0);

        passwordView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                // The password is kept and the popup closed before commitData, which reads mm.
                mm = passwordView.getStrPassword();
                popupWindow.dismiss();
                commitData();
            }

        });

        passwordView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling closes the popup without submitting anything.
                popupWindow.dismiss();
            }
        });
        passwordView.getForgetTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SetPasswordActivity and leaves the popup open.
                Intent intent = new Intent(SpellCreatorderActivity.this, SetPasswordActivity.class);
                startActivity(intent);
            }
        });

    }

    private void commitData() {
        // Without a shown address no request is sent and a toast asks for one.
        if (ADDRESS) {
            String amountFirst = getIntent().getStringExtra("amount");
            String amount = getIntent().getStringExtra("amount");
            // Each address field falls back to "" when bean is null or the field is empty, so
            // these arguments are never null; the Intent extras read below can still be null.
            String addressId = bean != null && !StringUtils.isEmpty(bean.getId()) ? bean.getId() : "";
            String area = bean != null && !StringUtils.isEmpty(bean.getDistrict()) ? bean.getDistrict() : "";
            String city = bean != null && !StringUtils.isEmpty(bean.getCity()) ? bean.getCity() : "";
            String province = bean != null && !StringUtils.isEmpty(bean.getProvince()) ? bean.getProvince() : "";
            String deliveraddress = bean != null && !StringUtils.isEmpty(bean.getAddress()) ? bean.getAddress() : "";
            String deliverphone = bean != null && !StringUtils.isEmpty(bean.getPhone()) ? bean.getPhone() : "";
            String deliveruser = bean != null && !StringUtils.isEmpty(bean.getUser()) ? bean.getUser() : "";
            String extra_info = getIntent().getStringExtra("extra_info");
            String integral = getIntent().getStringExtra("integral");
            String name = getIntent().getStringExtra("name");
            String price = getIntent().getStringExtra("price");
            String product_id = getIntent().getStringExtra("product_id");
            String provider_id = getIntent().getStringExtra("provider_id");
            String quantity = getIntent().getStringExtra("quantity");
            String rebate = getIntent().getStringExtra("rebate");
            String rebate_price = getIntent().getStringExtra("rebate_price");
            String site_id = getIntent().getStringExtra("site_id");
            String stock_id = getIntent().getStringExtra("stock_id");
            String type_id = getIntent().getStringExtra("type_id");
            String weight = getIntent().getStringExtra("weight");
            String pic = getIntent().getStringExtra("photo");
            // ticket_id is sent as ""; mm goes on unhashed and SpellCreatorderMode hashes it.
            presenter.commitOrder(amountFirst, amount, addressId, area, city, province, deliveraddress, deliverphone, deliveruser, extra_info, integral, name, price, product_id, provider_id, quantity, rebate, rebate_price, site_id, stock_id, type_id, weight, pic, "", mm);
        } else {
            AppUtil.showToastExit(this, getResources().getString(R.string.xaddshradress));
        }

    }

}
