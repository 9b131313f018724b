/*
 * Keeps one WebViewBean per package name in a process-wide concurrent map and tracks how many
 * times that package's web view has been started. Callers seed an entry with addIfAbsent, move its
 * startCount with increaseCount and decreaseCount, and drop it either with removeIfEmpty once the
 * count reaches zero or with removeSessionAsync, which finds the entry by session on the
 * TaskScheduler.
 */
package com.hihonor.gamecenter.fallback.core.activity

import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.TaskScheduler
import com.hihonor.gamecenter.gamesdk.sdk.logger.SDKLog
import java.util.concurrent.ConcurrentHashMap

object WebViewRegistry {
    private val webViewMap = ConcurrentHashMap<String, WebViewBean>()

    private fun put(packageName: String, webViewBean: WebViewBean) {
        webViewMap[packageName] = webViewBean
    }

    private fun remove(packageName: String): Boolean {
        val remove = webViewMap.remove(packageName)
        return remove != null
    }

    fun getBean(packageName: String): WebViewBean? {
        return webViewMap[packageName]
    }

    fun increaseCount(packageName: String) {
        val webViewBean = webViewMap[packageName]
        webViewBean?.let {
            // The bean is changed in place, and the following put stores the same object again
            // under the same key.
            it.startCount = it.startCount+1
            put(packageName,it)
            SDKLog.d("WCR", "increase:${it.startCount}")
        }
    }

    fun isFirstTime(packageName: String): Boolean {
        val webViewBean = getBean(packageName)
        // True when there is no entry or the count is at most 1, so a bean added with startCount 1
        // counts as first until increaseCount lifts it to 2.
        return webViewBean == null || webViewBean.startCount <= 1
    }
    fun removeIfEmpty(packageName: String){
        val webViewBean = webViewMap[packageName]
        webViewBean?.let {
            if (it.startCount<=0){
                remove(packageName)
            }
        }
    }

    private fun removeBySession(session: Session) {
        var result: String? = null
        if (webViewMap.size > 0) {
            // Only the first entry whose session equals the argument is removed, even if other
            // packages share that session.
            for ((key, value) in webViewMap) {
                if (value.session == session) {
                    result = key
                    break
                }
            }
        }
        result?.let {
            val removeResult = remove(it)
            SDKLog.d("WCR", "remove webview register $removeResult")
        }

    }
    fun decreaseCount(packageName: String){
        val webViewBean = webViewMap[packageName]
        webViewBean?.let {
            // The count never drops below zero, so repeated decreases leave it at 0, which
            // removeIfEmpty then treats as empty.
            if (it.startCount > 0) {
                it.startCount = it.startCount-1
                put(packageName,it)
                SDKLog.d("WCR", "decrease:${it.startCount}")
            }
        }
    }
    fun removeSessionAsync(session: Session) {
        TaskScheduler.post {
            removeBySession(session)
        }
    }

    fun addIfAbsent(packageName: String, webViewBean: WebViewBean){
        if (getBean(packageName) == null){
            put(packageName, webViewBean)
        }
    }

}
