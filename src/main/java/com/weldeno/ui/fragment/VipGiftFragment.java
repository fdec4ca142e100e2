/*
 * Shows a VIP gift table and, when the session's user level is not "0", lets the user pick a
 * server and a role and then open VipGiftDialog from the receive button. onCreateView picks a
 * portrait or landscape layout from the session orientation and hands the view to initFragment.
 * initFragment fills a fixed table, wires both spinners and, on the role path, calls getRoleInfo.
 * getRoleInfo parses a JSON array of servers, each with child roles, into serviceInfoList and
 * gives the server names to the server spinner. Choosing a server rebuilds the role spinner from
 * that server's roles, and the two chosen indexes go with the list to VipGiftDialog.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.VipGiftDialog;
import com.weldeno.moduel.account.adapter.VipRechargeRuleAdapter;
import com.weldeno.moduel.account.bean.Formbean;
import com.weldeno.moduel.account.bean.RoleInfo;
import com.weldeno.moduel.account.bean.ServiceInfo;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipGiftFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach, which runs before onCreateView, so it is ready when initFragment builds
     * adapters. It is also the context for the loading dialog, toasts and VipGiftDialog.
     */
    private Activity mActivity;
    private VipRechargeRuleAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout backLayout;
    /**
     * Static, so every instance shares it. newInstance overwrites it only when given a
     * CustomerPorSdkDialog; otherwise the earlier value stays.
     */
    private static CustomerPorSdkDialog sdkPorDialog;
    private Spinner serviceSpinner, roleSpinner;
    private List<ServiceInfo> serviceInfoList;
    private TextView receiveVipGift;
    /**
     * Indexes into serviceInfoList and into the selected server's role list. Both start at 0 and
     * change only through the spinner listeners.
     */
    private int servicePosition, rolePosition;
    /**
     * Static arrays rebuilt on each successful load (serviceList) and on each server selection
     * (roleSpinnerArray).
     */
    private static String[] serviceList, roleSpinnerArray;
    private ArrayAdapter<String> serviceAdapter, roleAdapter;
    private TextView noRoleTv;

    /**
     * Returns a fresh fragment with no arguments. The only state it passes on is the static dialog
     * reference.
     */
    public static VipGiftFragment newInstance(DialogFragment dialog) {
        VipGiftFragment fragment = new VipGiftFragment();
        if (dialog instanceof CustomerPorSdkDialog) {
            sdkPorDialog = (CustomerPorSdkDialog) dialog;
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId;
        // The layout follows the orientation stored in SdkSession, not the fragment's current
        // Configuration.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            layoutId = R.layout.muu_fragment_vip_gift_por;
        } else {
            layoutId = R.layout.muu_fragment_vip_gift;
        }
        View view = inflater.inflate(layoutId, container, false);
        initFragment(view);
        return view;
    }

    private void initFragment(View view) {
        recyclerView = view.findViewById(R.id.vip_gift_recyclerview);
        serviceSpinner = view.findViewById(R.id.service_spinner);
        roleSpinner = view.findViewById(R.id.role_spinner);
        receiveVipGift = view.findViewById(R.id.receive_vip_gift);
        noRoleTv = view.findViewById(R.id.no_role_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The table content is built once here from getListData and does not depend on the network
        // request.
        adapter = new VipRechargeRuleAdapter(getListData(), getActivity());
        recyclerView.setAdapter(adapter);
        receiveVipGift.setOnClickListener(this);
        // Only portrait layouts are searched for the back bar, so in landscape backLayout stays
        // null.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            backLayout = view.findViewById(R.id.top_tab_back);
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sdkPorDialog != null) {
                        // Passes 2 to the stored portrait dialog's removeFragment. Nothing happens
                        // if no such dialog was stored.
                        sdkPorDialog.removeFragment(2);
                    }
                }
            });
        }
        serviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The index is stored before the guard, so it is current even when serviceInfoList
                // is not loaded yet.
                servicePosition = position;
                if (serviceInfoList != null && serviceInfoList.size() > 0) {
                    List<RoleInfo> roleList = serviceInfoList.get(position).getRoleList();
                    // Role names are copied in list order, so spinner position i is roleList index
                    // i. VipGiftDialog relies on that when it gets rolePosition.
                    roleSpinnerArray = new String[roleList.size()];
                    for (int i = 0; i < roleList.size(); i++) {
                        roleSpinnerArray[i] = roleList.get(i).getRoleName();
                    }
                    roleAdapter = new ArrayAdapter<>(mActivity, R.layout.muu_spinner_item_bg, roleSpinnerArray);
                    roleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    roleSpinner.setAdapter(roleAdapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                rolePosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Level "0" hides the receive button and both spinners, and no role request is sent.
        if (TextUtils.equals(SdkSession.getInstance().getUserLv(), "0")) {
            receiveVipGift.setVisibility(View.GONE);
            serviceSpinner.setVisibility(View.GONE);
            roleSpinner.setVisibility(View.GONE);
        } else {
            if (TextUtils.equals("2", "1")) {
                receiveVipGift.setVisibility(View.VISIBLE);
                serviceSpinner.setVisibility(View.GONE);
                roleSpinner.setVisibility(View.GONE);
            } else if (TextUtils.equals("1", "1")) {
                receiveVipGift.setVisibility(View.VISIBLE);
                serviceSpinner.setVisibility(View.VISIBLE);
                roleSpinner.setVisibility(View.VISIBLE);
                // This is the only place roles are loaded. Until the request succeeds,
                // serviceInfoList stays null and both spinners have no adapter.
                getRoleInfo();
            } else {
                receiveVipGift.setVisibility(View.GONE);
                serviceSpinner.setVisibility(View.GONE);
                roleSpinner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first row is the header, then one row per level band as (level text, gift text). A Roman
     * numeral is appended to the localized bag name; for example, band "4~6" shows that name
     * followed by " II".
     */
    private List<Formbean> getListData() {
        List<Formbean> list = new ArrayList<>();
        list.add(new Formbean(ViewUtil.getString(getActivity(), "string_vip_level_4"), ViewUtil.getString(getActivity(), "string_vip_gift_4")));
        list.add(new Formbean("0", ViewUtil.getString(getActivity(), "string_none_2")));
        list.add(new Formbean("1~3", ViewUtil.getString(getActivity(), "string_privilege_gift_bag_4") + " I"));
        list.add(new Formbean("4~6", ViewUtil.getString(getActivity(), "string_privilege_gift_bag_4") + " II"));
        list.add(new Formbean("7~9", ViewUtil.getString(getActivity(), "string_privilege_gift_bag_4") + " III"));
        list.add(new Formbean("10", ViewUtil.getString(getActivity(), "string_privilege_gift_bag_4") + " IV"));
        return list;
    }

    private void getRoleInfo() {
        // Started here and stopped in both callbacks. On success it stops before parsing, so a
        // parse error does not leave it showing.
        LoadingDialog.start(mActivity);
        UserRequestApi.getUserRoleInfo(new IRequestListener<JSONArray>() {
            @Override
            public void failed(int i, String message) {
                LoadingDialog.stop();
                CHToast.show(mActivity, message);
            }

            @Override
            public void success(JSONArray jsonArray) {
                LoadingDialog.stop();
                // Earlier entries are dropped before parsing, so a repeated load does not
                // duplicate servers.
                if (serviceInfoList != null) {
                    serviceInfoList.clear();
                } else {
                    serviceInfoList = new ArrayList<>();
                }

                try {
                    // A null or empty array means no servers. The receive button and spinners are
                    // hidden and the no-role text is shown instead.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            ServiceInfo serviceInfo = new ServiceInfo();
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            // getString and getJSONArray throw JSONException on a missing key.
                            // Parsing then stops, and services added so far stay in
                            // serviceInfoList while the spinner is left unset and the claim
                            // button is hidden.
                            String serviceId = jsonObject.getString("id");
                            String serviceName = jsonObject.getString("value");
                            serviceInfo.setServiceId(serviceId);
                            serviceInfo.setServiceName(serviceName);
                            JSONArray roleArray = jsonObject.getJSONArray("childs");
                            // A server with an empty "childs" array is still added to the list,
                            // but setRoleList is not called for it.
                            if (roleArray != null && roleArray.length() > 0) {
                                List<RoleInfo> roleList = new ArrayList<>();
                                for (int i = 0; i < roleArray.length(); i++) {
                                    JSONObject roleObject = roleArray.getJSONObject(i);
                                    String roleId = roleObject.getString("id");
                                    String roleName = roleObject.getString("value");
                                    roleList.add(new RoleInfo(roleId, roleName));
                                }
                                serviceInfo.setRoleList(roleList);
                            }
                            serviceInfoList.add(serviceInfo);
                        }

                        // Names are copied in list order, so server spinner position equals the
                        // index in serviceInfoList, which servicePosition depends on.
                        serviceList = new String[serviceInfoList.size()];
                        for (int i = 0; i < serviceInfoList.size(); i++) {
                            serviceList[i] = serviceInfoList.get(i).getServiceName();
                        }
                        serviceAdapter = new ArrayAdapter<>(mActivity, R.layout.muu_spinner_item_bg, serviceList);
                        serviceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // The role spinner gets its adapter only from the server spinner's
                        // selection listener, so its roles appear once this spinner reports a
                        // selection.
                        serviceSpinner.setAdapter(serviceAdapter);

                    } else {
                        receiveVipGift.setVisibility(View.GONE);
                        serviceSpinner.setVisibility(View.GONE);
                        roleSpinner.setVisibility(View.GONE);
                        noRoleTv.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only the receive button is hidden here; the spinners keep their current
                    // visibility and contents.
                    receiveVipGift.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // isFastClick filters rapid repeated taps. The dialog receives serviceInfoList as it
        // stands, which is null before the first successful load.
        if (view == receiveVipGift && !ViewUtil.isFastClick()) {
            new VipGiftDialog(mActivity, serviceInfoList, servicePosition, rolePosition, this).show();
        }
    }

    public void switchFragment() {
    }
}
