/*
 * Encrypts a string with AES-GCM under a key taken from an Android string resource and returns the
 * IV-prefixed result as Base64. Any exception, such as one from a key whose byte length is not 16,
 * 24 or 32, is logged and turns into an empty string.
 */
package com.hihonor.gamecenter.exdownload.utils

import android.content.Context
import android.util.Base64
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import java.nio.ByteBuffer
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object AesCrypto {
    /**
     * Kotlin's toByteArray encodes as UTF-8, so a key of 16 ASCII characters gives a 128-bit AES
     * key.
     */
    private fun toSecretKey(secret: String): SecretKey =
        SecretKeySpec(secret.toByteArray(), "AES")

    fun encrypt(data: String, context: Context): String {
        return encryptData(data, readKey(context))
    }

    private fun encryptData(data: String, key: String): String  {
        return try {
            // Output layout: 4-byte IV length, then the IV, then the ciphertext with its tag. A
            // 12-byte IV and 36 output bytes (20 of data, 16 of tag) give 4 + 12 + 36 = 52 bytes.
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, toSecretKey(key))
            // With no parameters passed to init, the provider generates a random IV, which is read
            // back here so it can be stored beside the ciphertext.
            val ivValue = cipher.iv
            val result = cipher.doFinal(data.toByteArray())
            val byteBuffer = ByteBuffer.allocate(Int.SIZE_BYTES + ivValue.size + result.size)
            byteBuffer.putInt(ivValue.size)
            byteBuffer.put(ivValue)
            byteBuffer.put(result)
            val byteArray = byteBuffer.array()
            byteArray.toBase64()
        } catch (exception: Exception) {
            ExLogger.logError("encrypt Exception: ${exception.message}")
            ""
        }
    }

    /**
     * Base64.DEFAULT wraps long output into lines and ends with a newline, so a receiver must
     * accept line breaks.
     */
    private fun ByteArray.toBase64(): String = Base64.encodeToString(this, Base64.DEFAULT)

    private fun readKey(context: Context) = context.getString(R.string.gamecenter_sdk_exdownload)
}
