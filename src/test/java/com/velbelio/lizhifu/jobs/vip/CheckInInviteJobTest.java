/*
 * Drives the 7-group check-in calendar and invite-code screens under Robolectric. Before each
 * click, the test sets the JobSupport answer for the endpoint that click should request. The first
 * test goes from the VIP tab to the calendar and checks that a refused check-in does not reload
 * the calendar while an accepted one does. It then opens the invite screen and its share poster.
 * The second test shows that a refused invite code leaves the share button with no poster to show.
 */
package com.velbelio.lizhifu.jobs.vip;

import static com.velbelio.lizhifu.JobSupport.click;
import static com.velbelio.lizhifu.JobSupport.open;
import static com.velbelio.lizhifu.jobs.vip.Vip.ok;
import static com.velbelio.lizhifu.jobs.vip.Vip.string;
import static com.velbelio.lizhifu.jobs.vip.Vip.text;
import static com.velbelio.lizhifu.jobs.vip.Vip.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellCheckActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellInviteActivity;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.SharePosterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 7-group check-in and invite code. */
@RunWith(RobolectricTestRunner.class)
public class CheckInInviteJobTest {

    /**
     * A new instance is made in setUp and closed in tearDown, so answers and request counts never
     * carry over from one test to the next.
     */
    private JobSupport server;

    @Before
    public void setUp() throws Exception {
        server = new JobSupport();
        JobSupport.signIn("1001", "tok-1001", Vip.USERINFO);
        // Answers as a member who has not checked in today (is_sign "0") with sign_count "3". Only
        // the first test reaches the VIP tab that asks for this.
        server.answer(Url.SpellUserInfo, ok("{\"is_vip\":\"1\",\"vip_level\":\"1\",\"user_name\":\"小李\",\"ticket_total\":0,"
                + "\"is_sign\":\"0\",\"sign_count\":\"3\"}"));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * Builds a calendar answer: left becomes sign_surplus_num and today becomes today_sign. The
     * calendar array always has three entries, so the check-in list shows three rows. For example,
     * calendar("2", "1") makes the count line read two remaining check-ins and the label read as
     * checked in.
     */
    private static String calendar(String left, String today) {
        return ok("{\"sign_surplus_num\":\"" + left + "\",\"today_sign\":\"" + today + "\",\"calendar\":["
                + "{\"i\":\"1\",\"select\":1,\"tab\":1},{\"i\":\"2\",\"select\":1,\"tab\":0},{\"i\":\"3\",\"select\":0,\"tab\":0}]}");
    }

    @Test
    public void memberChecksInOnTheCalendarAndShowsTheInviteCode() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tab_btn_vip);
        // Waits until the tab has asked for user info, so the check-in click below lands on a tab
        // that has already loaded.
        JobSupport.idleUntil(() -> server.count(Url.SpellUserInfo) > 0);

        server.answer(Url.SpellCheckCalendar, calendar("3", "0"));
        click(main, R.id.checkin_tv);
        // Opens the check-in screen with the intent that the click started, so it gets the same
        // extras the app would pass.
        SpellCheckActivity check = open(SpellCheckActivity.class, Vip.started(SpellCheckActivity.class));
        View screen = check.getWindow().getDecorView();
        // The label changes only once the calendar answer has been applied, so the test waits on
        // it before asserting.
        JobSupport.idleUntil(() -> string(R.string.vipnotcheck).equals(text(screen, R.id.check_tv)));
        assertEquals(string(R.string.vipnotcheck), text(screen, R.id.check_tv));
        assertEquals("再签到3次\n即可激活399礼券一张", text(screen, R.id.checknum_tv));
        assertEquals(3, ((RecyclerView) check.findViewById(R.id.spellcheck_rv)).getAdapter().getItemCount());

        // a refused check-in shows why and leaves the calendar as it is
        server.answer(Url.SpellCheck, "{\"errcode\":7,\"msg\":\"今日已签到过了\"}");
        click(check, R.id.spellcheck_btn);
        assertTrue(toastIs("今日已签到过了"));
        // Still one calendar request: a refused check-in shows the server's message and does not
        // ask for the calendar again.
        assertEquals(1, server.count(Url.SpellCheckCalendar));

        // a check-in reloads the calendar: one fewer to go, signed today
        server.answer(Url.SpellCheck, ok("{}"));
        // Both answers are set before the click, because an accepted check-in is followed by a
        // fresh calendar request that must see the new counts.
        server.answer(Url.SpellCheckCalendar, calendar("2", "1"));
        click(check, R.id.spellcheck_btn);
        JobSupport.idleUntil(() -> string(R.string.vipischeck).equals(text(screen, R.id.check_tv)));
        assertEquals(string(R.string.vipischeck), text(screen, R.id.check_tv));
        assertEquals("再签到2次\n即可激活399礼券一张", text(screen, R.id.checknum_tv));
        // Two check-in requests in all: the refused one and the accepted one.
        assertEquals(2, server.count(Url.SpellCheck));

        // invite: the code, spaced out, and a poster to share
        server.answer(Url.GetSpellInviteMa, ok("{\"invite_code\":\"246810\"}"));
        // The invite entry is clicked on the main screen, not on the check-in screen, which is
        // still open.
        click(main, R.id.spellinvite_iv);
        SpellInviteActivity invite = open(SpellInviteActivity.class, Vip.started(SpellInviteActivity.class));
        // The six-digit code is expected after the myinvitemam prefix with a single space between
        // each digit.
        String code = string(R.string.myinvitemam) + "2 4 6 8 1 0";
        JobSupport.idleUntil(() -> code.equals(text(invite.getWindow().getDecorView(), R.id.spellinvite_tv)));
        assertEquals(code, text(invite.getWindow().getDecorView(), R.id.spellinvite_tv));
        click(invite, R.id.spellshare_btn);
        // getLatestDialog returns the most recently shown dialog, so this is the dialog the share
        // click opened.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SharePosterView);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedInviteCodeLeavesNothingToShare() {
        // A raw errcode/msg body, unlike the answers built with ok elsewhere, so the screen gets a
        // refusal.
        server.answer(Url.GetSpellInviteMa, "{\"errcode\":9,\"msg\":\"您还不是会员\"}");
        // Opened straight from a test intent rather than from the VIP tab, so the setUp user-info
        // answer is never asked for.
        SpellInviteActivity invite = open(SpellInviteActivity.class);
        assertTrue(toastIs("您还不是会员"));
        click(invite, R.id.spellshare_btn);
        // Passes both when no dialog was shown at all, since null is not an instance of anything,
        // and when some other dialog was shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SharePosterView);
    }
}
