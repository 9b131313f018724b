/*
 * Carries a heartbeat result, a login-validity flag and a type code, as a Parcelable so it can
 * cross process boundaries.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 心跳返回实体类
 *
 * @property isLogin 是否登录有效
 * @property type  类型
 */
data class HeartBeatResultBean(val isLogin: Boolean = false, val type: Int) : Parcelable {

    /**
     * Describe contents
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write to parcel
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // The flag is written as 1 or 0 and must stay before type, because createFromParcel reads
        // the fields in this order.
        out.writeInt(if (isLogin) 1 else 0)
        out.writeInt(type)
    }

    /**
     * Companion object
     */
    companion object {
        const val HEART_UP = 1

        const val IN_VALID = 2

        /**
         * 官网登录的心跳返回
         */
        const val OFFICIAL_HEART_UP = 3

        @JvmField
        val CREATOR: Parcelable.Creator<HeartBeatResultBean> = object : Parcelable.Creator<HeartBeatResultBean> {
            override fun createFromParcel(parcel: Parcel): HeartBeatResultBean {
                // The first int read is the login flag, and any nonzero value becomes true; the
                // second int is the type.
                return HeartBeatResultBean(parcel.readInt() != 0, parcel.readInt())
            }

            override fun newArray(size: Int): Array<HeartBeatResultBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
