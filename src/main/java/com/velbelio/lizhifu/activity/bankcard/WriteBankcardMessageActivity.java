/*
 * Lets the user finish binding a bank card. It shows the card details passed in through the
 * intent, lets the user pick a province and city from a two-level picker built from a bundled JSON
 * asset, and reads a branch name. It then opens an SMS-code popup whose buttons are routed back
 * through onClick: one asks the server to send a code and starts a countdown driven by a
 * background thread and mHandler, and the submit button posts the bind form. On success it returns
 * to the screen chosen by the "flag" extra. A province and city picked here take precedence over
 * the ones carried in the bean when the form is posted.
 */
package com.velbelio.lizhifu.activity.bankcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.TurnoverActivity;
import com.velbelio.lizhifu.activity.TxActivity;
import com.velbelio.lizhifu.activity.TxListActivity;
import com.velbelio.lizhifu.activity.bankcard.mybanklist.MyBankListActivity;
import com.velbelio.lizhifu.bean.FourEleBankcardBean;
import com.velbelio.lizhifu.bean.LifeAreaBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.JsonFileReader;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.Trace;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.sql.CityService;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class WriteBankcardMessageActivity extends BaseActivity implements View.OnClickListener {
    private Loader loader;
    private TextView title_text;

    private PopupWindow safepopupWindow;
    private RelativeLayout pyzm_head;
    private TextView pyzm_note_text;
    private Button pyzm_yzm_btn;
    private Button pyzm_cancle_btn;
    private Button pyzm_submit_btn;

    private EditText pyzm_yzm_edt;


    /**
     * Message code for countdown ticks; mHandler ignores messages with any other what value.
     */
    private final static int SQSJYZM = 0x0001;

    /**
     * Seconds left on the resend button. The ticker thread only reads it, mHandler on the main
     * thread decrements it, and daoJiShi resets it to 60.
     */
    private int Time = 60;
    /**
     * Kept so daoJiShi can tell whether a ticker is still running and avoid starting a second one.
     */
    private Thread ticker;
    private MyApplication myApplication;
    /**
     * Chooses the screen opened after a successful bind: "tx", "bl", "txlist" or "yj". Any other
     * value, including null, leaves the user on this screen after the success toast.
     */
    private String flag;
    /**
     * When non-empty, this takes priority over the bean's own card id as the bank_id sent to the
     * server.
     */
    private String bank_card_id;
    private String bank_no;
    private FourEleBankcardBean bean;
    private Button verityandbind_btn;
    private LinearLayout title_back_ly;
    private TextView bankname;
    private TextView bankno_tv;
    private TextView bankuser_tv;
    private TextView bankcard_idcard;
    private LinearLayout bankadress_ll;
    private TextView bankadress_tv;
    private EditText zhname_et;
    private CityService cs;

    /**
     * Built fresh on each bindBankcard call from the application base URL.
     */
    private String url;
    /**
     * Set only by the picker; while empty, bindBankcard falls back to the bean's province and then
     * to "".
     */
    private String province;
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writbankcard);
        myApplication = (MyApplication) getApplication();
        // The loader is created once and reused by both network calls.
        if (loader == null) {
            loader = new Loader(WriteBankcardMessageActivity.this, R.style.loader);
        }
        // Must run before any picker is shown, because showPickerView reads the option lists this
        // fills.
        initJsonData();

        init();

    }

    private void init() {
        // The stored user is needed later for the phone number in the popup text and in the SMS
        // request.
        userinfoBean = SharedPreferenceUtil.getUserInfo(WriteBankcardMessageActivity.this);
        title_text = (TextView) findViewById(R.id.title_back_text);
        title_back_ly = (LinearLayout) findViewById(R.id.title_back_ly);
        title_back_ly.setOnClickListener(this);
        title_text.setText("验证银行卡信息");

        bankname = (TextView) findViewById(R.id.bankcard_name);

        bankno_tv = (TextView) findViewById(R.id.bankno_tv);

        bankuser_tv = (TextView) findViewById(R.id.bankcard_username);

        bankcard_idcard = (TextView) findViewById(R.id.bankcard_idcard);

        bankadress_ll = (LinearLayout) findViewById(R.id.bankadress_ll);
        bankadress_ll.setOnClickListener(this);

        bankadress_tv = (TextView) findViewById(R.id.bankadress_tv);

        zhname_et = (EditText) findViewById(R.id.bankcard_zh_et);

        verityandbind_btn = (Button) findViewById(R.id.writebankcard_btn);
        verityandbind_btn.setOnClickListener(this);

        // Each extra is optional, and a field is only overwritten when the extra is non-empty.
        if (getIntent() != null) {
            if (!StringUtils.isEmpty(getIntent().getStringExtra("flag"))) {

                flag = getIntent().getStringExtra("flag");
            }
            if (!StringUtils.isEmpty(getIntent().getStringExtra("bank_card_id"))) {
                bank_card_id = getIntent().getStringExtra("bank_card_id");
            }
            bean = getIntent().getParcelableExtra("bean");

            if (bean != null) {
                if (!StringUtils.isEmpty(bean.getBank_name())) {
                    // Shows bank name, a space, then the card type, so a name and type give "Name
                    // Type".
                    bankname.setText(new StringBuilder(bean.getBank_name()).append(" ").append(bean.getBank_card_type()));
                }
                if (!StringUtils.isEmpty(bean.getBank_no())) {
                    // Spacefour formats the number for display; the posted card value is the raw
                    // bean number.
                    bankno_tv.setText(StringUtils.Spacefour(bean.getBank_no()));
                } else if (!StringUtils.isEmpty(bank_no)) {
                    bankno_tv.setText(StringUtils.Spacefour(bank_no));
                }


                if (!StringUtils.isEmpty(bean.getUser_name())) {
                    bankuser_tv.setText(StringUtils.hidename(bean.getUser_name()));
                }
                if (!StringUtils.isEmpty(bean.getIdcard_no())) {
                    bankcard_idcard.setText(StringUtils.hideId(bean.getIdcard_no()));
                }

                if (!StringUtils.isEmpty(bean.getProvince())) {
                    // Province and city are joined with no separator, and the city part is dropped
                    // when empty.
                    bankadress_tv.setText(new StringBuilder(bean.getProvince()).append(StringUtils.isEmpty(bean.getCity()) ? "" : bean.getCity()));
                }
                if (!StringUtils.isEmpty(bean.getZ_bank_name())) {
                    zhname_et.setText(bean.getZ_bank_name());
                }
            }
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_back_ly:
                finish();
                break;
            // Checks the address first, then the branch name; the SMS popup opens only when both
            // are filled.
            case R.id.writebankcard_btn:

                // The address text can come from the bean or from the picker, so a prefilled
                // address passes this check without a pick.
                if (StringUtils.isEmpty(bankadress_tv.getText().toString())) {
                    AppUtil.showToastExit(WriteBankcardMessageActivity.this, "请选择银行卡归属地");
                } else {
                    if (StringUtils.isEmpty(zhname_et.getText().toString())) {
                        AppUtil.showToastExit(WriteBankcardMessageActivity.this, "请输入支行信息。");
                    } else {
                        showSafewPopWindow();
                    }
                }

                break;
            case R.id.bankadress_ll:
                showPickerView();
                break;
            // This is the popup's code button. It asks for an SMS code with type "4", the phone
            // Base64-encoded, and a sign made from the MD5 of the raw phone plus Url.secret; the
            // timestamp field carries the stored "token" value.
            case R.id.certification_yzm_btn:
                loader.showDailog(loader);
                FormBody body1 = new FormBody.Builder()
                        .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                        .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                        .add("tel", StringUtils.toBase64_encdoe(userinfoBean.getPhone()))
                        .add("type", "4")
                        .add("sign", StringUtils.MD5(userinfoBean.getPhone() + Url.secret))
                        .build();
                Httphelper.OkHttpPost(this, myApplication.getURL() + Url.Sms, body1, new Httphelper.OnDataFinish() {
                    @Override
                    public void OnSuccess(String response) {
                        loader.dismissDailog();
                        try {
                            JSONObject object = new JSONObject(response);
                            int errcode = object.getInt("errcode");
                            String msg = object.getString("msg");
                            // Only errcode 0 starts the countdown; any other code just shows the
                            // server message and leaves the button clickable.
                            if (errcode == 0) {
                                AppUtil.showToastExit(WriteBankcardMessageActivity.this, msg);
                                daoJiShi();
                            } else {
                                AppUtil.showToastExit(WriteBankcardMessageActivity.this, msg);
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
            // Nulling the field after dismiss lets a later showSafewPopWindow build a fresh popup.
            case R.id.pyzm_cancle_btn:
                if (isFinishing()) {
                    return;
                }
                if (safepopupWindow != null) {
                    safepopupWindow.dismiss();
                    safepopupWindow = null;
                }
                break;
            case R.id.pyzm_submit_btn:
                // Only emptiness is checked here; the server validates the code itself.
                if (StringUtils.isEmpty(pyzm_yzm_edt.getText().toString())) {
                    AppUtil.showToastExit(WriteBankcardMessageActivity.this, "验证码不能为空");
                } else {
                    bindBankcard();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued countdown ticks so mHandler does not update popup views after the activity
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (safepopupWindow != null && safepopupWindow.isShowing()) {
            safepopupWindow.dismiss();
        }
    }

    private void bindBankcard() {
        url = new StringBuffer(myApplication.getURL()).append(Url.Banklistbind).toString();

        if (!this.isFinishing()) {
            loader.showDailog(loader);
        }
        // Picks the card id: the bank_card_id extra first, then the bean's id, and "" if neither
        // is set.
        String id = "";
        if (!StringUtils.isEmpty(bank_card_id)) {
            id = bank_card_id;
        } else if (bean != null) {
            if (!StringUtils.isEmpty(bean.getBank_card_id())) {
                id = bean.getBank_card_id();
            }
        }
        // A null bean posts an empty card number, and the code comes from the popup's input field.
        FormBody body = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(WriteBankcardMessageActivity.this, "commparam", ""))
                .add("card", bean == null ? "" : StringUtils.isEmpty(bean.getBank_no()) ? "" : bean.getBank_no())
                .add("bank_id", id)
                .add("code", pyzm_yzm_edt.getText().toString())
                .add("province", StringUtils.isEmpty(province) ? bean == null ? "" : StringUtils.isEmpty(bean.getProvince()) ? "" : bean.getProvince() : province)
                .add("city", StringUtils.isEmpty(city) ? bean == null ? "" : StringUtils.isEmpty(bean.getCity()) ? "" : bean.getCity() : city)
                .add("z_bank_name", zhname_et.getText().toString())
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(WriteBankcardMessageActivity.this, "token", ""))
                .build();

        Httphelper.OkHttpPost(WriteBankcardMessageActivity.this, url, body, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String response) {
                Trace.e("huoquyz", response);
                loader.dismissDailog();
                try {
                    JSONObject object = new JSONObject(response);
                    int errcode = object.getInt("errcode");
                    // On errcode 0 the success toast shows first. CLEAR_TOP then brings an
                    // existing instance of the target screen forward and removes the activities
                    // above it, and this screen finishes.
                    if (errcode == 0) {

                        AppUtil.showToastExit(WriteBankcardMessageActivity.this, "添加成功");
                        if ("tx".equals(flag)) {//提现过来的
                            Intent intent = new Intent(WriteBankcardMessageActivity.this, TxActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else if ("bl".equals(flag)) {//我的银行卡列表过来的
                            Intent intent = new Intent(WriteBankcardMessageActivity.this, MyBankListActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else if ("txlist".equals(flag)) {
                            Intent intent = new Intent(WriteBankcardMessageActivity.this, TxListActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }else if ("yj".equals(flag)) {
                            Intent intent = new Intent(WriteBankcardMessageActivity.this, TurnoverActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // 110009 shows the server message in a dialog, 110004 shows a fixed text,
                        // and any other code shows the server message only when it is non-empty.
                        if (object.getInt("errcode") == 110009)
                        {
                            final CustomDialog.Builder builder = new CustomDialog.Builder(WriteBankcardMessageActivity.this);
                            builder.setMessage(object.getString("msg"));

                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        } else if (object.getInt("errcode") == 110004) {
                            AppUtil.showToastExit(WriteBankcardMessageActivity.this, "未完成实名认证！");
                        } else {
                            if (!StringUtils.isEmpty(object.getString("msg"))) {
                                AppUtil.showToastExit(WriteBankcardMessageActivity.this, object.getString("msg"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFail() {
                // A failed request only hides the loader, with no message to the user.
                loader.dismissDailog();

            }
        });
    }

    /**
     * Starts a one-second ticker for the resend button. The thread never changes Time, so it stops
     * only after the handler has counted Time down to 0. That takes about 60 messages, one per
     * second. A call made while a ticker is still running only resets Time and starts no second
     * ticker.
     */
    public void daoJiShi() {
        if (Time != 60) {
            Time = 60;
        }
        if (ticker != null && ticker.isAlive()) {
            return;
        }

        // Sends one tick per second for as long as Time stays above 0, so the loop ends once
        // mHandler has counted Time down.
        ticker = new Thread() {

            public void run() {
                while (Time > 0) {
                    Message message = new Message();
                    message.what = SQSJYZM;
                    // The handler does not read obj; it works from the shared Time field instead.
                    message.obj = Time;
                    mHandler.sendMessage(message);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        ticker.start();
    }

    /**
     * Created on the main thread during field initialisation, so handleMessage runs on the UI
     * thread and may touch the popup's button.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == SQSJYZM) {

                // The first tick turns 60 into 59 and shows "59s". After the 60th tick Time
                // reaches 0 and the button is restored and made clickable again.
                Time--;
                if (Time > 0) {
                    pyzm_yzm_btn.setText(Time + "s");
                    pyzm_yzm_btn.setBackgroundResource(R.drawable.login_btn_bgg);
                    pyzm_yzm_btn.setClickable(false);
                } else if (Time == 0) {
                    pyzm_yzm_btn.setText("重新获取验证码");
                    pyzm_yzm_btn.setBackgroundResource(R.drawable.login_btn_bg);
                    pyzm_yzm_btn.setClickable(true);
                }
            }
        }

        ;
    };
    private UserinfoBean userinfoBean;

    /**
     * Each call inflates a new view and reassigns the popup fields, so onClick and mHandler act on
     * the most recently shown popup.
     */
    private void showSafewPopWindow() {
        View safeView = LayoutInflater.from(this).inflate(R.layout.pop_bankyzm, null);
        pyzm_head = (RelativeLayout) safeView.findViewById(R.id.pop_title);
        pyzm_head.setVisibility(View.GONE);
        pyzm_note_text = (TextView) safeView.findViewById(R.id.pyzm_note_text);
        String accountmp = userinfoBean.getPhone();
        // Takes characters 7 through 10, which are the last four digits of an 11-digit phone
        // number.
        String mp = accountmp.substring(7, 11);
        String text = "请输入手机尾号".concat(mp).concat("接收到的短信验证码");

        pyzm_note_text.setText(text);
        pyzm_yzm_btn = (Button) safeView.findViewById(R.id.certification_yzm_btn);
        pyzm_cancle_btn = (Button) safeView.findViewById(R.id.pyzm_cancle_btn);
        pyzm_submit_btn = (Button) safeView.findViewById(R.id.pyzm_submit_btn);
        pyzm_yzm_edt = (EditText) safeView.findViewById(R.id.pyzm_yzm_edt);

        pyzm_cancle_btn.setOnClickListener(this);
        pyzm_yzm_btn.setOnClickListener(this);
        pyzm_submit_btn.setOnClickListener(this);

        // A full-screen, focusable popup lets its input field take the keyboard, and ADJUST_RESIZE
        // keeps the field visible while typing.
        safepopupWindow = new PopupWindow(safeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        safepopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        safepopupWindow.setFocusable(true);
        safepopupWindow.setTouchable(true);
        safepopupWindow.showAtLocation(verityandbind_btn, Gravity.CENTER, 0, 0);
    }

    /**
     * Parallel lists: index i in options1Items is a province, options2Items.get(i) holds its
     * cities, and options3Items.get(i) holds the areas of each of those cities.
     */
    private ArrayList<LifeAreaBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * A selection stores the province and city in fields for bindBankcard and shows them joined
     * with no separator, matching the format used in init.
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(WriteBankcardMessageActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2);
                province = options1Items.get(options1).getPickerViewText();
                city = options2Items.get(options1).get(options2);
                bankadress_tv.setText(tx);
            }
        })
                .setTitleText("")
                .setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(18)
                .setOutSideCancelable(false)//点击屏幕外不消失
                .build();

        // Only the first two levels are passed, so the picker shows province and city, and the
        // third index it reports is not used.
        pvOptions.setPicker(options1Items, options2Items);//二级选择器
        pvOptions.show();
    }

    /**
     * Clears all three lists before refilling them, so calling this again does not append
     * duplicates.
     */
    private void initJsonData() {
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        // Reads the area list from the app's assets as a JSON array string.
        String JsonData = JsonFileReader.getJson(this, "life_area.json");//获取assets目录下的json文件数据

        ArrayList<LifeAreaBean> jsonBean = parseData(JsonData);//用Gson 转成实体
        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;

        // Cities are appended in province order, keeping options2Items aligned by index with
        // options1Items as the picker requires.
        for (int i = 0; i < jsonBean.size(); i++)//遍历省份
        {
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getChildren().size(); c++)//遍历该省份的所有城市
            {
                String CityName = jsonBean.get(i).getChildren().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getChildren().get(c).getChildren() == null || jsonBean.get(i).getChildren().get(c).getChildren().size() == 0) {
                    City_AreaList.add("");
                } else {

                    for (int d = 0; d < jsonBean.get(i).getChildren().get(c).getChildren().size(); d++)//该城市对应地区所有数据
                    {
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
     * Parses each array element into its own LifeAreaBean. If a parse error occurs, the loop stops
     * and the entries parsed so far are kept; invalid or empty input returns an empty list.
     */
    public ArrayList<LifeAreaBean> parseData(String result) {//Gson 解析
        ArrayList<LifeAreaBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            for (int i = 0; i < data.length(); i++) {
                LifeAreaBean entity = GsonUtil.parseGson(data.optJSONObject(i).toString(), LifeAreaBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }


}
