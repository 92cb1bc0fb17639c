/*
 * Encodes a URL containing non-ASCII text into a 500 by 500 QR bitmap with a logo. It decodes that
 * bitmap back with the zxing QRCodeReader through RGBLuminanceSource and expects the same text.
 */
package com.velbelio.zxing.encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velbelio.zxing.decoding.RGBLuminanceSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;

/**
 * 生成的二维码(带logo，和商家收款码一样500x500)经RGBLuminanceSource解码后还是原文
 */
@RunWith(RobolectricTestRunner.class)
public class EncodingHandlerTest {

    @Test
    public void qrCodeDecodesBackToItsText() throws Exception {
        String text = "http://127.0.0.1/pay?type=1&v=2&sid=商家25";
        // A new ARGB_8888 bitmap starts with every pixel zero, so the logo is a blank 30 by 30
        // square.
        Bitmap logo = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        Bitmap qr = EncodingHandler.createQRCode(text, 500, 500, logo);
        assertNotNull(qr);

        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        // The UTF8 character set hint lets the decoder read the non-ASCII part of the text.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr)));
        assertEquals(text, new QRCodeReader().decode(binaryBitmap, hints).getText());
    }
}
