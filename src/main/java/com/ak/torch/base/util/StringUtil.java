package com.ak.torch.base.util;

/**
 * Text helpers for reports.
 */
public final class StringUtil {
    private StringUtil() {
    }

    /** Error text fit for a report: null becomes "", line breaks and tabs become spaces. */
    public static String sanitize(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("[\\r\\n\\t]+", " ").trim();
    }
}
