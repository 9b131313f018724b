// Stand-in for the vendor ROM's ActivityManagerEx: a "one-step" start is a plain activity start here.
package com.hihonor.android.app

import android.content.Context
import android.content.Intent

object ActivityManagerEx {
    @JvmStatic
    fun startActivityOneStep(context: Context, intent: Intent, type: Int) {
        context.startActivity(intent)
    }
}
