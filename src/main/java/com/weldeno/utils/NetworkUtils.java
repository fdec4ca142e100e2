/*
 * Connectivity helpers built on the active NetworkInfo, plus a signer that adds an sn field to
 * request parameters using the app key held by SdkSession.
 */
package com.weldeno.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldeno.local.SdkSession;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NetworkUtils {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    // New map with the params plus "sn", signed like HttpClient/MuuRequest: upper-case MD5 of the
    // key-sorted "k=v&k=v" string followed by the app key.
    public static Map<String, String> getBodyParameter(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Keys sort in String natural order, so upper-case letters come before lower-case:
        // {"b":"2","A":"1"} gives "A=1&b=2".
        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys);
        for (int i = 0; i < keys.length; i++) {
            if (i != 0) {
                sb.append("&");
            }
            // Values are appended without encoding, and a null value appears as the text "null".
            sb.append(keys[i]).append("=").append(params.get(keys[i]));
        }
        // The app key is appended with no separator: "A=1&b=2" with key K is hashed as "A=1&b=2K",
        // and the hex digest is then upper-cased.
        String sn = CryptionUtil.encodeMd5(sb.toString() + SdkSession.getInstance().getAppKey())
                .toUpperCase(Locale.ENGLISH);
        // The caller's map is copied and left unchanged. An existing "sn" entry is part of the
        // signed string and is then overwritten.
        Map<String, String> result = new HashMap<>(params);
        result.put("sn", sn);
        return result;
    }
}
