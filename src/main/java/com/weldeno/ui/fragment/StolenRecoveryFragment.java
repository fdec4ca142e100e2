/*
 * Shows a fixed table of account retrieval rules in a vertical list, built from string resources
 * looked up by name, with no server request. The layout depends on the orientation stored in
 * SdkSession. Only the portrait layout's back button is wired, and it asks the portrait dialog
 * passed to newInstance to remove fragment 5. That dialog is kept in a static field shared by all
 * instances.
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

/**
 * 被盗找回
 */
public class StolenRecoveryFragment extends Fragment implements View.OnClickListener {

    private LinearLayout backLayout;
    private RecyclerView recyclerView;
    private VipRechargeRuleAdapter adapter;
    /**
     * Static and set only when newInstance receives a CustomerPorSdkDialog. Otherwise it keeps any
     * value set by an earlier call, or stays null.
     */
    private static CustomerPorSdkDialog sdkPorDialog;

    public static StolenRecoveryFragment newInstance(DialogFragment sdkDialog) {
        StolenRecoveryFragment fragment = new StolenRecoveryFragment();
        if (sdkDialog instanceof CustomerPorSdkDialog) {
            sdkPorDialog = (CustomerPorSdkDialog) sdkDialog;
        }
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            view = inflater.inflate(R.layout.muu_fragment_stolen_recovery_por, container, false);
        } else {
            view = inflater.inflate(R.layout.muu_fragment_stolen_recovery, container, false);
        }
        initFragment(view);
        return view;
    }

    /**
     * 设置监听以及初始化数据
     */
    private void initFragment(View view) {
        recyclerView = view.findViewById(R.id.vip_stolen_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VipRechargeRuleAdapter(getListData(), getActivity());
        recyclerView.setAdapter(adapter);

        // The back control is looked up only in portrait, matching the portrait layout inflated in
        // onCreateView. A click does nothing while no portrait dialog has been stored.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            backLayout = view.findViewById(R.id.top_tab_back);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(sdkPorDialog != null){
                        sdkPorDialog.removeFragment(5);
                    }
                }
            });
        }


    }

    /**
     * Builds three rows, each a Formbean of two strings: a header row made from two string
     * resources, then rows labelled "0 ~ 5" and "6 ~ 10". The last row's second string is "1"
     * placed in front of a looked-up string.
     */
    private List<Formbean> getListData() {
        List<Formbean> formbeanList = new ArrayList<>();
        formbeanList.add(new Formbean(ViewUtil.getString(getActivity(), "string_vip_level_4"), ViewUtil.getString(getActivity(), "string_retrieval_times_4")));
        formbeanList.add(new Formbean("0 ~ 5", ViewUtil.getString(getActivity(), "string_none_2")));
        formbeanList.add(new Formbean("6 ~ 10", "1" + ViewUtil.getString(getActivity(), "string_times_half_a_year_4")));
        return formbeanList;
    }

    @Override
    public void onClick(View view) {

    }
}
