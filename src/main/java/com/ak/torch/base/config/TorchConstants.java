package com.ak.torch.base.config;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The int values the SDK's public methods take and return.
 */
public final class TorchConstants {

    private TorchConstants() {
    }

    /**
     * 展示类型: 10 large image, 11 small image, 12 three images, 13 video
     */
    @IntDef({10, 11, 12, 13})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowType {
    }

    /**
     * 点击行为: 0 none, 1 in-app landing page, 2 app download, 3 external browser
     */
    @IntDef({0, 1, 2, 3})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {
    }

    /**
     * 下载状态: -1 not a download ad, 0 not started, 1 downloading, 2 paused, 3 downloaded,
     * 4 failed, 6 installed, 7 installed in an older version
     */
    @IntDef({-1, 0, 1, 2, 3, 4, 6, 7})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DownloadStatus {
    }

    /**
     * 屏蔽等级: 0 nothing withheld, 1 no phone state, 2 no location and no device ids
     */
    @IntDef({0, 1, 2})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShieldLevel {
    }

    /**
     * 网络类型: 1 other, 2 2G, 3 3G, 4 Wi-Fi, 5 4G, 6 5G
     */
    @IntDef({1, 2, 3, 4, 5, 6})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetType {
    }
}
