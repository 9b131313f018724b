/*
 * Carries a toast request across processes: a type code plus either text or RemoteViews;
 * writeToParcel and CREATOR use the same int, string, parcelable order.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcel
import android.os.Parcelable
import android.widget.RemoteViews

/**
 * Body of client_show_toast: toastType 0 shows the text (content), 1 shows the remote view.
 */
class ToastBean(
    val toastType: Int,
    message: String? = null,
    val remoteView: RemoteViews? = null
) : Parcelable {

    /**
     * The message argument, exposed under this name.
     */
    val content: String? = message

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(toastType)
        out.writeString(content)
        out.writeParcelable(remoteView, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ToastBean> = object : Parcelable.Creator<ToastBean> {
            // RemoteViews' own class loader lets readParcelable rebuild the view; a null view
            // written reads back as null.
            @Suppress("DEPRECATION")
            override fun createFromParcel(parcel: Parcel): ToastBean = ToastBean(
                parcel.readInt(), parcel.readString(),
                parcel.readParcelable(RemoteViews::class.java.classLoader)
            )

            override fun newArray(size: Int): Array<ToastBean?> = arrayOfNulls(size)
        }
    }
}
