// Stand-in for the maker's online music catalogue and its server (com.shineyie.android.oss, which
// can't be had): the catalogue is the folder named by the system property "oss.catalogue"; its
// sub-folders are the categories (in name order, ids from 1; the first picture in one is its
// banner), the audio files in them the songs, all of them together the recommended list.
// Lists are paged from page 1; a download copies the song.
package com.shineyie.android.oss

import android.media.MediaMetadataRetriever
import com.shineyie.android.oss.entity.MsCategoryItem
import com.shineyie.android.oss.entity.MsMusicItem
import java.io.File
import java.net.URL

object OssMusic {
    private val audio = setOf("mp3", "wav", "m4a", "aac", "flac", "ogg")
    private val pictures = setOf("png", "jpg", "jpeg", "webp")

    private fun categories(): List<File> =
        System.getProperty("oss.catalogue").orEmpty().ifBlank { null }
            ?.let { File(it).listFiles(File::isDirectory) }.orEmpty().sortedBy { it.name }

    private fun File.files(types: Set<String>) =
        listFiles { file -> file.extension.lowercase() in types }.orEmpty().sortedBy { it.name }

    fun getCategoryList(): List<MsCategoryItem> = categories().mapIndexed { i, folder ->
        MsCategoryItem(i + 1, folder.name, folder.files(pictures).firstOrNull()?.toURI()?.toString())
    }

    fun getMusicList(categoryId: Int, page: Int, pageSize: Int) = page(categoryId, page, pageSize)

    fun getRecommendList(page: Int, pageSize: Int) = page(null, page, pageSize)

    // Songs are numbered over the whole catalogue, so a song has one id in every list
    private fun page(categoryId: Int?, page: Int, pageSize: Int): List<MsMusicItem> =
        categories().flatMapIndexed { i, folder -> folder.files(audio).map { i + 1 to it } }
            .mapIndexed { n, (category, file) -> Triple(n + 1, category, file) }
            .filter { categoryId == null || it.second == categoryId }
            .drop((page - 1) * pageSize).take(pageSize)
            .map { (id, _, file) -> MsMusicItem(id, file.nameWithoutExtension, file.toURI().toString(), file.length(), duration(file)) }

    private fun duration(file: File): Long {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(file.path)
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0
        } finally {
            retriever.release()
        }
    }

    /** Copies the song at url to dest, telling listener the percent done; dest appears only when whole. */
    fun download(url: String, dest: File, listener: (Int) -> Unit) {
        val part = File(dest.path + ".part")
        dest.parentFile?.mkdirs()
        val connection = URL(url).openConnection()
        val total = connection.contentLengthLong
        connection.getInputStream().use { input ->
            part.outputStream().use { output ->
                val buffer = ByteArray(8192)
                var done = 0L
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    output.write(buffer, 0, n)
                    done += n
                    if (total > 0) listener((done * 100 / total).toInt())
                }
            }
        }
        check(part.renameTo(dest)) { "can't save $dest" }
    }
}
