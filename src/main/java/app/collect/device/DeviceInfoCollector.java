package app.collect.device;

import app.sdk.core.util.DeviceIds;
import app.util.LogUtils;
import app.util.StringUtils;
import app.util.DeviceCollector;
import app.sdk.core.util.BatteryUtil;
import app.sdk.core.util.PackageSigns;
import app.sdk.core.util.SystemPropUtil;
import app.sdk.core.util.SettingsUtil;
import app.sdk.core.collect.config.ConfigConstants;
import app.sdk.core.collect.receiver.BatteryReceiver;
import app.sdk.core.collect.device.oaid.OaidFetcher;
import app.sdk.env.info.ServiceLocator;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoCollector {


    // 在配置中找到 attrName 等于 position 的项，返回其 fields 中标记为 1 的字段名
    public static List filterFields(String node, String attrName, String position) {

        List tags = new ArrayList<String>();
        try {
            // The config is parsed again on each call, so every collector reads it fresh.
            JSONObject config = new JSONObject(ConfigConstants.CONFIG_JSON);
            String group = config.optString(node);
            JSONArray entries = new JSONArray(group);

            JSONArray classContent = null;
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                if (entry.optString(attrName).equals(position)) {
                    classContent = entry.optJSONArray("fields");
                    // The first entry whose attribute equals position wins. Later entries with the
                    // same value are ignored.
                    break;
                }
            }

            // classContent stays null when no entry matches, and then no field is selected. Each
            // entry must have the form name:flag, because the code reads the part after the first
            // colon.
            for (int i = 0; classContent != null && i < classContent.length(); i++) {
                String[] field = classContent.getString(i).split(":");
                // Only an exact "1" selects a field. With ["nq17:1", "nq18:0"], only nq17 is
                // returned.
                if (field[1].equals("1")) {
                    tags.add(field[0]);
                }
            }

            return tags;
        } catch (JSONException e) {

        }
        // On a JSONException the list is returned as built so far, which may be partial or empty.
        // An empty list makes every collector skip its group.
        return tags;
    }


    public static JSONObject collectDeviceInfo(Context context) {

        JSONObject deviceInfo = new JSONObject();
        try {

            collectTelephonyInfo(context, deviceInfo);
            registerBatteryReceiver(context, deviceInfo);
            collectBuildInfo(deviceInfo);
            collectCpuInfo(deviceInfo);
            collectCpuDirInfo(deviceInfo);
            collectDisplayInfo(context, deviceInfo);
            collectGlobalSettings(context, deviceInfo);
            collectSystemProperties(deviceInfo);
            collectPackageSignature(context, deviceInfo);
            collectSecureSettings(context, deviceInfo);

        } catch (Throwable e) {

            e.printStackTrace();
        }

        LogUtils.log(null, "%s", "collectDeviceInfo out");
        return deviceInfo;
    }

    /**
     * 电池注册
     *
     * @param context
     * @param deviceInfo
     */
    public static void registerBatteryReceiver(Context context, JSONObject deviceInfo) {
        List tags = filterFields("class_field", "class", "BatteryManager");
        if (tags.size() > 0) {
            // The receiver is given deviceInfo itself, so it can write into the same object this
            // method returns.
            BatteryReceiver batteryReceiver = new BatteryReceiver(tags, deviceInfo);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            context.registerReceiver(batteryReceiver, filter);
        }
    }

    /**
     * 设备信息
     *
     * @param deviceInfo
     */
    public static void collectBuildInfo(JSONObject deviceInfo) {

        List tags = filterFields("class_field", "class", "Build");
        try {
            if (tags.size() > 0) {
                Iterator iterator = tags.iterator();
                while (iterator.hasNext()) {

                    String tag = (String) iterator.next();
                    // Tags without a case here are ignored, so the config can name fields this
                    // build does not know.
                    switch (tag) {
                        case "nq17":
                            deviceInfo.put("nq17", Build.ID);
                            break;
                        case "nq18":
                            deviceInfo.put("nq18", Build.DISPLAY);
                            break;
                        case "nq19":
                            deviceInfo.put("nq19", Build.PRODUCT);
                            break;
                        case "nq20":
                            deviceInfo.put("nq20", Build.DEVICE);
                            break;
                        case "nq25":
                            deviceInfo.put("nq25", Build.TYPE);
                            break;
                        case "nq26":
                            deviceInfo.put("nq26", Build.TAGS);
                            break;
                        case "nq27":
                            deviceInfo.put("nq27", Build.HOST);
                            break;
                        case "nq28":
                            deviceInfo.put("nq28", Build.VERSION.CODENAME);
                            break;
                        case "nq29":
                            deviceInfo.put("nq29", Build.VERSION.INCREMENTAL);
                            break;
                        case "nq30":
                            // SUPPORTED_ABIS exists only from API 21, so nq30 is absent on older
                            // devices.
                            if (Build.VERSION.SDK_INT >= 21) {
                                deviceInfo.put("nq30", Build.SUPPORTED_ABIS[0]);
                            }
                            break;
                        case "nq31":
                            // 仅支持一种 ABI 的设备没有第二项
                            if (Build.VERSION.SDK_INT >= 21 && Build.SUPPORTED_ABIS.length > 1) {
                                deviceInfo.put("nq31", Build.SUPPORTED_ABIS[1]);
                            }
                            break;
                    }
                }
            }
        } catch (JSONException e) {

        }


    }

    /**
     * 屏幕密度
     *
     * @param context
     * @param deviceInfo
     */
    public static void collectDisplayInfo(Context context, JSONObject deviceInfo) {
        List tags = filterFields("class_field", "class", "DisplayMetrics");
        if (tags.size() > 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            try {
                Iterator iterator = tags.iterator();
                while (iterator.hasNext()) {
                    String tag = (String) iterator.next();
                    switch (tag) {
                        case "nq6":
                            // JSONObject.put throws JSONException for NaN or infinite values,
                            // which would skip the remaining display tags.
                            deviceInfo.put("nq6", dm.density);
                            break;
                        case "nq7":
                            deviceInfo.put("nq7", dm.densityDpi);
                            break;
                        case "nq8":
                            deviceInfo.put("nq8", dm.xdpi);
                            break;
                        case "nq9":
                            deviceInfo.put("nq9", dm.ydpi);
                            break;
                        case "nq11":
                            deviceInfo.put("nq11", dm.scaledDensity);
                            break;
                    }
                }
            } catch (JSONException e) {

            }
        }
    }

    /**
     * /sys/devices/system/cpu/ 目录下文件
     *
     * @param deviceInfo
     */
    public static void collectCpuDirInfo(JSONObject deviceInfo) {
        List tags = filterFields("filescpu", "path", "/sys/devices/system/cpu/");
        try {
            if (tags.size() > 0) {
                Iterator iterator = tags.iterator();
                while (iterator.hasNext()) {
                    String tag = (String) iterator.next();
                    switch (tag) {
                        case "nq33":
                            deviceInfo.put("nq33", DeviceIds.getCpuDirInfo());
                            break;
                    }
                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * settings list global命令
     *
     * @param context
     * @param deviceInfo
     */
    public static void collectGlobalSettings(Context context, JSONObject deviceInfo) {

        List tags = filterFields("commands", "command", "settings list global");
        if (tags.size() > 0) {
            try {
                Iterator iterator = tags.iterator();
                while (iterator.hasNext()) {
                    String tag = (String) iterator.next();
                    switch (tag) {
                        case "nq36":
                            // This value is recorded only from API 17 on. Below that, nq36 is left
                            // out.
                            if (Build.VERSION.SDK_INT >= 17) {
                                deviceInfo.put("nq36", SettingsUtil.getSetting(context, "adb_enabled") == 1);
                            }
                            break;
                        case "nq37":
                            deviceInfo.put("nq37", SettingsUtil.getSettingsList(context));
                            break;
                    }
                }
            } catch (JSONException e) {
                Log.e("holmes", "collectGlobalSettingsInfo JSONException 异常");
                e.printStackTrace();
            } catch (Exception e) {
                Log.e("holmes", "collectGlobalSettingsInfo 反射异常 = " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * /proc/cpuinfo 文件内容
     *
     * @param deviceInfo
     */
    public static void collectCpuInfo(JSONObject deviceInfo) {

        List tags = filterFields("filescpu", "path", "/proc/cpuinfo");

        try {
            if (tags.size() > 0) {
                Iterator iterator = tags.iterator();
                while (iterator.hasNext()) {
                    String tag = (String) iterator.next();
                    switch (tag) {
                        case "nq32":
                            deviceInfo.put("nq32", DeviceIds.getCpuInfo());
                            break;
                    }
                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * package signature
     *
     * @param context
     * @param deviceInfo
     */
    public static void collectPackageSignature(Context context, JSONObject deviceInfo) {
        List tags = filterFields("class_field", "class", "PackageManager");
        try {

            if (tags.size() > 0) {
                Iterator iterator = tags.iterator();
                while (iterator.hasNext()) {
                    String tag = (String) iterator.next();
                    switch (tag) {
                        case "nq15":
                            Signature[] signatures = PackageSigns.getSignatures(context, context.getPackageName());
                            // When no signatures are returned, nq15 is left out. Otherwise the
                            // hash covers the bracketed, comma-separated text of the whole array.
                            if (signatures != null) {
                                deviceInfo.put("nq15", StringUtils.hash(Arrays.toString(signatures)));
                            }
                            break;
                    }
                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * getprop命令
     *
     * @param deviceInfo
     */
    public static void collectSystemProperties(JSONObject deviceInfo) {

        List tags = filterFields("commands", "command", "getprop");

        try {
            if (tags.size() > 0) {
                Iterator iterator = tags.iterator();
                while (iterator.hasNext()) {
                    String tag = (String) iterator.next();
                    switch (tag) {
                        case "nq39":
                            deviceInfo.put("nq39", SystemPropUtil.getProperty("keyguard.no_require_sim", false));
                            break;
                        case "nq40":
                            // If the property is missing, the default 0 makes this false. The same
                            // applies to nq41.
                            deviceInfo.put("nq40", SystemPropUtil.getProperty("ro.secure", 0) == 1);
                            break;
                        case "nq41":
                            deviceInfo.put("nq41", SystemPropUtil.getProperty("ro.adb.secure", 0) == 1);
                            break;
                    }
                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * settings获取
     *
     * @param context
     * @param deviceInfo
     */
    public static void collectSecureSettings(Context context, JSONObject deviceInfo) {
        List tags = filterFields("class_field", "class", "Settings.System.getString");

        try {
            if (tags.size() > 0) {
                Iterator iterator = tags.iterator();
                while (iterator.hasNext()) {
                    String tag = (String) iterator.next();
                    switch (tag) {
                        case "nq47":
                            // A setting value of 1 becomes true. Every other value becomes false.
                            deviceInfo.put("nq47", SettingsUtil.getSetting(context, "accessibility_enabled") == 1);
                            break;
                        case "nq10":
                            deviceInfo.put("nq10", SettingsUtil.getSetting(context, "screen_off_timeout"));
                            // fall through: nq10 同时写入 nq23
                        case "nq23":
                            deviceInfo.put("nq23", SettingsUtil.getSetting(context, "accelerometer_rotation") == 1);
                            break;
                        case "nq24":
                            deviceInfo.put("nq24", SettingsUtil.getSetting(context, "lock_pattern_autolock"));
                            break;
                    }
                }
            }
        } catch (JSONException e) {

        }
    }

    public static void collectTelephonyInfo(Context context, JSONObject deviceInfo)  {

        List tags = filterFields("class_field", "class", "TelephonyManager");
        LogUtils.log(null, "collectTelephonyInfo attrs=%s", tags.toString());
        // The try wraps the whole loop, so one JSONException skips every tag after it. The same
        // holds in each collector below.
        try {
            if (tags.size() > 0) {
                Iterator iterator = tags.iterator();
                while (iterator.hasNext()) {
                    String tag = (String) iterator.next();
                    switch (tag) {
                        case "$m2":
                            String aid = DeviceIds.getAid(context);
                            String sid = DeviceIds.getSid(context);
                            ArrayList idList = DeviceCollector.getImeiList(context);
                            JSONArray ids = new JSONArray();
                            Iterator ite = idList.iterator();
                            while (ite.hasNext()) {
                                // Each id is joined with aid and sid before hashing, so the same
                                // id gives a different hash when aid or sid differ. For example,
                                // ids "x" and "y" with aid "a" and sid "s" hash "xas" and "yas". A
                                // null aid or sid is joined as the text "null".
                                ids.put(StringUtils.hash((String) ite.next() + aid + sid));
                            }
                            deviceInfo.put("$m2", ids);
                            break;
                        case "nq49":
                            LogUtils.log(null, "%s", "oadi nq49");
                            String oaid = "";
                            // At API 23 and below nq49 is always the empty string and no fetch is
                            // tried.
                            if (Build.VERSION.SDK_INT <= 23) {
                                deviceInfo.put("nq49", oaid);
                            } else {
                                OaidFetcher oaidFetcher = new OaidFetcher(context);
                                try {
                                    // The fetch is given 6 seconds. Any Throwable leaves oaid as
                                    // the empty string instead of aborting the other tags.
                                    oaid = oaidFetcher.fetch(6, TimeUnit.SECONDS);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    Log.e("holmes", "oaid 获取失败!");
                                }

                                LogUtils.log(null, "m_oaid =%s", oaid);
                                // A null or empty result is stored as "", so nq49 is present
                                // whenever its tag is selected.
                                if (!TextUtils.isEmpty(oaid)) {
                                    deviceInfo.put("nq49", oaid);
                                } else {
                                    deviceInfo.put("nq49", "");
                                }
                            }
                            break;
                        case "mid":
                            // mid and sid are stored only as hashes, while aid is stored as
                            // returned.
                            deviceInfo.put("mid", StringUtils.hash(DeviceIds.getMid()));
                            break;
                        case "sid":
                            deviceInfo.put("sid", StringUtils.hash(DeviceIds.getSid(context)));
                            break;
                        case "aid":
                            deviceInfo.put("aid", DeviceIds.getAid(context));
                            break;

                        case "nq50":
                            ArrayList configList = ServiceLocator.get(context).getConfig().getValues();
                            JSONArray configs = new JSONArray();
                            // The list order is kept in the JSON array.
                            for (int i = 0; i < configList.size(); i++) {
                                configs.put(configList.get(i));
                            }
                            deviceInfo.put("nq50", configs);

                            break;
                        case "nq51":
                            deviceInfo.put("nq51", ServiceLocator.get(context).getDevice().getInfo().getName());
                            break;
                        case "nq52":
                            deviceInfo.put("nq52", ServiceLocator.get(context).getNetwork().getInfo());
                            break;
                        // nq21 is accepted as a tag but writes nothing.
                        case "nq21":
                            break;
                        case "nq22":
                            deviceInfo.put("nq22", BatteryUtil.getBatteryScale(context));
                            break;
                        case "nq55":
                            deviceInfo.put("nq55", ServiceLocator.get(context).getStatus());
                            break;
                        case "nq2":
                            deviceInfo.put("nq2", BatteryUtil.getBatteryStatus(context));
                            break;
                        case "nq3":
                            deviceInfo.put("nq3", BatteryUtil.getBatteryTemperature(context));
                            break;
                        case "nq4":
                            deviceInfo.put("nq4", BatteryUtil.getBatteryVoltage(context));
                            break;
                        case "nq5":
                            deviceInfo.put("nq5", BatteryUtil.getBatteryPlugged(context));
                            break;
                    }
                }
            }
        } catch (JSONException e) {

        }
    }
}
