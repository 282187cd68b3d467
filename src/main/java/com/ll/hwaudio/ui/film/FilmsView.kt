/*
 * Shows audio clips on a track view inside a layout inflated into this LinearLayout. Each file
 * path is probed with MediaPlayer to build an AudioClip that spans the whole file. Every stored
 * clip is then turned into an AJAudioEntity for audioTrackView, and the container below it gets
 * the playhead position and total duration. setStart and setEnd do not touch the container
 * directly: they queue messages on mHandler, which applies them later on the handler's thread, in
 * the order they were sent.
 */
package com.ll.hwaudio.ui.film

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.ijianji.lib_audio_track.entity.AJAudioEntity
import com.ijianji.lib_audio_track.track.CustomHorizontalView
import com.ll.hwaudio.databinding.FilmsItemBinding
import com.ll.hwaudio.entity.AudioClip

import java.io.File

class FilmsView : LinearLayout, CustomHorizontalView.OnScrollChangedListener {

    /**
     * Assigned in initView, which every constructor calls, so it is set before any public method
     * runs.
     */
    lateinit var binding: FilmsItemBinding

    var onItemClickListener: OnItemClickListener? = null

    var audioClipList: ArrayList<AudioClip> = arrayListOf()


    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. Message code
     * 1 carries a start position and code 2 an end position, each as a boxed Int in obj. Any other
     * code is ignored.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                binding.audioClipContainer.setStartPosition(msg.obj as Int)
            } else if (msg.what == 2) {
                binding.audioClipContainer.setEndPosition(msg.obj as Int)
            }
        }
    }


    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    ) {
        initView()
    }

    private fun initView() {
        binding = FilmsItemBinding.inflate(LayoutInflater.from(context))
        // The layout is inflated without a parent, so its params are set here before addView to
        // make it fill this view.
        binding.root.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        addView(binding.root)
    }

    /**
     * If the file is missing or cannot be prepared, nothing is appended, but the loop and the
     * position and duration calls still run. Each call re-sends every clip in audioClipList to
     * addAudio, including clips added by earlier calls.
     */
    fun addAudios(path: String, currentPosition: Long, duration: Int) {
        getAudioClip(path)?.let {
            audioClipList.add(it)
        }
        for (audioClip in audioClipList) {
            addAudio(
                audioClip.id.toString(),
                audioClip.inPoint,
                audioClip.outPoint,
                audioClip.trimIn,
                audioClip.trimOut,
                audioClip.path,
                audioClip.mediaName,
                audioClip.duration,
                audioClip.speed
            )
        }
        //进度条
        binding.audioClipContainer.setPosition(currentPosition)
        binding.audioClipContainer.setDuration(duration)
    }

    fun addAudio(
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
        // The entity starts from id, path and duration. The in/out points and trims are applied
        // afterwards through its setters.
        val ajAudioEntity = AJAudioEntity(audioId, path, duration)
        ajAudioEntity.name = mediaName
        ajAudioEntity.speed = audioSpeed
        ajAudioEntity.setInPoint(audioInPoint)
        ajAudioEntity.setOutPoint(audioEndPoint)
        ajAudioEntity.setTrimIn(audioTrimIn)
        ajAudioEntity.setTrimOut(audioTrimOut)

        binding.audioTrackView.addAudio(ajAudioEntity)
    }

    /**
     * Returns null when the file does not exist or MediaPlayer throws during setup; the exception
     * is swallowed. For a file of 3000 ms, in/out become 0..3000, trims 0..3000 and speed 1. The
     * player is released on every path.
     */
    fun getAudioClip(path: String): AudioClip? {
        val file = File(path)
        if (!file.exists()) return null
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(path)
            mediaPlayer.prepare()
            val duration = mediaPlayer.duration.toLong()
            // The id comes from the current time in milliseconds, so two clips made in the same
            // millisecond share an id.
            val audioClip = AudioClip(System.currentTimeMillis(), Uri.fromFile(file).toString(),path)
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


    /**
     * For example, setStart(500) queues what=1, obj=500, and setStartPosition(500) runs when the
     * handler processes it.
     */
    fun setStart(position: Int) {


        val message = Message()
        message.obj = position
        message.what = 1
        mHandler.sendMessage(message)


    }

    fun setEnd(position: Int) {

        val message = Message()
        message.obj = position
        message.what = 2
        mHandler.sendMessage(message)


    }

    /**
     * Scroll changes are received but have no effect.
     */
    override fun onCustomScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
    }

    interface OnItemClickListener {
        fun itemClick(view: View?, positions: Int)
    }
}
