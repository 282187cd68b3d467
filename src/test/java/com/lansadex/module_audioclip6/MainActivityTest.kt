/*
 * Starts the app through its launch intent and checks the main activity's bottom tabs and home
 * tiles. Three tabs swap the fragment in the container, while the works tab starts
 * MyAudioActivity. Each tile first asks for storage access and does nothing when denied. Once
 * access is granted, each tile opens its tool, either directly or through the audio picker, which
 * the test drives to hand a file on. Clicks idle the main looper so posted work finishes before
 * checks.
 */
package com.lansadex.module_audioclip6

import android.Manifest
import android.content.pm.PackageManager
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.lansadex.module_host_qingyinyue.QingYinYueFragment
import com.lansadex.testing.Media
import com.ll.hwaudio.ui.ai.DecomentActivity
import com.ll.hwaudio.ui.changevoice.ChangeVoiceActivity
import com.ll.hwaudio.ui.chooseaudio.AudioFilesPickerActivity
import com.ll.hwaudio.ui.equalizer.EqualizersActivity
import com.ll.hwaudio.ui.extractaudio.ExtractAudioActivity
import com.ll.hwaudio.ui.fileaudio.HwFileFragment
import com.ll.hwaudio.ui.film.FilmActivity
import com.ll.hwaudio.ui.noisereduction.NoiseActivity
import com.ll.hwaudio.ui.speed.SpeedActivity
import com.ll.hwaudio.ui.splice.SpliceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    // The app as the device's launcher starts it
    @Suppress("UNCHECKED_CAST")
    private val activity = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.let {
        // Resolves the launcher activity class from the intent's component and builds it with that
        // same intent.
        Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<AppCompatActivity>, it).setup().get()
    }

    /**
     * The page is whichever fragment currently fills the container.
     */
    private fun page() = activity.supportFragmentManager.findFragmentById(R.id.container)

    private fun click(view: View) = view.performClick().also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun launcherShowsHomeAndEachBarEntryItsPage() {
        val home = (page() as HomeFragment2).binding
        // Both the crop tile and the conversion card are visible on the home page.
        assertTrue(home.iv1Crop.isShown && home.card4Conversion.isShown)
        val main = activity as MainActivity
        click(main.binding.tabMusic)
        assertTrue(page() is QingYinYueFragment)
        click(main.binding.tabFile)
        assertTrue(page() is HwFileFragment)
        click(main.binding.tabHome)
        assertTrue(page() is HomeFragment2)
        click(main.binding.tabWorks)
        // The works tab starts an activity instead of replacing the page.
        assertEquals(MyAudioActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun eachTileOpensItsToolOnceStorageIsGranted() {
        val home = (page() as HomeFragment2).binding
        click(home.iv1Crop)
        // With nothing granted, the tile opens the system permission request rather than its tool.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).nextStartedActivity.action)
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_DENIED))
        // After a denial nothing more starts, and home stays resumed.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(page() is HomeFragment2 && page()!!.isResumed)

        // MANAGE_EXTERNAL_STORAGE stays granted for the rest of the test.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // A one-second tone gives the pickers a real file to hand on.
        val tone = Media.tone(File(app.cacheDir, "take.mp3"), 1.0)
        val tools = mapOf(
            home.iv1Crop to FilmActivity::class.java, home.iv2Change to ChangeVoiceActivity::class.java,
            home.iv3Extract to ExtractAudioActivity::class.java, home.iv4Equalizer to EqualizersActivity::class.java,
            home.card1Merge to SpliceActivity::class.java, home.card2Reduction to NoiseActivity::class.java,
            home.card3Speed to SpeedActivity::class.java, home.card4Conversion to DecomentActivity::class.java
        )
        // Tiles are clicked in map order. A started activity other than the picker counts as the
        // tool itself.
        val opened = tools.keys.map { tile ->
            click(tile)
            val started = shadowOf(activity).nextStartedActivity
            if (started.component!!.className != AudioFilesPickerActivity::class.java.name) return@map started
            // The picker in the tile's mode hands a picked file to its tool
            val picker = Robolectric.buildActivity(AudioFilesPickerActivity::class.java, started).setup()
            // toAudioEdit hands the picked path on, and the picker started for this tile goes on
            // to its tool.
            picker.get().toAudioEdit(arrayListOf(tone.path))
            // The tool may be started after a posted step, so the test polls for it.
            Media.until { shadowOf(picker.get()).peekNextStartedActivity() != null }
            // The tool's intent is taken, and the picker is destroyed before the next tile.
            shadowOf(picker.get()).nextStartedActivity.also { picker.destroy() }
        }
        // Each tile opened the tool paired with it, in the same order.
        assertEquals(tools.values.map { it.name }, opened.map { it.component!!.className })
    }
}
