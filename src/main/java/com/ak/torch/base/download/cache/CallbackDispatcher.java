package com.ak.torch.base.download.cache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class CallbackDispatcher implements DownloadCallback {
    private DownloadManager downloader;

    CallbackDispatcher(DownloadManager downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void onSuccess(String key, File file) {
        List<DownloadCallback> downloadCallbacks = downloader.pendingCallbacks.get(key);
        if (downloadCallbacks != null && downloadCallbacks.size() > 0) {
            List<DownloadCallback> temp = new ArrayList<>(downloadCallbacks);
            for (DownloadCallback callback : temp) {
                callback.onSuccess(key, file);
            }
            downloader.pendingCallbacks.remove(key);
        }
    }

    @Override
    public final void onFailure(String key, String reason) {
        List<DownloadCallback> downloadCallbacks = downloader.pendingCallbacks.get(key);
        if (downloadCallbacks != null && downloadCallbacks.size() > 0) {
            List<DownloadCallback> temp = new ArrayList<>(downloadCallbacks);
            for (DownloadCallback callback : temp) {
                callback.onFailure(key, reason);
            }
            downloader.pendingCallbacks.remove(key);
        }
    }
}
