/*
 * Holds six strings, read through getters only. Even flags such as isshow are text, so callers
 * compare strings rather than booleans.
 */
package com.velbelio.lizhifu.bean;

public class NoticeBean {

    private String background;
    private String content;
    /**
     * A string, not a boolean, so checks must compare text and treat null as a separate case.
     */
    private String isshow;
    private String link;
    private String type;
    private String version;

    public String getBackground() {
        return background;
    }

    public String getContent() {
        return content;
    }

    public String getIsshow() {
        return isshow;
    }

    public String getLink() {
        return link;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }
}
