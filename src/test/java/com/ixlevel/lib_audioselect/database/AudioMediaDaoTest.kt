/*
 * Checks the audio media DAO's inserts, a replace on an existing uri, a delete matched by uri, and
 * the listing order. Rows are compared field by field through a joined text form.
 */
package com.ixlevel.lib_audioselect.database

import com.ixlevel.lib_audioselect.entity.AudioMediaEntity
import com.lansadex.testing.Media
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AudioMediaDaoTest {
    /**
     * Paths and urls are derived from the name, so rows that differ only in name or createTime can
     * still be told apart.
     */
    private fun entity(uri: String, name: String, createTime: Long) =
        AudioMediaEntity(uri, "/m/$name", "/r/$name", "audio/mpeg", 10, 2000, name, 1).also {
            it.createTime = createTime
            it.downloadUrl = "http://d/$name"
            it.coverUrl = "http://c/$name"
            it.onLineId = 7
        }

    /**
     * Joining every field means the comparison does not depend on the entity's equals.
     */
    private fun AudioMediaEntity.text() = listOf(
        uri, path, realPath, mimeType, size, duration, mediaName, type, createTime, downloadUrl, coverUrl, onLineId
    ).joinToString()

    @Test
    fun insertsReplacesDeletesAndListsNewestFirst() {
        val dao = AudioMediaDatabase.get(RuntimeEnvironment.getApplication()).audioMediaDao()
        val rows = Media.offMain {
            dao.insert(entity("u1", "a", 1))
            dao.insertList(listOf(entity("u2", "b", 3), entity("u3", "c", 2)))
            // The same uri u1 replaces the first row with a2 at time 4.
            dao.insert(entity("u1", "a2", 4))
            // The delete matches u3 even though its other fields differ, so uri is the key.
            dao.delete(entity("u3", "other", 0))
            dao.allCustomAlbumCategory
        }
        // Rows are listed newest createTime first: u1 at 4, then u2 at 3, with u3 gone.
        assertEquals(listOf(entity("u1", "a2", 4), entity("u2", "b", 3)).map { it.text() }, rows.map { it.text() })
    }
}
