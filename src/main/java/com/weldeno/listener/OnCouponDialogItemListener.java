/*
 * Click callback for an item in a coupon dialog; it takes no arguments.
 */
package com.weldeno.listener;

public interface OnCouponDialogItemListener {

    void onItemClick();
}
