package com.flyco.tablayout.listener;

// Stand-in for the tab layout's tab item: its title and (0 for none) its selected / unselected icon.
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
