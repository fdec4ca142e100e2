// Stand-in for Play Billing's QueryProductDetailsResult: the found products and the ones not found (never null lists).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Copies both lists into unmodifiable lists; a null argument throws NullPointerException.
 */
public final class QueryProductDetailsResult {
    private final List<ProductDetails> productDetailsList;
    private final List<UnfetchedProduct> unfetchedProductList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList, List<UnfetchedProduct> unfetchedProductList) {
        this.productDetailsList = Collections.unmodifiableList(new ArrayList<>(productDetailsList));
        this.unfetchedProductList = Collections.unmodifiableList(new ArrayList<>(unfetchedProductList));
    }

    public List<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }

    public List<UnfetchedProduct> getUnfetchedProductList() {
        return unfetchedProductList;
    }
}
