package com.ak.torch.base.event.core;

/**
 * Subscriber of a {@link BroadcastEvent} source.
 */
public interface EventListener {

    /**
     * @return true to receive events later on the bus's thread, false to receive them at once on
     * the sending thread
     */
    boolean isDeferred();

    void onEvent(BroadcastEvent event, EventData data);
}
