/*
 * Drives the QR scanner end to end under Robolectric, feeding it a code either as a camera preview
 * frame or as a picked gallery image. setUp first registers one back camera and grants
 * permissions, so any helper that opens the scanner needs it to have run. Each test signs a user
 * in and queues server answers on app. It then asserts which screen starts next, what was posted
 * to the bind-check endpoint, or which toast shows. scannerFromHomeTab and scan open the scanner,
 * while showToCamera and qrImage produce the code it reads.
 */
package com.velbelio.lizhifu.jobs.pay;

import static com.velbelio.lizhifu.JobSupport.click;
import static com.velbelio.lizhifu.JobSupport.idleUntil;
import static com.velbelio.lizhifu.JobSupport.nextStarted;
import static com.velbelio.lizhifu.JobSupport.open;
import static com.velbelio.lizhifu.JobSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.client.android.camera.open.OpenCamera;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.MerchantActMcodeActivity;
import com.velbelio.lizhifu.activity.NormalUsersActdMcodeActivity;
import com.velbelio.lizhifu.activity.QrActivity;
import com.velbelio.lizhifu.activity.relatedpayment.TransferPreActivity;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.QRCodeReaderSelfView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

/** Scanning a QR code from the home tab, with the camera or a gallery image. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobTest {

    /**
     * Signed-in user JSON with a non-zero sid of 12; the merchant tests expect that 12 to be
     * posted with the bind check, because the scanned link itself carries no sid.
     */
    static final String MERCHANT_USER = "{\"id\":\"7\",\"phone\":\"13800000001\",\"sid\":\"12\",\"nickname\":\"小李\"}";
    /**
     * Same shape with sid 0; the routing test expects this 0 to be posted and an unbound code to
     * lead to the non-merchant bind screen.
     */
    static final String PLAIN_USER = "{\"id\":\"8\",\"phone\":\"13800000002\",\"sid\":\"0\",\"nickname\":\"小王\"}";

    /**
     * Created in setUp and closed in tearDown; answer queues a canned body for an endpoint, and
     * sent and count read back what the app posted there.
     */
    private JobSupport app;
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        app = new JobSupport();
        // With the CameraInfo registered below this gives the scanner one back-facing camera
        // mounted at 90 degrees, registered as id 0 and the only one present.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // Granted up front so no permission request interrupts the screens; camera and storage
        // cover the camera scan and the gallery read.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        // ShadowCamera keeps its camera info statically, so it is cleared here rather than carried
        // into the next test.
        ShadowCamera.clearCameraInfo();
        app.close();
    }

    /** The home tab's scan button opens the scanner. */
    static QrActivity scannerFromHomeTab() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.iv_scan);
        // Robolectric records the started intent instead of launching the screen, so the scanner
        // is opened with that same intent to keep whatever extras it carries.
        Intent next = nextStarted();
        assertEquals(QrActivity.class.getName(), next.getComponent().getClassName());
        return open(QrActivity.class, next);
    }

    /** What the display and the camera do: the preview surface appears, then a frame shows the code. */
    static void showToCamera(QrActivity qr, String text) throws Exception {
        QRCodeReaderSelfView view = qr.findViewById(R.id.qrdecoderview);
        SurfaceHolder holder = view.getHolder();
        // No real surface is ever created, so each registered callback is told the surface exists;
        // the view's camera setup runs from these callbacks, and only after that is its
        // cameraManager field read.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The zxing CameraManager sits in a private field and is read reflectively to learn the
        // preview size the decoder works with.
        CameraManager camera = ReflectionHelpers.getField(view, "cameraManager");
        Point size = camera.getPreviewSize();
        // The code is drawn as a square on the shorter side; for example a 640x480 preview gets a
        // 480x480 code in its top-left corner, and the rest stays white.
        int side = Math.min(size.x, size.y);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // Sized as a YUV frame in NV21, Android's default preview format: a full luminance plane
        // plus a half-size chroma plane, so 640x480 needs 460800 bytes. Only the first 307200
        // luminance bytes are written, and the chroma part stays zero.
        byte[] frame = new byte[size.x * size.y * 3 / 2];
        for (int y = 0; y < size.y; y++) {
            for (int x = 0; x < size.x; x++) {
                // Dark modules become luminance 0 and every other pixel becomes 255. The byte cast
                // stores 255 as -1, which the decoder reads back as an unsigned value.
                frame[y * size.x + x] = (byte) (x < side && y < side && code.get(x, y) ? 0 : 255);
            }
        }
        // The ShadowCamera behind the opened camera hands the frame to the preview callback the
        // scanner registered, which is where decoding begins.
        OpenCamera open = ReflectionHelpers.getField(camera, "openCamera");
        shadowOf(open.getCamera()).invokePreviewCallback(frame);
    }

    /** A gallery picture of the code (a blank one for null). */
    static File qrImage(String text) throws Exception {
        // A BitMatrix with no bits set gives an all-white 300x300 picture for the not-recognised
        // path; otherwise the code fills the whole 300x300 image.
        BitMatrix code = text == null ? new BitMatrix(300) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Set modules are written black (0) and all other pixels white (0xffffff), in RGB
                // without alpha.
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xffffff);
            }
        }
        // Written to a temporary PNG so it can be returned as a file Uri, the way a gallery pick
        // returns one.
        File file = File.createTempFile("scan", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    public void j17CameraScanOfMerchantCodeOpensPayment() throws Exception {
        JobSupport.signIn("7", "tok9", MERCHANT_USER);
        QrActivity qr = scannerFromHomeTab();
        // A code with type and sid parameters is expected to route straight to the payment screen
        // with sid 12 and to finish the scanner.
        showToCamera(qr, "https://pay.example/qr?type=1&v=2&sid=12");
        Intent next = nextStarted();
        assertEquals(TransferPreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("sid"));
        assertTrue(qr.isFinishing());
    }

    @Test
    public void j17GalleryImageOfUnboundCodeIsBoundByMerchant() throws Exception {
        JobSupport.signIn("7", "tok9", MERCHANT_USER);
        // The activation dialog's note is built from this stored name, as the text assertion
        // further down checks.
        SharedPreferenceUtil.sendData(context, "username", "小李");
        QrActivity qr = scannerFromHomeTab();
        // Queued before the picked image comes back, so the bind check that follows decoding gets
        // errcode 1007 (unbound); for a merchant that leads to MerchantActMcodeActivity.
        app.answer(Url.Merchant_codebind_yeworno, "{\"errcode\":1007,\"msg\":\"收款码未绑定\"}");
        click(qr, R.id.title_save_save);
        Intent pick = nextStarted();
        // title_save_save starts a chooser, so the ACTION_PICK intent is the one wrapped inside
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Delivering the result with the generated file's Uri makes the scanner decode that
        // picture and run the bind check.
        shadowOf(qr).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qrImage("https://pay.example/m?code=RC2024"))));
        Map<String, String> sent = app.sent(Url.Merchant_codebind_yeworno);
        // code is the code parameter of the decoded link; that link has no sid, so the posted 12
        // matches the signed-in user.
        assertEquals("RC2024", sent.get("code"));
        assertEquals("12", sent.get("sid"));
        Intent next = nextStarted();
        assertEquals(MerchantActMcodeActivity.class.getName(), next.getComponent().getClassName());

        MerchantActMcodeActivity bind = open(MerchantActMcodeActivity.class, next);
        // The test treats errcode 1000 as a successful bind, after which the success dialog
        // appears.
        app.answer(Url.Merchant_codebind, "{\"errcode\":1000,\"errmsg\":\"\"}");
        click(bind, R.id.merchant_agree_btn);
        sent = app.sent(Url.Merchant_codebind);
        assertEquals("RC2024", sent.get("code"));
        assertEquals("12", sent.get("sid"));
        // The dialog only appears once the answer has been handled off the click, so the looper
        // runs until one exists.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("恭喜！\n小李线下收款码已激活成功", ((TextView) done.findViewById(R.id.dialog_note_text)).getText().toString());
        done.findViewById(R.id.zilian_enter_btn).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The dialog's button is expected to reopen the main screen and store maintab 3 for it.
        assertEquals("3", SharedPreferenceUtil.receiveData(context, "maintab", ""));
    }

    /** Opens the scanner and shows the camera a code, until the scanner closes. */
    QrActivity scan(String text) throws Exception {
        QrActivity qr = open(QrActivity.class);
        showToCamera(qr, text);
        // Decoding and routing happen after the callback returns; waiting for isFinishing lets the
        // server call and the next start complete before the caller asserts.
        idleUntil(qr::isFinishing);
        return qr;
    }

    @Test
    public void scanRoutesByTheServerAnswerAndTheAccount() throws Exception {
        JobSupport.signIn("8", "tok8", PLAIN_USER);
        app.answer(Url.Merchant_codebind_yeworno, "{\"errcode\":1007,\"msg\":\"收款码未绑定\"}");
        // Plain user and unbound code: sid 0 is posted and the non-merchant bind screen opens.
        scan("https://pay.example/m?code=RC1");
        assertEquals("0", app.sent(Url.Merchant_codebind_yeworno).get("sid"));
        assertEquals(NormalUsersActdMcodeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // errcode 1004 with data.sid means the code is already bound, so the payment screen
        // receives that sid, 31.
        app.answer(Url.Merchant_codebind_yeworno, "{\"errcode\":1004,\"msg\":\"\",\"data\":{\"sid\":\"31\"}}");
        scan("https://pay.example/m?code=RC2");
        Intent pay = nextStarted();
        assertEquals(TransferPreActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("31", pay.getStringExtra("sid"));

        // Another error answer, here 1009, shows its msg as a toast and starts no screen.
        app.answer(Url.Merchant_codebind_yeworno, "{\"errcode\":1009,\"msg\":\"收款码已停用\"}");
        scan("https://pay.example/m?code=RC3");
        assertEquals("RC3", app.sent(Url.Merchant_codebind_yeworno).get("code"));
        assertEquals("收款码已停用", toast());

        // Text that is not a code link is refused without a server call, so the count stays at the
        // three earlier scans.
        scan("hello world");
        assertEquals("请扫描58生活圈二维码", toast());
        assertEquals(3, app.count(Url.Merchant_codebind_yeworno));
        // Every start from the earlier scans was consumed, so this proves the last two scans
        // started nothing.
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void galleryPictureWithoutACodeIsNotRecognised() throws Exception {
        JobSupport.signIn("7", "tok9", MERCHANT_USER);
        QrActivity qr = open(QrActivity.class);
        click(qr, R.id.title_save_save);
        // The blank picture from qrImage(null) holds no code, so decoding fails before any server
        // call is made.
        shadowOf(qr).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qrImage(null))));
        assertEquals("图片无法识别", toast());
        idleUntil(qr::isFinishing);
        assertTrue(qr.isFinishing());
        assertEquals(0, app.count(Url.Merchant_codebind_yeworno));
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
