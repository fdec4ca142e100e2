/*
 * Click callback that reports the position of the chosen user-mode entry.
 */
package com.weldeno.listener;

public interface OnUserModeClickListener {

    void UserModelClick(int position);
}
