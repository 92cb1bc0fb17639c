package com.velbelio.lizhifu.jobs.vip;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.wxapi.WXPayEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps the 7-group job tests share. */
final class Vip {

    static final String USERINFO = "{\"id\":\"1001\",\"phone\":\"13800001111\",\"zfmm\":\"1\"}";

    private Vip() {
    }

    static String ok(String data) {
        return "{\"errcode\":0,\"msg\":\"成功\",\"data\":" + data + "}";
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The next start of that screen, waiting for it; other starts on the way are passed over. */
    static Intent started(Class<?> screen) {
        Intent[] found = new Intent[1];
        JobSupport.idleUntil(() -> (found[0] = startedNow(screen)) != null);
        assertNotNull("not started: " + screen.getSimpleName(), found[0]);
        return found[0];
    }

    /** A start of that screen already made, without waiting. */
    static Intent startedNow(Class<?> screen) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** Waits until the latest toast reads the text. */
    static boolean toastIs(String text) {
        JobSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, false);
    }

    /** The first view of that type under root, if asked one that reacts to a tap. */
    static <T extends View> T find(View root, Class<T> type, boolean clickable) {
        if (type.isInstance(root) && (!clickable || root.hasOnClickListeners())) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, clickable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The clickable text labelled so, e.g. a keypad key or a dialog button. */
    static View tap(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString()) && root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tap(((ViewGroup) root).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the digits on the pay-password keypad of the latest popup. */
    static void payPassword(String digits) {
        View pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (char c : digits.toCharArray()) {
            View key = tap(pad, String.valueOf(c));
            assertNotNull("no key " + c, key);
            key.performClick();
        }
        JobSupport.idle(100);
    }

    /**
     * WeChat hands its pay result back as it does on a device: through the SDK's message channel
     * to the app's WXPayEntryActivity.
     */
    static void weChatPayResult(int errCode, String prepayId) {
        Application app = RuntimeEnvironment.getApplication();
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + Url.WX_APPID;
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        args.bundle = bundle;
        MMessageActV2.send(weChat, args);
        Intent delivered = started(WXPayEntryActivity.class);
        Robolectric.buildActivity(WXPayEntryActivity.class, delivered).setup();
        JobSupport.idle(200);
    }
}
