/*
 * Runs SDK start-up as a background job with a UI phase before and after it. init resets
 * SdkSession, builds an InitMgr, sets its splash flag and callback, and calls execute.
 * onPreExecute may show a splash. doInBackground runs load, which reads local data and ends with
 * the synchronous sdk/init request whose UpdateEntry is kept in updateEntry. onPostExecute closes
 * the splash, reports to the InitCallBack, and may show an update dialog, a notice dialog and a
 * floating window. The preference flags written during load are read back there.
 */
package com.weldeno.moduel.init;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.weldeno.base.MuuConsts;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.login.NoticeDialog;
import com.weldeno.moduel.update.UpdateEntry;
import com.weldeno.moduel.web.WebActivity;
import com.weldeno.ui.widget.ArraignFloatWindow;
import com.weldeno.ui.widget.CHAlertDialog;
import com.weldeno.utils.LanguageUtils;
import com.weldeno.utils.ManualTimer;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.SpUtil;
import com.weldeno.utils.ViewUtil;
import com.rallero.api.InitCallBack;
import com.rallero.api.R;

import java.util.Locale;

/**
 * 初始化类
 */
public class InitMgr extends LocalDataLoader {

    /**
     * Set through setShowSplash before execute and read in onPreExecute. When it is false,
     * splashView stays null and onPostExecute skips dismissing it.
     */
    private boolean isShowSplash;
    /**
     * Must be set before execute, because onPostExecute and the update dialog call it without a
     * null check.
     */
    private InitCallBack initListener;
    private SplashView splashView;
    /**
     * Null when the sdk/init request did not succeed. Otherwise it holds the update fields taken
     * from the response.
     */
    private UpdateEntry updateEntry;

    private InitMgr(Activity activity, Application application) {
        super(activity, application);
    }

    /**
     * SDK初始化
     */
    public static void init(Application application, Activity activity, int orientation,
                            boolean showSplash, InitCallBack initListener) {
        //清空缓存信息
        SdkSession.clear();
        // clear runs first, so state from an earlier start is dropped before init stores the new
        // activity and orientation.
        SdkSession.init(activity, orientation);
        InitMgr initMgr = new InitMgr(activity, application);
        initMgr.setShowSplash(showSplash);
        initMgr.setCallback(initListener);
        initMgr.execute();  //异步请求
    }

    /**
     * Runs on the background thread in this order. postInitSdkParams comes last and blocks until
     * the server answers or its 6000 ms time-out passes.
     */
    private void load() {
        getUserList();  //从本地加载用户列表
        getLongitudeAndLatiude();  //获取经纬度
        loadDataFromResource();  //从本地文件加载资源
        saveMac();  //保存MAC地址
        getDeviceNo(); //获取deviceNo,即设备Id
        postInitSdkParams();  //同步post请求
    }

    /**
     * 同步post请求
     */
    private void postInitSdkParams() {
        updateEntry = InitRequestApi.initSdk();
    }

    /**
     * 弹出更新对话框
     */
    private void showUpdateDialog() {
        // The dialog's back action is overridden to do nothing, so the OK button is its way out.
        // Every dismiss reports updateDialogClosed to the caller.
        final CHAlertDialog dialog = new CHAlertDialog(getActivity()) {

            @Override
            protected void handleBackAction() {
                // do nothing
            }

            @Override
            public void onDismissAction() {
                initListener.updateDialogClosed();
            }
        };
        dialog.setCancel(false);
        dialog.show();
        dialog.setTitle(ViewUtil.getString(getActivity(), "ch_update_dialog_title"));
        dialog.setContent(updateEntry.updateContent);
        dialog.setOkButton(ViewUtil.getString(getActivity(), "ch_update_dialog_ok"),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the browser opens, so updateDialogClosed
                        // fires even if opening the update URL then fails.
                        dialog.dismiss();
                        WebActivity.openByBrowser(getActivity(), updateEntry.updateUrl);
                    }
                });
    }

    @Override
    public Object doInBackground() {
        // The ManualTimer is started before load and ended after it, bracketing the whole
        // background work.
        ManualTimer timer = new ManualTimer(3000);
        timer.start();
        load();
        timer.end();
        return null;    //返回值作为onPostExecute的参数
    }

    @Override
    public void onPostExecute(Object result) {
        // When the activity is already finishing, nothing runs and initFinished is never called
        // for this start. A null activity passes this check.
        if(getActivity() != null && getActivity().isFinishing()) {
            return;
        }
        // An update counts only when the request succeeded and returned a non-empty updateUrl.
        // initFinished learns the result before the dialog is shown.
        boolean hasUpdate = updateEntry != null && !TextUtils.isEmpty(updateEntry.updateUrl);
        if(splashView != null) {
            splashView.dismissSplash();
        }
        initListener.initFinished(hasUpdate);
        if(hasUpdate) {
            showUpdateDialog();
        }
        String notice = SdkSession.getInstance().getNotice();
        if(!TextUtils.isEmpty(notice)) {
            new NoticeDialog(getActivity(), notice).show();
        }

        // SDK_TYPE "2" selects the arraign layout, and any other value or a missing key selects
        // the formal one. Both layouts must contain arraign_tv_img and float_window_logo_img.
        String sdk = MetaDataUtil.getKey(getActivity(), "SDK_TYPE");
        View view;
        if (TextUtils.equals(sdk, "2")){
            view = LayoutInflater.from(getActivity()).inflate(R.layout.arraign_floatwindow_view, null);
        }else{
            view = LayoutInflater.from(getActivity()).inflate(R.layout.formal_floatwindow_view, null);
        }

        ImageView arraign_tv_img = view.findViewById(R.id.arraign_tv_img);
        ImageView float_window_logo_img = view.findViewById(R.id.float_window_logo_img);
        Drawable muu_icon = SdkSession.getInstance().getAppContext().getResources().getDrawable(R.drawable.arraign_float_icon);

        // The floating window appears only when the system language is Vietnamese. With SDK_TYPE
        // "2" it always appears. Otherwise it appears only if the switch that initSdk saved from
        // FLAG_FLOAT_18 is 1, and the switch reads as 0 when never saved.
        Locale current = LanguageUtils.getSystemPreferredLanguage();
        if (TextUtils.equals(current.getLanguage(), "vi")){
            if (TextUtils.equals(sdk, "2")){
                ArraignFloatWindow arraignFloatWindow = new ArraignFloatWindow
                        .With(getActivity(), view, arraign_tv_img)
                        .setAutoAlign(true)
                        .setModality(false)
                        .setMoveAble(true)
                        .setMoveDrawable(float_window_logo_img, muu_icon)
                        .setStartLocation(0, 150)
                        .create();
                arraignFloatWindow.countDownHide();
                arraignFloatWindow.show();
            }else{
                //获取弹劾的开关
                int switches = SpUtil.getInt(getActivity(), MuuConsts.SP_ARRAIGN_SWITCH, 0);
                if (switches==1){
                    ArraignFloatWindow arraignFloatWindow = new ArraignFloatWindow
                            .With(getActivity(), view, arraign_tv_img)
                            .setAutoAlign(true)
                            .setModality(false)
                            .setMoveAble(true)
                            .setMoveDrawable(float_window_logo_img, muu_icon)
                            .setStartLocation(0, 150)
                            .create();
                    arraignFloatWindow.countDownHide();
                    arraignFloatWindow.show();
                }
            }
        }
    }

    @Override
    public void onPreExecute() {
        if(isShowSplash) {
            splashView = new SplashView(getActivity());
            splashView.showSplash();
        }
    }

    public void setCallback(InitCallBack callBack) {
        this.initListener = callBack;
    }

    public void setShowSplash(boolean isShowSplash) {
        this.isShowSplash = isShowSplash;
    }

}
