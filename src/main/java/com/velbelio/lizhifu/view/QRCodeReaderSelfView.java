/*
 * SurfaceView that shows the camera preview through ZXing's CameraManager and decodes codes from
 * the preview frames. The surface callbacks open the camera, restart the preview with the current
 * display rotation, and release the camera. Each frame may start one background decode. A
 * successful result is passed back on the UI thread to the OnQRCodeReadListener.
 */
package com.velbelio.lizhifu.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 相机预览并识别二维码，接口同QRCodeReaderView(用它带的CameraManager)。
 * 与之不同：没有摄像头时不抛异常，只是不预览；竖屏时先把画面转正再识别，条形码也能横着扫。
 */
public class QRCodeReaderSelfView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private QRCodeReaderView.OnQRCodeReadListener onQRCodeReadListener;
    private CameraManager cameraManager;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Defaults to QR codes only, set in the constructor; setDecodeHints replaces the whole map.
     */
    private Map<DecodeHintType, Object> decodeHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private boolean qrDecodingEnabled = true;
    /**
     * True while a background decode runs. It is volatile because the decode thread clears it
     * while preview frames read it.
     */
    private volatile boolean decoding;

    public QRCodeReaderSelfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        PackageManager pm = context.getPackageManager();
        // In the layout editor, or on a device with no camera feature, cameraManager stays null
        // and neither the surface callback nor the frame callback is registered. The surface and
        // frame methods, which never check for null, therefore run only when the manager exists.
        if (isInEditMode() || !(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
                || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY))) {
            return;
        }
        cameraManager = new CameraManager(context);
        cameraManager.setPreviewCallback(this);
        getHolder().addCallback(this);
        setBackCamera();
    }

    public void setOnQRCodeReadListener(QRCodeReaderView.OnQRCodeReadListener onQRCodeReadListener) {
        this.onQRCodeReadListener = onQRCodeReadListener;
    }

    public void setQRDecodingEnabled(boolean qrDecodingEnabled) {
        this.qrDecodingEnabled = qrDecodingEnabled;
    }

    /**
     * 识别参数；传null时识别所有码制(含条形码)
     */
    public void setDecodeHints(Map<DecodeHintType, Object> decodeHints) {
        this.decodeHints = decodeHints;
    }

    public void setAutofocusInterval(long intervalInMs) {
        if (cameraManager != null) {
            cameraManager.setAutofocusInterval(intervalInMs);
        }
    }

    public void setTorchEnabled(boolean enabled) {
        if (cameraManager != null) {
            cameraManager.setTorchEnabled(enabled);
        }
    }

    public void setFrontCamera() {
        if (cameraManager != null) {
            cameraManager.setPreviewCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
    }

    public void setBackCamera() {
        if (cameraManager != null) {
            cameraManager.setPreviewCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
    }

    public void startCamera() {
        if (cameraManager != null) {
            cameraManager.startPreview();
        }
    }

    public void stopCamera() {
        if (cameraManager != null) {
            cameraManager.stopPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Opens the camera sized to this view. If opening or starting fails, the error is
            // printed and the driver is closed, leaving the view without a preview.
            cameraManager.openDriver(holder, getWidth(), getHeight());
            cameraManager.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            cameraManager.closeDriver();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null || cameraManager.getPreviewSize() == null) {
            return;
        }
        // Preview is stopped before the display orientation is applied and restarted afterwards,
        // with this view re-attached as the frame receiver.
        cameraManager.stopPreview();
        cameraManager.setPreviewCallback(this);
        cameraManager.setDisplayOrientation(getCameraDisplayOrientation());
        cameraManager.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraManager.setPreviewCallback(null);
        cameraManager.stopPreview();
        cameraManager.closeDriver();
    }

    /**
     * 一次只识别一帧，在后台线程解码，识别到后回到主线程回调
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Frames that arrive while a decode is running, or while decoding is disabled, are dropped
        // rather than queued.
        if (!qrDecodingEnabled || decoding || cameraManager.getPreviewSize() == null) {
            return;
        }
        decoding = true;
        final Point size = cameraManager.getPreviewSize();
        // An orientation of 90 or 270 means the view shows the frame turned, so the luminance is
        // rotated to match before decoding.
        final boolean rotate = getCameraDisplayOrientation() % 180 != 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int w = size.x;
                    int h = size.y;
                    byte[] y = data;
                    if (rotate) {
                        // 只取亮度平面顺时针转90度
                        y = new byte[w * h];
                        for (int row = 0; row < h; row++) {
                            for (int col = 0; col < w; col++) {
                                // Source pixel (row, col) moves to row col, column h-1-row of an
                                // image h pixels wide. With w 4 and h 2, pixel (0,0) lands at
                                // index 1, the top-right corner. Width and height then swap, so a
                                // 1280x720 frame becomes 720 wide by 1280 tall.
                                y[col * h + h - 1 - row] = data[row * w + col];
                            }
                        }
                        w = size.y;
                        h = size.x;
                    }
                    // Only the first w*h bytes, the luminance plane, are read. The crop covers the
                    // whole frame and is not mirrored.
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(y, w, h, 0, 0, w, h, false);
                    final Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), decodeHints);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (onQRCodeReadListener != null) {
                                ResultPoint[] rp = result.getResultPoints();
                                // Result points are copied into PointF in the coordinates of the
                                // decoded, possibly rotated, frame. A null array gives an empty
                                // one.
                                PointF[] points = new PointF[rp == null ? 0 : rp.length];
                                for (int i = 0; i < points.length; i++) {
                                    points[i] = new PointF(rp[i].getX(), rp[i].getY());
                                }
                                onQRCodeReadListener.onQRCodeRead(result.getText(), points);
                            }
                        }
                    });
                } catch (Exception e) {
                    // 这一帧没有识别到
                } finally {
                    // Always resets the reader and clears the flag, so the next frame can start a
                    // decode whether this one succeeded or threw.
                    reader.reset();
                    decoding = false;
                }
            }
        }).start();
    }

    /**
     * Returns the degrees passed to setDisplayOrientation for the current screen rotation, also
     * used to decide whether frames need rotating. A back camera with orientation 90 gives 90 at
     * ROTATION_0 and 0 at ROTATION_90. A front camera with orientation 270 at ROTATION_0 gives
     * (360 - 270) % 360 = 90.
     */
    private int getCameraDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraManager.getPreviewCameraId(), info);
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
