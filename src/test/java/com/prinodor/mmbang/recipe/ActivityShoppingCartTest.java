/*
 * Robolectric tests that drive the cart, order confirmation, payment, order list, food detail and
 * address screens through their real layouts. Each test answers HTTP calls either with
 * LocalServer, which returns a canned body chosen by request path, or with StandIn, which keeps
 * state and is signed in as a user. A test seeds CartStorage or intent extras, clicks views, and
 * then waits for the asynchronous answer to land. It waits either by idling the main looper with
 * short sleeps or through LocalServer.waitFor. It then checks the paths recorded in server.asked,
 * the next started intent, toasts and shown texts. The helpers position and row find list rows by
 * their visible text, using LocalServer.texts.
 */
package com.prinodor.mmbang.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.activity.LocalServer;
import com.prinodor.mmbang.activity.StandIn;
import com.prinodor.mmbang.nineoclock.ActivityProductDetail;
import com.prinodor.mmbang.recipe.vo.VOAddress;
import com.prinodor.mmbang.recipe.vo.VOPhoto;
import com.prinodor.mmbang.recipe.vo.VOProductCartItem;
import com.prinodor.mmbang.user.address.RecipientAddressActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreferences;
import unnamed.CartStorage;

/**
 * The food shop's cart: the stored cart gets today's prices from the server, and ordering builds the order confirmation; against
 * the server stand-in, a food's 收藏 stars it, and 我的订单's orders are cancelled, received, commented and returned.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityShoppingCartTest {

    @Test
    public void storedCartIsRepricedAndOrderingOpensTheConfirmationWithTheAddress() throws Exception {
        // Product reloads get product 41 at 12.5. Every other request gets a list holding address
        // 8, which is what the order step's address lookup reads.
        try (LocalServer server = new LocalServer(request -> request.startsWith("/product/reload/")
                ? "{\"success\":true,\"data\":{\"result\":[{\"id\":41,\"title\":\"Millet porridge\",\"price\":12.5,"
                        + "\"supplier\":\"Farm\",\"supplier_id\":3,\"cover\":{},\"propertys\":[]}]}}"
                : "{\"success\":true,\"data\":{\"result\":[{\"id\":8,\"contact_person\":\"Li Na\","
                        + "\"address\":\"1 River Road\",\"contact_number\":\"555\"}]}}").alsoAs("baby_url")) {
            Application app = RuntimeEnvironment.getApplication();

            VOProductCartItem item = new VOProductCartItem();
            item.productId = 41;
            item.title = "Millet porridge";
            item.price = 1;
            // The stored price is 1, so the ￥25.00 total (2 x 12.5) can only come from the
            // server's new price.
            item.quantity = 2;
            item.suppilier = "Farm";
            item.suppilierId = 3;
            item.cover = new VOPhoto(new JSONObject());
            item.properties = new ArrayList<VOProductCartItem.ProductCartPropertyVO>();
            item.data = Boolean.TRUE;
            // The cart is stored before the activity is built, so the activity loads it and asks
            // the server to reprice it.
            CartStorage.addToCart(app, new ArrayList<VOProductCartItem>(Collections.singletonList(item)));

            // As the food list's cart button opens it: no extras, the stored cart.
            ActivityShoppingCart cart = Robolectric.buildActivity(ActivityShoppingCart.class,
                    new Intent(app, ActivityShoppingCart.class)).setup().get();
            TextView amount = (TextView) cart.findViewById(R.id.txtAmount);
            // Polls until the total shows the repriced sum. The assertions below then fail with
            // the recorded requests if it never did.
            LocalServer.waitFor(Duration.ZERO, () -> "￥25.00".equals(amount.getText().toString()));
            assertTrue(server.asked.toString(), server.asked.get(0).startsWith("/product/reload/"));
            // %5B41%5D is the percent-encoded form of [41], the list of stored product ids.
            assertTrue(server.asked.toString(), server.asked.get(0).contains("ids=%5B41%5D"));
            assertEquals("￥25.00", amount.getText().toString());

            // Clicking starts the address lookup, whose answer comes back through the main looper.
            cart.findViewById(R.id.btnToOrderConfirm).performClick();
            Intent next = null;
            // Up to 500 rounds of idle plus 20 ms, about ten seconds. If no activity starts, next
            // stays null and the check on its component throws.
            for (int i = 0; i < 500 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                next = shadowOf(cart).getNextStartedActivity();
            }
            // The second request is the address lookup, made as user 9.
            assertTrue(server.asked.toString(), server.asked.get(1).startsWith("/order/mobile/address/"));
            assertTrue(server.asked.toString(), server.asked.get(1).contains("user_id=9"));
            assertEquals(ActivityOrderConfirm.class.getName(), next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            List<VOProductCartItem> ordered = (List<VOProductCartItem>) next.getSerializableExtra("KEY_SHPPING_CART_ITEMS");
            assertEquals(1, ordered.size());
            assertEquals(41, ordered.get(0).productId);
            // The price reaching the confirmation is the server's 12.5, not the stored 1.
            assertEquals(12.5, ordered.get(0).price, 0.001);
            // Address 8 from the lookup travels as the KEY_ADDRESS extra.
            assertEquals("Li Na", ((VOAddress) next.getSerializableExtra("KEY_ADDRESS")).contact_person);
            assertTrue(next.getBooleanExtra("KEY_IS_FROM_SHOPPING_CART", false));
        }
    }

    @Test
    public void aStoredItemNoLongerListedKeepsItsPriceWhileTheOthersAreRepriced() throws Exception {
        // Every request gets a list with product 41 only, so product 40 has no new price to take.
        try (LocalServer server = new LocalServer(request -> "{\"success\":true,\"data\":{\"result\":[{\"id\":41,"
                + "\"title\":\"Millet porridge\",\"price\":12.5,\"supplier\":\"Farm\",\"supplier_id\":3,\"cover\":{},\"propertys\":[]}]}}")
                .alsoAs("baby_url")) {
            Application app = RuntimeEnvironment.getApplication();
            ArrayList<VOProductCartItem> items = new ArrayList<VOProductCartItem>();
            for (int id : new int[] {40, 41}) {
                VOProductCartItem item = new VOProductCartItem();
                item.productId = id;
                item.title = id == 40 ? "Rice cake" : "Millet porridge";
                // Product 40 is 3 x 1 and product 41 is 1 x 2 before repricing, a stored total of
                // ￥5.00.
                item.price = id == 40 ? 3 : 1;
                item.quantity = id == 40 ? 1 : 2;
                item.suppilier = "Farm";
                item.suppilierId = 3;
                item.cover = new VOPhoto(new JSONObject());
                item.properties = new ArrayList<VOProductCartItem.ProductCartPropertyVO>();
                item.data = Boolean.TRUE;
                items.add(item);
            }
            CartStorage.addToCart(app, items);

            // The server lists 41 only; 40 keeps its stored price: 3 + 2 x 12.5.
            ActivityShoppingCart cart = Robolectric.buildActivity(ActivityShoppingCart.class,
                    new Intent(app, ActivityShoppingCart.class)).setup().get();
            TextView amount = (TextView) cart.findViewById(R.id.txtAmount);
            // Requiring a recorded request makes sure the total was computed after the reload
            // answered: 3 x 1 + 2 x 12.5 = 28.
            LocalServer.waitFor(Duration.ZERO, () -> !server.asked.isEmpty() && "￥28.00".equals(amount.getText().toString()));
            assertEquals("￥28.00", amount.getText().toString());
        }
    }

    @Test
    public void confirmingTheOrderSendsItAndOpensPaymentThenEmptiesTheCart() throws Exception {
        // Every request, the order creation included, gets order number NO-77.
        try (LocalServer server = new LocalServer(request -> "{\"success\":true,\"data\":{\"order_number\":\"NO-77\"}}")
                .alsoAs("baby_url")) {
            Application app = RuntimeEnvironment.getApplication();
            VOProductCartItem item = new VOProductCartItem();
            item.productId = 41;
            item.title = "Millet porridge";
            item.price = 12.5;
            item.quantity = 2;
            item.suppilier = "Farm";
            item.suppilierId = 3;
            item.cover = new VOPhoto(new JSONObject());
            item.properties = new ArrayList<VOProductCartItem.ProductCartPropertyVO>();
            item.data = Boolean.TRUE;
            ArrayList<VOProductCartItem> items = new ArrayList<VOProductCartItem>(Collections.singletonList(item));
            CartStorage.addToCart(app, items);
            // Id 8 here is what the create request must send as address_id=8.
            VOAddress address = new VOAddress(new JSONObject("{\"id\":8,\"contact_person\":\"Li Na\"}"));

            // As the cart's order button opens it.
            Intent intent = new Intent(app, ActivityOrderConfirm.class);
            intent.putExtra("KEY_SHPPING_CART_ITEMS", items);
            intent.putExtra("KEY_ADDRESS", address);
            intent.putExtra("KEY_IS_FROM_SHOPPING_CART", true);
            ActivityOrderConfirm confirm = Robolectric.buildActivity(ActivityOrderConfirm.class, intent).setup().get();
            // Its title 确认订单 in the bar at the top, beside the back mark.
            View title = confirm.findViewById(R.id.naviTitle);
            // The title must be shown and must share its parent with leftBtn, the bar's back
            // button.
            assertTrue(title != null && title.isShown() && ((TextView) title).getText().toString().equals("确认订单") && confirm.findViewById(R.id.leftBtn).getParent() == title.getParent());
            // The cart's order asks for no coupon: no coupon box or its ▼, and the count under its label.
            ListView list = (ListView) confirm.findViewById(R.id.lstView);
            // The last adapter position is the footer row, built fresh here so its texts can be
            // read.
            View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
            // The item count 2 is the stored quantity. The coupon spinner and its drop-down image
            // must both be GONE for an order coming from the cart.
            assertTrue(LocalServer.texts(footer), LocalServer.texts(footer).contains("[商品总数：] [2]")
                    && footer.findViewById(R.id.couponSpinner).getVisibility() == View.GONE && footer.findViewById(R.id.imgViewDropDown).getVisibility() == View.GONE);
            confirm.findViewById(R.id.btnSubmitOrder).performClick();
            Intent next = null;
            // Same bounded poll as above, waiting for the pay screen to start after the create
            // answer.
            for (int i = 0; i < 500 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                next = shadowOf(confirm).getNextStartedActivity();
            }

            // server.methods lines up with server.asked, so the first entry pairs the HTTP method
            // with the first path.
            String sent = server.methods.get(0) + " " + server.asked.get(0);
            assertTrue(sent, sent.startsWith("POST /order/mobile/create/"));
            assertTrue(sent, sent.contains("user_id=9"));
            assertTrue(sent, sent.contains("address_id=8"));
            assertEquals(ActivityPay.class.getName(), next.getComponent().getClassName());
            assertEquals("NO-77", next.getStringExtra("KEY_ORDER_NUMBER"));
            // A confirmation reached from the cart opens pay with KEY_IS_NEED_SHOW_BTN set.
            assertTrue(next.getBooleanExtra("KEY_IS_NEED_SHOW_BTN", false));
            // After the order is created the stored cart is cleared, so its count drops from 2 to
            // 0.
            assertEquals(0, CartStorage.getCartNumber(app));
            assertTrue(confirm.isFinishing());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void orderingWithoutAnAddressOpensTheNewAddressFormWithEachFieldNamed() throws Exception {
        // Every request gets an empty data object, so nothing here depends on the server's
        // answers.
        try (LocalServer server = new LocalServer(uri -> "{\"success\":true,\"data\":{}}").alsoAs("baby_url")) {
            // As the cart's 确定 opens the confirmation for a user with no address: it opens the new-address form.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOrderConfirm.class).putExtra("KEY_ADDRESS", new VOAddress())
                    .putExtra("KEY_SHPPING_CART_ITEMS", new ArrayList<VOProductCartItem>()).putExtra("KEY_IS_FROM_SHOPPING_CART", true);
            // An empty VOAddress makes setup itself start the address form, which is read back
            // with getNextStartedActivity.
            ActivityOrderConfirm confirm = Robolectric.buildActivity(ActivityOrderConfirm.class, intent).setup().get();
            View form = Robolectric.buildActivity(RecipientAddressActivity.class, shadowOf(confirm).getNextStartedActivity()).setup().get().findViewById(R.id.content);
            // Idling lets the form lay out, so field widths are measured.
            shadowOf(Looper.getMainLooper()).idle();
            String named = "";
            for (int id : new int[] {R.id.et_name, R.id.et_phone_num, R.id.et_area, R.id.et_detailed_address}) {
                TextView field = form.findViewById(id);
                // Each field adds its hint. It also adds "(narrow) " when the field is at most
                // half the form's width: with a 360dp form, a 180dp field counts as narrow.
                named += field.getHint() + (field.getWidth() * 2 > form.getWidth() ? " " : "(narrow) ");
            }
            // No "(narrow)" in the expected text means each of the four fields is wider than half
            // the form.
            assertEquals("联系人 手机号码 所在地区 详细地址 ", named);
            // 设为默认地址 beside the switch, not under its thumb.
            assertTrue(LocalServer.texts(form), LocalServer.texts(form).contains("[设为默认地址]")
                    && ((TextView) form.findViewById(R.id.switch_default)).getText().length() == 0);
        }
    }

    @Test
    public void aFoodsDetailShowsTheServersRecipeItsTabsSelectTheirSectionAndItsProductGoesToTheCartAndIsOrdered() throws Exception {
        // Address lookups get address 8. Every other request, starting with the recipe, gets
        // recipe 5 with product 41 in stock.
        try (LocalServer server = new LocalServer(uri -> uri.startsWith("/order/mobile/address/")
                ? "{\"success\":true,\"data\":{\"result\":[{\"id\":8,\"contact_person\":\"Li Na\"}]}}"
                : "{\"success\":true,\"data\":{\"id\":5,\"title\":\"Carrot puree\","
                + "\"knowledge\":\"Rich in vitamin A\",\"cover_photo\":{},\"steps\":[],\"tags\":[],\"desc\":[],\"products\":"
                + "[{\"id\":41,\"title\":\"Millet porridge\",\"price\":12.5,\"supplier\":\"Farm\",\"stocks\":5,\"cover\":{},\"propertys\":[]}]}}")
                .alsoAs("baby_url")) {
            // As a row of the food list opens it.
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(app, ActivityBabyFoodDetail.class);
            intent.putExtra("DATA_FOOD_ID_KEY", 5).putExtra("DATA_FOOD_NAME_KEY", "Carrot puree");
            ActivityBabyFoodDetail detail = Robolectric.buildActivity(ActivityBabyFoodDetail.class, intent).setup().get();
            TextView knowledge = (TextView) detail.findViewById(R.id.txtKnowledge);
            // The knowledge text is empty until the recipe answer is shown.
            LocalServer.waitFor(Duration.ZERO, () -> knowledge.getText().length() > 0);
            // The first request fetches the recipe by the id passed in DATA_FOOD_ID_KEY.
            assertTrue(server.asked.toString(), server.asked.get(0).startsWith("/recipe/single/"));
            assertTrue(server.asked.toString(), server.asked.get(0).contains("id=5"));
            assertEquals("Rich in vitamin A", knowledge.getText().toString());

            // llLayoutFixed0 and llLayoutFixed1 each hold a btnCookStep. Clicking the first must
            // mark both as selected.
            View bar = detail.findViewById(R.id.llLayoutFixed0);
            bar.findViewById(R.id.btnCookStep).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(bar.findViewById(R.id.btnCookStep).isSelected());
            assertTrue(detail.findViewById(R.id.llLayoutFixed1).findViewById(R.id.btnCookStep).isSelected());

            // The product row's cart icon opens the chooser; its OK marks the product chosen, a second tap removes it.
            View cartIcon = detail.findViewById(R.id.imgViewCartState);
            cartIcon.performClick();
            // The cart icon's chooser is a PopupWindow, found through the application's shadow.
            PopupWindow chooser = shadowOf(app).getLatestPopupWindow();
            assertTrue(chooser.isShowing());
            chooser.getContentView().findViewById(R.id.btnOk).performClick();
            assertFalse(chooser.isShowing());
            // The icon's tag holds the drawable id of its state: selected after OK, unselected
            // after a second tap.
            assertEquals(R.drawable.product_selected_icon, cartIcon.getTag());
            cartIcon.performClick();
            assertEquals(R.drawable.product_unselected_icon, cartIcon.getTag());
            // The product is chosen again, so the add-to-cart below has something to add.
            cartIcon.performClick();
            chooser.getContentView().findViewById(R.id.btnOk).performClick();

            detail.findViewById(R.id.btnAddToCart).performClick();
            // Add-to-cart stores the chosen product, one entry for product 41.
            assertEquals(1, CartStorage.loadCartItems(app).size());
            assertEquals(41, CartStorage.loadCartItems(app).get(0).productId);

            detail.findViewById(R.id.btnBuy).performClick();
            Intent next = null;
            // Buy triggers the address lookup; the same bounded poll waits for the confirmation to
            // start.
            for (int i = 0; i < 500 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                next = shadowOf(detail).getNextStartedActivity();
            }
            assertTrue(server.asked.toString(), server.asked.get(1).startsWith("/order/mobile/address/"));
            assertEquals(ActivityOrderConfirm.class.getName(), next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            List<VOProductCartItem> ordered = (List<VOProductCartItem>) next.getSerializableExtra("KEY_SHPPING_CART_ITEMS");
            assertEquals(41, ordered.get(0).productId);
            // Buying straight from the detail orders a quantity of 1.
            assertEquals(1, ordered.get(0).quantity);
        }
    }

    @Test
    public void aFoodsShareTappedBeforeItsRecipeArrivesLeavesTheScreenOpen() throws Exception {
        // The server's answer waits on this latch for up to ten seconds, so the recipe has not
        // arrived when share is tapped.
        CountDownLatch recipeHeld = new CountDownLatch(1);
        try (LocalServer server = new LocalServer(uri -> {
            try {
                recipeHeld.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            // Once released, the answer reports failure, so no recipe is ever shown.
            return "{\"success\":false}";
        }).alsoAs("baby_url")) {
            try {
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBabyFoodDetail.class).putExtra("DATA_FOOD_ID_KEY", 5);
                ActivityBabyFoodDetail detail = Robolectric.buildActivity(ActivityBabyFoodDetail.class, intent).setup().get();
                detail.findViewById(R.id.imgViewShare).performClick();
                // Tapping share with no recipe loaded must not finish the screen.
                assertFalse(detail.isFinishing());
            } finally {
                // Counting down in finally lets the held server thread answer and finish before
                // the server is closed, even when an assertion fails.
                recipeHeld.countDown();
            }
        }
    }

    @Test
    public void aFoodsStarStaysWhenTheFoodIsOpenedAgain() throws Exception {
        // StandIn is signed in with these credentials, and its state carries between requests
        // within this test.
        try (StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(app, ActivityBabyFoodDetail.class).putExtra("DATA_FOOD_ID_KEY", 1).putExtra("DATA_FOOD_NAME_KEY", "南瓜小米粥");
            ActivityBabyFoodDetail detail = Robolectric.buildActivity(ActivityBabyFoodDetail.class, intent).setup().get();
            TextView star = (TextView) detail.findViewById(R.id.txtLabelFav);
            // This waitFor overload returns whether the condition came true, so the wait itself is
            // asserted.
            assertTrue(LocalServer.waitFor(() -> "收藏".equals(star.getText().toString())));
            star.performClick();
            assertTrue(LocalServer.waitFor(() -> "已收藏".equals(star.getText().toString())));
            // Opened again, the food shows starred.
            ActivityBabyFoodDetail again = Robolectric.buildActivity(ActivityBabyFoodDetail.class, intent).setup().get();
            assertTrue(LocalServer.waitFor(() -> "已收藏".equals(((TextView) again.findViewById(R.id.txtLabelFav)).getText().toString())));

            // With no saved address (hers deleted), the cart's 确定 opens the new-address form; its 删除 hands back an empty
            // address, and 提交 makes no order: the message shows.
            String session = "&sid=" + AppPreferences.getSessionId(app) + "&skey=" + AppPreferences.getSessionKey(app);
            // Deleting address 1 straight on the server leaves the user with no saved address.
            server.get("/order/mobile/address_delete/?address_id=1" + session);
            again.findViewById(R.id.imgViewCartState).performClick();
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btnOk).performClick();
            again.findViewById(R.id.btnAddToCart).performClick();
            ActivityShoppingCart cart = Robolectric.buildActivity(ActivityShoppingCart.class, new Intent(app, ActivityShoppingCart.class)).setup().get();
            // Waits until the cart's list has built a row holding chkBox.
            assertTrue(LocalServer.waitFor(() -> cart.findViewById(R.id.chkBox) != null));
            cart.findViewById(R.id.chkBox).performClick();
            cart.findViewById(R.id.btnToOrderConfirm).performClick();
            assertTrue(LocalServer.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null));
            // The controller is kept so the confirmation can be paused and resumed once the form's
            // result is delivered.
            ActivityController<ActivityOrderConfirm> confirm = Robolectric.buildActivity(ActivityOrderConfirm.class, shadowOf(cart).getNextStartedActivity()).setup();
            // Because the address is empty, the confirmation started the form during setup.
            Intent toForm = shadowOf(confirm.get()).getNextStartedActivity();
            RecipientAddressActivity form = Robolectric.buildActivity(RecipientAddressActivity.class, toForm).setup().get();
            form.findViewById(R.id.tv_delete).performClick();
            assertTrue(LocalServer.waitFor(form::isFinishing));
            // Hands the form's result code and intent to the confirmation, as a returning activity
            // result would.
            shadowOf(confirm.get()).receiveResult(toForm, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
            // Pausing and resuming runs the confirmation's lifecycle again before submit is
            // pressed.
            confirm.pause().resume().get().findViewById(R.id.btnSubmitOrder).performClick();
            assertTrue(LocalServer.waitFor(() -> "请选择收货地址".equals(ShadowToast.getTextOfLatestToast())));
            // After the refused submit, the order list fetched as the same user must not show
            // order 100003.
            assertFalse(server.get("/order/mobile/lists/?page=1&type=-1" + session).contains("100003"));
        }
    }

    @Test
    public void payingAnOrderThatThePayServiceLeavesUnpaidShowsAFailedPayment() throws Exception {
        // Order lookups get unpaid order NO-77. Everything else gets pay parameters with an empty
        // url, to which the payment step answers unpaid.
        try (LocalServer server = new LocalServer(uri -> uri.startsWith("/order/mobile/single/")
                ? "{\"success\":true,\"data\":{\"status\":0,\"order_number\":\"NO-77\",\"address\":{},\"suppliers\":[]}}"
                : "{\"success\":true,\"data\":{\"url\":\"\",\"params\":{\"partner\":\"P1\",\"out_trade_no\":\"NO-77\",\"price\":\"25.00\"}}}")
                .alsoAs("baby_url")) {
            // As the order confirmation opens it (ActivityPay.startPay), pay button shown.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPay.class);
            intent.putExtra("KEY_ORDER_NUMBER", "NO-77");
            intent.putExtra("KEY_IS_NEED_SHOW_BTN", true);
            ActivityPay pay = Robolectric.buildActivity(ActivityPay.class, intent).setup().get();
            pay.findViewById(R.id.btnPay).performClick();
            // Waits for any toast, since the failure message is the only sign the payment step
            // finished.
            LocalServer.waitFor(Duration.ZERO, () -> ShadowToast.getTextOfLatestToast() != null);

            assertTrue(server.asked.toString(), server.asked.get(0).startsWith("/order/mobile/single/"));
            // The order is checked first, and its pay parameters are fetched second.
            assertTrue(server.asked.toString(), server.asked.get(1).startsWith("/order/mobile/payurl/"));
            assertTrue(server.asked.toString(), server.asked.get(1).contains("order_number=NO-77"));
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
            // A failed payment leaves the pay screen open.
            assertFalse(pay.isFinishing());
        }
    }

    @Test
    public void theOrdersScreenListsTheFirstTabsOrdersItsPayButtonEndsUnpaidAndATabAsksForItsOwn() throws Exception {
        // Resources opened in a try statement close in reverse order, so the server closes before
        // tabGroups.
        try (AutoCloseable tabGroups = LocalServer.tabGroupsStarting(); LocalServer server = new LocalServer(uri -> uri.startsWith("/order/mobile/lists/")
                ? "{\"success\":true,\"data\":{\"result\":[{\"status\":0,\"order_number\":\"NO-77\",\"products\":[]}],\"is_more\":false}}"
                : uri.startsWith("/order/mobile/single/") ? "{\"success\":true,\"data\":{\"status\":0,\"address\":{},\"suppliers\":[]}}"
                : "{\"success\":true,\"data\":{\"url\":\"\",\"params\":{\"partner\":\"P1\",\"out_trade_no\":\"NO-77\"}}}")
                .alsoAs("baby_url")) {
            // As the user centre's order entry opens it.
            Application app = RuntimeEnvironment.getApplication();
            ActivityOrderGroup orders = Robolectric.buildActivity(ActivityOrderGroup.class,
                    new Intent(app, ActivityOrderGroup.class)).setup().get();
            LocalServer.waitFor(Duration.ZERO, () -> !server.asked.isEmpty());
            assertTrue(server.asked.toString(), server.asked.get(0).startsWith("/order/mobile/lists/"));
            // The first tab asks for type=0, and tabitem1 is marked selected.
            assertTrue(server.asked.toString(), server.asked.get(0).contains("type=0"));
            assertTrue(orders.findViewById(R.id.tabitem1).isSelected());

            // The row's pay button: the order is checked, its pay parameters fetched, the pay stand-in answers unpaid.
            ListView list = (ListView) orders.getLocalActivityManager().getActivity("0").findViewById(R.id.lstView);
            // Waits until the list holds at least one data row besides its header and footer
            // views.
            LocalServer.waitFor(Duration.ZERO, () -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
            // Index getHeaderViewsCount is the first order row, since the list's adapter counts
            // header views first.
            list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.btnRebuy).performClick();
            LocalServer.waitFor(Duration.ZERO, () -> ShadowToast.getTextOfLatestToast() != null);
            // The last request made is the pay-parameter fetch for that row.
            assertTrue(server.asked.toString(), server.asked.get(server.asked.size() - 1).startsWith("/order/mobile/payurl/"));
            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

            // Clearing the recorded requests makes asked.get(0) below the second tab's own
            // request.
            server.asked.clear();
            orders.findViewById(R.id.tabitem2).performClick();
            LocalServer.waitFor(Duration.ZERO, () -> !server.asked.isEmpty());
            // The second tab asks for type=1.
            assertTrue(server.asked.toString(), server.asked.get(0).contains("type=1"));
            assertTrue(orders.findViewById(R.id.tabitem2).isSelected());
            // The current tab is drawn in its own colour.
            TextView shown = orders.findViewById(R.id.tabitem2), other = orders.findViewById(R.id.tabitem1);
            // The selected tab's text colour differs from the unselected one's.
            assertNotEquals(other.getCurrentTextColor(), shown.getCurrentTextColor());
        }
    }

    @Test
    public void theTabbedOrderListAsksForTheSignedInUsersOrders() throws Exception {
        try (LocalServer server = new LocalServer(uri -> "{\"success\":true,\"data\":{\"result\":[],\"is_more\":false}}").alsoAs("baby_url")) {
            // The order list of fragments, its first tab; the app is signed in as user 9.
            Robolectric.buildActivity(ActivityFragmentOrderGroup.class).setup();
            assertTrue(LocalServer.waitFor(() -> server.wasAsked("/order/mobile/lists/")));
            // The list request names user 9, the signed-in user.
            assertTrue(server.asked.toString(), server.asked.get(0).contains("user_id=9"));
        }
    }

    @Test
    public void cancellingATabsLastOrderEmptiesTheTabWhenTheServerListsNoneLeft() throws Exception {
        // The flag is set on the server's thread when the cancel request arrives. After that,
        // every answer lists no orders.
        AtomicBoolean cancelled = new AtomicBoolean();
        try (AutoCloseable tabGroups = LocalServer.tabGroupsStarting(); LocalServer server = new LocalServer(uri -> {
            if (uri.startsWith("/order/mobile/cancel/")) cancelled.set(true);
            return "{\"success\":true,\"data\":{\"result\":[" + (cancelled.get() ? ""
                    : "{\"status\":0,\"order_number\":\"NO-77\",\"products\":[]}") + "],\"is_more\":false}}";
        }).alsoAs("baby_url")) {
            // 我的订单's first tab lists the one unpaid order; 取消订单 on it, and the server's list is empty: so is the tab.
            Application app = RuntimeEnvironment.getApplication();
            ActivityOrderGroup orders = Robolectric.buildActivity(ActivityOrderGroup.class, new Intent(app, ActivityOrderGroup.class)).setup().get();
            ListView list = (ListView) orders.getLocalActivityManager().getActivity("0").findViewById(R.id.lstView);
            assertTrue(LocalServer.waitFor(() -> row(list, "NO-77") != null));
            // On an unpaid order, btnConfirm is the cancel button.
            row(list, "NO-77").findViewById(R.id.btnConfirm).performClick();
            // The cancel asks for confirmation first; the positive button sends it.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The row disappears only if the tab reloads its list after the cancel.
            assertTrue(LocalServer.waitFor(() -> row(list, "NO-77") == null));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aCancelledOrderNoLongerAsksForReceiptAndAShippedOneIsReceivedCommentedAndReturned() throws Exception {
        try (AutoCloseable tabGroups = LocalServer.tabGroupsStarting(); StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            // 我的订单, as the user centre opens it: the unpaid order 100001 and the shipped 100002.
            ActivityOrderGroup orders = Robolectric.buildActivity(ActivityOrderGroup.class, new Intent(app, ActivityOrderGroup.class)).setup().get();
            ListView list = (ListView) orders.getLocalActivityManager().getActivity("0").findViewById(R.id.lstView);
            // Waiting for 100002 waits for the first tab's list to load, which also contains
            // 100001.
            assertTrue(LocalServer.waitFor(() -> row(list, "100002") != null));

            // 取消订单 on the unpaid one: it shows cancelled, with no button.
            row(list, "100001").findViewById(R.id.btnConfirm).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(row(list, "100001")).contains("[已取消]")));
            // The cancelled row must show neither a receipt button nor a confirm button.
            assertFalse(LocalServer.texts(row(list, "100001")), LocalServer.texts(row(list, "100001")).matches(".*(确认收货|确定).*"));

            // 确认收货 on the shipped one: the 已完成 tab shows it received, with 评价.
            row(list, "100002").findViewById(R.id.btnConfirm).performClick();
            // Confirms the receipt of shipped order 100002 in its dialog.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Confirming receipt moves the screen to the second tab.
            assertTrue(LocalServer.waitFor(() -> orders.findViewById(R.id.tabitem2).isSelected()));
            // The second tab's activity is kept under "1".
            ListView done = (ListView) orders.getLocalActivityManager().getActivity("1").findViewById(R.id.lstView);
            assertTrue(LocalServer.waitFor(() -> row(done, "100002") != null && LocalServer.texts(row(done, "100002")).contains("[已收货] [评价]")));
            // It lists the received orders only: not the cancelled one.
            assertEquals(-1, position(done, "100001"));

            // 评价 opens its product; 写评价 sends the comment, and the product shows 已评价 (the product keeps the comment).
            row(done, "100002").findViewById(R.id.btnComment).performClick();
            // ActivityComment is built from the last activity the app started.
            ActivityComment comment = Robolectric.buildActivity(ActivityComment.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ListView products = (ListView) comment.findViewById(R.id.lstView);
            // Each product of the order has its own comment button, found by product name.
            row(products, "有机米粉").findViewById(R.id.btnComment).performClick();
            // The comment is written in the latest dialog shown.
            Dialog write = ShadowDialog.getLatestDialog();
            ((TextView) write.findViewById(R.id.edtContent)).setText("宝宝爱吃");
            write.findViewById(R.id.btnSubmit).performClick();
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(row(products, "有机米粉")).contains("[已评价]")));
            // The product fetched from the server now carries the comment's text.
            assertTrue(server.get("/product/single/?id=1").contains("宝宝爱吃"));

            // The order's page: its package's 申请退换货, 退货, sent with a reason; back on the page the package shows it.
            done.performItemClick(null, position(done, "100002"), 0);
            ActivityController<ActivityOrderDetail> page = Robolectric.buildActivity(ActivityOrderDetail.class, shadowOf(app).getNextStartedActivity()).setup();
            ListView lines = (ListView) page.get().findViewById(R.id.lstView);
            // Waits until the page's lines include the package line.
            assertTrue(LocalServer.waitFor(() -> row(lines, "顺丰速运") != null));
            // Its title, and no 取消订单 on a received order.
            String shown = LocalServer.texts(page.get().getWindow().getDecorView());
            assertTrue(shown, shown.contains("[订单详情]") && !shown.contains("[取消订单]"));
            // txtRight on the returns line opens a list dialog of choices.
            row(lines, "申请退换货").findViewById(R.id.txtRight).performClick();
            // The first choice is a return, per the comment above.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            ActivityCustomService service = Robolectric.buildActivity(ActivityCustomService.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ((TextView) service.findViewById(R.id.edtReson)).setText("有机米粉，包装破损");
            // The bar's right button sends the reason, and the screen finishes once the server has
            // answered.
            service.findViewById(R.id.rightBtn).performClick();
            assertTrue(LocalServer.waitFor(service::isFinishing));
            // Resuming the page makes it reload its lines.
            page.pause().resume();
            // The bracketed needle matches only a shown text that is exactly the pending-return
            // label, since texts wraps each text in brackets.
            assertTrue(LocalServer.waitFor(() -> row(lines, "[退货申请中]") != null));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void anOrdersProductLineOpensItsProduct() throws Exception {
        try (AutoCloseable tabGroups = LocalServer.tabGroupsStarting(); StandIn server = new StandIn("小雨妈妈", "secret1")) {
            Application app = RuntimeEnvironment.getApplication();
            // 我的订单 → the order 100002 → its line 有机米粉: the product's page.
            ActivityOrderGroup orders = Robolectric.buildActivity(ActivityOrderGroup.class, new Intent(app, ActivityOrderGroup.class)).setup().get();
            ListView list = (ListView) orders.getLocalActivityManager().getActivity("0").findViewById(R.id.lstView);
            assertTrue(LocalServer.waitFor(() -> row(list, "100002") != null));
            // Opens order 100002's page through its list position.
            list.performItemClick(null, position(list, "100002"), 0);
            ActivityOrderDetail page = Robolectric.buildActivity(ActivityOrderDetail.class, shadowOf(app).getNextStartedActivity()).setup().get();
            ListView lines = (ListView) page.findViewById(R.id.lstView);
            assertTrue(LocalServer.waitFor(() -> row(lines, "有机米粉") != null));
            // Clicking the product line starts ActivityProductDetail.
            lines.performItemClick(null, position(lines, "有机米粉"), 0);
            ActivityProductDetail product = Robolectric.buildActivity(ActivityProductDetail.class, shadowOf(app).getNextStartedActivity()).setup().get();
            // Waits until the product page shows the product's name.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(product.getWindow().getDecorView()).contains("[有机米粉]")));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void anOrderWhoseAnswerNamesNoSuppliersStillOpensItsPage() throws Exception {
        // The order's answer has no "suppliers" (no package yet): its page shows the order.
        try (LocalServer server = new LocalServer(request -> request.startsWith("/order/mobile/single/")
                ? "{\"success\":true,\"code\":0,\"data\":{\"order_number\":\"100009\",\"status\":0,\"status_name\":\"待付款\",\"address\":{}}}"
                : "{\"success\":true}").alsoAs("baby_url")) {
            Application app = RuntimeEnvironment.getApplication();
            ActivityOrderDetail page = Robolectric.buildActivity(ActivityOrderDetail.class,
                    new Intent(app, ActivityOrderDetail.class).putExtra("KEY_ORDER_NUMBER", "100009")).setup().get();
            // The page counts as open once its decor view shows the order number.
            assertTrue(LocalServer.waitFor(() -> LocalServer.texts(page.getWindow().getDecorView()).contains("[100009]")));
        }
    }

    /** The position of the list's first row that shows the text, or -1. */
    @Test
    public void anAddressPickedThenEditedIsTheOneConfirmed() throws Exception {
        // A one-element array lets the lambda read the current street each time a request is
        // answered, so answers after the edit carry the new value.
        String[] street = {"2 Lake Road"};
        // Requests carrying contact_person= are the save, answered with id 12. Every other request
        // gets both addresses, with 8 as the default.
        try (LocalServer server = new LocalServer(uri -> uri.contains("contact_person=")
                ? "{\"success\":true,\"code\":0,\"data\":{\"id\":12}}"
                : "{\"success\":true,\"code\":0,\"data\":{\"result\":[{\"id\":8,\"contact_person\":\"Li Na\",\"contact_number\":\"13800000001\","
                + "\"province\":\"北京\",\"city\":\"北京\",\"district\":\"朝阳区\",\"address\":\"1 River Road\",\"is_default\":1},"
                + "{\"id\":12,\"contact_person\":\"Wang Fang\",\"contact_number\":\"13800000002\",\"province\":\"上海\",\"city\":\"上海\","
                + "\"district\":\"徐汇区\",\"address\":\"" + street[0] + "\",\"is_default\":0}]}}").alsoAs("baby_url")) {
            // As the order confirmation's address block opens the picker, its address (8) marked.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipientAddressActivity.class)
                    .putExtra("KEY_REQUEST_CODE", 5).putExtra("KEY_REQUEST_ADDRESS_ID", 8);
            RecipientAddressActivity picker = Robolectric.buildActivity(RecipientAddressActivity.class, intent).setup().get();
            ListView list = (ListView) picker.findViewById(R.id.lstView);
            // The result of this wait is not asserted; the clicks below need the row for Wang
            // Fang.
            LocalServer.waitFor(() -> position(list, "Wang Fang") >= 0);

            // She picks the other address, opens it for editing and saves a new street.
            list.performItemClick(null, position(list, "Wang Fang"), 0);
            row(list, "Wang Fang").findViewById(R.id.ll_address_edit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The street is changed before saving, so the list answer after the save already shows
            // 5 Lake Road.
            street[0] = "5 Lake Road";
            ((TextView) picker.findViewById(R.id.et_detailed_address)).setText(street[0]);
            picker.findViewById(R.id.btn_save).performClick();
            // Waits until three requests have been recorded and the list shows the new street.
            LocalServer.waitFor(() -> server.asked.size() == 3 && position(list, "5 Lake Road") >= 0);

            // Confirming puts the chosen address in the picker's result intent.
            picker.findViewById(R.id.tv_confirm).performClick();
            VOAddress confirmed = (VOAddress) shadowOf(picker).getResultIntent().getSerializableExtra("KEY_ADDRESS");
            // The confirmed address is 12, the one picked, carrying the edited street.
            assertEquals(12, confirmed.id);
            assertEquals("5 Lake Road", confirmed.address);
        }
    }

    /**
     * Builds each adapter row fresh and returns the first whose LocalServer.texts contains the
     * text. The index counts header views, so it can go straight to performItemClick. It returns
     * -1 while there is no adapter or when no row matches.
     */
    private static int position(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (LocalServer.texts(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        }
        return -1;
    }

    /** The list's first row that shows the text, or null. */
    private static View row(ListView list, String text) {
        // The view returned is freshly built, not the one on screen. Clicks on it still run the
        // listeners the adapter sets.
        int at = position(list, text);
        return at < 0 ? null : list.getAdapter().getView(at, null, list);
    }
}
