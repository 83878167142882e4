package com.ak.torch.base.util;

/**
 * The app key handed in by the host.
 */
public final class AppKeyUtil {
    private AppKeyUtil() {
    }

    /** The key without surrounding blanks; null becomes "". */
    public static String parse(String appKey) {
        return appKey == null ? "" : appKey.trim();
    }
}
