/*
 * Exercises the timed-sale screens in two ways. Most tests start their own LocalServer, whose
 * handler returns whatever JSON the answer field holds. They set that field before building the
 * screen and read the request paths from server.asked. The later tests open a StandIn for a
 * signed-in account and walk through the screens it serves. Each activity is built from the intent
 * the previous screen recorded, and every check that waits on an answer polls with
 * LocalServer.waitFor. The rows and texts helpers flatten views into bracketed text so adjacent
 * labels can be matched, and tapActivityRow returns the intent that a trial-centre row's tap
 * starts.
 */
package com.prinodor.mmbang.nineoclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.ActivityCostEffective;
import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.activity.StandIn;
import com.prinodor.mmbang.recipe.ActivityOrderConfirm;
import com.prinodor.mmbang.recipe.ActivityOrderDetail;
import com.prinodor.mmbang.recipe.ActivityOrderGroup;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppPreferences;
import unnamed.SaleStage;

/**
 * The timed sale: SaleActivity loads its index from the server, and a row opens ActivityProductDetail; against the server
 * stand-in, the card game's 中奖名单 lists the winners, and the trial centre's 活动 rows open a supplier's products, where 我喜欢
 * stays, and the channel's 频道说明, whose application form is sent; the coupon won at the cards buys a product, whose order asks its
 * price less the coupon.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleActivityTest {

    /**
     * Format arguments are the id (%d), the title (%s) and limit_buy (%b); the fixed price 9.9 is
     * what the list row is later expected to show. Tests edit the formatted text: one removes the
     * exact ",\"propertys\":[]" substring, another drops the leading brace with substring(1) to
     * put an is_interest field in front.
     */
    private static final String PRODUCT = "{\"id\":%d,\"title\":\"%s\",\"price\":9.9,\"market_price\":19.9,"
            + "\"limit_buy\":%b,\"stocks\":3,\"stocks_backend\":10,\"seen\":5,"
            + "\"cover\":{\"w\":500,\"h\":300},\"propertys\":[]}";

    /**
     * Volatile so that the server's handler, which may run on another thread, reads the answer the
     * test wrote just before building the screen.
     */
    private volatile String answer;
    private LocalServer server;
    private Application app;

    /**
     * Every test starts with this guest server; tests that need a signed-in user close it and put
     * a new one in the field, and stopServer closes whichever server the field then holds.
     */
    @Before
    public void startServer() throws Exception {
        // A guest: the sale asks for user 0.
        server = new LocalServer(false, request -> answer).alsoAs("baby_url");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        // Closes the server in the field, so a replacement made inside a test is the one that gets
        // closed.
        server.close();
    }

    @Test
    public void saleListShowsTheServersProductsAndARowOpensItsDetail() throws Exception {
        // Today's sales hold 31 and 32, and readys holds only 33, which the assertions below
        // expect to be missing from the list.
        answer = "{\"success\":true,\"data\":{\"is_start\":true,\"interval\":600,\"help_url\":\"\","
                + "\"sales\":[" + String.format(PRODUCT, 31, "Rice cereal", true) + ","
                + String.format(PRODUCT, 32, "Apple puree", false) + "],\"readys\":["
                + String.format(PRODUCT, 33, "Tomorrow biscuits", false) + "]}}";

        SaleActivity sale = Robolectric.buildActivity(SaleActivity.class, new Intent()).setup().get();
        ListView list = (ListView) sale.findViewById(R.id.lstView);
        // The result is not asserted here; if the list never fills, the assertions below fail
        // instead.
        LocalServer.waitFor(Duration.ZERO, () -> rows(list).contains("Apple puree"));
        String shown = rows(list);

        // The first recorded request must be the index; user_id=0 follows from the server being
        // started as a guest.
        assertTrue(server.asked.toString(), server.asked.get(0).startsWith("/product/nine/lists/"));
        assertTrue(server.asked.toString(), server.asked.get(0).contains("user_id=0"));
        assertTrue(shown, shown.contains("Rice cereal"));
        assertTrue(shown, !shown.contains("Tomorrow biscuits"));

        // The row is found by the item's id, not its position; null items are skipped, and row
        // stays -1 if 32 is missing, which makes getView below fail.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null && ((com.prinodor.mmbang.nineoclock.vo.SaleIndexVO.SaleProduct) item).id == 32) row = i;
        }
        // The row's price stands in the price tag that a sold-out row hides.
        assertEquals("9.9", ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.solding_Rl).findViewById(R.id.discount_price)).getText().toString());
        // The view passed is null and the id is the position; the started intent is read from the
        // application's shadow.
        list.performItemClick(null, row, row);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityProductDetail.class.getName(), next.getComponent().getClassName());
        assertEquals(32, next.getIntExtra("KEY_PRODUCT_ID", 0));
    }

    @Test
    public void aSaleWithoutTomorrowsListOrAProductsPropertiesShowsItsProducts() throws Exception {
        // The answer has no readys key and the product has no propertys, so the list has to be
        // built from today's sales alone.
        answer = "{\"success\":true,\"data\":{\"is_start\":true,\"interval\":600,\"help_url\":\"\",\"sales\":["
                + String.format(PRODUCT, 31, "Rice cereal", true).replace(",\"propertys\":[]", "") + "]}}";

        ListView list = (ListView) Robolectric.buildActivity(SaleActivity.class, new Intent()).setup().get().findViewById(R.id.lstView);
        assertTrue(LocalServer.waitFor(() -> rows(list).contains("Rice cereal")));
    }

    @Test
    public void couponsShowWhenTheAnswerHasNoUsedOrExpiredList() throws Exception {
        answer = "{\"success\":true,\"data\":{\"valid\":[{\"id\":4,\"value\":\"5\",\"cat\":3,\"cat_desc\":\"5元优惠券\","
                + "\"desc\":\"满30可用\",\"valid_date\":\"2027-01-31\"}]}}";
        // 我的优惠券 is for a signed-in user.
        server.close();
        // The one-argument constructor replaces the guest server; because the field is reassigned,
        // @After closes this server.
        server = new LocalServer(request -> answer).alsoAs("baby_url");

        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, new Intent(app, CouponActivity.class)).setup().get();
        ListView list = (ListView) coupons.findViewById(R.id.lstViewCoupon);
        // The adapter is checked for null first because rows would throw on a list that has no
        // adapter yet.
        assertTrue(LocalServer.waitFor(() -> list.getAdapter() != null && rows(list).contains("满30可用")));
    }

    @Test
    public void aRowThatShowedALikedProductBuysWhenReusedForAProductOnSale() throws Exception {
        // 32 sells today; 33, tomorrow's, is liked.
        answer = "{\"success\":true,\"data\":{\"is_start\":true,\"sales\":[" + String.format(PRODUCT, 32, "Apple puree", false)
                + "],\"readys\":[{\"is_interest\":1," + String.format(PRODUCT, 33, "Tomorrow biscuits", false).substring(1) + "]}}";

        Intent intent = new Intent(app, ProductForSaleActivity.class).putExtra("KEY_SUPPLIER_ID", 1).putExtra("KEY_IS_START", true);
        ListView list = (ListView) Robolectric.buildActivity(ProductForSaleActivity.class, intent).setup().get().findViewById(R.id.lstView);
        assertTrue(LocalServer.waitFor(() -> rows(list).contains("Tomorrow biscuits")));
        // Every SaleProduct that is not 32 is taken as liked, and the last one wins; with only 33
        // in readys, liked is 33's position.
        int onSale = -1, liked = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.prinodor.mmbang.nineoclock.vo.SaleIndexVO.SaleProduct) {
                if (((com.prinodor.mmbang.nineoclock.vo.SaleIndexVO.SaleProduct) item).id == 32) onSale = i; else liked = i;
            }
        }
        // The list hands the liked product's row back for the product on sale.
        View row = list.getAdapter().getView(liked, null, list);
        assertEquals("已喜欢", ((TextView) row.findViewById(R.id.txtLike)).getText().toString());
        // Passing the liked row as convertView makes the adapter rebind a recycled view, so this
        // checks that the label and the enabled state are reset and not carried over from 已喜欢.
        TextView buy = (TextView) list.getAdapter().getView(onSale, row, list).findViewById(R.id.txtLike);
        assertEquals("立即抢购", buy.getText().toString());
        assertTrue(buy.isEnabled());
    }

    @Test
    public void productDetailShowsTheServersProduct() throws Exception {
        // stocks is 3 and stocks_backend is 12, and interval 3725 drives the countdown checked
        // further down.
        answer = "{\"success\":true,\"data\":{\"id\":32,\"title\":\"Apple puree\",\"price\":9.9,"
                + "\"market_price\":19.9,\"stocks\":3,\"stocks_backend\":12,\"limit_buy\":true,\"cover\":{},"
                + "\"is_sale\":true,\"is_start\":true,\"interval\":3725,"
                + "\"desc\":[],\"params\":[],\"tags\":[],\"previews\":[],\"propertys\":[]}}";

        // As a row of the sale list opens it (ActivityProductDetail.start).
        Intent intent = new Intent(app, ActivityProductDetail.class);
        intent.putExtra("KEY_PRODUCT_ID", 32);
        intent.putExtra("KEY_IS_CAN_BUY", true);
        ActivityController<ActivityProductDetail> opened = Robolectric.buildActivity(ActivityProductDetail.class, intent).setup();
        ActivityProductDetail detail = opened.get();
        TextView name = (TextView) detail.findViewById(R.id.product_desc_rl_name);
        LocalServer.waitFor(Duration.ZERO, () -> name.getText().length() > 0);

        assertTrue(server.asked.toString(), server.asked.get(0).startsWith("/product/single/"));
        assertTrue(server.asked.toString(), server.asked.get(0).contains("id=32"));
        assertEquals("Apple puree", name.getText().toString());
        assertEquals("9.9", ((TextView) detail.findViewById(R.id.product_price_rl_price2)).getText().toString());
        // The limit shown is 12, so it is taken from stocks_backend, not from stocks (3).
        assertEquals("限购12件", ((TextView) detail.findViewById(R.id.product_desc_rl_num)).getText().toString());

        // The sale's countdown ticks a second later: 3725 s left shows as 01:02:05.
        TextView lastDigit = (TextView) detail.findViewById(R.id.txtTimer5);
        // Advances the main looper's clock by one second, so a tick scheduled with a one-second
        // delay runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LocalServer.waitFor(Duration.ZERO, () -> lastDigit.getText().length() > 0);
        StringBuilder shownTime = new StringBuilder();
        for (int id : new int[] {R.id.txtTimer0, R.id.txtTimer1, R.id.txtTimer2, R.id.txtTimer3, R.id.txtTimer4, R.id.txtTimer5}) {
            shownTime.append(((TextView) detail.findViewById(id)).getText());
        }
        // 3725 splits as 3600 + 120 + 5, one hour, two minutes and five seconds, read here as the
        // six digits in order.
        assertEquals("010205", shownTime.toString());
        opened.pause().stop().destroy();
    }

    @Test
    public void alarmsSetOnTwoProductsBothStayPending() throws Exception {
        // A signed-in user; the sale starts in an hour, the alarm rings five minutes before.
        server.close();
        // This server answers as a signed-in user; each loop pass sets answer before building the
        // screen, so each product page gets its own id.
        server = new LocalServer(request -> answer).alsoAs("baby_url");
        for (int id : new int[] {32, 33}) {
            // With is_start false and clock_ahead 300, the footer offers 设定闹钟 rather than buying.
            answer = "{\"success\":true,\"data\":{\"id\":" + id + ",\"title\":\"Apple puree\",\"price\":9.9,\"stocks\":3,"
                    + "\"stocks_backend\":12,\"limit_buy\":true,\"cover\":{},\"is_sale\":true,\"is_start\":false,\"interval\":3725,"
                    + "\"clock_ahead\":300,\"desc\":[],\"params\":[],\"tags\":[],\"previews\":[],\"propertys\":[]}}";
            ActivityController<ActivityProductDetail> opened = Robolectric.buildActivity(ActivityProductDetail.class,
                    new Intent(app, ActivityProductDetail.class).putExtra("KEY_PRODUCT_ID", id).putExtra("KEY_IS_CAN_BUY", true)).setup();
            TextView footer = (TextView) opened.get().findViewById(R.id.footer_ll_text);
            assertTrue(LocalServer.waitFor(Duration.ZERO, () -> "设定闹钟".contentEquals(footer.getText())));
            // Tapping the footer sets this product's alarm; the activity is then torn down before
            // the next product is opened.
            opened.get().findViewById(R.id.footer_ll).performClick();
            opened.pause().stop().destroy();
        }
        List<Integer> pending = new java.util.ArrayList<>();
        // Cancelled PendingIntents are left out, so if setting 33's alarm cancelled 32's, the list
        // would hold only 33. KEY_PRODUCT_ID from each saved intent tells the alarms apart, and
        // sorting makes their order irrelevant.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (!shadowOf(alarm.operation).isCanceled()) pending.add(shadowOf(alarm.operation).getSavedIntent().getIntExtra("KEY_PRODUCT_ID", 0));
        }
        assertEquals(List.of(32, 33), pending.stream().sorted().collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void theCardGamesWinnersButtonListsWhoWonWhat() throws Exception {
        // A StandIn given an account name and a password, so the screens are used as a signed-in
        // user.
        try (StandIn standIn = new StandIn("小雨妈妈", "secret1")) {
            CardGameActivity game = Robolectric.buildActivity(CardGameActivity.class, new Intent(app, CardGameActivity.class)).setup().get();
            game.findViewById(R.id.btnLuckyUser).performClick();
            LuckUserActivity winners = Robolectric.buildActivity(LuckUserActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            // The winner and the prize are matched as two adjacent bracketed texts in the window's
            // view tree.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(winners.getWindow().getDecorView()).contains("[小雨妈妈] [获得3元优惠券]")));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aSuppliersActivityListsItsProductsAndALikeStays() throws Exception {
        try (StandIn standIn = new StandIn("小雨妈妈", "secret1")) {
            // Returns the intent that the row's tap started; its component tells which screen the
            // row leads to.
            Intent link = tapActivityRow("宝宝辅食店 九点专场");
            assertEquals(ProductForSaleActivity.class.getName(), link.getComponent().getClassName());
            // Today's product to buy, tomorrow's to like.
            ListView list = (ListView) Robolectric.buildActivity(ProductForSaleActivity.class, link).setup().get().findViewById(R.id.lstView);
            // Tomorrow's product offers 我喜欢 and today's offers 立即抢购; both are read from the rows
            // on screen.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(list).contains("[香蕉泥（明日九点抢）] [我喜欢]")));
            assertTrue(LocalServer.texts(list), LocalServer.texts(list).contains("[苹果泥（九点抢）] [立即抢购]"));
            // Only rows laid out as children are searched, and only a button still labelled 我喜欢 is
            // clicked.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView like = (TextView) list.getChildAt(i).findViewById(R.id.txtLike);
                if (like != null && "我喜欢".equals(like.getText().toString())) like.performClick();
            }
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(list).contains("[香蕉泥（明日九点抢）] [已喜欢]")));
            // Opened again, the list shows the like that the server keeps.
            ListView again = (ListView) Robolectric.buildActivity(ProductForSaleActivity.class, link).setup().get().findViewById(R.id.lstView);
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(again).contains("[香蕉泥（明日九点抢）] [已喜欢]")));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aSaleProductsConfirmPageLabelsItsTotalAndFreight() throws Exception {
        try (StandIn standIn = new StandIn("小雨妈妈", "secret1")) {
            // 苹果泥（九点抢） (9.90, no freight): its row opens its page, whose 立即抢购 opens the order's confirm page.
            ListView list = (ListView) Robolectric.buildActivity(ProductForSaleActivity.class, tapActivityRow("宝宝辅食店 九点专场")).setup().get().findViewById(R.id.lstView);
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(list).contains("[苹果泥（九点抢）]")));
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // The row's position comes from getPositionForView, so the click hits the product
                // whatever its index.
                if (LocalServer.texts(row).contains("[苹果泥（九点抢）]")) list.performItemClick(row, list.getPositionForView(row), 0);
            }
            ActivityProductDetail detail = Robolectric.buildActivity(ActivityProductDetail.class, shadowOf(app).getNextStartedActivity()).setup().get();
            // The footer's label appears only once the product's answer is back.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(detail.findViewById(R.id.footer_ll)).contains("[立即抢购]")));
            detail.findViewById(R.id.footer_ll).performClick();
            // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the
            // next line still gets it.
            assertTrue(LocalServer.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
            ActivityNineOclockOrderConfirm confirm = Robolectric.buildActivity(ActivityNineOclockOrderConfirm.class, shadowOf(detail).getNextStartedActivity()).setup().get();
            String shown = LocalServer.texts(confirm.getWindow().getDecorView());
            // Total and freight are each checked as a label followed by its value: 9.90 with no
            // freight gives ￥0.
            assertTrue(shown, shown.contains("[合计：￥] [9.90]") && shown.contains("[运费：] [￥0]"));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theRecruitingActivityLeadsToTheSuppliersApplication() throws Exception {
        try (StandIn standIn = new StandIn("阿福爸爸", "secret2")) {
            // Unlike the supplier's row, this row leads to IntroductionActivity, which the
            // assertion below confirms.
            Intent link = tapActivityRow("九点抢购 招募供货商");
            assertEquals(IntroductionActivity.class.getName(), link.getComponent().getClassName());
            IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, link).setup().get();
            intro.findViewById(R.id.btnApplySale).performClick();
            ApplySaleActivity form = Robolectric.buildActivity(ApplySaleActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            // The three hints are joined in a fixed order, so a hint on the wrong box also fails.
            assertEquals("产品名称 联系人 电话号码", java.util.stream.IntStream.of(R.id.edtProductName, R.id.edtApplierName, R.id.edtApplierNumber)
                    .mapToObj(id -> String.valueOf(((EditText) form.findViewById(id)).getHint())).collect(java.util.stream.Collectors.joining(" ")));
            ((EditText) form.findViewById(R.id.edtProductName)).setText("手工磨牙棒");
            ((EditText) form.findViewById(R.id.edtApplierName)).setText("王芳");
            ((EditText) form.findViewById(R.id.edtApplierNumber)).setText("13800138000");
            ((View) ReflectionHelpers.getField(ReflectionHelpers.getField(form, "navViews"), "rightText")).performClick();
            // The form finishes only after the application is sent and answered; the toast checked
            // next confirms it.
            assertTrue(LocalServer.waitFor(form::isFinishing));
            assertEquals("申请填写成功~\n等待我们联系你哦~", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theCardsCouponBuysASaleProductAndTheOrderIsPricedLessTheCoupon() throws Exception {
        // Try-with-resources closes in reverse order: the StandIn first, then what
        // tabGroupsStarting returned.
        try (AutoCloseable tabGroups = LocalServer.tabGroupsStarting(); StandIn standIn = new StandIn("小雨妈妈", "secret1")) {
            // 21点翻牌: three 8s, the 5元 coupon.
            CardGameActivity game = Robolectric.buildActivity(CardGameActivity.class, new Intent(app, CardGameActivity.class)).setup().get();
            // cardInfos is a private field read by reflection, and it is filled only after the
            // game's answer arrives.
            assertTrue(LocalServer.waitFor(() -> ReflectionHelpers.getField(game, "cardInfos") != null));
            List<SaleStage> cards = ReflectionHelpers.getField(game, "cardInfos");
            int[] cardIds = {R.id.cardOne, R.id.cardTwo, R.id.cardThree};
            for (int i = 0; i < 3; i++) {
                SaleStage card = cards.get(i);
                game.findViewById(cardIds[i]).performClick();
                // Each card's value is awaited before the next card is clicked, so the flips
                // happen one after another.
                assertTrue(LocalServer.waitFor(() -> !"".equals(card.value)));
            }

            // 苹果泥（九点抢） (9.90): 立即抢购, OK; the order's coupon box offers the coupon, and it is picked.
            ProductForSaleActivity sale = Robolectric.buildActivity(ProductForSaleActivity.class, tapActivityRow("宝宝辅食店 九点专场")).setup().get();
            ListView list = (ListView) sale.findViewById(R.id.lstView);
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(list).contains("[苹果泥（九点抢）] [立即抢购]")));
            for (int i = 0; i < list.getChildCount(); i++) {
                if (LocalServer.texts(list.getChildAt(i)).contains("[苹果泥（九点抢）]")) list.getChildAt(i).findViewById(R.id.txtLike).performClick();
            }
            // The buy tap opens a popup, and its OK button is what starts the order's confirm
            // page.
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btnOk).performClick();
            assertTrue(LocalServer.waitFor(() -> shadowOf(sale).peekNextStartedActivity() != null));
            ActivityOrderConfirm confirm = Robolectric.buildActivity(ActivityOrderConfirm.class, shadowOf(sale).getNextStartedActivity()).setup().get();
            Spinner coupons = (Spinner) confirm.findViewById(R.id.couponSpinner);
            // A count above one means there is an entry beyond the first, and setSelection(1)
            // picks it.
            assertTrue(LocalServer.waitFor(() -> coupons.isShown() && coupons.getCount() > 1));
            coupons.setSelection(1);
            // Lets the selection's queued work run before the order is submitted.
            shadowOf(Looper.getMainLooper()).idle();
            confirm.findViewById(R.id.btnSubmitOrder).performClick();
            assertTrue(LocalServer.waitFor(confirm::isFinishing));

            // 我的订单 and the order's page show 9.90 less 5, the page its coupon; the pay page asks as much.
            ActivityOrderGroup orders = Robolectric.buildActivity(ActivityOrderGroup.class, new Intent(app, ActivityOrderGroup.class)).setup().get();
            // The order group hosts its tabs as activities, and the list is read from the one
            // registered as "0".
            ListView rows = (ListView) orders.getLocalActivityManager().getActivity("0").findViewById(R.id.lstView);
            assertTrue(LocalServer.waitFor(() -> rows(rows).contains("[订单号:100003]")));
            // 9.90 less the 5元 coupon gives ￥4.90, shown in the row of order 100003.
            assertTrue(rows(rows), rows(rows).contains("[￥4.90] [订单号:100003]"));
            // Header views come first, so the position skips them and then two items.
            rows.performItemClick(null, rows.getHeaderViewsCount() + 2, 0);
            ActivityOrderDetail page = Robolectric.buildActivity(ActivityOrderDetail.class, shadowOf(app).getNextStartedActivity()).setup().get();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(page.getWindow().getDecorView()).contains("[5元优惠券]")));
            assertTrue(LocalServer.texts(page.getWindow().getDecorView()), LocalServer.texts(page.getWindow().getDecorView()).contains("[￥4.90]"));
            // The pay URL is fetched with the current session's id and key, and the price it asks
            // must be 4.9, the same 9.90 less 5.
            assertTrue(standIn.get("/order/mobile/payurl/?order_number=100003&sid=" + AppPreferences.getSessionId(app) + "&skey=" + AppPreferences.getSessionKey(app)).contains("\"price\":4.9,"));
        }
    }

    /** The trial centre's 活动 tab scrolled down to the row of the title, and the row tapped: the screen that its link opens. */
    private Intent tapActivityRow(String title) throws Exception {
        // A fresh trial centre is built each time it is called, so every call starts from the top
        // of the 活动 list.
        ActivityCostEffective centre = Robolectric.buildActivity(ActivityCostEffective.class, new Intent()).setup().get();
        centre.activityButton.performClick();
        // Runs the queued tab switch, so the current fragment's view exists before its list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) centre.getCurrentFragment().getView().findViewById(R.id.list_view);
        View[] row = {null};
        assertTrue(LocalServer.waitFor(() -> {
            // Each poll scrolls to the last item, so rows further down are laid out as children;
            // only laid-out children are searched. If the title never appears, waitFor returns
            // false and the assertTrue fails.
            list.setSelection(list.getCount() - 1);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (LocalServer.texts(list.getChildAt(i)).contains("[" + title + "]")) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        }));
        // The position comes from getPositionForView, and the intent the click starts is returned.
        list.performItemClick(row[0], list.getPositionForView(row[0]), 0);
        return shadowOf(app).getNextStartedActivity();
    }

    /** The texts of every row the list's adapter builds. */
    private static String rows(ListView list) {
        // Every row is built through the adapter with no convertView, so rows that are off screen
        // are included too, unlike the getChildAt loops.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows that the adapter builds as null are skipped.
            if (row != null) texts(row, out);
        }
        return out.toString();
    }

    /**
     * Walks the tree depth first and appends each non-empty TextView as " [text]", so "[a] [b]"
     * matches a text followed by the next non-empty text in tree order. A TextView with children
     * is also walked, after its own text.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
