/*
 * Shows the seven people of the user's current group: one head, two deputies and four members. For
 * each person the screen shows a nickname, a masked phone number, the inviter's name and the
 * inviter's masked phone. onCreate sets the layout and loader, then calls init and getData in that
 * order. init binds the 28 member labels, the back button and the group-id label. getData posts
 * one request and fills the labels from the JSON reply, reading the keys reg, assreg1, assreg2 and
 * crew1 to crew4.
 */
package com.velbelio.lizhifu.activity.sevenspellgroup;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.SpellCurrentMemerBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Implements OnClickListener so the title bar's back area can use this activity as its listener;
 * no other view registers it.
 */
public class CurrentSpellActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout title_back_ly;
	private TextView title_back_text;
	/**
	 * Shows the group number, built in init from the "teamname" intent extra.
	 */
	private TextView spellcurrentid_tv;

    //集团长
    private TextView tuanzname_tv;
    /**
     * This label and the other phone labels only ever receive numbers already passed through
     * StringUtils.hidePhoneNum, never the raw value.
     */
    private TextView tuanzphone_tv;
    private TextView tuanzinvite_tv;
	/**
	 * Bound in init to the layout id tuanzinvtephone_tv, spelled as it stands there, so a rename
	 * must change both places.
	 */
	private TextView tuanzinvitephone_tv;
    //1副团
    private TextView ftuannameone_tv;
    private TextView ftuanphoneone_tv;
	private TextView ftuaninviteone_tv;
    /**
     * Each deputy row has the same four labels as the head row: name, phone, inviter name and
     * inviter phone.
     */
    private TextView ftuaninvitephoneone_tv;
    //2副团
    private TextView ftuannametwo_tv;
    private TextView ftuanphonetwo_tv;
	private TextView ftuaninvitetwo_tv;
    private TextView ftuaninvitephonetwo_tv;


    //1团员
	private TextView tuanynameone_tv;
	private TextView tuanyphoneone_tv;
	private TextView tuanyinviteone_tv;
	/**
	 * The member rows bind their inviter-phone labels to ids spelled tuaninvitephone... rather
	 * than tuanyinvitephone..., so search the layout by those ids.
	 */
	private TextView tuanyinvitephoneone_tv;
    //2团员
	private TextView tuanynametwo_tv;
	private TextView tuanyphonetwo_tv;
	private TextView tuanyinvitetwo_tv;
	private TextView tuanyinvitephonetwo_tv;
    //3团员
	private TextView tuanynamethree_tv;
	private TextView tuanyphonethree_tv;
	private TextView tuanyinvitethree_tv;
	private TextView tuanyinvitephonethree_tv;
    //4团员
	private TextView tuanynamefour_tv;
	private TextView tuanyphonefour_tv;
	private TextView tuanyinvitefour_tv;
	/**
	 * Members three and four are the last rows; the reply keys crew3 and crew4 feed them.
	 */
	private TextView tuanyinvitephonefour_tv;

	/**
	 * Progress dialog shared by getData and its callback; it is shown before the request and
	 * dismissed on success and on completion.
	 */
	private Loader loader;
	/**
	 * Used only to get the base server address for the request URL.
	 */
	private MyApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_currentspell);
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
		// On a freshly created activity the field is still null, so this branch builds the loader
		// on every onCreate.
		if (loader == null) {
			loader = new Loader(this, R.style.loader);
		}
		myApplication = (MyApplication) getApplication();
		// init must run before getData, because the callback writes into the views that init
		// binds. If either call throws, the exception is only printed and the screen stays as the
		// layout defines it.
		try {
			init();
			getData();
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Looks up every label once and keeps it in a field, so the callback can update them without
	 * further lookups.
	 */
	protected void init() {
		title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
		title_back_ly.setOnClickListener(this);
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		// Replaces the generic title text with the current-group title string.
		title_back_text.setText(getResources().getString(R.string.currenttuan));
		tuanzname_tv = (TextView) findViewById(R.id.tuanzname_tv);
		tuanzphone_tv = (TextView) findViewById(R.id.tuanzphone_tv);
		tuanzinvite_tv = (TextView) findViewById(R.id.tuanzinvite_tv);
		// The id here differs in spelling from the field name; see the field comment.
		tuanzinvitephone_tv = (TextView) findViewById(R.id.tuanzinvtephone_tv);
		ftuannameone_tv = (TextView) findViewById(R.id.ftuannameone_tv);
		ftuanphoneone_tv = (TextView) findViewById(R.id.ftuanphoneone_tv);
		ftuaninviteone_tv = (TextView) findViewById(R.id.ftuaninviteone_tv);
		ftuaninvitephoneone_tv = (TextView) findViewById(R.id.ftuaninvitephoneone_tv);
		ftuannametwo_tv = (TextView) findViewById(R.id.ftuannametwo_tv);
		ftuanphonetwo_tv = (TextView) findViewById(R.id.ftuanphonetwo_tv);
		ftuaninvitetwo_tv = (TextView) findViewById(R.id.ftuaninvitetwo_tv);
		ftuaninvitephonetwo_tv = (TextView) findViewById(R.id.ftuaninvitephonetwo_tv);
		tuanynameone_tv = (TextView) findViewById(R.id.tuanynameone_tv);
		tuanyphoneone_tv = (TextView) findViewById(R.id.tuanyphoneone_tv);
		tuanyinviteone_tv = (TextView) findViewById(R.id.tuanyinviteone_tv);
		tuanyinvitephoneone_tv = (TextView) findViewById(R.id.tuaninvitephoneone_tv);
		tuanynametwo_tv = (TextView) findViewById(R.id.tuanynametwo_tv);
		tuanyphonetwo_tv = (TextView) findViewById(R.id.tuanyphonetwo_tv);
		tuanyinvitetwo_tv = (TextView) findViewById(R.id.tuanyinvitetwo_tv);
		tuanyinvitephonetwo_tv = (TextView) findViewById(R.id.tuaninvitephonetwo_tv);
		tuanynamethree_tv = (TextView) findViewById(R.id.tuanynamethree_tv);
		tuanyphonethree_tv = (TextView) findViewById(R.id.tuanyphonethree_tv);
		tuanyinvitethree_tv = (TextView) findViewById(R.id.tuanyinvitethree_tv);
		tuanyinvitephonethree_tv = (TextView) findViewById(R.id.tuaninvitephonethree_tv);
		tuanynamefour_tv = (TextView) findViewById(R.id.tuanynamefour_tv);
		tuanyphonefour_tv = (TextView) findViewById(R.id.tuanyphonefour_tv);
		tuanyinvitefour_tv = (TextView) findViewById(R.id.tuanyinvitefour_tv);
		tuanyinvitephonefour_tv = (TextView) findViewById(R.id.tuaninvitephonefour_tv);
		spellcurrentid_tv = (TextView) findViewById(R.id.spellcurrentid_tv);
		// The group-number label is filled only when the intent exists and carries a non-empty
		// "teamname"; otherwise the layout's own text stays.
		if (getIntent() != null && !StringUtils.isEmpty(getIntent().getStringExtra("teamname"))) {
			// Concatenates the group-number prefix string with the extra. For example, with
			// "teamname" set to "A12" the label reads the prefix followed by A12.
			spellcurrentid_tv.setText(new StringBuffer().append(getResources().getString(R.string.tuannum)).append(getIntent().getStringExtra("teamname")));
		}


	}

	@Override
	public void onClick(View v) {
		// Only the back area is handled; it closes this screen, and every other id falls through
		// with no effect.
		switch (v.getId()) {
			case R.id.title_back_ly:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Asks the server for the current group's members and fills the seven rows; called once from
	 * onCreate.
	 */
	private void getData() {
		// Shows the loader at once, and onRequestBefore shows it again when the callback starts.
		loader.showDailog(loader);

		RequestParams params1 = new RequestParams();
		// Both values come from shared preferences and default to an empty string when nothing is
		// stored. The "timestamp" parameter is filled from the stored "token" entry.
		params1.put("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""));
		params1.put("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""));

		// The full address is the application's base URL followed by the Url.SpellCurrent path.
		Request request1 = netRequest.doPostRequest(this, new StringBuffer(myApplication.getURLNEW()).append(Url.SpellCurrent).toString(), params1);

		// enqueue runs the call asynchronously, so getData returns before any row is filled.
		// Results arrive through the listener that BaseCallback wraps.
		Httphelper.getClientInstance()
				.newCall(request1)
				.enqueue(new BaseCallback(this, new NetworkRequestListener() {

					@Override
					public void onRequestBefore() {
						loader.showDailog(loader);
					}

					@Override
					public void onRequestSuccess(String result) {
						// Dismisses the loader as soon as a reply arrives; onRequestComplete
						// dismisses it again.
						loader.dismissDailog();
						try {
							JSONObject jsonObject = new JSONObject(result);

							// getJSONObject throws when the reply has no "data" object, which
							// sends control to the catch block and its error toast.
							JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            // optString yields an empty string for an absent key. Each of the
                            // seven parses may therefore give null, which the checks below guard
                            // against. The key order fixes the row mapping: reg is the head,
                            // assreg1 and assreg2 are the deputies, crew1 to crew4 are the
                            // members.
                            SpellCurrentMemerBean spellCurrentMemerBean = GsonUtil.parseGson(jsonObject1.optString("reg"), SpellCurrentMemerBean.class);
                            SpellCurrentMemerBean spellCurrentMemerBean1 = GsonUtil.parseGson(jsonObject1.optString("assreg1"), SpellCurrentMemerBean.class);
                            SpellCurrentMemerBean spellCurrentMemerBean2 = GsonUtil.parseGson(jsonObject1.optString("assreg2"), SpellCurrentMemerBean.class);
                            SpellCurrentMemerBean spellCurrentMemerBean3 = GsonUtil.parseGson(jsonObject1.optString("crew1"), SpellCurrentMemerBean.class);
                            SpellCurrentMemerBean spellCurrentMemerBean4 = GsonUtil.parseGson(jsonObject1.optString("crew2"), SpellCurrentMemerBean.class);
                            SpellCurrentMemerBean spellCurrentMemerBean5 = GsonUtil.parseGson(jsonObject1.optString("crew3"), SpellCurrentMemerBean.class);
                            SpellCurrentMemerBean spellCurrentMemerBean6 = GsonUtil.parseGson(jsonObject1.optString("crew4"), SpellCurrentMemerBean.class);

							//集团长
                            if (null != spellCurrentMemerBean) {
                                if (!StringUtils.isEmpty(spellCurrentMemerBean.getUser_name())) {
									// The nickname gets the nickname prefix string; the inviter
									// name below gets the inviter prefix string.
									tuanzname_tv.setText(new StringBuffer().append(getResources().getString(R.string.nichen)).append(spellCurrentMemerBean.getUser_name()));
                                }
                                if (!StringUtils.isEmpty(spellCurrentMemerBean.getMobile())) {
									tuanzphone_tv.setText(StringUtils.hidePhoneNum(spellCurrentMemerBean.getMobile()));
                                }
                                if (!StringUtils.isEmpty(spellCurrentMemerBean.getInvite_name())) {
									tuanzinvite_tv.setText(new StringBuffer().append(getResources().getString(R.string.inviteren)).append(spellCurrentMemerBean.getInvite_name()));
                                }
                                // The inviter's phone is read through getIntvite_mobile, the
                                // bean's own accessor name.
                                if (!StringUtils.isEmpty(spellCurrentMemerBean.getIntvite_mobile())) {
									tuanzinvitephone_tv.setText(StringUtils.hidePhoneNum(spellCurrentMemerBean.getIntvite_mobile()));
                                }
                            }

							//副团1
                            if (null != spellCurrentMemerBean1) {
                                if (!StringUtils.isEmpty(spellCurrentMemerBean1.getUser_name())) {
									ftuannameone_tv.setText(new StringBuffer().append(getResources().getString(R.string.nichen)).append(spellCurrentMemerBean1.getUser_name()));
                                }
                                if (!StringUtils.isEmpty(spellCurrentMemerBean1.getMobile())) {
									ftuanphoneone_tv.setText(StringUtils.hidePhoneNum(spellCurrentMemerBean1.getMobile()));
                                }
                                if (!StringUtils.isEmpty(spellCurrentMemerBean1.getInvite_name())) {
									ftuaninviteone_tv.setText(new StringBuffer().append(getResources().getString(R.string.inviteren)).append(spellCurrentMemerBean1.getInvite_name()));
                                }
                                if (!StringUtils.isEmpty(spellCurrentMemerBean1.getIntvite_mobile())) {
									ftuaninvitephoneone_tv.setText(StringUtils.hidePhoneNum(spellCurrentMemerBean1.getIntvite_mobile()));
                                }
                            }

							//副团2
                            if (null != spellCurrentMemerBean2) {
                                if (!StringUtils.isEmpty(spellCurrentMemerBean2.getUser_name())) {
									ftuannametwo_tv.setText(new StringBuffer().append(getResources().getString(R.string.nichen)).append(spellCurrentMemerBean2.getUser_name()));
                                }
                                if (!StringUtils.isEmpty(spellCurrentMemerBean2.getMobile())) {
									ftuanphonetwo_tv.setText(StringUtils.hidePhoneNum(spellCurrentMemerBean2.getMobile()));
                                }
                                if (!StringUtils.isEmpty(spellCurrentMemerBean2.getInvite_name())) {
									ftuaninvitetwo_tv.setText(new StringBuffer().append(getResources().getString(R.string.inviteren)).append(spellCurrentMemerBean2.getInvite_name()));
                                }
                                if (!StringUtils.isEmpty(spellCurrentMemerBean2.getIntvite_mobile())) {
									ftuaninvitephonetwo_tv.setText(StringUtils.hidePhoneNum(spellCurrentMemerBean2.getIntvite_mobile()));
                                }
                            }

							//团员1
                            if (null != spellCurrentMemerBean3) {
                                if (!StringUtils.isEmpty(spellCurrentMemerBean3.getUser_name())) {
									tuanynameone_tv.setText(new StringBuffer().append(getResources().getString(R.string.nichen)).append(spellCurrentMemerBean3.getUser_name()));
                                }
                                if (!StringUtils.isEmpty(spellCurrentMemerBean3.getMobile())) {
									tuanyphoneone_tv.setText(StringUtils.hidePhoneNum(spellCurrentMemerBean3.getMobile()));
                                }
                                if (!StringUtils.isEmpty(spellCurrentMemerBean3.getInvite_name())) {
									tuanyinviteone_tv.setText(new StringBuffer().append(getResources().getString(R.string.inviteren)).append(spellCurrentMemerBean3.getInvite_name()));
                                }
                                if (!StringUtils.isEmpty(spellCurrentMemerBean3.getIntvite_mobile())) {
									tuanyinvitephoneone_tv.setText(StringUtils.hidePhoneNum(spellCurrentMemerBean3.getIntvite_mobile()));
                                }
                            }

							//团员2
                            if (null != spellCurrentMemerBean4) {
                                if (!StringUtils.isEmpty(spellCurrentMemerBean4.getUser_name())) {
									tuanynametwo_tv.setText(new StringBuffer().append(getResources().getString(R.string.nichen)).append(spellCurrentMemerBean4.getUser_name()));
                                }
                                if (!StringUtils.isEmpty(spellCurrentMemerBean4.getMobile())) {
									tuanyphonetwo_tv.setText(StringUtils.hidePhoneNum(spellCurrentMemerBean4.getMobile()));
                                }
                                if (!StringUtils.isEmpty(spellCurrentMemerBean4.getInvite_name())) {
									tuanyinvitetwo_tv.setText(new StringBuffer().append(getResources().getString(R.string.inviteren)).append(spellCurrentMemerBean4.getInvite_name()));
                                }
                                if (!StringUtils.isEmpty(spellCurrentMemerBean4.getIntvite_mobile())) {
									tuanyinvitephonetwo_tv.setText(StringUtils.hidePhoneNum(spellCurrentMemerBean4.getIntvite_mobile()));
                                }
                            }

							//团员3
                            if (null != spellCurrentMemerBean5) {
                                if (!StringUtils.isEmpty(spellCurrentMemerBean5.getUser_name())) {
									tuanynamethree_tv.setText(new StringBuffer().append(getResources().getString(R.string.nichen)).append(spellCurrentMemerBean5.getUser_name()));
                                }
                                if (!StringUtils.isEmpty(spellCurrentMemerBean5.getMobile())) {
									tuanyphonethree_tv.setText(StringUtils.hidePhoneNum(spellCurrentMemerBean5.getMobile()));
                                }
                                if (!StringUtils.isEmpty(spellCurrentMemerBean5.getInvite_name())) {
									tuanyinvitethree_tv.setText(new StringBuffer().append(getResources().getString(R.string.inviteren)).append(spellCurrentMemerBean5.getInvite_name()));
                                }
                                if (!StringUtils.isEmpty(spellCurrentMemerBean5.getIntvite_mobile())) {
									tuanyinvitephonethree_tv.setText(StringUtils.hidePhoneNum(spellCurrentMemerBean5.getIntvite_mobile()));
                                }
                            }

							//团员4
                            if (null != spellCurrentMemerBean6) {
                                if (!StringUtils.isEmpty(spellCurrentMemerBean6.getUser_name())) {
									tuanynamefour_tv.setText(new StringBuffer().append(getResources().getString(R.string.nichen)).append(spellCurrentMemerBean6.getUser_name()));
                                }
                                if (!StringUtils.isEmpty(spellCurrentMemerBean6.getMobile())) {
									tuanyphonefour_tv.setText(StringUtils.hidePhoneNum(spellCurrentMemerBean6.getMobile()));
                                }
                                if (!StringUtils.isEmpty(spellCurrentMemerBean6.getInvite_name())) {
									tuanyinvitefour_tv.setText(new StringBuffer().append(getResources().getString(R.string.inviteren)).append(spellCurrentMemerBean6.getInvite_name()));
                                }
                                if (!StringUtils.isEmpty(spellCurrentMemerBean6.getIntvite_mobile())) {
									tuanyinvitephonefour_tv.setText(StringUtils.hidePhoneNum(spellCurrentMemerBean6.getIntvite_mobile()));
                                }
                            }


						} catch (Exception e) {
							e.printStackTrace();
							AppUtil.showToastExit(CurrentSpellActivity.this, "数据返回有误");
						}
					}

					@Override
					public void onRequestFail(String msg, String StatusCode) {
						AppUtil.showToastExit(CurrentSpellActivity.this, msg);

					}

					@Override
					public void onRequestComplete() {
						loader.dismissDailog();
					}
				}));

	}
}
