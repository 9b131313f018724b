/*
 * Stand-in for the download engine that the SDK ships relocated under this package (not served here): the
 * engine's singleton, which holds the context whose cache folder the downloads are written to.
 */
package com.hihonor.gamesdk.okdownload;

import android.content.Context;

import java.io.File;

public class s_c_306gmc {
    private static volatile s_c_306gmc instance;
    private final Context context;

    private s_c_306gmc(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Sets the engine that the tasks use. */
    public static void a(s_c_306gmc engine) {
        instance = engine;
    }

    static File downloadFolder() {
        if (instance == null) {
            throw new IllegalStateException("download engine not set up");
        }
        File folder = new File(instance.context.getCacheDir(), "okdownload");
        folder.mkdirs();
        return folder;
    }

    /** Builder of the engine. */
    public static class s_c_620hnr {
        private final Context context;

        public s_c_620hnr(Context context) {
            this.context = context;
        }

        public s_c_306gmc a() {
            return new s_c_306gmc(context);
        }
    }
}
