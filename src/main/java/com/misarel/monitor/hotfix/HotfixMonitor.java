package com.misarel.monitor.hotfix;

import com.misarel.monitor.BaseMonitor;
import com.misarel.utils.JsonUtils;

/**
 * Hot-fix monitor: files loaded through new dex class loaders.
 */
public class HotfixMonitor extends BaseMonitor {
    public HotfixMonitor() {
        super("hotfix");
    }

    @Override
    public String buildReport() {
        return JsonUtils.toJsonArray(records);
    }
}
