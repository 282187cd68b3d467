/*
 * Checks the extract manager's store of ExtractDbEntity rows. Two inserts list in insertion order,
 * an update changes the title and path of the same row, and a delete removes it.
 */
package com.lansadex.lib_data.old.database

import com.lansadex.lib_data.old.entity.db.ExtractDbEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DaoUtilsTest {
    @Test
    fun storesExtractedFiles() {
        val store = DaoUtils.getExtractManager()
        // Each row is rendered as its title, path and duration.
        fun rows() = store.queryAll(ExtractDbEntity::class.java).map { "${it.title} ${it.path} ${it.duration}" }
        val first = ExtractDbEntity("a.aac", "/m/a.aac", 1000)
        store.insert(first)
        store.insert(ExtractDbEntity("b.aac", "/m/b.aac", 2000))
        assertEquals(listOf("a.aac /m/a.aac 1000", "b.aac /m/b.aac 2000"), rows())

        first.title = "c.aac"
        first.path = "/m/c.aac"
        // After updateData on the inserted object, the row stays first with its new title and
        // path, so the update matches the existing row rather than adding one.
        store.updateData(first)
        assertEquals(listOf("c.aac /m/c.aac 1000", "b.aac /m/b.aac 2000"), rows())

        store.delete(first)
        assertEquals(listOf("b.aac /m/b.aac 2000"), rows())
    }
}
