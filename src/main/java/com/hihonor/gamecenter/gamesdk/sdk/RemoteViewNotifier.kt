package com.hihonor.gamecenter.gamesdk.sdk

import android.content.Context
import android.widget.RemoteViews
import android.widget.Toast

/**
 * Shows a core's RemoteViews as a custom toast; call on the main thread.
 */
class RemoteViewNotifier(private val context: Context) {

    @Suppress("DEPRECATION")
    fun show(remoteView: RemoteViews) {
        val toast = Toast(context)
        toast.view = remoteView.apply(context, null)
        toast.duration = Toast.LENGTH_LONG
        toast.show()
    }
}
