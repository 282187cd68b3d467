/*
 * Uses the same rows and click wiring as AudioAdapter, with its Holder and the item_audio layout,
 * over ExtractDbEntity rows. A click passes the entity bound to that row, and with no listener set
 * it does nothing.
 */
package com.ll.hwaudio.adapter

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lansadex.lib_data.old.entity.db.ExtractDbEntity
import com.ll.hwaudio.R

/**
 * Rows of extracted audio with their title and duration. The play icon reports itemClick with
 * that ImageView, and the more button reports itemClicks.
 */
class AudiosAdapter(private val context: Context) : RecyclerView.Adapter<AudioAdapter.Holder>() {

    interface OnItemClickListener {
        fun itemClick(view: View?, song: ExtractDbEntity?)
        fun itemClicks(view: View?, song: ExtractDbEntity?)
    }

    private var list: List<ExtractDbEntity> = emptyList()
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setLists(list: List<ExtractDbEntity>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AudioAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_audio, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: AudioAdapter.Holder, position: Int) {
        val song = list[position]
        holder.title.text = song.title
        // duration is in milliseconds, and integer division drops the partial second before
        // formatting: 125999 ms gives 125 s, shown as 02:05, and 3725000 ms shows as 1:02:05.
        holder.duration.text = DateUtils.formatElapsedTime(song.duration / 1000)
        holder.play.setOnClickListener { listener?.itemClick(it, song) }
        holder.more.setOnClickListener { listener?.itemClicks(it, song) }
    }
}
