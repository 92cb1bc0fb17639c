/*
 * Holds one ranking row as five strings with matching getters and setters and no logic; each is
 * null until set.
 */
package com.velbelio.lizhifu.bean;

public class RankBean {

    private String user;
    private String zong;
    /**
     * Like the other fields, these are held as text; nothing here checks, converts or loads them.
     */
    private String ico;// 头像
    private String data_img;// 对应的排名
    private String m_name;//用户的等级

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getZong() {
        return zong;
    }

    public void setZong(String zong) {
        this.zong = zong;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getData_img() {
        return data_img;
    }

    public void setData_img(String data_img) {
        this.data_img = data_img;
    }

    public String getM_name() {
        return m_name;
    }

    public void setM_name(String m_name) {
        this.m_name = m_name;
    }
}
