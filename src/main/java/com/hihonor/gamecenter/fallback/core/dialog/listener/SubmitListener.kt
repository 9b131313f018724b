/*
 * Submits a real name and ID number; cancel reports a count.
 */
package com.hihonor.gamecenter.fallback.core.dialog.listener

interface SubmitListener {
    fun onSubmit(realName: String?, idNumber: String?, listener: DialogResultListener?)
    fun onCancel(count: Int) {}
}
