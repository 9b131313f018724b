/*
 * Checks the server for a self-update of the host package and guides the user through it.
 * checkUpdate runs queryUpdate, which reads the installed name and versionCode of
 * session.packageName and sends a SelfUpdateReq through session.repository. If the returned
 * AppInfoBtoBean has an apkUrl, it is shown through session.dialogProxy. The dialog choice opens
 * either the game center by deep link or the app market, by deep link or by its detail page. Each
 * branch here ends in one UpdateCallback.onResult code, and confirm and cancel are also reported
 * as event "45" with values "1" and "3".
 */
package com.hihonor.gamecenter.fallback.core.cpupdate

import android.content.Intent
import android.net.Uri
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.bean.AppInfoBtoBean
import com.hihonor.gamecenter.fallback.core.bean.GetAppsUpdateResp
import com.hihonor.gamecenter.fallback.core.bean.SelfUpdateReq
import com.hihonor.gamecenter.fallback.core.dialog.business.DeepLinkHelper
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogListener
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils
import com.hihonor.gamecenter.fallback.core.net.utils.PackageUtils
import com.hihonor.gamecenter.fallback.core.net.utils.ResultCallback
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.update.listener.AppInfoListener
import com.hihonor.gamecenter.fallback.core.utils.JsonUtil2
import com.hihonor.gamecenter.gamesdk.common.framework.data.JumpMarketDetailBean
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/** CP 自升级模块，负责查询升级信息并引导升级流程。 */
class CpUpdateModule {
  private val tag = "CpUpdate"

  /** 查询升级信息并弹出升级引导对话框。 */
  fun checkUpdate(session: Session, callback: UpdateCallback) {
    queryUpdate(session, object : AppInfoListener {
      override fun onSuccess(bean: AppInfoBtoBean?) {
        // A null bean or an empty apkUrl is treated as no update and yields result 3. This keeps
        // it separate from a failed query, which yields 0.
        if (bean == null || bean.apkUrl.isNullOrEmpty()) {
          SDKLog.i(tag, "cpUpgrade appInfoBtoBean is null")
          callback.onResult(3)
        } else {
          showUpdateDialog(session, callback, bean)
        }
      }
      override fun onFailure(code: Int, message: String) {
        SDKLog.i(tag, "cpUpgrade onFail code:$code,message:$message")
        callback.onResult(0)
      }
    })
  }

  /** 查询服务端是否有可用自升级版本。 */
  private fun queryUpdate(session: Session, listener: AppInfoListener) {
    val packageName = session.packageName
    val info = PackageUtils.getPackageInfo(AppContextHolder.context, packageName)
    // Without installed package info there is no versionCode to send, so the query fails locally
    // with code -1 and no request is made. checkUpdate then reports result 0.
    if (info == null) {
      listener.onFailure(-1, "package info is null")
      return
    }
    val req = SelfUpdateReq()
    req.packageName = info.packageName
    // The server decides from this installed versionCode whether an update exists. response.data
    // may come back null, which checkUpdate handles.
    req.versionCode = info.versionCode
    session.repository.requestSelfUpdate(req, object : ResultCallback<GetAppsUpdateResp> {
      override fun onSuccess(response: GetAppsUpdateResp) {
        SDKLog.i(tag, "cpUpgrade:${JsonUtil2.toJson(response)}")
        listener.onSuccess(response.data)
      }
      override fun onError(code: Int, message: String) {
        SDKLog.i(tag, "cpUpgrade code:$code,message:$message")
        listener.onFailure(code, message)
      }
    })
  }

  /** 展示升级引导弹窗。 */
  private fun showUpdateDialog(session: Session, callback: UpdateCallback, bean: AppInfoBtoBean) {
    session.dialogProxy.showAppUpdateDialog(false, bean, object : DialogListener {
      override fun onSelect(downloadType: Int) {
        SDKLog.i(tag, "cpUpgrade confirm")
        session.reporter.reportEvent("45", "1")
        // downloadType 1 opens the game center and 2 opens the app market, both reporting result
        // 1. Any other value reports 0.
        when (downloadType) {
          1 -> {
            launchGameCenterUpdate(session)
            callback.onResult(1)
          }
          2 -> {
            launchAppMarket(session, bean.appStoreUpdateDeepLink, downloadType)
            callback.onResult(1)
          }
          else -> {
            SDKLog.e(tag, "check gameCenter or Market not exist")
            callback.onResult(0)
          }
        }
      }
      override fun cancel() {
        SDKLog.i(tag, "showCPSelfDialog onCancel")
        session.reporter.reportEvent("45", "3")
        // Cancel reports result 2, which keeps it distinct from failure (0) and from no update
        // (3).
        callback.onResult(2)
      }
    })
  }

  /** 拉起游戏中心执行升级。 */
  private fun launchGameCenterUpdate(session: Session) {
    // The client package name fills both apkname and thirdsourceid, and autodownload is fixed to
    // "1".
    val clientPackageName = session.clientPackageName
    var url = String.format(
        "gamecenter://contents?pageid=1002&apkname=%1s&thirdsourceid=%2s&autodownload=%3s",
        clientPackageName,
        clientPackageName,
        "1",
    )
    // With "%1s", an empty clientPackageName formats as a single space. Removing spaces leaves
    // "apkname=" empty instead of holding a space.
    url = url.replace(" ", "",false)
    // DeepLinkHelper adds source info (client package name, "11", "01") to the URL before it is
    // parsed. FLAG_ACTIVITY_NEW_TASK lets the intent start even when the launching context is not
    // an Activity.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(DeepLinkHelper().addSourceInfoToUrl(url, session.clientPackageName, "11", "01")))
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    SDKLog.d(tag, "gameCenter Automatic Update jump")
    session.coreController.startIntentActivity(intent)
  }

  /** 拉起应用市场执行升级。 */
  private fun launchAppMarket(session: Session, url: String?, downloadType: Int) {
    // The deep link is used only when it is non-empty, the app market version supports it and the
    // device is a Honor device. Otherwise the market detail page for session.packageName opens.
    if (url.isNullOrEmpty() || !session.updateDownloader.isAppMarketVersionSupported() || !DeviceUtils.isHonorDevice()) {
      // The fallback passes a jump resource string chosen from downloadType. From its only caller
      // here the value is always 2, which gives the app market resource.
      val jumpResource = getJumpResource(downloadType)
      session.coreController.jumpMarketDetail(
          JumpMarketDetailBean(
              jumpResource,
              session.packageName,
          ),
      )
    } else {
      // The server-supplied appStoreUpdateDeepLink is opened as it is, with the same flags as the
      // game center jump.
      val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      SDKLog.i(tag, "appMarket Automatic Update jump ")
      session.coreController.startIntentActivity(intent)
    }
  }

  /** 根据下载类型返回跳转资源标识。 */
  private fun getJumpResource(downloadType: Int): String {
    // Only downloadType 1 maps to the game center resource. Every other value, including 2, falls
    // back to the app market resource.
    var jumpResource = "jump_resource_app_market"
    if (downloadType == 1) {
      jumpResource = "jump_resource_game_center"
    }
    return jumpResource
  }
}
