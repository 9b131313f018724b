/*
 * A single-method listener told of a logout, with a message text, usable as a lambda.
 */
package com.hihonor.gamecenter.gcjointsdk

fun interface UnionGameListener {
    fun onLogout(message: String)
}
