/*
 * Lists the user's platform-coin records in a dialog fragment, falling back to a no-data image
 * when there is nothing to show. onAttach keeps the activity, onCreateView inflates the layout,
 * and initFragment binds the list and image, then starts one request. Its callback rebuilds
 * beanList from the JSON array, passes it to the adapter, and uses setDataShow to pick between the
 * list and the image.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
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
import com.weldeno.moduel.account.adapter.PlatformCoinAdapter;
import com.weldeno.moduel.account.bean.PlatformCoinBean;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.ScreenUtil;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台币充值记录
 */
public class PlatformCoinRecordFragment extends DialogFragment {
    private Activity mActivity;
    private PlatformCoinAdapter adapter;
    /**
     * Null until the first successful response; initFragment passes it to the adapter as null.
     */
    private List<PlatformCoinBean> beanList = null;
    private RecyclerView recyclerView;
    private ImageView nodataImg;

    private void initFragment(View view) {
        recyclerView = view.findViewById(R.id.platform_coin_recyclerview);
        nodataImg = view.findViewById(R.id.platform_coin_nodata);
        // In portrait the no-data image is resized to 150 dp square by multiplying by the screen
        // density, for example 300 px at density 2.0.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) nodataImg.getLayoutParams();
            layoutParams.width = (int) (150 * ScreenUtil.getMetrics(mActivity.getApplication()).density);
            layoutParams.height = (int) (150 * ScreenUtil.getMetrics(mActivity.getApplication()).density);
        }
        LinearLayoutManager llmVertical = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llmVertical);
        adapter = new PlatformCoinAdapter(getActivity(), beanList);
        recyclerView.setAdapter(adapter);
        platformCoinRequest();
    }

    public static PlatformCoinRecordFragment newInstance() {
        return new PlatformCoinRecordFragment();
    }

    private void platformCoinRequest() {
        // Shows the loading dialog; both callbacks stop it.
        LoadingDialog.start(getActivity());
        UserRequestApi.platformCoinRecordList(new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray jsonArray) {
                LoadingDialog.stop();
                // Reusing and clearing the list means each response replaces earlier records.
                if (beanList != null) {
                    beanList.clear();
                } else {
                    beanList = new ArrayList<>();
                }
                try {
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PlatformCoinBean platformCoinBean = new PlatformCoinBean();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each record needs add_time, coin and type, and type is stored as the
                            // channel; a missing key throws and ends the loop.
                            String time = jsonObject.getString("add_time");
                            String coin = jsonObject.getString("coin");
                            String type = jsonObject.getString("type");
                            platformCoinBean.setTime(time);
                            platformCoinBean.setCoinNumber(coin);
                            platformCoinBean.setChannel(type);
                            beanList.add(platformCoinBean);
                        }
                        // Reached only after the whole array is parsed; an empty or null array
                        // shows the no-data image instead.
                        setDataShow(true);
                    } else {
                        setDataShow(false);
                    }
                } catch (JSONException e) {
                    // The records parsed before the error still reach the adapter below, but the
                    // list stays hidden behind the no-data image.
                    e.printStackTrace();
                    setDataShow(false);
                }
                // Runs on every success path, including an empty result, so the adapter always
                // gets the current beanList.
                adapter.setNewData(beanList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                // On failure the adapter keeps its previous data, but only the no-data image is
                // shown.
                setDataShow(false);
                CHToast.show(getActivity(), msg);
            }
        });
    }

    /**
     * Exactly one of the list and the no-data image is visible after each call.
     */
    private void setDataShow(boolean isShow) {
        if (isShow) {
            recyclerView.setVisibility(View.VISIBLE);
            nodataImg.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            nodataImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only the portrait sizing uses mActivity; the other calls use getActivity().
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.muu_fragment_platform_coin, container, false);
        initFragment(view);
        return view;
    }
}
