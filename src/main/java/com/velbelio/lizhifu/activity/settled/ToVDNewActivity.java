/*
 * Collects a merchant sign-up form (shop name, owner name, phone, category, profit-share rate,
 * region and referrer) and passes it on to a payment screen. onCreate calls init, which binds the
 * views, sets up the referrer row from stored user info, and loads region data from a bundled JSON
 * file into three parallel picker lists. Tapping the category row fetches categories from the
 * server and fills classList, classIdMap and profitMap. The rate picker reads profitMap using the
 * category text on screen, so a category must be chosen first. The commit button checks the fields
 * in a fixed order, then starts TransferActivity with a MyMerchantDetailsBean and fixed extras;
 * onResume refreshes the referrer row each time the screen returns.
 */
package com.velbelio.lizhifu.activity.settled;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.personalsetting.TianxietjrActivity;
import com.velbelio.lizhifu.activity.relatedpayment.TransferActivity;
import com.velbelio.lizhifu.bean.LifeAreaBean;
import com.velbelio.lizhifu.bean.MyMerchantDetailsBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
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

public class ToVDNewActivity extends BaseActivity implements View.OnClickListener{
    private InputMethodManager imm;
    private TextView title_text;
    private CityService cs;
    private LinearLayout tvd_back_img, tvd_address_ly, tvd_class_ly, tvd_profit_ly;
    private TextView tvd_address_text, tvd_profit_text, tvd_class_text, tjrnum_tv;
    private EditText vd_shopname, vd_username, vd_usertel;
    private Button vd_commit;
    private LinearLayout tjr_ll;
    private ImageView tjr_img;
    /**
     * Formats the chosen rate as a fraction with two decimals, for example 0.05 becomes "0.05";
     * the result is the value stored in profit.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    /**
     * The three option lists run in parallel: options2Items.get(p) holds the city names of
     * province p, and options3Items.get(p).get(c) holds the area names of city c, so picker
     * positions index all three directly.
     */
    private ArrayList<LifeAreaBean> options1Items = new ArrayList<LifeAreaBean>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();
    private ArrayList<String> classList = new ArrayList<>();
    /**
     * Keyed by category title, so if the server sends two categories with the same title, the
     * later one's id replaces the earlier one.
     */
    private Map<String, String> classIdMap = new HashMap<>();
    /**
     * Maps each category title to its rate labels such as "5%"; the rate picker looks up the label
     * list here by the category text on screen.
     */
    private Map<String, ArrayList<String>> profitMap = new HashMap<>();
    private MyApplication myApplication;
    private String cityname, profit;
    /**
     * These ids stay 0 until the region picker confirms a choice; they are set only in its select
     * callback.
     */
    private int provinceId, cityId, areaId;
    private Loader loader;
    private UserinfoBean userinfoBean;
    private static final int REQUEST_CODE = 11;
    private double sLatitude, sLongitude;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_towdiannew);
        myApplication = (MyApplication) getApplication();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        init();// 初始化方法
    }

    /**
     * Runs once from onCreate and binds every view before setting listeners. The referrer row and
     * the region data depend on stored user info and the asset file being readable at this point.
     */
    public void init() {
        userinfoBean = SharedPreferenceUtil.getUserInfo(this);
        if (loader == null) {
            loader = new Loader(this, R.style.loader);
        }
        cs = new CityService(this);
        tvd_back_img = (LinearLayout) findViewById(R.id.title_back_ly);
        title_text = (TextView) findViewById(R.id.title_back_text);
        title_text.setText("入驻高级微店");

        //地址
        tvd_address_text = (TextView) findViewById(R.id.tvd_address_text);
        //让利比例
        tvd_profit_text = (TextView) findViewById(R.id.tvd_profit_text);
        //分类
        tvd_class_text = (TextView) findViewById(R.id.tvd_class_text);
        //商户名称、姓名、电话
        vd_shopname = (EditText) findViewById(R.id.tvd_namesh_edt);
        vd_username = (EditText) findViewById(R.id.tvd_name_edt);
        vd_usertel = (EditText) findViewById(R.id.tvd_phone_edt);
        //推荐人
        tjr_ll = (LinearLayout) findViewById(R.id.tjr_ll);
        tjr_img = (ImageView) findViewById(R.id.tjr_img);
        tjrnum_tv = (TextView) findViewById(R.id.tjphone_tv);
        //确认按钮
        vd_commit = (Button) findViewById(R.id.vd_commit_btn);

        tvd_address_ly = (LinearLayout) findViewById(R.id.tvd_address_ly);
        tvd_profit_ly = (LinearLayout) findViewById(R.id.tvd_profit_ly);
        tvd_class_ly = (LinearLayout) findViewById(R.id.tvd_class_ly);

        tvd_class_ly.setOnClickListener(this);
        tvd_address_ly.setOnClickListener(this);
        tvd_profit_ly.setOnClickListener(this);
        tvd_back_img.setOnClickListener(this);
        vd_commit.setOnClickListener(this);
        vd_commit.setOnClickListener(this);

        tjr_ll.setOnClickListener(this);

        // A referrer counts as set when tjrsj is non-empty and not "0". The number is then shown
        // in gray and the row can't be tapped; otherwise the hint string is shown and the row
        // opens the entry screen.
        if (userinfoBean != null && !StringUtils.isEmpty(userinfoBean.getTjrsj()) && !userinfoBean.getTjrsj().equals("0")){
            tjr_img.setVisibility(View.GONE);
            tjrnum_tv.setTextColor(getResources().getColor(R.color.textgray));
            tjrnum_tv.setText(userinfoBean.getTjrsj());
            tjr_ll.setClickable(false);
        }else {
            tjr_img.setVisibility(View.VISIBLE);
            tjrnum_tv.setTextColor(getResources().getColor(R.color.textaddress));
            // The hint text doubles as the marker for "no referrer": the commit check compares the
            // label against this same string resource.
            tjrnum_tv.setText(getResources().getString(R.string.writetjrhint));
            tjr_ll.setClickable(true);
        }

        StringUtils.setEditTextSpaceFilter(vd_shopname);
        StringUtils.setEditTextSpaceFilter(vd_username);
        // The region lists must be filled before showPickerView runs, because the picker is built
        // straight from them.
        initJsonData();
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard before any action, so pickers and popups are not covered by it.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        Intent intent;
        switch (v.getId()) {
            case R.id.title_back_ly://标题栏返回键
                finish();
                break;
            case R.id.tvd_address_ly://地址
                showPickerView();
                break;
            case R.id.tvd_class_ly://分类

                // The loader stays visible until the request ends; each result path, including the
                // exception and failure paths, dismisses it.
                loader.showDailog(loader);
                // The body sends the stored commparam and token values, with the token under the
                // "timestamp" key; missing values fall back to an empty string.
                FormBody body = new FormBody.Builder()
                        .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                        .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                        .add("up_below", "wei")
                        .build();
                Httphelper.OkHttpPost(this, myApplication.getURL() + Url.ListSh, body, new Httphelper.OnDataFinish() {
                    @Override
                    public void OnSuccess(String res) {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // Only errcode 0 rebuilds the lists and opens the popup; any other
                            // code shows the server's msg as a toast.
                            if (jsonObject.getInt("errcode") == 0){
                                // Clearing first makes a repeated tap rebuild the lists rather
                                // than append duplicates. It also keeps classList.get(i) equal to
                                // the title just added in this loop.
                                classList.clear();
                                classIdMap.clear();
                                profitMap.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i<jsonArray.length(); i++){
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    classList.add(object.getString("title"));
                                    classIdMap.put(classList.get(i), object.getString("id"));
                                    ArrayList<String> list = new ArrayList<>();
                                    for (int y=0; y<jsonArray.getJSONObject(i).getJSONArray("pf_rate").length(); y++){
                                        // Each rate is a fraction turned into a whole percent
                                        // label. For example, 0.05 moves two places to 5 and
                                        // becomes "5%". intValue drops any remaining fraction, so
                                        // 0.055 also gives "5%".
                                        list.add(BigDecimal.valueOf(jsonArray.getJSONObject(i).getJSONArray("pf_rate").getDouble(y)).movePointRight(2).intValue() + "%");
                                    }
                                    profitMap.put(classList.get(i), list);
                                }
                                ChangeClassPopwindow changeClassPopwindow = new ChangeClassPopwindow(ToVDNewActivity.this, classList, "选择分类");
                                // Assumes the data array is non-empty. An empty array throws here,
                                // the catch below dismisses the loader, and no popup or toast
                                // appears.
                                changeClassPopwindow.setclass(classList.get(0));
                                changeClassPopwindow.showAtLocation(tvd_address_text, Gravity.BOTTOM, 0, 0);
                                loader.dismissDailog();
                                changeClassPopwindow.setclasskListener(new ChangeClassPopwindow.OnclassCListener() {
                                    @Override
                                    public void onClick(String classN) {
                                        tvd_class_text.setTextColor(getResources().getColor(R.color.textgray));
                                        tvd_class_text.setText(classN);
                                        // Choosing a new category resets the rate label to the
                                        // placeholder, so the commit check forces a rate to be
                                        // picked for that category.
                                        tvd_profit_text.setText("请选择");
                                    }
                                });
                            }else {
                                loader.dismissDailog();
                                AppUtil.showToastExit(ToVDNewActivity.this, jsonObject.getString("msg"));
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
            case R.id.tvd_profit_ly://让利比例
                // The rate list exists only for a category chosen from the server list, so the
                // placeholder or empty text blocks the picker.
                if (tvd_class_text.getText().toString().equals("请选择") || tvd_class_text.getText().toString().equals("")){
                    AppUtil.showToastExit(this, "请选择商户分类");
                }else {
                    // Looks up the rate labels by the displayed category title, the same key
                    // profitMap was filled with.
                    ArrayList<String> list = profitMap.get(tvd_class_text.getText().toString());
                    ChangeProfitPopwindow changeProfitPopwindow = new ChangeProfitPopwindow(ToVDNewActivity.this, list, "让利比例");
                    changeProfitPopwindow.setclass(list.get(0));
                    changeProfitPopwindow.showAtLocation(tvd_address_text, Gravity.BOTTOM, 0, 0);
                    loader.dismissDailog();
                    changeProfitPopwindow.setclasskListener(new ChangeProfitPopwindow.OnclassCListener() {
                        @Override
                        public void onClick(String classN) {
                            tvd_profit_text.setTextColor(getResources().getColor(R.color.textgray));
                            tvd_profit_text.setText(classN);
                            // Turns the label back into a two-decimal fraction. For example, "5%"
                            // becomes 5, then 0.05, which is formatted as "0.05".
                            profit = df.format(Double.parseDouble(classN.replace("%", "")) / 100);
                        }
                    });
                }
                break;
            case R.id.tjr_ll:
                // Uses the same test as init, so the entry screen opens only when no referrer is
                // stored.
                if (userinfoBean == null || StringUtils.isEmpty(userinfoBean.getTjrsj()) || userinfoBean.getTjrsj().equals("0")){
                    intent = new Intent(this, TianxietjrActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.vd_commit_btn:
                // Checks run in order and only the first failure shows a toast: referrer, then
                // shop name, owner, phone, category, region and rate.
                if (StringUtils.isEmpty(tjrnum_tv.getText().toString()) || tjrnum_tv.getText().toString().equals(getResources().getString(R.string.writetjrhint))){
                    AppUtil.showToastExit(this, "请输入推荐人手机号");
                }else {
                    if (StringUtils.isEmpty(vd_shopname.getText().toString())) {
                        AppUtil.showToastExit(this, "商户名称不能为空");
                    } else if (StringUtils.isEmpty(vd_username.getText().toString())) {
                        AppUtil.showToastExit(this, "店主姓名不能为空");
                    } else if (StringUtils.isEmpty(vd_usertel.getText().toString())) {
                        AppUtil.showToastExit(this, "联系方式不能为空");
                    }else if (tvd_class_text.getText().toString().equals("请选择")){
                        AppUtil.showToastExit(this, "请选择商户分类");
                    }else if (tvd_address_text.getText().toString().equals("请选择")) {
                        AppUtil.showToastExit(this, "所在地区不能为空");
                    } else if (tvd_profit_text.getText().toString().equals("请选择")) {
                        AppUtil.showToastExit(this, "让利比例不能为空");
                    } else {
                        // The bean is built from the on-screen text and the ids resolved by the
                        // pickers. Region ids are written as strings, for example "0" if never
                        // set, though the region check above requires a pick.
                        MyMerchantDetailsBean bean = new MyMerchantDetailsBean();
                        bean.setM_name(vd_shopname.getText().toString());
                        bean.setMaster_name(vd_username.getText().toString());
                        bean.setPhone(vd_usertel.getText().toString());
                        bean.setProvince(String.valueOf(provinceId));
                        bean.setCity(String.valueOf(cityId));
                        bean.setCounty(String.valueOf(areaId));
                        // The category id comes from classIdMap, keyed by the displayed title.
                        bean.setTypeid(classIdMap.get(tvd_class_text.getText().toString()));//分类id
                        bean.setPf_rate(profit);
                        bean.setUp_below("wei");

                        // The bean travels as a Serializable extra under "bean", next to fixed
                        // payment extras and the referrer number taken from the label.
                        intent = new Intent(this, TransferActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", bean);
                        intent.putExtras(bundle);

                        intent.putExtra("money", "3000");
                        intent.putExtra("sid", "55");
                        intent.putExtra("sname", "58生活圈");
                        intent.putExtra("zflb", "5");
                        intent.putExtra("sjtjr", tjrnum_tv.getText().toString());
                        intent.putExtra("flag", "gjwd");
                        startActivity(intent);
                        // Finishing here means going back from the payment screen does not return
                        // to this form.
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 所在地选择器
     */
    private void showPickerView() {

        // The callback gets the selected index for each of the three columns and uses those
        // indexes in the parallel option lists.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String provinceName = options1Items.get(options1).getPickerViewText();
                String cityName = options2Items.get(options1).get(options2);
                String countryName = options3Items.get(options1).get(options2).get(options3);
                // The label joins the names with no separator. A city with no areas adds an empty
                // string, so the label is just province plus city.
                String cityAddressName = provinceName + cityName + countryName;
                tvd_address_text.setTextColor(getResources().getColor(R.color.textgray));
                tvd_address_text.setText(cityAddressName);
                // Ids are resolved by name through CityService level by level. The province uses
                // level "1"; the city is then looked up under the province id with level "2", and
                // the area under the city id with level "3". Each step needs the parent id found
                // by the step before, so the order matters.
                provinceId = cs.showProvinceId(options1Items.get(options1).getPickerViewText(), "1");
                cityId = cs.showId(options2Items.get(options1).get(options2), String.valueOf(provinceId), "2");
                areaId = cs.showId(options3Items.get(options1).get(options2).get(options3), String.valueOf(cityId), "3");
            }
        })
                .setTitleText("")
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(18)
                .setOutSideCancelable(false)
                .build();

        // The picker takes the three parallel lists built by initJsonData, which must stay
        // index-aligned for the cascading columns to match.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    /**
     * Rebuilds the three picker lists from the life_area.json asset. Provinces come from
     * parseData, and each province adds one city-name list and one list of area lists in the same
     * order.
     */
    private void initJsonData() {//解析数据
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        String JsonData = JsonFileReader.getJson(this, "life_area.json");//获取assets目录下的json文件数据

        ArrayList<LifeAreaBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据，PickerView通过getPickerViewText方法获取显示的字符串
         */
        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getChildren().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getChildren().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                // A city with null or no children gets a single empty entry, so the third column
                // always has an index 0 for that city.
                if (jsonBean.get(i).getChildren().get(c).getChildren() == null
                        || jsonBean.get(i).getChildren().get(c).getChildren().size() == 0) {
                    City_AreaList.add("");
                } else {
                    for (int d = 0; d < jsonBean.get(i).getChildren().get(c).getChildren().size(); d++) {
                        String AreaName = jsonBean.get(i).getChildren().get(c).getChildren().get(d).getName();
                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }
            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }
    }

    /**
     * Parses the array one object at a time through GsonUtil. If parsing fails, the loop stops and
     * the entries read so far are returned, so empty or invalid input gives an empty list rather
     * than an exception.
     */
    public ArrayList<LifeAreaBean> parseData(String result) {//Gson 解析
        ArrayList<LifeAreaBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            for (int i = 0; i < data.length(); i++) {
                LifeAreaBean entity = GsonUtil.parseGson(data.optJSONObject(i).toString(), LifeAreaBean.class);
                detail.add(entity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return detail;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads stored user info each time the screen resumes. A referrer saved while this
        // screen was hidden, for example after returning from the referrer entry screen, then
        // locks the row the same way init does.
        userinfoBean = SharedPreferenceUtil.getUserInfo(this);
        if (userinfoBean != null && !StringUtils.isEmpty(userinfoBean.getTjrsj()) && !userinfoBean.getTjrsj().equals("0")){
            tjr_img.setVisibility(View.GONE);
            tjrnum_tv.setTextColor(getResources().getColor(R.color.textgray));
            tjrnum_tv.setText(userinfoBean.getTjrsj());
            tjr_ll.setClickable(false);
        }else {
            tjr_img.setVisibility(View.VISIBLE);
            tjrnum_tv.setTextColor(getResources().getColor(R.color.textaddress));
            tjrnum_tv.setText(getResources().getString(R.string.writetjrhint));
            tjr_ll.setClickable(true);
        }
    }
}
