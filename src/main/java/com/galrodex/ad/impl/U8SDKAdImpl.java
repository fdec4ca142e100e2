/*
 * Shows rewarded video ads through the u8 SDK's video plugin. Init stores the activity and
 * callback name, then registers an SDK listener on the UI thread that only logs results.
 * ShowVideoAD passes the game's JSON request to showAd on the UI thread. showAd merges it with the
 * role ID, area ID and the package ad ID from metadata into one parameter object for the plugin.
 * Parse failures are printed and stop the request without showing anything.
 */
package com.galrodex.ad.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.galrodex.ad.IDodAD;
import com.galrodex.platform.PlatformConfig;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodBaseContext;
import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.InitResult;
import com.u8.sdk.PayResult;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8Video;
import com.u8.sdk.verify.UToken;

import org.json.JSONException;
import org.json.JSONObject;

public class U8SDKAdImpl implements IDodAD {
    private Activity mActity;
    private String TAG = "U8SDKAdImpl";
    /**
     * Filled from the optional Adid object of a request and kept across calls, so a request
     * without Adid reuses the previous values ("" before any request sets them).
     */
    private String adid1 = "";
    private String adid2 = "";
    private static final int PlayVideoError = -3;
    private  String mCallbackGoName;
    private static final int BuildAdSlotInfoErr = -2;
    private static final int HaveLoadedAdError = -1;
    private static final int PlayVideoAdSuccess = 0 ;

    /**
     * Returns true as soon as any argument is null or empty; with no arguments it returns false.
     */
    private boolean IsStringEmpty(String...str){
        for (String s1 : str) {
            if(s1 == null || s1.isEmpty()){
                return true;
            }
        }
        return false;
    }

    private void NotifyGame(int ret, String msg) {
        //传递json {ret:int,msg:"string"}
        try {
            Log.e("Unity", "on play ad failed ret:" + ret + " msg " + msg);
            JSONObject object = new JSONObject();
            object.put("ret", String.valueOf(ret));
            object.put("msg", msg);
            DodBaseContext.UnitySendMessage(mCallbackGoName, "OnMessage", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void Init(Activity activity, String goName) {
        mActity = activity ;
        mCallbackGoName = goName;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                U8SDK.getInstance().setSDKListener(new IU8SDKListener() {
                    @Override
                    public void onResult(int i, String s) {
                        // Code 33 returns right after its log line, while 34 and every other code
                        // go on to log the message too.
                        switch (i) {
                            case 33: {
                                Log.d(TAG,"视频关闭");
                                return;
                            }
                            case 34: {
                                Log.d(TAG,"奖励回调");
                                break;
                            }
                        }
                        Log.d(TAG,"message="+s);
                    }

                    @Override
                    public void onInitResult(InitResult initResult) {

                    }

                    @Override
                    public void onLogout() {

                    }

                    @Override
                    public void onSwitchAccount() {

                    }

                    @Override
                    public void onSwitchAccount(String s) {

                    }

                    @Override
                    public void onLoginResult(String s) {

                    }

                    @Override
                    public void onAuthResult(UToken uToken) {

                    }

                    @Override
                    public void onPayResult(PayResult payResult) {

                    }
                });

            }
        });
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void ShowVideoAD(final String param) {
        mActity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "param:" + param);
                showAd(param);
            }
        });

    }


    @Override
    public void LoadAdReadyEvent(String id) {


    }
    private void showAd(String param) {
        try {
            JSONObject info = new JSONObject(param);
            // CodeId and Extra are required. A missing key throws JSONException, which the outer
            // catch only prints, so nothing is shown.
            String codeId = info.getString("CodeId");//"CodeId":"asgas"
            // When Adid is present, both Adid1 and Adid2 must be inside it, or JSONException ends
            // the request.
            if(info.has("Adid")){
                adid1 = info.getJSONObject("Adid").getString("Adid1");
                adid2 = info.getJSONObject("Adid").getString("Adid2");
                Log.d(TAG, "adid1: "+ adid1 +", adid2 :"+ adid2 );
            }
            String defaultUserId = PlatformInterface.getRoleID();
            // The request cannot override the user ID here; it is always the role ID.
            String userId = defaultUserId;
            String extra = info.getString("Extra");
            String pid = PlatformInterface.readMetaString(PlatformConfig.GetMetaData(),"PackageADID");
            // A missing or empty PackageADID becomes "0".
            if(TextUtils.isEmpty(pid)){
                pid = "0";
            }
            // The orientation sent to the plugin is fixed at 2.
            int orientation = 2;
            // An empty CodeId returns quietly before any parameters are built.
            if (IsStringEmpty(codeId))
                return;
            // Resulting shape: {"code_id", "user_id", "orientation": 2, "Adid1", "Adid2", "extra":
            // {"ad_type": Extra, "world_id": area ID, "pid", "code_id"}}.
            JSONObject obj = new JSONObject();// 广告相关参数
            try {
                obj.put("code_id", codeId);// 广告ID
                obj.put("user_id", userId);
                obj.put("orientation", orientation);// 屏幕方向
                obj.put("Adid1",adid1);
                obj.put("Adid2",adid2);

                // 扩传参数
                JSONObject _ext = new JSONObject();
                _ext.put("ad_type", extra);
                _ext.put("world_id", PlatformInterface.getAreaID());
                _ext.put("pid", pid);
                _ext.put("code_id", codeId);
                obj.put("extra", _ext);
                // The ad is shown only if the plugin reports support for showRewardVideoAd;
                // otherwise the request is only logged.
                boolean isAd = U8Video.getInstance().isSupport("showRewardVideoAd");
                Log.e(TAG, "isSupport AD :"+ isAd+"");
                if(isAd){
                    U8Video.getInstance().showRewardVideoAd(mActity, obj.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
