/*
 * Gathers the network calls and cached values used at SDK start-up. initSdk posts device and app
 * data to sdk/init synchronously, spreads the reply into SharedPreferences, SDKInitFlag and
 * SdkSession, and returns an UpdateEntry. active posts a device activation. initLocation
 * asynchronously asks the AMap REST service for a city and a rectangle and caches them through
 * DataStorage; getLocation and getCity read those caches back. The requests go through Params and
 * HttpClient, except the location lookup, which builds its own Retrofit client.
 */
package com.weldeno.moduel.init;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.weldeno.base.MuuConsts;
import com.weldeno.base.SDKInitFlag;
import com.weldeno.http.HttpClient;
import com.weldeno.http.Params;
import com.weldeno.http.RequestSyncResult;
import com.weldeno.local.DataStorage;
import com.weldeno.local.SdkSession;
import com.weldeno.moduel.update.UpdateEntry;
import com.weldeno.utils.DeviceUtil;
import com.weldeno.utils.JsonUtil;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.NetworkUtils;
import com.weldeno.utils.SpUtil;
import com.rallero.api.MuuApi;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 初始化获取的数据request api.
 */
public class InitRequestApi {

    private static final String AMAP_KEY = "YOUR_AMAP_KEY";

    private static final String AMAP_LOCATION_URL = "http://restapi.amap.com/";

    /**
     * 设备激活.
     */
    public static boolean active(String deviceNo) {
        // Builds the activation body from the location, local id and source info set by Params
        // helpers, plus device number, model and SDK level. Network type and operator are added
        // only when SdkSession already has an app context. Returns true only when the synchronous
        // post reports success.
        Params params = new Params();
        params.setPassportUrl("stat/deviceActive");
        params.setLongLatitude();
        params.setLocalId();
        params.setSourceInfo(true, false);
        params.setKV("dn", deviceNo);
        params.setKV("mt", android.os.Build.MODEL);
        params.setKV("sysv", android.os.Build.VERSION.SDK_INT);
        Context context = SdkSession.getInstance().getAppContext();
        if(context != null) {
            //网络状态
            params.setKV("nw", NetworkUtils.getNetworkType(context));
            //运营商
            params.setKV("no", DeviceUtil.getOperators(context));
        }
        params.setKV("afid", "");
        RequestSyncResult result = HttpClient.postSyncJson(params);
        return result.isSuccess();
    }
    
    public static String getCity(Context context) {
    	return DataStorage.getCity(context);
    }
    
    /**
     * 返回经度和纬度，无缓存时均为"0"
     */
    public static String[] getLocation(Context context) {
    	// The cache holds the first rectangle corner saved by initLocation as "lng,lat", so
    	// "1.5,2.5" yields {"1.5","2.5"}. An empty value, or one without a comma, yields
    	// {"0","0"}.
    	String ret = DataStorage.getLocation(context);
        if(!TextUtils.isEmpty(ret)) {
        	String[] lngAndLat = ret.split(",");
        	if(lngAndLat != null && lngAndLat.length > 1)  //lng and lat
        		return new String[]{lngAndLat[0], lngAndLat[1]};  //分别保存经度和纬度
        }
        return new String[]{"0", "0"};
    }

    //十进制37，二进制000100101
    private static int[] getPositionCode(int position) {
        // 返回二进制
        int temp = 0;
        // Fills nine slots from the lowest bit at index 8 up to the highest at index 0, so 5 gives
        // 0,0,0,0,0,0,1,0,1. Bits above the ninth are dropped, so 513 gives the same array as 1. A
        // negative input leaves -1 remainders, so -1 ends in a -1 slot.
        int facter = 2;
        int[] lngAndLatLength = new int[9];  //九个值

        for (int i = 0; i < 9; i++) {
            temp = position % facter;    //求余得到每一位
            lngAndLatLength[8 - i] = temp;
            position /= facter;          //右移一位
        }
        return lngAndLatLength;
    }

    /**
     * 取应用版本号
     */
    public static synchronized int getVersionCode(Context context) {
        // Stays 0 when the package lookup throws, so initSdk then sends "gv" as 0.
        int versionCode = 0;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 初始化获取经纬度
     */
    public static void initLocation(final Context context) {
        //超过两小时更新一次地址信息
        String[] location = getLocation(context);
        // The lookup is skipped while a cached longitude other than "0" exists and is under two
        // hours old, which is 7,200,000 ms. With no cache, getLocation returns "0" and a fresh
        // lookup runs on every call.
        if(location != null && location.length > 1 && !"0".equals(location[0])) { //不为空且经度不为0
            long lastTime = DataStorage.getLocationLastTime(context);
            long mills = System.currentTimeMillis() - lastTime;
            if(mills < 2 * 60 * 60 * 1000) {
                return;
            }
        }
        // A new OkHttpClient with 6-second connect, write and read time-outs is built on each call
        // that gets past the freshness check.
        OkHttpClient client = new OkHttpClient.Builder()
        .connectTimeout(6, TimeUnit.SECONDS)
        .writeTimeout(6, TimeUnit.SECONDS)
        .readTimeout(6, TimeUnit.SECONDS)
        .build();
        
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AMAP_LOCATION_URL)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        MuuApi service = retrofit.create(MuuApi.class);

        // enqueue runs the request asynchronously, so initLocation returns at once and the cache
        // changes later in onResponse.
        Call<ResponseBody> call = service.getCityInfo(AMAP_KEY);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response == null) {
                    return;
                }
                try {
                    String res = response.body().string();
                    if(TextUtils.isEmpty(res)) {
                        return;
                    }
                    JSONObject json = new JSONObject(res);
                    // Missing keys become empty strings and are not saved, which leaves the
                    // earlier cached city and location in place. A null body or malformed JSON
                    // ends in the catch and is only logged.
                    String rectangle = json.optString("rectangle", "");
                    String city = json.optString("city", "");
                    if(!TextUtils.isEmpty(city)) {
                        DataStorage.saveCity(context, city);
                    }
                    if(!TextUtils.isEmpty(rectangle)) {
                        // The rectangle holds two corners as "lng,lat;lng,lat", and only the first
                        // is stored. For example, "1.0,2.0;3.0,4.0" saves "1.0,2.0", which
                        // getLocation later splits into longitude and latitude.
                        String[] arr = rectangle.split(";");
                        if(arr != null && arr.length > 0) {
                            String[] lngAndLat = arr[0].split(",");
                            if(lngAndLat != null && lngAndLat.length > 1) {
                                LogUtil.debugLog("LocationLogic longitude:" + lngAndLat[0] + ",latitude:" + lngAndLat[1]);
                                DataStorage.saveLocation(context, arr[0]);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.errorLog("LocationLogic error:" + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Logs the underlying cause's message when there is a cause and falls back to the
                // throwable's own message otherwise.
                Throwable cause = throwable.getCause();
                LogUtil.errorLog("LocationLogic onFailure:"
                        + (cause != null ? cause.getMessage() : throwable.getMessage()));
            }
        });
    }

    /**
     * SDK初始化请求
     */
    public static UpdateEntry initSdk() {
    	// Runs synchronously from InitMgr's background load, and the 6000 ms time-out bounds how
    	// long start-up waits. Returns null when the request fails. Returns an UpdateEntry with no
    	// fields set when it succeeds without data.
    	final Context context = SdkSession.getInstance().getAppContext();
    	Params params = new Params();
    	params.setTimeOut(6000);
    	params.setPassportUrl("sdk/init");
        params.setSourceInfo(true, true);
        //网络状态
        params.setKV("nw", NetworkUtils.getNetworkType(context));
        //运营商
        params.setKV("no", DeviceUtil.getOperators(context));
        params.setKV("ra", "0");

        LogUtil.debugLog("APP_Version:"+getVersionCode(context));
        params.setKV("gv", getVersionCode(context));

        RequestSyncResult result = HttpClient.postSyncJson(params);
        if(result.isSuccess()) {  //请求成功  updateUrl可能为空
            JSONObject json = (JSONObject) result.data;
            UpdateEntry entry = new UpdateEntry();
            if(json != null) {
                entry.updateUrl = JsonUtil.getGameUpdateUrl(json);
                entry.updateContent = JsonUtil.getGameUpdateContent(json);
                entry.versionCode = JsonUtil.getServerVersionCode(json);
                String initCtrl = JsonUtil.getInitCtrl(json);
                // The control value is parsed as an integer and handed to SDKInitFlag, whose bits
                // are turned into the preference switches below.
                int flag = Integer.valueOf(JsonUtil.getVCtrl(json));
                String gvCheck = JsonUtil.getGvCheck(json);
                String paymentUrl = JsonUtil.getPayUrl(json);
                String exchangeType = JsonUtil.getExchangeType(json);
                String hintContent = JsonUtil.getHintContent(json);
                String notice = JsonUtil.getNotice(json);
                String privacyPolicy = JsonUtil.getPrivacyPolicy(json);
                
                //保存初始化标识
                if(initCtrl != null) {
                    SpUtil.putString(context, "muu_init_ctrl", initCtrl);
                }
                // Each flag bit is stored as 1 or 0 under its own key on every successful reply.
                // For example, FLAG_FLOAT_18 becomes SP_ARRAIGN_SWITCH, which InitMgr reads to
                // decide on the floating window.
                SDKInitFlag.getInstance().init(flag);
                SpUtil.putInt(context, "muu_heart_ctrl", 
                            SDKInitFlag.getInstance().isFlagSet(SDKInitFlag.SDKFlag.FLAG_HEART) ? 1 : 0);  //心跳
                SpUtil.putInt(context, MuuConsts.SP_COUPON_LIST_CTRL, 
                        SDKInitFlag.getInstance().isFlagSet(SDKInitFlag.SDKFlag.FLAG_COUP) ? 1 : 0);  //优惠券
                SpUtil.putInt(context, MuuConsts.SP_UPLOAD_LOG, 
                        SDKInitFlag.getInstance().isFlagSet(SDKInitFlag.SDKFlag.FLAG_LOG_UPLOAD) ? 1 : 0);  //日志上传
                SpUtil.putInt(context, MuuConsts.SP_ARRAIGN_SWITCH,
                        SDKInitFlag.getInstance().isFlagSet(SDKInitFlag.SDKFlag.FLAG_FLOAT_18) ?1:0);  //弹劾
                SpUtil.putInt(context, MuuConsts.SP_GOOGLE_LOGIN,
                        SDKInitFlag.getInstance().isFlagSet(SDKInitFlag.SDKFlag.FLAG_GOOGLE_LOGIN) ?1:0);  //谷歌登录
                
                // The string values are written only when present, so a reply without one keeps
                // the value stored by an earlier start-up.
                if(gvCheck != null) {
                    SpUtil.putString(context, MuuConsts.SP_GV_CHECK, gvCheck);
                }

                if (paymentUrl !=null){
                    SpUtil.putString(context, MuuConsts.SP_PAYMENT_URL, paymentUrl);
                }

                if (exchangeType != null){
                    SpUtil.putString(context, MuuConsts.SP_EXCHANGE_TYPE, exchangeType);
                }

                if (hintContent != null){
                    SpUtil.putString(context, MuuConsts.SP_HINT_CONTENT, hintContent);
                }

                // The notice goes to SdkSession rather than to preferences. InitMgr.onPostExecute
                // reads it there to show the notice dialog.
                if(notice != null) {
                    SdkSession.getInstance().setNotice(notice);  //sdk公告
                }
                if (privacyPolicy != null){
                    SpUtil.putString(context,MuuConsts.SP_FB_PRIVACY_POLICY,privacyPolicy);  //facebook隐私政策
                }
            }
            return entry;
        }
        return null;
    }
}
