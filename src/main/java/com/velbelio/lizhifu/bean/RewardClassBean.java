/*
 * Holds one selectable item, with getters and setters for three strings and a boolean that the
 * setters can change after creation.
 */
package com.velbelio.lizhifu.bean;

public class RewardClassBean {

    private String id;
    private String name;
    private String url;
    /**
     * A primitive boolean, so it defaults to false. setStatus flips it in place, and callers see
     * the change on the same object.
     */
    private boolean status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
