/*
 * Stand-in for the download engine's listener assistant (not served here): the model handed to the listener.
 */
package com.hihonor.gamesdk.okdownload.core.listener.assist;

public class s_c_620hnr {
    /** What the listener is told of a task's progress. */
    public static class s_c_gcgchn {
        public long currentOffset;
        public long totalLength;
    }
}
