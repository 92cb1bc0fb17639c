/*
 * Holds a pair of strings read through getters and never set here.
 */
package com.velbelio.lizhifu.bean;

public class SubMerchantBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
