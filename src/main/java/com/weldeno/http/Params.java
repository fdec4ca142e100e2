/*
 * Collects the key/value parameters, target URL and timeout of one request. The constructor fills
 * common fields from SdkSession, and optional setters add login, game, location and server data
 * before the request is sent. Every value is stored as a string, with null or empty values stored
 * as "". Setting a key again replaces its value.
 */
package com.weldeno.http;

import android.content.Context;
import android.text.TextUtils;

import com.weldeno.local.SdkSession;
import com.weldeno.moduel.game.GameInfo;
import com.weldeno.moduel.init.InitRequestApi;
import com.weldeno.moduel.init.SourceInfo;
import com.weldeno.utils.DeviceUtil;
import com.weldeno.utils.FileUtil;
import com.weldeno.utils.LanguageUtils;
import com.weldeno.utils.MetaDataUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Params {

    /**
     * Default of 15000; read through getTimeOut and replaced by setTimeOut.
     */
    private int timeOut = 15 * 1000;

    /**
     * getData returns this map itself, so a caller that adds to it, such as a "sn" signature,
     * changes this Params until clearSn removes that key.
     */
    private Map<String, String> dataMap = new HashMap<String, String>();

    private SdkSession session;
    private String url;
    /**
     * Set only by setPassportUrl and read only by setGameInfo's log line; stays null when another
     * URL setter is used.
     */
    private String reqUrl;

    public Params() {

        this.session = SdkSession.getInstance();

        // session must be set first because setDefault reads it.
        setDefault();
    }

    public static synchronized int getVersionCode(Context context) {
        try {
            // Any exception, including one from a null context, falls back to 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void setDefault() {
        setKV("pf", 1);
        setKV("g", session.getAppId());
        setDeviceNo();
        setDeviceId();
        setKV("v", session.getSdkVersion());
        // The timestamp is taken once at construction, so a reused Params keeps sending the
        // original time.
        setKV("ts", DeviceUtil.getUnixTimestamp());
        setKV("gv", getVersionCode(session.getAppContext()));

        String sdkType = MetaDataUtil.getKey(session.getAppContext(), "SDK_TYPE");
        // TextUtils.equals is null-safe, so a missing SDK_TYPE still sets "pid", which setKV
        // stores as ""; only a value of "2" omits the key.
        if(!TextUtils.equals(sdkType, "2")){
            setKV("pid", sdkType);
        }

        SourceInfo entry = session.getSourceInfoEntry();
        if (entry != null) {
            setKV("cu", entry.userId);
        } else {
            setKV("cu", 0);
        }

        Locale localeInstance = LanguageUtils.getSystemPreferredLanguage();
        String language = localeInstance.getLanguage();
        String country = localeInstance.getCountry();
        // Upper-cased, so a locale of en_US gives ln=EN and c=US.
        setKV("ln", language.toUpperCase());
        setKV("c", country.toUpperCase());
    }


    private void setDeviceId() {
        String deviceId = "";
        try {
            deviceId = SdkSession.getInstance().getAdid();
        } catch (Exception e) {
            // fall back to an empty device id
        }
        // Any exception from getAdid leaves "i" as "".
        setKV("i", deviceId);
    }

    public void clearSn() {
        dataMap.remove("sn");
    }

    public Map<String, String> getData() {
        return dataMap;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public String getUrl() {
        return url;
    }

    public void setDeviceNo() {
        setKV("dn", session.getDeviceNo());
    }


    public void setGameInfo() {
        GameInfo info = SdkSession.getInstance().getGameInfo();
        if (session.getAppContext() != null) {
            Gson gson = new Gson();
            // The logged entry is prefixed with reqUrl, which is null unless setPassportUrl ran;
            // Gson writes a null GameInfo as "null".
            FileUtil.saveLogToDevice(session.getAppContext(), reqUrl + ":" + gson.toJson(info));
        }
        String ps = null;
        String pn = null;
        String cr = null;
        String rn = null;
        String rl = null;
        String ri = null;
        String si = null;
        String ssid = null;
        if (info != null) {
            ps = info.serverNo;
            pn = info.serverName;
            cr = info.roleId;
            rn = info.roleName;
            rl = info.roleLevel;
            ri = info.sdkRoleId;
            si = info.serverId;
            ssid = info.sdkSessionId;
        }

        setKV("ps", ps); // serverNo
        setKV("pn", pn); // serverName
        setKV("cr", cr); // roleId
        setKV("rn", rn); // roleName
        setKV("rl", rl); // roleLevel
        setKV("ri", ri); // sdkRoleId
        // Unlike the other game fields, a missing server id is sent as "0" rather than "".
        if (si == null) si = "0";
        setKV("si", si); // serverId

        setKV("ssid", ssid); // sdkSessionId
    }

    public void setKV(String key, double doubleValue) {
        setKV(key, String.valueOf(doubleValue));
    }

    public void setKV(String key, float floatValue) {
        setKV(key, String.valueOf(floatValue));
    }

    public void setKV(String key, int intValue) {
        setKV(key, String.valueOf(intValue));
    }

    public void setKV(String key, long longValue) {
        setKV(key, String.valueOf(longValue));
    }

    /**
     * Every overload ends here, so the map never holds null values.
     */
    public void setKV(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        dataMap.put(key, value);
    }


    /**
     * Overwrites the "i" value set by setDeviceId and always sends empty "ssn" and "ai".
     */
    public void setLocalId() {
        String ssn = "";
        String ai = "";
        String idfa = null;
        try {
            idfa = SdkSession.getInstance().getAdid();
        } catch (Exception e) {
            // leave the ids empty
        }
        setKV("i", idfa);
        setKV("ssn", ssn);
        setKV("ai", ai);
    }

    public void setLongLatitude() {
        String[] location = InitRequestApi.getLocation(session.getAppContext());
        String lng = null;
        String lat = null;
        // Index 0 is taken as longitude and index 1 as latitude; a null or shorter array leaves
        // both as "".
        if (location != null && location.length > 1) {
            lng = location[0];
            lat = location[1];
        }
        setKV("lng", lng);
        setKV("lat", lat);
        setKV("la", InitRequestApi.getCity(session.getAppContext()));

    }


    public void setPassportUrl(String url) {
        reqUrl = url;
        // Only this URL setter also records the bare path in reqUrl.
        this.url = HttpConsts.HOST_PASSPORT + url;
    }

    public void setPayUrl(String url) {
        this.url = HttpConsts.HOST_PAY + url;
    }

    public void setPlatformId() {
        // Replaces the default "pf" value of 1 set in setDefault.
        setKV("pf", session.getPlatformId());
    }


    public void setServerId() {
        GameInfo info = SdkSession.getInstance().getGameInfo();
        String si = null;
        if (info != null) {
            si = info.serverId;
        }
        if (si == null) si = "0";
        setKV("si", si); // serverId
    }

    public void setSourceInfo(boolean isLogin, boolean isPay) {
        SourceInfo sourceInfoEntry = session.getSourceInfoEntry();
        int sourceId = 0;
        if (sourceInfoEntry != null) {
            sourceId = sourceInfoEntry.sourceId;
        }

        // "sid" is added only for login requests, with 0 when no source info exists.
        if (isLogin) setKV("sid", sourceId);
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }


    public void setTokenID() {
        String token = session.getToken();
        // A null or empty token is sent as "".
        setKV("t", token);
        setKV("ui", session.getCurrentUserId());
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
