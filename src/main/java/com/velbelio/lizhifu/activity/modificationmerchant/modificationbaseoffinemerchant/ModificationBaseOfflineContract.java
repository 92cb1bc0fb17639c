/*
 * Connects the merchant-edit screen to ModificationBaseOffineMode through a view interface and a
 * presenter. Each presenter request method shows the loading view and builds a BaseCallback whose
 * listener parses the response and reports success or failure to mView. The same listener stops
 * the loading view on completion, and every view call is guarded by a null check on mView. init
 * must run before any request method, because it creates the model they all use. Besides the
 * network calls, the presenter flattens the life_area.json data into three index-aligned picker
 * lists and geocodes an address through the AMap geocoding service.
 */
package com.velbelio.lizhifu.activity.modificationmerchant.modificationbaseoffinemerchant;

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
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModificationBaseOfflineContract {

    /**
     * Callbacks the screen implements; the presenter calls them from the network and geocoding
     * listeners.
     */
    public interface ModificationBaseOfflineView extends IBaseView {
        void modifybaseofflineSucess();

        void modifybaseofflineFail(String error);

        /**
         * classlist holds the category titles in response order, and classIdmap maps each title to
         * its id.
         */
        void getShlistSucess(ArrayList<String> classlist, Map<String, String> classIdmap);

        void getShlistFail(String error);

        void getBaseOfflineSucess(MyMerchantDetailsBean myMerchantDetailsBean);

        void getBaseOfflineFail(String error);

        /**
         * code is the picCode passed to uploadImg, returned unchanged so the screen can tell which
         * picture the returned url belongs to.
         */
        void uploadImgSucess(String url, int code);

        void uploadImgFail(String error);

        /**
         * Longitude comes first; both are 0 when the geocoder finds no address.
         */
        void getLatitudelongitude(double longitude, double latitude);

    }

    /**
     * Holds the model, the last Call of each request kind, the category list and map, the area
     * picker lists and the last geocoded coordinates. Each new response overwrites the matching
     * state.
     */
    public static class ModifyBaseofflinePersent extends IBasePresenter<ModificationBaseOfflineView> {
        private ModificationBaseOffineMode modificationBaseOffineMode;
        private Call modifybasecall;
        private Call getshlistcall;
        private Call getbaseofflincall;
        /**
         * Reused across getShlist responses: cleared and refilled in place, so the same list and
         * map objects are handed to the view each time.
         */
        private ArrayList<String> classlist = new ArrayList<>();
        private Map<String, String> classIdmap = new HashMap<>();
        /**
         * Three parallel levels: options2Items.get(p) lists the cities of province p, and
         * options3Items.get(p).get(c) lists the districts of city c in that province.
         */
        private ArrayList<LifeAreaBean> options1Items = new ArrayList<>();
        private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
        private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
        private Call uploadcall;

        /**
         * Last coordinates written by the geocoding listener; both stay 0 until a lookup succeeds.
         */
        private double sLongitude;
        private double sLatitude;

        private Context context;

        public ModifyBaseofflinePersent(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Creates the model with the same Context; every request method dereferences it, so this
         * must have run first.
         */
        @Override
        protected void init() {
            modificationBaseOffineMode = new ModificationBaseOffineMode(context);
        }

        /**
         * Submits the edited merchant details. The response body is not parsed, so the view only
         * hears success or failure.
         */
        public void modifybaseofflineBusiness(MyMerchantDetailsBean myMerchantDetailsBean) {
            if (mView != null) {
                mView.startLoadView();
            }
            BaseCallback basecallback = new BaseCallback(context, new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    if (mView != null) {
                        mView.startLoadView();
                    }
                }

                @Override
                public void onRequestSuccess(String call) {
                    if (mView != null) {
                        mView.modifybaseofflineSucess();
                    }
                }

                @Override
                public void onRequestFail(String error, String code) {
                    if (mView != null) {
                        mView.modifybaseofflineFail(error);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if (mView != null) {
                        mView.stopLoadView();
                    }
                }
            });
            modifybasecall = modificationBaseOffineMode.Modificationoffline(basecallback, myMerchantDetailsBean);
        }

        /**
         * Loads the merchant categories and hands the titles and the title-to-id map to the view.
         */
        public void getShlist() {
            if (mView != null) {
                mView.startLoadView();
            }
            BaseCallback basecallback = new BaseCallback(context, new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    if (mView != null) {
                        mView.startLoadView();
                    }
                }

                @Override
                public void onRequestSuccess(String call) {
                    try {
                        JSONObject object = new JSONObject(call);
                        // Clearing both collections first keeps index i of the JSON array equal to
                        // index i of classlist, which the put below relies on.
                        classlist.clear();
                        classIdmap.clear();
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject chidobject = array.getJSONObject(i);
                            classlist.add(chidobject.getString("title"));
                            // A repeated title appears twice in classlist, but the map keeps only
                            // the id of its last occurrence.
                            classIdmap.put(classlist.get(i), chidobject.getString("id"));
                        }
                        Trace.e("classlist", classlist.size());
                        if (mView != null) {
                            mView.getShlistSucess(classlist, classIdmap);
                        }
                    } catch (Exception e) {
                        // Any JSON error, such as a missing data, title or id key, lands here.
                        // Entries added before the error stay in classlist and classIdmap.
                        e.printStackTrace();
                        if (mView != null) {
                            mView.getShlistFail("数据解析失败");
                        }
                    }

                }

                @Override
                public void onRequestFail(String error, String code) {
                    if (mView != null) {
                        mView.getShlistFail(error);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if (mView != null) {
                        mView.stopLoadView();
                    }
                }
            });
            getshlistcall = modificationBaseOffineMode.getShlist(basecallback);
        }

        /**
         * Loads the current merchant details and hands them to the view as a
         * MyMerchantDetailsBean.
         */
        public void getBaseOffine() {
            if (mView != null) {
                mView.startLoadView();
            }
            BaseCallback basecallback = new BaseCallback(context, new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    if (mView != null) {
                        mView.startLoadView();
                    }
                }

                @Override
                public void onRequestSuccess(String call) {
                    try {
                        JSONObject object = new JSONObject(call);
                        // The data field is read as a string and mapped by Gson onto
                        // MyMerchantDetailsBean. A missing data key throws and is reported as a
                        // parse failure.
                        MyMerchantDetailsBean myMerchantDetailsBean = GsonUtil.parseGson(object.getString("data"), MyMerchantDetailsBean.class);
                        if (mView != null) {
                            mView.getBaseOfflineSucess(myMerchantDetailsBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mView != null) {
                            mView.getBaseOfflineFail("数据解析失败");
                        }
                    }
                }

                @Override
                public void onRequestFail(String error, String code) {
                    if (mView != null) {
                        mView.getBaseOfflineFail(error);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if (mView != null) {
                        mView.stopLoadView();
                    }
                }
            });
            getbaseofflincall = modificationBaseOffineMode.getBaseOffline(basecallback);
        }

        /**
         * The listener captures picCode and returns it unchanged with the image URL;
         * parametterField is only passed on to the model.
         */
        public void uploadImg(File file, String parametterField,int picCode) {
            if (mView != null) {
                mView.startLoadView();
            }
            BaseCallback basecallback = new BaseCallback(context, new NetworkRequestListener() {
                @Override
                public void onRequestBefore() {
                    if (mView != null) {
                        mView.startLoadView();
                    }
                }

                @Override
                public void onRequestSuccess(String call) {
                    try {
                        JSONObject josnObject = new JSONObject(call);
                        // The uploaded image address must sit under imgurl at the top level of the
                        // response; otherwise getString throws and uploadImgFail is called.
                        String picUrl = josnObject.getString("imgurl");
                        if (mView != null) {
                            mView.uploadImgSucess(picUrl,picCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mView != null) {
                            mView.uploadImgFail("数据解析失败");
                        }
                    }
                }

                @Override
                public void onRequestFail(String error, String code) {
                    if (mView != null) {
                        mView.uploadImgFail(error);
                    }
                }

                @Override
                public void onRequestComplete() {
                    if (mView != null) {
                        mView.stopLoadView();
                    }
                }
            });
            uploadcall = modificationBaseOffineMode.upLoadImg(basecallback, file, parametterField);
        }


        public void initJsonData(Context mContext) {//解析数据

            // options2Items and options3Items are cleared and refilled in place, while
            // options1Items is replaced by the newly parsed list. A list obtained earlier from
            // getOptions1Items therefore does not see the new data.
            options1Items.clear();
            options2Items.clear();
            options3Items.clear();
            //  获取json数据
            String JsonData = JsonFileReader.getJson(mContext, "life_area.json");
            ArrayList<LifeAreaBean> entity = parseData(JsonData);
            // 添加省份数据
            options1Items = entity;
            for (int i = 0; i < entity.size(); i++) {
                // 该省的城市列表（第二级）
                ArrayList<String> cityList = new ArrayList<>();
                // 该省的所有地区列表
                ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();
                for (int c = 0; c < entity.get(i).getChildren().size(); c++) {
                    String cityName = entity.get(i).getChildren().get(c).getName();
                    cityList.add(cityName);// 添加城市
                    ArrayList<String> city_Area_AreaList = new ArrayList<>();
                    // 该城市对应地区所有数据为空，应该添加个空字符
                    if (entity.get(i).getChildren().get(c).getChildren() == null
                            || entity.get(i).getChildren().get(c).getChildren().size() == 0) {
                        city_Area_AreaList.add("");
                    } else {
                        // 获取该城市的所有地区
                        for (int d = 0; d < entity.get(i).getChildren().get(c).getChildren().size(); d++) {
                            String AreaName = entity.get(i).getChildren().get(c).getChildren().get(d).getName();
                            city_Area_AreaList.add(AreaName);// 添加该城市所有地区数据
                        }
                    }
                    // Every city adds exactly one district list, holding a single empty string
                    // when it has no districts, so options2Items and options3Items stay
                    // index-aligned. Example: a province with cities A (districts x, y) and B (no
                    // districts) gives options2Items [A, B] and options3Items [[x, y], [""]].
                    province_AreaList.add(city_Area_AreaList);// 添加该省所有地区数据
                }
                /**
                 * 添加城市数据
                 */
                options2Items.add(cityList);
                /**
                 * 添加地区数据
                 */
                options3Items.add(province_AreaList);
            }
        }

        /**
         * Maps each array element onto LifeAreaBean with Gson. If the text is not a JSON array,
         * the result is an empty list; if one element fails, the elements parsed before it are
         * kept.
         */
        public ArrayList<LifeAreaBean> parseData(String Json) {
            ArrayList<LifeAreaBean> detail = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(Json);
                for (int i = 0; i < array.length(); i++) {
                    LifeAreaBean entity = GsonUtil.parseGson(array.optJSONObject(i).toString(), LifeAreaBean.class);
                    detail.add(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return detail;
        }

        /**
         * These getters return the live internal lists, not copies.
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
         * 根据地址获取经纬度
         *
         * @param code    城市代码或城镇代码
         * @param address 地址
         */
        public void getLocation(String code, String address) {
            // Each call creates a new GeocodeSearch with its own listener.
            GeocodeSearch geocoderSearch = new GeocodeSearch(context);
            geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                }

                @Override
                public void onGeocodeSearched(GeocodeResult result, int rCode) {
                    // Only result code 1000 reaches the view; for any other code the listener does
                    // nothing and no view callback runs.
                    if (rCode == 1000) {
                        if (result != null && result.getGeocodeAddressList() != null
                                && result.getGeocodeAddressList().size() > 0) {
                            // When the service returns several matches, only the first is used.
                            GeocodeAddress address = result.getGeocodeAddressList().get(0);
                            sLatitude = address.getLatLonPoint().getLatitude();//纬度
                            sLongitude = address.getLatLonPoint().getLongitude();//经度
                            address.getAdcode();
                            Trace.e("纬度latitude",sLatitude+"");
                            Trace.e("经度longititude",sLongitude+"");
                            if (mView != null) {
                                mView.getLatitudelongitude(sLongitude, sLatitude);
                            }
                        } else {
                            Trace.e("dingwei", "地址出错");
                            if (mView != null) {
                                // A missing match is reported as coordinates 0, 0 rather than
                                // through a separate failure callback.
                                mView.getLatitudelongitude(00, 00);
                            }
                        }
                    }
                }
            });
            // 第一个参数为地址，第二个参数为城市代码
            GeocodeQuery query = new GeocodeQuery(address, code);
            // The lookup is asynchronous: coordinates arrive later in onGeocodeSearched, so right
            // after this returns, sLatitude and sLongitude still hold the previous result.
            geocoderSearch.getFromLocationNameAsyn(query);
        }
    }
}
