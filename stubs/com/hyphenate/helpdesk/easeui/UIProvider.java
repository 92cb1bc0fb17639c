package com.hyphenate.helpdesk.easeui;

import android.content.Context;

// Stand-in for the customer-service chat UI set-up; there is nothing to set up.
public class UIProvider {
    private static final UIProvider INSTANCE = new UIProvider();

    public static UIProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
