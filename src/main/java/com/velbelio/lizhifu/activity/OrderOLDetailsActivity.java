/*
 * Shows one order's details, fetched from the server by the "orderid" intent extra, and lets the
 * user confirm receipt, request a refund, see return instructions, copy the express number or open
 * the product page. onCreate creates the Loader and calls init, which binds views and click
 * listeners and then calls getData. getData posts the stored commparam and token, parses the
 * "data" object into the bean field and fills the views. The click handlers read that bean, so
 * they rely on getData having succeeded at least once. Shouhuo and refundMOney post their own
 * requests and call getData again after the user dismisses the server's success message, so the
 * screen reloads with the new order state.
 */
package com.velbelio.lizhifu.activity;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.OrderOlDetailsBean;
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
import com.velbelio.lizhifu.view.RoundImageView;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */

public class OrderOLDetailsActivity extends BaseActivity implements View.OnClickListener {

    private RoundImageView old_img;
    private TextView old_ordername_text, old_orderid_text, old_commit_text, old_orderstatus_text;
    private TextView old_ordermoney_text, old_receiver_text, old_address_text, old_num_text, title_back_text;
    private TextView shipper_name_text, shipper_phone_text, guige_text;
    private LinearLayout wldh_ll;
    private Button old_return_btn;
    private Button old_refund_btn;
    /**
     * Holds the last parsed order; it stays null until the first successful getData response, and
     * refundMOney and onClick read it.
     */
    private OrderOlDetailsBean bean;
    private Button old_recrivegood_btn;
    private MyApplication myApplication;
    /**
     * Progress dialog shown before each request and dismissed in both the success and failure
     * callbacks of every request.
     */
    private Loader loader;
    private LinearLayout old_goods_ly, wlxx_ll;
    private TextView wlname_text, wlnum_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olorderdetails);
        myApplication = (MyApplication) getApplication();
        // The loader has to exist before init runs, because init ends by calling getData, which
        // shows it.
        if (null == loader) {
            loader = new Loader(OrderOLDetailsActivity.this, R.style.loader);
        }
        init();
    }

    private void init() {
        old_img = (RoundImageView) findViewById(R.id.old_img);
        old_ordername_text = (TextView) findViewById(R.id.old_ordername_text);
        old_orderid_text = (TextView) findViewById(R.id.old_orderid_text);
        old_commit_text = (TextView) findViewById(R.id.old_commit_text);
        old_ordermoney_text = (TextView) findViewById(R.id.old_ordermoney_text);
        old_receiver_text = (TextView) findViewById(R.id.old_receiver_text);
        old_address_text = (TextView) findViewById(R.id.old_address_text);
        old_num_text = (TextView) findViewById(R.id.old_num_text);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        old_orderstatus_text = (TextView) findViewById(R.id.old_orderstatus_text);
        shipper_name_text = (TextView) findViewById(R.id.shipper_name);
        shipper_phone_text = (TextView) findViewById(R.id.shipper_phone);
        guige_text = (TextView) findViewById(R.id.old_guige_text);
        wlxx_ll = (LinearLayout) findViewById(R.id.wlxx_ll);
        wlname_text = (TextView) findViewById(R.id.wuliuname_text);
        wlnum_text = (TextView) findViewById(R.id.wuliunum_text);
        wldh_ll = (LinearLayout) findViewById(R.id.wldh_ll);
        wldh_ll.setOnClickListener(this);
        title_back_text.setText("订单详情");
        old_recrivegood_btn = (Button) findViewById(R.id.old_recrivegood_btn);
        old_refund_btn = (Button) findViewById(R.id.old_refund_btn);
        old_return_btn = (Button) findViewById(R.id.old_return_btn);
        old_goods_ly = (LinearLayout) findViewById(R.id.old_goods_ly);
        old_goods_ly.setOnClickListener(this);
        old_return_btn.setOnClickListener(this);
        old_refund_btn.setOnClickListener(this);
        old_recrivegood_btn.setOnClickListener(this);
        findViewById(R.id.title_back_ly).setOnClickListener(this);
        // getData is called last so every view it writes to is already bound.
        getData();
    }

    private void getData() {
        // Showing the dialog is skipped while the activity is finishing; the callbacks still call
        // dismissDailog either way.
        if (!isFinishing()) {
            loader.showDailog(loader);
        }
        // The value stored under "token" is sent under the key "timestamp", and a missing or empty
        // orderid extra is sent as an empty string.
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("orderid", !StringUtils.isEmpty(getIntent().getStringExtra("orderid")) ? getIntent().getStringExtra("orderid") : "")
                .build();
        // The response is handled in OnSuccess; onFail only dismisses the loader and leaves the
        // views as they were.
        Httphelper.OkHttpPost(OrderOLDetailsActivity.this, myApplication.getURL() + Url.OrderOLDetails, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                loader.dismissDailog();
                Trace.e("OrderOLDetails", result);
                try {
                    JSONObject ob = new JSONObject(result);
                    // An errcode of 0 means success; any other code shows the server's msg through
                    // AppUtil.showToastExit instead of filling the views.
                    if (ob.getInt("errcode") == 0) {
                        bean = GsonUtil.parseGson(ob.optString("data"), OrderOlDetailsBean.class);
                        // Only the first commodity entry is displayed: for an order with three
                        // commodities, the title, time, image, count and spec all come from the
                        // first one.
                        if (bean.getCommodity() != null && bean.getCommodity().size() > 0) {
                            old_ordername_text.setText(bean.getCommodity().get(0).getPro_title());
                        }
                        // When flow_id is empty the order number shown falls back to the orderid
                        // extra that opened this screen.
                        old_orderid_text.setText(!StringUtils.isEmpty(bean.getFlow_id()) ? bean.getFlow_id() : getIntent().getStringExtra("orderid"));
                        if (bean != null && bean.getCommodity() != null && bean.getCommodity().size() > 0) {
                            old_commit_text.setText(bean.getCommodity().get(0).getAddtime());
                        }
                        old_ordermoney_text.setText(bean.getAmount() + "元");
                        // A null status from the server shows the fixed default text in the else
                        // branch.
                        if (bean.getOpw_order_status() != null) {
                            old_orderstatus_text.setText(bean.getOpw_order_status());
                        } else {
                            old_orderstatus_text.setText("已支付");
                        }
                        // Image paths starting with "http" are loaded as they are; any other path
                        // is appended to Url.TXSERVICE, so "/img/a.png" loads from Url.TXSERVICE +
                        // "/img/a.png".
                        if (bean.getCommodity() != null && bean.getCommodity().size() > 0 && bean.getCommodity().get(0).getPro_image().startsWith("http")) {
                            if (bean != null && bean.getCommodity() != null && bean.getCommodity().size() > 0) {
                                Imagload(bean.getCommodity().get(0).getPro_image(), OrderOLDetailsActivity.this, old_img);
                            }
                        } else {
                            if (bean != null && bean.getCommodity() != null && bean.getCommodity().size() > 0) {
                                Imagload(Url.TXSERVICE + bean.getCommodity().get(0).getPro_image(), OrderOLDetailsActivity.this, old_img);
                            }
                        }
                        if (bean != null && bean.getCommodity() != null && bean.getCommodity().size() > 0) {
                            old_num_text.setText("数量：" + bean.getCommodity().get(0).getPro_num());
                        }
                        if (bean != null && bean.getCommodity() != null && bean.getCommodity().size() > 0 && !StringUtils.isEmpty(bean.getCommodity().get(0).getSpecification())) {
                            guige_text.setText(bean.getCommodity().get(0).getSpecification());
                        }
                        // The receiver line is only written when the phone has exactly 11
                        // characters; the number is masked by StringUtils.hidePhoneNum and joined
                        // to the name with two tabs.
                        if (!StringUtils.isEmpty(bean.getPhone()) && bean.getPhone().length() == 11) {
                            old_receiver_text.setText(bean.getName() + "\t\t" + StringUtils.hidePhoneNum(bean.getPhone()));
                        }
                        old_address_text.setText(bean.getDizhi());
                        // Any non-null "type" extra hides all three action buttons, whatever the
                        // bean's flags say.
                        if (getIntent().getStringExtra("type") != null) {
                            old_refund_btn.setVisibility(View.GONE);
                            old_return_btn.setVisibility(View.GONE);
                            old_recrivegood_btn.setVisibility(View.GONE);
                        } else {
                            // A showall of "0" lets is_refund and is_sales_return decide the
                            // refund and return buttons, each shown only for "1"; any other
                            // showall value hides both.
                            if (bean.getShowall().equals("0")) {
                                if (bean.getIs_refund().equals("1")) {
                                    old_refund_btn.setVisibility(View.VISIBLE);
                                } else {
                                    old_refund_btn.setVisibility(View.GONE);
                                }
                                if (bean.getIs_sales_return().equals("1")) {
                                    old_return_btn.setVisibility(View.VISIBLE);
                                } else {
                                    old_return_btn.setVisibility(View.GONE);
                                }
                            } else {
                                old_refund_btn.setVisibility(View.GONE);
                                old_return_btn.setVisibility(View.GONE);
                            }
                            // The receive-goods button is shown only while is_delivery is "0".
                            if (bean.getIs_delivery().equals("0")) {
                                old_recrivegood_btn.setVisibility(View.VISIBLE);
                            } else {
                                old_recrivegood_btn.setVisibility(View.GONE);
                            }
                        }
                        // The shipper line is written when either the name or the phone is
                        // present; a missing name becomes empty text before the tabs.
                        if (bean.getShipper() != null) {
                            if (!StringUtils.isEmpty(bean.getShipper().getM_name()) || !StringUtils.isEmpty(bean.getShipper().getPhone())) {
                                shipper_name_text.setText(new StringBuilder(StringUtils.isEmpty(bean.getShipper().getM_name()) ? "" : bean.getShipper().getM_name()).append("\t\t").append(bean.getShipper().getPhone()));
                            }
                            if (!StringUtils.isEmpty(bean.getShipper().getSite())) {
                                shipper_phone_text.setText(bean.getShipper().getSite());
                            }
                        }
                        // The logistics block is visible only when an express number exists; the
                        // company line is set only when a name is also given.
                        if (!StringUtils.isEmpty(bean.getExpress_number())) {
                            wlxx_ll.setVisibility(View.VISIBLE);
                            if (!StringUtils.isEmpty(bean.getExpress_name())) {
                                wlname_text.setText("物流公司：" + bean.getExpress_name());
                            }
                            wlnum_text.setText("物流单号:" + bean.getExpress_number());
                        } else {
                            wlxx_ll.setVisibility(View.GONE);
                        }
                    } else {
                        AppUtil.showToastExit(OrderOLDetailsActivity.this, ob.getString("msg"));
                    }
                } catch (Exception e) {
                    // Any exception stops filling the views at that point; fields already set keep
                    // their new values and the rest keep their previous ones.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // No message is shown on failure; the screen keeps whatever it displayed before.
                loader.dismissDailog();
            }
        });
    }

    /**
     * 收货
     */
    private void Shouhuo() {
        // Posts the same commparam and token with the orderid extra; on errcode 0 the server's
        // message is shown in a dialog whose confirm button reloads the order.
        if (!isFinishing()) {
            loader.showDailog(loader);
        }
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("orderid", getIntent().getStringExtra("orderid"))
                .build();
        // Failure only dismisses the loader; the receive button stays as it was.
        Httphelper.OkHttpPost(OrderOLDetailsActivity.this, myApplication.getURL() + Url.Shouhuo, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                loader.dismissDailog();
                try {
                    JSONObject ob = new JSONObject(result);
                    if (ob.getInt("errcode") == 0) {
                        CustomDialog.Builder builber = new CustomDialog.Builder(OrderOLDetailsActivity.this);
                        builber.setMessage(ob.getString("msg"));
                        builber.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getData();
                            }
                        });
                        // The response can arrive after the user has left, so the dialog is only
                        // shown while the activity is not finishing.
                        if (!isFinishing())
                            builber.create().show();
                    } else {
                        // A non-zero errcode shows the server's msg and leaves the order unchanged
                        // on screen.
                        AppUtil.showToastExit(OrderOLDetailsActivity.this, ob.getString("msg"));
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
    }

    /**
     * 申请退款
     */
    private void refundMOney() {
        // The request is built from bean's opw_orderid_list and opw_order_status_code, so it
        // depends on getData having filled bean first.
        if (!isFinishing()) {
            loader.showDailog(loader);
        }
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("opw_order_id", bean.getOpw_orderid_list())
                .add("opw_order_status", bean.getOpw_order_status_code())
                .build();
        // As with Shouhuo, the confirm button of the success dialog calls getData so the button
        // visibility reflects the server's new flags.
        Httphelper.OkHttpPost(OrderOLDetailsActivity.this, myApplication.getURL() + Url.RefundMOney, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String result) {
                loader.dismissDailog();
                try {
                    JSONObject ob = new JSONObject(result);
                    if (ob.getInt("errcode") == 0) {
                        CustomDialog.Builder builber = new CustomDialog.Builder(OrderOLDetailsActivity.this);
                        builber.setMessage(ob.getString("msg"));
                        builber.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getData();
                            }
                        });
                        builber.create().show();
                    } else {
                        // A non-zero errcode shows the server's msg through AppUtil.showToastExit
                        // and the screen is not reloaded.
                        AppUtil.showToastExit(OrderOLDetailsActivity.this, ob.getString("msg"));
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

    @Override
    public void onClick(View view) {
        // Actions are chosen by the id of the clicked view; every view registered in init is
        // handled here.
        switch (view.getId()) {
            case R.id.wldh_ll:
                // Copies the express number from the loaded bean to the clipboard through the
                // android.content.ClipboardManager text API, then confirms with a toast.
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setText(bean.getExpress_number());
                AppUtil.showToastExit(OrderOLDetailsActivity.this, "复制成功！");
                break;
            case R.id.title_back_ly:
                finish();
                break;
            // Receipt and refund both ask for confirmation first; only the positive button starts
            // the request, and the negative one just closes the dialog.
            case R.id.old_recrivegood_btn:
                //确认收货
                CustomDialog.Builder builber = new CustomDialog.Builder(OrderOLDetailsActivity.this);
                builber.setMessage("确认收货？");
                builber.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Shouhuo();
                    }
                });
                builber.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builber.create().show();
                break;
            case R.id.old_refund_btn:
                //申请退款
                CustomDialog.Builder builder = new CustomDialog.Builder(OrderOLDetailsActivity.this);
                builder.setMessage("确人退款？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        refundMOney();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            // Returns send no request; the dialog only tells the user to contact customer service.
            case R.id.old_return_btn:
            CustomDialog.Builder builderreturen = new CustomDialog.Builder(OrderOLDetailsActivity.this);
            builderreturen.setMessage("如需退货，请联系客服处理！谢谢！！");
            builderreturen.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builderreturen.create().show();
                break;
            // Opens the product page by order_type: "1" starts OPVGoodsDetailsActivity with extras
            // "sid" and "product_id", "0" starts OLGoodsDetailsActivity with "sid" and "id", any
            // other non-empty value does nothing, and an empty value shows a toast.
            case R.id.old_goods_ly:
                // Taps before the first successful load are ignored because bean is still null.
                if (bean != null) {
                    if (!StringUtils.isEmpty(bean.getOrder_type())) {
                        if (bean.getOrder_type().equals("1")) {
                            Intent intent = new Intent(OrderOLDetailsActivity.this, OPVGoodsDetailsActivity.class);
                            intent.putExtra("sid", bean.getSid());
                            intent.putExtra("product_id", bean.getPid());
                            startActivity(intent);
                        } else if (bean.getOrder_type().equals("0")) {
                            Intent intent = new Intent(OrderOLDetailsActivity.this, OLGoodsDetailsActivity.class);
                            intent.putExtra("sid", bean.getSid());
                            intent.putExtra("id", bean.getPid());
                            startActivity(intent);
                        }
                    } else {
                        AppUtil.showToastExit(OrderOLDetailsActivity.this, "商户信息有误");
                    }
                }
                break;
            default:
                break;
        }
    }
}
