/*
 * Shows the outcome of a payment. On create it posts the stored order id for order details, fills
 * the merchant, amount, pay time and order number views, and picks a result text and right-button
 * label from the intent's "errCode" or "resultState" extra or the order's own status. While that
 * request runs, a background thread ticks a 10-second countdown through mHandler on the main
 * thread; a response clears the status flag to stop it, otherwise a retry dialog appears. Right
 * after the order request, one ad for place "1" is fetched, and its display and taps are reported
 * to the ad click endpoint. For sid "55" on a non-failed result, commitOrder also posts the order
 * id to the charge endpoint and shows the outcome in a dialog.
 */
package com.velbelio.lizhifu.activity.paycompletion;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.activity.ConsumeActivity;
import com.velbelio.lizhifu.activity.LianPlatformActivity;
import com.velbelio.lizhifu.activity.OPVGoodsDetailsActivity;
import com.velbelio.lizhifu.activity.OrderListActivity;
import com.velbelio.lizhifu.activity.QrActivity;
import com.velbelio.lizhifu.activity.ShopsClassifyActivity;
import com.velbelio.lizhifu.activity.ShopsDatailsActivity;
import com.velbelio.lizhifu.bean.AdversementBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.RoundImageView;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayOKActivity extends BaseActivity implements View.OnClickListener {
	private TextView title_back_text, title_right;
	private LinearLayout title_back_ly;
	private Loader loader;
	private TextView po_name_text, po_result_text, po_moeney_text, po_ptime_text, po_order_text,more_text;
	private RoundImageView po_merchant_img;
	private MyApplication myApplication;
	/**
	 * Lucky-draw data from the order details; a value that is not null, "null" or "" turns the
	 * right button into the draw entry, which passes it to ConsumeActivity.
	 */
	private String packetinfo = "";//红包
	/**
	 * Merchant id from orderinfo; the value "55" is what triggers commitOrder.
	 */
	private String sid = "";
	/**
	 * Order id echoed back by the details response; commitOrder sends it as "value".
	 */
	private String orderid = "";
	private boolean jie,jielong;
	private LinearLayout po_paytime_ly,advers_ll;
	private ImageView adver_img,adver_btn;
	private TextView adver_tv;
	/**
	 * Set only once the ad query returns at least one entry; the ad click paths, jumpApp and
	 * getAdversementClick all read it, so they expect that load to have completed.
	 */
	private AdversementBean adversementBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payok);
		myApplication = (MyApplication) getApplication();
		jie=getIntent().getBooleanExtra("jie",false);
		jielong=(boolean)SharedPreferenceUtil.receiveData(PayOKActivity.this,"jielong",false);
		init();
	}

	/**
	 * Must run after setContentView, since every view is looked up here; the listeners are wired
	 * before getData fills the views.
	 */
	public void init() {
		if (loader == null) {
			loader = new Loader(this, R.style.loader);
		}
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_right = (TextView) findViewById(R.id.title_right);
		title_back_text.setText("支付完成");
		title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
		title_right.setText("完成");
		title_back_ly.setOnClickListener(this);
		title_right.setOnClickListener(this);

		po_name_text = (TextView) findViewById(R.id.po_name_text);
		po_result_text = (TextView) findViewById(R.id.po_result_text);
		po_moeney_text = (TextView) findViewById(R.id.po_moeney_text);
		po_merchant_img = (RoundImageView) findViewById(R.id.po_merchant_img);
		po_ptime_text = (TextView) findViewById(R.id.po_ptime_text);
		po_order_text = (TextView) findViewById(R.id.po_order_text);
		po_paytime_ly = (LinearLayout) findViewById(R.id.po_paytime_ly);
		advers_ll=(LinearLayout) findViewById(R.id.advers_ll);
		adver_img = (ImageView) findViewById(R.id.advers_img);
		adver_tv = (TextView) findViewById(R.id.advers_txt);
		more_text=(TextView) findViewById(R.id.tv_more);
		adver_btn=(ImageView) findViewById(R.id.advers_btn);

		adver_img.setOnClickListener(this);
		more_text.setOnClickListener(this);
		adver_tv.setOnClickListener(this);
		getData();
	}

	/**
	 * The countdown starts before the loader and the post, so the timeout covers the whole wait;
	 * the order id comes from preferences, not from the intent.
	 */
	private void getData() {
		daoJiShi();
		loader.showDailog(loader);
		FormBody body = new FormBody.Builder()
				.add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
				.add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
				.add("orderid", (String) SharedPreferenceUtil.receiveData(this, "orderid", ""))
				.build();
		Httphelper.OkHttpPost(PayOKActivity.this, myApplication.getURL() + Url.OrderDetails, body, new Httphelper.OnDataFinish() {
			// With this empty callback the loader stays up and the countdown keeps running, so the
			// timeout dialog is the only feedback on a failed request.
			@Override
			public void onFail() {

			}

			@Override
			public void OnSuccess(String s) {
				loader.dismissDailog();
				// Clearing the flag makes the countdown thread leave its loop on its next check;
				// this happens for any response, even one with a non-zero errcode.
				status = false;
				try {
					JSONObject object = new JSONObject(s);
					if (object.getInt("errcode") == 0) {
						JSONObject object1 = object.getJSONObject("data");
						JSONObject obj = object1.getJSONObject("orderinfo");
						sid = obj.getString("sid");
						orderid=obj.getString("orderid");
						packetinfo = object1.getString("packetinfo");
						String img = obj.getString("data_img");
						if (!StringUtils.isEmpty(img)) {
							// data_img may hold several paths joined by "|", and only the last is
							// loaded; e.g. "a.jpg|b.jpg" loads Url.TXSERVICE + "b.jpg", while a
							// last part starting with "http" is used as is.
							String[] str = img.split("\\|");
							if (str[str.length - 1].startsWith("http")) {
								Imagload(str[str.length - 1], PayOKActivity.this, po_merchant_img);
							} else {
								Imagload(Url.TXSERVICE + str[str.length - 1], PayOKActivity.this, po_merchant_img);
							}
						} else {
							po_merchant_img.setBackgroundResource(R.drawable.logo);
						}
						po_name_text.setText(obj.getString("sname"));
						po_moeney_text.setText("￥" + obj.getString("amount"));
						po_moeney_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						// The pay-time row is hidden when the time is empty, but its text is set
						// either way.
						if(StringUtils.isEmpty(obj.getString("pay_time"))){
							po_paytime_ly.setVisibility(View.GONE);
						}else{
							po_paytime_ly.setVisibility(View.VISIBLE);
						}
						po_ptime_text.setText(obj.getString("pay_time"));
						po_order_text.setText(obj.getString("orderid"));

						// Without either extra, the server's status decides: 1 is success,
						// otherwise a zftype of "9" means waiting for review and anything else is
						// failure. An "errCode" extra of "0" means success, and a "resultState" of
						// "9000" means success.
						if (getIntent().getStringExtra("errCode") == null && getIntent().getStringExtra("resultState") == null) {
							if (obj.getInt("status") == 1) {
								po_result_text.setText("支付成功");
								// An absent, "null" or empty packetinfo keeps the plain "完成"
								// label; any other value offers the draw.
								if(packetinfo!=null) {
									if (packetinfo.equals("null")||packetinfo.equals("")) {
										title_right.setText("完成");
									} else {
										title_right.setText("抽奖  >");
									}
								}
								else {
									title_right.setText("完成");
								}
							} else if(obj.getString("zftype")!=null){
								if(obj.getString("zftype").equals("9")){
									po_result_text.setText("等待审核");
									title_right.setText("完成");
								}else {
									po_result_text.setText("支付失败");
									title_right.setText("订单查询  >");
								}
							}
							else {
								po_result_text.setText("支付失败");
								title_right.setText("订单查询  >");
							}
						} else if (getIntent().getStringExtra("errCode") != null) {
							if (getIntent().getStringExtra("errCode").equals("0")) {
								po_result_text.setText("支付成功");
								// Unlike the sibling branches, the literal text "null" is not
								// compared here; only StringUtils.isEmpty decides between the draw
								// and "完成".
								if(!StringUtils.isEmpty(packetinfo)) {
									title_right.setText("抽奖  >");
								}else{
									title_right.setText("完成");
								}
							} else {
								po_result_text.setText("支付失败");
								title_right.setText("订单查询  >");
							}
						} else if (getIntent().getStringExtra("resultState") != null) {
							if (getIntent().getStringExtra("resultState").equals("9000")) {
								po_result_text.setText("支付成功");
								if(packetinfo!=null) {
									if (packetinfo.equals("null")||packetinfo.equals("")) {
										title_right.setText("完成");
									} else {
										title_right.setText("抽奖  >");
									}
								}
								else {
									title_right.setText("完成");
								}
							} else {
								// A "resultState" other than "9000" is not taken as failure
								// outright; the order's server status decides instead.
								if (obj.getInt("status") == 1) {
									po_result_text.setText("支付成功");
									if(packetinfo!=null) {
										if (packetinfo.equals("null")||packetinfo.equals("")) {
											title_right.setText("完成");
										} else {
											title_right.setText("抽奖  >");
										}
									}
									else {
										title_right.setText("完成");
									}
								}
								else {
									po_result_text.setText("支付失败");
									title_right.setText("订单查询  >");
								}
							}
						}
						po_result_text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						// For sid "55" with a payment that did not fail and an empty "mercz"
						// preference, the order is also submitted through commitOrder. The
						// preference, set by a top-up, counts for this result only and is then
						// written back as an empty string.
						if (sid.equals("55") && !po_result_text.getText().toString().equals("支付失败") && ((String) SharedPreferenceUtil.receiveData(PayOKActivity.this, "mercz", "")).equals("")) {//入驻费
							commitOrder();
						}
						SharedPreferenceUtil.sendData(PayOKActivity.this, "mercz", "");
						// Sent after every errcode 0 response, whatever the payment result.
						Intent intent = new Intent("android.intent.action.FansActivity");
						sendBroadcast(intent);
					} else {
						// A non-zero errcode shows the server message and leaves the detail views
						// unfilled.
						AppUtil.showToastExit(PayOKActivity.this, object.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// The ad request is posted right away without waiting for the order response, so the two
		// callbacks may arrive in either order.
		getAdversementDeatil();
	}
	/**
	 * Report type for getAdversementClick: "1" for a tap and "2" for a display; each caller sets
	 * it just before the call, because the request reads the field.
	 */
	private String action;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back_ly:
				finish();
				break;
			case R.id.title_right:
				// The button's role follows the result text: anything other than success or
				// waiting for review opens the order list. A review-pending order with draw data
				// also goes to ConsumeActivity.
				if (!po_result_text.getText().toString().equals("支付成功")&&!po_result_text.getText().toString().equals("等待审核")) {
					Intent intent3 = new Intent(PayOKActivity.this, OrderListActivity.class);
					startActivity(intent3);
					finish();
				} else {
					if (packetinfo != null) {
						if (packetinfo.equals("null")||packetinfo.equals("")) {
							finish();
						} else {
							Intent intent = new Intent(PayOKActivity.this, ConsumeActivity.class);
							intent.putExtra("packetinfo", packetinfo);
							startActivity(intent);
							finish();
						}
					} else {
						finish();
					}
				}
				break;
			case R.id.advers_img:
				action="1";
				getAdversementClick();
				if(adversementBean.getMaterial_type().equals("2")) {//视频
					try {
						String url_shipin = adversementBean.getMaterial_url();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						//2.设置intent的数据以及属性
						intent.setDataAndType(Uri.parse(url_shipin), "video/*");
						//3.开始执行跳转
						startActivity(intent);
					}catch (Exception e){
						e.printStackTrace();
					}
				}else{
					jumpApp();
				}
				break;
			// The ad text view is only made visible for material type "3", and a tap always
			// follows the ad's target.
			case R.id.advers_txt:
				action="1";
				getAdversementClick();
				jumpApp();
				break;
			// The "more" view is only visible for video ads, so this path reaches jumpApp when a
			// video ad's target is wanted instead of the video itself.
			case R.id.tv_more:
				action="1";
				getAdversementClick();
				if(adversementBean.getMaterial_type().equals("2")) {
					jumpApp();
				}
				break;
		}
	}

	/**
	 * Target "1" opens material_target_url in CommonWebActivity, and only when it is non-empty;
	 * target "2" opens an in-app page chosen by material_app_page ("1" to "5"), passing
	 * material_app_params under that page's extra key. Any other value does nothing.
	 */
	private void jumpApp() {
		if (adversementBean.getMaterial_target().equals("1")) {
			if (!StringUtils.isEmpty(adversementBean.getMaterial_target_url())) {
				Intent intent = new Intent(PayOKActivity.this, CommonWebActivity.class);
				intent.putExtra("type", "advers");
				intent.putExtra("url", adversementBean.getMaterial_target_url());
				startActivity(intent);
			}
		} else if (adversementBean.getMaterial_target().equals("2")) {
			if (adversementBean.getMaterial_app_page().equals("1")) {//商户详情
				Intent intent = new Intent(PayOKActivity.this, ShopsDatailsActivity.class);
				intent.putExtra("sid", adversementBean.getMaterial_app_params());
				startActivity(intent);
			} else if (adversementBean.getMaterial_app_page().equals("2")) {//商品详情
				Intent intent = new Intent(PayOKActivity.this, OPVGoodsDetailsActivity.class);
				intent.putExtra("product_id", adversementBean.getMaterial_app_params());
				startActivity(intent);
			} else if (adversementBean.getMaterial_app_page().equals("3")) {//商家列表
				Intent intent = new Intent(PayOKActivity.this, ShopsClassifyActivity.class);
				intent.putExtra("id", adversementBean.getMaterial_app_params());
				startActivity(intent);
			} else if (adversementBean.getMaterial_app_page().equals("4")) {//扫一扫
				// Requires the "islogin" preference. On SDK 23 and above without camera
				// permission, only the request is made here; QrActivity opens directly only when
				// permission is already held or on older SDKs.
				String[] permissions = {Manifest.permission.CAMERA};
				if ((boolean) SharedPreferenceUtil.receiveData(PayOKActivity.this, "islogin", false)) {
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 如果SDK版本>=23，检查权限，不然不需要检查
						if (checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
							requestPermissions(permissions, PermissonCode.REQUEST_CODE_CAMERA);
						} else {
							Intent intent = new Intent(PayOKActivity.this, QrActivity.class);
							startActivity(intent);
						}
					} else {
						Intent intent = new Intent(PayOKActivity.this, QrActivity.class);
						startActivity(intent);
					}
				} else {
					AppUtil.showToastExit(PayOKActivity.this, "请登录后操作");
				}
			} else if(adversementBean.getMaterial_app_page().equals("5")) {//连锁平台
				Intent intent = new Intent(PayOKActivity.this, LianPlatformActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is still handed to super afterwards, so the default back handling runs on top of
		// finish().
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Posts type "pay", the stored "sys_type" (default "0") and the order id to Url.MCharge.
	 * Success broadcasts "android.intent.action.RUZHUFEI" when the dialog is confirmed; both
	 * outcomes close the page on confirm.
	 */
	private void commitOrder() {
		FormBody body = new FormBody.Builder()
				.add("commparam", (String) SharedPreferenceUtil.receiveData(PayOKActivity.this, "commparam", ""))
				.add("timestamp", (String) SharedPreferenceUtil.receiveData(PayOKActivity.this, "token", ""))
				.add("type", "pay")
				.add("sys_type", (String) SharedPreferenceUtil.receiveData(PayOKActivity.this, "sys_type", "0"))
				.add("value",orderid)
				.build();
		Httphelper.OkHttpPost(PayOKActivity.this, myApplication.getURL() + Url.MCharge, body, new Httphelper.OnDataFinish() {
			@Override
			public void onFail() {

			}

			@Override
			public void OnSuccess(String s) {
				// The loader is already dismissed by the details response; this repeats the call
				// so the dialog is never shown behind it.
				loader.dismissDailog();
				final CustomDialog.Builder builder = new CustomDialog.Builder(PayOKActivity.this);
				try {
					JSONObject object = new JSONObject(s);
					if (object.getInt("errcode") == 0) {
						builder.setMessage("入驻费提交成功，请等待审核");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (!PayOKActivity.this.isFinishing()) {
									dialog.dismiss();
								}
								Intent intent = new Intent("android.intent.action.RUZHUFEI");
								sendBroadcast(intent);
								finish();
							}
						});
					}
					else {
						builder.setMessage("入驻费提交失败"+object.getString("msg"));
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (!PayOKActivity.this.isFinishing()) {
									dialog.dismiss();
								}
								finish();
							}
						});
					}
					// The dialog is only shown while the activity is not finishing, because
					// showing one on a closing activity's window can throw.
					if (!PayOKActivity.this.isFinishing()) {
						builder.create().show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Queries ads for place "1" and uses only the first entry of "data". An empty list leaves the
	 * container as it was, an errcode other than 0 hides it, and an entry without a thumbnail
	 * hides it too.
	 */
	private void getAdversementDeatil() {
		FormBody body = new FormBody.Builder()
				.add("commparam", (String) SharedPreferenceUtil.receiveData(PayOKActivity.this, "commparam", ""))
				.add("timestamp", (String) SharedPreferenceUtil.receiveData(PayOKActivity.this, "token", ""))
				.add("place_id","1")
				.build();
		Httphelper.OkHttpPost(PayOKActivity.this, myApplication.getURL() + Url.Advertment_Quary, body, new Httphelper.OnDataFinish() {
			@Override
			public void onFail() {

			}

			@Override
			public void OnSuccess(String s) {
				try {
					JSONObject obj = new JSONObject(s);
					if (obj.getInt("errcode") == 0) {
						JSONArray array = obj.getJSONArray("data");
						if (array.length() > 0) {
							adversementBean = GsonUtil.parseGson(array.getString(0), AdversementBean.class);
							if (!StringUtils.isEmpty(adversementBean.getMaterial_thumb())) {
								advers_ll.setVisibility(View.VISIBLE);
								if (!StringUtils.isEmpty(adversementBean.getPlace_height()) && !StringUtils.isEmpty(adversementBean.getPlace_width())) {
									// Sizes are given for a 720-pixel-wide layout, e.g. a
									// 1080-pixel display with place height 300 and width 720 gives
									// 1080*300/720 = 450 high and 1080 wide. A non-numeric size
									// throws here and ends the callback in the catch below, after
									// the container is already visible.
									int height = Integer.parseInt(adversementBean.getPlace_height());
									int width = Integer.parseInt(adversementBean.getPlace_width());
									WindowManager wm = (WindowManager)PayOKActivity.this.getSystemService(Context.WINDOW_SERVICE);
									ViewGroup.LayoutParams linearParams = adver_img.getLayoutParams();
									// scale the ad size (based on a 720px-wide screen) to the screen width
									linearParams.height = wm.getDefaultDisplay().getWidth() * height / 720;
									linearParams.width = wm.getDefaultDisplay().getWidth() * width / 720;
									adver_img.setLayoutParams(linearParams);
								}
								// The thumbnail is resolved like the merchant image: last "|"
								// part, with Url.TXSERVICE prefixed unless it starts with "http".
								String[] str = adversementBean.getMaterial_thumb().split("\\|");
								if (str[str.length - 1].startsWith("http")) {
									Imagload(str[str.length - 1], PayOKActivity.this,adver_img);
								} else {
									Imagload(Url.TXSERVICE + str[str.length - 1], PayOKActivity.this, adver_img);
								}
								// A successful ad load counts as a display and is reported with
								// action "2".
								action="2";
								getAdversementClick();
								if (!StringUtils.isEmpty(adversementBean.getMaterial_text())&&adversementBean.getMaterial_type().equals("3")) {
									adver_tv.setVisibility(View.VISIBLE);
									adver_tv.setText(adversementBean.getMaterial_text());
								}
								// The play badge and "more" view appear only for video ads (type
								// "2") and are hidden for every other type.
								if(adversementBean.getMaterial_type().equals("2")){
									adver_btn.setVisibility(View.VISIBLE);
									more_text.setVisibility(View.VISIBLE);
								}else{
									adver_btn.setVisibility(View.GONE);
									more_text.setVisibility(View.GONE);
								}
							} else {
								advers_ll.setVisibility(View.GONE);
							}
						}
					} else {
						advers_ll.setVisibility(View.GONE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Sends the ad's task id and target URL, the current action, show channel "1" and place "1" to
	 * the click endpoint. Both the success and failure callbacks are empty, so the report's
	 * outcome never affects the page.
	 */
	private void getAdversementClick() {
		FormBody body = new FormBody.Builder()
				.add("commparam", (String) SharedPreferenceUtil.receiveData(PayOKActivity.this, "commparam", ""))
				.add("task_id",adversementBean.getTask_id())
				.add("show_channel","1")
				.add("ad_url",adversementBean.getMaterial_target_url())
				.add("action",action)
				.add("place_id","1")
				.build();
		Httphelper.OkHttpPost(PayOKActivity.this, myApplication.getURL() + Url.Advertment_click, body, new Httphelper.OnDataFinish() {
			@Override
			public void onFail() {

			}

			@Override
			public void OnSuccess(String s) {


			}
		});
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops countdown messages that are already queued, so none of them reaches the handler
		// after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}
	/**
	 * Seconds left before the timeout dialog. The thread only reads it, the handler decrements it,
	 * and the retry button resets it to 10.
	 */
	private int Time = 10;
	/**
	 * True while the order response is awaited; the response sets it to false and the retry button
	 * sets it back to true.
	 */
	private boolean status = true;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each what == 1 message from the countdown thread removes one second; at 0 the loader
			// is closed and the user can retry or cancel.
			if (msg.what == 1) {
				Time--;
				if (Time == 0) {
					try {
						loader.dismissDailog();
					}catch (Exception e){
						e.printStackTrace();
					}
					final CustomDialog.Builder builder = new CustomDialog.Builder(PayOKActivity.this);
					builder.setMessage("网络连接超时，重新获取支付结果！");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (!PayOKActivity.this.isFinishing()) {
								dialog.dismiss();
							}
							// Resetting both fields before getData lets the new countdown thread,
							// started by getData, run its loop again.
							Time = 10;
							status = true;
							getData();
						}
					});

					// Cancel only closes the dialog; the page stays without a result, and the
					// loader has already been dismissed.
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (!PayOKActivity.this.isFinishing()) {
								dialog.dismiss();
							}

						}
					});
					if (!PayOKActivity.this.isFinishing()) {
						builder.create().show();
					}

				}

			}
		}

	};

	/**
	 * Posts one message to mHandler about every second while Time is positive and status is true.
	 * Starting from 10, about ten messages bring Time to 0 and raise the timeout dialog unless a
	 * response clears status first. Each call starts a new thread.
	 */
	public void daoJiShi() {
		new Thread() {
			@Override
			public void run() {
				while (Time > 0) {
					if (status == false) {
						break;
					}
					Message msg = new Message();
					msg.what = 1;
					msg.obj = Time;
					mHandler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
}
