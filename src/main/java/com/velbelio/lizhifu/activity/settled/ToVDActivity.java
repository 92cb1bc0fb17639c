/*
 * Runs the first step of merchant settlement, in which the user fills in merchant details, region,
 * map location, payout account and profit-share rate before moving on to the store image step. On
 * start it posts for the merchant's existing details and prefills the form, and it builds the
 * province, city and district picker data from a bundled JSON asset. The category list and its
 * rate options are fetched only when the category row is tapped. The map location and the account
 * are each set by a child activity whose result comes back through onActivityResult. The next
 * button checks the fields in a fixed order and packs picked values, or the loaded details where
 * nothing was picked, into one MyMerchantDetailsBean for ToVDimgActivity, while a broadcast
 * received later closes this screen and opens the main page.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.MapAddressActivity;
import com.velbelio.lizhifu.activity.bankcard.PerAccountActivity;
import com.velbelio.lizhifu.bean.LifeAreaBean;
import com.velbelio.lizhifu.bean.MyMerchantDetailsBean;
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

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商户入驻第一步：填写商户基本信息、地区、地图选址、账户及让利比例，下一步进入门店图片界面
 */
public class ToVDActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Application object that supplies the server base URL, which is prepended to each request
     * path.
     */
    private MyApplication myApplication;
    /**
     * Progress dialog. It is shown before each server request and before the map screen opens, and
     * dismissed in the matching callback or result.
     */
    private Loader loader;
    private LinearLayout tvd_class_ly,tvd_address_ly,tvd_profit_ly,tvd_bank_ly,tvd_location_ly;
    /**
     * Local database helper that turns region names picked in the picker into province, city and
     * district ids.
     */
    private CityService cs; //数据库
    /**
     * Region ids stay at the int default of 0 until the user picks a region in this session; the
     * next step treats 0 as "keep the loaded value".
     */
    private int provinceId;
    private int cityId;//省市区ID
    private int areaId;//省市区ID
    /**
     * Category titles in server order. They are the options for the category picker and the keys
     * of the two maps below.
     */
    private ArrayList<String> classList=new ArrayList<>();
    /**
     * Maps a category title to its server id. It stays empty until the category list loads, and
     * the next step uses that emptiness to decide whether to send the loaded type id instead.
     */
    private Map<String,String> classIdMap=new HashMap<>();
    /**
     * Maps a category title to its rate labels such as "15%". The rate picker can only open for a
     * class found here.
     */
    private Map<String,ArrayList<String>> profitMap=new HashMap<>();
    /**
     * Formats a picked rate as a fraction with two decimals, for example 0.15 becomes "0.15".
     */
    private DecimalFormat df=new DecimalFormat("0.00");

    private TextView tvd_address_text,tvd_profit_text,tvd_location_text,tvd_bank_choose_text,tvd_class_text;

    private ImageView tvd_back_img;
    private Button tvd_next_btn;

    private EditText tvd_namesh_edt,tvd_name_edt,tvd_phone_edt,tvd_addressdetail_edt,tvd_tjr_edt;

    /**
     * Sets the layout and gets the input method service before init, because onClick uses imm on
     * every tap to hide the keyboard.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tovdian);
        myApplication = (MyApplication)getApplication();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        init();
    }

    /**
     * Binds views, starts the merchant detail request, wires the click handlers and builds the
     * region picker data; the request runs asynchronously, so the form fills in after init
     * returns.
     */
    public void init(){

        // The loader is created only once, so calling init again reuses the same dialog.
        if (loader == null) {
            loader = new Loader(ToVDActivity.this, R.style.loader);
        }

        // Constructed before any region pick, since the picker callback reads from it.
        cs=new CityService(this);

        tvd_location_ly=(LinearLayout)findViewById(R.id.tvd_location_ly);
        tvd_back_img=(ImageView)findViewById(R.id.tvd_back_img);
        tvd_next_btn=(Button)findViewById(R.id.tvd_next_btn);
        tvd_address_text=(TextView)findViewById(R.id.tvd_address_text);
        tvd_profit_text=(TextView)findViewById(R.id.tvd_profit_text);
        tvd_location_text=(TextView)findViewById(R.id.tvd_location_text);
        tvd_bank_choose_text=(TextView)findViewById(R.id.tvd_bank_choose_text);
        tvd_class_text=(TextView)findViewById(R.id.tvd_class_text);

        tvd_namesh_edt=(EditText)findViewById(R.id.tvd_namesh_edt);
        tvd_name_edt=(EditText)findViewById(R.id.tvd_name_edt);
        tvd_phone_edt=(EditText)findViewById(R.id.tvd_phone_edt);
        tvd_addressdetail_edt=(EditText)findViewById(R.id.tvd_addressdetail_edt);
        tvd_tjr_edt=(EditText)findViewById(R.id.tvd_tjr_edt);

        tvd_address_ly=(LinearLayout)findViewById(R.id.tvd_address_ly);
        tvd_profit_ly=(LinearLayout)findViewById(R.id.tvd_profit_ly);
        tvd_bank_ly=(LinearLayout)findViewById(R.id.tvd_bank_ly);
        tvd_class_ly=(LinearLayout)findViewById(R.id.tvd_class_ly);
        // The location row was already looked up above; the second lookup returns the same view.
        tvd_location_ly=(LinearLayout)findViewById(R.id.tvd_location_ly);

        getData();//获得商户信息

        //点击事件监听
        tvd_class_ly.setOnClickListener(this);
        tvd_address_ly.setOnClickListener(this);
        tvd_profit_ly.setOnClickListener(this);
        tvd_bank_ly.setOnClickListener(this);
        tvd_location_ly.setOnClickListener(this);
        tvd_back_img.setOnClickListener(this);
        tvd_next_btn.setOnClickListener(this);
        // Watches the detail address so that any edit, including clearing it when a new region is
        // picked, invalidates the map location chosen earlier.
        tvd_addressdetail_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvd_location_text.setText("请选择");//若详细地址修改，重新选择地址
            }
        });

        //初始化省市区
        initJsonData();
    }

    /**
     * Details loaded from the server. It stays null if the request fails or errcode is nonzero,
     * and the next step reads region, type and rate from it when the user has not picked new ones.
     */
    private MyMerchantDetailsBean myMerchantDetailsBean;
    /**
     * Lets the province, city and county names be joined without any null among them showing up as
     * text.
     */
    private static String nullToEmpty(String s){
        return s==null?"":s;
    }
    /**
     * Posts the stored "commparam" value and the stored token, sent under the key "timestamp", to
     * the merchant detail endpoint, then copies non-empty fields into the form.
     */
    private void getData(){
        loader.showDailog(loader);
        final FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        Httphelper.OkHttpPost(ToVDActivity.this, myApplication.getURL()+ Url.Merchant_Detail, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String json) {
                // The dialog is dismissed before parsing, so a parse error in the try block cannot
                // leave it on screen.
                loader.dismissDailog();
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    int errcode=jsonObject.getInt("errcode");
                    // With any nonzero errcode the form keeps its layout defaults and the bean
                    // stays null.
                    if(errcode==0){
                        myMerchantDetailsBean= GsonUtil.parseGson(jsonObject.getString("data"),MyMerchantDetailsBean.class);
                        //商户信息显示
                        if(!StringUtils.isEmpty(myMerchantDetailsBean.getM_name()))
                            tvd_namesh_edt.setText(myMerchantDetailsBean.getM_name());

                        if(!StringUtils.isEmpty(myMerchantDetailsBean.getMaster_name()))
                            tvd_name_edt.setText(myMerchantDetailsBean.getMaster_name());

                        if(!StringUtils.isEmpty(myMerchantDetailsBean.getPhone()))
                            tvd_phone_edt.setText(myMerchantDetailsBean.getPhone());

                        // A referrer phone already on record locks the field so the value sent on
                        // the next step cannot be changed.
                        if(!StringUtils.isEmpty(myMerchantDetailsBean.getP_phone())) {
                            tvd_tjr_edt.setText(myMerchantDetailsBean.getP_phone());
                            tvd_tjr_edt.setEnabled(false);//不为空则禁止输入
                        }
                        if(!StringUtils.isEmpty(myMerchantDetailsBean.getTypename()))
                            tvd_class_text.setText(myMerchantDetailsBean.getTypename());

                        // The rate may arrive either as a fraction or as text that already holds a
                        // percent sign; only the fraction form is converted.
                        if(!StringUtils.isEmpty(myMerchantDetailsBean.getPf_rate())) {
                            if(!myMerchantDetailsBean.getPf_rate().contains("%")){
                                // Converts the fraction to a percent rounded to two decimals, for
                                // example "0.15" gives 0.15*10000 = 1500, divided by 100.0 gives
                                // 15.0, shown as "15.0%".
                                double d=Math.round(Double.parseDouble(myMerchantDetailsBean.getPf_rate())*10000)/100.0;
                                String s=String.valueOf(d);
                                tvd_profit_text.setText(s.concat("%"));
                            }else
                                tvd_profit_text.setText(myMerchantDetailsBean.getPf_rate());
                        }

                        //地址信息
                        if(!StringUtils.isEmpty(myMerchantDetailsBean.getProvince_name()) ||
                                !StringUtils.isEmpty(myMerchantDetailsBean.getCity_name()) ||
                                !StringUtils.isEmpty(myMerchantDetailsBean.getCounty_name()))
                            tvd_address_text.setText(new StringBuffer(nullToEmpty(myMerchantDetailsBean.getProvince_name())).append(nullToEmpty(myMerchantDetailsBean.getCity_name())).append(nullToEmpty(myMerchantDetailsBean.getCounty_name())).toString());
                        // The city name is kept for the map search even when the address text was
                        // not set.
                        cityname=myMerchantDetailsBean.getCity_name();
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

    }

    /**
     * One handler serves the form rows, the back and next buttons, and the items of the account
     * popup, since showPopWindow registers this activity as their listener.
     */
    @Override
    public void onClick(View view) {
        // Hides the soft keyboard for every tap before acting on it.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        switch (view.getId()){
            // Personal account item, which sets isgong to "0". When the type was already "0" and
            // an account was set, the stored account fields are passed so the account screen opens
            // prefilled; when the type changes, the account shown is reset to "未设置" and the screen
            // opens empty.
            case R.id.chooses_pop_photo:
                if(isgong!=null){
                    if(isgong.equals("0")){
                        isgong = "0";
                        if(tvd_bank_choose_text.getText().toString().equals("未设置")){
                            Intent intent=new Intent(this,PerAccountActivity.class);
                            intent.putExtra("isgong",isgong);
                            startActivityForResult(intent,ACCOUNT_CODE);
                        }else {
                            Intent intent=new Intent(this,PerAccountActivity.class);
                            intent.putExtra("isgong",isgong);
                            intent.putExtra("bank_user_name",bank_user_name);
                            intent.putExtra("bank_name",bank_name);
                            intent.putExtra("card",card);
                            intent.putExtra("true_idcard",true_idcard);
                            startActivityForResult(intent,ACCOUNT_CODE);
                        }
                    }else {
                        tvd_bank_choose_text.setText("未设置");
                        isgong = "0";
                        Intent intent=new Intent(this,PerAccountActivity.class);
                        intent.putExtra("isgong",isgong);
                        startActivityForResult(intent,ACCOUNT_CODE);
                    }

                }else {
                    isgong = "0";
                    Intent intent=new Intent(this,PerAccountActivity.class);
                    intent.putExtra("isgong",isgong);
                    startActivityForResult(intent,ACCOUNT_CODE);
                }

                // The popup is closed after the account screen starts, whichever branch ran.
                popupWindow.dismiss();
                break;
            // Corporate account item, which sets isgong to "1" and follows the same
            // prefill-or-reset rules as the personal item. showPopWindow hides this item, so it
            // cannot be tapped from that popup.
            case R.id.chooses_pop_picture:
                if(isgong!=null){
                    if(isgong.equals("1")){
                        isgong = "1";
                        if(tvd_bank_choose_text.getText().toString().equals("未设置")){
                            Intent intent=new Intent(this,PerAccountActivity.class);
                            intent.putExtra("isgong",isgong);
                            startActivityForResult(intent,ACCOUNT_CODE);
                        }else {
                            Intent intent=new Intent(this,PerAccountActivity.class);
                            intent.putExtra("isgong",isgong);
                            intent.putExtra("bank_user_name",bank_user_name);
                            intent.putExtra("bank_name",bank_name);
                            intent.putExtra("card",card);
                            intent.putExtra("true_idcard",true_idcard);
                            startActivityForResult(intent,ACCOUNT_CODE);
                        }
                    }else {
                        isgong = "1";
                        tvd_bank_choose_text.setText("未设置");
                        Intent intent=new Intent(this,PerAccountActivity.class);
                        intent.putExtra("isgong",isgong);
                        startActivityForResult(intent,ACCOUNT_CODE);
                    }

                }else {
                    isgong = "1";
                    Intent intent=new Intent(this,PerAccountActivity.class);
                    intent.putExtra("isgong",isgong);
                    startActivityForResult(intent,ACCOUNT_CODE);
                }
                popupWindow.dismiss();
                break;
            case R.id.chooses_pop_cancle:
                popupWindow.dismiss();
                break;
            case R.id.chooses_pop_blank:
                popupWindow.dismiss();
                break;
            case R.id.tvd_back_img:
                finish();
                break;
            // Fetches the category list on each tap and rebuilds the title list and both maps from
            // scratch, so they always match the latest response.
            case R.id.tvd_class_ly:
                loader.showDailog(loader);
                final FormBody body1 = new FormBody.Builder()
                        .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                        .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                        .add("up_below","wei")
                        .build();
                Httphelper.OkHttpPost(ToVDActivity.this, myApplication.getURL()+ Url.ListSh, body1, new Httphelper.OnDataFinish() {
                    @Override
                    public void OnSuccess(String json) {
                        try {
                            JSONObject jsonObject=new JSONObject(json);
                            int errcode=jsonObject.getInt("errcode");
                            if(errcode==0){
                                // Clearing before the loop keeps titles from piling up across
                                // taps; with duplicate titles the later id and rates replace the
                                // earlier ones in both maps.
                                classList.clear();
                                classIdMap.clear();
                                profitMap.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                    classList.add(jsonObjectChild.getString("title"));
                                    classIdMap.put(classList.get(i),jsonObjectChild.getString("id"));

                                    ArrayList<String> anL=new ArrayList<>();
                                    for (int j = 0; j < jsonArray.getJSONObject(i).getJSONArray("pf_rate").length(); j++) {
                                        // Turns each rate fraction into a whole-number percent
                                        // label, for example 0.15 moves two places to 15.00, then
                                        // intValue gives 15 and the label "15%".
                                        anL.add(BigDecimal.valueOf(jsonArray.getJSONObject(i).getJSONArray("pf_rate").getDouble(j)).movePointRight(2).intValue()+"%");
                                    }
                                    profitMap.put(classList.get(i),anL);
                                }
                                final ChangeClassPopwindow changeClassPopwindow = new ChangeClassPopwindow(ToVDActivity.this,classList,"选择分类");
                                // Preselects the first category. An empty data array makes get(0)
                                // throw, and the catch below then dismisses the loader.
                                changeClassPopwindow.setclass(classList.get(0));
                                changeClassPopwindow.showAtLocation(tvd_address_text, Gravity.BOTTOM, 0,0);
                                loader.dismissDailog();

                                // Choosing a category resets the rate row, because rate options
                                // belong to a category and the old rate may not apply.
                                changeClassPopwindow.setclasskListener(new ChangeClassPopwindow.OnclassCListener() {
                                    @Override
                                    public void onClick(String classname) {
                                        tvd_class_text.setText(classname);
                                        tvd_profit_text.setText("请选择");//设置分类→设置分润
                                    }
                                });

                            }else {
                                loader.dismissDailog();
                                AppUtil.showToastExit(ToVDActivity.this,jsonObject.getString("msg"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            loader.dismissDailog();
                        }

                    }
                    @Override
                    public void onFail() {
                        loader.dismissDailog();
                    }
                });

                break;
            // The region picker uses the lists built by initJsonData; its callback also sets the
            // ids and the city name.
            case R.id.tvd_address_ly:
                //地址选择器
                showPickerView();

                break;
            // Opens the rate picker for the currently shown category, using that category's labels
            // from profitMap.
            case R.id.tvd_profit_ly:
                try {
                    if(tvd_class_text.getText().toString().equals("请选择") || profitMap.get(tvd_class_text.getText().toString())==null){
                        AppUtil.showToastExit(ToVDActivity.this,"请选择商户分类");
                    }else{
                        // The rate options exist only after the class list was loaded in this
                        // session. If the class text came from getData alone, the user is asked
                        // to pick the class first, which loads the list.
                        final ArrayList<String> anL=profitMap.get(tvd_class_text.getText().toString());
                        final ChangeProfitPopwindow changeClassPopwindow = new ChangeProfitPopwindow(ToVDActivity.this,anL,"让利比例");
                        // Preselects the first rate label; get(0) on an empty rate list throws and
                        // is caught below.
                        changeClassPopwindow.setclass(anL.get(0));
                        changeClassPopwindow.showAtLocation(tvd_address_text, Gravity.BOTTOM, 0,0);
                        loader.dismissDailog();
                        // The picked label is kept on screen, and profit is set to its fraction,
                        // for example "15%" gives 15/100 = 0.15 and profit "0.15".
                        changeClassPopwindow.setclasskListener(new ChangeProfitPopwindow.OnclassCListener() {
                            @Override
                            public void onClick(String classname) {
                                tvd_profit_text.setText(classname);
                                double d=Double.parseDouble(classname.replace("%",""))/100;
                                profit=df.format(d);
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvd_bank_ly:
                //账户选择 调用pop框 个人和对公
                showPopWindow();

                break;
            // The loader shown here is dismissed in onActivityResult when the map screen returns.
            case R.id.tvd_location_ly://跳转MapAddressActivity地图选址
                // The map search needs both a region and a detailed address. The city name comes
                // from the merchant details or from the latest region pick.
                if(tvd_address_text.getText().toString().equals("请选择")){
                    AppUtil.showToastExit(this,"请先选择地区");
                }else if(tvd_addressdetail_edt.getText().toString().equals("")){
                    AppUtil.showToastExit(this,"请输入详细地址");
                }else {
                    loader.showDailog(loader);
                    Intent intent = new Intent(ToVDActivity.this, MapAddressActivity.class);
                    intent.putExtra("address",tvd_addressdetail_edt.getText().toString());
                    intent.putExtra("city", cityname);
                    startActivityForResult(intent,REQUEST_CODE);
                }
                break;
            // Fields are checked in a fixed order and only the first failure is shown; the row
            // texts "请选择" and "未设置" mean "not yet chosen".
            case R.id.tvd_next_btn:
                //校验后进入门店图片界面
                if(tvd_tjr_edt.getText().toString().equals(""))
                    AppUtil.showToastExit(ToVDActivity.this,"请输入推荐人手机号");
                else if(tvd_namesh_edt.getText().toString().equals(""))
                    AppUtil.showToastExit(ToVDActivity.this,"商户名称不能为空");
                else if(tvd_name_edt.getText().toString().equals(""))
                    AppUtil.showToastExit(ToVDActivity.this,"店主姓名不能为空");
                else if(tvd_phone_edt.getText().toString().equals(""))
                    AppUtil.showToastExit(ToVDActivity.this,"联系方式不能为空");
                else if(tvd_class_text.getText().toString().equals("请选择"))
                    AppUtil.showToastExit(ToVDActivity.this,"请选择商户分类");
                else if (tvd_address_text.getText().toString().equals("请选择"))
                    AppUtil.showToastExit(ToVDActivity.this,"所在地区不能为空");
                else if(tvd_addressdetail_edt.getText().toString().equals(""))
                    AppUtil.showToastExit(ToVDActivity.this,"详细地址不能为空");
                else if(tvd_location_text.getText().toString().equals("请选择"))
                    AppUtil.showToastExit(ToVDActivity.this,"请在地图选址");
                else if(tvd_bank_choose_text.getText().toString().equals("未设置"))
                    AppUtil.showToastExit(ToVDActivity.this,"请先设置账户");
                else if(tvd_profit_text.getText().toString().equals("请选择"))
                    AppUtil.showToastExit(ToVDActivity.this,"让利比例不能为空");
                else{
                    try {
                        Intent intent = new Intent(ToVDActivity.this,ToVDimgActivity.class);

                        // Builds a fresh bean rather than changing the loaded one. An empty id is
                        // sent when no details were loaded.
                        MyMerchantDetailsBean temp=new MyMerchantDetailsBean();
                        if(myMerchantDetailsBean!=null&&!StringUtils.isEmpty(myMerchantDetailsBean.getId()))
                            temp.setId(myMerchantDetailsBean.getId());
                        else
                            temp.setId("");
                        temp.setM_name(tvd_namesh_edt.getText().toString());
                        temp.setMaster_name(tvd_name_edt.getText().toString());
                        temp.setPhone(tvd_phone_edt.getText().toString());
                        // A pick made in this session takes priority over the loaded region ids; 0
                        // means no pick, so the loaded value is used.
                        if(provinceId!=0)
                            temp.setProvince(String.valueOf(provinceId));
                        else
                            temp.setProvince(myMerchantDetailsBean.getProvince());//选择省id，若选择则为选择的，否则为原值
                        if(cityId!=0)
                            temp.setCity(String.valueOf(cityId));
                        else
                            temp.setCity(myMerchantDetailsBean.getCity());//选择市id，若选择则为选择的，否则为原值
                        if(areaId!=0)
                            temp.setCounty(String.valueOf(areaId));
                        else
                            temp.setCounty(myMerchantDetailsBean.getCounty());//选择区id，若选择则为选择的，否则为原值
                        temp.setSite(tvd_addressdetail_edt.getText().toString());
                        // Looks up the id from the shown category title. When the list was never
                        // loaded, the loaded type id is used instead.
                        if(classIdMap.size()>0)//列表不为空，说明有选择更改分类
                            temp.setTypeid(classIdMap.get(tvd_class_text.getText().toString()));//填写分类，由名称找id
                        else
                            temp.setTypeid(myMerchantDetailsBean.getTypeid());
                        // profit is set only from the rate picker, so a rate that was only
                        // displayed from the loaded details is sent unchanged in its loaded form.
                        if(profit!=null)//商户选择让利比例，不为空则更改
                            temp.setPf_rate(profit);
                        else//让利默认
                            temp.setPf_rate(myMerchantDetailsBean.getPf_rate());
                        // Coordinates come from the map result; they keep the double default of
                        // 0.0 until a map result arrives.
                        temp.setMerchant_longitude(String.valueOf(sLongitude));
                        temp.setMerchant_latitude(String.valueOf(sLatitude));
                        // The same bank_user_name value goes either to the personal name or to
                        // gong_user_name, depending on isgong; the other field is sent as "".
                        temp.setBank_user_name(isgong.equals("0")?bank_user_name:"");//只有为个人时，才传值
                        temp.setBank_name(bank_name);
                        temp.setCard(card);
                        temp.setTrue_idcard(isgong.equals("0")?true_idcard:"");//只有为个人时，才传值
                        temp.setIsgong(isgong);
                        temp.setGong_user_name(isgong.equals("1")?bank_user_name:"");//只有为对公时，才传值
                        temp.setUp_below("wei");

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean",temp);

                        intent.putExtras(bundle);
                        // The referrer phone is passed as a separate extra, not inside the bean.
                        intent.putExtra("p_phone", tvd_tjr_edt.getText().toString());
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
    /**
     * Longitude and latitude parsed from the map screen's string extras.
     */
    private double sLongitude;
    private double sLatitude;
    /**
     * City name for the map search. It is set from the loaded details and replaced by the city
     * level of each region pick.
     */
    private String cityname;
    /**
     * Keeps onResume from registering the receiver again each time the screen returns to the
     * foreground.
     */
    private boolean receiverRegistered;
    /**
     * Request codes that tell the map result and the account result apart in onActivityResult.
     */
    private static final int REQUEST_CODE = 11;
    private static final int ACCOUNT_CODE = 12;
    /**
     * Account fields returned by the account screen; isgong holds "0" or "1" as set by the popup
     * items, and null before any choice.
     */
    private String bank_user_name,bank_name,card,true_idcard,isgong;
    /**
     * Fraction string of the picked rate, such as "0.15"; null until a rate is picked in this
     * session.
     */
    private String profit;

    //地图选址及账户设置的返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE){
            loader.dismissDailog();
            // Coordinates arrive as strings and are parsed into doubles; the location row is
            // marked chosen only after both are set.
            if(data.getStringExtra("code")==null){
                sLongitude = Double.parseDouble(data.getStringExtra("sLongitude"));
                sLatitude = Double.parseDouble(data.getStringExtra("sLatitude"));
                tvd_location_text.setText("已选择");
            }
        }else if(requestCode == ACCOUNT_CODE){
            // Stores the returned account fields for the next step and for prefilling the account
            // screen when it is opened again with the same type.
            if(data.getStringExtra("code")==null){
                bank_user_name=data.getStringExtra("bank_user_name");
                bank_name=data.getStringExtra("bank_name");
                card=data.getStringExtra("card");
                true_idcard=data.getStringExtra("true_idcard");
                tvd_bank_choose_text.setText("已设置");
            }

        }
    }

    private TextView chooses_pop_cancle,chooses_pop_photo,chooses_pop_picture;
    private PopupWindow popupWindow;
    private LinearLayout chooses_pop_blank;
    private InputMethodManager imm;
    /**
     * Builds a new popup on each call; its items route back to onClick, which dismisses it through
     * the popupWindow field.
     */
    private void showPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_chooses, null);
        chooses_pop_photo = (TextView) contentView.findViewById(R.id.chooses_pop_photo);
        chooses_pop_photo.setText("个人账户");
        chooses_pop_picture = (TextView) contentView.findViewById(R.id.chooses_pop_picture);
        chooses_pop_picture.setText("对公账户");
        // Only the personal item and the cancel and blank areas stay visible, so a choice from
        // this popup always sets isgong to "0".
        chooses_pop_picture.setVisibility(View.GONE);
        chooses_pop_cancle = (TextView) contentView.findViewById(R.id.chooses_pop_cancle);
        chooses_pop_blank = (LinearLayout) contentView.findViewById(R.id.chooses_pop_blank);
        chooses_pop_photo.setOnClickListener(this);
        chooses_pop_picture.setOnClickListener(this);
        chooses_pop_cancle.setOnClickListener(this);
        chooses_pop_blank.setOnClickListener(this);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take touches and the back key while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);

        popupWindow.showAtLocation(tvd_address_text, Gravity.BOTTOM, 0, 0);
    }


    //接收广播后跳转主页并关闭当前页面
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.Tomerok");
        if (!receiverRegistered) {
            registerReceiver(myReceiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }
    /**
     * On the matching action it opens MainActivity with flag "4" and closes this screen.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("android.intent.action.Tomerok")) {
                Intent intent_s = new Intent(ToVDActivity.this, MainActivity.class);
                intent_s.putExtra("flag", "4");
                startActivity(intent_s);
                finish();
            }
        }
    };

    //省市区选择器
    private ArrayList<LifeAreaBean> options1Items = new ArrayList<>();
    /**
     * City names per province, at the same index as the province in options1Items.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * District names per city per province, indexed by the same two positions as the lists above.
     */
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Shows a three-level picker. On selection it builds the address text, stores the city name,
     * clears the detail address and looks up the ids level by level.
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String tx = options1Items.get(options1).getPickerViewText()
                                + options2Items.get(options1).get(option2)
                                + options3Items.get(options1).get(option2).get(options3);
                        tvd_address_text.setText(tx);
                        // The map search later uses this city name.
                        cityname = options2Items.get(options1).get(option2);
                        // Clearing the detail address also fires its watcher, which resets the map
                        // location, so a new region requires a new detail address and a new map
                        // pick.
                        tvd_addressdetail_edt.setText("");
                        //数据库获取省市的唯一标识ＩＤ
                        provinceId = cs.showProvinceId(options1Items.get(options1).getPickerViewText(),"1");
                        // Each lower level is looked up by name together with its parent's id, so
                        // the city id depends on the province id just found, and the district id
                        // on the city id.
                        cityId = cs.showId(options2Items.get(options1).get(option2),String.valueOf(provinceId),"2");
                        areaId = cs.showId(options3Items.get(options1).get(option2).get(options3),String.valueOf(cityId),"3");


                    }
                })
                .setTitleText("")
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(18)
                .setOutSideCancelable(false)
                .build();
        // The three lists must line up by index, which initJsonData ensures by giving every city
        // at least one district entry.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * Builds the parallel picker lists from the bundled JSON. It runs once from init, and clearing
     * first keeps a second call from adding duplicates.
     */
    private void initJsonData() {//解析数据
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        String JsonData = JsonFileReader.getJson(this, "life_area.json");//获取assets目录下的json文件数据

        ArrayList<LifeAreaBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        for (int i=0;i<jsonBean.size();i++){//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            // For province i, the city list and its matching district lists are filled in the same
            // order, so position c_i refers to the same city in both.
            for (int c_i=0; c_i<jsonBean.get(i).getChildren().size(); c_i++){//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getChildren().get(c_i).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getChildren().get(c_i).getChildren() == null
                        || jsonBean.get(i).getChildren().get(c_i).getChildren().size()==0) {
                    City_AreaList.add("");
                } else {

                    for (int d_i=0; d_i<jsonBean.get(i).getChildren().get(c_i).getChildren().size(); d_i++){//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getChildren().get(c_i).getChildren().get(d_i).getName();

                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }


    }
    /**
     * Parses each array element into a LifeAreaBean. On any exception it returns the entries
     * parsed so far, which can be an empty list, leaving the picker with no options.
     */
    public ArrayList<LifeAreaBean> parseData(String result) {//Gson 解析
        ArrayList<LifeAreaBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and the
                // toString call on it then throws, which the catch handles.
                LifeAreaBean entity = GsonUtil.parseGson(data.optJSONObject(i).toString(), LifeAreaBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }
}
