package com.hyphenate.helpdesk.easeui.ui;

import android.support.v4.app.Fragment;

// Stand-in for the customer-service chat fragment: the service can't be had, so the chat opens empty.
public class ChatFragment extends Fragment {
}
