/*
 * Stand-in for the download engine's utilities (not served here): the logger that the engine writes to.
 */
package com.hihonor.gamesdk.okdownload.core;

public class s_c_gc52 {
    private static volatile s_c_gc52_2 logger;

    /** Routes the engine's log lines to the given logger. */
    public static void a(s_c_gc52_2 log) {
        logger = log;
    }

    public static void d(String tag, String message) {
        if (logger != null) {
            logger.d(tag, message);
        }
    }

    public static void e(String tag, String message, Exception cause) {
        if (logger != null) {
            logger.e(tag, message, cause);
        }
    }

    /** The engine's logger. */
    public interface s_c_gc52_2 {
        void d(String tag, String message);

        void e(String tag, String message, Exception realCause);

        void w(String tag, String message);

        void i(String tag, String message);
    }
}
