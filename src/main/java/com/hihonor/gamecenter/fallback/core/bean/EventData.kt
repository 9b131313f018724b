/*
 * Gson-mapped result record holding an integer success flag and an optional failure reason.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EventData(
    @Expose
    @SerializedName("success")
    var success: Int = INIT_STATUS_SUCCESS,
    @Expose
    @SerializedName("failedReason")
    var failedReason: String? = null,
) {
    /**
     * Allowed values for success; an instance built without arguments reads as INIT_STATUS_SUCCESS
     * with no reason.
     */
    companion object {
        const val INIT_STATUS_FAIL = 0 // 0 失败
        const val INIT_STATUS_SUCCESS = 1 // 1 成功
    }
}
