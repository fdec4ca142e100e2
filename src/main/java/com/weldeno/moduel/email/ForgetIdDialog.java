/*
 * Lists the accounts the server returns for this device and lets the user pick one to fill into a
 * LoginDialog. It also shows a customer-service email that copies to the clipboard when tapped.
 * showDialog fetches the data first; only on success does it close the calling dialog, hide the
 * parent and show this one. Back or a pick dismisses this dialog and shows the parent again.
 */
package com.weldeno.moduel.email;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.login.IDialogAction;
import com.weldeno.moduel.login.LoginDialog;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.ViewUtil;

import java.util.List;

/**
 * @describe: 忘记ID弹窗
 */
public class ForgetIdDialog extends BaseDialog implements View.OnClickListener{

	private View back;
	private IDialogAction parentDialog;
	private UserListAdapter myBaseAdapter;
	private ListView listView;
	private TextView tv;
	private TextView tvService;
	private View noData;
	/**
	 * May be null, and its accounts and service may each be null.
	 */
	private ForgetEntry entry;

	public ForgetIdDialog(IDialogAction parentDialog, ForgetEntry entry) {
		super(parentDialog.getActivity(), "ch_dialog_forget_id");
		this.parentDialog = parentDialog;
		this.entry = entry;
	}

	/**
	 * Only a LoginDialog parent receives the picked account; any other parent is just shown again.
	 */
	private void selectAccount(String account){
		if(parentDialog instanceof LoginDialog){
			((LoginDialog)parentDialog).setFindAccount(account);
		}
		handleBackAction();
	}
	private void setData(List<LoginHistory> list){
		tv.setText(getString("string_history_your_account"));

		myBaseAdapter = new UserListAdapter(activity, list, new UserListAdapter.SelectListener() {

			@Override
			public void selected(final String account) {
				selectAccount(account);
			}
		});
		listView.setVisibility(View.VISIBLE);
		listView.setAdapter(myBaseAdapter);
		// With more than two rows the list is fixed at 150dp tall and scrolls; shorter lists keep
		// their layout height.
		if(list.size() > 2){
			ViewGroup.LayoutParams layParams = listView.getLayoutParams();
			layParams.height = ViewUtil.dp2px(activity, 150);
			listView.setLayoutParams(layParams);
		}
	}
	/**
	 * On failure the current and parent dialogs stay as they were and only a toast is shown.
	 */
	public static void showDialog(final IDialogAction currentDialog, final IDialogAction parentDialog){
		final Activity activity = parentDialog.getActivity();
		LoadingDialog.start(activity);
		EmailRequestApi.findAccount(new IRequestListener<ForgetEntry>() {
			@Override
			public void success(ForgetEntry result) {
				LoadingDialog.stop();
				currentDialog.dismiss();
				// The parent is hidden rather than dismissed so handleBackAction can show it
				// again.
				parentDialog.hide();
				new ForgetIdDialog(parentDialog, result).show();
			}

			@Override
			public void failed(int errorCode, String errorMsg) {
				LoadingDialog.stop();
				CHToast.show(activity, errorMsg);
			}
		});
	}

	@Override
	protected void handleBackAction() {
		dismiss();
		parentDialog.show();
	}

	@Override
	protected void initDialog() {
		tvService = getView("ch_dialog_forget_tv_custom");
		noData = getView("ch_dialog_forget_img_no_data");
		back = getView("ch_dialog_forget_back");
		listView = getView("ch_dialog_forget_lv");
		tv = getView("ch_dialog_forget_tv");

		back.setOnClickListener(this);
		// A null account list shows the no-data image. This includes an empty array and one whose
		// elements all failed to parse.
		if(null != entry && null != entry.accounts){
			setData(entry.accounts);
		}else{
			tv.setText(getString("string_no_account_history"));
			noData.setVisibility(View.VISIBLE);
		}

		// The service row stays hidden when no service email was returned.
		if(null != entry && !TextUtils.isEmpty(entry.service)){
			tvService.setVisibility(View.VISIBLE);
			tvService.setText(getString("string_customer_service") + entry.service);
			tvService.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ClipboardManager clipboard = (ClipboardManager) view.getContext().
							getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setPrimaryClip(ClipData.newPlainText("Email", entry.service));
					CHToast.show(view.getContext(), getString("string_copy_email_address"));
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back view is given this listener, so any click here means back.
		handleBackAction();
	}
}
