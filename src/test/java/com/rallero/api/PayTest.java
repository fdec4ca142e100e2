/*
 * Robolectric tests that drive RalleRo.onlinePay the way a game would and check each route a
 * payment can take: Play billing purchases that are cancelled, paid, left pending or free, Play
 * billing being unavailable, and the web pay pages chosen by the SDK_TYPE meta-data. Each Play
 * billing test resets BillingClient and then builds the in-game state with inGameWithTheGem, so
 * init, guest login and enterGame have all run before any pay call. Every result the game hears is
 * appended to results as "success <id>" or "failed <code>", so assertions read it by index in call
 * order. A nextClick comes before each pay so the fast-click guard does not swallow the call.
 */
package com.rallero.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.adjust.sdk.Adjust;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.weldeno.base.MuuConsts;
import com.weldeno.moduel.google.MuuPayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends GameHost {

    /**
     * Shared by every pay call in a test; JUnit builds a new test instance per test method, so the
     * list starts empty in each test.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Price 22000, title and extra values are fixed; only the order number and product id vary,
     * which is all these tests check. Callbacks may arrive later on the main looper, so callers
     * wait with await before reading results.
     */
    private void pay(String orderNo, String productId) {
        RalleRo.onlinePay(activity, orderNo, productId, 22000, "100 Kim cương", "extra-1", "Gói 100", new PayCallBack() {
            @Override
            public void success(String orderId) {
                results.add("success " + orderId);
            }

            @Override
            public void failed(int code, String msg) {
                results.add("failed " + code);
            }
        });
    }

    private void enterGame() {
        // A one-element array lets the anonymous callback set a flag the enclosing method still
        // reads; await then blocks until success has run, so later pay calls only start once
        // enterGame is done.
        final boolean[] entered = new boolean[1];
        RalleRo.enterGame(activity, "7", "Máy chủ 7", "role-9", "Hiệp sĩ", 3, new EnterGameCallBack() {
            @Override
            public void success() {
                entered[0] = true;
            }

            @Override
            public void exit() {
            }
        });
        await(() -> entered[0]);
    }

    /** The fast-click guard lets one call through in each short time window. */
    /** The game as a player is in it, with one product on sale in Play billing. */
    private void inGameWithTheGem() {
        // The L suffix matters: 22000 * 1000000 = 22,000,000,000, which is past Integer.MAX_VALUE
        // (2,147,483,647), so without it the product would overflow in int arithmetic.
        BillingClient.addProduct("gem_100", "100 Kim cương", 22000L * 1000000, "VND", "22.000 ₫");
        initSdk();
        loginGuest();
        enterGame();
    }

    /**
     * Idling the main looper first lets posted work from the previous call finish; the 600 ms
     * sleep is real time, which is enough to pass the guard window described above, so the next
     * pay call is not dropped as a double click.
     */
    private void nextClick() {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void googlePlayPurchaseIsVerifiedAndConsumed() {
        // BillingClient state is static, so it is reset before building the game state; otherwise
        // products, flags or owned purchases could carry over from another test.
        BillingClient.reset();
        inGameWithTheGem();

        // unpaid: the purchase sheet is closed without paying
        nextClick();
        pay("order-1", "gem_100");
        await(() -> !results.isEmpty());
        // Without setNextPurchasePaid the purchase sheet ends as cancelled, and the game hears
        // failed with the Play USER_CANCELED code rather than an SDK code.
        assertEquals("failed " + BillingClient.BillingResponseCode.USER_CANCELED, results.get(0));

        nextClick();
        // From here the purchase completes: it is checked through pay/verifyOrder, the order info
        // request carries the game order number as co, and the purchase is consumed, so the owned
        // list becomes empty.
        BillingClient.setNextPurchasePaid(true);
        pay("order-2", "gem_100");
        await(() -> results.size() == 2);
        assertTrue(results.get(1).startsWith("success "));
        assertTrue(server.paths().contains("pay/verifyOrder"));
        assertEquals("order-2", server.lastRequest("pay/orderInfo").get("co"));
        await(() -> BillingClient.getOwnedPurchases().isEmpty());
        // Revenue tracking is checked only as some Adjust event carrying a non-null revenue.
        assertTrue(Adjust.trackedEvents.stream().anyMatch(e -> e.getRevenue() != null));

        // a game order number used again is reported; an empty product id fails at once
        nextClick();
        pay("order-2", "");
        // No await here: the empty product id is refused synchronously, so the third result is
        // already in place when pay returns.
        assertEquals("failed " + MuuConsts.SKU_NULL_ERROR, results.get(2));
        // The reused order number order-2 is what leads to this Firebase event name; the test
        // checks only that it was logged.
        assertTrue(FirebaseAnalytics.loggedEvents.stream().anyMatch(e -> e.name.equals("相同订单")));
    }

    @Test
    public void withoutPlayBillingPayShowsTheNotReadyToast() {
        BillingClient.reset();
        // Set before the game state is built, so every step after it runs with billing
        // unavailable.
        BillingClient.setBillingUnavailable(true);
        inGameWithTheGem();
        nextClick();
        pay("order-1", "gem_100");
        // The not-ready case shows only a toast; results staying empty shows no PayCallBack method
        // was called.
        await(() -> ShadowToast.shownToastCount() > 0 && app.getString(R.string.string_connect_google_4).equals(toastText()));
        assertTrue(results.isEmpty());
    }

    @Test
    public void leftoverAndFreePurchasesAreDelivered() {
        BillingClient.reset();
        inGameWithTheGem();

        // a purchase still pending when the player leaves is delivered after the next enterGame
        BillingClient.setNextPurchase(Purchase.PurchaseState.PENDING, false);
        nextClick();
        pay("order-1", "gem_100");
        await(() -> !BillingClient.getOwnedPurchases().isEmpty());
        assertTrue(results.isEmpty());
        RalleRo.logoutAccount(activity, () -> results.add("logout"));
        await(() -> results.contains("logout"));
        // Completed while the player is logged out; delivery comes only after the next loginGuest
        // and enterGame, as the verifyOrder call and the emptied owned list show.
        BillingClient.completePendingPurchases();
        loginGuest();
        enterGame();
        await(() -> BillingClient.getOwnedPurchases().isEmpty());
        assertTrue(server.paths().contains("pay/verifyOrder"));
        // Cleared so the free-product result is read at index 0.
        results.clear();

        // a free product is granted through pay/verifyFreeProduct
        nextClick();
        BillingClient.setNextPurchase(Purchase.PurchaseState.PURCHASED, true);
        pay("order-2", "gem_100");
        await(() -> !results.isEmpty());
        // The free product reaches the game as failed with code 10006, not as success, while the
        // pay/verifyFreeProduct call shows it was still sent to the server.
        assertEquals("failed 10006", results.get(0));
        assertTrue(server.paths().contains("pay/verifyFreeProduct"));
    }

    @Test
    public void webPurchasePagesByPackageType() throws Exception {
        initSdk();
        loginGuest();
        Bundle meta = new Bundle();
        // SDK_TYPE in the app meta-data picks the payment route: in this test 3 opens the pay
        // page, 2 refuses with a toast and 4 sends the pay page through login/autoLogin.
        meta.putString("SDK_TYPE", "3");
        metaData(meta);
        nextClick();
        // Paying before enterGame still opens a page, and its content fetched with browse contains
        // the order number.
        pay("order-0", "gem_100"); // before enterGame
        assertTrue(browse(shadowOf(activity).getNextStartedActivity().getStringExtra("pay_url")).contains("order-0"));
        enterGame();

        meta.putString("SDK_TYPE", "2");
        metaData(meta);
        nextClick();
        pay("order-1", "gem_100");
        // With SDK_TYPE 2 no page opens; the Prohibit_recharging toast is the only outcome.
        assertEquals(app.getString(R.string.string_Prohibit_recharging), toastText());

        meta.putString("SDK_TYPE", "3");
        metaData(meta);
        nextClick();
        pay("order-2", "gem_100");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(MuuPayActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("pay_url");
        // Builds the pay activity from the same intent that was started, so its WebView can be
        // checked against the pay_url it received.
        MuuPayActivity payPage = Robolectric.buildActivity(MuuPayActivity.class, page).setup().get();
        WebView web = payPage.findViewById(R.id.muu_pay_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // checkActivities(true) makes Robolectric's startActivity throw when no activity resolves
        // the intent, so the bank link below behaves like an app that is not installed; it is
        // switched off again right after.
        shadowOf(app).checkActivities(true);
        // a link for a bank app that is not installed
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent://pay#Intent;scheme=bank;package=vn.bank.app;end"));
        shadowOf(app).checkActivities(false);
        assertTrue(url.startsWith(server.url() + "purchase/index?data="));
        // The data query value is Base64 of a JSON object; the + 5 skips the five characters of
        // "data=". serverId 7 is the server id passed to enterGame.
        JSONObject data = new JSONObject(new String(Base64.decode(url.substring(url.indexOf("data=") + 5), Base64.DEFAULT)));
        assertEquals("order-2", data.getString("orderNo"));
        assertEquals("7", data.getString("serverId"));
        assertEquals("3", data.getString("packageId"));
        assertEquals("a1b2c3d4e5f60718", data.getString("deviceId"));
        String shown = browse(url);
        assertTrue(shown, shown.contains("100 Kim cương") && shown.contains("22000") && shown.contains("order-2"));

        meta.putString("SDK_TYPE", "4");
        metaData(meta);
        nextClick();
        pay("order-3", "gem_100");
        // With SDK_TYPE 4 the pay_url points at login/autoLogin instead of purchase/index.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("pay_url").contains("login/autoLogin?"));

        nextClick();
        // openRecharge does not use MuuPayActivity: it starts an ACTION_VIEW intent for the
        // autoLogin URL, which goes to a browser.
        RalleRo.openRecharge(activity);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith(server.url() + "login/autoLogin?"));
        // None of the web routes call back into PayCallBack, so results is still empty.
        assertTrue(results.isEmpty());
    }
}
