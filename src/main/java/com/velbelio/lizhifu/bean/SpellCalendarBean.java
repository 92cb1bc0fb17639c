/*
 * Holds one string and two int fields, read through getters. The ints default to 0 when absent.
 */
package com.velbelio.lizhifu.bean;

public class SpellCalendarBean {

    private String i;
    private int select;
    private int tab;

    public String getI() {
        return i;
    }

    public int getSelect() {
        return select;
    }

    public int getTab() {
        return tab;
    }
}
