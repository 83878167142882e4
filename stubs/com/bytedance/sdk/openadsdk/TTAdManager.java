/*
 * Stand-in for the ad network's Android SDK (com.bytedance.sdk.openadsdk): the manager that
 * TTAdSdk.getAdManager returns.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {

    TTAdNative createAdNative(Context context);

    void requestPermissionIfNecessary(Context context);
}
