package com.velbelio.lizhifu.utils.net;

/**
 * BaseCallback 的回调，onRequestSuccess/onRequestFail/onRequestComplete 都在主线程执行
 */
public interface NetworkRequestListener {
    //请求开始前
    void onRequestBefore();

    //errcode为0，data是返回的整个json
    void onRequestSuccess(String data);

    //errcode不为0或请求失败，message是可以提示给用户的信息，data是返回的整个json（网络错误时为""）
    void onRequestFail(String message, String data);

    //请求结束
    void onRequestComplete();
}
