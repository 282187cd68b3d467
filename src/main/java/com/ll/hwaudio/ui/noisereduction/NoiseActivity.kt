/*
 * Screen that compares an audio file with its denoised version. The "noiseType" and "noiseTypes"
 * intent extras give two paths. Each path becomes at most one full-length AudioClip, shown on its
 * own track view. The denoised file is played through ExoPlayer, and a button sends it on to
 * DecomentActivity. The player and the feed ad follow the activity lifecycle: the ad is loaded in
 * onResume, and both the player and the ad are released in onDestroy.
 */
package com.ll.hwaudio.ui.noisereduction

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import androidx.core.content.FileProvider

import com.lansadex.lib_base.app.old.OldBaseActivity1
import com.lansadex.lib_base.app.old.OldBaseViewModel
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.gyf.immersionbar.ImmersionBar
import com.ijianji.lib_audio_track.entity.AJAudioEntity
import com.ll.hwaudio.databinding.ActivityNoiseBinding
import com.ll.hwaudio.entity.AudioClip
import com.ll.hwaudio.ui.ai.DecomentActivity
import com.sc.lib_ad.destroyInformationFlowAd
import com.sc.lib_ad.loadInformationFlowAd
import com.shineyie.android.base.util.LogUtil

import java.io.File
import java.io.IOException

class NoiseActivity : OldBaseActivity1<OldBaseViewModel, ActivityNoiseBinding>() {
    /**
     * Holds the clip from "noiseType"; audioClipList2 holds the clip from "noiseTypes".
     */
    var audioClipList: ArrayList<AudioClip> = arrayListOf()
    var audioClipList2: ArrayList<AudioClip> = arrayListOf()
    /**
     * Built on first access, which is normally in initView, and released in onDestroy.
     */
    val player: SimpleExoPlayer by lazy {
        SimpleExoPlayer.Builder(this)
            .build()
    }

    private val path by lazy {
        intent.getStringExtra("noiseType") ?: ""
    }
    private val denoisedPath by lazy {
        intent.getStringExtra("noiseTypes") ?: ""
    }


    override fun onResume() {
        super.onResume()
        loadInformationFlowAd(this@NoiseActivity, binding.ad)
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
        destroyInformationFlowAd(this@NoiseActivity)
    }

    override fun createViewModel(): OldBaseViewModel {
        return OldBaseViewModel()
    }

    override fun createViewBinding(): ActivityNoiseBinding {
        return ActivityNoiseBinding.inflate(layoutInflater)
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        binding.ivBack.setOnClickListener {
            finish()
        }

        // Each call returns null if its file is missing or MediaPlayer cannot prepare it. The
        // lists then stay empty.
        var audioClip = getAudioClip(path)
        var denoisedClip = getAudioClip(denoisedPath)

        audioClip?.let {
            audioClipList.add(it)
        }
        denoisedClip?.let {
            audioClipList2.add(it)
        }
        // The original clip goes to audioTrackView1 and the denoised one to audioTrackView2, with
        // the same field mapping.
        for (audioClip in audioClipList) {
            var ajAudioEntity = AJAudioEntity(
                audioClip.id.toString(),
                audioClip.path,
                audioClip.duration
            )

            ajAudioEntity.name = (audioClip.mediaName)
            ajAudioEntity.speed = audioClip.speed
            ajAudioEntity.setInPoint(audioClip.inPoint)
            ajAudioEntity.setOutPoint(audioClip.outPoint)
            ajAudioEntity.setTrimIn(audioClip.trimIn)
            ajAudioEntity.setTrimOut(audioClip.trimOut)
            binding.audioTrackView1.addAudio(ajAudioEntity)
        }
        for (audioClip in audioClipList2) {
            var ajAudioEntity = AJAudioEntity(
                audioClip.id.toString(),
                audioClip.path,
                audioClip.duration
            )

            ajAudioEntity.name = audioClip.mediaName
            ajAudioEntity.speed = audioClip.speed
            ajAudioEntity.setInPoint(audioClip.inPoint)
            ajAudioEntity.setOutPoint(audioClip.outPoint)
            ajAudioEntity.setTrimIn(audioClip.trimIn)
            ajAudioEntity.setTrimOut(audioClip.trimOut)
            binding.audioTrackView2.addAudio(ajAudioEntity)
        }

        // Needs "noiseTypes" to name an existing file that MediaPlayer can prepare. Otherwise
        // the screen says so and closes.
        if (audioClipList2.isEmpty()) {
            showToast("音频加载失败")
            finish()
            return
        }
        binding.name.setText(audioClipList2[0].mediaName)
        // The file is prepared a second time here. The raw duration in milliseconds is shown as
        // plain digits.
        binding.time.setText(getAudioFileVoiceTime(audioClipList2[0].path).toString())

        binding.pcvPlayer.player = player
        // The authority must match a FileProvider declared for this package, and the file must lie
        // under its configured paths. Otherwise getUriForFile throws IllegalArgumentException.
        var url = FileProvider.getUriForFile(this,"${packageName}.fileProvider",File(audioClipList2[0].path))
        var mediaItem: MediaItem = MediaItem.fromUri(url)
        player.setMediaItem(mediaItem)

        player.prepare()
        // The same button toggles playback, and its label shows the action the next tap will take.
        binding.stop.setOnClickListener { v ->
            if (player.isPlaying) {
                player.pause()
                binding.stop.text = "播放"
            } else {
                player.play()
                binding.stop.text = "暂停"
            }
        }
        // Pausing first keeps the audio from carrying on under the next screen. The label is reset
        // to match the paused state.
        binding.tvDao.setOnClickListener {
            if (player.isPlaying) {
                player.pause()
                binding.stop.text = "播放"
            }
            startActivity(
                Intent(
                    this@NoiseActivity,
                    DecomentActivity::class.java
                ).putExtra("name","音频降噪").putExtra("file", audioClipList2[0].path)
            )
        }
    }

    /**
     * Returns the duration in milliseconds. It returns 0 for a null or empty path, or when setup
     * throws IOException; other exceptions are not caught here.
     */
    fun getAudioFileVoiceTime(filePath: String?): Long {
        if (filePath == null || filePath.length == 0) {
            return 0L
        }
        val mediaPlayer = MediaPlayer()
        var timeLength = 0L
        try {
            mediaPlayer.setDataSource(filePath)
            mediaPlayer.prepare()

            timeLength = mediaPlayer.duration.toLong()
        } catch (e: IOException) {
            LogUtil.i("TAG", e.message)
        }
        mediaPlayer.stop()
        mediaPlayer.reset()
        mediaPlayer.release()
        return timeLength
    }

    /**
     * Works the same way as FilmsView.getAudioClip: null on a missing or unpreparable file,
     * otherwise a clip spanning 0 to the full duration at speed 1, with the player released in
     * every case.
     */
    fun getAudioClip(path: String): AudioClip? {
        val file = File(path)
        if (!file.exists()) return null
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(path)
            mediaPlayer.prepare()
            val duration = mediaPlayer.duration.toLong()
            val audioClip = AudioClip(
                System.currentTimeMillis(),
                Uri.fromFile(file).toString(),path
            )
            audioClip.duration = duration
            audioClip.inPoint = 0
            audioClip.outPoint = duration
            audioClip.trimIn = 0
            audioClip.trimOut = duration
            audioClip.speed = 1f
            audioClip.mediaName = file.name
            return audioClip
        } catch (exception: Exception) {
        } finally {
            mediaPlayer.release()
        }
        return null
    }
}
