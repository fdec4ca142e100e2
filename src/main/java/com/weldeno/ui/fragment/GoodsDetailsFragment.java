/*
 * Shows one points-mall item's details and whether the user can exchange it. newInstance keeps the
 * item and the host dialog in static fields. onAttach keeps the activity, which initFragment uses
 * for strings, image loading and screen density. initFragment fills the text views from the item
 * and sets the exchange button from the locally stored point balance and the item's stock and
 * limits. Tapping exchange opens a dialog chosen by the goods type; back and backPointMall ask the
 * host dialog to replace this fragment.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.weldeno.base.MuuConsts;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.FictitiousGoodsDialog;
import com.weldeno.moduel.account.RealGoodsDialog;
import com.weldeno.moduel.account.bean.PointMallBean;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.utils.ScreenUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.R;

/**
 * 商城商品详情
 */
public class GoodsDetailsFragment extends Fragment implements View.OnClickListener{
    /**
     * This is set in onAttach, which runs before onCreateView, so it is available when
     * initFragment runs.
     */
    private Activity mActivity;

    private ImageView img;
    private TextView title;//商品名称
    private TextView point;//商品所需积分
    private TextView dailyExchange;//每日限额
    private TextView allExchange;//限额
    private TextView content;//商品介绍
    private Button exchange;//商品兑换按钮
    private LinearLayout back;//返回按钮
    /**
     * These are static, so every instance shows the item and uses the dialog from the latest
     * newInstance call.
     */
    private static PointMallBean pointMallBean;
    private static CustomerPorSdkDialog porSdkDialog;
    private static CustomerSdkDialog sdkDialog;

    public static GoodsDetailsFragment newInstance(DialogFragment dialogFragment,PointMallBean beanInfo) {
        GoodsDetailsFragment fragment = new GoodsDetailsFragment();
        pointMallBean = beanInfo;
        // Setting one dialog field clears the other; a dialog of any other type leaves both
        // unchanged.
        if (dialogFragment instanceof CustomerPorSdkDialog){
            porSdkDialog = (CustomerPorSdkDialog)dialogFragment;
            sdkDialog = null;
        }else if (dialogFragment instanceof CustomerSdkDialog){
            sdkDialog = (CustomerSdkDialog)dialogFragment;
            porSdkDialog = null;
        }
        return fragment;
    }
    /**
     * 控件初始化
     */
    private void initFragment(View view){
        img = view.findViewById(R.id.goods_details_img);
        title = view.findViewById(R.id.goods_details_title);
        content = view.findViewById(R.id.goods_details_content);
        point = view.findViewById(R.id.goods_details_point);
        back = view.findViewById(R.id.level_linear_layout_back);
        exchange = view.findViewById(R.id.point_mall_exchange);
        dailyExchange = view.findViewById(R.id.goods_daily_exchange_tv);
        allExchange = view.findViewById(R.id.goods_all_exchange_tv);
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT){
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) img.getLayoutParams();
            // In portrait the image is fixed at 288 by 162 dp, converted with the screen density
            // and truncated by the int cast. For example, density 1.5 gives 432 by 243 pixels.
            layoutParams.width = (int)(288* ScreenUtil.getMetrics(mActivity.getApplication()).density);
            layoutParams.height = (int)(162* ScreenUtil.getMetrics(mActivity.getApplication()).density);
            img.setLayoutParams(layoutParams);
        }
        // With no item, the views keep their layout defaults, but the click listeners below are
        // still set.
        if (pointMallBean != null){
            Glide.with(mActivity).load(pointMallBean.getGoodsImgUrl()).into(img);
            title.setText(ViewUtil.getString(mActivity,"string_goods_name_4") + " : " + pointMallBean.getGoodsName());
            point.setText(ViewUtil.getString(mActivity,"string_user_integral_2_4") + " : " + pointMallBean.getGoodsPoint());
            // The text shows used/limit for today. For example, the label followed by " : 1/3"
            // means one of three daily exchanges is used.
            dailyExchange.setText(ViewUtil.getString(mActivity,"string_today_surplus_4") + " : " + pointMallBean.getUserDailyExchange() + "/" + pointMallBean.getUserDailyLimit());
            allExchange.setText(ViewUtil.getString(mActivity,"string_restricted_quantity_4") + " : " + pointMallBean.getUserExchange() + "/" + pointMallBean.getUserLimit());
            // The goods introduction is treated as HTML and rendered with Html.fromHtml.
            content.setText(Html.fromHtml(pointMallBean.getGoodsIntroduce()));
            // The stored balance is parsed as an int and defaults to "0" when the key is absent; a
            // non-numeric stored value makes parseInt throw. Once the balance covers the price,
            // the checks run in order (stock, total limit, daily limit) and the first one that
            // matches wins. For example, 500 points against a price of 300 moves on to the stock
            // checks, while 200 points shows insufficient points.
            if (Integer.parseInt(SpUtil.getString(mActivity, MuuConsts.SP_POINT_KEY,"0")) >= pointMallBean.getGoodsPoint()){
                if (pointMallBean.getGoodsSurplus() >= pointMallBean.getGoodsTotal()){ //当日剩余数量>=总量，无货
                    exchange.setEnabled(false);
                    exchange.setText(ViewUtil.getString(mActivity,"string_not_enough_goods_today_4"));
                } else if (pointMallBean.getUserExchange() >= pointMallBean.getUserLimit()){ //已兑数量>=限制，达到限兑
                    exchange.setEnabled(false);
                    exchange.setText(ViewUtil.getString(mActivity,"string_reached_exchange_limit_4"));
                } else if (pointMallBean.getUserDailyExchange() >= pointMallBean.getUserDailyLimit()){ //每日限兑
                    exchange.setEnabled(false);
                    exchange.setText(ViewUtil.getString(mActivity,"string_exchange_capped_4"));
                } else { //以上条件都不是
                    exchange.setEnabled(true);
                    exchange.setText(ViewUtil.getString(mActivity,"string_exchange_4"));
                }
            } else {
                exchange.setEnabled(false);
                exchange.setText(ViewUtil.getString(mActivity,"string_insufficient_points_4"));
            }
        }
        back.setOnClickListener(this);
        exchange.setOnClickListener(this);
    }
    /**
     * 返回上一级页面
     */
    public void backPointMall(){
        // This does the same as the back branch in onClick, and is public so code outside the
        // fragment can return to the mall list.
        if (sdkDialog != null){ // 回退商城页面
            sdkDialog.replaceFragment(20);
        }
        if (porSdkDialog != null){ //回退商城页面
            porSdkDialog.replaceFragment(20);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.muu_fragment_goods_details,container,false);
        initFragment(view);
        return view;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
    @Override
    public void onClick(View view) {
        if (view == back){ //返回按钮点击事件
            if (sdkDialog != null){ // 回退商城页面
                sdkDialog.replaceFragment(20);
            }
            if (porSdkDialog != null){ //回退商城页面
                porSdkDialog.replaceFragment(20);
            }
        } else if (view == exchange){ //兑换按钮点击事件
            if (pointMallBean != null){
                // A goods type other than 1 or 0 opens no dialog. Each dialog receives the
                // activity, this fragment and the static item.
                if (pointMallBean.getGoodsType() == 1){ //虚拟物品兑换弹窗
                    FictitiousGoodsDialog dialog = new FictitiousGoodsDialog(mActivity,this,pointMallBean);
                    dialog.show();
                } else if (pointMallBean.getGoodsType() == 0){//实物物品兑换弹窗
                    RealGoodsDialog dialog = new RealGoodsDialog(mActivity,this,pointMallBean);
                    dialog.show();
                }
            }
        }
    }
}
