/*
 * Shows a fixed table of VIP levels and their welfare gifts, plus the user's registration time
 * from SdkSession. onCreateView picks a portrait or default layout by the stored orientation, then
 * initFragment fills the RecyclerView from getListData and styles the time label. In portrait the
 * back control calls removeFragment(6) on the host captured by newInstance, a static reference
 * shared by all instances.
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.adapter.VipRechargeRuleAdapter;
import com.weldeno.moduel.account.bean.Formbean;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.utils.TextMuuUtils;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

public class EncounterWelfareFragment extends Fragment {

    private RecyclerView recyclerView;
    private VipRechargeRuleAdapter adapter;
    private TextView meetingTime;
    private LinearLayout backLayout;
    /**
     * Set by newInstance only for a CustomerPorSdkDialog and never cleared, so it keeps the last
     * such host.
     */
    private static CustomerPorSdkDialog sdkPorDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? R.layout.muu_fragment_encounter_welfare_por : R.layout.muu_fragment_encounter_welfare, container, false);
        initFragment(view);
        return view;
    }

    private void initFragment(View view) {
        recyclerView = view.findViewById(R.id.vip_encounter_recyclerview);
        meetingTime = view.findViewById(R.id.vip_meet_time);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VipRechargeRuleAdapter(getListData(), getActivity());
        recyclerView.setAdapter(adapter);
        // The label is the meeting-time string, one space, then the registration time exactly as
        // SdkSession returns it.
        meetingTime.setText(ViewUtil.getString(getActivity(), "string_meeting_time_4") + " " + SdkSession.getInstance().getRegisterTime());
        TextMuuUtils.setTextViewStyles(meetingTime);
        // The back control is looked up and wired only in portrait; in the default layout
        // backLayout stays null.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            backLayout = view.findViewById(R.id.top_tab_back);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing when no portrait host has been recorded.
                    if (sdkPorDialog != null ) {
                        sdkPorDialog.removeFragment(6);
                    }
                }
            });
        }
    }

    /**
     * The first row holds the two column headings. The next five rows map level labels to gift
     * strings, with levels 0 to 6 sharing one row, so the adapter gets six rows in all.
     */
    private List<Formbean> getListData() {
        List<Formbean> list = new ArrayList<>();
        list.add(new Formbean(ViewUtil.getString(getActivity(), "string_vip_level_4"), ViewUtil.getString(getActivity(), "string_meeting_welfare_gifts_4")));
        list.add(new Formbean("0 ~ 6", ViewUtil.getString(getActivity(), "string_none_2")));
        list.add(new Formbean("7", ViewUtil.getString(getActivity(), "string_value_18w_coupon_4")));
        list.add(new Formbean("8", ViewUtil.getString(getActivity(), "string_value_36w_coupon_4")));
        list.add(new Formbean("9", ViewUtil.getString(getActivity(), "string_value_72w_coupon_4")));
        list.add(new Formbean("10", ViewUtil.getString(getActivity(), "string_value_180w_coupon_4")));
        return list;
    }

    /**
     * Any other dialog type leaves the previous host in place; the new fragment carries no
     * arguments.
     */
    public static EncounterWelfareFragment newInstance(DialogFragment dialog) {
        if (dialog instanceof CustomerPorSdkDialog) {
            sdkPorDialog = (CustomerPorSdkDialog) dialog;
        }
        return new EncounterWelfareFragment();
    }
}
