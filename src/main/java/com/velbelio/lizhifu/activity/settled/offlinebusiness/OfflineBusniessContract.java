/*
 * MVP contract for the offline-merchant settlement screen. The view interface lists the screen's
 * callbacks, and the presenter turns raw JSON replies from OffineBusinessMode into calls on them.
 * Each request is wrapped in a BaseCallback around a Listener, which shows the loading view before
 * the request and hides it after. Success and failure then go to the matching view method. The
 * presenter also builds the province, city and district picker lists from a bundled JSON file and
 * geocodes addresses through AMap's GeocodeSearch. Every view call checks mView first, because it
 * may be null when a reply arrives.
 */
package com.velbelio.lizhifu.activity.settled.offlinebusiness;

import android.content.Context;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.velbelio.lizhifu.base.IBasePresenter;
import com.velbelio.lizhifu.base.IBaseView;
import com.velbelio.lizhifu.bean.LifeAreaBean;
import com.velbelio.lizhifu.bean.MyMerchantDetailsBean;
import com.velbelio.lizhifu.utils.JsonFileReader;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 线下商家入驻页面（OffineBusniessActivity）的 MVP 契约，请求由 OffineBusinessMode 发出。
 */
public class OfflineBusniessContract {

    /**
     * Each request has a Sucess and a Fail callback, except getLatitudelongitude, which carries
     * both a found point and the not-found 0, 0 case.
     */
    public interface OfflineBusniessView extends IBaseView {
        void sendofflineSucess(String mid);

        void sendofflineFail(String msg);

        void getShlistSucess(ArrayList<String> list, Map<String, String> idMap);

        void getShlistFail(String msg);

        void getLatitudelongitude(double longitude, double latitude);

        void getShDetailSucess(MyMerchantDetailsBean bean);

        void getShDetailFail(String msg);
    }

    /**
     * initJsonData fills the three options lists together, and they share indexes.
     * options2Items.get(p) holds the city names of province p, and options3Items.get(p).get(c)
     * holds the district names of city c in that province.
     */
    public static class OfflinebusniessPersent extends IBasePresenter<OfflineBusniessView> {
        private OffineBusinessMode offineBusinessMode;
        private Context context;
        private ArrayList<LifeAreaBean> options1Items = new ArrayList<>();
        private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
        private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

        public OfflinebusniessPersent(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void init() {
            offineBusinessMode = new OffineBusinessMode(context);
        }

        /**
         * 提交入驻资料，成功时把返回的 data.mid（新商户 id）交给界面。
         */
        public void sendofflineBusiness(MyMerchantDetailsBean bean) {
            offineBusinessMode.SendofflineBusiness(new BaseCallback(context, new Listener() {
                @Override
                public void onRequestSuccess(String result) {
                    try {
                        // optJSONObject returns null when data is missing or is not an object, and
                        // the view then gets an empty mid. A body that is not JSON throws; the
                        // exception is only logged and no view callback follows.
                        JSONObject data = new JSONObject(result).optJSONObject("data");
                        if (mView != null) {
                            mView.sendofflineSucess(data != null ? data.optString("mid") : "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFail(String error, String code) {
                    if (mView != null) {
                        mView.sendofflineFail(error);
                    }
                }
            }), bean);
        }

        /**
         * 商家分类（data[] 的 title 和 id）。
         */
        public void getShlist() {
            offineBusinessMode.getShlist(new BaseCallback(context, new Listener() {
                @Override
                public void onRequestSuccess(String result) {
                    try {
                        ArrayList<String> list = new ArrayList<>();
                        Map<String, String> idMap = new HashMap<>();
                        // getJSONArray and getString throw when the data array, a title or an id
                        // is missing. The exception is logged and nothing reaches the view.
                        JSONArray array = new JSONObject(result).getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.getJSONObject(i).getString("title"));
                            // Titles map to ids, so the later id wins when two items share a
                            // title. For example, titles A (id 1), B (id 2) and A (id 3) give list
                            // [A, B, A] and idMap {A=3, B=2}.
                            idMap.put(list.get(i), array.getJSONObject(i).getString("id"));
                        }
                        if (mView != null) {
                            mView.getShlistSucess(list, idMap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFail(String error, String code) {
                    if (mView != null) {
                        mView.getShlistFail(error);
                    }
                }
            }));
        }

        public void getShDetail() {
            offineBusinessMode.getShDetail(new BaseCallback(context, new Listener() {
                @Override
                public void onRequestSuccess(String result) {
                    try {
                        // The data field is read as a string and parsed by GsonUtil into a
                        // MyMerchantDetailsBean. A missing data key throws, and the view callback
                        // is skipped.
                        MyMerchantDetailsBean bean = GsonUtil.parseGson(new JSONObject(result).getString("data"), MyMerchantDetailsBean.class);
                        if (mView != null) {
                            mView.getShDetailSucess(bean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestFail(String error, String code) {
                    if (mView != null) {
                        mView.getShDetailFail(error);
                    }
                }
            }));
        }

        /**
         * 读取 life_area.json，生成省、市、区三级选择器的数据。
         */
        public void initJsonData(Context mContext) {
            // The lists are cleared first, so a second call rebuilds them instead of appending
            // duplicates.
            options1Items.clear();
            options2Items.clear();
            options3Items.clear();
            // A read or parse failure is only logged. Provinces parsed before the failure are kept
            // and still expanded below.
            try {
                JSONArray array = new JSONArray(JsonFileReader.getJson(mContext, "life_area.json"));
                for (int i = 0; i < array.length(); i++) {
                    options1Items.add(GsonUtil.parseGson(array.optJSONObject(i).toString(), LifeAreaBean.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (LifeAreaBean province : options1Items) {
                ArrayList<String> cityList = new ArrayList<>();
                ArrayList<ArrayList<String>> areaList = new ArrayList<>();
                // province.getChildren() is iterated without a null check, so every province entry
                // needs a children array.
                for (LifeAreaBean.ChildrenBean city : province.getChildren()) {
                    cityList.add(city.getName());
                    ArrayList<String> areas = new ArrayList<>();
                    if (city.getChildren() == null || city.getChildren().size() == 0) {
                        // 没有区县的城市放一个空项，三级列表保持对齐。
                        areas.add("");
                    } else {
                        for (LifeAreaBean.ChildrenBean area : city.getChildren()) {
                            areas.add(area.getName());
                        }
                    }
                    // Example: a province with city X (districts a, b) and city Y (no districts)
                    // gives cityList [X, Y] and areaList [[a, b], [""]].
                    areaList.add(areas);
                }
                options2Items.add(cityList);
                options3Items.add(areaList);
            }
        }

        /**
         * The getters return the live lists, so a later initJsonData call clears and refills what
         * callers already hold.
         */
        public ArrayList<LifeAreaBean> getOptions1Items() {
            return options1Items;
        }

        public ArrayList<ArrayList<String>> getOptions2Items() {
            return options2Items;
        }

        public ArrayList<ArrayList<ArrayList<String>>> getOptions3Items() {
            return options3Items;
        }

        /**
         * 由城市和详细地址查经纬度，结果经 getLatitudelongitude 交给界面（查不到时为 0, 0）。
         */
        public void getLocation(String city, String address) {
            // Each call creates its own GeocodeSearch, so overlapping calls report separately, in
            // whatever order their answers arrive.
            GeocodeSearch geocoderSearch = new GeocodeSearch(context);
            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                }

                @Override
                public void onGeocodeSearched(GeocodeResult result, int rCode) {
                    // Only rCode 1000 leads to a view callback. Any other code ends the search
                    // without notifying the view.
                    if (rCode == 1000 && mView != null) {
                        if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                            // Only the first match is used. The view method takes longitude before
                            // latitude.
                            GeocodeAddress address = result.getGeocodeAddressList().get(0);
                            mView.getLatitudelongitude(address.getLatLonPoint().getLongitude(), address.getLatLonPoint().getLatitude());
                        } else {
                            mView.getLatitudelongitude(0, 0);
                        }
                    }
                }
            });
            // GeocodeQuery takes the address first and the city second, the reverse of this
            // method's parameters. The result comes back asynchronously through the listener set
            // above.
            geocoderSearch.getFromLocationNameAsyn(new GeocodeQuery(address, city));
        }

        /**
         * 请求前后显示和关闭界面的加载框。
         */
        private abstract class Listener implements NetworkRequestListener {
            @Override
            public void onRequestBefore() {
                if (mView != null) {
                    mView.startLoadView();
                }
            }

            @Override
            public void onRequestComplete() {
                if (mView != null) {
                    mView.stopLoadView();
                }
            }
        }
    }
}
