/*
 * Stand-in for the download engine's task (not served here): downloads its URL over HTTP into the engine's
 * cache folder, telling the listener of the start, the progress at most every interval, and the end.
 */
package com.hihonor.gamesdk.okdownload;

import com.hihonor.gamesdk.okdownload.core.dispatcher.s_c_gcgchn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class s_c_gc52 {
    private final String url;
    private final int minIntervalMillis;
    private volatile boolean canceled;
    private Object tag;
    private File file;

    private s_c_gc52(String url, int minIntervalMillis) {
        this.url = url;
        this.minIntervalMillis = minIntervalMillis;
    }

    /** Sets the task's tag. */
    public void a(Object tag) {
        this.tag = tag;
    }

    /** The downloaded file, once the task has completed. */
    public File g() {
        return file;
    }

    /** Cancels the task. */
    public void f() {
        cancel();
    }

    public void cancel() {
        canceled = true;
    }

    /** Runs every task, each reporting to the listener. */
    public static void a(s_c_gc52[] tasks, com.hihonor.gamesdk.okdownload.core.listener.s_c_620hnr listener) {
        for (s_c_gc52 task : tasks) {
            s_c_gcgchn.execute(() -> task.run(listener));
        }
    }

    private void run(com.hihonor.gamesdk.okdownload.core.listener.s_c_620hnr listener) {
        com.hihonor.gamesdk.okdownload.core.listener.assist.s_c_620hnr.s_c_gcgchn model =
                new com.hihonor.gamesdk.okdownload.core.listener.assist.s_c_620hnr.s_c_gcgchn();
        listener.taskStart(this, model);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            model.totalLength = connection.getContentLengthLong();
            listener.connected(this, 1, 0, model.totalLength);
            String name = new File(new URL(url).getPath()).getName();
            File target = new File(s_c_306gmc.downloadFolder(), name.isEmpty() ? "download" : name);
            long lastReport = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (canceled) {
                        listener.taskEnd(this, com.hihonor.gamesdk.okdownload.core.cause.s_c_620hnr.CANCELED, null, model);
                        return;
                    }
                    out.write(buffer, 0, n);
                    model.currentOffset += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= minIntervalMillis || model.currentOffset == model.totalLength) {
                        lastReport = now;
                        listener.progress(this, model.currentOffset, model.totalLength);
                    }
                }
            }
            file = target;
            listener.taskEnd(this, canceled ? com.hihonor.gamesdk.okdownload.core.cause.s_c_620hnr.CANCELED : com.hihonor.gamesdk.okdownload.core.cause.s_c_620hnr.COMPLETED, null, model);
        } catch (Exception e) {
            com.hihonor.gamesdk.okdownload.core.s_c_gc52.e("DownloadTask", "download failed: " + url, e);
            listener.taskEnd(this, com.hihonor.gamesdk.okdownload.core.cause.s_c_620hnr.ERROR, e, model);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Builder of a task. */
    public static class s_c_620hnr {
        private final String url;
        private int minIntervalMillis = 3000;

        public s_c_620hnr(String url) {
            this.url = url;
        }

        /** The least time between two progress calls. */
        public s_c_620hnr a(int minIntervalMillisCallbackProcess) {
            minIntervalMillis = minIntervalMillisCallbackProcess;
            return this;
        }

        /** Whether an already completed file is passed over; this engine always downloads again. */
        public s_c_620hnr a(boolean passIfAlreadyCompleted) {
            return this;
        }

        public s_c_gc52 a() {
            return new s_c_gc52(url, minIntervalMillis);
        }
    }
}
