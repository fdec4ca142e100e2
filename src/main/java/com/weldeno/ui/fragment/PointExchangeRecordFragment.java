/*
 * Fetches the user's point exchange records from the server and shows them in a vertical list, or
 * shows a no-data image when nothing usable comes back. onAttach stores the host activity.
 * onCreateView inflates the layout and calls initFragment, which wires the list to the adapter and
 * then starts the request. Each reply element becomes a PointOrderInfo appended to the list field,
 * the same list object the adapter was given before the request. A loading dialog starts before
 * the request and is stopped first thing in both the success and failed callbacks.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.adapter.PointExchangeAdapter;
import com.weldeno.moduel.account.bean.PointOrderInfo;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换记录
 */
public class PointExchangeRecordFragment extends Fragment {

    /**
     * Saved in onAttach and used as the context for the layout manager and adapter, so it must be
     * set before onCreateView runs.
     */
    private Activity mActivity;
    private RecyclerView recyclerView;
    /**
     * Null until getPointExchangeRecordList first creates it.
     */
    private List<PointOrderInfo> list;
    private PointExchangeAdapter adapter;
    private ImageView noDataImg;

    public static PointExchangeRecordFragment newInstance() {
        return new PointExchangeRecordFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.muu_fragment_point_exchange, container, false);
        initFragment(view);
        return view;
    }

    private void initFragment(View view) {
        recyclerView = view.findViewById(R.id.point_exchange_recycler);
        noDataImg = view.findViewById(R.id.point_exchange_nodata);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // On the first view creation list is still null here; getPointExchangeRecordList below
        // hands the adapter the real list through setNewData.
        adapter = new PointExchangeAdapter(list, mActivity);
        recyclerView.setAdapter(adapter);
        getPointExchangeRecordList();

    }

    /**
     * Creates the shared list on the first call and clears it on later calls, then gives it to the
     * adapter before the request so old rows are gone while loading.
     */
    private void getPointExchangeRecordList(){
        if(list == null){
            list = new ArrayList<>();
        }else {
            list.clear();
        }
        adapter.setNewData(list);
        LoadingDialog.start(getActivity());
        UserRequestApi.getPointExchangeRecord(1, new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray jsonArray) {
                LoadingDialog.stop();
                try {
                    // A null or empty array leads to the no-data image. Otherwise every element
                    // becomes one row, in array order.
                    if(jsonArray != null && jsonArray.length() > 0){
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // getString throws JSONException when a key is missing, which jumps to
                            // the catch below; rows added before that element stay in list, but
                            // the list view is hidden.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String platformOrderno = jsonObject.getString("platform_orderno");
                            String goodsId = jsonObject.getString("goods_id");
                            String goodsName = jsonObject.getString("goods_name");
                            String receiveName = jsonObject.getString("receive_name");
                            String mobile = jsonObject.getString("mobile");
                            String address = jsonObject.getString("address");
                            String addTime = jsonObject.getString("add_time");
                            String point = jsonObject.getString("point");
                            list.add(new PointOrderInfo(platformOrderno, goodsId, goodsName, receiveName, mobile, address, addTime, point));
                        }
                        setDataShow(true);
                        // Passes the same list object again so the adapter refreshes with the
                        // parsed rows.
                        adapter.setNewData(list);
                    }else {
                        setDataShow(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setDataShow(false);
                }
            }

            @Override
            public void failed(int errorCode, String reason) {
                LoadingDialog.stop();
                setDataShow(false);
                // The reason text from the request callback is shown as a toast after the list has
                // been hidden.
                CHToast.show(getActivity(), reason);
            }
        });
    }

    /**
     * hasData true shows the list and hides the no-data image, and false does the opposite. It
     * is called with false on an empty reply, a parse error and a failed request.
     */
    private void setDataShow(boolean hasData){
        if(hasData){
            recyclerView.setVisibility(View.VISIBLE);
            noDataImg.setVisibility(View.GONE);
        }else {
            recyclerView.setVisibility(View.GONE);
            noDataImg.setVisibility(View.VISIBLE);
        }
    }
}
