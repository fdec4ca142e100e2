/*
 * Shows the sign-in bonus points for each VIP level as a list. getListData builds a header row
 * from string resources followed by five fixed level-to-points rows, and initFragment hands them
 * to a VipRechargeRuleAdapter in a vertical RecyclerView. onCreateView picks the portrait or
 * landscape layout from the session orientation. A back button is wired only in portrait, and it
 * asks the portrait host dialog stored by newInstance to remove fragment 1.
 */
package com.weldeno.ui.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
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
 * 签到积分详情
 * vip积分奖励
 */
public class CheckInPointsFragment extends Fragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private static FragmentTransaction mFragmentTransaction;
    private VipRechargeRuleAdapter adapter;
    private LinearLayout backLayout;
    /**
     * Static, and set only when newInstance receives a CustomerPorSdkDialog; a dialog of another
     * type leaves the earlier value in place.
     */
    private static CustomerPorSdkDialog sdkPorDialog;
    /**
     * Row 0 holds the column titles. Each later row pairs a level range with its points, so Vip
     * 4~5 earns 5 and Vip 10 earns 12.
     */
    private List<Formbean> getListData() {
        List<Formbean> data = new ArrayList();
        data.add(new Formbean(ViewUtil.getString(getActivity(),"string_vip_level_4"),ViewUtil.getString(getActivity(),"string_sign_in_bonus_points_4")));
        data.add(new Formbean("Vip 0~3","3"));
        data.add(new Formbean("Vip 4~5","5"));
        data.add(new Formbean("Vip 6~7","7"));
        data.add(new Formbean("Vip 8~9","9"));
        data.add(new Formbean("Vip 10","12"));
        return data;
    }

    private void initFragment(View mainView) {
        recyclerView = mainView.findViewById(R.id.vip_CheckinPoints_Rule_RecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
         adapter = new VipRechargeRuleAdapter(getListData(), getActivity());
        recyclerView.setAdapter(adapter);
        // The back view is looked up only in portrait, so the landscape layout is never asked for
        // a top_tab_back view.
        if(SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            backLayout =  mainView.findViewById(R.id.top_tab_back);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing if no portrait host has been stored.
                    if (null != sdkPorDialog) {
                        sdkPorDialog.removeFragment(1);
                    }
                }
            });
        }
    }

    /**
     * Both arguments go into static fields, so a later call replaces them for every instance.
     */
    public static CheckInPointsFragment newInstance(DialogFragment modelDialog,FragmentTransaction mFragmentTransaction) {
        CheckInPointsFragment fragment = new CheckInPointsFragment();
        CheckInPointsFragment.mFragmentTransaction = mFragmentTransaction;
        if (modelDialog instanceof CustomerPorSdkDialog) {
            sdkPorDialog = (CustomerPorSdkDialog) modelDialog;
        }
        return fragment;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView;
        if(SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT){
            mainView = inflater.inflate(R.layout.muu_fragment_checkin_points_por, container, false);
        }else{
            mainView = inflater.inflate(R.layout.muu_fragment_checkin_points, container, false);
        }
        initFragment(mainView);
        return mainView;
    }
}
