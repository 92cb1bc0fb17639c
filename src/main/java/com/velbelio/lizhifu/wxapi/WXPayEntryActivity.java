/*
 * Receives the WeChat SDK callback for a payment: the SDK parses the launching intent and calls
 * onResp, which forwards a pay result as a broadcast and closes the activity. onNewIntent sends a
 * reused instance's new intent through the same handler.
 */
package com.velbelio.lizhifu.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.net.Url;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：把 errCode（"0" 成功）以广播 android.intent.action.WX_PAY 交给收银台界面，然后关闭。
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Url.WX_APPID);
        // handleIntent returns false when the intent holds no WeChat message, so there is nothing
        // to wait for and the activity closes.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it rather than the first one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("android.intent.action.WX_PAY");
            // errCode is sent as text, so 0 becomes "0" and -2 becomes "-2".
            intent.putExtra("errCode", String.valueOf(resp.errCode));
            sendBroadcast(intent);
        }
        // Other response types send no broadcast but still close the activity.
        finish();
    }
}
