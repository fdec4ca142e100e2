/*
 * Shows a two-button logout confirmation dialog inflated from the named layout. Confirming fires
 * the server logout with no callback, closes the dialog and at once reports success to the
 * caller's listener, so the listener never waits for or learns the request's outcome. A tap
 * counter opens the diagnostic toast from the helper on a rapid burst of taps.
 */
package com.weldeno.moduel.logout;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;

/**
 * 退出登录对话框
 */
public class LogoutDialog extends BaseDialog implements View.OnClickListener {
    private Button cancel, confirm;
    private IRequestListener<String> listener;

    public LogoutDialog(Activity activity, IRequestListener<String> listener) {
        super(activity, "ch_dialog_new_logout");
        this.listener = listener;
        this.setCancel(true);
    }

    /**
     * Holds the last five tap times, oldest at index 0; it is created lazily and reset to null
     * after each trigger so counting starts over.
     */
    private long[] eggHits;

    // 800ms 内连续点击 5 次显示彩蛋信息
    private void handleEgg() {
        try {
            if (eggHits == null) {
                eggHits = new long[5];
            }
            // Shift everything left by one and store the newest time at the end; the burst fires
            // when the oldest of the five taps is within 800 ms of now. E.g. taps at 1000, 1150,
            // 1300, 1450 and 1600 give eggHits[0]=1000 >= 1600-800, so it fires. Before five taps,
            // slot 0 still holds 0 and fails the check once uptime exceeds 800 ms.
            System.arraycopy(eggHits, 1, eggHits, 0, eggHits.length - 1);
            eggHits[eggHits.length - 1] = SystemClock.uptimeMillis();
            if (eggHits[0] >= (SystemClock.uptimeMillis() - 800)) {
                eggHits = null;
                EggHelper.showMsg(activity);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void initDialog() {
        cancel = getView("ch_dialog_logout_cancel");
        confirm = getView("ch_dialog_logout_ok");

        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Logout is sent with a null callback, and the listener gets success immediately, whatever
        // the request later returns.
        if (v == confirm) {
            LogoutRequestApi.logout(activity, null);
            dismiss();
            if (listener != null) {
                listener.success(null);
            }
        } else if (v == cancel) {
            dismiss();
        }
    }
}
