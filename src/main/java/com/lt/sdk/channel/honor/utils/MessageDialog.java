/*
 * Shows an OK-only alert whose message comes from the HrEventType passed in, with a shared title.
 */
package com.lt.sdk.channel.honor.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.hihonor.gamecenter.gamesdk.sdk.aar.R;

/** 荣耀渠道提示框: a tip for an event the player should know about. */
public class MessageDialog {

    public enum HrEventType {
        LOGIN_FAIL(R.string.honor_channel_tip_login_fail);

        /**
         * String resource of the tip's message.
         */
        private final int messageId;

        HrEventType(int messageId) {
            this.messageId = messageId;
        }
    }

    /**
     * For a null or finishing activity the tip is dropped without notice; otherwise OK just
     * dismisses it.
     */
    public static void showTip(Activity activity, HrEventType type) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.honor_channel_tip_title)
                .setMessage(type.messageId)
                .setPositiveButton(R.string.honor_channel_tip_ok, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }
}
