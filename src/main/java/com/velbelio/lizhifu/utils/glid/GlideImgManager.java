/*
 * Builds Glide requests that load a string URL, a File or a drawable id into an ImageView, with
 * optional placeholder and error images, a listener, centre crop, GIF decoding and round or
 * circular transforms. Most URL loaders first call checkUrl, which shows the placeholder and skips
 * the request for a null or empty URL. The two default-listener loaders and the three-argument
 * loadImage pass the URL straight to Glide. Two loaders print and swallow any exception.
 */
package com.velbelio.lizhifu.utils.glid;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class GlideImgManager {
    /**
     * Bare load with only the listener: no placeholder, no error image and no empty-URL check.
     */
    public static void loadImageForListenerDefault(Context mContext, String imgUrl, ImageView img, RequestListener<String, GlideDrawable> listener) {
        Glide.with(mContext)
                .load(imgUrl)
                .listener(listener)
                .into(img);
    }

    /**
     * Same as the default loader, with GlideRoundTransform built from mContext and round as the
     * only transform.
     */
    public static void loadRoundImageForListenerDefault(Context mContext, String imgUrl, ImageView img, int round, RequestListener<String, GlideDrawable> listener) {
        Glide.with(mContext)
                .load(imgUrl)
                .transform(new GlideRoundTransform(mContext, round))
                .listener(listener)
                .into(img);
    }

    public static void loadImageForListener(Context mContext, String imgUrl, ImageView img, RequestListener<String, GlideDrawable> listener, int error, int placeholder) {
        // A null or empty URL returns here before the listener is attached, so in that case the
        // listener gets no callback.
        if (!checkUrl(imgUrl, img, placeholder))
            return;
        Glide.with(mContext)
                .load(imgUrl)
                .placeholder(placeholder)//占位图
                .listener(listener)
                .error(error)  //错误图
                .into(img);
    }

    public static void loadImage(Context mContext, String imgUrl, ImageView img, int error, int placeholder) {
        // Glide.with also runs inside the try, so any exception is printed instead of reaching the
        // caller.
        try {
            if (!checkUrl(imgUrl, img, placeholder))
                return;
            Glide.with(mContext)
                    .load(imgUrl)
                    .placeholder(placeholder)//占位图
                    .error(error)  //错误图
                    .centerCrop()
                    .into(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the centre-crop loader, but with no crop and with dontAnimate, so the image replaces
     * the placeholder without an animation.
     */
    public static void loadImageSingle(Context mContext, String imgUrl, ImageView img, int error, int placeholder) {
        try {
            if (!checkUrl(imgUrl, img, placeholder))
                return;
            Glide.with(mContext)
                    .load(imgUrl)
                    .placeholder(placeholder)//占位图
                    .error(error)  //错误图
                    .dontAnimate()
                    .into(img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No empty-URL check and no placeholder or error image; the URL goes to Glide as given.
     */
    public static void loadImage(Context mContext, String imgUrl, ImageView img) {
        Glide.with(mContext)
                .load(imgUrl)
                .into(img);
    }

    public static void loadGifImage(Context mContext, String imgUrl, ImageView img, int error, int placeholder) {
        if (!checkUrl(imgUrl, img, placeholder))
            return;
        // asGif decodes the data as a GIF, and SOURCE keeps only the original downloaded data in
        // the disk cache.
        Glide.with(mContext)
                .load(imgUrl)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(placeholder)//占位图
                .error(error)  //错误图
                .into(img);
    }

    public static void loadGifImageForListener(Context mContext, String imgUrl, final ImageView img, RequestListener<String, GlideDrawable> requestListener, int error, int placeholder) {
        if (!checkUrl(imgUrl, img, placeholder))
            return;
        Glide.with(mContext)
                .load(imgUrl)
                .listener(requestListener)
                .placeholder(placeholder)//占位图
                .error(error)  //错误图
                .into(img);
    }

    /**
     * Returns true only for a non-null, non-empty url; otherwise it sets placeholder on img itself
     * and returns false, which each caller here treats as a stop. A url of only spaces still
     * passes.
     */
    public static boolean checkUrl(String url, ImageView img, int placeholder) {
        if (url == null || "".equals(url)) {
            img.setImageResource(placeholder);
            return false;
        }
        return true;
    }

    public static void loadCircleImage(Context mContext, String imgUrl, ImageView img, int error, int placeholder) {
        if (!checkUrl(imgUrl, img, placeholder))
            return;
        Glide.with(mContext)
                .load(imgUrl)
                .placeholder(placeholder)//占位图
                .error(error)  //错误图
                .transform(new GlideCircleTransform(mContext))
                .into(img);
    }

    public static void loadRoundCornerImage(Context mContext, String imgUrl, ImageView img, int round, int error, int placeholder) {
        if (!checkUrl(imgUrl, img, placeholder))
            return;
        // ALL caches both the source and the transformed result. Transforms run in the order
        // given, so the image is centre-cropped before GlideRoundTransform gets it with round.
        Glide.with(mContext)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholder)//占位图
                .error(error)  //错误图
                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, round))
                .into(img);
    }

    /**
     * Same bare load as the string overload, with no check on the File.
     */
    public static void loadImage(Context mContext, File imgUrl, ImageView img) {
        Glide.with(mContext)
                .load(imgUrl)
                .into(img);
    }

    public static void loadImage(Context mContext, int drawableId, ImageView img) {
        Glide.with(mContext)
                .load(drawableId)
                .into(img);
    }
}
