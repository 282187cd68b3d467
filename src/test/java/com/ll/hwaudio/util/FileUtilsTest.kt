/*
 * Checks FileUtils.getRealPath: a file Uri gives its own path, and a FileProvider content Uri
 * gives a copy in the cache folder with the same name and the same bytes.
 */
package com.ll.hwaudio.util

import android.net.Uri
import androidx.core.content.FileProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileUtilsTest {

    @Test
    fun fileUriGivesItsPathAndContentUriACachedCopy() {
        val context = RuntimeEnvironment.getApplication()
        // Three known bytes let the copy be compared by content.
        val file = File(context.filesDir, "歌曲.wav").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        assertEquals(file.path, FileUtils.getRealPath(context, Uri.fromFile(file)))

        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileProvider", file)
        val copy = File(FileUtils.getRealPath(context, uri))
        assertEquals(File(context.cacheDir, "歌曲.wav"), copy)
        assertEquals(listOf<Byte>(1, 2, 3), copy.readBytes().toList())
    }
}
