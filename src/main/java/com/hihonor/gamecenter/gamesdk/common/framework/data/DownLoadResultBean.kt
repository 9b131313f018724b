/*
 * Reports a download's state, progress and file path as a Parcelable, written as string, int,
 * string. Creator must read the fields back in that order, and toString prints both strings in
 * quotes.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcel
import android.os.Parcelable

/**
 * @Description 下载结果
 */

data class DownLoadResultBean(
    val downLoadState: String= "",
    val progress: Int = 0,//进度
    val filePath: String = ""
) : Parcelable {
    override fun toString(): String {
        return "DownLoadResultBean(downLoadState='$downLoadState', progress=$progress, filePath='$filePath')"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DownLoadResultBean> = Creator()
    }

    class Creator : Parcelable.Creator<DownLoadResultBean> {
        /**
         * Reads state, progress and path in writeToParcel's order; a null string would throw at
         * the !!, but the non-null fields never write one.
         */
        override fun createFromParcel(parcel: Parcel) = DownLoadResultBean(
            parcel.readString()!!, parcel.readInt(), parcel.readString()!!
        )

        override fun newArray(size: Int): Array<DownLoadResultBean?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) =
        out.run {
            writeString(downLoadState)
            writeInt(progress)
            writeString(filePath)
        }
}
