package com.velbelio.lizhifu.jobs.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.net.Url;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the wallet job tests share: the signed-in user, the Me tab, dialogs, popups and toasts. */
final class Screens {

    /** A real-name certified user (status 1) with a pay password, a team role and the chain service. */
    static final String USER = "{\"id\":\"1001\",\"phone\":\"13800138000\",\"name\":\"u1001\",\"nickname\":\"小明\","
            + "\"apply_merchant_status\":\"99\",\"group_vip_level\":\"0\",\"showLian\":\"1\",\"roleid\":\"3\","
            + "\"merchant_type\":\"\",\"zfmm\":\"1\",\"ico\":\"\",\"advanced\":{\"jrjl\":\"1.00\",\"alljl\":\"2.00\"},"
            + "\"authen_info\":{\"status\":\"1\",\"true_name\":\"张三\"},\"authen_fgs_info\":{\"status\":\"\"}}";

    private Screens() {
    }

    /** USER with one part changed. */
    static String user(String replace, String with) {
        String user = USER.replace(replace, with);
        if (user.equals(USER)) {
            throw new IllegalArgumentException(replace);
        }
        return user;
    }

    /** A signed-in session whose profile (Url.User) is the user info; the Me tab guides were seen. */
    static void signIn(JobSupport net, String userinfo) {
        JobSupport.signIn("1001", "tok1001", userinfo);
        SharedPreferenceUtil.sendData(RuntimeEnvironment.getApplication(), "isNormalFirst", "1");
        SharedPreferenceUtil.sendData(RuntimeEnvironment.getApplication(), "isMerchantFirst", "1");
        net.answer(Url.User, "{\"errcode\":0,\"data\":{\"userinfo\":" + userinfo + "}}");
    }

    /** MainActivity on the Me tab, with the user info loaded. */
    static MainActivity meTab(JobSupport net) {
        MainActivity main = JobSupport.open(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.tab_btn_ucenter)).setChecked(true);
        int before = net.count(Url.User);
        JobSupport.idleUntil(() -> net.count(Url.User) > before);
        JobSupport.idle(300);
        return main;
    }

    /** Taps the grid entry whose title is the string resource, as the user taps it. */
    static Intent tapGrid(Activity activity, int gridId, int titleRes) {
        drain();
        AdapterView<?> grid = activity.findViewById(gridId);
        String title = activity.getString(titleRes);
        for (int i = 0; i < grid.getCount(); i++) {
            if (viewWith(grid.getAdapter().getView(i, null, grid), title) != null) {
                grid.performItemClick(null, i, i);
                return JobSupport.nextStarted();
            }
        }
        throw new AssertionError("no entry " + title + " in the grid");
    }

    /** Forgets the screens started so far, so the next one is the one a tap starts. */
    static void drain() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the queue empties
        }
    }

    /** Taps a view of the screen and returns the screen it starts. */
    static Intent tapToOpen(Activity activity, int id) {
        drain();
        JobSupport.click(activity, id);
        return JobSupport.nextStarted();
    }

    /** The row a list shows at the position (laid out as the screen shows it). */
    static View row(AdapterView<?> list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("no row " + position, row);
        return row;
    }

    /** Opens the screen an intent names, as the system does. */
    static <T extends Activity> T follow(Intent intent, Class<T> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return JobSupport.open(expected, intent);
    }

    /** The showing dialog that has the text, waiting for it. */
    static Dialog dialogWith(String text) {
        Dialog[] found = new Dialog[1];
        JobSupport.idleUntil(() -> (found[0] = findDialog(text)) != null);
        assertNotNull("no dialog says " + text, found[0]);
        return found[0];
    }

    private static Dialog findDialog(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && d.getWindow() != null && viewWith(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        return null;
    }

    /** Taps the button with that text in the showing dialog that has it. */
    static void tapInDialog(String button) {
        viewWith(dialogWith(button).getWindow().getDecorView(), button).performClick();
        JobSupport.idle(100);
    }

    static View viewWith(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Turns the wheels of the picker dialog shown last to the labels, then confirms. */
    static void pick(String... labels) {
        pickIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), labels);
    }

    /** Turns the wheels inside the view (a dialog's or a popup's) to the labels, then confirms. */
    static void pickIn(View root, String... labels) {
        List<NumberPicker> wheels = new ArrayList<>();
        collect(root, wheels);
        for (int i = 0; i < labels.length; i++) {
            NumberPicker wheel = wheels.get(i);
            int index = Arrays.asList(wheel.getDisplayedValues()).indexOf(labels[i]);
            assertTrue("no " + labels[i] + " on wheel " + i, index >= 0);
            int old = wheel.getValue();
            wheel.setValue(index);
            NumberPicker.OnValueChangeListener listener = shadowOf(wheel).getOnValueChangeListener();
            if (listener != null) {
                listener.onValueChange(wheel, old, index);
            }
        }
        viewWith(root, "确定").performClick();
        JobSupport.idle(100);
    }

    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /** The content of the popup window shown last, waiting until one shows. */
    static View popup() {
        PopupWindow[] shown = new PopupWindow[1];
        JobSupport.idleUntil(() -> (shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && shown[0].isShowing());
        assertNotNull("no popup", shown[0]);
        return shown[0].getContentView();
    }

    /** Types the six digits on the pay-password keypad of the popup shown last. */
    static void payPassword(String digits) {
        View pad = popup();
        for (char c : digits.toCharArray()) {
            viewWith(pad, String.valueOf(c)).performClick();
        }
        JobSupport.idle(100);
    }

    /** Waits until a toast with that text has shown. */
    static void toastShown(String text) {
        JobSupport.idleUntil(() -> ShadowToast.showedToast(text) || text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
