/*
 * Collects a mobile number and SMS code to bind the user's phone, then claims the binding reward
 * for the given role and server. A successful code send starts a 60-second countdown that greys
 * out and disables the send button. Its ticks reach the view through a Handler message: what 1
 * carries the remaining milliseconds and what 2 restores the button. Confirming binds the mobile
 * first and requests the reward only if that succeeds. The reward result goes to the optional
 * OnBindGiftListener, and the dialog closes either way. The confirm button is enabled only while
 * both fields hold text.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.listener.OnBindGiftListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.email.EmailRequestApi;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 绑定礼包领取
 */

public class GetBindingRewardDialog extends BaseDialog implements View.OnClickListener {
    /**
     * The layout wrapping the back control; a tap on it only dismisses the dialog.
     */
    private LinearLayout backBtn;
    private TextView sendVerifyTv;
    private TextView confirm;
    private EditText mobileEdit;
    private EditText verifyEdit;

    /**
     * Built lazily on the first successful send and restarted on later ones.
     */
    private CountDownTimer countDownTimer;
    /**
     * Whether each field currently holds text, written only by the watchers in setEvent; both must
     * be true for confirm to be enabled.
     */
    private boolean isMobileInput;
    private boolean isVerifyInput;

    /**
     * Applies countdown updates to the send button: message 1 rewrites the seconds label, message
     * 2 resets label, colour and enabled state.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The timer boxes millisUntilFinished as a Long, so this cast unboxes it;
                    // integer division turns 42300 into "42s".
                    long times = (long) msg.obj;
                    sendVerifyTv.setText((times / 1000) + "s");
                    break;
                case 2:
                    sendVerifyTv.setText(ViewUtil.getString(mActivity, "string_send_verify_code_2"));
                    // Switches back from the grey set when the countdown started to the clickable
                    // colour.
                    sendVerifyTv.setTextColor(mActivity.getResources().getColor(R.color.muu_color_tv_click));
                    sendVerifyTv.setEnabled(true);
                    break;
            }

        }
    };

    /**
     * roleId and serviceId are passed unchanged to the reward request after binding succeeds.
     */
    private String roleId;
    private String serviceId;

    /**
     * May be null; it is checked before each notification.
     */
    private OnBindGiftListener listener;

    private Activity mActivity;

    public GetBindingRewardDialog(Activity activity, String roleId, String serviceId, OnBindGiftListener listener) {
        super(activity, "muu_dialog_binding_reward");
        this.mActivity = activity;
        this.roleId = roleId;
        this.serviceId = serviceId;
        this.listener = listener;
    }

    @Override
    protected void initDialog() {
        sendVerifyTv = getView("send_verify_btn_tv");
        mobileEdit = getView("mobile_need_input_edit");
        verifyEdit = getView("verify_need_input_edit");
        confirm = getView("confirm_btn_tv");
        backBtn = getView("bind_mobile_linear_layout_back");

        sendVerifyTv.setOnClickListener(this);
        confirm.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        setEvent();
    }

    /**
     * 确认事件
     */
    private void confirm() {
        String mobile = mobileEdit.getText().toString().trim();
        String code = verifyEdit.getText().toString().trim();
        // Only the number's format is checked locally; the code is sent trimmed and left for the
        // server to validate.
        if (!VerifyFormatUtil.verifyMobile(mobile)) {
            //手机号码格式不对
            CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_please_input_correct_email_format_2"));
            return;
        }
        // The overlay stays up across both requests and is stopped only by the bindMobile failure
        // or by either reward callback.
        LoadingDialog.start(mActivity);
        EmailRequestApi.bindMobile(mobile, code, new IRequestListener<JSONObject>() {

            @Override
            public void failed(int errorCode, String errorInfo) {
                LoadingDialog.stop();
                CHToast.show(mActivity, errorInfo);
            }

            @Override
            public void success(JSONObject obj) {
                // The session is marked as mobile-bound as soon as binding succeeds, before the
                // reward result, so a later reward failure still leaves it set to "1".
                SdkSession.getInstance().setIsBindMobile("1");
                //发送领取礼包请求
                UserRequestApi.getBindReward(roleId, serviceId, new IRequestListener<JSONArray>() {
                    @Override
                    public void failed(int errorCode, String errorInfo) {
                        LoadingDialog.stop();
                        CHToast.show(mActivity, errorInfo);
                        // A reward failure is reported to the listener with the server's code and
                        // text, and the dialog then closes.
                        if (null != listener) {
                            listener.GiftReceiveFailed(errorCode, errorInfo);
                        }
                        dismiss();
                    }

                    @Override
                    public void success(JSONArray obj) {
                        LoadingDialog.stop();
                        if (null != listener) {
                            listener.GiftReceiveSuccess();
                        }
                        CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_bind_gift_get_success_4"));
                        dismiss();
                    }
                });
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        String mobile = mobileEdit.getText().toString().trim();
        if (!VerifyFormatUtil.verifyMobile(mobile)) {
            //手机号码格式不对
            CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_please_input_correct_email_format_2"));
            return;
        }
        String countryCode;
        // The country code sent with the number depends only on the SDK_Language meta-data: "th"
        // selects 66 and any other value, including a missing one, selects 84.
        if (TextUtils.equals(MetaDataUtil.getKey(activity, "SDK_Language"), "th")) {
            countryCode = "66";
        } else {
            countryCode = "84";
        }
        LoadingDialog.start(mActivity);
        // The countdown starts only after a successful send; on failure the send button stays
        // enabled.
        EmailRequestApi.sendMobileCode(mobile, countryCode, new IRequestListener<JSONObject>() {
            @Override
            public void failed(int errorCode, String errorInfo) {
                LoadingDialog.stop();
                CHToast.show(mActivity, errorInfo);
            }

            @Override
            public void success(JSONObject obj) {
                LoadingDialog.stop();
                CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_send_mobile_code_success_4"));
                showVerifyCodeBtn();
            }
        });
    }

    private void setEvent() {
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: a typed number with an empty code field keeps confirm disabled; the
                // first code character enables it through the other watcher.
                if (s.length() > 0) {
                    isMobileInput = true;
                    if (isVerifyInput) {
                        confirm.setEnabled(true);
                    } else {
                        confirm.setEnabled(false);
                    }
                } else {
                    isMobileInput = false;
                    confirm.setEnabled(false);
                }
            }
        });

        verifyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    isVerifyInput = true;
                    if (isMobileInput) {
                        confirm.setEnabled(true);
                    } else {
                        confirm.setEnabled(false);
                    }
                } else {
                    isVerifyInput = false;
                    confirm.setEnabled(false);
                }
            }
        });
    }

    private void showVerifyCodeBtn() {
        if (null == countDownTimer) {
            // 60000 ms total with a tick every 1000 ms.
            countDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick posts message 1 with the remaining milliseconds instead of
                    // touching the view directly.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = millisUntilFinished;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFinish() {
                    // Message 2 makes the handler restore the label, colour and enabled state.
                    handler.sendEmptyMessage(2);
                }
            };
        }
        // The button is greyed out and disabled right after the timer starts and remains so until
        // message 2 arrives, so a running timer is never started again.
        countDownTimer.start();
        sendVerifyTv.setTextColor(mActivity.getResources().getColor(R.color.muu_color_unclick_gray));
        sendVerifyTv.setEnabled(false);
    }


    @Override
    public void onClick(View v) {
        if (v == sendVerifyTv) {
            // Send and confirm both ignore fast repeated taps, which keeps duplicate requests from
            // being fired; the back control is not guarded.
            if (!ViewUtil.isFastClick()) {
                sendVerifyCode();
            }
        } else if (v == confirm) {
            if (!ViewUtil.isFastClick()) {
                confirm();
            }
        } else if (v == backBtn) {
            dismiss();
        }
    }
}
