/*
 * Robolectric tests of AntiheroInfo against a faked device; before each test they set the brand
 * and model, the Android ID, the IMEI and MEID, and one accelerometer. They show what the
 * snapshot, the file-backed checks, the property readers, the stack check and the volume and
 * sensor readers return. They also show how granting READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE
 * changes each answer. Several results depend on keys that are blank strings, so different values
 * overwrite one another under "".
 */
package app.collect.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.collect.json.JsonData;
import app.collect.model.DeviceProfile;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AntiheroInfoTest {
    private static final String PHONE = "android.permission.READ_PHONE_STATE";
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private Application app;
    private TelephonyManager tm;
    private SensorManager sensors;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        // The Build fields are static finals, so they are faked by reflection.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "kiwi");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "K1 Pro");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setImei(0, "864000000000017");
        shadowOf(tm).setMeid("A1000049E1C3F2");
        sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The vendor is set by reflection so the sensor entry reads "type,Bosch", as the snapshot
        // assertion expects.
        ReflectionHelpers.setField(accelerometer, "mVendor", "Bosch");
        shadowOf(sensors).addSensor(accelerometer);
    }

    /**
     * Collects a JSONObject's key names into a set, so assertions can compare keys in any order.
     */
    private static Set<String> keys(JSONObject json) {
        Set<String> keys = new HashSet<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    @Test
    public void snapshotKeepsOnlyWhatTheBlankKeysLeaveAndFlagsTheDeviceIds() throws Exception {
        // With the phone permission granted, the snapshot marks the profile as having read the
        // device ids.
        shadowOf(app).grantPermissions(PHONE);
        DeviceProfile profile = new DeviceProfile();
        long before = System.currentTimeMillis();
        JSONObject snapshot = AntiheroInfo.createAntiheroJsonObject(app, profile);

        assertTrue(profile.hasDeviceIds);
        // every key but "cc" and "dd" is blank here, so the last value written under "" (the sensor list) stays
        assertEquals(new HashSet<>(Arrays.asList("", "cc", "dd")), keys(snapshot));
        // Only one sensor is registered, so the array holds a single entry: its type constant and
        // vendor joined by a comma.
        assertEquals(new JSONArray().put(Sensor.TYPE_ACCELEROMETER + ",Bosch").toString(), snapshot.get("").toString());
        // cc holds the capture time in epoch milliseconds, so it must fall between the clock
        // readings taken before and after the call.
        assertTrue(snapshot.getLong("cc") >= before && snapshot.getLong("cc") <= System.currentTimeMillis());
        assertEquals(TimeZone.getDefault().getID(), snapshot.getJSONObject("dd").getString("timeZone"));

        // The same profile object is reused; once the permission is denied, the flag goes back to
        // false, so it reflects only the latest call.
        shadowOf(app).denyPermissions(PHONE);
        AntiheroInfo.createAntiheroJsonObject(app, profile);
        assertFalse(profile.hasDeviceIds);
    }

    @Test
    public void fileChecksFollowThePermissionsAndStopAtTheBlankKey() {
        String sdk = app.getFilesDir().getPath() + File.separator + "sdk";
        // Without the phone permission, the IMEI check returns -2.
        assertEquals(-2, AntiheroInfo.checkImeiState(app, sdk, false));
        shadowOf(app).grantPermissions(PHONE);
        // With the phone permission but no storage permission, all three file-backed calls return
        // -1.
        assertEquals(-1, AntiheroInfo.checkImeiState(app, sdk, true));
        assertEquals(-1, AntiheroInfo.checkBrandModelState(app, sdk, true));
        assertEquals(-1, AntiheroInfo.getOrCreateUuid(app, sdk, true));

        // the codec refuses the blank key: nothing is stored
        shadowOf(app).grantPermissions(STORAGE);
        // After storage is granted, the two checks return -2, the UUID call still returns -1, and
        // the sdk directory is never created.
        assertEquals(-2, AntiheroInfo.checkImeiState(app, sdk, true));
        assertEquals(-2, AntiheroInfo.checkBrandModelState(app, sdk, true));
        assertEquals(-1, AntiheroInfo.getOrCreateUuid(app, sdk, true));
        assertFalse(new File(sdk).exists());
    }

    @Test
    public void propertiesAndStackCheckReadTheDevice() {
        // System properties are faked through the Robolectric shadow; a property that is not set
        // reads back as an empty string.
        ShadowSystemProperties.override("ro.debuggable", "1");
        ShadowSystemProperties.override("persist.collector.mode", "field");
        assertEquals("1", AntiheroInfo.getDebuggable());
        assertEquals("field", AntiheroInfo.getSystemProperty("persist.collector.mode"));
        assertEquals("", AntiheroInfo.getSystemProperty("persist.collector.absent"));
        // the compared class and method names are blank, so no frame matches
        assertEquals(0, AntiheroInfo.checkStackTrace());
    }

    @Test
    public void volumesAndGravityLandUnderTheBlankKey() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The alarm stream is set to 3; because the volume keys are blank, the JsonData ends up
        // with a single entry, which holds 3.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        JsonData volumes = new JsonData();
        AntiheroInfo.putVolumeInfo(app, volumes);
        assertEquals(1, volumes.length());
        assertEquals(3, volumes.getInt(""));

        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        shadowSensors.addSensor(gravity);
        JSONObject values = new JSONObject();
        // putSensorValues runs on its own thread, so the test can wait for its listener to
        // register and then feed it one event.
        Thread reader = new Thread(() -> AntiheroInfo.putSensorValues(app, values));
        reader.start();
        // Polls every 5 ms; the isAlive check ends the wait if the reader finishes without
        // registering.
        while (shadowSensors.getListeners().isEmpty() && reader.isAlive()) {
            Thread.sleep(5);
        }
        shadowSensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(gravity).setValues(new float[]{0.5f, -0.25f, 9.75f}).build());
        reader.join();
        // Of the three gravity values, only the z value, 9.75, is left under the blank key.
        assertEquals(9.75, values.getDouble(""), 0.0001);
    }
}
