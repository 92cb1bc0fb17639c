/*
 * Fetches the current merchant details as soon as the screen is created and keeps the parsed bean
 * in a field, showing a Loader dialog while the request runs. Two buttons open the offline
 * merchant edit screen and the shop details screen, passing the bean's merchant id as "mid" or
 * "sid". Both fall back to empty strings when the bean has not loaded or lacks the value. The
 * title back item and the back key return to MainActivity with "maintab" set to "3" and finish
 * this screen.
 */
package com.velbelio.lizhifu.activity.paycompletion;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.ShopsDatailsActivity;
import com.velbelio.lizhifu.activity.modificationmerchant.modificationbaseoffinemerchant.ModificationBaseOfflineActivity;
import com.velbelio.lizhifu.bean.MyMerchantDetailsBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class OfflineBusinessPayOkAcitivity extends BaseActivity implements View.OnClickListener {

    private Button offlinezlws_btn, offlinekkshop_btn;
    private LinearLayout titlethird_ll;
    private MyApplication myApplication;
    /**
     * Progress dialog shown while getShDetail runs; created once in onCreate.
     */
    private Loader loader;
    /**
     * Null until a successful response is parsed; written on the callback and read by the click
     * handlers.
     */
    private MyMerchantDetailsBean bean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offlinebusinesspayok);
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        titlethird_ll = (LinearLayout) findViewById(R.id.title_back_lythird);
        myApplication = (MyApplication) getApplication();
        offlinezlws_btn = (Button) findViewById(R.id.zilian_enter_btn);
        offlinekkshop_btn = (Button) findViewById(R.id.dp_enter_btn);
        titlethird_ll.setOnClickListener(this);
        offlinezlws_btn.setOnClickListener(this);
        offlinekkshop_btn.setOnClickListener(this);
        // The request starts only after the listeners are attached, so a button can be tapped
        // before bean is set.
        getShDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_lythird:
                Intent intent1 = new Intent(this, MainActivity.class);
                SharedPreferenceUtil.sendData(this, "maintab", "3");
                startActivity(intent1);
                finish();
                break;
            case R.id.zilian_enter_btn:
                Intent intent = new Intent(this, ModificationBaseOfflineActivity.class);
                intent.putExtra("flag", "settled");
                // Stays empty when bean is null or its id is empty; e.g. a tap before the response
                // arrives sends mid = "".
                String mid = "";
                if (bean != null) {
                    if (!StringUtils.isEmpty(bean.getMerchant_id())) {
                        mid = bean.getMerchant_id();
                    }
                }
                intent.putExtra("mid", mid);
                // This screen is not finished, so the user returns here afterwards.
                startActivity(intent);
                break;
            case R.id.dp_enter_btn:
                Intent shopintent = new Intent(this, ShopsDatailsActivity.class);
                // The shop details screen gets the same merchant id, under the key "sid".
                String sid = "";
                if (bean!=null)
                {
                    if (!StringUtils.isEmpty(bean.getMerchant_id()))
                    {
                        sid = bean.getMerchant_id();
                    }
                }

                shopintent.putExtra("sid",sid);
                // "up_below" is always sent as "2" from this screen.
                shopintent.putExtra("up_below","2");
                // Forwards the bean's dataComplete, or "" when the bean is missing or the value is
                // empty.
                shopintent.putExtra("dataComplete",bean != null && !StringUtils.isEmpty(bean.getDataComplete())?bean.getDataComplete():"");
                startActivity(shopintent);
                break;

        }
    }
    /**
     * Builds the same merchant details request as MymerchantMode.getMerchantDetail, but sends it
     * on the shared Httphelper client and handles the result here.
     */
    private void getShDetail() {
        // showDailog receives the loader itself as its argument.
        loader.showDailog(loader);
        RequestParams params = new RequestParams();
        params.put("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""));
        params.put("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""));
        Request request = netRequest.doPostRequest(this, new StringBuffer(myApplication.getURL()).append(Url.MyMerchantDetails).toString(), params);
        Call call = Httphelper.getClientInstance().newCall(request);
        call.enqueue(new BaseCallback(this, new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {
                loader.showDailog(loader);
            }

            @Override
            public void onRequestSuccess(String data) {
                // Dismissed here and again in onRequestComplete; the loader's dismiss call handles
                // both.
                loader.dismissDailog();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String info = jsonObject.getString("data");
                    // On any parse failure only the stack trace is printed, bean keeps its
                    // previous value (null on first load), and no message is shown.
                    bean = GsonUtil.parseGson(info, MyMerchantDetailsBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onRequestFail(String code, String msg) {
                // The toast shows the failure code, not msg.
                AppUtil.showToastExit(OfflineBusinessPayOkAcitivity.this, code);
            }

            @Override
            public void onRequestComplete() {
                loader.dismissDailog();
            }
        }));
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same path as the title back item, so both routes land on the same MainActivity tab.
            Intent intent1 = new Intent(this, MainActivity.class);
            SharedPreferenceUtil.sendData(this, "maintab", "3");
            startActivity(intent1);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
