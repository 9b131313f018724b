package com.misarel.monitor;

import com.misarel.hook.XBridge;
import com.misarel.monitor.callback.CallbackRegistry;
import com.misarel.monitor.callback.EventListener;
import com.misarel.utils.Logger;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
* 基础监控
*/
public abstract class BaseMonitor {
    /**
     * This is evaluated once, when the class is loaded. When it is zero, no listener is registered
     * and collect always returns null.
     */
    public static boolean hookSupported = XBridge.iscando() != 0;
    public LinkedList records = new LinkedList();
    public ReentrantLock lock = new ReentrantLock();
    public String name;

    /**
     * name is the key the listener is registered under with CallbackRegistry, so it selects which
     * dispatched events reach this monitor.
     */
    public BaseMonitor(String name) {
        this.name = name;

        if (hookSupported) {
            registerCallback();
        }
    }

    public String collect() {
        if (hookSupported) {
            String str = null;
            this.lock.lock();
            // buildReport and clear run under the same lock as onEvent, so no event lands between
            // them and gets lost. If an exception occurs, records are kept and null is returned.
            try {
                str = buildReport();
                this.records.clear();
            } catch (Exception e) {
                Logger.error(getClass().getSimpleName(), "startMonitor error:" + e);
            } finally {
                this.lock.unlock();
            }
            return str;
        }
        return null;
    }

    public void registerCallback() {
        CallbackRegistry.register(new EventListener() {
            @Override
            public void onEvent(Map params) {
                // The lock guards records, because events may arrive on any thread that runs a
                // hooked method.
                BaseMonitor.this.lock.lock();
                BaseMonitor.this.records.add(params);
                BaseMonitor.this.lock.unlock();
            }
        }, this.name);
    }

    public abstract String buildReport();
}
