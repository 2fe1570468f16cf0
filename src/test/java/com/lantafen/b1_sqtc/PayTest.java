/*
 * Robolectric tests of the pay flows, each on a new Game, mostly logged in with AccountTest.USER
 * first. Settings on the shared SdkServer choose the route: switch_status 2 sends doPay to the web
 * pay page, 3 shows a choice dialog, and store_type 1 opens the offline page, while store_type 5
 * and 6 end in failures. BillingClient.payer decides whether a Google purchase counts as paid.
 * Orders land in SdkServer.orders and are found by product id, and the @After method puts the
 * settings and payer back because they outlive a test.
 */
package com.lantafen.b1_sqtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.dalvibex.international.sdk.WanGame;
import com.dalvibex.international.sdk.othersdk.googlepay.GooglePayHelper;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.facebook.appevents.AppEventsLogger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Pay request template where %s fills goodsId, so each test pays for its own product id and
     * finds its order with orderFor; an empty id brings the server's missing-productId error.
     */
    static final String PAY = "{\"pay\":{\"unit\":\"0.99\",\"itemName\":\"Gems\",\"goodsId\":\"%s\",\"itemInfo\":\"100 gems\",\"mes\":\"m1\"},\"role\":{}}";

    @After
    public void serverBackToStorePay() {
        // Restores switch_status 1 and store_type 3, the settings the store-purchase tests run
        // under, and clears the payer so later purchases are unpaid again.
        SdkServer.settings.put("switch_status", "1");
        SdkServer.settings.put("store_type", "3");
        BillingClient.payer = null;
    }

    /**
     * Returns the first server order with this product id, or null when none was created; every
     * test uses its own id, so the first match is that test's order.
     */
    private static JSONObject orderFor(String productId) {
        for (JSONObject order : SdkServer.orders.values()) {
            if (productId.equals(order.optString("productId"))) {
                return order;
            }
        }
        return null;
    }

    @Test
    public void unpaidStoreEndsInPayFailWithTheOrderOnTheServer() throws Exception {
        Game game = new Game();
        game.login(AccountTest.USER);
        // With no payer the store purchase is unpaid: the game gets onPayFail ret 1, and the
        // server keeps the order in state created.
        game.activity.doPay(String.format(PAY, "gems_unpaid"));
        String fail = game.message("onPayFail");
        assertTrue(fail, fail.contains("\"ret\":\"1\"") && fail.contains("not paid"));
        assertEquals("created", orderFor("gems_unpaid").optString("state"));
    }

    @Test
    public void paidGooglePurchaseIsCheckedByTheServerThenSucceeds() throws Exception {
        Game game = new Game();
        game.login(AccountTest.USER);
        // This payer reports every purchase as paid, so the server's check passes, the order
        // becomes delivered and payType is recorded as google.
        BillingClient.payer = (productId, orderId) -> true;
        game.activity.doPay(String.format(PAY, "gems_paid"));
        assertEquals("{\"ret\":\"0\",\"mes\":\"null\"}", game.message("onPaySuccess"));
        JSONObject order = orderFor("gems_paid");
        assertEquals("delivered", order.optString("state"));
        assertEquals("google", order.optString("payType"));
    }

    @Test
    public void webPayPageCountsItsPaymentAndLeavingItCancels() throws Exception {
        Game game = new Game();
        game.login(AccountTest.USER);
        // switch_status 2 creates the order and then starts the web pay page, so the test waits
        // for both.
        SdkServer.settings.put("switch_status", "2");
        game.activity.doPay(String.format(PAY, "gems_web"));
        assertTrue(Game.await(() -> orderFor("gems_web") != null));
        WebActivity[] page = new WebActivity[1];
        // Game.open returns null until a WebActivity has been requested, so it is retried inside
        // await and the result kept in the array.
        assertTrue(Game.await(() -> (page[0] = Game.open(game.activity, WebActivity.class)) != null));
        String url = page[0].getIntent().getStringExtra("WEB_URL");
        // The pay URL carries the server's order_id for this product followed by a token, and the
        // extra holds the original pay JSON.
        assertTrue(url, url.contains("page/pay?order_id=" + orderFor("gems_web").optString("order_id") + "&token="));
        assertTrue(page[0].getIntent().getStringExtra("WEB_EXTRA").contains("gems_web"));

        // paySuccess logs an app event whose text holds the currency USD, a Bundle starting with
        // uid u1, and order_id W1 taken from the page's orderId.
        Game.bridge(page[0]).H5GameMutually("paySuccess", "{\"amount\":\"0.99\",\"orderId\":\"W1\",\"currencyCode\":\"USD\"}");
        assertTrue(AppEventsLogger.events.toString(), AppEventsLogger.events.toString().contains("USD Bundle[{uid=u1") && AppEventsLogger.events.toString().contains("order_id=W1"));

        // Closing the pay window afterwards still reports onPayFail with mes cancel.
        Game.bridge(page[0]).H5GameMutually("closePayWindow", "");
        assertEquals("{\"ret\":\"1\",\"mes\":\"cancel\"}", game.message("onPayFail"));
    }

    @Test
    public void payTimerDeliversAPurchaseThatTheServerMissedOnTheNextLogin() throws Exception {
        Game game = new Game();
        game.login(AccountTest.USER);
        BillingClient.payer = (productId, orderId) -> true;
        String[] error = new String[1];
        // Paying directly for SQ-late, an order the server has no record of, makes the server's
        // check fail with unknown order.
        new GooglePayHelper(game.activity).startGooglePay("SQ-late", "gems_late", new GooglePayHelper.PayListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int responseCode, String message) {
                error[0] = message;
            }
        });
        assertTrue(Game.await(() -> error[0] != null));
        assertEquals("unknown order", error[0]);

        // Adding the order as created and logging in on a new Game runs the pay timer's check,
        // which gets the paid purchase delivered.
        SdkServer.orders.put("SQ-late", new JSONObject().put("order_id", "SQ-late").put("productId", "gems_late").put("state", "created"));
        new Game().login(AccountTest.USER);
        assertTrue(Game.await(() -> "delivered".equals(SdkServer.orders.get("SQ-late").optString("state"))));
    }

    @Test
    public void choiceDialogOffersTheStoreAndTheWebPage() throws Exception {
        Game game = new Game();
        game.login(AccountTest.USER);
        // switch_status 3 shows a dialog whose buttons read google and Other payment; the test
        // waits until it is showing with its ok button.
        SdkServer.settings.put("switch_status", "3");
        game.activity.doPay(String.format(PAY, "gems_choice"));
        // Both button ids are resolved by name in the app package.
        int okId = game.activity.getResources().getIdentifier("wan_dialog_ok", "id", game.activity.getPackageName());
        int otherId = game.activity.getResources().getIdentifier("wan_dialog_cancel", "id", game.activity.getPackageName());
        assertTrue(Game.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(okId) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView ok = dialog.findViewById(okId);
        TextView other = dialog.findViewById(otherId);
        assertEquals("google", ok.getText().toString());
        assertEquals("Other payment", other.getText().toString());
        // Choosing Other payment must start the web pay page.
        other.performClick();
        assertNotNull(Game.open(game.activity, WebActivity.class));
    }

    @Test
    public void payFailsBeforeLoginWithBadJsonAndOnAServerError() throws Exception {
        Game game = new Game();
        game.init();
        // Paying after init but before login fails at once with the not-logged-in text.
        game.activity.doPay(String.format(PAY, "gems_early"));
        assertTrue(game.message("onPayFail").contains("can't pay before sdk login"));

        game.login(AccountTest.USER);
        game.activity.doPay("{\"pay\":");
        // Broken JSON is reported with the parser's message as the whole onPayFail text.
        assertEquals("End of input at character 7 of {\"pay\":", game.message("onPayFail"));
        // An empty goodsId brings the server's demand for uid and productId back in onPayFail.
        game.activity.doPay(String.format(PAY, ""));
        assertTrue(game.message("onPayFail").contains("uid and productId are needed"));
    }

    @Test
    public void oneStoreAndHuaweiWithNoSignedInAccountFail() throws Exception {
        Game game = new Game();
        SdkServer.settings.put("store_type", "5");
        game.login(AccountTest.USER);
        // the pay timer's first check, run at login, fetches the pay key; paying before it ends
        // would run a second pay flow
        assertTrue("pay key from the server", Game.await(() -> !SpUtil.getPayKey().isEmpty()));
        game.activity.doPay(String.format(PAY, "gems_onestore"));
        // The store fails with ret 1, yet the order for this product is still found on the server.
        assertTrue(game.message("onPayFail").contains("\"ret\":\"1\""));
        assertNotNull(orderFor("gems_onestore"));

        // The second store type is set before a new Game logs in, so that Game's login runs under
        // it.
        SdkServer.settings.put("store_type", "6");
        Game huawei = new Game();
        huawei.login(AccountTest.USER);
        huawei.activity.doPay(String.format(PAY, "gems_huawei"));
        assertTrue(huawei.message("onPayFail").contains("\"ret\":\"1\""));
        assertNotNull(orderFor("gems_huawei"));
    }

    @Test
    public void offlineStoreTypeOpensTheOfflinePayPage() throws Exception {
        Game game = new Game();
        // store_type 1 makes doPay open the offline page; the extra await lets work posted during
        // login finish before paying.
        SdkServer.settings.put("store_type", "1");
        game.login(AccountTest.USER);
        Game.await(() -> true);
        game.activity.doPay(String.format(PAY, "gems_offline"));
        WebActivity page = Game.open(game.activity, WebActivity.class);
        assertTrue(page.getIntent().getStringExtra("WEB_URL").contains("page/offline?game=1001&token="));
    }

    @Test
    public void payOfflineNeedsLoginThenOpensTheOfflinePageWithTheToken() throws Exception {
        Game game = new Game();
        game.init();
        WanGame.getInstance().payOffline(game.activity);
        // Before login payOffline starts no page.
        assertNull(Game.open(game.activity, WebActivity.class));

        game.login(AccountTest.USER);
        WanGame.getInstance().payOffline(game.activity);
        WebActivity page = Game.open(game.activity, WebActivity.class);
        // After login the page loads exactly the local server's offline URL for game 1001 with the
        // token stored at login, read back through SpUtil.
        assertEquals("http://127.0.0.1:" + Game.PORT + "/page/offline?game=1001&token=" + SpUtil.getSdkToken(), Game.lastLoaded(page));
    }
}
