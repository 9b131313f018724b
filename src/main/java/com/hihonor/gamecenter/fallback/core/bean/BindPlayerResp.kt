/*
 * Response adding one nullable data string to the BaseRespBean fields.
 */
package com.hihonor.gamecenter.fallback.core.bean

data class BindPlayerResp(
    var data:String?=null
): BaseRespBean()
