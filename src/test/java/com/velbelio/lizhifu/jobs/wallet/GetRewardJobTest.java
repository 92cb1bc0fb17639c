/*
 * Exercises the reward request screen, GetRewardActivity, against canned JobSupport replies,
 * signing in once in setUp. The first test reaches the screen from the floating button of a
 * CommonWebActivity mall page and picks a shop from a ShopsYX popup. It then trips each
 * required-field toast in turn and checks the getReward parameters on a refused reply, which keeps
 * the screen open, and on an accepted one, which finishes it. The second test opens the screen
 * with the shop passed as extras. It checks how the amount field reshapes typed input and that an
 * over-long order number is refused before any request.
 */
package com.velbelio.lizhifu.jobs.wallet;

import static com.velbelio.lizhifu.jobs.wallet.Screens.follow;
import static com.velbelio.lizhifu.jobs.wallet.Screens.text;
import static com.velbelio.lizhifu.jobs.wallet.Screens.toastShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.CommonWebActivity;
import com.velbelio.lizhifu.activity.GetRewardActivity;
import com.velbelio.lizhifu.utils.net.Url;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** "I want a reward" for an online-shop order. */
@RunWith(RobolectricTestRunner.class)
public class GetRewardJobTest {

    private JobSupport net;

    @Before
    public void setUp() throws Exception {
        net = new JobSupport();
        // Both tests need a session, so sign-in lives here rather than in each test.
        Screens.signIn(net, Screens.USER);
    }

    @After
    public void tearDown() throws Exception {
        net.close();
    }

    @Test
    public void aRewardIsAskedForAnOrderOfAChosenShop() {
        // the web mall page and its floating reward button
        Intent page = new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
                .putExtra("type", "58").putExtra("url", net.base() + "mall");
        CommonWebActivity web = JobSupport.open(CommonWebActivity.class, page);
        ViewGroup frame = web.findViewById(R.id.webcomon);
        // Drains earlier starts so nextStarted returns the one the button click starts.
        Screens.drain();
        ((ImageView) frame.getChildAt(frame.getChildCount() - 1)).performClick();
        GetRewardActivity ask = follow(JobSupport.nextStarted(), GetRewardActivity.class);

        // Validation runs shop, order number, phone, amount; each click with the next field still
        // empty yields that field's toast, so the fields are filled in this order.
        JobSupport.click(ask, R.id.gw_enter_btn);
        toastShown("请选择商户");
        net.answer(Url.ShopsYX, "{\"errcode\":0,\"data\":[{\"m_name\":\"甲店\",\"go_lookid\":\"11\"},{\"m_name\":\"乙店\",\"go_lookid\":\"22\"}]}");
        JobSupport.click(ask, R.id.gw_choose_ly);
        // Reads the recorded ShopsYX request; its return value is not used.
        net.sent(Url.ShopsYX);
        Screens.pickIn(Screens.popup(), "乙店");
        assertEquals("乙店", text(ask, R.id.gw_name_text));

        JobSupport.click(ask, R.id.gw_enter_btn);
        toastShown("请输入订单号");
        JobSupport.type(ask, R.id.gw_order_edt, "TB20240501001");
        JobSupport.click(ask, R.id.gw_enter_btn);
        toastShown("请输入手机号");
        JobSupport.type(ask, R.id.gw_phone_edt, "13900139000");
        JobSupport.click(ask, R.id.gw_enter_btn);
        toastShown("请输入订单金额");
        JobSupport.type(ask, R.id.gw_money_edt, "12.345");
        // Input past two decimals is cut: "12.345" stays "12.34", and that value is what
        // orderamount carries.
        assertEquals("12.34", text(ask, R.id.gw_money_edt));
        // This tap is what makes orderstatus "1"; the second test never taps it and sends "0".
        JobSupport.click(ask, R.id.gw_yes_img);

        net.answer(Url.getReward, "{\"errcode\":2,\"msg\":\"订单已申请过奖励\"}");
        JobSupport.click(ask, R.id.gw_enter_btn);
        Map<String, String> sent = net.sent(Url.getReward);
        // "22" is the go_lookid of the second shop picked from the popup, not its name.
        assertEquals("22", sent.get("sid"));
        assertEquals("TB20240501001", sent.get("orderid"));
        assertEquals("13900139000", sent.get("tel"));
        assertEquals("12.34", sent.get("orderamount"));
        assertEquals("1", sent.get("orderstatus"));
        toastShown("订单已申请过奖励");
        // A nonzero errcode shows the server msg and leaves the screen open; errcode 0 below
        // finishes it.
        assertFalse(ask.isFinishing());

        net.answer(Url.getReward, "{\"errcode\":0,\"msg\":\"ok\"}");
        JobSupport.click(ask, R.id.gw_enter_btn);
        toastShown("申请已提交，等待商家确认");
        assertTrue(ask.isFinishing());
    }

    @Test
    public void theAmountAndOrderNumberAreKeptInShape() {
        Intent fromShop = new Intent(RuntimeEnvironment.getApplication(), GetRewardActivity.class)
                .putExtra("sname", "丙店").putExtra("sid", "33");
        GetRewardActivity ask = JobSupport.open(GetRewardActivity.class, fromShop);
        assertEquals("丙店", text(ask, R.id.gw_name_text));
        // Each type call replaces the field text: "05" becomes "5", "00" becomes "0", a lone "."
        // is cleared, and "0128" becomes "128".
        JobSupport.type(ask, R.id.gw_money_edt, "05");
        assertEquals("5", text(ask, R.id.gw_money_edt));
        JobSupport.type(ask, R.id.gw_money_edt, "00");
        assertEquals("0", text(ask, R.id.gw_money_edt));
        JobSupport.type(ask, R.id.gw_money_edt, ".");
        assertEquals("", text(ask, R.id.gw_money_edt));
        // Only the leading zero goes; the digits after it stay.
        JobSupport.type(ask, R.id.gw_money_edt, "0128");
        assertEquals("128", text(ask, R.id.gw_money_edt));
        JobSupport.type(ask, R.id.gw_phone_edt, "13900139000");
        // This 31-character order number is refused with a toast, and the count below shows no
        // getReward request went out; the 6-character one later passes.
        JobSupport.type(ask, R.id.gw_order_edt, "1234567890123456789012345678901");
        JobSupport.click(ask, R.id.gw_enter_btn);
        toastShown("订单号不存在，请重新输入");
        assertEquals(0, net.count(Url.getReward));

        JobSupport.type(ask, R.id.gw_order_edt, "123456");
        net.answer(Url.getReward, "{\"errcode\":0,\"msg\":\"ok\"}");
        JobSupport.click(ask, R.id.gw_enter_btn);
        Map<String, String> sent = net.sent(Url.getReward);
        // sid comes from the intent extra, since no shop was picked in this test.
        assertEquals("33", sent.get("sid"));
        assertEquals("128", sent.get("orderamount"));
        assertEquals("0", sent.get("orderstatus"));
    }
}
