package com.hihonor.gamecenter.gamesdk.sdk.resource

import android.content.Context

/**
 * Looks a resource up by name in the game's package, so that a game may override it; the SDK's own id is the
 * default when the name is not found.
 */
object ResourceUtil {

    private fun getId(context: Context, name: String, type: String, defaultId: Int): Int {
        val id = context.resources.getIdentifier(name, type, context.packageName)
        return if (id != 0) id else defaultId
    }

    fun getLayoutId(context: Context, name: String, defaultId: Int) = getId(context, name, "layout", defaultId)

    fun getIdId(context: Context, name: String, defaultId: Int) = getId(context, name, "id", defaultId)

    fun getStringId(context: Context, name: String, defaultId: Int) = getId(context, name, "string", defaultId)

    fun getDrawableId(context: Context, name: String, defaultId: Int) = getId(context, name, "drawable", defaultId)

    fun getColorId(context: Context, name: String, defaultId: Int) = getId(context, name, "color", defaultId)

    fun getDimenId(context: Context, name: String, defaultId: Int) = getId(context, name, "dimen", defaultId)

    fun getStyleId(context: Context, name: String, defaultId: Int) = getId(context, name, "style", defaultId)

    fun getPluralsId(context: Context, name: String, defaultId: Int) = getId(context, name, "plurals", defaultId)

    fun getArrayId(context: Context, name: String, defaultId: Int) = getId(context, name, "array", defaultId)
}
