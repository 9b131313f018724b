// Stand-in for the host platform's ad view helpers: a container laid over the activity's content.
package com.lt.sdk.base.common.utils;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdUtils {
    public static ViewGroup generateCustomAdContainer(Activity activity, FrameLayout.LayoutParams params) {
        FrameLayout container = new FrameLayout(activity);
        activity.addContentView(container, params);
        return container;
    }

    public static void destroySelf(ViewGroup view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
