/*
 * Builds a one-clip equalizer editor: the audio path from the intent extra is probed with
 * MediaPlayer into an AudioClip and shown in the track view. Ten seek bars write band values into
 * equalizerArray, and preset or reset buttons move those bars. Export hands the array and path to
 * HAEEqualizerFile and opens the result screen. Preview plays through the shared RxAudioPlayer,
 * while a 20 ms ticker advances currentPosition, the time label and the track scroll. The track's
 * center line sets the position only while nothing is playing.
 */
package com.ll.hwaudio.ui.equalizer

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import com.ixlevel.lib_audioselect.utils.AudioTimeUtils
import com.lansadex.lib_base.app.old.OldBaseActivity1
import com.lansadex.lib_base.app.old.OldBaseViewModel
import com.github.piasy.rxandroidaudio.PlayConfig
import com.github.piasy.rxandroidaudio.RxAudioPlayer
import com.gyf.immersionbar.ImmersionBar
import com.huawei.hms.audioeditor.sdk.AudioParameters
import com.huawei.hms.audioeditor.sdk.ChangeSoundCallback
import com.huawei.hms.audioeditor.sdk.HAEEqualizerFile
import com.huawei.hms.audioeditor.sdk.util.FileUtil
import com.ijianji.lib_audio_track.track.TrackContainerView
import com.ll.hwaudio.R
import com.ll.hwaudio.databinding.ActivityEqualizersBinding
import com.ll.hwaudio.entity.AudioClip
import com.ll.hwaudio.ui.ai.DecomentActivity
import com.ll.hwaudio.view.CustomSeekBar
import com.sc.lib_ad.destroyInformationFlowAd
import com.sc.lib_ad.loadInformationFlowAd
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

class EqualizersActivity :
    OldBaseActivity1<OldBaseViewModel, ActivityEqualizersBinding>() {

    /**
     * Holds at most one clip from initView, and startPlay refuses to preview unless it holds
     * exactly one.
     */
    var audioClipList = arrayListOf<AudioClip>()
    /**
     * A missing extra falls back to an empty string, which is passed unchanged to getAudioClip and
     * to the export.
     */
    private val path: String by lazy { intent.getStringExtra("EqualizerType") ?: "" }
    /**
     * Playback position in milliseconds. The ticker advances it, the center line sets it while
     * stopped, and it resets to 0 at the end of the track.
     */
    private var currentPosition: Long = 0
    /**
     * The ticker subscription, replaced in startTime and disposed on stop, at track end and on
     * destroy.
     */
    var disposable: Disposable? = null

    /**
     * When false, the ticker keeps running but leaves the position, label and scroll untouched.
     */
    var isAutoSetProgress = true
    /**
     * Band i is written by customSeekBar(i + 1). All bands start at 0, and the whole array is read
     * only at export time.
     */
    private val equalizerArray: IntArray by lazy {
        intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
    }
    private val CHANGE_VOICE_BUFFER_SIZE = 7056
    /**
     * Created on first export click, then reused for later exports.
     */
    private val haeEqualizerFile: HAEEqualizerFile by lazy { HAEEqualizerFile() }
    override fun onResume() {
        super.onResume()
        // Reloads the ad into binding.ad on every resume.
        loadInformationFlowAd(
            this,
            binding.ad
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Playback and the ticker end with the screen
        if (isPlay()) {
            RxAudioPlayer.getInstance().stopPlay()
        }
        disposable?.dispose()
        destroyInformationFlowAd(this)

    }

    override fun createViewModel(): OldBaseViewModel {
        return OldBaseViewModel()
    }

    override fun createViewBinding(): ActivityEqualizersBinding {

        return ActivityEqualizersBinding.inflate(layoutInflater)
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(
            true
        ).init()

        getAudioClip(path)?.let {
            audioClipList.add(it)
        }

        for (info in audioClipList) {

            binding.trackContainerView.addAudio(
                info.id.toString(),
                info.inPoint,
                info.outPoint,
                info.trimIn,
                info.trimOut,
                info.path,
                info.mediaName,
                info.duration,
                info.speed,
            )

        }

        // Runs after the clip is added, because the total part of the label reads the track view's
        // duration.
        setDurationText(currentPosition)



        binding.ivBack.setOnClickListener {
            finish()
        }
        // Chooses the action from the player's live state, not from the icon.
        binding.ivPlay.setOnClickListener {

            if (isPlay()) {
                stopPlay()
            } else {
                startPlay()
            }
        }


        // Seek bars are named customSeekBar1..customSeekBar10 in the layout
        for (i in 0 until 10) {
            val customSeekBar: CustomSeekBar =
                findViewById(resources.getIdentifier("customSeekBar" + (i + 1), "id", packageName))
            // Presets and the none button change values only through setProgress, so
            // equalizerArray sees them only if this callback fires.
            customSeekBar.setOnProgressChanged {
                equalizerArray[i] = it.toInt()
            }

        }

        // Resets all ten bars to 0.
        binding.rbNone.setOnClickListener {

            for (i in 0 until 10) {
                val customSeekBar: CustomSeekBar =
                    findViewById(
                        resources.getIdentifier(
                            "customSeekBar" + (i + 1),
                            "id",
                            packageName
                        )
                    )
                customSeekBar.setProgress(0)
            }
        }

        binding.tvDao.setOnClickListener {
            showLoadingDialog()
            val audioExtractStorageDirectory = FileUtil.getAudioExtractStorageDirectory(this)

            // The band values must be set before applyAudioFile so the output uses the current
            // bars. The output name is the current time in milliseconds, inside the SDK's extract
            // directory.
            haeEqualizerFile.setEqValueOfFile(equalizerArray)
            haeEqualizerFile.applyAudioFile(path, audioExtractStorageDirectory,
                System.currentTimeMillis().toString(), object : ChangeSoundCallback {
                    override fun onProgress(progress: Int) {

                    }

                    // Opens the result screen with the exported path and closes this editor.
                    override fun onSuccess(outputPath: String?) {

                        startActivity(
                            Intent(
                                this@EqualizersActivity,
                                DecomentActivity::class.java
                            ).putExtra("name", "均衡器").putExtra("file", outputPath)
                        )
                        finish()
                        hideLoadingDialog()
                    }

                    override fun onFail(errorCode: Int) {
                        hideLoadingDialog()
                        // Only the toast is posted through runOnUiThread; the dialog is hidden
                        // directly.
                        runOnUiThread { showToast("导出失败") }
                    }

                    override fun onCancel() {


                    }
                })
        }


        binding.rbPopularity.setOnClickListener {

            // Each preset array is read at indices 0 to 9 by changeArray.
            changeArray(AudioParameters.EQUALIZER_POP_VALUE)
        }
        binding.rbClassical.setOnClickListener {
            changeArray(AudioParameters.EQUALIZER_CLASSICAL_VALUE)
        }
        binding.rbJazz.setOnClickListener {
            changeArray(AudioParameters.EQUALIZER_JAZZ_VALUE)
        }
        binding.rbRock.setOnClickListener {
            changeArray(AudioParameters.EQUALIZER_ROCK_VALUE)
        }
        binding.rbRb.setOnClickListener {
            changeArray(AudioParameters.EQUALIZER_RB_VALUE)
        }
        binding.rbBallads.setOnClickListener {
            changeArray(AudioParameters.EQUALIZER_BALLADS_VALUE)
        }
        binding.rbDance.setOnClickListener {
            changeArray(AudioParameters.EQUALIZER_DANCE_MUSIC_VALUE)
        }
        binding.rbChinese.setOnClickListener {
            changeArray(AudioParameters.EQUALIZER_CHINESE_STYLE_VALUE)
        }


        binding.trackContainerView.setOnTrackActionListener(onTrackActionListener)
    }

    /**
     * Copies intArray[i] onto bar i + 1, and fails with an index error if the array has fewer than
     * ten entries.
     */
    private fun changeArray(intArray: IntArray) {

        for (i in 0 until 10) {
            val customSeekBar: CustomSeekBar =
                findViewById(resources.getIdentifier("customSeekBar" + (i + 1), "id", packageName))
            customSeekBar.setProgress(intArray[i])

        }
    }


    /**
     * Prepares a MediaPlayer synchronously to read the duration, so it blocks the caller (the main
     * thread in initView). It returns null for a missing file or any exception, and the player is
     * released on every path. A 3000 ms file gives inPoint 0, outPoint 3000, trimIn 0 and trimOut
     * 3000, so the clip spans the whole file at speed 1.
     */
    fun getAudioClip(path: String): AudioClip? {
        val file = File(path)
        if (!file.exists()) {
            return null
        }
        val player = MediaPlayer()
        try {
            player.setDataSource(path)
            player.prepare()
            val duration = player.duration
            val id = System.currentTimeMillis()
            val audioClip = AudioClip(id, Uri.fromFile(file).toString(), path)
            audioClip.duration = duration.toLong()
            audioClip.inPoint = 0
            audioClip.outPoint = duration.toLong()
            audioClip.trimIn = 0
            audioClip.trimOut = duration.toLong()
            audioClip.speed = 1f
            audioClip.mediaName = file.name
            return audioClip
        } catch (e: Exception) {
            return null
        } finally {
            player.release()
        }
    }

    fun scrollToTime(currentPosition: Long) {
        binding.trackContainerView.scrollToTime(currentPosition)
    }


    fun startPlay() {
        // Preview works only with exactly one clip; an empty list or several clips show a toast.
        if (audioClipList.size == 1) {

            RxAudioPlayer.getInstance()
                .play(
                    PlayConfig.file(
                        File(
                            audioClipList[0].path
                        )
                    ).looping(false).build()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    // Runs on the main thread without checking playSuccess. It marks the track
                    // playing, seeks to currentPosition so playback resumes where the center line
                    // was, shows the pause icon and starts the ticker.
                    override fun onNext(playSuccess: Boolean) {

                        binding.trackContainerView.setPlaying(true)
                        seek(currentPosition)
                        setStatusToPause()
                        startTime()
                    }

                    override fun onError(e: Throwable) {
                        showToast("播放失败")

                    }

                    override fun onComplete() {
                    }
                })

        } else {

            showToast("多音频请导出后预览")
        }
    }


    /**
     * The position is counted in ticks, not read from the player. After 50 ticks it reads 1000 ms,
     * whatever the player has actually reached.
     */
    fun startTime() {
        // An older ticker is disposed first so two tickers never both add 20 ms per period.
        if (disposable != null) {
            disposable?.dispose()
        }
        // Advance the playback position every 20 ms
        disposable = Observable.interval(20, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                if (isAutoSetProgress) {
                    // On reaching trackDuration, the position rewinds to 0 and playback stops. For
                    // a 3000 ms track this happens on the tick where the position already holds
                    // 3000.
                    if (currentPosition >= binding.trackContainerView.trackDuration) {
                        currentPosition = 0
                        seek(0)
                        stopPlay()
                        disposable?.dispose()
                    } else {
                        currentPosition += 20
                    }
                    setDurationText(currentPosition)
                    scrollToTime(currentPosition)

                }
            }
    }

    /**
     * Uses the long-and-mode overload of seekTo with SEEK_CLOSEST, and does nothing when the
     * player has no MediaPlayer.
     */
    private fun seek(currentPosition: Long) {
        RxAudioPlayer.getInstance().mediaPlayer?.seekTo(
            currentPosition, MediaPlayer.SEEK_CLOSEST
        )

    }


    /**
     * Leaves currentPosition as it is, so the next startPlay resumes from the same point.
     */
    fun stopPlay() {
        binding.trackContainerView.setPlaying(false)
        setStatusToPlay()

        RxAudioPlayer.getInstance().stopPlay()
        disposable?.dispose()
    }

    fun setStatusToPlay() {
        binding.ivPlay.setImageResource(R.mipmap.icon_spended_02)
    }

    fun setStatusToPause() {
        binding.ivPlay.setImageResource(R.mipmap.icon_spended_01)
    }

    /**
     * Reports false when the shared player has no MediaPlayer.
     */
    fun isPlay(): Boolean {
        return RxAudioPlayer.getInstance().mediaPlayer?.isPlaying ?: false
    }


    /**
     * Shows elapsed and total time as "elapsed/total" through msecToTime.
     */
    fun setDurationText(time: Long) {
        binding.tvAudioTime.text =
            "${AudioTimeUtils.msecToTime(time)}/${
                AudioTimeUtils.msecToTime(
                    binding.trackContainerView.trackDuration
                )
            }"


    }


    val onTrackActionListener: TrackContainerView.OnTrackActionListener =
        object : TrackContainerView.OnTrackActionListener {
            // While playing, the ticker owns the position and reported times are ignored. When
            // stopped, the center line's time becomes the position and the player seeks to it.
            override fun onCenterLineTime(time: Long) {
                onBaseCenterLineTime(time)
                if (!isPlay()) {
                    currentPosition = time
                    setDurationText(currentPosition)

                    seek(currentPosition)
                }
            }

            // Re-seeks to the stored position when the user releases the track.
            override fun onStopTrack() {
                seek(currentPosition)
            }

            // Stops playback when a drag starts, so the ticker does not scroll against the user.
            override fun onDragTrack() {
                stopPlay()
            }


        }

    /**
     * Empty hook that runs on every center-line report, whether or not audio is playing.
     */
    open fun onBaseCenterLineTime(time: Long) {
    }


}
