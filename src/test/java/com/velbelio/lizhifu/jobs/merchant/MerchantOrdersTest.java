/*
 * Tests the merchant's order screens with Robolectric. setUp signs in user 8 and answers the
 * online-order list with ORDER and the in-store list with order B77. Each test then opens
 * MerchantOrdersActivity or MerolOrderDetailsActivity, taps through tabs, rows, dialogs and
 * popups, and checks the requests sent and the screens started. One test ships a pending order
 * with a picked courier and a number read by the camera scanner; one shows and edits the tracking
 * of a shipped order; one agrees a refund, opens a shared order and audits an in-store order.
 * list() and findList() locate a fragment's ListView.
 */
package com.velbelio.lizhifu.jobs.merchant;

import static com.velbelio.lizhifu.JobSupport.click;
import static com.velbelio.lizhifu.JobSupport.nextStarted;
import static com.velbelio.lizhifu.JobSupport.open;
import static com.velbelio.lizhifu.JobSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.MerchantOrdersActivity;
import com.velbelio.lizhifu.activity.MerolOrderDetailsActivity;
import com.velbelio.lizhifu.activity.OrderOLDetailsActivity;
import com.velbelio.lizhifu.fragment.merorder.MerchantOrderBelowFragment;
import com.velbelio.lizhifu.fragment.merorder.MerchantOrderOPVFragment;
import com.velbelio.lizhifu.fragment.merorder.MerchantOrderUpDfhFragment;
import com.velbelio.lizhifu.fragment.merorder.MerchantOrderUpServiceFragment;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** Handling the merchant's orders. */
@RunWith(RobolectricTestRunner.class)
public class MerchantOrdersTest {

    /**
     * A single online order 501 (order number O501), unshipped and with no refund agreed; the same
     * row is served to every tab that reads MerOrderUp.
     */
    static final String ORDER = "{\"id\":\"501\",\"orderid\":\"O501\",\"addtime\":\"2024-05-01 10:00:00\",\"pro_image\":\"a.png\","
            + "\"pro_title\":\"手工面\",\"pro_num\":\"2\",\"specification\":\"大份\",\"total_money\":\"36.00\",\"express_fee\":\"0\","
            + "\"ship_status\":\"0\",\"is_agree_refund\":\"0\"}";

    private JobSupport s;

    @Before
    public void setUp() throws Exception {
        s = new JobSupport();
        JobSupport.signIn("8", "tok8", MerchantCentreTest.user("n"));
        // Both list requests are answered up front, so each tab used here finds its row.
        s.answer(Url.MerOrderUp, "{\"errcode\":0,\"data\":{\"order_list\":[" + ORDER + "]}}");
        s.answer(Url.MerOrderAll, "{\"errcode\":0,\"data\":{\"orderinfo\":[{\"orderid\":\"B77\",\"amount\":\"50.00\","
                + "\"add_time\":\"2024-05-01 10:00:00\",\"week_time\":\"3\",\"status\":\"0\",\"zftype\":\"9\",\"sname\":\"张三\",\"spic\":\"\"}]}}");
    }

    @After
    public void tearDown() throws Exception {
        s.close();
    }

    @Test
    public void anOrderIsShippedWithAPickedCourierAndAScannedTrackingNumber() throws Exception {
        MerchantOrdersActivity orders = open(MerchantOrdersActivity.class);
        // The first tab asks for unshipped orders.
        assertEquals("no_ship", s.sent(Url.MerOrderUp).get("active"));
        ListView list = list(orders, MerchantOrderUpDfhFragment.class);
        // The row passes its id 501, not the order number, to the details screen.
        list.performItemClick(null, 0, 0);
        Intent started = nextStarted();
        assertEquals(MerolOrderDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("501", started.getStringExtra("id"));

        // An empty courier name and number with status "0" leave the shipping form open.
        s.answer(Url.MerOrderUpDetails, "{\"errcode\":0,\"data\":{\"merchant_info\":{\"pro_image\":\"a.png\",\"pro_title\":\"手工面\","
                + "\"pro_num\":\"2\",\"orderid\":\"O501\",\"total_money\":\"36.00\",\"express_name\":\"\",\"express_number\":\"\","
                + "\"receive_send_status\":{\"info\":\"待发货\",\"status\":\"0\"}},\"express_info\":[],"
                + "\"user_address\":{\"name\":\"李雷\",\"phone\":\"13500000005\",\"dizhi\":\"北京市东城区1号\"}}}");
        MerolOrderDetailsActivity a = open(MerolOrderDetailsActivity.class, started);
        assertEquals("501", s.sent(Url.MerOrderUpDetails).get("id"));
        View root = a.getWindow().getDecorView();
        Ui.until(() -> "待发货".equals(Ui.text(root, R.id.merol_orderstatus_text)));
        assertEquals("36.00元", Ui.text(root, R.id.merol_ordermoney_text));
        // Name and phone are joined by two tabs.
        assertEquals("李雷\t\t13500000005", Ui.text(root, R.id.merol_receiver_text));
        assertEquals(View.VISIBLE, a.findViewById(R.id.merol_express_ly).getVisibility());
        // Submitting checks the courier before the tracking number.
        assertEquals("请选择物流名称", Ui.toastOn(() -> click(a, R.id.merol_submit_btn)));

        s.answer(Url.getExpressName, "{\"errcode\":0,\"data\":[{\"express_id\":\"3\",\"express_name\":\"顺丰速运\"},{\"express_id\":\"4\",\"express_name\":\"中通快递\"}]}");
        click(a, R.id.merol_expressname_ly);
        // Confirming the popup as it opened picks the first courier, 顺丰速运 with id 3.
        Ui.confirmPopup();
        assertEquals("顺丰速运", Ui.text(root, R.id.merol_express_text));
        assertEquals("请输入/扫描物流单号", Ui.toastOn(() -> click(a, R.id.merol_submit_btn)));

        // the scan icon asks for the camera first; once granted, the scanner opens
        click(a, R.id.merol_sys_img);
        // The scan icon first requests CAMERA; the test grants it and replays the permission
        // result the way the system would.
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner is built from the started intent and fed a read code, and its result is
        // delivered back to the details screen, which fills the tracking field.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        capture.onQRCodeRead("SF1234567890", null);
        assertTrue(capture.isFinishing());
        shadowOf(a).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("SF1234567890", Ui.text(root, R.id.merol_expressnum_edt));

        s.answer(Url.SubmitExpress, "{\"errcode\":0,\"msg\":\"ok\"}");
        click(a, R.id.merol_submit_btn);
        Map<String, String> sent = s.sent(Url.SubmitExpress);
        // The courier is sent by id, not by name.
        assertEquals("3", sent.get("express_id"));
        assertEquals("SF1234567890", sent.get("express_number"));
        assertEquals("501", sent.get("id"));
        // The success dialog's 确定 closes the details screen.
        Ui.tapInDialog("确定");
        assertTrue(a.isFinishing());
    }

    @Test
    public void aShippedOrderShowsItsTrackingAndItsCourierCanBeChanged() throws Exception {
        // Details template for a shipped order. %s is the express_info array: empty first, so the
        // error_express_info note shows, and with one entry later.
        String details = "{\"errcode\":0,\"data\":{\"merchant_info\":{\"pro_image\":\"http://img.example/a.png\",\"pro_title\":\"手工面\","
                + "\"express_name\":\"中通快递\",\"express_number\":\"ZT100\",\"express_record\":true,"
                + "\"receive_send_status\":{\"info\":\"已发货\",\"status\":\"1\"}},\"express_info\":%s,\"error_express_info\":\"暂无物流信息\","
                + "\"user_address\":{\"name\":\"李雷\",\"phone\":\"13500000005\",\"dizhi\":\"北京市东城区1号\"}}}";
        s.answer(Url.MerOrderUpDetails, String.format(details, "[]"));
        // Opened directly on the no_receive tab, which is passed on in the details request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MerolOrderDetailsActivity.class).putExtra("id", "502").putExtra("active", "no_receive");
        MerolOrderDetailsActivity a = open(MerolOrderDetailsActivity.class, intent);
        View root = a.getWindow().getDecorView();
        Ui.until(() -> "已发货".equals(Ui.text(root, R.id.merol_orderstatus_text)));
        assertEquals("no_receive", s.sent(Url.MerOrderUpDetails).get("active"));
        // A shipped order hides the shipping form and shows its tracking instead.
        assertEquals(View.GONE, a.findViewById(R.id.merol_express_ly).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.merol_expressdetails_ly).getVisibility());
        assertEquals("物流单号:ZT100", Ui.text(root, R.id.list_expressnum_text));
        assertEquals("暂无物流信息", Ui.text(root, R.id.merol_note_text));
        assertEquals(View.VISIBLE, a.findViewById(R.id.changewl_btn).getVisibility());

        s.answer(Url.getExpressName, "{\"errcode\":0,\"data\":[{\"express_id\":\"3\",\"express_name\":\"顺丰速运\"},{\"express_id\":\"4\",\"express_name\":\"中通快递\"}]}");
        // Changing the courier reopens the form, pre-filled with the current courier and number.
        click(a, R.id.changewl_btn);
        assertEquals(View.VISIBLE, a.findViewById(R.id.merol_express_ly).getVisibility());
        assertEquals("中通快递", Ui.text(root, R.id.merol_express_text));
        assertEquals("ZT100", Ui.text(root, R.id.merol_expressnum_edt));
        // Waits for the courier list request and lets it settle before submitting. The id 4 sent
        // below is that of 中通快递 in the answered list, although only the number was changed.
        Ui.until(() -> s.count(Url.getExpressName) == 1);
        JobSupport.idle(200);
        type(a, R.id.merol_expressnum_edt, "ZT200");
        s.answer(Url.SubmitExpress, "{\"errcode\":0,\"msg\":\"ok\"}");
        click(a, R.id.merol_submit_btn);
        Map<String, String> sent = s.sent(Url.SubmitExpress);
        assertEquals("4", sent.get("express_id"));
        assertEquals("ZT200", sent.get("express_number"));
        assertEquals("502", sent.get("id"));

        // With one tracking entry the list holds a row and the empty note is hidden.
        s.answer(Url.MerOrderUpDetails, String.format(details, "[{}]"));
        MerolOrderDetailsActivity tracked = open(MerolOrderDetailsActivity.class, intent);
        ListView trace = tracked.findViewById(R.id.merol_llistview);
        Ui.until(() -> trace.getAdapter().getCount() == 1);
        assertEquals(View.GONE, tracked.findViewById(R.id.merol_note_text).getVisibility());
    }

    @Test
    public void aRefundIsAgreedAndAnInStoreOrderAudited() throws Exception {
        MerchantOrdersActivity orders = open(MerchantOrdersActivity.class);
        s.sent(Url.MerOrderUp);
        // The 售后 tab reloads MerOrderUp with active aftermarket, and the same answer supplies
        // order 501 as a refund row.
        Ui.withText(orders.getWindow().getDecorView(), "售后").performClick();
        Ui.until(() -> "aftermarket".equals(s.sent(Url.MerOrderUp).get("active")));
        ListView refunds = list(orders, MerchantOrderUpServiceFragment.class);
        View row = refunds.getAdapter().getView(0, null, refunds);
        s.answer(Url.AgreeService, "{\"errcode\":0,\"msg\":\"ok\"}");
        // Agreeing asks for confirmation first and then sends the order's id.
        row.findViewById(R.id.service_agree_text).performClick();
        Ui.dialog("确定同意该退款申请吗？");
        assertEquals("退款成功", Ui.toastOn(() -> Ui.tapInDialog("确定")));
        assertEquals("501", s.sent(Url.AgreeService).get("id"));

        // The shared-order tab's row opens OrderOLDetailsActivity by order number, with type mer.
        Ui.withText(orders.getWindow().getDecorView(), "分享订单").performClick();
        ListView shared = list(orders, MerchantOrderOPVFragment.class);
        shared.performItemClick(null, 0, 0);
        Intent detail = nextStarted();
        assertEquals(OrderOLDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("O501", detail.getStringExtra("orderid"));
        assertEquals("mer", detail.getStringExtra("type"));

        // The in-store tab reads MerOrderAll; its row B77 offers 确认订单.
        Ui.withText(orders.getWindow().getDecorView(), "到店消费").performClick();
        ListView inStore = list(orders, MerchantOrderBelowFragment.class);
        View order = inStore.getAdapter().getView(0, null, inStore);
        assertEquals("确认订单", Ui.text(order, R.id.totalpay_item_evaluate_text));
        s.answer(Url.Merchan_AffirmGarthing, "{\"errcode\":0,\"msg\":\"ok\"}");
        order.findViewById(R.id.totalpay_item_evaluate_text).performClick();
        // The dialog_sh button in the audit dialog approves, sending type 1 with the order number
        // and amount.
        assertEquals("订单审核通过", Ui.toastOn(() -> Ui.tapInDialog(R.id.dialog_sh)));
        Map<String, String> audit = s.sent(Url.Merchan_AffirmGarthing);
        assertEquals("B77", audit.get("orderid"));
        assertEquals("50.00", audit.get("amount"));
        assertEquals("1", audit.get("type"));
    }

    /** The list of the fragment of that type, once it holds a row. */
    private static ListView list(FragmentActivity activity, Class<? extends Fragment> type) {
        // A one-element array lets the lambda store what it finds.
        ListView[] found = new ListView[1];
        Ui.until(() -> {
            // Each poll rescans every fragment, and a later matching fragment that has a view
            // replaces an earlier find.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = findList(f.getView());
                }
            }
            // Done only when the adapter's count exceeds one.
            return found[0] != null && found[0].getAdapter() != null && found[0].getAdapter().getCount() > 1;
        });
        return found[0];
    }

    /**
     * Depth-first search in child order. Returns the view itself when it is a ListView, without
     * looking inside it, or null when the tree holds none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }
}
