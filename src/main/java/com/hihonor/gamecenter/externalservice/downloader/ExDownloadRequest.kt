/*
 * Parcelable download request sent across IPC, whose identity is only the package name plus the
 * version code, through pkgVerName.
 */
package com.hihonor.gamecenter.externalservice.downloader

import android.os.Parcel
import android.os.Parcelable

data class ExDownloadRequest(
    var pkgName: String = "",

    var versionCode: Int = 0,

    var isSilent: Boolean = false,

    var externalId: String = "",

    var externalJson: String = "",

    var downloadType: String? = ""
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExDownloadRequest> {
            // Reads in the same order that writeToParcel writes. The Boolean travels as an Int,
            // and any non-zero value reads back as true. A null pkgName, externalId or
            // externalJson throws; only downloadType may be null.
            override fun createFromParcel(parcel: Parcel) = ExDownloadRequest(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )

            override fun newArray(size: Int): Array<ExDownloadRequest?> {
                return arrayOfNulls(size)
            }
        }
    }

    val pkgVerName: String
        get() = "${pkgName}_$versionCode"

    override fun equals(other: Any?): Boolean {
        // The class check also rejects null. Requests for the same package and version are equal
        // even when isSilent, externalId or downloadType differ.
        if (javaClass != other?.javaClass) return false

        other as ExDownloadRequest

        return pkgVerName == other.pkgVerName
    }

    override fun hashCode(): Int {
        // The properties are var and feed the hash, so changing pkgName or versionCode while the
        // request is in a HashSet, or is a HashMap key, makes it impossible to find there.
        return pkgVerName.hashCode()
    }

    override fun toString(): String {
        return "ExDownloadRequest(pkgVerName='$pkgVerName', downloadType='$downloadType')"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pkgName)
        parcel.writeInt(versionCode)
        parcel.writeInt(if (isSilent) 1 else 0)
        parcel.writeString(externalId)
        parcel.writeString(externalJson)
        parcel.writeString(downloadType)
    }
}
