/*
 * Process-wide singleton that turns DownloadInfo entries into s_c_gc52 tasks and reports their
 * outcome to an optional DownloadListener. runDownloadTask builds one task per entry from its URL
 * and records it in mTasks under the entry's package name. It then passes the whole array, with a
 * DownloadCallback, to s_c_gc52.a. DownloadCallback posts taskStart, progress and taskEnd through
 * MultipleExecutor.runOnUiThread before calling the listener. init must have run first, because
 * mTasks stays null until then.
 */
package com.hihonor.gamecenter.gamesdk.sdk.download;

import com.hihonor.gamesdk.okdownload.core.cause.s_c_gcgchn;
import com.hihonor.gamesdk.okdownload.core.listener.s_c_620hnr;
import com.hihonor.gamesdk.okdownload.s_c_gc52;

import java.io.File;
import java.util.HashMap;

public class DownloadManager {
    /**
     * Task per package name; null until init runs, and each init call replaces it with an empty
     * map.
     */
    private volatile HashMap<String, s_c_gc52> mTasks;
    private static final String TAG = "DownloadManager";

    /**
     * LazyHolder idiom: LAZY is created when LazyHolder is first initialized on the first call
     * here, and JVM class initialization guarantees a single instance.
     */
    public static DownloadManager getInstance() {
        return LazyHolder.LAZY;
    }

    private DownloadManager() {}

    public void init() {
        mTasks = new HashMap<>();
    }

    private static class LazyHolder {
        private static final DownloadManager LAZY = new DownloadManager();
    }

    public void runDownloadTask(DownloadInfo... downloadInfos) {
        runDownloadTask(null, downloadInfos);
    }

    public void runDownloadTask(DownloadListener listener, DownloadInfo... downloadInfos) {
        // One task slot per info; an empty varargs call builds an empty array and still hands it
        // to s_c_gc52.a.
        s_c_gc52[] tasks = new s_c_gc52[downloadInfos.length];
        for (int i = 0; i < downloadInfos.length; i++) {
            String packageName = downloadInfos[i].getPackageName();
            tasks[i] = new s_c_gc52.s_c_620hnr(downloadInfos[i].getUrl())
                    .a(500)
                    .a(false)
                    .a();
            tasks[i].a((Object) packageName);
            // A later entry with the same package name, from this call or an earlier one, replaces
            // the stored task, so within one call the last entry wins.
            mTasks.remove(packageName);
            mTasks.put(packageName, tasks[i]);
        }
        s_c_gc52.a(tasks, new DownloadCallback(listener));
    }

    /**
     * Adapts task events to a DownloadListener that may be null; each listener call runs inside
     * the posted Runnable behind its own null check.
     */
    private static class DownloadCallback extends s_c_620hnr {
        private final DownloadListener listener;

        public DownloadCallback(DownloadListener listener) {
            this.listener = listener;
        }

        @Override
        public void taskStart(s_c_gc52 task, com.hihonor.gamesdk.okdownload.core.listener.assist.s_c_620hnr.s_c_gcgchn model) {
            MultipleExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.taskStart(task);
                    }
                }
            });
        }

        @Override
        public void connected(s_c_gc52 task, int blockCount, long currentOffset, long totalLength) {
        }

        @Override
        public void progress(s_c_gc52 task, long currentOffset, long totalLength) {
            MultipleExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // Integer percentage, truncated: 250 of 1000 bytes gives 25000 / 1000 =
                        // 25, and 999 of 1000 gives 99.
                        int percent = (int) ((currentOffset * 100) / totalLength);
                        listener.progress(task, percent);
                    }
                }
            });
        }

        @Override
        public void retry(s_c_gc52 task, s_c_gcgchn rc) {
        }

        @Override
        public void taskEnd(s_c_gc52 task, com.hihonor.gamesdk.okdownload.core.cause.s_c_620hnr cause, Exception realCause, com.hihonor.gamesdk.okdownload.core.listener.assist.s_c_620hnr.s_c_gcgchn model) {
            MultipleExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Causes not listed here are reported as an error.
                    switch (cause) {
                        case COMPLETED:
                            try {
                                // Success needs a non-null File whose canonical path resolves; a
                                // null File, or an exception from getCanonicalPath, ends in
                                // error() instead.
                                File file = task.g();
                                if (file != null) {
                                    String absolutePath = file.getCanonicalPath();
                                    if (listener != null) {
                                        listener.success(absolutePath);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.error();
                                    }
                                }
                            } catch (Exception e) {
                                if (listener != null) {
                                    listener.error();
                                }
                            }
                            break;
                        case CANCELED:
                            if (listener != null) {
                                listener.cancel();
                            }
                            break;
                        case ERROR:
                        case TOKEN_ERR:
                        default:
                            if (listener != null) {
                                listener.error();
                            }
                            break;
                    }
                }
            });
        }
    }
}
