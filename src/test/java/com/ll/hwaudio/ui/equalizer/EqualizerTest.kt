/*
 * Robolectric tests of two equalizer screens, EqualizersActivity and EqualizerActivity, each
 * started with a song path in the "EqualizerType" extra. The pop preset must set the ten seek bars
 * to AudioParameters.EQUALIZER_POP_VALUE. Export must open DecomentActivity named "均衡器" with a
 * file whose level is more than 2 above the source's. EqualizerActivity's save must reach the view
 * model's outUri. A failed export must close the loading dialog and start nothing. Destroying a
 * playing screen must dispose its ticker and leave RxAudioPlayer with no player.
 */
package com.ll.hwaudio.ui.equalizer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.github.piasy.rxandroidaudio.RxAudioPlayer
import com.huawei.hms.audioeditor.sdk.AudioParameters
import com.huawei.hms.audioeditor.sdk.util.FileUtil
import com.lansadex.testing.Media
import com.ll.hwaudio.R
import com.ll.hwaudio.model.ChangeSoundViewModel
import com.ll.hwaudio.ui.ai.DecomentActivity
import com.ll.hwaudio.view.CustomSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EqualizerTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own song file, and the
     * failed-export test can delete it.
     */
    private val song = Media.song("song.wav", 1.0)

    /**
     * Looks up the bars by the names customSeekBar1 to customSeekBar10 at run time and reads them
     * in that order, so the list can be compared index by index with a preset array.
     */
    private fun Activity.bars() = (1..10).map {
        findViewById<CustomSeekBar>(resources.getIdentifier("customSeekBar$it", "id", packageName)).progress
    }

    @Test
    fun presetSetsTheBarsAndExportOpensTheSaveScreenWithThem() {
        val activity = Media.start(EqualizersActivity::class.java) { putExtra("EqualizerType", song) }
        activity.binding.rbPopularity.performClick()
        assertEquals(AudioParameters.EQUALIZER_POP_VALUE.toList(), activity.bars())

        activity.binding.tvDao.performClick()
        // Export ends off the main thread, so the test polls for the next started activity; peek
        // leaves it queued for the read below, which takes it.
        Media.until { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DecomentActivity::class.java.name to "均衡器", next.component?.className to next.getStringExtra("name"))
        // The pop preset lifts the bands around the 440 Hz tone
        assertTrue(Media.level(next.getStringExtra("file")!!) > Media.level(song) + 2)
    }

    @Test
    fun equalizerScreenSavesThroughTheViewModel() {
        val activity = Media.start(EqualizerActivity::class.java) { putExtra("EqualizerType", song) }
        val model = ViewModelProvider(activity)[ChangeSoundViewModel::class.java]
        // binding is private: the views are found by id
        activity.findViewById<EditText>(R.id.et_extract).setText("均衡")
        activity.findViewById<View>(R.id.tv_save).performClick()
        val out = File(FileUtil.getAudioExtractStorageDirectory(activity), "均衡.wav")
        // Passes only once outUri is the file Uri of the typed name plus .wav in the extract
        // directory.
        Media.until { model.outUri.value == Uri.fromFile(out) }
    }

    @Test
    fun aFailedExportClosesTheLoadingDialog() {
        val activity = Media.start(EqualizersActivity::class.java) { putExtra("EqualizerType", song) }
        // The file is deleted after the screen has loaded, so only the export fails, not the
        // loading.
        File(song).delete()
        activity.binding.tvDao.performClick()
        // Taken right after the click, while export runs, so the wait below checks this dialog and
        // not a later one.
        val loading = ShadowDialog.getLatestDialog()
        Media.until { !loading.isShowing && ShadowToast.getTextOfLatestToast() == "导出失败" }
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun leavingWhilePlayingStopsThePlayerAndItsTicker() {
        val intent = Intent(RuntimeEnvironment.getApplication(), EqualizersActivity::class.java).putExtra("EqualizerType", song)
        val controller = Robolectric.buildActivity(EqualizersActivity::class.java, intent).setup()
        controller.get().binding.ivPlay.performClick()
        // The screen sets disposable only after play starts, so the test waits for it before
        // destroying.
        Media.until { controller.get().disposable != null }
        controller.destroy()
        assertTrue(controller.get().disposable!!.isDisposed)
        // The player returns null once stopPlay has released it, so destroy must have stopped the
        // shared player.
        assertEquals(null, RxAudioPlayer.getInstance().mediaPlayer)
    }
}
