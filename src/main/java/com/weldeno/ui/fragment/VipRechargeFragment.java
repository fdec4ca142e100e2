/*
 * Shows a fixed table of VIP levels with their extra rewards, using a portrait or landscape layout
 * chosen from the session orientation. newInstance stores the host dialog in a static field, and
 * the portrait back bar uses it to remove this page. The rows come from getListData and are drawn
 * by VipRechargeRuleAdapter.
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

public class VipRechargeFragment extends Fragment implements View.OnClickListener {

    private VipRechargeRuleAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Static, so every instance shares it. It changes only when newInstance receives a
     * CustomerPorSdkDialog.
     */
    private static CustomerPorSdkDialog sdkPorDialog;
    private LinearLayout backLayout;

    /**
     * Returns a fresh fragment with no arguments; the only state it passes on is the static
     * dialog.
     */
    public static VipRechargeFragment newInstance(DialogFragment dialog) {
        VipRechargeFragment fragment = new VipRechargeFragment();
        if (dialog instanceof CustomerPorSdkDialog) {
            sdkPorDialog = (CustomerPorSdkDialog) dialog;
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId;
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            layoutId = R.layout.muu_fragment_vip_recharge_por;
        } else {
            layoutId = R.layout.muu_fragment_vip_recharge;
        }
        View view = inflater.inflate(layoutId, container, false);
        initFragment(view);
        return view;
    }

    private void initFragment(View view) {
        recyclerView = view.findViewById(R.id.vip_RechargeRecord_RecyclerView);
        adapter = new VipRechargeRuleAdapter(getListData(), getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Only portrait layouts are searched for the back bar; in landscape backLayout stays null.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            backLayout = view.findViewById(R.id.top_tab_back);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sdkPorDialog != null) {
                        // Passes 4 to removeFragment, and only when a portrait dialog has been
                        // stored.
                        sdkPorDialog.removeFragment(4);
                    }
                }
            });
        }
    }

    /**
     * The first row is the header; the rest pair a literal level label with a localized reward
     * text. Levels not listed, such as Vip1 to Vip4, get no row.
     */
    private List<Formbean> getListData() {
        List<Formbean> list = new ArrayList<>();
        list.add(new Formbean(ViewUtil.getString(getActivity(), "string_vip_level_4"), ViewUtil.getString(getActivity(), "string_extra_reward_4")));
        list.add(new Formbean("Vip0", ViewUtil.getString(getActivity(), "string_none_2")));
        list.add(new Formbean("Vip5", ViewUtil.getString(getActivity(), "string_reward_real_pay_1_4")));
        list.add(new Formbean("Vip8", ViewUtil.getString(getActivity(), "string_reward_real_pay_2_4")));
        list.add(new Formbean("Vip10", ViewUtil.getString(getActivity(), "string_reward_real_pay_3_4")));
        return list;
    }

    @Override
    public void onClick(View view) {
    }
}
