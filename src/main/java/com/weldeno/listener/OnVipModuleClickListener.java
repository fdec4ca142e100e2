/*
 * Click callback for a VIP module entry, by position.
 */
package com.weldeno.listener;

public interface OnVipModuleClickListener {

    void onClick(int position);
}
