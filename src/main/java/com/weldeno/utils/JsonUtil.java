/*
 * Reads fields out of server response objects. Each named getter maps one fixed key onto getString
 * or getInt, which supply the defaults for missing keys. getJsonData and getJsonArrayData pull the
 * "data" payload as an object or an array, and getMapFromJson flattens an object into string
 * pairs. Callers must tell apart null, which most getters return for a null object, and the empty
 * string or 0 that getString and getInt return.
 */
package com.weldeno.utils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * No null check here, because getInt already returns 0 for a null object.
     */
    public static int getStatusCode(JSONObject jsonObject) {
        return getInt(jsonObject, "code");
    }

    public static int getServerVersionCode(JSONObject jsonObject) {
        if (jsonObject == null) {
            return 0;
        }

        return getInt(jsonObject, "version_code");
    }

    /**
     * This returns null for a null object but an empty string when the object lacks "apk_url", so
     * callers have to check for both.
     */
    public static String getGameUpdateUrl(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;

        return getString(jsonObject, "apk_url");
    }

    public static String getGameUpdateContent(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;

        return getString(jsonObject, "version_state");
    }

    public static String getPrivacyPolicy(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        return getString(jsonObject, "fb_privacy");
    }

    public static String getPayUrl(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        return getString(jsonObject, "payment_url");
    }

    public static String getCHB(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        return getString(jsonObject, "chb");
    }

    public static String getSilver(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        return getString(jsonObject, "silver");
    }

    public static String getUserName(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        return getString(jsonObject, "username");
    }

    public static String getUserid(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        return getString(jsonObject, "userid");
    }

    public static String getReturnUser(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        return getString(jsonObject, "username");
    }

    public static String getHintContent(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        return getString(jsonObject, "hint");
    }

    public static String getNotice(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        return getString(jsonObject, "notice");
    }

    public static String getInitCtrl(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        return getString(jsonObject, "ctrl");
    }

    public static String getVCtrl(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        return getString(jsonObject, "v_ctrl");
    }

    public static String getExchangeType(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;

        return getString(jsonObject, "exchange_type");
    }

    public static String getGvCheck(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;

        return getString(jsonObject, "gv_checked");
    }

    public static JSONObject getJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        Object data = jsonObject.opt("data");

        // An empty array under "data" means no object, so it yields null. A missing key, a JSON
        // null or any other value that is not an object also yields null.
        if (data instanceof JSONArray && (((JSONArray) data).length() == 0)) {
            return null;
        }
        return data instanceof JSONObject ? (JSONObject) data : null;
    }

    /**
     * Only a non-empty array counts. An empty array, an object, a missing key or any other value
     * yields null, so callers never get an empty JSONArray back.
     */
    public static JSONArray getJsonArrayData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Object data = jsonObject.opt("data");

        if (data instanceof JSONArray && ((JSONArray) data).length() > 0) {
            return (JSONArray) data;
        }

        return null;
    }

    /**
     * Returns null both for a null object and for one with no keys, never an empty map.
     */
    public static HashMap<String, String> getMapFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        Iterator<String> keys = jsonObject.keys();

        if (!keys.hasNext()) {
            return null;
        }

        HashMap<String, String> map = new HashMap<>();

        while (keys.hasNext()) {
            String key = keys.next();
            // Values go through optString, so a number such as 5 is stored as "5" and a nested
            // object or array as its JSON text.
            map.put(key, getString(jsonObject, key));
        }
        return map;
    }

    /**
     * A null object or a missing "msg" gives an empty string, not null.
     */
    public static String getServerMsg(JSONObject jsonObject) {
        return getString(jsonObject, "msg");
    }

    /**
     * optInt gives 0 when the key is missing or the value can't be read as a number, and it turns
     * numeric strings into ints, so "code":"200" yields 200. A real 0 therefore looks the same as
     * a missing value.
     */
    public static int getInt(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return 0;
        }

        return jsonObject.optInt(key);
    }

    /**
     * The empty-string fallback means a missing key and a key that holds "" give the same result.
     */
    public static String getString(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return "";
        }

        return jsonObject.optString(key, "");
    }
}
