package com.ak.torch.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Wall-clock time in milliseconds, date formatting and the video listeners' time unit.
 */
public final class TimeUtil {
    private TimeUtil() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Today's date in the given pattern, e.g. "yyyyMMdd". */
    public static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * A player position or duration in the unit the video listeners get. Players report
     * milliseconds, so the value passes unchanged.
     */
    public static int toMillis(int position) {
        return position;
    }
}
