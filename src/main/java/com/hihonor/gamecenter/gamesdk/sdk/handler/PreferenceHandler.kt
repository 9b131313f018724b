/*
 * Serves a core's preference requests from one private SharedPreferences file: handle unpacks the
 * message body, matches it by both bean type and message type, and calls put or get or stores the
 * exit dialog text. Any mismatch or unreadable body answers SERVICE_ERROR_PARSE_MESSAGE_BODY.
 */
package com.hihonor.gamecenter.gamesdk.sdk.handler

import android.content.Context
import android.os.Parcelable
import com.hihonor.gamecenter.gamesdk.common.framework.Request
import com.hihonor.gamecenter.gamesdk.common.framework.Response
import com.hihonor.gamecenter.gamesdk.common.framework.data.ApiException
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageStringBean
import com.hihonor.gamecenter.gamesdk.common.framework.data.PreferenceBean
import com.hihonor.gamecenter.gamesdk.common.framework.utils.MessageUtil
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider

/**
 * Keeps a core's values in the SDK's preferences file: client_put_sp stores the bean's value,
 * client_get_sp answers the stored value (or the bean's default), client_save_exit_dialog_data
 * stores the exit dialog JSON under Constants.CORE_EXIT_CONFIG.
 */
internal class PreferenceHandler : RequestHandler {

    /**
     * Looked up on every use; Android caches the instance per file name.
     */
    private val prefs
        get() = AppContextProvider.appContext.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE)

    override fun handle(request: Request): Response {
        // The loader must be set before getParcelable so the SDK's bean classes can be rebuilt.
        val body = request.message.getBundle().also {
            it.classLoader = MessageUtil::class.java.classLoader
        }.getParcelable<Parcelable>("msg_body_data")
        return when {
            body is MessageStringBean && request.message.messageType == "client_save_exit_dialog_data" -> {
                // apply writes to disk in the background; the reply does not wait for it.
                prefs.edit().putString(Constants.CORE_EXIT_CONFIG, body.message).apply()
                Response(request, ApiException.SUCCESS_RESULT, MessageStringBean("save exit dialog data"))
            }
            body is PreferenceBean && request.message.messageType == "client_put_sp" -> {
                put(body)
                Response(request, ApiException.SUCCESS_RESULT, MessageStringBean("put sp"))
            }
            // A bean with no default set gives null here, and so a parse error.
            body is PreferenceBean && request.message.messageType == "client_get_sp" ->
                get(body)?.let { Response(request, ApiException.SUCCESS_RESULT, it) } ?: parseError(request)
            else -> parseError(request)
        }
    }

    /**
     * Only the first non-null value is stored, checked in the order Long, String, Int, Boolean,
     * Float; e.g. valueLong 5 with valueString "a" stores 5. A bean with no value stores nothing
     * yet still answers success.
     */
    private fun put(bean: PreferenceBean) {
        val editor = prefs.edit()
        when {
            bean.valueLong != null -> editor.putLong(bean.key, bean.valueLong)
            bean.valueString != null -> editor.putString(bean.key, bean.valueString)
            bean.valueInt != null -> editor.putInt(bean.key, bean.valueInt)
            bean.valueBoolean != null -> editor.putBoolean(bean.key, bean.valueBoolean)
            bean.valueFloat != null -> editor.putFloat(bean.key, bean.valueFloat)
        }
        editor.apply()
    }

    /**
     * The first non-null default picks the type, and the reply carries only that value slot:
     * defaultInt 3 for an absent key answers valueInt 3. A key stored under another type makes the
     * getter throw ClassCastException out of handle.
     */
    private fun get(bean: PreferenceBean): PreferenceBean? {
        val key = bean.key
        return when {
            bean.defaultLong != null -> PreferenceBean(key, valueLong = prefs.getLong(key, bean.defaultLong))
            bean.defaultString != null -> PreferenceBean(key, valueString = prefs.getString(key, bean.defaultString))
            bean.defaultInt != null -> PreferenceBean(key, valueInt = prefs.getInt(key, bean.defaultInt))
            bean.defaultBoolean != null -> PreferenceBean(key, valueBoolean = prefs.getBoolean(key, bean.defaultBoolean))
            bean.defaultFloat != null -> PreferenceBean(key, valueFloat = prefs.getFloat(key, bean.defaultFloat))
            else -> null
        }
    }

    private fun parseError(request: Request) = Response(
        request,
        ApiException.generateApiException(ApiException.SERVICE_ERROR_PARSE_MESSAGE_BODY),
        MessageStringBean("Failed preference")
    )
}
