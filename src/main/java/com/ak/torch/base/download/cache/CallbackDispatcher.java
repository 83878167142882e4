/*
 * Fans the single result of one download task out to every callback registered under the same key
 * in DownloadManager. It removes the key's callback list while holding the manager's monitor,
 * which download() also holds, so a later request for that key starts a new list. The callbacks
 * are then invoked outside the lock, so they can call back into the manager.
 */
package com.ak.torch.base.download.cache;

import java.io.File;
import java.util.List;

final class CallbackDispatcher implements DownloadCallback {
    private DownloadManager downloader;

    CallbackDispatcher(DownloadManager downloader) {
        this.downloader = downloader;
    }

    /**
     * Takes the key's callbacks out under the lock that download() holds, then calls them outside
     * it.
     */
    @Override
    public final void onSuccess(String key, File file) {
        List<DownloadCallback> downloadCallbacks;
        synchronized (downloader) {
            downloadCallbacks = downloader.pendingCallbacks.remove(key);
        }
        if (downloadCallbacks != null && downloadCallbacks.size() > 0) {
            for (DownloadCallback callback : downloadCallbacks) {
                callback.onSuccess(key, file);
            }
        }
    }

    /**
     * Mirrors onSuccess, passing the failure reason to each waiting callback.
     */
    @Override
    public final void onFailure(String key, String reason) {
        List<DownloadCallback> downloadCallbacks;
        synchronized (downloader) {
            downloadCallbacks = downloader.pendingCallbacks.remove(key);
        }
        if (downloadCallbacks != null && downloadCallbacks.size() > 0) {
            for (DownloadCallback callback : downloadCallbacks) {
                callback.onFailure(key, reason);
            }
        }
    }
}
