/*
 * Holds two strings mapped by Gson, one of them under a JSON key that is a Java keyword.
 */
package com.velbelio.lizhifu.bean;

import com.google.gson.annotations.SerializedName;

public class NewOrderBean {

    /**
     * The JSON key "char" cannot be a field name in Java, so Gson maps it to charx through this
     * annotation.
     */
    @SerializedName("char")
    private String charx;
    private String type;

    public String getCharx() {
        return charx;
    }

    public String getType() {
        return type;
    }
}
