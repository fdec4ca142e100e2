/*
 * Shows a fixed table of VIP levels and their coupon rewards in a vertical list: a header row,
 * then VIP0 through VIP10. newInstance keeps a portrait host dialog in a static field.
 * onCreateView picks the layout by orientation, and initFragment builds the rows from strings
 * looked up by resource name. In portrait only, the back bar asks that host to remove page 3.
 */
package com.weldeno.ui.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.adapter.VipRechargeRuleAdapter;
import com.weldeno.moduel.account.bean.Formbean;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

public class VipCouponFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LinearLayout backLayout;
    /**
     * Static, so it is shared across instances and outlives any single fragment.
     */
    private static CustomerPorSdkDialog sdkPorDialog;

    private VipRechargeRuleAdapter adapter;

    /**
     * Builds a fresh list of thirteen rows on every call, the first being the header. Rewards come
     * in tiers of three, with a multiplier suffix. For example, VIP5 shows the senior gift text
     * plus "*2". VIP1 has no suffix and VIP0 shows the "none" string.
     */
    private List<Formbean> getListData(){
        List<Formbean> listData = new ArrayList<Formbean>();
        listData.add(new Formbean(ViewUtil.getString(getActivity(),"string_vip_level_4"), ViewUtil.getString(getActivity(),"string_vip_coupon_4")));
        listData.add(new Formbean("VIP0", ViewUtil.getString(getActivity(),"string_none_2")));
        listData.add(new Formbean("VIP1", ViewUtil.getString(getActivity(),"string_normal_give_coupon_gift_4")));
        listData.add(new Formbean("VIP2", ViewUtil.getString(getActivity(),"string_normal_give_coupon_gift_4")+"*2"));
        listData.add(new Formbean("VIP3", ViewUtil.getString(getActivity(),"string_normal_give_coupon_gift_4")+"*3"));
        listData.add(new Formbean("VIP4", ViewUtil.getString(getActivity(),"string_senior_give_coupon_gift_4")+"*1"));
        listData.add(new Formbean("VIP5", ViewUtil.getString(getActivity(),"string_senior_give_coupon_gift_4")+"*2"));
        listData.add(new Formbean("VIP6", ViewUtil.getString(getActivity(),"string_senior_give_coupon_gift_4")+"*3"));
        listData.add(new Formbean("VIP7", ViewUtil.getString(getActivity(),"string_super_give_coupon_gift_4")+"*1"));
        listData.add(new Formbean("VIP8", ViewUtil.getString(getActivity(),"string_super_give_coupon_gift_4")+"*2"));
        listData.add(new Formbean("VIP9", ViewUtil.getString(getActivity(),"string_super_give_coupon_gift_4")+"*3"));
        listData.add(new Formbean("VIP10", ViewUtil.getString(getActivity(),"string_top_give_coupon_gift_4")+"*1"));
        return listData;
    }

    /**
     * The list is set up in both orientations. The back bar is looked up and wired only in
     * portrait, so landscape gets no back handler here.
     */
    private void initFragment(final View view) {
        recyclerView = view.findViewById(R.id.vip_coupon_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VipRechargeRuleAdapter(getListData(),getActivity());
        recyclerView.setAdapter(adapter);

        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            backLayout = view.findViewById(R.id.top_tab_back);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host is set only if newInstance received a CustomerPorSdkDialog at some
                    // point.
                    if (sdkPorDialog != null) {
                        sdkPorDialog.removeFragment(3);
                    }
                }
            });
        }
    }

    /**
     * Only a CustomerPorSdkDialog is stored. Any other dialog type leaves the static field as it
     * was, which may be a host from an earlier call.
     */
    public static VipCouponFragment newInstance(DialogFragment dialog) {
        VipCouponFragment vipCouponFragment = new VipCouponFragment();
        if (dialog instanceof CustomerPorSdkDialog) {
            sdkPorDialog = (CustomerPorSdkDialog) dialog;
        }
        return vipCouponFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        // Only exact portrait uses the portrait layout, the one whose back bar initFragment wires.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            view = inflater.inflate(R.layout.muu_fragment_vip_coupon_por, container, false);
        }else {
            view = inflater.inflate(R.layout.muu_fragment_vip_coupon, container, false);
        }
        initFragment(view);
        return view;
    }

    @Override
    public void onClick(View v) {
    }
}
