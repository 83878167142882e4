/*
 * Stand-in for the ad network's Android SDK (com.bytedance.sdk.openadsdk), written from the
 * wrappers in com.ak.torch.plcsjsdk: the entry point. init keeps the config; the manager hands
 * out loaders that build ads from each request.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public final class TTAdSdk {

    private static TTAdConfig config;

    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new AdNativeImpl(context);
        }

        @Override
        public void requestPermissionIfNecessary(Context context) {
            // The stand-in reads nothing that needs a permission.
        }
    };

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        if (context == null || adConfig == null || TextUtils.isEmpty(adConfig.appId)) {
            throw new IllegalArgumentException("init needs a context and an app id");
        }
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static boolean isInitialized() {
        return config != null;
    }
}
