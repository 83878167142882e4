package app.sdk.core.collect.config;

/** The collector's configuration. */
public final class ConfigConstants {
    private ConfigConstants() {
    }

    /**
     * Which fields each collector records. Groups: "class_field" (keyed by "class"), "filescpu" (by "path"),
     * "commands" (by "command"); each entry's "fields" are "tag:flag" items, and flag "1" selects the tag.
     * Not final: the collectors read it afresh on every call.
     */
    public static String CONFIG_JSON = "{"
            + "\"class_field\":["
            + "{\"class\":\"TelephonyManager\",\"fields\":[\"$m2:1\",\"nq49:1\",\"mid:1\",\"sid:1\",\"aid:1\",\"nq50:1\","
            + "\"nq51:1\",\"nq52:1\",\"nq21:0\",\"nq22:1\",\"nq55:1\",\"nq2:1\",\"nq3:1\",\"nq4:1\",\"nq5:1\"]},"
            + "{\"class\":\"BatteryManager\",\"fields\":[\"nq1:1\",\"nq2:1\",\"nq5:1\"]},"
            + "{\"class\":\"Build\",\"fields\":[\"nq17:1\",\"nq18:1\",\"nq19:1\",\"nq20:1\",\"nq25:1\",\"nq26:1\","
            + "\"nq27:1\",\"nq28:1\",\"nq29:1\",\"nq30:1\",\"nq31:1\"]},"
            + "{\"class\":\"DisplayMetrics\",\"fields\":[\"nq6:1\",\"nq7:1\",\"nq8:1\",\"nq9:1\",\"nq11:1\"]},"
            + "{\"class\":\"PackageManager\",\"fields\":[\"nq15:1\"]},"
            + "{\"class\":\"Settings.System.getString\",\"fields\":[\"nq47:1\",\"nq10:1\",\"nq23:1\",\"nq24:1\"]}],"
            + "\"filescpu\":["
            + "{\"path\":\"/proc/cpuinfo\",\"fields\":[\"nq32:1\"]},"
            + "{\"path\":\"/sys/devices/system/cpu/\",\"fields\":[\"nq33:1\"]}],"
            + "\"commands\":["
            + "{\"command\":\"getprop\",\"fields\":[\"nq39:1\",\"nq40:1\",\"nq41:1\"]},"
            + "{\"command\":\"settings list global\",\"fields\":[\"nq36:1\",\"nq37:1\"]}]"
            + "}";
}
