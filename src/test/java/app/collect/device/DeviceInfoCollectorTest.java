/*
 * Robolectric tests of DeviceInfoCollector on a device faked in setUp. The fakes cover build
 * fields and ABIs; secure, system and global settings; phone ids under a granted READ_PHONE_STATE;
 * a sticky battery broadcast; an active Wi-Fi network; three system properties; and one package
 * signature. One test swaps ConfigConstants.CONFIG_JSON to show how filterFields picks field
 * names. Another checks the values collectDeviceInfo records and that its battery receiver keeps
 * updating the same object. The last checks exactly which keys each collector writes when called
 * on its own.
 */
package app.collect.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.sdk.core.collect.config.ConfigConstants;
import app.util.StringUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceInfoCollectorTest {
    /**
     * These are sample ids; the assertions recompute their hashes with StringUtils.hash instead of
     * hard-coding them.
     */
    private static final String IMEI = "864000000000017";
    private static final String IMSI = "460001234567890";
    private Application app;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        // The Build and Build.VERSION fields are static finals, so they are set by reflection.
        ReflectionHelpers.setStaticField(Build.class, "ID", "TQ1A.230205.002");
        ReflectionHelpers.setStaticField(Build.class, "PRODUCT", "kiwi");
        ReflectionHelpers.setStaticField(Build.class, "HOST", "build-7");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "INCREMENTAL", "9431");
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a", "armeabi-v7a"});
        ContentResolver cr = app.getContentResolver();
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // These settings come back as nq24 (lock_pattern_autolock 5), nq10 (screen_off_timeout
        // 30000) and nq23 (accelerometer_rotation 0, read as false).
        Settings.Secure.putInt(cr, "accessibility_enabled", 1);
        Settings.Secure.putInt(cr, "lock_pattern_autolock", 5);
        Settings.System.putInt(cr, "screen_off_timeout", 30000);
        Settings.System.putInt(cr, "accelerometer_rotation", 0);
        Settings.Global.putInt(cr, "adb_enabled", 1);
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setImei(0, IMEI);
        shadowOf(tm).setSubscriberId(IMSI);
        // The broadcast is sticky, so the collector's battery receiver gets it as soon as it
        // registers: level 80 of scale 100, status 2, temperature 315 in tenths of a degree, 4200
        // mV, plugged into USB.
        app.sendStickyBroadcast(battery(80, BatteryManager.BATTERY_PLUGGED_USB));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection so that nq52 reads "WIFI".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        ShadowSystemProperties.override("ro.secure", "1");
        ShadowSystemProperties.override("ro.adb.secure", "0");
        ShadowSystemProperties.override("keyguard.no_require_sim", "true");
        // The package's signature list is replaced, so nq15 can be checked against the hash of
        // Arrays.toString on an equal array.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122")};
    }

    /**
     * Builds a battery-changed intent with fixed scale, status, temperature and voltage; only the
     * level and the plug state vary between calls.
     */
    private static Intent battery(int level, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, 2)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
    }

    private static Set<String> keys(JSONObject json) {
        Set<String> keys = new HashSet<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    /**
     * Builds an expected key set whose order does not matter.
     */
    private static Set<String> set(String... items) {
        return new HashSet<>(Arrays.asList(items));
    }

    @Test
    public void filterFieldsTakesTheExactOneFlagsOfTheFirstMatchingEntry() throws Exception {
        // With the shipped config, the BatteryManager entry selects nq1, nq2 and nq5 in that
        // order, and the TelephonyManager entry does not select nq21.
        assertEquals(Arrays.asList("nq1", "nq2", "nq5"), DeviceInfoCollector.filterFields("class_field", "class", "BatteryManager"));
        assertFalse(DeviceInfoCollector.filterFields("class_field", "class", "TelephonyManager").contains("nq21"));
        // The config is a mutable static, so it is saved here and restored in finally, which keeps
        // later tests on the shipped value.
        String shipped = ConfigConstants.CONFIG_JSON;
        try {
            // Only a flag written exactly as ":1" selects its field, so "nq24:0", "nq47:true" and
            // "nq23: 1" (with its space) are all dropped. Only the first entry for a class is
            // used, so the nq24:1 in the second entry is ignored.
            ConfigConstants.CONFIG_JSON = "{\"class_field\":["
                    + "{\"class\":\"Settings.System.getString\",\"fields\":[\"nq10:1\",\"nq24:0\",\"nq47:true\",\"nq23: 1\"]},"
                    + "{\"class\":\"Settings.System.getString\",\"fields\":[\"nq24:1\"]}]}";
            assertEquals(Arrays.asList("nq10"), DeviceInfoCollector.filterFields("class_field", "class", "Settings.System.getString"));
            // nq10 alone also records nq23 (accelerometer rotation)
            JSONObject json = new JSONObject();
            DeviceInfoCollector.collectSecureSettings(app, json);
            assertEquals(set("nq10", "nq23"), keys(json));
            assertEquals(30000, json.getInt("nq10"));
            // the groups this config lacks select nothing, and the collectors after them still run
            assertTrue(DeviceInfoCollector.filterFields("class_field", "class", "Build").isEmpty());
            // Every other group selects nothing under this config, so the full collection holds
            // exactly the two secure-settings keys.
            assertEquals(set("nq10", "nq23"), keys(DeviceInfoCollector.collectDeviceInfo(app)));
        } finally {
            ConfigConstants.CONFIG_JSON = shipped;
        }
    }

    @Test
    public void collectDeviceInfoRecordsTheDeviceAndFollowsTheBattery() throws Exception {
        JSONObject info = DeviceInfoCollector.collectDeviceInfo(app);

        assertEquals("TQ1A.230205.002", info.getString("nq17"));
        assertEquals("kiwi", info.getString("nq19"));
        assertEquals("build-7", info.getString("nq27"));
        assertEquals("9431", info.getString("nq29"));
        assertEquals("arm64-v8a", info.getString("nq30"));
        assertEquals("armeabi-v7a", info.getString("nq31"));
        assertEquals("a1b2c3d4", info.getString("aid"));
        // The IMSI is stored only as its hash.
        assertEquals(StringUtils.hash(IMSI), info.getString("sid"));
        JSONArray m2 = info.getJSONArray("$m2");
        assertEquals(1, m2.length());
        // $m2 holds one hash of the IMEI, Android ID and IMSI concatenated in that order.
        assertEquals(StringUtils.hash(IMEI + "a1b2c3d4" + IMSI), m2.getString(0));
        // In this setup, nq49 is present but empty.
        assertEquals("", info.getString("nq49"));
        // These values come straight from the sticky intent: scale 100, status 2, temperature 315,
        // voltage 4200 and the USB plug state.
        assertEquals(100, info.getInt("nq22"));
        assertEquals(2, info.getInt("nq2"));
        assertEquals(315, info.getInt("nq3"));
        assertEquals(4200, info.getInt("nq4"));
        assertEquals(BatteryManager.BATTERY_PLUGGED_USB, info.getInt("nq5"));
        // The xhdpi qualifier in @Config gives a density of 2.0 and 320 dpi.
        assertEquals(2.0, info.getDouble("nq6"), 0.001);
        assertEquals(320, info.getInt("nq7"));
        assertTrue(info.getBoolean("nq36"));
        assertTrue(info.getBoolean("nq39"));
        assertTrue(info.getBoolean("nq40"));
        assertFalse(info.getBoolean("nq41"));
        Signature[] signatures = {new Signature("30820122")};
        assertEquals(StringUtils.hash(Arrays.toString(signatures)), info.getString("nq15"));
        assertTrue(info.getBoolean("nq47"));
        assertEquals(30000, info.getInt("nq10"));
        assertFalse(info.getBoolean("nq23"));
        assertEquals(5, info.getInt("nq24"));
        // nq21 is absent because the shipped config does not select it for TelephonyManager.
        assertFalse(info.has("nq21"));

        // the battery receiver keeps writing into the same profile
        app.sendStickyBroadcast(battery(55, 0));
        // The receiver runs on the main looper, so the queue is drained first; after that, the
        // same info object shows level 55 and plug state 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(55, info.getInt("nq1"));
        assertEquals(0, info.getInt("nq5"));
    }

    @Test
    public void eachCollectorWritesItsOwnGroup() throws Exception {
        JSONObject json = new JSONObject();
        DeviceInfoCollector.collectTelephonyInfo(app, json);
        assertEquals(set("$m2", "nq49", "mid", "sid", "aid", "nq50", "nq51", "nq52", "nq22", "nq55",
                "nq2", "nq3", "nq4", "nq5"), keys(json));
        // Index 6 of the nq50 array holds the screen width in dp, which is 360 under the test
        // qualifiers.
        assertEquals(app.getResources().getConfiguration().screenWidthDp, json.getJSONArray("nq50").getInt(6));
        assertEquals(Build.MODEL, json.getString("nq51"));
        assertEquals("WIFI", json.getString("nq52"));

        json = new JSONObject();
        DeviceInfoCollector.collectBuildInfo(json);
        // collectBuildInfo takes no Context and fills exactly these eleven keys.
        assertEquals(set("nq17", "nq18", "nq19", "nq20", "nq25", "nq26", "nq27", "nq28", "nq29", "nq30", "nq31"), keys(json));

        json = new JSONObject();
        DeviceInfoCollector.collectDisplayInfo(app, json);
        assertEquals(set("nq6", "nq7", "nq8", "nq9", "nq11"), keys(json));

        json = new JSONObject();
        DeviceInfoCollector.collectCpuInfo(json);
        DeviceInfoCollector.collectCpuDirInfo(json);
        assertEquals(set("nq32", "nq33"), keys(json));
        // Only the shape of the CPU values is checked: text that mentions processor, and a list
        // that includes cpu0.
        assertTrue(json.getString("nq32").contains("processor"));
        assertTrue(json.getJSONArray("nq33").toString().contains("cpu0"));

        json = new JSONObject();
        DeviceInfoCollector.collectGlobalSettings(app, json);
        DeviceInfoCollector.collectSystemProperties(json);
        // Together, the global settings and the system properties give exactly these five keys.
        assertEquals(set("nq36", "nq37", "nq39", "nq40", "nq41"), keys(json));

        json = new JSONObject();
        DeviceInfoCollector.collectPackageSignature(app, json);
        DeviceInfoCollector.collectSecureSettings(app, json);
        // The signature hash and the four secure and system settings make up these five keys.
        assertEquals(set("nq15", "nq47", "nq10", "nq23", "nq24"), keys(json));
    }
}
