/*
 * Stand-in for the download engine's task listener (not served here).
 */
package com.hihonor.gamesdk.okdownload.core.listener;

import com.hihonor.gamesdk.okdownload.core.cause.s_c_gcgchn;
import com.hihonor.gamesdk.okdownload.s_c_gc52;

public abstract class s_c_620hnr {
    public abstract void taskStart(s_c_gc52 task, com.hihonor.gamesdk.okdownload.core.listener.assist.s_c_620hnr.s_c_gcgchn model);

    public abstract void connected(s_c_gc52 task, int blockCount, long currentOffset, long totalLength);

    public abstract void progress(s_c_gc52 task, long currentOffset, long totalLength);

    public abstract void retry(s_c_gc52 task, s_c_gcgchn cause);

    public abstract void taskEnd(s_c_gc52 task, com.hihonor.gamesdk.okdownload.core.cause.s_c_620hnr cause, Exception realCause,
            com.hihonor.gamesdk.okdownload.core.listener.assist.s_c_620hnr.s_c_gcgchn model);
}
