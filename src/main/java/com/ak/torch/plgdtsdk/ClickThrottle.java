package com.ak.torch.plgdtsdk;

import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.util.TimeUtil;

/**
 * Lets a click through only if at least two seconds have passed since the last accepted one.
 */
public final class ClickThrottle {
    private long lastClickTime = 0;

    public final boolean tryClick() {
        long now = TimeUtil.currentTimeMillis();
        // lastClickTime starts at 0, so the first click passes. A rejected click does not restart
        // the two-second window.
        if (now - lastClickTime < 2 * 1000) {
            Logger.info("GdtApiNativeAdapterImpl onAdClick intercept plId：");
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
