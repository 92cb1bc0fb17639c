/*
 * Drives the Messages tab, the platform and personal message lists, and push handling through
 * JobSupport. Each test gets a fresh JobSupport `s` and is signed in as user 7, except where a
 * test signs out on purpose. `s` answers URLs with canned JSON, records the parameters sent, and
 * counts the requests made. Pushes are simulated with push(), which sends the broadcast the push
 * SDK would send and then idles so the receiver runs. bringBack() copies what the system does when
 * a notification restarts a screen that is already in the task.
 */
package com.velbelio.lizhifu.jobs.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.newmessage.NewMessageListActivity;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.utils.sql.MessageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** Messages tab, message lists, push messages (badge, voice, opening a notification). */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {

    /**
     * The user every test signs in as: id 7, not a merchant (status 99, empty merchant_type).
     * ServiceAndWebPagesJobTest builds its merchant user by replacing the exact status/type
     * substring, so that part of this text must stay as it is.
     */
    static final String USER = "{\"id\":\"7\",\"phone\":\"13800000007\",\"name\":\"u7\",\"nickname\":\"小七\",\"ico\":\"\","
            + "\"apply_merchant_status\":\"99\",\"merchant_type\":\"\",\"group_vip_level\":\"0\",\"showLian\":\"0\","
            + "\"roleid\":\"0\",\"advanced\":{\"jrjl\":\"0.00\",\"alljf\":\"0\",\"alljl\":\"0.00\"}}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created in setUp and closed in tearDown, so answers and recorded requests never carry over
     * between tests.
     */
    private JobSupport s;

    @Before
    public void setUp() throws Exception {
        s = new JobSupport();
        // Token "tok7" is checked later, because the list request sends it under the key
        // "timestamp".
        JobSupport.signIn("7", "tok7", USER);
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    @Test
    public void pushRaisesTheBadgeAndTheTabListsPlatformAndPersonalMessages() {
        // The push arrives before MainActivity exists, so the badge reads "1" from the stored
        // message when the screen opens.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"do_type\":\"pay\"}");
        MainActivity main = JobSupport.open(MainActivity.class);
        TextView badge = main.findViewById(R.id.tv_new_msg);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        JobSupport.click(main, R.id.tab_btn_msg);
        // Opening the tab both hides the badge and empties the stored messages, as the next line
        // checks.
        assertEquals(View.GONE, badge.getVisibility());
        assertTrue(new MessageService(app).showAll().isEmpty());

        // platform announcements: paged, a row opens its link
        s.answer(Url.GetsPlatformMessages, "{\"errcode\":0,\"data\":[{\"title\":\"系统升级公告\",\"add_time\":\"2024-05-01\","
                + "\"jump_url\":\"" + s.base() + "notice/1\"}]}");
        JobSupport.click(main, R.id.msgstatus_plat_ll);
        Intent plat = JobSupport.nextStarted();
        assertEquals(NewMessageListActivity.class.getName(), plat.getComponent().getClassName());
        NewMessageListActivity list = JobSupport.open(NewMessageListActivity.class, plat);
        Map<String, String> sent = s.sent(Url.GetsPlatformMessages);
        // type "2" asks for platform messages (personal ones use "0"), and pagenow starts at page
        // 1.
        assertEquals("2", sent.get("type"));
        assertEquals("1", sent.get("pagenow"));
        assertEquals("tok7", sent.get("timestamp"));
        ListView rows = list.findViewById(R.id.msg_listview);
        // The answer arrives asynchronously, so the test waits for the row rather than asserting
        // at once.
        JobSupport.idleUntil(() -> rows.getCount() == 1);
        assertEquals("平台公告", ((TextView) list.findViewById(R.id.title_back_text)).getText().toString());
        assertEquals("系统升级公告", rowText(rows, 0, R.id.messaged_title));

        // The canned answer is still registered, so page 2 returns the same one row: 1 row from
        // page 1 plus 1 from page 2 gives the 2 rows checked below.
        JobSupport.pullUp(list.findViewById(R.id.pf_message));
        JobSupport.idleUntil(() -> s.count(Url.GetsPlatformMessages) == 2);
        assertEquals("2", s.sent(Url.GetsPlatformMessages).get("pagenow"));
        JobSupport.idleUntil(() -> rows.getCount() == 2);
        assertEquals(2, rows.getCount());

        // Tapping a row opens its jump_url in CommonWebActivity, passed in the "url" extra.
        shadowOf(rows).performItemClick(0);
        Intent web = JobSupport.nextStarted();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(s.base() + "notice/1", web.getStringExtra("url"));

        // personal messages
        s.answer(Url.GetMessageNewList, "{\"errcode\":0,\"data\":[{\"title\":\"收款通知\",\"content\":\"收款100.00元\","
                + "\"data_type\":\"pay\",\"addtime\":\"" + (System.currentTimeMillis() / 1000 - 7200) + "\"}]}");
        JobSupport.click(main, R.id.msgstatus_person_ll);
        NewMessageListActivity personal = JobSupport.open(NewMessageListActivity.class, JobSupport.nextStarted());
        sent = s.sent(Url.GetMessageNewList);
        // Personal messages are requested with type "0".
        assertEquals("0", sent.get("type"));
        assertEquals("1", sent.get("pagenow"));
        ListView prow = personal.findViewById(R.id.msg_listview);
        JobSupport.idleUntil(() -> prow.getCount() == 1);
        assertEquals("个人消息", ((TextView) personal.findViewById(R.id.title_back_text)).getText().toString());
        // a "pay" message shows its content as the heading
        assertEquals("收款100.00元", rowText(prow, 0, R.id.messaged_title));
        // addtime was set to now in seconds minus 7200, which is 7200 / 3600 = 2 hours back, so
        // the row reads "2小时前".
        assertEquals("2小时前", rowText(prow, 0, R.id.messaged_time));
    }

    @Test
    public void voicePushIsSpokenAndOpeningANotificationShowsTheMessagesTab() {
        // Built through a kept controller, not JobSupport.open, so the same screen can later be
        // paused, stopped and handed a new intent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity creates its TextToSpeech engine asynchronously, so the test waits for the
        // instance before pushing.
        JobSupport.idleUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();

        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"do_type\":\"voice\",\"do_data\":\"到账100元\"}");
        assertEquals("到账100元", shadowOf(tts).getLastSpokenText());
        AudioManager audio = app.getSystemService(AudioManager.class);
        // A voice push also raises the music stream to its maximum volume before speaking.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A voice push is only spoken and is not stored as a message.
        assertTrue(new MessageService(app).showAll().isEmpty());

        // the user leaves the app on the Home tab, then opens a notification
        controller.pause().stop();
        // Opening a notification stores its do_type under "receiverpay" and starts MainActivity.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"do_type\":\"pay\"}");
        assertEquals("pay", SharedPreferenceUtil.receiveData(app, "receiverpay", ""));
        Intent open = JobSupport.nextStarted();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The stopped screen is brought back the way its manifest launch mode makes the system do
        // it.
        MainActivity main = bringBack(controller, open);
        assertTrue(((RadioButton) main.findViewById(R.id.tab_btn_msg)).isChecked());
        assertEquals(View.VISIBLE, main.findViewById(R.id.msgstatus_plat_ll).getVisibility());
    }

    @Test
    public void listEndsAndErrorsAndLoggedOutTab() {
        // errcode other than 0: the empty-state note
        s.answer(Url.GetMessageNewList, "{\"errcode\":3,\"msg\":\"失败\"}");
        // The list screen is opened directly, with type "0", without going through the tab.
        Intent intent = new Intent(app, NewMessageListActivity.class).putExtra("type", "0");
        NewMessageListActivity list = JobSupport.open(NewMessageListActivity.class, intent);
        s.sent(Url.GetMessageNewList);
        View note = list.findViewById(R.id.msg_note_text);
        // errcode 3 is not 0, so the list shows its empty-state note instead of rows.
        JobSupport.idleUntil(() -> note.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, note.getVisibility());

        // a later empty page after rows: "all loaded", the rows stay
        s.answer(Url.GetMessageNewList, "{\"errcode\":0,\"data\":[{\"title\":\"t\",\"content\":\"c\",\"addtime\":\"0\"}]}");
        list = JobSupport.open(NewMessageListActivity.class, intent);
        ListView rows = list.findViewById(R.id.msg_listview);
        JobSupport.idleUntil(() -> rows.getCount() == 1);
        // The next answer is an empty page. The count is taken first so the wait looks for exactly
        // one more request.
        s.answer(Url.GetMessageNewList, "{\"errcode\":0,\"data\":[]}");
        int before = s.count(Url.GetMessageNewList);
        JobSupport.pullUp(list.findViewById(R.id.pf_message));
        JobSupport.idleUntil(() -> s.count(Url.GetMessageNewList) == before + 1);
        // The empty page raises the "all loaded" toast and leaves the one earlier row in place.
        assertEquals("已全部加载", JobSupport.toast());
        assertEquals(1, rows.getCount());

        // logged out: the tab's rows ask for a login and open nothing
        SharedPreferenceUtil.sendData(app, "islogin", false);
        // With islogin set to false just before, the tab's personal row only shows the login hint
        // and starts nothing.
        MainActivity main = JobSupport.open(MainActivity.class);
        JobSupport.click(main, R.id.tab_btn_msg);
        JobSupport.click(main, R.id.msgstatus_person_ll);
        assertEquals(app.getString(R.string.loginhint), JobSupport.toast());
    }

    /** The broadcast the push SDK sends to the app's receiver. */
    private void push(String action, String extra) {
        // The category and package are both the app's own, so only the app's receiver gets this
        // broadcast.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1);
        app.sendBroadcast(intent);
        // Gives the receiver time to run before the caller asserts.
        JobSupport.idle(100);
    }

    /** What the system does with a start of a screen that exists in the task, per its manifest launch mode. */
    private MainActivity bringBack(ActivityController<MainActivity> controller, Intent intent) {
        try {
            ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), 0);
            // singleTask and singleInstance reuse the existing screen: it gets onNewIntent,
            // restarts and resumes, so the same controller's activity is returned.
            if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
                controller.newIntent(intent).restart().resume();
                JobSupport.idle(200);
                return controller.get();
            }
        } catch (Exception e) {
            // Wraps the package manager's checked exception, so a missing activity entry fails the
            // test.
            throw new IllegalStateException(e);
        }
        // standard launch mode with CLEAR_TOP: the old screen is finished and a new one made
        controller.destroy();
        return JobSupport.open(MainActivity.class, intent);
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds the row straight from the adapter with no view to recycle, so it works even when
        // the ListView has not laid out its children.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
