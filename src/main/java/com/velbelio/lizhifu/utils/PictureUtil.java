/*
 * Decodes a drawable resource to a Bitmap, and wraps that Bitmap in a BitmapDrawable tied to the
 * same Resources so display density applies.
 */
package com.velbelio.lizhifu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class PictureUtil {

    public static Bitmap getBitMap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Drawable getBitmapDrawable(Context context, int resId) {
        return new BitmapDrawable(context.getResources(), getBitMap(context, resId));
    }
}
