/*
 * Shows one page of sleep music under a title passed in the launching intent, with a player
 * preview bar above the list. The media controller from the injected view model goes to both the
 * preview and the list adapter. The music list is read off the main thread and handed to the
 * adapter on the main thread. While the screen is resumed, two coroutines pass play/pause and
 * load-change updates from the controller view model to this activity.
 */
package com.lansadex.module_host_qingyinyue

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.lib_base.recycler.goActivity
import com.lansadex.lib_base.recycler.split
import com.lansadex.module_host_qingyinyue.data.MusicRepository
import com.lansadex.module_host_qingyinyue.databinding.ActivityQingyinyueBinding
import com.lansadex.module_media_controller.MediaControllerViewModel
import org.koin.android.ext.android.inject

class QingYinYueActivity : BaseActivity<BaseViewModel, ActivityQingyinyueBinding>(ActivityQingyinyueBinding::inflate) {

    private lateinit var adapter: QingYinYueAdapter2

    private val mediaControllerViewModel: MediaControllerViewModel by inject()

    override fun initView() {
        setTopView(binding.titleBar)
        initInformationFlowAd(binding.ad)
        val title = intent.getStringExtra("title")
        // With no "index" extra the page defaults to 0.
        val page = intent.getIntExtra("index", 0)
        binding.titleBar.setTitle(title)
        // This one controller reference goes to both the preview bar and the adapter, so taps in
        // either act on the same player.
        val mediaControllerManager = mediaControllerViewModel.getController()
        binding.musicControllerPreview.setController(mediaControllerManager)
        adapter = QingYinYueAdapter2(mediaControllerManager)
        binding.rv.adapter = adapter
        collectFlow()
        launchIO {
            // Split all music into 4 pages and show the requested one
            val list = MusicRepository.getAllMusic(this@QingYinYueActivity).split(4, page)
            // The adapter is updated inside withMain because it changes views, while reading the
            // music stays in launchIO.
            withMain {
                adapter.setNewData(list)
            }
        }
    }

    /**
     * Each update runs in its own coroutine, so a call that suspends cannot hold up the other;
     * repeatOnLifecycle restarts both on each RESUMED and cancels them when the screen leaves that
     * state.
     */
    private fun collectFlow() {
        launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                mediaControllerViewModel.notifyListsOnPlayPause(this@QingYinYueActivity)
            }
        }
        launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                mediaControllerViewModel.notifyListsOnLoadChange(this@QingYinYueActivity)
            }
        }
    }

    companion object {
        /**
         * These extra keys must match the ones initView reads.
         */
        fun start(context: Context, title: String, index: Int) {
            context.goActivity(QingYinYueActivity::class.java) {
                putExtra("title", title)
                putExtra("index", index)
            }
        }
    }
}
