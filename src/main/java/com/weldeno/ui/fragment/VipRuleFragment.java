/*
 * Shows the VIP rule page: a rule image picked from the SDK_Language meta-data key and a fixed
 * table of levels with two numeric columns. Column headers come from localized strings, and the
 * layout follows the session orientation. In portrait, the back bar calls removeFragment on the
 * stored portrait dialog.
 */
package com.weldeno.ui.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.adapter.VipRuleAdapter;
import com.weldeno.moduel.account.bean.Form2Bean;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

public class VipRuleFragment extends Fragment implements View.OnClickListener {

    private VipRuleAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Both dialog references are static and shared by every instance. Each newInstance call sets
     * at most one of them, and the other keeps its earlier value.
     */
    private static CustomerSdkDialog sdkDialog;
    private static CustomerPorSdkDialog porSdkDialog;
    private ImageView ruleImg;
    private LinearLayout backLayout;

    /**
     * The portrait type is tested first, so a dialog that matches both types is stored only in
     * porSdkDialog.
     */
    public static VipRuleFragment newInstance(DialogFragment fragment) {
        if (fragment instanceof CustomerPorSdkDialog) {
            porSdkDialog = (CustomerPorSdkDialog) fragment;
        } else if (fragment instanceof CustomerSdkDialog) {
            sdkDialog = (CustomerSdkDialog) fragment;
        }
        return new VipRuleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId;
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            layoutId = R.layout.muu_fragment_vip_rule_por;
        } else {
            layoutId = R.layout.muu_fragment_vip_rule;
        }
        View view = inflater.inflate(layoutId, container, false);
        initFragment(view);
        return view;
    }

    private void initFragment(View view) {
        ruleImg = view.findViewById(R.id.vip_lv_rule_img);
        recyclerView = view.findViewById(R.id.vip_rule_recyclerview);
        adapter = new VipRuleAdapter(getListData(), getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // Only the exact value "th" picks the _th image. Any other result, null included, since
        // TextUtils.equals accepts null, falls back to the _vi image.
        if (TextUtils.equals("th", MetaDataUtil.getKey(getActivity(), "SDK_Language"))) {
            ruleImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.vip_lv_rule_image_th));
        } else {
            ruleImg.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.vip_lv_rule_image_vi));
        }

        // Only portrait layouts are searched for the back bar; in landscape backLayout stays null.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            backLayout = view.findViewById(R.id.top_tab_back);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (porSdkDialog != null) {
                        // Passes 8 to removeFragment on the portrait dialog. A stored non-portrait
                        // dialog is not used here.
                        porSdkDialog.removeFragment(8);
                    }
                }
            });
        }
    }

    /**
     * The first row holds the three localized headers; each later row is a level label and two
     * numbers stored as strings. Nothing is computed; for example, the Vip5 row shows "5395" and
     * "3575" exactly as written.
     */
    private List<Form2Bean> getListData() {
        List<Form2Bean> list = new ArrayList<>();
        list.add(new Form2Bean(ViewUtil.getString(getActivity(), "string_vip_level_4"), ViewUtil.getString(getActivity(), "string_deduct_exp_4"), ViewUtil.getString(getActivity(), "string_graded_recharge_4")));
        list.add(new Form2Bean("Vip1", "240", "120"));
        list.add(new Form2Bean("Vip2", "720", "450"));
        list.add(new Form2Bean("Vip3", "1494", "990"));
        list.add(new Form2Bean("Vip4", "2656", "1760"));
        list.add(new Form2Bean("Vip5", "5395", "3575"));
        list.add(new Form2Bean("Vip6", "12800", "8000"));
        list.add(new Form2Bean("Vip7", "28000", "17500"));
        list.add(new Form2Bean("Vip8", "52500", "35000"));
        list.add(new Form2Bean("Vip9", "140000", "80000"));
        list.add(new Form2Bean("Vip10", "420000", "240000"));
        return list;
    }

    @Override
    public void onClick(View view) {
    }

}
