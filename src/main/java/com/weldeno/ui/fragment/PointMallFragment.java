/*
 * Shows a points mall: a horizontal strip of goods categories and a grid of the goods in the
 * selected category, each fetched from the server. initFragment builds both lists and requests the
 * categories. The first category returned is marked selected and its goods are requested straight
 * away. Tapping a category moves the selection marker and reloads the grid for that position.
 * Tapping a goods item opens a web shop page with login parameters taken from SdkSession. The
 * layout and the grid column count follow the orientation stored in SdkSession, and the dialog
 * passed to newInstance is kept in static fields.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.base.MuuConsts;
import com.weldeno.bean.GoodsType;
import com.weldeno.http.HttpConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.listener.OnGoodsTypeListener;
import com.weldeno.listener.OnPointMallItemListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.adapter.GoodsTypeAdapter;
import com.weldeno.moduel.account.adapter.PointMallAdapter;
import com.weldeno.moduel.account.bean.PointMallBean;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.WebviewUtils;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商城
 */
public class PointMallFragment extends Fragment implements OnPointMallItemListener, OnGoodsTypeListener {

    private Activity mActivity;
    private RecyclerView typeRecyclerView, recyclerView;
    /**
     * Both lists start null and are created by the first reply that needs them. The adapters are
     * therefore built with null and receive the lists later through setNewData.
     */
    private List<PointMallBean> goodsList;
    private List<GoodsType> typeList;
    private PointMallAdapter adapter;
    private GoodsTypeAdapter typeAdapter;
    /**
     * Static, so the value set by newInstance is shared by every instance of this fragment. Each
     * call assigns at most one of the two fields, chosen by the dialog's type.
     */
    private static CustomerPorSdkDialog porSdkDialog;
    private static CustomerSdkDialog sdkDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /**
     * A dialog of neither type, or null, fails both instanceof tests and leaves both static fields
     * as they were.
     */
    public static PointMallFragment newInstance(DialogFragment sdkDialog) {
        if (sdkDialog instanceof CustomerPorSdkDialog) {
            PointMallFragment.porSdkDialog = (CustomerPorSdkDialog) sdkDialog;
        } else if (sdkDialog instanceof CustomerSdkDialog) {
            PointMallFragment.sdkDialog = (CustomerSdkDialog) sdkDialog;
        }
        return new PointMallFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Portrait uses the _por layout, and any other orientation value gets the landscape
        // layout.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            view = inflater.inflate(R.layout.muu_fragment_point_mall_por, container, false);
        } else {
            view = inflater.inflate(R.layout.muu_fragment_point_mall, container, false);
        }
        initFragment(view);
        return view;
    }

    private void initFragment(View view) {
        recyclerView = view.findViewById(R.id.recyclerview_point_mall);
        typeRecyclerView = view.findViewById(R.id.point_mall_type_recyclerview);
        adapter = new PointMallAdapter(mActivity, goodsList);
        typeAdapter = new GoodsTypeAdapter(mActivity, typeList);
        adapter.setOnPointMallItemListener(this);
        typeAdapter.setTypeItemListener(this);
        // The grid shows three goods per row in landscape and two in every other orientation.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        }
        typeRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        typeRecyclerView.setAdapter(typeAdapter);
        LoadingDialog.start(mActivity);
        UserRequestApi.getMallType(new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray jsonArray) {
                LoadingDialog.stop();
                // The category list is cleared on each successful reply, or created on the first
                // one.
                if(typeList != null){
                    typeList.clear();
                }else {
                    typeList = new ArrayList<>();
                }
                try {
                    if(jsonArray != null &&jsonArray.length() > 0){
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            int type = jsonObject.getInt("type");
                            String name = jsonObject.getString("name");
                            // The first category is added already marked selected and its goods
                            // are requested at once, while later categories are still being
                            // parsed. This works because index 0 was just added, and
                            // getGoodsTypeList reads it through typeList.get(position).
                            if(i == 0){
                                typeList.add(new GoodsType(type, name ,true));
                                getGoodsTypeList(i);
                            }else {
                                typeList.add(new GoodsType(type, name ,false));
                            }
                        }
                        // Skipped for a null or empty reply, so no categories are shown and no
                        // goods request is made.
                        typeAdapter.setNewData(typeList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(int errorCode, String reason) {
                LoadingDialog.stop();
                CHToast.show(mActivity, reason);
            }
        });



    }

    /**
     * Empties the goods grid and requests the goods for the category at position, using that
     * category's type id. position must be a valid index into typeList.
     */
    private void getGoodsTypeList(int position) {
        LoadingDialog.start(mActivity);
        // When the list is reused, both it and the adapter's own data are cleared so the grid
        // empties during the request. On first use only a new list is created.
        if(goodsList != null){
            goodsList.clear();
            adapter.clearData();
        }else {
            goodsList = new ArrayList<>();
        }
        UserRequestApi.getGoodsTypeList(typeList.get(position).getTypeId(), new IRequestListener<JSONArray>() {
            @Override
            public void success(JSONArray jsonArray) {
                LoadingDialog.stop();
                try {
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String id = jsonObject.getString("id");
                            String img = jsonObject.getString("img");
                            String name = jsonObject.getString("name");
                            String content = jsonObject.getString("content");
                            String point = jsonObject.getString("point");
                            String isVirtual = jsonObject.getString("is_virtual");
                            String used = jsonObject.getString("used");
                            String total = jsonObject.getString("total");
                            String amount = jsonObject.getString("amount");
                            // The limit fields and the counts below arrive as strings and are
                            // converted with Integer.parseInt, so "10" becomes 10.
                            int limit = Integer.parseInt(jsonObject.getString("limit"));
                            int userLimit = Integer.parseInt(jsonObject.getString("user_limit"));
                            int singleLimit = Integer.parseInt(jsonObject.getString("single_limit"));
                            int dailyLimit = Integer.parseInt(jsonObject.getString("daily_limit"));
                            int payType = Integer.parseInt(jsonObject.getString("pay_type"));
                            goodsList.add(new PointMallBean(id, img, name, content, Integer.parseInt(point), Integer.parseInt(isVirtual),
                                    Integer.parseInt(used), Integer.parseInt(total), limit, userLimit, singleLimit, dailyLimit, payType, amount));
                        }
                        // If a key is missing, getString throws JSONException and this line is
                        // never reached, so the rows parsed before the bad element are not shown.
                        // An empty reply also leaves the grid empty, because it was cleared before
                        // the request.
                        adapter.setNewData(goodsList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(int errorCode, String reason) {
                LoadingDialog.stop();
                CHToast.show(mActivity, reason);
            }
        });
    }

    /**
     * Chooses the base URL. When HOST_RECHARGE_ONLINE is true and the value MetaDataUtil returns
     * for Service_Type equals "1", the payment URL stored in SpUtil plus "/" is used; an unset
     * stored URL gives just "/". Every other case uses HOST_RECHARGE. It then appends an autoLogin
     * path carrying the app id, the MD5 of the user id, the Base64 of the token and a redirect to
     * the point shop, and opens the result through WebviewUtils. The bean and position arguments
     * are not read.
     */
    @Override
    public void OnItemCliskListener(PointMallBean bean, int position) {
        String openUrl = "";
        if(HttpConsts.HOST_RECHARGE_ONLINE) {
            if(TextUtils.equals("1", MetaDataUtil.getKey(mActivity,"Service_Type"))){
                openUrl = SpUtil.getString(mActivity, MuuConsts.SP_PAYMENT_URL,"") + "/";
            }else {
                openUrl = HttpConsts.HOST_RECHARGE;
            }
        }else {
            openUrl = HttpConsts.HOST_RECHARGE;
        }
        String pointShopUrl = openUrl + "login/autoLogin?game_id="+ SdkSession.getInstance().getAppId() + "&userid="
                + CryptionUtil.encodeMd5(SdkSession.getInstance().getCurrentUserId()) + "&token="
                + CryptionUtil.enBase64(SdkSession.getInstance().getToken()) + "&redirect_type=go_point_shop";
        WebviewUtils.isOpenByBrowser(getActivity(), true, pointShopUrl);
    }

    /**
     * The selection marker is updated first. Goods are reloaded only when categories exist.
     */
    @Override
    public void onTypeClick(int position) {
        if(typeAdapter != null){
            typeAdapter.setNewData(modifyTypeData(position));
            if(typeList != null  && typeList.size() > 0){
                getGoodsTypeList(position);
            }
        }
    }

    /**
     * Sets showBottom to true only for the item at position and to false for all others, changing
     * typeList in place and returning the same list. A position out of range clears every marker,
     * and a null typeList is returned as null.
     */
    private List<GoodsType> modifyTypeData(int position){
        if(typeList != null && typeList.size() > 0){
            for (int i = 0; i < typeList.size(); i++) {
                if(i == position){
                    typeList.get(i).setShowBottom(true);
                }else {
                    typeList.get(i).setShowBottom(false);
                }
            }
        }
        return typeList;
    }
}
