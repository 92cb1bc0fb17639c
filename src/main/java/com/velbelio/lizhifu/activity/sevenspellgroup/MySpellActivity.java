/*
 * Shows the user's own seven-day group summary: one POST on creation fills four counters and
 * lights up group-member head icons, and four tappable rows open related screens. onCreate creates
 * the loader and the application reference, then init binds the views, and getData runs last
 * because its callback writes to those views. The response also updates the teamname and friendnum
 * fields, which onClick later passes as extras to the current-group and friends screens. Until the
 * response arrives, or if it fails, those extras carry the default "0".
 */
package com.velbelio.lizhifu.activity.sevenspellgroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.BaseCallback;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.NetworkRequestListener;
import com.velbelio.lizhifu.utils.net.RequestParams;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.net.netRequest;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * <p>注释：我的七日拼团</p>
 */

public class MySpellActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout title_back_ly;
    private TextView title_back_text;

    /**
     * Four clickable rows; init registers this activity as their click listener so that onClick
     * can route by view id.
     */
    private LinearLayout nowspell_ll;
    private LinearLayout spellrecord_ll;
    private LinearLayout spellfrends_ll;
    private LinearLayout spellreward_ll;
    /**
     * Counter text views that getData writes only when the matching response field is non-empty;
     * otherwise they keep the text from the layout.
     */
    private TextView nowspellid_tv;
    private TextView recordnum_tv;
    private TextView friendsnum_tv;
    private TextView rewardnum_tv;

    private Loader loader;
    private MyApplication myApplication;
    /**
     * One leader icon, two deputy icons and four member icons; getData switches each between
     * own_head and own_head_gray to show how many of those seats are filled.
     */
    private ImageView tuanz_iv;
    private ImageView futuanz_oneiv, futuanz_twoiv;
    private ImageView tuany_oneiv, tuany_twoiv, tuany_threeiv, tuany_fouriv;


    /**
     * Defaults used as intent extras until getData overwrites them. teamname is reassigned from
     * "cur_team_name" even when that value is empty, while friendnum changes only for a non-empty
     * "friend_num".
     */
    private String teamname = "0";
    private String friendnum = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myspell);
        StatusBarCompat.setStatusBarColor(MySpellActivity.this, MySpellActivity.this.getResources().getColor(R.color.white));
        // loader is private to this class and starts null on a new instance, so each onCreate
        // creates one here before getData needs it.
        if (loader == null) {
            loader = new Loader(MySpellActivity.this, R.style.loader);
        }
        // The cast is needed for getURLNEW, which supplies the base address that getData puts in
        // front of Url.SpellMy.
        myApplication = (MyApplication) getApplication();
        init();
        getData();
    }

    /**
     * Must run before getData, because the success callback uses every view field bound here.
     */
    protected void init() {
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        title_back_text = (TextView) findViewById(R.id.title_back_text);
        title_back_text.setText(MySpellActivity.this.getResources().getString(R.string.myspell));

        nowspell_ll = (LinearLayout) findViewById(R.id.nowspell_ll);
        nowspell_ll.setOnClickListener(this);
        spellrecord_ll = (LinearLayout) findViewById(R.id.spellrecord_ll);
        spellrecord_ll.setOnClickListener(this);
        spellfrends_ll = (LinearLayout) findViewById(R.id.spellfriends_ll);
        spellfrends_ll.setOnClickListener(this);
        spellreward_ll = (LinearLayout) findViewById(R.id.spellreward_ll);
        spellreward_ll.setOnClickListener(this);

        nowspellid_tv = (TextView) findViewById(R.id.nowspellid_tv);//当前团号
        recordnum_tv = (TextView) findViewById(R.id.spellrecord_num_tv);//拼团记录
        friendsnum_tv = (TextView) findViewById(R.id.spellfriends_num_tv);//拼中的人数
        rewardnum_tv = (TextView) findViewById(R.id.spellreward_num_tv);//赠险的数量

        tuanz_iv = (ImageView) findViewById(R.id.tuanz_iv);//团长
        futuanz_oneiv = (ImageView) findViewById(R.id.ftuanz_oneiv);//副团长
        futuanz_twoiv = (ImageView) findViewById(R.id.ftuanz_twoiv);//副团长
        tuany_oneiv = (ImageView) findViewById(R.id.tuany_oneiv);//团员
        tuany_twoiv = (ImageView) findViewById(R.id.tuany_twoiv);
        tuany_threeiv = (ImageView) findViewById(R.id.tuany_threeiv);
        tuany_fouriv = (ImageView) findViewById(R.id.tuany_foueiv);
    }

    /**
     * Routes taps by view id. The record screen gets type "0", and the reward screen gets no
     * extras.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_ly:
                finish();
                break;
            case R.id.nowspell_ll://当前拼团
                Intent intent = new Intent(MySpellActivity.this, CurrentSpellActivity.class);
                intent.putExtra("teamname", teamname);
                startActivity(intent);
                break;
            case R.id.spellrecord_ll://拼团记录
                Intent fintent = new Intent(MySpellActivity.this, SpellCommonListActivity.class);
                fintent.putExtra("type", "0");
                startActivity(fintent);
                break;
            case R.id.spellfriends_ll://拼中好友
                Intent sfintent = new Intent(MySpellActivity.this, SpellFriendsActivity.class);
                sfintent.putExtra("friendnum", friendnum);
                startActivity(sfintent);
                break;
            case R.id.spellreward_ll://赠险奖励
                Intent ssintent = new Intent(MySpellActivity.this, SpellRewardActivity.class);
                startActivity(ssintent);
                break;
        }
    }

    /*
    获取自身团的数据
     */
    private void getData() {
        // The dialog shows before the request is built; onRequestSuccess and onRequestComplete
        // both dismiss it.
        loader.showDailog(loader);
        RequestParams params = new RequestParams();
        // Both values come from SharedPreferenceUtil with "" as the fallback, so a missing
        // preference still sends the key with an empty value.
        params.put("commparam",
                (String) SharedPreferenceUtil.receiveData(MySpellActivity.this, "commparam", ""));
        params.put("timestamp",
                (String) SharedPreferenceUtil.receiveData(MySpellActivity.this, "token", ""));
        Request request = netRequest.doPostRequest(MySpellActivity.this,
                new StringBuffer(myApplication.getURLNEW()).append(Url.SpellMy).toString(),
                params);
        // enqueue runs the call asynchronously; the listener below is wrapped in a BaseCallback
        // that has this activity as its context.
        Httphelper.getClientInstance().newCall(request).enqueue(new BaseCallback(this, new NetworkRequestListener() {
            @Override
            public void onRequestBefore() {
                loader.showDailog(loader);
            }

            @Override
            public void onRequestSuccess(String response) {
                loader.dismissDailog();
                try {
                    JSONObject objInfo = new JSONObject(response);
                    // getJSONObject throws if "data" is absent or is not an object; control then
                    // jumps to the catch and every view stays unchanged.
                    JSONObject jsonObject = objInfo.getJSONObject("data");

                    // optString yields "" for a missing key, so teamname can become empty here
                    // while the label keeps its layout text.
                    teamname = jsonObject.optString("cur_team_name");
                    if (!StringUtils.isEmpty(jsonObject.optString("cur_team_name"))) {
                        // Example: a cur_team_name of "A12" shows the tuannum string with A12
                        // appended.
                        nowspellid_tv.setText(getResources().getString(R.string.tuannum) +
                                jsonObject.optString("cur_team_name"));
                    }
                    if (!StringUtils.isEmpty(jsonObject.optString("total_record"))) {
                        recordnum_tv.setText(jsonObject.optString("total_record"));
                    }
                    if (!StringUtils.isEmpty(jsonObject.optString("friend_num"))) {
                        friendnum = jsonObject.optString("friend_num");
                        friendsnum_tv.setText(jsonObject.optString("friend_num"));
                    }
                    if (!StringUtils.isEmpty(jsonObject.optString("total_prize_remain"))) {
                        rewardnum_tv.setText(jsonObject.optString("total_prize_remain"));
                    }
                    // Only "0" greys the leader icon; any other value, including a missing field,
                    // shows it lit.
                    if (jsonObject.optString("reg").equals("0")) {
                        tuanz_iv.setImageResource(R.drawable.own_head_gray);
                    } else {
                        tuanz_iv.setImageResource(R.drawable.own_head);
                    }
                    // assreg counts filled deputy seats: "1" lights only the first of the two
                    // icons. Values other than "0", "1" and "2" leave both icons as they were.
                    if (jsonObject.optString("assreg").equals("0")) {
                        futuanz_oneiv.setImageResource(R.drawable.own_head_gray);
                        futuanz_twoiv.setImageResource(R.drawable.own_head_gray);
                    } else if (jsonObject.optString("assreg").equals("1")) {
                        futuanz_oneiv.setImageResource(R.drawable.own_head);
                        futuanz_twoiv.setImageResource(R.drawable.own_head_gray);
                    } else if (jsonObject.optString("assreg").equals("2")) {
                        futuanz_oneiv.setImageResource(R.drawable.own_head);
                        futuanz_twoiv.setImageResource(R.drawable.own_head);
                    }

                    Trace.e("Crew", jsonObject.optString("crew"));

                    // crew lights the first n of the four member icons. For "3", icons one to
                    // three get own_head and icon four gets own_head_gray. Other values leave all
                    // four untouched.
                    if (jsonObject.optString("crew").equals("0")) {
                        tuany_oneiv.setImageResource(R.drawable.own_head_gray);
                        tuany_twoiv.setImageResource(R.drawable.own_head_gray);
                        tuany_threeiv.setImageResource(R.drawable.own_head_gray);
                        tuany_fouriv.setImageResource(R.drawable.own_head_gray);
                    } else if (jsonObject.optString("crew").equals("1")) {
                        tuany_oneiv.setImageResource(R.drawable.own_head);
                        tuany_twoiv.setImageResource(R.drawable.own_head_gray);
                        tuany_threeiv.setImageResource(R.drawable.own_head_gray);
                        tuany_fouriv.setImageResource(R.drawable.own_head_gray);
                    } else if (jsonObject.optString("crew").equals("2")) {
                        tuany_oneiv.setImageResource(R.drawable.own_head);
                        tuany_twoiv.setImageResource(R.drawable.own_head);
                        tuany_threeiv.setImageResource(R.drawable.own_head_gray);
                        tuany_fouriv.setImageResource(R.drawable.own_head_gray);
                    } else if (jsonObject.optString("crew").equals("3")) {
                        tuany_oneiv.setImageResource(R.drawable.own_head);
                        tuany_twoiv.setImageResource(R.drawable.own_head);
                        tuany_threeiv.setImageResource(R.drawable.own_head);
                        tuany_fouriv.setImageResource(R.drawable.own_head_gray);
                    } else if (jsonObject.optString("crew").equals("4")) {
                        tuany_oneiv.setImageResource(R.drawable.own_head);
                        tuany_twoiv.setImageResource(R.drawable.own_head);
                        tuany_threeiv.setImageResource(R.drawable.own_head);
                        tuany_fouriv.setImageResource(R.drawable.own_head);
                    }


                } catch (Exception e) {
                    // Parse errors are only printed; the loader was already dismissed at the start
                    // of onRequestSuccess.
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(String code, String errorMsg) {
                // The toast shows the failure code, not errorMsg.
                AppUtil.showToastExit(MySpellActivity.this, code);
            }

            @Override
            public void onRequestComplete() {
                loader.dismissDailog();
            }
        }));
    }
}
