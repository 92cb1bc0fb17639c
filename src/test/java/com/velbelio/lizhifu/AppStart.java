package com.velbelio.lizhifu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbelio.lizhifu.activity.GuideActivity;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * The start: runs the app the way Android does, with Robolectric as the host. The Application comes
 * from the manifest, the launcher activity is resolved from it, the server stand-in runs on a
 * loopback port with the shipped data folder and the "environment" setting points at it. Each
 * screen reached is printed (class and visible texts) until MainActivity's Home tab shows.
 * Run: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start(Paths.get("stubs/server/data"));
        try {
            run(server, System.out);
        } finally {
            server.stop();
        }
    }

    /** Starts the launcher activity and follows the screens it opens; returns MainActivity. */
    public static MainActivity run(AppServer server, PrintStream out) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceUtil.sendData(app, "environment", server.baseUrl());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (true) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            idle(activity instanceof MainActivity ? 3000 : 300);
            out.println("== " + activity.getClass().getName());
            out.println("   " + String.join(" | ", visibleTexts(activity.getWindow().getDecorView())));
            if (activity instanceof MainActivity) {
                return (MainActivity) activity;
            }
            if (activity instanceof GuideActivity) {
                for (int page = 0; page < 3; page++) {
                    swipeLeft(visiblePage(activity));
                }
            }
            intent = nextStarted(app);
        }
    }

    private static Intent nextStarted(Application app) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            idle(20);
        }
        throw new IllegalStateException("no screen was opened");
    }

    /** Runs the main looper for about the given milliseconds, so that posted callbacks arrive. */
    static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private static View visiblePage(Activity guide) {
        for (int id : new int[] {R.id.guide1, R.id.guide2, R.id.guide3}) {
            View page = guide.findViewById(id);
            if (page.getVisibility() == View.VISIBLE) {
                return page;
            }
        }
        throw new IllegalStateException("no guide page shows");
    }

    /** A finger moving quickly from right to left over the view. */
    private static void swipeLeft(View view) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float[] xs = {600, 400, 200, 100};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + 10 * i, action, xs[i], 400, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle(100);
    }

    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
