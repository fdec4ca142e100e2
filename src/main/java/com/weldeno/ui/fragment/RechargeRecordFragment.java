/*
 * Loads the user's recharge records from the server and lists them, or shows a no-data image when
 * there are none. onCreateView inflates the layout and runs initFragment, which sizes the image in
 * portrait, attaches the adapter to the list field and starts the request. The adapter and the
 * callbacks share one list object, so parsed rows reach the screen through notifyDataSetChanged
 * rather than through a new list. Every outcome of the request (success, parse error or failure)
 * ends in showRecyclerView.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.adapter.RechargeRecordAdapter;
import com.weldeno.moduel.account.bean.RechargeRecordInfo;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.ScreenUtil;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecordFragment extends Fragment {

    private Activity mActivity;
    private RecyclerView recyclerView;
    private RechargeRecordAdapter adapter;
    /**
     * Created along with the fragment and never replaced, so the adapter built in initFragment
     * keeps seeing the same list that getRechargeRecord fills.
     */
    private List<RechargeRecordInfo> rechargeRecordList = new ArrayList<>();
    private ImageView nodataImg;


    public static RechargeRecordFragment newInstance() {
        return new RechargeRecordFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.muu_fragment_recharge_record,container,false);
        initFragment(view);
        return view;
    }

    /**
     * 初始化数据以及界面控件
     */
    private void initFragment(View view) {
        recyclerView = view.findViewById(R.id.recharge_record_recyclerview);
        nodataImg = view.findViewById(R.id.recharge_record_nodata);
        // In portrait the no-data image is made 150 dp square, converted with the display density;
        // at density 3.0 that gives 450 by 450 pixels.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) nodataImg.getLayoutParams();
            layoutParams.width = (int) (150 * ScreenUtil.getMetrics(mActivity.getApplication()).density);
            layoutParams.height = (int) (150 * ScreenUtil.getMetrics(mActivity.getApplication()).density);
        }
        adapter = new RechargeRecordAdapter(rechargeRecordList, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        getRechargeRecord();
    }

    private void getRechargeRecord() {
        // 充值记录
        LoadingDialog.start(getActivity());
        // Clearing before the request means a failed request shows the no-data image rather than
        // earlier records.
        if (null != rechargeRecordList) {
            rechargeRecordList.clear();
        }
        UserRequestApi.getRechargeRecord(new IRequestListener<JSONArray>() {

            @Override
            public void success(JSONArray jsonArray) {
                LoadingDialog.stop();
                try {
                    // A null or empty array adds nothing, so showRecyclerView then shows the
                    // no-data image.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // getString throws JSONException on a missing key. Rows added before
                            // that element stay in the list, and the catch still calls
                            // showRecyclerView, so those rows are displayed.
                            String orderNo = jsonObject.getString("order_no");
                            String orderAmount = jsonObject.getString("order_amt");
                            String payStatus = jsonObject.getString("pay_status");
                            String addTime = jsonObject.getString("add_time");
                            RechargeRecordInfo recordInfo = new RechargeRecordInfo();
                            recordInfo.setOrderNumber(orderNo);
                            recordInfo.setOrderMoney(orderAmount);
                            recordInfo.setOrderStatus(payStatus);
                            recordInfo.setRechargeTime(addTime);
                            if (null != rechargeRecordList) {
                                rechargeRecordList.add(recordInfo);
                            }
                        }
                    }
                    showRecyclerView(rechargeRecordList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.debugLog("Recharge_Record:" + e.getMessage().toString());
                    showRecyclerView(rechargeRecordList);
                }
            }

            @Override
            public void failed(int errorCode, String reason) {
                LoadingDialog.stop();
                showRecyclerView(rechargeRecordList);
            }
        });
    }

    /**
     * 判断列表是否为空，是否显示
     */
    private void showRecyclerView(List<RechargeRecordInfo> list) {
        if (list != null && list.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            nodataImg.setVisibility(View.GONE);
            // Refreshes the rows from the shared list. The empty branch skips this because the
            // list is hidden.
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            nodataImg.setVisibility(View.VISIBLE);
        }
    }
}
