/*
 * Drives ChangeVoiceActivity with a one-second WAV. A name made only of spaces is refused with a
 * toast and no dialog. A chosen voice with a name opens a ProgressDialog whose message reports the
 * saved WAV path, and the player then holds that file. Both waits run the main looper until the
 * text or the media item matches.
 */
package com.ll.hwaudio.ui.changevoice

import android.net.Uri
import android.widget.TextView
import com.huawei.hms.audioeditor.sdk.util.FileUtil
import com.lansadex.testing.Media
import com.ll.hwaudio.R
import com.ll.hwaudio.dialog.ProgressDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChangeVoiceActivityTest {

    @Test
    fun blankNameIsRefusedAndANamedVoiceReachesThePlayer() {
        val song = Media.song("song.wav", 1.0)
        val activity = Media.start(ChangeVoiceActivity::class.java) { putExtra("ChangeVoiceType", song) }
        // Spaces alone count as a blank name.
        activity.binding.etExtract.setText("  ")
        activity.binding.tvSave.performClick()
        // blankj's toast shows its text in a view of its own
        assertEquals("请先输入名称!", ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text)
        // No fragment means the progress dialog was never opened.
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())

        // The third voice in the list is chosen before naming.
        activity.binding.rvChangeSound.getChildAt(2).performClick()
        activity.binding.etExtract.setText("男声")
        activity.binding.tvSave.performClick()
        val dialog = activity.supportFragmentManager.fragments.single() as ProgressDialog
        // The output is named after the typed name, with a .wav ending, in the SDK's extract
        // folder.
        val out = File(FileUtil.getAudioExtractStorageDirectory(activity), "男声.wav")
        Media.until { dialog.requireView().findViewById<TextView>(R.id.progress_message).text == "成功保存至 $out" }
        Media.until { activity.binding.pcvPlayer.player!!.currentMediaItem!!.playbackProperties!!.uri == Uri.fromFile(out) }
    }
}
