/*
 * Wraps a single heartbeat result code so it can cross a Parcel. writeToParcel stores only type as
 * one Int, and Creator rebuilds the bean from that one Int.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcel
import android.os.Parcelable

/**
 * HeartBeatCallbackBean:心跳回调
 *
 * */
data class HeartBeatCallbackBean(
    val type : Int = 0
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeInt(type)
        }
    }

    /**
     * The default type of 0 matches none of the constants below (1, 2, 3), so a bean built without
     * an argument carries no named state.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HeartBeatCallbackBean> = Creator()

       /**
        * HEART_UP:心跳正常
        * */
        const val HEART_UP : Int = 1
       /**
        * IN_VALID:失效
        * */
        const val IN_VALID : Int = 2
       /**
        * OFFICIAL_HEART_UP:官方心跳
        * */
        const val OFFICIAL_HEART_UP : Int = 3
    }

    class Creator:
        Parcelable.Creator<HeartBeatCallbackBean> {

        /**
         * Reads exactly one Int, which mirrors the single writeInt in writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): HeartBeatCallbackBean {
            return HeartBeatCallbackBean(
                parcel.run {
                    readInt()
                }
            )
        }

        /**
         * Returns a null-filled array of the requested size for the Parcel machinery to fill.
         */
        override fun newArray(size: Int): Array<HeartBeatCallbackBean?> {
            return arrayOfNulls(size)
        }

    }
}
