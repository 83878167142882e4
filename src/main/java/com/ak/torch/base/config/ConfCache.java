/*
 * Wraps one private SharedPreferences file that stores the upload timestamp, the OAID and the
 * device fingerprint; every accessor reopens it through AppContext, so a context must be available
 * there before any call.
 */
package com.ak.torch.base.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.util.FingerprintUtil;
import com.ak.torch.base.util.TimeUtil;

public class ConfCache {
    private static final String CONF_SP_NAME = "_sdk_config";

    private static final String KEY_DEFAULT_CORE = "default_core_switch";
    private static final String KEY_TIME = "last_upload_time";
    private static final String KEY_OAID = "device_oaid";
    private static final String KEY_FP = "finger_print";

    public static SharedPreferences getSDKSp() {
        return AppContext.getContext().getSharedPreferences(CONF_SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Allows an upload once a full day (86,400,000 ms) has passed; with no stored time the default
     * 0 makes this true, and a time saved at 1,000 lets it pass again at 86,401,000.
     */
    public static boolean isCanUpload() {
        long lastTime = getSDKSp().getLong(KEY_TIME, 0);
        if (TimeUtil.currentTimeMillis() - lastTime >= 24 * 60 * 60 * 1000)
            return true;
        else
            return false;
    }

    public static void updateLastUploadTime() {
        SharedPreferences.Editor editor = getSDKSp().edit();
        editor.putLong(KEY_TIME, TimeUtil.currentTimeMillis());
        // commit writes synchronously, so the new time is on disk before this method returns.
        editor.commit();
    }

    public static String getOAID() {
        return getSDKSp().getString(KEY_OAID, null);
    }

    public static void setOAID(String oaid) {
        getSDKSp().edit().putString(KEY_OAID, oaid).commit();
    }

    /**
     * Only a non-empty fingerprint is persisted; if FingerprintUtil yields nothing, an empty
     * string is returned and generation is tried again on the next call.
     */
    public static String getFingerPrintFromSP() {
        SharedPreferences sp = getSDKSp();
        String fp = sp.getString(KEY_FP, "");
        if (TextUtils.isEmpty(fp)) {
            FingerprintUtil.init();
            fp = FingerprintUtil.getFingerprint();
            if (!TextUtils.isEmpty(fp)) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(KEY_FP, fp);
                editor.commit();
            } else {
                return "";
            }
        }
        return fp;
    }

}
