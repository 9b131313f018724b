/*
 * Fluent loader that puts a remote image into an ImageView. with gives a fresh builder, and load,
 * placeholder and error set its fields. into runs the load: the placeholder is set at once, the
 * download and decode run on an IO thread, and the view and callback are updated back on the main
 * thread.
 */
package com.hihonor.gamecenter.fallback.core.picasso

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.hihonor.gamecenter.fallback.core.utils.TaskScheduler
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import java.net.HttpURLConnection
import java.net.URL

/**
 * Loads an image URL into an ImageView: the placeholder at once, then the downloaded bitmap (on
 * an IO thread) or the error image.
 */
class ImageLoader private constructor() {
    private var url: String? = null
    /**
     * A resource id of 0 means none is set, and the view is then left as it is.
     */
    private var placeholderId = 0
    private var errorId = 0

    fun load(context: Context, url: String?) = apply { this.url = url }

    fun placeholder(resId: Int) = apply { placeholderId = resId }

    fun error(resId: Int) = apply { errorId = resId }

    fun into(view: ImageView, callback: ImageLoadCallback? = null) {
        if (placeholderId != 0) view.setImageResource(placeholderId)
        val url = url
        // A null or empty URL skips the network and reports onError straight away.
        if (url.isNullOrEmpty()) {
            if (errorId != 0) view.setImageResource(errorId)
            callback?.onError()
            return
        }
        TaskScheduler.runOnIoThread {
            val bitmap = runCatching {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                try {
                    // decodeStream gives null for data that is not an image, which takes the same
                    // error branch as a network failure.
                    connection.inputStream.use { BitmapFactory.decodeStream(it) }
                } finally {
                    connection.disconnect()
                }
            }.onFailure { SDKLog.e(TAG, "load failed: ${it.message}") }.getOrNull()
            // The view is touched only on the main thread, as Android requires for views.
            TaskScheduler.runOnMain {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap)
                    callback?.onSuccess()
                } else {
                    if (errorId != 0) view.setImageResource(errorId)
                    callback?.onError()
                }
            }
        }
    }

    companion object {
        private const val TAG = "ImageLoader"

        @JvmStatic
        fun with(context: Context): ImageLoader = ImageLoader()
    }
}
