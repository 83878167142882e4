package com.ak.torch.base.download.event;

/**
 * Payload of {@link DownloadEvent}. Status: 2 start, 3 paused, 4 continued, 5 progress,
 * 6 completed, 7 failed.
 */
public final class DownloadEventData {

    public final DownloadTaskInfo task;
    public final int status;
    public int progress;
    public int errorCode;
    public String errorMsg;

    public DownloadEventData(DownloadTaskInfo task, int status) {
        this.task = task;
        this.status = status;
    }
}
