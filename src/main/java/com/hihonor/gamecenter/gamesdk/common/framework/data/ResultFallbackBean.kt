/*
 * Carries the fallback core's server_init result across processes with a hand-written Parcelable:
 * writeToParcel puts the fields in a fixed order and CREATOR reads them back in that same order,
 * so adding or moving a field means changing both.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcel
import android.os.Parcelable

/**
 * The fallback core's answer to server_init. A null apiException means success.
 */
class ResultFallbackBean(
    val message: String,
    val remainSeconds: Long?,
    val frequency: Int,
    val token: String?,
    val welComeHasFinished: Boolean,
    val isFirstInit: Boolean,
    val hasNotifyFinished: Boolean,
    val isGameUpdateCanceled: Boolean,
    val cloudRealNameAuthMode: Int,
    val mode2IsRealName: Boolean,
    val unionId: String?,
    val extendedJsonDataBean: String?,
    apiException: ApiException?,
    val misarelSdkSwitch: Boolean?,
    val oaid: String?
) : Parcelable {

    /**
     * A null constructor argument is replaced by the shared success instance, so readers never see
     * null here.
     */
    val apiException: ApiException = apiException ?: ApiException.SUCCESS_RESULT

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(message)
        // writeValue tags the type, so a null Long or Boolean survives the trip; readValue needs
        // the class loader to rebuild it.
        out.writeValue(remainSeconds)
        out.writeInt(frequency)
        out.writeString(token)
        // Booleans go as 1 or 0 and are read back as != 0.
        out.writeInt(if (welComeHasFinished) 1 else 0)
        out.writeInt(if (isFirstInit) 1 else 0)
        out.writeInt(if (hasNotifyFinished) 1 else 0)
        out.writeInt(if (isGameUpdateCanceled) 1 else 0)
        out.writeInt(cloudRealNameAuthMode)
        out.writeInt(if (mode2IsRealName) 1 else 0)
        out.writeString(unionId)
        out.writeString(extendedJsonDataBean)
        // Written inline, int then string, with no type tag; ApiException(p) reads it back at this
        // same position.
        apiException.writeToParcel(out, flags)
        out.writeValue(misarelSdkSwitch)
        out.writeString(oaid)
    }

    /**
     * Only three fields; token, oaid and the rest stay out of the text.
     */
    override fun toString(): String =
        "ResultFallbackBean(message=$message, apiException=$apiException, unionId=$unionId)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResultFallbackBean> = object : Parcelable.Creator<ResultFallbackBean> {
            @Suppress("DEPRECATION")
            override fun createFromParcel(p: Parcel): ResultFallbackBean {
                val loader = ResultFallbackBean::class.java.classLoader
                return ResultFallbackBean(
                    p.readString() ?: "", p.readValue(loader) as Long?, p.readInt(), p.readString(),
                    p.readInt() != 0, p.readInt() != 0, p.readInt() != 0, p.readInt() != 0,
                    p.readInt(), p.readInt() != 0, p.readString(), p.readString(),
                    ApiException(p), p.readValue(loader) as Boolean?, p.readString()
                )
            }

            override fun newArray(size: Int): Array<ResultFallbackBean?> = arrayOfNulls(size)
        }
    }
}
