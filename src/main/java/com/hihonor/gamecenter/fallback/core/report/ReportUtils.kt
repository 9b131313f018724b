/*
 * Collects a session's analytics events and sends them through HiAnalyticsReporter. Almost every
 * public method builds key-value pairs and passes them to send, which adds the session's package
 * name and openId and prefixes the event name with "fallback_". send drops the event once release
 * has been called. State set by prepare, setState and the privacy and forced setters is copied
 * into later init and dialog events, so it has to be set before those events are sent. The
 * three-argument reportEvent and the companion's reportDialogClick skip send, so they ignore the
 * release flag.
 */
package com.hihonor.gamecenter.fallback.core.report

import android.os.SystemClock
import com.hihonor.gamecenter.fallback.core.AppContextHolder
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A session's events (init stages, login, dialogs, pay, errors), sent through HiAnalyticsReporter
 * with the session's client package and openId.
 */
class ReportUtils(private val session: Session) {
    /**
     * Start time taken from elapsedRealtime in prepare; reportFinish measures its duration from
     * here.
     */
    private var initStart = 0L
    /**
     * Last init state from setState, attached to every init event until prepare or reset sets it
     * back to 0.
     */
    private var state = 0
    /**
     * Set by release. While it is true, send drops events; only prepare clears it.
     */
    private var released = false
    private var privacyType = ""
    private var privacyUpdate = false
    private var forced = false

    fun prepare() {
        initStart = SystemClock.elapsedRealtime()
        state = 0
        released = false
    }

    fun reportInit(stage: String, step: String, durationMs: Long, flag: String, code: Int = 0, message: String? = "") {
        send("init", "stage" to stage, "step" to step, "duration" to durationMs.toString(), "flag" to flag,
            "state" to state.toString(), "error_code" to code.toString(), "error_message" to message.orEmpty())
    }

    fun setState(state: Int, code: Int = 0, message: String? = "") {
        this.state = state
        // A code of 0 only records the state; any other code also sends an init_code event. For
        // example, setState(2, 1001, "x") stores 2 and reports 1001.
        if (code != 0) reportCode(code, message.orEmpty())
    }

    /**
     * Time elapsed since prepare; for example, prepare at 5000 ms of uptime and finish at 7500
     * gives "2500". Without prepare, initStart is 0, so the value is the whole uptime.
     */
    fun reportFinish() = send("init_finish", "duration" to (SystemClock.elapsedRealtime() - initStart).toString())

    fun reportCode(code: Int, message: String) = send("init_code", "error_code" to code.toString(), "error_message" to message)

    fun release() {
        released = true
    }

    fun reset() {
        state = 0
        // Sent after the state is reset, but still dropped while released.
        send("reset")
    }

    fun reportAccountInvalid() = send("account_invalid")

    /** Coupon banner after a payment: once when shown, then once for each coupon page seen. */
    fun reportCouponShow() = send("coupon_show")

    fun reportCouponPage(couponId: String?, taskCode: String?) =
        send("coupon_page", "coupon_id" to couponId.orEmpty(), "task_code" to taskCode.orEmpty())

    fun reportError(code: String, path: String, message: String?) =
        send("error", "error_code" to code, "path" to path, "error_message" to message.orEmpty())

    fun reportError(traceId: String?, code: Int = 0, message: String = "") =
        send("error", "trace_id" to traceId.orEmpty(), "error_code" to code.toString(), "error_message" to message)

    fun reportErrorCode(code: Int, message: String?) =
        send("error", "error_code" to code.toString(), "error_message" to message.orEmpty())

    fun updatePrivacyState(isUpdate: Boolean, agreed: Boolean) =
        send("privacy", "update" to isUpdate.toString(), "agreed" to agreed.toString())

    fun setPrivacyType(type: String) {
        privacyType = type
    }

    fun setPrivacyUpdate(update: Boolean) {
        privacyUpdate = update
    }

    fun setForceUpdate(force: Boolean?) {
        // A null answer counts as not forced.
        forced = force == true
    }

    fun setForced(force: Boolean) {
        forced = force
    }

    fun report(id: String, status: String = "") = reportEvent(id, status)

    /**
     * Dialog events carry the privacy type, privacy update and forced flags last set, so set those
     * before reporting the dialog.
     */
    fun reportEvent(id: String, status: String = "") = send("dialog", "dialog_id" to id, "status" to status,
        "privacy_type" to privacyType, "privacy_update" to privacyUpdate.toString(), "forced" to forced.toString())

    fun reportEvent(eventId: String, eventMap: Map<String, String>, alsoMaintenance: Boolean) {
        // Keys from eventMap are kept, but package_name is overwritten with the session's. No
        // open_id is added, and the event id is sent without the fallback_ prefix.
        val map = LinkedHashMap<String?, String?>(eventMap)
        map["package_name"] = session.packageName
        // An event that comes before the analytics instance is ready (the init's "from" event) waits for it.
        val listener = object : InitListener {
            // The listener can fire both from the reporter and from the direct call below;
            // compareAndSet lets only the first of them send.
            private val sent = AtomicBoolean()
            override fun onInitialized() {
                HiAnalyticsReporter.removeListener(this)
                if (sent.compareAndSet(false, true)) {
                    HiAnalyticsReporter.reportEvent(AppContextHolder.context, eventId, map, true, alsoMaintenance)
                }
            }
        }
        HiAnalyticsReporter.addListener(listener)
        // If the instance is already ready, the event goes out at once; otherwise it waits in the
        // listener.
        if (HiAnalyticsReporter.hiAnalytics != null) listener.onInitialized()
    }

    fun reportAction(id: String, action: String, status: String) =
        send("action", "id" to id, "action" to action, "status" to status)

    fun reportShow(id: String, flag: String) = send("show", "id" to id, "flag" to flag)

    fun reportClick(type: String, id: String, state: String = "") = send("click", "type" to type, "id" to id, "state" to state)

    fun reportResult(result: Int, type: Int) = send("jump", "result" to result.toString(), "type" to type.toString())

    fun reportJumpResult(result: Int, type: Int) = reportResult(result, type)

    fun reportActivity(activityCode: String, result: Int, message: String) =
        send("activity", "activity_code" to activityCode, "result" to result.toString(), "message" to message)

    fun reportDialogShow(id: String) = reportEvent(id)

    fun reportDialogClick(id: String, status: String) = reportEvent(id, status)

    fun reportRealName(result: Int, type: Int) = send("real_name", "result" to result.toString(), "type" to type.toString())

    fun reportRealNameResult() = send("real_name_result", "adult" to session.isAdult.toString())

    /**
     * Several methods share an event name and differ only by their fields: game_over is sent with
     * or without status, and login_dialog with type or with action.
     */
    fun reportGameOverShow() = send("game_over")

    fun reportGameOverClick(status: String) = send("game_over", "status" to status)

    fun reportTimeOverShow() = send("time_over")

    fun reportTimeOverClick() = send("time_over", "status" to "1")

    fun reportPullUp(errorCode: String, from: String, request: String?, requestWithPrice: String?) =
        send("pay_pull_up", "error_code" to errorCode, "from" to from, "request" to request.orEmpty(),
            "request_with_price" to requestWithPrice.orEmpty())

    fun reportPayFinish(errorCode: String, price: String, orderNo: String, money: String, time: String) =
        send("pay_finish", "error_code" to errorCode, "price" to price, "order_no" to orderNo, "money" to money, "time" to time)

    fun reportLoginShow(type: String, activityCode: String) =
        send("login_dialog", "type" to type, "activity_code" to activityCode)

    fun reportLoginClick(action: String, activityCode: String, type: String) =
        send("login_dialog", "action" to action, "activity_code" to activityCode, "type" to type)

    fun reportFailure(code: String, name: String, message: String?) =
        send("error", "error_code" to code, "name" to name, "error_message" to message.orEmpty())

    fun reportChoice(choice: String) = send("change_account", "choice" to choice)

    fun reportDialogShown() = send("change_account")

    fun reportLoginStart(traceId: String?) = send("login_start", "trace_id" to traceId.orEmpty())

    fun reportLoginResult(traceId: String?, openId: String?, loginType: String, errorMessage: String?, errorCode: String?) =
        send("login_result", "trace_id" to traceId.orEmpty(), "login_open_id" to openId.orEmpty(), "login_type" to loginType,
            "error_code" to errorCode.orEmpty(), "error_message" to errorMessage.orEmpty())

    fun reportLoginFail(type: Int, code: Int, message: String?) =
        send("login", "login_type" to type.toString(), "error_code" to code.toString(), "error_message" to message.orEmpty())

    fun reportLoginSuccess(type: Int) = send("login", "login_type" to type.toString(), "error_code" to "0")

    private fun send(event: String, vararg values: Pair<String, String>) {
        if (released) {
            SDKLog.d(TAG, "released, drop $event")
            return
        }
        val map = LinkedHashMap<String?, String?>()
        map["package_name"] = session.packageName
        map["open_id"] = session.openId
        // Pairs go in after package_name and open_id, so a pair with one of those keys would
        // replace the session value.
        for ((key, value) in values) map[key] = value
        // For example, reportShow("a", "1") sends "fallback_show" with package_name, open_id, id=a
        // and flag=1.
        HiAnalyticsReporter.reportEvent(AppContextHolder.context, "fallback_$event", map, true, false)
    }

    companion object {
        private const val TAG = "ReportUtils"

        fun report(reporter: ReportUtils, id: String, status: String = "") = reporter.reportEvent(id, status)

        fun report(reporter: ReportUtils, stage: String, step: String, durationMs: Long, flag: String) =
            reporter.reportInit(stage, step, durationMs, flag)

        /**
         * Static, so it reports without a session. It sends only open_id, type and status, and no
         * instance's release flag stops it.
         */
        fun reportDialogClick(openId: String, type: String, status: String) {
            val map = LinkedHashMap<String?, String?>()
            map["open_id"] = openId
            map["type"] = type
            map["status"] = status
            HiAnalyticsReporter.reportEvent(AppContextHolder.context, "fallback_dialog_click", map, true, false)
        }

        /**
         * The type goes in as the flag, with "" for null.
         */
        fun reportEvent(reporter: ReportUtils, stage: String, step: String, durationMs: Long, type: String?, code: Int) =
            reporter.reportInit(stage, step, durationMs, type.orEmpty(), code)
    }
}
