/*
 * Lets the logged-in user bind an email address in two steps: request a verification code, then
 * submit it with the email. checkBindEmail decides whether the dialog appears at all, using a
 * per-user login counter kept in the local user database. A successful code request starts a
 * 60-second countdown. During the countdown the send button is hidden and a round progress bar is
 * driven by a self-reposting one-second task. That task stops by itself once the dialog is no
 * longer showing.
 */
package com.weldeno.moduel.email;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.login.LoginUserInfo;
import com.weldeno.ui.widget.CHEditText;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.RoundProgressBar;
import com.weldeno.utils.VerifyFormatUtil;

import org.json.JSONObject;

/**
 * @describe: 绑定邮箱界面
 */
public class BindEmailDialog extends BaseDialog implements View.OnClickListener{

	/**
	 * Stored login count from which the prompt appears; the counter is also capped just above this
	 * value.
	 */
	private static final int ALERT_COUNT = 2;
	private static final int COUNT_DOWN = 60;

	private CHEditText editEmail, editVerifyCode;
	private View btnLink, btnSend;
	private View back;
	private View progressLayout;
	private TextView tvProgress;
	private RoundProgressBar progressBar;

	/**
	 * Seconds left in the countdown: set to COUNT_DOWN by showProgress(true), decremented by
	 * updateProgress and checked by post().
	 */
	private int count;

	public BindEmailDialog(Activity activity) {
		super(activity, "ch_dialog_new_bind_email");
	}

	/**
	 * Trace for a user not yet bound: stored 0 becomes 1 with no dialog, 1 becomes 2 with no
	 * dialog, 2 becomes 3 and the dialog shows. From then on the value stays 3 and the dialog
	 * shows every time this is called.
	 */
	public static void checkBindEmail(Activity activity){
		if(SdkSession.getInstance().isBoundEmail()){return;}
		LoginUserInfo userInfo = UserDBHelper.getUser(activity, SdkSession.getInstance().getCurrentUserId());
		if(null == userInfo){return;}
		int count = userInfo.loginCount;
		// Incrementing only while the count is 2 or less stops the stored value at 3, so later
		// logins do not write to the database.
		if(count <= ALERT_COUNT){
			userInfo.loginCount = count + 1;
			UserDBHelper.updateUser(activity, userInfo);
		}
		// Compares the value read before the increment, not the saved one.
		if(count < ALERT_COUNT){return;}

		new BindEmailDialog(activity).show();
	}
	/**
	 * Checks only that the email is well formed and the code is non-empty; the code itself is
	 * judged by the server.
	 */
	private void link() {
		final String email = editEmail.getContentText();
		String code = editVerifyCode.getContentText();

		if (!VerifyFormatUtil.verifyEmail(email)) {
			CHToast.show(activity, getString("ch_register_verify_email_format"));
			return;
		}

		if (TextUtils.isEmpty(code)) {
			CHToast.show(activity, getString("ch_forget_verify_auth_code_null"));
			return;
		}

		LoadingDialog.start(activity);
		EmailRequestApi.boundEmail(email, code, new IRequestListener<JSONObject>() {

			@Override
			public void failed(int errorCode, String errorMsg) {
				LoadingDialog.stop();
				CHToast.show(activity, errorMsg);
			}

			@Override
			public void success(JSONObject result) {
				LoadingDialog.stop();
				// Marks the session as bound so later checkBindEmail calls return at once.
				SdkSession.getInstance().setIsBoundEmail("1");
				dismiss();
				CHToast.show(activity, getString("ch_bind_email_bind_success"));
			}
		});
	}

	/**
	 * Each tick re-posts itself until count reaches 0, then restores the send button. If the
	 * dialog closes first, the chain stops without restoring it.
	 */
	private void post(){
		if(count < 1){
			showProgress(false);
			return;
		}
		progressBar.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!isShowing()){return;}
				updateProgress();
				post();
			}
		}, 1000);
	}
	/**
	 * On success the countdown starts; on failure the server message is shown and the send button
	 * stays usable.
	 */
	private void send() {
		final String email = editEmail.getContentText();
		if (!VerifyFormatUtil.verifyEmail(email)) {
			CHToast.show(activity, getString("ch_register_verify_email_format"));
			return;
		}

		LoadingDialog.start(activity);
		EmailRequestApi.sendEmail(email, new IRequestListener<JSONObject>() {

			@Override
			public void failed(int errorCode, String errorMsg) {
				LoadingDialog.stop();
				CHToast.show(activity, errorMsg);
			}

			@Override
			public void success(JSONObject result) {
				LoadingDialog.stop();
				CHToast.show(activity, getString("ch_bind_email_send_code_success"));
				showProgress(true);
			}
		});
	}

	/**
	 * Showing resets the bar to 0 and the label to "60s" before the first tick. Hiding brings the
	 * send button back.
	 */
	private void showProgress(boolean show){
		if(show){
			count = COUNT_DOWN;
			tvProgress.setText(count + "s");
			btnSend.setVisibility(View.INVISIBLE);
			progressLayout.setVisibility(View.VISIBLE);
			progressBar.setProgress(0);
			post();
		}else{
			progressBar.setProgress(0);
			btnSend.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.INVISIBLE);
		}
	}
	private void updateProgress(){
		count --;
		// The float cast avoids integer division. Count 59 gives 1/60*100 = 1.67, shown as 1;
		// count 30 gives 50; count 0 gives 100.
		float p = ((COUNT_DOWN - count) / (float)COUNT_DOWN) * 100;
		progressBar.setProgress((int) p);
		tvProgress.setText(count + "s");
	}

	@Override
	protected void handleBackAction() {
		dismiss();
	}

	@Override
	protected void initDialog() {
		back = getView("ch_dialog_bind_email_back");
		editEmail = getView("ch_dialog_bind_email_edit_email");
		editVerifyCode = getView("ch_dialog_bind_email_edit_code");
		btnLink = getView("ch_dialog_bind_email_link");
		btnSend = getView("ch_dialog_bind_email_btn_send");
		progressLayout = getView("ch_dialog_bind_email_progress_layout");
		tvProgress = getView("ch_dialog_bind_email_tv_progress");
		progressBar = getView("ch_dialog_bind_email_pgb");

		btnLink.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		back.setOnClickListener(this);

		// Prefills the email field only when the session user name is itself a valid email.
		if(VerifyFormatUtil.verifyEmail(SdkSession.getInstance().getUserName())){
			editEmail.setContentText(SdkSession.getInstance().getUserName());
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnLink) {
			link();
		} else if (v == btnSend) {
			send();
		}else if(v == back){
			handleBackAction();
		}
	}

}
