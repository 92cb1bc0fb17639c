/*
 * Collects the details a new merchant registers with, then hands them to ToMerchantimgActivity as
 * a MyMerchantDetailsBean. The region comes from a three-level picker built from a bundled JSON
 * asset, with names turned into ids through CityService. The map location comes back from
 * MapAddressActivity. The category, its profit range and the user discount are fetched from the
 * server each time their row is tapped, and the reward types are loaded once at start. Some rows
 * need others picked first. The profit row needs a category and the is58 choice, and the map row
 * needs a region and a detail address. Changing the region or the detail address resets the
 * location, so it has to be picked again. A broadcast with action "android.intent.action.Tomerok"
 * sends the user to MainActivity and closes this screen.
 */
package com.velbelio.lizhifu.activity.settled;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.MapAddressActivity;
import com.velbelio.lizhifu.adapter.RewardClassAdapter;
import com.velbelio.lizhifu.bean.LifeAreaBean;
import com.velbelio.lizhifu.bean.MyMerchantDetailsBean;
import com.velbelio.lizhifu.bean.RewardClassBean;
import com.velbelio.lizhifu.myinterface.ItemButtonCallback;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.JsonFileReader;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.sql.CityService;
import com.velbelio.lizhifu.view.refreshView.MyListView;
import com.velbelio.lizhifu.view.wheelview.ChangeClassPopwindow;
import com.velbelio.lizhifu.view.wheelview.ChangeProfitPopwindow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the form rows as their View.OnClickListener, and receives reward-list item taps from
 * RewardClassAdapter through ItemButtonCallback.
 */
public class ToMerchantActivity extends BaseActivity implements View.OnClickListener,ItemButtonCallback {
    private LinearLayout tm_address_ly,tm_profit_ly,tm_is_ly,tm_class_ly,tm_location_ly,tm_reward_ly,tm_discount_ly;
    private ImageView tc_back_img;
    private Button tm_next_btn;
    private TextView tm_address_text,tm_profit_text,tm_address_choose_text,tm_profit_choose_text,tm_is_text ,tm_class_choose_text,tm_location_choose_text,tm_class_text,tm_discount_text,tm_reward_head_text,
                     tm_is_choose_text;
    private EditText tm_namesh_edt,tm_name_edt,tm_phone_edt,tm_addressdetail_edt,tm_tjr_edt;
    //地址相关
    private ArrayList<LifeAreaBean> options1Items = new ArrayList<LifeAreaBean>();
    /**
     * Parallel to options1Items by index. options2Items.get(p) holds the city names of province p,
     * and options3Items.get(p).get(c) holds the district names of city c. A city with no districts
     * gets a single "" so the third picker column is never empty.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();
    /**
     * Turns the names picked in the region picker into the numeric ids sent with the bean.
     */
    private CityService cs;
    /**
     * The city name picked in the region picker, passed to the map screen as the "city" extra.
     */
    private String cityname;
    private MyApplication myApplication;
    /**
     * Stay 0 until a region is picked. They are sent as strings, so "0" would go out if they were
     * never set.
     */
    private int provinceId,cityId,areaId;
    /**
     * Set only from a successful map result; until then they hold 0.0.
     */
    private double sLongitude,sLatitude ;
    private Loader loader;
    private PopupWindow popupWindow;
    private TextView chooses_pop_photo,chooses_pop_picture,chooses_pop_cancle;
    private LinearLayout chooses_pop_blank;
    /**
     * Request code for MapAddressActivity; its result is matched in onActivityResult.
     */
    private static final int REQUEST_CODE = 11;
    private static final int ACCOUNT_CODE = 12;
    private InputMethodManager imm;
    /**
     * Starts at "1" and is replaced by the first row's id once the reward list loads. An empty
     * reward list leaves it at "1".
     */
    private String rewardId="1";
    private MyListView tm_reward_listview;
    /**
     * The same list instance is handed to RewardClassAdapter. It is mutated in place, never
     * reassigned, so notifyDataSetChanged sees the new rows.
     */
    private List<RewardClassBean> list = new ArrayList<>();
    private RewardClassAdapter rewardClassAdapter;
    /**
     * Category titles in server order, used for the picker. classIdMap and the profit maps below
     * are keyed by the same title, so a duplicate title keeps only the last entry's id and rates.
     */
    private ArrayList<String> classList=new ArrayList<>();
    private Map<String,String> classIdMap=new HashMap<>();
    /**
     * Profit rate as a two-decimal fraction string, for example "0.12" for a picked "12%". This is
     * what goes into pf_rate.
     */
    private String profit;
    private Map<String,Double> profitMax=new HashMap<>(),profitMin=new HashMap<>();
    /**
     * Formats to exactly two decimals, for example 0.125 becomes "0.12" or "0.13" depending on the
     * format's rounding mode.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Maps each discount label the user sees (the server's "k") to the value submitted (its "v").
     */
    private Map<String,String> discountMap=new HashMap<>();
    private ArrayList<String> discountArray=new ArrayList<>();
    /**
     * The submitted discount value looked up from discountMap. It stays null until a discount is
     * picked.
     */
    private String discount;
    /**
     * Guards registerReceiver so repeated onResume calls don't register myReceiver more than once.
     */
    private boolean receiverRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tomerchant);
        // The cast requires the application class to be MyApplication; its getURL() is the base
        // for every request here.
        myApplication=(MyApplication) getApplication();
        imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Views must be bound in init before any listener or network callback touches them.
        init();
    }
    /**
     * Binds views, wires listeners, then starts the reward-type request and builds the region
     * picker data.
     */
    public void init(){
        // The loader is created only once, even if init runs again.
        if(loader==null){
            loader=new Loader(this, R.style.loader);
        }
        cs=new CityService(this);
        tm_location_ly=findViewById(R.id.tm_location_ly);
        tm_location_choose_text=findViewById(R.id.tm_location_choose_text);
        tm_is_text=findViewById(R.id.tm_is_text);
        tm_is_choose_text=findViewById(R.id.tm_is_choose_text);
        tm_is_ly=findViewById(R.id.tm_is_ly);
        tc_back_img=findViewById(R.id.tc_back_img);
        tm_next_btn=findViewById(R.id.tm_next_btn);
        tm_address_text=findViewById(R.id.tm_address_text);
        tm_profit_text=findViewById(R.id.tm_profit_text);
        tm_namesh_edt=findViewById(R.id.tm_namesh_edt);
        tm_name_edt=findViewById(R.id.tm_name_edt);
        tm_phone_edt=findViewById(R.id.tm_phone_edt);
        tm_addressdetail_edt=findViewById(R.id.tm_addressdetail_edt);
        tm_address_ly=findViewById(R.id.tm_address_ly);
        tm_profit_ly=findViewById(R.id.tm_profit_ly);
        tm_address_choose_text=findViewById(R.id.tm_address_choose_text);
        tm_profit_choose_text=findViewById(R.id.tm_profit_choose_text);
        tm_class_text=findViewById(R.id.tm_class_text);
        tm_class_choose_text=findViewById(R.id.tm_class_choose_text);
        tm_class_ly=findViewById(R.id.tm_class_ly);
        tm_tjr_edt=findViewById(R.id.tm_tjr_edt);
        tm_reward_head_text=findViewById(R.id.tm_reward_head_text);
        tm_reward_ly=findViewById(R.id.tm_reward_ly);
        tm_discount_text=findViewById(R.id.tm_discount_text);
        tm_discount_ly=findViewById(R.id.tm_discount_ly);
        tm_reward_listview=findViewById(R.id.tm_reward_listview);
        // Passes this activity as the ItemButtonCallback, so row taps come back to callbakClick.
        rewardClassAdapter=new RewardClassAdapter(this,list,this);
        tm_reward_listview.setAdapter(rewardClassAdapter);
        tm_class_ly.setOnClickListener(this);
        tc_back_img.setOnClickListener(this);
        tm_next_btn.setOnClickListener(this);
        tm_address_ly.setOnClickListener(this);
        tm_profit_ly.setOnClickListener(this);
        tm_is_ly.setOnClickListener(this);
        tm_location_ly.setOnClickListener(this);
        tm_discount_ly.setOnClickListener(this);

        // Any change to the detail address resets the location label to "请选择". This includes the
        // setText("") done when a region is picked. Submit and the map row both check that label,
        // so the map location must be chosen again after the address changes.
        tm_addressdetail_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tm_location_choose_text.setText("请选择");
            }
        });
        // getRewardClass only starts an asynchronous request. initJsonData then reads and parses
        // the asset synchronously on the main thread.
        getRewardClass();
        initJsonData();
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard before handling any row, so the popups below aren't covered.
        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
        switch (v.getId()){
            case R.id.tc_back_img:
                finish();
                break;
            case R.id.tm_is_ly:
                // The loader is shown and dismissed around building a local popup; no request is
                // made for this row.
                loader.showDailog(loader);
                ArrayList<String> isArray=new ArrayList<String>();
                isArray.add("不是");
                isArray.add("是");
                ChangeProfitPopwindow changeIsPopwindow = new ChangeProfitPopwindow(this, isArray,"58门店");
                // Preselects the first option, "不是". At submit, any value other than "是" becomes
                // is58 "no".
                changeIsPopwindow.setclass("不是");
                changeIsPopwindow.showAtLocation(tm_address_text, Gravity.BOTTOM, 0, 0);
                loader.dismissDailog();
                changeIsPopwindow.setclasskListener(new ChangeProfitPopwindow.OnclassCListener() {
                    @Override
                    public void onClick(String name) {
                        tm_is_choose_text.setVisibility(View.GONE);
                        tm_is_text.setText(name);
                    }
                });
                break;
            case R.id.tm_class_ly:
                // Avoids showing a dialog on an activity that is already finishing.
                if(!isFinishing()) {
                    loader.showDailog(loader);
                }
                // Requests the category list on every tap and rebuilds the title list and the id
                // and profit-range maps from scratch.
                Httphelper.OkHttpGet(this, myApplication.getURL() + Url.ListSh, new Httphelper.OnDataFinish() {
                    @Override
                    public void OnSuccess(String message) {
                        loader.dismissDailog();
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            // An errcode of 0 means success; any other code shows the server's msg
                            // instead.
                            if (jsonObject.getInt("errcode") == 0) {
                                // Clearing first keeps categories from an earlier response from
                                // mixing with the new ones.
                                profitMax.clear();
                                profitMin.clear();
                                classList.clear();
                                classIdMap.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    classList.add(object.getString("title"));
                                    // classList.get(i) is the title just added, because the list
                                    // was cleared and items are appended in step with i.
                                    classIdMap.put(classList.get(i), object.getString("id"));
                                    profitMax.put(classList.get(i), object.getDouble("max_pf_rate"));
                                    profitMin.put(classList.get(i), object.getDouble("min_pf_rate"));
                                }
                                ChangeClassPopwindow changeClassPopwindow = new ChangeClassPopwindow(ToMerchantActivity.this, classList, "选择分类");
                                // An empty data array makes get(0) throw. The catch below swallows
                                // that, so no popup appears.
                                changeClassPopwindow.setclass(classList.get(0));
                                changeClassPopwindow.showAtLocation(tm_address_text, Gravity.BOTTOM, 0, 0);
                                changeClassPopwindow.setclasskListener(new ChangeClassPopwindow.OnclassCListener() {
                                    @Override
                                    public void onClick(String name) {
                                        // Picking a category blanks the profit text and shows its
                                        // placeholder. A rate from the old category's range can't
                                        // stay displayed, and submit will ask for a new one.
                                        tm_class_choose_text.setVisibility(View.GONE);
                                        tm_class_text.setText(name);
                                        tm_profit_choose_text.setVisibility(View.VISIBLE);
                                        tm_profit_text.setText("");

                                    }
                                });
                            } else {
                                AppUtil.showToastExit(ToMerchantActivity.this, jsonObject.getString("msg"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail() {
                        loader.dismissDailog();
                    }
                });
                break;
            case R.id.tm_location_ly:
                // The map search needs both a region (for the city) and a detail address (for the
                // search text).
                if(tm_address_text.getText().toString().equals("")){
                    AppUtil.showToastExit(ToMerchantActivity.this,"请先选择地区");
                }else{
                    if(tm_addressdetail_edt.getText().toString().equals("")){
                        AppUtil.showToastExit(ToMerchantActivity.this,"请输入详细地址");
                    }else{
                        // The loader stays up while the map screen is open and is dismissed when
                        // its result comes back.
                        loader.showDailog(loader);
                        Intent i =new Intent(ToMerchantActivity.this,MapAddressActivity.class);
                        i.putExtra("address",tm_addressdetail_edt.getText().toString());
                        i.putExtra("city",cityname);
                        startActivityForResult(i,REQUEST_CODE);
                    }
                }
                break;
            case R.id.tm_address_ly:
                // A new region invalidates the old street address and map point, so both are reset
                // before the picker opens.
                tm_addressdetail_edt.setText("");
                tm_location_choose_text.setText("请选择");
                showPickerView();
                break;
            case R.id.tm_discount_ly:
                getDiscount();
                break;
            case R.id.tm_profit_ly:
                // The profit row requires a category, because its range comes from that category's
                // min and max. It also requires the is58 choice.
                if(tm_class_text.getText().toString().equals("")){
                    AppUtil.showToastExit(this, "请选择商户分类");
                }else{
                    if(tm_is_text.getText().toString().equals("")){
                        AppUtil.showToastExit(this, "请选择是否为58门店");
                    }else{
                        // Looks up the category's min and max by the displayed title. The title
                        // must match a key filled by the last category request.
                        ArrayList<String> profitArray=StringUtils.getArrayList(profitMin.get(tm_class_text.getText().toString()),profitMax.get(tm_class_text.getText().toString()));
                        ChangeProfitPopwindow changeProfitPopwindow = new ChangeProfitPopwindow(ToMerchantActivity.this, profitArray,"让利比例");
                        changeProfitPopwindow.setclass(profitArray.get(0));
                        changeProfitPopwindow.showAtLocation(tm_address_text, Gravity.BOTTOM, 0, 0);
                        loader.dismissDailog();
                        changeProfitPopwindow.setclasskListener(new ChangeProfitPopwindow.OnclassCListener() {
                            @Override
                            public void onClick(String name) {
                                tm_profit_choose_text.setVisibility(View.GONE);
                                tm_profit_text.setText(name);
                                // Strips "%" and divides by 100. For example "12%" gives 12 / 100
                                // = 0.12, which df formats to "0.12".
                                profit=df.format((Double.parseDouble(name.replace("%",""))/(double)100));

                            }
                        });
                    }
                }
                break;
            case R.id.tm_next_btn:
                // Fields are checked in a fixed order: referrer phone, shop name, owner name,
                // phone, category, region, detail address, map location, profit, discount. The
                // first empty one shows a toast and stops, and only a fully filled form builds the
                // bean.
                if(tm_tjr_edt.getText().toString().equals("")){
                    AppUtil.showToastExit(this, "请输入推荐人手机号");
                }else{
                if(tm_namesh_edt.getText().toString().equals("")){
                    AppUtil.showToastExit(this, "商户名称不能为空");
                }else{
                    if(tm_name_edt.getText().toString().equals("")){
                        AppUtil.showToastExit(this, "店主姓名不能为空");
                    }else{
                        if(tm_phone_edt.getText().toString().equals("")){
                            AppUtil.showToastExit(this, "联系方式不能为空");
                        }else{
                            if(tm_class_text.getText().toString().equals("")){
                                AppUtil.showToastExit(this, "请选择商户分类");
                            }else{
                                if(tm_address_text.getText().toString().equals("")){
                                    AppUtil.showToastExit(this, "所在地区不能为空");
                                }else{
                                    if(tm_addressdetail_edt.getText().toString().equals("")){
                                        AppUtil.showToastExit(this, "详细地址不能为空");
                                    }else{
                                        // The location label is set to "已选择" only after a
                                        // successful map result, and is reset to "请选择" whenever
                                        // the address changes.
                                        if(tm_location_choose_text.getText().toString().equals("请选择")){
                                            AppUtil.showToastExit(this, "请在地图选址");
                                        }else{
                                            if(tm_profit_text.getText().toString().equals("")){
                                                AppUtil.showToastExit(this, "让利比例不能为空");
                                            }else{
                                                // The discount label is compared to "请选择"; only the
                                                // discount picker changes it.
                                                if(tm_discount_text.getText().toString().equals("请选择")){
                                                    AppUtil.showToastExit(this, "请选择用户折扣");
                                                }else{
                                                        Intent intent = new Intent(this, ToMerchantimgActivity.class);
                                                        MyMerchantDetailsBean myMerchantDetails = new MyMerchantDetailsBean();
                                                        myMerchantDetails.setM_name(tm_namesh_edt.getText().toString());
                                                        myMerchantDetails.setMaster_name(tm_name_edt.getText().toString());
                                                        myMerchantDetails.setPhone(tm_phone_edt.getText().toString());
                                                        myMerchantDetails.setProvince(String.valueOf(provinceId));
                                                        myMerchantDetails.setCity(String.valueOf(cityId));
                                                        myMerchantDetails.setCounty(String.valueOf(areaId));
                                                        myMerchantDetails.setSite(tm_addressdetail_edt.getText().toString());
                                                        // The category id is looked up by the displayed
                                                        // title in the map from the most recent category
                                                        // response.
                                                        myMerchantDetails.setTypeid(classIdMap.get(tm_class_text.getText().toString()));
                                                        myMerchantDetails.setPf_rate(profit);
                                                        myMerchantDetails.setMerchant_longitude(String.valueOf(sLongitude));
                                                        myMerchantDetails.setMerchant_latitude(String.valueOf(sLatitude));
                                                        // rewardId is the id of the reward row currently
                                                        // marked selected, or "1" if none loaded.
                                                        myMerchantDetails.setA_b(rewardId);
                                                        // Always sent as "below" from this screen.
                                                        myMerchantDetails.setUp_below("below");
                                                        myMerchantDetails.setUser_rb(discount);
                                                        if(tm_is_text.getText().toString().equals("是")){
                                                            myMerchantDetails.setIs58("yes");
                                                        }else{
                                                            myMerchantDetails.setIs58("no");
                                                        }

                                                        // The bean travels as a Serializable under "bean",
                                                        // and the referrer phone travels separately as
                                                        // "p_phone".
                                                        Bundle bundle = new Bundle();
                                                        bundle.putSerializable("bean", myMerchantDetails);
                                                        intent.putExtras(bundle);
                                                        intent.putExtra("p_phone",tm_tjr_edt.getText().toString());
                                                        startActivity(intent);

                                                    }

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

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only the map request changes state here.
            if (requestCode == REQUEST_CODE) {
                // Dismisses the loader that was shown before launching the map screen.
                loader.dismissDailog();
                // A null "code" extra means the map screen returned coordinates. If the user backs
                // out with no data Intent, the NullPointerException is caught below and the
                // location stays unpicked.
                if (data.getStringExtra("code") == null) {
                    // A missing or non-numeric coordinate makes parseDouble throw. The catch then
                    // skips the label update, so submit still asks for a map location.
                    sLongitude = Double.parseDouble(data.getStringExtra("sLongitude"));
                    sLatitude = Double.parseDouble(data.getStringExtra("sLatitude"));
                    tm_location_choose_text.setText("已选择");

                }

            } else if (requestCode == ACCOUNT_CODE) {
                data.getStringExtra("code");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The filter is built on each resume, but it is used only on the first one.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.Tomerok");
        // Registration happens on the first resume only, and unregistration only in onDestroy.
        if(!receiverRegistered){
            registerReceiver(myReceiver, intentFilter);
            receiverRegistered=true;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the one-time registration in onResume.
        unregisterReceiver(myReceiver);
    }
    /**
     * Reacts to the "android.intent.action.Tomerok" broadcast from elsewhere in the app by opening
     * MainActivity and closing this screen.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //判断广播匹配到
            if (intent.getAction().equals("android.intent.action.Tomerok")) {
                // MainActivity receives flag "4".
                Intent intent1=new Intent(ToMerchantActivity.this, MainActivity.class);
                intent1.putExtra("flag","4");
                startActivity(intent1);
                finish();
            }
        }
    };
    /**
     * Loads the reward types shown as a single-choice list and preselects the first.
     */
    private void getRewardClass() {
        if(!isFinishing()) {
            loader.showDailog(loader);
        }
        Httphelper.OkHttpGet(this, myApplication.getURL() + Url.RewardClass, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String message) {
                loader.dismissDailog();
                try {
                    JSONObject jsonObject=new JSONObject(message);
                    // The response has a "header" string for the section title and a "body" array
                    // of rows.
                    tm_reward_head_text.setText(jsonObject.getString("header"));
                    // Each body row is itself an array read by position: [0] an integer id, [1]
                    // the display name, [2] the explanation URL.
                    JSONArray jsonArray=jsonObject.getJSONArray("body");
                    if(jsonArray.length()>0){
                        list.clear();
                        tm_reward_ly.setVisibility(View.VISIBLE);
                        for(int i=0;i<jsonArray.length();i++){
                            JSONArray jsonArray1=jsonArray.getJSONArray(i);
                            RewardClassBean rewardClassBean=new RewardClassBean();
                            // The integer id is stored as a string, the same form rewardId and the
                            // bean use.
                            rewardClassBean.setId(String.valueOf(jsonArray1.getInt(0)));
                            rewardClassBean.setName(jsonArray1.getString(1));
                            rewardClassBean.setUrl(jsonArray1.getString(2));
                            // The first row starts selected, and rewardId takes its id.
                            if(i==0){
                                rewardClassBean.setStatus(true);
                                rewardId = rewardClassBean.getId();
                            }else{
                                rewardClassBean.setStatus(false);
                            }
                            list.add(rewardClassBean);
                        }
                        rewardClassAdapter.notifyDataSetChanged();
                    }else{
                        // With no rows the section is hidden, and rewardId keeps its previous
                        // value.
                        tm_reward_ly.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }
    /**
     * Fetches the discount options on each tap, rebuilds the label-to-value map and opens a picker
     * over the labels.
     */
    private void getDiscount(){
        Httphelper.OkHttpGet(this, myApplication.getURL() + Url.MerDiscount, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String message) {
                try {
                    JSONObject jsonObject=new JSONObject(message);
                    if(jsonObject.getInt("errcode")==0){
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        discountArray.clear();
                        discountMap.clear();
                        for(int i=0;i<jsonArray.length();i++){
                            // "k" is the label the user sees, and "v" is the value submitted as
                            // user_rb.
                            discountArray.add(jsonArray.getJSONObject(i).getString("k"));
                            discountMap.put(jsonArray.getJSONObject(i).getString("k"),jsonArray.getJSONObject(i).getString("v"));
                        }
                        ChangeProfitPopwindow changeProfitPopwindow = new ChangeProfitPopwindow(ToMerchantActivity.this, discountArray,"让利比例");
                        // An empty data array throws at get(0), and the catch below swallows it
                        // without showing a picker.
                        changeProfitPopwindow.setclass(discountArray.get(0));
                        changeProfitPopwindow.showAtLocation(tm_address_text, Gravity.BOTTOM, 0, 0);
                        loader.dismissDailog();
                        changeProfitPopwindow.setclasskListener(new ChangeProfitPopwindow.OnclassCListener() {
                            @Override
                            public void onClick(String name) {
                                tm_discount_text.setText(name);
                                // Stores the submitted value for the chosen label; a label missing
                                // from the map would give null.
                                discount = discountMap.get(name);
                            }
                        });
                    }else{
                        AppUtil.showToastExit(ToMerchantActivity.this,jsonObject.getString("msg"));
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
    public void callbakClick(View v) {
        // Expects the tapped view's tag to be an Integer row position; the cast unboxes it.
        int index= (int) v.getTag();
        switch (v.getId()){
            // Tapping a row's text opens that reward type's explanation page in CommonWebActivity.
            case R.id.item_tm_rw_text:
                Intent intent=new Intent(ToMerchantActivity.this, CommonWebActivity.class);
                intent.putExtra("name",list.get(index).getName());
                intent.putExtra("url",list.get(index).getUrl());
                intent.putExtra("type","rewardexplain");
                startActivity(intent);
                break;
            // Tapping a row's image acts like a radio button. Tapping the selected row does
            // nothing. Otherwise every row is cleared, this row is marked selected, and rewardId
            // follows it.
            case R.id.item_tm_rw_img:
                if(list.get(index).isStatus()){
                }else{
                    for(int i=0;i<list.size();i++){
                        list.get(i).setStatus(false);
                    }
                    list.get(index).setStatus(true);
                    rewardId = list.get(index).getId();
                    rewardClassAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Shows the three-level region picker. The lists must already hold data from initJsonData.
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // 返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(option2)
                        + options3Items.get(options1).get(option2).get(options3);
                // The three names are joined with no separator, and a city without districts adds
                // "".
                tm_address_text.setText(tx);
                cityname = options2Items.get(options1).get(option2);
                // Resolves names to ids level by level. The province id comes from its name with
                // level "1". The city id comes from its name and the province id with level "2".
                // The district id comes from its name and the city id with level "3".
                provinceId = cs.showProvinceId(options1Items.get(options1).getPickerViewText(),"1");
                cityId = cs.showId(options2Items.get(options1).get(option2),String.valueOf(provinceId),"2");
                areaId = cs.showId(options3Items.get(options1).get(option2).get(options3),String.valueOf(cityId),"3");
                tm_address_choose_text.setVisibility(View.GONE);
                // Clearing the detail address also fires the text watcher, which resets the
                // location label.
                tm_addressdetail_edt.setText("");


            }
        })
                .setTitleText("")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(18)
                .setOutSideCancelable(false)
                .build();
        // The three lists must stay aligned by index, or the picker columns won't match.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }
    /**
     * Builds the picker lists from the bundled "life_area.json" asset: provinces, then cities per
     * province, then districts per city.
     */
    private void initJsonData() {//解析数据
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        String JsonData = JsonFileReader.getJson(this, "life_area.json");
        ArrayList<LifeAreaBean> entity = parseData(JsonData);
        // options1Items is replaced by the parsed list, so its clear() above has no effect on the
        // result. Only options2Items and options3Items depend on being cleared first.
        options1Items = entity;
        for (int i = 0; i < entity.size(); i++) {//遍历省份
            ArrayList<String> p_c_list = new ArrayList<>();
            ArrayList<ArrayList<String>> c_a_list = new ArrayList<>();
            for (int c = 0; c < entity.get(i).getChildren().size(); c++) {//遍历该省份的所有城市
                String CityName = entity.get(i).getChildren().get(c).getName();
                p_c_list.add(CityName);
                ArrayList<String> c_a_c_list = new ArrayList<>();
                // A missing or empty district list becomes [""], so every city has at least one
                // third-column entry.
                if(entity.get(i).getChildren().get(c).getChildren() != null && entity.get(i).getChildren().get(c).getChildren().size() != 0){
                    for (int j=0; j<entity.get(i).getChildren().get(c).getChildren().size(); j++){//遍历该城市的所有区域
                        String AreaName = entity.get(i).getChildren().get(c).getChildren().get(j).getName();
                        c_a_c_list.add(AreaName);
                    }
                }else{
                    c_a_c_list.add("");
                }
                c_a_list.add(c_a_c_list);
            }
            options2Items.add(p_c_list);
            options3Items.add(c_a_list);
        }
    }
    /**
     * Parses a JSON array of province objects into LifeAreaBean instances with Gson. An invalid
     * string gives an empty list.
     */
    public ArrayList<LifeAreaBean> parseData(String result) {//Gson 解析
        ArrayList<LifeAreaBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            for (int i=0;i<data.length();i++){
                // optJSONObject returns null for an element that isn't an object. That throws on
                // toString, and parsing stops with the provinces read so far.
                LifeAreaBean lifeAreaBean = GsonUtil.parseGson(data.optJSONObject(i).toString(), LifeAreaBean.class);
                detail.add(lifeAreaBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }
}
