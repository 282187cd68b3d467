/*
 * Exercises the online-music selection screens against a catalogue that Media builds in a
 * temporary folder. The parts covered are the category pager and its indicator, a category's song
 * list with refresh and load-more, the recommended list, downloading, playing and using songs, and
 * the progress ring. Helpers open a category's list activity and wait for its fragment, read the
 * list's rows, adapter count and model data, and draw views into bitmaps so their pixels can be
 * inspected. Asynchronous work is awaited by polling with Media.until at a 50 ms step.
 */
package com.ixlevel.lib_audioselect

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.github.piasy.rxandroidaudio.RxAudioPlayer
import com.ixlevel.lib_audioselect.activity.MusicSelectActivity
import com.ixlevel.lib_audioselect.activity.OnLineMusicListActivity
import com.ixlevel.lib_audioselect.database.AudioMediaDatabase
import com.ixlevel.lib_audioselect.entity.AudioMediaEntity
import com.ixlevel.lib_audioselect.fragment.KEY_CATEGORY_ID
import com.ixlevel.lib_audioselect.fragment.OnLineMusicListFragment
import com.ixlevel.lib_audioselect.utils.AudioSelectUtils
import com.ixlevel.lib_audioselect.view.CCircularProgressBar
import com.ixlevel.lib_audioselect.view.MyCommonIndicatorView
import com.lansadex.testing.Media
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.URI
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnLineMusicTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val step = Duration.ofMillis(50)

    /**
     * Each pair is a category name and its song count. The returned file is used by tests as song
     * audio, copied to a song's path or passed to Media.hostDuration.
     */
    private fun catalogue(vararg categories: Pair<String, Int>) = Media.catalogue(folder.newFolder(), mapOf(*categories))

    private fun list(categoryId: Int): Pair<OnLineMusicListActivity, OnLineMusicListFragment> {
        val intent = Intent(RuntimeEnvironment.getApplication(), OnLineMusicListActivity::class.java)
        // Category ids count from 1 in the order given to catalogue, so list(1) opens the first
        // category and list(2) the second.
        val activity = Robolectric.buildActivity(OnLineMusicListActivity::class.java, intent.putExtra(KEY_CATEGORY_ID, categoryId)).setup().get()
        // The fragment is only added after setup, so the helper waits for it before casting the
        // first one.
        Media.until(step) { activity.supportFragmentManager.fragments.isNotEmpty() }
        return activity to activity.supportFragmentManager.fragments[0] as OnLineMusicListFragment
    }

    /**
     * These are only the child views the RecyclerView has laid out, not every item.
     */
    private fun OnLineMusicListFragment.rows(): List<View> = binding.rvMusicView.let { rv -> (0 until rv.childCount).map(rv::getChildAt) }

    /**
     * The adapter count covers every item, including any not laid out as rows.
     */
    private fun OnLineMusicListFragment.shown() = binding.rvMusicView.adapter!!.itemCount

    /**
     * This reads the model's LiveData value; the !! fails the test if nothing has been posted yet.
     */
    private fun OnLineMusicListFragment.items() = model.musicListData.value!!

    /**
     * Advancing the clock a second before each click keeps consecutive clicks at least a second
     * apart.
     */
    private fun click(view: View) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        view.performClick()
    }

    /**
     * Renders the view at its laid-out size into an ARGB bitmap, so the view needs a nonzero width
     * and height.
     */
    private fun draw(view: View) = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    // The indicator's bars from the left, each true if it is the white (selected) one
    private fun bars(view: View): List<Boolean> = draw(view).let { bitmap ->
        val row = (0 until view.width).map { bitmap.getPixel(it, view.height / 2) }
        // A bar starts at each opaque pixel on the middle row whose left neighbour is transparent,
        // or at x 0. A red channel above 200 marks the white bar. For example, the row
        // transparent, white, white, transparent, grey gives [true, false].
        row.filterIndexed { x, pixel -> Color.alpha(pixel) > 0 && (x == 0 || Color.alpha(row[x - 1]) == 0) }.map { Color.red(it) > 200 }
    }

    @Test
    fun sevenCategoriesFillTwoPagesAndACoverOpensItsSongs() {
        // Seven categories with one song each, named c1 to c7, get ids 1 to 7.
        catalogue(*(1..7).map { "c$it" to 1 }.toTypedArray())
        val activity = Robolectric.buildActivity(MusicSelectActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.topCategoryView)
        // At six a page, seven categories fill two grid pages. The wait covers both pages existing
        // and the first page having all six cells laid out.
        Media.until(step) { pager.childCount == 2 && (pager.getChildAt(0) as GridView).childCount == 6 }
        // The pages hold 6 categories and then 1.
        assertEquals(listOf(6, 1), (0..1).map { (pager.getChildAt(it) as GridView).adapter.count })
        val indicator = activity.findViewById<MyCommonIndicatorView>(R.id.myIndicatorView)
        assertEquals(listOf(true, false), bars(indicator))
        pager.currentItem = 1
        assertEquals(listOf(false, true), bars(indicator))

        // The third cell of page one is c3, whose id is 3.
        val cell = (pager.getChildAt(0) as GridView).getChildAt(2)
        assertEquals("c3", cell.findViewById<TextView>(R.id.tvCategoryName).text)
        cell.findViewById<View>(R.id.ivCover).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(OnLineMusicListActivity::class.java.name, started.component!!.className)
        // The cover click passes the category id 3 in the intent extra.
        assertEquals(3, started.getIntExtra(KEY_CATEGORY_ID, -1))
    }

    @Test
    fun fourPagesOfCategoriesSwipeToTheLast() {
        // Nineteen categories at six a page need four pages: 6, 6, 6 and 1.
        catalogue(*(1..19).map { "c$it" to 0 }.toTypedArray())
        val pager = Robolectric.buildActivity(MusicSelectActivity::class.java).setup().get().findViewById<ViewPager>(R.id.topCategoryView)
        Media.until(step) { pager.adapter?.count == 4 }
        (1..3).forEach { pager.currentItem = it }
        // At the last page the pager keeps only page three (6) and page four (1) as children,
        // since ViewPager keeps one page on each side by default. The counts are sorted because
        // child order need not match page order.
        assertEquals(listOf(1, 6), (0 until pager.childCount).map { (pager.getChildAt(it) as GridView).adapter.count }.sorted())
    }

    @Test
    fun categoryListRefreshesThenLoadsMoreAndAnEmptyOneStaysEmpty() {
        // Category a has 12 songs and b has none.
        catalogue("a" to 12, "b" to 0)
        val (_, songs) = list(1)
        val refresh = songs.binding.smartRefreshLayout
        // The first page shows 10 songs, and the refresh must have finished before load-more is
        // asked for.
        Media.until(step) { songs.shown() == 10 && refresh.state == RefreshState.None }
        refresh.autoLoadMore()
        // Load-more appends the remaining 2, making 12.
        Media.until(step) { songs.shown() == 12 }
        // Songs are named song01 to song12 in order, with none repeated or skipped across the two
        // loads.
        assertEquals((1..12).map { "song%02d".format(it) }, songs.items().map { it.mediaName })

        val (_, empty) = list(2)
        Media.until(step) { empty.model.musicListData.value != null }
        // The wait is for a non-null value rather than a count, because an empty category never
        // shows a count above zero.
        assertEquals(0, empty.shown())
    }

    @Test
    fun theBottomFragmentShowsTheRecommendedSongs() {
        catalogue("a" to 2, "b" to 1)
        val activity = Robolectric.buildActivity(MusicSelectActivity::class.java).setup().get()
        var recommended: OnLineMusicListFragment? = null
        Media.until(step) {
            // Walks down from the activity's first fragment through each first child fragment to
            // find the first OnLineMusicListFragment.
            recommended = generateSequence(activity.supportFragmentManager.fragments.firstOrNull()) {
                it.childFragmentManager.fragments.firstOrNull()
            }.filterIsInstance<OnLineMusicListFragment>().firstOrNull()
            recommended?.shown() == 3
        }
        // The recommended list holds every category's songs in catalogue order: a's two, then b's
        // one. That is why song01 appears twice.
        assertEquals(listOf("song01", "song02", "song01"), recommended!!.items().map { it.mediaName })
    }

    @Test
    fun aSongIsDownloadedOnceAndPlayedAndACachedOnePlaysAtOnce() {
        // One category with two songs.
        val tone = catalogue("a" to 2)
        val (_, songs) = list(1)
        Media.until(step) { songs.rows().size == 2 }
        val (first, second) = songs.items()
        listOf(first, second).forEach { Media.hostDuration(it.path, tone) }
        val completed = ArrayList<AudioMediaEntity>()
        songs.model.downloadCompleteData.observeForever { completed.add(it) }

        // The first click on a row not yet downloaded starts its download, and isDownload is set
        // on the item at once.
        click(songs.rows()[0])
        assertTrue(first.isDownload)
        // A second click on the same row ends with that song playing.
        click(songs.rows()[0])
        Media.until(step) { RxAudioPlayer.getInstance().mediaPlayer?.isPlaying == true }
        // downloadCompleteData fired once, for the first song only.
        assertEquals(listOf(first), completed)
        // The row's download button is hidden once its song is downloaded.
        assertEquals(View.GONE, songs.rows()[0].findViewById<View>(R.id.tvDownload).visibility)
        val dao = AudioMediaDatabase.get(RuntimeEnvironment.getApplication()).audioMediaDao()
        // The DAO is queried through Media.offMain, since Room rejects queries on the main thread
        // by default. The downloaded song's uri is the only stored row.
        assertEquals(listOf(first.uri), Media.offMain { dao.allCustomAlbumCategory }.map { it.uri })
        assertPlaying(first)

        // Putting audio at the second song's path makes it cached before its row is clicked.
        tone.copyTo(File(second.path))
        // Stopping the first playback means the next isPlaying wait can only pass once the second
        // song starts.
        RxAudioPlayer.getInstance().stopPlay()
        click(songs.rows()[1])
        Media.until(step) { RxAudioPlayer.getInstance().mediaPlayer?.isPlaying == true }
        assertPlaying(second)
        // A cached song plays without a download, so the completion count stays at one.
        assertEquals(listOf(first), completed)
    }

    @Test
    fun aFailedDownloadIsToldAndLeavesTheSongToDownload() {
        catalogue("a" to 1)
        val (_, songs) = list(1)
        Media.until(step) { songs.shown() == 1 }
        // Deleting the file behind the download URL makes the download fail.
        File(URI(songs.items()[0].downloadUrl)).delete()
        click(songs.rows()[0].findViewById(R.id.tvDownload))
        Media.until(step) { ShadowToast.getTextOfLatestToast() == "下载失败" }
        // After the failure the download button stays visible, and no file is left at the song's
        // path.
        assertEquals(View.VISIBLE, songs.rows()[0].findViewById<View>(R.id.tvDownload).visibility)
        assertFalse(File(songs.items()[0].path).exists())
    }

    private fun assertPlaying(item: AudioMediaEntity) =
        assertEquals(DataSource.toDataSource(item.path), shadowOf(RxAudioPlayer.getInstance().mediaPlayer).dataSource)

    @Test
    fun usingACachedSongHandsItOnAndClosesTheList() {
        val tone = catalogue("a" to 1)
        val (activity, songs) = list(1)
        Media.until(step) { songs.rows().size == 1 }
        // Copying the tone to the song's path makes it cached, so Use can hand it on without a
        // download.
        tone.copyTo(File(songs.items()[0].path))
        val used = ArrayList<AudioMediaEntity>()
        // The listener is a shared static, so it is reset to null right after the click.
        AudioSelectUtils.onSingleUseListener = AudioSelectUtils.OnSingleUseListener { used.add(it) }
        click(songs.rows()[0].findViewById(R.id.tvUse))
        AudioSelectUtils.onSingleUseListener = null
        // The single item in the list is the one handed on.
        assertEquals(songs.items(), used)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theProgressRingDrawsItsProgressClampedToItsMax() {
        val ring = CCircularProgressBar(RuntimeEnvironment.getApplication())
        // Progress is clamped to the range 0 to 100.
        ring.setProgress(150)
        assertEquals(100, ring.progress)
        ring.setProgress(-5)
        assertEquals(0, ring.progress)
        ring.setProgress(50)
        ring.layout(0, 0, 100, 100)
        val bitmap = draw(ring)
        // At progress 50 on a 100 px ring, the coloured arc covers the right edge at mid-height
        // and the light-grey track shows at the left edge.
        assertEquals(Color.parseColor("#FF2641"), bitmap.getPixel(96, 50))
        assertEquals(Color.LTGRAY, bitmap.getPixel(4, 50))
    }
}
