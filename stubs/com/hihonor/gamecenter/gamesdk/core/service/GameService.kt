// Stand-in for the game-center app's core service (com.hihonor.id / GameService), another program:
// a bound service whose Caller answers the SDK's server_* messages with the reply beans the SDK
// expects, computed from each request, and keeps every message it received.
package com.hihonor.gamecenter.gamesdk.core.service

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcelable
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Caller
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Message2
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.ResultCallback
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.common.framework.data.ExitResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.GetCoreVersionBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.HeartBeatCallbackBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.HeartBeatResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.InitParamsBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.JumpCommunityResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.ResultFallbackBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.RunInvisibleBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.RunInvisibleResultBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.VersionResultBean
import org.json.JSONObject
import java.security.MessageDigest

class GameService : Service() {
    override fun onBind(intent: Intent?): IBinder = CoreCaller()

    inner class CoreCaller : Caller.CallerStub() {
        override fun call(msg: Message2, callback: ResultCallback) {
            received.add(msg)
            msg.body.classLoader = javaClass.classLoader
            val body = msg.body.get("msg_body_data")
            val (error, reply) = answer(msg, body)
            // Answered later on the main thread, as a remote core answers after the call returns.
            Handler(Looper.getMainLooper()).post {
                callback.onResult(error, Bundle().apply { reply?.let { putParcelable("msg_body_data", it) } })
            }
        }
    }

    private fun answer(msg: Message2, body: Any?): Pair<ApiException, Parcelable?> {
        val ok = ApiException.SUCCESS_RESULT
        return when (msg.messageType) {
            "server_init" -> init(msg, body as InitParamsBean)
            "server_show_game_exit_dialog" -> ok to ExitResultBean(exitChoice)
            "server_get_version" -> packageManager.getPackageInfo(Constants.CORE_PACKAGE_NAME, 0).let {
                ok to GetCoreVersionBean(it.versionCode, it.versionName ?: "")
            }
            "server_heartbeat" -> ok to HeartBeatResultBean(
                msg.header.getString("game_sdk_token").isNullOrEmpty().not(), (body as HeartBeatCallbackBean).type
            )
            "server_check_update" -> ok to VersionResultBean(
                JSONObject().put("hasUpdate", false).put("versionCode", msg.header.getString("client_version_code")).toString()
            )
            "server_jump_community" -> ok to JumpCommunityResultBean(ErrorCode.NO_GAME_COMMUNITY_CONFIGURED.code)
            "server_run_background_invisible" -> ok to RunInvisibleResultBean((body as RunInvisibleBean).isFinishAll)
            else -> ok to MessageStringBean(msg.messageType)
        }
    }

    /** The open id and token are derived from the app id and the calling package. */
    private fun init(msg: Message2, params: InitParamsBean): Pair<ApiException, Parcelable?> {
        val caller = msg.header.getString("client_package_name").orEmpty()
        val openId = digest("$caller/${params.appId}")
        val token = digest("token/$openId")
        val json = JSONObject().put("appId", params.appId).put("openid", openId).put("token", token)
            .put("unionId", "u$openId").put("needProfile", params.isNeedProfile).toString()
        return ApiException.SUCCESS_RESULT to ResultFallbackBean(
            json, null, 0, token, true, false, false, false, 0, false, "u$openId", null, null, null, null
        )
    }

    private fun digest(text: String) =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).take(8).joinToString("") { "%02x".format(it) }

    companion object {
        /** The button the player presses in the exit dialog (0 cancel, 1 exit, ...). */
        @JvmStatic
        var exitChoice = 0

        /** Every message the core received, oldest first. */
        @JvmStatic
        val received = mutableListOf<Message2>()
    }
}
