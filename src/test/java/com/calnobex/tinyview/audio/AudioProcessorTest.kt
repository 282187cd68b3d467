/*
 * Runs each audio operation on generated media in a temporary folder and checks the result and the
 * output's codec or length in seconds, with a small tolerance.
 */
package com.calnobex.tinyview.audio

import com.calnobex.tinyview.Processor
import com.lansadex.testing.Media
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AudioProcessorTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun out(name: String) = File(tmp.root, name).path

    @Test
    fun extractsClipsSpeedsConvertsAndSplices() {
        val video = Media.video(tmp.newFile("v.mp4"), 4.0).path
        // A 4 s video cut from 1000 to 3000 ms gives 2 s of mp3.
        assertEquals(Processor.success(out("e.mp3")), AudioProcessor.extraction(video, 1000, 3000, out("e.mp3")))
        assertEquals("mp3", Media.codecs(out("e.mp3")))
        assertEquals(2.0, Media.duration(out("e.mp3")), 0.1)

        val song = Media.tone(tmp.newFile("song.mp3"), 5.0).path
        AudioProcessor.clip(song, 1000, 3500, out("c.mp3"))
        assertEquals(2.5, Media.duration(out("c.mp3")), 0.1)
        // Doubling the speed of the 5 s song gives 2.5 s.
        AudioProcessor.speed(song, 2f, out("s.mp3"))
        assertEquals(2.5, Media.duration(out("s.mp3")), 0.1)

        // Each suffix must give its codec; wav is written as 16-bit little-endian PCM.
        for ((suffix, codec) in listOf("mp3" to "mp3", "wav" to "pcm_s16le", "flac" to "flac", "m4a" to "aac")) {
            assertEquals(Processor.success(out("t.$suffix")), AudioProcessor.convert(out("c.mp3"), out("t.$suffix")))
            assertEquals(codec, Media.codecs(out("t.$suffix")))
        }

        val second = Media.tone(tmp.newFile("b.mp3"), 3.0, 880).path
        // Splicing the 5 s and 3 s files gives 8 s.
        assertEquals(Processor.success(out("j.mp3")), AudioProcessor.splice(listOf(song, second), out("j.mp3")))
        assertEquals(8.0, Media.duration(out("j.mp3")), 0.15)
    }

    @Test
    fun missingInputFails() {
        // A missing input gives a Failure result instead of throwing.
        assertTrue(AudioProcessor.clip(out("none.mp3"), 0, 1000, out("x.mp3")) is Processor.Failure)
    }
}
