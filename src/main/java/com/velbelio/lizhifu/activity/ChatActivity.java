/*
 * Hosts the customer-service ChatFragment in R.id.container, passing the service IM number as the
 * "extra_service_im_number" argument.
 */
package com.velbelio.lizhifu.activity;

import android.os.Bundle;

import com.hyphenate.helpdesk.easeui.ui.BaseActivity;
import com.hyphenate.helpdesk.easeui.ui.ChatFragment;
import com.velbelio.lizhifu.R;

public class ChatActivity extends BaseActivity {
    private ChatFragment chatFragment;
    /**
     * Static reference to the live instance: set in onCreate and cleared in onDestroy, so it is
     * null whenever no chat screen exists.
     */
    public static ChatActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_chat);
        chatFragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_service_im_number", "YOUR_SERVICE_IM_NUMBER");
        chatFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
