/*
 * Holds the state of one client connection, keyed by package, uid and pid, and ties its lifetime
 * to a service link with the client. Construction connects the link, builds every helper with this
 * session, registers a close-dialogs receiver, links a death recipient and asks the client for
 * tracking info. Requests added through addRequest keep a 20-minute watchdog alive; once none
 * remain, scheduleUnbind may drop the link after a short delay. A link disconnect, a client death
 * or a watchdog expiry ends in release, which unregisters receivers, unlinks the recipient and
 * removes the session from SessionManager.
 */
package com.hihonor.gamecenter.fallback.core.session

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import com.hihonor.gamecenter.fallback.core.account.AccountReceiver
import com.hihonor.gamecenter.fallback.core.aidl.GCJointConnection
import com.hihonor.gamecenter.fallback.core.misarel.MisarelInitReporter
import com.hihonor.gamecenter.fallback.core.bean.ToastShowBean
import com.hihonor.gamecenter.fallback.core.bean.exit.ExitDataBean
import com.hihonor.gamecenter.fallback.core.config.ConfigModule
import com.hihonor.gamecenter.fallback.core.config.ConfigProvider
import com.hihonor.gamecenter.fallback.core.dialog.DialogTaskQueue
import com.hihonor.gamecenter.fallback.core.exit.ExitController
import com.hihonor.gamecenter.fallback.core.init.InitManager
import com.hihonor.gamecenter.fallback.core.init.intercept.InitInterceptor
import com.hihonor.gamecenter.fallback.core.init.step.NetworkModule
import com.hihonor.gamecenter.fallback.core.interfaces.AccountListener
import com.hihonor.gamecenter.fallback.core.manager.DialogProxy
import com.hihonor.gamecenter.fallback.core.net.repository.ApiRepository
import com.hihonor.gamecenter.fallback.core.privacy.PrivacyListener
import com.hihonor.gamecenter.fallback.core.privacy.PrivacySigner
import com.hihonor.gamecenter.fallback.core.report.ReportUtils
import com.hihonor.gamecenter.fallback.core.service.CoreConnection
import com.hihonor.gamecenter.fallback.core.service.ServiceCallback
import com.hihonor.gamecenter.fallback.core.ApiManager
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.activity.WebViewRegistry
import com.hihonor.gamecenter.fallback.core.update.SelfUpdateManager
import com.hihonor.gamecenter.fallback.core.update.UpdateDownloader
import com.hihonor.gamecenter.gamesdk.common.framework.ErrorCode
import com.hihonor.gamecenter.gamesdk.common.framework.Request
import com.hihonor.gamecenter.gamesdk.common.framework.aidl.Caller
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.GetLoginResultBean
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A session per calling process; equality and hash use only packageName, callingUid and
 * callingPid, so two sessions from the same pid and package compare equal whatever their other
 * state.
 */
class Session(
    val packageName: String,
    val callingUid: Int,
    val callingPid: Int,
    clientCaller: Caller,
    private val channel: String
) {

    /**
     * The link to the client's Caller; it is built before every helper because ApiManager wraps it
     * and the death recipient reaches its binder.
     */
    private val serviceBinder: CoreConnection
    /**
     * Volatile, so a write on one thread is seen by readers on others without locking.
     */
    @Volatile
    var sessionState = 1
    /**
     * Replaced by a fresh queue after every full stop, so callers should read it through
     * taskTracker rather than keep their own reference.
     */
    private var sessionTask: DialogTaskQueue
    var dialogProxy: DialogProxy
    var updateChecker: SelfUpdateManager
    /**
     * Open requests; its size decides whether the watchdog runs and whether the link may be
     * unbound.
     */
    private val requests: HashSet<Request> = HashSet()
    var hasRealName = false
    var country: String = ""
    var isAdult = false
    var isSignedIn = false
    var initialized = false
    var reporter: ReportUtils
    var remainSeconds: Long = 0
    var remainSecondsFetchedAt: Long = 0
    var requestedRealNameAuthMode = 0
    var trackingInfo: String = ""
    var reporterResetPending = false
    var loginSessionToken: String = ""
    var needUpdate = false
    var realNameAuthMode = 0
    var mode2IsRealName = false
    var isNeedProfile = false
    var misarelSdkSwitch = false
    var welcomeHasFinished = false
    var gameCenterDownloadUrl: String = ""
    var activityWindowMode: String = "0"
    var userClickInit = false
    var authElapsedSeconds: Long = 0

    lateinit var listener: PrivacyListener

    var locale: String = ""
    var lang: String = ""
    var reportSessionId: String = ""
    var offline = false
    var appVersion: String = ""

    // 通过 ApiManager 包装接口
    val coreController: ApiManager


    // 待取消的异步任务
    val pendingTasks = CopyOnWriteArrayList<DialogTaskQueue?>()

    // 主线程 Handler
    private val mainHandler = Handler(Looper.getMainLooper())
    var avatarUrl: String = ""
    var isGameUpdateCanceled = false

    var isVisible = false
    var visiting = false
    var hasNotifyFinished: Boolean = false

    var isCancelled: Boolean = false
    var isFirstInit = true
    var retryCount = 0
    var currentInitIndex = 0
    var retryLimit = 1
    var heartbeatFrequency = 600

    private var deathRecipient: IBinder.DeathRecipient? = null

    var interceptors: List<InitInterceptor> = ArrayList()

    var clientOpenId: String = ""
    var clientUnionToken: String = ""
    var clientUnionId = ""
    var isOpenIdValid = true
    var loginUnionToken: String = ""
    var loginOpenId: String = ""
    var loginUnionId = ""
    var sdkVersionName = ""
    var sdkVersionCode = ""
    var initManager: InitManager
    var headPictureUrl: String = ""
    var loginTraceId: String = ""
    var displayName: String = ""
    /**
     * Created eagerly and kept for the session's life, unlike the helpers built in init.
     */
    val exitManager: ExitController = ExitController()
    var isFinished = false
        private set

    var toastBean: ToastShowBean? = null
    val aidlManager: GCJointConnection = GCJointConnection()
    var extendedData: String? = null

    /**
     * Free-form string parameters; nothing in this class reads or writes them.
     */
    var params: HashMap<String, String> = HashMap()

    // Init parameters (InitManager.startInit) and login values under the names the steps read.
    var enableLog = false
    var appId: String = ""
    var sandboxToken: String = ""
    var mode = 0
    var isChild = false
    var isFirstLogin = false
    var isNeedFallbackDataReport = false
    var loginState = 0
    var loginResult = 0
    /**
     * Read-only aliases to existing fields, so steps can use their own names without separate
     * state.
     */
    val isOffline: Boolean get() = offline
    /**
     * loginReporter and eventReporter are the same ReportUtils instance; a release through either
     * affects both.
     */
    val loginReporter: ReportUtils get() = reporter
    val eventReporter: ReportUtils get() = reporter
    /**
     * One binding per session, overwritten by each bind and reset to type 0 with null ids by
     * clear.
     */
    val bindManager = BindManager()
    val misarelReporter: MisarelInitReporter get() = misarelHelper

    /**
     * The client's tracking info has been asked for (answered or not): the link may be let go.
     */
    fun onTrackInfoDone() {
        // scheduleUnbind does nothing while requests are open, so an early answer does not cut a
        // link that is still in use.
        scheduleUnbind()
    }

    fun preferences(): Preferences = Preferences()

    /**
     * The client's preferences, read through the link.
     */
    inner class Preferences {
        // The answer arrives through onResult, not as a return value; the function returns
        // whatever getPreference returns.
        fun getBooleanAsync(key: String, default: Boolean, onResult: (Boolean) -> Unit) =
            coreController.getPreference(key, default, onResult)

        /** Sends the value to the client's preferences; [onSent] hears that it went out. */
        fun saveBoolean(key: String, value: Boolean, onSent: (Boolean) -> Unit = {}) {
            coreController.putPreference(key, value)
            // Always reports true right after handing the value to putPreference; it does not wait
            // for the client to confirm the write.
            onSent(true)
        }
    }

    fun updateLoginState(state: Int) {
        loginState = state
    }

    fun updateLoginResult(result: Int) {
        loginResult = result
    }

    /**
     * The player binding of a special-channel login: type, login trace id and the CP's player id.
     */
    class BindManager {
        var type = 0
        var traceId: String? = null
        var playerId: String? = null

        fun bind(type: Int, traceId: String?, playerId: String?) {
            this.type = type
            this.traceId = traceId
            this.playerId = playerId
        }

        /**
         * Resetting through bind keeps the three fields changing together.
         */
        fun clear() {
            bind(0, null, null)
        }
    }


    //退出弹窗
    var exitData = ExitDataBean()

    var configManager: ConfigProvider
    var configLoader: ConfigModule
    var privacyManager: PrivacySigner

    var clientPackageName: String = ""
    var clientVersionName: String = ""
    var clientVersionCode: String = ""
    // Configs kept for later steps, by sysConfig name
    val configs = HashMap<String, Any>()
    /**
     * Held as fixed instances so removeCallbacks can find and cancel the exact runnable that was
     * posted.
     */
    private val unbindRunnable = Runnable { onUnbindTimeout(this) }

    private val watchdogRunnable = Runnable { onWatchdogTimeout(this) }
    /**
     * Null when not registered; each unregister method uses this to skip a second
     * unregisterReceiver call.
     */
    private var accountReceiver: AccountReceiver? = null
    private var closeDialogReceiver: CloseDialogReceiver? = null
    private var netStateReceiver: NetworkModule.NetworkStateReceiver? = null
    var accountName: String = ""
    val repository: ApiRepository
    var accountId: String = ""
    val misarelHelper: MisarelInitReporter
    val updateDownloader: UpdateDownloader

    init {
        // Only onDisconnected acts; connect and call failures are ignored here, so a failed
        // connect leaves the session registered until the watchdog or a death notice ends it.
        serviceBinder = CoreConnection(object : ServiceCallback {
            override fun onConnected() {
            }

            override fun onConnectFailed(apiException: ApiException) {
            }


            // A disconnect runs release only, without stopping the dialog queue or pending tasks
            // as releaseAll does.
            override fun onDisconnected() {
                releaseSession(this@Session)
            }

            override fun onCallFailed(apiException: ApiException) {

            }

        }, clientCaller)
        coreController = ApiManager(serviceBinder)
        sessionTask = DialogTaskQueue(this)
        // 启动服务连接
        serviceBinder.connect()

        // 各管理器初始化
        configManager = ConfigProvider(this)
        // Each helper receives this session while init is still running, so a helper constructor
        // reads only fields already set above it.
        configLoader = ConfigModule(this)
        initManager = InitManager(this)
        privacyManager = PrivacySigner(this)
        dialogProxy = DialogProxy(this)
        repository = ApiRepository(this)
        updateChecker = SelfUpdateManager(this)
        updateDownloader = UpdateDownloader(this)
        reporter = ReportUtils(this)
        misarelHelper = MisarelInitReporter(this)

        // 注册广播
        registerCloseDialogReceiver()

        // 处理死亡代理
        val recipient = IBinder.DeathRecipient { onServiceDied(this) }
        // Kept so release can unlink the same recipient; it is nulled there, which marks it as
        // unlinked.
        deathRecipient = recipient

        // link to death
        runCatching {
            // The binder may be absent or already dead; any failure is logged and construction
            // goes on without a death link.
            serviceBinder.getClientInterface()?.asBinder()?.linkToDeath(recipient, 0)
        }.onFailure {
            SDKLog.i("Session", it.toString())
        }

        SDKLog.d("Session", "isUserClickInit = $userClickInit")
        // Passes the session so the answer can come back; onTrackInfoDone is where the link may
        // then be let go.
        coreController.getTrackingInfo(this)
    }

    /**
     * Stops the current queue, stops and drops pending tasks, installs a fresh queue and then
     * releases, in that order.
     */
    private fun releaseAll(){
        sessionTask.stop()
        clearTasks()
        resetTaskTracker()
        release()
    }

    private fun registerCloseDialogReceiver() {
        closeDialogReceiver = CloseDialogReceiver(this)
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        }
        // From API 33 a runtime receiver must state whether it is exported; this one is registered
        // as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppContextHolder.context
                .registerReceiver(closeDialogReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            AppContextHolder.context
                .registerReceiver(closeDialogReceiver, filter)
        }
    }

    private fun cancelWatchdog(){
        SDKLog.i("Session", "remove watch dog")
        mainHandler.removeCallbacks(watchdogRunnable)
    }

    private fun unregisterCloseDialogReceiver() {
        // The field is cleared after the attempt, so a second call finds null and does nothing.
        closeDialogReceiver?.let {
            try {
                //可能会重复调用unregisterReceiver导致crash
                AppContextHolder.context.unregisterReceiver(it)
            } catch (e: Exception) {
                SDKLog.d("Session", "unregisterCloseSystemWindowReceiver: $e")
            }
            closeDialogReceiver = null
        }
    }

    fun registerAccountReceiver() {
        accountReceiver = AccountReceiver(this)
        val filter = IntentFilter().apply {
            addAction("com.hihonor.id.ACTION_REMOVE_ACCOUNT")
        }
        // Registered as exported on API 33 and up, so broadcasts sent by other apps with this
        // action reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppContextHolder.context
                .registerReceiver(accountReceiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            AppContextHolder.context
                .registerReceiver(accountReceiver, filter)
        }
    }


    val taskTracker: DialogTaskQueue get() = sessionTask

    /**
     * A new queue is built rather than the old one restarted, so a stopped queue is never used
     * again.
     */
    fun resetTaskTracker() {
        sessionTask = DialogTaskQueue(this)
    }

    
    /**
     * True only when channel is exactly "1"; any other value, including empty, is false.
     */
    val isSpecialChannel: Boolean get() {
        if (TextUtils.equals("1", channel)) {
            return true
        } else {
            return false
        }
    }













    val unionToken: String get() {
        // A non-empty login token always wins over the one the client gave.
        return if (TextUtils.isEmpty(loginUnionToken)) clientUnionToken else loginUnionToken
    }



    /**
     * Returns "" whenever isOpenIdValid is false, even if an id is stored; otherwise a non-empty
     * loginOpenId wins over clientOpenId.
     */
    val openId: String get() {
        return if (!isOpenIdValid) {
            ""
        } else (if (TextUtils.isEmpty(loginOpenId)) clientOpenId else loginOpenId)
    }




    /**
     * Same rule as unionToken: the login value is used only when non-empty.
     */
    val unionId: String get() {
        return if (TextUtils.isEmpty(loginUnionId)) clientUnionId else loginUnionId
    }











    /**
     * Once set, isFinished cannot be cleared from outside because its setter is private.
     */
    fun markFinished() {
        isFinished = true
        reporter.reportFinish()
    }

    /**
     * 请求结束
     **/
    fun onFinishRequested(finishAll: Boolean, type: Int) {
        SDKLog.i("Session", "$packageName isFinishAll -> $finishAll,type -> $type")
        if (finishAll) {
            // During init, finishing everything is turned into an init failure with
            // SDK_FINISH_ALL_ACTIVITY, and the queue is left to InitManager's failure handling.
            if (initManager.initializing.get()) {
                initManager.handleFailure(
                    ErrorCode.SDK_FINISH_ALL_ACTIVITY.code,
                    ErrorCode.SDK_FINISH_ALL_ACTIVITY.message
                )
            } else {
                // Outside init the queue is stopped and replaced by a fresh one, so later dialogs
                // start from an empty queue.
                SDKLog.i("Session", "not init,finish")
                sessionTask.stop()
                clearTasks()
                resetTaskTracker()
            }
        } else {
            // A partial finish only hangs the queue and keeps the same instance, while still
            // stopping every pending task.
            sessionTask.hangup()
            clearTasks()
        }
    }


    fun unregisterAccountReceiver() {
        if (accountReceiver != null) {
            try {
                AppContextHolder.context.unregisterReceiver(accountReceiver)
            } catch (exception: Exception) {
                SDKLog.d("Session", "unregisterHonorAccountReceiver: $exception")
            }
            accountReceiver = null
        }
    }

    /** Hears the account the client answers to the welcome banner's Switch (set by the step that shows it). */
    var accountChangeListener: AccountListener? = null

    /**
     * Returns the session itself, so account calls go through this class.
     */
    fun accountHelper() = this

    /** Asks the client to change the account; its answer goes to [accountChangeListener]. */
    fun switchAccount() {
        // Returns at once without a call when no listener is set, because there would be nowhere
        // to send the answer.
        coreController.changeHonorAccount(GetLoginResultBean(appId), accountChangeListener ?: return)
    }

    fun reset() {
        isSignedIn = false
        loginUnionToken = ""
        clientUnionToken = ""
        clientOpenId = ""
        loginOpenId = ""
        // With isOpenIdValid false, openId returns "" until it is turned back on;
        // the union ids and the SDK version fields are left untouched.
        isOpenIdValid = false
    }

    /**
     * Session state is not compared, so an equal session may hold different login data.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Session) {
            return false
        }
        return callingUid == other.callingUid && callingPid == other.callingPid && packageName == other.packageName
    }

    override fun hashCode(): Int {
        return Objects.hash(packageName, callingUid, callingPid)
    }

    /**
     * Includes the open requests, which makes it handy for logging the watchdog state.
     */
    override fun toString(): String {
        return "Session{" +
                "packageName='" + packageName + '\'' +
                ", callingUid=" + callingUid +
                ", callingPid=" + callingPid +
                ", requests=" + requests +
                '}'
    }

    fun removeRequest(request: Request) {
        requests.remove(request)
        // With no open requests the watchdog is cancelled, so an idle session is not shut down by
        // it; the link is not unbound here.
        if (requests.size == 0) {
            cancelWatchdog()
        }
    }

    /**
     * The link is closed before releaseAll, so nothing started by the release can reach the client
     * over it.
     */
    private fun shutdown() {
        serviceBinder.close()
        releaseAll()
    }

    private fun canUnbind(): Boolean {
        if (requests.size > 0) {
            SDKLog.d("Session", "request size: " + requests.size)
            return false
        }
        return true
    }


    /**
     * Keeps the receiver so unregisterNetworkReceiver can remove it later.
     */
    fun registerNetworkReceiver(receiver: NetworkModule.NetworkStateReceiver?) {
        netStateReceiver = receiver
        val filter = IntentFilter().apply {
            addAction("android.net.conn.CONNECTIVITY_CHANGE")
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppContextHolder.context
                .registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            AppContextHolder.context
                .registerReceiver(receiver, filter)
        }
    }

    fun unregisterNetworkReceiver() {
        netStateReceiver?.let {
            try {
                AppContextHolder.context.unregisterReceiver(it)
            } catch (e: Exception) {
                SDKLog.d("Session", "unregisterNetStateChangeReceiver: $e")
            }
            netStateReceiver = null
        }
    }

    /**
     * Each new request restarts the full watchdog delay; for example, a request added 19 minutes
     * after the last pushes shutdown to 20 minutes from now.
     */
    fun addRequest(request: Request) {
        requests.add(request)
        scheduleWatchdog()
    }

    private fun scheduleWatchdog() {
        SDKLog.d("Session", "update watch dog")
        mainHandler.removeCallbacks(watchdogRunnable)
        // 20 × 60 × 1000 = 1,200,000 ms; if it expires, shutdown closes the link and releases
        // everything.
        mainHandler.postDelayed(watchdogRunnable, 20 * 60 * 1000L)
    }

    private fun release() {
        // Removing the session from SessionManager first means new calls stop finding this session
        // while it is being torn down.
        SessionManager.instance.removeSession(this)
        unregisterNetworkReceiver()
        unregisterAccountReceiver()
        unregisterCloseDialogReceiver()
        reporter.release()
        // deathRecipient is null after a previous release, so a second release only logs here.
        if (deathRecipient != null) {
            try {
                serviceBinder.getClientInterface()?.asBinder()
                    ?.unlinkToDeath(deathRecipient!!, 0)
            } catch (e: Throwable) {
                SDKLog.i("Session", e.toString())
            }
        } else {
            SDKLog.i("Session", "recipient has been unlinked")
        }
        deathRecipient = null
        cancelWatchdog()
        // Cancelling the watchdog here means a release from any path also stops a pending
        // shutdown.
        WebViewRegistry.removeSessionAsync(this)
    }

    fun clearTasks() {
        // Pending tasks are copy-on-write, so the loop works on a snapshot and a task added
        // meanwhile is removed by clear without being stopped.
        for (task in pendingTasks) {
            task?.stop()
        }
        pendingTasks.clear()
    }


    fun scheduleUnbind() {
        if (canUnbind()) {
            // Reposting replaces an earlier pending unbind, so repeated calls unbind once, 500 ms
            // after the last one.
            mainHandler.removeCallbacks(unbindRunnable)
            mainHandler.postDelayed(unbindRunnable, 500)
        }
    }

    
    /**
     * The timeout and death handlers are private and are reached only through the runnables and
     * the recipient set up in init.
     */
    companion object {
        fun releaseSession(session: Session) {
            session.release()
        }


        private fun onWatchdogTimeout(session: Session) {
            session.shutdown()
        }

        /**
         * Only unbinds the link; the session stays registered until a disconnect or another path
         * runs release.
         */
        private fun onUnbindTimeout(session: Session) {
            SDKLog.d("Session", "try unbind")
            session.serviceBinder.unbind()
        }

        /**
         * A client death runs the full releaseAll, so its queue and pending tasks are stopped as
         * well as released.
         */
        private fun onServiceDied(session: Session) {
            SDKLog.e("Session", session.packageName + " is dead")
            session.releaseAll()
        }
    }




}
