/*
 * Shows the customer service contacts fetched from UserRequestApi.getServiceInfo and handles the
 * page's three buttons. onCreateView inflates a portrait or default layout by the orientation held
 * in SdkSession, binds the views and starts the request. A successful response fills the email
 * text and stores the link URL. Clicks open that link in a browser, copy the shown email to the
 * clipboard, or send the host dialog recorded by newInstance back to fragment 0. The mail helpers
 * build chooser intents that list the available mail apps.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.web.WebActivity;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerServiceFragment extends Fragment implements View.OnClickListener {

    /**
     * Both host references are static and survive across instances. Setting one clears the other.
     */
    private static CustomerSdkDialog sdkDialog;
    private static CustomerPorSdkDialog porSdkDialog;
    private TextView customerEmailTv;
    private LinearLayout customerFacebookLayout;
    private LinearLayout backBtn;
    private Button copyBtn;
    private String facebookUrl;
    /**
     * Set in onAttach and used by the copy handler for its toast and string lookup.
     */
    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only ORIENTATION_PORTRAIT selects the portrait layout; every other value uses the
        // default one.
        View view = inflater.inflate(SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? R.layout.muu_fragment_customer_service_por : R.layout.muu_fragment_customer_service, container, false);
        initFragment(view);
        return view;
    }

    private void initFragment(View view) {
        customerEmailTv = view.findViewById(R.id.customer_email);
        customerFacebookLayout = view.findViewById(R.id.customer_facebook_constrain_layout);
        backBtn = view.findViewById(R.id.customer_server_linear_layout_back);
        copyBtn = view.findViewById(R.id.copy_cs_email);
        //点击事件
        customerFacebookLayout.setOnClickListener(this);
        copyBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        // The request starts as soon as the views are bound, so the email text and link stay unset
        // until it succeeds.
        customerRequest();
    }

    private void customerRequest() {
        // Shows the loading dialog for the length of the request; both callbacks stop it.
        LoadingDialog.start(getActivity());
        UserRequestApi.getServiceInfo(new IRequestListener<Map<String, String>>() {
            @Override
            public void success(Map<String, String> response) {
                LoadingDialog.stop();
                // Map.get returns null for an absent key, which leaves facebookUrl null or the
                // email view blank; a later link click then passes that null to the browser
                // helper.
                facebookUrl = response.get("facebook_url");
                String serviceEmail = response.get("service_email");
                customerEmailTv.setText(serviceEmail);
            }

            @Override
            public void failed(int code, String message) {
                // On failure the link and email stay unset and only the server message is shown.
                LoadingDialog.stop();
                CHToast.show(getActivity(), message);
            }
        });

    }

    // 这里提供一个方法，实例化该Fragment
    public static CustomerServiceFragment newInstance(DialogFragment dialog) {
        // A dialog of neither type leaves both static references unchanged, so an earlier host
        // stays active.
        if (dialog instanceof CustomerPorSdkDialog) {
            porSdkDialog = (CustomerPorSdkDialog) dialog;
            sdkDialog = null;
        } else if (dialog instanceof CustomerSdkDialog) {
            sdkDialog = (CustomerSdkDialog)dialog;
            porSdkDialog = null;
        }
        return new CustomerServiceFragment();
    }

    /**
     * Offers every app that handles mailto: by its launch intent, not by a compose screen; an app
     * with no launch intent is left out. Packages are de-duplicated because one package can expose
     * several matching activities.
     */
    private void openEmail() {
        // A bare mailto: URI with no recipient matches every app that registers for the mailto
        // scheme.
        String recipientAddress = "mailto:";
        Uri emailUri = Uri.parse(recipientAddress);
        PackageManager pm = getActivity().getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, emailUri);
        List<ResolveInfo> emailApps = pm.queryIntentActivities(sendIntent, 0);
        List<String> uniqueEmailApps = new ArrayList<String>();
        List<Intent> emailIntents = new ArrayList<Intent>();

        for (ResolveInfo app : emailApps) {
            String pkg = app.activityInfo.packageName;
            if (!uniqueEmailApps.contains(pkg)) {
                uniqueEmailApps.add(pkg);
                Intent emailIntent = pm.getLaunchIntentForPackage(pkg);
                if (emailIntent != null) {
                    emailIntents.add(emailIntent);
                }
            }
        }

        if (!emailIntents.isEmpty()) {
            // createChooser takes a single target intent, so the first launch intent is removed
            // and the rest are added as EXTRA_INITIAL_INTENTS. With three apps, the first becomes
            // the target and the other two become extra entries.
            Intent chooserIntent = Intent.createChooser(emailIntents.remove(0), "选择邮箱");
            if (chooserIntent != null) {
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, emailIntents.toArray(new Intent[0]));
                startActivity(chooserIntent);
            } else {
                Toast.makeText(getActivity(), "没有找到可用的邮件客户端", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Also reached when some apps matched mailto: but none of them had a launch intent.
            Toast.makeText(getActivity(), "没有找到可用的邮件客户端", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a chooser of apps that handle the mailto: address, with recipient, subject and body
     * prefilled; the given context must be able to start activities.
     */
    public void sendEmail(Context context, String subject, String body, String email) {
        Uri data = Uri.parse("mailto:"+email);
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, data);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(emailIntent, "选择邮箱"));
    }

    public void sendTextEmail(Context context, String subject, String body, String email) {
        // Unlike sendEmail, ACTION_SEND with text/plain matches any app that accepts shared plain
        // text, not only mail clients.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(emailIntent, "选择邮箱"));
    }

    @Override
    public void onClick(View v) {
        if (v == customerFacebookLayout) {
            if (!ViewUtil.isFastClick()) {
                WebActivity.openByBrowser(getActivity(), facebookUrl);
            }
        } else if (v == backBtn) {
            if (!ViewUtil.isFastClick()) {
                // Only the host that opened this page last is set, and it switches to fragment 0.
                if (sdkDialog != null) {
                    sdkDialog.replaceFragment(0);
                }
                if (porSdkDialog != null) {
                    porSdkDialog.replaceFragment(0);
                }
            }
        } else if (v == copyBtn) {
            if (!ViewUtil.isFastClick()) {
                // The clipboard service is taken from the application context in SdkSession. The
                // copied text is whatever the email view holds at tap time, so it may be blank if
                // the request has not succeeded.
                ClipboardManager clip = (ClipboardManager) SdkSession.getInstance().getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", customerEmailTv.getText().toString());
                clip.setPrimaryClip(clipData);
                CHToast.show(mActivity, ViewUtil.getString(mActivity, "string_copy_cs_email_4"));
            }
        }
    }
}
