/*
 * Lets a merchant view and edit the basic details of an offline store, then save them through the
 * presenter. On creation the presenter loads the stored details, and getBaseOfflineSucess copies
 * them into the form, the image slots and the extra-photo strip. Picking a category, a region or
 * an image runs as a chain of callbacks: presenter lists, a three-level picker with ids looked up
 * in CityService, and a popup that leads to the camera or gallery, then a crop, a save and an
 * upload. The shared field name carries which image slot is in progress through each of those
 * steps. Saving also runs in two steps: the button asks the presenter to geocode the address, and
 * getLatitudelongitude checks the rest of the form and sends the finished bean.
 */
package com.velbelio.lizhifu.activity.modificationmerchant.modificationbaseoffinemerchant;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.ModificationPreMerchantActivity;
import com.velbelio.lizhifu.adapter.recycleadapter.BaseRecyclerAdapter;
import com.velbelio.lizhifu.adapter.recycleadapter.OffinemorePicAdapter;
import com.velbelio.lizhifu.base.BaseMVPActivity;
import com.velbelio.lizhifu.bean.LifeAreaBean;
import com.velbelio.lizhifu.bean.MyMerchantDetailsBean;
import com.velbelio.lizhifu.myinterface.ItemButtonCallback;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.CompressImage;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.MiPictureHelper;
import com.velbelio.lizhifu.utils.PermissonCode;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.glid.GlideImgManager;
import com.velbelio.lizhifu.utils.sql.CityService;
import com.velbelio.lizhifu.view.wheelview.ChangeClassPopwindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * View side of the presenter contract. It also takes clicks from its own views and the
 * photo-source popup, permission results from EasyPermissions, and delete clicks from the photo
 * adapter's items.
 */
public class ModificationBaseOfflineActivity extends BaseMVPActivity<ModificationBaseOfflineContract.ModificationBaseOfflineView, ModificationBaseOfflineContract.ModifyBaseofflinePersent>
        implements ModificationBaseOfflineContract.ModificationBaseOfflineView, View.OnClickListener
        , EasyPermissions.PermissionCallbacks, ItemButtonCallback {
    private LinearLayout shclass_ll, shadress_ll;
    private ImageView back_img;
    private TextView shadress_tv, shclass_tv;
    private EditText shdetailadress_et, shmname_et, shname_et, shphone_et;
    private CityService cs;
    private Loader loader;
    private ImageView offineyye_img, offineshopone_img, offlineshoptwo_img;
    /**
     * Category names shown in the selection popup. They are replaced on each successful getShlist.
     */
    private ArrayList<String> classList = new ArrayList<>();
    /**
     * Maps each category name to its id. At submit, the chosen category text is looked up here to
     * get the type id.
     */
    private Map<String, String> classIdMap = new HashMap<>();
    /**
     * Picker data as parallel nested lists: options2Items.get(p) holds the cities of province p,
     * and options3Items.get(p).get(c) holds the areas of that city.
     */
    private ArrayList<LifeAreaBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private Button modificationoffine_btn;
    /**
     * Region ids sent on submit. They come either from the loaded details or from CityService
     * lookups when the picker is confirmed, and stay 0 if neither sets them.
     */
    private int provinceId, cityId, areaId;
    private TextView chooses_pop_photo, chooses_pop_picture, chooses_pop_cancle;
    private LinearLayout chooses_pop_blank;
    /**
     * File name for the image being picked, and the key that ties later callbacks to a slot.
     * yyzz.png, spdm.png and spdmsl.png select the three fixed image views. Any other value, such
     * as the timestamped name set for the photo strip, means an extra photo. It is null until some
     * image slot is tapped.
     */
    private String name = null;
    /**
     * File the camera is told to write to; onActivityResult decodes it after REQUESTCODE_CAM.
     */
    private File camerf;
    private static final int REQUESTCODE_PIC = 1;// 相册选取
    private static final int REQUESTCODE_CAM = 2; // 拍照
    private static final int REQUESTCODE_CUT = 3; // 剪切
    /**
     * Most recent cropped bitmap. mHandler puts it into the matching fixed image view after the
     * upload succeeds.
     */
    private Bitmap photo = null;
    private PopupWindow popupWindow;
    /**
     * Crop output location shared by both crop methods and decoded after REQUESTCODE_CUT.
     */
    private Uri uritempFile;
    /**
     * Upload codes handed to presenter.uploadImg and returned as mFalg in uploadImgSucess.
     * mHandler uses them to choose which view to refresh.
     */
    private static final int YYZZ = 13;
    private static final int SPDM = 14;
    private static final int SPDMSL = 15;
    private static final int PHOTO = 506;
    private RecyclerView offline_rv;
    /**
     * Paths shown in the extra-photo strip. An empty string at the end is the add tile, kept only
     * while the list has fewer than 6 entries. So five photos plus the add tile fill it, and one
     * more upload leaves six photos and no add tile.
     */
    private ArrayList<String> list = new ArrayList<>();
    private OffinemorePicAdapter offinemorePicAdapter;
    /**
     * Server paths of the three required images, set from loaded details or from uploads. typeid
     * is the loaded category id used when no category was picked here, and cityname is passed to
     * geocoding.
     */
    private String yyzzurl, spdmurl, spdmslurl,typeid,cityname;
    private double sLatitude, sLongitude;
    /**
     * mid is the merchant id sent with the update. photoShow is the strip's paths joined with "|".
     */
    private String mid,photoShow;
    private String photoshows[];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the presenter calls, because the details callback writes into
        // the views and the adapter created there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modificationbaseoffline);
        initView();
        presenter.initJsonData(this);
        presenter.getBaseOffine();
    }

    @Override
    public void initView() {
        if (loader == null) {
            loader = new Loader(ModificationBaseOfflineActivity.this, R.style.loader);
        }
        cs = new CityService(this);
        back_img = (ImageView) findViewById(R.id.tc_back_img);
        shclass_ll = (LinearLayout) findViewById(R.id.shclass_ll);
        shadress_ll = (LinearLayout) findViewById(R.id.shadress_ll);
        modificationoffine_btn = (Button) findViewById(R.id.motificationoffline_btn);
        shclass_tv = (TextView) findViewById(R.id.shclass_tv);
        shadress_tv = (TextView) findViewById(R.id.shadress_tv);
        offineyye_img = (ImageView) findViewById(R.id.offling_yye_img);
        offineshopone_img = (ImageView) findViewById(R.id.offling_shop_imgone);
        offlineshoptwo_img = (ImageView) findViewById(R.id.offling_shop_imgtwo);
        shdetailadress_et = findViewById(R.id.shdetailadress_et);
        shmname_et = findViewById(R.id.shmname_et);
        shname_et = findViewById(R.id.shname_et);
        shphone_et = findViewById(R.id.shphone_et);
        if (shname_et!=null){
            StringUtils.setEditTextSpaceFilter(shname_et);
        }
        back_img.setOnClickListener(this);
        shclass_ll.setOnClickListener(this);
        shadress_ll.setOnClickListener(this);
        modificationoffine_btn.setOnClickListener(this);
        offineyye_img.setOnClickListener(this);
        offineshopone_img.setOnClickListener(this);
        offlineshoptwo_img.setOnClickListener(this);
        // Seeds the strip with only the add tile, so it is usable before the stored details
        // arrive.
        if (list != null && list.size() < 6) {
            list.add("");
        }
        offline_rv = (RecyclerView) findViewById(R.id.recyclerView_offline);
        // The horizontal strip takes no focus and does no nested scrolling, so it scrolls along
        // with the page around it.
        offline_rv.setFocusable(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        offline_rv.setLayoutManager(linearLayoutManager);
        offline_rv.setNestedScrollingEnabled(false);
        offinemorePicAdapter = new OffinemorePicAdapter(this, list, this);
        offline_rv.setAdapter(offinemorePicAdapter);
        /*给单个条目设置点击事件*/
        offinemorePicAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // Only the empty add tile opens the picker; tapping an existing photo does nothing
                // here. The timestamped name marks the pick as a strip photo rather than one of
                // the three fixed slots.
                if (StringUtils.isEmpty(list.get(position))) {
                    showPopWindow();
                    name = StringUtils.getNowTimeStamp() + ".png";
                }
            }
        });
        // Falls back to an empty id when no mid extra is passed. getBaseOfflineSucess later
        // replaces it with the merchant id from the details.
        mid=getIntent() != null && !StringUtils.isEmpty(getIntent().getStringExtra("mid"))?getIntent().getStringExtra("mid"):"";
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tc_back_img:
                finish();
                break;
            case R.id.shclass_ll:
                presenter.getShlist();
                break;
            case R.id.shadress_ll:
                try {
                    // Reads the three picker levels from the presenter on each tap, so they
                    // reflect whatever initJsonData has loaded. Any exception is only logged, and
                    // no picker is shown.
                    options1Items = presenter.getOptions1Items();
                    options2Items = presenter.getOptions2Items();
                    options3Items = presenter.getOptions3Items();
                    showPickerView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.motificationoffline_btn:
                // Geocoding needs a city and a detailed address, so those two are checked here.
                // The placeholder text in shadress_tv means no region has been picked yet. The
                // rest of the form is checked later, in getLatitudelongitude.
                if (StringUtils.isEmpty(cityname) || StringUtils.isEmpty(shdetailadress_et.getText().toString())||shadress_tv.getText().toString().equals("请选择省市区")) {
                    AppUtil.showToastExit(this, "请填写详细地址");
                    return;
                }
                // Saving continues in getLatitudelongitude once the presenter returns coordinates.
                presenter.getLocation(cityname, shdetailadress_et.getText().toString());
                break;
            case R.id.chooses_pop_photo:// 拍照
                // On Android M and later the camera needs a runtime grant. If it is missing, the
                // request's result arrives in onPermissionsGranted, which opens the camera. The
                // popup is dismissed whichever branch runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] perms = {Manifest.permission.CAMERA};
                    if (EasyPermissions.hasPermissions(this, perms)) {
                        openCamer();
                    } else {
                        // Do not have permissions, request them now
                        EasyPermissions.requestPermissions(this, "需要打开相机的权限", PermissonCode.REQUEST_CODE_CAMERA, perms);
                    }
                } else {
                    openCamer();
                }
                popupWindow.dismiss();
                break;
            case R.id.chooses_pop_picture:// 从相册中找照片
                // Gallery picking asks for both storage permissions. A grant also leads back to
                // openPicture through onPermissionsGranted.
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (EasyPermissions.hasPermissions(this, perms)) {
                        openPicture();
                    } else {
                        // Do not have permissions, request them now
                        EasyPermissions.requestPermissions(this, "需要手机读写SD卡的权限", PermissonCode.REQUEST_CODE_WRITE, perms);
                    }
                } else {
                    openPicture();
                }
                popupWindow.dismiss();
                break;
            case R.id.chooses_pop_cancle:// 取消
                popupWindow.dismiss();
                break;
            case R.id.chooses_pop_blank:// 空白处
                popupWindow.dismiss();
                break;
            case R.id.offling_yye_img:
                // Each fixed image view opens the source popup and sets name. Later callbacks use
                // name to choose the crop shape, the upload code and the view to refresh.
                showPopWindow();
                name = "yyzz.png";
                break;
            case R.id.offling_shop_imgone:
                showPopWindow();
                name = "spdm.png";
                break;
            case R.id.offling_shop_imgtwo:
                showPopWindow();
                name = "spdmsl.png";
                break;
        }
    }

    @Override
    public ModificationBaseOfflineContract.ModifyBaseofflinePersent initPresenter() {
        presenter = new ModificationBaseOfflineContract.ModifyBaseofflinePersent(ModificationBaseOfflineActivity.this);
        return presenter;
    }

    @Override
    public void modifybaseofflineSucess() {
        AppUtil.showToastExit(ModificationBaseOfflineActivity.this, "修改成功");
        // A flag extra equal to "settled" returns to MainActivity with the stored maintab value
        // "3". Any other case goes back to the merchant screen with FLAG_ACTIVITY_CLEAR_TOP, so
        // the activities above an existing instance are cleared.
        if (getIntent() != null && !StringUtils.isEmpty(getIntent().getStringExtra("flag")) && getIntent().getStringExtra("flag").equals("settled")) {
            Intent intent = new Intent(ModificationBaseOfflineActivity.this, MainActivity.class);
            SharedPreferenceUtil.sendData(this, "maintab", "3");
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(ModificationBaseOfflineActivity.this, ModificationPreMerchantActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void modifybaseofflineFail(String hintInfo) {
        AppUtil.showToastExit(ModificationBaseOfflineActivity.this, hintInfo);
    }

    @Override
    public void getShlistSucess(ArrayList<String> sClassList, Map<String, String> sClassIdMap) {
        // Keeps the lists so submit can turn the chosen name into an id. The popup preselects the
        // first entry, so this expects a non-empty list; get(0) throws on an empty one.
        classList = sClassList;
        classIdMap = sClassIdMap;
        ChangeClassPopwindow changeClassPopwindow = new ChangeClassPopwindow(ModificationBaseOfflineActivity.this, classList, "选择分类");
        changeClassPopwindow.setclass(classList.get(0));
        changeClassPopwindow.showAtLocation(shadress_tv, Gravity.BOTTOM, 0, 0);
        changeClassPopwindow.setclasskListener(new ChangeClassPopwindow.OnclassCListener() {
            @Override
            public void onClick(String class1) {
                // Only the label is set here. The id is looked up in classIdMap when the form is
                // submitted.
                shclass_tv.setTextColor(getResources().getColor(R.color.textgray));
                shclass_tv.setText(class1);
            }
        });
    }

    @Override
    public void getShlistFail(String hintInfo) {
        AppUtil.showToastExit(ModificationBaseOfflineActivity.this, hintInfo);
    }

    @Override
    public void getBaseOfflineSucess(MyMerchantDetailsBean merchantDetailsBean) {
        //线下基础信息
        mid=merchantDetailsBean.getMerchant_id();
        // Each field is written only when the server value is non-empty, so blank values leave the
        // layout's own text and hints in place.
        if (!StringUtils.isEmpty(merchantDetailsBean.getM_name())) {
            shmname_et.setText(merchantDetailsBean.getM_name());
        }
        if (!StringUtils.isEmpty(merchantDetailsBean.getMaster_name())) {
            shname_et.setText(merchantDetailsBean.getMaster_name());
        }
        if (!StringUtils.isEmpty(merchantDetailsBean.getPhone())) {
            shphone_et.setText(merchantDetailsBean.getPhone());
        }
        if (!StringUtils.isEmpty(merchantDetailsBean.getSite())) {
            shdetailadress_et.setText(merchantDetailsBean.getSite());
        }
        if (!StringUtils.isEmpty(merchantDetailsBean.getTypename())) {
            shclass_tv.setTextColor(getResources().getColor(R.color.textgray));
            shclass_tv.setText(merchantDetailsBean.getTypename());
        }
        if (!StringUtils.isEmpty(merchantDetailsBean.getProvince_name())) {
            shadress_tv.setTextColor(getResources().getColor(R.color.textgray));
            // The label joins the province, city and county names with no separator, matching the
            // label the picker builds.
            shadress_tv.setText(merchantDetailsBean.getProvince_name() + merchantDetailsBean.getCity_name() + merchantDetailsBean.getCounty_name());
        }
        // Copied even when empty. In that case the save button stops at the address check until a
        // region is picked.
        cityname=merchantDetailsBean.getCity_name();
        if (!StringUtils.isEmpty(merchantDetailsBean.getProvince())) {
            // Ids arrive as strings and are parsed to int; a non-numeric value would throw
            // NumberFormatException here.
            provinceId = Integer.parseInt(merchantDetailsBean.getProvince());
        }
        if (!StringUtils.isEmpty(merchantDetailsBean.getCity())) {
            cityId = Integer.parseInt(merchantDetailsBean.getCity());
        }
        if (!StringUtils.isEmpty(merchantDetailsBean.getCounty())) {
            areaId = Integer.parseInt(merchantDetailsBean.getCounty());
        }
        if (!StringUtils.isEmpty(merchantDetailsBean.getTypeid())) {
            typeid=merchantDetailsBean.getTypeid();
        }
        photoShow=merchantDetailsBean.getSh_show_photo();
        // The stored photos are one "|"-separated string, split with an escaped pipe because split
        // takes a regex. For example, "a|b||c" gives a, b and c, since empty pieces are skipped.
        // The add tile is then re-added while there are fewer than 6 entries.
        if (!StringUtils.isEmpty(photoShow)){
            list.clear();
            if (photoShow.contains("|")){
                photoshows=photoShow.split("\\|");
                for (int j=0;j<photoshows.length;j++){
                    if (!StringUtils.isEmpty(photoshows[j])){
                        list.add(photoshows[j]);
                    }
                }
            } else {
                list.add(photoShow);
            }
            if (list != null && list.size() < 6) {
                list.add("");
            }
            offinemorePicAdapter.notifyDataSetChanged();
        }
        if (!StringUtils.isEmpty(merchantDetailsBean.getBusiness_license())) {
            // The raw path is kept for submit, while the view loads the address AppUtil.downpicUrl
            // builds from it.
            yyzzurl = merchantDetailsBean.getBusiness_license();
            GlideImgManager.loadImage(ModificationBaseOfflineActivity.this, AppUtil.downpicUrl(this, merchantDetailsBean.getBusiness_license()), offineyye_img);
        }
        if (!StringUtils.isEmpty(merchantDetailsBean.getShop_front())) {
            spdmurl = merchantDetailsBean.getShop_front();
            GlideImgManager.loadImage(ModificationBaseOfflineActivity.this, AppUtil.downpicUrl(this, merchantDetailsBean.getShop_front()), offineshopone_img);
        }
        if (!StringUtils.isEmpty(merchantDetailsBean.getThumb())) {
            spdmslurl = merchantDetailsBean.getThumb();
            GlideImgManager.loadImage(ModificationBaseOfflineActivity.this, AppUtil.downpicUrl(this, merchantDetailsBean.getThumb()), offlineshoptwo_img);
        }
    }

    @Override
    public void getBaseOfflineFail(String hintInfo) {
        AppUtil.showToastExit(ModificationBaseOfflineActivity.this, hintInfo);
    }

    @Override
    public void uploadImgSucess(String resourcePath, final int mFalg) {
        // name, still set from the tap that started this chain, decides where the returned path
        // goes.
        if (name.equals("yyzz.png")) {
            yyzzurl = resourcePath;
        } else if (name.equals("spdm.png")) {
            spdmurl = resourcePath;
        } else if (name.equals("spdmsl.png")) {
            spdmslurl = resourcePath;
        } else {
            // For a strip photo, the last entry (the add tile) is replaced with the new path, and
            // the tile is re-added while there are fewer than 6 entries. For example, [a, b, ""]
            // becomes [a, b, c, ""].
            list.remove(list.size() - 1);
            list.add(resourcePath);
            if (list != null && list.size() < 6) {
                list.add("");
            }
        }
        // Posts mFalg to mHandler, which runs the view update on the main thread. The bitmap it
        // shows is the shared photo field from the crop step.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Message message = new Message();
                message.what = mFalg;
                mHandler.sendMessage(message);
            }
        }.start();

    }

    @Override
    public void uploadImgFail(String hintInfo) {
        AppUtil.showToastExit(ModificationBaseOfflineActivity.this, hintInfo);
    }

    @Override
    public void getLatitudelongitude(double Longitude, double Latitude) {
        // Coordinates are stored first, then the form is checked in screen order. The first
        // failing check shows its prompt and stops the save.
        sLongitude = Longitude;
        sLatitude = Latitude;
        if (StringUtils.isEmpty(shmname_et.getText().toString())) {
            AppUtil.showToastExit(ModificationBaseOfflineActivity.this, "请输入商户名称");
            return;
        } else if (StringUtils.isEmpty(shname_et.getText().toString())) {
            AppUtil.showToastExit(ModificationBaseOfflineActivity.this, "请输入店主姓名");
            return;
        } else if (StringUtils.isEmpty(shphone_et.getText().toString())) {
            AppUtil.showToastExit(ModificationBaseOfflineActivity.this, "请输入联系方式");
            return;
        } else if (StringUtils.isEmpty(shclass_tv.getText().toString())||shclass_tv.getText().toString().equals("请选择品类")) {
            AppUtil.showToastExit(ModificationBaseOfflineActivity.this, "请选择品类");
            return;
        } else if (StringUtils.isEmpty(shadress_tv.getText().toString())||shadress_tv.getText().toString().equals("请选择省市区")) {
            AppUtil.showToastExit(ModificationBaseOfflineActivity.this, "请选择省市区");
            return;
        } else if (StringUtils.isEmpty(shdetailadress_et.getText().toString())) {
            AppUtil.showToastExit(ModificationBaseOfflineActivity.this, "请填写详细地址");
            return;
        } else if (StringUtils.isEmpty(yyzzurl)) {
            AppUtil.showToastExit(ModificationBaseOfflineActivity.this, "请上传营业执照图");
            return;
        } else if (StringUtils.isEmpty(spdmurl)) {
            AppUtil.showToastExit(ModificationBaseOfflineActivity.this, "请上传店铺门面图");
            return;
        } else if (StringUtils.isEmpty(spdmslurl)) {
            AppUtil.showToastExit(ModificationBaseOfflineActivity.this, "请上传店铺缩略图");
            return;
        } else {
            // Joins every strip entry with "|", including the trailing add tile when present. So
            // [a, b, ""] becomes "a|b|", and the split on load drops the empty end.
            photoShow = "";
            for (int i = 0; i < list.size(); i++) {
                if (i == 0) {
                    photoShow = list.get(0);
                } else {
                    photoShow = photoShow + "|" + list.get(i);
                }
            }
            MyMerchantDetailsBean bean=new MyMerchantDetailsBean();
            // The id is set only when known, so an empty mid leaves the bean's merchant id unset.
            if (!StringUtils.isEmpty(mid)) {
                bean.setMerchant_id(mid);
            }
            bean.setM_name(shmname_et.getText().toString());
            bean.setMaster_name(shname_et.getText().toString());
            bean.setPhone(shphone_et.getText().toString());
            bean.setProvince(String.valueOf(provinceId));
            bean.setCity(String.valueOf(cityId));
            bean.setCounty(String.valueOf(areaId));
            bean.setSite(shdetailadress_et.getText().toString());
            // When a category was picked here, its id comes from classIdMap. Otherwise the lookup
            // misses, and the id loaded with the details is used.
            bean.setTypeid(!StringUtils.isEmpty(classIdMap.get(shclass_tv.getText().toString()))?classIdMap.get(shclass_tv.getText().toString()):typeid);
            // Coordinates from the geocoding callback, sent as strings.
            bean.setMerchant_longitude(String.valueOf(sLongitude));
            bean.setMerchant_latitude(String.valueOf(sLatitude));
            bean.setBusiness_license(yyzzurl);
            bean.setShop_front(spdmurl);
            bean.setThumb(spdmslurl);
            bean.setSh_show_photo(photoShow);
            presenter.modifybaseofflineBusiness(bean);
        }
    }

    @Override
    public void startLoadView() {
        // The loader is created once in initView and shown while the presenter works.
        loader.showDailog(loader);
    }

    @Override
    public void stopLoadView() {
        loader.dismissDailog();
    }

    private void showPickerView() {// 弹出选择器
        // The selection listener receives one index per level. It uses them to build the label and
        // to look up the three ids.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3);
                shadress_tv.setTextColor(getResources().getColor(R.color.textgray));
                shadress_tv.setText(tx);
                // The city name is kept separately, because the save button geocodes from it.
                cityname = options2Items.get(options1).get(options2);
                // Ids are resolved through CityService by name with level tags "1", "2" and "3".
                // Each level after the first is looked up under the id found for its parent.
                provinceId = cs.showProvinceId(options1Items.get(options1).getPickerViewText(), "1");
                cityId = cs.showId(options2Items.get(options1).get(options2), String.valueOf(provinceId), "2");
                areaId = cs.showId(options3Items.get(options1).get(options2).get(options3), String.valueOf(cityId), "3");
                // Clears the detailed address, since it belonged to the previously chosen region.
                shdetailadress_et.setText("");
                shdetailadress_et.setHint("请填写详细地址");
            }
        })
                .setTitleText("")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(18)
                .setOutSideCancelable(false)
                .build();
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /*
       选择图片来源的pop
    */
    private void showPopWindow() {
        // A new popup is built on each call, replacing popupWindow. Its four views route to
        // onClick, which dismisses it.
        View view = LayoutInflater.from(ModificationBaseOfflineActivity.this).inflate(R.layout.pop_chooses, null);
        chooses_pop_photo = view.findViewById(R.id.chooses_pop_photo);
        chooses_pop_picture = view.findViewById(R.id.chooses_pop_picture);
        chooses_pop_cancle = view.findViewById(R.id.chooses_pop_cancle);
        chooses_pop_blank = view.findViewById(R.id.chooses_pop_blank);
        chooses_pop_photo.setOnClickListener(this);
        chooses_pop_picture.setOnClickListener(this);
        chooses_pop_cancle.setOnClickListener(this);
        chooses_pop_blank.setOnClickListener(this);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(modificationoffine_btn, Gravity.BOTTOM, 0, 0);
    }

    //打开相机
    public void openCamer() {
        try {
            // Needs mounted external storage. The shot is written to the public Pictures folder
            // under the current name, so a later shot with the same name reuses that path.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 判断存储卡是否可以用，可用进行存储
                File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                camerf = new File(path, name);
                // 从文件中创建uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(ModificationBaseOfflineActivity.this, "com.velbelio.lizhifu.fileprovider", camerf);
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentFromCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(camerf));
                }
                startActivityForResult(intentFromCapture, REQUESTCODE_CAM);
            } else {
                AppUtil.showToastExit(ModificationBaseOfflineActivity.this, "请确认已经插入SD卡");
            }
        } catch (Exception e) {
            // Any failure to start the camera ends with a toast; nothing is rethrown.
            AppUtil.showToastExit(ModificationBaseOfflineActivity.this, "相机无法启动，请先开启相机权限");
        }
    }

    /*
    打开相册
     */
    public void openPicture() {
        // Lets the user pick from the shared image store; the result arrives as REQUESTCODE_PIC.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PIC);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //权限获取成功的回调
        if (requestCode == PermissonCode.REQUEST_CODE_CAMERA) {
            openCamer();
        } else if (requestCode == PermissonCode.REQUEST_CODE_WRITE) {
            openPicture();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //权限获取失败的回调
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result on to EasyPermissions is what triggers onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void callbakClick(View view) {
        // The adapter stores each item's position in the delete view's tag.
        int pos = (int) view.getTag();
        switch (view.getId()) {
            case R.id.item_mp_del_img:
                // With fewer than 6 entries the add tile is already last, so only the photo is
                // removed. At 6 entries with a tile last (five photos), removal alone is enough.
                // With six photos and no tile, the tile is appended again, so [a..f] minus a
                // becomes [b..f, ""].
                if (list.size() < 6) {
                    list.remove(pos);
                    offinemorePicAdapter.notifyDataSetChanged();
                } else {
                    if (list.get(list.size() - 1).equals("")) {
                        list.remove(pos);
                    } else {
                        list.remove(pos);
                        list.add("");
                    }
                    offinemorePicAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    public void startPhotoZoom(Uri uri) {
        // Square crop: the crop app is asked for a 1:1 region at 500 by 500, written as PNG to a
        // fixed file at the external storage root.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        // 裁剪时是否保留图片的比例，这里的比例是[1:1]
        intent.putExtra("scale", true);
        //是否返回bitmap对象
        intent.putExtra("return-data", false);
        //uri地址
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/crop.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        //压缩图片
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUESTCODE_CUT);
    }

    public void startCamera(Uri uri) {
        // Wide crop: a 2:1 region at 400 by 200, written as JPEG to the same fixed file that
        // startPhotoZoom uses.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例，这里设置的长宽比为2:1
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 200);
        // 裁剪时是否保留图片的比例，这里的比例是[2:1]
        intent.putExtra("scale", true);
        //是否返回bitmap对象
        intent.putExtra("return-data", false);
        //uri地址
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/crop.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        //压缩图片
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUESTCODE_CUT);
    }

    //得到的bitmap文件保存到本地文件
    public File savePhoto(Bitmap bitmap, String photoname) {
        // Writes into a folder at the external storage root, creating it if missing and replacing
        // any file with the same name. PNG is lossless, so the quality value 90 has no effect. The
        // File is returned whether or not the write worked; errors are only logged.
        File dir = new File(Environment.getExternalStorageDirectory() + "/Licheepay");
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = new File(Environment.getExternalStorageDirectory() + "/Licheepay", photoname);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending upload messages, so no view is updated after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is ignored, so an aborted pick or crop leaves the slot
        // unchanged.
        if (resultCode != RESULT_OK) { //此处的 RESULT_OK 是系统自定义得一个常量
            return;
        }
        Uri orignUri;
        // 处理你自己的逻辑
        switch (requestCode) {
            case REQUESTCODE_PIC:// 直接从相册获取
                try {
                    if (data != null && data.getData() != null) {
                        // From Android N on, the picked URI is turned into a file path with
                        // MiPictureHelper and wrapped in a FileProvider URI, so the crop app can
                        // be granted access.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // 将文件转换成content://Uri的形式
                            File file = new File(MiPictureHelper.getPath(this, data.getData()));
                            orignUri = FileProvider.getUriForFile(this, "com.velbelio.lizhifu.fileprovider", file);
                        } else {
                            //7.0以下系统直接使用返回的Uri
                            orignUri = data.getData();
                        }
                        Trace.e("xianguri", "" + orignUri);
                        Bitmap bitmap = getBitmapFromUri(orignUri);

                        if (bitmap != null) {
                            // The first variable holds the height and the second the width. The
                            // comparison below therefore sends images at least as tall as they are
                            // wide to the square crop. For example, 1080 wide by 1920 tall goes to
                            // the square crop, and 1920 by 1080 goes to the 2:1 crop.
                            int photoWith = bitmap.getHeight();
                            int photoHeight = bitmap.getWidth();
                            // The thumbnail slot is always square and the shopfront is always 2:1.
                            // The license and strip photos follow the image's shape.
                            if (name.equals("spdmsl.png")) {
                                startPhotoZoom(orignUri);// 开始对图像进行裁剪处理
                            } else if (name.equals("spdm.png")) {
                                startCamera(orignUri);// 开始对图像进行裁剪处理
                            } else if (photoWith >= photoHeight) {
                                startPhotoZoom(orignUri);// 开始对图像进行裁剪处理
                            } else {
                                startCamera(orignUri);// 开始对图像进行裁剪处理
                            }
                        } else {
                            // If the bitmap can't be read, the square crop is used.
                            startPhotoZoom(orignUri);// 开始对图像进行裁剪处理
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUESTCODE_CAM:// 调用相机拍照
                try {
                    Bitmap bitmap;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        orignUri = FileProvider.getUriForFile(this, "com.velbelio.lizhifu.fileprovider", camerf);
                        // The camera wrote straight to camerf, so it is decoded from that path.
                        // Only the URI type passed on to the crop differs by Android version.
                        bitmap = BitmapFactory.decodeFile(camerf.getPath());
                        Trace.e("carmer1", "" + orignUri);
                    } else {
                        bitmap = BitmapFactory.decodeFile(camerf.getPath());
                        orignUri = Uri.fromFile(camerf);
                        Trace.e("carmer2", "" + orignUri);
                    }
                    if (bitmap != null) {
                        int photoWith = bitmap.getHeight();
                        int photoHeight = bitmap.getWidth();
                        if (name.equals("spdmsl.png")) {
                            startPhotoZoom(orignUri);// 开始对图像进行裁剪处理
                        } else if (name.equals("spdm.png")) {
                            startCamera(orignUri);// 开始对图像进行裁剪处理
                        } else if (photoWith >= photoHeight) {
                            startPhotoZoom(orignUri);// 开始对图像进行裁剪处理
                        } else {
                            startCamera(orignUri);// 开始对图像进行裁剪处理
                        }
                    } else {
                        startPhotoZoom(orignUri);// 开始对图像进行裁剪处理
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUESTCODE_CUT:// 取得裁剪后的图片
                try {
                    if (data != null) {
                        // The crop was saved to uritempFile, not returned in the intent, so it is
                        // decoded from there with CompressImage. The bitmap is kept in photo for
                        // the handler.
                        photo = CompressImage.decodeUri(this, uritempFile, 800, 800);
                        if (name != null) {
                            // name picks the upload code that mHandler later uses. Any name
                            // outside the three fixed ones uploads as a strip photo with PHOTO.
                            int cutFlag;
                            if (name.equals("yyzz.png")) {
                                cutFlag = YYZZ;
                                presenter.uploadImg(savePhoto(photo, name), name, cutFlag);
                            } else if (name.equals("spdm.png")) {
                                cutFlag = SPDM;
                                presenter.uploadImg(savePhoto(photo, name), name, cutFlag);
                            } else if (name.equals("spdmsl.png")) {
                                cutFlag = SPDMSL;
                                presenter.uploadImg(savePhoto(photo, name), name, cutFlag);
                            } else {
                                presenter.uploadImg(savePhoto(photo, name), name, PHOTO);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Returns null on any failure, and callers then fall back to the square crop.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Created during field setup on the main thread, so it handles messages on that thread. The
     * three fixed codes show the last cropped bitmap. PHOTO only refreshes the adapter, which
     * already holds the new path.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case YYZZ:
                    offineyye_img.setImageBitmap(photo);
                    break;
                case SPDM:
                    offineshopone_img.setImageBitmap(photo);
                    break;
                case SPDMSL:
                    offlineshoptwo_img.setImageBitmap(photo);
                    break;
                case PHOTO:
                    offinemorePicAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
