/*
 * Result of claiming a binding gift: success, or a code and a message.
 */
package com.weldeno.listener;

public interface OnBindGiftListener {

    void GiftReceiveSuccess();

    void GiftReceiveFailed(int code, String msg);
}
