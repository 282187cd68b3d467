/*
 * Runs both separation screens on a tone and waits for the state text to leave its processing
 * message. It then exports through tvDao and measures the exported file's level with ffprobe. The
 * exported path arrives as the "file" extra of the DecomentActivity intent, with the tool's title
 * as "name".
 */
package com.ll.hwaudio.ui.audioseparation

import com.lansadex.testing.Media
import com.ll.hwaudio.ui.ai.DecomentActivity
import com.ll.hwaudio.ui.vocal.VocalSeparationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SeparationTest {
    // A voice alone: one tone in the middle of the mix
    private val voice = Media.song("voice.wav", 1.0)

    /**
     * key is the extra from which each screen reads its input path.
     */
    private fun separate(type: Class<out AudioSeparationActivity>, key: String, path: String = voice) =
        Media.start(type) { putExtra(key, path) }.apply { Media.until { binding.tvState.text != "正在处理，请稍等…" } }

    /** Exports the track and gives its level. */
    private fun AudioSeparationActivity.track(name: String): Double {
        assertEquals("处理完成，试听后可导出", binding.tvState.text.toString())
        binding.tvDao.performClick()
        val next = shadowOf(this).nextStartedActivity
        assertEquals(DecomentActivity::class.java.name to name, next.component?.className to next.getStringExtra("name"))
        return Media.level(next.getStringExtra("file")!!)
    }

    @Test
    fun accompanimentLosesTheVoiceAndVocalKeepsIt() {
        // The voice alone is centred, so taking it out leaves silence: ffprobe reports -Infinity,
        // which is compared with no tolerance.
        assertEquals(Double.NEGATIVE_INFINITY, separate(AudioSeparationActivity::class.java, "AudioSeparation").track("伴奏提取"), 0.0)
        // less the 3 dB of the mono voice's spread over two channels
        assertTrue(separate(VocalSeparationActivity::class.java, "VocalSeparation").track("人声提取") > Media.level(voice) - 6)
    }

    @Test
    fun aFileFfmpegCannotReadFailsWithNothingToExport() {
        // A path with no file behind it makes the processing fail.
        val activity = separate(AudioSeparationActivity::class.java, "AudioSeparation", "$voice.missing")
        assertEquals("处理失败", activity.binding.tvState.text.toString())
        activity.binding.tvDao.performClick()
        // No intent is started, so nothing is exported.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
