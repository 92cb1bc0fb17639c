/*
 * Pairs a month string with a list of Integer status values, read-only.
 */
package com.velbelio.lizhifu.bean;

import java.util.List;

public class CheckListBean {

    private String month;
    private List<Integer> status;

    public String getMonth() {
        return month;
    }

    public List<Integer> getStatus() {
        return status;
    }
}
