// Stand-in for the host platform's application holder: the host puts its Application here when it starts.
package com.lt.sdk.base.app;

import android.app.Application;

public class ApplicationHolder {
    private static Application currApplication;

    public static void setCurrApplication(Application application) {
        currApplication = application;
    }

    public static Application getCurrApplication() {
        return currApplication;
    }
}
