/*
 * Shows the signed-in user's reward summary. onCreate creates the loading dialog, then init binds
 * the views, routes their clicks to onClick and starts two independent requests. getData posts the
 * stored commparam and token to the reward endpoint, parses the reply into the bean field,
 * switches between the merchant and normal-user layouts, and fills each figure, using "0" where a
 * value is empty. getExplain fetches an optional note. onClick opens other screens or shows
 * dialogs whose text comes from bean, so those dialogs have no text until getData has succeeded.
 */
package com.velbelio.lizhifu.activity.rewardreport;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.TotalPayActivity;
import com.velbelio.lizhifu.activity.XXorbitMoreActivity;
import com.velbelio.lizhifu.activity.rewardtable.TotalRewardActivity;
import com.velbelio.lizhifu.bean.RewardBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.RedRewardView;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

// 我的奖励
public class PerRewardActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout perreward_back_ly;
	private TextView perreward_xx_text,perreward_ljjf_text;
	private TextView perreward_jfye_text,perreward_ljq_text,perreward_qye_text;
	private LinearLayout perreward_ljq_ly,perreward_ljjf_ly;
	/**
	 * Null until a reply with errcode 0 is parsed; onClick checks it before reading dialog text.
	 */
	private RewardBean bean;
	private UserinfoBean userinfoBean;
	private TextView perreward_dfjf_text,perreward_dkyq_text;
	private LinearLayout perreward_dfjf_ly,perreward_dkyq_ly,perreward_jfye_ly,perreward_qye_ly;
	private LinearLayout normalusers_ll;
	private FrameLayout merchant_fl;
	private TextView dayshu_text,beishu_text,perreward_note_tv;
	private RedRewardView redRewardView;
	/**
	 * Days reported by getNextDate for merchant users; it sets both the day label and the progress
	 * of redRewardView.
	 */
	private int dayshu;
    private Button lq_btn;
    private TextView perreward_abs_text;
    private LinearLayout perreward_bs_ly,perreward_xx_ly; //倍数
    private TextView abouta_text,consum_text;
    /**
     * Keeps the last non-empty pop_up value; an empty value in a later reply leaves the previous
     * text in place.
     */
    private String wenhint;
    private LinearLayout wh_ll;
	private MyApplication myApplication;
	/**
	 * Created in onCreate, shown at the start of getData and dismissed in both of its callbacks.
	 */
	private Loader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perrewards);
		myApplication = (MyApplication) getApplication();
        // The loader must exist before init runs, because init calls getData, which shows it at
        // once.
        if (loader==null) {
    		loader = new Loader(this, R.style.loader);
    	}
        init();
    }
    private void init() {
    	userinfoBean = SharedPreferenceUtil.getUserInfo(PerRewardActivity.this);

		perreward_back_ly=(LinearLayout)findViewById(R.id.perreward_back_ly);  //返回
		perreward_xx_text=(TextView)findViewById(R.id.perreward_xx_text);
		perreward_jfye_text=(TextView)findViewById(R.id.perreward_jfye_text);//积分余额
		perreward_ljjf_text=(TextView)findViewById(R.id.perreward_ljjf_text);//累计积分
		perreward_qye_text=(TextView)findViewById(R.id.perreward_qye_text);
		perreward_ljq_text=(TextView)findViewById(R.id.perreward_ljq_text);
		perreward_ljq_ly=(LinearLayout)findViewById(R.id.perreward_ljq_ly);
		perreward_ljjf_ly=(LinearLayout)findViewById(R.id.perreward_ljjf_ly);//累计积分
		perreward_dfjf_text=(TextView)findViewById(R.id.perreward_dfjf_text);
		perreward_dkyq_text=(TextView)findViewById(R.id.perreward_dkyq_text);
		perreward_dfjf_ly=(LinearLayout)findViewById(R.id.perreward_dfjf_ly);
		perreward_dkyq_ly=(LinearLayout)findViewById(R.id.perreward_dkyq_ly);
		perreward_jfye_ly=(LinearLayout)findViewById(R.id.perreward_jfye_ly);//积分余额
		perreward_qye_ly=(LinearLayout)findViewById(R.id.perreward_qye_ly);
		normalusers_ll=(LinearLayout)findViewById(R.id.normalusers_ll);//普通用户界面
		merchant_fl=((FrameLayout)findViewById(R.id.merchant_fl));
		redRewardView=(RedRewardView)findViewById(R.id.quan_view);
		dayshu_text=(TextView)findViewById(R.id.dayshu_text);//天数
		beishu_text=(TextView)findViewById(R.id.beishu_text);
		wh_ll=(LinearLayout)findViewById(R.id.wh_ll);
		wh_ll.setOnClickListener(this);
		perreward_note_tv=(TextView)findViewById(R.id.perreward_note_tv);
		consum_text = (TextView) findViewById(R.id.consume_hb_text);
		perreward_bs_ly=(LinearLayout)findViewById(R.id.perreward_bs_ly);//倍数
		perreward_xx_ly=(LinearLayout)findViewById(R.id.perreward_xx_ly);
		perreward_abs_text=(TextView)findViewById(R.id.perreward_abs_text);//倍数文本
		abouta_text=(TextView)findViewById(R.id.abouta_text);
		lq_btn=(Button)findViewById(R.id.lq_btn);
		lq_btn.setOnClickListener(this);
		
		perreward_back_ly.setOnClickListener(this);
		perreward_ljjf_ly.setOnClickListener(this);
		perreward_ljq_ly.setOnClickListener(this);
		perreward_xx_ly.setOnClickListener(this);
		perreward_jfye_ly.setOnClickListener(this);
		perreward_bs_ly.setOnClickListener(this);
		abouta_text.setOnClickListener(this);
		consum_text.setOnClickListener(this);

		// The two requests do not depend on each other, so their replies may arrive in either
		// order.
		getData(); 
		getExplain();
	}


    @Override
    public void onClick(View v) {
        // A view with no case here falls through to default and does nothing.
        switch (v.getId()) {
        case R.id.perreward_back_ly:
            finish();
            break;
        case R.id.perreward_xx_ly: //详情
        	Intent intent=new Intent(this,XXorbitMoreActivity.class);
              // The launched screen receives the key "active" with the value "user_B".
              intent.putExtra("active", "user_B");
           startActivity(intent);
            break;
            
        case R.id.perreward_ljjf_ly:
        	startActivity(new Intent(this,TotalPayActivity.class));
            break;
        // The tile and the button share one case, so both open the same screen.
        case R.id.perreward_ljq_ly:
        case R.id.lq_btn:
        	startActivity(new Intent(this,TotalRewardActivity.class));
        	
                break;
            
        case R.id.perreward_jfye_ly: //积分余额
        	CustomDialog.Builder builder=new CustomDialog.Builder(this);
			// The dialog is shown even before data arrives, only without a message.
			if (bean!=null) {
				builder.setMessage(bean.getJf_b_tip());
			}
    		
    		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    				dialog.dismiss();
    			}
    		});
    		builder.create().show();
            break;
        case R.id.perreward_bs_ly://倍数说明
        	// Unlike the balance dialog, this one is skipped entirely while bean is still null.
        	if (bean!=null) {
        		 CustomDialog.Builder builder1=new CustomDialog.Builder(this);
        		builder1.setMessage(bean.getBl_txt());
        		builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
        				dialog.dismiss();
        			}
        		});
        		builder1.create().show();
			}
        	
        	 break;
        case R.id.abouta_text:
        	startActivity(new Intent(this,AboutARewardActivity.class));
        	
        	 break;
        case R.id.consume_hb_text:
        	Intent intent1=new Intent(this,MainActivity.class);
        	startActivity(intent1);
        	// Stores "0" under the key maintab after MainActivity has been launched.
        	SharedPreferenceUtil.sendData(this, "maintab", "0");
        	 break;
        default:
            break;
        }
    }
   
    public void  getData(){
        // A dialog shown on a finishing activity can fail with a bad window token, so the loader
        // is shown only while the activity is alive.
        if(!isFinishing()){
            loader.showDailog(loader);
        }

    	// The "timestamp" field carries the stored token. A missing preference is sent as an empty
    	// string.
    	FormBody body = new FormBody.Builder()
				.add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
				.add("timestamp", (String)SharedPreferenceUtil.receiveData(PerRewardActivity.this, "token", ""))
				.build();
		Httphelper.OkHttpPost(PerRewardActivity.this, myApplication.getURL()+Url.Reward, body, new Httphelper.OnDataFinish() {
			@Override
			public void OnSuccess(String json) {
				Trace.e("Reward",json);
				// The loader is dismissed before parsing, so it closes even when the parsing below
				// throws.
				loader.dismissDailog();
				JSONObject rjsonObject;
				try {
					rjsonObject = new JSONObject(json);
					// errcode 0 fills the screen, 5 or 12 ask the user to log in again, and any
					// other code shows the reply's msg through showToastExit.
					int rErrcode = rjsonObject.getInt("errcode");// 请求返回码
					if (rErrcode==0) {//0成功
						String data=rjsonObject.getString("data");
						bean= GsonUtil.parseGson(data, RewardBean.class);
						// isRoleid true selects the merchant frame with the day counter; otherwise
						// only the normal-user layout is visible.
						if (bean.isRoleid()) {                         //判断商户显示的界面
							merchant_fl.setVisibility(View.VISIBLE);
							normalusers_ll.setVisibility(View.GONE);
						    dayshu=bean.getNextDate();
							// A negative count leaves the day label as it was, but it still
							// reaches the progress computation below.
							if (dayshu>=0) {
								dayshu_text.setText(new StringBuffer().append(dayshu).append("天").toString());
							}
							
							beishu_text.setText("买单用58 红包天天发");
							// Scales days to a percentage of 30. For example, 15 days gives
							// 15/30*100 = 50, and 30 days gives 100. Values above 30 give more
							// than 100 and are passed on unclamped.
							float progess=((float)dayshu/30f)*100f;
							Trace.e("progess",progess+"");
							redRewardView.setProgress(progess);
						}else {
							merchant_fl.setVisibility(View.GONE);
							normalusers_ll.setVisibility(View.VISIBLE);
						}
						// Each figure follows the same rule: an empty or missing value is shown as
						// "0" rather than left blank.
						if (StringUtils.isEmpty(bean.getMultiple_b())) {
							perreward_abs_text.setText("0");
						}else {
							perreward_abs_text.setText(bean.getMultiple_b());
						}
						if (StringUtils.isEmpty(bean.getLl_b())) {
							perreward_xx_text.setText("0");
						}else {
							perreward_xx_text.setText(bean.getLl_b());
						}
						if (StringUtils.isEmpty(bean.getJf_b())) {
							perreward_jfye_text.setText("0"); 
						}else {
							perreward_jfye_text.setText(bean.getJf_b());
						}
						if (StringUtils.isEmpty(bean.getTotaljf_b())) {
							perreward_ljjf_text.setText("0"); 
						}else {
							perreward_ljjf_text.setText(bean.getTotaljf_b()); 
						}
						if (StringUtils.isEmpty(bean.getTotalreward())) {
							perreward_ljq_text.setText("0"); 
						}else {
							perreward_ljq_text.setText(bean.getTotalreward()); 
						}
						if (StringUtils.isEmpty(bean.getRm_reward())) {
							perreward_qye_text.setText("0"); 
						}else {
							perreward_qye_text.setText(bean.getRm_reward()); 
						}
						if (StringUtils.isEmpty(bean.getDkyq())) {
							perreward_dkyq_text.setText("0"); 
						}else {
							perreward_dkyq_text.setText(bean.getDkyq()); 
						}
						if (StringUtils.isEmpty(bean.getDkyjf())) {
							perreward_dfjf_text.setText("0"); 
						}else {
							perreward_dfjf_text.setText(bean.getDkyjf()); 
						}
						if (!StringUtils.isEmpty(bean.getPop_up())) {
							wenhint=bean.getPop_up();
						}
						

					}else if(rErrcode==5||rErrcode==12){
						AppUtil.showLogintipDailog(PerRewardActivity.this);
					}else{
						AppUtil.showToastExit(PerRewardActivity.this,rjsonObject.getString("msg"));
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail() {
				// On failure only the loader closes, and the figures keep their layout defaults.
				loader.dismissDailog();
			}
		});
    	
    }
	private void getExplain() {
		// A plain GET with no loader, so this request never blocks the screen.
		Httphelper.OkHttpGet(PerRewardActivity.this, myApplication.getURL() + Url.Explain_Text, new  Httphelper.OnDataFinish() {
			@Override
			public void OnSuccess(String json) {
				try {
					JSONObject JsonObject = new JSONObject(json);
					// getString throws if the key "myAccount" is absent. That is caught below, and
					// the note keeps its layout visibility; it is made visible only when the text
					// is non-empty.
					if (!StringUtils.isEmpty(JsonObject.getString("myAccount"))) {
						perreward_note_tv.setVisibility(View.VISIBLE);
						perreward_note_tv.setText(JsonObject.getString("myAccount"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail() {
			}
		});
	}
	
}
