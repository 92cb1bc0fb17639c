/*
 * Runs the app's start against an AppServer serving the stubs/server/data folder, then checks what
 * AppStart prints and which fragment MainActivity shows. Each test gets a fresh server from
 * startServer, which stopServer stops, and its own output buffer, so the printed order of activity
 * names comes only from that test's run. The isFirstApp preference decides whether the guide
 * appears: the first test checks that a run sets it to "1", and the others set it to "1" before
 * starting.
 */
package com.velbelio.lizhifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.fragment.main.ShopolFragment;
import com.velbelio.lizhifu.fragment.main.newhome.HomeNewFragment;
import com.velbelio.lizhifu.fragment.main.newmessage.MessageStatusFragment;
import com.velbelio.lizhifu.fragment.main.newusercenter.UserCenterNewFragment;
import com.velbelio.lizhifu.fragment.main.spellvip.SpellVipFragment;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Paths;

import server.AppServer;

/** The start path (launcher to MainActivity's Home tab), the five tabs, and every layout. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppServer server;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void startServer() throws Exception {
        // The data folder is resolved against the working directory, the same base the layout test
        // uses for src/main/res/layout.
        server = AppServer.start(Paths.get("stubs/server/data"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private MainActivity start() throws Exception {
        // Autoflush, with UTF-8 on both sides, lets printed() decode the same bytes AppStart
        // wrote, including the Chinese ticker text.
        return AppStart.run(server, new PrintStream(printed, true, "UTF-8"));
    }

    private String printed() throws Exception {
        return printed.toString("UTF-8");
    }

    @Test
    public void firstRunPassesTheGuideAndShowsTheHomeTabServed() throws Exception {
        MainActivity main = start();
        String out = printed();
        // Checks order, not just presence: Welcome is printed before Guide, and Guide before Main.
        assertTrue(out, out.indexOf("WelcomeActivity") < out.indexOf("GuideActivity"));
        assertTrue(out, out.indexOf("GuideActivity") < out.indexOf("MainActivity"));
        // the news ticker of the shipped data folder
        assertTrue(out, out.contains("本周新增合作商家12家"));
        // The first run records itself, so a later start skips the guide.
        assertEquals("1", SharedPreferenceUtil.receiveData(main, "isFirstApp", ""));
        assertTrue(visible(main, HomeNewFragment.class));
    }

    @Test
    public void laterRunSkipsTheGuide() throws Exception {
        SharedPreferenceUtil.sendData(RuntimeEnvironment.getApplication(), "isFirstApp", "1");
        start();
        String out = printed();
        assertFalse(out, out.contains("GuideActivity"));
        assertTrue(out, out.contains("MainActivity"));
    }

    @Test
    public void eachTabOpensItsFragment() throws Exception {
        SharedPreferenceUtil.sendData(RuntimeEnvironment.getApplication(), "isFirstApp", "1");
        MainActivity main = start();
        // Home comes last, after a switch to another tab, so checking it changes the selection
        // instead of re-checking the tab the start already shows.
        int[] tabs = {R.id.tab_btn_shops, R.id.tab_btn_msg, R.id.tab_btn_vip, R.id.tab_btn_ucenter, R.id.tab_btn_home};
        Class<?>[] fragments = {ShopolFragment.class, MessageStatusFragment.class, SpellVipFragment.class,
                UserCenterNewFragment.class, HomeNewFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            ((RadioButton) main.findViewById(tabs[i])).setChecked(true);
            JobSupport.idle(300);
            assertTrue(fragments[i].getSimpleName(), visible(main, fragments[i]));
        }
    }

    /**
     * Several fragments can be added at once, so a fragment counts only if it is of the type and
     * currently visible.
     */
    private static boolean visible(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        MainActivity context = start();
        LayoutInflater inflater = LayoutInflater.from(context);
        File[] layouts = new File("src/main/res/layout").listFiles();
        for (File file : layouts) {
            String name = file.getName().replace(".xml", "");
            // getIdentifier gives 0 for an unknown name, and inflating 0 throws, which the catch
            // turns into a failure that names the layout.
            int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            try {
                // The FrameLayout supplies layout parameters for the root without attaching the
                // view.
                assertNotNull(inflater.inflate(id, new FrameLayout(context), false));
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + name, e);
            }
        }
        // Guards against a run that found only part of the folder and so would pass with few
        // layouts checked.
        assertTrue(layouts.length >= 265);
    }
}
