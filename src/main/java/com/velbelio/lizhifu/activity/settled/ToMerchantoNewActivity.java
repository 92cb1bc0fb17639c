/*
 * Runs a supplier sign-up form that collects a referrer phone, company name, applicant name,
 * applicant phone and an industry category, then passes them on to TransferActivity. Tapping the
 * category row posts a request whose reply fills classList and classIdMap, and opens a picker that
 * writes the chosen title into tvd_class_text. On commit, that title is mapped back to its id
 * through classIdMap. The referrer row is set up from stored user info in init and again in
 * onResume. The row either shows a locked referrer phone or links to the referrer entry screen.
 */
package com.velbelio.lizhifu.activity.settled;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.personalsetting.TianxietjrActivity;
import com.velbelio.lizhifu.activity.relatedpayment.TransferActivity;
import com.velbelio.lizhifu.bean.MyMerchantDetailsBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.wheelview.ChangeClassPopwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 到商户新
 * 
 */
public class ToMerchantoNewActivity extends BaseActivity implements View.OnClickListener{
	// UI控件
	private LinearLayout tvd_back_img;
	private TextView title_text;
	// 推荐人手机号控件
	private LinearLayout tjr_ll;
	private ImageView tjr_img;
	private TextView tjrnum_tv;
	// 行业类目
	private TextView tvd_class_text;
	private EditText gys_gs_ed;
	private EditText sqr_name_ed;
	private EditText sqr_tel_ed;
	private LinearLayout tvd_class_ly;
	private Button vd_commit;
	private InputMethodManager imm;
	/**
	 * Category titles in server order. They are filled only by the category request and are the
	 * list the picker shows.
	 */
	private ArrayList<String> classList = new ArrayList<String>();
	/**
	 * Maps each category title to its id, so the title shown in tvd_class_text can be turned back
	 * into an id on commit. A repeated title keeps the id of its last occurrence.
	 */
	private Map<String, String> classIdMap = new HashMap<String, String>();
	private MyApplication myApplication;
	private Loader loader;
	// 记录用户信息
	private UserinfoBean userinfoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tomerchantnew);
		// The application object supplies the base URL for the category request.
		myApplication = (MyApplication) getApplication();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		init();
	}

	/**
	 * 初始化UI控件
	 */
	private void init() {
		// Stored user info decides whether the referrer row is locked to an existing referrer
		// phone or left open.
		userinfoBean = SharedPreferenceUtil.getUserInfo(this);
		if (loader == null) {
			loader = new Loader(this, R.style.loader);
		}
		tvd_back_img = (LinearLayout) findViewById(R.id.title_back_ly);
		title_text = (TextView) findViewById(R.id.title_back_text);
		title_text.setText("供应商入驻");
		// 推荐人手机号控件
		tjr_ll = (LinearLayout) findViewById(R.id.tjr_ll);
		tjr_img = (ImageView) findViewById(R.id.tjr_img);
		tjrnum_tv = (TextView) findViewById(R.id.tjphone_tv);
		// 行业类目
		tvd_class_text = (TextView) findViewById(R.id.tvd_class_text);
		gys_gs_ed = (EditText) findViewById(R.id.gys_gsm_edt);
		sqr_name_ed = (EditText) findViewById(R.id.sqr_name_edt);
		sqr_tel_ed = (EditText) findViewById(R.id.sqr_tel_edt);

		tvd_class_ly = (LinearLayout) findViewById(R.id.tvd_class_ly);
		vd_commit = (Button) findViewById(R.id.vd_commit_btn);
		// 绑定点击事件
		tvd_class_ly.setOnClickListener(this);
		tvd_back_img.setOnClickListener(this);
		vd_commit.setOnClickListener(this);
		tjr_ll.setOnClickListener(this);
		// A referrer value that is empty or "0" counts as having no referrer.
		if (userinfoBean != null && !StringUtils.isEmpty(userinfoBean.getTjrsj()) && !userinfoBean.getTjrsj().equals("0")) {
			tjr_img.setVisibility(View.GONE);
			tjrnum_tv.setTextColor(getResources().getColor(R.color.textgray));
			tjrnum_tv.setText(userinfoBean.getTjrsj());
			// Making the row non-clickable stops a tap from reaching the referrer entry screen.
			tjr_ll.setClickable(false);
		} else {
			tjr_img.setVisibility(View.VISIBLE);
			tjrnum_tv.setTextColor(getResources().getColor(R.color.textaddress));
			tjrnum_tv.setText(getResources().getString(R.string.writetjrhint));
			tjr_ll.setClickable(true);
		}
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click before dispatching, so the picker or the next
		// screen does not open under it.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		switch (v.getId()) {
		case R.id.vd_commit_btn:
			// With no referrer, the text view holds the hint string, so the hint counts as empty
			// too. The checks run in field order, and only the first failing one shows a toast.
			if (StringUtils.isEmpty(tjrnum_tv.getText().toString()) || tjrnum_tv.getText().toString().equals(getResources().getString(R.string.writetjrhint))) {
				// 推荐人为空：提示信息并返回
				AppUtil.showToastExit(ToMerchantoNewActivity.this, "请输入推荐人手机号");
			} else if (StringUtils.isEmpty(gys_gs_ed.getText().toString())) {
				AppUtil.showToastExit(ToMerchantoNewActivity.this, "公司名称不能为空");
			} else if (StringUtils.isEmpty(sqr_name_ed.getText().toString())) {
				AppUtil.showToastExit(ToMerchantoNewActivity.this,"申请人姓名不能为空");
			} else if (StringUtils.isEmpty(sqr_tel_ed.getText().toString())) {
				AppUtil.showToastExit(ToMerchantoNewActivity.this, "申请人手机号不能为空");
			} else if (tvd_class_text.getText().toString().equals("请选择")) {
				AppUtil.showToastExit(ToMerchantoNewActivity.this, "请选择行业类目");
			} else {
				// 页面跳转
				Intent intent = new Intent(ToMerchantoNewActivity.this,TransferActivity.class);
				MyMerchantDetailsBean bean = new MyMerchantDetailsBean();
				bean.setP_phone(tjrnum_tv.getText().toString());
				bean.setPhone(sqr_tel_ed.getText().toString());
				bean.setM_name(sqr_name_ed.getText().toString());
				bean.setMaster_name(gys_gs_ed.getText().toString());
				// Looks up the displayed title and returns the id stored by the most recent
				// category load.
				bean.setSupplier_typeid(classIdMap.get(tvd_class_text.getText().toString()));
				bean.setUp_below("wei");
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean",bean);
				intent.putExtras(bundle);
				// These extras are the same constants for every supplier application. sjtjr
				// repeats the referrer phone already set on the bean.
				intent.putExtra("flag", "gys");
				intent.putExtra("money", "3000");
				intent.putExtra("sid", "55");
				intent.putExtra("sname", "58生活圈");
				intent.putExtra("zflb", "5");
				intent.putExtra("sjtjr", tjrnum_tv.getText().toString());
				intent.putExtra("supplier", "1");
				startActivity(intent);
			}
			break;
		case R.id.tvd_class_ly:
			// The loader shown here is dismissed in both OnSuccess and onFail.
			loader.showDailog(loader);
			// Posts the stored commparam, the value stored under "token" sent as timestamp, and
			// up_below "sup".
			FormBody body = new FormBody.Builder()
					.add("commparam",(String) SharedPreferenceUtil.receiveData(this,"commparam", ""))
					.add("timestamp",(String) SharedPreferenceUtil.receiveData(this, "token", ""))
					.add("up_below", "sup")
					.build();
			String URL = myApplication.getURL() + Url.ListSh;
			Httphelper.OkHttpPost(ToMerchantoNewActivity.this, URL,body,new Httphelper.OnDataFinish() {
						@Override
						public void OnSuccess(String data) {
							try {
								JSONObject result = new JSONObject(data);
								if (result.getInt("errcode") == 0) {
									// Both collections are cleared first so a repeated tap does
									// not append a second copy. Index i stays aligned between
									// classList and jsonArray, which classList.get(i) relies on.
									classList.clear();
									classIdMap.clear();
									JSONArray jsonArray = result.getJSONArray("data");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject object = jsonArray.getJSONObject(i);
										classList.add(object.getString("title"));
										classIdMap.put(classList.get(i),object.getString("id"));
									}
									ChangeClassPopwindow popwindow = new ChangeClassPopwindow(ToMerchantoNewActivity.this,classList, "选择分类");
									// An empty data array makes get(0) throw. The catch swallows
									// the exception, so no picker appears, and the loader still
									// closes.
									popwindow.setclass(classList.get(0));
									popwindow.showAtLocation(tvd_class_text, Gravity.BOTTOM, 0, 0);
									popwindow.setclasskListener(new ChangeClassPopwindow.OnclassCListener() {
										@Override
										public void onClick(String type) {
											tvd_class_text.setTextColor(getResources().getColor(R.color.textgray));
											tvd_class_text.setText(type);
										}
									});
								} else {
									// A non-zero errcode shows the server's msg and leaves the
									// previously loaded lists as they were.
									AppUtil.showToastExit(ToMerchantoNewActivity.this,result.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// This sits after the try/catch, so a malformed or unexpected reply
							// also dismisses the loader.
							loader.dismissDailog();
						}

						@Override
						public void onFail() {
							loader.dismissDailog();
							AppUtil.showToastExit(ToMerchantoNewActivity.this, "网络连接失败，请稍后重试");

						}
					});
			break;
		case R.id.title_back_ly:
			finish();
			break;
		case R.id.tjr_ll:
			// 没有推荐人手机号：跳转填写推荐人
			if (userinfoBean == null || StringUtils.isEmpty(userinfoBean.getTjrsj()) || userinfoBean.getTjrsj().equals("0")) {
				Intent intent = new Intent(ToMerchantoNewActivity.this,TianxietjrActivity.class);
				startActivity(intent);
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// User info is reloaded each time the screen comes back, so a referrer saved on the entry
		// screen appears here and locks the row. This repeats init's branch and also runs right
		// after onCreate.
		userinfoBean = SharedPreferenceUtil.getUserInfo(this);
		if (userinfoBean != null && !StringUtils.isEmpty(userinfoBean.getTjrsj()) && !userinfoBean.getTjrsj().equals("0")) {
			// 推荐人有推荐人手机号：不做跳转，赋值
			tjr_img.setVisibility(View.GONE);
			tjrnum_tv.setTextColor(getResources().getColor(R.color.textgray));
			tjrnum_tv.setText(userinfoBean.getTjrsj());
			tjr_ll.setClickable(false);
		} else {
			tjr_img.setVisibility(View.VISIBLE);
			tjrnum_tv.setTextColor(getResources().getColor(R.color.textaddress));
			tjrnum_tv.setText(getResources().getString(R.string.writetjrhint));
			tjr_ll.setClickable(true);
		}
	}
}
