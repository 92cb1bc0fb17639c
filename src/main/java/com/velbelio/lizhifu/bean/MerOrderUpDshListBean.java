package com.velbelio.lizhifu.bean;

public class MerOrderUpDshListBean {

    private String addtime;
    private String express_fee;
    private String id;
    private String orderid;
    private String pro_image;
    private String pro_num;
    private String pro_title;
    private String specification;
    private String total_money;

    public String getAddtime() {
        return addtime;
    }

    public String getExpress_fee() {
        return express_fee;
    }

    public String getId() {
        return id;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getPro_image() {
        return pro_image;
    }

    public String getPro_num() {
        return pro_num;
    }

    public String getPro_title() {
        return pro_title;
    }

    public String getSpecification() {
        return specification;
    }

    public String getTotal_money() {
        return total_money;
    }
}
