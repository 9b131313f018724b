/*
 * Carries a core version code and name across a Parcel. writeToParcel writes the Int and then the
 * String, and Creator.createFromParcel reads them back in that same order, so the two methods must
 * stay in step.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcel
import android.os.Parcelable

data class GetCoreVersionBean(
    val versionCode: Int = -1,
    val versionName: String = ""
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeInt(versionCode)
            writeString(versionName)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetCoreVersionBean> = Creator()
    }

    class Creator: Parcelable.Creator<GetCoreVersionBean> {

        override fun createFromParcel(parcel: Parcel): GetCoreVersionBean {
            return parcel.run {
                // writeToParcel always writes a non-null versionName, so the forced non-null read
                // holds for data written by this class.
                GetCoreVersionBean(readInt(), readString()!!)
            }
        }

        override fun newArray(size: Int): Array<GetCoreVersionBean?> {
            return arrayOfNulls(size)
        }

    }
}
