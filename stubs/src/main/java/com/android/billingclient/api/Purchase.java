// Stand-in for Play Billing's Purchase: a purchase made through the stand-in BillingClient, read from its original JSON.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The getters read the original JSON, so a test may also build a Purchase from JSON of its own. In the
 * stand-in's JSON, "purchaseState" holds the same number getPurchaseState returns (a PurchaseState
 * constant), and "orderId" is left out for a free product.
 */
public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public int getPurchaseState() {
        // A JSON with no "purchaseState" gives UNSPECIFIED_STATE here, while Play Billing reads a
        // missing state as PURCHASED.
        return json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public boolean isAcknowledged() {
        // Defaults to false when "acknowledged" is missing, while Play Billing's Purchase defaults
        // it to true.
        return json.optBoolean("acknowledged", false);
    }

    /** Null when the JSON has no orderId (a free product). */
    public String getOrderId() {
        String orderId = json.optString("orderId", "");
        return orderId.isEmpty() ? null : orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken", json.optString("token", null));
    }

    public String getSignature() {
        return signature;
    }

    /** Null when the purchase was launched with neither obfuscated id. */
    public AccountIdentifiers getAccountIdentifiers() {
        String accountId = json.optString("obfuscatedAccountId", null);
        String profileId = json.optString("obfuscatedProfileId", null);
        if (accountId == null && profileId == null) {
            return null;
        }
        return new AccountIdentifiers(accountId, profileId);
    }

    /** The product ids: "productIds" if present, otherwise the single "productId". */
    List<String> productIds() {
        List<String> ids = new ArrayList<>();
        JSONArray array = json.optJSONArray("productIds");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.optString(i));
            }
        } else if (json.has("productId")) {
            ids.add(json.optString("productId"));
        }
        return ids;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
