/*
 * Shows an order confirmation screen for one product passed in through Intent extras, then hands
 * the order on to a payment screen. onCreate fills the product views from the extras, loads a
 * default delivery address through getAddress, and fetches two switch values from the Explain
 * endpoint. onResume queries the address list again each time the screen comes back, to refresh
 * which address widgets show. The ADDRESS flag and the bean field are written by getAddress,
 * onResume and onActivityResult, and read by the commit button, which asks the server for a
 * shipping surcharge before calling toIntent. Choosing an address or a coupon goes through
 * startActivityForResult; a coupon only changes the displayed total, which toIntent forwards as
 * ticketprice.
 */
package com.velbelio.lizhifu.activity.creatorder;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.address.ReceiverAddressActivity;
import com.velbelio.lizhifu.activity.newhome.subactivity.CouponActivity;
import com.velbelio.lizhifu.activity.relatedpayment.TransferActivity;
import com.velbelio.lizhifu.bean.ReceiverBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.RoundImageView;

import java.text.DecimalFormat;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 确认订单页
 */

public class CreaterOrderOPvActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_back_text;//标题
    private MyApplication myApplication;
    /**
     * Progress dialog shared by every network call on this screen; each request shows it and each
     * callback path dismisses it.
     */
    private Loader loader;
    /**
     * create_totalmoney_text starts as the "amount" extra and is rewritten after a coupon is
     * chosen; toIntent reads its text back as ticketprice, so it is both display and state.
     */
    private TextView create_address_text, create_receiver_text, create_mername_text, create_goodsname_text, create_num_text, create_guige_text, create_price_text, create_totalmoney_text, create_coupon_tv;
    private RoundImageView create_img;
    /**
     * Gates the commit button. Per instance, so each order screen tracks its own address; a fetch
     * or a picker result sets it.
     */
    private boolean ADDRESS = false;
    private Button create_addaddress_btn;
    private LinearLayout create_receiver_ly, create_coupon_ly;
    private Button create_commit_btn;
    /**
     * Delivery address used for the order. getAddress sets it to the first server entry, and the
     * address picker result replaces it. Commit and toIntent fall back to empty or missing values
     * while it is null.
     */
    private ReceiverBean bean;
    private String photo;
    /**
     * Switch strings from the Explain response (grd_quan_on and scmd_quan_on). They stay null
     * until that request succeeds, and toIntent forwards one of them as "onoff".
     */
    private String onoff, onoff1;


    /**
     * 添加存储空间权限
     */
    private String[] permission = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Both request codes are matched in onActivityResult; they must stay distinct, or a coupon
     * result would be read as an address result.
     */
    private final static int REQUESTCODE = 1;//收货地址的回传标识
    private final static int COUPONCODE = 2;//优惠券码的回传标识
    /**
     * Stays empty until a coupon is chosen, so toIntent sends an empty coupon_id when no coupon
     * was applied.
     */
    private String couponId = "";
    private double couponMoney = 0.00;
    /**
     * Formats the discounted total with two decimals, e.g. 84.5 becomes "84.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createorderol);
        myApplication = (MyApplication) getApplication();

        // The loader must exist before init(), because init calls getAddress, which shows it right
        // away.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        init();
    }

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
        // All product text comes straight from the launching Intent's string extras; this screen
        // never queries the product itself.
        create_mername_text.setText(getIntent().getStringExtra("sname"));
        create_goodsname_text = (TextView) findViewById(R.id.create_goodsname_text);
        create_goodsname_text.setText(getIntent().getStringExtra("name"));
        create_num_text = (TextView) findViewById(R.id.create_num_text);
        create_guige_text = (TextView) findViewById(R.id.create_guige_text);
        if (getIntent().getStringExtra("extra_info") != null) {
            create_guige_text.setText(getIntent().getStringExtra("extra_info"));
        }
        // Quantity is shown as "x" plus the raw extra, e.g. "2" becomes "x2"; the price line is
        // likewise "¥" plus rebate_price.
        create_num_text.setText("x" + getIntent().getStringExtra("quantity"));
        create_price_text = (TextView) findViewById(R.id.create_price_text);
        create_price_text.setText("¥" + getIntent().getStringExtra("rebate_price"));

        create_totalmoney_text = (TextView) findViewById(R.id.create_totalmoney_text);
        // Initial total is the undiscounted "amount" extra, shown without reformatting.
        create_totalmoney_text.setText(getIntent().getStringExtra("amount"));

        create_img = (RoundImageView) findViewById(R.id.create_img);

        create_coupon_ly = (LinearLayout) findViewById(R.id.create_coupon_ly);
        create_coupon_ly.setOnClickListener(this);
        create_coupon_tv = (TextView) findViewById(R.id.create_coupon_tv);

        // Flag read from SharedPreferences with default false, so the coupon row stays hidden
        // unless the stored value is true.
        if ((Boolean) SharedPreferenceUtil.receiveData(this, "isfull_reduction", false)) {
            //开启满减才能使用优惠券
            create_coupon_ly.setVisibility(View.VISIBLE);
        } else {
            create_coupon_ly.setVisibility(View.GONE);
        }

        if (getIntent() != null) {
            if (getIntent().getStringExtra("photo") != null) {
                photo = getIntent().getStringExtra("photo");
                if (!StringUtils.isEmpty(photo)) {
                    // URLs beginning with "http" (including "https") load as given; any other
                    // value is treated as a relative path and prefixed with Url.TXSERVICE.
                    // R.drawable.life is the placeholder and error image in both cases.
                    if(photo.startsWith("http")){
                        //网络请求
                        GlideImgManager.loadImage(CreaterOrderOPvActivity.this, photo, create_img, R.drawable.life, R.drawable.life);
                    }else{
                        GlideImgManager.loadImage(CreaterOrderOPvActivity.this, Url.TXSERVICE + photo, create_img, R.drawable.life, R.drawable.life);
                    }
                }
            }
        }

        create_commit_btn = (Button) findViewById(R.id.create_commit_btn);
        create_commit_btn.setOnClickListener(this);

        // Loads the default address now; onResume then runs its own AddressList query too, so on
        // first launch two requests are in flight at once.
        getAddress();
        // Fire-and-forget fetch of the two switch values. A failure or a missing key leaves onoff
        // and onoff1 null, and the later hand-off sends that null along.
        Httphelper.OkHttpGet(this, myApplication.getURL() + Url.Explain, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                try {
                    final JSONObject obj = new JSONObject(result);
                    onoff = obj.getString("grd_quan_on");
                    onoff1 = obj.getString("scmd_quan_on");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The add and select entries behave the same: both open ReceiverAddressActivity with
            // result="CreateOrder" and wait on REQUESTCODE.
            case R.id.create_addaddress_btn:
                //添加
                //6.0动态权限
                if (Build.VERSION.SDK_INT >= 23) {
                    // Only WRITE_EXTERNAL_STORAGE is checked, but both storage permissions are
                    // requested. On a grant, onRequestPermissionsResult opens the picker itself,
                    // so the user does not have to tap again.
                    if (checkSelfPermission(permission[0]) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permission, PermissonCode.REQUEST_CODE_WRITE);
                    } else {
                        intent = new Intent(this, ReceiverAddressActivity.class);
                        intent.putExtra("result", "CreateOrder");
                        startActivityForResult(intent, REQUESTCODE);
                    }
                } else {
                    intent = new Intent(this, ReceiverAddressActivity.class);
                    intent.putExtra("result", "CreateOrder");
                    startActivityForResult(intent, REQUESTCODE);
                }
                break;
            case R.id.create_receiver_ly:
                //选择
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkSelfPermission(permission[0]) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permission, PermissonCode.REQUEST_CODE_WRITE);
                    } else {
                        intent = new Intent(this, ReceiverAddressActivity.class);
                        intent.putExtra("result", "CreateOrder");
                        startActivityForResult(intent, REQUESTCODE);
                    }
                } else {
                    intent = new Intent(this, ReceiverAddressActivity.class);
                    intent.putExtra("result", "CreateOrder");
                    startActivityForResult(intent, REQUESTCODE);
                }
                break;
            case R.id.title_back_ly:
                finish();
                break;
            case R.id.create_commit_btn:
                //去支付
                if (ADDRESS) {
                    loader.showDailog(loader);
                    // Builds the shipping-fee query from the stored commparam and token (sent
                    // under the "timestamp" key), the address fields and the product extras. Each
                    // address field becomes "" when bean is null or that field is empty.
                    FormBody express_body = new FormBody.Builder()
                            .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                            .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                            .add("OPW_amount", getIntent().getStringExtra("amount"))
                            .add("OPW_address_id", (bean == null || StringUtils.isEmpty(bean.getId())) ? "" : bean.getId())
                            .add("OPW_area", (bean == null || StringUtils.isEmpty(bean.getDistrict())) ? "" : bean.getDistrict())
                            .add("OPW_city", (bean == null || StringUtils.isEmpty(bean.getCity())) ? "" : bean.getCity())
                            .add("OPW_province", (bean == null || StringUtils.isEmpty(bean.getProvince())) ? "" : bean.getProvince())
                            .add("OPW_deliver_address", (bean == null || StringUtils.isEmpty(bean.getAddress())) ? "" : bean.getAddress())
                            .add("OPW_deliver_phone", (bean == null || StringUtils.isEmpty(bean.getPhone())) ? "" : bean.getPhone())
                            .add("OPW_deliver_user", (bean == null || StringUtils.isEmpty(bean.getUser())) ? "" : bean.getUser())
                            .add("OPW_extra_info", getIntent().getStringExtra("extra_info") == null ? "" : getIntent().getStringExtra("extra_info"))
                            .add("OPW_integral", getIntent().getStringExtra("integral") == null ? "" : getIntent().getStringExtra("integral"))
                            .add("OPW_name", getIntent().getStringExtra("name"))
                            .add("OPW_price", getIntent().getStringExtra("price"))
                            .add("OPW_product_id", getIntent().getStringExtra("product_id"))
                            .add("OPW_provider_id", getIntent().getStringExtra("provider_id"))
                            .add("OPW_quantity", getIntent().getStringExtra("quantity"))
                            .add("OPW_rebate", getIntent().getStringExtra("rebate"))
                            .add("OPW_rebate_price", getIntent().getStringExtra("rebate_price"))
                            .add("OPW_site_id", getIntent().getStringExtra("site_id"))
                            .add("OPW_stock_id", getIntent().getStringExtra("stock_id"))
                            .add("OPW_type_id", getIntent().getStringExtra("type_id"))
                            .add("OPW_weight", getIntent().getStringExtra("weight") == null ? "" : getIntent().getStringExtra("weight"))
                            .add("OPW_pic", getIntent().getStringExtra("photo"))
                            .build();
                    // The response's "msg" field is overloaded: with errcode 0 it holds the
                    // surcharge as a number, otherwise it holds message text to show.
                    Httphelper.OkHttpPost(this, myApplication.getURL() + Url.Express_Fee, express_body, new Httphelper.OnDataFinish() {
                        @Override
                        public void OnSuccess(String result) {
                            loader.dismissDailog();
                            try {
                                final JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getInt("errcode") == 0) {
                                    // A surcharge above zero needs the user's consent through a
                                    // dialog. Zero or less goes straight to payment with the
                                    // original amount.
                                    if (jsonObject.getDouble("msg") > 0) {
                                        CustomDialog.Builder builder = new CustomDialog.Builder(CreaterOrderOPvActivity.this);
                                        builder.setMessage("该地区需加收运费：" + jsonObject.getString("msg") + "元");
                                        builder.setPositiveButton("去支付", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                double money = 0;
                                                try {
                                                    // Payable money is the amount extra plus the
                                                    // surcharge; e.g. amount "99.00" with msg 12 gives
                                                    // 111.0, converted by StringUtils.doubleToString.
                                                    // The coupon discount is not subtracted here and
                                                    // travels separately as ticketprice.
                                                    money = StringUtils.toDouble(getIntent().getStringExtra("amount")) + jsonObject.getDouble("msg");
                                                    toIntent(StringUtils.doubleToString(money));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        // Cancel only closes the dialog; the user stays on this
                                        // screen and can commit again.
                                        builder.setNegativeButton("取消",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        builder.create().show();
                                    } else {
                                        toIntent(getIntent().getStringExtra("amount"));
                                    }
                                } else {
                                    // Errcode -2 shows the server text in a dialog that needs
                                    // confirming; any other nonzero code shows it through
                                    // AppUtil.showToastExit.
                                    if (jsonObject.getInt("errcode") == -2) {
                                        CustomDialog.Builder builder = new CustomDialog.Builder(CreaterOrderOPvActivity.this);
                                        builder.setMessage(jsonObject.getString("msg"));
                                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.create().show();
                                    } else {
                                        AppUtil.showToastExit(CreaterOrderOPvActivity.this, jsonObject.getString("msg"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail() {
                            // On network failure the loader is closed and nothing else happens, so
                            // the user can tap commit again.
                            loader.dismissDailog();
                        }
                    });
                } else {
                    AppUtil.showToastExit(CreaterOrderOPvActivity.this, "请先添加收货地址！");
                }
                break;
            case R.id.create_coupon_ly:
                intent = new Intent(this, CouponActivity.class);
                // The coupon screen gets the undiscounted amount, so it is always judged against
                // the full price, even after an earlier coupon was applied.
                intent.putExtra("order_money", getIntent().getStringExtra("amount"));
                startActivityForResult(intent, COUPONCODE);
                break;
            default:
                break;
        }
    }

    /**
     * 获取收货地址
     */
    private void getAddress() {
        loader.showDailog(loader);
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.AddressList, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("errcode") == 0) {
                        // Expects data.addresslist in the response; a missing key throws
                        // JSONException, which the catch below handles by closing the loader.
                        JSONArray addresslist = jsonObject.getJSONObject("data").getJSONArray("addresslist");
                        if (addresslist.length() > 0) {
                            create_addaddress_btn.setVisibility(View.GONE);
                            create_receiver_ly.setVisibility(View.VISIBLE);
                            // Entry 0 is taken as the default address. The receiver line shows the
                            // user name and the phone, the phone passed through
                            // StringUtils.hidePhoneNum.
                            bean = GsonUtil.parseGson(addresslist.getString(0), ReceiverBean.class);
                            create_address_text.setText(bean.getProvince() + bean.getCity() + bean.getDistrict() + bean.getAddress());
                            create_receiver_text.setText(bean.getUser() + "\t\t" + StringUtils.hidePhoneNum(bean.getPhone()));
                            ADDRESS = true;
                        } else {
                            create_addaddress_btn.setVisibility(View.VISIBLE);
                            create_receiver_ly.setVisibility(View.GONE);
                            // An empty list clears ADDRESS but leaves any earlier bean in place.
                            ADDRESS = false;
                        }
                        // Dismissal sits in each branch and in the catch, so the dialog closes
                        // whichever way parsing ends.
                        loader.dismissDailog();
                    } else {
                        loader.dismissDailog();
                        AppUtil.showToastExit(CreaterOrderOPvActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == REQUESTCODE) {
                if (data != null) {
                    // An empty "code" extra means the picker returned a chosen address in the
                    // Serializable "bean" extra. A non-empty code leaves the current address
                    // untouched.
                    if (StringUtils.isEmpty(data.getStringExtra("code"))) {
                        create_addaddress_btn.setVisibility(View.GONE);
                        create_receiver_ly.setVisibility(View.VISIBLE);
                        bean = (ReceiverBean) data.getSerializableExtra("bean");
                        create_address_text.setText(bean.getProvince() + bean.getCity() + bean.getDistrict() + bean.getAddress());
                        create_receiver_text.setText(bean.getUser() + "\t\t" + StringUtils.hidePhoneNum(bean.getPhone()));
                        ADDRESS = true;
                    }
                }
            } else if (requestCode == COUPONCODE) {
                if (data != null) {
                    couponId = data.getStringExtra("couponId");
                    // couponMoney must parse as a double; any parse failure jumps to the outer
                    // catch, leaving the displayed total as it was.
                    couponMoney = Double.parseDouble(data.getStringExtra("couponMoney"));
                    create_coupon_tv.setText(data.getStringExtra("couponInfo")); // 优惠金额
                    // Discount is always taken from the original amount extra, so choosing a
                    // second coupon replaces the first instead of stacking on it. Example: amount
                    // "100.00" minus 15.5 shows "84.50"; minus 120 drops to zero or below and
                    // shows "0.00".
                    double totalMoney = Double.parseDouble(getIntent().getStringExtra("amount")) - couponMoney;
                    if (totalMoney > 0) {
                        create_totalmoney_text.setText(df.format(totalMoney));
                    } else {
                        create_totalmoney_text.setText("0.00");
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loader.showDailog(loader);
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.AddressList, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                loader.dismissDailog();
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONArray addresslist = jsonObject.getJSONObject("data").getJSONArray("addresslist");
                        if (addresslist.length() > 0) {
                            create_addaddress_btn.setVisibility(View.GONE);
                            create_receiver_ly.setVisibility(View.VISIBLE);
                            // The list here is not parsed, so ADDRESS depends on whether a bean
                            // was already loaded or picked. If the getAddress reply has not set
                            // bean yet, this sets ADDRESS false, and the later getAddress reply
                            // sets it back to true.
                            ADDRESS = bean != null;
                        } else {
                            // A now-empty list, e.g. after every address was deleted in the
                            // picker, hides the receiver row and blocks commit, even though bean
                            // may still hold the earlier address.
                            create_addaddress_btn.setVisibility(View.VISIBLE);
                            create_receiver_ly.setVisibility(View.GONE);
                            ADDRESS = false;
                        }
                    } else {
                        AppUtil.showToastExit(CreaterOrderOPvActivity.this, jsonObject.getString("msg"));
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
     * Hands the order to TransferActivity with money as the payable amount (the amount extra, or
     * amount plus surcharge) and ticketprice as the discounted total text. It finishes this
     * screen, so going back from payment skips it.
     */
    private void toIntent(String money) {
        Intent intent = new Intent(CreaterOrderOPvActivity.this, TransferActivity.class);
        // address_id and area are added only when non-empty; the other address fields only need a
        // non-null bean. With a null bean, no address extras are sent at all.
        if (bean != null && !StringUtils.isEmpty(bean.getId())) {
            intent.putExtra("address_id", bean.getId());
        }
        if (bean != null && !StringUtils.isEmpty(bean.getDistrict())) {
            intent.putExtra("area", bean.getDistrict());
        }
        if (bean != null) {
            intent.putExtra("city", bean.getCity());
        }
        if (bean != null) {
            intent.putExtra("province", bean.getProvince());
        }
        if (bean != null) {
            intent.putExtra("deliver_address", bean.getAddress());
        }
        if (bean != null) {
            intent.putExtra("deliver_phone", bean.getPhone());
        }
        if (bean != null) {
            intent.putExtra("deliver_user", bean.getUser());
        }
        intent.putExtra("extra_info", getIntent().getStringExtra("extra_info"));
        // fee, shipping_type, sid and headimg are passed on from the launching Intent without
        // being shown or checked here.
        intent.putExtra("fee", getIntent().getStringExtra("fee"));
        intent.putExtra("integral", getIntent().getStringExtra("integral"));
        intent.putExtra("name", getIntent().getStringExtra("name"));
        intent.putExtra("price", getIntent().getStringExtra("price"));
        intent.putExtra("product_id", getIntent().getStringExtra("product_id"));
        intent.putExtra("provider_id", getIntent().getStringExtra("provider_id"));
        intent.putExtra("quantity", getIntent().getStringExtra("quantity"));
        intent.putExtra("rebate", getIntent().getStringExtra("rebate"));
        intent.putExtra("rebate_price", getIntent().getStringExtra("rebate_price"));
        intent.putExtra("shipping_type", getIntent().getStringExtra("shipping_type"));
        intent.putExtra("site_id", getIntent().getStringExtra("site_id"));
        intent.putExtra("stock_id", getIntent().getStringExtra("stock_id"));
        intent.putExtra("type_id", getIntent().getStringExtra("type_id"));
        intent.putExtra("weight", getIntent().getStringExtra("weight"));
        intent.putExtra("money", money);
        intent.putExtra("sid", getIntent().getStringExtra("sid"));
        intent.putExtra("headimg", getIntent().getStringExtra("headimg"));
        intent.putExtra("sname", getIntent().getStringExtra("sname"));
        intent.putExtra("pic", getIntent().getStringExtra("photo"));
        // zflb is always the literal "9" for orders from this screen.
        intent.putExtra("zflb", "9");
        // Chooses which switch value to forward by comparing the sid extra with "77": onoff1 when
        // equal, onoff otherwise.
        intent.putExtra("onoff", getIntent().getStringExtra("sid").equals("77") ? onoff1 : onoff);
        intent.putExtra("coupon_id", couponId);
        // Sends the on-screen total, so the coupon discount reaches the payment screen only
        // through this text.
        intent.putExtra("ticketprice", create_totalmoney_text.getText().toString());
        intent.putExtra("isfromwhere", getIntent().getBooleanExtra("isfromwhere", false));
        startActivity(intent);
        finish();
    }

    //回调方法
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Intent intent;
        switch (requestCode) {
            case PermissonCode.REQUEST_CODE_WRITE:
                // An empty grantResults array counts as a denial, as happens when the permission
                // request is interrupted.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage("无存储空间权限，请先授权；设置->应用管理->权限");
                    builder.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens this app's system details page, built from a "package" URI of
                            // getPackageName(), where the user can grant storage access by hand.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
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
                    intent = new Intent(this, ReceiverAddressActivity.class);
                    intent.putExtra("result", "CreateOrder");
                    startActivityForResult(intent, REQUESTCODE);
                }
                break;
            default:
                break;
        }
    }
}
