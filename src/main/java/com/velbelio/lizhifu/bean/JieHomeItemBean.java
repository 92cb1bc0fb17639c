/*
 * Holds one list item's user, product and time values as strings behind plain accessors, with no
 * parsing and no defaults.
 */
package com.velbelio.lizhifu.bean;

public class JieHomeItemBean {
    private String id;
    private String nickname;
    private String avatarurl;
    private String pro_name;
    /**
     * buy_num stays a string, so a count such as "12" must be parsed before comparison or
     * arithmetic, and null means it was never set.
     */
    private String buy_num;//购买人数
    /**
     * atime is raw text, and nothing here formats it.
     */
    private String atime;

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(String buy_num) {
        this.buy_num = buy_num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    public String getPro_name() {
        return pro_name;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
    }
}
