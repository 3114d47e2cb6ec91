/*
 * Collects facts about the device, the app and the connection, mostly as strings with "" when a
 * value is missing. getUUID stores its id through PreferenceUtils, so later calls return the same
 * value. getSSID and getSimOperatorName reach the system through MainApplication.getInstance()
 * instead of a passed context, so that instance must exist when they run. Failures are caught and
 * turned into empty or default results rather than thrown.
 */
package com.callato.caibeitv.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.callato.caibeitv.MainApplication;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceInfoUtil {

    /**
     * Preference key under which the install id is stored.
     */
    private static final String KEY_DEVICE_UUID = "device_uuid";

    /**
     * 网络类型：100 WiFi，202 2G，203 3G，204 4G，0 无网络/未知
     */
    public static final String NET_TYPE_NONE = "0";
    public static final String NET_TYPE_WIFI = "100";
    public static final String NET_TYPE_2G = "202";
    public static final String NET_TYPE_3G = "203";
    public static final String NET_TYPE_4G = "204";

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3dp at density 2.75 is 8.25 + 0.5 = 8.75, which truncates
        // to 8.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package gives an empty name rather than an exception.
            return "";
        }
    }

    /**
     * An id for this installation: made once and kept in the app's settings.
     */
    public static synchronized String getUUID() {
        // synchronized so that two first calls cannot each make and store a different id; an empty
        // stored value counts as none.
        String uuid = PreferenceUtils.sharePreference().getString(KEY_DEVICE_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            // Removing the hyphens leaves 32 hex characters.
            uuid = UUID.randomUUID().toString().replace("-", "");
            PreferenceUtils.sharePreference().setString(KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }

    public static String getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No connectivity service, no active network, or a network not yet connected all report
        // NET_TYPE_NONE.
        if (info == null || !info.isConnected()) {
            return NET_TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_TYPE_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Mobile subtypes map to generations, so a connected LTE network gives "204". Subtypes
            // not listed here, and types that are neither WiFi nor mobile, such as Ethernet, give
            // "0" just like no network.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NET_TYPE_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return NET_TYPE_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NET_TYPE_4G;
                default:
                    return NET_TYPE_NONE;
            }
        }
        return NET_TYPE_NONE;
    }

    public static boolean isNetAvailble(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // True only for an active network that reports itself connected.
        return info != null && info.isConnected();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 如 zh-CN
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        if (TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        }
        // With no country the result is the bare language, for example "zh".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * 当前 WiFi 名称
     */
    public static String getSSID() {
        WifiManager wifiManager = (WifiManager) MainApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        // WifiInfo returns names it can decode as UTF-8 wrapped in double quotes; every quote
        // character is removed, including any inside the name.
        return info.getSSID().replace("\"", "");
    }

    /**
     * wlan0 的 MAC 地址
     */
    public static String getNetMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is read, compared ignoring case; without one the
                // result is "".
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X on a byte prints its unsigned two-digit value, so 0xAB gives "AB:"; the
                    // trailing colon is dropped after the loop, giving for example "0A:1B:2C".
                    builder.append(String.format("%02X:", b));
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }
        } catch (Exception e) {
            // Any failure while listing the interfaces gives "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 运营商名称
     */
    public static String getSimOperatorName() {
        TelephonyManager manager = (TelephonyManager) MainApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Returns "" when there is no telephony service or no name is known.
        if (manager == null || manager.getSimOperatorName() == null) {
            return "";
        }
        return manager.getSimOperatorName();
    }
}
