/*
 * Builds the key-value body and URL for a request to the SDK backend. The constructor fills
 * defaults from the SdkSession singleton: platform, app ID, SDK version, timestamp, source user
 * and locale language. The set* methods add further groups of fields on demand. Every value passes
 * through setKV(String, String), which stores null or empty as an empty string, so the map never
 * holds null values and a later call with the same key overwrites the earlier one. getData returns
 * the live map, so later setKV calls still change it.
 */
package com.lanvarel.muuadsdk;

import android.text.TextUtils;

import com.weldeno.local.SdkSession;
import com.weldeno.moduel.game.GameInfo;
import com.weldeno.moduel.init.InitRequestApi;
import com.weldeno.moduel.init.SourceInfo;
import com.weldeno.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class Params {
    private Map<String, String> dataMap;
    private int timeOut = 15000;
    private String url;
    private SdkSession session;

    public Params() {
        this.dataMap = new HashMap<>();
        this.session = SdkSession.getInstance();
        this.setDefault();
    }

    private void setDefault() {
        // pf starts as 1 and is overwritten if setPlatformId is called.
        this.setKV("pf", 1);
        this.setKV("g", this.session.getAppId());
        this.setKV("v", this.session.getSdkVersion());
        this.setKV("ts", DeviceUtil.getUnixTimestamp());
        SourceInfo info = this.session.getSourceInfoEntry();
        if (info != null) {
            this.setKV("cu", info.userId);
        } else {
            // Without source info, cu is sent as 0 rather than empty.
            this.setKV("cu", 0);
        }

        this.setKV("ln", this.session.getAppContext().getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * Removes only sn; this class never sets that key itself.
     */
    public void clearSn() {
        this.dataMap.remove("sn");
    }

    public Map<String, String> getData() {
        return this.dataMap;
    }

    public int getTimeOut() {
        return this.timeOut;
    }

    public String getUrl() {
        return this.url;
    }

    public void setDeviceNo() {
        this.setKV("dn", this.session.getDeviceNo());
    }

    /**
     * Without game info, every field except si is sent empty, and si falls back to "0" as in
     * setServerId. cr carries roleId, while ri carries sdkRoleId.
     */
    public void setGameInfo() {
        GameInfo info = null;
        String serverNumber = null;

        String serverName = null;

        String characterId = null;

        String characterName = null;

        String level = null;

        String serverId = null;

        String roleId = null;

        String sessionId = null;
        if (SdkSession.getInstance().getGameInfo() != null) {
            info = SdkSession.getInstance().getGameInfo();
            serverNumber = info.serverNo;
            serverName = info.serverName;


            characterId = info.roleId;
            characterName = info.roleName;
            level = info.roleLevel;
            serverId = info.serverId;
            roleId = info.sdkRoleId;
            sessionId = info.sdkSessionId;

        }

        this.setKV("ps", serverNumber);
        this.setKV("pn", serverName);
        this.setKV("cr", characterId);
        this.setKV("rn", characterName);
        this.setKV("rl", level);
        this.setKV("ri", roleId);
        this.setKV("si", serverId == null ? "0" : serverId);
        this.setKV("ssid", sessionId);
    }

    public void setKV(String k, int v) {
        this.setKV(k, String.valueOf(v));
    }

    public void setKV(String k, long v) {
        this.setKV(k, String.valueOf(v));
    }

    public void setKV(String k, String v) {
        // TextUtils.isEmpty treats null and "" alike, so both are stored as "".
        this.dataMap.put(k, TextUtils.isEmpty(v) ? "" : v);
    }

    /**
     * If getAdid throws, i stays null and ssn becomes null, so all three keys are stored empty;
     * otherwise i holds the ad ID, ssn is empty and ai is empty.
     */
    public void setLocalId() {
        String i = null;
        String ssn = "";
        String ai = null;
        try {
            i = SdkSession.getInstance().getAdid();
            ai = "";
        } catch (Exception e) {
            // 获取失败时全部置空
            ssn = null;
        }
        this.setKV("i", i);
        this.setKV("ssn", ssn);
        this.setKV("ai", ai);
    }

    public void setLongLatitude() {
        String lng = null;
        String lat = null;
        String[] vs = InitRequestApi.getLocation(session.getAppContext());
        // Needs at least two elements, longitude first and then latitude; otherwise both are sent
        // empty.
        if (vs != null && vs.length > 1) {
            lng = vs[0];
            lat = vs[1];
        }
        this.setKV("lng", lng);
        this.setKV("lat", lat);
        String city = InitRequestApi.getCity(session.getAppContext());
        this.setKV("la", city);
    }

    public void setPassportUrl(String api) {
        this.url = "https://sdk.gateway.example/" + api;
    }

    /**
     * Builds its URL the same way as setPassportUrl: the same base path with api appended.
     */
    public void setPayUrl(String api) {
        this.url = "https://sdk.gateway.example/" + api;
    }

    public void setPlatformId() {
        this.setKV("pf", this.session.getPlatformId());
    }

    public void setServerId() {
        String serverId = null;
        if (SdkSession.getInstance().getGameInfo() != null) {
            serverId = SdkSession.getInstance().getGameInfo().serverId;
        }

        this.setKV("si", serverId == null ? "0" : serverId);
    }

    /**
     * With addSource false nothing is written; otherwise sid is 0 when there is no source info.
     */
    public void setSourceInfo(boolean addSource, boolean addVersion) {
        int sourceId = 0;
        String version = null;
        SourceInfo info = this.session.getSourceInfoEntry();
        if (info != null) {
            version = String.valueOf(info.version);
            sourceId = info.sourceId;
        }
        if (addSource) {
            this.setKV("sid", sourceId);
        }
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setTokenID() {
        this.setKV("t", this.session.getToken());
        this.setKV("ui", this.session.getCurrentUserId());
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
