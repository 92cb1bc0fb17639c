/*
 * Runs the payment screen: it shows what the user owes a store, lets them set vouchers or "chain"
 * balances against it, creates the order and hands the result to a payment SDK or page. onCreate
 * and init read the order from the launching Intent. getData and getZYQuan then fetch the
 * balances, the payment methods and the rebate-adjusted base amount into order_amount. onClick
 * toggles the string flags grquan, sjquan, zyquan, lian, parterquan, zxlian and tuanzquan, and
 * recomputes amount from order_amount. The list/map pair records the chosen payment method. toPay
 * posts a request whose fields depend on the "zflb" extra, and the result comes back through
 * mHandler (Alipay) or the WX_PAY broadcast. Voucher payment needs bean from getData, and it needs
 * a password taken through popPswad before toPay runs.
 */
package com.velbelio.lizhifu.activity.relatedpayment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.activity.FastPaymentActivity;
import com.velbelio.lizhifu.activity.SevenActivity;
import com.velbelio.lizhifu.activity.accountsafe.SetPasswordActivity;
import com.velbelio.lizhifu.activity.paycompletion.MerchantPayOkAcitivity;
import com.velbelio.lizhifu.activity.paycompletion.PayOKActivity;
import com.velbelio.lizhifu.activity.paycompletion.WdPayOkAcitivity;
import com.velbelio.lizhifu.adapter.PayWayAdapter;
import com.velbelio.lizhifu.bean.MerchantBelowBean;
import com.velbelio.lizhifu.bean.MyMerchantDetailsBean;
import com.velbelio.lizhifu.bean.NewOrderBean;
import com.velbelio.lizhifu.bean.PayWayBean;
import com.velbelio.lizhifu.bean.QuanPayBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.MD5Utils;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.alipay.PayResult;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.passward.OnPasswordInputFinish;
import com.velbelio.lizhifu.view.passward.PasswordView;
import com.prisalia.sicpaysdk.PrisaliaCenter;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直接转账，转账的一些介绍
 */
public class TransferActivity extends BaseActivity implements View.OnClickListener {

	/**标题栏左边文字*/
	private TextView title_back_text;
	/**标题栏返回按钮*/
	private LinearLayout title_back_ly;
	/**转账头像*/
	private ImageView transfer_head_img;
	/**转账金额*/
	private TextView transfer_num_text;
	/**转账人姓名*/
	private TextView transfer_name_text;
	/**应付金额*/
	private Button transfer_enter_btn;
	/**个人抵用券金额及抵用介绍*/
	private TextView transfer_perquan_text;
	/**商家券*/
	private TextView transfer_shquan_text;
	/**个人券图片*/
	private ImageView transfer_perquan_img;
	/**商家券*/
	private ImageView transfer_shquan_img;
	/**转账备注*/
	private TextView transfer_note_text;
	/**支付方式*/
	private ListView transfer_lv;
	/**
	 * Supplies the base server URL, which every request and the partner success page prefix to
	 * their endpoints.
	 */
	private MyApplication myApplication;
	/**
	 * Progress dialog shown around network calls. It is created once in onCreate because onResume,
	 * getZYQuan and toPay all show and dismiss it.
	 */
	private Loader loader;
	/**
	 * Order id from the create-order response. It is also written to shared preferences under
	 * "orderid" so that other screens can read it after payment.
	 */
	private String orderId;
	/**
	 * User info from the Payinfo response. It holds the voucher balances, the password state
	 * (zfmm), the attempts left and the bank card. It stays null until getData succeeds, and the
	 * pay button dereferences it whenever any voucher or chain flag is on.
	 */
	private UserinfoBean bean;
	/**转账方式*/
	private String transferWay = "0";
	/*** ========================支付回调=================*/
	private static final int SDK_PAY_FLAG = 1;
	/**券布局*/
	private LinearLayout transfer_quan_ly;
	/**个人卷是否勾选*/
	private String grquan = "0";
	/**商家券是否勾选*/
	private String sjquan = "0";
	/**商家抵用券是否勾选*/
	private String zyquan = "0";
	/**58链是否勾选*/
	private String lian = "0";
	/**合伙人卷是否勾选*/
	private String parterquan = "0";
	/**中讯联是否勾选*/
	private String zxlian = "0";
	/**团长消费券是否勾选*/
	private String tuanzquan = "0";
	/**各类券和链的可用金额*/
	private double gr = 0,sj = 0,zy = 0,chain = 0,parterq = 0,zxchain = 0,tuanzq = 0;
	//保留两位小数点
	private DecimalFormat df = new DecimalFormat("0.00");
	/**
	 * Read from the "out_trade_no" Intent extra in init.
	 */
	private String out_trade_no;
	/**
	 * Amount still owed after the selected deductions, never below zero once a toggle has clamped
	 * it. The pay button text mirrors it, and the list click handler parses that text back into a
	 * number.
	 */
	private double amount;
	/**
	 * Base amount before any voucher is applied. Every toggle recomputes amount from this value
	 * rather than from amount, so switching a voucher on and off repeatedly never subtracts it
	 * twice. It is set in getZYQuan, or straight from money in getData for sids 44, 55, 77 and 88.
	 */
	private double order_amount;
	/**
	 * Raw amount string from the Intent: "ticketprice" when a coupon_id extra is present,
	 * otherwise "money". Most request bodies send it unchanged as "amount", whatever the vouchers
	 * deduct on screen.
	 */
	private String money;
	/**店铺id*/
	private String sid;
	/**店铺名字*/
	private String sname;
	/**店铺头像*/
	private String headimg;
	/**
	 * Chain row, hidden when the server's showLian value is "0".
	 */
	private LinearLayout transfer_lian_ly;
	/**是否从首页进入，"1"为是，"0"为否*/
	private String isFromWhere;
	/**58链金额和勾选、介绍*/
	private TextView transfer_lian_text;
	/**58链的图片是否勾选*/
	private ImageView transfer_lian_img;
	/**
	 * Partner voucher row. It is shown only when the server allows it and the balance is above
	 * zero.
	 */
	private LinearLayout transfer_parterq_ly;
	/**
	 * Toggle image for the partner voucher. Turning it on clears the personal, merchant and
	 * merchant-voucher flags.
	 */
	private ImageView transfer_parterq_img;
	/**
	 * Shows the partner voucher balance as "(可抵用 ￥ x)".
	 */
	private TextView transfer_parterq_text;
	/**中讯联图片*/
	private ImageView transfer_zxlian_img;
	/**
	 * Shows the zxChain balance, or "(0.00CHL)" when the server value is negative.
	 */
	private TextView transfer_zxlian_text;
	/**
	 * Group-leader voucher row, hidden unless rc_ticket_show allows it and rc_ticket is positive.
	 */
	private LinearLayout transfer_tuanzq_ly;
	/**
	 * Toggle image for the group-leader voucher; it is exclusive with the chains, the partner
	 * voucher and cash.
	 */
	private ImageView transfer_tuanzq_img;
	/**
	 * Shows the group-leader voucher balance.
	 */
	private TextView transfer_tuanzq_text;
	/**普通头部和购物车头部布局*/
	private LinearLayout normal_ll,cartgo_ll;
	/**购物车的数量*/
	private TextView cartgo_num;
	/**购物车的总金额*/
	private TextView cartgo_mon,cartgo_jf;
	/**
	 * Merchant voucher row. getZYQuan shows it only when user_ispay.u_mer_ispay is not 0.
	 */
	private LinearLayout transfer_voucher_ly;
	/**
	 * Shows the merchant voucher's ticket_balance.
	 */
	private TextView transfer_voucher_text;
	/**
	 * Toggle image for the merchant voucher (zyquan).
	 */
	private ImageView transfer_voucher_img;

	/**商家详情，包含返点率和抵用券信息*/
	private MerchantBelowBean merchantBelowBean;
	/**
	 * Title of the payment method picked last. Turning a personal, merchant or merchant-voucher
	 * deduction off marks this title selected again in map.
	 */
	private String payname;
	/**
	 * Merchant details from the Intent's "bean" extra. They are read only when zflb is "5", to
	 * fill the application fields of the request.
	 */
	private MyMerchantDetailsBean mybean;
	/**合伙人支付成功后打开的页面地址*/
	public static String ParterPayOKUrl = "lzf/home/Mall/isok";
	/**支付标识*/
	private String flag;
	/**
	 * Draws the payment method rows and their checked state from list and map.
	 */
	private PayWayAdapter adapter;
	/**
	 * Payment methods parsed from the server's ptinfo array, in server order. Index 0 is the
	 * default choice.
	 */
	private List<PayWayBean> list = new ArrayList<PayWayBean>();
	/**
	 * Selection state keyed by method title. Normally one entry is true. All are false when the
	 * chosen deductions cover the whole order or a chain is used, and methods with equal titles
	 * share one entry.
	 */
	private Map<String, Boolean> map = new HashMap<String, Boolean>();
	/**
	 * Password attempts left. It starts at 5, is replaced by the server's zfcwcs in getData and
	 * onResume, and by errmsg when a create-order reply has errcode 35. At 0 the pay button
	 * refuses voucher payment.
	 */
	private int zfcwcs=5;
	/**
	 * Password typed in popPswad. toPay replaces it with its MD5 before sending it as zfmm, and it
	 * is reset to "" after a wrong-password reply. An empty value means the request carries no
	 * zfmm.
	 */
	private String mm = "";
    /**银行卡*/
    private String bankcard = "";

	/**
	 * Reads the "flag" extra before init because init uses it to pick the header, then registers
	 * the WeChat result receiver that onDestroy unregisters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer);
		myApplication = (MyApplication) getApplication();
		if (loader == null)
		{loader = new Loader(TransferActivity.this, R.style.loader);}
		// Flag "wrj" selects the cart header. "gjwd", "gys" and "hhr" choose which page opens
		// after a successful Alipay payment.
		flag = getIntent().getStringExtra("flag");
		init();
		// The WeChat payment result arrives as a broadcast with this action rather than as an
		// activity result.
		IntentFilter wxfilter = new IntentFilter();
		wxfilter.addAction("android.intent.action.WX_PAY");
		registerReceiver(myReceiver, wxfilter);
	}
	/**
	 * On the WX_PAY broadcast it opens PayOKActivity, passes the broadcast's errCode on (or ""
	 * when it is missing), and closes this screen.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (intent.getAction().equals("android.intent.action.WX_PAY")) {
				Intent mintent = new Intent(TransferActivity.this, PayOKActivity.class);
				mintent.putExtra("errCode",!StringUtils.isEmpty(intent.getStringExtra("errCode"))?intent.getStringExtra("errCode"):"");
				startActivity(mintent);
				finish();
			}
		}
	};
	/**
	 * 初始化
	 */
	public void init() {

		// Binds every view and click listener before the Intent-driven visibility rules below
		// touch them. init then calls getData and only afterwards sets the list click handler.
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("支付");
		title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
		title_back_ly.setOnClickListener(this);
		transfer_head_img = (ImageView) findViewById(R.id.transfer_head_img);
		transfer_num_text = (TextView) findViewById(R.id.transfer_num_text);
		transfer_enter_btn = (Button) findViewById(R.id.transfer_enter_btn);
		transfer_enter_btn.setOnClickListener(this);
		transfer_perquan_text = (TextView) findViewById(R.id.transfer_perquan_text);
		transfer_shquan_text = (TextView) findViewById(R.id.transfer_shquan_text);
		transfer_perquan_img = (ImageView) findViewById(R.id.transfer_perquan_img);
		transfer_shquan_img = (ImageView) findViewById(R.id.transfer_shquan_img);
		transfer_perquan_img.setOnClickListener(this);
		transfer_shquan_img.setOnClickListener(this);
		transfer_name_text = (TextView) findViewById(R.id.transfer_name_text);
		transfer_note_text = (TextView) findViewById(R.id.transfer_note_text);
		transfer_lv = (ListView) findViewById(R.id.transfer_lv);
		transfer_quan_ly = (LinearLayout) findViewById(R.id.transfer_quan_ly);
		transfer_voucher_text = (TextView) findViewById(R.id.transfer_voucher_text);
		transfer_voucher_img = (ImageView) findViewById(R.id.transfer_voucher_img);
		transfer_voucher_ly = (LinearLayout) findViewById(R.id.transfer_voucher_ly);
		transfer_lian_text = (TextView) findViewById(R.id.transfer_lian_text);
		transfer_lian_img = (ImageView) findViewById(R.id.transfer_lian_img);
		transfer_lian_ly = (LinearLayout) findViewById(R.id.transfer_lian_ly);
		transfer_parterq_text = (TextView) findViewById(R.id.transfer_parterq_text);
		transfer_parterq_img = (ImageView) findViewById(R.id.transfer_parterq_img);
		transfer_parterq_ly = (LinearLayout) findViewById(R.id.transfer_parterq_ly);
		transfer_parterq_img.setOnClickListener(this);
		transfer_zxlian_text = (TextView) findViewById(R.id.transfer_cxlian_text);
		transfer_zxlian_img = (ImageView) findViewById(R.id.transfer_cxlian_img);
		transfer_zxlian_img.setOnClickListener(this);
		transfer_tuanzq_ly = (LinearLayout) findViewById(R.id.transfer_tuanz_ly);
		transfer_tuanzq_text = (TextView) findViewById(R.id.transfer_tuanz_text);
		transfer_tuanzq_img = (ImageView) findViewById(R.id.transfer_tuanz_img);
		transfer_tuanzq_img.setOnClickListener(this);
		normal_ll = findViewById(R.id.normal_header);
		cartgo_ll = findViewById(R.id.cartgo_header);
		cartgo_num = findViewById(R.id.cartgo_num_tv);
		cartgo_mon = findViewById(R.id.cartgo_mon_tv);
		cartgo_jf = findViewById(R.id.cartgo_jf_tv);
		transfer_lian_img.setOnClickListener(this);
		transfer_voucher_img.setOnClickListener(this);
		// Any flag other than "wrj", including a missing one, shows the normal header.
		if(!StringUtils.isEmpty(flag)&&flag.equals("wrj")){
			normal_ll.setVisibility(View.GONE);
			cartgo_ll.setVisibility(View.VISIBLE);
		}else{
			normal_ll.setVisibility(View.VISIBLE);
			cartgo_ll.setVisibility(View.GONE);
		}
		//这些支付类别不显示券
		if (getIntent().getStringExtra("zflb")!=null&&(getIntent().getStringExtra("zflb").equals("3")||getIntent().getStringExtra("zflb").equals("5")||getIntent().getStringExtra("zflb").equals("7")||getIntent().getStringExtra("zflb").equals("77")||getIntent().getStringExtra("zflb").equals("17"))) {
			transfer_quan_ly.setVisibility(View.GONE);

		}
		//判断转账是否能抵券
		if (getIntent().getStringExtra("onoff")!=null){
			// Runs after the zflb check, so onoff "1" shows the voucher area again even for zflb
			// 3, 5, 7, 77 or 17. An onoff value other than "0" or "1" leaves the earlier choice in
			// place.
			if(getIntent().getStringExtra("onoff").equals("1")){
				transfer_quan_ly.setVisibility(View.VISIBLE);
			}else if(getIntent().getStringExtra("onoff").equals("0")){
				transfer_quan_ly.setVisibility(View.GONE);
			}
		}
		/********************上一个页面传过来的数据*******************/
		if(getIntent().getBooleanExtra("isfromwhere",false)){
			// Sent as "isfromwhere" in the zflb 8 and 9 request bodies.
			isFromWhere = "1";
		}else{
			isFromWhere = "0";
		}
		Intent intent = getIntent();
		// An empty sid is kept as "" so that getData's comparisons and the form fields never see
		// null.
		sid = !StringUtils.isEmpty(intent.getStringExtra("sid"))?intent.getStringExtra("sid"):"";
		// With a coupon the payable amount comes from "ticketprice". The zflb 9 body still sends
		// the Intent's "money" extra.
		if(!StringUtils.isEmpty(intent.getStringExtra("coupon_id"))){
			money = intent.getStringExtra("ticketprice");
		}else{
			money = intent.getStringExtra("money");
		}
		headimg = intent.getStringExtra("headimg");
		sname = intent.getStringExtra("sname");
		out_trade_no = intent.getStringExtra("out_trade_no");
		/**********************************************************************/
		if (!StringUtils.isEmpty(money))
		{amount = Double.parseDouble(money);}

		// The first display shows the raw money, or 0.00 when money is empty. getZYQuan later
		// overwrites it with the rate-adjusted amount.
		transfer_num_text.setText("￥: " + (df.format(amount)));
		transfer_name_text.setText("收款人:" + sname);
		transfer_enter_btn.setText("支付 ￥:" + (df.format(amount)));
		if(!StringUtils.isEmpty(headimg)){
			// A value with "|" is split, and its fourth part (index 3) is the image path; for
			// example "a|b|c|d" loads "d". The "http" test looks at the whole headimg string, and
			// paths that fail it get Url.TXSERVICE in front.
			if (headimg.contains("|")) {
				String[] str = headimg.split("\\|");
				if (headimg.startsWith("http")) {
					Imagload(str[3], TransferActivity.this, transfer_head_img);
				}else
				{
					Imagload(Url.TXSERVICE + str[3], TransferActivity.this, transfer_head_img);

				}
			}else {
				if (headimg.startsWith("http")) {
					Imagload(headimg, TransferActivity.this, transfer_head_img);
				}else
				{Imagload(Url.TXSERVICE + headimg, TransferActivity.this, transfer_head_img);}

			}
		}else {
			// With no head image the fixed drawable is used instead.
			transfer_head_img.setBackgroundResource(R.drawable.life);
		}
		// The adapter keeps the same list and map objects, so getData fills them in place and then
		// calls notifyDataSetChanged.
		adapter = new PayWayAdapter(this, list, map);
		transfer_lv.setAdapter(adapter);
		//获取用户信息
		getData();
		// Picking a payment method is ignored when a chain is selected, and also when the button
		// shows a zero amount. Example: the text "确认支付 ￥:12.50" is parsed from after the ":" to
		// 12.50, which allows the choice, while "￥:0.00" blocks it.
		transfer_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(lian.equals("1")||zxlian.equals("1")){
					return;
				}
				String mon = transfer_enter_btn.getText().toString();
				// Parses the amount back out of the button text, so every text set on the button
				// must keep a number after its last-inserted ":".
				Double money = Double.parseDouble(mon.substring(mon.indexOf(":")+1,mon.length()));
				if (money>0)
				{
					//判断标识是否已经选过，如果选过，则什么都不做
					if(map.get(list.get(position).getTitle())){
						return;
					}
					//带有cash参数时，任何支付方式都可以选择
					if (getIntent().getStringExtra("cash")!=null){
						// With the "cash" extra any method may be chosen. Every entry is cleared
						// and only the tapped title is set to true.
						for (int i = 0; i < map.size(); i++) {
							map.put(list.get(i).getTitle(), false);
						}
						map.put(list.get(position).getTitle(), true);
						payname = list.get(position).getTitle();
						//使用58链支付
						if(lian.equals("1")){
							transferWay = "8";
						}
						//使用中讯联支付
						else if(zxlian.equals("1")){
							transferWay = "24";
						}else
						{transferWay = list.get(position).getPaytype();}

						adapter.notifyDataSetChanged();

					}else{
						//现金支付不可选
						if (list.get(position).getPaytype().equals("9")) {
							AppUtil.showToastExit(TransferActivity.this, "此订单不支持现金支付！");
						}else{
							for (int i = 0; i < map.size(); i++) {
								map.put(list.get(i).getTitle(), false);
							}
							map.put(list.get(position).getTitle(), true);
							payname = list.get(position).getTitle();
							//使用58链支付
							if(lian.equals("1")){
								transferWay = "8";
							}
							//使用中讯联支付
							else if(zxlian.equals("1")){
								transferWay = "24";
							}else
							{transferWay = list.get(position).getPaytype();}

							adapter.notifyDataSetChanged();
						}
					}

				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		// Each voucher case below returns early when an exclusive choice is active. Each
		// recomputes amount from order_amount and the flags that remain on, then syncs the button
		// text and the method selection.
		switch (v.getId()) {
			case R.id.title_back_ly://标题栏返回
				finish();
				break;
			// When any deduction flag is on, the order needs the voucher password, so a user
			// without one (zfmm "0") is sent to SetPasswordActivity. A user who has one enters it
			// through popPswad, but only while attempts remain. Without deductions, paytype "10"
			// asks for a bank card first, and every other method goes straight to toPay.
			case R.id.transfer_enter_btn://支付
				//勾选了任意一种券或链时需要输入支付密码，否则直接支付
				if (sjquan.equals("1") || grquan.equals("1") || zyquan.equals("1")||lian.equals("1")||parterquan.equals("1")||zxlian.equals("1")||tuanzquan.equals("1")) {
					//跳转输入支付密码界面进行支付
					if(bean.getZfmm().equals("0")){
						// Shown when the server reports zfmm "0". Going to settings does not retry
						// the payment; onResume refetches the user info on return.
						CustomDialog.Builder builder = new CustomDialog.Builder(TransferActivity.this);
						builder.setMessage("您还未设置券的支付密码，请设置后再使用");
						//设置你的操作事项
						builder.setPositiveButton("去设置",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										Intent intent = new Intent(TransferActivity.this, SetPasswordActivity.class);
										startActivity(intent);
									}
								});

						builder.setNegativeButton("取消",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}else {
						// Once zfcwcs reaches 0, voucher payment stays blocked until getData,
						// onResume or a create-order reply changes the count.
						if (zfcwcs>0) {
							popPswad();
						}else {
							AppUtil.showToastExit(TransferActivity.this,"输入支付密码错误次数已达上限，无法使用券支付！");
						}

					}
				} else {
					// Paytype "10" goes through showAddBancardDialog, which calls toPay only after
					// a card number of at least 16 characters is entered.
					if(transferWay.equals("10")){
						//弹出银行卡对话框
						showAddBancardDialog();
					}else {
						toPay();
						break;
					}
				}
				break;
			// The personal voucher cannot be combined with a chain, cash (paytype "9"), the
			// partner voucher or the group-leader voucher. It can stack with the merchant voucher
			// (sj) and the merchant discount voucher (zy).
			case R.id.transfer_perquan_img://个人券
				//已选择58链、现金、合伙人券、中讯联或团长券时不能使用个人券
				if (lian.equals("1")||transferWay.equals("9")||parterquan.equals("1")||zxlian.equals("1")||tuanzquan.equals("1")) {
					return;
				} else {
					// gr is 0 when the server balance was zero or negative, so the toggle just
					// shows a toast.
					if(gr == 0){
						AppUtil.showToastExit(TransferActivity.this,"您还未获得个人58券");
						break;
					}else{
						// Branches on which of sj and zy are already on, so that amount always
						// equals order_amount minus every active deduction among gr, sj and zy.
						if(sjquan.equals("1")&&zyquan.equals("1")){
							//勾选个人券上
							if(grquan.equals("0")){
								//仍有待付金额时才能勾选
								if (amount > 0) {
									grquan = "1";
									transfer_perquan_img.setImageResource(R.drawable.on);
									// Example: order_amount 100, sj 30, zy 10 and gr 20 give 100 -
									// 10 - 30 - 20 = 40, shown as "确认支付 ￥:40.00". With gr 80 the
									// result is -20, so amount is clamped to 0 and every method is
									// deselected.
									amount = order_amount - zy - sj - gr;
									if (amount > 0) {
										transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
									} else {
										// When the deductions cover everything, no payment method
										// is marked, and the list click handler then rejects picks
										// because the button shows 0.00.
										amount = 0;
										if (list.size() > 0) {
											for (int i = 0; i < map.size(); i++) {
												map.put(list.get(i).getTitle(), false);
											}
											adapter.notifyDataSetChanged();
										}

										transfer_enter_btn.setText("确认支付 ￥:0.00");
									}
								}
							}else{
								//取消勾选，重新计算支付金额
								grquan = "0";
								transfer_perquan_img.setImageResource(R.drawable.off);
								// Turning the voucher off restores the amount without gr and marks
								// payname again. Example: 100 - 10 - 30 = 60.
								amount = order_amount - zy - sj;
								if (amount > 0) {
									transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
								} else {
									amount = 0;
									transfer_enter_btn.setText("确认支付 ￥:0.00");
								}
								if (list.size() > 0) {
									for (int i = 0; i < map.size(); i++) {
										map.put(list.get(i).getTitle(), false);
									}
									map.put(payname, true);
									adapter.notifyDataSetChanged();
								}

							}

						}else {
							// Only zy is on: when set, the deduction is order_amount - zy - gr.
							if(zyquan.equals("1")){
								if(grquan.equals("0")){
									//仍有待付金额时才能勾选
									if (amount > 0) {
										grquan = "1";
										transfer_perquan_img.setImageResource(R.drawable.on);
										amount = order_amount - zy - gr;
										if (amount > 0) {
											transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
										} else {
											amount = 0;
											if (list.size() > 0) {
												for (int i = 0; i < map.size(); i++) {
													map.put(list.get(i).getTitle(), false);
												}
												adapter.notifyDataSetChanged();
											}

											transfer_enter_btn.setText("确认支付 ￥:0.00");
										}
									}
								}else{
									//取消勾选，重新计算支付金额
									grquan = "0";
									transfer_perquan_img.setImageResource(R.drawable.off);
									amount = order_amount - zy ;
									if (amount > 0) {
										transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
									} else {
										amount = 0;
										transfer_enter_btn.setText("确认支付 ￥:0.00");
									}
									if (list.size() > 0) {
										for (int i = 0; i < map.size(); i++) {
											map.put(list.get(i).getTitle(), false);
										}
										map.put(payname, true);
										adapter.notifyDataSetChanged();
									}

								}
							}else{
								// Only sj is on: when set, the deduction is order_amount - sj -
								// gr.
								if (sjquan.equals("1")) {
									if (grquan.equals("0")) {
										//仍有待付金额时才能勾选
										if (amount > 0) {
											grquan = "1";
											transfer_perquan_img.setImageResource(R.drawable.on);
											amount = order_amount - sj - gr;
											if (amount > 0) {
												transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
											} else {
												amount = 0;
												if (list.size() > 0) {
													for (int i = 0; i < map.size(); i++) {
														map.put(list.get(i).getTitle(), false);
													}
													adapter.notifyDataSetChanged();
												}

												transfer_enter_btn.setText("确认支付 ￥:0.00");
											}
										}
									} else {
										//取消勾选，重新计算支付金额
										grquan = "0";
										transfer_perquan_img.setImageResource(R.drawable.off);
										amount = order_amount -  sj;
										if (amount > 0) {
											transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
										} else {
											amount = 0;
											transfer_enter_btn.setText("确认支付 ￥:0.00");
										}
										if (list.size() > 0) {
											for (int i = 0; i < map.size(); i++) {
												map.put(list.get(i).getTitle(), false);
											}
											map.put(payname, true);
											adapter.notifyDataSetChanged();
										}

									}
								} else {
									// No other stacking voucher is on, so the result depends on gr
									// alone. This branch does not check amount > 0 before setting
									// the voucher.
									if (grquan.equals("0")) {
										grquan = "1";
										transfer_perquan_img.setImageResource(R.drawable.on);
										amount = order_amount - gr;
										if (amount > 0) {
											transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
										} else {
											amount = 0;
											if (list.size() > 0) {
												for (int i = 0; i < map.size(); i++) {
													map.put(list.get(i).getTitle(), false);
												}
												adapter.notifyDataSetChanged();
											}

											transfer_enter_btn.setText("确认支付 ￥:0.00");
										}
									} else {
										grquan = "0";
										transfer_perquan_img.setImageResource(R.drawable.off);
										// With nothing deducted the full order_amount is shown
										// again, and no clamp is needed.
										amount = order_amount ;
										transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
										if (list.size() > 0) {
											for (int i = 0; i < map.size(); i++) {
												map.put(list.get(i).getTitle(), false);
											}
											map.put(payname, true);
											adapter.notifyDataSetChanged();
										}

									}
								}
							}

						}

					}
				}
				break;
			// Mirrors the personal voucher case for sj, with the same exclusions and the same
			// stacking rule across gr, sj and zy.
			case R.id.transfer_shquan_img://商家券
				if (lian.equals("1")||transferWay.equals("9")||parterquan.equals("1")||zxlian.equals("1")||tuanzquan.equals("1")) {
					return;
				} else {
					// A zero merchant balance only shows a toast and leaves every flag unchanged.
					if(sj == 0){
						AppUtil.showToastExit(TransferActivity.this,"您还未获得商家58券");
						break;
					}else{
						if(grquan.equals("1")&&zyquan.equals("1")){
							//勾选商家券
							if(sjquan.equals("0")){
								//仍有待付金额时才能勾选
								if (amount > 0) {
									sjquan = "1";
									transfer_shquan_img.setImageResource(R.drawable.on);
									// Example: order_amount 100 with gr 20, zy 10 and sj 30 all on
									// gives 100 - 30 - 10 - 20 = 40.
									amount = order_amount - sj - zy - gr;
									if (amount > 0) {
										transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
									} else {
										amount = 0;
										if (list.size() > 0) {
											for (int i = 0; i < map.size(); i++) {
												map.put(list.get(i).getTitle(), false);
											}
											adapter.notifyDataSetChanged();
										}

										transfer_enter_btn.setText("确认支付 ￥:0.00");
									}
								}
							}else{
								//取消勾选，重新计算支付金额
								sjquan = "0";
								transfer_shquan_img.setImageResource(R.drawable.off);
								// Turning sj off keeps the other two deductions: 100 - 10 - 20 =
								// 70 in the same example.
								amount = order_amount - zy - gr;
								if (amount > 0) {
									transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
								} else {
									amount = 0;
									transfer_enter_btn.setText("确认支付 ￥:0.00");
								}
								if (list.size() > 0) {
									for (int i = 0; i < map.size(); i++) {
										map.put(list.get(i).getTitle(), false);
									}
									map.put(payname, true);
									adapter.notifyDataSetChanged();
								}

							}

						}else {
							// Only zy is on besides this voucher, so sj and zy are the deductions.
							if(zyquan.equals("1")){
								if(sjquan.equals("0")){
									//仍有待付金额时才能勾选
									if (amount > 0) {
										sjquan = "1";
										transfer_shquan_img.setImageResource(R.drawable.on);
										amount = order_amount - sj - zy;
										if (amount > 0) {
											transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
										} else {
											amount = 0;
											if (list.size() > 0) {
												for (int i = 0; i < map.size(); i++) {
													map.put(list.get(i).getTitle(), false);
												}
												adapter.notifyDataSetChanged();
											}

											transfer_enter_btn.setText("确认支付 ￥:0.00");
										}
									}
								}else{
									//取消勾选，重新计算支付金额
									sjquan = "0";
									transfer_shquan_img.setImageResource(R.drawable.off);
									amount = order_amount - zy;
									if (amount > 0) {
										transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
									} else {
										amount = 0;
										transfer_enter_btn.setText("确认支付 ￥:0.00");
									}
									if (list.size() > 0) {
										for (int i = 0; i < map.size(); i++) {
											map.put(list.get(i).getTitle(), false);
										}
										map.put(payname, true);
										adapter.notifyDataSetChanged();
									}

								}
							}else{
								// Only gr is on besides this voucher, so sj and gr are the
								// deductions.
								if (grquan.equals("1")) {
									if (sjquan.equals("0")) {
										//仍有待付金额时才能勾选
										if (amount > 0) {
											sjquan = "1";
											transfer_shquan_img.setImageResource(R.drawable.on);
											amount = order_amount - sj - gr;
											if (amount > 0) {
												transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
											} else {
												amount = 0;
												if (list.size() > 0) {
													for (int i = 0; i < map.size(); i++) {
														map.put(list.get(i).getTitle(), false);
													}
													adapter.notifyDataSetChanged();
												}

												transfer_enter_btn.setText("确认支付 ￥:0.00");
											}
										}
									} else {
										sjquan = "0";
										transfer_shquan_img.setImageResource(R.drawable.off);
										amount = order_amount - gr;
										if (amount > 0) {
											transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
										} else {
											amount = 0;
											transfer_enter_btn.setText("确认支付 ￥:0.00");
										}
										if (list.size() > 0) {
											for (int i = 0; i < map.size(); i++) {
												map.put(list.get(i).getTitle(), false);
											}
											map.put(payname, true);
											adapter.notifyDataSetChanged();
										}

									}
								} else {
									// No other stacking voucher is on, so sj alone is subtracted,
									// without an amount > 0 check.
									if (sjquan.equals("0")) {
										sjquan = "1";
										transfer_shquan_img.setImageResource(R.drawable.on);
										amount = order_amount - sj;
										if (amount > 0) {
											transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
										} else {
											amount = 0;
											if (list.size() > 0) {
												for (int i = 0; i < map.size(); i++) {
													map.put(list.get(i).getTitle(), false);
												}
												adapter.notifyDataSetChanged();
											}

											transfer_enter_btn.setText("确认支付 ￥:0.00");
										}
									} else {
										sjquan = "0";
										transfer_shquan_img.setImageResource(R.drawable.off);
										amount = order_amount ;
										transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
										if (list.size() > 0) {
											for (int i = 0; i < map.size(); i++) {
												map.put(list.get(i).getTitle(), false);
											}
											map.put(payname, true);
											adapter.notifyDataSetChanged();
										}

									}
								}
							}

						}

					}
				}
				break;
			// Chain payment replaces every deduction and payment method. Setting it forces
			// transferWay "8", shows the full order_amount, clears every method and turns off all
			// six other flags, including zxlian. The amount field itself is left as it was.
			case R.id.transfer_lian_img://58链
				if(chain == 0){
					AppUtil.showToastExit(TransferActivity.this, "你还未获得58链");
					return;
				}else{
					// Cash, the partner voucher, the other chain and the group-leader voucher
					// block this toggle. The personal and merchant vouchers do not block it,
					// because setting the chain clears them.
					if (transferWay.equals("9") || parterquan.equals("1") || zxlian.equals("1")||tuanzquan.equals("1")) {
						return;
					} else {
						if(lian.equals("0")){
							lian = "1";
							transfer_lian_img.setImageResource(R.drawable.on);
							transferWay = "8";
							transfer_enter_btn.setText("确认支付 ￥:" + (df.format(order_amount)));
							if (list.size() > 0) {
								// Clears every method so the list shows nothing selected while
								// paytype "8" is in use.
								for (int i = 0; i < list.size(); i++) {
									map.put(list.get(i).getTitle(), false);
								}
								//如果是8，则展示没有任何支付方式
								adapter.notifyDataSetChanged();
							}

							grquan = "0";
							transfer_perquan_img.setImageResource(R.drawable.off);
							sjquan = "0";
							transfer_shquan_img.setImageResource(R.drawable.off);
							zyquan = "0";
							transfer_voucher_img.setImageResource(R.drawable.off);
							parterquan = "0";
							transfer_parterq_img.setImageResource(R.drawable.off);
							tuanzquan = "0";
							transfer_tuanzq_img.setImageResource(R.drawable.off);
							zxlian = "0";
							transfer_zxlian_img.setImageResource(R.drawable.off);

						}else {
							// Turning the chain off selects the first listed method and its
							// paytype. The voucher flags cleared on the way in stay off.
							lian = "0";
							transfer_lian_img.setImageResource(R.drawable.off);
							transfer_enter_btn.setText("确认支付 ￥:" + (df.format(order_amount)));
							if (list.size() > 0) {
								for (int i = 0; i < list.size(); i++) {
									map.put(list.get(i).getTitle(), false);
								}
								map.put(list.get(0).getTitle(), true);
								transferWay = list.get(0).getPaytype();
								adapter.notifyDataSetChanged();
							}

						}


					}

				}
				break;
			// The partner voucher stands alone: it subtracts parterq from order_amount and clears
			// the personal, merchant and merchant-voucher flags. Example: order_amount 100 with
			// parterq 30 gives 70.00.
			case R.id.transfer_parterq_img://合伙人专用券

				if(parterq ==0){
					AppUtil.showToastExit(TransferActivity.this, "你还未获得合伙人专用券");
					return;
				}else{
					if (transferWay.equals("9") || lian.equals("1") || zxlian.equals("1")||tuanzquan.equals("1")) {
						return;
					} else {
						if(parterquan.equals("0")){
							parterquan = "1";
							transfer_parterq_img.setImageResource(R.drawable.on);
							// Every method is deselected on this path even when an amount remains,
							// and no method is reselected.
							amount = order_amount - parterq;
							if (list.size() > 0) {
								for (int i = 0; i < map.size(); i++) {
									map.put(list.get(i).getTitle(), false);
								}
								adapter.notifyDataSetChanged();
							}
							if (amount > 0) {
								transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
							} else {
								amount = 0;
								transfer_enter_btn.setText("确认支付 ￥:0.00");
							}

							grquan = "0";
							transfer_perquan_img.setImageResource(R.drawable.off);
							sjquan = "0";
							transfer_shquan_img.setImageResource(R.drawable.off);
							zyquan = "0";
							transfer_voucher_img.setImageResource(R.drawable.off);

						}else {
							parterquan = "0";
							transfer_parterq_img.setImageResource(R.drawable.off);
							// Turning it off resets amount to the full order_amount and selects
							// the first listed method.
							amount = order_amount;
							transfer_enter_btn.setText("确认支付 ￥:" + (df.format(order_amount)));
							if (list.size() > 0) {
								for (int i = 0; i < list.size(); i++) {
									map.put(list.get(i).getTitle(), false);
								}
								map.put(list.get(0).getTitle(), true);
								transferWay = list.get(0).getPaytype();
								adapter.notifyDataSetChanged();
							}


						}


					}

				}
				break;

			// Works like the chain toggle, but forces transferWay "24" and turns the chain ("8")
			// off.
			case R.id.transfer_cxlian_img://中讯联
				if(zxchain == 0){
					AppUtil.showToastExit(TransferActivity.this, "你还未获得中香链");
					return;
				}else{

					if (transferWay.equals("9") || parterquan.equals("1") || lian.equals("1")||tuanzquan.equals("1")) {
						return;
					} else {
						// Setting it shows the full order_amount, clears every method and turns
						// off every voucher and the other chain.
						if(zxlian.equals("0")){
							zxlian = "1";
							transfer_zxlian_img.setImageResource(R.drawable.on);
							transferWay = "24";
							transfer_enter_btn.setText("确认支付 ￥:" + (df.format(order_amount)));
							//取消之前选的券和支付方式
							if (list.size() > 0) {
								for (int i = 0; i < list.size(); i++) {
									map.put(list.get(i).getTitle(), false);
								}
								adapter.notifyDataSetChanged();
							}

							lian = "0";
							transfer_lian_img.setImageResource(R.drawable.off);
							grquan = "0";
							transfer_perquan_img.setImageResource(R.drawable.off);
							sjquan = "0";
							transfer_shquan_img.setImageResource(R.drawable.off);
							zyquan = "0";
							transfer_voucher_img.setImageResource(R.drawable.off);
							parterquan = "0";
							transfer_parterq_img.setImageResource(R.drawable.off);
							tuanzquan = "0";
							transfer_tuanzq_img.setImageResource(R.drawable.off);
						}else {
							// Turning it off selects the first method and takes over its paytype,
							// as the other exclusive toggles do.
							zxlian = "0";
							transfer_zxlian_img.setImageResource(R.drawable.off);
							transfer_enter_btn.setText("确认支付 ￥:" + (df.format(order_amount)));
							if (list.size() > 0) {
								for (int i = 0; i < list.size(); i++) {
									map.put(list.get(i).getTitle(), false);
								}
								map.put(list.get(0).getTitle(), true);
								transferWay = list.get(0).getPaytype();
								adapter.notifyDataSetChanged();
							}

						}


					}

				}

				break;
			// The group-leader voucher subtracts tuanzq from order_amount and clears the three
			// stacking vouchers. Methods are deselected only when it covers the whole amount; for
			// example order_amount 50 with tuanzq 80 gives 0.00.
			case R.id.transfer_tuanz_img:
				if(tuanzq ==0){
					AppUtil.showToastExit(TransferActivity.this, "你还未获得团长消费券");
					return;
				}else{
					// It cannot be combined with cash, the partner voucher or either chain.
					if (transferWay.equals("9") || parterquan.equals("1") || zxlian.equals("1")||lian.equals("1")) {
						return;
					} else {
						if(tuanzquan.equals("0")){
							tuanzquan = "1";
							transfer_tuanzq_img.setImageResource(R.drawable.on);
							amount = order_amount - tuanzq;

							if (amount > 0) {
								transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
							} else {
								amount = 0;
								if (list.size() > 0) {
									for (int i = 0; i < map.size(); i++) {
										map.put(list.get(i).getTitle(), false);
									}
									adapter.notifyDataSetChanged();
								}
								transfer_enter_btn.setText("确认支付 ￥:0.00");
							}

							grquan = "0";
							transfer_perquan_img.setImageResource(R.drawable.off);
							sjquan = "0";
							transfer_shquan_img.setImageResource(R.drawable.off);
							zyquan = "0";
							transfer_voucher_img.setImageResource(R.drawable.off);
						}else {
							tuanzquan = "0";
							transfer_tuanzq_img.setImageResource(R.drawable.off);
							// Turning it off restores the full amount and selects the first listed
							// method.
							amount = order_amount;
							transfer_enter_btn.setText("确认支付 ￥:" + (df.format(order_amount)));
							if (list.size() > 0) {
								for (int i = 0; i < list.size(); i++) {
									map.put(list.get(i).getTitle(), false);
								}
								map.put(list.get(0).getTitle(), true);
								transferWay = list.get(0).getPaytype();
								adapter.notifyDataSetChanged();
							}


						}


					}
				}
				break;
			// Mirrors the personal and merchant voucher cases for zy. The row appears only when
			// getZYQuan allowed merchant-voucher payment.
			case R.id.transfer_voucher_img://商家抵用券
				if (lian.equals("1")||transferWay.equals("9")||parterquan.equals("1")||zxlian.equals("1")||tuanzquan.equals("1")) {
					return;
				} else {
					if(zy == 0){
						AppUtil.showToastExit(TransferActivity.this,"您还未获得商家抵用券");
						break;
					}else{
						if(sjquan.equals("1")&&grquan.equals("1")){
							//勾选商家抵用券
							if(zyquan.equals("0")){
								//仍有待付金额时才能勾选
								if (amount > 0) {
									zyquan = "1";
									transfer_voucher_img.setImageResource(R.drawable.on);
									// Example: order_amount 100 with sj 30, gr 20 and zy 10 gives
									// 40.00. A value at or below zero is clamped to 0 and clears
									// every method.
									amount = order_amount - sj - zy - gr;
									if (amount > 0) {
										transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
									} else {
										amount = 0;
										if (list.size() > 0) {
											for (int i = 0; i < map.size(); i++) {
												map.put(list.get(i).getTitle(), false);
											}
											adapter.notifyDataSetChanged();
										}

										transfer_enter_btn.setText("确认支付 ￥:0.00");
									}
								}
							}else{
								//取消勾选，重新计算支付金额
								zyquan = "0";
								transfer_voucher_img.setImageResource(R.drawable.off);
								// Turning zy off keeps sj and gr: 100 - 30 - 20 = 50.
								amount = order_amount - sj - gr;
								if (amount > 0) {
									transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
								} else {
									amount = 0;
									transfer_enter_btn.setText("确认支付 ￥:0.00");
								}
								if (list.size() > 0) {
									for (int i = 0; i < map.size(); i++) {
										map.put(list.get(i).getTitle(), false);
									}
									map.put(payname, true);
									adapter.notifyDataSetChanged();
								}

							}

						}else {
							// Only sj is on besides zy, so the deduction is order_amount - sj -
							// zy.
							if(sjquan.equals("1")){
								if(zyquan.equals("0")){
									//仍有待付金额时才能勾选
									if (amount > 0) {
										zyquan = "1";
										transfer_voucher_img.setImageResource(R.drawable.on);
										amount = order_amount - sj - zy;
										if (amount > 0) {
											transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
										} else {
											amount = 0;
											if (list.size() > 0) {
												for (int i = 0; i < map.size(); i++) {
													map.put(list.get(i).getTitle(), false);
												}
												adapter.notifyDataSetChanged();
											}

											transfer_enter_btn.setText("确认支付 ￥:0.00");
										}
									}
								}else{
									//取消勾选，重新计算支付金额
									zyquan = "0";
									transfer_voucher_img.setImageResource(R.drawable.off);
									amount = order_amount - sj;
									if (amount > 0) {
										transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
									} else {
										amount = 0;
										transfer_enter_btn.setText("确认支付 ￥:0.00");
									}
									if (list.size() > 0) {
										for (int i = 0; i < map.size(); i++) {
											map.put(list.get(i).getTitle(), false);
										}
										map.put(payname, true);
										adapter.notifyDataSetChanged();
									}

								}
							}else{
								// Only gr is on besides zy, so the deduction is order_amount - zy
								// - gr.
								if (grquan.equals("1")) {
									if (zyquan.equals("0")) {
										//仍有待付金额时才能勾选
										if (amount > 0) {
											zyquan = "1";
											transfer_voucher_img.setImageResource(R.drawable.on);
											amount = order_amount - zy - gr;
											if (amount > 0) {
												transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
											} else {
												amount = 0;
												if (list.size() > 0) {
													for (int i = 0; i < map.size(); i++) {
														map.put(list.get(i).getTitle(), false);
													}
													adapter.notifyDataSetChanged();
												}

												transfer_enter_btn.setText("确认支付 ￥:0.00");
											}
										}
									} else {
										//取消勾选，重新计算支付金额
										zyquan = "0";
										transfer_voucher_img.setImageResource(R.drawable.off);
										amount = order_amount - gr;
										if (amount > 0) {
											transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
										} else {
											amount = 0;
											transfer_enter_btn.setText("确认支付 ￥:0.00");
										}
										if (list.size() > 0) {
											for (int i = 0; i < map.size(); i++) {
												map.put(list.get(i).getTitle(), false);
											}
											map.put(payname, true);
											adapter.notifyDataSetChanged();
										}

									}
								} else {
									// No other stacking voucher is on, so zy alone is subtracted.
									if (zyquan.equals("0")) {
										zyquan = "1";
										transfer_voucher_img.setImageResource(R.drawable.on);
										amount = order_amount - zy;
										if (amount > 0) {
											transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
										} else {
											amount = 0;
											if (list.size() > 0) {
												for (int i = 0; i < map.size(); i++) {
													map.put(list.get(i).getTitle(), false);
												}
												adapter.notifyDataSetChanged();
											}

											transfer_enter_btn.setText("确认支付 ￥:0.00");
										}
									} else {
										zyquan = "0";
										transfer_voucher_img.setImageResource(R.drawable.off);
										amount = order_amount ;
										transfer_enter_btn.setText("确认支付 ￥:" + (df.format(amount)));
										if (list.size() > 0) {
											for (int i = 0; i < map.size(); i++) {
												map.put(list.get(i).getTitle(), false);
											}
											map.put(payname, true);
											adapter.notifyDataSetChanged();
										}

									}
								}
							}

						}

					}
				}
				break;
		}
	}

	/**
	 * 获取用户个人信息
	 **/
	public void getData() {
		// The "timestamp" field carries the stored "token" preference value, as in every request
		// of this screen. product_id falls back to "" when the extra is missing.
		FormBody.Builder builder = new FormBody.Builder()
				.add("commparam", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "commparam", ""))
				.add("timestamp", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "token", ""))
				.add("product_id", !StringUtils.isEmpty(getIntent().getStringExtra("product_id"))?getIntent().getStringExtra("product_id") : "")
				.add("sid", sid);
		// A failed request does nothing, so bean stays null and the methods list stays empty. The
		// response fills bean, the balances, the visible rows and the payment methods.
		Httphelper.OkHttpPost(TransferActivity.this, myApplication.getURL() + Url.Payinfo, builder.build(),
				new Httphelper.OnDataFinish() {
					@Override
					public void onFail() {
					}

					@Override
					public void OnSuccess(String data) {
						Trace.e("SHANGSIGNSGN",data);
						try {
							JSONObject jsonObject = new JSONObject(data);
							if (jsonObject.getInt("errcode")==0) {
								//解析data
								JSONObject object = jsonObject.getJSONObject("data");
								// A null bean stops parsing here, so neither the payment methods
								// nor the rebate lookup run.
								bean = GsonUtil.parseGson(object.getString("userinfo"), UserinfoBean.class);
								if (bean==null) {
									AppUtil.showToastExit(TransferActivity.this, "获取券数量异常，请联系客服！");
									return;
								}
								// Attempts left, checked on the pay button before the password
								// popup opens.
								zfcwcs = bean.getZfcwcs();

								// Negative balances are shown as 0.00 and stored as 0, so the
								// toggles treat them as "not received".
								if (Double.parseDouble(bean.getGrquan())<0) {
									transfer_perquan_text.setText("(可抵用 ￥ 0.00)");
									gr = 0;
								} else {
									transfer_perquan_text.setText("(可抵用 ￥ " + bean.getGrquan() + ")");
									gr = Double.parseDouble(bean.getGrquan());
								}
								if (Double.parseDouble(bean.getSjquan())<0) {
									transfer_shquan_text.setText("(可抵用 ￥ 0.00)");
									sj = 0;
								} else {
									transfer_shquan_text.setText("(可抵用 ￥ " + bean.getSjquan() + ")");
									sj = Double.parseDouble(bean.getSjquan());
								}
								//获取用户银行卡号
								bankcard = bean.getBankcard();
								//这些店铺不调用getZYQuan接口，直接使用money金额
								if (sid.equals("44") || sid.equals("55")||sid.equals("77")||sid.equals("88")){
									// For these sids the base amount is money unchanged, and
									// amount keeps the value init parsed from money. Every other
									// sid waits for getZYQuan to apply the rebate rate.
									order_amount = Double.parseDouble(money);
								}else {
									//1.要先获取到返点率，再乘以应付金额
									getZYQuan();
								}


								//58链开关，关闭为0，不显示，开启为1显示
								if (bean.getShowLian().equals("0")) {
									transfer_lian_ly.setVisibility(View.GONE);
								} else {
									transfer_lian_ly.setVisibility(View.VISIBLE);
									// The chain balance is read only when the row is shown, so
									// chain stays 0 when it is hidden.
									if (Double.parseDouble(bean.getLian()) < 0) {
										transfer_lian_text.setText("(0.00)");
										chain = 0;
									} else {
										transfer_lian_text.setText("(" + bean.getLian() + ")");
										chain = Double.parseDouble(bean.getLian());
									}
								}
								//中讯联金额
								if (Double.parseDouble(bean.getZxChain()) < 0) {
									transfer_zxlian_text.setText("(0.00CHL)");
									zxchain = 0;
								} else {
									transfer_zxlian_text.setText("(" + bean.getZxChain() + ")");
									zxchain = Double.parseDouble(bean.getZxChain());
								}
								//显示合伙人消费券，为0时不显示
								if (!StringUtils.isEmpty(bean.getShow_parter_quan()) && bean.getShow_parter_quan().equals("0")) {
									//如果是0则消失
									transfer_parterq_ly.setVisibility(View.GONE);
								}
								else if(!StringUtils.isEmpty(bean.getShow_parter_quan()) && Double.parseDouble(bean.getParter_quan()) > 0){
									// The row shows only when show_parter_quan is non-empty, not
									// "0", and the balance is positive. An empty flag hides the
									// row and leaves parterq at 0.
									transfer_parterq_ly.setVisibility(View.VISIBLE);
									transfer_parterq_text.setText("(可抵用 ￥ " + bean.getParter_quan() + ")");
                                    parterq = Double.parseDouble(bean.getParter_quan());
								}
								else{
									transfer_parterq_ly.setVisibility(View.GONE);

								}
								//显示团长消费券，为0时不显示
								if (!StringUtils.isEmpty(bean.getRc_ticket_show()) && bean.getRc_ticket_show().equals("0")) {
									transfer_tuanzq_ly.setVisibility(View.GONE);
								} else if (!StringUtils.isEmpty(bean.getRc_ticket())&&Double.parseDouble(bean.getRc_ticket()) > 0){
									transfer_tuanzq_ly.setVisibility(View.VISIBLE);
									transfer_tuanzq_text.setText("(可抵用 ￥ " + bean.getRc_ticket() + ")");
									tuanzq = Double.parseDouble(bean.getRc_ticket());
								}else {
									transfer_tuanzq_ly.setVisibility(View.GONE);
								}

								// pay_type is a JSON string nested inside data, so it is parsed a
								// second time. Its ptinfo is a string-encoded array as well.
								JSONObject object1 = new JSONObject(object.optString("pay_type"));
								transfer_note_text.setText(object1.getString("qrateintro"));
								JSONArray array = new JSONArray(object1.getString("ptinfo"));
								// An empty ptinfo leaves the earlier list and map untouched.
								if (array.length() > 0) {
									list.clear();
									//默认选中第一个，记录他的支付方式
									for (int i = 0; i < array.length(); i++) {
										// This local bean shadows the field, which keeps the user
										// info. The first entry becomes the default selection, and
										// it sets both transferWay and payname.
										PayWayBean bean = GsonUtil.parseGson(array.getString(i), PayWayBean.class);
										list.add(bean);
										if(i ==0){
											map.put(bean.getTitle(),true);
											transferWay = bean.getPaytype();
											payname = bean.getTitle();
										}else{
											map.put(bean.getTitle(),false);
										}

									}
									adapter.notifyDataSetChanged();
								}
							}else{
								// A non-zero errcode shows the server's msg and leaves the
								// screen's state unchanged.
								AppUtil.showToastExit(TransferActivity.this, jsonObject.optString("msg"));
							}


						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 调用签名接口
	 */
	public void toPay() {

		// Builds the create-order form from the "zflb" extra, which must be present, and the
		// current flags. It posts it to CreateOrder and dispatches the returned payinfo by type.
		// Every exception is caught and printed.
		try {
			//微信支付方式需要先检查是否安装微信客户端
			if (amount > 0&&(transferWay.equals("4") || transferWay.equals("1") || transferWay.equals("6")) && !AppUtil.isApp(TransferActivity.this, "com.tencent.mm")){
				CustomDialog.Builder builder = new CustomDialog.Builder(TransferActivity.this);
				builder.setMessage("您未安装微信客户端，请选择其他支付方式！");
				//设置你的操作事项
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				return;
			}else {
				// The loader is dismissed in both the failure and success callbacks of the request
				// below.
				loader.showDailog(loader);
				FormBody body = null;
				// zflb 7 and 77 send no voucher flags. They add the hf and phone extras, and zfmm
				// when a password was entered.
				if(getIntent().getStringExtra("zflb").equals("7")||getIntent().getStringExtra("zflb").equals("77")){
					if (!mm.equals("")) {
						// The entered password is replaced in place by its MD5, so zfmm carries
						// the hash and mm no longer holds the plain text.
						mm = StringUtils.MD5(mm);
						body = new FormBody.Builder()
								.add("commparam", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "commparam", ""))
								.add("timestamp", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "token", ""))
								.add("amount", money)
						.add("sid", sid).add("zfmm", mm).add("zflb", getIntent().getStringExtra("zflb")).add("zftype", transferWay)
								.add("hf", getIntent().getStringExtra("hf")).add("phone", getIntent().getStringExtra("phone"))
								.add("bankcard",bankcard).build();
					} else {
						body = new FormBody.Builder()
								.add("commparam", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "commparam", ""))
								.add("timestamp", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "token", ""))
								.add("amount", money)
						.add("sid", sid).add("zflb", getIntent().getStringExtra("zflb")).add("zftype", transferWay)
								.add("hf", getIntent().getStringExtra("hf")).add("phone", getIntent().getStringExtra("phone"))
								.add("bankcard",bankcard).build();
					}
				}else if (getIntent().getStringExtra("zflb").equals("8")) {
					// zflb 8 sends every voucher flag except the chains, plus product fields.
					// Missing product extras are sent as "".
					if (!mm.equals("")) {
						mm = StringUtils.MD5(mm);
						body = new FormBody.Builder()
								.add("commparam", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "commparam", ""))
								.add("timestamp", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "token", ""))
								.add("amount", money).add("grquan", grquan)
								.add("sjquan", sjquan).add("zyquan", zyquan).add("parter_quan", parterquan)
								.add("rc_ticket",tuanzquan).add("sid", sid)
								.add("zflb", getIntent().getStringExtra("zflb")).add("zftype", transferWay)
								.add("proid", getIntent().getStringExtra("proid")!=null?getIntent().getStringExtra("proid"):"")
								.add("pronum", getIntent().getStringExtra("pronum")!=null?getIntent().getStringExtra("pronum"):"")
								.add("address", getIntent().getStringExtra("address")!=null?getIntent().getStringExtra("address"):"")
								.add("zfmm", mm)
                                .add("bankcard",bankcard)
								.add("spec_list_id", getIntent().getStringExtra("spec_list_id")!=null?getIntent().getStringExtra("spec_list_id"):"")
								.add("isfromwhere", isFromWhere)
								.build();

					}else {
						body = new FormBody.Builder()
								.add("commparam", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "commparam", ""))
								.add("timestamp", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "token", ""))
								.add("amount", money).add("grquan", grquan)
								.add("sjquan", sjquan).add("zyquan", zyquan).add("parter_quan", parterquan)
								.add("rc_ticket",tuanzquan).add("sid", sid)
                                .add("zflb", getIntent().getStringExtra("zflb")).add("zftype", transferWay)
								.add("proid", getIntent().getStringExtra("proid")!=null?getIntent().getStringExtra("proid"):"")
								.add("pronum", getIntent().getStringExtra("pronum")!=null?getIntent().getStringExtra("pronum"):"")
								.add("address", getIntent().getStringExtra("address")!=null?getIntent().getStringExtra("address"):"")
								.add("spec_list_id", getIntent().getStringExtra("spec_list_id")!=null?getIntent().getStringExtra("spec_list_id"):"")
                                .add("bankcard",bankcard)
								.add("isfromwhere", isFromWhere)
								.build();

					}
				}else if(getIntent().getStringExtra("zflb").equals("9")) {
					// zflb 9 sends the raw Intent "money" as both amount and OPW_amount, and
					// copies the delivery and product extras as OPW_ fields. Missing extras become
					// "", and OPW_price falls back to "0".
					if (!mm.equals("")) {
						mm = StringUtils.MD5(mm);
						body = new FormBody.Builder()
								.add("commparam", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "commparam", ""))
								.add("timestamp", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "token", ""))
								.add("grquan", grquan).add("sjquan", sjquan).add("zyquan", zyquan)
								.add("parter_quan", parterquan).add("rc_ticket",tuanzquan)
								.add("sid", sid).add("zflb", getIntent().getStringExtra("zflb"))
								.add("zftype", transferWay).add("zfmm", mm).add("amount", getIntent().getStringExtra("money"))
								.add("OPW_amount", getIntent().getStringExtra("money"))
								.add("OPW_address_id", !StringUtils.isEmpty(getIntent().getStringExtra("address_id"))?getIntent().getStringExtra("address_id"):"")
								.add("OPW_area", !StringUtils.isEmpty(getIntent().getStringExtra("area"))?getIntent().getStringExtra("area"):"")
								.add("OPW_city", !StringUtils.isEmpty(getIntent().getStringExtra("city"))?getIntent().getStringExtra("city"):"")
								.add("OPW_province", !StringUtils.isEmpty(getIntent().getStringExtra("province"))?getIntent().getStringExtra("province"):"")
								.add("OPW_deliver_address", !StringUtils.isEmpty(getIntent().getStringExtra("deliver_address"))?getIntent().getStringExtra("deliver_address"):"")
								.add("OPW_deliver_phone", !StringUtils.isEmpty(getIntent().getStringExtra("deliver_phone"))?getIntent().getStringExtra("deliver_phone"):"")
								.add("OPW_deliver_user", !StringUtils.isEmpty(getIntent().getStringExtra("deliver_user"))?getIntent().getStringExtra("deliver_user"):"")
								.add("OPW_extra_info", !StringUtils.isEmpty(getIntent().getStringExtra("extra_info"))?getIntent().getStringExtra("extra_info"):"")
								.add("OPW_integral", !StringUtils.isEmpty(getIntent().getStringExtra("integral"))?getIntent().getStringExtra("integral"):"")
								.add("OPW_name", !StringUtils.isEmpty(getIntent().getStringExtra("name"))?getIntent().getStringExtra("name"):"")
								.add("OPW_price", !StringUtils.isEmpty(getIntent().getStringExtra("price"))?getIntent().getStringExtra("price"):"0")
								.add("OPW_product_id", !StringUtils.isEmpty(getIntent().getStringExtra("product_id"))?getIntent().getStringExtra("product_id"):"")
								.add("OPW_provider_id", !StringUtils.isEmpty(getIntent().getStringExtra("provider_id"))?getIntent().getStringExtra("provider_id"):"")
								.add("OPW_quantity", !StringUtils.isEmpty(getIntent().getStringExtra("quantity"))?getIntent().getStringExtra("quantity"):"")
								.add("OPW_rebate", !StringUtils.isEmpty(getIntent().getStringExtra("rebate"))?getIntent().getStringExtra("rebate"):"")
								.add("OPW_rebate_price", !StringUtils.isEmpty(getIntent().getStringExtra("rebate_price"))?getIntent().getStringExtra("rebate_price"):"")
								.add("OPW_site_id", !StringUtils.isEmpty(getIntent().getStringExtra("site_id"))?getIntent().getStringExtra("site_id"):"")
								.add("OPW_stock_id", !StringUtils.isEmpty(getIntent().getStringExtra("stock_id"))?getIntent().getStringExtra("stock_id"):"")
								.add("OPW_type_id", !StringUtils.isEmpty(getIntent().getStringExtra("type_id"))?getIntent().getStringExtra("type_id"):"")
								.add("OPW_weight", !StringUtils.isEmpty(getIntent().getStringExtra("weight"))?getIntent().getStringExtra("weight"):"")
								.add("OPW_pic", !StringUtils.isEmpty(getIntent().getStringExtra("pic"))?getIntent().getStringExtra("pic"):"")
								.add("coupon_id",!StringUtils.isEmpty(getIntent().getStringExtra("coupon_id"))?getIntent().getStringExtra("coupon_id"):"")
								.add("bankcard",bankcard)
								.add("isfromwhere", isFromWhere)
								.build();

					}else {
						body = new FormBody.Builder()
								.add("commparam", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "commparam", ""))
								.add("timestamp", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "token", ""))
								.add("grquan", grquan).add("sjquan", sjquan).add("zyquan", zyquan)
								.add("parter_quan", parterquan).add("rc_ticket",tuanzquan)
								.add("sid", sid).add("zflb", getIntent().getStringExtra("zflb"))
								.add("zftype", transferWay).add("amount", getIntent().getStringExtra("money"))
								.add("OPW_amount", getIntent().getStringExtra("money"))
								.add("OPW_address_id", !StringUtils.isEmpty(getIntent().getStringExtra("address_id"))?getIntent().getStringExtra("address_id"):"")
								.add("OPW_area", !StringUtils.isEmpty(getIntent().getStringExtra("area"))?getIntent().getStringExtra("area"):"")
								.add("OPW_city", !StringUtils.isEmpty(getIntent().getStringExtra("city"))?getIntent().getStringExtra("city"):"")
								.add("OPW_province", !StringUtils.isEmpty(getIntent().getStringExtra("province"))?getIntent().getStringExtra("province"):"")
								.add("OPW_deliver_address", !StringUtils.isEmpty(getIntent().getStringExtra("deliver_address"))?getIntent().getStringExtra("deliver_address"):"")
								.add("OPW_deliver_phone", !StringUtils.isEmpty(getIntent().getStringExtra("deliver_phone"))?getIntent().getStringExtra("deliver_phone"):"")
								.add("OPW_deliver_user", !StringUtils.isEmpty(getIntent().getStringExtra("deliver_user"))?getIntent().getStringExtra("deliver_user"):"")
								.add("OPW_extra_info", !StringUtils.isEmpty(getIntent().getStringExtra("extra_info"))?getIntent().getStringExtra("extra_info"):"")
								.add("OPW_integral", !StringUtils.isEmpty(getIntent().getStringExtra("integral"))?getIntent().getStringExtra("integral"):"")
								.add("OPW_name", !StringUtils.isEmpty(getIntent().getStringExtra("name"))?getIntent().getStringExtra("name"):"")
								.add("OPW_price", !StringUtils.isEmpty(getIntent().getStringExtra("price"))?getIntent().getStringExtra("price"):"0")
								.add("OPW_product_id", !StringUtils.isEmpty(getIntent().getStringExtra("product_id"))?getIntent().getStringExtra("product_id"):"")
								.add("OPW_provider_id", !StringUtils.isEmpty(getIntent().getStringExtra("provider_id"))?getIntent().getStringExtra("provider_id"):"")
								.add("OPW_quantity", !StringUtils.isEmpty(getIntent().getStringExtra("quantity"))?getIntent().getStringExtra("quantity"):"")
								.add("OPW_rebate", !StringUtils.isEmpty(getIntent().getStringExtra("rebate"))?getIntent().getStringExtra("rebate"):"")
								.add("OPW_rebate_price", !StringUtils.isEmpty(getIntent().getStringExtra("rebate_price"))?getIntent().getStringExtra("rebate_price"):"")
								.add("OPW_site_id", !StringUtils.isEmpty(getIntent().getStringExtra("site_id"))?getIntent().getStringExtra("site_id"):"")
								.add("OPW_stock_id", !StringUtils.isEmpty(getIntent().getStringExtra("stock_id"))?getIntent().getStringExtra("stock_id"):"")
								.add("OPW_type_id", !StringUtils.isEmpty(getIntent().getStringExtra("type_id"))?getIntent().getStringExtra("type_id"):"")
								.add("OPW_weight", !StringUtils.isEmpty(getIntent().getStringExtra("weight"))?getIntent().getStringExtra("weight"):"")
								.add("OPW_pic", !StringUtils.isEmpty(getIntent().getStringExtra("pic"))?getIntent().getStringExtra("pic"):"")
								.add("coupon_id", !StringUtils.isEmpty(getIntent().getStringExtra("coupon_id"))?getIntent().getStringExtra("coupon_id"):"")
								.add("bankcard",bankcard)
								.add("isfromwhere", isFromWhere)
								.build();

					}
				}else if (getIntent().getStringExtra("zflb").equals("12")){
					// zflb 12 sends the personal, merchant and merchant-voucher flags, plus the
					// "order_id" extra as hb_orderid.
					if (!mm.equals("")) {
						mm = StringUtils.MD5(mm);
						body = new FormBody.Builder()
								.add("commparam", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "commparam", ""))
								.add("timestamp", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "token", ""))
								.add("amount", money).add("grquan", grquan)
								.add("sjquan", sjquan).add("zyquan", zyquan)
								.add("sid", sid).add("zfmm", mm)
								.add("zflb", getIntent().getStringExtra("zflb")).add("zftype", transferWay)
								.add("hb_orderid",  getIntent().getStringExtra("order_id"))
                                .add("bankcard",bankcard)
								.build();

					}else {
						body = new FormBody.Builder()
								.add("commparam", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "commparam", ""))
								.add("timestamp", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "token", ""))
								.add("amount", money).add("grquan", grquan)
								.add("sjquan", sjquan).add("zyquan", zyquan)
								.add("sid", sid)
								.add("zflb", getIntent().getStringExtra("zflb")).add("zftype", transferWay)
								.add("hb_orderid", getIntent().getStringExtra("order_id"))
                                .add("bankcard",bankcard)
								.build();

					}
				}else if (getIntent().getStringExtra("zflb").equals("16")){
					// zflb 16 matches zflb 12, but sends the "fshb_orderid" extra instead.
					if (!mm.equals("")) {
						mm = StringUtils.MD5(mm);
						body = new FormBody.Builder()
								.add("commparam", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "commparam", ""))
								.add("timestamp", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "token", ""))
								.add("amount", money).add("grquan", grquan)
								.add("sjquan", sjquan).add("zyquan", zyquan)
								.add("sid", sid).add("zfmm", mm)
								.add("zflb", getIntent().getStringExtra("zflb")).add("zftype", transferWay)
								.add("fshb_orderid",  getIntent().getStringExtra("fshb_orderid"))
                                .add("bankcard",bankcard)
								.build();

					}else {
						body = new FormBody.Builder()
								.add("commparam", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "commparam", ""))
								.add("timestamp", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "token", ""))
								.add("amount", money).add("grquan", grquan)
								.add("sjquan", sjquan).add("zyquan", zyquan)
								.add("sid", sid)
								.add("zflb", getIntent().getStringExtra("zflb")).add("zftype", transferWay)
								.add("fshb_orderid", getIntent().getStringExtra("fshb_orderid"))
                                .add("bankcard",bankcard)
								.build();

					}
				}else if (getIntent().getStringExtra("zflb").equals("5")){
					// zflb 5 sends no voucher flags. When a "bean" extra is present its
					// application fields are copied in, with missing values sent as "" and
					// supplier defaulting to "0".
					mybean = (MyMerchantDetailsBean)getIntent().getSerializableExtra("bean");
					if(mybean != null){

						String mName = !StringUtils.isEmpty(mybean.getM_name())?mybean.getM_name():"";
						String masterName = !StringUtils.isEmpty(mybean.getMaster_name())?mybean.getMaster_name():"";
						String phone = !StringUtils.isEmpty(mybean.getPhone())?mybean.getPhone():"";
						String province = mybean.getProvince()!=null?mybean.getProvince():"";
						String city = mybean.getCity()!=null?mybean.getCity():"";
						String county = mybean.getCounty()!=null?mybean.getCounty():"";
						String pfRate = mybean.getPf_rate()!=null?mybean.getPf_rate():"";
						String typeid = mybean.getTypeid()!=null?mybean.getTypeid():"";
						String supplierTypeid = mybean.getSupplier_typeid()!=null?mybean.getSupplier_typeid():"";
						String upBelow = mybean.getUp_below()!=null?mybean.getUp_below():"";
						body = new FormBody.Builder()
								.add("commparam", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "commparam", ""))
								.add("timestamp", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "token", ""))
								.add("amount", money)
								.add("sid", sid).add("zflb", getIntent().getStringExtra("zflb"))
								.add("zftype", transferWay).add("sjtjr", getIntent().getStringExtra("sjtjr")).add("bankcard",bankcard)
								.add("m_name", mName)
								.add("master_name", masterName)
								.add("phone", phone)
								.add("province", province)
								.add("city", city)
								.add("county", county)
								.add("pf_rate", pfRate)
								.add("typeid", typeid)
								.add("supplier_typeid", supplierTypeid)
								.add("up_below",upBelow)
								.add("supplier",!StringUtils.isEmpty(getIntent().getStringExtra("supplier"))?getIntent().getStringExtra("supplier"):"0")
								.build();
					}else {
						// The merchant screens pay the fee of an application already made, and
						// hand over no form.
						body = new FormBody.Builder()
								.add("commparam", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "commparam", ""))
								.add("timestamp", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "token", ""))
								.add("amount", money)
								.add("sid", sid).add("zflb", getIntent().getStringExtra("zflb"))
								.add("zftype", transferWay).add("sjtjr", !StringUtils.isEmpty(getIntent().getStringExtra("sjtjr"))?getIntent().getStringExtra("sjtjr"):"").add("bankcard",bankcard)
								.build();
					}
				}else if (getIntent().getStringExtra("zflb").equals("17")){
                    // zflb 17 sends neither voucher flags nor a password, matching init, which
                    // hides the voucher area for it.
                    body = new FormBody.Builder()
                            .add("commparam", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "commparam", ""))
                            .add("timestamp", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "token", ""))
                            .add("amount", money)
                            .add("sid", sid)
                            .add("zftype", transferWay)
                            .add("zflb", getIntent().getStringExtra("zflb"))
                            .add("bankcard",bankcard)
                            .build();
				}else {
					// Any other zflb sends the personal, merchant, merchant-voucher and
					// group-leader flags, but no parter_quan.
					if (!mm.equals("")) {
						mm = StringUtils.MD5(mm);
						 body = new FormBody.Builder()
								.add("commparam", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "commparam", ""))
								.add("timestamp", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "token", ""))
								.add("amount", money).add("grquan", grquan)
								.add("sjquan", sjquan).add("zyquan", zyquan).add("rc_ticket",tuanzquan)
								.add("sid", sid).add("zfmm", mm)
								.add("zflb", getIntent().getStringExtra("zflb")).add("zftype", transferWay)
								.add("bankcard",bankcard).build();

					}else {
						body = new FormBody.Builder()
								.add("commparam", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "commparam", ""))
								.add("timestamp", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "token", ""))
								.add("amount", money).add("grquan", grquan)
								.add("sjquan", sjquan).add("zyquan", zyquan).add("rc_ticket",tuanzquan)
								.add("sid", sid)
								.add("zflb", getIntent().getStringExtra("zflb")).add("zftype", transferWay)
								.add("bankcard",bankcard).build();

					}
				}

				// On errcode 0 the reply either confirms a voucher-only payment or carries
				// payinfo, whose type chooses the SDK or page. Errcodes 12 and 5 show the login
				// prompt, and 35 updates the attempts left.
				Httphelper.OkHttpPost(TransferActivity.this, myApplication.getURL() + Url.CreateOrder, body, new Httphelper.OnDataFinish() {
					@Override
					public void onFail() {
						loader.dismissDailog();
						AppUtil.showToastExit(TransferActivity.this, "网络异常，请稍后重试");
					}

					@Override
					public void OnSuccess(String data) {
						Trace.e("ZHIFU", data);
						loader.dismissDailog();
						try {
							JSONObject jsonObject = new JSONObject(data);
							if (jsonObject.getInt("errcode")==0) {
								//解析data
								JSONObject object = jsonObject.getJSONObject("data");
								// The order id is stored before the payment branches so that it
								// survives when this screen finishes.
								orderId = object.getString("orderid");
								SharedPreferenceUtil.sendData(TransferActivity.this,"orderid", orderId);
								QuanPayBean bean = GsonUtil.parseGson(jsonObject.getString("data"),QuanPayBean.class);
								// quanzf "1" means the deductions settled the order, so no SDK is
								// launched and the completion page opens directly.
								if (bean!=null&&!StringUtils.isEmpty(bean.getQuanzf())&&bean.getQuanzf().equals("1")){
									//全额券支付成功，跳转到支付完成页面
									Intent intent = new Intent(TransferActivity.this, PayOKActivity.class);
									startActivity(intent);
									finish();
								}else {
									//解析payinfo
									NewOrderBean bean2 = GsonUtil.parseGson(object.getString("payinfo"), NewOrderBean.class);
									// charx holds the payment data. It is the Alipay order string,
									// the WeChat prepay id, a token or a page URL, depending on
									// type.
									final String orderInfo = bean2.getCharx();
									if (bean2.getType().toString().equals("0")) {
										// payV2 blocks until Alipay returns, so it runs on a new
										// thread and posts its result map to mHandler with what =
										// SDK_PAY_FLAG.
										Runnable payRunnable = new Runnable() {
											@Override
											public void run() {
												PayTask alipay = new PayTask(TransferActivity.this);
												Map<String, String> result = alipay.payV2(orderInfo, true);

												Message msg = new Message();
												msg.what = SDK_PAY_FLAG;
												msg.obj = result;
												mHandler.sendMessage(msg);
											}
										};

										// 必须异步调用
										Thread payThread = new Thread(payRunnable);
										payThread.start();
										loader.dismissDailog();
									} else if (bean2.getType().toString().equals("4")) {
										// Type "4" builds a WeChat PayReq from the prepay id, the
										// configured app and partner ids, a fresh nonce and a
										// timestamp in seconds.
										IWXAPI msgApi = WXAPIFactory.createWXAPI(TransferActivity.this, null);
										// 将该app注册到微信
										msgApi.registerApp(Url.WX_APPID);
										PayReq request = new PayReq();
										request.appId = Url.WX_APPID;
										request.partnerId = Url.WX_PARTNERID;
										request.prepayId = orderInfo;
										request.packageValue = "Sign=WXPay";
										request.nonceStr = genNonceStr();
										request.timeStamp = String.valueOf(genTimeStamp());

										// The signature is an MD5 over the request fields joined
										// as key=value in alphabetical key order, with the
										// merchant key appended last, then upper-cased.
										String sign = MD5Utils.getMessageDigest
												(("appid=" + Url.WX_APPID
														+ "&noncestr=" + request.nonceStr
														+ "&package=" + "Sign=WXPay"
														+ "&partnerid=" + Url.WX_PARTNERID
														+ "&prepayid=" + orderInfo
														+ "&timestamp=" + request.timeStamp
														+ "&key="
														+ Url.WX_KEY).getBytes());
										request.sign = sign.toUpperCase();
										// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
										msgApi.sendReq(request);
										loader.dismissDailog();
									} else if (bean2.getType().toString().equals("1")) {

									// Type "1" passes orderInfo as token_id to
									// PrisaliaCenter.startPrisalia, together with the fixed
									// merchant and terminal fields. A failure is only printed.
									try {
										JSONObject dataJsonObj = new JSONObject();
										dataJsonObj.put("busi_code","PRE_PAY");
										dataJsonObj.put("merchant_no","YOUR_PRISALIA_MERCHANT_NO");
										dataJsonObj.put("terminal_no","YOUR_PRISALIA_TERMINAL_NO");
										dataJsonObj.put("token_id",orderInfo);
										dataJsonObj.put("access_type","2");
										dataJsonObj.put("reserved1","");
										dataJsonObj.put("reserved2","");
										dataJsonObj.put("reserved3","");
										PrisaliaCenter.startPrisalia(TransferActivity.this,dataJsonObj,"用户付款");

									} catch (Exception e) {
										e.printStackTrace();
									}

									loader.dismissDailog();
								}else if (bean2.getType().toString().equals("10")) {
									// Type "10" opens FastPaymentActivity with charx as its "url"
									// extra.
									Intent intent2 = new Intent(TransferActivity.this, FastPaymentActivity.class);
									intent2.putExtra("url", bean2.getCharx());
									startActivity(intent2);
									loader.dismissDailog();
								}else if (bean2.getType().toString().equals("5")) {
									// Type "5" opens SevenActivity with the same value as its
									// "url" extra.
									Intent intent2 = new Intent(TransferActivity.this, SevenActivity.class);
									intent2.putExtra("url", orderInfo);
									startActivity(intent2);
									loader.dismissDailog();
								}else if (bean2.getType().toString().equals("6")) {

									// Type "6" starts PayPlugin's app payment with orderInfo as
									// its token and the WeChat app type. Any other type does
									// nothing further.
									RequestMsg msg = new RequestMsg();
									msg.setTokenId(orderInfo);
									msg.setTradeType(MainApplication.WX_APP_TYPE);
									msg.setAppId(Url.WX_APPID);
									PayPlugin.unifiedAppPay(TransferActivity.this, msg);
									loader.dismissDailog();

								}
								}
							}else {
								// Errcode 12 or 5 opens the login tip dialog. Any other error
								// shows the server's msg.
								if (jsonObject.getInt("errcode")==12|jsonObject.getInt("errcode")==5) {
									AppUtil.showLogintipDailog(TransferActivity.this);
								}else {
									AppUtil.showToastExit(TransferActivity.this, jsonObject.getString("msg"));
									//判断是否是支付密码错误
									if (jsonObject.getInt("errcode")==35){
										//更新状态
										zfcwcs = jsonObject.getInt("errmsg");
										// After a wrong password, errmsg holds the attempts left
										// and the stored hash is cleared, so the next voucher
										// payment asks for the password again.
										mm = "";
									}

								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/** 支付宝support回调Handler */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Runs on the main thread with the Alipay result map posted by the payment thread.
		public void handleMessage(Message msg) {
			try {
				// Only SDK_PAY_FLAG messages are handled, and every exception in the handling is
				// printed and dropped.
				if(msg.what == SDK_PAY_FLAG) {
					loader.dismissDailog();
					// PayResult reads resultStatus and result out of the map that payV2 returned.
					PayResult payResult = new PayResult((Map) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					//判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						//根据支付标识跳转到对应的支付完成页
						if (!StringUtils.isEmpty(flag)&&flag.equals("gjwd")) {
							// Status "9000" picks the completion page from flag. "gjwd", "gys" and
							// "hhr" have their own targets, and anything else, including no flag,
							// goes to PayOKActivity.
							Intent intent = new Intent(TransferActivity.this, WdPayOkAcitivity.class);
							startActivity(intent);
							finish();
						} else if(!StringUtils.isEmpty(flag)&&flag.equals("gys")){
							Intent intent = new Intent(TransferActivity.this, MerchantPayOkAcitivity.class);
							startActivity(intent);
							finish();
						}
						else if(!StringUtils.isEmpty(flag)&&flag.equals("hhr")){
							//合伙人支付成功后打开网页
							Intent intent = new Intent(TransferActivity.this, CommonWebActivity.class);
							// The partner page URL is the server base URL followed by
							// ParterPayOKUrl, and flag is passed on as "type".
							intent.putExtra("url",myApplication.getURL().concat(ParterPayOKUrl));
							intent.putExtra("type",flag);
							startActivity(intent);
							finish();
						}
						else
						{
							Intent intent = new Intent(TransferActivity.this, PayOKActivity.class);
							startActivity(intent);
							finish();
						}


					} else if(TextUtils.equals(resultStatus, "8000")) {
						// Status "8000" and "4000" open PayOKActivity with the code in
						// "resultState" so that the page can tell them apart.
						Intent intent = new Intent(TransferActivity.this, PayOKActivity.class);
						intent.putExtra("resultState", "8000");
						startActivity(intent);
						finish();

					}else if(TextUtils.equals(resultStatus, "4000")) {
						Intent intent = new Intent(TransferActivity.this, PayOKActivity.class);
						intent.putExtra("resultState", "4000");
						startActivity(intent);
						finish();
					} else if(TextUtils.equals(resultStatus, "6001")) {
						// Status "6001" keeps this screen open with a cancel toast, so the user
						// can pick another method.
						AppUtil.showToastExit(TransferActivity.this, "已取消支付");

					} else {
						// Any other status opens PayOKActivity without a resultState extra.
						Intent intent = new Intent(TransferActivity.this, PayOKActivity.class);
						startActivity(intent);
						finish();
						}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * 生成随机串
	 */

	private String genNonceStr() {
		// Random string for the WeChat nonceStr. The same value is signed and sent, which the
		// signature needs.
		return StringUtils.genNonceStr();
	}

	private long genTimeStamp() {
		// Unix time in seconds, as the WeChat timeStamp expects; for example 123456789 ms gives
		// 123456.
		return System.currentTimeMillis() / 1000;
	}
	/**
	 * 弹出支付密码输入框 pop_password
	 */
	public void popPswad() {
		// Shows the password pad at the bottom of the window. Finishing input stores mm and
		// continues to the bank card dialog or toPay.
		View vPop = LayoutInflater.from(this).inflate(R.layout.pop_password, null);
		final PasswordView passwordView =  vPop.findViewById(R.id.pswd_view);
		// Full width and content height, and focusable so that the pad receives the touch input.
		final PopupWindow popupWindow=new PopupWindow(vPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.showAtLocation(transfer_head_img, Gravity.BOTTOM, 0, 0);
		//设置输入完成回调
		passwordView.setOnFinishInput(new OnPasswordInputFinish() {
			@Override
			public void inputFinish() {
				// Keeps the plain password until toPay hashes it.
				mm = passwordView.getStrPassword();
				popupWindow.dismiss();
				// Paytype "10" needs a card number even after the password, so the bank card
				// dialog calls toPay instead.
				if(transferWay.equals("10")){
					//弹出银行卡对话框
					showAddBancardDialog();
				}else{
					toPay();
				}
			}
		});
		// Cancelling only closes the popup, and mm keeps its previous value.
		passwordView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Opens SetPasswordActivity while the popup stays showing.
		passwordView.getForgetTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//忘记密码
				Intent intent = new Intent(TransferActivity.this,SetPasswordActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Refetches the user info each time the screen resumes, including right after onCreate, so a
	 * password set elsewhere is seen on return. Only bean, zfcwcs, gr and sj are refreshed, and
	 * the payment list and row visibility are left alone.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// A failed request does not dismiss this loader.
		loader.showDailog(loader);
		FormBody.Builder builder = new FormBody.Builder()
				.add("commparam", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "commparam", ""))
				.add("timestamp", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "token", ""))
				.add("product_id", !StringUtils.isEmpty(getIntent().getStringExtra("product_id"))?getIntent().getStringExtra("product_id") : "")
				.add("sid", sid);
		Httphelper.OkHttpPost(TransferActivity.this, myApplication.getURL() + Url.Payinfo, builder.build(),
				new Httphelper.OnDataFinish() {
					@Override
					public void onFail() {
					}

					@Override
					public void OnSuccess(String data) {
                        loader.dismissDailog();
						try {
							JSONObject jsonObject = new JSONObject(data);
							if (jsonObject.getInt("errcode")==0) {
								//解析data
								JSONObject object = jsonObject.getJSONObject("data");
								// Replacing bean here updates zfmm, so the pay button sees a newly
								// set password.
								bean = GsonUtil.parseGson(object.getString("userinfo"), UserinfoBean.class);
								if (bean==null) {
									return;
								}
								zfcwcs = bean.getZfcwcs();
								if (Double.parseDouble(bean.getGrquan())<0) {
									transfer_perquan_text.setText("(可抵用 ￥ 0.00)");
								} else {
									transfer_perquan_text.setText("(可抵用 ￥ " + bean.getGrquan() + ")");
								}
								if (Double.parseDouble(bean.getSjquan())<0) {
									transfer_shquan_text.setText("(可抵用 ￥ 0.00)");
								} else {
									transfer_shquan_text.setText("(可抵用 ￥ " + bean.getSjquan() + ")");
								}
								// Refreshes gr and sj with negatives clamped to 0. An amount
								// computed from a voucher already turned on keeps its old value
								// until that voucher is toggled again.
								if (Double.parseDouble(bean.getGrquan())<0) {
									gr = 0;
								} else {
									gr = Double.parseDouble(bean.getGrquan());
								}
								if (Double.parseDouble(bean.getSjquan())<0) {
									sj = 0;
								} else {
									sj = Double.parseDouble(bean.getSjquan());

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}


	/**
	 * 调用接口获取商家抵用券金额数据
	 */
	private void getZYQuan(){
		// The loader is skipped while the activity is finishing, because showing a dialog then
		// would fail.
		if (!isFinishing())
		{loader.showDailog(loader);}

		// Asks DetailSh for the store's details by sid, with an empty str_ids.
		FormBody.Builder builder = new FormBody.Builder()
				.add("commparam", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "commparam", ""))
				.add("timestamp", (String) SharedPreferenceUtil.receiveData(TransferActivity.this, "token", ""))
				.add("id", sid)
				.add("str_ids", "");
		// On success this sets the base amount and the merchant voucher row. On failure nothing
		// changes, and order_amount keeps its previous value (0 at first).
		Httphelper.OkHttpPost(TransferActivity.this, myApplication.getURL() + Url.DetailSh, builder.build(),
				new Httphelper.OnDataFinish() {
					@Override
					public void onFail() {
					}

					@Override
					public void OnSuccess(String data) {
						Trace.e("DetailSh", data);
						loader.dismissDailog();
						try {
							JSONObject jsonObject = new JSONObject(data);
							if (jsonObject.getInt("errcode")==0) {
								merchantBelowBean = GsonUtil.parseGson(jsonObject.getString("data"),MerchantBelowBean.class);
								//判断返点率是不是空
                                if (merchantBelowBean.getUser_rb()!=null){
									// The payable base is money times the user's rebate rate.
									// Example: money "200" with user_rb "0.9" gives 180, shown as
									// 180.00.
									amount = Double.parseDouble(money) * Double.parseDouble(merchantBelowBean.getUser_rb());
								}else {
                                	//未获取到返点率的，默认使用原价
                                	amount = Double.parseDouble(money);
								}
								//记录支付金额，防止中途勾选或取消勾选券会重复计算
								order_amount = amount;
								// order_amount is taken from here, and the labels and the button
								// are reset to the "支付" form with the new amount.
								transfer_num_text.setText("￥: " + (df.format(amount)));
								transfer_name_text.setText("收款人:" + sname);
								transfer_enter_btn.setText("支付 ￥:" + (df.format(amount)));
								//用户是否可以用抵用券支付
								if (merchantBelowBean.getUser_ispay()!=null){
									// u_mer_ispay 0 hides the merchant voucher row. A missing
									// user_ispay hides it as well.
									if (merchantBelowBean.getUser_ispay().getU_mer_ispay()==0){
										//控制抵用券不显示
										transfer_voucher_ly.setVisibility(View.GONE);
									}else {
										// A ticket_balance of 0 shows 0.00 and keeps zy at 0, so
										// the toggle reports that no voucher has been received.
										transfer_voucher_ly.setVisibility(View.VISIBLE);
										//商家抵用 券金额
										if (merchantBelowBean.getUser_ispay().getTicket_balance()==0){
											transfer_voucher_text.setText("(可抵用 ￥ 0.00)");
											zy = 0;
										}else {
											transfer_voucher_text.setText("(可抵用 ￥ "+merchantBelowBean.getUser_ispay().getTicket_balance()+")");
											zy = merchantBelowBean.getUser_ispay().getTicket_balance();
										}

									}
								}else {
									//控制抵用券不显示
                                    transfer_voucher_ly.setVisibility(View.GONE);
								}
							}else {
								AppUtil.showToastExit(TransferActivity.this, jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * 添加银行卡dialog
	 */
	private void showAddBancardDialog() {
		//加载需要显示的数据的布局
		LinearLayout llDatePickDialog = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_addbankcard, null);
		// Not cancellable by an outside touch, so a tap outside the dialog cannot drop the card
		// entry.
		Dialog dialog = new AlertDialog.Builder(TransferActivity.this).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The custom layout is set after show(), because the dialog's window exists only once the
		// dialog is shown.
		dialog.getWindow().setContentView(llDatePickDialog);
		//允许对话框中的输入框弹出软键盘
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Clearing these flags lets the EditText inside the AlertDialog open the keyboard. The
		// resize mode keeps the buttons above it.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		Button enter = llDatePickDialog.findViewById(R.id.dialog_enter_btn);

		Button cancle = llDatePickDialog.findViewById(R.id.dialog_cancle_btn);
		EditText edt = llDatePickDialog.findViewById(R.id.dialog_add_edit);
		// Pre-filled with the card from the user info, or the one entered last.
		edt.setText(bankcard);
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty entry and one shorter than 16 characters are both rejected with a
				// toast, and the dialog stays open; 15 digits, for example, fail.
				if(StringUtils.isEmpty(edt.getText().toString())){
					AppUtil.showToastExit(TransferActivity.this,"银行卡号不能为空");
				}else{
					if (edt.getText().toString().length()<16){
						AppUtil.showToastExit(TransferActivity.this,"银行卡号信息有误");
					}else {
						//使用输入的银行卡号发起支付
						bankcard = edt.getText().toString();
						// The accepted card number is stored in bankcard before toPay, so the
						// request body includes it.
						toPay();
						dialog.dismiss();
					}
				}
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Cancelling clears bankcard, so later requests send an empty card until one is
				// entered again.
				bankcard = "";
			}
		});
	}

	/**
	 * Calls the default back handling only while the activity is not already finishing, and any
	 * exception from it is printed.
	 */
	@Override
	public void onBackPressed() {
		try {
			if(!isFinishing()){
				super.onBackPressed();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Undoes what onCreate and toPay set up.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(myReceiver);
		// Drops any Alipay result still queued, so that it is not handled after the activity is
		// gone.
		mHandler.removeCallbacksAndMessages(null);
	}
}
