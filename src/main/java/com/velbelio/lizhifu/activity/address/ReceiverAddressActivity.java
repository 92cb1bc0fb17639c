/*
 * Shows the signed-in user's receiver addresses from the server and lets the user pick one for a
 * caller, set a default, edit, delete, or add an address. getAddress posts the stored commparam
 * and token to the list endpoint, parses each array element into a ReceiverBean and refills the
 * list that the adapter renders. defaultAddress and delAddress post one address id to their
 * endpoints and then lead back into getAddress. onResume also reloads, so returning from the add
 * or edit screen refreshes the rows. Both back paths finish with result code 1 and a "code" extra
 * of "1".
 */
package com.velbelio.lizhifu.activity.address;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.ReceiverAddressAdapter;
import com.velbelio.lizhifu.bean.ReceiverBean;
import com.velbelio.lizhifu.myinterface.ItemButtonCallback;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Also serves as the adapter's row-button callback and as the EasyPermissions callback target for
 * the storage permissions needed before adding an address.
 */
public class ReceiverAddressActivity extends BaseActivity implements View.OnClickListener, ItemButtonCallback, EasyPermissions.PermissionCallbacks {
    private MyApplication myApplication;
    private Loader loader;
    private TextView title_back_text;
    private Button addaddress_btn;
    private ListView ra_listview;
    private ReceiverAddressAdapter addressAdapter;
    /**
     * The adapter is built with this same list instance, so every reload clears and refills it in
     * place and then calls notifyDataSetChanged rather than assigning a new list.
     */
    private List<ReceiverBean> list = new ArrayList<>();
    /**
     * Used both when a picked address is returned and when the user backs out, so callers must
     * tell the two apart by the extras ("bean" versus "code").
     */
    private static final int RESULT_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiveraddress);
        myApplication = (MyApplication) getApplication();
        // Created once per activity instance and shared by all three requests, which show it
        // before posting and dismiss it in both success and failure callbacks.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        init();
    }

    private void init() {
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText(getString(R.string.address_manager));
        findViewById(R.id.title_back_ly).setOnClickListener(this);
        addaddress_btn = (Button) findViewById(R.id.addaddress_btn);
        addaddress_btn.setOnClickListener(this);
        ra_listview = (ListView) findViewById(R.id.ra_listview);
        addressAdapter = new ReceiverAddressAdapter(this, list, this);
        ra_listview.setAdapter(addressAdapter);
        // onResume calls getAddress as well, so a fresh launch sends the list request once from
        // here and once on resume.
        getAddress();
        ra_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows act as a picker only when the launching intent carried a "result" extra.
                // Otherwise a tap does nothing and rows are managed through their buttons. The
                // cast needs ReceiverBean to be Serializable.
                if (getIntent().getStringExtra("result") != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", (Serializable) list.get(position));
                    intent.putExtras(bundle);
                    setResult(RESULT_CODE, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                Intent i = new Intent();
                i.putExtra("code", "1");
                setResult(RESULT_CODE, i);
                finish();
                break;
            case R.id.addaddress_btn:
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE};
                // Below API 23 the permissions come with installation, so the add screen opens at
                // once. From 23 on they are checked at runtime and, if missing, requested, with
                // the outcome arriving in onPermissionsGranted or onPermissionsDenied.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (EasyPermissions.hasPermissions(this, perms)) {
                        startActivity(new Intent(ReceiverAddressActivity.this, AddAddressActivity.class));
                    } else {
                        EasyPermissions.requestPermissions(this, "需要打开读写权限的权限", PermissonCode.REQUEST_CODE_WRITE, perms);
                    }
                 } else {
                    startActivity(new Intent(ReceiverAddressActivity.this, AddAddressActivity.class));
                 }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles hardware back on key down with the same result as the title back button.
        // Returning false after finish keeps the key from also reaching the default back handling
        // in this method.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent i = new Intent();
            i.putExtra("code", "1");
            setResult(RESULT_CODE, i);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void callbakClick(View v) {
        try {
            // Row button tags are expected as "addressId|position|action", e.g. "57|3|2" means
            // address 57 in row 3, delete. Action "0" sets the default, "1" edits and "2" deletes,
            // and any other value is ignored. A missing tag, fewer than three fields or a bad
            // position throws and is only printed.
            final String[] item = ((String) v.getTag()).split("\\|");
            if (item[2].equals("0")) {
                defaultAddress(item[0]);
            } else if (item[2].equals("1")) {
                // Editing reuses the add screen, prefilled from the bean at the tagged position.
                // item[1] is the list index, not the address id.
                Intent intent = new Intent(ReceiverAddressActivity.this, AddAddressActivity.class);
                intent.putExtra("address_id", item[0]);
                intent.putExtra("user", list.get(Integer.valueOf(item[1])).getUser());
                intent.putExtra("phone", list.get(Integer.valueOf(item[1])).getPhone());
                intent.putExtra("province", list.get(Integer.valueOf(item[1])).getProvince());
                intent.putExtra("city", list.get(Integer.valueOf(item[1])).getCity());
                intent.putExtra("area", list.get(Integer.valueOf(item[1])).getDistrict());
                intent.putExtra("site", list.get(Integer.valueOf(item[1])).getAddress());
                intent.putExtra("jd_area", list.get(Integer.valueOf(item[1])).getJd_area());
                intent.putExtra("default_flag", list.get(Integer.valueOf(item[1])).getDefault_flag());
                startActivity(intent);
            } else if (item[2].equals("2")) {
                // Deletion is confirmed first. Only the positive button calls delAddress, and the
                // negative one just closes the dialog.
                CustomDialog.Builder builder = new CustomDialog.Builder(ReceiverAddressActivity.this);
                builder.setMessage("删除该收货地址？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delAddress(item[0]);
                    }
                });

                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends commparam and the stored token, the latter under the form key "timestamp". The loader
     * is skipped if the activity is already finishing.
     */
    private void getAddress() {
        if (!isFinishing()) {
            loader.showDailog(loader);
        }
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        Httphelper.OkHttpPost(ReceiverAddressActivity.this, myApplication.getURL() + Url.AddressList, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                Trace.e("adress", data);
                // The loader is dismissed before parsing, so a malformed reply cannot leave it on
                // screen. A JSONException is only printed and leaves the rows as they were.
                loader.dismissDailog();
                JSONObject object;
                try {
                    object = new JSONObject(data);
                    if (object.getInt("errcode") == 0) {
                        // A successful reply is expected as
                        // {"errcode":0,"data":{"addresslist":[...]}}. Each element is
                        // re-serialised with getString and mapped to a bean by Gson.
                        JSONArray jsonArray = object.getJSONObject("data").getJSONArray("addresslist");
                        list.clear();
                        ReceiverBean bean;
                        // Both branches end with a cleared-then-refilled list and a notify. An
                        // empty array therefore shows no rows instead of stale ones.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                bean = GsonUtil.parseGson(jsonArray.getString(i), ReceiverBean.class);
                                list.add(bean);
                            }
                            Trace.e("adresslist", list.size());
                            addressAdapter.notifyDataSetChanged();
                        } else {
                            list.clear();
                            addressAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Any non-zero errcode shows the server's "msg" through showToastExit.
                        AppUtil.showToastExit(ReceiverAddressActivity.this, object.getString("msg"));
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
     * Posts the chosen address id. On errcode 0 the rows are cleared at once and fully reloaded,
     * which shows the loader a second time while the list is refetched.
     */
    private void defaultAddress(String s) {
        loader.showDailog(loader);
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(ReceiverAddressActivity.this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(ReceiverAddressActivity.this, "token", ""))
                .add("address_id", s)
                .build();
        Httphelper.OkHttpPost(ReceiverAddressActivity.this, myApplication.getURL() + Url.AddressDefault, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                Trace.e("Address", data);
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("errcode") == 0) {
                        list.clear();
                        addressAdapter.notifyDataSetChanged();
                        getAddress();
                    } else {
                        AppUtil.showToastExit(ReceiverAddressActivity.this, jsonObject.getString("msg"));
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
     * Posts the address id to the delete endpoint. On success the list is not reloaded until the
     * user dismisses the "done" dialog, whose button calls getAddress.
     */
    private void delAddress(final String s) {
        loader.showDailog(loader);
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(ReceiverAddressActivity.this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(ReceiverAddressActivity.this, "token", ""))
                .add("address_id", s)
                .build();
        Httphelper.OkHttpPost(ReceiverAddressActivity.this, myApplication.getURL() + Url.AddressDel, body, new Httphelper.OnDataFinish() {
                    @Override
                    public void OnSuccess(String data) {
                        loader.dismissDailog();
                        try {
                            JSONObject object = new JSONObject(data);
                            if (object.getInt("errcode") == 0) {
                                CustomDialog.Builder builder = new CustomDialog.Builder(ReceiverAddressActivity.this);
                                builder.setMessage("删除成功");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        getAddress();
                                    }
                                });
                                builder.create().show();
                            } else {
                                AppUtil.showToastExit(ReceiverAddressActivity.this, object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        loader.dismissDailog();
                    }
                }

        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads after returning from the add or edit screen, which this activity starts without
        // waiting for a result.
        getAddress();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding to EasyPermissions is what routes the outcome into onPermissionsGranted or
        // onPermissionsDenied below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //EasyPermissions处理授权结构

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            // Only the write request code opens the add screen. The case then falls through to the
            // empty default.
            case PermissonCode.REQUEST_CODE_WRITE:
                startActivity(new Intent(ReceiverAddressActivity.this, AddAddressActivity.class));
            default:
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //用户拒绝授权后回调
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // If any permission was permanently denied, the user is offered the system settings
            // screen. Otherwise nothing happens and tapping the add button asks again.
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
