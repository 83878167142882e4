package com.ak.torch.base.util;

import com.ak.torch.base.crypto.AdIdHashUtil;

/**
 * Builds the stable key under which an ad is stored in the data center.
 */
public final class EncodeUtil {
    private EncodeUtil() {
    }

    /** The same source id, text and action type always give the same key. */
    public static String encode(int adSourceId, String text, int actionType) {
        return AdIdHashUtil.hash(adSourceId + "_" + text + "_" + actionType);
    }
}
