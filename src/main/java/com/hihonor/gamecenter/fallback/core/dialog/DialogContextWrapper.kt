package com.hihonor.gamecenter.fallback.core.dialog

import android.content.Context
import android.view.ContextThemeWrapper

/** Application context with a dialog theme, for dialogs shown in an overlay window. */
class DialogContextWrapper(base: Context) :
    ContextThemeWrapper(base, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar)
