/*
 * Shows a fixed table of recovery counts by VIP level inside a host SDK dialog. The rows are built
 * locally from string resources, with no request, and are shown in a vertical list. In portrait
 * the layout also gets a back control that asks the stored host dialog to remove this fragment.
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
 * 个人中心的误操作恢复规则页面
 */
public class MisoperationRecoveryFragment extends Fragment {

    /**
     * This is static, so it holds the dialog from the latest newInstance call that received a
     * CustomerPorSdkDialog.
     */
    private static CustomerPorSdkDialog sdkPorDialog;
    private RecyclerView recyclerView;
    private LinearLayout backLayout;
    private VipRechargeRuleAdapter adapter;

    public static MisoperationRecoveryFragment newInstance(DialogFragment dialogFragment) {
        MisoperationRecoveryFragment fragment = new MisoperationRecoveryFragment();
        // Only this dialog type is stored. Any other type leaves the earlier value, which may be
        // null.
        if (dialogFragment instanceof CustomerPorSdkDialog){
            sdkPorDialog = (CustomerPorSdkDialog)dialogFragment;
        }
        return fragment;
    }
    /**
     * 初始化UI，竖屏时额外绑定返回按钮
     */
    private void initFragment(View view){
        recyclerView = view.findViewById(R.id.vip_misoperation_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VipRechargeRuleAdapter(getListData(),getActivity());
        recyclerView.setAdapter(adapter);
        // The back control is looked up and bound only in portrait. In landscape this handler is
        // never attached.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT){
            backLayout = view.findViewById(R.id.top_tab_back);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no stored dialog, the tap does nothing. Otherwise 7 is passed to
                    // removeFragment.
                    if (sdkPorDialog != null){
                        sdkPorDialog.removeFragment(7);
                    }
                }
            });
        }
    }
    /**
     * 列表数据源
     */
    private List<Formbean> getListData(){
        List<Formbean> list = new ArrayList<>();
        // The first row holds the two column headings, and the rows that follow are data.
        list.add(new Formbean(ViewUtil.getString(getActivity(),"string_vip_level_4"), ViewUtil.getString(getActivity(),"string_recovery_times_4")));
        list.add(new Formbean("0 ~ 7", ViewUtil.getString(getActivity(),"string_none_2")));
        // An int added to a String concatenates, so level 8's cell reads "1" followed by the
        // times-per-half-year text.
        list.add(new Formbean("8", 1+ ViewUtil.getString(getActivity(),"string_times_half_a_year_4")));
        list.add(new Formbean("9", 2+ ViewUtil.getString(getActivity(),"string_times_half_a_year_4")));
        list.add(new Formbean("10", 3+ ViewUtil.getString(getActivity(),"string_times_half_a_year_4")));
        return list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT){
            view = inflater.inflate(R.layout.muu_fragment_misoperation_recovery_por, container, false);
        } else {
            view = inflater.inflate(R.layout.muu_fragment_misoperation_recovery, container, false);
        }
        initFragment(view);
        return view;
    }
}
