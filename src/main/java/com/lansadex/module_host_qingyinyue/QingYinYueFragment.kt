/*
 * Shows a list of ten random tracks with a refresh button, four category entries that open
 * QingYinYueActivity, and a mini player preview, all sharing the injected controller. While
 * resumed, it watches controller state to show the preview and size the list padding. It also
 * collects commands from the view model.
 */
package com.lansadex.module_host_qingyinyue

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.lansadex.lib_base.app.BaseFragment
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.module_host_qingyinyue.data.MusicRepository
import com.lansadex.module_host_qingyinyue.databinding.FragmentQingyinyueBinding
import com.lansadex.module_media_controller.MediaControllerViewModel
import com.lansadex.module_media_controller.MediaUpdateCommand
import kotlinx.coroutines.flow.collectLatest
import org.koin.android.ext.android.inject

class QingYinYueFragment :
    BaseFragment<BaseViewModel, FragmentQingyinyueBinding>(FragmentQingyinyueBinding::inflate) {
    private val mediaControllerViewModel by inject<MediaControllerViewModel>()

    override fun initView() {
        initInformationFlowAd(binding.ad)
        setTopView(binding.title)

        val controller = mediaControllerViewModel.controller
        val adapter = QingYinYueAdapter(controller)
        binding.rv.adapter = adapter
        // Fills the list once at start; each tvRefresh tap replaces it with a new random draw of
        // ten.
        refreshAdapter(adapter = adapter)
        binding.tvRefresh.setOnClickListener {
            refreshAdapter(adapter = adapter)
        }
        binding.layout1.setOnClickListener {
            // Each category passes its title and an index from 0 to 3.
            QingYinYueActivity.start(requireContext(), "休闲午后", 0)
        }
        binding.layout2.setOnClickListener {
            QingYinYueActivity.start(requireContext(), "氛围感音乐", 1)
        }
        binding.layout3.setOnClickListener {
            QingYinYueActivity.start(requireContext(), "节奏控必听", 2)
        }
        binding.layout4.setOnClickListener {
            QingYinYueActivity.start(requireContext(), "慵懒人生", 3)
        }
        binding.musicControllerPreview.setController(controller)

        collectFlow()
    }

    private fun refreshAdapter(adapter: QingYinYueAdapter) {
        adapter.setNewData(MusicRepository.getRandom(requireContext(), 10))
    }

    private fun collectFlow() {
        launch {
            // repeatOnLifecycle cancels the collection on leaving RESUMED and restarts it on
            // return, so views are touched only while resumed.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                mediaControllerViewModel.controllerStateFlow.collectLatest {
                    binding.musicControllerPreview.setVisibility(it)
                    // Bottom padding is 60 + 56 + 8 = 124 with the preview shown and 80 without,
                    // keeping the last rows clear of it.
                    updateContentPaddingBottom(binding.rv, if (it) 60 + 56 + 8 else 80)
                }
            }
        }
        launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                collect(mediaControllerViewModel.commandFlow) {
                    // The lambda yields false for Loading and Reset commands and true for every
                    // other command; collect decides how that result is used.
                    when (it.updateMediaCommand) {
                        is MediaUpdateCommand.Loading -> {
                            false
                        }

                        is MediaUpdateCommand.Reset -> {
                            false
                        }

                        else -> {
                            true
                        }
                    }
                }
            }
        }
    }
}
