/*
 * Lets the user choose a location on an AMap map and returns its coordinates. onCreate runs a
 * forward geocode of the address and city extras. onGeocodeSearched then either shows that result
 * or, when the "tude" extra is set, shows the coordinates passed in the extras instead. Tapping
 * the map starts a reverse geocode answered by onRegeocodeSearched, and the refresh button
 * forward-geocodes whatever is typed in the address box. The confirm button returns
 * sLatitude/sLongitude with RESULT_CODE, while a failed search shows a dialog whose OK finishes
 * with a "code" extra instead.
 */
package com.velbelio.lizhifu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;

/**
 * One GeocodeSearch instance, created in onCreate, serves both forward and reverse lookups, and
 * both answers come back through the two listener callbacks below.
 */
public class MapAddressActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener {
    private LinearLayout title_save_ly;
    private TextView title_save_text;
    private TextView title_save_save;
    private ImageButton map_refresh_imgbtn;
    private Button map_enter_btn;
    private MapView mapaddress;
    private AMap aMap;
    /**
     * Coordinates returned on confirm; set only by a map tap or a successful forward-geocode
     * callback, so until then they are null.
     */
    private String sLongitude;//经度
    private String sLatitude;//维度
    private String city;//城市
    private String address;//地址
    /**
     * Last tapped point; onRegeocodeSearched places its marker here, and reverse lookups start
     * only from a tap, which sets this first.
     */
    private LatLng myLatLang;
    private GeocodeSearch geocodeSearch;//搜索 地址转经纬度
    private LatLonPoint latLonPoint;
    private EditText mapaddress_edt;
    /**
     * When true, the forward-geocode result is ignored and the extras coordinates are shown; the
     * refresh button clears it for later searches.
     */
    private boolean tude;
    /**
     * Incoming coordinates, read only in the tude branch of onGeocodeSearched.
     */
    private String mLatitude;
    private String sLongitude1;
    /**
     * Every result this screen sets, cancel or confirm, uses 11; callers tell the cases apart by
     * the extras.
     */
    private static final int RESULT_CODE = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapaddress);

        title_save_text = (TextView) findViewById(R.id.title_save_text);
        title_save_text.setText("地图选址");
        //左边
        title_save_ly = (LinearLayout) findViewById(R.id.title_save_ly);
        title_save_ly.setOnClickListener(this);
        //右边
        title_save_save = (TextView) findViewById(R.id.title_save_save);
        // The title action is hidden; map_enter_btn below performs the same confirm.
        title_save_save.setVisibility(View.GONE);
        title_save_save.setText("完成");
        title_save_save.setOnClickListener(this);

        map_refresh_imgbtn = (ImageButton) findViewById(R.id.map_refresh_imgbtn);//刷新
        map_refresh_imgbtn.setOnClickListener(this);
        map_enter_btn = (Button) findViewById(R.id.map_enter_btn);//确定
        map_enter_btn.setOnClickListener(this);
        mapaddress_edt = (EditText)findViewById(R.id.mapaddress_edt);//地址
        mapaddress_edt.setOnClickListener(this);
        // Starting unfocusable makes the first tap reach onClick instead of raising the keyboard;
        // the mapaddress_edt case then enables focus, and this listener moves the cursor to the
        // end of the text.
        mapaddress_edt.setFocusable(false);
        mapaddress_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //让光标移动到edittext中文字的末尾
                    mapaddress_edt.setSelection(mapaddress_edt.getText().toString().length());
                }
            }
        });
        mapaddress = (MapView) findViewById(R.id.mapaddress);//地图
        // Must run before getMap; the other MapView lifecycle calls are forwarded in the overrides
        // below.
        mapaddress.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mapaddress.getMap();

        }
        Intent intent = getIntent();
        address = intent.getStringExtra("address"); //地址
        city = intent.getStringExtra("city");//城市
        sLongitude1 = intent.getStringExtra("sLongitude");//经度
        mLatitude = intent.getStringExtra("mLatitude");//维度
        tude = intent.getBooleanExtra("tude",false);

        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        GeocodeQuery query = new GeocodeQuery(address, city);// 第一个参数表示地址，第二个参数表示查询城市
        // Asynchronous: the map stays without a marker until onGeocodeSearched runs, and that
        // callback fires even when tude is set, because the query is always issued.
        geocodeSearch.getFromLocationNameAsyn(query);//根据地址搜索经纬度
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Markers from the previous search or tap are removed at once, before the reverse
                // lookup answers.
                aMap.clear();
                myLatLang = latLng;
                sLongitude = String.valueOf(latLng.longitude);
                sLatitude = String.valueOf(latLng.latitude);
                // The address lookup, the marker and the returned coordinates all follow the
                // tapped point.
                latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                // 200 is the search radius in metres around the tapped point.
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint,200f, "autonavi");// 第一个参数表示一个Latlng，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
                geocodeSearch.getFromLocationAsyn(query);//根据经纬度搜索地址
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapaddress.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapaddress.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapaddress.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapaddress.onSaveInstanceState(outState);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                aMap.clear();
                RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                address = regeocodeAddress.getFormatAddress(); //格式化之后地址
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLatLang, 18));
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(myLatLang);
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.shops)));
                mapaddress_edt.setText(address); //输入的地址
                // replaceFirst treats each part as a regular expression and removes its first
                // match; for example "ProvCityDistRoad 1" with province "Prov", city "City" and
                // district "Dist" becomes "Road 1", which is what the box finally shows.
                address = address.replaceFirst(regeocodeAddress.getProvince(), "");//去除省
                address = address.replaceFirst(regeocodeAddress.getCity(), "");//去除市
                address = address.replaceFirst(regeocodeAddress.getDistrict(), "");//去除区县
                mapaddress_edt.setText(address);
                aMap.addMarker(markerOption).showInfoWindow();
            } else {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("选择地区无该地址，请重新输入！");
                builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("code", "1");
                        setResult(RESULT_CODE, intent);
                        finish();
                    }
                });
                builder.create().show();
            }
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("选择地区无该地址，请重新输入！");
            builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("code", "1");
                    setResult(RESULT_CODE, intent);
                    finish();
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

        // In this branch rCode and result are not read. The extras point is what confirming
        // returns until a map tap replaces it.
        if(tude){
            // Copies the extras into the returned coordinates and shows the address extra as
            // received, so here the box text keeps its province, city and district.
            aMap.clear();
            sLatitude = mLatitude;
            sLongitude = sLongitude1;
            LatLng latLng = new LatLng(Double.valueOf(mLatitude),Double.valueOf(sLongitude1));
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLng);
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.shops)));
            mapaddress_edt.setText(address); //输入的地址
            aMap.addMarker(markerOption).showInfoWindow();

        }else{
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                // Only the first match is used; it sets the returned coordinates, moves the camera
                // there at level 18 and places the shop marker.
                if (result != null && result.getGeocodeAddressList().size() > 0) {
                    aMap.clear();
                    GeocodeAddress geocodeAddress = result.getGeocodeAddressList().get(0);
                    sLatitude = String.valueOf(geocodeAddress.getLatLonPoint().getLatitude());//获取纬度
                    sLongitude = String.valueOf(geocodeAddress.getLatLonPoint().getLongitude());//获取经度

                    address = geocodeAddress.getFormatAddress(); //格式化之后地址
                    LatLng latLng = new LatLng(geocodeAddress.getLatLonPoint().getLatitude(), geocodeAddress.getLatLonPoint().getLongitude());
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.position(latLng);
                    markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.shops)));
                    // Same prefix removal as in onRegeocodeSearched, here using the geocode
                    // result's own province, city and district.
                    address = address.replaceFirst(geocodeAddress.getProvince(), "");//去除省
                    address = address.replaceFirst(geocodeAddress.getCity(), "");//去除市
                    address = address.replaceFirst(geocodeAddress.getDistrict(), "");//去除区县
                    mapaddress_edt.setText(address); //输入的地址
                    aMap.addMarker(markerOption).showInfoWindow();
                } else {
                    // An empty match list gives the "no such address" message; a failed result
                    // code gives a different, data-error message below. Both dialogs finish with
                    // the cancel result on OK.
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setMessage("选择地区无该地址，请重新输入！");
                    builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("code", "1");
                            setResult(RESULT_CODE, intent);
                            finish();
                        }
                    });
                    builder.create().show();
                }
            } else {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setMessage("数据异常，请稍后重试");
                builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("code", "1");
                        setResult(RESULT_CODE, intent);
                        finish();
                    }
                });
                builder.create().show();
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_save_ly:
                Intent intent = new Intent();
                intent.putExtra("code", "1");
                setResult(RESULT_CODE, intent);
                finish();
                break;
            case R.id.title_save_save:
                Intent intent1 = new Intent();
                // Same payload as map_enter_btn: the coordinates of the point currently shown.
                intent1.putExtra("sLongitude", sLongitude);
                intent1.putExtra("sLatitude", sLatitude);
                setResult(RESULT_CODE, intent1);
                finish();
                break;
            case R.id.map_enter_btn:
                Intent intent2 = new Intent();
                intent2.putExtra("sLongitude", sLongitude);
                intent2.putExtra("sLatitude", sLatitude);
                setResult(RESULT_CODE, intent2);
                finish();
                break;
            case R.id.map_refresh_imgbtn:
                // An empty box only shows a toast; no search is issued.
                if (mapaddress_edt.getText().toString().equals("")) {
                    AppUtil.showToastExit(MapAddressActivity.this, "地址不能为空");
                } else {
                    // The new text is searched in the original city. Clearing tude lets
                    // onGeocodeSearched use the result.
                    tude = false;
                    GeocodeQuery query = new GeocodeQuery(mapaddress_edt.getText().toString(), city);// 第一个参数表示地址，第二个参数表示查询城市
                    geocodeSearch.getFromLocationNameAsyn(query);//根据地址搜索经纬度
                }
                break;
            case R.id.mapaddress_edt:
                // Focus can be taken only after these calls, and gaining it triggers the focus
                // listener that moves the cursor to the end.
                mapaddress_edt.setFocusable(true);
                mapaddress_edt.setFocusableInTouchMode(true);
                mapaddress_edt.requestFocus();
                mapaddress_edt.findFocus();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key's down event returns the same cancel result as the title back area and
        // finishes; other keys take the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent();
            intent.putExtra("code", "1");
            setResult(RESULT_CODE, intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
