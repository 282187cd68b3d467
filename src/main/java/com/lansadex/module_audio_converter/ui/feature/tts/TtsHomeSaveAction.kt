package com.lansadex.module_audio_converter.ui.feature.tts

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import com.ixlevel.lib_audioselect.database.AudioMediaDatabase
import com.ixlevel.lib_audioselect.entity.AudioMediaEntity

/**
 * Adds a saved speech file to the home list: a row of the media database, keyed by a media Uri
 * made from id (a later save with the same id replaces the row), named by title. fileName is the
 * last part of the saved path, which the row holds already.
 */
internal class TtsHomeSaveAction(
    private val type: String?,
    private val state: TTSHelper.TTSState.Done,
    private val id: Long,
    private val title: String,
    private val size: Long,
    fileName: String,
    private val duration: Long
) {
    fun save(context: Context) {
        val uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString()
        val entity = AudioMediaEntity(uri, state.path, state.path, type ?: "", size, duration, title, 0)
        entity.createTime = System.currentTimeMillis()
        AudioMediaDatabase.get(context).audioMediaDao().insert(entity)
    }
}
