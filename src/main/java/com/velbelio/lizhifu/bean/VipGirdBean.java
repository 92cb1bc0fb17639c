/*
 * Groups an int imgresource with a title and subtitle, set by the constructor in the order i, t,
 * s; the public fields stay writable afterwards.
 */
package com.velbelio.lizhifu.bean;

public class VipGirdBean {
    public int imgresource;
    public String title;
    public String subtitlt;

    public VipGirdBean(int i, String t, String s) {
        imgresource = i;
        title = t;
        subtitlt = s;
    }

}
