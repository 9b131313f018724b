/*
 * Connects clients and attaches each later request to its session before passing it down the
 * chain. A "server_connect" message brings a caller binder. Its header package name is checked
 * against the packages the system lists for the calling uid. The binder is then stored as a
 * Session keyed by package name, uid and pid. Every other message is looked up by those same three
 * values and wrapped as a RequestWithSession. It is registered on that session while the rest of
 * the chain runs, then removed, and scheduleUnbind follows.
 */
package com.hihonor.gamecenter.fallback.core.interceptor

import android.content.pm.PackageManager
import android.text.TextUtils
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.session.RequestWithSession
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.session.SessionKey
import com.hihonor.gamecenter.fallback.core.session.SessionManager
import com.hihonor.gamecenter.gamesdk.common.framework.Interceptor
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Caller
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Message2
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean

/**
 * Connect Interceptor.
 */
class ConnectInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // A missing request gets an internal-error response with no request attached, since there
        // is nothing to echo back.
        val request = chain.request() ?: return Response(
            null,
            ApiException.generateApiException(
                ApiException.SERVICE_ERROR_INTERNAL_ERROR, "request is null"
            )
        )
        val message = request.message
        // Connect messages are handled here and never passed further down the chain.
        if (TextUtils.equals(message.messageType, "server_connect")) {
            return handleConnect(chain, request.callingUid, request.callingPid, message)
        }
        val packageName = message.header.getString("client_package_name")
        // The lookup needs the same package name, uid and pid used at connect time, so another
        // process of the same app finds no session.
        val key = SessionKey(packageName, request.callingUid, request.callingPid)
        val session = SessionManager.instance.getSession(key) ?: return Response(
            request,
            ApiException.generateApiException(
                ApiException.SERVICE_ERROR_INTERNAL_ERROR, "session is null"
            )
        )
        // The wrapper keeps every field of the incoming request and adds the session, which
        // ServiceRouteInterceptor requires.
        val newRequest = RequestWithSession(
            session,
            request.message,
            request.callback,
            request.callingUid,
            request.callingPid,
            request.dispatcher
        )
        // The request stays on the session only while proceed runs; removal and scheduleUnbind
        // follow once a response comes back.
        session.addRequest(newRequest)
        val response = chain.proceed(newRequest)
        session.removeRequest(newRequest)
        session.scheduleUnbind()
        return response
    }

    private fun handleConnect(
        chain: Interceptor.Chain, callingUid: Int, callingPid: Int, message: Message2
    ): Response {
        val caller =
            Caller.CallerStub.asInterface(message.body.getBinder("msg_body_data"))
        if (caller == null) {
            return Response(
                chain.request(), ApiException.generateApiException(
                    -1, "remote binder is null"
                )
            )
        }
        val packageName = message.header.getString("client_package_name")
        val channel =
            message.header.getString("channel", "0")
        // The header name is accepted only if the system lists it for the calling uid; a missing
        // name or one from another uid is rejected.
        if (packageName == null || !isUidPackage(packageName, callingUid)) {
            return Response(
                chain.request(), ApiException.generateApiException(
                    -1, "package name is not correct"
                )
            )
        }
        val sessionKey = SessionKey(packageName, callingUid, callingPid)
        val session = Session(packageName, callingUid, callingPid, caller, channel)
        // A second connect from the same package, uid and pid keeps the stored session, so the new
        // caller binder and channel are not saved.
        if (!SessionManager.instance.containsSession(sessionKey)) {
            SessionManager.instance.putSession(sessionKey, session)
            return Response(
                chain.request(),
                ApiException.SUCCESS_RESULT,
                MessageStringBean("connected")
            )
        } else {
            return Response(
                chain.request(),
                ApiException.SUCCESS_RESULT,
                MessageStringBean("already connected")
            )
        }
    }

    private fun isUidPackage(packageName: String, uid: Int): Boolean {
        val pm: PackageManager = AppContextHolder.getContext().packageManager
        // A uid with no known packages yields false; otherwise any listed non-empty name equal to
        // the header value passes.
        val packageNames = pm.getPackagesForUid(uid) ?: return false
        for (pn in packageNames) {
            if (!TextUtils.isEmpty(pn) && pn == packageName) {
                return true
            }
        }
        return false
    }
}
