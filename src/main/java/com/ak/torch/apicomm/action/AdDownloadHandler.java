/*
 * Downloads an ad's app with at most one running download per download id. download() claims the
 * id in a shared set, posts a start event and notification through AppContext.post, and hands the
 * URL to DownloadManager. The download callback calls finish(), which frees the id and then posts
 * the completed or failed event and notification. Status 2 is posted at start; 6 or 7 is posted at
 * the end.
 */
package com.ak.torch.apicomm.action;

import android.text.TextUtils;

import com.ak.torch.apicomm.download.DownloadStateManager;
import com.ak.torch.apicomm.model.AdBean;
import com.ak.torch.apicomm.request.AdFunction;
import com.ak.torch.base.appcontext.AppContext;
import com.ak.torch.base.config.SDKConfig;
import com.ak.torch.base.config.SDKPath;
import com.ak.torch.base.download.cache.DownloadCallback;
import com.ak.torch.base.download.cache.DownloadManager;
import com.ak.torch.base.download.event.DownloadEvent;
import com.ak.torch.base.download.event.DownloadEventData;
import com.ak.torch.base.download.event.DownloadTaskInfo;
import com.ak.torch.base.logging.Logger;
import com.ak.torch.base.notify.DownloadNotificationManager;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads the app of a download ad into the APK cache. Its progress goes out as download events
 * (2 start, 6 completed, 7 failed) and, unless switched off, as a notification.
 */
public final class AdDownloadHandler {
    /**
     * Ids of the downloads in progress, shared by all handler instances. A failed add is how a
     * repeated request is refused.
     */
    private static final Set<String> running = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Created on first use by notifications(), then reused for every later download.
     */
    private static DownloadNotificationManager notificationManager;

    /**
     * Does nothing while the same download runs.
     */
    public void download(AdBean adBean) {
        AdFunction adFun = adBean.getAdFun();
        final String url = adFun.getDownloadUrl();
        final String downloadId = adFun.getDownloadId();
        // An empty URL returns before the id is claimed. running.add both checks and claims the
        // id, so a second request with the same id while the first runs returns here.
        if (TextUtils.isEmpty(url) || !running.add(downloadId)) {
            return;
        }
        // Falls back to the ad's title when the action carries no app name.
        final String appName = TextUtils.isEmpty(adFun.getAction().app_name) ? adFun.getTitle() : adFun.getAction().app_name;
        // The notification id comes from the download id, so start, completion and error for one
        // download update the same notification.
        final int notificationId = downloadId.hashCode();
        final DownloadTaskInfo task = new DownloadTaskInfo(url, adFun.getAdKey(), downloadId, adFun.getAction().app_pkg);
        // The state manager reports the ad's download events once it listens.
        DownloadStateManager.getInstance();
        AppContext.post(new Runnable() {
            @Override
            public void run() {
                DownloadEvent.getInstance().post(new DownloadEventData(task, 2));
                if (notifications() != null) {
                    notifications().showRunning(notificationId, appName);
                }
            }
        });
        Logger.info("download start: " + url);
        // Both callback outcomes end in finish(), which frees the id claimed above.
        DownloadManager.getInstance().download(url, SDKPath.getApkCacheDir(), null, downloadId, new DownloadCallback() {
            @Override
            public void onSuccess(String cacheKey, File downloadedFile) {
                finish(task, 6, null, notificationId, appName);
            }

            @Override
            public void onFailure(String cacheKey, String reason) {
                finish(task, 7, reason, notificationId, appName);
            }
        });
    }

    private static void finish(final DownloadTaskInfo task, final int status, final String reason,
                               final int notificationId, final String appName) {
        // The id is freed before the event is posted, so a retry can start at once, even before
        // listeners hear of the result.
        running.remove(task.getDownloadId());
        AppContext.post(new Runnable() {
            @Override
            public void run() {
                DownloadEventData data = new DownloadEventData(task, status);
                // On success the progress is forced to 100 on both the task and the event. On
                // failure the reason travels as the error message.
                if (status == 6) {
                    task.setProgress(100);
                    data.progress = 100;
                } else {
                    data.errorMsg = reason;
                    Logger.error("download failed: " + task.getUrl() + " " + reason);
                }
                DownloadEvent.getInstance().post(data);
                if (notifications() != null) {
                    if (status == 6) {
                        notifications().showCompletedDelayed(notificationId, appName);
                    } else {
                        notifications().showError(notificationId, appName);
                    }
                }
            }
        });
    }

    /**
     * @return null when the host switched download notifications off
     */
    private static DownloadNotificationManager notifications() {
        // The switch is checked on every call, so turning it off later stops further
        // notifications; the manager already made is kept for reuse.
        if (!SDKConfig.isOpenNotify) {
            return null;
        }
        if (notificationManager == null) {
            notificationManager = new DownloadNotificationManager();
        }
        return notificationManager;
    }
}
