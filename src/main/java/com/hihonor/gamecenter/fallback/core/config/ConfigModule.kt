/*
 * Builds three kinds of configuration requests from Session fields and sends each through
 * session.repository. On success, each request hands the ConfigLoginResp to its own
 * session.configManager apply method (partial, full or tourist config) and then notifies the
 * ConfigCallback. requestConfigLogin and requestLoginData treat a response with null loginData as
 * a failure and pass its errorCode and errorMessage on. Each path calls the listener once, and
 * configManager is updated before onSuccess is called.
 */
package com.hihonor.gamecenter.fallback.core.config

import com.hihonor.gamecenter.fallback.core.bean.ConfigLoginReq
import com.hihonor.gamecenter.fallback.core.bean.ConfigLoginResp
import com.hihonor.gamecenter.fallback.core.bean.ConfigReq
import com.hihonor.gamecenter.fallback.core.bean.LoginDataReq
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils
import com.hihonor.gamecenter.fallback.core.net.utils.ResultCallback
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/** 配置模块，负责请求启动配置与登录相关配置。 */
class ConfigModule(private val session: Session) {
  private val tag = "ConfigModule"

  /** 请求无登录配置。 */
  fun requestConfig(listener: ConfigCallback) {
    val req = ConfigReq()
    req.amsPackageName = "com.hihonor.gameassistant.gameservice"
    req.appVersionCode = DeviceUtils.parseIntVersion(session.clientVersionCode)
    session.repository.requestConfig(req, object : ResultCallback<ConfigLoginResp> {
      override fun onSuccess(response: ConfigLoginResp) {
        // The config is applied before listener.onSuccess, so the callback can read the updated
        // configManager state. Unlike the other two requests, this one applies the response
        // without checking loginData.
        session.configManager.applyPartialConfig(response)
        listener.onSuccess()
      }
      override fun onError(code: Int, message: String) {
        SDKLog.e(tag, "config fail: $message")
        listener.onFailure(code, message)
      }
    })
  }

  /** 请求认证时登录配置。 */
  fun requestConfigLogin(listener: ConfigCallback) {
    val req = ConfigLoginReq()
    req.amsPackageName = "com.hihonor.gameassistant.gameservice"
    req.appVersionCode = DeviceUtils.parseIntVersion(session.clientVersionCode)
    // Unlike requestConfig, this request also carries the session's requested real-name auth mode
    // and tracking info.
    req.realNameAuthMode = session.requestedRealNameAuthMode
    req.trackingStr = session.trackingInfo
    session.repository.requestConfigLogin(req, object : ResultCallback<ConfigLoginResp> {
      override fun onSuccess(response: ConfigLoginResp) {
        // A transport success with null loginData counts as a failure. The server's errorCode and
        // errorMessage go to the listener, and configManager is left untouched.
        if (response.loginData != null) {
          session.configManager.applyFullConfig(response)
          listener.onSuccess()
        } else {
          SDKLog.e(tag, "configLogin loginData is null -> ${response.errorMessage}")
          listener.onFailure(response.errorCode, response.errorMessage)
        }
      }
      override fun onError(code: Int, message: String) {
        listener.onFailure(code, message)
        SDKLog.e(tag, "configLogin fail: $message")
      }
    })
  }

  /** 请求登录态数据。 */
  fun requestLoginData(listener: ConfigCallback, oauthCode: String) {
    val req = LoginDataReq()
    req.amsPackageName = "com.hihonor.gameassistant.gameservice"
    // This request sends appId and the caller's oauthCode instead of appVersionCode.
    req.appId = session.appId
    req.oauthCode = oauthCode
    req.realNameAuthMode = session.requestedRealNameAuthMode
    req.trackingStr = session.trackingInfo
    session.repository.requestLoginData(req, object : ResultCallback<ConfigLoginResp> {
      override fun onSuccess(response: ConfigLoginResp) {
        // This has the same loginData check as requestConfigLogin, but it applies the tourist
        // config and logs nothing in the null case.
        if (response.loginData != null) {
          session.configManager.applyTouristConfig(response)
          listener.onSuccess()
        } else {
          listener.onFailure(response.errorCode, response.errorMessage)
        }
      }
      override fun onError(code: Int, message: String) {
        SDKLog.e(tag, "loginData fail: $message")
        listener.onFailure(code, message)
      }
    })
  }
}
