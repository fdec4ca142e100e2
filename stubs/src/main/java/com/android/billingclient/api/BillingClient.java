// Stand-in for Play Billing's BillingClient: answers unpaid unless a test's own call lets a purchase through.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One shared store stands for the Play account on the device: the product catalogue a test registers
 * with {@link #addProduct}, and the purchases owned until consumed. Every listener is called on the
 * main looper. A purchase flow ends with USER_CANCELED and no purchase unless a test called
 * {@link #setNextPurchasePaid} (or {@link #setNextPurchase}) first; that permission covers one flow.
 */
public class BillingClient {

    /**
     * The real class also defines SERVICE_UNAVAILABLE (2), ITEM_UNAVAILABLE (4), ERROR (6) and
     * NETWORK_ERROR (12), which no call here ever returns.
     */
    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /**
     * Only INAPP exists here; the real class also has SUBS for subscriptions.
     */
    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    public static final class FeatureType {
        public static final String IN_APP_MESSAGING = "bbb";

        private FeatureType() {
        }
    }

    private static final Map<String, ProductDetails> CATALOGUE = new LinkedHashMap<>();
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    private static final List<BillingClient> CONNECTED = new ArrayList<>();
    private static final int UNPAID = -1;
    private static int nextPurchaseState = UNPAID;
    private static boolean nextPurchaseFree;
    private static int orderCount;
    private static boolean unavailable;

    // ---- Test hooks -------------------------------------------------------------------------

    /** Registers (or replaces) an in-app product that queryProductDetailsAsync can find. */
    public static synchronized void addProduct(String productId, String name, long priceAmountMicros,
                                               String priceCurrencyCode, String formattedPrice) {
        CATALOGUE.put(productId, new ProductDetails(productId, ProductType.INAPP, name,
                new ProductDetails.OneTimePurchaseOfferDetails(priceAmountMicros, priceCurrencyCode, formattedPrice)));
    }

    /** true: the next purchase flow completes with a PURCHASED purchase that has an order id. false: unpaid again. */
    public static synchronized void setNextPurchasePaid(boolean paid) {
        setNextPurchase(paid ? Purchase.PurchaseState.PURCHASED : UNPAID, false);
    }

    /**
     * The next purchase flow completes with a purchase in this state (PURCHASED or PENDING); free
     * leaves the order id out, as for a free product.
     */
    public static synchronized void setNextPurchase(int purchaseState, boolean free) {
        nextPurchaseState = purchaseState;
        nextPurchaseFree = free;
    }

    /** true: the device has no Play billing, so each connection fails and the client stays not ready. */
    public static synchronized void setBillingUnavailable(boolean value) {
        unavailable = value;
    }

    /** Turns every owned PENDING purchase into PURCHASED and reports them to the connected clients' listeners. */
    public static void completePendingPurchases() {
        List<Purchase> completed = new ArrayList<>();
        List<BillingClient> clients;
        synchronized (BillingClient.class) {
            for (Map.Entry<String, Purchase> entry : OWNED.entrySet()) {
                Purchase purchase = entry.getValue();
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    try {
                        JSONObject json = new JSONObject(purchase.getOriginalJson());
                        json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
                        Purchase done = signed(json);
                        entry.setValue(done);
                        completed.add(done);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            clients = new ArrayList<>(CONNECTED);
        }
        if (completed.isEmpty()) {
            return;
        }
        for (BillingClient client : clients) {
            post(() -> client.purchasesUpdatedListener.onPurchasesUpdated(
                    BillingResult.of(BillingResponseCode.OK, ""), new ArrayList<>(completed)));
        }
    }

    /** The purchases owned and not yet consumed. */
    public static synchronized List<Purchase> getOwnedPurchases() {
        return new ArrayList<>(OWNED.values());
    }

    /** Empties the catalogue and the owned purchases, and makes purchase flows unpaid and billing available again. */
    public static synchronized void reset() {
        CATALOGUE.clear();
        OWNED.clear();
        CONNECTED.clear();
        nextPurchaseState = UNPAID;
        nextPurchaseFree = false;
        unavailable = false;
    }

    // ---- Client -----------------------------------------------------------------------------

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;
    private volatile boolean connecting;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        if (ready) {
            post(() -> listener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, "")));
            return;
        }
        connecting = true;
        post(() -> {
            if (!connecting) {
                return;
            }
            connecting = false;
            synchronized (BillingClient.class) {
                if (unavailable) {
                    listener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.BILLING_UNAVAILABLE, "Billing is unavailable."));
                    return;
                }
                ready = true;
                CONNECTED.add(this);
            }
            listener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        // Here a later startConnection connects again, whereas the real client is closed for good
        // by endConnection and refuses to reconnect.
        connecting = false;
        ready = false;
        synchronized (BillingClient.class) {
            CONNECTED.remove(this);
        }
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return disconnected();
        }
        // Only in-app messaging counts as supported here; real Play can also report other
        // features, such as SUBSCRIPTIONS, as supported.
        if (FeatureType.IN_APP_MESSAGING.equals(feature)) {
            return BillingResult.of(BillingResponseCode.OK, "");
        }
        return BillingResult.of(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature not supported: " + feature);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        List<UnfetchedProduct> unfetched = new ArrayList<>();
        BillingResult result;
        if (!ready) {
            result = disconnected();
        } else {
            result = BillingResult.of(BillingResponseCode.OK, "");
            synchronized (BillingClient.class) {
                for (QueryProductDetailsParams.Product product : params.getProductList()) {
                    ProductDetails details = CATALOGUE.get(product.getProductId());
                    if (details != null && details.getProductType().equals(product.getProductType())) {
                        found.add(details);
                    } else {
                        unfetched.add(new UnfetchedProduct(product.getProductId(), product.getProductType()));
                    }
                }
            }
        }
        QueryProductDetailsResult answer = new QueryProductDetailsResult(found, unfetched);
        post(() -> listener.onProductDetailsResponse(result, answer));
    }

    /**
     * Returns OK once the (stand-in) purchase sheet is shown; the outcome goes to the
     * PurchasesUpdatedListener: ITEM_ALREADY_OWNED while a purchase of the product is unconsumed,
     * otherwise USER_CANCELED with no purchases, or OK with the new purchase if a test allowed it.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Unlike Play, this opens no purchase screen and never uses the activity; the outcome is
        // set only by the test hooks.
        if (!ready) {
            return disconnected();
        }
        List<String> productIds = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams p : params.getProductDetailsParamsList()) {
            productIds.add(p.getProductDetails().getProductId());
        }
        BillingResult outcome;
        List<Purchase> purchases = null;
        synchronized (BillingClient.class) {
            if (ownsAnyOf(productIds)) {
                outcome = BillingResult.of(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
            } else if (nextPurchaseState == UNPAID) {
                outcome = BillingResult.of(BillingResponseCode.USER_CANCELED, "User canceled the purchase.");
            } else {
                Purchase purchase = newPurchase(productIds, nextPurchaseState, nextPurchaseFree,
                        params.getObfuscatedAccountId(), params.getObfuscatedProfileId());
                nextPurchaseState = UNPAID;
                nextPurchaseFree = false;
                OWNED.put(purchase.getPurchaseToken(), purchase);
                purchases = new ArrayList<>();
                purchases.add(purchase);
                outcome = BillingResult.of(BillingResponseCode.OK, "");
            }
        }
        List<Purchase> delivered = purchases;
        post(() -> purchasesUpdatedListener.onPurchasesUpdated(outcome, delivered));
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        BillingResult result;
        if (!ready) {
            result = disconnected();
        } else {
            synchronized (BillingClient.class) {
                Purchase purchase = OWNED.get(token);
                if (purchase == null) {
                    result = BillingResult.of(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase has this token.");
                } else if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    result = BillingResult.of(BillingResponseCode.DEVELOPER_ERROR, "Only a completed purchase can be consumed.");
                } else {
                    OWNED.remove(token);
                    result = BillingResult.of(BillingResponseCode.OK, "");
                }
            }
        }
        post(() -> listener.onConsumeResponse(result, token));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        BillingResult result;
        List<Purchase> purchases = new ArrayList<>();
        if (!ready) {
            result = disconnected();
        } else {
            result = BillingResult.of(BillingResponseCode.OK, "");
            // The catalogue only holds in-app products, so every owned purchase is an in-app one.
            if (ProductType.INAPP.equals(params.getProductType())) {
                purchases.addAll(getOwnedPurchases());
            }
        }
        post(() -> listener.onQueryPurchasesResponse(result, purchases));
    }

    // ---- Helpers ----------------------------------------------------------------------------

    private static boolean ownsAnyOf(List<String> productIds) {
        for (Purchase owned : OWNED.values()) {
            for (String id : owned.productIds()) {
                if (productIds.contains(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Purchase newPurchase(List<String> productIds, int state, boolean free, String accountId, String profileId) {
        try {
            JSONObject json = new JSONObject();
            if (!free) {
                orderCount++;
                json.put("orderId", String.format("GPA.STANDIN-%04d", orderCount));
            }
            json.put("packageName", context.getPackageName());
            json.put("productId", productIds.get(0));
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", state);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("quantity", 1);
            // Purchases stay unacknowledged, because this stub has no acknowledgePurchase, which
            // the real BillingClient offers.
            json.put("acknowledged", false);
            if (accountId != null) {
                json.put("obfuscatedAccountId", accountId);
            }
            if (profileId != null) {
                json.put("obfuscatedProfileId", profileId);
            }
            return signed(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in signature is Base64(SHA-256(originalJson)); it is not a Play RSA signature. */
    private static Purchase signed(JSONObject json) throws JSONException {
        String originalJson = json.toString();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8));
            return new Purchase(originalJson, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult disconnected() {
        return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchasesParams = params;
            return this;
        }

        /** The stand-in never loses its connection, so there is nothing to reconnect. */
        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (pendingPurchasesParams == null || !pendingPurchasesParams.isOneTimeProductsEnabled()) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(context, listener);
        }
    }
}
