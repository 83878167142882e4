/*
 * Rejects any click that arrives less than 2000 ms after the last accepted one. Only accepted
 * clicks update the timestamp, so a steady burst stays blocked until a gap of 2000 ms appears.
 */
package com.ak.torch.plgdtapi;

import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.util.TimeUtil;

public final class ClickThrottle {
    //防止重复点击
    private long lastClickTime = 0;

    public final boolean isClickAllowed() {
        long currentTimeMillis = TimeUtil.currentTimeMillis();
        if (currentTimeMillis - lastClickTime < 2000) {
            Logger.error("GdtApiNativeAdapterImpl onAdClick intercept plId：");
            return false;
        }
        lastClickTime = currentTimeMillis;
        return true;
    }
}
