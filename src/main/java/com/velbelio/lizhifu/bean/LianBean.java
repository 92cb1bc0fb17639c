/*
 * Read-only holder of five strings: addtime, mum, num, type and typetitle; mum and num are
 * separate fields.
 */
package com.velbelio.lizhifu.bean;

public class LianBean {

    private String addtime;
    private String mum;
    private String num;
    private String type;
    private String typetitle;

    public String getAddtime() {
        return addtime;
    }

    public String getMum() {
        return mum;
    }

    public String getNum() {
        return num;
    }

    public String getType() {
        return type;
    }

    public String getTypetitle() {
        return typetitle;
    }
}
