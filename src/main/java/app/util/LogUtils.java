package app.util;

import android.util.Log;

/** Logging of the device collector. */
public final class LogUtils {
    private static final String TAG = "holmes";

    private LogUtils() {
    }

    public static void error(Throwable th, String msg) {
        Log.e(TAG, String.valueOf(msg), th);
    }

    /** Logs {@code prefix + msg}. */
    public static void debug(Throwable th, String prefix, String msg) {
        Log.d(TAG, prefix + msg, th);
    }

    /** Logs {@code String.format(format, args)} under {@code tag}, or under the collector's tag when it is null. */
    public static void log(Object tag, String format, Object... args) {
        Log.d(tag == null ? TAG : tag.toString(), String.format(format, args));
    }
}
