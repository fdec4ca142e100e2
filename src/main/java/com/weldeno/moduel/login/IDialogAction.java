/*
 * Lets a child dialog reach and show again the dialog that opened it.
 */
package com.weldeno.moduel.login;

import android.app.Activity;

public interface IDialogAction {

    Activity getActivity();

    void show();

    void dismiss();

    void hide();
}
