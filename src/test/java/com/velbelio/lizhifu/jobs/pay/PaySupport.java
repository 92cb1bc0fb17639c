package com.velbelio.lizhifu.jobs.pay;

import static com.velbelio.lizhifu.JobSupport.idleUntil;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velbelio.lizhifu.JobSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/** Small helpers the pay job tests share: typing, finding texts, the pay password keypad, the device. */
final class PaySupport {

    private PaySupport() {
    }

    /** Types as a user does, one key at a time (the amount and phone fields react to each key). */
    static void typeKeys(TextView field, String text) {
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The latest dialog that shows this text, waiting for it. */
    static Dialog dialogWith(String text) {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog with " + text, dialog != null ? withText(dialog.getWindow().getDecorView(), text) : null);
        return dialog;
    }

    static void tap(Dialog dialog, String text) {
        withText(dialog.getWindow().getDecorView(), text).performClick();
        JobSupport.idle(100);
    }

    /** Keys in the six digits on the pay password keypad that pops up. */
    static void payPassword(String digits) {
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (char c : digits.toCharArray()) {
            withText(keypad, String.valueOf(c)).performClick();
        }
        JobSupport.idle(100);
    }

    /** Taps a row of a list (the checkout's pay channels). */
    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        JobSupport.idle(100);
    }

    /** The device has this app installed. */
    static void installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.signatures = new Signature[] {new Signature("3082")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * No outside host can be reached: connections to any host but this machine's loopback go to a closed
     * loopback port and fail at once, whatever network the machine has. Returns the selector to restore.
     */
    static ProxySelector blockOutsideHosts(final String serverHost) {
        ProxySelector before = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                if ("127.0.0.1".equals(host) || "localhost".equals(host) || serverHost.equals(host)) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        return before;
    }

    /** Waits (at most 20 s) until no thread runs code of this package, e.g. a payment SDK's workers. */
    static void awaitNoThreadIn(String packagePrefix) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && runs(packagePrefix)) {
            JobSupport.idle(100);
        }
    }

    private static boolean runs(String packagePrefix) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(packagePrefix)) {
                    return true;
                }
            }
        }
        return false;
    }
}
