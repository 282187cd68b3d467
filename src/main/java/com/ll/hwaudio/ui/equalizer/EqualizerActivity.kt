/*
 * An activity that lets the user shape ten equalizer bands over the audio file at the path in the
 * intent, preview it in ExoPlayer and save a processed copy through ChangeSoundViewModel. onCreate
 * calls initData and then initView. initData seeds the view model's output URI with the source
 * file and then collects two flows: loadState drives the progress dialog, and each new output URI
 * is loaded into the player. initView wires the ten seek bars into equalizerArray, has the preset
 * buttons move the bars, and has save pass the band values, source path and entered name to the
 * model. The player is paused in onPause and released in onDestroy.
 */
package com.ll.hwaudio.ui.equalizer

import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.huawei.hms.audioeditor.sdk.AudioParameters
import com.ll.hwaudio.databinding.ActivityEqualizerBinding
import com.ll.hwaudio.dialog.ProgressDialog
import com.ll.hwaudio.model.ChangeSoundViewModel
import com.ll.hwaudio.view.CustomSeekBar
import java.io.File
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class EqualizerActivity : AppCompatActivity() {

    private val binding by lazy { ActivityEqualizerBinding.inflate(layoutInflater) }

    private val player by lazy { SimpleExoPlayer.Builder(this).build() }

    /**
     * Source file path taken from the "EqualizerType" intent extra; it is also used for the title
     * and is passed to the model on save.
     */
    private val path by lazy { intent.getStringExtra("EqualizerType").orEmpty() }

    private val model: ChangeSoundViewModel by viewModels()

    /**
     * The dialog is built on first use, which is the first loadState emission; its cancel button
     * asks the model to stop the running equalizer job.
     */
    private val progressDialog by lazy {
        ProgressDialog(supportFragmentManager, localClassName).apply {
            setOnClickCancel {
                model.cancelEqualizerFile()
            }
        }
    }

    // 10个不同频率，默认都为0
    private val equalizerArray by lazy { intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initData()
        initView()
    }

    private fun initData() {
        // Seeding outUri with the source file means the player first previews the unprocessed
        // audio, and later URIs from the model replace it.
        model.outUri.value = Uri.fromFile(File(path))
        lifecycleScope.launchWhenCreated {
            // Each collectLatest suspends for as long as its flow runs, so the two collectors need
            // separate child coroutines to run side by side.
            launch {
                model.loadState.collectLatest {
                    progressDialog.updateState(it)
                }
            }
            launch {
                model.outUri.collectLatest {
                    // A null URI leaves the current media item in place.
                    it?.let {
                        player.setMediaItem(MediaItem.fromUri(it))
                        player.prepare()
                    }
                }
            }
        }
    }

    private fun initView() {
        binding.ivClose.setOnClickListener {
            finish()
        }
        binding.tvTitle.text = path.substringAfterLast("/")
        binding.pcvPlayer.player = player
        binding.tvSave.setOnClickListener {
            equalizer()
        }
        // Bars are found by the resource names customSeekBar1 to customSeekBar10, so bar i+1
        // writes band index i.
        for (i in 0 until 10) {
            (findViewById<CustomSeekBar>(resources.getIdentifier("customSeekBar${i + 1}", "id", packageName))).setOnProgressChanged {
                // If the callback value is fractional, toInt truncates it toward zero, so 3.7
                // becomes 3.
                equalizerArray[i] = it.toInt()
            }
        }
        binding.apply {
            rbNone.setOnClickListener {
                for (i in 0 until 10) {
                    (findViewById<CustomSeekBar>(resources.getIdentifier("customSeekBar${i + 1}", "id", packageName))).progress = 0
                }
            }
            rbPopularity.setOnClickListener {
                changeArray(AudioParameters.EQUALIZER_POP_VALUE)
            }
            rbClassical.setOnClickListener {
                changeArray(AudioParameters.EQUALIZER_CLASSICAL_VALUE)
            }
            rbJazz.setOnClickListener {
                changeArray(AudioParameters.EQUALIZER_JAZZ_VALUE)
            }
            rbRock.setOnClickListener {
                changeArray(AudioParameters.EQUALIZER_ROCK_VALUE)
            }
            rbRb.setOnClickListener {
                changeArray(AudioParameters.EQUALIZER_RB_VALUE)
            }
            rbBallads.setOnClickListener {
                changeArray(AudioParameters.EQUALIZER_BALLADS_VALUE)
            }
            rbDance.setOnClickListener {
                changeArray(AudioParameters.EQUALIZER_DANCE_MUSIC_VALUE)
            }
            rbChinese.setOnClickListener {
                changeArray(AudioParameters.EQUALIZER_CHINESE_STYLE_VALUE)
            }
        }
        ToastUtils.showLong("目前该功能仅支持全段音频编辑，如须分段编辑音频请使用全能编辑。")
    }

    /**
     * Preset element i goes to bar i+1, so arr must hold at least ten values.
     */
    private fun changeArray(arr: IntArray) {
        for (i in 0 until 10) {
            (findViewById<CustomSeekBar>(resources.getIdentifier("customSeekBar${i + 1}", "id", packageName))).progress = arr[i]
        }
    }

    private fun equalizer() {
        val name = binding.etExtract.text.toString().trim()
        // A name made only of spaces is trimmed to empty and stops the save here.
        if (name.isBlank()) {
            ToastUtils.showLong("请先输入名称!")
            return
        }
        // The array passed is the live band state at the moment save is tapped.
        model.equalizerFile(equalizerArray, path, name)
    }

    override fun onPause() {
        super.onPause()
        // Pausing here stops playback while the activity is not in the foreground.
        player.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing the player here frees its resources once the activity is destroyed.
        player.release()
    }
}
