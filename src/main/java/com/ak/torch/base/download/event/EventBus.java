package com.ak.torch.base.download.event;

import com.ak.torch.base.appcontext.AppContext;

/**
 * The channel that deferred events are delivered through.
 */
public final class EventBus {

    /**
     * Delivers deferred events on the main thread.
     */
    public static final EventBus DEFAULT = new EventBus();

    private EventBus() {
    }

    public void post(Runnable delivery) {
        AppContext.post(delivery);
    }
}
