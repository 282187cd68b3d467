/*
 * Drives the text-to-speech activity's two save buttons against the shadow engine. The test plays
 * the engine's part by calling its progress listener. It checks the loading dialog, each result
 * message, media scanning, and the database row that save-and-add creates.
 */
package com.lansadex.module_audio_converter.ui.feature.tts

import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.TextView
import com.ixlevel.lib_audioselect.database.AudioMediaDatabase
import com.lansadex.testing.Media
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AudioTTSActivityTest {
    private val activity = Robolectric.buildActivity(AudioTTSActivity::class.java).setup().get()

    /**
     * Reads the message text of the latest dialog.
     */
    private fun message() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    /** Types and saves with button; the engine (played by the test) starts, then writes its WAV or fails. */
    private fun speak(button: View, write: ((File) -> Unit)?): File {
        activity.binding.etText.setText("你好")
        button.performClick()
        // The engine is the last TextToSpeech instance created, which is the one the click used.
        val engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        assertEquals("你好", engine.lastSynthesizeToFileText)
        engine.utteranceProgressListener.onStart("u")
        // The loading dialog appears on onStart, so it is captured before the outcome is fired.
        val loading = ShadowDialog.getLatestDialog()
        assertEquals("保存中...", message())
        // This is the file the activity asked the engine to synthesize to.
        val file = engine.lastSynthesizeToFile
        if (write == null) {
            engine.utteranceProgressListener.onError("u", TextToSpeech.ERROR_SYNTHESIS)
        } else {
            write(file)
            engine.utteranceProgressListener.onDone("u")
        }
        // Both outcomes close the loading dialog.
        assertFalse(loading.isShowing)
        return file
    }

    @Test
    fun savesSpeechAndReportsEachOutcome() {
        val file = speak(activity.binding.btnSave) { Media.tone(it, 1.0) }
        // The success message begins with the success text and ends with the saved path. message()
        // is passed as the assertion message so it shows on failure.
        assertTrue(message(), message().startsWith("保存成功") && message().endsWith("路径: ${file.path}"))
        // The saved file is handed to media scanning.
        assertTrue(file.path in ShadowMediaScannerConnection.getSavedPaths())

        // A WAV with no audio counts as a failure, and the file is deleted.
        val empty = speak(activity.binding.btnSave) { Media.emptyWav(it) }
        // Empty output gets its own failure message rather than the generic save failure.
        assertEquals("文本过长,生成失败", message())
        assertFalse(empty.exists())

        speak(activity.binding.btnSave, null)
        // An engine error gives the generic save-failure message.
        assertEquals("保存失败", message())
    }

    @Test
    fun saveAndAddPutsTheFileOnTheHomeList() {
        var duration = 0L
        // Keeps the duration Media reads from the written tone, to compare with the stored row.
        val file = speak(activity.binding.btnSaveAdd) { duration = Media.hostDuration(Media.tone(it, 1.0).path) }
        assertEquals("保存成功,已添加至首页", message())
        val dao = AudioMediaDatabase.get(activity).audioMediaDao()
        // The row is written asynchronously, so the test polls until it appears.
        Media.until { Media.offMain { dao.allCustomAlbumCategory }.any { it.path == file.path } }
        val row = Media.offMain { dao.allCustomAlbumCategory }.single { it.path == file.path }
        // The row takes its size from the file, a WAV mime type, the measured duration, and the
        // file name without extension.
        assertEquals(file.length(), row.size)
        assertEquals("audio/x-wav", row.mimeType)
        assertEquals(duration, row.duration)
        assertEquals(file.nameWithoutExtension, row.mediaName)
    }
}
