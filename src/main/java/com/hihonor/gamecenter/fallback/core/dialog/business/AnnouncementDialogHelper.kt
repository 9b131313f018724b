/*
 * Fetches the announcement config for a session, keeps the announcements of content type 3 or 4
 * that pass a local display-interval check, builds one dialog task per kept announcement and shows
 * them all. The interval check reads and writes AnnouncementInfoDao records keyed by announcement
 * id, game package name and issue country code. After filtering, the handler shows the dialogs,
 * purges expired records and then reports onNeedShow(true or false) to the listener. A failed
 * fetch reports onFail and skips onNeedShow.
 */
package com.hihonor.gamecenter.fallback.core.dialog.business

import com.hihonor.gamecenter.fallback.core.bean.AnnouncementsConfig
import com.hihonor.gamecenter.fallback.core.bean.GetAnnouncementConfigResp
import com.hihonor.gamecenter.fallback.core.bean.UnionAnnouncementInfoEntity
import com.hihonor.gamecenter.fallback.core.bean.UnionAnnouncements
import com.hihonor.gamecenter.fallback.core.config.ConfigCallback2
import com.hihonor.gamecenter.fallback.core.database.AnnouncementInfoDao
import com.hihonor.gamecenter.fallback.core.dialog.DialogTask
import com.hihonor.gamecenter.fallback.core.dialog.listener.DialogListener2
import com.hihonor.gamecenter.fallback.core.net.utils.DateUtils
import com.hihonor.gamecenter.fallback.core.net.utils.DeviceUtils
import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog

class AnnouncementDialogHelper(val mOnFloatDialogListener: DialogListener2) {
    /**
     * Holds the data of the most recent response; each handled response replaces it, and it
     * becomes null when the response or its data is null.
     */
    private var config: AnnouncementsConfig? = null

    fun loadAnnouncements(session: Session) {
        fetchAnnouncements(session)
    }

    private fun fetchAnnouncements(session: Session) {
        session.configManager.fetchAnnouncementConfig(object : ConfigCallback2<GetAnnouncementConfigResp> {
            override fun onSuccess(t: GetAnnouncementConfigResp) {
                handleAnnouncementConfig(t, session)
            }

            override fun onError(code: Int, message: String) {
                session.eventReporter.reportFailure(code.toString(), "announcement", message)
                // On failure onNeedShow is not called, and the listener gets onFail
                // instead.
                mOnFloatDialogListener.onFail(code, message)
            }
        })
    }

    fun handleAnnouncementConfig(resp: GetAnnouncementConfigResp?, session: Session) {
        config = resp?.data
        val info = ArrayList<UnionAnnouncements>()

        // When the config or its list is null or empty, info stays empty, so no dialogs are shown,
        // no expired records are purged, and onNeedShow(false) follows.
        if (!config?.announcements.isNullOrEmpty()) {
            // isNeedShow is evaluated before the content type test, so an announcement of another
            // type with shieldLogic of 1 or more can still get a record inserted.
            config?.announcements!!.forEach { announcement ->
                if (isNeedShow(announcement.shieldLogic, announcement, session) &&
                    (announcement.contentType == 3 || announcement.contentType == 4)
                ) {
                    info.add(announcement)
                }
            }
            showDialogs(info, session)
            deleteExpiredRecords()
        }
        // The listener is told whether at least one announcement passed both tests, even though
        // the dialogs were already started above.
        if (info.size <= 0) {
            mOnFloatDialogListener.onNeedShow(false)
        } else {
            mOnFloatDialogListener.onNeedShow(true)
        }
    }
    // 显示弹窗
    private fun showDialogs(info: List<UnionAnnouncements>, session: Session) {
        val dialog = ArrayList<DialogTask<*>>()
        for (index in info.indices) {
            // Only the final entry is marked last; with three announcements, only index 2 gets
            // true.
            val last = index == info.size - 1
            val contentType = info[index].contentType
            SDKLog.i(
                "AnnouncementDialogHelper", "index:$index,is last:$last,content type:$contentType"
            )
            // Any other content type adds no task; the filter above already limits the list to 3
            // and 4.
            when (contentType) {
                3 -> dialog.add(
                    TextAnnouncementDialog.Builder(
                        session,
                        last,
                        info[index],
                        mOnFloatDialogListener
                    )
                )

                4 -> dialog.add(
                    AnnouncementDialog.Builder(
                        session,
                        last,
                        info[index],
                        mOnFloatDialogListener
                    )
                )
            }
        }

        // Tasks are shown in list order only after every task has been built.
        dialog.forEach { it.show(session) }
    }



    /**
     * 删除本地记录中已经过期的数据
     */
    private fun deleteExpiredRecords() {
        val dao = AnnouncementInfoDao()
        // Passes the current time in whole seconds; for example, 5_500 ms becomes 5.
        dao.deleteExpired(System.currentTimeMillis() / 1000)
        SDKLog.d("AnnouncementDialogHelper", "deleteOutOfDate")
    }

    /**
     * 查询是否需要展示
     *
     * @param shieldLogic 屏蔽逻辑
     * @param info 公告信息
     * @return true 需要弹窗，false 不需要弹窗
     */
    private fun isNeedShow(
        shieldLogic: Int,
        info: UnionAnnouncements,
        session: Session
    ): Boolean {

        // 如果屏蔽逻辑小于1，直接返回true
        if (shieldLogic < 1) {
            return true
        }
        val announcementId = info.id
        // An announcement without a usable id is never looked up or recorded, so it is shown every
        // time.
        if (announcementId == null || announcementId == 0L) {
            return true
        }
        try {
            val dao = AnnouncementInfoDao()
            val records =
                dao.queryAnnouncements(
                    announcementId.toString(),
                    session.packageName,
                    DeviceUtils.getIssueCountryCode2()
                )
            // 判断是否是空
            if (records.isNullOrEmpty()) {
                // First sighting: a record is inserted with lastCheckDay "0" and the announcement
                // is shown.
                saveRecord(dao, shieldLogic, info, session)
                return true
            }
            // 获取第一条数据
            val record = records[0]
            // 获取上次弹窗时间
            val lastCheckDay = record.lastCheckDay
            // A record written by saveRecord holds "0" and takes this branch, so it keeps being
            // shown while lastCheckDay stays "0".
            if (lastCheckDay.isNullOrEmpty() || lastCheckDay.toLong() == 0L) {
                return true
            }
            // shieldLogic doubles as the interval in days; with shieldLogic 3, daysSince 2 gives
            // false and daysSince 3 gives true.
            return checkShowInterval(lastCheckDay.toLong(), shieldLogic)
        } catch (e: Exception) {
            // Any failure, including a non-numeric lastCheckDay in toLong, falls through to the
            // final return and shows the announcement.
            SDKLog.i("AnnouncementDialogHelper", "queryIsNeedShow------e:$e")
        }
        return true
    }

    /**
     * 保存记录
     *
     * @param dao         数据库操作对象
     * @param shieldLogic 屏蔽逻辑
     * @param info        公告信息
     */
    private fun saveRecord(
        dao: AnnouncementInfoDao,
        shieldLogic: Int,
        info: UnionAnnouncements,
        session: Session
    ) {
        val entity = UnionAnnouncementInfoEntity()
        // id is non-null here because isNeedShow returns early for a null id before calling this.
        entity.id = info.id.toString()
        entity.countryCode = DeviceUtils.getIssueCountryCode2()
        entity.gamePackageName = session.packageName
        entity.shieldLogic = shieldLogic
        entity.endTime = info.endTime
        entity.lastCheckDay = "0"
        dao.insert(entity)
    }

    /**
     * 检查是否在指定的间隔时间内，判断是否需要弹窗
     *
     * @param lastcheckday 上一次弹窗时间
     * @param day          间隔天数
     * @return true表示需要弹窗，false表示不需要弹窗
     */
    private fun checkShowInterval(lastcheckday: Long, day: Int): Boolean {
        // The comparison is inclusive, so exactly day days since the last check already allows
        // showing.
        return DateUtils.daysSince(lastcheckday) >= day
    }
}
