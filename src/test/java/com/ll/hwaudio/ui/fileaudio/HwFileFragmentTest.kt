/*
 * One test of HwFileFragment in a bare AppCompatActivity. Three tones added to the media store are
 * listed. The first and third rows are selected, and delete is confirmed with "是". Afterwards only
 * the middle row must remain, and the media store must hold a single entry.
 */
package com.ll.hwaudio.ui.fileaudio

import android.Manifest
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.lansadex.testing.Media
import com.ll.hwaudio.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HwFileFragmentTest {

    @Test
    fun deletesTheSelectedRowsAfterYes() {
        val app = RuntimeEnvironment.getApplication()
        Media.mediaStore()
        (1..3).forEach { Media.addToMediaStore(Media.tone(File(app.filesDir, "录音$it.mp3"), 1.0)) }
        // Granted before the fragment is added, so it starts with both storage permissions.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment at once; idling the looper then lets the list load and
        // lay out.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, HwFileFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        // Idles the main looper after each click, so posted UI work ends before the next step.
        fun click(view: View) = view.performClick().also { shadowOf(Looper.getMainLooper()).idle() }
        val list = host.findViewById<RecyclerView>(R.id.rv_filelist)
        fun titles() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_title).text }
        val before = titles()
        assertEquals(3, before.size)
        click(list.getChildAt(0))
        click(list.getChildAt(2))

        click(host.findViewById(R.id.ib_delete))
        // findViewsWithText matches any view that contains the text, ignoring case, so single
        // keeps only an exact "是".
        val yes = ArrayList<View>().also { host.window.decorView.findViewsWithText(it, "是", View.FIND_VIEWS_WITH_TEXT) }
        click(yes.single { (it as TextView).text == "是" })
        // Rows 0 and 2 were selected, so only row 1 stays.
        assertEquals(listOf(before[1]), titles())
        assertEquals(1, app.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.count)
    }
}
