/*
 * Read-only holder of an image path, an id, an m_name and an evatype list of strings.
 */
package com.velbelio.lizhifu.bean;

import java.util.List;

public class EvainfoBean {

    private String data_img;
    private List<String> evatype;
    private String id;
    private String m_name;

    public String getData_img() {
        return data_img;
    }

    public List<String> getEvatype() {
        return evatype;
    }

    public String getId() {
        return id;
    }

    public String getM_name() {
        return m_name;
    }
}
