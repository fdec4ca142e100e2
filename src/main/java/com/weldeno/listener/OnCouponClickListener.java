/*
 * Coupon actions: use a coupon, or receive the one with the given id.
 */
package com.weldeno.listener;

public interface OnCouponClickListener {

    void UseCoupon();

    void Receive(String couponId);
}
