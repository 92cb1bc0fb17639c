/*
 * Decodes an image from a content Uri at a reduced, power-of-two sample size. A bounds-only pass
 * reads the size, then a second pass on a fresh stream decodes the pixels.
 */
package com.velbelio.lizhifu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CompressImage {

    //按不超过 reqWidth x reqHeight 的比例采样解码
    public static Bitmap decodeUri(Context context, Uri uri, int reqWidth, int reqHeight) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream bounds = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(bounds, null, options);
        close(bounds);
        int sampleSize = 1;
        // Doubles while halving again would still leave either side at or above the request; e.g.
        // 4000x3000 asked for 1000x1000 stops at 4 and decodes to 1000x750. reqWidth and reqHeight
        // must be above zero.
        while (options.outWidth / (sampleSize * 2) >= reqWidth || options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        InputStream pixels = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(pixels, null, options);
        close(pixels);
        return bitmap;
    }

    private static void close(InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
