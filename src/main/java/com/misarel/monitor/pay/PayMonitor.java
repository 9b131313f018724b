package com.misarel.monitor.pay;

import com.misarel.monitor.BaseMonitor;
import com.misarel.utils.JsonUtils;

/**
 * Payment monitor: URLs loaded in web views and jumps to other apps.
 */
public class PayMonitor extends BaseMonitor {
    public PayMonitor() {
        super("pay");
    }

    @Override
    public String buildReport() {
        return JsonUtils.toJsonArray(records);
    }
}
