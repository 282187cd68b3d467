package com.lansadex.lib_base.recycler

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

// Opens clazz with the extras that block puts on the intent
fun Context.goActivity(clazz: Class<*>, block: Intent.() -> Unit = {}) {
    startActivity(Intent(this, clazz).apply(block))
}

fun Fragment.goActivity(clazz: Class<*>, block: Intent.() -> Unit = {}) = requireContext().goActivity(clazz, block)

// Page index of parts equal pages (the last may be shorter): 10 items in 4 parts give pages of 3
fun <T> List<T>.split(parts: Int, index: Int): List<T> {
    val size = (this.size + parts - 1) / parts
    return drop(index * size).take(size)
}

// Redraws every list in this view and below it
fun View.notifyLists() {
    if (this is RecyclerView) adapter?.notifyDataSetChanged()
    if (this is ViewGroup) (0 until childCount).forEach { getChildAt(it).notifyLists() }
}
