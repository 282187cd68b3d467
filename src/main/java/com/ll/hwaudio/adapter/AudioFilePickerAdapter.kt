package com.ll.hwaudio.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ll.hwaudio.R
import com.ll.hwaudio.entity.Song

/**
 * Rows of songs with their title and duration; a selected song's row is checked.
 */
open class AudioFilePickerAdapter : BaseQuickAdapter<Song, BaseViewHolder>(R.layout.item_audio_file) {

    override fun convert(holder: BaseViewHolder, item: Song) {
        holder.setText(R.id.tv_title, item.title).setText(R.id.tv_duration, item.duration)
        holder.getView<CheckBox>(R.id.cb_selected).isChecked = item.isSelected
    }
}
