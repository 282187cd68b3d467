/*
 * Lets the user preview one audio file, passed in the "Speed" intent extra, at a chosen speed and
 * pitch, and then hand those values to an export screen. initView builds the clip with
 * getAudioClip, puts it on the track view, and wires the buttons, seek bars and track listener.
 * startPlay plays the file through the shared RxAudioPlayer instance; once playback starts, it
 * seeks, applies speed and pitch, and starts a 20 ms timer that moves the playhead. The timer, the
 * seek buttons and the track listener all read and write currentPosition. Manual seeks call
 * stopPlay first so that the timer stops advancing the position while it is being changed.
 */
package com.ll.hwaudio.ui.speed

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.widget.SeekBar
import com.ixlevel.lib_audioselect.utils.AudioTimeUtils
import com.blankj.utilcode.util.LogUtils
import com.lansadex.lib_base.app.old.OldBaseActivity1
import com.lansadex.lib_base.app.old.OldBaseViewModel
import com.github.piasy.rxandroidaudio.PlayConfig
import com.github.piasy.rxandroidaudio.RxAudioPlayer
import com.gyf.immersionbar.ImmersionBar
import com.ijianji.lib_audio_track.track.TrackContainerView
import com.ijianji.lib_audio_track.utils.NumsUtils
import com.ll.hwaudio.R
import com.ll.hwaudio.config.ExportParameter
import com.ll.hwaudio.databinding.ActivitySpeedBinding
import com.ll.hwaudio.entity.AudioClip
import com.ll.hwaudio.ui.ai.DecomentActivity
import com.luck.picture.lib.utils.ToastUtils
import com.sc.lib_ad.destroyInformationFlowAd
import com.sc.lib_ad.loadInformationFlowAd
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

class SpeedActivity : OldBaseActivity1<OldBaseViewModel, ActivitySpeedBinding>() {
    /**
     * Playhead in milliseconds. It is used for seeking the player, for the time label and for
     * scrolling the track.
     */
    private var currentPosition: Long = 0

    /**
     * Subscription of the progress timer started in startTime. Replacing or disposing it stops the
     * playhead from advancing.
     */
    var disposable: Disposable? = null

    //音频list
    var audioClipList: ArrayList<AudioClip> = ArrayList()

    //音频文件路径
    private val path by lazy { intent.getStringExtra("Speed") ?: "" }

    //音频速度 默认是1 范围 0.1-10.0倍
    var currentSpeed = 1.0f

    //音频音调 默认是1 范围0.1-5.0

    var currentTone = 1.0f

    // 播放时是否由计时器推进进度
    var isAutoSetProgress = true

    override fun onResume() {
        super.onResume()
        loadInformationFlowAd(this, binding.ad)
    }

    override fun createViewModel(): OldBaseViewModel {
        return OldBaseViewModel()
    }

    override fun createViewBinding(): ActivitySpeedBinding {
        return ActivitySpeedBinding.inflate(layoutInflater)
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()

        // Maps speed onto the bar as a percentage of 10x, so the default 1.0 gives progress 10.
        val sb_speed_position: Int = (currentSpeed / 10f * 100f).toInt()

        val sb_tone_position: Int = (currentSpeed / 5f * 100f).toInt()


        val audioClip = getAudioClip(path)
        // A missing or unreadable file leaves the list empty, so playback and export later refuse
        // to run.
        if (audioClip != null) {
            audioClipList.add(audioClip)
        } else {
            ToastUtils.showToast(this, "音频加载失败")
        }

        binding.apply {
            sbSpeedBar.progress = sb_speed_position//速度

            sbAudioTone.progress = sb_tone_position//音调
            tvSpeedValue.text = "${currentSpeed}x"
            tvToneValue.text = "${currentTone}"


            // Adds every clip in the list to the track view; this screen adds at most one.
            for (clip in audioClipList) {

                binding.trackContainerView.addAudio(
                    clip.id.toString(),
                    clip.inPoint,
                    clip.outPoint,
                    clip.trimIn,
                    clip.trimOut,
                    clip.path,
                    clip.mediaName,
                    clip.duration,
                    clip.speed
                )
            }

            setDurationText(currentPosition)

            ivBack.setOnClickListener {
                finish()
            }

            ivPlay.setOnClickListener {
                if (isPlay()) {
                    stopPlay()
                } else {
                    startPlay()
                }
            }


            // Stops playback before moving the playhead back one second, and clamps at zero: 500
            // ms becomes -500 and then 0.
            ivSeekReduction.setOnClickListener {

                stopPlay()

                currentPosition -= 1000

                if (currentPosition < 0) {
                    currentPosition = 0
                }

                seek(currentPosition)
                scrollToTime(currentPosition)
            }

            // Steps forward one second, but never past the end of the track.
            ivSeekAdd.setOnClickListener {
                stopPlay()
                currentPosition += 1000
                if (currentPosition >= trackContainerView.getTrackDuration()) {
                    currentPosition = trackContainerView.getTrackDuration()
                }
                seek(currentPosition)
                scrollToTime(currentPosition)

            }

            // Stops playback and refuses to continue when no clip was loaded. Otherwise it stores
            // the speed and tone in ExportParameter and opens the export screen with the first
            // clip's path.
            tvDao.setOnClickListener {

                if (isPlay()) {

                    stopPlay()
                }
                if (audioClipList.isEmpty()) {
                    ToastUtils.showToast(this@SpeedActivity, "音频加载失败")
                    return@setOnClickListener
                }
                ExportParameter.addFunSpeedParameter(currentSpeed, currentTone)

                startActivity(
                    Intent(this@SpeedActivity, DecomentActivity::class.java)
                        .putExtra("name", "变速变调")
                        .putExtra("file", audioClipList[0].path)
                        .putExtra("currentSpeed", currentSpeed)
                        .putExtra("currentTone", currentTone)
                )
            }

            sbSpeedBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    if (fromUser) {
                        // Progress becomes a speed of up to 10x: progress 25 gives 2.5 before
                        // formatting. Progress 0 gives 0, which the next check raises to 0.1.
                        currentSpeed = NumsUtils.formatTwoDecimal(progress / 100f * 10f).toFloat()

                        if (currentSpeed < 0.1f) {
                            currentSpeed = 0.1f
                        }
                        tvSpeedValue.text = "${currentSpeed}x"
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                // Applies the new speed only when the drag ends, and stops playback so the next
                // startPlay picks it up.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    setPlaySpeed(currentSpeed, currentTone, true)
                }
            })

            sbAudioTone.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    if (fromUser) {

                        // Progress becomes a tone of up to 5: progress 30 gives 1.5. Zero is
                        // clamped to 0.1 below.
                        currentTone =
                            NumsUtils.formatTwoDecimal(progress / 100f * 5f).toFloat()

                        if (currentTone < 0.1f) {
                            currentTone = 0.1f
                        }
                        tvToneValue.text = "$currentTone"
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    setPlaySpeed(currentSpeed, currentTone, true)
                }
            })

            trackContainerView.setOnTrackActionListener(onTrackActionListener)

        }
    }

    /**
     * Shows the playhead time and the full track duration, both formatted by AudioTimeUtils.
     */
    fun setDurationText(time: Long) {
        binding.tvAudioTime.text = "${AudioTimeUtils.msecToTime(time)}/${
            AudioTimeUtils.msecToTime(
                binding.trackContainerView.getTrackDuration()
            )
        }"
    }


    val onTrackActionListener: TrackContainerView.OnTrackActionListener =
        object : TrackContainerView.OnTrackActionListener {
            // Dragging the track halts playback, so the timer stops overwriting the position the
            // drag sets.
            override fun onDragTrack() {
                stopPlay()
            }

            override fun onStopTrack() {
                seek(currentPosition)
            }

            // While playing, the timer owns currentPosition. Center-line moves update the position
            // and seek the player only when paused.
            override fun onCenterLineTime(centerLineTime: Long) {
                onBaseCenterLineTime(centerLineTime)

                if (!isPlay()) {
                    currentPosition = centerLineTime
                    setDurationText(currentPosition)
                    seek(currentPosition)
                }
            }
        }


    /**
     * Empty hook that receives every center-line time before this class handles it.
     */
    open fun onBaseCenterLineTime(centerLineTime: Long) {

    }

    /**
     * Records the speed and tone and rescales the first clip on the track. The player itself is
     * not changed here: addSpeedParameter applies these values only after the next startPlay.
     */
    open fun setPlaySpeed(speed: Float, tone: Float, isStop: Boolean) {
        currentSpeed = speed
        currentTone = tone

        binding.apply {

            audioClipList.firstOrNull()?.let { trackContainerView.changeAudioSpeed(it.id.toString(), currentSpeed) }

            if (trackContainerView.getTrackCount() == 1) {
                // Converts the playhead to time at the new speed: 6000 ms at speed 2 gives 3000
                // ms.
                val time = (currentPosition.toFloat() / speed).toLong()
                setDurationText(time)
                scrollToTime(time)
            }
        }

        if (isStop) {
            stopPlay()
        }
    }


    /**
     * Opens the file with a temporary MediaPlayer only to read its duration. It returns null when
     * the file does not exist or preparing throws, and the player is released in every case.
     */
    fun getAudioClip(path: String): AudioClip? {

        val file = File(path)
        if (!file.exists()) {
            return null
        }

        var mediaPlayer: MediaPlayer? = null

        try {

            mediaPlayer = MediaPlayer()

            mediaPlayer.setDataSource(path)
            mediaPlayer.prepare()

            val duration = mediaPlayer.getDuration().toLong()

            // The clip id is the current time in milliseconds, so it is unique only between calls
            // made in different milliseconds.
            var id = System.currentTimeMillis();


            val audioClip = AudioClip(
                id,
                Uri.fromFile(file).toString(), path
            )

            // In and out points and trim span the whole file at normal speed.
            audioClip.duration = duration
            audioClip.inPoint = 0
            audioClip.outPoint = duration
            audioClip.trimIn = 0
            audioClip.trimOut = duration
            audioClip.speed = 1f
            audioClip.mediaName = file.getName()

            return audioClip

        } catch (e: Exception) {

            return null
        } finally {
            mediaPlayer?.release()
        }
    }


    /**
     * Does nothing until the shared player exists. It reads the player's current playback
     * parameters, sets speed and pitch on them, and writes them back.
     */
    fun addSpeedParameter() {

        LogUtils.d("设置音频播放的速度和音调：" + currentSpeed + "  " + currentTone)

        val playbackParams = RxAudioPlayer.getInstance().getMediaPlayer()?.getPlaybackParams()
        if (playbackParams != null) {
            playbackParams.setSpeed(currentSpeed);
            playbackParams.setPitch(currentTone); //这里只要是正数即可，这里的pitch=1时，播放速率不会改变，pitch大于1，声音变尖锐，小于1声音变低沉
            RxAudioPlayer.getInstance().getMediaPlayer()?.setPlaybackParams(playbackParams);
        }
    }

    /**
     * Plays only when exactly one clip is loaded. Any other count, including zero, shows the
     * multi-audio toast instead.
     */
    fun startPlay() {

        if (audioClipList.size == 1) {

            val playConfig = PlayConfig.file(File(audioClipList[0].path)).looping(false).build()

            RxAudioPlayer.getInstance().play(playConfig)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    // After playback starts, the player is moved to the saved playhead, given the
                    // speed and pitch, and the icon is switched to pause. Only then does the timer
                    // start.
                    override fun onNext(playSuccess: Boolean) {
                        binding.trackContainerView.setPlaying(true)
                        seek(currentPosition)
                        addSpeedParameter()
                        setStatusToPause()
                        startTime()
                    }

                    override fun onError(e: Throwable) {
                        ToastUtils.showToast(this@SpeedActivity, "播放失败")
                    }

                    override fun onComplete() {

                    }
                })

        } else {

            ToastUtils.showToast(this, "多音频请导出后预览")
        }
    }


    /**
     * Disposes any previous timer first so that two timers never advance the playhead at once.
     */
    fun startTime() {

        if (disposable != null) {
            disposable!!.dispose()

        }

        disposable = Observable.interval(20, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                // Each tick adds 20 ms, whatever the playback speed. At the end of the track the
                // position resets to 0, playback stops and the timer ends.
                if (isAutoSetProgress) {
                    if (currentPosition >= binding.trackContainerView.getTrackDuration()) {

                        currentPosition = 0

                        seek(currentPosition)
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


    fun scrollToTime(currentPosition: Long) {
        binding.trackContainerView.scrollToTime(currentPosition)
    }

    /**
     * Moves the shared player, if one exists, to the given millisecond using SEEK_CLOSEST.
     */
    private fun seek(currentPosition: Long) {
        RxAudioPlayer.getInstance().getMediaPlayer()
            ?.seekTo(currentPosition, MediaPlayer.SEEK_CLOSEST);
    }

    /**
     * Marks the track view as stopped, shows the play icon, stops the shared player and ends the
     * timer.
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
     * Counts as not playing when the shared player has not been created yet.
     */
    fun isPlay(): Boolean {
        return RxAudioPlayer.getInstance().getMediaPlayer()?.isPlaying() ?: false;
    }



    /**
     * Stops the shared player only if it is playing. The timer and the ad are released either way.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isPlay()) {
            RxAudioPlayer.getInstance().stopPlay()
        }
        disposable?.dispose()
        destroyInformationFlowAd(this)
    }

}
