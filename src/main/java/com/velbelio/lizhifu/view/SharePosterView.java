/*
 * Dialog that shows a poster bitmap above three equal-width text buttons. The first two send the
 * poster as an image message to WeChat's timeline or chat scene through an IWXAPI registered in
 * the constructor. Every button then dismisses the dialog, and dismissing recycles the poster when
 * the recycle flag was given.
 */
package com.velbelio.lizhifu.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.zxing.encoding.EncodingHandler;

/**
 * 分享海报：上面显示海报图，下面可分享到微信朋友圈、微信好友(以图片分享)
 */
public class SharePosterView extends Dialog {
    /**
     * Kept for the package check and the toast in toWX.
     */
    private Context context;
    private Bitmap poster;
    private IWXAPI api;

    /**
     * 海报为分享链接生成的二维码，关闭时回收
     */
    public SharePosterView(Context context, String shareUrl) {
        // Builds a 500x500 QR code bitmap from shareUrl. Because this dialog creates the bitmap,
        // it is always recycled on dismiss.
        this(context, EncodingHandler.createQRCode(shareUrl, 500, 500, null), true);
    }

    /**
     * recycle为true时关闭后回收海报图；调用方还要再用这张图时传false
     */
    public SharePosterView(Context context, Bitmap poster, final boolean recycle) {
        super(context);
        this.context = context;
        this.poster = poster;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(poster);
        root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        String[] items = {"微信朋友圈", "微信好友", "取消"};
        // Parallel to items; -1 marks the cancel entry, which skips toWX and only dismisses.
        final int[] scenes = {SendMessageToWX.Req.WXSceneTimeline, SendMessageToWX.Req.WXSceneSession, -1};
        for (int i = 0; i < items.length; i++) {
            final int scene = scenes[i];
            TextView item = new TextView(context);
            item.setText(items[i]);
            item.setTextSize(15);
            item.setTextColor(Color.BLACK);
            item.setGravity(Gravity.CENTER);
            // 14 dp of vertical padding per item, for example 42 px at density 3.
            int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
            item.setPadding(0, pad, 0, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (scene >= 0) {
                        toWX(scene);
                    }
                    // toWX runs before dismiss, so the poster is not yet recycled while the image
                    // message and thumbnail are built from it.
                    dismiss();
                }
            });
            buttons.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons);
        setContentView(root);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Skips a null or already recycled poster.
                if (recycle && SharePosterView.this.poster != null && !SharePosterView.this.poster.isRecycled()) {
                    SharePosterView.this.poster.recycle();
                }
            }
        });
        // Uses the app id from Url.WX_APPID and registers it each time a dialog is constructed.
        api = WXAPIFactory.createWXAPI(context, Url.WX_APPID, true);
        api.registerApp(Url.WX_APPID);
    }

    private void toWX(int scene) {
        try {
            // Only checks that the WeChat package is installed. If it is not, a toast is shown and
            // nothing is sent.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            AppUtil.showToastExit(context, "您还未安装微信客户端！");
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(poster));
        // The thumbnail is 100 px wide, and its height keeps the aspect ratio using integer math.
        // A 750x1334 poster gives 100x177, and a 500x500 QR poster gives 100x100.
        Bitmap thumb = Bitmap.createScaledBitmap(poster, 100, 100 * poster.getHeight() / poster.getWidth(), true);
        msg.setThumbImage(thumb);
        thumb.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Fixed transaction tag, so every poster share request carries the same value.
        req.transaction = "poster";
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
