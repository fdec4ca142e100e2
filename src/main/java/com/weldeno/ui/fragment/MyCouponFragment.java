/*
 * Lists the user's coupons inside an SDK dialog and opens the recharge page from a coupon.
 * initFragment picks a layout manager from the session orientation and attaches a
 * CouponListAdapter with this fragment as its click listener. It then fetches coupons via
 * UserRequestApi.getCouponList and parses the JSON array into CouponBean objects. When the
 * response arrives, showDataLayout switches between the list and the empty layout. UseCoupon
 * builds an auto-login URL from session values and hands it to WebviewUtils.
 */
package com.weldeno.ui.fragment;

import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.base.MuuConsts;
import com.weldeno.http.HttpConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.listener.OnCouponClickListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.adapter.CouponListAdapter;
import com.weldeno.moduel.account.bean.CouponBean;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.ViewUtil;
import com.weldeno.utils.WebviewUtils;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponFragment extends DialogFragment implements OnCouponClickListener {

    private RecyclerView recyclerView;
    /**
     * Null until the first successful response; after that, each response clears and refills the
     * same list.
     */
    private List<CouponBean> couponList;
    private CouponListAdapter adapter;
    private ConstraintLayout noDataLayout;

    /**
     * Set by newInstance according to the runtime type of its argument, and shared by all
     * instances.
     */
    private static CustomerSdkDialog sdkDialog;
    private static CustomerPorSdkDialog sdkPorDialog;

    private void initFragment(View view) {

        recyclerView = view.findViewById(com.rallero.api.R.id.my_coupon_recyclerview);
        noDataLayout = view.findViewById(com.rallero.api.R.id.my_coupon_nodata);
        // Landscape shows coupons in a two-column grid; any other orientation value gives a single
        // vertical list.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        // couponList may still be null at this point; the response handler later passes the filled
        // list with setNewListData.
        adapter = new CouponListAdapter(getActivity(), 2, couponList, this);
        recyclerView.setAdapter(adapter);

        // The request starts as soon as the view is built, and both callbacks stop the loading
        // dialog.
        LoadingDialog.start(getActivity());
        UserRequestApi.getCouponList(3, new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray array) {
                LoadingDialog.stop();
                // Reuses the list if one exists, otherwise creates it, so couponList is non-null
                // from here on.
                if (couponList != null) {
                    couponList.clear();
                } else {
                    couponList = new ArrayList<>();
                }

                try {
                    // A null or empty array shows the empty layout instead of the list.
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            CouponBean couponBean = new CouponBean();
                            JSONObject object = array.getJSONObject(i);

                            // JSONObject.getString throws JSONException when a key is missing, so
                            // one incomplete entry sends control to the catch and shows the empty
                            // layout; entries read before it stay in couponList.
                            couponBean.setTitle(object.getString("title"));
                            couponBean.setCouponId(object.getString("coupon_id"));
                            couponBean.setType(object.getString("type"));
                            couponBean.setOrderCoin(object.getString("order_coin"));
                            couponBean.setGiveCoin(object.getString("give_coin"));
                            couponBean.setReduceCoin(object.getString("reduce_amt"));
                            couponBean.setUsageNum(object.getString("usage_num"));
                            couponBean.setLimitTime(object.getString("limit_time"));
                            couponBean.setUserCouponId(object.getString("user_coupon_id"));
                            couponList.add(couponBean);
                        }
                        showDataLayout(true);
                    } else {
                        showDataLayout(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showDataLayout(false);
                }
                // Runs after both the normal and the exception path of parsing, so the adapter
                // always receives the current list.
                adapter.setNewListData(couponList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failed(int errcode, String errmsg) {
                LoadingDialog.stop();
                CHToast.show(getActivity(), errmsg);
            }
        });
    }

    /**
     * Stores the host dialog in the static field that matches its type; a dialog of neither type
     * sets nothing, and the other field keeps its earlier value.
     */
    public static MyCouponFragment newInstance(DialogFragment fragment){
        if(fragment instanceof CustomerSdkDialog) {
            sdkDialog = (CustomerSdkDialog) fragment;
        } else if(fragment instanceof CustomerPorSdkDialog) {
            sdkPorDialog = (CustomerPorSdkDialog) fragment;
        }

        return new MyCouponFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.muu_my_coupon_fragment,container,false);
        initFragment(view);

        return view;
    }

    //选中优惠券项点击领取
    @Override
    public void Receive(String userCouponId) {

    }

    //点击去充值
    @Override
    public void UseCoupon() {
        if (!ViewUtil.isFastClick()) {
            String paymentUrl;
            // The stored payment URL is used only when HOST_RECHARGE_ONLINE is true and the
            // meta-data Service_Type equals "1". TextUtils.equals treats a null value as not
            // equal, so every other case falls back to HttpConsts.HOST_RECHARGE.
            if (HttpConsts.HOST_RECHARGE_ONLINE){

                if (TextUtils.equals("1",MetaDataUtil.getKey(getActivity(),"Service_Type"))) {
                    // A slash is appended so that "login/autoLogin" below joins as a path segment,
                    // e.g. a stored base "B" gives "B/login/autoLogin?...".
                    paymentUrl = SpUtil.getString(getActivity(), MuuConsts.SP_PAYMENT_URL,"") + "/";
                }else {
                    paymentUrl = HttpConsts.HOST_RECHARGE;
                }

            }else {
                paymentUrl = HttpConsts.HOST_RECHARGE;
            }

            // The user id is sent as its MD5 hash and the token Base64-encoded, both through
            // CryptionUtil; the app id is appended as is.
            String url = paymentUrl + "login/autoLogin?game_id="
                    + SdkSession.getInstance().getAppId() + "&userid="
                    + CryptionUtil.encodeMd5(SdkSession.getInstance().getCurrentUserId()) + "&token="
                    + CryptionUtil.enBase64(SdkSession.getInstance().getToken());

            // Passes the finished URL to WebviewUtils.isOpenByBrowser with the flag set to true.
            WebviewUtils.isOpenByBrowser(getActivity(),true,url);

        }
    }

    //切换是否显示空布局
    public void showDataLayout(boolean isShowData) {
        // After each call exactly one of the list and the empty layout is visible.
        if (isShowData) {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }
}
