/*
 * Read-only holder: balance and change are doubles, while atime, ftypename and prefix are kept as
 * strings with no parsing.
 */
package com.velbelio.lizhifu.bean;

public class BalanceBean {

    private String atime;
    private double balance;
    private double change;
    private String ftypename;
    private String prefix;

    public String getAtime() {
        return atime;
    }

    public double getBalance() {
        return balance;
    }

    public double getChange() {
        return change;
    }

    public String getFtypename() {
        return ftypename;
    }

    public String getPrefix() {
        return prefix;
    }
}
