/*
 * Collects an online-shop merchant application on one form and passes it to
 * ToMerchantolimgActivity as a serialized MyOLMerchantDetailsBean. Every tap goes through onClick.
 * The address row opens a three-level picker built in initJsonData from life_area.json, and the
 * category row loads categories and their rate bounds from the server. The rate row offers choices
 * inside the chosen category's bounds, and the bank row opens PerAccountActivity, whose result
 * comes back in onActivityResult. Fields such as provinceId, classIdMap, profit, isgong and the
 * bank values hold each choice until the next button checks the labels and builds the bean, while
 * a receiver registered in onResume replaces this screen with MainActivity when the Tomerok action
 * is broadcast.
 */
package com.velbelio.lizhifu.activity.settled;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.bankcard.PerAccountActivity;
import com.velbelio.lizhifu.bean.LifeAreaBean;
import com.velbelio.lizhifu.bean.MyOLMerchantDetailsBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.JsonFileReader;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.sql.CityService;
import com.velbelio.lizhifu.view.wheelview.ChangeClassPopwindow;
import com.velbelio.lizhifu.view.wheelview.ChangeProfitPopwindow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Label texts double as form state: the next button compares them with the placeholders 请选择 and
 * 未设置 instead of checking the backing fields.
 */
public class ToMerchantolActivity extends BaseActivity implements View.OnClickListener {
    private EditText tolm_tjr_edt, tolm_name_edt, tolm_url_edt, tolm_myname_edt, tolm_phone_edt;
    private TextView tolm_address_text, tolm_class_text, tolm_bank_text, tolm_profit_text,tm_note_text;
    /**
     * Category titles in server order, refilled by each successful category request; they are the
     * keys of the three maps below, so two categories with the same title share one entry in each
     * map and the later one wins.
     */
    private ArrayList<String> classList = new ArrayList<>();
    private Map<String, String> classIdMap = new HashMap<>();
    /**
     * Per-category upper and lower rate bounds keyed by title; the rate row reads both for the
     * selected category to build its choice list.
     */
    private Map<String, Double> profitMax = new HashMap<>();
    private Map<String, Double> profitMin = new HashMap<>();
    /**
     * Formats the chosen rate as a fraction with two decimals, for example 3% is stored as "0.03".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private LinearLayout tolm_address_ly, tolm_class_ly, tolm_bank_ly, tolm_profit_ly, tolm_back_ly;
    private Button tolm_next_btn;
    private InputMethodManager imm;
    private Loader loader;
    private CityService cs;
    /**
     * Region ids resolved by CityService when the address picker closes; they stay 0 before that,
     * but the next button will not proceed while the address label still reads 请选择.
     */
    private int provinceId,cityId,areaId;
    private MyApplication myApplication;
    /**
     * Request code for PerAccountActivity; onActivityResult reads returned data only for this
     * code.
     */
    private static final int ACCOUNT_CODE = 0xc;
    /**
     * Bank values come back from PerAccountActivity; isgong is "0" for a personal and "1" for a
     * company account and decides which bean fields receive bank_user_name and true_idcard; profit
     * holds the formatted rate fraction.
     */
    private String bank_name,bank_user_name,card,isgong,true_idcard,profit;
    private TextView chooses_pop_photo, chooses_pop_picture, chooses_pop_cancle;
    private PopupWindow popupWindow;
    private MyOLMerchantDetailsBean myOLMerchantDetailsBean;
    /**
     * Set on the first registration so later onResume calls do not register myReceiver again.
     */
    private boolean receiverRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tomerchantol);
        myApplication = (MyApplication) getApplication();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Progress dialog shown while the category list loads and dismissed in both request
        // callbacks.
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }

        // init looks up views from the layout, so it has to run after setContentView.
        init();
    }

    private void init() {
        // Lookup service the address picker uses to turn the selected names into ids.
        cs = new CityService(this);
        tolm_tjr_edt = (EditText) findViewById(R.id.tolm_tjr_edt);
        tolm_name_edt = (EditText) findViewById(R.id.tolm_name_edt);
        tolm_url_edt = (EditText) findViewById(R.id.tolm_url_edt);
        tolm_myname_edt = (EditText) findViewById(R.id.tolm_myname_edt);
        tolm_address_text = (TextView) findViewById(R.id.tolm_address_text);
        tolm_class_text = (TextView) findViewById(R.id.tolm_class_text);
        tolm_bank_text = (TextView) findViewById(R.id.tolm_bank_text);
        tolm_profit_text = (TextView) findViewById(R.id.tolm_profit_text);
        tolm_address_ly = (LinearLayout) findViewById(R.id.tolm_address_ly);
        tolm_class_ly = (LinearLayout) findViewById(R.id.tolm_class_ly);
        tolm_bank_ly = (LinearLayout) findViewById(R.id.tolm_bank_ly);
        tolm_profit_ly = (LinearLayout) findViewById(R.id.tolm_profit_ly);
        tolm_back_ly = (LinearLayout) findViewById(R.id.tolm_back_ly);
        tolm_next_btn = (Button) findViewById(R.id.tolm_next_btn);
        tolm_phone_edt = (EditText) findViewById(R.id.tolm_phone_edt);
        tm_note_text = (TextView) findViewById(R.id.tm_note_text);

        // The rows and the button share this activity's onClick; the popup items are attached to
        // the same handler later in showPopWindow.
        tolm_address_ly.setOnClickListener(this);
        tolm_class_ly.setOnClickListener(this);
        tolm_bank_ly.setOnClickListener(this);
        tolm_profit_ly.setOnClickListener(this);
        tolm_back_ly.setOnClickListener(this);
        tolm_next_btn.setOnClickListener(this);
        // Runs asynchronously, so the notice text may appear after the screen is shown.
        getNotive();//获取须知的接口
        // Fills the three picker lists once, during onCreate, before any tap can call
        // showPickerView.
        initJsonData();
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard for every click, popup items included, before any picker, popup or
        // screen is shown.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        switch (v.getId()) {
            case R.id.tolm_address_ly:
                showPickerView();
                break;
            case R.id.tolm_back_ly:
                finish();
                break;
            case R.id.tolm_next_btn:
                // Checks run in form order and stop at the first failure with one toast; the bean
                // is built only when all nine pass.
                if (tolm_tjr_edt.getText().toString().equals("")) {
                    AppUtil.showToastExit(this, "请输入推荐人手机号");
                } else {
                    if (tolm_name_edt.getText().toString().equals("")) {
                        AppUtil.showToastExit(this, "请输入店铺名称");
                    } else {
                        if (tolm_url_edt.getText().toString().equals("")) {
                            AppUtil.showToastExit(this, "请输入店铺链接");
                        } else {
                            if (tolm_myname_edt.getText().toString().equals("")) {
                                AppUtil.showToastExit(this, "请输入店主名称");
                            } else {
                                if (tolm_phone_edt.getText().toString().equals("")) {
                                    AppUtil.showToastExit(this, "请输入联系方式");
                                } else {
                                    if (tolm_address_text.getText().toString().equals("请选择")) {
                                        AppUtil.showToastExit(this, "请选择公司地址");
                                    } else {
                                        if (tolm_class_text.getText().toString().equals("请选择")) {
                                            AppUtil.showToastExit(this, "请选择店铺销售类目");
                                        } else {
                                            if (tolm_bank_text.getText().toString().equals("未设置")) {
                                                AppUtil.showToastExit(this, "请设置银行账户");
                                            } else {
                                                if (tolm_profit_text.getText().toString().equals("请选择")) {
                                                    AppUtil.showToastExit(this, "请选择让利比例");
                                                } else {
                                                    // In this class the bank label becomes something
                                                    // other than 未设置 only in onActivityResult, and
                                                    // isgong is always assigned before
                                                    // PerAccountActivity is started, so isgong is set
                                                    // when this branch is reached through that path.
                                                    Intent intent2 = new Intent(this, ToMerchantolimgActivity.class);
                                                    MyOLMerchantDetailsBean myOLMerchantDetailsBean = new MyOLMerchantDetailsBean();
                                                    myOLMerchantDetailsBean.setP_phone(tolm_tjr_edt.getText().toString());
                                                    myOLMerchantDetailsBean.setPhone(tolm_phone_edt.getText().toString());
                                                    myOLMerchantDetailsBean.setM_name(tolm_name_edt.getText().toString());
                                                    myOLMerchantDetailsBean.setSurl(tolm_url_edt.getText().toString());
                                                    myOLMerchantDetailsBean.setMaster_name(tolm_myname_edt.getText().toString());
                                                    myOLMerchantDetailsBean.setProvince(String.valueOf(provinceId));//省
                                                    myOLMerchantDetailsBean.setCity(String.valueOf(cityId));//市
                                                    myOLMerchantDetailsBean.setCounty(String.valueOf(areaId));//县
                                                    // The category id is found by the displayed title,
                                                    // so the label must match a key loaded by the last
                                                    // successful category request.
                                                    myOLMerchantDetailsBean.setUptypeid(classIdMap.get(tolm_class_text.getText().toString()));
                                                    // profit is the fraction string, for example "0.03",
                                                    // not the percentage shown in the label.
                                                    myOLMerchantDetailsBean.setPf_rate(profit);
                                                    myOLMerchantDetailsBean.setBank_name(bank_name);
                                                    // The holder name goes to bank_user_name for a
                                                    // personal account ("0") and to gong_user_name for a
                                                    // company account ("1"), the other field getting an
                                                    // empty string; the ID number is sent only for a
                                                    // personal account.
                                                    myOLMerchantDetailsBean.setBank_user_name(isgong.equals("0")?bank_user_name:"");
                                                    myOLMerchantDetailsBean.setCard(card);
                                                    myOLMerchantDetailsBean.setIsgong(isgong);
                                                    myOLMerchantDetailsBean.setGong_user_name(isgong.equals("1")?bank_user_name:"");
                                                    myOLMerchantDetailsBean.setTrue_idcard(isgong.equals("0")?true_idcard:"");
                                                    // Marks the application with "up", the same value
                                                    // sent as up_below when the categories are loaded.
                                                    myOLMerchantDetailsBean.setUp_below("up");
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("bean", myOLMerchantDetailsBean);
                                                    intent2.putExtras(bundle);
                                                    startActivity(intent2);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.tolm_class_ly:
                // The dialog is dismissed after success, after a parse exception and on failure,
                // since dismissDailog follows the try block.
                loader.showDailog(loader);
                // commparam and the stored token, sent under the name timestamp, are read from
                // SharedPreferences with empty strings as defaults.
                FormBody classBody = new FormBody.Builder()
                        .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                        .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                        .add("up_below", "up")
                        .build();
                Httphelper.OkHttpPost(this, myApplication.getURL() + Url.ListSh, classBody, new Httphelper.OnDataFinish() {
                    @Override
                    public void OnSuccess(String json) {
                        try {
                            JSONObject dataObj = new JSONObject(json);
                            if (dataObj.getInt("errcode")==0) {
                                // The four collections are cleared only when errcode is 0, so a
                                // refused request keeps the previous category data.
                                classList.clear();
                                classIdMap.clear();
                                profitMax.clear();
                                profitMin.clear();
                                JSONArray array = dataObj.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject lis = array.getJSONObject(i);
                                    classList.add(lis.getString("title"));
                                    // classList.get(i) is the title just added, because the list
                                    // was cleared before the loop.
                                    classIdMap.put(classList.get(i), lis.getString("id"));
                                    profitMax.put(classList.get(i), lis.getDouble("max_pf_rate"));
                                    profitMin.put(classList.get(i), lis.getDouble("min_pf_rate"));
                                }
                                ChangeClassPopwindow window = new ChangeClassPopwindow(ToMerchantolActivity.this, classList, "选择分类");
                                // Preselects the first category; with an empty data array get(0)
                                // throws, the catch below logs it and no popup opens.
                                window.setclass(classList.get(0));
                                window.showAtLocation(tolm_address_text, Gravity.BOTTOM, 0, 0);
                                window.setclasskListener(new ChangeClassPopwindow.OnclassCListener() {
                                    @Override
                                    public void onClick(String edColor) {
                                        // A new category brings different rate bounds, so the rate
                                        // label goes back to 请选择 and the next button demands a new
                                        // rate choice.
                                        tolm_class_text.setText(edColor);
                                        tolm_profit_text.setText("请选择");
                                    }
                                });
                            } else {
                                // A non-zero errcode shows the server's msg text instead of a
                                // popup.
                                AppUtil.showToastExit(ToMerchantolActivity.this, dataObj.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        loader.dismissDailog();
                    }

                    @Override
                    public void onFail() {
                        loader.dismissDailog();
                    }
                });
                break;
            case R.id.tolm_bank_ly:
                showPopWindow();
                break;
            case R.id.tolm_profit_ly:
                // Rate choices come from the selected category's bounds, so a category has to be
                // chosen first.
                if (tolm_class_text.getText().toString().equals("请选择")) {
                    AppUtil.showToastExit(this, "请选择商户分类");
                } else {
                    // Looks up both bounds with the category label as key and lets
                    // StringUtils.getArrayList build the choices between them.
                    ArrayList<String> profitList = StringUtils.getArrayList(profitMin.get(tolm_class_text.getText().toString()), profitMax.get(tolm_class_text.getText().toString()));
                    ChangeProfitPopwindow cslWindow = new ChangeProfitPopwindow(ToMerchantolActivity.this, profitList, "让利比例");
                    cslWindow.setclass(profitList.get(0));
                    cslWindow.showAtLocation((View) findViewById(R.id.tolm_profit_ly), Gravity.BOTTOM, 0, 0);
                    cslWindow.setclasskListener(new ChangeProfitPopwindow.OnclassCListener() {
                        @Override
                        public void onClick(String edColor) {
                            tolm_profit_text.setText(edColor);
                            // Removes the percent sign and divides by 100: choosing "3%" gives 3 /
                            // 100 = 0.03, formatted as "0.03".
                            profit =   df.format(Double.parseDouble(edColor.replace("%", "")) / 100);//保存让利比例;
                        }
                    });
                }
                break;
            case R.id.chooses_pop_cancle://取消
                popupWindow.dismiss();
                break;
            // Personal account: if the previous type was also personal and details exist, they are
            // passed to PerAccountActivity for editing; switching from company resets the label
            // and starts empty; with no previous type it starts empty too.
            case R.id.chooses_pop_photo://个人账户
                if(isgong!=null){
                    if(isgong.equals("0")){
                        isgong = "0";//（1公0私）
                        if(tolm_bank_text.getText().toString().equals("未设置")){
                            Intent intent1 = new Intent(this,PerAccountActivity.class);
                            intent1.putExtra("isgong",isgong);
                            startActivityForResult(intent1,ACCOUNT_CODE);
                        }else{
                            Intent intent1 = new Intent(this,PerAccountActivity.class);
                            intent1.putExtra("isgong",isgong);
                            intent1.putExtra("bank_user_name",bank_user_name);
                            intent1.putExtra("bank_name",bank_name);
                            intent1.putExtra("card",card);
                            intent1.putExtra("true_idcard",true_idcard);
                            startActivityForResult(intent1,ACCOUNT_CODE);
                        }
                    }else{
                        // Switching type marks the account as not set, so the next button asks
                        // again until PerAccountActivity returns new details.
                        tolm_bank_text.setText("未设置");
                        isgong = "0";//（1公0私）
                        Intent intent1 = new Intent(this,PerAccountActivity.class);
                        intent1.putExtra("isgong",isgong);
                        startActivityForResult(intent1,ACCOUNT_CODE);
                    }
                }else{
                    isgong = "0";//（1公0私）
                    Intent intent1 = new Intent(this,PerAccountActivity.class);
                    intent1.putExtra("isgong",isgong);
                    startActivityForResult(intent1,ACCOUNT_CODE);
                }
                // The popup closes whichever branch ran; the child screen has already been
                // started.
                popupWindow.dismiss();
                break;
            // Company account, mirroring the personal branch with isgong "1"; showPopWindow hides
            // this item, so the popup it builds offers only the personal choice.
            case R.id.chooses_pop_picture://对公账户
                if(isgong!=null){
                    if(isgong.equals("1")){
                        isgong = "1";//（1公0私）
                        if(tolm_bank_text.getText().toString().equals("未设置")){
                            Intent intent1 = new Intent(this,PerAccountActivity.class);
                            intent1.putExtra("isgong",isgong);
                            startActivityForResult(intent1,ACCOUNT_CODE);
                        }else{
                            Intent intent1 = new Intent(this,PerAccountActivity.class);
                            intent1.putExtra("isgong",isgong);
                            intent1.putExtra("bank_user_name",bank_user_name);
                            intent1.putExtra("bank_name",bank_name);
                            intent1.putExtra("card",card);
                            intent1.putExtra("true_idcard",true_idcard);
                            startActivityForResult(intent1,ACCOUNT_CODE);
                        }
                    }else{
                        isgong = "1";//（1公0私）
                        tolm_bank_text.setText("未设置");
                        Intent intent1 = new Intent(this,PerAccountActivity.class);
                        intent1.putExtra("isgong",isgong);
                        startActivityForResult(intent1,ACCOUNT_CODE);
                    }
                }else{
                    isgong = "1";//（1公0私）
                    Intent intent1 = new Intent(this,PerAccountActivity.class);
                    intent1.putExtra("isgong",isgong);
                    startActivityForResult(intent1,ACCOUNT_CODE);
                }
                popupWindow.dismiss();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Values are copied only when the returned intent has no "code" extra; the label then
        // switches to 已设置, which is what the next button checks.
        if(requestCode == ACCOUNT_CODE){
            if(data.getStringExtra("code")==null){
                bank_user_name = data.getStringExtra("bank_user_name");
                bank_name = data.getStringExtra("bank_name");
                card = data.getStringExtra("card");
                true_idcard = data.getStringExtra("true_idcard");
                tolm_bank_text.setText("已设置");
            }
        }
    }

    /**
     * Builds a new popup on each bank-row tap and keeps it in popupWindow so the item handlers in
     * onClick can dismiss it.
     */
    private void showPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_chooses, null);
        chooses_pop_photo = (TextView) view.findViewById(R.id.chooses_pop_photo);
        chooses_pop_photo.setText("个人账户");
        chooses_pop_picture = (TextView) view.findViewById(R.id.chooses_pop_picture);
        chooses_pop_picture.setText("对公账户");
        // Only the personal-account item stays visible.
        chooses_pop_picture.setVisibility(View.GONE);
        chooses_pop_cancle = (TextView) view.findViewById(R.id.chooses_pop_cancle);
        chooses_pop_photo.setOnClickListener(this);
        chooses_pop_picture.setOnClickListener(this);
        chooses_pop_cancle.setOnClickListener(this);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes input, including the back key, while it is open.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(tolm_address_text, Gravity.BOTTOM, 0, 0);
    }

    /**=============================获取须知的接口========================================**/
    private void getNotive(){
        // Loads the sales notice; the label changes only when the response text contains "xsxz",
        // and a failed request leaves it as the layout set it.
        Httphelper.OkHttpGet(this, myApplication.getURL() + Url.Down, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    // A substring check, not a key check: if "xsxz" appears only inside some
                    // value, getString throws and the catch logs it.
                    if(json.contains("xsxz")){
                        tm_note_text.setText(object.getString("xsxz"));//销售须知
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
    protected void onResume() {
        super.onResume();
        // The receiver is not removed in onPause, so it stays registered while another screen,
        // such as the image step, is in front.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.Tomerok");//注册监听什么广播消息
        if (!receiverRegistered) {
            registerReceiver(myReceiver, intentFilter);//注册一个广播
            receiverRegistered = true;
        }
    }
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On the Tomerok action this screen opens MainActivity with flag "4" and finishes
            // itself.
            if (intent.getAction().equals("android.intent.action.Tomerok")) {
                //收到广播会执行这个方法
                Intent intent1 = new Intent(ToMerchantolActivity.this, MainActivity.class);
                intent1.putExtra("flag","4");
                startActivity(intent1);
                finish();
            }
        }
    };
    //反注册广播
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the one registration made in onResume.
        unregisterReceiver(myReceiver);
    }

    /**
     * Parallel picker data: index i in all three lists is the same province, and in the second and
     * third lists index c under it is the same city.
     */
    private ArrayList<LifeAreaBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Shows the three-level picker over the lists built by initJsonData and stores the chosen
     * region names and ids.
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3);
                // The label joins the three names with no separator; a city without districts adds
                // an empty string.
                tolm_address_text.setText(tx);
                // Ids are resolved step by step: province by name at level "1", city by name under
                // the province id at level "2", district under the city id at level "3", so each
                // lookup needs the previous id.
                provinceId = cs.showProvinceId(options1Items.get(options1).getPickerViewText(),"1");//得到省id
                cityId = cs.showId(options2Items.get(options1).get(options2),String.valueOf(provinceId),"2");//得到市id
                areaId = cs.showId(options3Items.get(options1).get(options2).get(options3), String.valueOf(cityId),"3");//得到区id
            }
        })
                .setTitleText("")
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(18)
                .setOutSideCancelable(false)//点击外部不dismiss
                .build();
        // The three lists must stay aligned; initJsonData adds exactly one district list for every
        // city.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    private void initJsonData() {//解析定位的城市数据
        // Clears any earlier data; options1Items is then replaced by the parsed list and the other
        // two are rebuilt below.
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        String JsonData = JsonFileReader.getJson(this, "life_area.json");
        ArrayList<LifeAreaBean> jsonBean = parseData(JsonData);
        // options1Items now refers to the same list object that the loop below reads.
        options1Items = jsonBean;
        //选项1
        for (int i = 0; i < jsonBean.size(); i++) {
            //该省的城市列表（第二级）
            ArrayList<String> CityList = new ArrayList<>();
            //该城市的所有地区的列表（第三级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();
            for (int c = 0; c < jsonBean.get(i).getChildren().size(); c++) {
                CityList.add(jsonBean.get(i).getChildren().get(c).getName());
                //该城市对应地区所有数据
                ArrayList<String> City_AreaList = new ArrayList<>();
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getChildren().get(c).getChildren() == null || jsonBean.get(i).getChildren().get(c).getChildren().size()==0) {
                    // For example, a city with no children gets the list [""], so the third picker
                    // column still has one entry.
                    City_AreaList.add("");
                } else {
                    for (int d = 0; d < jsonBean.get(i).getChildren().get(c).getChildren().size(); d++) {
                        String AreaName = jsonBean.get(i).getChildren().get(c).getChildren().get(d).getName();
                        City_AreaList.add(AreaName);
                    }
                }
                // One district list per city, added in city order, keeps the third level aligned
                // with the second.
                Province_AreaList.add(City_AreaList);
            }
            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }
    }

    /**
     * Each array element is converted separately through GsonUtil; a malformed file stops parsing
     * at the failing element and returns the entries already added, possibly none, which leaves
     * the picker empty.
     */
    public ArrayList<LifeAreaBean> parseData(String result) {//Gson 解析
        ArrayList<LifeAreaBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            for (int i = 0; i < data.length(); i++) {
                LifeAreaBean entity = GsonUtil.parseGson(data.optJSONObject(i).toString(),LifeAreaBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

}
