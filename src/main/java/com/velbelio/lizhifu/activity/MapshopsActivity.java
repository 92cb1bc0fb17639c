/*
 * Shows nearby merchants on an AMap map. A location callback centres the map on the device and
 * adds a labelled marker there. Separately, a form POST fetches shops for the stored city and
 * places one marker per shop. Each shop's bean and its marker are added to two parallel lists at
 * the same index, and a marker tap finds the marker in one list to open a dialog built from the
 * other. The activity forwards onCreate, onResume, onPause and onDestroy to the MapView.
 */
package com.velbelio.lizhifu.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.ShopsShowBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.GDLocationUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.MapShopDialog;
import com.velbelio.lizhifu.view.RoundImageView;
import com.velbelio.lizhifu.view.TitleLinearLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapshopsActivity extends BaseActivity implements AMap.OnMarkerClickListener {
    private MapView maps_map;
    private AMap aMap;
    private TitleLinearLayout maps_title;
    private Loader loader;
    private double mLatitude;
    private double mLongitude;
    private MyApplication myApplication;
    private LatLng latLng;
    /**
     * Holds shop markers only, in response order, so index i matches index i in shopList, which
     * onMarkerClick relies on. The current-position marker is never added here, so tapping it
     * opens no dialog.
     */
    private List<Marker> mList = new ArrayList<>();
    private List<ShopsShowBean> shopList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        maps_map = (MapView) findViewById(R.id.maps_map);
        // The MapView must get onCreate with the saved state before init calls getMap on it.
        maps_map.onCreate(savedInstanceState);
        // The application object and the loader must both exist before getData runs, since it
        // reads the base URL from one and shows the other.
        myApplication = (MyApplication) getApplication();
        if (loader == null) {
            //进度条
            loader = new Loader(this, R.style.loader);
        }
        init();
        getData();
    }

    private void init() {
        maps_title = (TitleLinearLayout) findViewById(R.id.maps_title);
        maps_title.setTitleText("附近商家");
        GDLocationUtil.init(this);

        if (aMap == null) {
            aMap = maps_map.getMap();
        }
        // The result arrives through this callback, so the position, camera and own marker are set
        // only when it fires, not in the order of these lines.
        GDLocationUtil.getLocation(new GDLocationUtil.MyLocationListener() {
            @Override
            public void result(AMapLocation amap) {
                mLongitude = amap.getLongitude();
                mLatitude = amap.getLatitude();
                latLng = new LatLng(mLatitude,mLongitude);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
                //绘制我的位置Marker
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng).title("当前位置");
                Marker myMarker = aMap.addMarker(markerOptions);
                myMarker.showInfoWindow();
                // changeLatLng moves only the centre, keeping the zoom of 18 set by the animation
                // above.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
        });

        aMap.setOnMarkerClickListener(this);
    }

    private void getData() {
        loader.showDailog(loader);
        // Requests only page 1, with up_below set to below. The timestamp field carries the value
        // stored under token, and city_like falls back to 深圳 when no city is stored. The
        // coordinates are sent as decimal strings through String.valueOf.
        FormBody requestBody = new FormBody.Builder().add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("pagenow", "1")
                .add("city_like", (String) SharedPreferenceUtil.receiveData(this, "city", "深圳"))
                .add("up_below", "below")
                .add("u_latitude", String.valueOf(mLatitude))
                .add("u_longitude", String.valueOf(mLongitude))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.ShopsSh, requestBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String str) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // Any errcode other than 0 shows the server's msg. An errcode of 0 with an
                    // empty data array shows the no-shops message instead.
                    if (jsonObject.getInt("errcode") == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ShopsShowBean shopsShowBean = GsonUtil.parseGson(jsonArray.getString(i), ShopsShowBean.class);
                                shopList.add(shopsShowBean);
                                // Coordinates arrive as strings. If Double.parseDouble rejects
                                // one, it throws and the catch ends the loop, and markers already
                                // placed stay on the map.
                                latLng = new LatLng(Double.parseDouble(shopsShowBean.getMerchant_latitude()), Double.parseDouble(shopsShowBean.getMerchant_longitude()));
                                // This is called for every shop, so the last camera target is the
                                // last shop in the array.
                                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
                                //绘制商家Marker
                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(latLng);
                                // An empty image field falls back to the bundled headimg drawable.
                                // Otherwise the path is used as is when it is judged to start with
                                // http, or prefixed with Url.TXSERVICE. For a value containing |,
                                // the check is on the fourth part: a|b|c|http... passes whole,
                                // while a|b has only two parts and gets the prefix.
                                if (!StringUtils.parseEmpty(shopsShowBean.getData_img()).equals("")) {
                                    if (shopsShowBean.getData_img().contains("|")) {
                                        String[] parts = shopsShowBean.getData_img().split("\\|");
                                        if (parts.length > 3 && parts[3].startsWith("http")) {
                                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(shopsShowBean.getData_img())));
                                        } else {
                                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(Url.TXSERVICE + shopsShowBean.getData_img())));
                                        }
                                    } else {
                                        if (shopsShowBean.getData_img().startsWith("http")) {
                                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(shopsShowBean.getData_img())));
                                        } else {
                                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(convertViewToBitmap(Url.TXSERVICE + shopsShowBean.getData_img())));
                                        }
                                    }

                                } else {
                                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                                            getResources(), R.drawable.headimg)));
                                }
                                // Bean and marker are added in the same iteration, which keeps the
                                // two lists aligned by index.
                                Marker marker = aMap.addMarker(markerOptions);
                                marker.showInfoWindow();
                                mList.add(marker);
                            }
                        } else {
                            AppUtil.showToastExit(MapshopsActivity.this, "附近暂无商家");
                        }
                    } else {
                        AppUtil.showToastExit(MapshopsActivity.this, jsonObject.getString("msg"));
                    }
                    // The loader is dismissed on every outcome: here after parsing, in the catch,
                    // and in onFail.
                    loader.dismissDailog();
                } catch (Exception e) {
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行maps_map.onResume()，实现地图生命周期管理
        maps_map.onResume();
    }

    /**
     * 地图生命周期管理
     */
    @Override
    protected void onPause() {
        super.onPause();
        maps_map.onPause();
    }

    /**
     * 地图生命周期管理
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        maps_map.onDestroy();
    }


    /**
     * 将view转换成bitmap
     */
    private Bitmap convertViewToBitmap(String imageUrl) {
        // Renders the view_mapshops layout offscreen for use as a marker icon, passing the image
        // URL to Imagload for the round image view.
        View view = View.inflate(this, R.layout.view_mapshops, null);
        RoundImageView shop_dw = (RoundImageView) view.findViewById(R.id.shop_dw);
        Imagload(imageUrl, MapshopsActivity.this, shop_dw);

        // A view that is not attached has no size. Measuring with UNSPECIFIED lets it take its
        // content size, and layout applies those bounds so the drawing cache has an area to draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        return bitmap;
    }


    /**
     * marker点击事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Searches the list one by one for the tapped marker. Its index picks the matching bean in
        // shopList for the dialog, whose close callback does nothing.
        for (int i = 0; i < mList.size(); i++) {
            if (marker.equals(mList.get(i))) {
                MapShopDialog mapShopDialog=new MapShopDialog(this, R.style.dialog, shopList.get(i), new MapShopDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, int confirm) {

                    }
                });
                mapShopDialog.show();
            }
        }
        // Returning false lets the map's own default marker handling run as well.
        return false;
    }
}
