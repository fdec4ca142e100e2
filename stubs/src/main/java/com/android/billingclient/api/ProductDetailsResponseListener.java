// Stand-in for Play Billing's ProductDetailsResponseListener (Billing Library 8 shape, with QueryProductDetailsResult).
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
