package com.ll.hwaudio.ui.chooseaudio

import android.os.Environment
import android.text.format.DateUtils
import com.ll.hwaudio.entity.Song
import com.ll.hwaudio.ui.fileaudio.HwFileViewModel
import com.ll.hwaudio.util.FileUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * The picker's songs: the device's audio with its selection, and the search popup's search of the
 * audio files on storage whose names hold searchTitle.
 */
class AudioFilePickerViewModel : HwFileViewModel() {

    val searchTitle = MutableStateFlow("")

    // True while a search runs
    val searchState = MutableStateFlow(false)

    // The files picked in the search popup
    val searchSongs = MutableStateFlow<List<Song>>(arrayListOf())

    private val audioTypes = setOf("mp3", "wav", "aac", "m4a", "flac", "ogg", "wma", "amr")

    fun setSearchSongs(songs: List<Song>) {
        searchSongs.value = songs.filter { it.isSelected }
    }

    // The files found for each new non-blank searchTitle
    fun searchFileInFlow(): Flow<List<Song>> = searchTitle.filter { it.isNotBlank() }.map { title ->
        searchState.value = true
        val found = withContext(Dispatchers.IO) {
            Environment.getExternalStorageDirectory().walk()
                .filter { it.isFile && it.extension.lowercase() in audioTypes && it.name.contains(title, true) }
                .map { song(it) }.toList()
        }
        searchState.value = false
        found
    }

    private fun song(file: File) = Song(file.name, "", file.length(),
        DateUtils.formatElapsedTime(FileUtils.getDuration(file.path) / 1000), file.path,
        SimpleDateFormat("yyyy-MM-dd").format(Date(file.lastModified())))
}
