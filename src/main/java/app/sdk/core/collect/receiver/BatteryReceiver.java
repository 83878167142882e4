package app.sdk.core.collect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import app.util.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the battery tags of a device profile current: on each battery change (and when power is
 * connected) it writes nq1 level, nq2 status, nq3 temperature, nq4 voltage, nq5 plugged and nq22
 * scale, for the tags it was given, into the profile.
 */
public class BatteryReceiver extends BroadcastReceiver {
    private final List tags;
    private final JSONObject deviceInfo;

    public BatteryReceiver(List tags, JSONObject deviceInfo) {
        this.tags = tags;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent battery = Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()) ? intent
                : context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return;
        }
        synchronized (deviceInfo) {
            for (Object tag : tags) {
                String extra = extraOf((String) tag);
                try {
                    if (extra != null && battery.hasExtra(extra)) {
                        deviceInfo.put((String) tag, battery.getIntExtra(extra, -1));
                    }
                } catch (JSONException e) {
                    LogUtils.error(e, e.toString());
                }
            }
        }
    }

    private static String extraOf(String tag) {
        switch (tag) {
            case "nq1":
                return BatteryManager.EXTRA_LEVEL;
            case "nq2":
                return BatteryManager.EXTRA_STATUS;
            case "nq3":
                return BatteryManager.EXTRA_TEMPERATURE;
            case "nq4":
                return BatteryManager.EXTRA_VOLTAGE;
            case "nq5":
                return BatteryManager.EXTRA_PLUGGED;
            case "nq22":
                return BatteryManager.EXTRA_SCALE;
            default:
                return null;
        }
    }
}
