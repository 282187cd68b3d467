package com.ll.hwaudio.util

import android.content.ContentResolver
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

object FileUtils {

    /**
     * The file behind a Uri: a file Uri's path, a content Uri's DATA column, or else (a document
     * or another app's file) a copy of its content in the cache folder under its display name.
     */
    fun getRealPath(context: Context, uri: Uri): String {
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return uri.path ?: uri.toString()
        val resolver = context.contentResolver
        var name = uri.lastPathSegment ?: "audio"
        resolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (data >= 0) cursor.getString(data)?.let { if (File(it).canRead()) return it }
                val displayName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (displayName >= 0) cursor.getString(displayName)?.let { name = it }
            }
        }
        val file = File(context.cacheDir, name)
        resolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.path
    }

    // An audio file's duration in ms; 0 when it can't be read
    fun getDuration(path: String): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0
        } catch (e: Exception) {
            0
        } finally {
            retriever.release()
        }
    }
}
