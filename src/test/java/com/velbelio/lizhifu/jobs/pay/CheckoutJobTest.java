/*
 * Robolectric tests walk a payment to a merchant from the amount screen through the checkout and
 * each pay channel to the result screen. Each test first registers canned JSON answers per Url on
 * a JobSupport instance, then opens screens, types and taps. It then checks the request parameters
 * recorded for an Url, the toasts, the dialogs and the next started Intent. Each answer must be
 * registered before the tap that sends its request. The sign-in and default answers made in setUp
 * apply to every test, and tearDown closes the JobSupport each time.
 */
package com.velbelio.lizhifu.jobs.pay;

import static com.velbelio.lizhifu.JobSupport.click;
import static com.velbelio.lizhifu.JobSupport.idleUntil;
import static com.velbelio.lizhifu.JobSupport.nextStarted;
import static com.velbelio.lizhifu.JobSupport.open;
import static com.velbelio.lizhifu.JobSupport.toast;
import static com.velbelio.lizhifu.jobs.pay.PaySupport.dialogWith;
import static com.velbelio.lizhifu.jobs.pay.PaySupport.installed;
import static com.velbelio.lizhifu.jobs.pay.PaySupport.payPassword;
import static com.velbelio.lizhifu.jobs.pay.PaySupport.tap;
import static com.velbelio.lizhifu.jobs.pay.PaySupport.tapRow;
import static com.velbelio.lizhifu.jobs.pay.PaySupport.typeKeys;
import static com.velbelio.lizhifu.jobs.pay.PaySupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.ConsumeActivity;
import com.velbelio.lizhifu.activity.FastPaymentActivity;
import com.velbelio.lizhifu.activity.OrderListActivity;
import com.velbelio.lizhifu.activity.SevenActivity;
import com.velbelio.lizhifu.activity.accountsafe.SetPasswordActivity;
import com.velbelio.lizhifu.activity.paycompletion.PayOKActivity;
import com.velbelio.lizhifu.activity.relatedpayment.MerchantczActivity;
import com.velbelio.lizhifu.activity.relatedpayment.TransferActivity;
import com.velbelio.lizhifu.activity.relatedpayment.TransferPreActivity;
import com.velbelio.lizhifu.bean.MyMerchantDetailsBean;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.base.StringUtils;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.ProxySelector;
import java.time.Duration;
import java.util.Map;

import server.PayGateway;

/** Paying a merchant an amount, the checkout, the pay channels and the result screen. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobTest {

    /**
     * Signed-in user for every test; its id matches the "7" passed to signIn.
     */
    static final String USER = "{\"id\":\"7\",\"phone\":\"13800000001\",\"sid\":\"0\",\"nickname\":\"小李\"}";
    /**
     * Merchant 12 as the detail request returns it. user_rb is the rebate rate that scales the
     * amount, so "1" leaves 50 at 50.00. ticket_balance 10 is the merchant voucher that the
     * voucher tick takes off.
     */
    static final String MERCHANT = "{\"errcode\":0,\"msg\":\"\",\"data\":{\"merchant_id\":\"12\",\"m_name\":\"老街小吃\",\"data_img\":\"shop.png\","
            + "\"up_below\":\"2\",\"user_rb\":\"1\",\"user_ispay\":{\"u_mer_ispay\":1,\"ticket_balance\":10}}}";
    /**
     * Channel rows in list order, so a row position maps to a paytype: 0→"0", 1→"4", 2→"1", 3→"6",
     * 4→"10", 5→"5". The zftype checks after payWith rely on this order.
     */
    static final String CHANNELS = "[{\"paytype\":\"0\",\"title\":\"支付宝\"},{\"paytype\":\"4\",\"title\":\"微信\"},"
            + "{\"paytype\":\"1\",\"title\":\"快捷支付\"},{\"paytype\":\"6\",\"title\":\"微信支付(威富通)\"},"
            + "{\"paytype\":\"10\",\"title\":\"银行卡支付\"},{\"paytype\":\"5\",\"title\":\"七拼支付\"}]";

    /**
     * Builds the pay-info answer. zfmm "1" means a voucher pay password is set and "0" means none,
     * as the set-password test shows. grquan and sjquan are the personal and merchant voucher
     * balances the voucher ticks subtract. zfcwcs is left at 5 in every call.
     */
    static String payinfo(String zfmm, String grquan, String sjquan) {
        return "{\"errcode\":0,\"msg\":\"\",\"data\":{\"userinfo\":{\"zfmm\":\"" + zfmm + "\",\"zfcwcs\":5,\"grquan\":\"" + grquan + "\","
                + "\"sjquan\":\"" + sjquan + "\",\"bankcard\":\"\",\"showLian\":\"0\",\"lian\":\"0\",\"zxChain\":\"0\",\"show_parter_quan\":\"0\","
                + "\"parter_quan\":\"0\",\"rc_ticket_show\":\"0\",\"rc_ticket\":\"0\"},\"pay_type\":{\"qrateintro\":\"支付说明\","
                + "\"ptinfo\":" + CHANNELS + "}}}";
    }

    /**
     * Answer to order creation for order P2002. type is the channel's paytype and char is what
     * that channel receives: an Alipay order string, a WeChat prepay id, a token or a page URL.
     */
    static String order(String payType, String charx) {
        return "{\"errcode\":0,\"msg\":\"\",\"data\":{\"orderid\":\"P2002\",\"payinfo\":{\"type\":\"" + payType + "\",\"char\":\"" + charx + "\"}}}";
    }

    /**
     * Order-detail answer with status 0, which the result screen shows as "支付失败". Tests swap
     * status to 1 for a paid order and swap sid for other merchants.
     */
    static final String NOT_PAID_ORDER = "{\"errcode\":0,\"msg\":\"\",\"data\":{\"packetinfo\":\"\",\"orderinfo\":{\"sid\":\"12\","
            + "\"orderid\":\"P2002\",\"data_img\":\"\",\"sname\":\"老街小吃\",\"amount\":\"50.00\",\"pay_time\":\"\",\"status\":0,\"zftype\":\"0\"}}}";

    /**
     * Recreated in setUp for each test, so canned answers and recorded requests do not carry over
     * between tests.
     */
    private JobSupport app;
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        app = new JobSupport();
        // The token "tok9" is later found in the order request's "timestamp" parameter, so that
        // field carries the sign-in token.
        JobSupport.signIn("7", "tok9", USER);
        // Registered before any screen opens, because each screen fetches its data as soon as it
        // is created.
        app.answer(Url.Explain, "{\"shmd_quan_on\":\"1\"}");
        app.answer(Url.DetailSh, MERCHANT);
        app.answer(Url.Payinfo, payinfo("1", "30.00", "20.00"));
        app.answer(Url.OrderDetails, NOT_PAID_ORDER);
    }

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    /**
     * Reads the pay button, whose text encodes the amount still to pay. It reads "支付 ￥:x" before
     * any voucher is ticked and "确认支付 ￥:x" after.
     */
    static String buttonText(TransferActivity pay) {
        return ((Button) pay.findViewById(R.id.transfer_enter_btn)).getText().toString();
    }

    /** The amount screen for the merchant a scan found (the scan hands over the sid). */
    TransferPreActivity amountScreen() {
        // Only the sid is handed over, so the merchant name must come from the detail request. The
        // wait below holds until that answer has been shown.
        TransferPreActivity pre = open(TransferPreActivity.class,
                new Intent(context, TransferPreActivity.class).putExtra("sid", "12"));
        TextView name = pre.findViewById(R.id.transfer2_name_text);
        idleUntil(() -> name.getText().length() > 0);
        assertEquals("向 老街小吃 付款", name.getText().toString());
        assertEquals("12", app.sent(Url.DetailSh).get("id"));
        return pre;
    }

    /** The checkout as the amount screen opens it, once the merchant's rebate rate has come. */
    TransferActivity checkout(Intent intent) {
        TransferActivity pay = open(TransferActivity.class, intent);
        TextView merchantVoucher = pay.findViewById(R.id.transfer_voucher_text);
        // Waits for two separate loads: the voucher text from the merchant detail, and the channel
        // rows from pay info. Reading the button or tapping a row before both arrive would see an
        // empty screen.
        idleUntil(() -> merchantVoucher.getText().length() > 0 && ((ListView) pay.findViewById(R.id.transfer_lv)).getCount() > 0);
        return pay;
    }

    TransferActivity checkout(String money) {
        // Mirrors the extras the amount screen puts on its Intent, plus onoff and cash, so a test
        // can start at the checkout directly.
        return checkout(new Intent(context, TransferActivity.class).putExtra("money", money).putExtra("sid", "12")
                .putExtra("headimg", "shop.png").putExtra("sname", "老街小吃").putExtra("zflb", "0").putExtra("onoff", "1")
                .putExtra("cash", "cash"));
    }

    /** Picks a pay channel and pays (no vouchers, so no pay password). */
    Map<String, String> payWith(TransferActivity pay, int channel, String answer) {
        tapRow((ListView) pay.findViewById(R.id.transfer_lv), channel);
        // The answer is set after the row tap but before the button click, because the click is
        // what sends the order request.
        app.answer(Url.CreateOrder, answer);
        click(pay, R.id.transfer_enter_btn);
        return app.sent(Url.CreateOrder);
    }

    /** The result screen for an order the server reports not paid; it leads to the order list. */
    Intent showsNotPaid(Intent result) {
        // The caller passes the Intent the pay step started; its target must be the result screen
        // before it is opened.
        assertEquals(PayOKActivity.class.getName(), result.getComponent().getClassName());
        PayOKActivity ok = open(PayOKActivity.class, result);
        assertEquals("P2002", app.sent(Url.OrderDetails).get("orderid"));
        TextView text = ok.findViewById(R.id.po_result_text);
        idleUntil(() -> text.getText().length() > 0);
        assertEquals("支付失败", text.getText().toString());
        assertEquals("订单查询  >", ((TextView) ok.findViewById(R.id.title_right)).getText().toString());
        // For an unpaid order the title-right action leads to the order list. In the paid test
        // with a packet it leads to ConsumeActivity instead.
        click(ok, R.id.title_right);
        Intent orders = nextStarted();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        return orders;
    }

    @Test
    public void j18j19PayMerchantPaidInFullByVouchers() {
        TransferPreActivity pre = amountScreen();
        typeKeys((TextView) pre.findViewById(R.id.transfer2_num_edt), "50");
        click(pre, R.id.transfer2_enter_btn);
        Intent next = nextStarted();
        assertEquals(TransferActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("zflb"));
        assertEquals("50", next.getStringExtra("money"));
        assertEquals("12", next.getStringExtra("sid"));
        assertEquals("老街小吃", next.getStringExtra("sname"));
        // The amount screen finishes itself once it hands over to the checkout, so back does not
        // return to it.
        assertTrue(pre.isFinishing());

        TransferActivity pay = checkout(next);
        assertEquals("支付 ￥:50.00", buttonText(pay));
        assertEquals("12", app.sent(Url.Payinfo).get("sid"));
        // Voucher arithmetic: 50.00 − personal 30.00 = 20.00, then − merchant 20.00 = 0.00, so
        // vouchers cover the whole amount.
        click(pay, R.id.transfer_perquan_img);
        assertEquals("确认支付 ￥:20.00", buttonText(pay));
        click(pay, R.id.transfer_shquan_img);
        assertEquals("确认支付 ￥:0.00", buttonText(pay));

        // quanzf "1" marks an order paid fully by vouchers. No outside channel is involved, and
        // the next Intent goes straight to the result screen.
        app.answer(Url.CreateOrder, "{\"errcode\":0,\"msg\":\"\",\"data\":{\"orderid\":\"P1001\",\"quanzf\":\"1\"}}");
        click(pay, R.id.transfer_enter_btn);
        // Ticked vouchers make the pay button ask for the six-digit keypad password. The order
        // request is sent only after the digits are keyed in.
        payPassword("246810");
        Map<String, String> sent = app.sent(Url.CreateOrder);
        assertEquals("50", sent.get("amount"));
        assertEquals("12", sent.get("sid"));
        assertEquals("0", sent.get("zflb"));
        assertEquals("0", sent.get("zftype"));
        assertEquals("1", sent.get("grquan"));
        assertEquals("1", sent.get("sjquan"));
        assertEquals("0", sent.get("zyquan"));
        assertEquals("0", sent.get("rc_ticket"));
        // The password travels only as its MD5 hash, never as typed.
        assertEquals(StringUtils.MD5("246810"), sent.get("zfmm"));
        assertEquals("tok9", sent.get("timestamp"));
        Intent result = nextStarted();
        assertEquals(PayOKActivity.class.getName(), result.getComponent().getClassName());
        // The order id is kept in shared preferences; the result screen then asks for the details
        // of this order.
        assertEquals("P1001", SharedPreferenceUtil.receiveData(context, "orderid", ""));

        // Order answer with a packet (id 9, type 1) and status 1. The result screen shows success
        // and the amount, and its title-right action opens ConsumeActivity.
        app.answer(Url.OrderDetails, "{\"errcode\":0,\"msg\":\"\",\"data\":{\"packetinfo\":{\"id\":\"9\",\"packet_type\":\"1\"},"
                + "\"orderinfo\":{\"sid\":\"12\",\"orderid\":\"P1001\",\"data_img\":\"\",\"sname\":\"老街小吃\",\"amount\":\"50.00\","
                + "\"pay_time\":\"2024-05-01 12:00\",\"status\":1,\"zftype\":\"0\"}}}");
        PayOKActivity ok = open(PayOKActivity.class, result);
        assertEquals("P1001", app.sent(Url.OrderDetails).get("orderid"));
        TextView text = ok.findViewById(R.id.po_result_text);
        idleUntil(() -> text.getText().length() > 0);
        assertEquals("支付成功", text.getText().toString());
        assertEquals("￥50.00", ((TextView) ok.findViewById(R.id.po_moeney_text)).getText().toString());
        click(ok, R.id.title_right);
        Intent lottery = nextStarted();
        assertEquals(ConsumeActivity.class.getName(), lottery.getComponent().getClassName());
        open(ConsumeActivity.class, lottery);
        // The claim request repeats the packet's id as rid and its packet_type as type.
        Map<String, String> claim = app.sent(Url.Insert);
        assertEquals("9", claim.get("rid"));
        assertEquals("1", claim.get("type"));
    }

    @Test
    public void amountScreenRefusesAmountsUnderOneAndKeepsTwoDecimals() {
        TransferPreActivity pre = amountScreen();
        TextView amount = pre.findViewById(R.id.transfer2_num_edt);
        // With an empty field the click only toasts, and with 0.5 it toasts the 1-yuan minimum.
        // The null check below shows that neither started a screen.
        click(pre, R.id.transfer2_enter_btn);
        assertEquals("请输入支付金额", toast());
        typeKeys(amount, "0.5");
        click(pre, R.id.transfer2_enter_btn);
        assertEquals("支付金额最小为1元", toast());
        assertNull(shadowOf(context).getNextStartedActivity());

        // Cleared first because typeKeys appends key by key.
        amount.setText("");
        typeKeys(amount, "12.345");
        // The third decimal key is dropped as it is typed: 12.345 → 12.34, and that is the amount
        // handed on.
        assertEquals("12.34", amount.getText().toString());
        click(pre, R.id.transfer2_enter_btn);
        assertEquals("12.34", nextStarted().getStringExtra("money"));
    }

    @Test
    public void vouchersAddUpOnTheMerchantRebateRate() {
        // Rate 0.9 turns 100 into 90.00. The ticks then take 10 (merchant voucher balance) → 80,
        // 30 (personal) → 50, 20 (merchant) → 30. Unticking the personal voucher gives 30 back →
        // 60.
        app.answer(Url.DetailSh, MERCHANT.replace("\"user_rb\":\"1\"", "\"user_rb\":\"0.9\""));
        TransferActivity pay = checkout("100");
        assertEquals("支付 ￥:90.00", buttonText(pay));
        click(pay, R.id.transfer_voucher_img);
        assertEquals("确认支付 ￥:80.00", buttonText(pay));
        click(pay, R.id.transfer_perquan_img);
        assertEquals("确认支付 ￥:50.00", buttonText(pay));
        click(pay, R.id.transfer_shquan_img);
        assertEquals("确认支付 ￥:30.00", buttonText(pay));
        click(pay, R.id.transfer_perquan_img);
        assertEquals("确认支付 ￥:60.00", buttonText(pay));
    }

    @Test
    public void voucherNeedsABalanceAndAPayPassword() {
        // No pay password and no personal balance, but a merchant balance of 20.
        app.answer(Url.Payinfo, payinfo("0", "0", "20.00"));
        TransferActivity pay = checkout("50");
        click(pay, R.id.transfer_perquan_img);
        // Ticking a voucher with a zero balance only toasts; the amount stays unchanged.
        assertEquals("您还未获得个人58券", toast());
        click(pay, R.id.transfer_shquan_img);
        assertEquals("确认支付 ￥:30.00", buttonText(pay));
        // A ticked voucher without a pay password opens a dialog that leads to
        // SetPasswordActivity. No order request is sent.
        click(pay, R.id.transfer_enter_btn);
        tap(dialogWith("您还未设置券的支付密码，请设置后再使用"), "去设置");
        assertEquals(SetPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, app.count(Url.CreateOrder));
    }

    @Test
    public void wrongPayPasswordShowsItsMessageUntilNoTriesAreLeft() {
        TransferActivity pay = checkout("50");
        click(pay, R.id.transfer_perquan_img);
        // Error 35 carries the server's message, which the screen toasts as is. Here it says no
        // tries are left.
        app.answer(Url.CreateOrder, "{\"errcode\":35,\"msg\":\"支付密码错误，还可输入0次\",\"errmsg\":0}");
        click(pay, R.id.transfer_enter_btn);
        payPassword("111111");
        assertEquals(StringUtils.MD5("111111"), app.sent(Url.CreateOrder).get("zfmm"));
        assertEquals("支付密码错误，还可输入0次", toast());
        assertNull(shadowOf(context).getNextStartedActivity());

        // After that answer the next click toasts the limit and sends nothing, so the request
        // count stays at 1.
        click(pay, R.id.transfer_enter_btn);
        assertEquals("输入支付密码错误次数已达上限，无法使用券支付！", toast());
        assertEquals(1, app.count(Url.CreateOrder));
    }

    @Test
    public void alipayIsHandedTheOrderAndTheUnpaidOrderShowsFailed() {
        // Only the JobSupport server's host stays reachable, so the Alipay SDK's own network calls
        // fail fast instead of leaving the machine.
        ProxySelector before = PaySupport.blockOutsideHosts(app.server.getHostName());
        try {
            TransferActivity pay = checkout("50");
            // the phone has been on for an hour: the SDK answers 5000 "repeated request" within 3 s of
            // its last pay call by uptime, and Robolectric's uptime starts near 0 in each test
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
            // Row 0 is Alipay, paytype "0". With no voucher ticked, zfmm is not sent at all.
            Map<String, String> sent = payWith(pay, 0, order("0", "app_id=2021000000000001&biz_content=%7B%7D&sign=abc"));
            assertEquals("0", sent.get("zftype"));
            assertEquals("0", sent.get("grquan"));
            assertFalse(sent.containsKey("zfmm"));
            assertEquals("P2002", SharedPreferenceUtil.receiveData(context, "orderid", ""));
            // without the Alipay app the SDK tries its own gateway, is refused, and answers 4000 (failed)
            Intent result = nextStarted();
            assertEquals("4000", result.getStringExtra("resultState"));
            open(OrderListActivity.class, showsNotPaid(result));
            // The order list opened from the result screen asks for list type 9.
            assertEquals("9", app.sent(Url.OrderList).get("type"));
        } finally {
            // The SDK's worker threads are awaited before the old selector is restored, so none of
            // them still running meets the real network.
            PaySupport.awaitNoThreadIn("com.alipay.");
            ProxySelector.setDefault(before);
        }
    }

    @Test
    public void weChatNeedsWeChatAndItsAnswerComesBackThroughTheEntryScreen() {
        TransferActivity pay = checkout("50");
        // WeChat is row 1. Without the WeChat package the checkout only shows a dialog, and no
        // order request is sent.
        tapRow((ListView) pay.findViewById(R.id.transfer_lv), 1);
        click(pay, R.id.transfer_enter_btn);
        dialogWith("您未安装微信客户端，请选择其他支付方式！");
        assertEquals(0, app.count(Url.CreateOrder));

        installed("com.tencent.mm");
        assertEquals("4", payWith(pay, 1, order("4", "wx-prepay-1")).get("zftype"));
        // WeChat answers the pay request "cancelled" through its message channel, as the real app does
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancelled.prepayId = "wx-prepay-1";
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = context.getPackageName();
        answer.targetClassName = WXPayEntryActivity.class.getName();
        answer.content = "weixin://sendresp?appid=" + Url.WX_APPID;
        answer.launchMode = 0;
        answer.bundle = new Bundle();
        cancelled.toBundle(answer.bundle);
        assertTrue(MMessageActV2.send(context, answer));
        // The token extra is added to the Intent MMessageActV2 started before the entry screen
        // opens. The entry screen then finishes and starts the result screen with the errCode.
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, nextStarted().putExtra("wx_token_key", "com.tencent.mm.openapi.token"));
        assertTrue(entry.isFinishing());
        Intent result = nextStarted();
        // "-2" is the user-cancel code, passed on as a string.
        assertEquals("-2", result.getStringExtra("errCode"));
        showsNotPaid(result);
    }

    @Test
    public void swiftPassIsHandedTheOrderAndAnswersNotPaid() {
        installed("com.tencent.mm");
        TransferActivity pay = checkout("50");
        // Row 3 is paytype 6. The handover ends with a result Intent carrying errCode "-2", and
        // the checkout finishes.
        assertEquals("6", payWith(pay, 3, order("6", "SWIFT-TOKEN-1")).get("zftype"));
        Intent result = nextStarted();
        assertEquals(PayOKActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("-2", result.getStringExtra("errCode"));
        assertTrue(pay.isFinishing());
    }

    /** The merchant entry fee (sid 55, as the micro-shop form hands it over) not paid: no fee is submitted. */
    @Test
    public void unpaidEntryFeeIsNotSubmittedAsPaid() {
        installed("com.tencent.mm");
        // A form bean whose up_below is "wei", together with flag "gjwd" and zflb "5", makes this
        // an entry-fee payment for merchant 55.
        MyMerchantDetailsBean shop = new MyMerchantDetailsBean();
        shop.setM_name("小王微店");
        shop.setUp_below("wei");
        Intent intent = new Intent(context, TransferActivity.class).putExtra("bean", shop).putExtra("money", "3000")
                .putExtra("sid", "55").putExtra("sname", "58生活圈").putExtra("zflb", "5").putExtra("sjtjr", "").putExtra("flag", "gjwd");
        TransferActivity pay = open(TransferActivity.class, intent);
        idleUntil(() -> ((ListView) pay.findViewById(R.id.transfer_lv)).getCount() > 0);
        assertEquals("6", payWith(pay, 3, order("6", "SWIFT-TOKEN-2")).get("zftype"));
        assertEquals("55", app.sent(Url.CreateOrder).get("sid"));
        app.answer(Url.OrderDetails, NOT_PAID_ORDER.replace("\"sid\":\"12\"", "\"sid\":\"55\""));
        app.answer(Url.MCharge, "{\"errcode\":0,\"msg\":\"\"}");
        PayOKActivity ok = open(PayOKActivity.class, nextStarted());
        TextView text = ok.findViewById(R.id.po_result_text);
        idleUntil(() -> text.getText().length() > 0);
        assertEquals("支付失败", text.getText().toString());
        // Gives any fee submission half a second to happen before checking that none was made and
        // that no success dialog appeared.
        JobSupport.idle(500);
        assertEquals("entry fee submitted", 0, app.count(Url.MCharge));
        Dialog latest = ShadowDialog.getLatestDialog();
        // withText returns null when the dialog lacks the text, so this passes when there is no
        // dialog or the latest one does not show the success message.
        assertNull("fee dialog shown", latest == null ? null : withText(latest.getWindow().getDecorView(), "入驻费提交成功，请等待审核"));
    }

    /** The fee of an application already made, paid from the merchant screens, which hand over no form. */
    @Test
    public void entryFeePaidLaterMakesItsOrder() {
        installed("com.tencent.mm");
        Intent intent = new Intent(context, TransferActivity.class).putExtra("sid", "55").putExtra("money", "3000")
                .putExtra("headimg", "").putExtra("sname", "58生活圈").putExtra("zflb", "5");
        TransferActivity pay = open(TransferActivity.class, intent);
        idleUntil(() -> ((ListView) pay.findViewById(R.id.transfer_lv)).getCount() > 0);
        // Without a bean, the order still carries pay type zflb "5" and the full 3000.
        Map<String, String> sent = payWith(pay, 3, order("6", "SWIFT-TOKEN-3"));
        assertEquals("5", sent.get("zflb"));
        assertEquals("3000", sent.get("amount"));
    }

    /** A partner voucher ticked and unticked: the channel then shown as chosen is the one paid with. */
    @Test
    public void afterAVoucherIsUntickedTheShownChannelPays() {
        // Both voucher balances are zero, and a partner voucher of 5 is shown, so its tick takes
        // 50 to 45.
        app.answer(Url.Payinfo, payinfo("1", "0", "0").replace("\"show_parter_quan\":\"0\",\"parter_quan\":\"0\"",
                "\"show_parter_quan\":\"1\",\"parter_quan\":\"5\""));
        TransferActivity pay = checkout("50");
        // Row 3 has paytype 6, but the order below is expected with zftype "0", the first row's
        // paytype. What is paid with is the channel shown after the untick.
        tapRow((ListView) pay.findViewById(R.id.transfer_lv), 3);
        click(pay, R.id.transfer_parterq_img);
        assertEquals("确认支付 ￥:45.00", buttonText(pay));
        click(pay, R.id.transfer_parterq_img);
        // A failing order answer keeps the test on the checkout once the request is recorded.
        app.answer(Url.CreateOrder, "{\"errcode\":1,\"msg\":\"下单失败\"}");
        click(pay, R.id.transfer_enter_btn);
        assertEquals("0", app.sent(Url.CreateOrder).get("zftype"));
    }

    /** A balance top-up paid through WeChat, then an entry fee paid: the fee is still submitted for review. */
    @Test
    public void aTopUpDoesNotStopALaterEntryFeeBeingSubmitted() {
        // The top-up screen loads its channel rows from the Paytype request, which reuses the same
        // channel list.
        app.answer(Url.Paytype, "{\"errcode\":0,\"data\":{\"ptinfo\":" + CHANNELS + "}}");
        MerchantczActivity topUp = open(MerchantczActivity.class, new Intent(context, MerchantczActivity.class).putExtra("sid", "300"));
        ListView channels = topUp.findViewById(R.id.cz_lv);
        idleUntil(() -> channels.getCount() > 0);
        // Position 1 is WeChat, paytype "4", as in the checkout.
        channels.performItemClick(null, 1, 1);
        JobSupport.type(topUp, R.id.cz_num_edt, "100");
        app.answer(Url.CreateOrder, order("4", "wx-prepay-2"));
        click(topUp, R.id.cz_enter_btn);
        assertEquals("300", app.sent(Url.CreateOrder).get("sid"));
        // The WX_PAY broadcast with errCode "0" stands in for WeChat reporting success to the
        // top-up screen. The success makes it open the result screen.
        context.sendBroadcast(new Intent("android.intent.action.WX_PAY").putExtra("errCode", "0"));
        String paid = NOT_PAID_ORDER.replace("\"status\":0", "\"status\":1");
        app.answer(Url.OrderDetails, paid.replace("\"sid\":\"12\"", "\"sid\":\"300\""));
        // The order details answer status 1 for sid 300, so the top-up result reads as paid.
        TextView topUpResult = open(PayOKActivity.class, nextStarted()).findViewById(R.id.po_result_text);
        idleUntil(() -> topUpResult.getText().length() > 0);
        assertEquals("支付成功", topUpResult.getText().toString());

        app.answer(Url.OrderDetails, paid.replace("\"sid\":\"12\"", "\"sid\":\"55\""));
        app.answer(Url.MCharge, "{\"errcode\":0,\"msg\":\"\"}");
        // A second result screen is opened with no extras, for a paid order of merchant 55. The
        // earlier top-up must not keep it from submitting the entry fee.
        open(PayOKActivity.class, new Intent(context, PayOKActivity.class));
        // The submission happens after the details load, so the test waits until exactly one
        // MCharge request is recorded.
        idleUntil(() -> app.count(Url.MCharge) == 1);
        assertEquals(1, app.count(Url.MCharge));
    }

    @Test
    public void sdkGatewayIsHandedTheOrderAndAnswersNotPaid() throws Exception {
        PayGateway gateway = new PayGateway(0);
        // The system property points the payment SDK at the local gateway, and it is cleared in
        // finally so later tests do not see it.
        System.setProperty("prisalia.api_url", gateway.url());
        try {
            installed("com.tencent.mm");
            TransferActivity pay = checkout("50");
            assertEquals("1", payWith(pay, 2, order("1", "TOKEN-P2002")).get("zftype"));
            // Row 2 is paytype "1". The gateway's answer makes the checkout toast "未支付" and start
            // nothing.
            assertEquals("未支付", toast());
            // The token from the order answer reaches the gateway inside its XML request body.
            assertTrue(gateway.lastXml.contains("<tokenId>TOKEN-P2002</tokenId>"));
            assertNull(shadowOf(context).getNextStartedActivity());
            assertFalse(pay.isFinishing());
        } finally {
            System.clearProperty("prisalia.api_url");
            gateway.stop();
        }
    }

    @Test
    public void webChannelsOpenTheirPagesAndLeavingThemIsNotPaid() {
        TransferActivity pay = checkout("50");
        // Row 4 is the bank card channel, paytype "10". It first asks for a card number in a
        // dialog.
        tapRow((ListView) pay.findViewById(R.id.transfer_lv), 4);
        click(pay, R.id.transfer_enter_btn);
        android.app.AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
        TextView number = card.findViewById(R.id.dialog_add_edit);
        // A four-digit number is rejected with a toast.
        number.setText("6222");
        card.findViewById(R.id.dialog_enter_btn).performClick();
        assertEquals("银行卡号信息有误", toast());
        String page = app.base() + "h5/quickpay?order=P2002";
        // The answer is registered before the valid number is confirmed, because that confirmation
        // sends the order with the card number.
        app.answer(Url.CreateOrder, order("10", page));
        number.setText("6222020200112233445");
        card.findViewById(R.id.dialog_enter_btn).performClick();
        Map<String, String> sent = app.sent(Url.CreateOrder);
        assertEquals("10", sent.get("zftype"));
        assertEquals("6222020200112233445", sent.get("bankcard"));
        Intent web = nextStarted();
        assertEquals(FastPaymentActivity.class.getName(), web.getComponent().getClassName());
        FastPaymentActivity quick = open(FastPaymentActivity.class, web);
        WebView view = quick.findViewById(R.id.fastpay_web);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        // The page's client handles a load of the close URL with the order id, and this finishes
        // the web screen.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://api.payhost.example/pay/api/order/ghtclose?orderid=P2002");
        JobSupport.idle(200);
        assertTrue(quick.isFinishing());
        Intent result = nextStarted();
        // Leaving the web page gives an empty errCode, which still leads to the not-paid result.
        assertEquals("", result.getStringExtra("errCode"));
        showsNotPaid(result);

        TransferActivity again = checkout("50");
        String seven = app.base() + "h5/seven?order=P2003";
        // Row 5 is paytype "5". Its order answer's URL opens in SevenActivity's web view.
        payWith(again, 5, order("5", seven));
        Intent sevenPage = nextStarted();
        assertEquals(SevenActivity.class.getName(), sevenPage.getComponent().getClassName());
        SevenActivity sevenScreen = open(SevenActivity.class, sevenPage);
        assertEquals(seven, shadowOf((WebView) sevenScreen.findViewById(R.id.xy_web)).getLastLoadedUrl());
        // Going back from that page only finishes SevenActivity. The checkout stays open and no
        // result screen is started.
        click(sevenScreen, R.id.title_back_ly);
        assertTrue(sevenScreen.isFinishing());
        assertFalse(again.isFinishing());
        assertNull(shadowOf(context).getNextStartedActivity());
    }
}
