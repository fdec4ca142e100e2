/*
 * Shows the coupons returned by UserRequestApi.getCouponList in a RecyclerView and lets the user
 * claim one through a confirmation dialog. onCreateView picks a grid or list layout, attaches the
 * adapter and starts the request. The success callback then rebuilds couponList from the JSON
 * array and switches between the list and the empty-state layout. The adapter reports clicks back
 * through OnCouponClickListener, and Receive sends the claim request, then asks the CouponFragment
 * captured by newInstance to switch views. That host reference is static, so every instance of
 * this class shares it.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.http.IRequestListener;
import com.weldeno.listener.OnCouponClickListener;
import com.weldeno.listener.OnSureDialogListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.SureDialog;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.adapter.CouponListAdapter;
import com.weldeno.moduel.account.bean.CouponBean;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponListFragment extends DialogFragment implements OnCouponClickListener  {
    /**
     * Set only by newInstance when it is given a CouponFragment; any other dialog type leaves the
     * earlier value in place, and nothing here clears it.
     */
    private static CouponFragment couponFragment;
    private Activity mActivity;
    private RecyclerView recyclerView;
    private CouponListAdapter adapter;
    private List<CouponBean> couponList;
    private ConstraintLayout noDataLayout;
    /**
     * Holds the confirmation dialog most recently built by Receive; the claim request's success
     * callback reads this field when it dismisses, so it closes whichever dialog the field holds
     * at that moment.
     */
    private SureDialog sureDialog;

    @Override
    public void onAttach(Activity activity) {
        // The activity is kept for Receive, which needs it to build the dialog and to read the
        // prompt string.
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.muu_fragment_coupon_list, container, false);
        initFragment(view);
        return view;
    }


    private void initFragment(View view) {
        recyclerView = view.findViewById(R.id.coupon_list_recycler_view);
        noDataLayout = view.findViewById(R.id.receive_coupon_nodata);
        //布局管理器
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape as recorded in SdkSession, not read from the current configuration, gives
            // two columns; any other orientation uses a single vertical list.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity())); // 设置为垂直列表
        }
        // The adapter is built before any data arrives, and couponList may still be unset here;
        // the success callback later hands it the filled list through setNewListData.
        adapter = new CouponListAdapter(getActivity(), 1, couponList, this);
        recyclerView.setAdapter(adapter);
        // Both success and failed stop this loading dialog, so every response path closes it.
        LoadingDialog.start(getActivity());
        UserRequestApi.getCouponList(2, new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray response) {
                LoadingDialog.stop();
                // An existing list object is cleared and reused, so each response replaces the
                // earlier coupons instead of adding to them.
                if (couponList != null) {
                    couponList.clear();
                } else {
                    couponList = new ArrayList<>();
                }
                try {
                    // A null or empty array shows the empty-state layout instead of the list.
                    if (response != null && response.length() > 0) {
                        for (int i = 0; i < response.length(); i++) {
                            CouponBean bean = new CouponBean();
                            JSONObject object = response.getJSONObject(i);
                            // getString throws JSONException when a key is absent, so all nine
                            // keys must be present in every object.
                            bean.setTitle(object.getString("title"));
                            bean.setCouponId(object.getString("coupon_id"));
                            bean.setType(object.getString("type"));
                            bean.setOrderCoin(object.getString("order_coin"));
                            bean.setGiveCoin(object.getString("give_coin"));
                            bean.setReduceCoin(object.getString("reduce_amt"));
                            bean.setUsageNum(object.getString("usage_num"));
                            bean.setLimitTime(object.getString("limit_time"));
                            bean.setUserCouponId(object.getString("user_coupon_id"));
                            couponList.add(bean);
                        }
                        showDataLayout(true);
                    } else {
                        showDataLayout(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showDataLayout(false);
                }
                // Runs after every successful response, including the empty and parse-failure
                // cases, so the adapter is refreshed even when the empty-state layout is showing.
                adapter.setNewListData(couponList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failed(int code, String message) {
                // A request failure only reports the server message; the visibility of the list
                // and of the empty-state layout is left as it was.
                LoadingDialog.stop();
                CHToast.show(getActivity(), message);
            }
        });
    }

    /**
     * Records the host when it is a CouponFragment so that a successful claim can switch it; the
     * returned fragment carries no arguments.
     */
    public static CouponListFragment newInstance(DialogFragment dialog) {
        if (dialog instanceof CouponFragment) {
            couponFragment = (CouponFragment) dialog;
        }
        return new CouponListFragment();
    }

    @Override
    public void UseCoupon() {

    }

    @Override
    public void Receive(String couponId) {
        // Asks for confirmation first, and only the sure button sends the claim request for this
        // couponId; cancel does nothing.
        sureDialog = new SureDialog(mActivity, mActivity.getResources().getString(R.string.string_is_recive_youhuiquan_4), new OnSureDialogListener() {
            @Override
            public void onSureClick() {
                LoadingDialog.start(getActivity());
                UserRequestApi.receiveCoupon(couponId, new IRequestListener<JSONArray>() {
                    @Override
                    public void success(JSONArray response) {
                        sureDialog.dismiss();
                        LoadingDialog.stop();
                        CHToast.show(getActivity(), ViewUtil.getString(getActivity(), "string_receive_coupon_success_4"));
                        // The host is switched with false only if newInstance captured a
                        // CouponFragment.
                        if (couponFragment != null ) {
                            couponFragment.switchToCoupon(false);
                        }
                    }

                    @Override
                    public void failed(int code, String message) {
                        // The confirmation dialog is not dismissed on failure, so it stays open
                        // behind the error toast.
                        LoadingDialog.stop();
                        CHToast.show(getActivity(), message);
                    }
                });
            }

            @Override
            public void onCancelClick() {}
        });
        sureDialog.show();
    }

    /**
     * After each call exactly one of the list and the empty-state layout is visible.
     */
    public void showDataLayout(boolean isShow) {
        if (isShow) {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }
}
