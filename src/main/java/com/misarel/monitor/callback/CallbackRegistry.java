/*
 * A process-wide map from channel name to a listener list, filled by the static register and read
 * by dispatch.
 */
package com.misarel.monitor.callback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each event dispatched on a channel ("pay", "hotfix") to the listeners registered under it.
 */
public class CallbackRegistry {
    private static final CallbackRegistry INSTANCE = new CallbackRegistry();
    private final Map<String, List<EventListener>> listeners = new ConcurrentHashMap<>();

    public static CallbackRegistry getInstance() {
        return INSTANCE;
    }

    public static void register(EventListener listener, String channel) {
        // computeIfAbsent makes each channel's list once; a copy-on-write list lets dispatch
        // iterate while others register. Adding a listener twice gets it each event twice.
        INSTANCE.listeners.computeIfAbsent(channel, key -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /**
     * An unknown channel does nothing; listeners run on the caller's thread in registration order.
     */
    public void dispatch(Map<Object, Object> event, String channel) {
        List<EventListener> channelListeners = listeners.get(channel);
        if (channelListeners != null) {
            for (EventListener listener : channelListeners) {
                listener.onEvent(event);
            }
        }
    }
}
