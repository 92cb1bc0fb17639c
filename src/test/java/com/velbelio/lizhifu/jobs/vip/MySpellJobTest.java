/*
 * Walks the My 7-group screens under Robolectric, entered from the Me tab grid. These are the
 * group summary, the current group, records, friends, the rewards page with its four prize lists,
 * moving a prize balance to the main account with a pay password, and the transfer history. setUp
 * signs in with MEMBER and sets answers for the user center and the 88.00 balance. Before each
 * click, the tests set the answer for the screen that click opens, then use follow to open that
 * screen with the intent the click started. The other tests cover a turn-out with no amount, a
 * refused pay password, an answer without a balance, and each list's empty state.
 */
package com.velbelio.lizhifu.jobs.vip;

import static com.velbelio.lizhifu.JobSupport.click;
import static com.velbelio.lizhifu.JobSupport.open;
import static com.velbelio.lizhifu.JobSupport.type;
import static com.velbelio.lizhifu.jobs.vip.Vip.ok;
import static com.velbelio.lizhifu.jobs.vip.Vip.string;
import static com.velbelio.lizhifu.jobs.vip.Vip.text;
import static com.velbelio.lizhifu.jobs.vip.Vip.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MainActivity;
import com.velbelio.lizhifu.activity.rewardreport.PerRewardActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.CurrentSpellActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.MySpellActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellCommonListActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellFriendsActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellRewardActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.SpellTurnOutListActivity;
import com.velbelio.lizhifu.activity.sevenspellgroup.spellturnout.SpellTurnOutActivity;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** My 7-group: group, records, friends, rewards and moving a prize to the main account. */
@RunWith(RobolectricTestRunner.class)
public class MySpellJobTest {

    /**
     * Used both to sign in and inside the User answer, so the sign-in data and the Me tab agree on
     * the same member.
     */
    private static final String MEMBER = "{\"id\":\"1001\",\"phone\":\"13800001111\",\"nickname\":\"小李\",\"zfmm\":\"1\","
            + "\"apply_merchant_status\":\"99\",\"merchant_type\":\"\",\"group_vip_level\":\"1\",\"showLian\":\"0\",\"roleid\":\"0\","
            + "\"ico\":\"\",\"advanced\":{\"jrjl\":\"0.00\",\"alljl\":\"0.00\"}}";
    /**
     * One prize row, reused for every prize list, so each list is expected to show exactly one
     * row.
     */
    private static final String PRIZES = ok("[{\"mobile\":\"13811112222\",\"team_name\":\"B7\",\"prize_amount\":\"10.00\","
            + "\"prize_time\":\"2026-12-01\",\"prize_status\":\"1\"}]");

    private JobSupport server;

    @Before
    public void setUp() throws Exception {
        server = new JobSupport();
        JobSupport.signIn("1001", "tok-1001", MEMBER);
        server.answer(Url.User, ok("{\"userinfo\":" + MEMBER + "}"));
        // A balance of 88.00 that the turn-out screen reads. The no-balance test replaces this
        // answer with one that lacks total_prize_remain.
        server.answer(Url.SpellSurplusAmount, ok("{\"total_prize_remain\":\"88.00\",\"tip\":\"转出后可在商城消费\"}"));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * Opens screen with the intent that was started for it, carrying the extras that the previous
     * click attached.
     */
    private static <T extends Activity> T follow(Class<T> screen) {
        return open(screen, Vip.started(screen));
    }

    /**
     * Waits until the list has an adapter with at least one row and returns the count. It cannot
     * be used on empty lists, which the empty-state test checks by visibility instead.
     */
    private static int rows(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        JobSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list.getAdapter().getItemCount();
    }

    /** The Me tab's "my 7-group" entry. */
    private MySpellActivity mySpell() {
        // The Me tab is chosen by checking its radio button rather than clicking it.
        MainActivity main = open(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.tab_btn_ucenter)).setChecked(true);
        // The grid entry only appears after the user center request has been made, so the test
        // waits for it first.
        JobSupport.idleUntil(() -> server.count(Url.User) > 0);
        AdapterView<?> grid = main.findViewById(R.id.uc_personal_gridview);
        String entry = string(R.string.myspell);
        // The entry is found by its visible text, not a fixed index. The test waits until some
        // grid item shows the myspell string.
        JobSupport.idleUntil(() -> position(grid, entry) >= 0);
        int at = position(grid, entry);
        // Builds the item view and clicks it with the position used as the id. follow then opens
        // the screen this click started.
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
        return follow(MySpellActivity.class);
    }

    /**
     * Linear search that builds each item's view from the adapter without a convert view. Returns
     * -1 when no item contains the title, which keeps the wait above looping.
     */
    private static int position(AdapterView<?> grid, String title) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (hasText(grid.getAdapter().getView(i, null, grid), title)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly. A TextView
     * that does not match returns false at once, and any other view that is not a ViewGroup never
     * matches.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void memberSeesTheGroupAndMovesAPrizeToTheMainAccount() {
        // cur_team_name "A12", total_record "3", friend_num "5" and total_prize_remain "88.00"
        // feed the summary labels asserted below.
        server.answer(Url.SpellMy, ok("{\"cur_team_name\":\"A12\",\"total_record\":\"3\",\"friend_num\":\"5\","
                + "\"total_prize_remain\":\"88.00\",\"reg\":\"1\",\"assreg\":\"1\",\"crew\":\"2\"}"));
        MySpellActivity my = mySpell();
        View group = my.getWindow().getDecorView();
        // The reward label is the one waited on before the other summary labels are checked.
        JobSupport.idleUntil(() -> "88.00".equals(text(group, R.id.spellreward_num_tv)));
        assertEquals(string(R.string.tuannum) + "A12", text(group, R.id.nowspellid_tv));
        assertEquals("3", text(group, R.id.spellrecord_num_tv));
        assertEquals("5", text(group, R.id.spellfriends_num_tv));

        // the current group: leader and members, phones masked
        server.answer(Url.SpellCurrent, ok("{\"reg\":{\"user_name\":\"甲\",\"mobile\":\"13811112222\",\"invite_name\":\"乙\","
                + "\"intvite_mobile\":\"13933334444\"},\"crew1\":{\"user_name\":\"丙\",\"mobile\":\"13755556666\"}}"));
        click(my, R.id.nowspell_ll);
        CurrentSpellActivity current = follow(CurrentSpellActivity.class);
        View members = current.getWindow().getDecorView();
        // Waits on the member name, the last field in the answer, before checking the leader
        // fields.
        JobSupport.idleUntil(() -> text(members, R.id.tuanynameone_tv).endsWith("丙"));
        assertEquals(string(R.string.tuannum) + "A12", text(members, R.id.spellcurrentid_tv));
        assertEquals(string(R.string.nichen) + "甲", text(members, R.id.tuanzname_tv));
        // The phone label is expected to be masked the same way StringUtils.hidePhoneNum masks it.
        assertEquals(StringUtils.hidePhoneNum("13811112222"), text(members, R.id.tuanzphone_tv));
        assertEquals(string(R.string.inviteren) + "乙", text(members, R.id.tuanzinvite_tv));
        assertEquals(string(R.string.nichen) + "丙", text(members, R.id.tuanynameone_tv));

        // my records (list type 0) and my friends
        server.answer(Url.SpellMyRecord, ok("[{\"team_name\":\"A11\",\"in_time\":\"2026-11-01\",\"out_time\":\"2026-11-20\"},"
                + "{\"team_name\":\"A12\",\"in_time\":\"2026-11-21\"}]"));
        click(my, R.id.spellrecord_ll);
        SpellCommonListActivity records = follow(SpellCommonListActivity.class);
        assertEquals(2, rows(records, R.id.spellcommonlist_rv));
        assertEquals(string(R.string.spellrecord), text(records.getWindow().getDecorView(), R.id.title_back_text));
        assertEquals(string(R.string.curyspelltuan) + "2" + string(R.string.ci), text(records.getWindow().getDecorView(), R.id.spelltuannum_tv));

        server.answer(Url.SpellFriendsList, ok("[{\"mobile\":\"13811112222\",\"team_name\":\"B7\",\"curr_team_pos\":\"团员\","
                + "\"out_count\":\"1\",\"recom_user_count\":\"2\"}]"));
        click(my, R.id.spellfriends_ll);
        SpellFriendsActivity friends = follow(SpellFriendsActivity.class);
        assertEquals(1, rows(friends, R.id.spellfriends_rv));
        // The friends list asks for page "1" first.
        assertEquals("1", server.sent(Url.SpellFriendsList).get("page"));
        // The count line uses friend_num 5 from the summary answer, not the single row in this
        // list.
        assertEquals(string(R.string.myspellfriend) + "5" + string(R.string.ren), text(friends.getWindow().getDecorView(), R.id.spellfriendsnum_tv));

        // rewards and each prize list
        server.answer(Url.SpellMyReward, ok("{\"total_prize_remain\":\"88.00\",\"total_prize\":\"100.00\",\"push_prize\":\"10.00\","
                + "\"freeze\":\"5.00\",\"mana_prize\":\"20.00\",\"vip_prize\":\"30.00\"}"));
        click(my, R.id.spellreward_ll);
        SpellRewardActivity reward = follow(SpellRewardActivity.class);
        View sums = reward.getWindow().getDecorView();
        JobSupport.idleUntil(() -> "88.00".equals(text(sums, R.id.spelltotal_num_tv)));
        // The labels map as follows: line reward from push_prize, off reward from mana_prize, the
        // frozen amount from freeze, and friends reward from vip_prize.
        assertEquals("10.00", text(sums, R.id.linereward_num_tv));
        assertEquals("20.00", text(sums, R.id.offreward_num_tv));
        assertEquals("5.00", text(sums, R.id.dongreward_num_tv));
        assertEquals("30.00", text(sums, R.id.friendsreward_num_tv));
        // Parallel arrays: the same index ties an entry view, the endpoint its list asks and its
        // title. The first two entries share SpellPullist.
        int[] entries = {R.id.linereward_ll, R.id.offreward_ll, R.id.dongreward_ll, R.id.friendsreward_ll};
        String[] paths = {Url.SpellPullist, Url.SpellPullist, Url.SpellFreezeList, Url.SpellFriendsPrizeList};
        int[] titles = {R.string.linereward, R.string.offreward, R.string.dongreward, R.string.friendreward};
        for (int i = 0; i < entries.length; i++) {
            String path = paths[i];
            server.answer(path, PRIZES);
            // Because SpellPullist is asked twice, the wait is on the count rising past its value
            // before the click, not on it being above zero.
            int before = server.count(path);
            click(reward, entries[i]);
            SpellCommonListActivity prizes = follow(SpellCommonListActivity.class);
            JobSupport.idleUntil(() -> server.count(path) > before);
            assertEquals(1, rows(prizes, R.id.spellcommonlist_rv));
            assertEquals(string(titles[i]), text(prizes.getWindow().getDecorView(), R.id.title_back_text));
            // Only the two SpellPullist lists send a type, "1" and "2" in entry order.
            if (i < 2) {
                assertEquals(String.valueOf(i + 1), server.sent(path).get("type"));
            }
        }

        // move a prize: more than the balance is refused, then 50.00 with the pay password
        click(reward, R.id.spellrezc_btn);
        SpellTurnOutActivity out = follow(SpellTurnOutActivity.class);
        View form = out.getWindow().getDecorView();
        // The hint reads accountzcamount followed by the 88.00 balance from the setUp answer.
        JobSupport.idleUntil(() -> (string(R.string.accountzcamount) + "88.00").equals(text(form, R.id.turnoutnumhint_tv)));
        assertEquals("转出后可在商城消费", text(form, R.id.spellturnoutnote_tv));
        // 100 is more than the 88.00 balance, so the hint switches to beyondamounthint and the
        // button only shows that text as a toast.
        type(out, R.id.vipturnoutnum_edt, "100");
        assertEquals(string(R.string.beyondamounthint), text(form, R.id.turnoutnumhint_tv));
        click(out, R.id.spellturnout_btn);
        assertTrue(toastIs(string(R.string.beyondamounthint)));
        type(out, R.id.vipturnoutnum_edt, "50.00");
        server.answer(Url.SpellZhuanQuan, ok("{}"));
        click(out, R.id.spellturnout_btn);
        // The pay password is entered after the button click, and only then is the transfer
        // request sent.
        Vip.payPassword("135790");
        Map<String, String> sent = server.sent(Url.SpellZhuanQuan);
        assertEquals("50.00", sent.get("amount"));
        // The password is sent as StringUtils.MD5 of the digits, not as typed.
        assertEquals(StringUtils.MD5("135790"), sent.get("zfmm"));
        // Waits for a showing dialog that has a view with the ckamount text; clicking that view
        // starts the per-reward screen.
        JobSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Vip.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), string(R.string.ckamount)) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        Vip.tap(done.getWindow().getDecorView(), string(R.string.ckamount)).performClick();
        Vip.started(PerRewardActivity.class);

        // the transfer history
        server.answer(Url.SpellToTicketList, ok("{\"total_amount\":\"50.00\",\"list\":[{\"status\":\"已到账\",\"use_amount\":\"50.00\","
                + "\"use_time\":\"2026-12-17\"}]}"));
        // The history entry is on the rewards screen, which is still open after the transfer.
        click(reward, R.id.spellused_ll);
        SpellTurnOutListActivity history = follow(SpellTurnOutListActivity.class);
        assertEquals(1, rows(history, R.id.tuanre_rv));
        // The header is allzcamount + "￥" + total_amount from the answer.
        assertEquals(string(R.string.allzcamount) + "￥50.00", text(history.getWindow().getDecorView(), R.id.tuan_head_tv));
    }

    @Test
    public void turnOutAsksForAnAmountAndShowsARefusal() {
        // Opened directly, so it reads the setUp balance of 88.00. The test waits on the hint
        // ending with that balance.
        SpellTurnOutActivity out = open(SpellTurnOutActivity.class);
        View form = out.getWindow().getDecorView();
        JobSupport.idleUntil(() -> text(form, R.id.turnoutnumhint_tv).endsWith("88.00"));
        click(out, R.id.spellturnout_btn);
        assertTrue(toastIs(string(R.string.sramounthint)));
        // With no amount typed, the button shows sramounthint and opens no popup, so no pay
        // password is asked for.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // "all": the whole balance; the server refuses the pay password
        click(out, R.id.vipquanz_tv);
        // The all button fills in the whole 88.00 balance.
        assertEquals("88.00", text(form, R.id.vipturnoutnum_edt));
        // A refusal with errcode 35. The screen shows the server's message, and no per-reward
        // screen is started.
        server.answer(Url.SpellZhuanQuan, "{\"errcode\":35,\"msg\":\"支付密码错误，还可输入2次\"}");
        click(out, R.id.spellturnout_btn);
        Vip.payPassword("111111");
        assertEquals("88.00", server.sent(Url.SpellZhuanQuan).get("amount"));
        assertTrue(toastIs("支付密码错误，还可输入2次"));
        assertNull(Vip.startedNow(PerRewardActivity.class));
    }

    /** A balance answer without total_prize_remain: an amount typed and tapped asks for the amount again. */
    @Test
    public void turnOutWithNoBalanceInTheAnswerAsksForAnAmount() {
        // This answer has the tip but no balance, so the hint has nothing to wait on and the test
        // waits on the note instead.
        server.answer(Url.SpellSurplusAmount, ok("{\"tip\":\"转出后可在商城消费\"}"));
        SpellTurnOutActivity out = open(SpellTurnOutActivity.class);
        View form = out.getWindow().getDecorView();
        JobSupport.idleUntil(() -> "转出后可在商城消费".equals(text(form, R.id.spellturnoutnote_tv)));
        type(out, R.id.vipturnoutnum_edt, "10");
        click(out, R.id.spellturnout_btn);
        // Without a balance in the answer, even a typed 10 is met with the enter-an-amount toast
        // and no pay popup.
        assertTrue(toastIs(string(R.string.sramounthint)));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void emptyListsShowTheirEmptyState() {
        server.answer(Url.SpellMyRecord, ok("[]"));
        // type "0" makes the common list show records. An empty answer hides the list and shows
        // the empty view.
        SpellCommonListActivity records = open(SpellCommonListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpellCommonListActivity.class).putExtra("type", "0"));
        JobSupport.idleUntil(() -> records.findViewById(R.id.nocommonspell_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, records.findViewById(R.id.spellcommonlist_rv).getVisibility());
        // With no rows, the count line reads curyspelltuan + "0" + ci.
        assertEquals(string(R.string.curyspelltuan) + "0" + string(R.string.ci), text(records.getWindow().getDecorView(), R.id.spelltuannum_tv));

        server.answer(Url.SpellFriendsList, ok("[]"));
        // An empty friends list hides the data area and shows the no-friends view.
        SpellFriendsActivity friends = open(SpellFriendsActivity.class);
        JobSupport.idleUntil(() -> friends.findViewById(R.id.nofriendsspell_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, friends.findViewById(R.id.spellfriendsdata_ll).getVisibility());

        server.answer(Url.SpellToTicketList, ok("{\"total_amount\":\"0.00\",\"list\":[]}"));
        // An empty history list with a 0.00 total hides the data area and shows the empty view.
        SpellTurnOutListActivity history = open(SpellTurnOutListActivity.class);
        JobSupport.idleUntil(() -> history.findViewById(R.id.notuan_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history.findViewById(R.id.tuandata_ll).getVisibility());
    }
}
