/*
 * Gathers the SDK's local start-up data into the SdkSession singleton as an abstract async task:
 * app ID and key from manifest meta-data, the SourceInfo.xml asset, a MAC address, a device number
 * and the stored logged-in users. Subclasses run the protected steps from their task body; each
 * step writes its result into SdkSession rather than returning it. The Activity is the Context for
 * every step except the meta-data read, which uses the Application. The base onPostExecute takes
 * no action, so subclasses supply any follow-up.
 */
package com.weldeno.moduel.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.weldeno.base.AbstractAsyncTask;
import com.weldeno.local.SdkSession;
import com.weldeno.local.UserDBHelper;
import com.weldeno.moduel.adjust.AdjustMgr;
import com.weldeno.moduel.login.LoginUserInfo;
import com.weldeno.utils.CryptionUtil;
import com.weldeno.utils.DeviceUtil;
import com.weldeno.utils.FileUtil;
import com.weldeno.utils.LogUtil;
import com.weldeno.utils.MetaDataUtil;
import com.weldeno.utils.XmlUtil;
import com.rallero.api.RalleRoException;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

/**
 * 加载本地数据:
 * <ul>
 * <li>读取meta-data数据与SourceInfo.xml</li>
 * <li>获取Mac地址与设备码</li>
 * <li>读取本地已登录的用户</li>
 * </ul>
 */
public abstract class LocalDataLoader extends AbstractAsyncTask<Object> {
    private static final String TAG = LocalDataLoader.class.getSimpleName();

    /**
     * Manifest meta-data keys read by readMeteData; a missing key, a zero app ID or an empty key
     * stops the resource load.
     */
    private static final String CH_APP_ID  = "MG_AppID";
    private static final String CH_APP_KEY = "MG_AppKey";

    /**
     * Path relative to the assets folder, opened through AssetManager by readXml.
     */
    private static final String SOURCE_INFO_FILE_NAME = "RALLERO/SourceInfo.xml";

    private String             deviceOaid;

    /**
     * Returned by both getContext and getActivity, so it serves as the Context for file, device
     * and database reads and as the Activity subclasses check when finishing.
     */
    private Activity           activity;

    private Application mApplication;

    public LocalDataLoader(Activity activity,Application application) {
        this.activity = activity;
        this.mApplication = application;
    }

    /**
     * 读取Mac地址，依次尝试四种获取方式，都失败时返回 null
     */
    private String getMac(){
        // Sources are tried in a fixed order and the first non-empty one wins; for example an
        // empty Wi-Fi value with a non-empty wlan0 interface value returns the latter without
        // reading either file.
        String mac = DeviceUtil.getWifiInfoMac (activity);
        if(!TextUtils.isEmpty (mac)){
            return mac;
        }
        mac = DeviceUtil.getWlan0InterfaceMac ();
        if(!TextUtils.isEmpty (mac)){
            return mac;
        }
        mac = DeviceUtil.getWlan0FileMac ();
        if(!TextUtils.isEmpty (mac)){
            return mac;
        }
        mac = DeviceUtil.getEth0FileMac ();
        if(!TextUtils.isEmpty (mac)){
            return mac;
        }
        return null;
    }

    /**
     * 读取MeteData
     */
    private void readMeteData(Context context, String packageName)
            throws PackageManager.NameNotFoundException
    {
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        //获取AndroidManifest.xml里面的信息
        int appIdStr = Integer.valueOf(appInfo.metaData.get(CH_APP_ID)+"");
        String appKey = Objects.toString(appInfo.metaData.get(CH_APP_KEY), "");

        // SdkSession is written only after both values pass, so a failed check leaves any app ID
        // and key already in the session unchanged.
        if ((appIdStr == 0) || (TextUtils.isEmpty(appKey))) {
            throw new RalleRoException("Should configure AndroidManifest meteData <MG_AppID> and <MG_AppKey>");
        }

        SdkSession.getInstance().setAppKey(appKey);
        SdkSession.getInstance().setAppId(appIdStr);

        LogUtil.debugLog(TAG, "read MeteData,MG_AppID:" + appIdStr + ",MG_AppKey:***");
    }

    /**
     * 读取Xml信息
     *
     */
    private void readXml(Context context)
    {
        // Any IOException from opening the asset becomes an unchecked RalleRoException. The stream
        // is closed in every case, and close errors are ignored.
        InputStream is = null;
        try {
            is = context.getAssets().open(SOURCE_INFO_FILE_NAME);
            SourceInfo info = XmlUtil.sourceInfodataParser(is);
            // The parsed result is stored even when it is null; only the log line is skipped in
            // that case.
            SdkSession.getInstance().setSourceInfoEntry(info);
            if(info != null) {
                LogUtil.debugLog(TAG, "read SourceInfo.xml,UserId:" + info.userId + ", SourceId:" + info.sourceId
                        + ", Version:" + info.version);
            }
        } catch (IOException e) {
            throw new RalleRoException("Should put resource file(" + SOURCE_INFO_FILE_NAME + ") in asset directory, and check the content!!!");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException closeException) {}
            }
        }
    }

    /**
     * 保存Mac地址
     */
    protected void saveMac(){
        String mac = getMac ();
        // A null or empty MAC leaves whatever value SdkSession already holds.
        if (!TextUtils.isEmpty (mac)){
            SdkSession.getInstance().setMac(mac);
        }
    }
    /**
     * 获取设备号:
     * 优先读取本地保存的设备号；没有时依次使用 GMS 广告ID、AndroidID，并保存到本地。
     * 首次生成设备号时进行激活上报。
     */
    protected void getDeviceNo() {
        boolean isFirst = false;
        String savedId = FileUtil.readDeviceFile (getContext ());
        LogUtil.debugLog ("读取本地设备id:" + savedId);
        String adid;
        // Only the first-time branch consults the advertising ID and Android ID; once a value has
        // been saved, later runs reuse it, so the device number stays the same across launches.
        if (savedId == null || TextUtils.isEmpty (savedId)) {
            isFirst = true;
            adid = DeviceUtil.getAdid (getContext ());
            LogUtil.debugLog ("SDK_TYPE_:" + MetaDataUtil.getKey (getContext (), "SDK_TYPE"));
            //全零的广告ID视为无效
            String androidId = DeviceUtil.getAndroidId (getContext ());
            //广告ID获取失败，使用AndroidID
            if (adid == null || TextUtils.isEmpty (adid) || TextUtils.equals (adid, "00000000-0000-0000-0000-000000000000")){
                // With both IDs unavailable the device ID becomes the empty string, which is still
                // saved and hashed below.
                if(androidId == null || TextUtils.isEmpty (androidId)){
                    adid = "";
                }else{
                    adid = androidId;
                    LogUtil.debugLog ("获取AndroidID:" + adid);
                }
            }else {
                LogUtil.debugLog ("获取GMS_ADID:" + adid);
            }

            if(adid != null) {
                // Saving here is what sends later runs down the savedId branch; if the stored
                // value reads back empty, the first-time branch and its activation reports run
                // again.
                FileUtil.saveDeviceFilePath (getContext (), adid);
            }else {
                adid = "";
            }

        }else {
            adid = savedId;
        }
        SdkSession.getInstance ().setAdid (adid);
        // The device number is encodeMd5 of the raw ID: with the Android ID fallback, adid holds
        // the Android ID and deviceNo holds encodeMd5 of it, and SdkSession keeps both.
        String deviceNo = CryptionUtil.encodeMd5 (adid);
        SdkSession.getInstance ().setDeviceNo (deviceNo);

        // Activation is reported to the server and to Adjust only on a run that produced a new ID,
        // not on runs that reused the saved one.
        if(isFirst) {
            InitRequestApi.active (deviceNo);
            //Adjust 激活
            AdjustMgr.getInstance().gameActive(adid);
        }

        LogUtil.debugLog (TAG, "deviceNo:" + deviceNo);
    }

    /**
     * 获取本地已登录的用户
     */
    protected void getUserList(){
        List<LoginUserInfo> result = UserDBHelper.getUserList(getContext());
        SdkSession.getInstance().saveUserList(result);
    }

    protected void getLongitudeAndLatiude() {
    }

    /**
     * 从资源文件中获取数据
     */
    protected void loadDataFromResource(){
        String packageName = getContext().getPackageName();
        try {
            // readMeteData runs first and gets the Application, readXml gets the Activity; any
            // exception, including either RalleRoException, is logged here and not rethrown, and a
            // failure in readMeteData skips readXml.
            readMeteData (mApplication, packageName);
            readXml(getContext());
        } catch (Exception e) {
            LogUtil.errorLog(TAG,  "loadDataFromResource:" + e.getMessage() + "," + e.toString());
        }
    }

    protected Context getContext() {
        return activity;
    }

    protected Activity getActivity(){
        return activity;
    }

    @Override
    public void onPostExecute(Object result) {

        if(activity.isFinishing()){
        }
    }
}
