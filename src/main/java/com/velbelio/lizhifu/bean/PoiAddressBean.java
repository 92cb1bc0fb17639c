/*
 * Holds a location as text fields with getters and setters. Latitude and longitude stay strings,
 * so map use needs parsing.
 */
package com.velbelio.lizhifu.bean;

public class PoiAddressBean {

    private String latitude;
    private String longitude;
    private String text;
    /**
     * Has a setter but no getter, so a value stored here is never read back through this class.
     */
    private String detailAddress;

    public String getLatitude() {
        return latitude;
    }

    /**
     * Stored as given, with no range or format check.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }
}
