/*
 * Click callback for the VIP level rules entry.
 */
package com.weldeno.listener;

public interface OnVipLvRuleClickListener {

    void vipLvRuleClick();
}
