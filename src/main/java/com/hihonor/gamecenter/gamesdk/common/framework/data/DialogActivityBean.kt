/*
 * Passes an activity's package, name and queue key between processes as a Parcelable.
 * writeToParcel writes two strings and then an int, and Creator reads them back in that same
 * order.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcel
import android.os.Parcelable

data class DialogActivityBean(
    val packageName: String,//活动所在包名
    val activityName: String,//活动名
    val taskQueueKey: Int//活动队列key
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DialogActivityBean> = Creator()
    }

    class Creator : Parcelable.Creator<DialogActivityBean> {
        /**
         * The !! reads throw if a null string arrives; writeToParcel only writes the non-null
         * constructor values, so its output never holds one.
         */
        override fun createFromParcel(parcel: Parcel) = DialogActivityBean(
            parcel.readString()!!,
            parcel.readString()!!, parcel.readInt()
        )

        override fun newArray(size: Int): Array<DialogActivityBean?> = arrayOfNulls(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) =
        out.run {
            writeString(packageName)
            writeString(activityName)
            writeInt(taskQueueKey)
        }
}
