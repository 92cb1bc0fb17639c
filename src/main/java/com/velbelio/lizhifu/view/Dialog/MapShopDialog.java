/*
 * Shows a map-marker popup for one shop: the constructor stores a ShopsShowBean and an optional
 * close listener, and onCreate inflates dialog_mapshop and fills in the name, a formatted distance
 * and a head image from that bean. The image goes through the shared Universal Image Loader
 * instance with the options from getDefaultOptions. Each of the two buttons reports a mark to the
 * listener and then dismisses the dialog, and the shop button can also open ShopsDatailsActivity
 * for the shop's id. The bean has to be supplied before the dialog is shown, because initView
 * reads it with no null check.
 */
package com.velbelio.lizhifu.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.ShopsDatailsActivity;
import com.velbelio.lizhifu.bean.ShopsShowBean;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.RoundImageView;

public class MapShopDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private TextView shopdialog_name_text;
    private TextView shopdialog_dis_text;
    private RoundImageView shopdialog_head_img;
    private Button tofind_btn;
    private Button toshop_btn;

    /**
     * Read by initView during onCreate and by onClick; only the two constructors that take a bean
     * assign it, so a dialog that will be shown is built through one of them.
     */
    private ShopsShowBean shopsShowBean;
    /**
     * Optional; onClick checks it for null and reports 0 for the shop button and 1 for the find
     * button.
     */
    private OnCloseListener listener;
    // MyApplication has set up the ImageLoader singleton, so every constructor can show the image.
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public MapShopDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public MapShopDialog(Context context, int themeResId, ShopsShowBean shopsShowBean) {
        super(context, themeResId);
        this.mContext = context;
        this.shopsShowBean=shopsShowBean;
    }

    public MapShopDialog(Context context, int themeResId, ShopsShowBean shopsShowBean,OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.shopsShowBean=shopsShowBean;
        this.listener=listener;
        // init configures the process-wide ImageLoader singleton, not a per-dialog one; once it
        // has been set up, this later call is ignored.
        ImageLoaderConfiguration config =
                new ImageLoaderConfiguration.Builder(mContext)
                        .threadPriority(Thread.NORM_PRIORITY - 2)
                        .denyCacheImageMultipleSizesInMemory()
                        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                        .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
        imageLoader= ImageLoader.getInstance();

    }


    protected MapShopDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mapshop);
        setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * Looks up each view in dialog_mapshop and fills it from shopsShowBean; it runs once from
     * onCreate, after setContentView, because findViewById needs the inflated layout.
     */
    private void initView() {
        shopdialog_name_text= (TextView) findViewById(R.id.shopdialog_name_text);
        shopdialog_name_text.setText(shopsShowBean.getM_name());

        shopdialog_dis_text= (TextView) findViewById(R.id.shopdialog_dis_text);
        // The distance string is parsed as whole metres, and from 1000 upward it is shown as
        // kilometres with one truncated decimal: "2350" gives 2350/1000 = 2 and 2350%1000/100 = 3,
        // so "2.3km", while "850" stays "850m".
        if (Integer.parseInt(shopsShowBean.getDistance())/1000>0){
            shopdialog_dis_text.setText(getContext().getResources().getString(R.string.distance)+ Integer.parseInt(shopsShowBean.getDistance())/1000+"."+Integer.parseInt(shopsShowBean.getDistance())%1000/100+"km");
        }else {
            shopdialog_dis_text.setText(getContext().getResources().getString(R.string.distance)+shopsShowBean.getDistance()+"m");
        }



        shopdialog_head_img= (RoundImageView) findViewById(R.id.shopdialog_head_img);
        // A non-empty image path that starts with "http" (which also matches https) is used as a
        // full URL, any other path is treated as relative and prefixed with Url.TXSERVICE, and an
        // empty one falls back to the bundled headimg drawable with no network load.
        if (!StringUtils.parseEmpty(shopsShowBean.getData_img()).equals("")){
            if (shopsShowBean.getData_img().startsWith("http")){
                imageLoader.displayImage(shopsShowBean.getData_img(),shopdialog_head_img,getDefaultOptions());
            }else {
                imageLoader.displayImage(Url.TXSERVICE+shopsShowBean.getData_img(),shopdialog_head_img,getDefaultOptions());
            }

        }else {
            shopdialog_head_img.setImageResource(R.drawable.headimg);
        }

        tofind_btn= (Button) findViewById(R.id.tofind_btn);
        toshop_btn= (Button) findViewById(R.id.toshop_btn);

        toshop_btn.setOnClickListener(this);
        tofind_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toshop_btn:
                if (listener!=null){
                    listener.onClick(this,0);
                }
                // The listener is notified before this status check, so it hears mark 0 even when
                // up_below is neither "2" nor "3" and no details screen opens; when the screen
                // does open, the shop id travels as the "sid" extra.
                if (shopsShowBean.getUp_below().equals("2")||shopsShowBean.getUp_below().equals("3")){
                    Intent intent = new Intent(getContext(), ShopsDatailsActivity.class);
                    intent.putExtra("sid",shopsShowBean.getId());
                    getContext().startActivity(intent);
                }
                dismiss();
                break;
            case R.id.tofind_btn:
                if (listener!=null){
                    listener.onClick(this,1);
                }
                dismiss();
                break;
        }
    }

    public interface OnCloseListener{
        public void onClick(Dialog dialog,int mark);
    }


    /**
     * Builds a new options object on each call: one placeholder drawable covers loading, an empty
     * URI and failure; resetViewBeforeLoading clears a reused view so it doesn't flash an earlier
     * image; results are cached in memory and on disk; EXACTLY_STRETCHED scales to the target
     * view's size; and RGB_565 stores 2 bytes per pixel with no alpha, instead of ARGB_8888's 4.
     */
    public static DisplayImageOptions getDefaultOptions(){
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.shuiyin_z);
        builder.showImageOnFail(R.drawable.shuiyin_z);
        builder.showImageOnLoading(R.drawable.shuiyin_z);
        builder.resetViewBeforeLoading(true);
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        builder.bitmapConfig(Bitmap.Config.RGB_565);

        return builder.build();
    }
}
