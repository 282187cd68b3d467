/*
 * Clips a 5 s tone from 1000 to 3500 ms with clipAsync, waits for the callback, and checks for a
 * zero code and a 2.5 s result within 0.1 s. Both file names contain a space.
 */
package com.lansadex.module_audio_converter.util

import com.lansadex.testing.Media
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AudioClipUtilsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun clipsTheAskedRangeAndCallsBack() {
        val song = Media.tone(tmp.newFile("a song.mp3"), 5.0).path
        val out = File(tmp.root, "a clip.mp3").path
        var code: Int? = null
        // Only the callback's second argument is kept; null means the callback has not run yet.
        AudioClipUtils.clipAsync(song, out, 1000, 3500) { _, rc -> code = rc }
        Media.until { code != null }
        assertEquals(0, code)
        assertEquals(2.5, Media.duration(out), 0.1)
    }
}
