/*
 * Asks the user to confirm deleting the account and, on confirm, sends the delete request while a
 * loading indicator is shown. The constructor keeps the calling fragment only if it is one of the
 * two supported dialog types, so that a successful delete can call that host's logoutAccount. A
 * failed delete stops the indicator and shows the server message as a toast.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.ViewUtil;

import java.util.Map;

public class AccountDeleteDialog extends BaseDialog implements View.OnClickListener {

    private TextView accountDeleteCancel, accountDeleteSure;
    private CustomerSdkDialog sdkDialog;
    private CustomerPorSdkDialog porSdkDialog;

    /**
     * A fragment of any other type, or null, leaves both fields null. A successful delete then
     * still dismisses the dialog and shows the toast, but logs nothing out.
     */
    public AccountDeleteDialog(DialogFragment fragment, Activity activity) {
        super(activity, "muu_dialog_account_delete");
        if (fragment instanceof CustomerSdkDialog) {
            sdkDialog = (CustomerSdkDialog) fragment;
        } else if (fragment instanceof CustomerPorSdkDialog) {
            porSdkDialog = (CustomerPorSdkDialog) fragment;
        }
    }

    @Override
    protected void initDialog() {
        super.initDialog();
        accountDeleteCancel = getView("account_delete_cancel");
        accountDeleteSure = getView("account_delete_sure");
        accountDeleteCancel.setOnClickListener(this);
        accountDeleteSure.setOnClickListener(this);
    }


    private void accountDelete() {
        LoadingDialog.start(activity);
        UserRequestApi.accountDelete(new IRequestListener<Map<String, String>>() {
            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(activity, msg);
            }

            @Override
            public void success(Map<String, String> map) {
                LoadingDialog.stop();
                // The dialog closes only on success. On failure it stays open, so the user can
                // confirm again or cancel.
                dismiss();
                if (sdkDialog != null) {
                    sdkDialog.logoutAccount();
                }
                if (porSdkDialog != null) {
                    porSdkDialog.logoutAccount();
                }
                // The success message is looked up by resource name through ViewUtil.
                CHToast.show(activity, ViewUtil.getString(getActivity(), "string_account_delete_success"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == accountDeleteCancel) {
            dismiss();
        } else if (v == accountDeleteSure) {
            accountDelete();
        }
    }
}
