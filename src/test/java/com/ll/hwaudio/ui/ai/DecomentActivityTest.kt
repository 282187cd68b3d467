/*
 * Converts a one-second WAV with DecomentActivity into each listed format by ticking that format's
 * radio button, naming the output and saving. The activity finishing marks the end of the save.
 * After that, ffprobe must report the ticked format as the output file's only codec.
 */
package com.ll.hwaudio.ui.ai

import android.view.View
import android.widget.RadioButton
import com.lansadex.lib_base.utils.FileUtils
import com.lansadex.testing.Media
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DecomentActivityTest {

    @Test
    fun convertSavesAWavAsTheOneTickedFormat() {
        val song = Media.song("song.wav", 1.0)
        for (format in listOf("mp3", "flac")) {
            // A fresh activity is started per format, so no earlier tick carries over.
            val activity = Media.start(DecomentActivity::class.java) { putExtra("file", song).putExtra("name", "格式转换") }
            // single() also checks that exactly one view in the group shows the format's text.
            ArrayList<View>().also { activity.binding.rgFormat.findViewsWithText(it, format, View.FIND_VIEWS_WITH_TEXT) }
                .single().performClick()
            activity.binding.rgFormat.run {
                // Only the tapped button is checked.
                assertEquals(listOf(format), (0 until childCount).map { getChildAt(it) as RadioButton }.filter { it.isChecked }.map { "${it.text}" })
            }
            activity.binding.etName.setText("转换")
            activity.binding.tvSave.performClick()
            Media.until { activity.isFinishing }
            val out = File(FileUtils.getMusicFile(), "转换.$format").path
            assertEquals(format, Media.codecs(out))
        }
    }
}
