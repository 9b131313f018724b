/*
 * Serves files to other apps through content URIs: each URI maps to an absolute path, openFile
 * gives a read-only descriptor, query reports name and size, and every write operation throws.
 */
package com.hihonor.gamecenter.gamesdk.sdk

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import java.io.File

/**
 * Lends a downloaded APK to the system installer, read-only: content://<package>.gcjoint.fileprovider/download/<path>
 * opens the file at /<path>, as PackageUtils.installIntent names it.
 */
open class FileProviderBase : ContentProvider() {
    override fun onCreate() = true

    /**
     * Drops the first path segment and roots the rest at /, e.g. /download/sdcard/a.apk becomes
     * /sdcard/a.apk.
     */
    private fun file(uri: Uri) = File("/" + uri.pathSegments.drop(1).joinToString("/"))

    /**
     * Always read-only, whatever mode asks for; a missing file makes open throw
     * FileNotFoundException.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY)

    /**
     * Every URI reports the APK type.
     */
    override fun getType(uri: Uri) = "application/vnd.android.package-archive"

    /**
     * Ignores projection and selection and returns one row; a missing file reports length 0.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?,
                       sortOrder: String?): Cursor {
        val file = file(uri)
        return MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply {
            addRow(arrayOf<Any>(file.name, file.length()))
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException("read-only")

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException("read-only")

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException("read-only")
}
