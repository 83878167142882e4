/*
 * Gathers device and app facts for a fraud-check snapshot: telephony ids gated on
 * READ_PHONE_STATE, package and runtime details as JSON objects, an emulator, root and debugger
 * check, and the sensor list. The methods are independent static reads of the system. getRawValues
 * builds on getImeiList and adds ids from DeviceIds, removing duplicates while keeping first-seen
 * order. A telephony SecurityException is logged and leaves whatever was gathered before it.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Debug;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.sdk.core.util.DeviceIds;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/** Device facts for the anti-fraud snapshot. */
public final class DeviceCollector {
    private DeviceCollector() {
    }

    /** The IMEI of each SIM slot the device reports; empty without READ_PHONE_STATE or when the system refuses. */
    public static ArrayList<String> getImeiList(Context context) {
        ArrayList<String> imeis = new ArrayList<>();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The permission is checked before any id call, so without it the list comes back
            // empty instead of failing.
            if (tm == null || !PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                return imeis;
            }
            // getImei(slot) needs API 26. Older systems give a single id through getDeviceId.
            if (Build.VERSION.SDK_INT >= 26) {
                for (int slot = 0; slot < tm.getPhoneCount(); slot++) {
                    String imei = tm.getImei(slot);
                    // The contains check keeps a repeated IMEI once; for example, two slots that
                    // return the same value give a one-item list. Empty values are skipped.
                    if (!TextUtils.isEmpty(imei) && !imeis.contains(imei)) {
                        imeis.add(imei);
                    }
                }
            } else if (!TextUtils.isEmpty(tm.getDeviceId())) {
                imeis.add(tm.getDeviceId());
            }
        } catch (SecurityException e) {
            LogUtils.error(e, e.toString());
        }
        return imeis;
    }

    /** The app as installed: package, version, install and update times, target SDK. */
    public static JSONObject getContextInfo(Context context) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("package", context.getPackageName());
        // targetSdk is put before the package lookup, so it is present even when that lookup
        // fails.
        info.put("targetSdk", context.getApplicationInfo().targetSdkVersion);
        try {
            // If getPackageInfo throws, the object keeps only package and targetSdk.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("versionName", pi.versionName);
            info.put("versionCode", pi.versionCode);
            info.put("firstInstallTime", pi.firstInstallTime);
            info.put("lastUpdateTime", pi.lastUpdateTime);
        } catch (Exception e) {
            LogUtils.error(e, e.toString());
        }
        return info;
    }

    /** The runtime the process runs in: kernel, architecture, VM, processors, memory, time zone. */
    public static JSONObject getGlobalInfo() throws JSONException {
        JSONObject info = new JSONObject();
        // org.json drops a key whose value is null, so a missing system property leaves its key
        // out.
        info.put("kernel", System.getProperty("os.version"));
        info.put("arch", System.getProperty("os.arch"));
        info.put("vm", System.getProperty("java.vm.version"));
        info.put("processors", Runtime.getRuntime().availableProcessors());
        info.put("maxMemory", Runtime.getRuntime().maxMemory());
        info.put("timeZone", TimeZone.getDefault().getID());
        return info;
    }

    /** True on an emulator, a rooted device (an su binary) or with a debugger attached. */
    public static boolean checkEnvironment(Context context) {
        // String.valueOf guards against a null Build field, which would otherwise throw in
        // startsWith/contains.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String hardware = String.valueOf(Build.HARDWARE);
        // The checks short-circuit: the cheap string tests come first, then the two su file
        // lookups, then the debugger check.
        return fingerprint.startsWith("generic") || hardware.contains("goldfish") || hardware.contains("ranchu")
                || new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()
                || Debug.isDebuggerConnected();
    }

    /** The device's own ids as it gives them: IMEIs, MEID, Android id, serial, SIM serial (blank ones left out). */
    public static Collection<String> getRawValues(Context context) {
        // Seeding a LinkedHashSet with the IMEIs keeps insertion order and drops repeats across
        // sources; an id equal to an IMEI appears only once.
        LinkedHashSet<String> values = new LinkedHashSet<>(getImeiList(context));
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && Build.VERSION.SDK_INT >= 26
                    && PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                // getMeid needs API 26 and may give null, which is removed below.
                values.add(tm.getMeid());
            }
        } catch (SecurityException e) {
            LogUtils.error(e, e.toString());
        }
        values.add(DeviceIds.getAid(context));
        values.add(DeviceIds.getSerialNumber(context));
        values.add(DeviceIds.getSn(context));
        // null and "" are removed once at the end, so no source above has to check for a blank
        // value.
        values.remove(null);
        values.remove("");
        return values;
    }

    public static List<Sensor> getSensorList(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Returns null rather than an empty list when there is no sensor service.
        return sm == null ? null : sm.getSensorList(Sensor.TYPE_ALL);
    }
}
