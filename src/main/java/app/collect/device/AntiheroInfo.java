package app.collect.device;

import app.collect.json.JsonData;
import app.collect.model.DeviceProfile;
import app.util.Codec;
import app.util.DeviceCollector;
import app.util.FileUtils;
import app.util.LogUtils;
import app.util.PermissionUtils;
import app.util.StringUtils;
import app.sdk.core.util.BatteryUtil;
import app.sdk.core.util.DeviceIds;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.qihoo.sdk.qhdeviceid.QHDevice;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class AntiheroInfo {


    public static final String imeiFileName = "" + File.separator + "";
    public static final String brandModelFileName = "" + File.separator + "";
    public static final String uuidFileName =  "" + File.separator + "";

    public static int checkImeiState(Context context, String sdkPath, boolean checkSdPermission) {
        try {
            if (!PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                return -2;
            }
            String imei = DeviceIds.getImei(context);
            if (TextUtils.isEmpty(imei)) {
                return -2;
            }
            if (checkSdPermission && !PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                return -1;
            }
            String fileName = sdkPath + File.separator + imeiFileName;

            String readFromFile = FileUtils.readFile(fileName);
            if (TextUtils.isEmpty(readFromFile)) {
                FileUtils.writeFile(fileName, Codec.encode(imei, ""));
                return 0;
            }

            String decodeValue = Codec.decode(readFromFile, "");
            return decodeValue.equals(imei) ? 1 : 2;
        } catch (Throwable th) {
            LogUtils.error(th, th.toString());
            return -2;
        }
    }

    public static String getDebuggable() {
        try {
            return getSystemProperty("ro.debuggable");
        } catch (Throwable th) {
            LogUtils.error(th, th.toString());
            return "0";
        }
    }

    public static String getSystemProperty(String name) {
        try {
            Class<?> clazz = Context.class.getClassLoader().loadClass("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            method.setAccessible(true);
            return (String) method.invoke(clazz, name);
        } catch (Exception e) {
            LogUtils.error(e, e.toString());
            return null;
        }
    }

    public static JSONObject createAntiheroJsonObject(Context context, DeviceProfile deviceInfo) {
        JsonData data = new JsonData();
        try{
            int simmState = 0;
            String simmOper = "";
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    simmState = telephonyManager.getSimState();
                    simmOper = telephonyManager.getSimOperator();
                }
            } catch (SecurityException e) {
                LogUtils.error(e, e.toString());
            } catch (Exception e) {
                LogUtils.error(e, e.toString());
            }
            String sn = "";
            try {
                sn = DeviceIds.getSn(context);
            }catch (Exception e){
                LogUtils.error(e,e.toString());
            }

            int battery = BatteryUtil.getBatteryStatus(context);
            long currentTime = System.currentTimeMillis();
            long uptime = SystemClock.elapsedRealtime();
            String fingerprint = Build.FINGERPRINT;
            int netType = DeviceIds.getNetworkType(context);
            int power = 0;
            int batteryScale = -1;
            int batteryLevel = -1;
            try {
                Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
                if (isCharging) {
                    int chargePlug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                    boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
                    boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

                    if (usbCharge) {
                        power = 1;
                    } else if (acCharge) {
                        power = 2;
                    }
                }
                try {
                    batteryLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    batteryScale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                } catch (Throwable th) {
                    LogUtils.error(th, th.toString());
                }
            } catch (Throwable th) {
                LogUtils.error(th, th.toString());
            }

            data.put("", simmState);
            if (!TextUtils.isEmpty(simmOper)) {
                data.put("", simmOper);
            }

            data.put("", battery);

            data.put("", currentTime - uptime);

            if (!TextUtils.isEmpty(fingerprint)) {
                data.put("", fingerprint);
            }

            data.put("", netType);

            data.put("", batteryLevel + "/" + batteryScale);
            data.put("", power);

            JSONObject sensorInfo = new JSONObject();

            sensorInfo.put("", checkStackTrace());
            data.put("", sensorInfo);

            ArrayList<String> imeis = DeviceCollector.getImeiList(context);
            String serno = DeviceIds.getSerialNumber(context);
            if (imeis.isEmpty()) {
                imeis = DeviceCollector.getImeiList(context);
            }
            String meid = QHDevice.getDeviceId(context, 20);
            if(!TextUtils.isEmpty(meid)){
                if(imeis.isEmpty())
                {
                    Log.d("holmes","getIMEIAndMEID_m1 = 2");
                    imeis  = DeviceCollector.getImeiList(context);
                }
            }

            if (imeis.isEmpty() || TextUtils.isEmpty(meid)) {
                deviceInfo.hasDeviceIds = false;
            } else {
                deviceInfo.hasDeviceIds = true;
            }

            JSONArray imeiJsonArray = new JSONArray();

            if(!imeis.isEmpty()) {
                try {
                    for (String imei : imeis) {
                        if (imei.equals("0") || imei.equals("00000000000000") || imei.equals("000000000000000")) {
                            continue;
                         }
                        String encodedImei = StringUtils.hash(imei);

                        imeiJsonArray.put(encodedImei);
                        LogUtils.debug(null, "", imei);

                    }
                    if (!TextUtils.isEmpty(serno)){
                        data.put("", StringUtils.hash(serno));
                    }else{
                        data.put("", "");
                    }
                    if (!TextUtils.isEmpty(meid)){
                        LogUtils.debug(null, "", meid);
                        imeiJsonArray.put(meid);

                    }else{
                        LogUtils.debug(null, "", "");
                    }

                    data.put("", imeiJsonArray);
                } catch (Throwable th) {
                    LogUtils.error(th, th.toString());
                }
            }else{
                LogUtils.debug(null, "", "");
                if (!TextUtils.isEmpty(serno)){
                    data.put("", StringUtils.hash(serno));
                }else{
                    data.put("", "");
                }
                if (!TextUtils.isEmpty(meid)){
                    LogUtils.debug(null, "", meid);
                    imeiJsonArray.put(meid);

                }else{
                    LogUtils.debug(null, "", "");
                }

                data.put("", imeiJsonArray);
            }

            try {
                String m2Id = QHDevice.getDeviceId(context, QHDevice.a_2.M2);
                ArrayList<String> imeiList = DeviceCollector.getImeiList(context);
                JSONArray imeiArray = null;
                if (imeiList != null && !imeiList.isEmpty()) {
                    imeiArray = new JSONArray(imeiList);
                }
                if (imeiArray == null) {
                    LogUtils.error(null, "abJsonArray m2: null");
                }
                String serno2 = DeviceIds.getSerialNumber(context);
                String sn2 = DeviceIds.getSn(context);
                JSONArray jsonArray = new JSONArray();
                if (imeiArray == null || imeiArray.length() <= 0) {
                    jsonArray.put(StringUtils.hash(serno2 + sn2));
                } else {
                    for (int i = 0; i < imeiArray.length(); i++) {
                        jsonArray.put(StringUtils.hash(imeiArray.getString(i) + serno2 + sn2));
                    }
                }
                if (!TextUtils.isEmpty(m2Id)) {
                    LogUtils.debug(null, "", m2Id);
                    jsonArray.put(m2Id);
                } else {
                    Log.e("holmes", "");
                }
                data.put("", jsonArray);

            } catch (Throwable th) {
                LogUtils.error(th, th.toString());
            }

            data.put("", Build.MODEL);

            data.put("", Build.BOARD);

            data.put("", Build.BRAND);

            data.put("", Build.MANUFACTURER);

            data.put("", Locale.getDefault().getLanguage());


            data.put("", Locale.getDefault().getCountry());


            data.put("", Build.VERSION.SDK_INT);
            data.put("", getDebuggable());

            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                data.put("", dm.widthPixels + "" + dm.heightPixels);
            } catch (Throwable th) {
                LogUtils.error(th, th.toString());
            }

            try {
                String serialNumber = DeviceIds.getSerialNumber(context);
                if (!TextUtils.isEmpty(serialNumber)) {
                    data.put("", StringUtils.hash(serialNumber));
                }
            } catch (Throwable th) {
                LogUtils.error(th, null);
            }

            if (!TextUtils.isEmpty(sn)) {
                data.put("", StringUtils.hash(sn));
            }

            data.put("", 1);

            String antiqid =  QHDevice.getDeviceId(context, 21);
            LogUtils.error(null, "" + antiqid);
            putSensorValues(context, data);
            long createTime = System.currentTimeMillis();
            data.put("", StringUtils.hash(antiqid + createTime));
            data.put("cc", createTime);
            data.put("", DeviceCollector.getContextInfo(context));
            putVolumeInfo(context, data);


            data.put("dd", DeviceCollector.getGlobalInfo());
            data.put("", DeviceCollector.checkEnvironment(context) ? 1 : 0);

            String sdpath = context.getFilesDir().getPath() + File.separator + "sdk";
            data.put("", checkImeiState(context, sdpath, false));
            data.put("", checkBrandModelState(context, sdpath, false));
            data.put("", getOrCreateUuid(context, sdpath, false));

            try {
                Set<?> m2Values = StringUtils.subSet(DeviceCollector.getRawValues(context), 0, 8);
                if (m2Values != null && !m2Values.isEmpty()) {
                    data.put("", new JSONArray(m2Values));
                }
            } catch (Throwable th) {
                LogUtils.error(th, null);
            }

            List<Sensor> sensorList= DeviceCollector.getSensorList(context);

            if (sensorList != null) {
                JSONArray sensorJsonArray = new JSONArray();

                for (Sensor sensor:sensorList){
                    String value = sensor.getType() + "," + sensor.getVendor();
                    sensorJsonArray.put(value);
                }

                data.put("", sensorJsonArray);
            }

        } catch (Throwable th) {
            LogUtils.error(th, null);
        }
        LogUtils.debug (null,"","createAntiheroJsonObject out");
        return data;
    }
    public static JSONObject putVolumeInfo(Context context, JsonData json) {
        try {
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            int curMaxVolume0 = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            int curVolume0 = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            json.put("", curMaxVolume0);
            json.put("", curVolume0);

            int curMaxVolume1 = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
            int curVolume1 = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            json.put("", curMaxVolume1);
            json.put("", curVolume1);

            int curMaxVolume2 = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            int curVolume2 = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
            json.put("", curMaxVolume2);
            json.put("", curVolume2);

            int curMaxVolume3 = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int curVolume3 = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            json.put("", curMaxVolume3);
            json.put("", curVolume3);

            int curMaxVolume4 = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            int curVolume4= mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            json.put("", curMaxVolume4);
            json.put("", curVolume4);
        } catch (Exception e) {
            LogUtils.error(e, e.toString());
        }
        return json;
    }


    @TargetApi(3)
    public static void putSensorValues(final Context context, final JSONObject data) {
        try {
            final Semaphore lock = new Semaphore(0);
            final boolean[] done = new boolean[1];
            final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            final SensorEventListener sensorEventListener = new SensorEventListener() {
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }

                public void onSensorChanged(SensorEvent event) {
                    try {
                        sensorManager.unregisterListener(this);
                        float x = event.values[0];
                        float y = event.values[1];
                        float z = event.values[2];
                        synchronized (done) {
                            if (done[0]) {
                                return;
                            }
                            data.put("", x);
                            data.put("", y);
                            data.put("", z);
                        }
                        lock.release();
                    } catch (Throwable th) {
                        LogUtils.error(th, th.toString());
                    }
                }
            };
            sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
            lock.tryAcquire(1, TimeUnit.SECONDS);
            synchronized (done) {
                done[0] = true;
            }
            sensorManager.unregisterListener(sensorEventListener);
        } catch (Throwable th) {
            LogUtils.error(th, th.toString());
        }
    }

    public static int checkStackTrace() {
        final StringBuilder sb = new StringBuilder();
        try {
            final Semaphore lockSem = new Semaphore(0);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    try {
                        throw new Exception("test");
                    } catch (Exception ex) {
                        StackTraceElement[] stackTrace = ex.getStackTrace();
                        for (StackTraceElement se : stackTrace) {
                            String className = new String(Base64.decode("", 2));
                            String methodName = new String(Base64.decode("", 2));
                            String methodName2 = new String(Base64.decode("", 2));

                            if (se.getClassName().equals(className) && se.getMethodName().equals(methodName)) {
                                sb.append("1");
                            }
                            if (se.getClassName().equals(className) && se.getMethodName().equals(methodName2)) {
                                sb.append("1");
                            }
                        }
                        lockSem.release();
                    }
                }
            });
            if (!lockSem.tryAcquire(100, TimeUnit.MILLISECONDS)) {
                return 0;
            }
            if (sb.length() == 0) {
                sb.append("0");
            }
        } catch (Throwable th) {
            LogUtils.error(th, th.toString());
        }
        return Integer.valueOf(sb.toString());
    }


    public static int checkBrandModelState(Context context, String sdkPath, boolean checkSdPermission) {
        try {
            if (!checkSdPermission || PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                String fileName = sdkPath + File.separator + brandModelFileName;
                String readFromFile = FileUtils.readFile(fileName);
                String brandModel = Build.BRAND + "_" + Build.MODEL;
                if (TextUtils.isEmpty(readFromFile)) {
                    FileUtils.writeFile(fileName, Codec.encode(brandModel, ""));
                    return 0;
                }
                return Codec.decode(readFromFile, "").equals(brandModel) ? 1 : 2;
            }
            return -1;
        } catch (Exception e) {
            LogUtils.error(e, e.toString());
            return -2;
        }
    }

    public static Object getOrCreateUuid(Context context, String sdkPath, boolean checkSdPermission) {
        try {
            if (!checkSdPermission || PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                String path = sdkPath + File.separator + uuidFileName;
                String readFromFile = FileUtils.readFile(path);
                if (TextUtils.isEmpty(readFromFile)) {
                    String uuid = UUID.randomUUID().toString();
                    FileUtils.writeFile(path, Codec.encode(uuid, ""));
                    return uuid;
                }
                return Codec.decode(readFromFile, "");
            }
            return -1;
        } catch (Exception e) {
            LogUtils.error(e, e.toString());
            return -1;
        }
    }
}
