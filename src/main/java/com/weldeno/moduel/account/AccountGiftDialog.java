/*
 * Shows two gift tabs, all gifts and claimed gifts. Each tab is a list with its own bean list,
 * adapter, and no-data view for an empty result. initDialog wires the lists, selects the all-gifts
 * tab, and starts a 100 ms CountDownTimer whose onFinish loads the all-gifts list, so the first
 * request runs shortly after setup rather than inside it. A tab tap swaps the visible layout and
 * selection state and reloads that tab from the server each time. Tapping an available gift opens
 * AccountGiftDetailsDialog with this dialog as host.
 */
package com.weldeno.moduel.account;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.IRequestListener;
import com.weldeno.moduel.account.adapter.GiftAdapter;
import com.weldeno.moduel.account.adapter.MyGiftAdapter;
import com.weldeno.moduel.account.bean.GiftBean;
import com.weldeno.moduel.account.bean.MyGiftBean;
import com.weldeno.moduel.login.IDialogAction;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AccountGiftDialog extends BaseDialog implements View.OnClickListener {

    private TextView allGiftBtn, myGiftBtn;
    private ConstraintLayout allGiftLayout, myGiftLayout;
    private RecyclerView recyclerView;
    private MuuRecyclerView myGiftRecycerView;
    /**
     * Both lists are created once and refilled in place by each request. Neither field is
     * reassigned, so the null checks before clear always pass.
     */
    private List<GiftBean> giftList = new ArrayList<>();
    private List<MyGiftBean> myGiftList = new ArrayList<>();
    private GiftAdapter adapter;
    private MyGiftAdapter myGiftAdapter;
    private ImageView backImg;
    private ConstraintLayout allGiftNoData, myGiftNoData;
    /**
     * The timer is built at most once per instance because of the null check in initDialog. A
     * repeated setup calls start on the existing timer again.
     */
    private CountDownTimer countDownTimer;

    public AccountGiftDialog(IDialogAction action) {
        super(action.getActivity(), "ch_account_gift_dialog");
    }

    @Override
    protected void initDialog() {
        allGiftBtn = getView("all_gift_tv");
        myGiftBtn = getView("my_gift_tv");
        allGiftLayout = getView("all_gift_conlayout");
        myGiftLayout = getView("my_gift_conlayout");
        recyclerView = getView("gift_recycler_view");
        myGiftRecycerView = getView("my_gift_recycler_view");
        backImg = getView("gift_dialog_back");
        allGiftNoData = getView("allGift_nodata");
        myGiftNoData = getView("myGift_nodata");
        adapter = new GiftAdapter(giftList, activity);
        myGiftAdapter = new MyGiftAdapter(myGiftList, activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        myGiftRecycerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        myGiftRecycerView.setAdapter(myGiftAdapter);
        setListener();
        allGiftBtn.setOnClickListener(this);
        myGiftBtn.setOnClickListener(this);
        backImg.setOnClickListener(this);
        allGiftBtn.setSelected(true);
        myGiftBtn.setSelected(false);
        if(countDownTimer == null){
            // Total and interval are both 100 ms, and onTick is empty, so only onFinish matters.
            // It fires once, about 100 ms after start, and loads the all-gifts list.
            countDownTimer = new CountDownTimer(100, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    getAllGiftInfoRequest();
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Only the all-gifts adapter gets an item-click handler. AccountGiftDialog.this is passed both
     * as the host dialog and as the IDialogAction whose getActivity supplies the details dialog's
     * Activity.
     */
    private void setListener() {
        adapter.setOnItemClick(new GiftAdapter.OnIteamClickListener() {
            @Override
            public void onItemClick(int position, List<GiftBean> list) {
                // Details open only when the surplus is not "0" and the status is not "1"; taps on
                // other gifts do nothing. The test compares strings, so a surplus of "00" or a
                // null status still counts as available.
                if(!TextUtils.equals(list.get(position).getSurplusQuantity(), "0") && !TextUtils.equals(list.get(position).getGiftStatus(), "1")){
                    new AccountGiftDetailsDialog(AccountGiftDialog.this, AccountGiftDialog.this, list.get(position)).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == allGiftBtn) {
            allGiftLayout.setVisibility(View.VISIBLE);
            myGiftLayout.setVisibility(View.GONE);
            allGiftBtn.setSelected(true);
            myGiftBtn.setSelected(false);
            getAllGiftInfoRequest();
        } else if (v == myGiftBtn) {
            allGiftLayout.setVisibility(View.GONE);
            myGiftLayout.setVisibility(View.VISIBLE);
            allGiftBtn.setSelected(false);
            myGiftBtn.setSelected(true);
            getMyGiftInfo();
        } else if (v == backImg) {
            dismiss();
        }
    }

    /**
     * 请求所有礼包信息
     */
    public void getAllGiftInfoRequest() {
        // The old items are cleared before the request is sent, so they are gone even if it fails.
        // The adapter is notified only after a non-empty success.
        if (giftList != null) {
            giftList.clear();
        }
        LoadingDialog.start(activity);
        UserRequestApi.getAllGiftInfo(new IRequestListener<JSONArray>() {
            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(activity, msg);
            }

            @Override
            public void success(JSONArray array) {
                LoadingDialog.stop();
                // A JSONException from any missing key ends the whole loop. Gifts parsed before it
                // stay in giftList, but setDataList, the notify call and the visibility changes
                // are all skipped.
                try {
                    // A null or empty array shows the no-data view and hides the list, without
                    // notifying the adapter.
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            GiftBean bean = new GiftBean();
                            bean.setGiftId(array.getJSONObject(i).getString("gift_id"));
                            bean.setGiftName(array.getJSONObject(i).getString("gift_name"));
                            bean.setStartTime(array.getJSONObject(i).getString("start_time"));
                            bean.setEndTime(array.getJSONObject(i).getString("end_time"));
                            bean.setGiftDescription(array.getJSONObject(i).getString("gift_description"));
                            bean.setGetCondition(array.getJSONObject(i).getString("get_condition"));
                            bean.setSurplusQuantity(array.getJSONObject(i).getString("surplus_quantity"));
                            bean.setGiftStatus(array.getJSONObject(i).getString("status"));
                            giftList.add(bean);
                        }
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
                }

            }
        });
    }

    /**
     * 请求我的礼包
     */
    private void getMyGiftInfo() {
        if (myGiftList != null) {
            myGiftList.clear();
        }
        LoadingDialog.start(activity);
        UserRequestApi.getMyGiftInfo(new IRequestListener<JSONArray>() {
            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(activity, msg);
            }

            @Override
            public void success(JSONArray array) {
                LoadingDialog.stop();
                // Here the try sits inside the loop. An item with a missing key is still added,
                // with the fields after that key unset, and parsing goes on with the next item.
                // For example, an item without "lbm" is kept with its gift code unset.
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        MyGiftBean bean = new MyGiftBean();
                        try {
                            bean.setGiftId(array.getJSONObject(i).getString("gift_id"));
                            bean.setGiftName(array.getJSONObject(i).getString("gift_name"));
                            bean.setStartTime(array.getJSONObject(i).getString("start_time"));
                            bean.setEndTime(array.getJSONObject(i).getString("end_time"));
                            bean.setGiftDescription(array.getJSONObject(i).getString("gift_description"));
                            bean.setGiftCode(array.getJSONObject(i).getString("lbm"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        myGiftList.add(bean);
                    }
                    myGiftAdapter.setMyGiftList(myGiftList);
                    myGiftAdapter.notifyDataSetChanged();
                    myGiftNoData.setVisibility(View.GONE);
                    myGiftRecycerView.setVisibility(View.VISIBLE);
                } else {
                    myGiftNoData.setVisibility(View.VISIBLE);
                    myGiftRecycerView.setVisibility(View.GONE);
                }
            }
        });
    }
}
