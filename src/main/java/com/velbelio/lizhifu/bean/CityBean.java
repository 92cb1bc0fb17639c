/*
 * Holds areid, id, name and sort, each set separately; the class has setters only and no getters.
 */
package com.velbelio.lizhifu.bean;

public class CityBean {

    private int areid;
    private int id;
    private String name;
    private int sort;

    public void setAreid(int areid) {
        this.areid = areid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
