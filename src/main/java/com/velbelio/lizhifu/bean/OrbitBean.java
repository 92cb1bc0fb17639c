/*
 * Holds one int and three String values with plain accessors, no logic and no required call order.
 */
package com.velbelio.lizhifu.bean;

public class OrbitBean {

    /**
     * ll defaults to 0 when unset, while dateint, addll and delll start as null, so callers must
     * null-check those three before parsing them.
     */
    private int ll;
    private String dateint;
    private String addll;
    private String delll;

    public int getLl() {
        return ll;
    }

    public void setLl(int ll) {
        this.ll = ll;
    }

    public String getDateint() {
        return dateint;
    }

    public void setDateint(String dateint) {
        this.dateint = dateint;
    }

    public String getAddll() {
        return addll;
    }

    public void setAddll(String addll) {
        this.addll = addll;
    }

    public String getDelll() {
        return delll;
    }

    public void setDelll(String delll) {
        this.delll = delll;
    }

}
