/*
 * Runs a voice change on the audio file whose path arrives in the intent, using the voice type
 * picked from a list and a user-typed output name, and previews audio in an ExoPlayer. The player
 * starts on the source file, and each non-null value from the view model's outUri flow replaces
 * its media item. The loadState flow drives a progress dialog whose cancel button calls back into
 * the view model. The player is paused in onPause and released in onDestroy, along with the ad
 * loaded in onResume.
 */
package com.ll.hwaudio.ui.changevoice

import android.net.Uri
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.lansadex.lib_base.app.old.OldBaseActivity1
import com.lansadex.lib_base.app.old.OldBaseViewModel
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.huawei.hms.audioeditor.sdk.ChangeVoiceOption
import com.ll.hwaudio.adapter.SoundTypeAdapter
import com.ll.hwaudio.databinding.ActivityChangeVoiceBinding
import com.ll.hwaudio.dialog.ProgressDialog
import com.ll.hwaudio.model.ChangeSoundViewModel
import com.sc.lib_ad.destroyInformationFlowAd
import com.sc.lib_ad.loadInformationFlowAd
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class ChangeVoiceActivity : OldBaseActivity1<OldBaseViewModel, ActivityChangeVoiceBinding>() {
    private val player: SimpleExoPlayer by lazy {
        SimpleExoPlayer.Builder(this).build()
    }
    private val path: String by lazy {
        // Falls back to an empty path when the extra is absent; both the title and the initial
        // source Uri are derived from it.
        intent.getStringExtra("ChangeVoiceType") ?: ""
    }

    private val viewmodel: ChangeSoundViewModel by viewModels()
    private val progressDialog: ProgressDialog by lazy {
        ProgressDialog(supportFragmentManager, localClassName).apply {
            setOnClickCancel {
                viewmodel.cancelChangeVoiceFile()
            }
        }
    }
    var soundType: ChangeVoiceOption.VoiceType = ChangeVoiceOption.VoiceType.CUTE
    /**
     * A click in the list overwrites soundType, which changeVoice reads; until then CUTE is used.
     */
    private val adapter: SoundTypeAdapter by lazy { SoundTypeAdapter().apply { setOnSoundClick { soundType = it } } }
    override fun onResume() {
        super.onResume()
        loadInformationFlowAd(binding.ad)
    }
    override fun createViewModel(): OldBaseViewModel {
        return OldBaseViewModel()
    }

    override fun createViewBinding(): ActivityChangeVoiceBinding {
        return ActivityChangeVoiceBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // Runs before the save button is wired, so the source file and both collectors are in
        // place before any conversion can start.
        initData()
        binding.ivClose.setOnClickListener {
            finish()
        }
        binding.tvTitle.text = path.substringAfterLast("/")
        binding.rvChangeSound.adapter = adapter
        binding.pcvPlayer.player = player
        binding.tvSave.setOnClickListener { changeVoice() }
    }

    private fun changeVoice() {
        val name = binding.etExtract.text.toString().trim()
        // The text is trimmed first, so whitespace-only input is rejected here and no conversion
        // starts.
        if (name.isBlank()) {
            ToastUtils.showLong("请先输入名称!")
            return
        }
        viewmodel.changeVoiceFile(soundType, path, name)
    }

    private fun initData() {
        viewmodel.outUri.value = Uri.fromFile(File(path))
        lifecycleScope.launchWhenCreated {
            // Each collector gets its own child coroutine because collectLatest never returns
            // while its flow is active, so a second collector written after it in the same block
            // would never run.
            launch {
                viewmodel.loadState.collectLatest {
                    progressDialog.updateState(it)
                }
            }

            launch {
                viewmodel.outUri.collectLatest {
                    it?.let {
                        player.setMediaItem(MediaItem.fromUri(it))
                        player.prepare()
                    }
                }
            }
        }
    }


    override fun onPause() {
        super.onPause()
        player.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
        destroyInformationFlowAd()
    }
}
