package com.misarel.transport.flowcontrol;

import com.misarel.utils.ConfigUtils;

/**
 * Server-driven throttling: when the report server answers 429, the library stays off until the
 * time it gave (Retry-After seconds) has passed, across launches.
 */
public class FlowControlManager {
    private static final FlowControlManager INSTANCE = new FlowControlManager();

    public static FlowControlManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return ConfigUtils.getLong("flow_control_until", 0L) > System.currentTimeMillis();
    }

    public void enable(long seconds) {
        ConfigUtils.putLong("flow_control_until", System.currentTimeMillis() + seconds * 1000L);
    }
}
