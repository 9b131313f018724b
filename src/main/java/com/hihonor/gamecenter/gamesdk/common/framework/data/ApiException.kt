/*
 * Lets one result code and its text be thrown and also sent across processes as a Parcelable; the
 * companion holds the shared codes, a success instance and a factory.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcel
import android.os.Parcelable

/**
 * The result code of a call between the SDK and a core; an errorCode of 0 is success.
 */
class ApiException(val errorCode: Int, override val message: String) : Exception(message), Parcelable {

    /**
     * Reads in the order writeToParcel writes, int then string; a null string becomes empty.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString() ?: "")

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(errorCode)
        dest.writeString(message)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "ApiException(errorCode=$errorCode, message=$message)"

    companion object {
        const val SERVICE_ERROR_INTERNAL_ERROR = 307010
        const val SERVICE_ERROR_SERVICE_ARGUMENTS_INVALID = 307011
        const val SERVICE_ERROR_SERVICE_DISABLED = 307012
        const val SERVICE_ERROR_PARSE_MESSAGE_BODY = 307014
        const val SERVICE_ERROR_CHANGE_ACCOUNT_FAIL = 307015
        const val SERVICE_ERROR_SERVICE_DISCONNECTED = 307021

        /**
         * One shared instance reused for every success.
         */
        @JvmField
        val SUCCESS_RESULT = ApiException(0, "success")

        /**
         * The default message names the code, e.g. "error code 307014"; an explicit null becomes
         * an empty string.
         */
        @JvmStatic
        @JvmOverloads
        fun generateApiException(code: Int, message: String? = "error code $code"): ApiException =
            ApiException(code, message ?: "")

        @JvmField
        val CREATOR = object : Parcelable.Creator<ApiException> {
            override fun createFromParcel(parcel: Parcel) = ApiException(parcel)
            override fun newArray(size: Int): Array<ApiException?> = arrayOfNulls(size)
        }
    }
}
