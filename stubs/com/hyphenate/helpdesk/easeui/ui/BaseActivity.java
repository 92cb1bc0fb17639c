package com.hyphenate.helpdesk.easeui.ui;

import android.support.v4.app.FragmentActivity;

// Stand-in for the customer-service chat UI's base screen: a plain support FragmentActivity.
public class BaseActivity extends FragmentActivity {
}
