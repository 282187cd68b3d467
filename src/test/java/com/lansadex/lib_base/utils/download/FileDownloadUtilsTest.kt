/*
 * Checks that copyAssetToFile copies a framework asset into a file under a folder not yet created,
 * reporting progress and then success with the path. It also checks that a missing asset reports
 * only a failure. Each copy records the listener's calls as strings and waits until the last one
 * is not a progress event.
 */
package com.lansadex.lib_base.utils.download

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.lansadex.testing.Media
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileDownloadUtilsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val events = mutableListOf<String>()

    private fun copy(asset: String, dest: File) {
        FileDownloadUtils.copyAssetToFile(RuntimeEnvironment.getApplication(), asset, dest, object : FileDownloadListener {
            override fun onProgressUpdate(percentage: Int) {
                events += "progress $percentage"
            }

            override fun onFail(throwable: Throwable) {
                events += "fail"
            }

            override fun onSuccess(path: String) {
                events += "success $path"
            }
        })
        // The wait ends on a success or a failure. A null last event is not equal to false, so it
        // keeps waiting.
        Media.until { events.lastOrNull()?.startsWith("progress") == false }
    }

    @Test
    fun copiesWithProgressThenSuccessAndFailsForAMissingAsset() {
        // An asset that the host (the framework) holds
        val asset = "images/android-logo-mask.png"
        val dest = File(tmp.root, "music/logo.png")
        copy(asset, dest)
        val expected = RuntimeEnvironment.getApplication().assets.open(asset).use { it.readBytes() }
        assertTrue(expected.contentEquals(dest.readBytes()))
        // Only the last two events are checked, because the number of progress steps before 100 is
        // not fixed.
        assertEquals(listOf("progress 100", "success ${dest.path}"), events.takeLast(2))

        events.clear()
        copy("music/none.mp3", File(tmp.root, "none.mp3"))
        // A missing asset gives a single fail and no progress.
        assertEquals(listOf("fail"), events)
    }
}
