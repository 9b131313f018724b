/*
 * Per-package record tying a session to its launch count and an optional floating-dialog listener.
 */
package com.hihonor.gamecenter.fallback.core.activity

import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogListener2
import com.hihonor.gamecenter.fallback.core.session.Session

data class WebViewBean(private val packageName: String,val session: Session,var startCount: Int,val floatDialogListener:DialogListener2?)
