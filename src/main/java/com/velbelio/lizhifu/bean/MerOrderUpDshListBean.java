package com.velbelio.lizhifu.bean;

/**
 * 待收货订单：与待发货订单字段相同
 */
public class MerOrderUpDshListBean extends MerOrderUpDfhListBean {
}
