/*
 * Gathers device, app and network facts for reporting as static getters that turn a missing
 * permission, an absent service or a null platform value into "". getInfo maps the platform data's
 * keys onto these getters. All telephony values go through one helper that catches runtime
 * exceptions. The two interface scans walk NetworkInterface in enumeration order.
 */
package com.quanetra.plugin.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device facts for the game and the analytics. Each getter answers "" (or 0) when the device
 * withholds the value, e.g. for lack of a permission.
 */
public class DeviceUtil {

    /** One device fact by the key the platform data uses. */
    public static String getInfo(Context context, String key) {
        // A null key throws NullPointerException from the string switch; any unknown key,
        // flow_uuid included, gives "". Numeric facts become decimal text, e.g. a 1080-pixel width
        // gives "1080".
        switch (key) {
            case "android_id": return getAndroidID(context);
            case "native_device_id": return telephony(context, TelephonyManager::getDeviceId);
            case "imei": return getIMEI(context);
            case "sim_operator_id": return telephony(context, TelephonyManager::getSimOperator);
            case "phone_productor": return getProduct();
            case "phone_model": return getModel();
            case "network_type": return getNetworkType(context);
            case "memory_total_mb": return String.valueOf(getMemoryTotalMB(context));
            case "gles_version": return getGlesVersion(context);
            case "screen_width": return String.valueOf(getScreenWidthSize(context));
            case "screen_height": return String.valueOf(getScreenHeightSize(context));
            case "app_version_code": return getAppVersionCode(context);
            case "platform": return "android";
            case "mac_address": return getMacByInterface();
            default: return ""; // flow_uuid: the caller's (OUtil)
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static String getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // getLongVersionCode joins versionCodeMajor and versionCode into one long, so version code
        // 42 with no major part gives "42".
        return info == null ? "" : String.valueOf(info.getLongVersionCode());
    }

    private static PackageInfo packageInfo(Context context) {
        // Any failure of the package lookup gives null, which both callers turn into "".
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getCurTime() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe;
        // Locale.US keeps ASCII digits, and the time is in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String getCurLanguage(Context context) {
        // The first locale of the resources' configuration as a BCP 47 tag, e.g. "en-US".
        return context.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
    }

    public static String getSimOperatorName(Activity activity) {
        return telephony(activity, TelephonyManager::getSimOperatorName);
    }

    /** "wifi", "mobile", "other" (another connection) or "none" */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A null active network (none up) and one not yet connected both count as "none".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Any other connection type, such as ethernet, gives "other".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                    : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
        } catch (SecurityException e) {
            return "";
        }
    }

    /** the first IPv4 address that is not the loopback one */
    public static String getPhoneIp() {
        try {
            // The first non-loopback IPv4 address wins, so an IPv6 address is never returned; any
            // exception during the scan gives "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces to read
        }
        return "";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getProduct() {
        return Build.MANUFACTURER;
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getCPUType() {
        // The first listed ABI is the device's preferred one, e.g. "arm64-v8a".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getScreenHeightSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getScreenWidthSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /** true when an su binary is present (a rooted device) */
    public static boolean getRootAhth() {
        // Only these five fixed paths are probed for a file named su; its existence alone counts,
        // and nothing is run.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/su/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static long getMemoryTotalMB(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem is in bytes, and integer division by 1,048,576 floors, e.g. 4,294,967,296 bytes
        // gives 4096.
        return info.totalMem / (1024 * 1024);
    }

    private static String getGlesVersion(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The OpenGL ES version from the device configuration, as text such as "3.2".
        return am.getDeviceConfigurationInfo().getGlEsVersion();
    }

    /** the hardware address of wlan0 (else of the first interface that has one) */
    public static String getMacByInterface() {
        String found = "";
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte is printed as two lowercase hex digits, joined by colons; a
                    // negative byte prints unsigned, so {0x02, -1} gives "02:ff".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                // wlan0 returns at once; otherwise only the first interface with an address is
                // kept, and "" remains when none has one or the scan fails.
                if (ni.getName().equals("wlan0")) {
                    return sb.toString();
                }
                if (found.isEmpty()) {
                    found = sb.toString();
                }
            }
        } catch (Exception e) {
            // no interfaces to read
        }
        return found;
    }

    public static String getIMEI(Context context) {
        return telephony(context, TelephonyManager::getImei);
    }

    public static String getIMSI(Context context) {
        return telephony(context, TelephonyManager::getSubscriberId);
    }

    public static String getPhoneSN(Context context) {
        return telephony(context, TelephonyManager::getSimSerialNumber);
    }

    /**
     * Lets each getter pass a TelephonyManager method reference to the shared helper below.
     */
    private interface TelephonyValue {
        String get(TelephonyManager tm);
    }

    /** a TelephonyManager value, "" when withheld (no permission) or absent */
    private static String telephony(Context context, TelephonyValue value) {
        try {
            // A null manager makes the method reference throw NullPointerException, and a missing
            // phone-state permission throws SecurityException; both are RuntimeExceptions, so
            // either gives "".
            String result = value.get((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            return result == null ? "" : result;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
