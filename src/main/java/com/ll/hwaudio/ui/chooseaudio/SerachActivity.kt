/*
 * Filters the device's audio list by name as the user types and returns the tapped song's path to
 * the caller. The list is loaded once through the view model, cached in songs, and filtered again
 * from that cache on each text change or new load.
 */
package com.ll.hwaudio.ui.chooseaudio

import android.content.Intent
import androidx.activity.viewModels
import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.lifecycleScope
import com.lansadex.lib_base.app.old.OldBaseActivity1
import com.lansadex.lib_base.app.old.OldBaseViewModel
import com.ll.hwaudio.adapter.AudioFilePickerAdapter
import com.ll.hwaudio.databinding.ActivitySerachBinding
import com.ll.hwaudio.entity.Song
import com.ll.hwaudio.ui.fileaudio.HwFileViewModel

/**
 * Searches the device's audio by name; a tapped song goes back to the picker as result 3 with its
 * path under "serach".
 */
class SerachActivity : OldBaseActivity1<OldBaseViewModel, ActivitySerachBinding>() {

    private val model: HwFileViewModel by viewModels()
    private var songs: List<Song> = emptyList()

    private val adapter by lazy {
        AudioFilePickerAdapter().apply {
            // data holds only the filtered songs, so position indexes the list as shown.
            setOnItemClickListener { _, _, position ->
                setResult(3, Intent().putExtra("serach", data[position].path))
                finish()
            }
        }
    }

    override fun createViewModel() = OldBaseViewModel()

    override fun createViewBinding() = ActivitySerachBinding.inflate(layoutInflater)

    override fun initView() {
        binding.ivBack.setOnClickListener { finish() }
        binding.rvSearch.adapter = adapter
        binding.editSearch.addTextChangedListener { show() }
        // Collecting starts before getList is called, so the loaded list reaches songs and is
        // shown at once.
        lifecycleScope.launchWhenCreated {
            model.songs.collect {
                songs = it
                show()
            }
        }
        model.getList()
    }

    private fun show() {
        val title = binding.editSearch.text.toString().trim()
        // Matching ignores case, and blank text matches every song because an empty string is
        // contained in any title.
        adapter.setList(songs.filter { it.title.contains(title, true) })
    }
}
