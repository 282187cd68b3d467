/*
 * A row view that plays one local audio file and lets the user choose a clip range within it.
 * Every constructor inflates the item layout and builds an ExoPlayer, and addAudio then loads the
 * file, reads its duration and wires the range container, play button, step buttons and delete
 * button. The fields lefttime and righttime are shared by the container's range callback and the
 * four step buttons; the buttons write new bounds into the container. The callback rebuilds the
 * player's source as a looping clip of that range. getStart and getEnd read the range back from
 * the container.
 */
package com.ll.hwaudio.ui.splice

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ClippingMediaSource
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.calnobex.tinyview.audio.AudioClipContainer
import com.ll.hwaudio.R
import com.ll.hwaudio.databinding.SpliceItemBinding
import java.io.File
import java.text.SimpleDateFormat
import java.util.TimeZone

class SplicView : LinearLayout {
    /**
     * Set in initView by every constructor; addAudio, getStart and getEnd all read it.
     */
    lateinit var binding: SpliceItemBinding

    /**
     * Each row owns one player, built in initView and released in onDetachedFromWindow.
     */
    private var player: SimpleExoPlayer? = null

    /**
     * Clip start in milliseconds, written by the range callback and the start buttons.
     */
    private var lefttime = 0

    /**
     * Clip end in milliseconds; addAudio first sets it to the full duration.
     */
    private var righttime = 0

    // In UTC, so that the local time zone's offset adds nothing to the minutes and seconds
    private val dateFormat = SimpleDateFormat("mm:ss").also { it.timeZone = TimeZone.getTimeZone("GMT+0") }

    /**
     * Every constructor runs initView, so binding and player exist before addAudio is called.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView()
    }


    /**
     * This four-argument LinearLayout constructor exists only from API 21.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    private fun initView() {
        // The layout is inflated with no parent, so layout params filling both directions are set
        // before addView attaches it.
        binding = SpliceItemBinding.inflate(LayoutInflater.from(context))
        binding.root.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        addView(binding.root)
        player = SimpleExoPlayer.Builder(context).build()
    }

    fun addAudio(path: String) {
        // Shows the last path segment, so "/music/song.mp3" shows "song.mp3"; a path with no slash
        // shows whole.
        binding.textname.text = "" + path.split("/").toTypedArray()[path.split("/")
            .toTypedArray().size - 1]
        var dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(
            context, Util.getUserAgent(
                context,
                "stuck"
            )
        )
        // Built from a plain file URI and kept, so that each range change wraps this same source
        // in a new clipping source.
        var mediaSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(Uri.fromFile(File(path))))
        var retriever = MediaMetadataRetriever()
        retriever.setDataSource(path);
        // Duration in milliseconds from the file's metadata; the !! throws if the file has no
        // duration entry.
        var duration =
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toInt()
        retriever.release()
        player!!.setMediaItem(
            MediaItem.fromUri(
                FileProvider.getUriForFile(
                    context,
                    context.packageName + ".fileProvider",
                    File(path)
                )
            )
        )
        // The first item is the whole file through the FileProvider URI; clipping starts only when
        // the range changes.
        player!!.prepare()
        binding.pcvPlayer.player = player
        binding.audioClipContainer.setPosition(player!!.currentPosition)
        binding.audioClipContainer.setDuration(duration)
        righttime = duration
        binding.tvAudioTimeEnd.text = dateFormat.format(duration)
        binding.tvAudioTimeCenter.text = dateFormat.format(duration)
        // During a drag the player only pauses and seeks; on release it is re-prepared with the
        // looping clip. Seeks subtract lefttime because the clipped timeline begins at the clip
        // start: lefttime 5000 and position 8000 seek to 3000.
        binding.audioClipContainer.setRangeChange { lefttime, righttime, position, isOnTouch ->
            this.lefttime = lefttime
            this.righttime = righttime
            binding.tvAudioTime.text = dateFormat.format(lefttime)
            binding.tvAudioTimeEnd.text = dateFormat.format(righttime)
            binding.tvAudioTimeCenter.text = dateFormat.format(righttime - lefttime)
            if (isOnTouch) {
                player!!.setPlayWhenReady(false)
                player!!.seekTo((position - lefttime).toLong())
            } else {
                // clip bounds are given in microseconds
                player!!.prepare(
                    LoopingMediaSource(
                        ClippingMediaSource(
                            mediaSource, lefttime * 1000L, righttime * 1000L
                        )
                    )
                )
                player!!.seekTo((position - lefttime).toLong())
                player!!.setPlayWhenReady(false)
            }
            Unit
        }
        // The icon is swapped by hand to match the new play state.
        binding.ivPlay.setOnClickListener {
            if (player!!.isPlaying) {
                player!!.pause()
                binding.ivPlay.setImageResource(R.mipmap.icon_spended_02)
            } else {
                player!!.play()
                binding.ivPlay.setImageResource(R.mipmap.icon_spended_01)
            }
        }
        // The start and end buttons move a bound by one second, within 0 and the duration, and the
        // end stays at least 1000 ms after the start.
        binding.ivSeekReduction.setOnClickListener {
            // At zero there is nothing to reduce; from 500 the start drops to 0 instead of going
            // negative.
            if (lefttime == 0) {
                return@setOnClickListener
            }
            lefttime = maxOf(lefttime - 1000, 0)
            binding.audioClipContainer.setStartPosition(lefttime)
        }
        binding.ivSeekAdd.setOnClickListener {
            // With the start at 9000 and the end at 10000 the start stays put, keeping the
            // one-second gap.
            if (lefttime >= righttime - 1000) {
                return@setOnClickListener
            }
            lefttime += 1000
            binding.audioClipContainer.setStartPosition(lefttime)
        }
        binding.ivSeekReductionEnd.setOnClickListener {
            if (righttime <= lefttime + 1000) {
                return@setOnClickListener
            }
            righttime -= 1000
            binding.audioClipContainer.setEndPosition(righttime)
        }
        binding.ivSeekAddEnd.setOnClickListener {
            // duration is the value captured when addAudio ran.
            if (righttime == duration) {
                return@setOnClickListener
            }
            righttime = minOf(righttime + 1000, duration)
            binding.audioClipContainer.setEndPosition(righttime)
        }
        binding.ivDel.setOnClickListener {
            // The position passed is always 0, so the listener can tell rows apart only by the
            // view; it must be set before the tap, or the !! throws.
            onItemClickListener!!.itemClick(it, 0)
        }
    }

    // A removed row or a closed screen ends the row's player
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        player?.release()
    }

    /**
     * Reads the container's range, not the lefttime field, so the value comes from the container.
     */
    fun getStart(): Long {
        return binding.audioClipContainer.getRange().first
    }

    fun getEnd(): Long {
        return binding.audioClipContainer.getRange().second
    }

    interface OnItemClickListener {
        fun itemClick(view: View, positions: Int)
    }

    var onItemClickListener: OnItemClickListener? = null

}
