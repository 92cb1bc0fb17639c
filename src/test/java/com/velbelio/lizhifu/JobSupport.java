package com.velbelio.lizhifu;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velbelio.lizhifu.utils.AppUtil;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.MyApplication;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Url;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Shared by the job tests: a server that answers each Url path with the JSON the test gives (on both
 * bases, getURL() and getURLNEW()), the app's "environment" pointed at it, a signed-in session as the
 * login stores it, and waiting on Robolectric's paused main looper.
 */
public class JobSupport implements AutoCloseable {

    public final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    public JobSupport() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String body = answers.get(path(request));
                if (FAIL.equals(body)) {
                    return new MockResponse().setResponseCode(500);
                }
                return new MockResponse().setBody(body != null ? body : "{\"errcode\":404,\"msg\":\"" + NO_ANSWER + "\"}");
            }
        });
        server.start();
        toastsSeen = 0;
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceUtil.sendData(app, "environment", base());
        ((MyApplication) app).setURL(base());
    }

    public String base() {
        return server.url("/").toString();
    }

    /** The answer for a Url path such as Url.Login. */
    public JobSupport answer(String urlPath, String json) {
        answers.put(urlPath, json);
        return this;
    }

    private static final String FAIL = "fail";

    /** Requests to a Url path fail (HTTP 500), as when the network drops them. */
    public JobSupport fail(String urlPath) {
        return answer(urlPath, FAIL);
    }

    /** The form fields of the last request to a Url path, waiting (and idling) until it is made. */
    public Map<String, String> sent(String urlPath) {
        idleUntil(() -> last(urlPath) != null);
        RecordedRequest request = last(urlPath);
        assertNotNull("no request to " + urlPath, request);
        return form(request.getBody().clone().readUtf8());
    }

    public int count(String urlPath) {
        int n = 0;
        for (RecordedRequest r : requests) {
            if (path(r).equals(urlPath)) {
                n++;
            }
        }
        return n;
    }

    private RecordedRequest last(String urlPath) {
        RecordedRequest found = null;
        for (RecordedRequest r : requests) {
            if (path(r).equals(urlPath)) {
                found = r;
            }
        }
        return found;
    }

    private static String path(RecordedRequest request) {
        String p = request.getPath().substring(1);
        p = p.startsWith("new/") ? p.substring(4) : p;
        int q = p.indexOf('?');
        return q < 0 ? p : p.substring(0, q);
    }

    static Map<String, String> form(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        try {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return fields;
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    /** The session a password login stores (LoginContract), with the user info the screens read. */
    public static void signIn(String uid, String token, String userinfoJson) {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceUtil.sendData(app, "islogin", true);
        SharedPreferenceUtil.sendData(app, "token", token);
        SharedPreferenceUtil.sendData(app, "uid", uid);
        String cert = StringUtils.MD5("a" + AppUtil.getVersion(app) + uid + token + Url.secret);
        SharedPreferenceUtil.sendData(app, "commparam", "ver=a" + AppUtil.getVersion(app) + "&uid=" + uid + "&cert=" + cert);
        SharedPreferenceUtil.sendData(app, "userinfo", userinfoJson);
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(200);
        return activity;
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(20);
        }
    }

    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The next screen the app starts, waiting for it. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("no screen was started", next[0]);
        return next[0];
    }

    private static int toastsSeen;

    /** What a request that the test left unanswered is told; a screen behind the step may toast it late. */
    private static final String NO_ANSWER = "暂无数据";

    /**
     * The latest toast's text, waiting for one shown since the last call (or the test's start) that is
     * not the message of a request left unanswered.
     */
    public static String toast() {
        if (ShadowToast.shownToastCount() < toastsSeen) {
            toastsSeen = 0;
        }
        idleUntil(() -> ShadowToast.shownToastCount() > toastsSeen && !NO_ANSWER.equals(ShadowToast.getTextOfLatestToast()));
        toastsSeen = ShadowToast.shownToastCount();
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The user pulls a pull-to-load frame's list up from its bottom. */
    public static void pullUp(View ptr) {
        long t = SystemClock.uptimeMillis();
        float x = 10;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 600, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 500, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 100, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, 100, 0));
        idle(100);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        idle(100);
    }

    /**
     * The text of a QR code that the app drew (EncodingHandler.createQRCode), read as a bare code: a
     * search for the code misses a few such codes, and a link that holds the server's port varies.
     */
    public static String decodeQr(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
