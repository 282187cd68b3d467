/*
 * Scans the device's external audio library through MediaStore and publishes the results as Song
 * lists. getList queries the content resolver and turns each row into a Song, using the two
 * transformTime overloads to make readable duration and date strings. It then replaces songs in
 * one assignment at the end. setSelectedSongs publishes the chosen subset to selectedSongs on its
 * own. Both flows start as empty lists, so collectors see an empty list before any scan.
 */
package com.ll.hwaudio.ui.fileaudio

import android.annotation.SuppressLint
import android.provider.MediaStore
import android.text.format.DateUtils
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.LogUtils
import com.lansadex.lib_base.app.BaseApplication
import com.ll.hwaudio.entity.Song
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow

open class HwFileViewModel:ViewModel(){
    /**
     * Read once at construction; the !! throws NullPointerException if the base application has
     * not been set by then.
     */
    val application: BaseApplication = BaseApplication.application!!

    val selectedSongs = MutableStateFlow<List<Song>>(arrayListOf())

    val songs = MutableStateFlow<List<Song>>(arrayListOf())


    /**
     * Used only by the Long overload of transformTime to render modification times as
     * year-month-day.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

    fun setSelectedSongs(songs:List<Song>){
        // filter builds a new list, so later edits to the caller's list do not change the
        // published value.
        selectedSongs.value = songs.filter { it.isSelected }.toMutableList()
    }

    @SuppressLint("Range")
    fun getList() {
        val list = arrayListOf<Song>()
        val projection = arrayOf(
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DATE_MODIFIED)
        val selection = MediaStore.Video.Media.DURATION + " >= ?"
        val selectionValues = arrayOf("0")
        val sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " DESC"
        val cursor =
            application.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionValues,
                sortOrder);
        // A null cursor skips the loop, so songs is set to an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The try sits inside the loop, so a row whose read throws is logged and skipped,
                // and the scan goes on with the next row.
                try {
                    val name =
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME))
                    val artist =
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST))
                    val size =
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE))
                    val duration =
                        cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION))
                    val path =
                        cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))
                    val modify =
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED))
                    // duration is an Int and modify a Long, so Kotlin picks a different
                    // transformTime overload for each.
                    list.add(
                       Song(name,artist,size,transformTime(duration),path,transformTime(modify))
                    )
                } catch (e: Exception) {
                    LogUtils.e("音频扫描失败:${e}")
                }
            }
            cursor.close()
        }
        songs.value = list
    }

    private fun transformTime(time: Int): String {
        // Duration comes in milliseconds, and dividing by 1000 gives whole seconds; for example,
        // 185000 becomes 185 and is shown as 03:05.
        return DateUtils.formatElapsedTime(time.toLong() / 1000)
    }

    private fun transformTime(date: Long): String {
        // DATE_MODIFIED is in seconds, so it is multiplied by 1000 to give the milliseconds that
        // Date expects.
        return simpleDateFormat.format(Date(date * 1000))
    }
}
