/*
 * Reads device identifiers, the active network type and CPU facts, each from one system source.
 * The SIM getters go through telephony(), which gives null without READ_PHONE_STATE, and nonNull
 * turns missing values into "". SecurityException and network lookup failures become "" or -1
 * instead of propagating.
 */
package app.sdk.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.util.DeviceCollector;
import app.util.FileUtils;
import app.util.LogUtils;
import app.util.PermissionUtils;

import java.io.File;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

/** The device's identifiers and the CPU facts the collectors record. Ids the system refuses come back as "". */
@SuppressLint("HardwareIds")
public final class DeviceIds {
    private static final String CPU_DIR = "/sys/devices/system/cpu/";

    private DeviceIds() {
    }

    /** The text of /proc/cpuinfo ("" when unreadable). */
    public static String getCpuInfo() {
        String info = FileUtils.readFile("/proc/cpuinfo");
        return info == null ? "" : info;
    }

    /** The sorted names in /sys/devices/system/cpu/. */
    public static JSONArray getCpuDirInfo() {
        // list() gives null when the directory can't be read, which leaves the array empty.
        String[] names = new File(CPU_DIR).list();
        JSONArray result = new JSONArray();
        if (names != null) {
            // Sorting fixes the order across calls; it is String order, so cpu10 comes before
            // cpu2.
            Arrays.sort(names);
            for (String name : names) {
                result.put(name);
            }
        }
        return result;
    }

    /** Settings.Secure.ANDROID_ID. */
    public static String getAid(Context context) {
        // This id is returned as Settings gives it, without nonNull.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The SIM's subscriber id (IMSI). */
    public static String getSid(Context context) {
        TelephonyManager tm = telephony(context);
        try {
            return tm == null ? "" : nonNull(tm.getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The Wi-Fi MAC address (wlan0) as hex pairs. */
    public static String getMid() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // Each byte becomes two lowercase hex digits joined by colons, e.g. bytes 0x02 and
                // 0xAB give "02:ab".
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.error(e, e.toString());
            return "";
        }
    }

    /** The first IMEI. */
    public static String getImei(Context context) {
        ArrayList<String> imeis = DeviceCollector.getImeiList(context);
        // An empty IMEI list gives "".
        return imeis.isEmpty() ? "" : imeis.get(0);
    }

    /** The SIM's serial number (ICCID). */
    public static String getSn(Context context) {
        TelephonyManager tm = telephony(context);
        try {
            return tm == null ? "" : nonNull(tm.getSimSerialNumber());
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The ConnectivityManager type of the active network, -1 without one. */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // An active network that is not connected counts as none and gives -1.
            return info == null || !info.isConnected() ? -1 : info.getType();
        } catch (SecurityException e) {
            return -1;
        }
    }

    /** The hardware serial number. */
    public static String getSerialNumber(Context context) {
        // From API 26 with READ_PHONE_STATE the serial comes from Build.getSerial(); otherwise, or
        // when that throws, Build.SERIAL is used.
        if (Build.VERSION.SDK_INT >= 26 && PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            try {
                return nonNull(Build.getSerial());
            } catch (SecurityException e) {
                LogUtils.error(e, e.toString());
            }
        }
        return nonNull(Build.SERIAL);
    }

    private static TelephonyManager telephony(Context context) {
        // Without READ_PHONE_STATE no TelephonyManager is returned, so getSid and getSn answer "".
        if (!PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
