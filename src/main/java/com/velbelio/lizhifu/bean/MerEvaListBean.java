/*
 * Holds one list entry as five string fields, read only through getters. Nothing in this class
 * sets them, so any field that was never filled reads as null.
 */
package com.velbelio.lizhifu.bean;

public class MerEvaListBean {

    private String add_time;
    private String evatype_str;
    private String ico;
    private String nickname;
    /**
     * Kept as text, so a caller that needs a number must parse it and handle null or non-numeric
     * values itself.
     */
    private String star_nums;

    public String getAdd_time() {
        return add_time;
    }

    public String getEvatype_str() {
        return evatype_str;
    }

    public String getIco() {
        return ico;
    }

    public String getNickname() {
        return nickname;
    }

    public String getStar_nums() {
        return star_nums;
    }
}
