/*
 * A RecyclerView adapter over a song list that setLists replaces whole. Each bind attaches click
 * handlers that capture that row's song and read listener at click time, so a listener set after
 * binding still gets clicks, and with none set clicks do nothing. AudiosAdapter reuses Holder with
 * the same item_audio layout.
 */
package com.ll.hwaudio.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ll.hwaudio.R
import com.ll.hwaudio.entity.Song

/**
 * Rows of songs with their title and duration. The play icon reports itemClick with that
 * ImageView, and the more button reports itemClicks.
 */
class AudioAdapter(private val context: Context) : RecyclerView.Adapter<AudioAdapter.Holder>() {

    interface OnItemClickListener {
        fun itemClick(view: View?, song: Song?)
        fun itemClicks(view: View?, song: Song?)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_title)
        val duration: TextView = view.findViewById(R.id.tv_duration)
        val play: ImageView = view.findViewById(R.id.iv_play)
        val more: View = view.findViewById(R.id.iv_more)
    }

    private var list: List<Song> = emptyList()
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setLists(list: List<Song>) {
        this.list = list
        // Rebinds every row, since the new list is not compared with the old one.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_audio, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val song = list[position]
        holder.title.text = song.title
        // Song.duration is shown exactly as given.
        holder.duration.text = song.duration
        holder.play.setOnClickListener { listener?.itemClick(it, song) }
        holder.more.setOnClickListener { listener?.itemClicks(it, song) }
    }
}
