/*
 * Confirmation dialog for claiming a VIP gift. initDialog uses the indices passed to the
 * constructor to pick a server and a role from the list, fills their labels and the ids, and sets
 * a points figure from the session's user level. Confirm calls UserRequestApi.receiveVipGift with
 * the stored role and server ids while a loading dialog is shown. On success the dialog closes and
 * a toast appears; on failure it stays open and shows the server's message.
 */
package com.weldeno.moduel.account;

import android.app.Activity;
import android.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.bean.ServiceInfo;
import com.weldeno.ui.fragment.VipGiftFragment;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.ViewUtil;

import java.util.List;

import org.json.JSONArray;

public class VipGiftDialog extends BaseDialog implements View.OnClickListener{
    private Button cancelBtn;
    private Button sureBtn;
    private TextView roleTv;
    private TextView serviceTv;
    private TextView giftPointsTv;

    private int serviceIndex;
    private int roleIndex;
    private List<ServiceInfo> list;
    private Activity mActivity;
    private String roleId;
    private String serviceId;
    private String exchangeType;
    private VipGiftFragment vipGiftFragment;

    /**
     * serviceIndex indexes list, and roleIndex indexes that server's role list. Both must be in
     * range when the list is not empty.
     */
    public VipGiftDialog(Activity activity, List<ServiceInfo> list, int serviceIndex, int roleIndex, Fragment fragment) {
        super(activity, "muu_vip_gift_dialog");
        this.mActivity = activity;
        this.list = list;
        this.serviceIndex = serviceIndex;
        this.roleIndex = roleIndex;
        // Any other fragment type, or null, leaves vipGiftFragment null.
        if(fragment instanceof  VipGiftFragment){
            vipGiftFragment = (VipGiftFragment) fragment;
        }
    }

    @Override
    protected void initDialog() {
        serviceTv = getView("service_tv");
        roleTv = getView("role_tv");
        cancelBtn = getView("cancel_receive_btn");
        sureBtn = getView("sure_receive_btn");
        giftPointsTv = getView("vip_gift_points");

        cancelBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        // With a null or empty list, roleId and serviceId stay null and both labels keep their
        // layout text, so confirming then sends null ids.
        if (list != null && list.size() > 0) {
            String serName = list.get(serviceIndex).getServiceName();
            String roName = list.get(serviceIndex).getRoleList().get(roleIndex).getRoleName();
            serviceId = list.get(serviceIndex).getServiceId();
            roleId = list.get(serviceIndex).getRoleList().get(roleIndex).getId();
            serviceTv.setText(ViewUtil.getString(getActivity(), "string_game_service_4")+"  :  " + serName);
            roleTv.setText(ViewUtil.getString(getActivity(), "string_game_role_4")+"  :  " + roName);
        }
        // Points by level tier: 1 to 3 gives 50, 4 to 6 gives 100, 7 to 9 gives 200, and 10 or
        // more gives 500, so level 5 shows 100 followed by the localized unit text. A level of 0
        // or below sets nothing. The level string must parse as an int, or Integer.valueOf throws
        // NumberFormatException.
        int viplv = Integer.valueOf(SdkSession.getInstance().getUserLv());
        if(viplv > 0 && viplv <= 3){
            giftPointsTv.setText("50"+ViewUtil.getString(getActivity(), "string_user_integral_2_4"));
        }else if(viplv > 3 && viplv <= 6){
            giftPointsTv.setText("100"+ViewUtil.getString(getActivity(), "string_user_integral_2_4"));
        }else if(viplv > 6 && viplv <= 9){
            giftPointsTv.setText("200"+ ViewUtil.getString(getActivity(), "string_user_integral_2_4"));
        }else if(viplv > 9){
            giftPointsTv.setText("500"+ViewUtil.getString(getActivity(), "string_user_integral_2_4"));
        }
        // Set to "1" here, so both labels are made visible and the success callback takes the
        // plain success-toast branch.
        exchangeType = "1";
        if(TextUtils.equals("1", exchangeType)){
            serviceTv.setVisibility(View.VISIBLE);
            roleTv.setVisibility(View.VISIBLE);
        }else{
            serviceTv.setVisibility(View.GONE);
            roleTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if(view == cancelBtn){
            if(!ViewUtil.isFastClick()){
                dismiss();
            }
        }else if(view == sureBtn){
            // The claim is sent only when isFastClick returns false, which stops a quick repeat
            // tap from sending it twice.
            if(!ViewUtil.isFastClick()){
                receiveVipGift();
            }
        }
    }

    private void receiveVipGift() {
        // The loading indicator starts before the request and is stopped in both callbacks, so it
        // does not stay on screen after a reply.
        LoadingDialog.start(mActivity);
        UserRequestApi.receiveVipGift(roleId, serviceId, new IRequestListener<JSONArray>() {

            @Override
            public void success(JSONArray datas) {
                LoadingDialog.stop();
                // The dialog is dismissed before the toast, and the toast uses mActivity, so the
                // message still appears after the dialog has closed.
                dismiss();
                if(TextUtils.equals("2", exchangeType)){
                    vipGiftFragment.switchFragment();
                    CHToast.show(mActivity, ViewUtil.getString(VipGiftDialog.this.getActivity(), "string_vip_gift_code_receive_4"));
                }else{
                    CHToast.show(mActivity, ViewUtil.getString(VipGiftDialog.this.getActivity(), "string_vip_gift_get_success_4"));
                }
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                // The dialog stays open on failure, so confirm can be pressed again with the same
                // role and server.
                LoadingDialog.stop();
                CHToast.show(mActivity, errorMsg);
            }

        });
    }
}
