/*
 * Decides which configured activity dialogs a signed-in session should see, and shows them.
 * loadActivities fetches the activity config through session.configManager. On success,
 * onConfigLoaded filters the union activities through isActivityAllowed, which reads and writes
 * per-user display counters in ActivityDatabase. It then shows each kept entry as a dialog and
 * tells the listener whether anything is to be shown. Fetch errors go to the event reporter and
 * the listener's onFail. isShowActivities runs the same filter on a fresh fetch to give a yes/no
 * answer, so it also advances the stored counters.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import com.hihonor.gamecenter.fallback.core.bean.ActivitiesConfig
import com.hihonor.gamecenter.fallback.core.bean.GetActivitiesConfigResp
import com.hihonor.gamecenter.fallback.core.bean.UnionActivities
import com.hihonor.gamecenter.fallback.core.bean.UnionActivityInfoEntity
import com.hihonor.gamecenter.fallback.core.config.ConfigCallback2
import com.hihonor.gamecenter.fallback.core.database.ActivityDatabase
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogListener2
import com.hihonor.gamecenter.fallback.core.net.utils.DateUtils
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.cookie.CookieManagerHelper
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

class ActivityDialogHelper(val mOnFloatDialogListener: DialogListener2) {

    /**
     * Holds the data of the last response given to onConfigLoaded; it is null when that response
     * or its data is null.
     */
    private var activitiesConfig: ActivitiesConfig? = null

    companion object {
        private const val TAG = "ADialogHelper"
    }

    fun loadActivities(session: Session) {
        fetchActivitiesConfig(session)
    }

    private fun fetchActivitiesConfig(session: Session) {
        // 如果账号异常 不请求后续服务流程
        if (!session.isSignedIn) {
            // The listener gets neither onFail nor onNeedShow here, so the caller receives no
            // answer for a signed-out session.
            SDKLog.e(TAG, "getActivitiesConfig fail  Account hasnot login")
            return
        }

        session.configManager.fetchActivityConfig(object : ConfigCallback2<GetActivitiesConfigResp>{
            override fun onSuccess(t: GetActivitiesConfigResp) {
                // The response is passed on as-is; a null data field ends in onNeedShow(false)
                // when dialogs are allowed.
                onConfigLoaded(t, session)
            }

            // The code is reported as text under "activity", then passed on; onNeedShow is not
            // called on this path.
            override fun onError(code: Int, message: String) {
                SDKLog.e(TAG, "floatingConfig onFail -> code:$code,message:$message")
                session.eventReporter.reportFailure(code.toString(), "activity", message)
                mOnFloatDialogListener.onFail(code, message)
            }

        })

    }

    /**
     * Nothing is reported, not even onNeedShow, unless isAllowDialog is true; a null resp or an
     * empty list then reports onNeedShow(false).
     */
    fun onConfigLoaded(resp: GetActivitiesConfigResp?, session: Session) {
        activitiesConfig = resp?.data
        val configs = ArrayList<UnionActivities>()
        var isHasImplicitActivities = false
        // When shouldShow() is false the whole body is skipped, including the listener callback.
        if (session.aidlManager.shouldShow()) {
            activitiesConfig?.unionActivities?.let {
                if (it.isNotEmpty()) {
                    // isActivityAllowed runs for every entry whatever its contentType, so entries
                    // of other types still get database rows and counter updates.
                    for (item in it) {
                        val iShieldLogic = item.shieldLogic
                        // 活动逻辑判断 过滤无效活动
                        if (isActivityAllowed(iShieldLogic, item, session)) {
                            val contentType = item.contentType
                            // Only types 1 and 2 are kept; type 2 also records that a float dialog
                            // will be shown.
                            if (contentType == 1 || contentType == 2) {
                                configs.add(item)
                            }
                            if (contentType == 2) {
                                isHasImplicitActivities = true
                            }
                        }
                    }
                    // Cookies are cleared whenever no kept entry has contentType 2, which includes
                    // the case where every entry was filtered out.
                    if (!isHasImplicitActivities) {
                        CookieManagerHelper.clearCookies()
                    }
                    SDKLog.d(TAG, "mConfig.size" + configs.size)
                    // Dispatch and cleanup run whenever the fetched list is non-empty; if every
                    // entry was filtered out, dispatch shows nothing.
                    dispatchActivities(configs, session)
                    // Rows are purged only after the allow checks, so those checks can still read
                    // rows that this call then removes.
                    deleteOutOfDate()
                }
            }
            // configs holds only the kept entries, so a list whose activities were all filtered
            // out also reports false.
            if (configs.size <= 0) {
                mOnFloatDialogListener.onNeedShow(false)
            } else {
                mOnFloatDialogListener.onNeedShow(true)
            }
        }
    }

    /**
     * 判断是否有可展示的活动（仅当 isAllowDialog 为 true 时判断）
     * @return true:有可展示活动 false:无
     */
    fun isShowActivities(session: Session): Boolean {
        var isShowDialogActivity = false
        // An exception thrown while starting the fetch is logged and leaves the result false.
        runCatching {
            val isAllowDialog = session.aidlManager.shouldShow()
            SDKLog.d(TAG, "isShowActivities isAllowDialog ->$isAllowDialog")
            // The callbacks write isShowDialogActivity, and the method returns whatever value it
            // holds when fetchActivityConfig returns, so only a callback run before then changes
            // the result.
            if (isAllowDialog) session.configManager.fetchActivityConfig(object : ConfigCallback2<GetActivitiesConfigResp>{
                override fun onSuccess(t: GetActivitiesConfigResp) {
                    val configs = ArrayList<UnionActivities>()
                    t.data?.unionActivities?.let {
                        if (it.isNotEmpty()) {
                            for (item in it) {
                                val iShieldLogic = item.shieldLogic
                                // This call inserts or updates the activity's database counters,
                                // so checking availability also counts as a display.
                                if (isActivityAllowed(iShieldLogic, item, session)) {
                                    val contentType = item.contentType
                                    if (contentType == 1 || contentType == 2) {
                                        configs.add(item)
                                    }
                                }
                            }
                        }
                    }
                    SDKLog.d(TAG, "isShowActivities onSuccess mConfig.size" + configs.size)
                    isShowDialogActivity = configs.size > 0
                }

                override fun onError(code: Int, message: String) {
                    SDKLog.e(TAG, "isShowActivities onFail -> code:$code,message:$message")
                    isShowDialogActivity = false
                }

            })
        }.onFailure {
            SDKLog.e(TAG, "isShowActivities fail ${it.message}")
        }
        return isShowDialogActivity
    }

    private fun dispatchActivities(configs: ArrayList<UnionActivities>, session: Session) {
        for (index in configs.indices) {
            // isLastItem marks the final kept entry: with three entries, only index 2 gets true.
            val isLastItem = index == configs.size - 1
            val activity = configs[index]
            val aType = activity.contentType
            if (aType == 1) showCustomButtonDialog(session, activity, isLastItem)
            else if (aType == 2) showFloatDialog(session, activity, isLastItem)
        }
    }

    private fun showCustomButtonDialog(session: Session, activity: UnionActivities, isLastItem: Boolean) {
        // customButton 0 selects the two-button dialog and 1 the custom two-button dialog; any
        // other value shows nothing for this activity.
        if (activity.customButton == 0) TwoButtonDialog.Builder(session, isLastItem, activity, mOnFloatDialogListener).show(session)
        else if (activity.customButton == 1) TwoCustomButtonDialog.Builder(session, isLastItem, activity, mOnFloatDialogListener).show(session)
    }

    private fun showFloatDialog(session: Session, activity: UnionActivities, isLastItem: Boolean) {
        FloatDialog.Builder(session, isLastItem, activity, mOnFloatDialogListener).show(session)
    }

    private fun deleteOutOfDate() {
        // Passes the current time in whole seconds, so 5,500 ms becomes 5.
        ActivityDatabase().deleteOutOfDate(System.currentTimeMillis()/1000)
        SDKLog.d(TAG, "deleteOutOfDate")
    }

    /**
     * 云控开关/限制次数 -> 查询数据库
     */
    private fun isActivityAllowed(iShieldLogic: Int, activity: UnionActivities, session: Session): Boolean {
        // An activity without an id skips the database and is always allowed, with no limit
        // applied.
        if (activity.id.isNullOrEmpty()) return true
        return try {
            val database = ActivityDatabase()
            // Rows are keyed by id, openId, packageName and issue country code.
            val queryResult = database.queryActivities(activity.id.toString(),
                session.openId, session.packageName,
                DeviceUtils.getIssueCountryCode2()
            )
            // On first sighting a row is stored with both counters at 1 and lastCheckDay "0", and
            // the activity is allowed, so this first display counts toward its limits.
            if (queryResult.isNullOrEmpty()) {
                val row = UnionActivityInfoEntity()
                row.id = activity.id.toString()
                row.countryCode = DeviceUtils.getIssueCountryCode2()
                row.gamePackageName = session.packageName
                row.openId = session.openId
                row.shieldLogic = iShieldLogic
                // A null endTime is stored as 0.
                row.endTime = activity.endTime ?: 0L
                row.lastCheckDay = "0"
                row.totalLimit = activity.totalLimit
                row.dailyLimit = activity.dailyLimit
                row.totalTimes = 1
                row.dailyTimes = 1
                row.lastShowDay = System.currentTimeMillis().toString()
                database.insert(row)
                true
            } else {
                //数据库对比次数
                val lastCheckDay = queryResult[0].lastCheckDay!!.toLong()
                // A null lastCheckDay throws on the line above and is caught below, which allows
                // the activity; shieldLogic serves as the day interval.
                val dayOut = isDayLimitReached(queryResult[0], lastCheckDay, activity.shieldLogic)
                // isTimesOut runs even when dayOut is false, so the counters can be advanced for
                // an activity this method then rejects.
                val timesOut = isTimesOut(database, queryResult[0], activity)
                SDKLog.d(TAG, "dayOut=$dayOut timesOut=$timesOut")
                // The activity is allowed only when the day check passes and the count limits are
                // not yet reached.
                dayOut && !timesOut
            }
        } catch (e: Exception) {
            // Any database or parsing failure allows the activity rather than hiding it.
            true
        }
    }

    /**
     * Returns true when a null, empty or zero stored value is found, or when dayLimit is below 1,
     * or when daysSince reaches dayLimit. For example, dayLimit 3 gives false after 2 elapsed days
     * and true after 3. A non-numeric stored value throws to the caller.
     */
    private fun isDayLimitReached(queryResult: UnionActivityInfoEntity, lastCheckDay: Long, dayLimit: Int): Boolean {
        var isNewDay = false
        val lastShowTime = queryResult.lastCheckDay
        if (lastShowTime.isNullOrEmpty() || lastShowTime.toLong() == 0L) {
            isNewDay = true
        } else if (dayLimit < 1) {
            return true
        } else {
            if (DateUtils.daysSince(lastCheckDay) >= dayLimit) {
                isNewDay = true
            }
        }
        return isNewDay
    }

    /**
     * Returns true when the activity may not be shown again; when it may, it records this display
     * by incrementing the row and writing it back. A limit of 0 on either side, or -1 on both,
     * means no cap.
     */
    private fun isTimesOut(database: ActivityDatabase, queryResult: UnionActivityInfoEntity, activity: UnionActivities): Boolean {
        if (activity.id.isNullOrEmpty()) return true
        if (activity.totalLimit == 0 || activity.dailyLimit == 0) {
            return false
        }
        if (activity.totalLimit == -1 && activity.dailyLimit == -1) {
            return false
        }
        // A -1 beside a positive limit becomes Int.MAX_VALUE, written into the passed activity
        // itself, and these are the objects the dialogs later receive.
        if (activity.totalLimit == -1 && activity.dailyLimit > 0) {
            activity.totalLimit = Int.MAX_VALUE
        }
        if (activity.dailyLimit == -1 && activity.totalLimit > 0) {
            activity.dailyLimit = Int.MAX_VALUE
        }

        return try {
            if (activity.totalLimit > 0 && activity.dailyLimit > 0) {
                val lastShowTime = queryResult.lastShowDay
                // On the same day as the last display, both counts must be below their limits. For
                // example, dailyLimit 2 and totalLimit 5 with stored counts 1 and 3 become 2 and 4
                // and return false; the next same-day call returns true.
                if (DateUtils.daysSince(lastShowTime!!.toLong()) == 0) {
                    if (queryResult.dailyTimes < activity.dailyLimit && queryResult.totalTimes < activity.totalLimit) {
                        queryResult.totalTimes += 1
                        queryResult.dailyTimes += 1
                        queryResult.lastShowDay = System.currentTimeMillis().toString()
                        database.update(queryResult)
                        false
                    } else {
                        true
                    }
                } else {
                    // A new day resets dailyTimes to 1 for this display, so only the total limit
                    // is checked.
                    if (queryResult.totalTimes < activity.totalLimit) {
                        queryResult.totalTimes += 1
                        queryResult.dailyTimes = 1
                        queryResult.lastShowDay = System.currentTimeMillis().toString()
                        database.update(queryResult)
                        false
                    } else {
                        true
                    }
                }
            } else {
                // Negative limits other than the -1 cases handled above end here and count as
                // exhausted.
                true
            }

        } catch (e: Exception) {
            // Failures, such as a null lastShowDay, count as not timed out.
            SDKLog.i(TAG, "queryIsTimesOut:" + e)
            false
        }
    }


}
