/*
 * First init step. It registers a new network receiver on the session and continues only when an
 * internet-capable network is active. Otherwise it fails init with NO_NETWORK_FAILED. After that,
 * the receiver updates the session's offline flag on each broadcast it gets. Cancelling the step
 * fails init with REMOVE_ACCOUNT.
 */
package com.hihonor.gamecenter.fallback.core.init.step

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

/**
 * First init step: watches the network for the session and fails init when there is none.
 */
class NetworkModule(private val session: Session) : InitInterceptor(session) {

    override fun intercept(chain: Chain?) {
        super.intercept(chain)
        // Unregisters first, so running this step again replaces the earlier receiver instead of
        // adding a second one.
        session.unregisterNetworkReceiver()
        session.registerNetworkReceiver(NetworkStateReceiver())
        // With no network, chain.proceed is never called, so init stops at this step.
        if (isConnected(AppContextHolder.context)) {
            chain?.proceed()
        } else {
            SDKLog.i("sdkInit", "NetworkModule no network")
            session.initManager.handleFailure(ErrorCode.NO_NETWORK_FAILED.code, ErrorCode.NO_NETWORK_FAILED.message)
        }
    }

    override fun execute() {
        SDKLog.i("sdkInit", "NetworkModule cancel")
        session.isCancelled = true
        session.initManager.handleFailure(ErrorCode.REMOVE_ACCOUNT.code, ErrorCode.REMOVE_ACCOUNT.message)
    }

    /**
     * Keeps the session's view of the network current.
     */
    inner class NetworkStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Recomputes the state from the system on every broadcast instead of reading the
            // intent's extras.
            session.offline = !isConnected(context)
            SDKLog.d("sdkInit", "network changed, offline=${session.isOffline}")
        }
    }

    companion object {
        fun isConnected(context: Context): Boolean {
            // A missing service, active network or capability set each counts as offline. A
            // network counts as connected only when it reports NET_CAPABILITY_INTERNET.
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork ?: return false) ?: return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
    }
}
