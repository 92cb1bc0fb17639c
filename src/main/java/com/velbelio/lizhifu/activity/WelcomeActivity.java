/*
 * Shows the launch screen, saves server settings to shared preferences, and then picks the next
 * screen after a short delay. onCreate sets the base URL first and then starts three requests:
 * version info, share text and the home ad. It also starts a SleepThread that sends message 1, or
 * message 2 when the activity was opened through a URI, to the static handler. The handler reads
 * the flag field, which the ad callback may have changed, and the URI's query parameters to decide
 * which activity to start before finishing. onRequestPermissionsResult starts the same thread
 * again.
 */
package com.velbelio.lizhifu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.velbelio.lizhifu.bean.AdversementBean;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动的界面
 *
 */
public class WelcomeActivity extends BaseActivity {

	/**
	 * Static so that the static SleepThread can post to it; it is assigned in onCreate and cleared
	 * in onDestroy.
	 */
	private static Handler handler;
	private SleepThread sleepThread;
	private Uri uri;
	private MyApplication myApplication;
	/**
	 * 1 means go straight to MainActivity; the ad callback sets 2 only when the first ad has a
	 * non-empty thumbnail. The handler reads whatever value is present when the message arrives.
	 */
	private int flag=1;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication=(MyApplication)getApplication();
		// This must come before the three requests below, because each one builds its URL from
		// getURL(); when no "environment" is stored, the release service is used.
		myApplication.setURL((String) SharedPreferenceUtil.receiveData(this, "environment", Url.SERVICE_RELEASE));
		init();
		//获取当前版本
		getVersion();
		//获取微信分享描述
		WXShow();
		//获取广告
		getAdversementDeatil();
		//刷新今天日期
		String today= StringUtils.nowDate();
		// The stored date is compared with today, so "hongbao" is reset to true at most once per
		// calendar day.
		String data= (String) SharedPreferenceUtil.receiveData(this,"today","");
		if(!data.equals(today)){
			SharedPreferenceUtil.sendData(this,"today",today);
			//重置领取红包状态
			SharedPreferenceUtil.sendData(this,"hongbao",true);
		}
		uri = getIntent().getData();
		// "well" defaults to true, so "receiverpay" is cleared only on the first launch after the
		// preference is missing; storing false stops later launches from clearing it.
		if ((Boolean) SharedPreferenceUtil.receiveData(this, "well", true)) {
			SharedPreferenceUtil.sendData(this, "receiverpay","");
			SharedPreferenceUtil.sendData(this, "well",false);
		}
		// A URI in the launching intent selects message 2, which routes by its query parameters;
		// otherwise message 1 runs the normal start flow.
		if (uri!=null){
			sleepThread = new SleepThread(2);
			sleepThread.start();
		}else{
			sleepThread = new SleepThread(1);
			sleepThread.start();
		}
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// isFirstApp must equal "1" to skip GuideActivity; after that, flag 2 opens
				// AdversmentActivity and any other value opens MainActivity.
				if(msg.what==1) {
					if (SharedPreferenceUtil.receiveData(WelcomeActivity.this, "isFirstApp", "").equals("1")) {
						if (flag ==2) {
							Intent intent = new Intent(WelcomeActivity.this, AdversmentActivity.class);
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						}

					}else{
						Intent intent=new Intent(WelcomeActivity.this,GuideActivity.class);
						startActivity(intent);
						finish();
					}
				}else{
					// Routing by "type": "1" opens OnlineShopDatailsActivity and "2" or "3" opens
					// ShopsDatailsActivity, each passing "id" as "sid"; a missing or other type
					// opens MainActivity.
					if (uri.getQueryParameter("type") == null) {
						Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					} else {
						if (uri.getQueryParameter("type").equals("1")) {
							Intent intent = new Intent(WelcomeActivity.this, OnlineShopDatailsActivity.class);
							intent.putExtra("sid", uri.getQueryParameter("id"));
							startActivity(intent);
							finish();
						} else if (uri.getQueryParameter("type").equals("2")) {
							Intent intent = new Intent(WelcomeActivity.this, ShopsDatailsActivity.class);
							intent.putExtra("sid", uri.getQueryParameter("id"));
							startActivity(intent);
							finish();
						} else if (uri.getQueryParameter("type").equals("3")) {
							Intent intent = new Intent(WelcomeActivity.this, ShopsDatailsActivity.class);
							intent.putExtra("sid", uri.getQueryParameter("id"));
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						}
					}
				}
			}
		};
	}

	private void init() {
		//JPush初始化
		JPushInterface.init(getApplicationContext());
	}

	public void getVersion(){
		Httphelper.OkHttpGet(this, myApplication.getURL() + Url.Version, new Httphelper.OnDataFinish() {
			@Override
			public void OnSuccess(String result) {
				try {
					JSONObject jsonObject=new JSONObject(result);
					// getString throws JSONException when a key is absent; the catch then skips
					// every later key, so the fields are saved in this order only up to the first
					// missing one.
					if (!StringUtils.isEmpty(jsonObject.getString("data"))) {
						SharedPreferenceUtil.sendData(WelcomeActivity.this, "version", jsonObject.getString("data"));
					}
					if (!StringUtils.isEmpty(jsonObject.getString("gxsm"))) {
						SharedPreferenceUtil.sendData(WelcomeActivity.this, "upmsg", jsonObject.getString("gxsm"));
					}
					if (!StringUtils.isEmpty(jsonObject.getString("coerce"))) {
						SharedPreferenceUtil.sendData(WelcomeActivity.this, "coerce", jsonObject.getString("coerce"));
					}
					if (!StringUtils.isEmpty(jsonObject.getString("upurl"))) {
						SharedPreferenceUtil.sendData(WelcomeActivity.this, "upurl", jsonObject.getString("upurl"));
					}

					Trace.e("banbenshenji",jsonObject.getString("upurl"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail() {

			}
		});
	}

	public void WXShow(){
		Httphelper.OkHttpGet(this,myApplication.getURL()+ Url.Down,new Httphelper.OnDataFinish() {
			@Override
			public void OnSuccess(String result) {
				try {
					JSONObject jsonObject=new JSONObject(result);
					// A present share_word is stored as it is unless it is empty or the literal
					// "null", in which case a fixed default description is stored; when the key is
					// absent, nothing is written.
					if (result.contains("share_word") && jsonObject.getString("share_word") != null) {
						if (!jsonObject.getString("share_word").equals("") && !jsonObject.getString("share_word").equals("null")) {
							SharedPreferenceUtil.sendData(WelcomeActivity.this, "WX_Description", jsonObject.getString("share_word"));
						}else{
							SharedPreferenceUtil.sendData(WelcomeActivity.this, "WX_Description", "悦享汇");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail() {

			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Starts a new SleepThread, so the navigation message is sent again after the permission
		// result.
		if (uri!=null){
			sleepThread = new SleepThread(2);
			sleepThread.start();
		}else{
			sleepThread = new SleepThread(1);
			sleepThread.start();
		}

	}

	//获取首页广告
	private void getAdversementDeatil(){
		FormBody formBody = new FormBody.Builder()
				.add("place_id", "3")
				.build();
		// Requests ads for a fixed place id; every failure path, whether a non-zero errcode, an
		// empty data array, a parse error or a network failure, resets flag to 1.
		Httphelper.OkHttpPost(this, myApplication.getURL() + Url.Advertment_Quary, formBody, new Httphelper.OnDataFinish() {
			@Override
			public void OnSuccess(String result) {
				try {
					JSONObject jsonObject=new JSONObject(result);
					if(jsonObject.getInt("errcode")==0){
						JSONArray dataJSONArray = jsonObject.getJSONArray("data");
						if (dataJSONArray.length() > 0) {
							// Only the first entry of the data array is parsed and stored under
							// "andvers".
							AdversementBean adversementBean = GsonUtil.parseGson(dataJSONArray.getString(0), AdversementBean.class);
							if(!StringUtils.isEmpty(adversementBean.getMaterial_thumb())){
								flag=2;
								SharedPreferenceUtil.putBean(WelcomeActivity.this,"andvers",adversementBean);
							}else{
								flag=1;
							}
						}else{
							flag=1;
						}
					}else {
						flag=1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					flag=1;
				}
			}

			@Override
			public void onFail() {
				flag=1;
			}
		});
	}



	/**
	 * Waits 200 ms and then sends its what value to the static handler; during that sleep,
	 * onCreate goes on to assign the handler.
	 */
	private static class SleepThread extends Thread {
		private int what;
		public SleepThread() {
		}
		public SleepThread(int what) {
			this.what = what;
		}
		@Override
		public void run() {

			try {
				sleep(200);
				Message msg = new Message();
				msg.what = what;
				// If the activity has been destroyed, handler is null here and the resulting
				// exception is caught below.
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending messages so that no navigation happens after destruction.
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}
}
