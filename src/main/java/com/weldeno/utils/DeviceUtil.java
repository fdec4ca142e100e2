/*
 * Static readers for device and network identifiers: a timestamp, the operator name, a MAC address
 * from three sources, the advertising id and the Android id. Every reader except getAndroidId
 * catches its own exceptions and returns an empty string when its source is missing or unreadable.
 * An empty result therefore means only that this particular source gave nothing.
 */
package com.weldeno.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;

public class DeviceUtil {

    // Returned by WifiInfo.getMacAddress() on Android 6.0+ instead of the real address.
    private static final String FAKE_MAC = "02:00:00:00:00:00";

    /**
     * Seconds since the epoch as a decimal string. Integer division drops the milliseconds, so
     * 12345 ms gives "12".
     */
    public static String getUnixTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Any failure, including a null TelephonyManager, is caught and gives an empty string.
     */
    public static String getOperators(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWifiInfoMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            String mac = info.getMacAddress();
            // A null address and the placeholder both count as no address.
            return mac == null || FAKE_MAC.equals(mac) ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWlan0InterfaceMac() {
        try {
            // Looks up the interface named wlan0 and reads its hardware address. A missing
            // interface or an empty address gives an empty string.
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            if (ni == null) {
                return "";
            }
            byte[] address = ni.getHardwareAddress();
            if (address == null || address.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < address.length; i++) {
                if (i != 0) {
                    sb.append(":");
                }
                // Each byte is masked to 0..255 and printed as two lowercase hex digits, and the
                // pairs are joined by colons. Bytes {0x0a, 0xff} give "0a:ff".
                sb.append(String.format("%02x", address[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the sysfs address file for the interface through readFirstLine, so a missing file
     * gives an empty string.
     */
    public static String getWlan0FileMac() {
        return readFirstLine("/sys/class/net/wlan0/address");
    }

    public static String getEth0FileMac() {
        return readFirstLine("/sys/class/net/eth0/address");
    }

    public static String getAdid(Context context) {
        // Blocks, so it runs on a worker thread; without Google Play services there is no id.
        try {
            // Every exception is caught and logged, and the caller gets an empty string.
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            LogUtil.errorLog("getAdid:" + e);
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // Not wrapped in try/catch; the platform value is returned unchanged and is null when the
        // setting is absent.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Only the first line is read and trimmed. An empty file gives an empty string, and any error
     * is swallowed.
     */
    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
