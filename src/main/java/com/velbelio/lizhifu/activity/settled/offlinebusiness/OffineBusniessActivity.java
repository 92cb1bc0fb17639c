/*
 * Drives a three-panel offline-merchant signup flow inside one screen. Panel one collects the
 * referrer, name and phone. Panel two collects the category, the province/city/county and a street
 * address. A successful submission swaps in a completion panel with buttons to finish the profile
 * or open the shop. User actions call the presenter, and results come back through the view
 * callbacks here, which toast errors or advance panels. Picked region names are turned into
 * numeric ids through CityService, and category names into ids through a map supplied with the
 * category list; both feed the submission bean.
 */
package com.velbelio.lizhifu.activity.settled.offlinebusiness;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.ShopsDatailsActivity;
import com.velbelio.lizhifu.activity.modificationmerchant.modificationbaseoffinemerchant.ModificationBaseOfflineActivity;
import com.velbelio.lizhifu.activity.personalsetting.TianxietjrActivity;
import com.velbelio.lizhifu.base.BaseMVPActivity;
import com.velbelio.lizhifu.bean.LifeAreaBean;
import com.velbelio.lizhifu.bean.MyMerchantDetailsBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.sql.CityService;
import com.velbelio.lizhifu.view.wheelview.ChangeClassPopwindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 线下商家入驻页面
 */

public class OffineBusniessActivity extends BaseMVPActivity<OfflineBusniessContract.OfflineBusniessView,OfflineBusniessContract.OfflinebusniessPersent> implements OfflineBusniessContract.OfflineBusniessView, View.OnClickListener {
    private LinearLayout offlinebusinessone_ll,offlinebusinesstwo_ll,offlinebusinesssucess_ll;//第一步,第二步,提交成功
    private LinearLayout titlebackfirst_ll,titlesecond_ll,titlethird_ll;//标题返回
    private Button offlinenext_btn,offlinerz_btn,offlinezlws_btn,offlinekkshop_btn;//下一步,入驻,资料完善,开店
    private LinearLayout tjr_ll,shclass_ll,shadress_ll;//推荐人，商家分类，商家地址
    private ImageView tjr_img;//是否可以点击推荐人
    private TextView tjrnum_tv,shclass_tv,shadress_tv;//推荐人，商家分类，商家地址
    private EditText shdetailadress_et,shname_et,shphone_et;//商家详细地址，商家名称,商家电话
    private Loader loader;
    /**
     * Coordinates stored in getLatitudelongitude and copied into the bean as strings.
     */
    private double sLongitude;
    private double sLatitude;
    /**
     * Region ids resolved from the picked names via CityService. They stay 0 until a region is
     * picked, and submission is blocked until then by the region-text check.
     */
    private int provinceId;
    private int cityId;
    private int areaId;
    /**
     * City name of the last picked region; it and the street address are handed to the presenter
     * to get coordinates. It is empty until the picker is used, which makes the settle button show
     * a toast.
     */
    private String cityname;//城市名称
    private CityService cs;
    private Animation slide_left_to_left,slide_right_to_left,slide_left_to_right,slide_left_to_left_in;//动画
    /**
     * Filled by getShlistSucess. The id map is keyed by the same display names, and the name shown
     * in shclass_tv is looked up in it to get typeid.
     */
    private ArrayList<String> classList = new ArrayList<>();//商家分类集合
    private Map<String,String> classIdMap = new HashMap<>();//商家分类Id集合
    /**
     * Parallel picker lists: options2Items.get(i) holds the cities of province i, and
     * options3Items.get(i).get(j) holds the counties of city j in province i. They are replaced
     * from the presenter each time the address row is tapped.
     */
    private ArrayList<LifeAreaBean> options1Items = new ArrayList<>();//省份
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();//城市
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();//县城
    private UserinfoBean userinfoBean;//用户信息
    private Button tmimg_readxy_btn,tmimg_agree_btn;//查看协议,同意协议
    private ImageView tmimg_xy_img;//协议的复选框
    /**
     * Agreement flag, on by default; getLatitudelongitude refuses to submit while it is false.
     */
    private boolean AGREE = true;//true同意，false不同意
    /**
     * Merchant id from a successful submission. It is null until then, so the completion buttons
     * fall back to an empty string or to the id from the detail query.
     */
    private String mid;//线下商家Id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offlinebusiness);
        // Region data loading starts once the views are bound; the picker lists are read from the
        // presenter only when the address row is tapped.
        initView();
        presenter.initJsonData(this);//获取省市区数据
    }

    @Override
    public void initView() {
        userinfoBean =SharedPreferenceUtil.getUserInfo(OffineBusniessActivity.this);
        // The loader is created once here; startLoadView and stopLoadView use it without a null
        // check.
        if (loader == null){
            loader = new Loader(OffineBusniessActivity.this,R.style.loader);
        }
        cs =new CityService(OffineBusniessActivity.this);
        offlinebusinessone_ll=(LinearLayout) findViewById(R.id.offlinebusiness_first_ll);
        offlinebusinesstwo_ll=(LinearLayout)findViewById(R.id.offlinebusiness_second_ll);
        offlinebusinesssucess_ll=(LinearLayout)findViewById(R.id.offlinebusiness_sucess_ll);
        titlebackfirst_ll=(LinearLayout)findViewById(R.id.title_back_lyfirst);
        titlesecond_ll=(LinearLayout)findViewById(R.id.title_back_lysecond);
        titlethird_ll = (LinearLayout)findViewById(R.id.title_back_lythird);
        shclass_ll =(LinearLayout) findViewById(R.id.shclass_ll);
        shadress_ll=(LinearLayout) findViewById(R.id.shadress_ll);
        tjr_ll=(LinearLayout)findViewById(R.id.tjr_ll);
        tjr_img=(ImageView)findViewById(R.id.tjr_img);
        tjrnum_tv=(TextView)findViewById(R.id.tjphone_tv);
        shclass_tv=(TextView) findViewById(R.id.shclass_tv);
        shadress_tv=(TextView) findViewById(R.id.shadress_tv);
        shdetailadress_et=(EditText) findViewById(R.id.shdetailadress_et);
        shname_et=(EditText)findViewById(R.id.shmname_et);
        shphone_et=(EditText)findViewById(R.id.shphone_et);
        offlinenext_btn=(Button)findViewById(R.id.offlinebusinessone_btn);
        offlinerz_btn=(Button)findViewById(R.id.offlinebusinesssecond_btn);
        offlinezlws_btn=(Button)findViewById(R.id.zilian_enter_btn);
        offlinekkshop_btn=(Button)findViewById(R.id.dp_enter_btn);
        tmimg_readxy_btn=(Button)findViewById(R.id.tmimg_readxy_btn);
        tmimg_xy_img=(ImageView)findViewById(R.id.tmimg_xy_img);
        tmimg_agree_btn=(Button)findViewById(R.id.tmimg_agree_btn) ;
        tmimg_xy_img.setOnClickListener(OffineBusniessActivity.this);
        tmimg_agree_btn.setOnClickListener(OffineBusniessActivity.this);
        titlebackfirst_ll.setOnClickListener(OffineBusniessActivity.this);
        titlesecond_ll.setOnClickListener(OffineBusniessActivity.this);
        titlethird_ll.setOnClickListener(OffineBusniessActivity.this);
        shclass_ll.setOnClickListener(OffineBusniessActivity.this);
        shadress_ll.setOnClickListener(OffineBusniessActivity.this);
        tjr_ll.setOnClickListener(OffineBusniessActivity.this);
        offlinenext_btn.setOnClickListener(OffineBusniessActivity.this);
        offlinerz_btn.setOnClickListener(OffineBusniessActivity.this);
        offlinezlws_btn.setOnClickListener(OffineBusniessActivity.this);
        offlinekkshop_btn.setOnClickListener(OffineBusniessActivity.this);
        tmimg_readxy_btn.setOnClickListener(OffineBusniessActivity.this);
        // A referrer counts as already set only when tjrsj is non-empty and not "0". In that case
        // the number is shown in gray and the row is locked; otherwise the row shows the hint
        // string and stays tappable. onResume applies the same rule.
        if (userinfoBean != null && !StringUtils.isEmpty(userinfoBean.getTjrsj()) && !userinfoBean.getTjrsj().equals("0")){
            tjr_img.setVisibility(View.GONE);
            tjrnum_tv.setTextColor(getResources().getColor(R.color.textgray));
            tjrnum_tv.setText(userinfoBean.getTjrsj());
            tjr_ll.setClickable(false);
        }else{
            tjr_img.setVisibility(View.VISIBLE);
            tjrnum_tv.setTextColor(getResources().getColor(R.color.textaddress));
            tjrnum_tv.setText(getResources().getString(R.string.writetjrhint));
            tjr_ll.setClickable(true);
        }
        //动画
        slide_left_to_left= AnimationUtils.loadAnimation(OffineBusniessActivity.this,R.anim.slide_left_to_left);
        slide_right_to_left= AnimationUtils.loadAnimation(OffineBusniessActivity.this,R.anim.slide_right_to_left);
        slide_left_to_right= AnimationUtils.loadAnimation(OffineBusniessActivity.this,R.anim.slide_left_to_right);
        slide_left_to_left_in= AnimationUtils.loadAnimation(OffineBusniessActivity.this,R.anim.slide_left_to_left_in);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_back_lyfirst://返回
                OffineBusniessActivity.this.finish();//关闭
                break;
            case R.id.offlinebusinessone_btn://下一步
                // The step-one check treats the hint text as empty, so the referrer must be a real
                // value. Example: with no referrer set, the text equals writetjrhint, and the
                // toast appears even when name and phone are filled.
                if (StringUtils.isEmpty(tjrnum_tv.getText().toString()) || (tjrnum_tv.getText().toString().equals(getResources().getString(R.string.writetjrhint)))
                        || StringUtils.isEmpty(shname_et.getText().toString()) || StringUtils.isEmpty(shphone_et.getText().toString())){
                    AppUtil.showToastExit(OffineBusniessActivity.this,getResources().getString(R.string.offlineonehint));
                }else{
                    // Panel one slides out to the left while panel two slides in from the right,
                    // and each panel's visibility switches along with its animation.
                    offlinebusinessone_ll.startAnimation(slide_left_to_left);
                    offlinebusinessone_ll.setVisibility(View.GONE);
                    offlinebusinesstwo_ll.startAnimation(slide_right_to_left);
                    offlinebusinesstwo_ll.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.title_back_lysecond://返回
                // Reverse of the step-one transition; data already entered in both panels is kept.
                offlinebusinessone_ll.startAnimation(slide_left_to_left_in);
                offlinebusinessone_ll.setVisibility(View.VISIBLE);
                offlinebusinesstwo_ll.startAnimation(slide_left_to_right);
                offlinebusinesstwo_ll.setVisibility(View.GONE);
                break;
            case R.id.title_back_lythird://返回首页
                Intent intentMain =new Intent(OffineBusniessActivity.this, MainActivity.class);
                // Stores "3" under maintab before starting MainActivity, then closes this screen.
                SharedPreferenceUtil.sendData(OffineBusniessActivity.this,"maintab","3");
                startActivity(intentMain);
                finish();
                break;
            case R.id.offlinebusinesssecond_btn://入驻
                // This check needs only a picked city, a street address and region text other than
                // the placeholder. Category and agreement are checked later, in
                // getLatitudelongitude, after the coordinates come back.
                if (StringUtils.isEmpty(cityname) ||StringUtils.isEmpty(shdetailadress_et.getText().toString()) || shadress_tv.getText().toString().equals("请选择省市区")){
                    AppUtil.showToastExit(OffineBusniessActivity.this,"请填写详细地址");
                }else{
                    presenter.getLocation(cityname,shdetailadress_et.getText().toString());
                }
                break;
            case R.id.zilian_enter_btn://资料完善
                Intent intent =new Intent(OffineBusniessActivity.this,ModificationBaseOfflineActivity.class);
                intent.putExtra("flag","settled");
                // Passes an empty string when no submission has returned a mid yet.
                intent.putExtra("mid",StringUtils.isEmpty(mid) ? "" : mid);
                startActivity(intent);
                break;
            case R.id.dp_enter_btn://开店
                presenter.getShDetail();
                break;
            case R.id.tjr_ll://推荐人
                // Uses the same rule as the row's clickability: the referrer screen opens only
                // when no referrer is stored.
                if (userinfoBean == null || StringUtils.isEmpty(userinfoBean.getTjrsj()) || userinfoBean.getTjrsj().equals("0")){
                    startActivity(new Intent(OffineBusniessActivity.this, TianxietjrActivity.class));
                }
                break;
            case R.id.shclass_ll://商家分类
                presenter.getShlist();
                break;
            case R.id.shadress_ll://地址
                try {
                    // The lists are fetched fresh on each tap. Any exception while fetching them
                    // or building the picker is printed, and no picker opens.
                    options1Items =presenter.getOptions1Items();
                    options2Items =presenter.getOptions2Items();
                    options3Items = presenter.getOptions3Items();
                    showPickerView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // No break here: tapping agree falls through to the checkbox case, so both controls
            // toggle the same flag and icon.
            case R.id.tmimg_agree_btn://同意协议

            case R.id.tmimg_xy_img://协议的复选框
                if (AGREE){
                    AGREE =false;
                    tmimg_xy_img.setImageResource(R.drawable.wxz);
                }else{
                    AGREE =true;
                    tmimg_xy_img.setImageResource(R.drawable.xz);
                }
                break;
            case R.id.tmimg_readxy_btn://查看协议
                Intent intenta =new Intent(OffineBusniessActivity.this, CommonWebActivity.class);
                intenta.putExtra("type","merchant");
                startActivity(intenta);
                break;
        }
    }

    @Override
    public void sendofflineSucess(String mid) {
        // Keeps the returned id for the two completion-panel buttons before sliding panel two out
        // and the success panel in.
        this.mid =mid;
        offlinebusinesstwo_ll.startAnimation(slide_left_to_left);
        offlinebusinesstwo_ll.setVisibility(View.GONE);
        offlinebusinesssucess_ll.startAnimation(slide_right_to_left);
        offlinebusinesssucess_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void sendofflineFail(String msg) {
        AppUtil.showToastExit(OffineBusniessActivity.this,msg);
    }

    @Override
    public void getShlistSucess(ArrayList<String> list, Map<String, String> idMap) {
        // The first entry is preselected in the popup, so the list is expected to be non-empty. A
        // pick only sets the shown text; typeid is derived from classIdMap using that text when
        // the bean is built.
        classList =list;
        classIdMap = idMap;
        ChangeClassPopwindow changeClassPopwindow = new ChangeClassPopwindow(OffineBusniessActivity.this, classList, "选择分类");
        changeClassPopwindow.setclass(classList.get(0));
        changeClassPopwindow.showAtLocation(shadress_tv, Gravity.BOTTOM, 0, 0);
        changeClassPopwindow.setclasskListener(new ChangeClassPopwindow.OnclassCListener() {
            @Override
            public void onClick(String classname) {
                shclass_tv.setTextColor(getResources().getColor(R.color.textgray));
                shclass_tv.setText(classname);
            }
        });
    }

    @Override
    public void getShlistFail(String msg) {
        AppUtil.showToastExit(OffineBusniessActivity.this,msg);
    }

    @Override
    public void getLatitudelongitude(double longitude, double latitude) {
        sLongitude = longitude;
        sLatitude =latitude;
        // The coordinates are stored first. The other fields are then checked in this order:
        // category, region, street address, agreement; the first one that fails gets a toast.
        // Placeholder texts count as unset.
        if (StringUtils.isEmpty(shclass_tv.getText().toString()) || shclass_tv.getText().toString().equals("请选择品类")){
            AppUtil.showToastExit(OffineBusniessActivity.this,"请选择品类");
        }else if (StringUtils.isEmpty(shadress_tv.getText().toString()) || shadress_tv.getText().toString().equals("请选择省市区")){
            AppUtil.showToastExit(OffineBusniessActivity.this,"请选择省市区");
        }else if (StringUtils.isEmpty(shdetailadress_et.getText().toString())){
            AppUtil.showToastExit(OffineBusniessActivity.this,"请填写详细地址");
        }else if (!AGREE){
            AppUtil.showToastExit(OffineBusniessActivity.this,"是否同意58生活圈商家服务协议？");
        }else{
            // Region ids and coordinates are sent as their String.valueOf text, e.g. a longitude
            // of 116.4 becomes "116.4".
            MyMerchantDetailsBean bean= new MyMerchantDetailsBean();
            bean.setP_phone(tjrnum_tv.getText().toString());//填写人，推荐人
            bean.setM_name(shname_et.getText().toString());//商家昵称 名字
            bean.setPhone(shphone_et.getText().toString());//商家手机
            bean.setProvince(String.valueOf(provinceId));//省份
            bean.setCity(String.valueOf(cityId));//城市
            bean.setCounty(String.valueOf(areaId));//地区
            bean.setSite(shdetailadress_et.getText().toString());//详细地址
            // typeid comes from the id map keyed by the shown category name; a name missing from
            // the map yields null.
            bean.setTypeid(classIdMap.get(shclass_tv.getText().toString()));//类别 商家类型
            bean.setMerchant_longitude(String.valueOf(sLongitude));//位于经度
            bean.setMerchant_latitude(String.valueOf(sLatitude));//位于纬度
            presenter.sendofflineBusiness(bean);
        }
    }
    @Override
    public void getShDetailSucess(MyMerchantDetailsBean bean) {
        Intent intent =new Intent(OffineBusniessActivity.this,ShopsDatailsActivity.class);
        // Prefers the mid from this session's submission, otherwise the merchant_id from the
        // detail query. up_below is fixed at "2", and a missing dataComplete is sent as an empty
        // string.
        intent.putExtra("sid", StringUtils.isEmpty(mid) ? bean.getMerchant_id() : mid);
        intent.putExtra("up_below","2");
        intent.putExtra("dataComplete",!StringUtils.isEmpty(bean.getDataComplete()) ? bean.getDataComplete() : "");
        startActivity(intent);
    }

    @Override
    public void getShDetailFail(String msg) {
        AppUtil.showToastExit(OffineBusniessActivity.this,msg);
    }

    @Override
    public OfflineBusniessContract.OfflinebusniessPersent initPresenter() {
        // Stores the presenter in the inherited field as well as returning it.
        presenter =new OfflineBusniessContract.OfflinebusniessPersent(OffineBusniessActivity.this);
        return presenter;
    }

    @Override
    public void startLoadView() {
        loader.showDailog(loader);
    }

    @Override
    public void stopLoadView() {
        loader.dismissDailog();
    }

    /**
     * 弹出省市区选择器
     */
    private void showPickerView() {

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3);
                shadress_tv.setTextColor(getResources().getColor(R.color.textgray));
                shadress_tv.setText(tx);
                cityname = options2Items.get(options1).get(options2);
                // Ids are resolved level by level: the province by name at level "1", then the
                // city by name under that province id at level "2", then the county under the city
                // id at level "3". Each lookup therefore depends on the one before it.
                provinceId = cs.showProvinceId(options1Items.get(options1).getPickerViewText(), "1");
                cityId = cs.showId(options2Items.get(options1).get(options2), String.valueOf(provinceId), "2");
                areaId = cs.showId(options3Items.get(options1).get(options2).get(options3), String.valueOf(cityId), "3");
                // The street address is cleared because it belonged to the previously picked
                // region.
                shdetailadress_et.setText("");
                shdetailadress_et.setHint("请填写详细地址");
            }
        })
                .setTitleText("")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(18)
                .setOutSideCancelable(false)
                .build();

        // Sets up the three-level picker: the second and third wheels follow the selection in the
        // wheels before them.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored user info each time the screen returns to the foreground, e.g. after
        // the referrer screen closes. The row then reflects any referrer stored in the meantime.
        userinfoBean =SharedPreferenceUtil.getUserInfo(OffineBusniessActivity.this);
        if (userinfoBean != null && !StringUtils.isEmpty(userinfoBean.getTjrsj())&& !userinfoBean.getTjrsj().equals("0")){
            tjr_img.setVisibility(View.GONE);
            tjrnum_tv.setTextColor(getResources().getColor(R.color.textgray));
            tjrnum_tv.setText(userinfoBean.getTjrsj());
            tjr_ll.setClickable(false);
        }else{
            tjr_img.setVisibility(View.VISIBLE);
            tjrnum_tv.setTextColor(getResources().getColor(R.color.textaddress));
            tjrnum_tv.setText(getResources().getString(R.string.writetjrhint));
            tjr_ll.setClickable(true);
        }
    }
}
