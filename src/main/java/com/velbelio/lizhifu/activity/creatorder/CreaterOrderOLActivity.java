/*
 * Shows an order confirmation screen for one product whose name, store, quantity, price, total,
 * spec and image all come from the launching intent's extras, and then hands the order on to
 * TransferActivity. At startup getAddress fetches the user's address list and shows the first
 * entry, while a separate GET reads the grd_quan_on flag into onoff. Tapping the add button or the
 * receiver row opens ReceiverAddressActivity for a result, behind a storage permission check on
 * API 23 and up, and onActivityResult replaces the shown address. Both paths write the same fields
 * bean, id and ADDRESS, and commit forwards id and onoff along with the original extras.
 */
package com.velbelio.lizhifu.activity.creatorder;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.address.ReceiverAddressActivity;
import com.velbelio.lizhifu.activity.relatedpayment.TransferActivity;
import com.velbelio.lizhifu.bean.ReceiverBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.RoundImageView;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：提交订单
 **/
public class CreaterOrderOLActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Only one of this layout and create_addaddress_btn is visible at a time: the layout when an
     * address is known, the button when there is none.
     */
    private LinearLayout create_receiver_ly;
    private Button create_addaddress_btn, create_commit_btn;
    private TextView create_address_text, create_receiver_text, create_mername_text, create_goodsname_text, create_num_text, create_price_text, create_totalmoney_text;
    private TextView title_back_text;
    /**
     * Request code shared by every launch of ReceiverAddressActivity; onActivityResult ignores
     * results carrying any other code.
     */
    private static final int REQUESTCODE = 1;
    private ReceiverBean bean;
    /**
     * Per instance, so each order screen tracks its own address. It is set by
     * getAddress and onActivityResult, and it alone decides whether commit proceeds.
     */
    private boolean ADDRESS;
    /**
     * Server id of the chosen address, sent to TransferActivity as the "address" extra; it is null
     * until an address has been loaded or picked.
     */
    private String id;
    /**
     * Value of grd_quan_on from the Explain response. It stays null if that request fails, returns
     * no such key, or has not finished when commit is tapped, and is forwarded as it is.
     */
    private String onoff;
    private String photo;
    private RoundImageView create_img;
    private TextView create_guige_text;
    private MyApplication myApplication;
    private Loader loader;
    //危险权限
    private String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Builds the loader before init, because init calls getAddress, which shows the loader
     * straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createorderol);
        myApplication = (MyApplication) getApplication();
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }

        init();
    }

    /**
     * Binds the views, fills them from intent extras, starts both network requests and loads the
     * product image. Extras that are absent show as text such as "xnull", because the prefixes are
     * concatenated without a check.
     */
    private void init() {
        findViewById(R.id.title_back_ly).setOnClickListener(this);
        create_addaddress_btn = (Button) findViewById(R.id.create_addaddress_btn);
        create_addaddress_btn.setOnClickListener(this);
        create_receiver_ly = (LinearLayout) findViewById(R.id.create_receiver_ly);
        create_receiver_ly.setOnClickListener(this);

        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText("提交订单");

        create_address_text = (TextView) findViewById(R.id.create_address_text);
        create_receiver_text = (TextView) findViewById(R.id.create_receiver_text);
        create_mername_text = (TextView) findViewById(R.id.create_mername_text);
        create_mername_text.setText(getIntent().getStringExtra("sname"));
        create_goodsname_text = (TextView) findViewById(R.id.create_goodsname_text);
        create_goodsname_text.setText(getIntent().getStringExtra("goodsname"));
        create_num_text = (TextView) findViewById(R.id.create_num_text);
        create_num_text.setText("x" + getIntent().getStringExtra("pronum"));
        create_price_text = (TextView) findViewById(R.id.create_price_text);
        create_price_text.setText("¥" + getIntent().getStringExtra("price"));
        create_totalmoney_text = (TextView) findViewById(R.id.create_totalmoney_text);
        create_totalmoney_text.setText(getIntent().getStringExtra("money"));
        create_img = (RoundImageView) findViewById(R.id.create_img);
        create_guige_text = (TextView) findViewById(R.id.create_guige_text);
        create_commit_btn = (Button) findViewById(R.id.create_commit_btn);
        create_commit_btn.setOnClickListener(this);

        // The address request is sent before the Explain request, but the two callbacks may finish
        // in either order; they write separate fields.
        getAddress();

        Httphelper.OkHttpGet(CreaterOrderOLActivity.this, myApplication.getURL() + Url.Explain, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // getString throws if the key is missing; the catch only logs, so onoff keeps
                    // its earlier value.
                    onoff = obj.getString("grd_quan_on");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
            }
        });

        if (!StringUtils.isEmpty(getIntent().getStringExtra("guige"))) {
            create_guige_text.setText(getIntent().getStringExtra("guige"));
        }

        // A photo value beginning with "http" is loaded as given, which covers https too. Any
        // other value is treated as a relative path, for example "p/1.jpg" becomes Url.TXSERVICE +
        // "p/1.jpg". The life drawable is used both as placeholder and on error.
        if (getIntent() != null && getIntent().getStringExtra("photo") != null) {// 加载图片
            photo = getIntent().getStringExtra("photo");
            if (!StringUtils.isEmpty(photo)) {
                if (photo.startsWith("http")) {
                    GlideImgManager.loadImage(this, photo, create_img, R.drawable.life, R.drawable.life);
                } else {
                    GlideImgManager.loadImage(this, Url.TXSERVICE.concat(photo), create_img, R.drawable.life, R.drawable.life);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            // The add button and the receiver row do the same thing: both open the address picker
            // in "CreateOrder" mode.
            case R.id.create_addaddress_btn:
                // Only WRITE_EXTERNAL_STORAGE is checked, but both storage permissions are
                // requested. When the grant arrives, onRequestPermissionsResult opens the picker
                // itself, so the user does not have to tap again.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkSelfPermission(permission[0]) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permission, PermissonCode.REQUEST_CODE_WRITE);
                    } else {
                        Intent intent = new Intent(CreaterOrderOLActivity.this, ReceiverAddressActivity.class);
                        intent.putExtra("result", "CreateOrder");
                        startActivityForResult(intent, REQUESTCODE);
                    }
                } else {
                    Intent intent = new Intent(CreaterOrderOLActivity.this, ReceiverAddressActivity.class);
                    intent.putExtra("result", "CreateOrder");
                    startActivityForResult(intent, REQUESTCODE);
                }
                break;
            case R.id.create_receiver_ly:
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkSelfPermission(permission[0]) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permission, PermissonCode.REQUEST_CODE_WRITE);
                    } else {
                        Intent intent = new Intent(CreaterOrderOLActivity.this, ReceiverAddressActivity.class);
                        intent.putExtra("result", "CreateOrder");
                        startActivityForResult(intent, REQUESTCODE);
                    }
                } else {
                    Intent intent = new Intent(CreaterOrderOLActivity.this, ReceiverAddressActivity.class);
                    intent.putExtra("result", "CreateOrder");
                    startActivityForResult(intent, REQUESTCODE);
                }
                break;
            // Commit goes ahead only after an address has been shown, either from getAddress or
            // from the picker. Otherwise a toast asks the user to add one first.
            case R.id.create_commit_btn:
                if (ADDRESS) {
                    Intent intent = new Intent(CreaterOrderOLActivity.this, TransferActivity.class);
                    intent.putExtra("money", getIntent().getStringExtra("money"));
                    intent.putExtra("sid", getIntent().getStringExtra("sid"));
                    intent.putExtra("proid", getIntent().getStringExtra("proid"));
                    intent.putExtra("address", id);
                    intent.putExtra("pronum", getIntent().getStringExtra("pronum"));
                    intent.putExtra("headimg", getIntent().getStringExtra("headimg"));
                    intent.putExtra("sname", getIntent().getStringExtra("sname"));
                    // The payment type is fixed at "8" for this screen; every other value is
                    // copied from this activity's own extras or state.
                    intent.putExtra("zflb", "8");
                    intent.putExtra("onoff", onoff);
                    intent.putExtra("spec_list_id", getIntent().getStringExtra("spec_list_id"));
                    intent.putExtra("isfromwhere", getIntent().getBooleanExtra("isfromwhere", false));
                    Trace.e("isfromwhere", getIntent().getBooleanExtra("isfromwhere", false));
                    intent.putExtra("isfromwhere", getIntent().getBooleanExtra("isfromwhere", false));
                    // CLEAR_TOP, combined with finish, keeps this confirmation screen out of the
                    // back stack once payment starts.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                } else {
                    AppUtil.showToastExit(this, "请先添加收货地址！");
                }
                break;
            default:
                break;
        }

    }

    //获取收货地址
    private void getAddress() {
        loader.showDailog(loader);
        FormBody.Builder builder = new FormBody.Builder();
        FormBody body = builder.add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        Httphelper.OkHttpPost(CreaterOrderOLActivity.this, myApplication.getURL() + Url.AddressList, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("errcode") == 0) {
                        JSONObject obj = json.getJSONObject("data");
                        JSONArray arr = obj.getJSONArray("addresslist");
                        if (arr.length() > 0) {
                            create_addaddress_btn.setVisibility(View.GONE);
                            create_receiver_ly.setVisibility(View.VISIBLE);
                            // The first element of addresslist is taken as the default address;
                            // any other entries are ignored.
                            bean = GsonUtil.parseGson(arr.getString(0), ReceiverBean.class);
                            create_address_text.setText(bean.getProvince() + bean.getCity() + bean.getDistrict() + bean.getAddress());
                            // The receiver name and the phone number, passed through
                            // StringUtils.hidePhoneNum, are separated by two tab characters.
                            create_receiver_text.setText(bean.getUser() + "\t\t" + StringUtils.hidePhoneNum(bean.getPhone()));
                            id = bean.getId();
                            ADDRESS = true;
                        } else {
                            create_addaddress_btn.setVisibility(View.VISIBLE);
                            create_receiver_ly.setVisibility(View.GONE);
                            ADDRESS = false;
                        }
                        loader.dismissDailog();
                    } else {
                        loader.dismissDailog();
                        AppUtil.showToastExit(CreaterOrderOLActivity.this, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                AppUtil.showToastExit(CreaterOrderOLActivity.this, "获取收货地址失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE && data != null) {
            try {
                String code = data.getStringExtra("code");
                // A non-empty code is ignored here, so the screen keeps whatever address it
                // already showed.
                if (StringUtils.isEmpty(code)) {
                    create_addaddress_btn.setVisibility(View.GONE);
                    create_receiver_ly.setVisibility(View.VISIBLE);
                    bean = (ReceiverBean) data.getSerializableExtra("bean");
                    create_address_text.setText(bean.getProvince() + bean.getCity() + bean.getDistrict() + bean.getAddress());
                    create_receiver_text.setText(bean.getUser() + "\t\t" + StringUtils.hidePhoneNum(bean.getPhone()));
                    id = bean.getId();
                    ADDRESS = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (requestCode == PermissonCode.REQUEST_CODE_WRITE) {
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(CreaterOrderOLActivity.this);
                    builder.setMessage("无存储空间权限，请先授权；设置->应用管理->权限");
                    builder.setPositiveButton("去授权",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The package URI built from getPackageName points the details
                                    // screen at this app. For example, a package named a.b gives
                                    // "package:a.b".
                                    Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", getPackageName(), null));
                                    startActivity(localIntent);
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else {
                    Intent intent = new Intent(CreaterOrderOLActivity.this, ReceiverAddressActivity.class);
                    intent.putExtra("result", "CreateOrder");
                    startActivityForResult(intent, REQUESTCODE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
