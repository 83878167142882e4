package com.ak.torch.base.util;

/**
 * One-time setup at SDK init.
 */
public final class SdkInitUtil {
    private SdkInitUtil() {
    }

    /** Reads the connection type once, so the first request finds it cached. */
    public static void init() {
        NetworkUtil.refreshNetworkType();
    }
}
