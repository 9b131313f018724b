/*
 * Parcelable snapshot of one download's state that crosses the IPC boundary and reaches
 * RemoteTransferCallBack.onPublish. writeToParcel and CREATOR must keep the same field order and
 * types, or every later field is read from the wrong bytes. Equality and hashing look at only some
 * of the fields, and toString shows pkgVerName in place of the separate name and version.
 */
package com.hihonor.gamecenter.externalservice.downloader

import android.os.Parcel
import android.os.Parcelable

data class ExDownloadInfoTransfer(
    private val appName: String = "",
    val pkgName: String = "",
    private val versionCode: Int = 0,
    val progress: Int = 0,
    val state: Int = 0,
    private val totalSize: Long = 0,
    private val curSize: Long = 0,
    private val speed: Float = 0f,
    private val errorCode: String = "",
    private val extra: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExDownloadInfoTransfer> {
            // The !! reads throw if the sender wrote null for appName, pkgName or errorCode; only
            // extra may arrive as null.
            override fun createFromParcel(parcel: Parcel): ExDownloadInfoTransfer =
                ExDownloadInfoTransfer(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readFloat(),
                    parcel.readString()!!,
                    parcel.readString()
                )

            override fun newArray(size: Int): Array<ExDownloadInfoTransfer?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Joins the package name and version with an underscore, so "com.example.game" at version 12
     * gives "com.example.game_12".
     */
    val pkgVerName: String
        get() = "${pkgName}_$versionCode"

    /**
     * curSize, speed, errorCode and extra are ignored, so two snapshots that differ only in bytes
     * downloaded compare equal. Any other type falls back to reference equality and is never
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is ExDownloadInfoTransfer -> (appName == other.appName) &&
                    (pkgName == other.pkgName) &&
                    (versionCode == other.versionCode) &&
                    (progress == other.progress) &&
                    (state == other.state) &&
                    (totalSize == other.totalSize)

            else -> super.equals(other)
        }
    }

    override fun hashCode(): Int {
        // Built from the same six fields as equals, which keeps equal objects at equal hash codes.
        var result = appName.hashCode()
        result = 31 * result + pkgName.hashCode()
        result = 31 * result + versionCode
        result = 31 * result + progress
        result = 31 * result + state
        result = 31 * result + totalSize.hashCode()
        return result
    }

    override fun toString(): String {
        return "ExDownloadInfoTransfer(pkgVerName='$pkgVerName', progress=$progress, state=$state, speed=$speed ,errorCode=$errorCode ,curSize=$curSize)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appName)
        parcel.writeString(pkgName)
        parcel.writeInt(versionCode)
        parcel.writeInt(progress)
        parcel.writeInt(state)
        parcel.writeLong(totalSize)
        parcel.writeLong(curSize)
        parcel.writeFloat(speed)
        parcel.writeString(errorCode)
        parcel.writeString(extra)
    }
}
