/*
 * Lists every VoiceType value in enum order, labelled through names, with one type selected at a
 * time. A click stores the new type, rebinds every cell so the old one loses its highlight, then
 * calls onSoundClick with the type.
 */
package com.ll.hwaudio.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.huawei.hms.audioeditor.sdk.ChangeVoiceOption.VoiceType

/**
 * One cell per voice; a click marks it selected and reports it. CUTE is marked at first, the
 * voice the change voice screen starts with.
 */
class SoundTypeAdapter : RecyclerView.Adapter<SoundTypeAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private val names = mapOf(
        VoiceType.SEASONED to "大叔", VoiceType.CUTE to "萝莉", VoiceType.MALE to "男声",
        VoiceType.FEMALE to "女声", VoiceType.MONSTER to "怪兽"
    )
    private val types = VoiceType.values()
    private var selected = VoiceType.CUTE
    private var onSoundClick: ((VoiceType) -> Unit)? = null

    /**
     * Only one callback is kept; setting a new one replaces it.
     */
    fun setOnSoundClick(block: (VoiceType) -> Unit) {
        onSoundClick = block
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER
        // The padding is 32 raw pixels, not dp.
        setPadding(0, 32, 0, 32)
    })

    override fun getItemCount() = types.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val type = types[position]
        holder.text.text = names[type]
        // The selected cell gets isSelected, a blue background and white text; the others get a
        // transparent background and black text.
        holder.text.isSelected = type == selected
        holder.text.setBackgroundColor(if (type == selected) 0xFF1565C0.toInt() else Color.TRANSPARENT)
        holder.text.setTextColor(if (type == selected) Color.WHITE else Color.BLACK)
        holder.text.setOnClickListener {
            selected = type
            notifyDataSetChanged()
            onSoundClick?.invoke(type)
        }
    }
}
