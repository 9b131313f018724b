/*
 * Request carrying version and area on top of the shared BaseReqs fields.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.hihonor.gamecenter.fallback.core.bean.beanBase.BaseReqs

data class ApkInfoReq(
    var version: Int,
    var area: String
) : BaseReqs()
