/*
 * A bottom share sheet that sends a web page to WeChat. On construction it inflates a dimming mask
 * and the sheet, adds both hidden to the Activity's decor view, and wires the clicks. It then
 * creates and registers the WeChat API and starts loading the optional thumbnail. show makes both
 * views visible and slides the sheet up once layout reveals its height; hide removes the mask and
 * slides the sheet back down. Each share option first checks that the WeChat client is installed,
 * then toWX builds a webpage message with fallbacks for any missing link, title, description or
 * thumbnail.
 */
package com.velbelio.lizhifu.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.NavigationBarUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Url;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class CommonShareView implements View.OnClickListener {
    /**
     * 默认分享链接
     */
    public static String SHAREULRTEMPLATE = "http://api.sharepay.example/app/home/share/official";

    private View fullMaskView;

    private View contentLayout;

    /**
     * The distance from the sheet's top to the bottom of its parent, measured in show and reused
     * by hide as the off-screen offset.
     */
    private int panelHeight = 0;

    /**
     * Stays 0 without a navigation bar; otherwise the sheet rests this far above the bottom edge.
     */
    private int navigationBarHeight = 0;

    private Context context;

private IWXAPI api;
    private String shareUrl;
    /**
     * A drawable id for the thumbnail, where 0 means unset.
     */
    private int shareImg;
    private String title;
    private String des;
    /**
     * Filled asynchronously by Glide and read later in toWX.
     */
    private Bitmap sharebitmap;
    private String imageUrl;
    TextView tvShareCancel;
    LinearLayout ivShareFriend;
    LinearLayout ivShareWx;

    /**
     * No link, title, description or image is set here, so toWX falls back on every default.
     */
    public CommonShareView(Context context ){
        this.context = context;
        initShareView(context);
    }
    public CommonShareView(Context context,String shareUrl, int shareImg, String title, String des){
        this.context = context;
        this.shareUrl=shareUrl;
        this.shareImg=shareImg;
        this.title=title;
        this.des=des;
        initShareView(context);
    }
    public CommonShareView(Context context, String shareUrl, String imageUrl, String title, String des ){
        this.context = context;
        this.shareUrl=shareUrl;
        this.imageUrl=imageUrl;
        this.title=title;
        this.des=des;
        initShareView(context);
    }
    /**
     * context must be an Activity, because attachView casts it to reach the window.
     */
    private void initShareView(Context context) {

        fullMaskView = View.inflate(context, R.layout.ui_view_full_mask_layout, null);
        contentLayout = LayoutInflater.from(context).inflate(R.layout.ui_share, null);

         tvShareCancel = (TextView) contentLayout.findViewById(R.id.tv_share_cancel);
         ivShareFriend = (LinearLayout) contentLayout.findViewById(R.id.iv_share_friend);//朋友圈
         ivShareWx = (LinearLayout) contentLayout.findViewById(R.id.iv_share_wx);//微信好友

        // The views must exist before attachView adds them and before initListener wires the
        // clicks.
        attachView();
        initListener();
        // api is null for every new instance, so each CommonShareView creates and registers its
        // own.
        if(api==null){
            //通过WXAPIFactory工厂，获得IWXAPI的实列
            api=WXAPIFactory.createWXAPI(context, Url.WX_APPID,true);
            //将应用的APPID注册到微信
            api.registerApp(Url.WX_APPID);
        }
        try {
            // Glide loads and crops the image to 100x100 in the background; until it arrives, or
            // if it fails, sharebitmap stays null.
            if(!StringUtils.isEmpty(imageUrl)){
                Glide.with(context).load(AppUtil.HeaderUrl(imageUrl)).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        sharebitmap = resource;
                    }
                });
            }

        }catch (Exception e){
            e.printStackTrace();
            sharebitmap=null;
        }
    }

    /**
     * The mask is added first so that the sheet draws above it; both views start GONE.
     */
    private void attachView() {
        ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(fullMaskView);

        FrameLayout.LayoutParams panelLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Bottom gravity anchors the sheet to the bottom edge of the decor view.
        panelLayoutParams.gravity = Gravity.BOTTOM;

        ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(contentLayout, panelLayoutParams);
        fullMaskView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);

        //判断是否存在虚拟键盘
        if (NavigationBarUtil.hasNavigationBar(context)) {
            navigationBarHeight = NavigationBarUtil.getNavigationBarHeight((Activity) context);
        }
    }

    public void show() {
        fullMaskView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);

        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so that the animation runs once per show call.
                contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                ViewGroup parent = (ViewGroup) contentLayout.getParent();
                // For example, a parent 1920 px tall with the sheet's top at 1400 gives 520, so
                // the sheet slides from 520 px below its place up to -navigationBarHeight.
                panelHeight = parent.getHeight() - contentLayout.getTop();

                //animate
                ObjectAnimator.ofFloat(contentLayout, "translationY", panelHeight, -navigationBarHeight).setDuration(200).start();
            }
        });
    }

    public void hide() {
        // Only the mask becomes GONE; the sheet stays VISIBLE but is moved down by panelHeight out
        // of view.
        fullMaskView.setVisibility(View.GONE);

        //animate
        ObjectAnimator.ofFloat(contentLayout, "translationY", -navigationBarHeight, panelHeight).setDuration(200).start();
    }

    private void initListener() {
        fullMaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        tvShareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        ivShareFriend.setOnClickListener(this);
        ivShareWx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_share_friend://朋友圈
                // Without the client, a toast is shown and the sheet stays open.
                if(isApp(context)) {
                    toWX(SendMessageToWX.Req.WXSceneTimeline);
                    hide();
                }else{
                    AppUtil.showToastExit(context,"您还未安装微信客户端！");
                }
                break;
            case R.id.iv_share_wx://微信好友
                if(isApp(context)){
                    // Passes scene 0 rather than the timeline constant, which is the friend-chat
                    // case according to the comment above.
                    toWX(0);
                    hide();
                }else{
                    AppUtil.showToastExit(context,"您还未安装微信客户端！");
                }

                break;

        }
    }
    private boolean isApp(Context mContext) {
        PackageInfo pi = null;
        try {
            PackageManager pm = mContext.getPackageManager();
            // getPackageInfo throws NameNotFoundException when the package is absent, which leaves
            // pi null and makes the result false.
            pi = pm.getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null) {
            return true;
        } else {
            return false;
        }
    }
    public void toWX(int type) {
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            // The link, title and description each fall back when the stored value is null or
            // empty.
            webpage.webpageUrl = !StringUtils.isEmpty(shareUrl)?shareUrl:SHAREULRTEMPLATE;
            WXMediaMessage msg=new WXMediaMessage(webpage);
            msg.title =  !StringUtils.isEmpty(title)?title:"58生活圈";
            // The description falls back first to a value saved under "WX_Description", then to a
            // fixed string.
            msg.description =!StringUtils.isEmpty(des)?des: (String) SharedPreferenceUtil.receiveData(context, "WX_Description", "买单用58，红包天天发");

            // Thumbnail priority is the downloaded image scaled to 50x50, then the shareImg
            // resource, then R.drawable.life.
            if(sharebitmap!=null){
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(sharebitmap, 50, 50, true);
                msg.setThumbImage(resizedBitmap);
                resizedBitmap.recycle();
            }else if (shareImg!=0){
                msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), shareImg));
            }else {
                msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.life));
            }
            SendMessageToWX.Req req =new   SendMessageToWX.Req();
            // Every request uses the same fixed transaction tag.
            req.transaction= "fx";
            req.message=msg;
            req.scene=type;//分享的场景
            // Failures while building or sending are printed and swallowed, so the click handler
            // still calls hide afterwards.
            api.sendReq(req);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


}
