package com.hihonor.gamecenter.gamesdk.sdk.utils

import android.widget.Toast
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider

/**
 * Shows the SDK's short text toasts; call on the main thread.
 */
class ToastHelper private constructor() {

    fun show(content: String) {
        Toast.makeText(AppContextProvider.appContext, content, Toast.LENGTH_SHORT).show()
    }

    companion object {
        @JvmStatic
        val instance: ToastHelper = ToastHelper()
    }
}
