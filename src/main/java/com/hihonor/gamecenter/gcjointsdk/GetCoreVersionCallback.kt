/*
 * Two-way answer to a core-version request: onSuccess with a bean that may be null, or onFailure.
 */
package com.hihonor.gamecenter.gcjointsdk

import com.hihonor.gamecenter.gamesdk.common.framework.data.GetCoreVersionBean

interface GetCoreVersionCallback {
    fun onSuccess(bean: GetCoreVersionBean?)

    fun onFailure()
}
