// Stand-in for Play Billing's ConsumeResponseListener: receives the result of consuming one purchase token.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
