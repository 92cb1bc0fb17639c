/*
 * Lets the user pin a detailed address on an AMap map and returns its coordinates to the calling
 * activity. onCreate reads the starting address, city and optional coordinates from the intent and
 * starts a forward geocode. onGeocodeSearched then places a marker either at the intent's
 * coordinates (when tude is set) or at the first geocode hit. Tapping the map starts a reverse
 * geocode, and onRegeocodeSearched moves the marker and fills the address box. sLongitude and
 * sLatitude hold the current pick and are what the confirm buttons send back; every exit uses
 * result code 11, and cancel and failure paths send code "1" instead of coordinates.
 */
package com.velbelio.lizhifu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.adapter.AddressAdapter;
import com.velbelio.lizhifu.bean.PoiAddressBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class MapDetailAdressActivity extends BaseActivity implements OnGeocodeSearchListener,OnClickListener,OnPoiSearchListener {

	/**
	 * Result code passed to setResult on every exit path, confirm and cancel alike; the caller
	 * tells them apart by the extras, not by this code.
	 */
	private static final int RESULT_CODE = 11;
	private MapView mapaddress;
	private AMap aMap;
	// 上一个地址
	private String address ;
	// 城市
	private String city;
	/**
	 * One GeocodeSearch serves both the forward lookup (onCreate, refresh button) and the reverse
	 * lookup (map tap); results arrive in onGeocodeSearched and onRegeocodeSearched respectively.
	 */
	private GeocodeSearch geocodeSearch;
	// 头部布局
	private LinearLayout title_save_ly;
	private TextView title_save_save,title_save_text;
	// 其他布局
	private ImageButton map_refresh_imgbtn;
	private Button map_enter_btn;
	private EditText mapaddress_edt;
	// 经度1,小店所在经纬度1,纬度1,
	// 经度,小店所在经纬度,纬度
	private String sLongitude,sLatitude,sLongitude1,mLatitude;
	/**
	 * Last tapped point; onRegeocodeSearched centres the camera and places the marker here, so it
	 * must be set before a reverse lookup is started.
	 */
	private LatLng myLatLang;
	// 调软键盘搜索数据
	private EditText searchBox;
	private TextView searchCancle;
	private ListView as_lv;
	/**
	 * Backing data of addressAdapter; onPoiSearched appends to it and then notifies the adapter,
	 * and nothing here clears it between searches.
	 */
	private List<PoiAddressBean> list = new ArrayList<PoiAddressBean>();
	private AddressAdapter addressAdapter;
	/**
	 * Page index for the POI query; doSearchQuery resets it to 0, the first page.
	 */
	private int currentPage = 0;
	private PoiResult poiResult;
	private PoiSearch poiSearch; 
	private Query pQuery;
	private LatLonPoint latLonPoint;
	/**
	 * When true, the forward-geocode callback ignores its result and marks the coordinates passed
	 * in the intent; the refresh button clears it so later lookups use the geocode hit.
	 */
	private boolean tude ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapdetailadress);
		title_save_text = (TextView) findViewById(R.id.title_save_text);
		title_save_text.setText("详细地址");
		title_save_ly = (LinearLayout) findViewById(R.id.title_save_ly);
		title_save_ly.setOnClickListener(this);
		title_save_save =  (TextView) findViewById(R.id.title_save_save);
		title_save_save.setVisibility(View.GONE);
		title_save_save.setText("完成");
		title_save_save.setOnClickListener(this);
		map_refresh_imgbtn = (ImageButton) findViewById(R.id.map_refresh_imgbtn);
		map_refresh_imgbtn.setOnClickListener(this);
		map_enter_btn = (Button) findViewById(R.id.map_enter_btn);
		map_enter_btn.setOnClickListener(this);
		mapaddress_edt = (EditText)findViewById(R.id.mapaddress_edt);
		mapaddress_edt.setOnClickListener(this);
		// Starts unfocusable so the first tap is delivered to onClick (case mapaddress_edt), which
		// then makes the box focusable and focuses it.
		mapaddress_edt.setFocusable(false);
		mapaddress_edt.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// Puts the cursor after the last character when the box gains focus, e.g. text
					// of length 12 gives selection 12.
					mapaddress_edt.setSelection(mapaddress_edt.getText().toString().length());
				}
			}
		});
		
		mapaddress = (MapView) findViewById(R.id.mapaddress);
		// MapView needs the activity's lifecycle calls forwarded; onCreate must run before getMap,
		// and the other lifecycle methods below forward the rest.
		mapaddress.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapaddress.getMap();
		}
		
		// 调软键盘搜索数据
		this.searchBox = (EditText)this.findViewById(R.id.et_search);
		this.searchCancle = (TextView)this.findViewById(R.id.tv_search_cancel);
		this.searchCancle.setOnClickListener(this);
		as_lv = (ListView) this.findViewById(R.id.as_lv);
		addressAdapter = new AddressAdapter(MapDetailAdressActivity.this, list);
		as_lv.setAdapter(addressAdapter);
		as_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				
			}
		});
		
		Intent intent = getIntent();
		// address and city seed the first forward geocode; sLongitude and mLatitude are only read
		// when tude is true.
		address = intent.getStringExtra("address");
		city = intent.getStringExtra("city");
		sLongitude1 = intent.getStringExtra("sLongitude");
		mLatitude = intent.getStringExtra("mLatitude");
		tude = intent.getBooleanExtra("tude", false);
		geocodeSearch = new GeocodeSearch(this);
		// The listener is registered before the query is sent so the async result has a receiver.
		geocodeSearch.setOnGeocodeSearchListener(this);
		GeocodeQuery query = new GeocodeQuery(address,city);
		geocodeSearch.getFromLocationNameAsyn(query);
		
		aMap.setOnMapClickListener(new OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng clickedLatLng) {
				// Removes the old marker at once; a new one is added only if the reverse lookup
				// succeeds.
				aMap.clear();
				myLatLang = clickedLatLng;
				// The pick is stored as soon as the map is tapped, so confirming before the lookup
				// returns still sends the tapped point.
				sLongitude = String.valueOf(clickedLatLng.longitude);
				sLatitude = String.valueOf(clickedLatLng.latitude);
				// The reverse lookup uses the tapped point, so the address matches the returned
				// coordinates.
				latLonPoint = new LatLonPoint(clickedLatLng.latitude, clickedLatLng.longitude);
				// Reverse lookup within a 200-metre radius of the tapped point; the answer comes
				// back in onRegeocodeSearched.
				RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
				geocodeSearch.getFromLocationAsyn(query);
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
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		// 1000 is the only code treated as success; any other code, or a result without a
		// formatted address, shows a dialog whose button returns code "1" and finishes the
		// activity.
		if (rCode == 1000) {
			if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
					&& regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
				aMap.clear();
				RegeocodeAddress result = regeocodeResult.getRegeocodeAddress();
				address = result.getFormatAddress();
				// Centres on myLatLang from the last map tap, not on a coordinate taken from the
				// result.
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLatLang, 18));
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(myLatLang);
				markerOptions.icon(BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.shops)));
				mapaddress_edt.setText(address);
				// Strips the province, city and district so only the street part shows, e.g.
				// 广东省深圳市南山区科技园 becomes 科技园; replaceFirst treats each part as a regular expression
				// and removes only its first match.
				address = address.replaceFirst(result.getProvince(), "");
				address = address.replaceFirst(result.getCity(), "");
				address = address.replaceFirst(result.getDistrict(), "");
				mapaddress_edt.setText(address);
				aMap.addMarker(markerOptions).showInfoWindow();
			}else{
				CustomDialog.Builder builder = new CustomDialog.Builder(this);  
	            builder.setMessage("选择地区无该地址，请重新输入！");  
	            builder.setPositiveButton("确定",  
	                    new android.content.DialogInterface.OnClickListener() {  
	                        public void onClick(DialogInterface dialog, int which) {  
	                            dialog.dismiss();  
	                            Intent intent = new Intent();
	    						intent.putExtra("code", "1");
	    						setResult(RESULT_CODE, intent);
	    						MapDetailAdressActivity.this.finish();
	                        }  
	                    });  
	            builder.create().show();  
			}
			
		}else{
			CustomDialog.Builder builder = new CustomDialog.Builder(this);  
            builder.setMessage("选择地区无该地址，请重新输入！");  
            builder.setPositiveButton("确定",  
                    new android.content.DialogInterface.OnClickListener() {  
                        public void onClick(DialogInterface dialog, int which) {  
                            dialog.dismiss();  
                            Intent intent = new Intent();
    						intent.putExtra("code", "1");
    						setResult(RESULT_CODE, intent);
    						MapDetailAdressActivity.this.finish();
                        }  
                    });  
            builder.create().show();
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
		// With tude set, the geocode result and code are not read at all: the marker goes to the
		// intent's coordinates, which become the current pick; Double.valueOf throws if either
		// extra is missing or not a number.
		if(tude){
			aMap.clear();
			LatLng latLng = new LatLng(Double.valueOf(mLatitude), Double.valueOf(sLongitude1));
			sLatitude = mLatitude;
			sLongitude = sLongitude1;
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,
					18));
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(latLng);
			markerOptions.icon(BitmapDescriptorFactory
					.fromBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.shops)));
			// address here is still the intent's value, shown untrimmed.
			mapaddress_edt.setText(address);
			aMap.addMarker(markerOptions).showInfoWindow();
		}else{
			if (i == 1000) {
				// Only the first geocode match is used; an empty list shows the not-found dialog
				// and finishes with code "1".
				if (geocodeResult != null
						&& geocodeResult.getGeocodeAddressList().size() > 0) {
					aMap.clear();
					GeocodeAddress geocodeAddress = geocodeResult
							.getGeocodeAddressList().get(0);
					sLatitude = String.valueOf(geocodeAddress.getLatLonPoint().getLatitude());
					sLongitude = String.valueOf(geocodeAddress.getLatLonPoint().getLongitude());
					address = geocodeAddress.getFormatAddress();
					LatLng latLng = new LatLng(geocodeAddress.getLatLonPoint()
							.getLatitude(), geocodeAddress.getLatLonPoint()
							.getLongitude());
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,
							18));
					MarkerOptions markerOptions = new MarkerOptions();
					markerOptions.position(latLng);
					markerOptions.icon(BitmapDescriptorFactory
							.fromBitmap(BitmapFactory.decodeResource(
									getResources(), R.drawable.shops)));
					address = address.replaceFirst(geocodeAddress.getProvince(), "");
					address = address.replaceFirst(geocodeAddress.getCity(), "");
					address = address.replaceFirst(geocodeAddress.getDistrict(), "");
					mapaddress_edt.setText(address);
					aMap.addMarker(markerOptions).showInfoWindow();
				}else{
					CustomDialog.Builder builder = new CustomDialog.Builder(this);  
		            builder.setMessage("选择地区无该地址，请重新输入！");  
		            builder.setPositiveButton("确定",  
		                    new android.content.DialogInterface.OnClickListener() {  
		                        public void onClick(DialogInterface dialog, int which) {  
		                            dialog.dismiss();  
		                            Intent intent = new Intent();
		    						intent.putExtra("code", "1");
		    						setResult(RESULT_CODE, intent);
		    						MapDetailAdressActivity.this.finish();
		                        }  
		                    });  
		            builder.create().show();  
				}
			}else{
				// Non-1000 code: shows a retry-later message, but its button still finishes the
				// activity with code "1".
				CustomDialog.Builder builder = new CustomDialog.Builder(this);  
	            builder.setMessage("数据异常，请稍后重试");  
	            builder.setPositiveButton("确定",  
	                    new android.content.DialogInterface.OnClickListener() {  
	                        public void onClick(DialogInterface dialog, int which) {  
	                            dialog.dismiss();  
	                            Intent intent = new Intent();
	    						intent.putExtra("code", "1");
	    						setResult(RESULT_CODE, intent);
	    						MapDetailAdressActivity.this.finish();
	                        }  
	                    });  
	            builder.create().show();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Title-bar back area: same cancel result as the back key.
		case R.id.title_save_ly:
			Intent intent = new Intent();
			intent.putExtra("code", "1");
			setResult(RESULT_CODE, intent);
			this.finish();
			break;
		case R.id.title_save_save:
			Intent intent1 = new Intent();
			// May put null extras if neither a map tap nor a geocode callback has set
			// the coordinates.
			intent1.putExtra("sLongitude", sLongitude);
			intent1.putExtra("sLatitude", sLatitude);
			setResult(RESULT_CODE, intent1);
			this.finish();
			break;
		case R.id.map_refresh_imgbtn:
			// Refresh geocodes whatever text is in the box within the current city; empty text
			// only shows a toast.
			if(mapaddress_edt.getText().toString().equals("")){
				AppUtil.showToastExit(this, "地址不能为空");
			}else{
				// Cleared so onGeocodeSearched takes the new geocode hit rather than the intent's
				// coordinates.
				tude = false;
				GeocodeQuery query = new GeocodeQuery(mapaddress_edt.getText().toString(),city);
				geocodeSearch.getFromLocationNameAsyn(query);
			}
			break;
		// Same result as the title-bar 完成 button, which onCreate hides.
		case R.id.map_enter_btn:
			Intent intent2 = new Intent();
			intent2.putExtra("sLongitude", sLongitude);
			intent2.putExtra("sLatitude", sLatitude);
			setResult(RESULT_CODE, intent2);
			this.finish();
			break;
		case R.id.mapaddress_edt:
			// Makes the box editable on its first tap; the focus listener set in onCreate then
			// moves the cursor to the end.
			mapaddress_edt.setFocusable(true);
			mapaddress_edt.setFocusableInTouchMode(true);
			mapaddress_edt.requestFocus();
			mapaddress_edt.findFocus();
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
				// Returning false after finish skips super.onKeyDown, so this cancel result is the
				// only handling of the back key.
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {
		
	}
	
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == 1000) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Drops results of any query other than the latest pQuery, so a stale async reply
				// cannot fill the list.
				if (result.getQuery().equals(pQuery)) {// 是否是同一条
					List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					result.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索关键字附近的城市
					// Each POI becomes a PoiAddressBean holding its title, snippet and coordinates
					// as strings.
					for(PoiItem item:poiItems){
						LatLonPoint point = item.getLatLonPoint();
						PoiAddressBean bean = new PoiAddressBean();
						bean.setDetailAddress(item.getSnippet());
						bean.setText(item.getTitle());
						bean.setLongitude(String.valueOf(point.getLongitude()));
						bean.setLatitude(String.valueOf(point.getLatitude()));
						list.add(bean);
					}
					addressAdapter.notifyDataSetChanged();
					
				}
			} else {
				AppUtil.showToastExit(this, "对不起，没有搜索到相关数据");
			}
		} else {
			AppUtil.showToastExit(this, "对不起，没有搜索到相关数据");
		}
	}
	
	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery() {
		// Each new search restarts at page 0 with 20 items per page, for the current address
		// within city; results arrive in onPoiSearched.
		currentPage = 0;
		pQuery = new Query(address, "", city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		pQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
		pQuery.setPageNum(currentPage);// 设置查询页码

		poiSearch = new PoiSearch(this, pQuery);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
		// 异步搜索
	}
	
}
