/*
 * Holds icon, id, is_use and name; only is_use and name have setters, so icon and id can't be
 * changed through this class.
 */
package com.velbelio.lizhifu.bean;

public class ApplyBean {

    private String icon;
    private String id;
    private int is_use;
    private String name;

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public int getIs_use() {
        return is_use;
    }

    public void setIs_use(int is_use) {
        this.is_use = is_use;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
