/*
 * Lets the user bind a mobile number inside a host SDK dialog: the user first asks for an SMS
 * code, then submits the number and the code. newInstance stores the host dialog statically, and
 * onCreateView inflates the portrait or landscape layout from the session orientation before
 * initFragment wires the views and watchers. The code request carries a country code chosen from
 * the SDK_Language meta-data. Confirm is enabled only while both fields hold text. A successful
 * send runs a 60-second countdown on the send button, and a successful bind sets the session's
 * mobile flag and calls replaceFragment(0) on each stored host.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.email.EmailRequestApi;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import org.json.JSONObject;

/**
 * 绑定手机界面
 *
 */
public class BindPhoneFragment extends Fragment implements View.OnClickListener {

    private TextView sendVerifyTv;
    private EditText mobileEdit;
    private EditText verifyEdit;
    private TextView confirm;
    private LinearLayout backBtn;

    private CountDownTimer countDownTimer;
    private Activity mActivity;

    /**
     * These are static so newInstance can set them before any instance exists. Storing one kind
     * leaves the other field untouched, so once both have been stored, back and a successful bind
     * reach both hosts.
     */
    private static CustomerSdkDialog sdkDialog;
    private static CustomerPorSdkDialog porSdkDialog;

    /**
     * Whether the mobile field has text.
     */
    private boolean isMobileInput;
    /**
     * This is the counterpart of isMobileInput for the code field. Both flags come from the raw,
     * untrimmed length.
     */
    private boolean isVerifyInput;


    /**
     * 初始化数据
     *
     * @param view
     */
    private void initFragment(View view) {
        sendVerifyTv = view.findViewById(R.id.send_verify_btn_tv);
        mobileEdit = view.findViewById(R.id.mobile_need_input_edit);
        verifyEdit = view.findViewById(R.id.verify_need_input_edit);
        confirm = view.findViewById(R.id.confirm_btn_tv);

        backBtn = view.findViewById(R.id.bind_mobile_linear_layout_back);

        sendVerifyTv.setOnClickListener(this);
        confirm.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        // Kept so the callbacks and the timer can use this activity after the request returns.
        mActivity = getActivity();

        setEvent();
    }

    /**
     * CustomerPorSdkDialog is tested first. Null or any other type stores nothing, and a new
     * fragment is still returned.
     */
    public static BindPhoneFragment newInstance(DialogFragment sdkDialog) {
        if (sdkDialog instanceof CustomerPorSdkDialog) {
            BindPhoneFragment.porSdkDialog = (CustomerPorSdkDialog) sdkDialog;
        } else if (sdkDialog instanceof CustomerSdkDialog) {
            BindPhoneFragment.sdkDialog = (CustomerSdkDialog) sdkDialog;
        }

        return new BindPhoneFragment();
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // 判空
        String mobile = mobileEdit.getText().toString().trim();
        // An invalid number returns before the country code is chosen and before the loading
        // dialog starts.
        if (!VerifyFormatUtil.verifyMobile(mobile)) {
            CHToast.show(mActivity, ViewUtil
                    .getString(mActivity, "string_please_input_correct_phone_number"));
            return;
        }

        String countryCode = "";
        // TextUtils.equals treats null as not equal to "th". So a missing SDK_Language key, like
        // any value other than "th", gives "84".
        if (TextUtils.equals(MetaDataUtil.getKey(mActivity, "SDK_Language"), "th")) {
            // 泰语版 使用泰国+66
            countryCode = "66";
        } else {
            // 越南语版 使用越南+84
            countryCode = "84";
        }

        // 发送请求
        LoadingDialog.start(mActivity);
        // Both callbacks stop the loading dialog before showing a toast. Only success starts the
        // countdown, so a failed request leaves the button free for a retry.
        EmailRequestApi.sendMobileCode(mobile, countryCode, new IRequestListener<JSONObject>() {

            @Override
            public void failed(int errorCode, final String msg) {
                LoadingDialog.stop();
                CHToast.show(mActivity, msg);
            }

            @Override
            public void success(JSONObject result) {
                LoadingDialog.stop();

                CHToast.show(mActivity,
                        ViewUtil.getString(mActivity, "string_send_mobile_code_success_4"));

                showVerifyCodeBtn();
            }
        });
    }

    /**
     * 确认
     */
    private void confirm() {
        // 判空
        String mobile = mobileEdit.getText().toString().trim();
        // Only the number is validated; the code is sent trimmed and unchecked. bindMobile gets no
        // country code, while sendMobileCode did.
        String verifyCode = verifyEdit.getText().toString().trim();
        if (!VerifyFormatUtil.verifyMobile(mobile)) {
            CHToast.show(mActivity, ViewUtil
                    .getString(mActivity, "string_please_input_correct_phone_number"));
            return;
        }

        // 发送请求
        LoadingDialog.start(mActivity);
        EmailRequestApi.bindMobile(mobile, verifyCode, new IRequestListener<JSONObject>() {

            @Override
            public void failed(int errorCode, final String msg) {
                LoadingDialog.stop();
                CHToast.show(mActivity, msg);
            }

            @Override
            public void success(JSONObject result) {
                LoadingDialog.stop();

                // 保存绑定状态
                SdkSession.getInstance().setIsBindMobile("1");

                // This runs for every stored host, after setIsBindMobile has recorded the bound
                // state.
                if (sdkDialog != null) {
                    sdkDialog.replaceFragment(0);
                }

                if (porSdkDialog != null) {
                    porSdkDialog.replaceFragment(0);
                }

                // 提示成功
                CHToast.show(mActivity,
                        ViewUtil.getString(mActivity, "string_bind_mobile_success_4"));
            }
        });
    }

    /**
     * 设置确认文字颜色以及可否点击
     */
    private void setConfirmStates(boolean isClickState) {

        // The color follows the enabled state: ch_white when confirm can be pressed, ch_white_50
        // when it cannot.
        if (isClickState) {
            confirm.setTextColor(getActivity().getResources().getColor(R.color.ch_white));
        } else {
            confirm.setTextColor(getActivity().getResources().getColor(R.color.ch_white_50));
        }
        confirm.setEnabled(isClickState);
    }


    /**
     * 设置事件监听
     */
    private void setEvent() {
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher sets its own flag and reads the other. For example, entering a
                // number first gives true and false, so confirm stays disabled. Adding a code then
                // makes both true and enables confirm. Emptying either field disables it again.
                if (s.length() > 0) {
                    isMobileInput = true;

                    if (isVerifyInput) {
                        // 手机号 验证码均有输入
                        setConfirmStates(true);
                    } else {
                        // 手机号有输入，验证码无输入
                        setConfirmStates(false);
                    }
                } else {
                    isMobileInput = false;
                    setConfirmStates(false);
                }
            }
        });

        verifyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    isVerifyInput = true;
                    if (isMobileInput) {
                        // 手机号 验证码均有输入
                        setConfirmStates(true);
                    } else {
                        // 手机号无输入，验证码有输入
                        setConfirmStates(false);
                    }
                } else {
                    isVerifyInput = false;
                    setConfirmStates(false);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown goes with the view; a new view shows the send button ready again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 开始验证码倒计时，倒计时结束前按钮不可点击
     */
    private void showVerifyCodeBtn() {
        // The timer is built once and reused on later sends, and start runs it from the full 60
        // seconds. Its callbacks read the sendVerifyTv field when they fire, so they reach the
        // button of the current view.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the remainder: with 42500 ms left, the label shows
                    // "42s".
                    sendVerifyTv.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    sendVerifyTv.setText(ViewUtil.getString(mActivity, "string_send_verify_code_2"));
                    sendVerifyTv.setTextColor(mActivity.getResources().getColor(R.color.muu_color_tv_click));
                    sendVerifyTv.setEnabled(true);
                }
            };
        }
        countDownTimer.start();
        sendVerifyTv.setTextColor(mActivity.getResources().getColor(R.color.muu_color_unclick_gray));
        // The button stays disabled until onFinish restores its label, color and enabled state. If
        // the view is destroyed first, onDestroyView cancels the timer instead.
        sendVerifyTv.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        if (view == sendVerifyTv) {
            // 获取验证码
            if (ViewUtil.isFastClick()) {
                return;
            }

            sendVerifyCode();

        } else if (view == confirm) {
            // 确认
            if (ViewUtil.isFastClick()) {
                return;
            }

            confirm();

        } else if (view == backBtn) {
            // 返回
            if (ViewUtil.isFastClick()) {
                return;
            }
            // Back only asks the stored hosts to switch pages. Nothing in this fragment is reset
            // here.
            if (sdkDialog != null) {
                sdkDialog.replaceFragment(0);
            }

            if (porSdkDialog != null) {
                porSdkDialog.replaceFragment(0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        int orientation = SdkSession.getInstance().getOrientation();
        // Only ORIENTATION_PORTRAIT from SdkSession picks the _por layout. Both layouts
        // must contain every id that initFragment looks up.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            view = inflater.inflate(R.layout.muu_fragment_bind_phone_por, container, false);
        } else {
            view = inflater.inflate(R.layout.muu_fragment_bind_phone, container, false);
        }

        // initFragment runs after inflation and before the view is returned, so the listeners and
        // watchers are attached before the view is shown.
        initFragment(view);
        return view;
    }

}
