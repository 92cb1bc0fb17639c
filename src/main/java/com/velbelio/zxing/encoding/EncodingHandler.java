/*
 * Renders text as a QR code bitmap. zxing's QRCodeWriter builds a module matrix scaled to the
 * requested size, each cell becomes a black or white ARGB pixel, and an optional logo is painted
 * over the center.
 */
package com.velbelio.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 生成二维码图片
 */
public class EncodingHandler {

    /**
     * 把content生成width x height的二维码，logo不为空时画在正中(占五分之一宽)；生成失败返回null
     */
    public static Bitmap createQRCode(String content, int width, int height, Bitmap logo) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 最高容错，中间盖上logo也能识别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A quiet zone of one module around the code instead of the library default.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major pixel index; matrix.get takes x first, then y.
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                // The logo's side is a fifth of the width and it is centered; for 500 by 500 the
                // size is 100 and its box spans 200 to 300 on both axes.
                int size = width / 5;
                int left = (width - size) / 2;
                int top = (height - size) / 2;
                // A null source rectangle scales the whole logo into the box.
                new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
