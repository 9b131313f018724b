package com.hihonor.gamecenter.gamesdk.common.framework

import android.os.Parcelable
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException

/**
 * framework响应封装类: the result of one [Request], sent back by the Dispatcher as
 * onResult(apiException, Bundle{msg_body_data: data}).
 *
 * @property request 请求
 * @property apiException 结果码
 * @property data 结果数据
 */
open class Response(
    val request: Request?,
    val apiException: ApiException,
    val data: Parcelable? = null
) {
    override fun toString(): String {
        return "Response{apiException=$apiException, data=$data}"
    }
}
