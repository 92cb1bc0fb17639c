package com.velbelio.lizhifu.jobs.shopping;

import static com.velbelio.lizhifu.JobSupport.click;
import static com.velbelio.lizhifu.JobSupport.idle;
import static com.velbelio.lizhifu.JobSupport.idleUntil;
import static com.velbelio.lizhifu.JobSupport.nextStarted;
import static com.velbelio.lizhifu.JobSupport.open;
import static com.velbelio.lizhifu.JobSupport.toast;
import static com.velbelio.lizhifu.JobSupport.type;
import static com.velbelio.lizhifu.jobs.shopping.ShoppingJobsTest.ADDRESSES;
import static com.velbelio.lizhifu.jobs.shopping.ShoppingJobsTest.PRODUCT;
import static com.velbelio.lizhifu.jobs.shopping.ShoppingJobsTest.USER;
import static com.velbelio.lizhifu.jobs.shopping.ShoppingJobsTest.clickText;
import static com.velbelio.lizhifu.jobs.shopping.ShoppingJobsTest.find;
import static com.velbelio.lizhifu.jobs.shopping.ShoppingJobsTest.pickInGrid;
import static com.velbelio.lizhifu.jobs.shopping.ShoppingJobsTest.pickRow;
import static com.velbelio.lizhifu.jobs.shopping.ShoppingJobsTest.showing;
import static com.velbelio.lizhifu.jobs.shopping.ShoppingJobsTest.showingWithText;
import static com.velbelio.lizhifu.jobs.shopping.ShoppingJobsTest.tap;
import static com.velbelio.lizhifu.jobs.shopping.ShoppingJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.velbelio.lizhifu.JobSupport;
import com.velbelio.lizhifu.R;
import com.velbelio.lizhifu.activity.EvaluateActivity;
import com.velbelio.lizhifu.activity.OLGoodsDetailsActivity;
import com.velbelio.lizhifu.activity.OPVGoodsDetailsActivity;
import com.velbelio.lizhifu.activity.TotalPayActivity;
import com.velbelio.lizhifu.activity.address.AddAddressActivity;
import com.velbelio.lizhifu.activity.creatorder.CreaterOrderOLActivity;
import com.velbelio.lizhifu.activity.creatorder.CreaterOrderOPvActivity;
import com.velbelio.lizhifu.activity.newhome.subactivity.CouponActivity;
import com.velbelio.lizhifu.activity.relatedpayment.TransferActivity;
import com.velbelio.lizhifu.utils.SharedPreferenceUtil;
import com.velbelio.lizhifu.utils.net.Url;
import com.velbelio.lizhifu.view.GoodsDetailEditView;
import com.velbelio.lizhifu.view.WeiDGoodsNoSpcDetailEditView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules, branches and error paths the shopping jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingRulesTest {

    /**
     * Fake server for one test; each test registers answers on it and reads back the requests it
     * received.
     */
    JobSupport server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, so answers and request counts never carry over between
        // tests.
        server = new JobSupport();
        // Signs in before any screen opens, so the screens find a stored user and token.
        JobSupport.signIn("501", "tok501", USER);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** The mall order screen as the spec sheet opens it. */
    static Intent mallOrder() {
        // Builds the extras the spec sheet would send. The amount 100.00 is price 50.00 times
        // quantity 2, and the checkout assertion on "money" depends on that figure.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreaterOrderOPvActivity.class);
        String[][] extras = {{"sname", "58生活圈商城"}, {"sid", "77"}, {"headimg", ""}, {"amount", "100.00"}, {"extra_info", "红"},
                {"fee", "0"}, {"integral", "5.0"}, {"name", "保温杯"}, {"price", "50.00"}, {"product_id", "101"}, {"provider_id", "9"},
                {"quantity", "2"}, {"rebate", "2"}, {"rebate_price", "50.00"}, {"shipping_type", "顺丰"}, {"site_id", "3"},
                {"stock_id", "71"}, {"type_id", "4"}, {"weight", "0.5"}, {"photo", ""}};
        // Every extra is a string, even numeric ones such as quantity and fee, so the screen reads
        // them as strings.
        for (String[] e : extras) {
            intent.putExtra(e[0], e[1]);
        }
        return intent;
    }

    /** No address: the order screen says so and asks nothing; then each answer of the freight check. */
    @Test
    public void mallOrderNeedsAnAddressAndFollowsTheFreightAnswer() {
        // An empty address list drives the no-address branch.
        server.answer(Url.AddressList, "{\"errcode\":0,\"data\":{\"addresslist\":[]}}");
        CreaterOrderOPvActivity order = open(CreaterOrderOPvActivity.class, mallOrder());
        // Waits until the address list has been requested twice, then lets pending work settle
        // before checking the add-address button.
        idleUntil(() -> server.count(Url.AddressList) == 2);
        idle(200);
        assertEquals(View.VISIBLE, order.findViewById(R.id.create_addaddress_btn).getVisibility());
        // Committing without an address must toast and return before the freight request, which
        // the zero count confirms.
        click(order, R.id.create_commit_btn);
        assertEquals("请先添加收货地址！", toast());
        assertEquals(0, server.count(Url.Express_Fee));

        server.answer(Url.AddressList, ADDRESSES);
        server.answer(Url.Express_Fee, "{\"errcode\":-2,\"msg\":\"该地区暂不配送\"}");
        order = open(CreaterOrderOPvActivity.class, mallOrder());
        // The order variable is reassigned below, so the lambda needs this effectively final copy.
        CreaterOrderOPvActivity shown = order;
        // Filled address text shows the address list has loaded and one address is selected.
        idleUntil(() -> text(shown, R.id.create_address_text).length() > 0);
        click(order, R.id.create_commit_btn);
        showingWithText("该地区暂不配送");
        // A negative errcode is shown in a dialog and starts no checkout screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A positive errcode takes a different path: its message appears as a toast instead of a
        // dialog.
        server.answer(Url.Express_Fee, "{\"errcode\":3,\"msg\":\"库存不足\"}");
        click(order, R.id.create_commit_btn);
        assertEquals("库存不足", toast());

        // Only errcode 0 moves on to checkout. The intent carries the amount from the extras and
        // address id 31, taken from the canned address list.
        server.answer(Url.Express_Fee, "{\"errcode\":0,\"msg\":\"0\"}");
        click(order, R.id.create_commit_btn);
        Intent checkout = nextStarted();
        assertEquals(TransferActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("100.00", checkout.getStringExtra("money"));
        assertEquals("31", checkout.getStringExtra("address_id"));
    }

    /** Opens product 101 as served and taps buy-now; returns the spec sheet. */
    private View buyNowSheet() {
        Intent toGoods = new Intent(RuntimeEnvironment.getApplication(), OPVGoodsDetailsActivity.class);
        toGoods.putExtra("product_id", "101");
        OPVGoodsDetailsActivity goods = open(OPVGoodsDetailsActivity.class, toGoods);
        // Confirms the product request went out before the page idles and the buy-now button is
        // tapped.
        server.sent(Url.OPVGoods);
        idle(300);
        click(goods, R.id.opv_buynow);
        // The spec sheet is a dialog, so its views are found through its window's decor view.
        return showing(GoodsDetailEditView.class).getWindow().getDecorView();
    }

    /** The spec sheet: buy limit, quantity floor, a sold-out value, and a coupon whose threshold the order misses. */
    @Test
    public void specSheetLimitsAndCouponThreshold() {
        // Sets one spec's stock to 0 in the product answer, so that picking it shows the sold-out
        // state.
        server.answer(Url.OPVGoods, PRODUCT.replace("\"quantity\":4", "\"quantity\":0"));
        View sheet = buyNowSheet();
        assertEquals("(限购3件)", text(sheet, R.id.buylimit));
        assertEquals("1", text(sheet, R.id.goodNumTV));
        // The quantity floor is 1, so minus at 1 leaves it unchanged.
        tap(sheet, R.id.minusIB);
        assertEquals("1", text(sheet, R.id.goodNumTV));
        // Four taps from 1 would reach 5, but the buy limit of 3 stops the count at 3.
        for (int i = 0; i < 4; i++) {
            tap(sheet, R.id.addIB);
        }
        assertEquals("3", text(sheet, R.id.goodNumTV));
        // Grid item 1 is the spec whose stock was set to 0, so the stock reads 0 and the submit
        // button turns into the sold-out label.
        pickInGrid(sheet, 1);
        assertEquals("库存0", text(sheet, R.id.stockTV));
        assertEquals("已抢光", text(sheet, R.id.submitBtn));

        server.answer(Url.CouponList, "{\"errcode\":0,\"data\":{\"list\":[{\"id\":\"c5\",\"satisfy\":\"100\",\"subtract\":\"10\","
                + "\"full_reduction\":\"满100减10\",\"validity\":\"2030-01-01\",\"notice\":\"\"}]}}");
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class);
        // An order of 99.99 falls just short of the coupon's threshold of 100, so picking the
        // coupon is refused.
        pick.putExtra("order_money", "99.99");
        CouponActivity coupons = open(CouponActivity.class, pick);
        idleUntil(() -> ((AdapterView<?>) coupons.findViewById(R.id.coupon_listview)).getCount() > 0);
        pickRow(coupons, R.id.coupon_listview, 0);
        assertEquals("不满足使用条件，请重新选择！", toast());
        // A refused pick keeps the coupon list open instead of returning a coupon.
        assertFalse(coupons.isFinishing());
    }

    /** A spec that has no name: the order still asks the freight, with the extra info empty, and goes to checkout. */
    @Test
    public void specWithoutNameStillOrders() {
        // Removes the name from spec key 12 and keeps its key. Address and freight answers are
        // chained because this test goes through to checkout.
        server.answer(Url.OPVGoods, PRODUCT.replace("\"key\":\"12\",\"name\":\"蓝\",", "\"key\":\"12\","))
                .answer(Url.AddressList, ADDRESSES).answer(Url.Express_Fee, "{\"errcode\":0,\"msg\":\"0\"}");
        View sheet = buyNowSheet();
        pickInGrid(sheet, 1);
        tap(sheet, R.id.submitBtn);
        CreaterOrderOPvActivity order = open(CreaterOrderOPvActivity.class, nextStarted());
        idleUntil(() -> text(order, R.id.create_address_text).length() > 0);
        click(order, R.id.create_commit_btn);
        // With no spec name, the freight request still carries the extra-info parameter, set to an
        // empty string.
        assertEquals("", server.sent(Url.Express_Fee).get("OPW_extra_info"));
        assertEquals(TransferActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Micro-store goods without specs: the quantity stops at the stock, and the order goes out with spec 0. */
    @Test
    public void goodsWithoutSpecsStopAtStockAndOrderSpecZero() {
        // No spec list and a stock of 2 at price 15.00 send the detail screen down the no-spec
        // sheet.
        server.answer(Url.GoodsDetails, "{\"errcode\":0,\"data\":{\"id\":\"89\",\"title\":\"毛巾\",\"img\":\"t.jpg\",\"price\":\"15.00\","
                + "\"old_price\":\"\",\"integral\":\"1\",\"sid\":\"12\",\"note\":\"\",\"data_img\":[],\"special\":0,\"judge\":0,\"stock\":\"2\"}}");
        server.answer(Url.AddressList, ADDRESSES);
        Intent toGoods = new Intent(RuntimeEnvironment.getApplication(), OLGoodsDetailsActivity.class);
        toGoods.putExtra("id", "89");
        toGoods.putExtra("sid", "12");
        OLGoodsDetailsActivity goods = open(OLGoodsDetailsActivity.class, toGoods);
        idleUntil(() -> text(goods, R.id.olgoods_name_text).equals("毛巾"));
        click(goods, R.id.topay_btn);
        View sheet = showing(WeiDGoodsNoSpcDetailEditView.class).getWindow().getDecorView();
        // From 1, the first tap reaches the stock of 2. The second tap would exceed the stock, so
        // it toasts and leaves the count at 2.
        tap(sheet, R.id.addIB);
        tap(sheet, R.id.addIB);
        assertEquals("库存不足", toast());
        assertEquals("2", text(sheet, R.id.goodNumTV));
        tap(sheet, R.id.submitBtn);
        Intent toOrder = nextStarted();
        // Money is quantity 2 times price 15.00, formatted to two decimals as 30.00.
        assertEquals("30.00", toOrder.getStringExtra("money"));
        CreaterOrderOLActivity order = open(CreaterOrderOLActivity.class, toOrder);
        idleUntil(() -> text(order, R.id.create_address_text).length() > 0);
        click(order, R.id.create_commit_btn);
        // With no spec chosen, the checkout intent carries quantity 2 and spec list id "0".
        Intent checkout = nextStarted();
        assertEquals("8", checkout.getStringExtra("zflb"));
        assertEquals("2", checkout.getStringExtra("pronum"));
        assertEquals("0", checkout.getStringExtra("spec_list_id"));
    }

    /** The address editor checks each field before it asks the server, and shows the server's refusal. */
    @Test
    public void addressEditorChecksEachField() {
        server.answer(Url.AddressAdd, "{\"errcode\":7,\"msg\":\"地址数量已达上限\"}");
        AddAddressActivity add = open(AddAddressActivity.class);
        // Each save is checked against one rule at a time. The toast names the first empty or bad
        // field, in the order receiver, phone, region, detail.
        click(add, R.id.aa_save_btn);
        assertEquals("请填写收货人", toast());
        type(add, R.id.aa_user_edt, "王五");
        // Ten digits are refused as a phone number; the eleven-digit number typed next passes.
        type(add, R.id.aa_phone_edt, "1360000111");
        click(add, R.id.aa_save_btn);
        assertEquals("请填写正确的手机号", toast());
        type(add, R.id.aa_phone_edt, "13600001111");
        type(add, R.id.aa_province_edt, "浙江省");
        type(add, R.id.aa_city_edt, "杭州市");
        click(add, R.id.aa_save_btn);
        // Province and city are filled but the area is not, so the region check still fails.
        assertEquals("请填写所在地区", toast());
        type(add, R.id.aa_area_edt, "西湖区");
        click(add, R.id.aa_save_btn);
        assertEquals("请填写详细地址", toast());
        // None of the failed checks reaches the server; only the fully filled form below sends the
        // request.
        assertEquals(0, server.count(Url.AddressAdd));
        type(add, R.id.aa_site_edt, "文三路5号");
        click(add, R.id.aa_save_btn);
        server.sent(Url.AddressAdd);
        // The server refuses with a nonzero errcode; its message is toasted and the editor stays
        // open.
        assertEquals("地址数量已达上限", toast());
        assertFalse(add.isFinishing());
    }

    /** An evaluated order offers no second evaluation; the evaluation needs stars and the server's "already evaluated" is shown. */
    @Test
    public void evaluationNeedsStarsAndIsNotRepeated() {
        // The order answer marks the order with isevaluate "2"; the test expects its row to show
        // the already-evaluated label.
        server.answer(Url.OrderList, "{\"errcode\":0,\"data\":{\"orderinfo\":[{\"orderid\":\"P1002\",\"sname\":\"茶铺\",\"amount\":\"9.00\","
                + "\"add_time\":\"2024-03-01 09:00:00\",\"week_time\":\"4\",\"status\":\"1\",\"rebate\":\"0.000\",\"isevaluate\":\"2\",\"sid\":\"16\",\"spic\":\"\"}]}}");
        TotalPayActivity orders = open(TotalPayActivity.class);
        View page = orders.getWindow().getDecorView();
        idleUntil(() -> find(page, "茶铺") != null);
        // Tapping that label opens no evaluation screen.
        clickText(page, orders.getString(R.string.yievaluate));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        server.answer(Url.Evaluate, "{\"errcode\":0,\"evainfo\":{\"id\":\"16\",\"m_name\":\"茶铺\",\"data_img\":\"\",\"evatype\":[]}}")
                .answer(Url.EvaluateCommit, "{\"errcode\":41,\"msg\":\"重复\"}");
        // The evaluation screen opens without extras and reads the order id from shared
        // preferences, so the id must be stored before the screen opens.
        SharedPreferenceUtil.sendData(RuntimeEnvironment.getApplication(), "orderid", "P1002");
        EvaluateActivity evaluate = open(EvaluateActivity.class);
        server.sent(Url.Evaluate);
        // Committing with no stars toasts and sends nothing, as the zero count confirms.
        click(evaluate, R.id.evaluate_commit_btn);
        assertEquals("请给商家评分", toast());
        assertEquals(0, server.count(Url.EvaluateCommit));
        ((android.view.ViewGroup) evaluate.findViewById(R.id.ratingbar)).getChildAt(4).performClick();
        click(evaluate, R.id.evaluate_commit_btn);
        assertEquals("5.0", server.sent(Url.EvaluateCommit).get("star_nums"));
        // errcode 41 is answered with the screen's own already-evaluated message rather than the
        // server's text, and the screen stays open.
        assertEquals("订单已评价，不能重复提交", toast());
        assertTrue(!evaluate.isFinishing());
    }
}
