/*
 * Payment outcome: the order id on success, or a code and a message.
 */
package com.rallero.api;

public interface PayCallBack {

    void success(String orderId);

    void failed(int code, String msg);
}
