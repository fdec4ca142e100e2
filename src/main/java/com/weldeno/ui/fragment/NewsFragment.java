/*
 * Builds a user-center page that sits inside a host dialog, with a banner carousel, a task list, a
 * sign-in button and rows for recharge, coupons, gifts, logout and account deletion. onAttach
 * keeps the activity and onCreateView picks a portrait or landscape layout. initFragment then
 * binds the views, routes their clicks to onClick, and starts the banner, user-info and task-list
 * requests, whose callbacks fill lists and update views. The static state that newInstance writes
 * must be set before the view is created: initFragment reads isFirst, and onClick sends coupon,
 * gift, logout and delete actions to whichever host dialog is non-null.
 */
package com.weldeno.ui.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldeno.base.MuuConsts;
import com.weldeno.http.HttpConsts;
import com.weldeno.http.IRequestListener;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.AccountDeleteDialog;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.WebviewDialog;
import com.weldeno.moduel.account.adapter.BannerAdapter;
import com.weldeno.moduel.account.adapter.TaskAdapter;
import com.weldeno.moduel.account.bean.BannerInfo;
import com.weldeno.moduel.account.bean.TaskBean;
import com.weldeno.moduel.web.WebActivity;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.ViewUtil;
import com.weldeno.utils.WebviewUtils;
import com.rallero.api.R;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.transformer.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：新闻Fragment
 */
public class NewsFragment extends Fragment implements View.OnClickListener {
    /**
     * Null until initFragment looks it up, which is why setBannerData checks it before pushing
     * images.
     */
    private Banner mBanner;
    private RecyclerView taskRecyclerView;
    private Activity mActivity;
    /**
     * Null on first creation, and initFragment passes it to the adapter as it is; getTaskList
     * later creates or clears it and hands it over again through setNewDataList.
     */
    private List<TaskBean> mTaskList;
    private TaskAdapter adapter;
    private ConstraintLayout rechargeLayout,couponLayout,giftLayout,logoutLayout,accountDeleteLayout;
    private View rechargeLine;
    private View couponViewTips,giftViewTips;
    private ImageView signInImg;
    private TextView signInSuccessTv;
    private TextView signTv;
    private TextView signInTips;
    /**
     * Built once by setSignInAnimation at the end of initFragment and played on the sign-in reward
     * text after a successful sign-in.
     */
    private AnimationSet signInAnimation;
    /**
     * Static, so it is shared by every instance and the last newInstance call decides it;
     * initFragment uses it to choose between a delayed and an immediate banner request.
     */
    private static boolean isFirst;

    /**
     * Both dialog holders are static. newInstance sets one only when its argument is that type and
     * clears the other, so at most one is non-null.
     */
    private static CustomerPorSdkDialog porSdkDialog;
    private static CustomerSdkDialog sdkDialog;
    /**
     * Holds parsed banner entries in server order; the click handler indexes it by carousel
     * position, so its order must match the image URL list built in setBannerData.
     */
    private List<BannerInfo> bannerList = new ArrayList<>();
    /**
     * Created lazily once per instance and reused when the view is rebuilt; onDestroyView cancels
     * it.
     */
    private CountDownTimer countDownTimer;

    /**
     * banner
     */
    private void getBannerRequest() {
        // Shows the loading dialog; both the success and failure callbacks stop it.
        LoadingDialog.start(mActivity);
        UserRequestApi.getBannerInfo(new IRequestListener<JSONArray>() {
            @Override
            public void success(final JSONArray jsonArray) {
                LoadingDialog.stop();
                LogUtil.debugLog("Banner_Info:" + jsonArray);
                try {
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // getString throws JSONException when a key is missing, which ends the
                            // loop; entries already added to bannerList stay there.
                            String type = object.getString("type");
                            String imgUrl = object.getString("img");
                            String content = object.getString("content");
                            String contentUrl = object.getString("url");
                            BannerInfo info = new BannerInfo();
                            info.setType(type);
                            info.setImgUrl(imgUrl);
                            info.setContent(content);
                            info.setContentUrl(contentUrl);
                            if (NewsFragment.this.bannerList != null) {
                                NewsFragment.this.bannerList.add(info);
                            }
                            setBannerData(bannerList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                // The toast uses the application context from SdkSession, not mActivity.
                CHToast.show(SdkSession.getInstance().getAppContext(), msg);
            }
        });
    }

    /**
     * 任务列表
     */
    private void getTaskList() {
        // No loading dialog here, unlike the banner request.
        UserRequestApi.taskList(new IRequestListener<JSONArray>() {
            @Override
            public void success(final JSONArray jsonArray) {
                // Clearing before parsing makes each response replace the previous tasks rather
                // than append to them.
                if (mTaskList != null) {
                    mTaskList.clear();
                } else {
                    mTaskList = new ArrayList<>();
                }
                try {
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TaskBean taskBean = new TaskBean();
                            JSONObject object = jsonArray.getJSONObject(i);
                            String title = object.getString("title");
                            String describe = object.getString("describe");
                            // limit_time is read as an int, while every coupon field is kept as a
                            // string.
                            int limitTime = object.getInt("limit_time");
                            // Each task must carry a coupon_info object; if it or any key is
                            // missing, parsing stops, but tasks parsed so far are still shown
                            // because the adapter update runs after the catch.
                            JSONObject couponJson = object.getJSONObject("coupon_info");
                            TaskBean.CouponInfo couponInfo = new TaskBean.CouponInfo();
                            String type = couponJson.getString("type");
                            String orderCoin = couponJson.getString("order_coin");
                            String giveCoin = couponJson.getString("give_coin");
                            String reduceAmt = couponJson.getString("reduce_amt");
                            taskBean.setTitle(title);
                            taskBean.setDescribe(describe);
                            taskBean.setLimitTime(limitTime);
                            couponInfo.setType(type);
                            couponInfo.setOrderCoin(orderCoin);
                            couponInfo.setGiveCoin(giveCoin);
                            couponInfo.setReduceAmt(reduceAmt);
                            taskBean.setCouponInfo(couponInfo);
                            mTaskList.add(taskBean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs on every success path, so an empty array leaves the adapter with an empty
                // list.
                adapter.setNewDataList(mTaskList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void failed(int code, String msg) {
                CHToast.show(mActivity, msg);
            }
        });
    }

    /**
     * Must run after onAttach, because the indicator, layout managers, dialogs and preference
     * reads all use mActivity.
     */
    private void initFragment(View view) {
        // When isFirst is set, the banner request fires from onFinish after 400 ms and onTick does
        // nothing; otherwise it starts right away, before mBanner is looked up, and setBannerData
        // skips the update while mBanner is null.
        if (isFirst) {
            if (countDownTimer == null) {
                countDownTimer = new CountDownTimer(400, 1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        getBannerRequest();
                    }
                };
            }
            countDownTimer.start();
        } else {
            getBannerRequest();
        }
        mBanner = view.findViewById(R.id.banner);
        mBanner.setPageTransformer(new ZoomOutPageTransformer());
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            mBanner.setBannerGalleryEffect(98, 20);
        }
        mBanner.setIndicator(new CircleIndicator(mActivity));
        // The adapter starts with no data; image URLs arrive later through setDatas in
        // setBannerData.
        BannerAdapter bannerAdapter = new BannerAdapter(null, mActivity);
        mBanner.setAdapter(bannerAdapter);
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // Type "2" opens the entry's URL in the browser and type "1" shows its content in
                // a WebviewDialog; any other type is ignored.
                if ((bannerList != null) && bannerList.size() > 0) {
                    BannerInfo info = bannerList.get(position);
                    if (TextUtils.equals(info.getType(), "2")) {
                        WebActivity.openByBrowser(mActivity, info.getContentUrl());
                    } else if (TextUtils.equals(info.getType(), "1")) {
                        new WebviewDialog(mActivity, info.getContent()).show();
                    }
                }
            }
        });
        taskRecyclerView = view.findViewById(R.id.task_recycler_view);
        // Landscape lays tasks out in a two-column grid, and portrait uses a single-column list.
        if (SdkSession.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
            taskRecyclerView.setLayoutManager(layoutManager);
        } else{
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            taskRecyclerView.setLayoutManager(layoutManager);
        }
        // mTaskList is normally still null here; the list appears once getTaskList succeeds.
        adapter = new TaskAdapter(mActivity, mTaskList);
        taskRecyclerView.setAdapter(adapter);

        rechargeLayout = view.findViewById(R.id.main_linearlayout_recharge);
        rechargeLine = view.findViewById(R.id.recharge_module_line);
        signInImg = view.findViewById(R.id.user_qiandao_img);
        signInSuccessTv=view.findViewById(R.id.qiandao_success_tv);
        signInTips=view.findViewById(R.id.sign_in_tips);

        couponLayout = view.findViewById(R.id.main_linearlayout_customer);
        giftLayout = view.findViewById(R.id.main_linearlayout_gift);
        logoutLayout = view.findViewById(R.id.main_linearlayout_logout);
        accountDeleteLayout=view.findViewById(R.id.main_linearlayout_account_delete);

        couponViewTips=view.findViewById(R.id.view_coupon_tips);
        giftViewTips=view.findViewById(R.id.view_gift_tips);
        signTv=view.findViewById(R.id.qiandao_tv);

        rechargeLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        signInImg.setOnClickListener(this);
        accountDeleteLayout.setOnClickListener(this);

        // setAccount may hide recharge first. setSignInStatus(true) keeps sign-in disabled until
        // getUserInfo reports is_sign other than "1", so signInAnimation, built last, already
        // exists by the time the button can be tapped.
        setAccount();
        setSignInStatus(true);
        getUserInfo();
        getTaskList();
        setSignInAnimation();
    }


    /**
     * Writes static state: isFirst always, and the dialog holders only for a matching type.
     */
    public static NewsFragment newInstance(DialogFragment dialogFragment, boolean first) {
        // Because both holders are static, a later call also changes what any existing instance
        // routes its clicks to.
        if (dialogFragment instanceof CustomerPorSdkDialog) {
            porSdkDialog = (CustomerPorSdkDialog) dialogFragment;
            sdkDialog = null;
        }
        if (dialogFragment instanceof CustomerSdkDialog) {
            sdkDialog = (CustomerSdkDialog) dialogFragment;
            porSdkDialog = null;
        }
        NewsFragment fragment = new NewsFragment();
        isFirst = first;
        return fragment;
    }

    /**
     * muu_sdk_light 为 "0" 时隐藏充值入口
     */
    private void setAccount() {
        // A missing preference counts as "0", so recharge stays hidden unless another value was
        // stored.
        String lightMode = SpUtil.getString(mActivity, "muu_sdk_light", "0");
        if (TextUtils.equals(lightMode, "0")) {
            rechargeLayout.setVisibility(View.GONE);
            rechargeLine.setVisibility(View.GONE);
        }
    }

    /**
     * 设置banner数据
     *
     * @param bannerList
     */
    private void setBannerData(List<BannerInfo> bannerList) {
        // Null or empty input leaves the banner untouched; otherwise only the image URLs are
        // copied, in list order, so carousel positions line up with bannerList indices.
        if (mBanner != null && bannerList != null && bannerList.size() > 0) {
            List<String> data = new ArrayList<>();
            for (int i = 0; i < bannerList.size(); i++) {
                data.add(bannerList.get(i).getImgUrl());
            }
            mBanner.setDatas(data);
        }
    }

    private void setSignInAnimation() {
        // Moves the view up 100 pixels while fading it from opaque to transparent, both over 2000
        // ms; AnimationSet(false) lets each child keep its own interpolator.
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, -100f);
        translateAnimation.setDuration(2000);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(2000);
        signInAnimation = new AnimationSet(false);
        signInAnimation.addAnimation(translateAnimation);
        signInAnimation.addAnimation(alphaAnimation);
    }

    /**
     * 设置签到
     *
     * @param isSign
     */
    private void setSignInStatus(boolean isSign) {
        // true means already signed in: the image and label are half transparent, the image
        // ignores taps, and the tips keep their space while hidden (INVISIBLE, not GONE).
        if (isSign) {
            signInImg.setAlpha(0.5f);
            signTv.setAlpha(0.5f);
            signInTips.setVisibility(View.INVISIBLE);
            signInImg.setEnabled(false);
        } else {
            signInImg.setAlpha(1.0f);
            signTv.setAlpha(1.0f);
            signInTips.setVisibility(View.VISIBLE);
            signInImg.setEnabled(true);
        }
    }

    /**
     * 设置 TextView 渐变色
     */
    private void setTextViewStyles(TextView view) {
        // The vertical gradient spans from y 0 to the text size; CLAMP extends the edge colours
        // beyond that range.
        LinearGradient gradient = new LinearGradient(0, 0, 0, view.getPaint().getTextSize(),
                Color.parseColor("#FAE1B2"), Color.parseColor("#F3CC8B"), Shader.TileMode.CLAMP);
        view.getPaint().setShader(gradient);
        view.invalidate();
    }
    /**
     * 设置提示
     */
    private void setTips(boolean couponTips,boolean giftTips){
        // A tip dot shows only when the server flag is true and the stored click flag is true;
        // that flag defaults to true when nothing was stored.
        if(couponTips&& SpUtil.getBoolean(mActivity,MuuConsts.SP_ISCLICK_COUPON,true)){
            couponViewTips.setVisibility(View.VISIBLE);
        }else{
            couponViewTips.setVisibility(View.GONE);
        }
        if(giftTips&& SpUtil.getBoolean(mActivity,MuuConsts.SP_ISCLICK_GIFT,true)){
            giftViewTips.setVisibility(View.VISIBLE);
        }else{
            giftViewTips.setVisibility(View.GONE);
        }
    }


    /**
     * 获取当前用户信息
     */
    public void getUserInfo() {
        UserRequestApi.getUserInfo(new IRequestListener<Map<String, String>>() {
            @Override
            public void success(final Map<String, String> data) {
                LoadingDialog.stop();
                String level = data.get("user_level");
                String isSign = data.get("is_sign");
                String isGift=data.get("is_get_gift");
                String isCoupon=data.get("is_get_coupon");
                if (TextUtils.equals(isSign, "1")) {//签到完成，按钮置灰
                    setSignInStatus(true);
                } else {
                    setSignInStatus(false);
                }
                // Only the exact string "1" counts as true, so a missing key (null) hides the tip.
                boolean isGiftTips=TextUtils.equals(isGift,"1");
                boolean isCouponTips=TextUtils.equals(isCoupon,"1");
                setTips(isCouponTips,isGiftTips);
                // Saves the user_points value as returned into shared preferences under
                // SP_POINT_KEY.
                SpUtil.putString(mActivity, MuuConsts.SP_POINT_KEY, data.get("user_points"));
            }

            @Override
            public void failed(int code, String msg) {
                CHToast.show(mActivity, msg);
            }
        });

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Request callbacks, dialogs and preference reads all go through this reference.
        this.mActivity = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int orientation = SdkSession.getInstance().getOrientation();
        // Only ORIENTATION_PORTRAIT selects the portrait layout; any other value gets the
        // landscape one.
        int layoutId = (orientation==Configuration.ORIENTATION_PORTRAIT)?R.layout.muu_fragment_news_por:R.layout.muu_fragment_news;
        View view = inflater.inflate(layoutId, container, false);
        initFragment(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner request waits on a view; a new view starts the delay again.
        if (countDownTimer != null) {
            // Cancelling drops a banner request that is still waiting on the timer; the next
            // initFragment starts the timer again.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == couponLayout) {//优惠券
            // Coupon, recharge, gift and sign-in taps pass through the fast-click guard; logout
            // and account deletion do not.
            if (ViewUtil.isFastClick()) return;
            // Whichever dialog is set is told. The coupon page number differs between them (22 and
            // 8).
            if (sdkDialog != null) {
                sdkDialog.replaceFragment(22);
            }
            if (porSdkDialog != null) {
                porSdkDialog.replaceFragment(8);
            }
        } else if (view == rechargeLayout) {//充值
            if (ViewUtil.isFastClick()) return;
            String host= "";
            // The stored payment URL is used only in the online build when Service_Type is "1",
            // with a slash appended; every other case uses HOST_RECHARGE.
            if (HttpConsts.HOST_RECHARGE_ONLINE) { //正式环境--判断是否集群
                if (TextUtils.equals("1", MetaDataUtil.getKey(mActivity, "Service_Type"))) {  //是否是集群
                    host=SpUtil.getString(mActivity, MuuConsts.SP_PAYMENT_URL, "") + "/";
                } else {
                    host= HttpConsts.HOST_RECHARGE;
                }
            } else {
                host=HttpConsts.HOST_RECHARGE;
            }
            // The user id is sent as its MD5 hash and the token Base64-encoded, both from
            // SdkSession.
            String url = host + "login/autoLogin?game_id=" + SdkSession.getInstance().getAppId() +
                    "&userid=" + CryptionUtil.encodeMd5(SdkSession.getInstance().getCurrentUserId()) +
                    "&token=" + CryptionUtil.enBase64(SdkSession.getInstance().getToken()) ;
            WebviewUtils.isOpenByBrowser(mActivity,true,url);
        } else if (view == giftLayout) {//礼包
            if (ViewUtil.isFastClick()) return;
            if (sdkDialog != null) {
                sdkDialog.replaceFragment(9);
            }
            if (porSdkDialog != null) {
                porSdkDialog.replaceFragment(9);
            }
        } else if (view == logoutLayout) {//退出账号
            // The dialog that is set runs its own logout path.
            if (sdkDialog != null) {
                sdkDialog.logoutAccount();
            }
            if (porSdkDialog != null) {
               porSdkDialog.logoutAccount();
            }
        }else if(view== signInImg){//签到
            if (ViewUtil.isFastClick()) return;
            LoadingDialog.start(mActivity);
            UserRequestApi.userSignIn(new IRequestListener<Map<String, String>>() {
                @Override
                public void success(final Map<String, String> data) {
                    // The view updates are posted to the UI thread before they touch the reward
                    // text and button.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.stop();
                            String point=data.get("point");
                            signInSuccessTv.setText("+"+point);
                            signInSuccessTv.setVisibility(View.VISIBLE);
                            // A parent still draws a child that has a running animation even when
                            // it is INVISIBLE, so the reward floats up and fades, then stays
                            // hidden.
                            signInSuccessTv.startAnimation(signInAnimation);
                            signInSuccessTv.setVisibility(View.INVISIBLE);
                            // Disables the button right away instead of waiting for another
                            // getUserInfo call.
                            setSignInStatus(true);
                            CHToast.show(mActivity, ViewUtil.getString(mActivity,"string_sign_in_success_4"));
                        }
                    });
                }

                @Override
                public void failed(int code, String msg) {
                    LoadingDialog.stop();
                    CHToast.show(mActivity, msg);
                }
            });
        }else if(view== accountDeleteLayout){
            // The delete dialog is built on whichever host dialog is set.
            if(sdkDialog!=null){
                new AccountDeleteDialog(sdkDialog, mActivity).show();
            }else if(porSdkDialog!=null){
                new AccountDeleteDialog(porSdkDialog, mActivity).show();
            }
        }
    }
}
