/*
 * Tells the ad SDK which device data it may use, gated on SDKConfig.sAccurateShieldLevel, and
 * supplies fixed location and IMEI values.
 */
package com.ak.torch.plcsjsdk;

import com.ak.torch.base.config.SDKConfig;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTLocation;

public final class CsjCustomController extends TTCustomController {

    @Override
    public final boolean isCanUseLocation() {
        // Levels 0 and 1 allow location, but phone state below needs 0 or less, so level 1 allows
        // location only.
        return SDKConfig.sAccurateShieldLevel < 2;
    }

    @Override
    public final TTLocation getTTLocation() {
        return new TTLocation(0.0, 0.0);
    }

    @Override
    public final boolean isCanUsePhoneState() {
        return SDKConfig.sAccurateShieldLevel <= 0;
    }

    @Override
    public final String getDevImei() {
        return "unknown";
    }

    @Override
    public final boolean isCanUseWifiState() {
        return true;
    }

    @Override
    public final boolean isCanUseWriteExternal() {
        return true;
    }
}
