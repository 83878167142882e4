package app.sdk.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/** Readings of the last battery broadcast (the sticky ACTION_BATTERY_CHANGED); -1 when there is none. */
public final class BatteryUtil {
    private BatteryUtil() {
    }

    public static int getBatteryScale(Context context) {
        return extra(context, BatteryManager.EXTRA_SCALE);
    }

    /** One of BatteryManager.BATTERY_STATUS_*. */
    public static int getBatteryStatus(Context context) {
        return extra(context, BatteryManager.EXTRA_STATUS);
    }

    /** Tenths of a degree Celsius. */
    public static int getBatteryTemperature(Context context) {
        return extra(context, BatteryManager.EXTRA_TEMPERATURE);
    }

    /** Millivolts. */
    public static int getBatteryVoltage(Context context) {
        return extra(context, BatteryManager.EXTRA_VOLTAGE);
    }

    /** One of BatteryManager.BATTERY_PLUGGED_*, 0 on battery. */
    public static int getBatteryPlugged(Context context) {
        return extra(context, BatteryManager.EXTRA_PLUGGED);
    }

    private static int extra(Context context, String name) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? -1 : battery.getIntExtra(name, -1);
    }
}
