// Stand-in for the game-center app's download-install provider (another program): for a caller whose
// ticket decrypts with the shared key, call("get_gcdownloadinstallservice_binder") hands out the
// binder of its download service (GcDownloadInstallService).
package com.hihonor.gamecenter.gcdownloadinstallservice

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import com.hihonor.gamecenter.gamesdk.sdk.aar.R
import java.io.File
import java.nio.ByteBuffer
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class GcDownloadInstallProvider : ContentProvider() {
    val service by lazy { GcDownloadInstallService(File(context!!.cacheDir, "gcdownload")) }

    override fun onCreate() = true

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (method != "get_gcdownloadinstallservice_binder" || !ticketValid(extras?.getString("externalHandSecret"))) {
            return null
        }
        return Bundle().apply { putBinder("gcdownloadinstallservice_binder", service) }
    }

    /** Ticket = Base64 of [int IV length][IV][AES-GCM of "gamecenterexdownload"]. */
    private fun ticketValid(ticket: String?): Boolean = try {
        val buffer = ByteBuffer.wrap(Base64.decode(ticket, Base64.DEFAULT))
        val iv = ByteArray(buffer.int).also { buffer.get(it) }
        val key = SecretKeySpec(context!!.getString(R.string.gamecenter_sdk_exdownload).toByteArray(), "AES")
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, iv))
        String(cipher.doFinal(buffer.array(), buffer.position(), buffer.remaining())) == "gamecenterexdownload"
    } catch (e: Exception) {
        false
    }

    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}
