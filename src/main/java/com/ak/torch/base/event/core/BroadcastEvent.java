package com.ak.torch.base.event.core;

import com.ak.torch.base.download.event.EventBus;
import com.ak.torch.base.logging.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An event source: keeps its listeners and fans each event out to them, at once or through the
 * listener's bus as {@link EventListener#isDeferred()} asks.
 */
public abstract class BroadcastEvent {

    private final Map<EventListener, EventBus> listeners = new ConcurrentHashMap<>();

    public void register(EventListener listener) {
        register(listener, EventBus.DEFAULT);
    }

    /**
     * Registering a listener again only changes its bus, so it still hears each event once.
     */
    public void register(EventListener listener, EventBus bus) {
        listeners.put(listener, bus);
    }

    protected final void send(Object payload) {
        final EventData data = new EventData(payload);
        for (Map.Entry<EventListener, EventBus> entry : listeners.entrySet()) {
            final EventListener listener = entry.getKey();
            Runnable delivery = new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onEvent(BroadcastEvent.this, data);
                    } catch (Throwable e) {
                        Logger.error(e);
                    }
                }
            };
            if (listener.isDeferred()) {
                entry.getValue().post(delivery);
            } else {
                delivery.run();
            }
        }
    }
}
