/*
 * Fetches a member summary with one form POST and fills a reward header plus four groups: agent,
 * member, merchant and fans, each with an as-of time, a turnover and a count. onCreate creates the
 * loader and gets the application before initView binds the views and calls getData, which needs
 * both. Missing values are shown as 0.00. Which of the agent and member rows become visible
 * depends on which sections the response contains. Tapping a row opens ManagementActivity with an
 * active extra naming the group, or FansActivity for fans.
 */
package com.velbelio.lizhifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.MembersBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.TitleLinearLayout;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MembersActivity extends BaseActivity implements View.OnClickListener {

    private TitleLinearLayout mmTitle;
    /**
     * Four header totals, then time, turnover and count labels for each of the four groups.
     */
    private TextView mmTodayrewardText, mmYesterdayText, mmWeekText, mmMonthText, mmAgenTimeText, mmAgenTurnoverText, mmAgenNumText,
            mmMemberTimeText, mmMemberTurnoverText, mmMemberNumText, mmMerchantTimeText, mmMerchantTurnoverText, mmMerchantNumText,
            mmFansTimeText, mmFansTurnoverText, mmFansNumText;
    /**
     * Clickable rows, which onClick tells apart by view id.
     */
    private LinearLayout mmAgentLy, mmMemberLy, mmMerchantLy, mmFansLy;
    private Loader loader;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members);
        // Created before initView because getData, called at the end of initView, shows this
        // loader at once.
        if (loader == null) {
            //进度条
            loader = new Loader(this, R.style.loader);
        }
        // Must also be set before initView, because getData builds its URL from getURL.
        myApplication = (MyApplication) getApplication();
        initView();
    }

    private void initView() {
        mmTitle = (TitleLinearLayout) findViewById(R.id.mm_title);
        mmTodayrewardText = (TextView) findViewById(R.id.mm_todayreward_text);
        mmYesterdayText = (TextView) findViewById(R.id.mm_yesterday_text);
        mmWeekText = (TextView) findViewById(R.id.mm_week_text);
        mmMonthText = (TextView) findViewById(R.id.mm_month_text);
        mmAgentLy = (LinearLayout) findViewById(R.id.mm_agent_ly);
        mmAgenTimeText = (TextView) findViewById(R.id.mm_agen_time_text);
        mmAgenTurnoverText = (TextView) findViewById(R.id.mm_agen_turnover_text);
        mmAgenNumText = (TextView) findViewById(R.id.mm_agen_num_text);
        mmMemberLy = (LinearLayout) findViewById(R.id.mm_member_ly);
        mmMemberTimeText = (TextView) findViewById(R.id.mm_member_time_text);
        mmMemberTurnoverText = (TextView) findViewById(R.id.mm_member_turnover_text);
        mmMemberNumText = (TextView) findViewById(R.id.mm_member_num_text);
        mmMerchantLy = (LinearLayout) findViewById(R.id.mm_merchant_ly);
        mmMerchantTimeText = (TextView) findViewById(R.id.mm_merchant_time_text);
        mmMerchantTurnoverText = (TextView) findViewById(R.id.mm_merchant_turnover_text);
        mmMerchantNumText = (TextView) findViewById(R.id.mm_merchant_num_text);
        mmFansLy = (LinearLayout) findViewById(R.id.mm_fans_ly);
        mmFansTimeText = (TextView) findViewById(R.id.mm_fans_time_text);
        mmFansTurnoverText = (TextView) findViewById(R.id.mm_fans_turnover_text);
        mmFansNumText = (TextView) findViewById(R.id.mm_fans_num_text);
        // All four rows use this activity as their click listener.
        mmAgentLy.setOnClickListener(this);
        mmMemberLy.setOnClickListener(this);
        mmMerchantLy.setOnClickListener(this);
        mmFansLy.setOnClickListener(this);
        mmTitle.setTitleText("成员管理");
        getData();
    }

    private void getData() {
        loader.showDailog(loader);
        // Posts only the stored commparam and the value stored under token, sent as timestamp,
        // with an empty string as the fallback passed to receiveData.
        FormBody requestBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        // The URL is the application's base URL plus Url.Members. OnSuccess receives the response
        // as a string.
        Httphelper.OkHttpPost(this, myApplication.getURL() + Url.Members, requestBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String str) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // Only errcode 0 is parsed into views. Any other code shows the server's msg
                    // through AppUtil.showToastExit.
                    if (jsonObject.getInt("errcode") == 0) {
                        MembersBean membersBean = GsonUtil.parseGson(jsonObject.getString("data"), MembersBean.class);
                        // Each header total shows the server's string as is, or 0.00 when
                        // StringUtils.isEmpty reports it empty.
                        if (!StringUtils.isEmpty(membersBean.getHeader().getToday())) {
                            mmTodayrewardText.setText(membersBean.getHeader().getToday());
                        } else {
                            mmTodayrewardText.setText("0.00");
                        }
                        if (!StringUtils.isEmpty(membersBean.getHeader().getYesterday())) {
                            mmYesterdayText.setText(membersBean.getHeader().getYesterday());
                        } else {
                            mmYesterdayText.setText("0.00");
                        }
                        if (!StringUtils.isEmpty(membersBean.getHeader().getWeek())) {
                            mmWeekText.setText(membersBean.getHeader().getWeek());
                        } else {
                            mmWeekText.setText("0.00");
                        }
                        if (!StringUtils.isEmpty(membersBean.getHeader().getMonth())) {
                            mmMonthText.setText(membersBean.getHeader().getMonth());
                        } else {
                            mmMonthText.setText("0.00");
                        }

                        // All four groups share one as-of time. When present, each time label
                        // shows 截至: followed by the same time. When empty, all four labels are set
                        // to GONE, so they take no space in the layout.
                        if (!StringUtils.isEmpty(membersBean.getTime())) {
                            mmAgenTimeText.setVisibility(View.VISIBLE);
                            mmMemberTimeText.setVisibility(View.VISIBLE);
                            mmMerchantTimeText.setVisibility(View.VISIBLE);
                            mmFansTimeText.setVisibility(View.VISIBLE);
                            mmAgenTimeText.setText("截至:" + membersBean.getTime());
                            mmMemberTimeText.setText("截至:" + membersBean.getTime());
                            mmMerchantTimeText.setText("截至:" + membersBean.getTime());
                            mmFansTimeText.setText("截至:" + membersBean.getTime());
                        } else {
                            mmAgenTimeText.setVisibility(View.GONE);
                            mmMemberTimeText.setVisibility(View.GONE);
                            mmMerchantTimeText.setVisibility(View.GONE);
                            mmFansTimeText.setVisibility(View.GONE);
                        }
                        if (!StringUtils.isEmpty(membersBean.getFans().getAmount())) {
                            // Fans turnover has a third case. An exact "0" string blanks the
                            // label, an empty value shows 0.00, and anything else, including
                            // "0.00", is shown as sent.
                            if (membersBean.getFans().getAmount().equals("0")) {
                                mmFansTurnoverText.setText("");
                            } else {
                                mmFansTurnoverText.setText(membersBean.getFans().getAmount());
                            }
                        } else {
                            mmFansTurnoverText.setText("0.00");
                        }
                        // Counts also fall back to 0.00, the same default used for amounts.
                        if (!StringUtils.isEmpty(membersBean.getFans().getNum())) {
                            mmFansNumText.setText(membersBean.getFans().getNum());
                        } else {
                            mmFansNumText.setText("0.00");
                        }
                        if (!StringUtils.isEmpty(membersBean.getMerchant().getAmount())) {
                            mmMerchantTurnoverText.setText(membersBean.getMerchant().getAmount());
                        } else {
                            mmMerchantTurnoverText.setText("0.00");
                        }
                        if (!StringUtils.isEmpty(membersBean.getMerchant().getNum())) {
                            mmMerchantNumText.setText(membersBean.getMerchant().getNum());
                        } else {
                            mmMerchantNumText.setText("0.00");
                        }
                        // When an agent section is present, both the agent and member rows are
                        // made visible and filled from the response.
                        if (membersBean.getAgent() != null) {
                            mmAgentLy.setVisibility(View.VISIBLE);
                            mmMemberLy.setVisibility(View.VISIBLE);
                            if (!StringUtils.isEmpty(membersBean.getAgent().getAmount())) {
                                mmAgenTurnoverText.setText(membersBean.getAgent().getAmount());
                            } else {
                                mmAgenTurnoverText.setText("0.00");
                            }
                            if (!StringUtils.isEmpty(membersBean.getAgent().getNum())) {
                                mmAgenNumText.setText(membersBean.getAgent().getNum());
                            } else {
                                mmAgenNumText.setText("0.00");
                            }
                            if (!StringUtils.isEmpty(membersBean.getMember().getAmount())) {
                                mmMemberTurnoverText.setText(membersBean.getMember().getAmount());
                            } else {
                                mmMemberTurnoverText.setText("0.00");
                            }
                            if (!StringUtils.isEmpty(membersBean.getMember().getNum())) {
                                mmMemberNumText.setText(membersBean.getMember().getNum());
                            } else {
                                mmMemberNumText.setText("0.00");
                            }
                        } else {
                            // With no agent section, the agent row's visibility is not touched,
                            // and the member row is shown only when a member section exists. No
                            // branch here hides a row, and the merchant and fans rows' visibility
                            // is never changed.
                            if (membersBean.getMember() != null) {
                                mmMemberLy.setVisibility(View.VISIBLE);
                                if (!StringUtils.isEmpty(membersBean.getMember().getAmount())) {
                                    mmMemberTurnoverText.setText(membersBean.getMember().getAmount());
                                } else {
                                    mmMemberTurnoverText.setText("0.00");
                                }
                                if (!StringUtils.isEmpty(membersBean.getMember().getNum())) {
                                    mmMemberNumText.setText(membersBean.getMember().getNum());
                                } else {
                                    mmMemberNumText.setText("0.00");
                                }
                            }
                        }

                    } else {
                        AppUtil.showToastExit(MembersActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after the success path whether parsing finished, took the errcode
                    // branch or threw, so a response always dismisses the loader. onFail covers
                    // requests that fail.
                    loader.dismissDailog();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The agent, member and merchant rows all open ManagementActivity and differ only in the
        // active extra: agent, member or merchant. The fans row opens FansActivity with no extra.
        switch (v.getId()) {
            //代理管理
            case R.id.mm_agent_ly:
                Intent intent = new Intent(this, ManagementActivity.class);
                intent.putExtra("active", "agent");
                startActivity(intent);
                break;
            //会员管理
            case R.id.mm_member_ly:
                Intent intent_member = new Intent(this, ManagementActivity.class);
                intent_member.putExtra("active", "member");
                startActivity(intent_member);
                break;
            //商户管理
            case R.id.mm_merchant_ly:
                Intent intent_merchant = new Intent(this, ManagementActivity.class);
                intent_merchant.putExtra("active", "merchant");
                startActivity(intent_merchant);
                break;
            //粉丝管理
            case R.id.mm_fans_ly:
                Intent intent_fans = new Intent(this, FansActivity.class);
                startActivity(intent_fans);
                break;
        }
    }
}
