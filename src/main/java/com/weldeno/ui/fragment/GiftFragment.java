/*
 * Shows a two-tab gift screen inside a host SDK dialog: one tab lists all gift packs and the other
 * lists the user's own gifts, and each list is filled from a server request. newInstance stores
 * the tab to open and the host dialog in static fields. onCreateView inflates a portrait or
 * landscape layout, and initFragment binds the views and adapters and starts a short timer whose
 * finish opens the chosen tab. Each tab switch clears that tab's list, shows a loading dialog and
 * refills the list from the JSON array in the callback, or shows the empty-state view when nothing
 * comes back or the request fails. The back button asks whichever host dialog is stored to swap in
 * another fragment.
 */
package com.weldeno.ui.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.MuuRecyclerView;
import com.weldeno.moduel.account.ReceiveGiftDialog;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.adapter.GiftAdapter;
import com.weldeno.moduel.account.adapter.MyGiftAdapter;
import com.weldeno.moduel.account.bean.GiftBean;
import com.weldeno.moduel.account.bean.MyGiftBean;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用户中心的礼包
 */
public class GiftFragment extends Fragment implements View.OnClickListener{
    /**
     * These fields are static, so every GiftFragment shares them and each newInstance call
     * overwrites them.
     */
    private static boolean isAllGift;//true 是所有礼包页面，false是我的礼包
    private static CustomerSdkDialog sdkDialog;//回退切换fragment
    private static CustomerPorSdkDialog sdkPorDialog;//回退切换fragment
    private TextView allGiftBtn;
    private TextView myGiftBtn;
    private ConstraintLayout allGiftLayout;//全部礼包布局
    private ConstraintLayout myGiftLayout;//我的礼包布局
    private LinearLayout backBtn;//返回按钮
    private RecyclerView recyclerView;//全部礼包列表
    private MuuRecyclerView myGiftRecyclerView;//我的礼包列表
    private ConstraintLayout allGiftNoData;
    private ConstraintLayout myGiftNoData;

    /**
     * The adapters are built over giftList and myGiftList, and the same list objects are handed to
     * them again through setDataList and setMyGiftList after each refill.
     */
    private GiftAdapter adapter;
    private MyGiftAdapter myGiftAdapter;
    private CountDownTimer countDownTimer;
    /**
     * These lists are created with the fragment and are never replaced. Each request clears and
     * refills them in place.
     */
    private List<GiftBean> giftList = new ArrayList<>();
    private List<MyGiftBean> myGiftList = new ArrayList<>();

    /**
     * The mode and the host dialog go into static fields, not an arguments bundle. Setting one
     * dialog field clears the other; a dialog of any other type leaves both as they were.
     */
    public static GiftFragment newInstance(DialogFragment dialogFragment,boolean allGift) {
        GiftFragment fragment = new GiftFragment();
        // This is static, so a GiftFragment created any other way still opens whichever tab the
        // latest newInstance call chose.
        isAllGift = allGift;
        if (dialogFragment instanceof CustomerSdkDialog){
            sdkDialog = (CustomerSdkDialog)dialogFragment;
            sdkPorDialog = null;
        } else if (dialogFragment instanceof CustomerPorSdkDialog){
            sdkPorDialog = (CustomerPorSdkDialog)dialogFragment;
            sdkDialog = null;
        }
        return fragment;
    }
    private void initFragment(View view) {
        allGiftBtn = view.findViewById(R.id.all_gift_tv);
        myGiftBtn = view.findViewById(R.id.my_gift_tv);
        allGiftLayout = view.findViewById(R.id.all_gift_conlayout);
        myGiftLayout = view.findViewById(R.id.my_gift_conlayout);
        recyclerView = view.findViewById(R.id.gift_recycler_view);
        myGiftRecyclerView = view.findViewById(R.id.my_gift_recycler_view);
        allGiftNoData = view.findViewById(R.id.allGift_nodata);
        myGiftNoData = view.findViewById(R.id.myGift_nodata);
        backBtn = view.findViewById(R.id.gift_linear_layout_back);
        adapter = new GiftAdapter(giftList,getActivity());
        myGiftAdapter = new MyGiftAdapter(myGiftList,getActivity());
        // Landscape gives both lists a three-column grid, and any other orientation gives two
        // columns.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE){
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
            myGiftRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
            myGiftRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        }
        recyclerView.setAdapter(adapter);
        myGiftRecyclerView.setAdapter(myGiftAdapter);
        // This call must come after the adapter is built, because setListener registers the item
        // click on it.
        setListener();
        allGiftBtn.setOnClickListener(this);
        myGiftBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        // The single 100 ms countdown delays the first tab switch and its request. onFinish runs
        // on the main thread only after onCreateView has returned the view. The timer is built
        // once per instance, restarted whenever the view is rebuilt and cancelled when it goes.
        if (countDownTimer == null){
            countDownTimer = new CountDownTimer(100, 100) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    // The timer reads the static isAllGift rather than a per-instance value, so it
                    // follows the latest newInstance call.
                    switchGiftInfo(isAllGift);
                }
            };
        }
        countDownTimer.start();
    }

    private void setListener(){
        adapter.setOnItemClick(new GiftAdapter.OnIteamClickListener() {
            @Override
            public void onItemClick(int position, List<GiftBean> giftList) {
                // Looks up the gift id by position in the list that the adapter passes back, then
                // builds the dialog with this fragment and the activity.
                ReceiveGiftDialog giftDialog = new ReceiveGiftDialog(GiftFragment.this,getActivity(),giftList.get(position).getGiftId());
                giftDialog.show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Only ORIENTATION_PORTRAIT gets the _por layout. initFragment instead tests for
        // landscape, so an orientation that is neither (for example ORIENTATION_UNDEFINED) gets
        // this non-portrait layout with a two-column grid.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT){
            view = inflater.inflate(R.layout.muu_fragment_gift_por,container,false);
        } else {
            view = inflater.inflate(R.layout.muu_fragment_gift,container,false);
        }
        initFragment(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling keeps a pending onFinish from calling switchGiftInfo after the views are
        // gone. The timer is non-null here because onCreateView always runs initFragment, which
        // builds it.
        countDownTimer.cancel();
    }

    @Override
    public void onClick(View view) {
        // Clicks are matched by identity against the views bound in initFragment.
        if (view == allGiftBtn){
            switchGiftInfo(true);
        } else if (view == myGiftBtn){
            switchGiftInfo(false);
        } else if (view == backBtn){
            // isFastClick drops rapid repeat taps. Whichever host field newInstance has set gets
            // setModelClick(0) and then replaceFragment(10).
            if (!ViewUtil.isFastClick()) {
                // If newInstance received a dialog of neither type, both fields may still be null,
                // and then the back tap does nothing.
                if (sdkDialog != null){
                    sdkDialog.setModelClick(0);
                    sdkDialog.replaceFragment(10);
                }
                if (sdkPorDialog != null){
                    sdkPorDialog.setModelClick(0);
                    sdkPorDialog.replaceFragment(10);
                }
            }
        }
    }

    /**
     * 切换礼包页面
     */
    private void switchGiftInfo(boolean isAllGift){
        // The parameter shadows the static field of the same name, so the argument alone picks the
        // tab. Every call sends a fresh request, so tapping the tab that is already selected
        // reloads it.
        if (isAllGift){
            allGiftLayout.setVisibility(View.VISIBLE);//全部礼包布局
            myGiftLayout.setVisibility(View.GONE);//我的礼包布局
            allGiftBtn.setSelected(true);
            myGiftBtn.setSelected(false);
            getAllGiftInfoRequest();
        } else {
            allGiftLayout.setVisibility(View.GONE);//全部礼包布局
            myGiftLayout.setVisibility(View.VISIBLE);//我的礼包布局
            allGiftBtn.setSelected(false);
            myGiftBtn.setSelected(true);
            getMyGiftInfo();
        }
    }
    /**
     * 获取全部礼包列表信息
     */
    public void getAllGiftInfoRequest(){
        // Clearing and notifying before the request removes stale rows while loading, and keeps
        // the RecyclerView from holding positions for items that are gone.
        if (giftList != null){
            giftList.clear();
            adapter.notifyDataSetChanged();
        }
        // Both the success and the failed callback stop this loading dialog.
        LoadingDialog.start(getActivity());
        UserRequestApi.getAllGiftInfo(new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray jsonArray) {
                LoadingDialog.stop();
                try {
                    // A null or zero-length array shows the empty-state view instead of the list.
                    if (jsonArray != null && jsonArray.length() > 0){
                        GiftBean giftBean;
                        // Each element must carry all eight keys, because getString throws
                        // JSONException on a missing key. For example, with three items where the
                        // second lacks "status", the first item is added to giftList, the loop
                        // jumps to the catch, and the empty-state view is shown with the adapter
                        // not notified again.
                        for (int i= 0; i<jsonArray.length(); i++){
                            giftBean = new GiftBean();
                            giftBean.setGiftId(jsonArray.getJSONObject(i).getString("gift_id"));
                            giftBean.setGiftName(jsonArray.getJSONObject(i).getString("gift_name"));
                            giftBean.setStartTime(jsonArray.getJSONObject(i).getString("start_time"));
                            giftBean.setEndTime(jsonArray.getJSONObject(i).getString("end_time"));
                            giftBean.setGiftDescription(jsonArray.getJSONObject(i).getString("gift_description"));
                            giftBean.setGetCondition(jsonArray.getJSONObject(i).getString("get_condition"));
                            giftBean.setSurplusQuantity(jsonArray.getJSONObject(i).getString("surplus_quantity"));
                            giftBean.setGiftStatus(jsonArray.getJSONObject(i).getString("status"));
                            giftList.add(giftBean);
                        }
                        // The list passed here is the same giftList that was just filled, then a
                        // full refresh is triggered.
                        adapter.setDataList(giftList);
                        adapter.notifyDataSetChanged();
                        allGiftNoData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        allGiftNoData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    allGiftNoData.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void failed(int code, String des) {
                // On failure the loading dialog is stopped, the empty state is shown, and the
                // server's description is toasted through the application context from SdkSession.
                LoadingDialog.stop();
                allGiftNoData.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                CHToast.show(SdkSession.getInstance().getAppContext(),des);
            }
        });
    }
    /**
     * 我的礼包
     */
    private void getMyGiftInfo() {
        if (myGiftList != null){
            myGiftList.clear();
            myGiftAdapter.notifyDataSetChanged();
        }
        LoadingDialog.start(getActivity());
        UserRequestApi.getMyGiftInfo(new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray jsonArray) {
                LoadingDialog.stop();
                // Unlike the all-gifts request, the try sits inside the loop, so one bad element
                // does not stop the rest.
                if (jsonArray != null && jsonArray.length() > 0){
                    MyGiftBean bean;
                    for (int i= 0; i< jsonArray.length(); i++){
                        bean = new MyGiftBean();
                        // If a key is missing, the bean keeps only the fields set before the
                        // exception and is still added. For example, an item without "lbm" appears
                        // with id, name, times and description but no gift code.
                        try {
                            bean.setGiftId(jsonArray.getJSONObject(i).getString("gift_id"));
                            bean.setGiftName(jsonArray.getJSONObject(i).getString("gift_name"));
                            bean.setStartTime(jsonArray.getJSONObject(i).getString("start_time"));
                            bean.setEndTime(jsonArray.getJSONObject(i).getString("end_time"));
                            bean.setGiftDescription(jsonArray.getJSONObject(i).getString("gift_description"));
                            bean.setGiftCode(jsonArray.getJSONObject(i).getString("lbm"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        myGiftList.add(bean);
                    }
                    // The adapter gets the refilled myGiftList and a full refresh. The list is
                    // then shown even if some beans are only partly filled.
                    myGiftAdapter.setMyGiftList(myGiftList);
                    myGiftAdapter.notifyDataSetChanged();
                    myGiftNoData.setVisibility(View.GONE);
                    myGiftRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    myGiftNoData.setVisibility(View.VISIBLE);
                    myGiftRecyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void failed(int code, String des) {
                LoadingDialog.stop();
                myGiftNoData.setVisibility(View.VISIBLE);
                myGiftRecyclerView.setVisibility(View.GONE);
                CHToast.show(SdkSession.getInstance().getAppContext(),des);
            }
        });
    }

}
