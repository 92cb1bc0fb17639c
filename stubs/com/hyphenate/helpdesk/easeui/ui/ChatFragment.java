package com.hyphenate.helpdesk.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

// Stand-in for the customer-service chat fragment: the service can't be had, so the chat shows one
// line with the service number handed in its arguments.
public class ChatFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView line = new TextView(getContext());
        line.setText("客服 " + (getArguments() == null ? "" : getArguments().getString("extra_service_im_number", "")));
        return line;
    }
}
