/*
 * Sends an exit-game result between processes as a single int code, written by writeToParcel and
 * read back by Creator.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 退出游戏结果
 * @param code 退出游戏类型
 */
data class ExitResultBean(val code : Int):Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExitResultBean> = Creator()
    }

    class Creator : Parcelable.Creator<ExitResultBean> {
        /**
         * The whole parcel payload is that one int, so reading anything else first would misalign
         * the result.
         */
        override fun createFromParcel(parcel: Parcel) = ExitResultBean(parcel.readInt())

        override fun newArray(size: Int): Array<ExitResultBean?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {out.writeInt(code)}
}
