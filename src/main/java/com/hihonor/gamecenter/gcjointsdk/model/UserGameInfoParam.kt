/*
 * Carries a player's role, level, realm and chapter details, plus free-form ext pairs, and can be
 * passed on as a Parcelable or through Java serialization. The parcel constructor reads values in
 * exactly the order writeToParcel writes them. Adding or reordering a field therefore means
 * changing both methods together.
 */
package com.hihonor.gamecenter.gcjointsdk.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class UserGameInfoParam(
    val roleId: String,
    val roleName: String,
    val roleLevel: Int,
    val realmId: String,
    val realmName: String,
    val chapter: String,
    val ext: Map<String, String> = emptyMap()
) : Parcelable, Serializable {
    /**
     * orEmpty turns any null string read from the parcel into "", so a null never comes back out
     * of a round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readInt(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        mutableMapOf<String, String>().also { parcel.readMap(it, UserGameInfoParam::class.java.classLoader) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(roleId)
        parcel.writeString(roleName)
        parcel.writeInt(roleLevel)
        parcel.writeString(realmId)
        parcel.writeString(realmName)
        parcel.writeString(chapter)
        parcel.writeMap(ext)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR provides the static CREATOR field that Android looks up to
     * rebuild instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<UserGameInfoParam> {
        override fun createFromParcel(parcel: Parcel): UserGameInfoParam = UserGameInfoParam(parcel)
        override fun newArray(size: Int): Array<UserGameInfoParam?> = arrayOfNulls(size)
    }
}
