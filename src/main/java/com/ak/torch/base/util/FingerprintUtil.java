package com.ak.torch.base.util;

import android.os.Build;

import com.ak.torch.base.crypto.AdIdHashUtil;

/**
 * A device fingerprint: the hash of the build fingerprint and the Android id.
 */
public final class FingerprintUtil {
    private static volatile String sFingerprint = "";

    private FingerprintUtil() {
    }

    public static void init() {
        try {
            sFingerprint = AdIdHashUtil.hash(Build.FINGERPRINT + DeviceInfo.getAndroidId());
        } catch (Throwable e) {
            sFingerprint = "";
        }
    }

    /** Empty until init has computed it. */
    public static String getFingerprint() {
        return sFingerprint;
    }
}
