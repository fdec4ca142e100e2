/*
 * Reloads the local SDK data after an account switch through a one-off LocalDataLoader subclass.
 * doSwitch initialises SdkSession with the Activity, then runs the task: a loading dialog during
 * the reload, the load steps in order, and the caller's Runnable at the end.
 */
package com.weldeno.moduel.init;

import android.app.Activity;
import android.app.Application;

import com.weldeno.local.SdkSession;
import com.weldeno.ui.widget.LoadingDialog;

/**
 * 切换账号 管理类
 *
 */
public class SwitchAccountMgr extends LocalDataLoader {

    private Runnable callBack;

    private SwitchAccountMgr(Activity activity,Application application) {
        super(activity,application);

    }

    /**
     * 切换账号，重新加载本地数据后执行回调
     * @param callBack
     */
    public static void doSwitch(Activity activity, Application application, Runnable callBack){
        // SdkSession is initialised before the loader is built, so every load step writes into a
        // session bound to this Activity.
        SdkSession.init(activity);
        SwitchAccountMgr mgr = new SwitchAccountMgr(activity,application);
        mgr.setCallBack(callBack);
        mgr.execute();
    }

    @Override
    public void onPreExecute() {
        LoadingDialog.start(getActivity());
    }

    /**
     * Activity 正在结束时，不执行回调
     */
    @Override
    public void onPostExecute(Object result) {
        // When the Activity is finishing, the method returns before LoadingDialog.stop as well, so
        // the loading dialog is not stopped either.
        if(getActivity() != null && getActivity().isFinishing()){
            return;
        }
        LoadingDialog.stop();
        if(callBack != null){
            callBack.run();
        }
    }

    @Override
    public Object doInBackground() {
        getUserList();
        getLongitudeAndLatiude();
        // loadDataFromResource runs before getDeviceNo, so the app ID and key are already in
        // SdkSession when a first-launch activation report is sent.
        loadDataFromResource();
        saveMac();
        getDeviceNo();
        return null;
    }

    public void setCallBack(Runnable callBack) {
        this.callBack = callBack;
    }
}
