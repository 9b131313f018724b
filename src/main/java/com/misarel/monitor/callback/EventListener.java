/*
 * Gets one dispatched event as a raw Map.
 */
package com.misarel.monitor.callback;

import java.util.Map;

public interface EventListener {
    void onEvent(Map params);
}
