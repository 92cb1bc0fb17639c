/*
 * Shows ShopYXBean entries as a list of background images loaded with Universal Image Loader. The
 * constructor configures and initializes the process-wide ImageLoader singleton. getView reuses
 * holders from the view tag, builds each image URL and passes it to displayImage with options from
 * getDefaultOptions. The shuiyin_c drawable is shown while loading, on failure and for an empty
 * URI.
 */
package com.velbelio.lizhifu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.bean.ShopYXBean;
import com.velbelio.lizhifu.utils.net.Url;

import java.util.List;

public class ShopYXAdapter extends BaseAdapter {

    private Context context;
    private List<ShopYXBean> list;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

    public ShopYXAdapter(Context context, List<ShopYXBean> list) {
        this.context = context;
        this.list = list;
        // Loading threads run at priority 3, and the memory cache keeps only one decoded size per
        // image. Disk cache files are named by the MD5 of the URI. LIFO order loads the most
        // recently requested images first, which favours rows just scrolled into view.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // This initializes the shared singleton, so its configuration applies to every user of
        // ImageLoader.getInstance() in the process.
        ImageLoader.getInstance().init(configuration);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        Viewholder viewholder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopyx, viewGroup, false);
            viewholder = new Viewholder(convertView);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }
        // A path that does not start with "http" is prefixed with Url.TXSERVICE; a full URL is
        // used as it is.
        if (list.get(i).getUp_background_img().startsWith("http")) {
            imageLoader.displayImage(list.get(i).getUp_background_img(), viewholder.shopyx_img, getDefaultOptions());
        } else {
            imageLoader.displayImage(Url.TXSERVICE + list.get(i).getUp_background_img(), viewholder.shopyx_img, getDefaultOptions());
        }
        return convertView;
    }

    protected class Viewholder {
        private ImageView shopyx_img;

        public Viewholder(View convertView) {
            shopyx_img = convertView.findViewById(R.id.shopyx_img);
        }
    }

    /**
     * Builds a new options object on every call, which includes once for each row that getView
     * binds.
     */
    public static DisplayImageOptions getDefaultOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.shuiyin_c);// 设置图片Uri为空或是错误的时候显示的图片
        builder.showImageOnFail(R.drawable.shuiyin_c);// 设置图片加载或解码过程中发生错误显示的图片
        builder.showImageOnLoading(R.drawable.shuiyin_c);// 设置图片在下载期间显示的图片
        builder.resetViewBeforeLoading(true);// 设置图片在下载前是否重置，复位
        builder.cacheOnDisk(true);// 设置下载的图片是否缓存在SD卡中
        builder.cacheInMemory(true);// 设置下载的图片是否缓存在内存中
        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);// 设置图片以如何的编码方式显示
        builder.bitmapConfig(Bitmap.Config.RGB_565);// 设置图片的解码类型
        // With RGB_565 each pixel takes 2 bytes instead of the 4 of ARGB_8888, so a 200 x 200
        // image needs 80,000 bytes instead of 160,000, at the cost of alpha.
        return builder.build();
    }
}
