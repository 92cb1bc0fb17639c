/*
 * Pops up a card with a title, a text line and a round image loaded from a URL, and reports
 * whether the user tapped the card or the close icon. onCreate inflates dialog_fansred and sets up
 * the Universal Image Loader singleton. Only then does it call initView, which needs the loader to
 * start the image download with getDefaultOptions. onClick passes 1 for the card and 0 for the
 * close icon to the optional listener, then dismisses. Only the six-argument constructor sets the
 * image URL, title and listener.
 */
package com.velbelio.lizhifu.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.view.RoundImageView;

public class FansRedDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String content;
    private OnCloseListener listener;
    private RoundImageView fansred_img;
    private String Url, title;
    private LinearLayout fansred_ly;
    private TextView fansred_name_text, fansred_title_text;
    private ImageView cancle_img;
    //普通的imageLoader
    private ImageLoader imageLoader;

    public FansRedDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public FansRedDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
    }

    public FansRedDialog(Context context, int themeResId, String content, String imgUrl, String title, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
        this.Url = imgUrl;
        this.title = title;
    }

    protected FansRedDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fansred);
        setCanceledOnTouchOutside(false);
        // Loader threads run at NORM_PRIORITY - 2, that is 5 - 2 = 3, below normal priority. The
        // memory cache keeps one decoded size per image, disk cache files are named by the MD5 of
        // the URL, and LIFO order loads the newest request first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).threadPriority(Thread.NORM_PRIORITY - 2).
                denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // ImageLoader.getInstance() returns one process-wide instance, so this configuration is
        // shared with every other use of it in the app.
        ImageLoader.getInstance().init(config);
        // initView is called after this assignment because it uses imageLoader right away.
        imageLoader = ImageLoader.getInstance();
        initView();
    }
    private void initView() {
        fansred_img = (RoundImageView) findViewById(R.id.fansred_img);
        fansred_ly = (LinearLayout) findViewById(R.id.fansred_ly);
        fansred_name_text = (TextView) findViewById(R.id.fansred_name_text);
        cancle_img = (ImageView) findViewById(R.id.cancle_img);
        fansred_title_text = (TextView) findViewById(R.id.fansred_title_text);
        fansred_ly.setOnClickListener(this);
        cancle_img.setOnClickListener(this);
        fansred_name_text.setText(content);
        // A null Url, as the shorter constructors leave it, takes the empty-URI path and shows the
        // headimg placeholder.
        imageLoader.displayImage(Url, fansred_img, getDefaultOptions());
        fansred_title_text.setText(title);
    }
    @Override
    public void onClick(View v) {
        // Only the card row and the close icon have this listener attached, so these two cases
        // cover every click that can arrive here.
        switch (v.getId()) {
            case R.id.fansred_ly:
                if (listener != null) {
                    listener.onClick(this, 1);
                }
                dismiss();
                break;
            case R.id.cancle_img:
                if (listener != null) {
                    listener.onClick(this, 0);
                }
                dismiss();
                break;
        }
    }
    public interface OnCloseListener {
        void onClick(Dialog dialog, int confirm);
    }
    /**
     * 初始化options参数
     */
    public static DisplayImageOptions getDefaultOptions() {
        // Builds a fresh options object on each call. headimg stands in while loading, on failure
        // and for an empty URI. The view is cleared before each load, so it never shows an image
        // left over from an earlier load.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.headimg);//设置所有空URI的图片
        builder.showImageOnFail(R.drawable.headimg);
        builder.showImageOnLoading(R.drawable.headimg);
        builder.resetViewBeforeLoading(true);
        // Both caches are enabled, so reopening the dialog for the same URL can reuse the stored
        // image instead of downloading it again.
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);//拉伸到目标尺寸
        // RGB_565 stores two bytes per pixel and drops transparency, half the memory of ARGB_8888.
        builder.bitmapConfig(Bitmap.Config.RGB_565);//图片的解码类型
        return builder.build();
    }
}
