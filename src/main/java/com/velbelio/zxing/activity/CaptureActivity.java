/*
 * Builds a full-screen camera scanner with a cover view on top, entirely in code. The camera runs
 * only between onResume and onPause. The first decoded text goes into the result intent as
 * "expressnum" with result code ORDER_CODE, and the activity then finishes.
 */
package com.velbelio.zxing.activity;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.velbelio.lizhifu.utils.base.BaseActivity;
import com.velbelio.lizhifu.view.QRCodeReaderSelfView;
import com.velbelio.lizhifu.view.QRCoverView;

/**
 * 扫描快递单号(条形码或二维码)，识别到后把文字作为"expressnum"带回并关闭
 */
public class CaptureActivity extends BaseActivity implements QRCodeReaderView.OnQRCodeReadListener {
    /**
     * 订单详情页(entrance为"merolOrder")按这个结果码读取单号
     */
    private static final int ORDER_CODE = 11;
    private QRCodeReaderSelfView readerView;
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        readerView = new QRCodeReaderSelfView(this, null);
        // 不限码制，快递单多为条形码
        readerView.setDecodeHints(null);
        readerView.setOnQRCodeReadListener(this);
        // Autofocus runs again every 2000 ms while the camera is open.
        readerView.setAutofocusInterval(2000L);
        root.addView(readerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        QRCoverView coverView = new QRCoverView(this, null);
        // A scan window of 280 by 160, wider than tall, which fits a barcode line.
        coverView.setCoverViewScanner(280, 160);
        root.addView(coverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        readerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        readerView.stopCamera();
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // 同一个码会连续回调多次，只取第一次
        if (done) {
            return;
        }
        // Set before finishing, so callbacks already queued behind this one return at once.
        done = true;
        Intent data = new Intent();
        data.putExtra("expressnum", text);
        // The caller must match result code 11, not RESULT_OK, to read the number.
        setResult(ORDER_CODE, data);
        finish();
    }
}
