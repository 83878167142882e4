/*
 * Stand-in for the device-id SDK (com.qihoo.sdk.qhdeviceid), which can't be had here: only the
 * members the collector calls. Kind 20 gives the MEID the phone reports; every other kind gives an
 * id derived from the Android id and the kind.
 */
package com.qihoo.sdk.qhdeviceid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class QHDevice {
    private static final int KIND_MEID = 20;

    private QHDevice() {
    }

    /** Id kinds. */
    public static final class a_2 {
        public static final int M2 = 2;

        private a_2() {
        }
    }

    /** The id of the given kind, or "" when the device does not give it. */
    public static String getDeviceId(Context context, int kind) {
        if (kind == KIND_MEID) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String meid = tm == null || Build.VERSION.SDK_INT < 26 ? null : tm.getMeid();
                return meid == null ? "" : meid;
            } catch (SecurityException e) {
                return "";
            }
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            return "";
        }
        return UUID.nameUUIDFromBytes((kind + ":" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
