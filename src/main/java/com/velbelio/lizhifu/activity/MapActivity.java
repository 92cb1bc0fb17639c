/*
 * Shows a shop's position on an AMap map and offers navigation to it. onCreate reads the shop
 * coordinates, name and address from the launching Intent, places a shop marker and starts one
 * high-accuracy location fix. The fix's callback, onLocationChanged, stores the device coordinates
 * in mLatitude/mLongitude. Tapping the route row opens a bottom popup that lists only the
 * navigation apps isApp found installed, and each entry launches its app by URI with the device
 * position as origin and the shop as destination. With the "marks" extra set, the screen instead
 * acts as a picker that hands the address back through setResult.
 */
package com.velbelio.lizhifu.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.StringUtils;

/**
 * Implements both the location callback and the click handler, so every clickable view in the
 * layout and in the popup is routed into the one onClick switch by view id.
 */
public class MapActivity extends BaseActivity implements AMapLocationListener, View.OnClickListener {

    public final static String BAIDUMAP_PACKAGENAME = "com.baidu.BaiduMap";
    public final static String AMAP_PACKAGENAME = "com.autonavi.minimap";
    private LinearLayout title_save_ly;
    private TextView title_save_text;
    private TextView title_save_save;
    private LinearLayout title_save_lin;
    private MapView mapview;
    /**
     * Destination coordinates as decimal strings taken unchanged from the Intent; the route URIs
     * concatenate them as they stand.
     */
    private String sLongitude;  //经度
    private String sLatitude;  //维度
    /**
     * Device coordinates, null until onLocationChanged delivers a fix with error code 0; the
     * second navigation option refuses to start while either is null.
     */
    private String mLongitude;//定位经度
    private String mLatitude;//定位维度
    private String address;  // 店铺地址/商家地址
    private LinearLayout map_map_ly;//地图ly
    private TextView map_name_text;
    private TextView map_address_text;
    /**
     * Set once in onCreate; install state is not rechecked while this screen stays open.
     */
    private boolean isGaoDe;//是否安装高德地图
    private boolean isBAidu;//是否安装百度地图
    private static final int RESULT_CODE = 1;
    private PopupWindow popupWindow;
    private LinearLayout pop_map_gd_ly,pop_map_bd_ly,pop_map_blank;
    private TextView pop_map_cancle;

    private AMap aMap;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Non-null only when both coordinate extras were present and non-empty; onLocationChanged uses
     * it to pull the camera back to the shop.
     */
    private LatLng slatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        Intent intent = getIntent();
        sLongitude = intent.getStringExtra("sLongitude");
        sLatitude = intent.getStringExtra("sLatitude");
        // True selects picker mode, where the title shows a confirm action and the route row is
        // hidden; false hides the title action area and keeps the route row.
        boolean marks = intent.getBooleanExtra("marks", false);
        address = intent.getStringExtra("address");

        title_save_ly = (LinearLayout) findViewById(R.id.title_save_ly);
        title_save_ly.setOnClickListener(this);
        title_save_text = (TextView) findViewById(R.id.title_save_text);
        title_save_save = (TextView) findViewById(R.id.title_save_save);
        title_save_lin = (LinearLayout) findViewById(R.id.title_save_lin);
        mapview = (MapView) findViewById(R.id.mapview);
        // MapView needs its lifecycle forwarded; this call must come before getMap and pairs with
        // the onResume, onPause, onDestroy and onSaveInstanceState forwards below.
        mapview.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mapview.getMap();
        }

        // Marker and camera are set only when both extras are non-null and non-empty; a
        // non-numeric string would still make Double.parseDouble throw a NumberFormatException.
        if (!(sLongitude == null | sLatitude == null | StringUtils.isEmpty(sLongitude) | StringUtils.isEmpty(sLatitude))) {
            // LatLng takes latitude first, so the longitude extra goes in the second argument.
            slatLng = new LatLng(Double.parseDouble(sLatitude), Double.parseDouble(sLongitude));//设置经度 纬度
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(slatLng, 16)); //设置当前的缩放等级
            MarkerOptions markerOption = new MarkerOptions();//在地图上标记位置
            markerOption.position(slatLng);
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.shops)));
            aMap.addMarker(markerOption).showInfoWindow();//显示气泡
        }

        mLocationClient = new AMapLocationClient(getApplicationContext());//初始化定位
        mLocationOption = new AMapLocationClientOption();//初始化定位参数
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
        mLocationClient.setLocationListener(this);//设置定位监听
        // With a once-only fix, the device marker and the mLatitude/mLongitude values come from a
        // single onLocationChanged call.
        mLocationOption.setOnceLocation(true);//只定位一次
        mLocationOption.setNeedAddress(true);// 返回地址信息
        mLocationOption.setWifiActiveScan(false);// 关闭wifi主动扫描

        mLocationClient.setLocationOption(mLocationOption);// 设置定位参数
        mLocationClient.startLocation();// 启动开始定位


        map_name_text = (TextView) findViewById(R.id.map_name_text);
        map_name_text.setText(intent.getStringExtra("sname"));
        map_address_text = (TextView) findViewById(R.id.map_address_text);
        map_address_text.setText(intent.getStringExtra("address"));

        map_map_ly = (LinearLayout) findViewById(R.id.map_map_ly);
        map_map_ly.setOnClickListener(this);
        // Both probes run here, before any click can happen, so popwindow and the map_map_ly case
        // read flags that are already set.
        isGaoDe = isApp(this, AMAP_PACKAGENAME);//判断是否安装了高德地图
        isBAidu = isApp(this, BAIDUMAP_PACKAGENAME);//判断是否安装了百度地图

        if (marks) {
            title_save_text.setText("地图选择");
            title_save_save.setOnClickListener(this);
            map_map_ly.setVisibility(View.GONE);
        } else {
            title_save_lin.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops a fix still pending when the screen leaves view; the client itself is released
        // only in onDestroy.
        mLocationClient.stopLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();
        mLocationClient.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapview.onSaveInstanceState(outState);
    }

    /**
     * On a successful fix the device position is stored as strings, a default marker is placed
     * there and the camera zooms to it at level 16. When a shop point exists, the camera then
     * moves straight back to the shop at the same zoom, so the shop stays centred while both
     * markers are on the map. A null location or a non-zero error code leaves everything
     * unchanged.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {//定位
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                mLongitude = String.valueOf(amapLocation.getLongitude());//经度
                mLatitude = String.valueOf(amapLocation.getLatitude());//维度
                LatLng mlatLng = new LatLng(Double.parseDouble(mLatitude), Double.parseDouble(mLongitude));
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mlatLng, 16));
                MarkerOptions markerOption = new MarkerOptions();//在地图上标记位置
                markerOption.position(mlatLng);
                aMap.addMarker(markerOption).showInfoWindow();
                if (slatLng != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(slatLng));
                }
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * leaves packageInfo null and yields false; a found package yields true.
     */
    private boolean isApp(Context context, String navPackageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(navPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a new popup from pop_ditu on each call and shows it at the bottom of the map view.
     * Rows for apps that isApp did not find are hidden; the remaining rows, the blank area and the
     * cancel text all report to onClick, which dismisses the popup after handling.
     */
    private void popwindow () {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_ditu, null);
        pop_map_gd_ly = (LinearLayout) view.findViewById(R.id.pop_map_gd_ly);
        pop_map_bd_ly = (LinearLayout) view.findViewById(R.id.pop_map_bd_ly);
        pop_map_blank = (LinearLayout) view.findViewById(R.id.pop_map_blank);
        pop_map_cancle = (TextView)  view.findViewById(R.id.pop_map_cancle);

        if (!isGaoDe) {
            pop_map_gd_ly.setVisibility(View.GONE);
        }
        if (!isBAidu) {
            pop_map_bd_ly.setVisibility(View.GONE);
        }
        pop_map_gd_ly.setOnClickListener(this);
        pop_map_bd_ly.setOnClickListener(this);
        pop_map_blank.setOnClickListener(this);
        pop_map_cancle.setOnClickListener(this);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);// 可聚集
        popupWindow.setTouchable(true); // 可触摸

        popupWindow.showAtLocation(mapview, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_save_ly:
                Intent intent = new Intent();
                intent.putExtra("code", 1);
                // Cancel path: result code 1 with a "code" extra and no address.
                setResult(RESULT_CODE, intent);
                finish();
                break;
            case R.id.title_save_save:
                Intent i = new Intent();
                i.putExtra("add", address);
                // Picker path: result code 30 carries the address extra received in onCreate,
                // unchanged.
                setResult(30, i);
                finish();
                break;
            case R.id.map_map_ly:
                // The popup opens when at least one of the two apps is installed; with neither
                // installed, only a toast is shown.
                if (isBAidu || isGaoDe) {
                    popwindow();
                } else {
                    AppUtil.showToastExit(this, "你未安装百度地图或高德地图");
                }
                break;
            case R.id.pop_map_gd_ly:// 高德地图
                try {
                    // Origin is the device coordinates passed through StringUtils.parseEmpty, so
                    // this route is attempted even before a fix has arrived; destination is the
                    // shop. A failure to start the activity is caught and printed, and the popup
                    // is dismissed in either case.
                    Intent intent1 = new Intent("android.intent.action.VIEW",
                            Uri.parse("amapuri://route/plan/?slat="+StringUtils.parseEmpty(mLatitude)+"&slon="+StringUtils.parseEmpty(mLongitude)+"&dlat="+sLatitude+"&dlon="+sLongitude+"&dev=0&t=4"));
                    intent1.setPackage("com.autonavi.minimap");
                    startActivity(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                popupWindow.dismiss();
                break;
            case R.id.pop_map_bd_ly:// 百度地图
                // Unlike the other app, this route needs a device fix: without one it shows a
                // toast, dismisses the popup and leaves the switch early through the inner break.
                if (mLatitude == null || mLongitude == null) {
                    AppUtil.showToastExit(this, "未获取到当前位置");
                    popupWindow.dismiss();
                    break;
                }
                try {
                    Intent intent2 = new Intent("android.intent.action.VIEW",
                            Uri.parse("baidumap://map/walknavi?origin="+mLatitude+","+mLongitude+"&destination="+sLatitude+","+sLongitude));
                    intent2.setPackage("com.baidu.BaiduMap");
                    startActivity(intent2);
                }catch (Exception e){
                    e.printStackTrace();
                }
                popupWindow.dismiss();
                break;
            case R.id.pop_map_cancle:
                popupWindow.dismiss();
                break;
            case R.id.pop_map_blank:
                popupWindow.dismiss();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is intercepted; it returns the same cancel result as the
        // title back area and finishes. Other keys take the default handling.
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
