/*
 * Runnable that calls the DownloadCallback directly; DownloadPopup posts it when no confirmation
 * is needed.
 */
package com.ak.torch.apicomm.deeplink;

final class DownloadCallbackTask implements Runnable {
    private DownloadPopup popup;
    private DownloadCallback callback;

    DownloadCallbackTask(DownloadPopup downloadPopup, DownloadCallback downloadCallback) {
        this.popup = downloadPopup;
        this.callback = downloadCallback;
    }

    @Override
    public final void run() {
        this.callback.onComplete();
    }
}
