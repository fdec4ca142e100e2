/*
 * Runs the forgot-password first step. The user types an email and a captcha drawn by
 * CHAuthCodeView, and the captcha is checked locally. Only after it matches is the server asked,
 * via sendCodeByError, to send a reset code. The raw reply is parsed here. A status other than 200
 * shows the server message and, if the data holds a kf_email, a dialog that offers to copy that
 * address. A 200 carrying an email replaces this dialog with ForgetPwdDialog. Back returns to
 * parentDialog, and the forgot-ID link hands off to ForgetIdDialog.
 */
package com.weldeno.moduel.email;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.login.IDialogAction;
import com.weldeno.ui.widget.CHAlertDialog;
import com.weldeno.ui.widget.CHAuthCodeView;
import com.weldeno.ui.widget.CHEditText;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.JsonUtil;
import com.weldeno.utils.VerifyFormatUtil;
import com.weldeno.utils.ViewUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe: 忘记密码弹窗
 */
public class ForgetDialog extends BaseDialog implements View.OnClickListener{

	private View back;
	private View forgetId;
	private View btn;
	private CHEditText editEmail, editCode;
	private CHAuthCodeView codeView;

	private IDialogAction parentDialog;

	public ForgetDialog(IDialogAction parentDialog) {
		super(parentDialog.getActivity(), "ch_dialog_forget");
		this.parentDialog = parentDialog;
	}

	/**
	 * The OK button copies the given email to the system clipboard and closes the alert; Cancel
	 * passes no listener.
	 */
	private void showServiceDialog(final String email){
		final CHAlertDialog dialog = new CHAlertDialog(activity);
		dialog.show();
		dialog.setTitle(ViewUtil.getString(activity, "ch_login_del_dialog_title"));
		dialog.setContent(getString("string_please_contact_customer") + email);

		dialog.setCancelButton(ViewUtil.getString(activity, "ch_login_del_dialog_cancel"), null);

		dialog.setOkButton(ViewUtil.getString(activity, "ch_login_del_dialog_ok"), new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ClipboardManager clipboard = (ClipboardManager) view.getContext().
						getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText("Email", email));

				CHToast.show(view.getContext(), "The email has been copied to the paste board");
				dialog.dismiss();
			}
		});
	}
	private void submit(){
		final String account = editEmail.getContentText();
		String vcode = editCode.getContentText();
		if (!VerifyFormatUtil.verifyEmail(account)) {
			CHToast.show(activity, getString("ch_register_verify_email_format"));
			return;
		}

		// The captcha comparison is local and case-sensitive, and no request is sent on a
		// mismatch.
		if (!codeView.getAuthCode().equals(vcode)) {
			CHToast.show(activity, getString("ch_forget_verify_auth_code_format"));
			codeView.performClick();
			return;
		}
		codeView.performClick();

		LoadingDialog.start(activity);
		EmailRequestApi.sendCodeByError(account, new IRequestListener<String>() {

			@Override
			public void failed(int errorCode, String errorMsg) {
				LoadingDialog.stop();
				CHToast.show(activity, errorMsg);
			}

			@Override
			public void success(String result) {
				LoadingDialog.stop();
				// An empty or unparseable body skips every branch and ends in the generic failure
				// at the bottom.
				if(!TextUtils.isEmpty(result)){
					JSONObject json = null;
					try {
						json = new JSONObject(result);
					} catch (JSONException e) {
					}
					if(null != json){
						int statusCode = JsonUtil.getStatusCode(json);
						String msg = JsonUtil.getServerMsg(json);

						// On a status other than 200 the method returns after the toast, so the
						// generic failure below is not shown as well.
						if(statusCode != 200){
							CHToast.show(activity, msg);

							Map map = JsonUtil.getMapFromJson(JsonUtil.getJsonData(json));
							if(null != map){
								String email = (String) map.get("kf_email");
								if(!TextUtils.isEmpty(email)){
									// 需要联系邮箱
									showServiceDialog(email);
								}
							}
							return;
						}else{
							// A 200 without a non-empty email in its data falls through to the
							// generic failure.
							Map map = JsonUtil.getMapFromJson(JsonUtil.getJsonData(json));
							if(null != map){
								String email = (String) map.get("email");
								if(!TextUtils.isEmpty(email)){
									// show set pwd dialog
									dismiss();
									// The account typed here and the email from the server both go
									// to the next step.
									new ForgetPwdDialog(parentDialog, account, email).show();
									return;
								}
							}
						}
					}
				}
				// Calls failed itself, so the loading dialog is stopped again and a toast is
				// shown.
				failed(0, "Unknown response error(1005)");
			}
		});
	}

	@Override
	protected void handleBackAction() {
		// After the base back action, the parent dialog is shown again.
		super.handleBackAction();
		parentDialog.show();
	}

	@Override
	protected void initDialog() {
		back = getView("ch_dialog_forget_back");
		forgetId = getView("ch_dialog_forget_tv_forget_id");
		btn = getView("ch_dialog_forget_submit");
		editEmail = getView("ch_dialog_forget_edit_email");
		editCode = getView("ch_dialog_forget_edit_code");
		codeView = getView("ch_dialog_forget_auth_view");

		back.setOnClickListener(this);
		forgetId.setOnClickListener(this);
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == back){
			handleBackAction();
		}else if(v == btn){
			submit();
		}else if(v == forgetId){
			// Passes this dialog as the current one, so it is dismissed only after the account
			// lookup succeeds.
			ForgetIdDialog.showDialog(this, parentDialog);
		}
	}

}
