/*
 * Click callback for the floating logo, delivered through FlotLogoClick.
 */
package com.weldeno.listener;

public interface OnLogoClickListener {

    void FlotLogoClick();
}
