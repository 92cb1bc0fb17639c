package com.velbelio.lizhifu.jobs.merchant;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.utils.net.Httphelper;
import com.velbelio.lizhifu.utils.net.Url;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Small helpers of the merchant job tests: finding what a dialog or popup shows and tapping it. */
final class Ui {
    private Ui() {
    }

    /** Waits (idling) until the condition holds and fails if it never does. */
    static void until(BooleanSupplier condition) {
        JobSupport.idleUntil(condition);
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The view under root whose text is exactly text (null if none). */
    static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The latest shown dialog holding a view with that id or text, waiting for it. */
    static View dialog(final Object idOrText) {
        final View[] found = new View[1];
        JobSupport.idleUntil(() -> (found[0] = findInDialogs(idOrText)) != null);
        assertNotNull("no dialog with " + idOrText, found[0]);
        return found[0];
    }

    private static View findInDialogs(Object idOrText) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing()) {
                View root = d.getWindow().getDecorView();
                View v = idOrText instanceof Integer ? root.findViewById((Integer) idOrText) : withText(root, (String) idOrText);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the view with that id or text in a shown dialog. */
    static void tapInDialog(Object idOrText) {
        dialog(idOrText).performClick();
        JobSupport.idle(100);
    }

    /** The latest popup window, waiting for one showing. */
    static View popup() {
        JobSupport.idleUntil(() -> latestPopup() != null && latestPopup().isShowing());
        PopupWindow popup = latestPopup();
        assertNotNull("no popup", popup);
        return popup.getContentView();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps "确定" in the latest popup (a wheel picker keeps its preselected item). */
    static void confirmPopup() {
        withText(popup(), "确定").performClick();
        JobSupport.idle(100);
    }

    /** The text of the toast the action shows (waiting for it). */
    static String toastOn(Runnable action) {
        final int before = ShadowToast.shownToastCount();
        action.run();
        until(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Test-only: the app uploads photos to its fixed upload host (Url.UPIMGDATA), which a test may
     * not reach; the shared okhttp client is swapped for one that sends that host's requests to
     * the test server. restoreUploadHost() puts the app's own client back.
     */
    static void routeUploadHostTo(JobSupport s) throws Exception {
        final HttpUrl target = HttpUrl.parse(s.base());
        final String uploadHost = HttpUrl.parse(Url.UPIMGDATA).host();
        Httphelper.getClientInstance();
        client().set(null, new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (request.url().host().equals(uploadHost)) {
                    request = request.newBuilder().url(request.url().newBuilder().scheme("http")
                            .host(target.host()).port(target.port()).build()).build();
                }
                return chain.proceed(request);
            }
        }).build());
    }

    static void restoreUploadHost() throws Exception {
        client().set(null, null);
    }

    private static Field client() throws Exception {
        Field f = Httphelper.class.getDeclaredField("client");
        f.setAccessible(true);
        return f;
    }

    /**
     * Answers that path a little later than the others. Some screens send two requests at once and
     * read the first one's answer in the second one's callback, so a test fixes the order a real
     * network nearly always gives.
     */
    static void answerLater(JobSupport s, final String urlPath, final long millis) throws Exception {
        Field f = MockWebServer.class.getDeclaredField("dispatcher");
        f.setAccessible(true);
        final Dispatcher answers = (Dispatcher) f.get(s.server);
        s.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (request.getPath().contains(urlPath)) {
                    Thread.sleep(millis);
                }
                return answers.dispatch(request);
            }
        });
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
