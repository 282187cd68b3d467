/*
 * Custom layout that loads one audio file, plays it with ExoPlayer and lets the user choose a
 * start and end. addAudio does all the wiring: it reads the duration, adds the file to
 * audioTrackView, attaches the player, and sets up the range callback and four one-second step
 * buttons. lefttime and righttime hold the range. Drags and taps go through mHandler, which keeps
 * both clip containers and the time labels in step. The player is built in initView and released
 * on detach, so addAudio must run in between.
 */
package com.ll.hwaudio.ui.film

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.FileProvider
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ClippingMediaSource
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.ijianji.lib_audio_track.entity.AJAudioEntity
import com.ll.hwaudio.R
import com.ll.hwaudio.databinding.FilmItemBinding
import com.ll.hwaudio.entity.AudioClip
import java.io.File
import java.text.SimpleDateFormat
import java.util.TimeZone

class FilmView  : LinearLayout {
    lateinit var binding: FilmItemBinding
    private lateinit var player: SimpleExoPlayer

    /**
     * Each addAudio call appends to this list and then passes every entry, earlier ones included,
     * to addAudios.
     */
    var audioClipList=ArrayList<AudioClip>()
    /**
     * Start and end of the chosen range in milliseconds; addAudio sets righttime to the full
     * duration.
     */
    private var lefttime = 0
    private var righttime = 0
    /**
     * Formats milliseconds as minutes and seconds, so minutes wrap after 59; in UTC, so that the
     * local time zone's offset adds nothing.
     */
    private val dateFormat = SimpleDateFormat("mm:ss").also { it.timeZone = TimeZone.getTimeZone("GMT+0") }
    /**
     * Messages 1 and 2 move the start by minus or plus 1000 ms, not below 0, and 3 and 4 move the
     * end, not past the duration. Message
     * 5 copies lefttime and righttime into the second container and the labels.
     */
    private val mHandler: Handler = object : Handler() {
        // Handler() without a looper binds to the thread that creates the view. Every message,
        // including those sent from click listeners, is queued and runs there later.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                lefttime = maxOf(lefttime - 1000, 0)
                binding.audioClipContainer.startPosition=lefttime.toLong()
                binding.audioClipContainers.startPosition=lefttime.toLong()
            } else if (msg.what == 2) {
                lefttime += 1000
                binding.audioClipContainer.startPosition= lefttime.toLong()
                binding.audioClipContainers.startPosition=lefttime.toLong()
            } else if (msg.what == 3) {
                righttime -= 1000
                binding.audioClipContainer.endPosition=righttime.toLong()
                binding.audioClipContainers.endPosition=righttime.toLong()
            } else if (msg.what == 4) {
                righttime = minOf(righttime + 1000, binding.audioClipContainer.duration)
                binding.audioClipContainer.endPosition=righttime.toLong()
                binding.audioClipContainers.endPosition=righttime.toLong()
            }else if (msg.what==5){
                binding.audioClipContainers.startPosition=lefttime.toLong()
                binding.audioClipContainers.endPosition=righttime.toLong()
                // For example, lefttime 65000 and righttime 190000 show 01:05, 03:10 and a length
                // of 02:05.
                binding.tvAudioTime.text = dateFormat.format(lefttime)
                binding.tvAudioTimeEnd.text = dateFormat.format(righttime)
                binding.tvAudioTimeCenter.text = dateFormat.format(righttime - lefttime)
            }
        }
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    private fun initView() {
        // The view is inflated without a parent and then added filling this layout.
        binding= FilmItemBinding.inflate(LayoutInflater.from(context))
        binding.root.layoutParams= LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(binding.root)

        player = SimpleExoPlayer.Builder(context).build()

    }


    fun addAudio(path: String) {
        val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "stuck"))
        val audioSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(
            MediaItem.fromUri(
                Uri.fromFile(File(path))
            )
        )
        val retriever = MediaMetadataRetriever()
        // setDataSource throws if the path cannot be opened, and the !! below throws if no
        // duration is reported. Either way, addAudio stops before any view is set up.
        retriever.setDataSource(path)
        val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        val timeInMill =time!!.toInt() // 检索到的时间是以毫秒为单位。
        retriever.release()
        // getUriForFile needs a FileProvider declared with this authority that covers the file's
        // folder; otherwise it throws IllegalArgumentException.
        val audioUri =FileProvider.getUriForFile(context, context.packageName + ".fileProvider", File(path));

        getAudioClip(path)?.let { audioClipList.add(it) }
        for (data in audioClipList){
            addAudios(data.id.toString(),data.inPoint,data.outPoint,data.trimIn,data.trimOut,data.path,data.mediaName,data.duration,data.speed)
        }
        // The player first gets the whole file through the content URI; the range callback later
        // replaces this with a clipped source built from the plain file URI.
        player.setMediaItem(MediaItem.fromUri(audioUri))
        player.prepare()
        binding.pcvPlayer.player = player
        binding.audioClipContainer.position=player.currentPosition
        binding.audioClipContainer.duration = timeInMill
        binding.audioClipContainers.position=player.currentPosition
        binding.audioClipContainers.duration = timeInMill
        // The range starts as the whole file: lefttime stays 0 and righttime is the full length,
        // matching the labels set next.
        righttime=timeInMill
        binding.tvAudioTimeEnd.text=dateFormat.format(timeInMill)
        binding.tvAudioTimeCenter.text=dateFormat.format(timeInMill)
        binding.audioClipContainer.setRangeChange { min, max, position, isDragging ->
            lefttime=min.toInt()
            righttime=max.toInt()
            val x = position.toInt()
            mHandler.sendEmptyMessage(5)
            // While dragging, playback is paused and the player only seeks; the clipped source is
            // rebuilt once the drag ends.
            if (isDragging) {
                player.playWhenReady = false
                player.seekTo((x - min.toInt()).toLong())
            } else {

                // ClippingMediaSource takes microseconds, hence min and max times 1000, and
                // LoopingMediaSource repeats the clip. The seek is relative to the clip start:
                // with min 2000 and position 5000, it seeks to 3000.
                player.prepare(
                    LoopingMediaSource(
                        ClippingMediaSource(
                            audioSource,
                            min.toInt() * 1000L, max.toInt() * 1000L
                        )
                    )
                )
                player.seekTo((x - min.toInt()).toLong())
                player.playWhenReady = false
            }
        }

        binding.ivPlay.setOnClickListener {
            if (player.isPlaying) {
                player.pause()
                binding.ivPlay.setImageResource(R.mipmap.icon_spended_02)
            } else {
                player.play()
                binding.ivPlay.setImageResource(R.mipmap.icon_spended_01)
            }
        }
        binding.ivSeekReduction.setOnClickListener {
            // Only an exact 0 is refused here; any smaller remainder is clamped to 0 by message 1.
            if (lefttime==0){
                return@setOnClickListener
            }
            mHandler.sendEmptyMessage(1)
        }
        binding.ivSeekAdd.setOnClickListener {
            // A tap is refused once the start is within one second of the end: with lefttime 4000
            // and righttime 5000, 4000 >= 4000 and nothing is sent.
            if (lefttime>=righttime-1000){
                return@setOnClickListener
            }
            mHandler.sendEmptyMessage(2)
        }
        binding.ivSeekReductionEnd.setOnClickListener {
            if (righttime<=lefttime+1000){
                return@setOnClickListener
            }
            mHandler.sendEmptyMessage(3)
        }
        binding.ivSeekAddEnd.setOnClickListener {
            // Refused only when the end equals the full length; message 4 clamps any other step to
            // the duration.
            if (righttime==timeInMill){
                return@setOnClickListener
            }
            mHandler.sendEmptyMessage(4)
        }
    }


    /**
     * Copies the clip values into an AJAudioEntity and adds it to audioTrackView; addAudio calls
     * it once per clip.
     */
    fun addAudios(
        audioId: String,
        audioInPoint: Long,
        audioEndPoint: Long,
        audioTrimIn: Long,
        audioTrimOut: Long,
        path: String,
        mediaName: String,
        duration: Long,
        audioSpeed: Float
    ) {
// 设置音频裁剪点,音频裁剪点，即裁剪框左右端距离音频轨道左端的距离

                    val audio = AJAudioEntity(audioId, path, duration)
                    audio.name = mediaName
                    audio.speed = audioSpeed
                    audio.inPoint = audioInPoint
                    audio.outPoint = audioEndPoint
                    audio.trimIn = audioTrimIn
                    audio.trimOut = audioTrimOut
                    binding.audioTrackView.addAudio(audio)
    }

    /**
     * Probes the file with MediaPlayer to build a clip that spans its whole length at speed 1.
     * Returns null if the file is missing or cannot be prepared. The id is the current time in
     * milliseconds.
     */
    fun getAudioClip(path: String): AudioClip? {
        val audioFile = File(path)
        if (!audioFile.exists()) {
            return null
        }

        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(path)
            mediaPlayer.prepare()
            val duration = mediaPlayer.duration.toLong()
            val audioClip = AudioClip(System.currentTimeMillis(), Uri.fromFile(audioFile).toString(), path)
            audioClip.duration = duration
            audioClip.inPoint = 0
            audioClip.outPoint = duration
            audioClip.trimIn = 0
            audioClip.trimOut = duration
            audioClip.speed = 1.0f
            audioClip.mediaName = audioFile.name
            return audioClip
        } catch (e: Exception) {
            return null
        } finally {
            // Runs after the return value is computed, so the probe player is released on success
            // and on failure.
            mediaPlayer.release()
        }
    }

    // The player ends with the screen that shows this view
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        player.release()
    }

    /**
     * Read from audioClipContainer's range, not from lefttime; FilmActivity passes these values
     * into its ffmpeg command.
     */
    fun getStart():Long = binding.audioClipContainer.range.first

    fun getEnd():Long = binding.audioClipContainer.range.second

    interface OnItemClickListener {
        fun itemClick(view: View, positions:Int)
    }

    var onItemClickListener: OnItemClickListener? = null
}
