/*
 * Holds one entry as nine string fields, read only through getters. It implements Serializable, so
 * an instance can pass as an Intent or Bundle extra.
 */
package com.velbelio.lizhifu.bean;

import java.io.Serializable;

/**
 * Has no setters, so a deserialized copy carries exactly the values it was built with.
 */
public class ReceiverBean implements Serializable {

    private String address;
    private String city;
    /**
     * A string flag, so any check compares text and null needs its own case.
     */
    private String default_flag;
    private String district;
    private String id;
    private String jd_area;
    private String phone;
    private String province;
    private String user;

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getDefault_flag() {
        return default_flag;
    }

    public String getDistrict() {
        return district;
    }

    public String getId() {
        return id;
    }

    public String getJd_area() {
        return jd_area;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getUser() {
        return user;
    }
}
