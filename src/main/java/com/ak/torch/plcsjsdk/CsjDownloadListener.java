/*
 * Forwards the SDK's app-download callbacks to a core download listener, tagging each event with
 * the adapter given through setListeners. Start, pause, failure, finish and install events are
 * throttled per kind: a repeat within 1000 ms of the last accepted event of that kind is only
 * logged. Progress events are never throttled. Before setListeners runs, events are still timed
 * and throttled, but nobody receives them. The constructor seeds the tracked-key set with the
 * tracking bean's key.
 */
package com.ak.torch.plcsjsdk;

import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.config.ErrorCode;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.util.AppInfoUtil;
import com.ak.torch.base.util.TimeUtil;
import com.ak.torch.core.services.adplaforms.base.IBaseAdAdapter;
import com.ak.torch.core.services.adplaforms.listener.TorchCoreDownloadListener;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

import java.util.HashSet;
import java.util.Set;

public final class CsjDownloadListener implements TTAppDownloadListener {

    /**
     * Each field holds the time of the last accepted event of its kind. 0 means none yet, so the
     * first event always passes, since the current time minus 0 exceeds 1000.
     */
    private long lastStartTime, lastInstallTime, lastFinishTime,
            lastPauseTime, lastFailTime;

    /**
     * Only the constructor writes to this set, with a single key.
     */
    private Set<String> trackedUrl;

    private TorchCoreDownloadListener listener;

    private IBaseAdAdapter adapter;

    public CsjDownloadListener(TkBean tkBean) {
        lastStartTime = 0;
        lastInstallTime = 0;
        lastFinishTime = 0;
        lastPauseTime = 0;
        lastFailTime = 0;
        trackedUrl = new HashSet<>();
        trackedUrl.add(tkBean.getKey());
    }

    @Override
    public final void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                       String appName) {
        // A current byte count of zero or less is read as a start; any positive count is reported
        // as progress.
        if (currBytes <= 0) {
            long current = TimeUtil.currentTimeMillis();
            // Example: a start at 5000 ms and a repeat at 5600 ms differ by 600, so the repeat is
            // dropped. A repeat at 6100 ms differs by 1100 and is reported. A dropped call leaves
            // lastStartTime unchanged.
            if (current - lastStartTime > 1000) {
                lastStartTime = current;
                if (listener != null) {
                    listener.onDownloadStart(adapter);
                }
            } else {
                Logger.log("onDownloadStart < 1000");
            }
        } else {
            if (listener != null) {
                // Multiplying before dividing keeps integer precision: 1 of 3 bytes gives 33,
                // while dividing first would give 0. 50 of 200 gives 25. A total still unknown (0)
                // gives 0.
                listener.onDownloadProgress(adapter, totalBytes > 0 ? (int) (currBytes * 100 / totalBytes) : 0);
            }
        }
    }

    @Override
    public final void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                       String appName) {
        long current = TimeUtil.currentTimeMillis();
        if (current - lastPauseTime > 1000) {
            // A zero value marks the first pause, and only then is the log line written.
            if (lastPauseTime == 0) {
                Logger.log("onDownloadStart  pausedCallTime ：" + lastPauseTime);
            }
            if (listener != null) {
                // A pause is always reported with the fixed value 3.
                listener.onDownloadPaused(adapter, 3);
            }
            lastPauseTime = current;
        } else {
            Logger.log("onDownloadPaused < 1000");
        }
    }

    @Override
    public final void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                       String appName) {
        long current = TimeUtil.currentTimeMillis();
        if (current - lastFailTime > 1000) {
            if (lastFailTime == 0) {
                Logger.log("onDownloadStart  failedCallTime ：" + lastFailTime);
            }
            if (listener != null) {
                // Failures always use the same error code, and the message carries the app name.
                listener.onDownloadFailed(adapter, ErrorCode.FUN_CSJ_AD_FAILED,
                        "csj_download_error:" + appName);
            }
            lastFailTime = current;
        } else {
            Logger.log("onDownloadFailed < 1000");
        }
    }

    @Override
    public final void onDownloadFinished(long totalBytes, String fileName, String appName) {
        long current = TimeUtil.currentTimeMillis();
        if (current - lastFinishTime > 1000) {
            if (lastFinishTime == 0) {
                Logger.log("onDownloadStart  finishCallTime ：" + lastFinishTime);
            }
            if (listener != null) {
                listener.onDownloadCompleted(adapter);
            }
            lastFinishTime = current;
        } else {
            Logger.log("onDownloadFinished < 1000");
        }
    }

    /**
     * Idle callbacks are ignored.
     */
    @Override
    public final void onIdle() {

    }

    @Override
    public final void onInstalled(String fileName, String appName) {
        long current = TimeUtil.currentTimeMillis();
        if (current - lastInstallTime > 1000) {
            Logger.log(" ReviewTrackingLog ：event  csj sdk onInstalled " + appName);
            if (lastInstallTime == 0) {
                Logger.log("onDownloadStart  installCallTime ：" + lastInstallTime);
            }
            if (listener != null) {
                // The installed package name is read from the downloaded file's name.
                listener.onInstallCompleted(adapter, AppInfoUtil.getApkPackageName(fileName));
            }
            lastInstallTime = current;
        } else {
            Logger.log("onInstalled < 1000");
        }
    }

    /**
     * Events are delivered only after this call, and each one carries this adapter.
     */
    public final void setListeners(TorchCoreDownloadListener listener, IBaseAdAdapter adapter) {
        this.listener = listener;
        this.adapter = adapter;
    }
}
