/*
 * Callback for a product lookup: ProductDetails on success, otherwise a code and message.
 */
package com.weldeno.moduel.google;

import com.android.billingclient.api.ProductDetails;

public interface QueryProductCallBack {

    void success(ProductDetails productDetails);

    void failed(int code, String message);
}
