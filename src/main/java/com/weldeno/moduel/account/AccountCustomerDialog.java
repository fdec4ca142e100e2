/*
 * Shows a customer-support dialog whose email text and Facebook link come from a server request
 * made during setup. initDialog binds the views and click handlers and then starts the request.
 * The success callback fills the email view and stores the link, which a later tap on the Facebook
 * view opens in a browser. Leaving through the close icon or the back action shows the
 * MuuFloatClass floating widget again.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.init.MuuFloatClass;
import com.weldeno.moduel.web.WebActivity;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;

import java.util.Map;

public class AccountCustomerDialog extends BaseDialog implements View.OnClickListener {
    private TextView customerEmailTv, customerProbleFeedbackTv, customerFaceBookTv;
    private ImageView goBackTv;
    private String facebookUrl;
    public AccountCustomerDialog(Activity activity) {
        super(activity, "ch_account_customer_dialog");
    }

    @Override
    protected void handleBackAction() {
        super.handleBackAction();
        // Shows the floating widget again after a back action, just as the close-icon branch in
        // onClick does.
        MuuFloatClass.getInstance().show();
    }

    @Override
    protected void initDialog() {
        customerEmailTv = getView("customer_email");
        goBackTv = getView("close_customer_dialog_img");
        customerProbleFeedbackTv = getView("customer_problem_feedback_tv");
        customerFaceBookTv = getView("customer_facebook_tv");
        goBackTv.setOnClickListener(this);
        customerProbleFeedbackTv.setOnClickListener(this);
        customerFaceBookTv.setOnClickListener(this);
        // Runs last so that the email view is already bound when the callback fills it.
        customerRequest();
    }

    /**
     * 请求客服邮箱
     */
    private void customerRequest(){
        UserRequestApi.getServiceInfo(new IRequestListener<Map<String, String>>() {
            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(activity, msg);
            }

            @Override
            public void success(Map<String, String> map) {
                LoadingDialog.stop();
                // Kept in a field because the Facebook tap reads it later. It is null until
                // success arrives, or if the map lacks the key, and in that case openByBrowser
                // receives null.
                facebookUrl = map.get("facebook_url");
                String serviceEmail = map.get("service_email");
                customerEmailTv.setText(serviceEmail);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == goBackTv) {
            dismiss();
            MuuFloatClass.getInstance().show();

        } else if (v == customerProbleFeedbackTv) {

        } else if (v == customerFaceBookTv) {
            WebActivity.openByBrowser(activity, facebookUrl);
        }
    }

}
