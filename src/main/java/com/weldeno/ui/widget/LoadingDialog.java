/*
 * Shows at most one spinning loading dialog at a time, tracked through a static reference. start
 * creates and shows a dialog only when no reference is held. stop, or any dismiss, clears the
 * reference so a later start can build a new dialog. initDialog picks a logo from the manifest
 * meta-data key "SDK_Arraignment" and gives it an endless 3D rotation.
 */
package com.weldeno.ui.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.weldeno.base.BaseDialog;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.ScreenUtil;
import com.rallero.api.R;

public class LoadingDialog extends BaseDialog {

    /**
     * Non-null from the moment start builds a dialog until it is dismissed or its show() throws; a
     * second start while it is set only logs.
     */
    private static LoadingDialog loadingDialog;

    private Activity mActivity;

    public LoadingDialog(Activity context) {
        super(context, true, "ch_dialog_loading");
        this.mActivity = context;
    }

    public LoadingDialog(Activity context, boolean cancel) {
        this(context);
        setCancel(cancel);
    }

    public static void start(Activity context) {
        if (loadingDialog == null) {
            try {
                loadingDialog = new LoadingDialog(context);
                loadingDialog.show();
            } catch (Exception e) {
                // A failed show() leaves no dialog on screen, so the reference is cleared and the
                // next start can try again.
                LogUtil.errorLog("LoadingDialog- show:" + e.getMessage());
                loadingDialog = null;
            }
        } else {
            LogUtil.errorLog("LoadingDialog- show already:" + loadingDialog);
        }
    }

    /**
     * Same as start(Activity), but the cancel flag also goes through setCancel before showing.
     */
    public static void start(Activity context, boolean cancel) {
        if (loadingDialog == null) {
            try {
                loadingDialog = new LoadingDialog(context, cancel);
                loadingDialog.show();
            } catch (Exception e) {
                LogUtil.errorLog("LoadingDialog- show:" + e.getMessage());
                loadingDialog = null;
            }
        } else {
            LogUtil.errorLog("LoadingDialog- show already");
        }
    }

    /**
     * Setting null again after the catch matters when dismiss() throws inside super.dismiss(),
     * because the override's own reset is then never reached.
     */
    public static void stop() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                LogUtil.errorLog("LoadingDialog- dismiss:" + e.getMessage());
            }
            loadingDialog = null;
        } else {
            LogUtil.errorLog("LoadingDialog- dismiss already");
        }
    }

    @Override
    public void dismiss() {
        // Clears the static reference on every dismissal, including one from handleBackAction, so
        // start does not treat a closed dialog as still showing.
        super.dismiss();
        loadingDialog = null;
    }

    @Override
    protected void handleBackAction() {
        // Back presses are ignored while the dialog is not cancelable.
        if (!isCancelable()) {
            return;
        }
        dismiss();
    }

    @Override
    protected void initDialog() {
        ImageView imageView = getView("muu_loading_image");

        // "true" or "1" selects the first logo and "2" the third; any other value, including a
        // missing key that gives null, falls to the second, since TextUtils.equals accepts null.
        String arraignment = MetaDataUtil.getKey(mActivity, "SDK_Arraignment");
        if (TextUtils.equals(arraignment, "true") || TextUtils.equals(arraignment, "1")) {
            imageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ch_float_logo_img));
        } else if (TextUtils.equals(arraignment, "2")) {
            imageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ch_float_logo_img_3));
        } else {
            imageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ch_float_logo_img_2));
        }

        // Rotates from 0 to 360; the third and fourth arguments are both 40 * density / 2, for
        // example 60 px at density 3.
        Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(
                0.0f,
                360.0f,
                40 * ScreenUtil.getMetrics(mActivity.getApplication()).density / 2,
                40 * ScreenUtil.getMetrics(mActivity.getApplication()).density / 2,
                0,
                true);
        // One full turn per 1000 ms, restarted from the beginning without end while the dialog is
        // shown.
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        imageView.setAnimation(rotateAnimation);
    }

}
