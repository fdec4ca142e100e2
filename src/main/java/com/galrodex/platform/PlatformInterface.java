/*
 * Holds the process-wide state of the Unity bridge: one channel platform instance, the GameObject
 * name that receives callbacks, and a role map filled from game messages. init must run first,
 * because every call into the platform goes through mPlatform, which is null until then and would
 * throw NullPointerException. Results flow back as UnitySendMessage calls to the stored
 * GameObject. The platform reads the role and the manifest config through the static getters.
 */
package com.galrodex.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galrodex.utilities.DodBaseContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Unity 调用的静态入口. Unity hands over its activity and GameObject in init, then makes its calls
 * here; they go to the channel platform (ThirdPlatform), whose results come back to the
 * GameObject through UnitySendMessage. The role data rides on DealMessage 5 and 12.
 */
public class PlatformInterface {
    private static final String PLATFORM_CLASS = "com.galrodex.thirdPlatform.ThirdPlatform";
    // DealMessage 5 (等级) 和 12 (进入游戏) 的 JSON 里带的角色字段
    private static final String[] ROLE_KEYS = {"RoleID", "RoleName", "Level", "RoleCreateTime",
            "AreaID", "AreaName", "VipLv", "RMBVal", "GameUnionName", "RoleJob", "Gender"};

    /**
     * Set only by init; a second init replaces it with a new instance.
     */
    private static IThirdPlatform mPlatform;
    /**
     * Empty until init, so a callback sent before init targets a GameObject with an empty name.
     */
    private static String mGameObject = "";
    /**
     * Merged across messages and never cleared: a key keeps its last value until a later message
     * carries it again.
     */
    private static final Map<String, String> mRole = new HashMap<>();

    // ---------------- Unity -> 平台 ----------------

    /**
     * Creates the channel platform by name and initialises it with the activity. Platform
     * messages go to gameObject.
     */
    public static void init(Activity activity, String gameObject) {
        mGameObject = gameObject;
        try {
            // The class needs a public no-argument constructor. Any reflection failure, including
            // a missing class, a failed cast or a throwing constructor, is rethrown as
            // IllegalStateException naming the class.
            mPlatform = (IThirdPlatform) Class.forName(PLATFORM_CLASS).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no platform " + PLATFORM_CLASS, e);
        }
        // No saved-state Bundle is passed; the platform receives null.
        mPlatform.initWithInstance(activity, null);
    }

    public static int login() {
        return mPlatform.login();
    }

    public static void logout() {
        mPlatform.GameToPlatformLogout();
    }

    public static void pay(String productId, String productName, String productDesc, int productPrice,
                           float exchange, String extension) {
        mPlatform.doSdkPay(productId, productName, productDesc, productPrice, exchange, extension);
    }

    /**
     * For 5 and 12 the message is a JSON object with the role fields that changed (ROLE_KEYS);
     * they are kept before the platform reads them through the getters.
     */
    public static void DealMessage(int type, String message) {
        // Only types 5 and 12 update the role map. Every type is still forwarded to the platform
        // afterwards, even when its JSON fails to parse.
        if (type == 5 || type == 12) {
            try {
                JSONObject json = new JSONObject(message);
                for (String key : ROLE_KEYS) {
                    if (json.has(key)) {
                        // optString turns numbers into text, so a Level of 2 and a Level of "2"
                        // both store "2". Fields absent from the message keep their earlier
                        // values.
                        mRole.put(key, json.optString(key));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mPlatform.DealMessage(type, message);
    }

    public static int exitGame() {
        return mPlatform.exitGame();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPlatform.onActivityResult(requestCode, resultCode, data);
    }

    // ---------------- 平台 -> Unity ----------------

    /** {"userid","token","userName","Device"} to the GameObject's OnLoginSuccess. */
    public static void onLoginSuccess(JSONObject json) {
        DodBaseContext.UnitySendMessage(mGameObject, "OnLoginSuccess", json.toString());
    }

    public static void PlatformToGameLogout() {
        DodBaseContext.UnitySendMessage(mGameObject, "OnLogout", "");
    }

    public static void OnPlatformExit(boolean b) {
        DodBaseContext.UnitySendMessage(mGameObject, "OnExit", String.valueOf(b));
    }

    public static void onPayCancel(int code) {
        DodBaseContext.UnitySendMessage(mGameObject, "OnPayCancel", String.valueOf(code));
    }

    // ---------------- 配置和角色 ----------------

    /** The manifest meta-data value for key, "" when absent. */
    public static String GetDodSdkCfg(String key) {
        return readMetaString(PlatformConfig.GetMetaData(), key);
    }

    /**
     * Never null: "" for a missing bundle or key. Numbers (meta-data such as 1 is kept as an
     * Integer) come back as their text.
     */
    public static String readMetaString(Bundle bundle, String key) {
        Object value = bundle == null ? null : bundle.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Shared by every role getter; a key that was never set gives "" rather than null.
     */
    private static String role(String key) {
        String value = mRole.get(key);
        return value == null ? "" : value;
    }

    public static String getRoleID() { return role("RoleID"); }

    public static String getRoleName() { return role("RoleName"); }

    public static String getLevel() { return role("Level"); }

    public static String getRoleCreateTime() { return role("RoleCreateTime"); }

    public static String getAreaID() { return role("AreaID"); }

    public static String getAreaName() { return role("AreaName"); }

    public static String getVipLv() { return role("VipLv"); }

    public static String getRMBVal() { return role("RMBVal"); }

    public static String getGameUnionName() { return role("GameUnionName"); }

    public static String getRoleJob() { return role("RoleJob"); }

    public static String getGender() { return role("Gender"); }
}
