// Stand-in for the ad network's Android SDK (com.qq.e.*, plId 6): SDK initialisation.
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

/**
 * Holds the app id the SDK was initialised with. Ads load only after a successful initWith.
 */
public final class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    private Context appContext;
    private String appId;

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean initWith(Context context, String appId) {
        if (context == null || TextUtils.isEmpty(appId)) {
            return false;
        }
        this.appContext = context.getApplicationContext();
        this.appId = appId;
        return true;
    }

    public synchronized boolean isInitialized() {
        return appContext != null && appId != null;
    }
}
