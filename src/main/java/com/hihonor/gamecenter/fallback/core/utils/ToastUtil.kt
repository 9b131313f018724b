/*
 * Shows short toasts with the application context, passing each one through
 * TaskScheduler.runOnMain. showToastRes resolves the resource string on the calling thread first.
 */
package com.hihonor.gamecenter.fallback.core.utils

import android.widget.Toast
import com.hihonor.gamecenter.fallback.core.AppContextHolder

object ToastUtil {

    fun showToast(res: String) {
        TaskScheduler.runOnMain {
            showToastOnMain(res)
        }
    }

    fun showToastRes(resId: Int) {
        val res = AppContextHolder.getAppContext().resources.getString(resId)
        res?.let {
            showToast(it)
        }
    }

    private fun showToastOnMain(res: String) {
        Toast.makeText(AppContextHolder.getAppContext(), res, Toast.LENGTH_SHORT).show()
    }
}
