/*
 * Shows rewarded video ads through the nga SDK. On the UI thread, Init reads the app ID, position
 * ID and debug flag from the SDK config, initialises the SDK and, on success, preloads a video.
 * The shared listener stores each ready controller in mController. ShowVideoAD records the game's
 * param, starts another load and shows whichever controller is already stored. Completion sends
 * ret 0 with the param, and any error sends -2; both go through NotifyGame, which clears
 * RewardParam.
 */
package com.galrodex.ad.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import com.galrodex.ad.IDodAD;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.utilities.DodBaseContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UcAdImp implements IDodAD {
    private Activity mActity;
    private static final String TAG = "UcAdImp";
    private String mCallbackGoName;

    /**
     * Static and shared by every instance. ShowVideoAD sets it, completion echoes it as msg, and
     * it is cleared after any message is sent.
     */
    private static String RewardParam = "";
    private static final int PlayVideoError = -3;
    private static final int LoadAdError = -2;
    private static final int HaveLoadedAdError = -1;
    private static final int PlayVideoAdSuccess = 0 ;
    /**
     * Static and only ever set to true; initSdk passes it to the SDK as debugMode.
     */
    private static boolean IsDebug = false;
    private static boolean IsLandscape;
    String DodUCADID = "";

    String DodUcPosId = "";


    /**
     * Assigned only in onReadyAd, so it holds the controller from the most recent successful load
     * until the next one replaces it.
     */
    private NGAVideoController mController;

    private void NotifyGame(int ret, String msg) {
        //传递json {ret:int,msg:"string"}
        try {
            Log.e("Unity", "on play ad failed ret:" + ret + " msg " + msg);
            JSONObject object = new JSONObject();
            object.put("ret", String.valueOf(ret));
            object.put("msg", msg);
            DodBaseContext.UnitySendMessage(mCallbackGoName, "OnMessage", object.toString());
            RewardParam = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void Init(Activity activity, final String goName) {
        mActity = activity ;
        mCallbackGoName = goName;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DodUCADID = PlatformInterface.GetDodSdkCfg("DodUCADID");
                DodUcPosId = PlatformInterface.GetDodSdkCfg("DodUCPosId");
                String isDebug = PlatformInterface.GetDodSdkCfg("IsDebug");
                Log.e(TAG,"DodUCADID :" +DodUCADID +"POSid :"+DodUcPosId);
                // Debug mode is enabled only when IsDebug is set. An empty value leaves the static
                // flag unchanged.
                if(!TextUtils.isEmpty(isDebug)){
                    IsDebug = true;
                }
                // loadAd runs only after a successful init. On failure the error is only logged
                // and mController stays null, so ShowVideoAD starts loads but shows nothing until
                // a load succeeds.
                initSdk(mActity, new NGASDK.InitCallback() {
                    @Override
                    public void fail(Throwable throwable) {
                        Log.e(TAG,"init fail");
                    }

                    @Override
                    public void success() {
                        Log.e(TAG,"init success");
                        loadAd(mActity);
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
                RewardParam= param;
                // This load completes asynchronously, so the showAd call below uses a controller
                // from an earlier load; the new one replaces it once onReadyAd fires.
                loadAd(mActity);
                if(mController != null){
                    mController.showAd();
                }
            }
        });

    }

    @Override
    public void LoadAdReadyEvent(String id) {

    }

    /**
     * Passes appId and debugMode to the SDK. DodUCADID must already be read, which Init's runnable
     * does before calling this.
     */
    protected void initSdk(Activity activity, NGASDK.InitCallback initCallback) {
        NGASDK ngasdk = NGASDKFactory.getNGASDK();
        Map<String, Object> initParams = new HashMap<String, Object>();
        initParams.put("appId", DodUCADID);
        initParams.put("debugMode", IsDebug);
        ngasdk.init(activity, initParams, initCallback);
    }

    /**
     * Each call builds fresh properties from the current IDs with the shared mAdListener, so every
     * load reports back through the same listener.
     */
    public void loadAd(Activity context) {
        NGAVideoProperties videoProperties = new NGAVideoProperties(context, DodUCADID, DodUcPosId);
        videoProperties.setListener(mAdListener);
        NGASDKFactory.getNGASDK().loadAd(videoProperties);
    }

    NGAVideoListener mAdListener = new NGAVideoListener() {
        @Override
        public void onClickAd() {
            Log.e(TAG,"onClickAd");
        }

        @Override
        public void onCloseAd() {
            Log.e(TAG,"onCloseAd");

        }

        @Override
        public void onCompletedAd() {
            // Completion counts as the reward: ret 0, with msg set to the param from the last
            // ShowVideoAD.
            NotifyGame(PlayVideoAdSuccess,RewardParam);

        }

        @Override
        public void onErrorAd(int code, String message) {
            // Any error reports -2 with the code and message joined together, e.g. code 5 and
            // message "x" give "load video error :5message :x".
            NotifyGame(LoadAdError,"load video error :"+code+"message :"+message);

        }

        @Override
        public  <T extends NGAdController> void onReadyAd(T ad) {
            Log.e(TAG,"onReadyAd");//视频加载成功
            // The ready controller is cast to NGAVideoController, since only video properties are
            // ever loaded here.
            mController = (NGAVideoController)ad;
        }

        @Override
        public void onRequestAd() {
            Log.e(TAG,"onRequestAd");


        }

        @Override
        public void onShowAd() {
            Log.e(TAG,"onShowAd");
        }
    };
}
