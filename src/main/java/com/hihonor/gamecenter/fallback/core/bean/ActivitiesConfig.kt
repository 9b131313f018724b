/*
 * Gson-mapped activities configuration: a shieldLogic value plus the list of union activities.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ActivitiesConfig(
    @Expose
    @SerializedName("shieldLogic")
    var shieldLogic: Int,
    var unionActivities: ArrayList<UnionActivities>
)
