/*
 * Dialog with cancel and retry buttons whose taps go to an OnVerifyOrderClickListener supplied by
 * the caller. The error code and message from the constructor are not shown up front; a double tap
 * on the image, recognised by the gestureDetector field, shows them in a toast.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.utils.ViewUtil;

public class VerifyOrderErrorDialog extends BaseDialog implements View.OnClickListener {

    private TextView cancelTv, retryTv;
    private OnVerifyOrderClickListener listener;
    private ImageView imageView;
    private int errorCode;
    private String errorString;

    /**
     * The layout name goes to BaseDialog; errorCode and errorString are kept only for the
     * double-tap toast.
     */
    public VerifyOrderErrorDialog(Activity activity, int errorCode, String errorString, OnVerifyOrderClickListener listener) {
        super(activity, "ch_verifyorder_error_dialog");
        this.listener = listener;
        this.errorCode = errorCode;
        this.errorString = errorString;

    }

    @Override
    protected void initDialog() {
        cancelTv = getView("verify_order_cancel_text");
        retryTv = getView("verify_order_retry_text");
        imageView = getView("img_check_list_fail");
        cancelTv.setOnClickListener(this);
        retryTv.setOnClickListener(this);
        imageView.setOnClickListener(this);
        // Touches on the image are forwarded to gestureDetector so a double tap can be recognised,
        // and its result becomes this listener's return value.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
    }

    @Override
    protected void handleBackAction() {
    }

    @Override
    public void onClick(View view) {
        // Each button acts only when isFastClick returns false, and with a null listener a tap
        // does nothing.
        if (view == cancelTv) {
            if (!ViewUtil.isFastClick()) {
                if (listener != null) {
                    listener.cancel();
                }
            }
        } else if (view == retryTv) {
            if (!ViewUtil.isFastClick()) {
                if (listener != null) {
                    listener.retry();
                }
            }
        }
    }

    public interface OnVerifyOrderClickListener {
        void cancel();

        void retry();
    }

    /**
     * 手势识别器
     */
    GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
        /**
         * 双击
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // For code 500 and message timeout this shows (code:500_msg:timeout).
            CHToast.show(activity, "(code:" + errorCode + "_msg:" + errorString + ")");
            return super.onDoubleTap(e);
        }
    });

}
