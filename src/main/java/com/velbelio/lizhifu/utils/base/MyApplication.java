/*
 * Holds the current API base address for the app, read from the environment preference at start
 * with the release address as default. It also sets up the image loader once.
 */
package com.velbelio.lizhifu.utils.base;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velbelio.lizhifu.base.BaseApplication;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.net.Url;

public class MyApplication extends BaseApplication {
    //接口地址，以"/"结尾
    private String URL;

    @Override
    public void onCreate() {
        super.onCreate();
        //WelcomeActivity启动时会再设置一次
        URL = (String) SharedPreferenceUtil.receiveData(this, "environment", Url.SERVICE_RELEASE);
        //图片加载器在这里配置一次，哪个页面先用都可以
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public void setURL(String url) {
        URL = url;
    }

    public String getURL() {
        return URL;
    }

    //新接口地址，跟随当前环境
    public String getURLNEW() {
        // Built from URL on each call, so setURL changes this address too; a base of X/ gives
        // X/new/.
        return URL + "new/";
    }
}
