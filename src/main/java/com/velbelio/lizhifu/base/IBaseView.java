/*
 * View callbacks to start and stop loading display and to set up views.
 */
package com.velbelio.lizhifu.base;

public interface IBaseView {

    void startLoadView();

    void stopLoadView();

    void initView();




}
