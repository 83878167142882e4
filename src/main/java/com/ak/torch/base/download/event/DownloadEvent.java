package com.ak.torch.base.download.event;

import com.ak.torch.base.event.core.BroadcastEvent;

/**
 * Progress and state changes of APK downloads.
 */
public final class DownloadEvent extends BroadcastEvent {

    private static final DownloadEvent INSTANCE = new DownloadEvent();

    public static DownloadEvent getInstance() {
        return INSTANCE;
    }

    private DownloadEvent() {
    }

    /**
     * Records the download's status for {@link DownloadStatusUtil}, then tells every listener.
     */
    public void post(DownloadEventData data) {
        DownloadStatusUtil.record(data);
        send(data);
    }
}
