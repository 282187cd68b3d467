/*
 * Binds song rows from AudioMediaEntity items, the initial list being set at construction and
 * replaced by refreshData. Each row shows the name, the formatted duration and a download state
 * taken from the item and the cache check. Row clicks, the use button and the download button each
 * go to their own listener, and any listener that is not set is ignored.
 */
package com.ixlevel.lib_audioselect.adapter

import android.content.Context
import android.view.View
import com.ixlevel.lib_audioselect.databinding.ItemOnlineMusicBinding
import com.ixlevel.lib_audioselect.entity.AudioMediaEntity
import com.ixlevel.lib_audioselect.interfaces.OnListClickListener
import com.ixlevel.lib_audioselect.utils.AudioTimeUtils
import com.ixlevel.lib_audioselect.utils.CacheUtils
import com.lansadex.lib_base.adapter.binding.BindingRvAdapter

/**
 * The songs: a row's click, its 使用 (use it once) and its 下载 (shown until the song is cached; a
 * ring shows the progress while it downloads) each go to their listener.
 */
class LocalAudioInfoAdapter(context: Context, data: ArrayList<AudioMediaEntity>) :
    BindingRvAdapter<AudioMediaEntity, ItemOnlineMusicBinding>() {
    private var onListClickListener: OnListClickListener<AudioMediaEntity>? = null
    private var onSingleUseListener: OnListClickListener<AudioMediaEntity>? = null
    private var onStartDownloadListener: OnListClickListener<AudioMediaEntity>? = null

    init {
        setNewData(data)
    }

    fun refreshData(list: List<AudioMediaEntity>) = setNewData(list)

    fun setOnListClickListener(listener: OnListClickListener<AudioMediaEntity>) {
        onListClickListener = listener
    }

    fun setOnSingleUseListener(listener: OnListClickListener<AudioMediaEntity>) {
        onSingleUseListener = listener
    }

    fun setOnStartDownloadListener(listener: OnListClickListener<AudioMediaEntity>) {
        onStartDownloadListener = listener
    }

    override fun onBind(binding: ItemOnlineMusicBinding, item: AudioMediaEntity, position: Int) {
        binding.tvName.text = item.mediaName
        binding.tvDuration.text = AudioTimeUtils.msecToTime(item.duration)
        val cached = CacheUtils.checkOnLineMusicIsDownload(item)
        // The download button hides while a download runs or once the song is cached. The progress
        // ring shows only while a download runs, so a cached, idle song shows neither.
        binding.tvDownload.visibility = if (item.isDownload || cached) View.GONE else View.VISIBLE
        binding.progressBar.visibility = if (item.isDownload) View.VISIBLE else View.GONE
        binding.progressBar.setProgress(item.progress)
        // The lambdas are set on every bind, so each click passes the position and item from the
        // row's latest binding.
        binding.tvDownload.setOnClickListener { onStartDownloadListener?.itemClick(position, item) }
        binding.tvUse.setOnClickListener { onSingleUseListener?.itemClick(position, item) }
    }

    /**
     * Row clicks go to the list listener with the row's position and item.
     */
    override fun setExtraOnClickEvent(item: AudioMediaEntity, position: Int) {
        onListClickListener?.itemClick(position, item)
    }
}
