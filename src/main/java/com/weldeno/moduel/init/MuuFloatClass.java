/*
 * Manages the single floating SDK widget shown over a game Activity, through a lazily created
 * singleton. showFloatWindow inflates the widget, builds a MuuFloatWindow around it, and then,
 * depending on meta-data, stored preferences, SDK flags and the system language, opens a daily
 * coupon dialog, real-name verification dialogs and an email-binding prompt. Tapping the logo
 * leads to openSdkDialog, which hides the widget and opens a landscape or portrait account dialog
 * using the Activity and LoginCallBack saved by the last showFloatWindow call. hide, show,
 * addViewShow, setFloatToShow and isFloatShow all act on the current window and do nothing before
 * showFloatWindow or after closeFloatWindow.
 */
package com.weldeno.moduel.init;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.base.MuuConsts;
import com.weldeno.base.SDKInitFlag;
import com.weldeno.http.IRequestListener;
import com.weldeno.listener.OnLogoClickListener;
import com.weldeno.local.MuuInstance;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.account.CouponDialog;
import com.weldeno.moduel.account.UserRequestApi;
import com.weldeno.moduel.account.bean.CouponBean;
import com.weldeno.moduel.email.BindEmailDialog;
import com.weldeno.moduel.login.RealCertificationDialog;
import com.weldeno.ui.widget.CustomerPorSdkDialog;
import com.weldeno.ui.widget.CustomerSdkDialog;
import com.weldeno.ui.widget.MuuFloatWindow;
import com.weldeno.utils.LanguageUtils;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.TimeUtils;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.LoginCallBack;
import com.rallero.api.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MuuFloatClass {
    private        MuuFloatWindow muuFloatWindow;
    private        ImageView      logoView;
    private        TextView       recharge;
    private        boolean        isShowFloat;
    private        LinearLayout   constraintLayout;
    /**
     * volatile together with the double-checked lock in getInstance ensures other threads see a
     * fully constructed instance.
     */
    private static volatile MuuFloatClass  instance;

    private CountDownTimer timer;
    private Activity       mActivity;
    /**
     * Saved by showFloatWindow and handed to the account dialogs in openSdkDialog, so that dialog
     * uses the callback from the most recent showFloatWindow call.
     */
    private LoginCallBack  mLoginCallBack;
    private CountDownTimer hintTimer;

    private MuuFloatClass() {
    }

    private void couponRequest(Activity activity) {
        // The preference holds a shown marker and a date string joined by SPLIT_STRING; the
        // default marks coupons as not shown with date "0".
        String couponInfo = SpUtil.getString(activity, MuuConsts.SP_COUPON_CHECK, "0" + MuuConsts.SPLIT_STRING + "0");
        String[] couponInfos = couponInfo.split(MuuConsts.SPLIT_STRING);
        if (couponInfos == null || couponInfos.length <= 0) {
            return;
        }
        String showed = couponInfos[0];
        String time = couponInfos[1];
        // Comparing the stored date with today's gives a per-day allowance: a stored value of "1"
        // plus yesterday's date is rewritten as "0" plus today's date, which allows the request
        // again.
        if (!TextUtils.equals(time, TimeUtils.getTimeString())) {
            //日付は同じではありません。クーポンの使用状況をリセット0
            time = TimeUtils.getTimeString();
            showed = "0";
        }
        // The marker and date are written back every time, so the date is kept current even when
        // coupons were already shown today.
        SpUtil.putString(activity, MuuConsts.SP_COUPON_CHECK, showed + MuuConsts.SPLIT_STRING + time);
        if (TextUtils.equals(showed, "0")) {
            //未掲示
            UserRequestApi.getCouponList(1, new IRequestListener<JSONArray>() {
                @Override
                public void success(JSONArray result) {
                    if (result != null && result.length() > 0) {
                        List<CouponBean> couponBeans = new ArrayList<>();
                        for (int i = 0; i < result.length(); i++) {
                            try {
                                CouponBean couponBean = new CouponBean();
                                JSONObject jsonObject = result.getJSONObject(i);
                                couponBean.setTitle(jsonObject.getString("title"));
                                couponBean.setCouponId(jsonObject.getString("coupon_id"));
                                couponBean.setType(jsonObject.getString("type"));
                                couponBean.setOrderCoin(jsonObject.getString("order_coin"));
                                couponBean.setGiveCoin(jsonObject.getString("give_coin"));
                                couponBean.setReduceCoin(jsonObject.getString("reduce_amt"));
                                couponBean.setUsageNum(jsonObject.getString("usage_num"));
                                couponBean.setLimitTime(jsonObject.getString("limit_time"));
                                couponBean.setUserCouponId(jsonObject.getString("user_coupon_id"));
                                // Remaining uses equal usage_num minus use_num, both parsed from
                                // strings; for example usage_num "3" and use_num "1" give 2.
                                couponBean.setRemainTimes(Integer.parseInt(jsonObject.getString("usage_num")) - Integer.parseInt(jsonObject.getString("use_num")));
                                couponBeans.add(couponBean);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The dialog opens only when at least one coupon parsed, so an empty or
                        // fully malformed list shows nothing.
                        if (couponBeans.size() > 0) {
                            CouponDialog couponDialog = new CouponDialog(activity, couponBeans);
                            couponDialog.show();
                        }
                    }
                }

                @Override
                public void failed(int retCode, String desc) {

                }
            });
        }
    }

    public static MuuFloatClass getInstance() {
        // The first null check avoids locking once the instance exists; the second, inside the
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (MuuFloatClass.class) {
                if (instance == null) {
                    instance = new MuuFloatClass();
                }
            }
        }

        return instance;
    }

    public void hide() {
        if (muuFloatWindow != null) {
            muuFloatWindow.hide ();
        }
    }

    public void show() {
        if (muuFloatWindow != null) {
            // reShow brings back a window that was hidden, while addViewShow below calls show and
            // is used right after the window is created.
            muuFloatWindow.reShow ();
        }
    }

    public void addViewShow(){
        if (muuFloatWindow != null){
            muuFloatWindow.show ();
        }
    }

    /**
     * フロントフローティングウィンドウまたは非表示
     */
    public void setFloatToShow() {
        if (muuFloatWindow != null) muuFloatWindow.onFloatToShow ();

    }

    /**
     * SDKサイドフローティングを表示する
     */
    public void showFloatWindow(final Activity activity, final String name, final boolean isFinish, boolean isRefresh, LoginCallBack loginCallBack) {
        // Both are stored before any dialog can open, because openSdkDialog reads them when the
        // logo is tapped.
        mActivity = activity;
        mLoginCallBack = loginCallBack;
        //フローティングウィンドウ
        final View view = LayoutInflater.from (activity).inflate (R.layout.ch_floatwindow_view, null);
        LinearLayout contentLayout = view.findViewById (R.id.float_conlayout);
        ImageView imageView = view.findViewById (R.id.float_window_logo_img);
        //ヒントテキスト
        TextView hintContent = view.findViewById (R.id.hint_content);
        TextView rechargeBtn = view.findViewById (R.id.float_recharge_btn_tv);
        TextView customerBtn = view.findViewById (R.id.float_customer_btn_tv);

        //ヒントがあれば表示し、なければ非表示にする
        String hint = SpUtil.getString(activity, MuuConsts.SP_HINT_CONTENT, "");
        if (TextUtils.isEmpty(hint)) {
            hintContent.setVisibility(View.GONE);
        } else {
            hintContent.setVisibility(View.VISIBLE);
            hintContent.setText(hint);
        }

        //ロゴをクリックするとSDKダイアログを開く
        imageView.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                if (muuFloatWindow != null) {
                    // The tap is routed through the window's own logo handling, and
                    // ViewUtil.isFastClick then filters rapid repeats before the SDK dialog opens.
                    muuFloatWindow.onClickFloatLogo (new OnLogoClickListener () {
                        @Override
                        public void FlotLogoClick() {
                            if (!ViewUtil.isFastClick ()) {
                                openSdkDialog (activity, false);
                            }
                        }
                    });
                }
            }
        });
        SdkSession sdkSession = SdkSession.getInstance();
        // The SDK_Arraignment meta-data value picks the logo: "true" or "1" uses
        // ch_float_logo_img, "2" uses ch_float_logo_img_3, and any other value, including a
        // missing one, uses ch_float_logo_img_2.
        String key = MetaDataUtil.getKey(activity, "SDK_Arraignment");
        Drawable logoDrawable = null;
        if (TextUtils.equals(key, "true") || TextUtils.equals(key, "1")){
            logoDrawable = sdkSession.getAppContext().getResources().getDrawable(R.drawable.ch_float_logo_img);
        }else if (TextUtils.equals(key, "2")){
            logoDrawable = sdkSession.getAppContext().getResources().getDrawable(R.drawable.ch_float_logo_img_3);
        }else {
            logoDrawable = sdkSession.getAppContext().getResources().getDrawable(R.drawable.ch_float_logo_img_2);
        }
        // Each call builds a new window and stores it in the field, so later calls to hide, show
        // and openSdkDialog act on the newest one; it starts at position (0, 350).
        muuFloatWindow = new MuuFloatWindow.With (activity, view, hintContent)
                .setAutoAlign (true)
                .setModality (false)
                .setMoveAble (true)
                .setMoveDrawable (imageView, logoDrawable)
                .setBgView (contentLayout)
                .setStartLocation (0, 350)
                .create ();
        //フローティング昔のカウントダウン
        muuFloatWindow.countDownHide ();
        // The window is shown only after it is built and its hide countdown is set up.
        addViewShow ();

        //SDK_TYPEが2でなく、クーポン表示が有効な場合にクーポンを取得する
        if (!TextUtils.equals(MetaDataUtil.getKey(mActivity, "SDK_TYPE"), "2")) {
            int bottomCouponControl = SpUtil.getInt(mActivity, MuuConsts.SP_COUPON_LIST_CTRL, 0);
            if (bottomCouponControl == 1) {
                couponRequest(activity);
            }
        }
        //実名認証
        LogUtil.debugLog("认证:" + MuuInstance.getInstance().isCertRealName() + "__"
                + MuuInstance.getInstance().isReCert() + "__"
                + SDKInitFlag.getInstance().isFlagSet(SDKInitFlag.SDKFlag.FLAG_REAL_CERTIFICATION));
        // Both verification dialogs below require the system's preferred language to be "vi"; the
        // first also needs the real-certification flag and an unverified user, the second only the
        // re-certification state, so both can open together.
        String languageString = LanguageUtils.getSystemPreferredLanguage().getLanguage();
        if (SDKInitFlag.getInstance().isFlagSet(SDKInitFlag.SDKFlag.FLAG_REAL_CERTIFICATION)
                && !MuuInstance.getInstance().isCertRealName()
                && TextUtils.equals(languageString, "vi")) {
            //本人認証ダイアログ
            RealCertificationDialog realCertificationDialog = new RealCertificationDialog(activity, false);
            realCertificationDialog.show();
        }
        //再実名認証ダイアログ
        if (MuuInstance.getInstance().isReCert() && TextUtils.equals(languageString, "vi")) {
            RealCertificationDialog reRealCertificationDialog = new RealCertificationDialog(activity, true);
            reRealCertificationDialog.show();
        }
        //メール連携の案内
        if (SDKInitFlag.getInstance().isFlagSet(SDKInitFlag.SDKFlag.FLAG_BINDEMAIL)) {
            BindEmailDialog.checkBindEmail(activity);
        }
    }

    /**
     * フロートが表示されているか否かを返す
     */
    public boolean isFloatShow() {
        if (muuFloatWindow != null) {
            // Returns false when no window has been created or after closeFloatWindow has
            // destroyed it.
            return muuFloatWindow.isShowing ();
        }
        return false;
    }

    public void closeFloatWindow() {
        // The login state is cleared even when no window exists; the window is then destroyed and
        // dropped, so later show and hide calls do nothing.
        SdkSession.getInstance ().setLogin (false);
        if (muuFloatWindow != null) {
            muuFloatWindow.destroy ();
            muuFloatWindow = null;
        }
    }

    public void openSdkDialog(final Activity activity, final boolean isFinish) {
        // The widget is hidden before the dialog opens, and the current window is passed to the
        // dialog together with the saved LoginCallBack.
        hide ();
        int orientation = SdkSession.getInstance().getOrientation();
        // Only landscape and portrait are handled; any other orientation value opens no dialog,
        // while the widget stays hidden.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            CustomerSdkDialog customerSdkDialog = new CustomerSdkDialog(muuFloatWindow, isFinish, mLoginCallBack);
            customerSdkDialog.show (activity.getFragmentManager (), "android");
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            CustomerPorSdkDialog customerPorSdkDialog = new CustomerPorSdkDialog(muuFloatWindow, isFinish, mLoginCallBack);
            customerPorSdkDialog.show(activity.getFragmentManager(),"android");
        }
    }

    // ポップアップオーバーレイ
    public boolean FloatOpenSettings(Activity activity) {
        // Returns true when overlay permission is already granted; otherwise it opens the system
        // settings and returns false, and the caller has to check again after the user returns.
        if (!MuuFloatWindow.isAppOpsOn (activity)) {
            MuuFloatWindow.openOpsSettings (activity);
            return false;
        } else {
            return true;
        }
    }
}
