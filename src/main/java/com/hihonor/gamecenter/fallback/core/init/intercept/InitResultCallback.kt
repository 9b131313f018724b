package com.hihonor.gamecenter.fallback.core.init.intercept

import com.hihonor.gamecenter.fallback.core.bean.InitResultBean

/**
 * The end of an init run: the result bean, or an error code and message.
 */
interface InitResultCallback {
    fun onSuccess(resultBean: InitResultBean)

    fun onFailure(code: Int, resultMessage: String)
}
