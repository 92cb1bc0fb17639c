package com.velbelio.lizhifu.bean;

public class TurnoverBean {

    /**
     * These fields have package access, so classes in com.velbelio.lizhifu.bean can read or write
     * them without going through the accessors.
     */
    String update_date;
    String day_volume;      //当日营业额
    String month_volume;    // 月营业额
    String total_volume;    // 当前商户所有营业额

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getDay_volume() {
        return day_volume;
    }

    public void setDay_volume(String day_volume) {
        this.day_volume = day_volume;
    }

    public String getMonth_volume() {
        return month_volume;
    }

    public void setMonth_volume(String month_volume) {
        this.month_volume = month_volume;
    }

    public String getTotal_volume() {
        return total_volume;
    }

    public void setTotal_volume(String total_volume) {
        this.total_volume = total_volume;
    }
}
