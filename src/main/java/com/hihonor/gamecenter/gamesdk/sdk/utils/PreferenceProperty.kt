/*
 * A property delegate that reads and writes one key in the SP_FILE_NAME preferences file on every
 * access, choosing between Boolean and String by the type of the default.
 */
package com.hihonor.gamecenter.gamesdk.sdk.utils

import android.content.Context
import com.hihonor.gamecenter.gamesdk.common.framework.data.Constants
import com.hihonor.gamecenter.gamesdk.sdk.AppContextProvider
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A String or Boolean kept in the SDK's SharedPreferences file under [key].
 */
internal class PreferenceProperty<T>(private val key: String, private val default: T) : ReadWriteProperty<Any, T> {
    /**
     * This is a getter, so each access fetches the preferences through the app context instead of
     * holding a reference to them.
     */
    private val prefs
        get() = AppContextProvider.appContext.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE)

    /**
     * A default that is not a Boolean is handled as a String, and a null from getString falls back
     * to the default.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any, property: KProperty<*>): T = when (default) {
        is Boolean -> prefs.getBoolean(key, default) as T
        else -> (prefs.getString(key, default as String) ?: default) as T
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        prefs.edit().apply {
            // apply() writes to disk in the background, but later reads see the new value at once.
            if (value is Boolean) putBoolean(key, value) else putString(key, value as String)
        }.apply()
    }
}
