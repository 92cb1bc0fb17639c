/*
 * Shows a daily check-in screen: it loads the page state from the server, fills an ad slideshow,
 * the reward totals and the check-in button, and lets the user check in, claim the accumulated
 * reward, open a dated list or share a page to WeChat. getData is the hub: it runs on create, on
 * every resume and after each reward dialog closes. The CheckPageBean it parses into bean is the
 * shared state that checkIn, the date link, getReward and toWX read later. Every request posts
 * commparam and the stored token as timestamp, and all requests except checkShare show the loader
 * first and hide it on each handled reply.
 */
package com.velbelio.lizhifu.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.registerandlogin.newlogin.LoginNewAcitivity;
import com.velbelio.lizhifu.activity.rewardtable.TotalRewardActivity;
import com.velbelio.lizhifu.bean.CheckPageBean;
import com.velbelio.lizhifu.bean.UserinfoBean;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.Loader;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.GsonUtil;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.Dialog.CustomDialog;
import com.velbelio.lizhifu.view.Dialog.HongbaoDialog;
import com.velbelio.lizhifu.view.ShareView;
import com.velbelio.lizhifu.view.imageSlideshow.ImageSlideshow;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInActivity extends BaseActivity implements View.OnClickListener ,ShareView.OnShareListener {
    private LinearLayout check_back_ly,check_getreward_ly;
    private LinearLayout check_fx_ly;
    private ImageSlideshow checkImageSlideshow;
    private LinearLayout checkRewardLy;
    private TextView checkRewardText,checkGetrewardText,checkExplainText,checkTimeText;
    /**
     * Ads from the last successful load. It starts empty, so a slide tap before any load fails the
     * bounds check.
     */
    private List<CheckPageBean.HeaderAdvertBean> adsList=new ArrayList<>();

    private Button check_btn;
    /**
     * Button text colors taken from the layout before any change, so a signed_status of 0 can
     * restore them after the gray checked style was applied.
     */
    private ColorStateList checkBtnTextColors;
    /**
     * Null until the first successful getData; checkIn, the date link, getReward and toWX read its
     * time, reward and share URL.
     */
    private CheckPageBean bean;
    private UserinfoBean userinfoBean;
    private MyApplication myApplication;
    /**
     * 0 until the first successful load, then 1, so ad images are added to the slideshow only once
     * even though getData runs again on every resume and after each reward dialog.
     */
    private int MARK=0;
    private Loader loader;
    private TextView check_get_text;
    private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin);
        myApplication= (MyApplication) getApplication();
        // Built once with the loader style; every request method except checkShare shows it before
        // posting.
        if (loader==null) {
            loader=new Loader(this,R.style.loader);
        }
        // The WeChat API handle is created and registered with the app id here, before toWX can
        // send any share request through it.
        api = WXAPIFactory.createWXAPI(this, Url.WX_APPID, true);
        api.registerApp(Url.WX_APPID);
        init();
    }

    private void init() {
        // Saved user info is read once here; checkIn, getReward and checkShare send its id.
        userinfoBean= SharedPreferenceUtil.getUserInfo(this);
        checkImageSlideshow= (ImageSlideshow) findViewById(R.id.check_imageSlideshow);
        checkRewardLy= (LinearLayout) findViewById(R.id.check_reward_ly);
        checkRewardText= (TextView) findViewById(R.id.check_reward_text);
        checkGetrewardText= (TextView) findViewById(R.id.check_getreward_text);
        checkExplainText= (TextView) findViewById(R.id.check_explain_text);
        checkTimeText= (TextView) findViewById(R.id.check_time_text);
        check_btn= (Button) findViewById(R.id.check_btn);
        checkBtnTextColors=check_btn.getTextColors();
        check_getreward_ly= (LinearLayout) findViewById(R.id.check_getreward_ly);
        check_get_text= (TextView) findViewById(R.id.check_get_text);
        // The back, check-in, claim, share and date views all route to onClick, which switches on
        // the view id.
        findViewById(R.id.check_btn).setOnClickListener(this);
        findViewById(R.id.check_getreward_ly).setOnClickListener(this);
        findViewById(R.id.check_back_ly).setOnClickListener(this);
        findViewById(R.id.check_fx_ly).setOnClickListener(this);
        checkTimeText.setOnClickListener(this);
        checkImageSlideshow.setOnItemClickListener(new ImageSlideshow.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A slide acts only if its URL has web as its second underscore-separated segment.
                // A URL containing $$$ is handed to the system with ACTION_VIEW, one containing
                // >>> opens in CommonWebActivity, and any other does nothing.
                if (position<adsList.size() && adsList.get(position).getUrl().split("_").length>1 && adsList.get(position).getUrl().split("_")[1].equals("web")){
                    if (adsList.get(position).getUrl().contains("$$$")){
                        // split takes a regex, so the dollar signs are escaped; the part after the
                        // first marker becomes the URI.
                        String[] ss=adsList.get(position).getUrl().split("\\$\\$\\$");
                        Intent intent=new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url=Uri.parse(ss[1]);
                        intent.setData(content_url);
                        startActivity(intent);
                    }else if (adsList.get(position).getUrl().contains(">>>")){
                        String[] ss=adsList.get(position).getUrl().split(">>>");
                        Intent intent=new Intent(CheckInActivity.this,CommonWebActivity.class);
                        intent.putExtra("type","58");
                        // Drops the last three characters of the part after >>>; for example, the
                        // ad URL ad_web_>>>xyzabc passes xyz.
                        intent.putExtra("url",ss[1].substring(0,ss[1].length()-3));
                        startActivity(intent);
                    }
                }
            }
        });
        // Listeners are set before the first load. onResume also calls getData, so the first
        // launch issues two loads.
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.check_back_ly:
                finish();
                break;
            case R.id.check_btn:
                checkIn();
                break;
            case R.id.check_getreward_ly:
                getReward();
                break;
            case R.id.check_fx_ly:
                // This activity is both the context and the share listener, so the user's choice
                // comes back through onShareClick.
                new ShareView(this,this).show();
                break;
            case R.id.check_time_text:
                Intent intent=new Intent(this,CheckListActivity.class);
                // Passes the server time from the last load, formatted as a date, to the list
                // screen; bean must already be loaded.
                intent.putExtra("time", StringUtils.toDate_YMD(String.valueOf(bean.getTime())));
                startActivity(intent);
                break;
        }

    }

    private void getData() {
        loader.showDailog(loader);
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .build();
        // The reply is JSON with an errcode field. 0 carries the page under data, 5 or 12 means
        // the session is not valid, and any other value shows msg as a toast.
        Httphelper.OkHttpPost(this, myApplication.getURL()+ Url.CheckPage, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    if (jsonObject.getInt("errcode")==0){
                        bean= GsonUtil.parseGson(jsonObject.getString("data"),CheckPageBean.class);
                        // The list is replaced on every load even after MARK is 1, so slide taps
                        // map to the newest list while the images stay from the first load.
                        adsList=bean.getHeader_advert();
                        if (MARK==0){
                            MARK=1;
                            for (int i=0;i<adsList.size();i++){
                                // Relative image paths get the Url.TXSERVICE prefix; a path
                                // starting with http is used as given.
                                if (adsList.get(i).getImg().startsWith("http")) {
                                    checkImageSlideshow.addImageUrl(adsList.get(i).getImg());
                                }else {
                                    checkImageSlideshow.addImageUrl(Url.TXSERVICE + adsList.get(i).getImg());
                                }

                            }
                            // With one ad or none, the dot size is 0. The spacing and the 3000 ms
                            // delay are the same in both branches.
                            if (adsList.size()>1){
                                checkImageSlideshow.setDotSpace(12);
                                checkImageSlideshow.setDotSize(12);
                                checkImageSlideshow.setDelay(3000);
                            }else {
                                checkImageSlideshow.setDotSpace(12);
                                checkImageSlideshow.setDotSize(0);
                                checkImageSlideshow.setDelay(3000);
                            }
                            checkImageSlideshow.commit();
                        }
                        checkRewardText.setText(String.valueOf(bean.getTotal_sign_reward()));
                        checkGetrewardText.setText(String.valueOf(bean.getSign_reward()));
                        // extract_status 1 makes the claim area tappable; any other value disables
                        // it and grays the amount.
                        if (bean.getExtract_status()==1){
                            check_getreward_ly.setClickable(true);
                            check_get_text.setText("点击领取");
                            checkGetrewardText.setTextColor(getResources().getColor(R.color.title));
                        }else {
                            check_getreward_ly.setClickable(false);
                            check_get_text.setText("可领奖励");
                            checkGetrewardText.setTextColor(getResources().getColor(R.color.textgray));
                        }
                        // signed_status 1 applies the locked checked style and 0 the active one;
                        // any other value leaves the button as it was.
                        if (bean.getSigned_status()==1){
                            check_btn.setText(getString(R.string.checked));
                            check_btn.setTextColor(getResources().getColor(R.color.textgray));
                            check_btn.setBackground(getResources().getDrawable(R.drawable.check_gray));
                            check_btn.setClickable(false);
                        }else if (bean.getSigned_status()==0){
                            check_btn.setText(getString(R.string.check));
                            check_btn.setTextColor(checkBtnTextColors);
                            check_btn.setBackground(getResources().getDrawable(R.drawable.check));
                            check_btn.setClickable(true);
                        }
                        checkTimeText.setText(StringUtils.toDate_YMD(String.valueOf(bean.getTime()))+"  >");
                        checkExplainText.setText(bean.getSign_explain());
                        loader.dismissDailog();
                    }else if (jsonObject.getInt("errcode")==5 || jsonObject.getInt("errcode")==12){
                        loader.dismissDailog();
                        SharedPreferenceUtil.sendData(CheckInActivity.this,"islogin",false);
                        CustomDialog.Builder builder = new CustomDialog.Builder(CheckInActivity.this);
                        // The isfirst preference picks the message: true gives the login-timeout
                        // text, false or missing gives the not-logged-in text.
                        if ((Boolean) SharedPreferenceUtil.receiveData(CheckInActivity.this,"isfirst",false)) {
                            builder.setMessage("登录超时，请重新登录");
                        }else {
                            builder.setMessage("您还未登录，请登录后操作。");
                        }
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        Intent intent=new Intent(CheckInActivity.this,LoginNewAcitivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                        builder.create().show();

                    }else {
                        loader.dismissDailog();
                        AppUtil.showToastExit(CheckInActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    loader.dismissDailog();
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
     * Posts a check-in for the loaded day with type 0, the saved user id and the time from bean,
     * so it needs a prior successful getData and saved user info.
     */
    private void checkIn() {
        loader.showDailog(loader);
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("type","0")
                .add("user_id",userinfoBean.getId())
                .add("time",String.valueOf(bean.getTime()))
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL()+ Url.CheckIn, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    if (jsonObject.getInt("errcode")==0){
                        loader.dismissDailog();
                        // The amount shown comes from data.amount in this reply. Either dialog
                        // button reloads the page so the totals and button state follow the
                        // server.
                        new HongbaoDialog(CheckInActivity.this, R.style.dialog, jsonObject.getJSONObject("data").getString("amount"), R.drawable.hb_enter
                                , new HongbaoDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, int which) {
                                if (which == 0) {
                                    getData();
                                } else if (which == 1) {
                                    getData();
                                }
                            }
                        }).show();
                    }else if (jsonObject.getInt("errcode")==5 || jsonObject.getInt("errcode")==12){
                        // Same session handling as in getData: the login flag is cleared, then the
                        // dialog offers re-login or closes the screen.
                        loader.dismissDailog();
                        SharedPreferenceUtil.sendData(CheckInActivity.this,"islogin",false);
                        CustomDialog.Builder builder = new CustomDialog.Builder(CheckInActivity.this);
                        if ((Boolean) SharedPreferenceUtil.receiveData(CheckInActivity.this,"isfirst",false)) {
                            builder.setMessage("登录超时，请重新登录");
                        }else {
                            builder.setMessage("您还未登录，请登录后操作。");
                        }
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        Intent intent=new Intent(CheckInActivity.this,LoginNewAcitivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                        builder.create().show();

                    }else {
                        loader.dismissDailog();
                        AppUtil.showToastExit(CheckInActivity.this,jsonObject.getString("msg"));
                    }
                    // This runs only for a successful check-in. The button
                    // stays locked until a later getData sets it from signed_status.
                    if (jsonObject.getInt("errcode")==0){
                    check_btn.setText(getString(R.string.checked));
                    check_btn.setTextColor(getResources().getColor(R.color.textgray));
                    check_btn.setBackground(getResources().getDrawable(R.drawable.check_gray));
                    check_btn.setClickable(false);
                    }
                } catch (JSONException e) {
                    loader.dismissDailog();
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
     * Claims the accumulated sign-in reward for the saved user. Unlike getData and checkIn, every
     * nonzero errcode here, including 5 and 12, only shows msg as a toast.
     */
    private void getReward() {
        loader.showDailog(loader);
        FormBody formBody = new FormBody.Builder()
                .add("commparam", (String) SharedPreferenceUtil.receiveData(this, "commparam", ""))
                .add("timestamp", (String) SharedPreferenceUtil.receiveData(this, "token", ""))
                .add("user_id",userinfoBean.getId())
                .build();
        Httphelper.OkHttpPost(this, myApplication.getURL()+ Url.Check_GetReward, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    if (jsonObject.getInt("errcode")==0){
                        loader.dismissDailog();
                        // The amount shown is the sign_reward from the last getData, not a value
                        // from this reply. Button 0 reloads the page and button 1 opens
                        // TotalRewardActivity.
                        new HongbaoDialog(CheckInActivity.this, R.style.dialog, bean.getSign_reward(), R.drawable.reward_details
                                , new HongbaoDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, int which) {
                                if (which == 0) {
                                    getData();
                                } else if (which == 1) {
                                    Intent intent=new Intent(CheckInActivity.this,TotalRewardActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }).show();
                    }else {
                        loader.dismissDailog();
                        AppUtil.showToastExit(CheckInActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    loader.dismissDailog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                loader.dismissDailog();
            }
        });
    }

    //需要用于异步线程进行图片加载，不能放到主线程去获取bitmap对象
    public Bitmap getBitmap(String imgUrl) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)         //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)          //设置下载的图片是否缓存在SD卡中
                .build();
        // loadImageSync blocks the calling thread until the image is decoded. With both cache
        // flags set, a repeat request for the same URL can be served from memory or disk.
        return imageLoader.loadImageSync(imgUrl, options);
    }

    /**
     * flag is the WeChat scene constant chosen in onShareClick. With no page data loaded, nothing
     * is sent and an error toast is shown instead.
     */
    public void toWX(final int flag) {
        // 初始化一个WXWebpageObject对象
        if (bean!=null){
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = bean.getShare_url();
            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title ="和我一起参与58生活圈签到抢红包，可以参与消费哦！";
            msg.description = "签到来抢券，1券=1元，快来一起参与吧！";

            // The thumbnail is the bundled check_fx drawable, not an image from the server.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.check_fx);

            msg.setThumbImage(bitmap);

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "fx";
            req.message = msg;
            req.scene = flag;

            // checkShare runs as soon as sendReq returns, so the share is reported without waiting
            // for WeChat to say whether the user finished it.
            api.sendReq(req);
            checkShare();
        }else {
            AppUtil.showToastExit(this,"系统异常，请联系管理员");
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, for example after login or the reward table,
        // so the counts and button state are refreshed. MARK keeps the slideshow from gaining
        // duplicate images.
        getData();
    }
    /**
     * Reports a share to the server with the id under uid rather than user_id. Both callbacks are
     * empty, so the reply and any failure are ignored, and no loader is shown.
     */
    private void checkShare() {
        FormBody formBody=new FormBody.Builder()
                .add("commparam",(String) SharedPreferenceUtil.receiveData(this,"commparam",""))
                .add("timestamp",(String) SharedPreferenceUtil.receiveData(this,"token",""))
                .add("uid",userinfoBean.getId())
                .build();

        Httphelper.OkHttpPost(this, myApplication.getURL()+Url.Check_Share, formBody, new Httphelper.OnDataFinish() {
            @Override
            public void OnSuccess(String data) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void onShareClick(int id) {
        // 0 shares to the WeChat timeline and 1 to a chat session; any other id does nothing.
        switch (id) {
            case 0:
                toWX(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case 1:
                toWX(SendMessageToWX.Req.WXSceneSession);
                break;
            default:
                break;
        }
    }
}
