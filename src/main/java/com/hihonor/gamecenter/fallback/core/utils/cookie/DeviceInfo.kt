/*
 * Captures a session's package name and the BuildInfo brand, manufacturer, model and OS version,
 * and serialises them as one JSON object string used as a cookie value.
 */
package com.hihonor.gamecenter.fallback.core.utils.cookie

import com.hihonor.gamecenter.fallback.core.session.Session
import com.hihonor.gamecenter.fallback.core.utils.BuildInfo
import org.json.JSONObject

/**
 * The device fields sent as the "deviceInfo" cookie of the signed-in web pages.
 */
class DeviceInfo private constructor(
    private val packageName: String,
    private val brand: String,
    private val manufacturer: String,
    private val model: String,
    private val osVersion: String
) {
    fun toCookieData(): String = JSONObject()
        .put("packageName", packageName)
        .put("brand", brand)
        .put("manufacturer", manufacturer)
        .put("model", model)
        .put("osVersion", osVersion)
        .toString()

    companion object {
        // Each Build field comes from BuildInfo's static cache, or is an empty string when
        // BuildInfo failed to read it.
        fun create(session: Session): DeviceInfo = BuildInfo.INSTANCE.let {
            DeviceInfo(session.packageName, it.brand, it.manufacturer, it.model, it.osVersion)
        }
    }
}
