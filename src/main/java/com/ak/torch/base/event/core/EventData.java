package com.ak.torch.base.event.core;

/**
 * Envelope passed with every event: an Intent for PackageEvent, a DownloadEventData for
 * DownloadEvent.
 */
public final class EventData {

    public final Object payload;

    public EventData(Object payload) {
        this.payload = payload;
    }
}
