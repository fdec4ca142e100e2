/*
 * Confirm and cancel callbacks for a two-button confirmation dialog.
 */
package com.weldeno.listener;

public interface OnSureDialogListener {

    void onSureClick();

    void onCancelClick();
}
