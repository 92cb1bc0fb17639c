/*
 * Shows product rows from a list of GoodsListBean, with images loaded by Universal Image Loader
 * rather than Glide. The constructor configures and initialises the shared ImageLoader singleton.
 * getView cancels any pending load on a recycled ImageView before starting a new one with
 * getDefaultOptions. Prices use the same show-or-hide pattern as GoodsAdapter, and also treat the
 * literal string "null" as missing.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.GoodsListBean;

import java.util.List;

/**
 * 商品列表适配器
 */
public class GoodsWeiAdapter extends BaseAdapter {
    private List<GoodsListBean> list;
    private Context context;

    /**
     * Holds the ImageLoader singleton after init, so getView does not look it up again.
     */
    private ImageLoader imageLoader;

    public GoodsWeiAdapter(Context context, List<GoodsListBean> list) {
        this.list = list;
        this.context = context;

        // Loader threads run at Thread.NORM_PRIORITY - 2, which is 5 - 2 = 3. LIFO order loads the
        // most recent requests first, so rows currently on screen are served before ones already
        // scrolled past. Only one decoded size per URI is kept in memory, and disk cache files are
        // named by MD5.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2) // 设置线程的优先级
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 用MD5生成缓存文件名
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // The config is passed to the process-wide singleton, so every instance of this adapter
        // calls init on the same shared loader.
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with no parent, so the root layout params of item_goods are not applied
            // from a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String img = list.get(i).getImg();
        // A recycled ImageView may still have a load pending for an earlier row. Cancelling it
        // first stops that image from landing on this row.
        imageLoader.cancelDisplayTask(viewHolder.goods_image);
        // null, the empty string and the literal "null" all show life. Any other value goes to the
        // loader unchanged, with no Url.TXSERVICE prefix.
        if (img != null) {
            if (img.equals("") || img.equals("null")) {
                viewHolder.goods_image.setImageResource(R.drawable.life);
            } else {
                imageLoader.displayImage(img, viewHolder.goods_image, getDefaultOptions());
            }
        } else {
            viewHolder.goods_image.setImageResource(R.drawable.life);
        }

        viewHolder.goods_name_text.setText(list.get(i).getTitle());

        // The price appears as "￥:" plus the value, unless it is null, empty or "null", in which
        // case it is hidden.
        if (list.get(i).getPrice() != null && !list.get(i).getPrice().equals("") && !list.get(i).getPrice().equals("null")) {
            viewHolder.goods_price1_text.setVisibility(View.VISIBLE);
            viewHolder.goods_price1_text.setText("￥:" + list.get(i).getPrice());
        } else {
            viewHolder.goods_price1_text.setVisibility(View.GONE);
        }

        // The old price follows the same three-way check and is struck through by OR-ing
        // STRIKE_THRU_TEXT_FLAG onto the existing paint flags.
        if (list.get(i).getOld_price() != null) {
            if (list.get(i).getOld_price().equals("") || list.get(i).getOld_price().equals("null")) {
                viewHolder.goods_price2_text.setVisibility(View.GONE);
            } else {
                viewHolder.goods_price2_text.setVisibility(View.VISIBLE);
                viewHolder.goods_price2_text.setText("￥:" + list.get(i).getOld_price());
                viewHolder.goods_price2_text.setPaintFlags(viewHolder.goods_price2_text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else {
            viewHolder.goods_price2_text.setVisibility(View.GONE);
        }
        return convertView;
    }

    //默认图片显示的属性
    public static DisplayImageOptions getDefaultOptions() {
        // A new options object is built on each call, so every getView call allocates one.
        // shuiyin_z covers an empty URI, a failure and the loading state, and
        // resetViewBeforeLoading clears the old bitmap first. EXACTLY_STRETCHED scales to the
        // view's size, and RGB_565 uses 2 bytes per pixel with no alpha.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.shuiyin_z);//uri为空时默认的图片
        builder.showImageOnFail(R.drawable.shuiyin_z);//加载失败时默认的图片
        builder.showImageOnLoading(R.drawable.shuiyin_z);//加载中默认的图片
        builder.resetViewBeforeLoading(true);//在加载前是否重置视图
        builder.cacheOnDisk(true);//是否保存在硬盘
        builder.cacheInMemory(true);//是否放在内存中
        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);//设置缩放
        builder.bitmapConfig(Bitmap.Config.RGB_565);//设置位图的编码
        DisplayImageOptions options = builder.build();
        return options;
    }

    /**
     * Row views looked up from item_goods when a row is first inflated.
     */
    protected class ViewHolder {

        ImageView goods_image;

        TextView goods_name_text;

        TextView goods_price1_text;

        TextView goods_price2_text;

        TextView goods_address_text;

        public ViewHolder(View item) {
            goods_image = (ImageView) item.findViewById(R.id.goods_image);
            goods_name_text = (TextView) item.findViewById(R.id.goods_name_text);
            goods_price1_text = (TextView) item.findViewById(R.id.goods_price1_text);
            goods_price2_text = (TextView) item.findViewById(R.id.goods_price2_text);
        }
    }
}
