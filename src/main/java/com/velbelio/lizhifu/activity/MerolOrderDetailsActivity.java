/*
 * Shows one order's details to the merchant and lets them enter or change the shipping carrier and
 * tracking number. On creation, init binds the views and getData posts the order id and "active"
 * flag from the launching Intent, then fills the screen from the parsed MerolOrderDetailsBean,
 * which later click handlers read. Carrier names and ids come from the same endpoint in
 * getExpressName (picker) and getEeayExpressName (change flow), and both write expressList,
 * expressIdMap and expressid. submitExpress checks those fields and posts the choice, and the
 * camera path fills the tracking number from a scanner screen.
 */
package com.velbelio.lizhifu.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.MerolExpressAdapter;
import com.velbelio.lizhifu.bean.MerolOrderDetailsBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.PermissonCode;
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
import com.velbelio.lizhifu.view.TitleLinearLayout;
import com.velbelio.lizhifu.view.refreshView.MyListView;
import com.velbelio.lizhifu.view.wheelview.ChangeProfitPopwindow;
import com.velbelio.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家发货页面
 */
public class MerolOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TitleLinearLayout merol_title;
    private RoundImageView merol_img;
    private TextView merol_ordername_text, merol_num_text, merol_orderid_text, merol_commit_text, merol_ordermoney_text, merol_orderstatus_text,
            guige_text,merol_express_text, list_expressname_text, list_expressnum_text, merol_note_text, merol_receiver_text,
            merol_address_text;
    /**
     * merol_express_ly holds the carrier and number entry controls, and merol_expressdetails_ly
     * shows the existing tracking record; the change button swaps one for the other.
     */
    private LinearLayout merol_express_ly, merol_expressname_ly, merol_expressdetails_ly;
    private EditText merol_expressnum_edt;
    private ImageView merol_sys_img;
    private Button merol_submit_btn, changewl_btn;
    private MyApplication myApplication;
    private Loader loader;
    /**
     * Carrier names in server order, used as the picker's rows; kept beside expressIdMap, which
     * maps each name back to its id.
     */
    private ArrayList<String> expressList = new ArrayList<>();
    /**
     * Keyed by display name, so when two carriers share a name the later id overwrites the earlier
     * one, while expressList still holds both rows.
     */
    private Map<String, String> expressIdMap = new HashMap<>();
    /**
     * Id of the chosen carrier sent as express_id. It starts as "" and is replaced by a map
     * lookup, which yields null when the shown name is not a key.
     */
    private String expressid = "";
    /**
     * Tracking steps shown by merolExpressAdapter; the adapter gets this same list object, so
     * entries added here appear after notifyDataSetChanged.
     */
    private List<MerolOrderDetailsBean.ExpressInfoBean> list = new ArrayList<>();
    /**
     * Set only after a successful getData; the change button's handler reads merchant info from
     * it.
     */
    private MerolOrderDetailsBean bean;
    private MerolExpressAdapter merolExpressAdapter;
    private MyListView merol_llistview;
    private String[] camera = {Manifest.permission.CAMERA};//相机权限
    /**
     * Used as the request code when starting the scanner, and onActivityResult compares the result
     * code with this same value.
     */
    private static final int ORDER_CODE = 11;//相機code标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merolorderdetails);
        myApplication = (MyApplication) getApplication();
        // The loader is created once, before init, because init calls getData, which shows it
        // immediately.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        init();
    }

    private void init() {
        merol_title = (TitleLinearLayout) findViewById(R.id.merol_title);
        merol_title.setTitleText("订单详情");
        merol_img = (RoundImageView) findViewById(R.id.merol_img);
        merol_ordername_text = (TextView) findViewById(R.id.merol_ordername_text);
        merol_num_text = (TextView) findViewById(R.id.merol_num_text);
        merol_orderid_text = (TextView) findViewById(R.id.merol_orderid_text);
        merol_commit_text = (TextView) findViewById(R.id.merol_commit_text);
        merol_ordermoney_text = (TextView) findViewById(R.id.merol_ordermoney_text);
        merol_orderstatus_text = (TextView) findViewById(R.id.merol_orderstatus_text);
        guige_text = (TextView) findViewById(R.id.guige_text);
        merol_express_ly = (LinearLayout) findViewById(R.id.merol_express_ly);
        merol_expressname_ly = (LinearLayout) findViewById(R.id.merol_expressname_ly);
        merol_expressname_ly.setOnClickListener(this);
        merol_express_text = (TextView) findViewById(R.id.merol_express_text);
        merol_expressnum_edt = (EditText) findViewById(R.id.merol_expressnum_edt);
        merol_sys_img = (ImageView) findViewById(R.id.merol_sys_img);
        merol_submit_btn = (Button) findViewById(R.id.merol_submit_btn);
        merol_submit_btn.setOnClickListener(this);
        merol_sys_img.setOnClickListener(this);
        merol_note_text = (TextView) findViewById(R.id.merol_note_text);
        list_expressname_text = (TextView) findViewById(R.id.list_expressname_text);
        list_expressnum_text = (TextView) findViewById(R.id.list_expressnum_text);
        merol_expressdetails_ly = (LinearLayout) findViewById(R.id.merol_expressdetails_ly);
        changewl_btn = (Button) findViewById(R.id.changewl_btn);
        changewl_btn.setOnClickListener(this);
        merol_expressdetails_ly.setOnClickListener(this);
        merol_llistview = (MyListView) findViewById(R.id.merol_llistview);
        // The adapter is bound to the still-empty list here, and getData fills it in place later.
        merolExpressAdapter = new MerolExpressAdapter(this, list);
        merol_llistview.setAdapter(merolExpressAdapter);
        merol_receiver_text = (TextView) findViewById(R.id.merol_receiver_text);
        merol_address_text = (TextView) findViewById(R.id.merol_address_text);
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the tracking record, shows the entry area prefilled with the current carrier
            // and number, then reloads carriers so expressid can be resolved from the prefilled
            // name.
            case R.id.changewl_btn:
                merol_expressdetails_ly.setVisibility(View.GONE);
                merol_express_ly.setVisibility(View.VISIBLE);
                merol_express_text.setText(bean.getMerchant_info().getExpress_name());
                merol_expressnum_edt.setText(bean.getMerchant_info().getExpress_number());
                getEeayExpressName();
                break;
            case R.id.merol_expressname_ly:
                getExpressName();
                break;
            case R.id.merol_submit_btn:
                submitExpress();
                break;
            case R.id.merol_sys_img:
                // On API 23 (M) and above the camera permission is checked at runtime; if it is
                // missing, the request's answer arrives in onRequestPermissionsResult, which opens
                // the scanner there. Older versions open the scanner directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(camera[0]) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(camera, PermissonCode.REQUEST_CODE_CAMERA);
                    } else {
                        Intent intent1 = new Intent(this, CaptureActivity.class);
                        intent1.putExtra("entrance","merolOrder" );
                        startActivityForResult(intent1, ORDER_CODE);
                    }
                } else {
                    Intent intent1 = new Intent(this, CaptureActivity.class);
                    intent1.putExtra("entrance","merolOrder" );
                    startActivityForResult(intent1, ORDER_CODE);
                }
                break;
        }
    }

    //换物流方式 获取物流的id
    private void getEeayExpressName() {
        Httphelper.OkHttpGet(this, myApplication.getURL() + Url.getExpressName, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String strInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(strInfo);
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty data array leaves both collections and expressid unchanged.
                        if (jsonArray.length() > 0) {
                            expressList.clear();
                            expressIdMap.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                expressList.add(jsonArray.getJSONObject(i).getString("express_name"));
                                expressIdMap.put(jsonArray.getJSONObject(i).getString("express_name"), jsonArray.getJSONObject(i).getString("express_id"));
                            }
                            // Must run after the loop, since the lookup needs the refreshed map.
                            expressid = expressIdMap.get(merol_express_text.getText().toString());
                        }
                    } else {
                        AppUtil.showToastExit(MerolOrderDetailsActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failure is ignored here, so expressid keeps its earlier value.
            @Override
            public void onFail() {

            }
        });
    }


    //请求网络
    private void getData() {
        loader.showDailog(loader);
        // The "timestamp" field is filled from the stored "token" preference. Missing "id" or
        // "active" extras are sent as empty strings.
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("id", !StringUtils.isEmpty(getIntent().getStringExtra("id")) ? getIntent().getStringExtra("id") : "")
                .add("active", !StringUtils.isEmpty(getIntent().getStringExtra("active")) ? getIntent().getStringExtra("active") : "")
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.MerOrderUpDetails, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String strInfo) {
                loader.dismissDailog();
                Trace.e("MerOrderUpDetails",strInfo);
                try {
                    JSONObject jsonObject = new JSONObject(strInfo);
                    if (jsonObject.getInt("errcode") == 0) {
                        // The whole screen is filled from this bean; an errcode other than 0 shows
                        // the server's message instead.
                        bean = GsonUtil.parseGson(jsonObject.getString("data"), MerolOrderDetailsBean.class);
                        // Image paths that do not start with "http" are treated as relative and
                        // prefixed with Url.TXSERVICE; a value already starting with "http" is
                        // used as is.
                        if (bean.getMerchant_info().getPro_image().startsWith("http")) {
                            Imagload(bean.getMerchant_info().getPro_image(), MerolOrderDetailsActivity.this, merol_img);
                        } else {
                            Imagload(Url.TXSERVICE + bean.getMerchant_info().getPro_image(), MerolOrderDetailsActivity.this, merol_img);
                        }
                        // Each text view is set only when its value is non-empty, so views keep
                        // their layout text otherwise.
                        if (!StringUtils.isEmpty(bean.getMerchant_info().getPro_title())) {
                            merol_ordername_text.setText(bean.getMerchant_info().getPro_title());
                        }
                        if (!StringUtils.isEmpty(bean.getMerchant_info().getPro_num())) {
                            merol_num_text.setText("数量:" + bean.getMerchant_info().getPro_num());
                        }
                        if (!StringUtils.isEmpty(bean.getMerchant_info().getOrderid())) {
                            merol_orderid_text.setText(bean.getMerchant_info().getOrderid());
                        }
                        if (!StringUtils.isEmpty(bean.getMerchant_info().getSpecification())) {
                            guige_text.setText(bean.getMerchant_info().getSpecification());
                        }
                        if (!StringUtils.isEmpty(bean.getMerchant_info().getAddtime())) {
                            merol_commit_text.setText(bean.getMerchant_info().getAddtime());
                        }
                        if (!StringUtils.isEmpty(bean.getMerchant_info().getTotal_money())) {
                            merol_ordermoney_text.setText(bean.getMerchant_info().getTotal_money() + "元");
                        }
                        //发货状态
                        if (!StringUtils.isEmpty(bean.getMerchant_info().getReceive_send_status().getInfo())){
                            merol_orderstatus_text.setText(bean.getMerchant_info().getReceive_send_status().getInfo());
                        }
                        //根据发货状态显示物流填写区域
                        if (bean.getMerchant_info().getReceive_send_status().getStatus().equals("0")) {
                            if (getIntent().getStringExtra("service") != null) {
                                merol_express_ly.setVisibility(View.GONE);
                            } else {
                                merol_express_ly.setVisibility(View.VISIBLE);
                            }
                        } else {
                            merol_express_ly.setVisibility(View.GONE);
                        }
                        //是否有物流信息
                        if (!StringUtils.isEmpty(bean.getMerchant_info().getExpress_name())
                                && !StringUtils.isEmpty(bean.getMerchant_info().getExpress_number())) {
                            merol_expressdetails_ly.setVisibility(View.VISIBLE);
                            list_expressname_text.setText("物流名称:" + bean.getMerchant_info().getExpress_name());
                            list_expressnum_text.setText("物流单号:" + bean.getMerchant_info().getExpress_number());
                            // Appends rather than replaces, so the steps from this response are
                            // added after any already in the list.
                            list.addAll(bean.getExpress_info());
                            // The change button is shown only when express_record is true.
                            if (bean.getMerchant_info().getExpress_record()) {
                                changewl_btn.setVisibility(View.VISIBLE);
                            } else {
                                changewl_btn.setVisibility(View.GONE);
                            }
                            // With no steps, the server's error text is shown instead; if that is
                            // empty too, the note view keeps its current visibility.
                            if (list.size() > 0) {
                                merol_note_text.setVisibility(View.GONE);
                                merolExpressAdapter.notifyDataSetChanged();
                            } else {
                                if (!StringUtils.isEmpty(bean.getError_express_info())) {
                                    merol_note_text.setVisibility(View.VISIBLE);
                                    merol_note_text.setText(bean.getError_express_info());
                                }
                            }
                        } else {
                            merol_expressdetails_ly.setVisibility(View.GONE);
                        }
                        // Joins name and phone with two tab characters; a missing part becomes "",
                        // so a missing phone leaves only the name and the tabs.
                        merol_receiver_text.setText((StringUtils.isEmpty(bean.getUser_address().getName()) ? "" : bean.getUser_address().getName())
                                + "\t\t" + (StringUtils.isEmpty(bean.getUser_address().getPhone()) ? "" : bean.getUser_address().getPhone()));
                        if (!StringUtils.isEmpty(bean.getUser_address().getDizhi())) {
                            merol_address_text.setText(bean.getUser_address().getDizhi());
                        }
                    } else {
                        AppUtil.showToastExit(MerolOrderDetailsActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                AppUtil.showToastExit(MerolOrderDetailsActivity.this, "网络异常，请稍后重试");
            }
        });
    }

    //提交快递单号
    private void submitExpress() {
        // "请选择" is compared as the placeholder text, and a null expressid comes from a name with
        // no entry in expressIdMap.
        if (merol_express_text.getText().toString().equals("请选择") || expressid == null) {
            AppUtil.showToastExit(this, "请选择物流名称");
        } else if (merol_expressnum_edt.getText().toString().equals("")) {
            AppUtil.showToastExit(this, "请输入/扫描物流单号");
        } else {
            loader.showDailog(loader);
            FormBody body = new FormBody.Builder()
                    .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                    .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                    .add("express_id", expressid)
                    .add("express_number", merol_expressnum_edt.getText().toString())
                    .add("id", getIntent().getStringExtra("id"))
                    .build();
            Httphelper.OkHttpPost(this, myApplication.getURL() + Url.SubmitExpress, body, new Httphelper.OnDataFinish() {
                @Override
                public void OnSuccess(String strInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(strInfo);
                        // On success, closing the confirmation dialog also ends this screen.
                        if (jsonObject.getInt("errcode") == 0) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(MerolOrderDetailsActivity.this);
                            builder.setMessage("提交成功");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            builder.create().show();
                        } else {
                            AppUtil.showToastExit(MerolOrderDetailsActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after both branches and after a JSON error, so the loader is hidden
                    // whatever the response.
                    loader.dismissDailog();
                }

                @Override
                public void onFail() {
                    loader.dismissDailog();
                    AppUtil.showToastExit(MerolOrderDetailsActivity.this, "网络异常，请稍后重试");
                }
            });
        }
    }


    //获取物流名称列表
    private void getExpressName() {
        loader.showDailog(loader);
        Httphelper.OkHttpGet(this, myApplication.getURL() + Url.getExpressName, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String strInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(strInfo);
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty list shows a failure toast and no picker.
                        if (jsonArray.length() > 0) {
                            expressList.clear();
                            expressIdMap.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                expressList.add(jsonArray.getJSONObject(i).getString("express_name"));
                                expressIdMap.put(jsonArray.getJSONObject(i).getString("express_name"), jsonArray.getJSONObject(i).getString("express_id"));
                            }
                            final ChangeProfitPopwindow popwindow = new ChangeProfitPopwindow(MerolOrderDetailsActivity.this, expressList, "物流选择");
                            // Presets the picker to the first carrier; reached only when the list
                            // has at least one entry.
                            popwindow.setclass(expressList.get(0));
                            popwindow.showAtLocation(merol_express_text, Gravity.BOTTOM, 0, 0);
                            loader.dismissDailog();
                            // expressid is looked up from the picked name, so with duplicate names
                            // every duplicate row maps to the id stored last.
                            popwindow.setclasskListener(new ChangeProfitPopwindow.OnclassCListener() {
                                @Override
                                public void onClick(String ctype) {
                                    merol_express_text.setText(ctype);
                                    expressid = expressIdMap.get(ctype);
                                }
                            });
                        } else {
                            AppUtil.showToastExit(MerolOrderDetailsActivity.this, "获取物流列表失败，请稍后重试");
                        }
                    } else {
                        AppUtil.showToastExit(MerolOrderDetailsActivity.this, jsonObject.getString("msg"));
                    }
                    // Hides the loader again after the dismiss inside the success branch; it is
                    // not reached when parsing throws.
                    loader.dismissDailog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
                AppUtil.showToastExit(MerolOrderDetailsActivity.this, "网络异常，请稍后重试");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request is handled. If granted, the scanner opens as in onClick; if
        // denied or the result array is empty, a dialog offers to open this app's system settings
        // page.
        if (requestCode == PermissonCode.REQUEST_CODE_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("entrance","merolOrder" );
                startActivityForResult(intent, ORDER_CODE);
            } else {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("无使用相机权限，请先授权；设置->应用管理->权限");
                builder.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI built from this app's package name makes the settings
                        // action open this app's own details page.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result whose result code equals ORDER_CODE fills the number field, from the
        // "expressnum" extra; any other result leaves it unchanged.
        if (resultCode == ORDER_CODE) {
            merol_expressnum_edt.setText(data.getStringExtra("expressnum"));
        }
    }

}
