/*
 * Callback for a purchase: an order id on success, otherwise a code and message.
 */
package com.weldeno.moduel.google;

public interface PayListener {

    void paySuccess(String orderId);

    void payFail(int code, String message);
}
