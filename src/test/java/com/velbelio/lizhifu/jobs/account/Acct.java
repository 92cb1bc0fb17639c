/*
 * Shared steps for the account tests: the test user's JSON, builders for the stub server's answer
 * bodies, and helpers that open screens, find labelled views and tap them, idling after each
 * action. meTab builds MainActivity on the Me tab, and next opens whichever screen the app started
 * next, so calls follow the app's order of starts. routeAllHostsTo and client replace Httphelper's
 * static client field by reflection, and the tests reset it with client(null).
 */
package com.velbelio.lizhifu.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.utils.net.Httphelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Base64;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Steps the account job tests share. */
final class Acct {

    static final String PHONE = "13800000001";
    /**
     * id "7" matches the signed-in id the tests use, and "roleid":"0" and authen_info's
     * "status":"-1" are the exact texts tests replace to change role or status.
     */
    static final String USER = "{\"id\":\"7\",\"phone\":\"" + PHONE + "\",\"name\":\"" + PHONE + "\",\"ico\":\"\",\"nickname\":\"小李\","
            + "\"tjrsj\":\"\",\"roleid\":\"0\",\"zfmm\":\"0\",\"vip\":\"0\",\"apply_merchant_status\":\"99\",\"merchant_type\":\"\","
            + "\"group_vip_level\":\"0\",\"showLian\":\"0\",\"is_pay_3000\":\"0\",\"advanced\":{\"jrjl\":\"0.00\",\"alljf\":\"0\",\"alljl\":\"0.00\"},"
            + "\"authen_state\":{\"val\":\"0\",\"dis\":\"未认证\"},\"authen_info\":{\"status\":\"-1\",\"tips\":\"未认证\"}}";

    private Acct() {
    }

    /**
     * msg goes into the JSON unescaped, so it must not contain quotes or backslashes.
     */
    static String ok(String msg) {
        return "{\"errcode\":0,\"msg\":\"" + msg + "\"}";
    }

    static String fail(int errcode, String msg) {
        return "{\"errcode\":" + errcode + ",\"msg\":\"" + msg + "\"}";
    }

    /**
     * Wraps a user object as data.userinfo, the same shape as the login answer.
     */
    static String userAnswer(String userinfo) {
        return "{\"errcode\":0,\"msg\":\"\",\"data\":{\"userinfo\":" + userinfo + "}}";
    }

    static String b64(String s) {
        // PHONE's 11 digits give 11 bytes, which encode to 16 characters, the last one padding.
        return Base64.getEncoder().encodeToString(s.getBytes());
    }

    /** MainActivity with the Me tab selected. */
    static MainActivity meTab() {
        return meTabScreen().get();
    }

    static ActivityController<MainActivity> meTabScreen() {
        // setup() takes the activity through create, start and resume, and the idle then lets its
        // start-up work run.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        JobSupport.idle(200);
        ((RadioButton) main.get().findViewById(R.id.tab_btn_ucenter)).setChecked(true);
        JobSupport.idle(300);
        return main;
    }

    /** The screen the app starts next, opened as Android would. */
    static <T extends Activity> T next(Class<T> screen) {
        Intent intent = JobSupport.nextStarted();
        // Fails with both class names if the app started a different screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return JobSupport.open(screen, intent);
    }

    /** Taps the clickable text with this label (dialog buttons, keypads). */
    static void tap(View root, String label) {
        View view = find(root, label);
        assertNotNull("no " + label, view);
        view.performClick();
        JobSupport.idle(100);
    }

    /** Taps a button of the latest dialog that shows it, waiting for that dialog. */
    static void tapDialog(String label) {
        // The lookup repeats after the wait, so a dialog that never showed fails with the label in
        // the message.
        JobSupport.idleUntil(() -> dialogButton(label) != null);
        View button = dialogButton(label);
        assertNotNull("no dialog with " + label, button);
        button.performClick();
        JobSupport.idle(100);
    }

    private static View dialogButton(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A latest dialog that is no longer showing counts as none, so a closed dialog's button is
        // never tapped.
        return dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), label);
    }

    static View find(View root, String label) {
        return find(root, label, true);
    }

    static View find(View root, String label, boolean clickable) {
        // Depth-first, parent before children: the first TextView whose whole text equals the
        // label and, when clickable is set, has a click listener.
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString()) && (!clickable || root.hasOnClickListeners())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), label, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when nothing matches; callers assert on it.
        return null;
    }

    /**
     * Test host: requests to other hosts (WeChat's API, the image host) reach the test's server
     * with the same path instead of the network.
     */
    static void routeAllHostsTo(final JobSupport app) throws Exception {
        final HttpUrl base = app.server.url("/");
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            // Only the scheme, host and port change; the path and query stay, so a request to
            // another host lands on the same path of the stub server.
            HttpUrl url = request.url().newBuilder().scheme("http").host(base.host()).port(base.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build();
        client(client);
    }

    static void client(OkHttpClient client) throws Exception {
        // Sets Httphelper's static field named client; a null argument, as in tearDown, clears it.
        Field field = Httphelper.class.getDeclaredField("client");
        field.setAccessible(true);
        field.set(null, client);
    }
}
