/*
 * Carries an inter-process message as a type string plus header and body Bundles. writeToParcel
 * flattens it to a Parcel, and the MessageCreator behind CREATOR rebuilds it, reading the fields
 * in the same order. The bundle, getBundle, params and type accessors just return the body, header
 * and type under other names.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.aidl

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.hihonor.gamecenter.gamesdk.common.framework.data.APILevel
import com.hihonor.gamecenter.gamesdk.common.framework.data.MessageType

/**
 * 用于进程间通讯的消息
 */
data class Message2(@MessageType val messageType: String, //消息类型
                    val header: Bundle, //报文头字段
                    val body: Bundle //报文体字段
) : Parcelable {

    /**
     * Derived from messageType at construction and never parceled, so the receiving side
     * recomputes it when MessageCreator builds its copy.
     */
    private val apiLevel = APILevel.getRequireApiLevel(messageType)

    /**
     * The body under the names the handlers read: bundle / getBundle(); params is the header and
     * type the message type.
     */
    @get:JvmName("bundle")
    val bundle: Bundle get() = body

    fun getBundle(): Bundle = body

    val params: Bundle get() = header

    val type: String get() = messageType

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Message2> = MessageCreator()
    }

    class MessageCreator : Parcelable.Creator<Message2> {
        /**
         * Reads the type string and then the header and body Bundles in the order writeToParcel
         * wrote them; a null from either read throws at the !!.
         */
        override fun createFromParcel(parcel: Parcel) =
                Message2(parcel.readString()!!,
                        parcel.readBundle(Message2::class.java.classLoader)!!,
                        parcel.readBundle(Message2::class.java.classLoader)!!)

        override fun newArray(size: Int): Array<Message2?> = arrayOfNulls(size)
    }

    override fun toString(): String {
        return "Message(messageType=$messageType, header=$header, body=$body)"
    }

    override fun describeContents(): Int = 0

    /**
     * The order is type, header, body; changing it here without changing createFromParcel would
     * make the reader decode the wrong fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(messageType)
        out.writeBundle(header)
        out.writeBundle(body)
    }
}
