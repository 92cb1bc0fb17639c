/*
 * Shows a marker at coordinates passed by the caller, lets the user move it by tapping the map,
 * then returns the chosen coordinates. init reads sLongitude and sLatitude from the intent,
 * centres the camera at zoom 16 and places the marker; each map tap replaces the marker and
 * updates both strings. 完成 sends those strings back, while the title bar and back key send code
 * "1", all under result code 11.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.base.BaseActivity;

public class MapHBActivity extends BaseActivity implements OnClickListener {

	private static final int RESULT_CODE = 11;
	private MapView mapaddress;
	private AMap aMap;
	// 头部布局
	private LinearLayout title_save_ly,map_bottom_ly;
	private TextView title_save_save,title_save_text;
	// 经度,小店所在经纬度,纬度
	private String sLongitude,sLatitude;
	private LatLng slatLng;
	private GeocodeSearch geocodeSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapaddress);
		mapaddress = (MapView) findViewById(R.id.mapaddress);
		// MapView lifecycle forwarding starts here; init needs the map, so it runs after
		// MapView.onCreate.
		mapaddress.onCreate(savedInstanceState);
		init();
	}
	private void init() {
		title_save_ly = (LinearLayout) findViewById(R.id.title_save_ly);
		title_save_ly.setOnClickListener(this);
		title_save_text = (TextView) findViewById(R.id.title_save_text);
		title_save_text.setText("地图选址");
		title_save_save =  (TextView) findViewById(R.id.title_save_save);
		title_save_save.setText("完成");
		title_save_save.setOnClickListener(this);
		map_bottom_ly = (LinearLayout) findViewById(R.id.map_bottom_ly);
		// The bottom bar of the shared layout is hidden; this screen only picks a point.
		map_bottom_ly.setVisibility(View.GONE);
		
		if (aMap == null) {
			aMap = mapaddress.getMap();
		}
		
		Intent intent = getIntent();
		sLongitude = intent.getStringExtra("sLongitude");
		sLatitude = intent.getStringExtra("sLatitude");
		// Both extras must be present and numeric, since parseDouble throws otherwise; LatLng
		// takes latitude first.
		slatLng = new LatLng(Double.parseDouble(sLatitude),Double.parseDouble(sLongitude));
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(slatLng,
				16));
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(slatLng);
		markerOptions.icon(BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.shops)));
		aMap.addMarker(markerOptions).showInfoWindow();
		
		aMap.setOnMapClickListener(new OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng clickedLatLng) {
				// Only one marker is shown at a time: the old one is cleared before the tapped
				// point is marked.
				aMap.clear();
				sLongitude = String.valueOf(clickedLatLng.longitude);
				sLatitude = String.valueOf(clickedLatLng.latitude);
				// slatLng is rebuilt from the stored strings, so it matches exactly what 完成 will
				// return.
				slatLng = new LatLng(Double.parseDouble(sLatitude),Double.parseDouble(sLongitude));
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(slatLng);
				markerOptions.icon(BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.shops)));
				aMap.addMarker(markerOptions).showInfoWindow();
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_save_ly:
			Intent intent = new Intent();
			intent.putExtra("code", "1");
			setResult(RESULT_CODE, intent);
			this.finish();
			break;
		case R.id.title_save_save:
			Intent intent1 = new Intent();
			// If the map was never tapped, these are the intent's original values.
			intent1.putExtra("sLongitude", sLongitude);
			intent1.putExtra("sLatitude", sLatitude);
			setResult(RESULT_CODE, intent1);
			this.finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Intent intent = new Intent();
				intent.putExtra("code", "1");
				setResult(RESULT_CODE, intent);
				this.finish();
				// Returning false after finishing keeps super.onKeyDown from also handling the
				// back key.
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
